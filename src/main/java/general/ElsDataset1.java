package general;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.BasicConfigurator;

/**
 * Start of the flow mapping. Asks for the first flow-list workbook and its sheet, the second
 * workbook and its sheet, the mapping workbook and the results folder, then runs
 * ProcesRun.execute. A cancelled chooser ends the start without mapping.
 */
public class ElsDataset1 extends Util {

	public static void main(String[] args) throws Exception {
		// Sets up log4j with console output before any library call logs.
		BasicConfigurator.configure();
		fileExcelTemplate = choose("Choose first excel :", JFileChooser.FILES_ONLY);
		if (fileExcelTemplate == null) {
			return;
		}
		// ComboBoxDemo2 fills sheetFirst while sheetFirstTest reads CHECK, and turns it OK.
		sheetFirstTest = "CHECK";
		ComboBoxDemo2.createAndShowGUI(readXlsx(fileExcelTemplate), fileExcelTemplate);
		// Polls every half second with no time limit; main stays here until the picker writes OK.
		while (!sheetFirstTest.equals("OK")) {
			Thread.sleep(500);
		}
		fileExcelSecondTemplate = choose("Choose second excel :", JFileChooser.FILES_ONLY);
		if (fileExcelSecondTemplate == null) {
			return;
		}
		// Same handshake as the first sheet, now with sheetSecondTest and ComboBoxDemo3.
		sheetSecondTest = "CHECK";
		ComboBoxDemo3.createAndShowGUI(readXlsx(fileExcelSecondTemplate), fileExcelSecondTemplate);
		while (!sheetSecondTest.equals("OK")) {
			Thread.sleep(500);
		}
		fileExcelMapping = choose("Choose mapping excel :", JFileChooser.FILES_ONLY);
		if (fileExcelMapping == null) {
			return;
		}
		fileResultsProcess = choose("Choose results folder :", JFileChooser.DIRECTORIES_ONLY);
		if (fileResultsProcess == null) {
			return;
		}
		new ProcesRun().execute(fileResultsProcess);
	}

	/**
	 * Returns the chosen path, or null when the chooser is cancelled. The next chooser starts
	 * where this one ended.
	 */
	private static String choose(String title, int mode) {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(title);
		// The xlsx filter applies only to file choosers; the results dialog shows every folder.
		if (mode == JFileChooser.FILES_ONLY) {
			fc.setFileFilter(new FileNameExtensionFilter("excel files (*.xlsx)", "xlsx"));
		}
		fc.setCurrentDirectory(new File(folder));
		fc.setFileSelectionMode(mode);
		if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		// Keeps the chosen path itself; when it is a file, JFileChooser opens in that file's
		// parent directory.
		folder = fc.getSelectedFile().getPath();
		return fc.getSelectedFile().getAbsolutePath();
	}
}
