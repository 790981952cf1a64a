/*
 * Checks that once the system panel's task is started, the window's closing event, the Beenden
 * menu item and the tool bar's exit each ask "Sind Sie sicher?", and that Abbrechen leaves the
 * frame showing.
 */
package rennoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

public class CFrameTest {

  @After
  public void closeWindows() {
    Gui.disposeAll();
  }

  /** With a started task every way out asks first, and Abbrechen keeps the window. */
  @Test
  public void leavingAsksWhileATaskWasStarted() throws Exception {
    CFrame frame = new CFrame();
    frame.setSize(600, 600);
    frame.setVisible(true);
    // Start runs on the event thread and is waited for, so the task counts as started before any
    // way out is tried.
    EventQueue.invokeAndWait(Gui.find(frame, MainSystemPanel.class)::start);

    // Sent later because the question is a modal dialog that would block the test thread;
    // Gui.answer waits for it and cancels.
    EventQueue.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    assertEquals("Sind Sie sicher?", Gui.answer(JOptionPane.CANCEL_OPTION));

    JMenuItem exit = frame.getJMenuBar().getMenu(0).getItem(0);
    assertEquals("Beenden", exit.getText());
    Gui.click(exit);
    assertEquals("Sind Sie sicher?", Gui.answer(JOptionPane.CANCEL_OPTION));

    EventQueue.invokeLater(Gui.find(frame, MainToolBar.class)::exit);
    assertEquals("Sind Sie sicher?", Gui.answer(JOptionPane.CANCEL_OPTION));
    Gui.flush();
    assertTrue(frame.isShowing());
  }

} // end class CFrameTest
