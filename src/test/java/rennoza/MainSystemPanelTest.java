/*
 * Drives the main system panel inside a shown CFrame: folder choice through its two choose
 * buttons, the text and colour of the path labels, when Start is enabled, and the walk that stamps
 * pictures from the source into dated folders below the target. Each test gets fresh temporary
 * quelle and ziel folders, and every dialog that opens is answered through Gui, which waits for
 * it. The Escape test mounts a bare panel in a plain frame instead.
 */
package rennoza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainSystemPanelTest {
  private static final String NO_DIRECTORY = "Die Datei existiert nicht oder ist kein Verzeichnis.";
  /**
   * Capture time for the picture headers, in seconds since the epoch in UTC as Gui.seconds gives
   * it.
   */
  private static final int TIME = Gui.seconds(2004, 3, 5, 7, 8, 9);

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private MainSystemPanel panel;
  private JButton sourceButton;
  private JButton targetButton;
  private File source;
  private File target;

  @Before
  public void showFrame() throws Exception {
    CFrame frame = new CFrame();
    frame.setSize(700, 800);
    frame.setVisible(true);
    panel = Gui.find(frame, MainSystemPanel.class);
    // the upper and the lower "..."
    List<JButton> buttons = Gui.findAll(panel, JButton.class);
    sourceButton = buttons.get(0);
    targetButton = buttons.get(1);
    source = tmp.newFolder("quelle");
    target = tmp.newFolder("ziel");
  }

  @After
  public void closeWindows() {
    Gui.disposeAll();
  }

  /**
   * The click is queued so the chooser can open as a modal dialog; Gui.choose then picks the
   * folder or, for null, cancels.
   */
  private void choose(JButton button, File folder) throws Exception {
    Gui.click(button);
    Gui.choose(folder);
  }

  /**
   * Finds a path label by its exact text, which the panel switches between a prompt and the chosen
   * path.
   */
  private ColoredLabel label(String text) {
    for (ColoredLabel label : Gui.findAll(panel, ColoredLabel.class))
      if (label.getText().equals(text))
        return label;
    throw new AssertionError("no label " + text);
  }

  @Test
  public void sourceChoiceShowsThePathOrAnError() throws Exception {
    choose(sourceButton, source);
    ColoredLabel path = label(source.toString());
    assertEquals(Color.green, path.getForeground());

    // A cancelled choice leaves the earlier path in place.
    choose(sourceButton, null);
    assertEquals(source.toString(), path.getText());

    choose(sourceButton, tmp.newFile("bild.txt"));
    assertEquals(NO_DIRECTORY, Gui.answer(JOptionPane.OK_OPTION));
    // Flush lets the label update that follows the error dialog run before its text is read.
    Gui.flush();
    assertEquals("Wählen Sie das Verzeichnis mit den Ausgangsdaten aus. ---->", path.getText());
    assertEquals(Color.black, path.getForeground());
  }

  @Test
  public void startNeedsBothFoldersToExist() throws Exception {
    choose(targetButton, target);
    assertEquals(Color.green, label(target.toString()).getForeground());
    assertFalse(panel.tStartButton.isEnabled());
    choose(sourceButton, source);
    assertTrue(panel.tStartButton.isEnabled());

    assertTrue(target.delete());
    // Even a cancelled choice rechecks both folders, and the target now missing turns Start off.
    choose(sourceButton, null);
    assertFalse(panel.tStartButton.isEnabled());

    choose(targetButton, target);
    assertEquals(NO_DIRECTORY, Gui.answer(JOptionPane.OK_OPTION));
    Gui.flush();
    assertEquals(Color.black, label("Wählen Sie das Verzeichnis für die fertigen Daten aus. ---->").getForeground());
  }

  @Test
  public void startStampsAndFilesThePictures() throws Exception {
    Gui.picture(source, "a.jpg", true, TIME, 0);
    choose(sourceButton, source);
    choose(targetButton, target);
    Gui.click(panel.tStartButton);
    assertEquals("Fertig!", Gui.answer(JOptionPane.OK_OPTION));

    BufferedImage saved = ImageIO.read(new File(target, "2004/03/05 Mar 2004 07h08m09s.jpg"));
    // The 64 by 48 picture comes out at 384 by 288, six times larger each way.
    assertEquals(384, saved.getWidth());
    assertEquals(288, saved.getHeight());
    // black picture, white box of the time stamp in the lower right corner
    assertTrue((saved.getRGB(10, 10) & 0xFF) < 40);
    assertTrue((saved.getRGB(381, 286) & 0xFF) > 200);
  }

  @Test
  public void theWalkTakesJpgFilesWithTheHeaderInAllSubfolders() throws Exception {
    Gui.picture(source, "a/b/tief.jpg", true, TIME, 0);
    Gui.picture(source, "gross.JPG", true, TIME + 1, 0);
    Gui.picture(source, "lang.jpeg", true, TIME + 2, 0);
    Gui.picture(source, "ohne.jpg", false, 0, 0);
    choose(sourceButton, source);
    choose(targetButton, target);
    Gui.click(panel.tStartButton);
    assertEquals("Fertig!", Gui.answer(JOptionPane.OK_OPTION));
    // Only the headered lower-case .jpg in the nested folder gives a file; the .JPG, the .jpeg and
    // the picture without header leave nothing, so the target holds a single year folder.
    assertArrayEquals(new String[] { "2004" }, target.list());
    assertArrayEquals(new String[] { "05 Mar 2004 07h08m09s.jpg" }, new File(target, "2004/03").list());
  }

  @Test
  public void cancelStopsTheWalkWithoutFertig() throws Exception {
    // Forty pictures keep the walk running long enough to cancel it midway.
    for (int i = 0; i < 40; i++)
      Gui.picture(source, i + ".jpg", true, TIME + i, 0);
    choose(sourceButton, source);
    choose(targetButton, target);
    Gui.click(panel.tStartButton);
    // Flush lets the queued Start action run, so tThread holds the worker when it is read.
    Gui.flush();
    Thread worker = panel.tThread;
    // a declined cancel lets the walk go on, and Start stays off
    Gui.click(panel.tCancelButton);
    assertEquals("Sind Sie sicher?", Gui.answer(JOptionPane.CANCEL_OPTION));
    Gui.flush();
    assertTrue(worker.isAlive());
    assertFalse(panel.tStartButton.isEnabled());
    Gui.click(panel.tCancelButton);
    assertEquals("Sind Sie sicher?", Gui.answer(JOptionPane.OK_OPTION));
    worker.join(10000);
    assertFalse(worker.isAlive());
    // Fewer than forty files show that the confirmed cancel stopped the walk before its end.
    assertTrue(new File(target, "2004/03").list().length < 40);
  }

  /** Escape on any button asks; Yes closes the frame through its closing event, No does nothing. */
  @Test
  public void escapeAndYesClosesTheFrame() throws Exception {
    JFrame frame = new JFrame();
    // The frame stays open on closing, so each Yes only bumps the counter and the loop can go on.
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    AtomicInteger closings = new AtomicInteger();
    frame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent event) {
          closings.incrementAndGet();
        }
    });
    MainSystemPanel own = new MainSystemPanel();
    frame.add(own);
    frame.pack();
    frame.setVisible(true);
    for (JButton button : Gui.findAll(own, JButton.class)) {
      // a disabled button takes no keys
      button.setEnabled(true);
      for (int answer : new int[] { JOptionPane.NO_OPTION, JOptionPane.YES_OPTION }) {
        // Dispatched later since the question is a modal dialog; No is answered first, then Yes.
        EventQueue.invokeLater(() -> button.dispatchEvent(
            new KeyEvent(button, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        assertEquals("Are you sure?", Gui.answer(answer));
      }
    }
    Gui.flush();
    // Four closings, one from each button's Yes and none from a No.
    assertEquals(4, closings.get());
  }

} // end class MainSystemPanelTest
