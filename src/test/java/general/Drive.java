package general;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Test helpers: workbooks written and read with POI, and the program's windows answered as a
 * user would, found through Window.getWindows().
 */
public class Drive {

	/** Writes sheets given as name, rows, name, rows...; a cell is text or a Boolean, null is empty. */
	public static File book(File file, Object... sheets) throws Exception {
		try (Workbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			// sheets alternates name and rows, so it is read two at a time; an odd count fails on
			// the last name.
			for (int s = 0; s < sheets.length; s += 2) {
				Sheet sheet = workbook.createSheet((String) sheets[s]);
				Object[][] rows = (Object[][]) sheets[s + 1];
				for (int r = 0; r < rows.length; r++) {
					Row row = sheet.createRow(r);
					for (int c = 0; c < rows[r].length; c++) {
						if (rows[r][c] instanceof Boolean) {
							row.createCell(c).setCellValue((Boolean) rows[r][c]);
						} else if (rows[r][c] != null) {
							// Anything else must be a String; a number here fails the cast.
							row.createCell(c).setCellValue((String) rows[r][c]);
						}
					}
				}
			}
			workbook.write(out);
		}
		return file;
	}

	/** The rows of a sheet as text, each padded to 21 cells. */
	public static List<String[]> rows(File file, String sheetName) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		DataFormatter formatter = new DataFormatter();
		try (FileInputStream in = new FileInputStream(file); Workbook workbook = new XSSFWorkbook(in)) {
			// getSheet gives null for an unknown name, so the loop then throws
			// NullPointerException.
			for (Row row : workbook.getSheet(sheetName)) {
				// Padded to 21 so column U (20) can be read on any row; DataFormatter gives "" for
				// a missing cell.
				String[] cells = new String[21];
				for (int c = 0; c < cells.length; c++) {
					cells[c] = formatter.formatCellValue(row.getCell(c));
				}
				rows.add(cells);
			}
		}
		return rows;
	}

	/** Waits for a showing window that holds a component of the type. */
	public static <T> T find(Class<T> type) throws InterruptedException {
		// 600 tries 100 ms apart: about one minute before the test fails.
		for (int n = 0; n < 600; n++) {
			for (Window window : Window.getWindows()) {
				// getWindows also lists hidden and disposed windows, so only showing ones count.
				T found = window.isShowing() ? in(window, type) : null;
				if (found != null) {
					return found;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window shows a " + type.getSimpleName());
	}

	/**
	 * Searches depth first; the first match in component order wins.
	 */
	static <T> T in(Component component, Class<T> type) {
		if (type.isInstance(component)) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = in(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Answers the showing file chooser with the file. */
	public static void choose(File file) throws Exception {
		JFileChooser chooser = find(JFileChooser.class);
		// Runs on the event thread, and returns only after the approval has run.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Picks the sheet in the showing picker of the class. */
	public static void pick(Class<? extends Component> picker, String sheet) throws Exception {
		JComboBox<?> combo = in(find(picker), JComboBox.class);
		SwingUtilities.invokeAndWait(() -> combo.setSelectedItem(sheet));
	}

	/** Dismisses the showing message and returns it. */
	public static Object dismiss() throws Exception {
		JOptionPane pane = find(JOptionPane.class);
		// Disposing the dialog's window closes the message without choosing any option.
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		return pane.getMessage();
	}
}
