package rennoza;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

/**
 * Saves an image as a JPEG file.
 */
public class SaveImageAsJpeg {

  /**
   * The image is drawn into an RGB buffer first, since the JPEG writer refuses an alpha channel.
   */
  public static void save(File file, Image image, Component parent) {
    BufferedImage lImage = new BufferedImage( image.getWidth(null),
                                              image.getHeight(null),
                                              BufferedImage.TYPE_INT_RGB);
    Graphics lGraphics = lImage.getGraphics();
    lGraphics.drawImage(image, 0, 0, null);
    lGraphics.dispose();
    try {
      ImageIO.write(lImage, "jpg", file);
    } catch (IOException e) {
      JOptionPane.showMessageDialog(parent, e.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
    }
  }

} // end class SaveImageAsJpeg
