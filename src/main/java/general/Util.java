/*
 * Shared helpers for reading and writing XLSX workbooks with Apache POI: readers that turn a cell
 * into text, factories for cell styles, a loader that fills a map of FlowBean rows keyed by their
 * first column, a writer that replaces an output file, and a builder that copies per-uuid change
 * notes from a template into a "Description of changes" sheet. The public static String fields
 * hold paths and sheet names that other code can assign and read, so they act as mutable state
 * shared across the program. The reading methods open and close their own workbooks, while
 * createExcelFile closes the workbook it is given.
 */
package general;

import bean.FlowBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Util {

	static final String SUMMARY = "Summary";
	static final String SUMMARY_GRAPH = "Summary Graph";
	static final String SUMMARY_CHAR = "SUMMARY_Char";
	static final String SUMMARY_WEIGHT = "SUMMARY_Weight";

	static final String LCIA_Provider = "LCIA_Provider";

	static final String WATER = "b2ad66ce-c78d-11e6-9d9d-cec0c932ce01";
	/**
	 * These path fields are public, static and not final, so an assignment anywhere changes the
	 * value for every later reader in the same JVM.
	 */
	public static String fileOldProcess = "D:\\jdoe\\GLAD\\";
	public static String fileNewProcess = "D:\\jdoe\\GLAD\\";
	public static String fileExcelTemplate = "";

	public static String fileTestProcess = "";
	public static String fileTestCheck = "";
	public static String fileTestCheck1 = "";
	public static String fileExcelMapping = "";

	public static String sheetFirst = "";
	public static String sheetSecond = "";
	public static String sheetCheck = "";
	public static String sheetCheck1 = "";

	/**
	 * Both start as "KO", and nothing in this class changes them.
	 */
	public static String sheetFirstTest = "KO";
	public static String sheetSecondTest = "KO";

	public static String fileExcelSecondTemplate = "";
	public static String fileResultsProcess = "D:\\jdoe\\GLAD\\";
	public static String folderOutputProcess = "D:\\jdoe\\GLAD\\";

	public static String lciAnalysis = "LCI Analysis";
	public static String lciRelevanceCheckEF = "Relevance check EF";
	public static String lciRelevanceCheckIC = "Relevance check IC";
	public static String lciCompareResult = "Compare different EF compliance";
	public static String lciaProvider = "LCIA_Provider";
	public static String lcihelp = "Help";
	public static String lciinfo = "Info";
	public static String lciexit = "EXIT";

	public static String folder = "D:\\jdoe\\GLAD\\";

	/**
	 * Accepts whatever Double.parseDouble accepts, such as "1e3", "NaN" or " 2 " with surrounding
	 * spaces; a null argument makes parseDouble throw NullPointerException, which is not caught
	 * here.
	 */
	protected static boolean checkIsNumber(String number) {
		try {
			Double.parseDouble(number);
			return true;
		} catch (final NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Returns true only when the path exists and the process may read it; a readable directory
	 * also passes.
	 */
	protected static boolean fileExists(String path) {
		final File f = new File(path);
		if (f.exists() && f.canRead()) {
			return true;

		} else {
			return false;
		}

	}

	/**
	 * Bold heading style with wrapped text; each call adds a new style and font to the workbook,
	 * once per section heading in createSheetDescriptionOfChangedetail.
	 */
	protected CellStyle getStyle1(Workbook workbook) {
		final CellStyle st = workbook.createCellStyle();
		final XSSFFont font1 = (XSSFFont) workbook.createFont();
		font1.setBold(true);
		font1.setItalic(false);
		st.setFont(font1);
		st.setWrapText(true);
		return st;

	}





	protected CellStyle getStyleRedOld(Workbook workbook) {
		final CellStyle st = workbook.createCellStyle();
		final XSSFFont font1 = (XSSFFont) workbook.createFont();
		font1.setColor(IndexedColors.RED.getIndex());
		font1.setBold(true);
		st.setFont(font1);
		return st;

	}

	/**
	 * Black, non-bold 11-point Arial on a solid light-green fill; each call adds a new style and
	 * font to the workbook.
	 */
	public static CellStyle getStyleGreen(Workbook workbook) {
		final CellStyle st = workbook.createCellStyle();
		final XSSFFont font = (XSSFFont) workbook.createFont();
		font.setFontHeightInPoints((short) 11);
		font.setFontName("Arial");
		font.setColor(IndexedColors.BLACK.getIndex());
		font.setBold(false);
		font.setItalic(false);
		st.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		st.setFillForegroundColor(IndexedColors.LIGHT_GREEN.getIndex());
		st.setFont(font);

		return st;

	}



	/**
	 * Same font as getStyleGreen, but the solid fill is light yellow.
	 */
	public static CellStyle getStyleRed(Workbook workbook) {
		final CellStyle st = workbook.createCellStyle();
		final XSSFFont font = (XSSFFont) workbook.createFont();
		font.setFontHeightInPoints((short) 11);
		font.setFontName("Arial");
		font.setColor(IndexedColors.BLACK.getIndex());
		font.setBold(false);
		font.setItalic(false);
		st.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		st.setFillForegroundColor(IndexedColors.LIGHT_YELLOW.index);
		st.setFont(font);

		return st;

	}

	public static CellStyle getStyleNormal(Workbook workbook) {
		final CellStyle st = workbook.createCellStyle();
		final XSSFFont font = (XSSFFont) workbook.createFont();
		font.setFontHeightInPoints((short) 11);
		font.setFontName("Arial");
		font.setBold(false);
		font.setItalic(false);
		st.setFont(font);

		return st;

	}


	/**
	 * Bold red 11-point Arial; both fill colours are set to black, but no fill pattern is set
	 * here.
	 */
	protected CellStyle getStyle(Workbook workbook) {
		final CellStyle st = workbook.createCellStyle();
		final XSSFFont font = (XSSFFont) workbook.createFont();
		font.setFontHeightInPoints((short) 11);
		font.setFontName("Arial");
		font.setColor(IndexedColors.RED.getIndex());
		font.setBold(true);
		font.setItalic(false);
		st.setFont(font);

		st.setFillBackgroundColor(IndexedColors.BLACK.getIndex());
		st.setFillForegroundColor(IndexedColors.BLACK.getIndex());

		return st;

	}

	/**
	 * Get value of the cell as lower-case, trimmed text; empty for other cell types.
	 *
	 * @param cell
	 * @return
	 */
	public static String getVal(Cell cell) {

		if (cell != null) {
			switch (cell.getCellType()) {


			// Numeric cells give Java's double text, e.g. 5 becomes "5.0", so whole numbers never
			// match keys written without a decimal part.
			case NUMERIC:
				return cell.getNumericCellValue() + "";
			case STRING:
				return cell.getStringCellValue().toLowerCase().trim();
			default:
				break;

			}
		}
		return "";

	}

	/**
	 * Like getVal but keeps the original case, and also reads formula cells whose cached result is
	 * a string.
	 */
	public static String getValNormal(Cell cell) {

		if (cell != null) {
			switch (cell.getCellType()) {


			case NUMERIC:
				return cell.getNumericCellValue() + "";
			case STRING:
				return cell.getStringCellValue().trim();
			case BOOLEAN:
			case ERROR:
				break;
			// A formula whose cached result is numeric or boolean falls through to the empty
			// string.
			case FORMULA:
				if (cell.getCachedFormulaResultType() == CellType.STRING) {
					return cell.getStringCellValue().trim();
				}
				break;
			// Any other cell type, such as a blank cell, is read as string text.
			default:
				return cell.getStringCellValue().trim();




			}
		}
		return "";

	}

	/**
	 * Loads every row of the named sheet into val, keyed by the lower-cased, trimmed text of
	 * column 0; if the sheet is missing, the map is left unchanged.
	 */
	public static void readFromExcel(HashMap<String, FlowBean> val, String excelTemplate, String sheet) {

		FileInputStream inputStream = null;
		Workbook workbook = null;
		try {


			inputStream = new FileInputStream(new File(excelTemplate));
			workbook = new XSSFWorkbook(inputStream);

			if (workbook.getSheet(sheet) != null) {
				final Sheet firstSheet1 = workbook.getSheet(sheet);
				final Iterator<Row> iterator = firstSheet1.iterator();

				while (iterator.hasNext()) {

					final Row nextRow = iterator.next();

					// skip the header row
					if (getVal(nextRow.getCell(0)) != null && !getVal(nextRow.getCell(0)).equalsIgnoreCase("FLOW_uuid")) {
						final FlowBean flow = new FlowBean(nextRow);


						// A later row with the same key replaces the earlier bean.
						val.put(getVal(nextRow.getCell(0)), flow);





					}

				}
			}

		} catch (final Exception e) {
			// Failures are printed and swallowed, so val may already hold the rows read before the
			// error.
			e.printStackTrace();

		} finally {

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (final IOException e) {

				}
			}
			if (workbook != null) {
				try {
					workbook.close();
				} catch (final IOException e) {

				}
			}

		}




	}


	/**
	 * Shows fractions as percentages with three decimals, e.g. 0.12345 displays as 12.345%.
	 */
	protected CellStyle getStylePercentage(Workbook workbook) {
		final CellStyle stylePercentage = workbook.createCellStyle();
		stylePercentage.setDataFormat(workbook.createDataFormat().getFormat("0.000%"));


		return stylePercentage;

	}



	/**
	 * Writes the workbook to excelName, replacing any existing file; returns false if opening,
	 * writing or closing fails.
	 */
	public boolean createExcelFile(String excelName, Workbook workbook) {

		boolean ret = true;
		final File f = new File(excelName);
		if (f.exists()) {
			f.delete();
		}

		// keep asking until the file is no longer locked by another program
		do {
			if (f.exists()) {
				JOptionPane.showMessageDialog(null, "Close the File:" + excelName);
				f.delete();
			} else {
				break;
			}

		} while (true);

		try (FileOutputStream outputStream = new FileOutputStream(excelName);) {
			outputStream.flush();

			workbook.write(outputStream);

		} catch (final FileNotFoundException e) {
			e.printStackTrace();
			ret = false;
		} catch (final Exception e) {
			e.printStackTrace();
			ret = false;
		} finally {

			// The workbook is closed here even after a successful write, so the caller must not
			// use it afterwards.
			if (workbook != null) {
				try {
					workbook.close();
				} catch (final IOException e) {
					ret = false;
				}
			}
		}
		return ret;

	}




	/**
	 * Adds a sheet named "Description of changes" and fills it from eight named sheets of the
	 * template file for the given uuid; POI rejects a second sheet with the same name in one
	 * workbook.
	 */
	public void createSheetDescriptionOfChange(Workbook workbook, String excelTemplate, String uuid) throws IOException {

		final Sheet desc = workbook.createSheet("Description of changes");
		// POI measures width in 1/256 of a character, so 25000 is about 97 characters.
		desc.setColumnWidth(0, 25000);





		FileInputStream inputStream = null;
		Workbook workbook1 = null;

		inputStream = new FileInputStream(new File(excelTemplate));
		workbook1 = new XSSFWorkbook(inputStream);


		// Each section takes three rows: for "Model" with 4, the heading goes in row index 3, the
		// text in index 4, and index 5 stays empty before "DQR" starts at 6.
		createSheetDescriptionOfChangedetail("Main_Reasons", desc, "Main reasons for dataset change(s)", workbook, workbook1, uuid, 1);
		createSheetDescriptionOfChangedetail("Model", desc, "Model changes description", workbook, workbook1, uuid, 4);
		createSheetDescriptionOfChangedetail("DQR", desc, "DQR changes description ", workbook, workbook1, uuid, 7);
		createSheetDescriptionOfChangedetail("Documentation", desc, "Documentation improvements", workbook, workbook1, uuid, 10);
		createSheetDescriptionOfChangedetail("Fixed_Bugs", desc, "Fixed bugs", workbook, workbook1, uuid, 13);
		createSheetDescriptionOfChangedetail("Data_Ownership", desc, "Data ownership", workbook, workbook1, uuid, 16);
		createSheetDescriptionOfChangedetail("Access_Conditions", desc, "Access condition", workbook, workbook1, uuid, 19);
		createSheetDescriptionOfChangedetail("Other_Changes", desc, "Other changes", workbook, workbook1, uuid, 22);
		workbook1.close();
		inputStream.close();








	}

	/**
	 * Writes heading det at row rowDepozitat-1 and, if the template sheet exists, copies column 1
	 * of the row whose column 0 matches uuid into row rowDepozitat.
	 */
	private void createSheetDescriptionOfChangedetail(String sheets, Sheet desc, String det, Workbook workbook, Workbook workbook1, String uuid, int rowDepozitat) {

		if (workbook1.getSheet(sheets) != null) {
			final Sheet firstSheet1 = workbook1.getSheet(sheets);
			Row row = desc.createRow(rowDepozitat - 1);
			Cell cell00 = row.createCell(0);

			cell00.setCellValue(det);
			cell00.setCellStyle(getStyle1(workbook));

			row = desc.createRow(rowDepozitat);
			Cell cell01 = row.createCell(0);


			final Iterator<Row> iterator = firstSheet1.iterator();
			while (iterator.hasNext()) {

				final Row nextRowa = iterator.next();
				// Only first-column values longer than six characters are compared; if several
				// rows match, each overwrites the cell, so the last one wins.
				if (getVal(nextRowa.getCell(0)).length() > 6) {
					String uuids = getVal(nextRowa.getCell(0));

					if (uuid.equalsIgnoreCase(uuids)) {
						if (nextRowa != null) {
							if (nextRowa.getCell(1) != null) {

								cell01.setCellValue(nextRowa.getCell(1).getStringCellValue());
								// The source style belongs to the template workbook, so it is
								// cloned into a new style owned by the target workbook before use.
								CellStyle s = workbook.createCellStyle();
								CellStyle s1 = nextRowa.getCell(1).getCellStyle();
								s.cloneStyleFrom(s1);
								cell01.setCellStyle(s);
								// Copies the source row height so wrapped text keeps the same
								// visible height.
								cell01.getRow().setHeight(nextRowa.getCell(1).getRow().getHeight());

							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the names of all sheets in workbook order.
	 */
	public static ArrayList<String> readXlsx(String path) throws IOException {



		final InputStream inputStream = new FileInputStream(path);
		final XSSFWorkbook xssfWorkbook = new XSSFWorkbook(inputStream);

		final ArrayList<String> sheetNames = new ArrayList<String>();
		for (int numSheet = 0; numSheet < xssfWorkbook.getNumberOfSheets(); numSheet++) {
			final XSSFSheet xssfSheet = xssfWorkbook.getSheetAt(numSheet);




			sheetNames.add(xssfSheet.getSheetName());


		}
		xssfWorkbook.close();
		inputStream.close();
		return sheetNames;


	}


	public Util() {

	}


}
