/*
 * Lets the user pick a source and a target directory, then walks the source tree on a background
 * thread. Each file ending in ".jpg" is handed to the process panel together with the target
 * directory. Start is enabled only while both chosen paths exist as directories, and Start and
 * Cancel switch each other on and off. tContinueFlag, shared between the Swing thread and the
 * worker, stops the walk. A non-null tThread marks a started task, which makes
 * isCurrentTaskListEmpty ask before the frame closes. Escape on any of the four buttons asks for
 * confirmation and then closes the frame.
 */
package rennoza;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Main panel: directory selection, processing state and start/cancel controls.
 */
public class MainSystemPanel extends JPanel {
  // String for internationalisation
  private static final String START                     = "Start";
  private static final String CANCEL                    = "Abbrechen";
  private static final String SELECT                    = "Auswählen";
  private static final String SELECT_DIRECTORY_TITLE    = "Verzeichnis auswählen";
  private static final String ERROR                     = "Fehler";
  private static final String NO_DIRECTORY_ERROR        = "Die Datei existiert nicht oder ist kein Verzeichnis.";
  private static final String ARE_YOU_SURE              = "Sind Sie sicher?";
  private static final String SUCCESS                   = "Fertig!";



  // Main Panels
  private InsetsPanel tTopPanel       = new InsetsPanel(new BorderLayout(), new Insets(10,10,10,10));
  /**
   * The centre holds only the process panel, so it takes the space left between the top and bottom
   * panels.
   */
  private JPanel tCenterPanel         = new JPanel(new BorderLayout());
  private InsetsPanel tBottomPanel    = new InsetsPanel(new FlowLayout(FlowLayout.RIGHT), new Insets(10, 10, 10, 10));

  // subPanels in top panel
  private InsetsPanel tTopLabelPanel    = new InsetsPanel(new GridLayout(3,1), new Insets(10,10,10,10)) ;
  private InsetsPanel tTopPathPanel     = new InsetsPanel(new GridLayout(3,1), new Insets(10,10,10,10));
  private InsetsPanel tTopButtonPanel   = new InsetsPanel(new GridLayout(3,1), new Insets(10,10,10,10));
  //
  // Buttons
  JButton tStartButton        = new JButton(START);
  JButton tCancelButton       = new JButton(CANCEL);
  private ImageIcon tExitIcon = null;

  // Status Panel for the processed not finished files
  private ProcessDataPanel tProcessDataPanel    = new ProcessDataPanel();

  // Labels with information about current process state
  private ColoredLabel tSrcDirLabel = new ColoredLabel( "Quellverzeichnis :",
                                                        Color.blue, Color.black);
  private ColoredLabel tDstDirLabel = new ColoredLabel( "Zielverzeichnis :",
                                                        Color.blue, Color.black);
  private static final String tSourceQuestion     = "Wählen Sie das Verzeichnis mit den Ausgangsdaten aus. ---->";
  private static final String tTargetQuestion     = "Wählen Sie das Verzeichnis für die fertigen Daten aus. ---->";
  /**
   * The path labels start as prompts in black. The directory setters replace them with the chosen
   * path in green, and restore the prompt in black when a choice is rejected.
   */
  private ColoredLabel tSrcDirPathLabel = new ColoredLabel( tSourceQuestion,
                                                            Color.blue, Color.black, SwingConstants.CENTER);
  private ColoredLabel tDstDirPathLabel = new ColoredLabel( tTargetQuestion,
                                                            Color.blue, Color.black, SwingConstants.CENTER);
  private JButton tSetSrcDirButton  = new JButton("...");
  private JButton tSetDstDirButton  = new JButton("...");

  // File attributes
  private File tSourceDirectory      = null;
  private File tTargetDirectory      = null;


  // Thread operations
  public Thread tThread = null;
  /**
   * Set true by start and false only by a confirmed cancel. The walk reads it before each
   * directory entry, at every depth.
   */
  private boolean tContinueFlag         = false;


  //Construct the panel
  public MainSystemPanel() {
    // build components
    setLayout( new BorderLayout() );

    //==================
    // Build bottom PAnel
    //==================
    tBottomPanel.add(tStartButton);
    tBottomPanel.add(tCancelButton);
    tBottomPanel.setBorder(BorderFactory.createEtchedBorder());
    tBottomPanel.setBackground(Color.blue);

    //==================
    // Build top panel
    //==================
    // 1. Top label panel
    tTopLabelPanel.setBackground(Color.blue);
    // Each of the three top grids has the same row order: source, blank spacer, target. This keeps
    // each label, path and button on the same row across the columns.
    tTopLabelPanel.add( tSrcDirLabel  );
    tTopLabelPanel.add( new ColoredLabel( "", Color.blue, Color.black));
    tTopLabelPanel.add( tDstDirLabel  );

    // 2. Top path label panelF
    tTopPathPanel.setBackground(Color.blue);
    tTopPathPanel.add( tSrcDirPathLabel  );
    tTopPathPanel.add( new ColoredLabel( "", Color.blue, Color.black));
    tTopPathPanel.add( tDstDirPathLabel  );

    // 3. Top path button panel
    tTopButtonPanel.setBackground(Color.blue);
    tTopButtonPanel.add( tSetSrcDirButton );
    tTopButtonPanel.add( new ColoredLabel( "", Color.blue, Color.black));
    tTopButtonPanel.add( tSetDstDirButton );

    // build top panel
    tTopPanel.setBorder(BorderFactory.createEtchedBorder());
    tTopPanel.setBackground(Color.blue);
    tTopPanel.add( tTopLabelPanel,    BorderLayout.WEST);
    tTopPanel.add( tTopPathPanel,     BorderLayout.CENTER);
    tTopPanel.add( tTopButtonPanel,   BorderLayout.EAST);

    // build center panel
    tCenterPanel.add( tProcessDataPanel, BorderLayout.CENTER);

    // build main panel
    add( tTopPanel,     BorderLayout.NORTH );
    add( tCenterPanel,  BorderLayout.CENTER);
    add( tBottomPanel,  BorderLayout.SOUTH);

    //==================================
    // Add listeners to control buttons
    //==================================
    // open source directory
    tSetSrcDirButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent event) {
          setSourceDirectory();
        }
    });
    // add keylistener to close
    tSetSrcDirButton.addKeyListener(
        new KeyAdapter(){
          @Override
            public void keyPressed(KeyEvent keyEvent) {
              // Escape while this button has focus asks once here, then closes through closeFrame.
              // If a task has been started, the frame's own close check asks a second time.
              if ( keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE ) {
                if (JOptionPane.showConfirmDialog( MainSystemPanel.this,
                                                   "Are you sure?",
                                                   "Confirm Dialog",  JOptionPane.YES_NO_OPTION,
                                                   JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                  closeFrame();
                } // end return
                else
                  return;
              }
            }
        });

    // open target directory
    tSetDstDirButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent event) {
          setTargetDirectory();
        }
    });
    // add keylistener to close
    tSetDstDirButton.addKeyListener(
          new KeyAdapter(){
            @Override
              public void keyPressed(KeyEvent keyEvent) {
                if ( keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE ) {
                  // Same confirm-then-close handling as the source button's Escape key.
                  if (JOptionPane.showConfirmDialog( MainSystemPanel.this,
                                                     "Are you sure?",
                                                     "Confirm Dialog",  JOptionPane.YES_NO_OPTION,
                                                     JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                    closeFrame();
                  } // end return
                  else
                    return;
                }
              }
          });


    // start
    tStartButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent event) {
          start();
        }
    });

    // add keylistener to close
    tStartButton.addKeyListener(
        new KeyAdapter(){
          @Override
            public void keyPressed(KeyEvent keyEvent) {
              if ( keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE ) {
                // Same confirm-then-close handling as the source button's Escape key.
                if (JOptionPane.showConfirmDialog( MainSystemPanel.this,
                                                   "Are you sure?",
                                                   "Confirm Dialog",  JOptionPane.YES_NO_OPTION,
                                                   JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                  closeFrame();
                } // end return
                else
                  return;
              }
            }
        });

    // cancel
    tCancelButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent event) {
          cancel();
        }
    });

    // add keylistener to close
    tCancelButton.addKeyListener(
        new KeyAdapter(){
          @Override
            public void keyPressed(KeyEvent keyEvent) {
              if ( keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE ) {
                // Same confirm-then-close handling as the source button's Escape key.
                if (JOptionPane.showConfirmDialog( MainSystemPanel.this,
                                                   "Are you sure?",
                                                   "Confirm Dialog",  JOptionPane.YES_NO_OPTION,
                                                   JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                  closeFrame();
                } // end return
                else
                  return;
              }
            }
        });

    //disable buttons
    tStartButton.setEnabled(false);
    // Both buttons start disabled. Start is enabled only by isReadyForStart once both directories
    // are valid, and Cancel only by start().
    tCancelButton.setEnabled(false);
  }


  /**
   * Lets the user choose the source directory. A cancelled chooser keeps the previous choice. An
   * approved path that is not an existing directory shows an error and clears the choice. In every
   * case isReadyForStart then recomputes the buttons.
   */
  final void setSourceDirectory () {
    File file = choiceDirectoryPath();
    if (file == null) {
      // it was cancel
      isReadyForStart();
      return;
    } // end if
    if ( (file.exists()) && (file.isDirectory()) ) {
      tSourceDirectory = file;
      // The green path text is the visual sign that this side is accepted.
      tSrcDirPathLabel.setText( tSourceDirectory.toString(), Color.green);
    } // end if
    else  {
      JOptionPane.showMessageDialog ( this, NO_DIRECTORY_ERROR,
                                      ERROR,
                                      JOptionPane.ERROR_MESSAGE);
      tSourceDirectory = null;
      tSrcDirPathLabel.setText(tSourceQuestion, Color.black);
    } // end else
    isReadyForStart();
  }

  /**
   * Same as setSourceDirectory, but for the target. The chooser still opens in the source
   * directory's parent when a source is set.
   */
  final void setTargetDirectory () {
    File file = choiceDirectoryPath();
    if (file == null) {
      // it was cancel
      isReadyForStart();
      return;
    } // end if
    if ( (file.exists()) && (file.isDirectory()) ) {
      tTargetDirectory = file;
      tDstDirPathLabel.setText( tTargetDirectory.toString(), Color.green);
    } // end if
    else
    {
      JOptionPane.showMessageDialog ( this, NO_DIRECTORY_ERROR,
                                      ERROR,
                                      JOptionPane.ERROR_MESSAGE);
      tTargetDirectory = null;
      tDstDirPathLabel.setText(tTargetQuestion, Color.black);
    } // end if
    isReadyForStart();
  }

  /**
   * Enables Start only when both directories are set and both still exist as directories at this
   * moment. Cancel is always disabled here, whatever the outcome.
   */
  private void isReadyForStart () {
    tCancelButton.setEnabled(false); // disable cancel
    if ( (tSourceDirectory != null) &&  (tTargetDirectory != null ) ){
      // Checking again covers a directory that was deleted or replaced after it was chosen.
      if (tSourceDirectory.exists() &&
          tSourceDirectory.isDirectory() &&
          tTargetDirectory.exists() &&
          tTargetDirectory.isDirectory() )
        tStartButton.setEnabled(true);
      else
        tStartButton.setEnabled(false);
    } // end if
    else
      tStartButton.setEnabled(false);
  }

  final void start() {
    // The flag must be true before the thread runs; otherwise the walk's loop condition would fail
    // at the first directory and no file would be handled.
    tContinueFlag   = true;
    tThread         = new Thread () {
        final public void run() {
          threadFunction();
        } // end run
    };
    // Launches a new worker on each call. Start is disabled and Cancel enabled right after the
    // launch.
    tThread.setPriority(Thread.NORM_PRIORITY);
    tThread.start();
    tStartButton.setEnabled(false); // disable start
    tCancelButton.setEnabled(true); // enable cancel
  }

  final void cancel() {
    // Only a confirmed cancel stops the worker: clearing the flag ends the walk at its next check,
    // and the interrupt cuts short the current pause. A declined cancel leaves the worker and the
    // buttons as they are, so Start cannot launch a second worker.
    if ( (tThread != null) && (confirmCacelProcess()) ) {
     tContinueFlag = false;
     Thread t = tThread;
     try { t.interrupt();
     } catch ( Exception ex ) { }
     // Dropping the reference makes isCurrentTaskListEmpty report no task at once, even while the
     // interrupted worker finishes the file it is handling.
     tThread = null;
    } // end if
    else if ( tThread != null )
      return;
    // Reached after a confirmed cancel, or when no task exists. In the second case the buttons
    // reset without any dialog.
    tStartButton.setEnabled(true);    // enable start
    tCancelButton.setEnabled(false);  // disable cancel
  }

  /**
   * Returns true only for OK. Choosing Cancel or closing the dialog both count as no.
   */
  private boolean confirmCacelProcess() {
    if (JOptionPane.showConfirmDialog( this,
                                       ARE_YOU_SURE,
                                       "Confirm Dialog",  JOptionPane.OK_CANCEL_OPTION,
                                       JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
        return true;
    } // end return
    return false;
  }

  /**
   * Tells the caller whether closing may proceed: true when no task has been started, otherwise
   * the user's answer to the cancel question. A yes here does not clear tContinueFlag; CFrame
   * exits the JVM right after it.
   */
  public boolean isCurrentTaskListEmpty () {
    if ( tThread == null ) return true;
    return confirmCacelProcess();
  }

  //======================
  // Private Operations
  //======================

  /**
   * Closes through the frame's own closing path, which still asks while a task has been started.
   */
  private void closeFrame () {
    Frame tFrame = JOptionPane.getFrameForComponent(this);
    // Dispatching WINDOW_CLOSING, instead of exiting directly, makes CFrame.processWindowEvent run
    // its task check.
    tFrame.dispatchEvent(new WindowEvent(tFrame, WindowEvent.WINDOW_CLOSING));
  } // end closeFrame

  /**
   * Shows a chooser limited to directories and returns the approved selection, or null for cancel
   * or error. Once a source is set, both choices open in its parent; for example, a source of
   * /data/in opens the chooser at /data.
   */
  private File choiceDirectoryPath () {
    JFileChooser jfc = new JFileChooser();
    jfc.setApproveButtonText(SELECT);
    jfc.setDialogTitle(SELECT_DIRECTORY_TITLE);
    if ( ( tSourceDirectory != null ) &&
         ( tSourceDirectory.getParentFile() != null ) )
      jfc.setCurrentDirectory(tSourceDirectory.getParentFile());
    jfc.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
    int returnVal = jfc.showOpenDialog(JOptionPane.getFrameForComponent(this));
    if (returnVal == JFileChooser.APPROVE_OPTION)
      return jfc.getSelectedFile();
    return null;
  }

  //====================
  // main thread
  //====================
  final void threadFunction() {
    // preparation
    if ( ( tSourceDirectory == null )    ||
         ( tTargetDirectory == null ) )
      return;
    // Runs on the worker thread. The directories are checked again because they may have been
    // removed after Start was enabled; if a check fails, the worker ends without any message.
    if ( (!tSourceDirectory.exists())       ||
         (!tSourceDirectory.isDirectory())  ||
         ( !tTargetDirectory.exists() ||
           !tTargetDirectory.isDirectory()) )
      return;

    // clear old files in process Panel
    tProcessDataPanel.reset();
    // Walks the whole source tree. The process panel is reset both before and after the walk.
    handleActionOnFile(tSourceDirectory, tTargetDirectory);
    // clear old files in process Panel
    tProcessDataPanel.reset();
    // Success is reported only if no cancel cleared the flag during the walk; the finished task
    // is then dropped and the buttons reset, as a cancel does.
    if (tContinueFlag) {
      // Clearing tThread first means later close checks see no task.
      tThread = null;
      isReadyForStart();
      // The success dialog is modal, so the worker thread waits here until the user dismisses it.
      JOptionPane.showMessageDialog ( JOptionPane.getFrameForComponent(this),
                                      SUCCESS, "",
                                      JOptionPane.PLAIN_MESSAGE);
    } // end if
  }

  /**
   * Walks the tree depth first. Directories recurse into each entry in listFiles order. Files
   * whose name ends in ".jpg" are handed to the process panel; the match is case-sensitive, so
   * ".JPG" is skipped. The same target directory is passed at every depth.
   */
  private void handleActionOnFile ( File sourceFile,
                                    File targetFileDirectory) {
    // short pause before each file
    try {
       // The 20 ms pause runs before every entry, directories included. Example: 500 entries add
       // at least 10 seconds. A cancel's interrupt ends the pause early and is otherwise ignored,
       // which leaves tContinueFlag to stop the walk.
       Thread.sleep(20);
       Thread.yield();
    } catch (InterruptedException e) {
    }
    if ( (sourceFile == null) || (targetFileDirectory == null) )
      return;

    if (sourceFile.isDirectory()) {
      // listFiles returns null for a directory that cannot be read, and the loop condition treats
      // that as empty.
      File [] files = sourceFile.listFiles();
      // The flag is checked before each entry at every level. After a cancel, each pending
      // recursion therefore unwinds without handling more files.
      for (int i=0; tContinueFlag && (files != null) && (i<files.length); i++) {
        handleActionOnFile(files[i], targetFileDirectory);
      } // end for
    } // end if
    else {
      if (sourceFile.getName().endsWith(".jpg"))
        tProcessDataPanel.setSorceFile( sourceFile,
                                        targetFileDirectory);
    }
  }

  //=================
  // Debug
  //=================
  private void debug (Object ex) {
    if (ex == null)
      return;
    System.out.println( "<MainSystemPanel> " + ex.toString() );
    if (ex instanceof Exception)
      ((Exception) ex).printStackTrace();
  } // end debug

} // end class MainSystemPanel
