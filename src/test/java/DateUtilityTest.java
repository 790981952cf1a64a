/*
 * Checks DateUtility.main in its two modes: with no arguments it must open the main window with
 * its menu, tool bar, system panel and status bar, and with -info it must print the product lines
 * to standard output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import rennoza.CFrame;
import rennoza.Gui;
import rennoza.MainStatusBar;
import rennoza.MainSystemPanel;
import rennoza.MainToolBar;

public class DateUtilityTest {

  @After
  public void closeWindows() {
    Gui.disposeAll();
  }

  @Test
  public void startOpensTheMainWindow() {
    DateUtility.main(new String[0]);
    CFrame frame = null;
    // Picks the showing CFrame among all frames; if none is showing, frame stays null and the
    // title check fails with a NullPointerException.
    for (Frame shown : Frame.getFrames())
      if ((shown instanceof CFrame) && shown.isShowing())
        frame = (CFrame) shown;
    assertEquals("Example - Date Utility 2.0", frame.getTitle());
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // Half the screen width by the screen height less 30, so the expected size depends on the
    // display the test runs on.
    assertEquals(new Dimension(screen.width / 2, screen.height - 30), frame.getSize());
    assertEquals("Datei", frame.getJMenuBar().getMenu(0).getText());
    assertEquals(1, Gui.findAll(frame, MainToolBar.class).size());
    assertEquals(1, Gui.findAll(frame, MainSystemPanel.class).size());
    assertEquals(1, Gui.findAll(frame, MainStatusBar.class).size());
  }

  @Test
  public void infoPrintsTheProductData() {
    PrintStream console = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Output goes to memory, and the finally block puts the console back even if main throws.
    System.setOut(new PrintStream(out, true));
    try {
      DateUtility.main(new String[] { "-info" });
    } finally {
      System.setOut(console);
    }
    for (String line : new String[] { "Example Date Utility", "0.1 Beta", "Example Corp", "Copyright:\t Example Corp 2002", "John Doe" })
      assertTrue(line, out.toString().contains(line));
  }

} // end class DateUtilityTest
