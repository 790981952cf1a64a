/*
 * A fixed, non-floating toolbar holding an empty, left-aligned panel inside etched borders. It
 * keeps a reference to the frame so that exit() can delegate to it.
 */
package rennoza;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * This class manages the toolbar
 */
public class MainToolBar extends JToolBar {
  CFrame tCFrame             = null;
  JPanel tHelpPanel          = new JPanel(new FlowLayout(FlowLayout.LEFT));
  BorderLayout tBorderLayout = new BorderLayout();

  public MainToolBar(CFrame cFrame) {
    tCFrame = cFrame;
    try {
      init();
      // Applied only after init succeeds. If init throws, the bar stays floatable with its border
      // painted.
      setBorderPainted(false);
      setFloatable(false);
    }
    catch (Exception e) {
      debug(e);
    }
  }

  private void init() throws Exception {
    setLayout(tBorderLayout);
    add(tHelpPanel, BorderLayout.CENTER);

    tHelpPanel.setBorder(BorderFactory.createEtchedBorder());
    setBorder(BorderFactory.createEtchedBorder());
  }

  /**
   * Forwards to CFrame.exit, which quits only after the task check passes. Without a frame it does
   * nothing.
   */
  public void exit () {
   if (tCFrame != null)
     tCFrame.exit();
 }

  /**
   * Logs the object with a class tag, and for exceptions also prints the stack trace. Null is
   * ignored.
   */
  private void debug (Object ex) {
    if (ex == null)
      return;
    System.out.println( "<MainToolBar> " + ex.toString() );
    if (ex instanceof Exception)
      ((Exception) ex).printStackTrace();
  } // end debug

} // end class MainToolBar
