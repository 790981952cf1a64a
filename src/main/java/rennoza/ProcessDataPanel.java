/*
 * Swing panel that files images by a timestamp read from their own bytes and shows what it did.
 * setSorceFile reads the whole source file through getDataByteArray, takes a seconds value from
 * fixed header offsets, and from it builds a target path of year and month folders under the
 * target directory plus a name from getNameByDate, avoiding existing files. It then fills the
 * labels, shows the image with its time in the ImagePanel, and passes what that panel returns to
 * saveImage, which creates folders and writes a JPEG. Any file without a usable time, and reset,
 * take the branch that clears the display; tFileCounter counts the files handled since the last
 * reset.
 */
package rennoza;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ProcessDataPanel extends JPanel{ 

    //<editor-fold defaultstate="collapsed" desc="members and constants">
    // layout
    private BorderLayout          tBorderLayout        = new BorderLayout();
    /**
     * Holds the title column on the west and the data column in the center, so each title lines up
     * with its value.
     */
    private JPanel                tInfoPanel           = new JPanel(new BorderLayout());

    /**
     * Title and data columns get the same spacer labels in the same positions, which keeps rows of
     * both columns level.
     */
    private InsetsPanel           tTitleInfoPanel      = new InsetsPanel(new GridLayout(6,1),new Insets(10,10,10,10));
    private InsetsPanel           tDataInfoPanel       = new InsetsPanel(new GridLayout(6,1),new Insets(10,10,10,10));

    private static final String   SOURCE_FILE_TITLE    = "Quelldatei :";
    private static final String   TARGET_FILE_TITLE    = "Zieldatei :";
    private static final String   DATE_TITLE           = "Datum :";
    private static final String   COMMON_TITLE         = "Ingesamt :";
    private static final String   FILES                = " Dateien";
    private static final String   FILE                 = " Datei";

    private ColoredLabel          tSourceTitleLabel    = new ColoredLabel("  ",Color.blue,Color.green);
    private ColoredLabel          tTargetTitleLabel    = new ColoredLabel("   ",Color.blue,Color.green);
    private ColoredLabel          tDateTitleLabel      = new ColoredLabel("   ",Color.blue,Color.green);
    private ColoredLabel          tCommonTitleLabel    = new ColoredLabel("   ",Color.blue,Color.green);
    private ColoredLabel          tSourceDataLabel     = new ColoredLabel("  ",Color.blue,Color.green);
    private ColoredLabel          tTargetDataLabel     = new ColoredLabel("  ",Color.blue,Color.green);
    private ColoredLabel          tDateDataLabel       = new ColoredLabel("  ",Color.blue,Color.green);
    private ColoredLabel          tCommonDataLabel     = new ColoredLabel("  ",Color.blue,Color.green);
    JPanel                        tHelpPanel           = new JPanel(new FlowLayout(FlowLayout.CENTER));
    private ImagePanel            tImagePanel          = new ImagePanel();

    // data
    private long                  tFileCounter         = 0;
    /**
     * Static, so all panels share it; it is set to GMT so the shown date matches the GMT folder
     * and file name.
     */
    private static DateFormat     tDateFormat          = DateFormat.getDateTimeInstance();
    static{
        tDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }
    //</editor-fold>

    /** Creates the panel with the image preview and the info labels */
    public ProcessDataPanel(){
        // Preview image goes north inside a centering flow panel, info labels south.
        setLayout(tBorderLayout);
        tInfoPanel.setBackground(Color.blue);
        tTitleInfoPanel.setBackground(Color.blue);
        tDataInfoPanel.setBackground(Color.blue);

        tTitleInfoPanel.add(tSourceTitleLabel);
        tTitleInfoPanel.add(new ColoredLabel("",Color.blue,Color.black));
        tTitleInfoPanel.add(tTargetTitleLabel);
        tTitleInfoPanel.add(new ColoredLabel("",Color.blue,Color.black));
        tTitleInfoPanel.add(tDateTitleLabel);
        tTitleInfoPanel.add(new ColoredLabel("",Color.blue,Color.black));
        tTitleInfoPanel.add(tCommonTitleLabel);

        tDataInfoPanel.add(tSourceDataLabel);
        tDataInfoPanel.add(new ColoredLabel("",Color.blue,Color.black));
        tDataInfoPanel.add(tTargetDataLabel);
        tDataInfoPanel.add(new ColoredLabel("",Color.blue,Color.black));
        tDataInfoPanel.add(tDateDataLabel);
        tDataInfoPanel.add(new ColoredLabel("",Color.blue,Color.black));
        tDataInfoPanel.add(tCommonDataLabel);

        tInfoPanel.add(tTitleInfoPanel,BorderLayout.WEST);
        tInfoPanel.add(tDataInfoPanel,BorderLayout.CENTER);

        tHelpPanel.add(tImagePanel);
        add(tHelpPanel,BorderLayout.NORTH);
        add(tInfoPanel,BorderLayout.SOUTH);
    }

    /** resets the file counter and clears the display */
    public void reset(){
        // Zero before the clearing call, so the next accepted file shows "1 Datei".
        tFileCounter = 0;
        // A null source makes getDataByteArray return null, which sends setSorceFile into its
        // clearing branch.
        setSorceFile(null, null);
    }

    /** sets the source file */
    public void setSorceFile(File pSource, File pTargetDirectory){
        // Null when pSource is null or reading failed, which takes the clearing branch below.
        byte[] lImageBinaryData = getDataByteArray(pSource);
        // lTime stays null unless a positive seconds value is found, which decides between the
        // display branch and the clearing branch.
        Date lTime = null;
        long lTimeInSeconds = 0;

        //convert time format
        if(lImageBinaryData!=null && 
           lImageBinaryData.length >=32 &&
           lImageBinaryData[20] == -1 && lImageBinaryData[21] == -2 && lImageBinaryData[22] == 0){
            // Four bytes read as an unsigned little-endian value, each masked with 0xFF so sign
            // extension does not spoil it; bytes 0x10, 0x20, 0x30, 0x40 at offsets 24 to 27 give
            // 0x40302010.
            lTimeInSeconds =
                (lImageBinaryData[24] & 0xFF) +
                ((lImageBinaryData[25] & 0xFF) << 8 ) +
                ((lImageBinaryData[26] & 0xFF) << 16 ) +
                ((lImageBinaryData[27] & 0xFF) << 24 );
            
            // too small for a plausible timestamp: read the following field instead
            if(lTimeInSeconds < 946080000l){
                lTimeInSeconds =
                    (lImageBinaryData[28] & 0xFF) +
                    ((lImageBinaryData[29] & 0xFF) << 8 ) +
                    ((lImageBinaryData[30] & 0xFF) << 16 ) +
                    ((lImageBinaryData[31] & 0xFF) << 24 );
                // The first field's lowest byte is still checked here after it was rejected, and a
                // value of 1 adds one hour of 3600 seconds to the second field.
                if(lImageBinaryData[24] == 1){
                    lTimeInSeconds = lTimeInSeconds + 3600;
                }
            }
        }
        // A zero result, from missing header bytes or a zero field, leaves lTime null and clears
        // the display instead of saving.
        if(lTimeInSeconds > 0){
            lTime = new Date( lTimeInSeconds * 1000);
        }
        //create the image and extract time information
        if(lImageBinaryData!=null && lTime != null){

            // target directory by year and month, in GMT like the file name
            Calendar lCalendar = Calendar.getInstance();
            // GMT keeps the folder in step with getNameByDate, so a file near midnight does not
            // land in one month's folder with another day's name.
            lCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
            lCalendar.setTime(lTime);
            String lYear = ""+lCalendar.get(Calendar.YEAR);
            // Calendar months count from zero, hence the plus one; month index 2 gives "3", padded
            // to "03".
            String lMonth = ""+(lCalendar.get(Calendar.MONTH)+1);
            if(lMonth.length() == 1){
                lMonth = "0"+lMonth;
            }
            File lDirectory = new File(pTargetDirectory,lYear+File.separator+lMonth);
            String lFileNameLong = getNameByDate(lTime);

            // Numbering starts at 2 because the plain name counts as the first copy: if "X.jpg"
            // exists, "X(2).jpg" is tried, then "X(3).jpg", and so on.
            int lCopyNumber = 2;
            File lFile = new File(lDirectory,lFileNameLong+".jpg");
            while(lFile.exists()){
                lFile = new File(lDirectory,lFileNameLong+"("+lCopyNumber+")"+".jpg");
                lCopyNumber++;
            }
            tSourceTitleLabel.setText(SOURCE_FILE_TITLE);
            tTargetTitleLabel.setText(TARGET_FILE_TITLE);
            tDateTitleLabel.setText(DATE_TITLE);
            tCommonTitleLabel.setText(COMMON_TITLE);
            tSourceDataLabel.setText(pSource.toString());
            tTargetDataLabel.setText(lFile.toString());
            tDateDataLabel.setText(tDateFormat.format(lTime));
            // Counted before saving, so a file whose save fails or is skipped still counts; 1
            // shows "1 Datei", 2 shows "2 Dateien".
            tFileCounter++;
            tCommonDataLabel.setText(""+tFileCounter+(tFileCounter == 1 ? FILE : FILES));

            // treat the image and save it
            Image lImage = Toolkit.getDefaultToolkit().createImage(lImageBinaryData);
            // The image returned by the preview panel is what gets saved; a null return skips
            // saving.
            lImage = tImagePanel.showTimedImage(lImage, lTime);
            if(lImage != null){ // save the image as jpeg
                saveImage(lFile, lImage);
            }
        }else{ // reset image for preview
            // Clears the preview and blanks the title labels too, so an empty panel shows no
            // captions.
            tImagePanel.showTimedImage(null, null);
            tSourceTitleLabel.setText("");
            tTargetTitleLabel.setText("");
            tDateTitleLabel.setText("");
            tCommonTitleLabel.setText("");
            tSourceDataLabel.setText("");
            tTargetDataLabel.setText("");
            tDateDataLabel.setText("");
            tCommonDataLabel.setText("");
        }
    }
    
    /** returns the binary data from the given file */
    private byte[] getDataByteArray(File pSource){
        byte[] lBinaryData = null;
        if(pSource == null){
            return null;
        }
        // The length is cast to int and the whole file goes into one array; an empty file yields
        // an empty array, which fails the 32-byte check in setSorceFile.
        int lFileLength = (int) pSource.length();
        int lOffset = 0;
        lBinaryData = new byte[lFileLength];
        try(BufferedInputStream lInput = new  BufferedInputStream(new FileInputStream(pSource))){
            int lCount;
            // read may return fewer bytes than asked, so the loop moves the offset and shrinks the
            // remainder until none is left or end of stream (-1) is hit; bytes not reached stay
            // zero.
            while(lFileLength > 0 &&  ((lCount = lInput.read(lBinaryData, lOffset, lFileLength)) >= 0)){
                 lOffset += lCount;
                 lFileLength -= lCount; // remaining length to read
            }
            try{lInput.close();}catch(IOException ioe){}
        }catch(IOException e){
            // After the error dialog null is returned, so a partly read file is not counted or saved.
            JOptionPane.showMessageDialog(this, e.toString(),"Error",JOptionPane.ERROR_MESSAGE); 
            lBinaryData = null;
        }
        return lBinaryData;
    }

    /** saves the image to the given file. */
    private void saveImage(File pToSave, Image pImage){
        // Null arguments return quietly with no dialog, unlike the directory errors below.
        if(pToSave == null || pImage==null){
            return;
        }
        File lDirectory = pToSave.getParentFile();
        // A target with no parent directory is silently not saved.
        if(lDirectory == null ){
            return;
        }
        // An existing plain file where the folder should be would make mkdirs fail, so it gets its
        // own message.
        if(lDirectory.isFile()){
            JOptionPane.showMessageDialog(
                this, 
                "\""+lDirectory.toString()+"\""+" ist eine Datei.",
                "Fehler",
                JOptionPane.ERROR_MESSAGE
            );
            return;
        }
        if( ! lDirectory.exists()){ // try to create directories.
            // mkdirs creates the year folder and the month folder in one call.
            if( ! lDirectory.mkdirs()){
                JOptionPane.showMessageDialog(
                    this, 
                    "Das Verzeichnis  \""+lDirectory.toString()+"\""+"  konnte nicht erstellen werden.",
                    "Fehler",
                    JOptionPane.ERROR_MESSAGE
                );
                return;
            }
        }
        // The panel is passed along to the JPEG writer.
        SaveImageAsJpeg.save(pToSave, pImage, this);
        return;
    }

    /** extracts the filename including time and date from the passed date parameter. */
    private String getNameByDate(Date pDate){
        // A null date falls back to the current time, so a name is always built.
        if(pDate == null){
            pDate = new Date();
        }
        Calendar lCalendar = Calendar.getInstance();
        lCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        lCalendar.setTime(pDate);
        String lDay = ""+lCalendar.get(Calendar.DAY_OF_MONTH);
        // Holds the zero-based month number only until the switch below replaces it with a
        // three-letter text.
        String lMonth = ""+lCalendar.get(Calendar.MONTH);
        String lYear = ""+lCalendar.get(Calendar.YEAR);
        String lHour = ""+lCalendar.get(Calendar.HOUR_OF_DAY);
        String lMinute = ""+lCalendar.get(Calendar.MINUTE);
        String lSecond = ""+lCalendar.get(Calendar.SECOND);

        if(lDay.length() == 1){
            lDay = "0"+lDay;
        }
        // Month names are fixed strings, independent of locale; index 2 gives "Mar".
        switch(lCalendar.get(Calendar.MONTH)){
            case Calendar.JANUARY:
                lMonth = "Jan";
                break;
            case Calendar.FEBRUARY:
                lMonth = "Feb";
                break;
            case Calendar.MARCH:
                lMonth = "Mar";
                break;
            case Calendar.APRIL:
                lMonth = "Apr";
                break;
            case Calendar.MAY:
                lMonth = "May";
                break;
            case Calendar.JUNE:
                lMonth = "Jun";
                break;
            case Calendar.JULY:
                lMonth = "Jul";
                break;
            case Calendar.AUGUST:
                lMonth = "Aug";
                break;
            case Calendar.SEPTEMBER:
                lMonth = "Sep";
                break;
            case Calendar.OCTOBER:
                lMonth = "Okt";
                break;
            case Calendar.NOVEMBER:
                lMonth = "Nov";
                break;
            case Calendar.DECEMBER:
                lMonth = "Dec";
                break;
        }
        // Single digits get a leading zero; day 5, hour 9, minute 7 and second 3 with the month
        // "Mar" give "05 Mar <year> 09h07m03s".
        if(lYear.length() == 1)
            lYear = "0"+lYear;
        if(lHour.length() == 1)
            lHour = "0"+lHour;
        if(lMinute.length() == 1)
            lMinute = "0"+lMinute;
        if(lSecond.length() == 1)
            lSecond = "0"+lSecond;
        return lDay +" "+lMonth+" "+lYear+" "+lHour+"h"+lMinute+"m"+lSecond+"s";
    }
    
    /** prints the given object as a debug message */
    private void debug(Object pObject){
        // Null is ignored; other objects are printed with a class prefix, and exceptions also
        // print their stack trace.
        if(pObject == null){
            return;
        }
        System.out.println("<ProcessDataPanel> "+pObject.toString());
        if(pObject instanceof Exception){
            ((Exception)pObject).printStackTrace();
        }
    }
}
