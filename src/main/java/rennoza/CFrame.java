/*
 * Main window. It puts a menu bar on top of the content pane, a toolbar to the north, the
 * directory panel in the centre and the status bar to the south. Both the window's close button
 * and exit() go through the panel's task check, so the JVM quits only when isCurrentTaskListEmpty
 * returns true. With a started task, that means the user confirmed the question in a dialog.
 */
package rennoza;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This class can handle all functions of MainFrame
 */
public class CFrame extends MainFrame {
  private JPanel tContentPane = null;
  private BorderLayout tBorderLayout = new BorderLayout();
  private MainMenuBar tMainMenuBar = null;
  private MainToolBar tMainToolBar = null;
  private MainStatusBar tMainStatusBar = null;
  private MainSystemPanel tMainSystemPanel = null;

  //Construct the frame
  public CFrame() {
    // Window events must be enabled here, or processWindowEvent never receives WINDOW_CLOSING.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      init();
    }
    catch(Exception e) {
      debug(e);
    }
  }
  //Component initialization
  private void init() throws Exception  {
    tContentPane = (JPanel) this.getContentPane();
    tContentPane.setLayout(tBorderLayout);
    this.setTitle( "Example - Date Utility 2.0" );
    // build components
    tMainMenuBar    = new MainMenuBar(this);
    tMainToolBar    = new MainToolBar(this);
    // The status bar is obtained from a static accessor rather than constructed, unlike the other
    // three components.
    tMainStatusBar  = MainStatusBar.getMainStatusBar();
    tMainSystemPanel= new MainSystemPanel();
    // Set components properties
    tContentPane.setBorder(BorderFactory.createEtchedBorder());
    setJMenuBar(tMainMenuBar);
    tContentPane.add(tMainToolBar, BorderLayout.NORTH );
    tContentPane.add(tMainSystemPanel,BorderLayout.CENTER);
    tContentPane.add(tMainStatusBar, BorderLayout.SOUTH);
  }
  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    if( e.getID() != WindowEvent.WINDOW_CLOSING)
      super.processWindowEvent(e);
    else {
      // Returning without passing the event on swallows the close, so the window stays open when
      // the user declines.
      if (!isCurrentTaskListEmpty())
        return;
      super.processWindowEvent(e);
      System.exit(0);
    } // end else
  } // end processWindowEvent

  public void exit () {
    if (!isCurrentTaskListEmpty())
      return;
    System.exit(0);
  } // end exit

  public boolean isCurrentTaskListEmpty () {
    // Delegates to the panel, which may show a confirmation dialog. This requires init to have
    // reached the creation of tMainSystemPanel.
    return tMainSystemPanel.isCurrentTaskListEmpty();
  }

  /**
   * Logs the object with a class tag, and for exceptions also prints the stack trace. Null is
   * ignored.
   */
  private void debug (Object ex) {
    if (ex == null)
      return;
    System.out.println( "<CFrame> " + ex.toString() );
    if (ex instanceof Exception)
      ((Exception) ex).printStackTrace();
  } // end debug

} // end class CFrame
