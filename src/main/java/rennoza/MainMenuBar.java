package rennoza;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * This class manages the menu bar
 */
public class MainMenuBar extends JMenuBar {
  // String for internationalisation
  private static final String FILE  = "Datei";
  private static final String EXIT  = "Beenden";

  private CFrame tCFrame        = null;
  private JMenu tFileMenu       = new JMenu(FILE);
  private JMenuItem tExitItem   = new JMenuItem(EXIT);

  /**
   * The frame is kept so the exit item goes through its running-task check.
   */
  public MainMenuBar(CFrame cFrame) {
    tCFrame = cFrame;
    tExitItem.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent event) {
          tCFrame.exit();
        }
    });
    tFileMenu.add(tExitItem);
    add(tFileMenu);
  }

} // end class MainMenuBar
