package rennoza;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel that keeps the given insets around its children.
 */
public class InsetsPanel extends JPanel {
  private Insets tInsets = null;

  public InsetsPanel(LayoutManager layout, Insets insets) {
    super(layout);
    tInsets = insets;
  }

  public Insets getInsets() {
    return tInsets;
  }

} // end class InsetsPanel
