/*
 * Calls setSorceFile directly and checks the files it writes below the target: which header field
 * gives the time, how a name clash is numbered, which zone picks the folder, and the error dialogs
 * when a folder cannot be made.
 */
package rennoza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcessDataPanelTest {
  private static final int TIME = Gui.seconds(2004, 3, 5, 7, 8, 9);

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private ProcessDataPanel panel = new ProcessDataPanel();
  private File source;
  private File target;

  @Before
  public void showPanel() throws Exception {
    JFrame frame = new JFrame();
    frame.add(panel);
    frame.pack();
    frame.setVisible(true);
    source = tmp.newFolder("quelle");
    target = tmp.newFolder("ziel");
  }

  @After
  public void closeWindows() {
    Gui.disposeAll();
  }

  /**
   * File.list has no set order, so names are sorted before comparing.
   */
  private String[] saved(String folder) {
    String[] names = new File(target, folder).list();
    Arrays.sort(names);
    return names;
  }

  @Test
  public void timeComesFromThePrimaryOrTheFallbackField() throws Exception {
    panel.setSorceFile(Gui.picture(source, "a.jpg", true, TIME, 0), target);
    // below 946080000 the second field counts
    panel.setSorceFile(Gui.picture(source, "b.jpg", true, 946079999, TIME + 60), target);
    // byte 24 = 1 adds one hour to the second field
    panel.setSorceFile(Gui.picture(source, "c.jpg", true, 1, TIME + 120), target);
    // a.jpg's first field is above the bound and gives TIME; b.jpg's 946079999 is just below it,
    // so TIME + 60 counts, and its low byte 255 adds no hour; c.jpg's 1 selects TIME + 120 plus
    // one hour, giving 08h10m09s.
    assertArrayEquals(new String[] { "05 Mar 2004 07h08m09s.jpg", "05 Mar 2004 07h09m09s.jpg", "05 Mar 2004 08h10m09s.jpg" },
                      saved("2004/03"));
  }

  @Test
  public void aClashGetsANumberAndTheFolderFollowsGmt() throws Exception {
    TimeZone zone = TimeZone.getDefault();
    // In this zone the stamped instant falls on the next day, month and year, so the expected
    // folder and name show both follow GMT.
    TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    try {
      File picture = Gui.picture(source, "a.jpg", true, Gui.seconds(2004, 12, 31, 23, 30, 0), 0);
      for (int i = 0; i < 3; i++)
        panel.setSorceFile(picture, target);
    } finally {
      TimeZone.setDefault(zone);
    }
    // Sorted, '(' comes before '.', so the plain first name ends the array.
    assertArrayEquals(new String[] { "31 Dec 2004 23h30m00s(2).jpg", "31 Dec 2004 23h30m00s(3).jpg", "31 Dec 2004 23h30m00s.jpg" },
                      saved("2004/12"));
  }

  @Test
  public void aFileInPlaceOfTheFolderGivesAnError() throws Exception {
    File picture = Gui.picture(source, "a.jpg", true, TIME, 0);
    File month = new File(target, "2004/03");
    month.getParentFile().mkdirs();
    assertTrue(month.createNewFile());
    // Run on a worker since the error dialog is modal and would block this thread until Gui.answer
    // closes it.
    Thread worker = new Thread(() -> panel.setSorceFile(picture, target));
    worker.start();
    assertEquals("\"" + month + "\" ist eine Datei.", Gui.answer(JOptionPane.OK_OPTION));
    worker.join();

    month.delete();
    month.getParentFile().delete();
    // Now the year folder itself is a file, so the month folder cannot be created.
    assertTrue(month.getParentFile().createNewFile());
    worker = new Thread(() -> panel.setSorceFile(picture, target));
    worker.start();
    assertTrue(Gui.answer(JOptionPane.OK_OPTION).endsWith("konnte nicht erstellen werden."));
    worker.join();
  }

} // end class ProcessDataPanelTest
