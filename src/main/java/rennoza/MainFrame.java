package rennoza;

import javax.swing.JFrame;

/**
 * The main window of the program; CFrame fills it with its components.
 */
public class MainFrame extends JFrame {

} // end class MainFrame
