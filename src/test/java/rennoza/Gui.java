package rennoza;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Test helpers: finds components, answers the program's modal dialogs as a user would and builds
 * webcam pictures that carry the capture time header.
 */
public class Gui {

  public static <T> List<T> findAll(Container container, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component component : container.getComponents()) {
      if (type.isInstance(component))
        found.add(type.cast(component));
      if (component instanceof Container)
        found.addAll(findAll((Container) component, type));
    }
    return found;
  }

  public static <T> T find(Container container, Class<T> type) {
    return findAll(container, type).get(0);
  }

  /** Clicks later on the event thread, since the click may open a modal dialog. */
  public static void click(AbstractButton button) {
    EventQueue.invokeLater(button::doClick);
  }

  /** Waits until all that is queued on the event thread has run. */
  public static void flush() throws Exception {
    EventQueue.invokeAndWait(() -> { });
  }

  /** Answers the option dialog that is showing, or comes within ten seconds, and returns its message. */
  public static String answer(int option) throws Exception {
    JOptionPane pane = find(dialog(), JOptionPane.class);
    EventQueue.invokeAndWait(() -> pane.setValue(option));
    return String.valueOf(pane.getMessage());
  }

  /** Picks the folder in the directory chooser that is showing; null cancels it. */
  public static void choose(File folder) throws Exception {
    JFileChooser chooser = find(dialog(), JFileChooser.class);
    EventQueue.invokeAndWait(() -> {
      if (folder == null)
        chooser.cancelSelection();
      else {
        chooser.setSelectedFile(folder);
        chooser.approveSelection();
      }
    });
    flush();
  }

  public static JDialog dialog() throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      for (Window window : Window.getWindows())
        if ((window instanceof JDialog) && window.isShowing()) {
          // a modal dialog shown off the event thread misses a close that comes before it waits
          Thread.sleep(200);
          return (JDialog) window;
        }
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog showing");
  }

  public static int seconds(int year, int month, int day, int hour, int minute, int second) {
    return (int) LocalDateTime.of(year, month, day, hour, minute, second).toEpochSecond(ZoneOffset.UTC);
  }

  /** A small JPEG; with a header, FF FE 00 0A and the two little-endian time fields follow its first 20 bytes. */
  public static File picture(File folder, String name, boolean header, int first, int second) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
    byte[] plain = out.toByteArray();
    ByteBuffer data = ByteBuffer.allocate(plain.length + (header ? 12 : 0)).order(ByteOrder.LITTLE_ENDIAN);
    data.put(plain, 0, 20);
    if (header)
      data.put(new byte[] { -1, -2, 0, 10 }).putInt(first).putInt(second);
    data.put(plain, 20, plain.length - 20);
    File file = new File(folder, name);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), data.array());
    return file;
  }

  public static void disposeAll() {
    for (Window window : Window.getWindows())
      window.dispose();
  }

} // end class Gui
