/*
 * Scales an image into a fixed 384x288 off-screen buffer and stamps the given date, formatted in
 * GMT, in its lower right corner. showTimedImage first waits for the image to load through
 * receiveImage, then builds a new buffer, repaints and returns that buffer. paintComponent only
 * draws whatever buffer was built last, so a null image leaves the panel blank.
 */
package rennoza;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JPanel;

/**
 * Panel showing an image with a GMT time stamp drawn in the lower right corner.
 */
public class ImagePanel extends JPanel {
  private final static Dimension tPrefferedSize   = new Dimension(384, 288);
  private Image tOffScreenImageBuffer             = null;
  private Graphics tGraphicsBuffer                = null;
  /**
   * One formatter shared by all instances. Its time zone is set to GMT once, in the static block
   * below.
   */
  private static DateFormat tDateFormat           = DateFormat.getDateTimeInstance();
  static {
    tDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  public ImagePanel() {
    super();
    this.setPreferredSize(tPrefferedSize);
  }

  public Image showTimedImage(Image image, Date date) {
    image                = receiveImage(image);
    // A null image, or a load cut short by an interrupt, drops the buffer. The repaint below then
    // clears the panel, and the method returns null.
    if ( image == null ) {
      tOffScreenImageBuffer = null;
      tGraphicsBuffer       = null;      
    }
    else {
      // A new buffer is created on each call, so an image returned earlier is not drawn over by
      // later calls.
      tOffScreenImageBuffer = createImage(tPrefferedSize.width, tPrefferedSize.height);
      tGraphicsBuffer     = tOffScreenImageBuffer.getGraphics();
      tGraphicsBuffer.drawImage( image,
                                 0, 0,
                                 tPrefferedSize.width, tPrefferedSize.height,
                                 this);
      patchDate(tGraphicsBuffer, date);
      // This releases only the graphics context. The buffer image itself stays for paintComponent.
      tGraphicsBuffer.dispose();
    }
    repaint();
    return tOffScreenImageBuffer;
  }


  public void paintComponent (Graphics g) {
    super.paintComponent(g);
    if ( tOffScreenImageBuffer != null) {
      g.drawImage( tOffScreenImageBuffer, 0, 0,
                   tPrefferedSize.width,
                   tPrefferedSize.height,
                   this);
    }
  }

  private void patchDate (Graphics graphics, Date date) {
    // Without a date, the image is shown with no stamp.
    if (date == null)
      return;
    int width           = tPrefferedSize.width;
    int height          = tPrefferedSize.height;
    FontMetrics metric  = graphics.getFontMetrics();
    String dateStr      = tDateFormat.format(date);
    int strW            = metric.stringWidth(dateStr);
    graphics.setColor(Color.white);
    // Example: for a date string 150 pixels wide, the white box spans x 224 to 384 and the text
    // starts at x 229, leaving 5 pixels on each side. The baseline sits the font's maximum descent
    // above the bottom edge, so descenders end inside the box.
    graphics.fillRect( width - strW - 10,
                       height - metric.getHeight(),
                       strW  + 10,
                       metric.getHeight());
    graphics.setColor(Color.blue);
    graphics.drawString( dateStr,
                         width - strW - 5,
                         height - metric.getMaxDescent());
  }

  public Image receiveImage (Image image) {
    if ( image == null )
      return null;
    MediaTracker tracker = new MediaTracker(this);
    tracker.addImage(image, 0);
    try {
      // Blocks the caller until loading finishes or fails. An interrupt makes the method return
      // null, which showTimedImage treats as no image.
      tracker.waitForAll();
    } // end try
    catch( InterruptedException e ) {
      image = null;
    }
    return image;
  }

} // end ImagePanel
