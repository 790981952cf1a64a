package rennoza;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The status bar at the foot of the main frame; there is one for the whole program.
 */
public class MainStatusBar extends JPanel {
  private static MainStatusBar tMainStatusBar = null;

  private MainStatusBar() {
    super(new FlowLayout(FlowLayout.LEFT));
    setBorder(BorderFactory.createEtchedBorder());
  }

  public static MainStatusBar getMainStatusBar() {
    if (tMainStatusBar == null)
      tMainStatusBar = new MainStatusBar();
    return tMainStatusBar;
  }

} // end class MainStatusBar
