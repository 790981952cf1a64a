package rennoza;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A label that paints its own background in the given color.
 */
public class ColoredLabel extends JLabel {

  public ColoredLabel(String text, Color background, Color foreground) {
    this(text, background, foreground, SwingConstants.LEADING);
  }

  public ColoredLabel(String text, Color background, Color foreground, int horizontalAlignment) {
    super(text, horizontalAlignment);
    setOpaque(true);
    setBackground(background);
    setForeground(foreground);
  }

  public void setText(String text, Color foreground) {
    setText(text);
    setForeground(foreground);
  }

} // end class ColoredLabel
