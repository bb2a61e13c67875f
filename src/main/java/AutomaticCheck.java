/*
 * Copies a value from a reference spreadsheet into the matching rows of another spreadsheet and
 * saves the result beside the first file. main first runs getSheet and getSheet1. Each opens a
 * file chooser, records the chosen path and waits for a sheet name in the shared Util fields:
 * fileTestCheck and sheetCheck for the first file, fileTestCheck1 and sheetCheck1 for the second.
 * getValSheet then builds a lookup map from the second workbook's sheet, keyed on columns C and K,
 * with column Q as the value. changeVal writes each matched value into column Q of the first
 * workbook's sheet. createExcelFilea writes the changed first workbook to a name ending in _t.xlsx
 * and closes it, and main reports the outcome in a dialog.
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
 * Extending Util lets this class use the static fields fileTestCheck, fileTestCheck1, folder,
 * sheetCheck and sheetCheck1, and the helpers getVal, getValNormal and readXlsx, without
 * qualification; those fields carry the state between the methods below.
 */
public class AutomaticCheck extends Util {

    public static void main(String[] args) {
        
        FileInputStream fileInputStreamFirst = null;
        FileInputStream fileInputStreamSecond = null;
        // Lookup table built by getValSheet from the second workbook and read by changeVal; each
        // key is two lowercased cell texts joined by an underscore, and each value is the second
        // sheet's column Q text.
        HashMap<String, String> hasMapMUUIDInfo = new HashMap<String, String>();
        Workbook workbookFirst = null;
        Workbook workbookSecond = null;
        try {
            // Both chooser steps must finish before any file is opened, because they set the paths
            // and sheet names read below; the second chooser starts from the folder value the
            // first one recorded.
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
            // The first workbook is not closed in the finally block because it is still needed
            // afterwards; createExcelFilea writes it out and closes it.
            workbookFirst = new XSSFWorkbook(fileInputStreamFirst);
            changeVal(workbookFirst, hasMapMUUIDInfo);
            
        } catch (FileNotFoundException e) {
            // Any failure, including a missing file or an UncheckedIOException from a chooser
            // step, shows the error and returns, so no output file is written; the finally block
            // still runs first.
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "The files have not been processed: " + e);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "The files have not been processed: " + e);
            return;
        } finally {
            // Both input streams are closed here whether or not processing succeeded, and errors
            // from closing are ignored.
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
        // replaceAll takes a regex, so "." matches any character and case is ignored. For example,
        // "data.XLSX" becomes "data_t.xlsx".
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
        
        // Only the sheet whose name was picked through getSheet is processed; if the workbook has
        // no sheet by that name, nothing changes and the unchanged workbook is still saved.
        if (workbook.getSheet(Util.sheetCheck) != null) {
            firstSheetUnit = workbook.getSheet(Util.sheetCheck);
            rowIterator = firstSheetUnit.iterator();
            while (rowIterator.hasNext()) {
                firstRowUnit = rowIterator.next();
                // The key is built as column K then column C, the reverse of getValSheet's C then
                // K. A first-sheet row therefore matches a reference row whose C equals its K and
                // whose K equals its C. For example, reference C "AB" and K "X1" give "ab_x1",
                // which a first-sheet row with K " ab " and C "x1" also produces after trimming
                // and lowercasing.
                strFirst = getVal(firstRowUnit.getCell(2)).trim().toLowerCase();
                strSecond = getVal(firstRowUnit.getCell(10)).trim().toLowerCase();
                if (hasMapM.containsKey(strSecond+ "_" + strFirst)){
                    // createCell replaces any existing cell at index 16 (column Q), so a match
                    // overwrites that column; rows with no match keep their old column Q.
                    firstRowUnit.createCell(16);
                    firstRowUnit.getCell(16).setCellValue(hasMapM.get(strSecond+ "_" + strFirst));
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
        if (workbook.getSheet(Util.sheetCheck1) != null) {
            secondSheetUnit = workbook.getSheet(Util.sheetCheck1);
            rowIterator = secondSheetUnit.iterator();
            while (rowIterator.hasNext()) {
                secondRowUnit = rowIterator.next();
                // Rows with an empty column C or K are skipped. Keys are lowercased but not
                // trimmed, unlike in changeVal, so leading or trailing spaces here prevent a
                // match. A later row with the same key overwrites the earlier value.
                if (getVal(secondRowUnit.getCell(2)).length() > 0 && getVal(secondRowUnit.getCell(10)).length() > 0)
                hasMapM.put(getVal(secondRowUnit.getCell(2)).toLowerCase()+ "_" + getVal(secondRowUnit.getCell(10)).toLowerCase(), getValNormal(secondRowUnit.getCell(16)));
            }
        }
    }

    /**
     * Sets up logging and lets the user choose the first .xlsx file. It lists that file's sheets
     * with readXlsx, hands them to ComboBoxDemo4, then blocks until Util.sheetCheck holds a sheet
     * name.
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

        // Log output goes to the console and to a file in the working directory named applog, then
        // the current date in yyyy-MM-dd form, then .txt.
        org.apache.log4j.FileAppender fa = new org.apache.log4j.FileAppender();
        fa.setFile("applog" + dateForm + ".txt");
        fa.setLayout(layout);
        fa.activateOptions();

        // configure the root logger
        org.apache.log4j.Logger rootLogger = org.apache.log4j.Logger.getRootLogger();
        // The DEBUG level lets the debug, info and warn messages below all reach both appenders.
        rootLogger.setLevel(org.apache.log4j.Level.DEBUG);

        rootLogger.addAppender(console);
        rootLogger.addAppender(fa);

        // create a logger for ElsDataset1
        logger = org.apache.log4j.Logger.getLogger(ElsDataset1.class);
        logger.debug("this is a debug log message");
        logger.info("this is a information log message");
        logger.warn("this is a warning log message");
        JFileChooser fc = new JFileChooser();
        // Cleared before the dialog so the wait loop below ends only when a new sheet name is set,
        // not on a value left from earlier.
        Util.sheetCheck = "";
        fc.setDialogTitle("Choose first excel :");
        FileNameExtensionFilter excelFilter = new FileNameExtensionFilter("excel files (*.xlsx)", "xlsx");
        fc.setCurrentDirectory(new File(folder));
        fc.setFileFilter(excelFilter);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        ArrayList<String> ar = null;
        String ret = "";
        int result = fc.showOpenDialog(null);
        // If the dialog is cancelled, fileTestCheck keeps whatever value it had and sheetCheck
        // stays empty.
        if (result == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();
            fileTestCheck = selectedFile.getAbsolutePath();
            folder = selectedFile.getPath();
            try {
                ar = readXlsx(fileTestCheck);
                
                ret = ComboBoxDemo4.createAndShowGUI(ar, fileTestCheck);
                // Checks every 4 seconds and returns only once sheetCheck is non-empty; nothing in
                // this method sets it, so the thread waits until code elsewhere does.
                while (Util.sheetCheck.length() < 1) {
                    Thread.sleep(4000);
                }
                System.out.println(ret);
            } catch (IOException e) {
                // A read failure is rethrown unchecked, and main's general catch reports it in a
                // dialog.
                throw new UncheckedIOException(e);
            }
        }
    }
    
    /**
     * Same steps as getSheet, applied to the reference file: it fills fileTestCheck1, shows the
     * sheets through ComboBoxDemo5 and waits for sheetCheck1 to become non-empty.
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
        // An existing output file is removed first. If deletion fails, for example because another
        // program holds the file open, the user is asked to close it, and deletion is retried
        // after each dialog until the file is gone.
        if (f.exists())
            f.delete();
        while (f.exists()) {
            JOptionPane.showMessageDialog(null, "Close the File:" + excelName);
            f.delete();
        }

        // try-with-resources closes the output stream after the write, before the finally block
        // below closes the workbook.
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
            // The workbook is closed here on every path, so the caller cannot use it after this
            // returns; a failure to write or to close makes the result false.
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
