/*
 * Starts the application: the constructor builds the main frame and shows it at half the screen
 * width. main then prints product details for each argument equal to "-info".
 */
import rennoza.CFrame;

import java.awt.Dimension;
import java.awt.Toolkit;

public class DateUtility {

  public DateUtility () {
    try {
      init();
    } catch (Exception ex) {
    } // end catch

  } // end DateUtility()


  public static void main (String args[]) {
    // The window opens before the arguments are read, so "-info" prints the details in addition to
    // showing the frame, not instead of it.
    DateUtility tDateUtility = new DateUtility();
    for (int i=0; i<args.length; i++) {
      if (args[i].equals("-info"))
        tDateUtility.printInfo();
    } // end for
  }


  private void init() throws Exception {
    CFrame tCFrame = new CFrame();
    tCFrame.validate();

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // Example: a 1920x1080 screen gives a 960x1050 frame, with half the width and 30 pixels off
    // the height.
    dim.width   /= 2;
    dim.height  -= 30;
    tCFrame.setSize(dim);

    tCFrame.setVisible(true);
  }

  public void printInfo() {
    System.out.println("\n\n");
    System.out.println("Product:\t Example Date Utility");
    System.out.println("Version:\t 0.1 Beta");
    System.out.println("Company:\t Example Corp");
    System.out.println("Copyright:\t Example Corp 2002");
    System.out.println("Author:\t John Doe ");
    System.out.println("\n\n");
  }

} // end class DateUtility
