/*
 * Copies a value from a reference spreadsheet into the matching rows of another spreadsheet and
 * compares the first character of the existing and copied values. It saves the result beside the
 * first file. main runs getSheet and getSheet1, which pick both files and their sheets and store
 * them in the shared Util fields. getValSheet builds a lookup from the reference sheet keyed on
 * columns C and K. changeVal writes the looked-up value to column T of the first sheet and a
 * verdict to column U. createExcelFilea then writes the first workbook to a name ending in _t.xlsx
 * and closes it.
 */
import general.ComboBoxDemo4;
import general.ComboBoxDemo5;
import general.ElsDataset1;
import general.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Extending Util gives unqualified access to the shared static fields (file paths, sheet names,
 * folder) and to the cell helpers getVal and getValNormal used below.
 */
public class AutomaticCheckSecond extends Util {

    public static void main(String[] args) {
        
        FileInputStream fileInputStreamFirst = null;
        FileInputStream fileInputStreamSecond = null;
        // Filled by getValSheet and read by changeVal; keys are lowercased cell texts joined by an
        // underscore, and values are the reference sheet's column Q text.
        HashMap<String, String> hasMapMUUIDInfo = new HashMap<String, String>();
        Workbook workbookFirst = null;
        Workbook workbookSecond = null;
        try {
            // The two chooser steps must run first, in this order, because they set fileTestCheck,
            // fileTestCheck1, sheetCheck and sheetCheck1, which every later step reads.
            getSheet();
            getSheet1();
            fileInputStreamFirst = new FileInputStream(new File(fileTestCheck));
            fileInputStreamSecond = new FileInputStream(new File(fileTestCheck1));
            workbookSecond = new XSSFWorkbook(fileInputStreamSecond);
            if (workbookSecond != null)
                try {
                    workbookSecond.close();
                    System.out.println("Close file excel:" + fileTestCheck1);
                } catch (IOException e) {
                }
            getValSheet(hasMapMUUIDInfo, workbookSecond);
            // Kept open after this block because createExcelFilea writes and closes it; the
            // finally block below closes only the streams and the second workbook.
            workbookFirst = new XSSFWorkbook(fileInputStreamFirst);
            changeVal(workbookFirst, hasMapMUUIDInfo);
            
        } catch (FileNotFoundException e) {
            // On any exception the method returns after the dialog, so no output is written; the
            // finally block still closes what was opened.
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "The files have not been processed: " + e);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "The files have not been processed: " + e);
            return;
        } finally {
            if (fileInputStreamFirst != null)
                try {
                    fileInputStreamFirst.close();
                } catch (IOException e) {
                }
            if (fileInputStreamSecond != null)
                try {
                    fileInputStreamSecond.close();
                } catch (IOException e) {
                }
            if (workbookSecond != null)
                try {
                    workbookSecond.close();
                } catch (IOException e) {
                }
            
        }
        System.err.println("WRITE FILE");
        // replaceAll treats "(?i).xlsx" as a regex that ignores case, so "data.XLSX" becomes
        // "data_t.xlsx".
        if (createExcelFilea(fileTestCheck.replaceAll("(?i).xlsx", "_t.xlsx"), workbookFirst)) {
            JOptionPane.showMessageDialog(null, "All the files have been processed " );
        } else {
            JOptionPane.showMessageDialog(null, "The files have not been processed");
        }

    }
    
    /**
     * change value sheet
     * 
     * @param workbook
     * @param hasMapM
     */
    protected static void changeVal(Workbook workbook, HashMap<String, String> hasMapM) {

        Iterator<Row> rowIterator = null;
        Row firstRowUnit = null;
        Sheet firstSheetUnit = null;
        String strFirst = "";
        String strSecond = "";
        String strThird = "";
        String strFourth = "";
        
        // If the first workbook has no sheet named sheetCheck, no cells change and the workbook is
        // saved as it was read.
        if (workbook.getSheet(Util.sheetCheck) != null) {
            firstSheetUnit = workbook.getSheet(Util.sheetCheck);
            rowIterator = firstSheetUnit.iterator();
            while (rowIterator.hasNext()) {
                firstRowUnit = rowIterator.next();
                // The lookup key is column K then column C, the reverse of getValSheet's order.
                // For example, reference C "AB" and K "X1" give key "ab_x1", matched by a
                // first-sheet row with K "AB" and C "x1".
                strFirst = getVal(firstRowUnit.getCell(2)).trim().toLowerCase();
                strSecond = getVal(firstRowUnit.getCell(10)).trim().toLowerCase();
                // Only the first character of the first sheet's column Q is compared; for example
                // "Yes" becomes "Y", and a blank cell gives the empty string.
                strThird = getValNormal(firstRowUnit.getCell(16)).trim();
                if (strThird.length() > 1){
                    strThird = strThird.substring(0, 1);
                }
                // Reset for each row so a lookup value from the previous row cannot feed this
                // row's comparison.
                strFourth = "";
                if (hasMapM.containsKey(strSecond+ "_" + strFirst)){
                    // The reference value is copied in full to column T (index 19), replacing any
                    // cell already there, and its first character is kept for the comparison.
                    firstRowUnit.createCell(19);
                    firstRowUnit.getCell(19).setCellValue(hasMapM.get(strSecond+ "_" + strFirst));
                    strFourth = hasMapM.get(strSecond+ "_" + strFirst).trim();
                    if (strFourth.length() > 1){
                        strFourth = strFourth.substring(0, 1);
                    }
                }
                    
                
                // Column U (index 20) gets a verdict. When column Q has a value, U holds Q's first
                // character if it equals the reference's ignoring case (Q "Yes" and reference
                // "yes" give "Y"). It holds "unmatch" if the reference differs (reference "No"),
                // or "check" if no reference row matched. When Q is blank, U holds the reference's
                // first character; when both are empty, no cell is written.
                if (strThird.length() > 0) {
                    if (strThird.equalsIgnoreCase(strFourth)) {
                        firstRowUnit.createCell(20).setCellValue(strThird);
                    } else {
                        if (strFourth.length() > 0) {
                            firstRowUnit.createCell(20).setCellValue("unmatch");
                        } else {
                            firstRowUnit.createCell(20).setCellValue("check");
                        }
                    } 
                } else if (strFourth.length() > 0) {
                    // With column Q blank, the reference's first character is used as is; a
                    // reference of "no " gives "n".
                    firstRowUnit.createCell(20).setCellValue(strFourth);
                }
            }
        }

    }
    
    /**
     * get value sheet
     * 
     * @param hasMapM
     * @param workbook
     */
    protected static void getValSheet(HashMap<String, String> hasMapM, Workbook workbook) {
        Iterator<Row> rowIterator = null;
        Row secondRowUnit = null;
        Sheet secondSheetUnit = null;
        // Only the sheet chosen through getSheet1 is read; if it is absent, the map stays empty
        // and no first-sheet row matches.
        if (workbook.getSheet(Util.sheetCheck1) != null) {
            secondSheetUnit = workbook.getSheet(Util.sheetCheck1);
            rowIterator = secondSheetUnit.iterator();
            while (rowIterator.hasNext()) {
                secondRowUnit = rowIterator.next();
                // Rows with an empty C or K are skipped. Keys are lowercased but not trimmed, so
                // stray spaces here stop a match that changeVal's trimmed key would otherwise
                // make. A later duplicate key overwrites the earlier value.
                if (getVal(secondRowUnit.getCell(2)).length() > 0 && getVal(secondRowUnit.getCell(10)).length() > 0)
                hasMapM.put(getVal(secondRowUnit.getCell(2)).toLowerCase()+ "_" + getVal(secondRowUnit.getCell(10)).toLowerCase(), getValNormal(secondRowUnit.getCell(16)));
            }
        }
    }

    /**
     * Configures console and file logging, lets the user choose the first .xlsx file, shows its
     * sheet names through ComboBoxDemo4, then waits until Util.sheetCheck is non-empty.
     */
    protected static void getSheet() throws InterruptedException {

        org.apache.log4j.Logger logger = null;
        org.apache.log4j.PatternLayout layout = null;
        org.apache.log4j.ConsoleAppender console = null;
        String conversionPattern = null;

        // create appender
        // configure the appender
        layout = new org.apache.log4j.PatternLayout();
        conversionPattern = "%-7p %d [%t] %c %x - %m%n";
        layout.setConversionPattern(conversionPattern);
        console = new org.apache.log4j.ConsoleAppender();
        console.setLayout(layout);
        console.activateOptions();
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String dateForm = sdf.format(new Date());
        System.out.println(dateForm);

        // The log file is named applog followed by the current yyyy-MM-dd date and .txt, in the
        // working directory.
        org.apache.log4j.FileAppender fa = new org.apache.log4j.FileAppender();
        fa.setFile("applog" + dateForm + ".txt");
        fa.setLayout(layout);
        fa.activateOptions();

        // configure the root logger
        org.apache.log4j.Logger rootLogger = org.apache.log4j.Logger.getRootLogger();
        rootLogger.setLevel(org.apache.log4j.Level.DEBUG);

        rootLogger.addAppender(console);
        rootLogger.addAppender(fa);

        // create a logger for ElsDataset1
        logger = org.apache.log4j.Logger.getLogger(ElsDataset1.class);
        logger.debug("this is a debug log message");
        logger.info("this is a information log message");
        logger.warn("this is a warning log message");
        JFileChooser fc = new JFileChooser();
        // Emptied first so the wait loop below cannot end on a sheet name from an earlier call.
        Util.sheetCheck = "";
        fc.setDialogTitle("Choose first excel :");
        FileNameExtensionFilter excelFilter = new FileNameExtensionFilter("excel files (*.xlsx)", "xlsx");
        fc.setCurrentDirectory(new File(folder));
        fc.setFileFilter(excelFilter);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        ArrayList<String> ar = null;
        String ret = "";
        int result = fc.showOpenDialog(null);
        // On cancel, nothing is read, fileTestCheck keeps its prior value and sheetCheck stays
        // empty.
        if (result == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();
            fileTestCheck = selectedFile.getAbsolutePath();
            folder = selectedFile.getPath();
            try {
                ar = readXlsx(fileTestCheck);
                
                ret = ComboBoxDemo4.createAndShowGUI(ar, fileTestCheck);
                // Polls every 4 seconds; this method never sets sheetCheck itself, so it returns
                // only after other code stores a name there.
                while (Util.sheetCheck.length() < 1) {
                    Thread.sleep(4000);
                }
                System.out.println(ret);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
    
    /**
     * Same flow as getSheet for the reference file, storing fileTestCheck1 and waiting on
     * sheetCheck1 through ComboBoxDemo5.
     */
    protected static void getSheet1() throws InterruptedException {

        org.apache.log4j.Logger logger = null;
        org.apache.log4j.PatternLayout layout = null;
        org.apache.log4j.ConsoleAppender console = null;
        String conversionPattern = null;

        // create appender
        // configure the appender
        layout = new org.apache.log4j.PatternLayout();
        conversionPattern = "%-7p %d [%t] %c %x - %m%n";
        layout.setConversionPattern(conversionPattern);
        console = new org.apache.log4j.ConsoleAppender();
        console.setLayout(layout);
        console.activateOptions();
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String dateForm = sdf.format(new Date());
        System.out.println(dateForm);

        org.apache.log4j.FileAppender fa = new org.apache.log4j.FileAppender();
        fa.setFile("applog" + dateForm + ".txt");
        fa.setLayout(layout);
        fa.activateOptions();

        // configure the root logger
        org.apache.log4j.Logger rootLogger = org.apache.log4j.Logger.getRootLogger();
        rootLogger.setLevel(org.apache.log4j.Level.DEBUG);

        rootLogger.addAppender(console);
        rootLogger.addAppender(fa);

        // create a logger for ElsDataset1
        logger = org.apache.log4j.Logger.getLogger(ElsDataset1.class);
        logger.debug("this is a debug log message");
        logger.info("this is a information log message");
        logger.warn("this is a warning log message");
        JFileChooser fc = new JFileChooser();
        Util.sheetCheck1 = "";
        fc.setDialogTitle("Choose second excel by referiment :");
        FileNameExtensionFilter excelFilter = new FileNameExtensionFilter("excel files (*.xlsx)", "xlsx");
        fc.setCurrentDirectory(new File(folder));
        fc.setFileFilter(excelFilter);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        ArrayList<String> ar1 = null;
        String ret = "";
        int result = fc.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();
            fileTestCheck1 = selectedFile.getAbsolutePath();
            folder = selectedFile.getPath();
            try {
                ar1 = readXlsx(fileTestCheck1);
                
                ret = ComboBoxDemo5.createAndShowGUI(ar1, fileTestCheck1);
                while (Util.sheetCheck1.length() < 1) {
                    Thread.sleep(4000);
                }
                System.out.println(ret);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
    
    
    /**
     * create excel file
     */
    public static boolean createExcelFilea(String excelName, Workbook workbook) {

        File f = null;
        boolean flag = true;

        f = new File(excelName);
        // The old output file is deleted first; while deletion keeps failing, for example because
        // the file is open elsewhere, the user is prompted to close it and deletion is tried
        // again.
        if (f.exists())
            f.delete();
        while (f.exists()) {
            JOptionPane.showMessageDialog(null, "Close the File:" + excelName);
            f.delete();
        }

        // The stream is closed by try-with-resources before the finally block closes the workbook.
        try (FileOutputStream os = new FileOutputStream(excelName)) {

            os.flush();
            workbook.write(os);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            flag = false;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            // Closing here means the workbook cannot be reused by the caller; any write or close
            // failure turns the returned flag false.
            try {
                if (workbook != null) {
                    workbook.close();
                }
            } catch (IOException e) {
                flag = false;
            }
        }
        return flag;
    }
}
