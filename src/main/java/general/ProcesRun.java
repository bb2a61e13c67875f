/*
 * Builds a flow-mapping spreadsheet by matching rows of a first Excel sheet against rows of a
 * second one, steered by manual and context rules read from a mapping workbook. execute first
 * loads every sheet into lower-cased lookup maps through the static getValSheetBeen* readers. It
 * then runs a fixed series of match passes, each writing rows through setvalB or
 * setvalBNameSplitFix and setting the checkedId flag on matched BeanForm2 objects. Most passes
 * skip first flows whose flag is already set, so the pass order decides which rule labels a flow.
 * First flows still unflagged at the end are written as "NO MATCH", and output moves to a new
 * numbered .xlsx file each time the row counter reaches a multiple of 150000.
 */
package general;

import bean.BeanForm;
import bean.BeanForm2;
import bean.BeanFormDouble;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * File paths and sheet names (fileExcelTemplate, fileExcelSecondTemplate, fileExcelMapping,
 * sheetFirst, sheetSecond, fileResultsProcess) are not declared here and are inherited, as are the
 * two-argument createExcelFile and getStyle; the static row writers and readers use the inherited
 * sheetFirst and sheetSecond directly.
 */
public class ProcesRun extends Util {
	final static Logger logger = Logger.getLogger(ProcesRun.class);

	/**
	 * Runs the whole match in one call. On FileNotFoundException or any other exception it logs,
	 * shows a dialog and returns after the finally block, without writing the workbook in
	 * progress; files already written at rollovers stay on disk. The finally block closes the
	 * input streams and any source workbook that is still referenced.
	 */
	public void execute(String folderResult) throws ParserConfigurationException {
		GregorianCalendar gcalendar = new GregorianCalendar();

		String month = "";
		// GregorianCalendar months are zero-based, hence the +1. Numbers below 10 get a leading
		// zero, so day 5 of month 3 gives "05" and "03", and date comes out as dd/MM/yyyy; it
		// fills the LastUpdated column 15 of each row that has a target.
		int monthNumber = gcalendar.get(GregorianCalendar.MONTH) + 1;
		if (monthNumber > 9) {
			month = month + monthNumber;
		}
		else {
			month = month + "0" + monthNumber;
		}
		String day = "";
		int dayNumber = gcalendar.get(GregorianCalendar.DAY_OF_MONTH);
		if (dayNumber > 9) {
			day = day + dayNumber;
		}
		else {
			day = day + "0" + dayNumber;
		}
		String date = day + '/' + month + '/' + gcalendar.get(GregorianCalendar.YEAR);

		// uuidOther collects the "cas_" prefixes of first flows matched in the CAS pass, and
		// nameOther the lower-cased names of first flows matched by the CAS, NAME and both synonym
		// passes; the Other MATCH pass reads both to find unmatched flows that share a name or CAS
		// with a matched one.
		HashMap<String, String> uuidOther = new HashMap<String, String>();
		HashMap<String, String> nameOther = new HashMap<String, String>();
		// flowCasFirst maps "cas_uuid" to the first flow's context; flowCasSecond maps
		// "cas_context" to a second uuid; flowCasSecondForSecond holds the same keys plus the
		// second sheet's secondary CAS values from cell 13.
		HashMap<String, String> flowCasFirst = new HashMap<String, String>();
		HashMap<String, String> flowCasSecond = new HashMap<String, String>();
		HashMap<String, String> flowCasSecondForSecond = new HashMap<String, String>();
		// flowNameFirst maps "name_context" to a first uuid, with repeated keys stored as
		// "1_name_context", "2_name_context" and so on; flowNameFirstUUID maps "name_uuid" to the
		// first context; flowNameSecond maps "name_context" to a second uuid.
		HashMap<String, String> flowNameFirst = new HashMap<String, String>();
		HashMap<String, String> flowNameFirstUUID = new HashMap<String, String>();
		HashMap<String, String> flowNameSecond = new HashMap<String, String>();

		// uuidFirstToSecond maps a first uuid to a BeanForm whose list holds every second uuid
		// paired with it, which drives the getLine9() guards and verificaUUID; uuidSecond is used
		// as a set of second uuids already written, so setvalB can mark repeats with "-".
		HashMap<String, BeanForm> uuidFirstToSecond = new HashMap<String, BeanForm>();
		HashMap<String, String> uuidSecond = new HashMap<String, String>();

		// Keyed "firstName_firstUnit_secondName_secondUnit", filled from the CONVERSION sheet and
		// read when a row with a target is written.
		HashMap<String, String> conversionFactor = new HashMap<String, String>();

		// mappinga maps a second context to a BeanForm listing the first contexts linked to it in
		// DEFAULT_CONTEXT_MATCH; mappingaOnly keeps each DEFAULT_CONTEXT_MATCH pair keyed
		// "first_second".
		HashMap<String, BeanForm> mappinga = new HashMap<String, BeanForm>();
		HashMap<String, BeanFormDouble> mappingaOnly = new HashMap<String, BeanFormDouble>();

		// ONE2ONE_FLOW_MANUAL rows keyed by their lower-cased first name and first context.
		HashMap<String, BeanForm2> nameToNameMapping = new HashMap<String, BeanForm2>();

		// otherMapping maps a first context to the last PROXY_CONTEXT_MATCH second context read
		// for it; otherMappingaOnly keeps every PROXY_CONTEXT_MATCH pair keyed "first_second".
		HashMap<String, String> otherMapping = new HashMap<String, String>();
		HashMap<String, BeanFormDouble> otherMappingaOnly = new HashMap<String, BeanFormDouble>();

		// nameOnly and nameOnly2 hold FLOWNAME_MANUAL and FLOWNAME_MANUAL_PROXY name pairs under
		// counter keys; nameNO_FLOW_MATCH_MANUAL is keyed "name_context" in lower case.
		HashMap<String, BeanFormDouble> nameOnly = new HashMap<String, BeanFormDouble>();
		HashMap<String, BeanFormDouble> nameOnly2 = new HashMap<String, BeanFormDouble>();
		HashMap<String, BeanFormDouble> nameNO_FLOW_MATCH_MANUAL = new HashMap<String, BeanFormDouble>();

		// Maps a first context to all its PROXY_CONTEXT_MATCH second contexts; each inner map is
		// used as a set, with key equal to value.
		HashMap<String, HashMap<String, String>> otherMappingmap = new HashMap<String, HashMap<String, String>>();

		// Two streams are opened on fileExcelMapping because XSSFWorkbook reads its stream to the
		// end; the second one feeds the ONE2MANY_FLOW_MANUAL pass after the first mapping workbook
		// has been closed.
		FileInputStream inputStreamFirst = null;
		FileInputStream inputStreamResult = null;
		FileInputStream inputStreamSecond = null;
		FileInputStream inputStreamMapp = null;
		FileInputStream inputStreamMapp2 = null;

		DocumentBuilderFactory docBuilderOldFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilderFactory docBuilderNewFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilderFactory docBuilderMappFactory = DocumentBuilderFactory.newInstance();

		docBuilderOldFactory.newDocumentBuilder();
		docBuilderNewFactory.newDocumentBuilder();
		docBuilderMappFactory.newDocumentBuilder();
		Workbook workbookFirst = null;
		Workbook workbookSecond = null;
		Workbook workbookResult = null;
		Workbook workbookMapp = null;
		Workbook workbookMapp2 = null;

		// Both are keyed by lower-cased cell 9 of the source rows. The checkedId flag on these
		// BeanForm2 objects is the state shared by all passes: a pass sets it on a match and later
		// passes test it on first flows to skip them.
		HashMap<String, BeanForm2> hashFirst = new HashMap<String, BeanForm2>();
		HashMap<String, BeanForm2> hashSecond = new HashMap<String, BeanForm2>();

		// fileNumber is the index of the next output file and the suffix of the next sheet name.
		// mapping maps a DEFAULT_CONTEXT_MATCH first context to the set of its second contexts.
		int fileNumber = 0;
		HashMap<String, HashMap<String, String>> mapping = new HashMap<String, HashMap<String, String>>();

		try {
			inputStreamFirst = new FileInputStream(new File(fileExcelTemplate));
			inputStreamSecond = new FileInputStream(new File(fileExcelSecondTemplate));
			inputStreamMapp = new FileInputStream(new File(fileExcelMapping));
			inputStreamMapp2 = new FileInputStream(new File(fileExcelMapping));
			workbookMapp = new XSSFWorkbook(inputStreamMapp);

			// The mapping sheets are read before the source sheets since every pass below uses
			// them. Each reader checks getSheet for null, so a missing sheet leaves its map empty
			// and the passes that depend on it find nothing.
			getValSheetBeenConversionFactor(conversionFactor, workbookMapp, "CONVERSION");
			getValSheetBeen2(mapping, mappinga, mappingaOnly, workbookMapp, "DEFAULT_CONTEXT_MATCH");
			getValSheetBeenNameOnly(nameOnly, workbookMapp, "FLOWNAME_MANUAL");
			getValSheetBeenNameOnly(nameOnly2, workbookMapp, "FLOWNAME_MANUAL_PROXY");
			getValSheetBeenNO_FLOW_MATCH_MANUAL(nameNO_FLOW_MATCH_MANUAL, workbookMapp, "NO_FLOW_MATCH_MANUAL");
			getValSheetBeenNAME_other(nameToNameMapping, otherMapping, otherMappingmap, otherMappingaOnly, workbookMapp, "ONE2ONE_FLOW_MANUAL",
					"PROXY_CONTEXT_MATCH");

			// Each source workbook is closed as soon as its maps are built, and its reference is
			// nulled so the finally block does not close it again.
			if (workbookMapp != null)
				try {
					logger.warn("workbook" + workbookMapp.getAllNames().size());
					workbookMapp.close();
				}
				catch (IOException e) {
				}

			workbookMapp = null;

			workbookFirst = new XSSFWorkbook(inputStreamFirst);
			// Only rows whose cell 9 text is longer than 20 characters are kept; the same filter
			// applies to the second sheet.
			getValSheetBeenFirst(hashFirst, flowCasFirst, flowNameFirst, flowNameFirstUUID, workbookFirst, sheetFirst);

			System.err.print("zize start:" + hashFirst.size());
			if (workbookFirst != null)
				try {
					logger.warn("workbook" + workbookFirst.getAllNames().size());
					workbookFirst.close();
				}
				catch (IOException e) {
				}

			workbookFirst = null;

			// The second sheet gets the same uuid, CAS and name indexes as the first, but its name
			// keys are not numbered, so a repeated "name_context" keeps the last row.
			workbookSecond = new XSSFWorkbook(inputStreamSecond);
			// flowCasSecondForSecond also receives one key per ';'-separated part of cell 13, so
			// secondary values can be looked up. A key already present keeps its first target.
			getValSheetBeen(hashSecond, flowCasSecond, flowCasSecondForSecond, flowNameSecond, workbookSecond, sheetSecond);

			if (workbookSecond != null)
				try {
					logger.warn("workbook" + workbookSecond.getAllNames().size());
					workbookSecond.close();
				}
				catch (IOException e) {
				}

			workbookSecond = null;

			// The result workbook stays open across all passes. style and checkedStyle are created
			// from it and are rebuilt with every new workbook, because a POI cell style can only
			// be applied to cells of the workbook that created it.
			workbookResult = new XSSFWorkbook();
			CellStyle style = null;
			CellStyle checkedStyle = null;
			style = workbookResult.createCellStyle();
			checkedStyle = getStyle(workbookResult);

			Sheet sheet = workbookResult.createSheet("Mapped list_" + fileNumber);
			System.err.println("hash+read");
			// i is the index of the next row to create; row 0 takes the header, so data rows start
			// at 1.
			int i = 0;
			Row row = sheet.createRow(i++);
			setvalHead(row);

			// First pass. First flows listed in NO_FLOW_MATCH_MANUAL by name and context are
			// written with no target and flagged, which keeps every later isCheckedId-testing pass
			// from matching them. setvalBNameSplitFix records a pair only when both beans are
			// present, so nothing is added to uuidFirstToSecond here.
			Iterator<?> itHashFirst = hashFirst.entrySet().iterator();
			while (itHashFirst.hasNext()) {
				Map.Entry met = (Map.Entry) itHashFirst.next();
				BeanForm2 beanFirst = hashFirst.get(met.getKey());
				// The map keys were lower-cased when read, while this key uses getLine0() and
				// getLine8() as they are, so a hit needs those values to be lower case already.
				String lookupKey = beanFirst.getLine0()+"_"+beanFirst.getLine8();
				if (nameNO_FLOW_MATCH_MANUAL.containsKey(lookupKey)) {
					row = sheet.createRow(i++);
					setvalBNameSplitFix(row, uuidFirstToSecond, beanFirst, "NO_FLOW_MATCH_MANUAL", null, date, style, checkedStyle,
							uuidSecond, conversionFactor);

					// Rollover. The check follows each row creation, so when i reaches 150000 the
					// file holds the header plus 149999 data rows. It is written as
					// fileResultsProcess//sheetFirst_sheetSecond_n.xlsx, fileNumber advances, and
					// a fresh workbook, sheet, header row and styles replace the old ones with i
					// reset to 1. The same block recurs after row creation in every pass below.
					if (i % 150000 == 0) {
						createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
						workbookResult = new XSSFWorkbook();
						sheet = workbookResult.createSheet("Mapped list_" + fileNumber);
						System.err.println("hash+read");
						i = 1;
						row = sheet.createRow(0);
						setvalHead(row);
						style = workbookResult.createCellStyle();
						checkedStyle = getStyle(workbookResult);

					}
					// Setting the flag here is what excludes this first flow from the later passes
					// that test isCheckedId.
					hashFirst.get(met.getKey()).setCheckedId(true);
				}
			}
			// FLOWNAME_MANUAL pass. Each manual pair of first and second names is tried with every
			// DEFAULT_CONTEXT_MATCH context pair. Example: names "x" and "y" with the context pair
			// "air" and "emission/air" look up "x_air" in flowNameFirst and "y_emission/air" in
			// flowNameSecond. HashMap iteration does not follow sheet row order, so when several
			// rules could claim one flow, which one wins is not fixed by the sheet.
			Iterator<?> itNameOnly = nameOnly.entrySet().iterator();
			while (itNameOnly.hasNext()) {
				Map.Entry me = (Map.Entry) itNameOnly.next();
				BeanFormDouble only = nameOnly.get(me.getKey());
				String nameOnlyFirst = only.getName();
				String nameOnlySecond = only.getValue();
				Iterator<?> itMappingaOnly = mappingaOnly.entrySet().iterator();
				while (itMappingaOnly.hasNext()) {
					Map.Entry me2 = (Map.Entry) itMappingaOnly.next();
					BeanFormDouble mappingaOnlyBean = mappingaOnly.get(me2.getKey());
					String mappingaOnlyFirst = mappingaOnlyBean.getName();
					String mappingaOnlySecond = mappingaOnlyBean.getValue();

					String firstNameFlow = nameOnlyFirst.toLowerCase().trim() + "_" + mappingaOnlyFirst.toLowerCase().trim();
					String secondNameFlow = nameOnlySecond.toLowerCase().trim() + "_" + mappingaOnlySecond.toLowerCase().trim();

					if (flowNameFirst.containsKey(firstNameFlow)) {
						if (flowNameSecond.containsKey(secondNameFlow)) {
							String firstFlow = flowNameFirst.get(firstNameFlow);
							String secondFlow = flowNameSecond.get(secondNameFlow);
							// Both uuids must still resolve to beans. An already flagged first
							// flow is skipped, but its numbered duplicates below are still tried
							// against the same second flow.
							if (hashFirst.containsKey(firstFlow) && hashSecond.containsKey(secondFlow)) {
								if (!hashFirst.get(firstFlow).isCheckedId()) {
									BeanForm2 firstBean = hashFirst.get(firstFlow);
									BeanForm2 secondBean = hashSecond.get(secondFlow);

									row = sheet.createRow(i++);
									setvalBNameSplitFix(row, uuidFirstToSecond, firstBean, "FLOWNAME_MANUAL", secondBean, date, style,
											checkedStyle, uuidSecond, conversionFactor);

									if (i % 150000 == 0) {
										// Write the output to a file
										createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
										workbookResult = new XSSFWorkbook();
										sheet = workbookResult.createSheet("Mapped list_" + fileNumber);
										System.err.println("hash+read");
										i = 1;
										row = sheet.createRow(0);
										setvalHead(row);
										style = workbookResult.createCellStyle();
										checkedStyle = getStyle(workbookResult);
									}
									// Both sides are flagged; the passes in this method read the
									// flag only on first flows.
									hashFirst.get(firstFlow).setCheckedId(true);
									hashSecond.get(secondFlow).setCheckedId(true);
								}
								// Duplicate first-sheet names were stored as "1_name_context",
								// "2_name_context" and so on. Each of them is mapped to the same
								// second flow until a numbered key is missing.
								int duplicate = 1;
								firstNameFlow = duplicate++ + "_" + nameOnlyFirst.toLowerCase().trim() + "_" + mappingaOnlyFirst.toLowerCase().trim();

								// The walk stops at the first missing number. Flagged duplicates
								// are passed over without ending the loop, and each unflagged one
								// is paired with the same secondFlow.
								while (flowNameFirst.containsKey(firstNameFlow)) {
									firstFlow = flowNameFirst.get(firstNameFlow);
									if (!hashFirst.get(firstFlow).isCheckedId()) {
										BeanForm2 firstBean = hashFirst.get(firstFlow);
										BeanForm2 secondBean = hashSecond.get(secondFlow);
										row = sheet.createRow(i++);
										setvalBNameSplitFix(row, uuidFirstToSecond, firstBean, "FLOWNAME_MANUAL", secondBean, date, style,
												checkedStyle, uuidSecond, conversionFactor);

										if (i % 150000 == 0) {
											// Write the output to a file
											createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
											workbookResult = new XSSFWorkbook();
											sheet = workbookResult.createSheet("Mapped list_" + fileNumber);
											System.err.println("hash+read");
											i = 1;
											row = sheet.createRow(0);
											setvalHead(row);
											style = workbookResult.createCellStyle();
											checkedStyle = getStyle(workbookResult);
										}
										hashFirst.get(firstFlow).setCheckedId(true);
										hashSecond.get(secondFlow).setCheckedId(true);
									}
									firstNameFlow = duplicate++ + "_" + nameOnlyFirst.toLowerCase().trim() + "_" + mappingaOnlyFirst.toLowerCase().trim();
								}
							}
						}
					}
				}
			}

			// FLOWNAME_MANUAL [PROXY] pass: the same name pairs are tried with the
			// PROXY_CONTEXT_MATCH context pairs from otherMappingaOnly, without the numbered
			// duplicate walk, and only first flows left unflagged by the DEFAULT contexts can
			// match.
			Iterator<?> itNameOnlyOther = nameOnly.entrySet().iterator();
			while (itNameOnlyOther.hasNext()) {
				Map.Entry me = (Map.Entry) itNameOnlyOther.next();
				BeanFormDouble only = nameOnly.get(me.getKey());
				String nameOnlyFirst = only.getName();
				String nameOnlySecond = only.getValue();
				Iterator<?> itOtherMappingaOnly = otherMappingaOnly.entrySet().iterator();
				while (itOtherMappingaOnly.hasNext()) {
					Map.Entry me2 = (Map.Entry) itOtherMappingaOnly.next();
					BeanFormDouble mappingaOtherOnlyBean = otherMappingaOnly.get(me2.getKey());
					String mappingaOnlyFirst = mappingaOtherOnlyBean.getName();
					String mappingaOnlySecond = mappingaOtherOnlyBean.getValue();

					String firstNameFlow = nameOnlyFirst.toLowerCase().trim() + "_" + mappingaOnlyFirst.toLowerCase().trim();
					String secondNameFlow = nameOnlySecond.toLowerCase().trim() + "_" + mappingaOnlySecond.toLowerCase().trim();

					if (flowNameFirst.containsKey(firstNameFlow)) {
						if (flowNameSecond.containsKey(secondNameFlow)) {

							String firstFlow = flowNameFirst.get(firstNameFlow);
							String secondFlow = flowNameSecond.get(secondNameFlow);
							if (hashFirst.containsKey(firstFlow) && hashSecond.containsKey(secondFlow)) {

								if (!hashFirst.get(firstFlow).isCheckedId()) {

									BeanForm2 firstBean = hashFirst.get(firstFlow);
									BeanForm2 secondBean = hashSecond.get(secondFlow);

									row = sheet.createRow(i++);
									setvalBNameSplitFix(row, uuidFirstToSecond, firstBean, "FLOWNAME_MANUAL [PROXY]", secondBean, date, style,
											checkedStyle, uuidSecond, conversionFactor);

									if (i % 150000 == 0) {
										// Write the output to a file
										createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
										workbookResult = new XSSFWorkbook();
										sheet = workbookResult.createSheet("Mapped list_" + fileNumber);
										System.err.println("hash+read");
										i = 1;
										row = sheet.createRow(0);
										setvalHead(row);
										style = workbookResult.createCellStyle();
										checkedStyle = getStyle(workbookResult);
									}

									hashFirst.get(firstFlow).setCheckedId(true);
									hashSecond.get(secondFlow).setCheckedId(true);
								}
							}
						}
					}
				}
			}

			// The mapping file is parsed again from the second stream, since the first stream was
			// consumed when workbookMapp was built.
			workbookMapp2 = new XSSFWorkbook(inputStreamMapp2);
			if (workbookMapp2.getSheet("ONE2MANY_FLOW_MANUAL") != null) {
				Sheet secSheetUnitONE2MANY_FLOW_MANUAL = workbookMapp2.getSheet("ONE2MANY_FLOW_MANUAL");
				Iterator<Row> iteratorONE2MANY_FLOW_MANUAL = secSheetUnitONE2MANY_FLOW_MANUAL.iterator();
				// Each ONE2MANY_FLOW_MANUAL row gives the first name and context in cells 0 and 1
				// and the second name and context in cells 2 and 3; rows with an empty cell 0 are
				// skipped.
				while (iteratorONE2MANY_FLOW_MANUAL.hasNext()) {
					Row nextRow = iteratorONE2MANY_FLOW_MANUAL.next();
					if (getVal(nextRow.getCell(0)).length() > 0) {
						String firstNameFlow = getVal(nextRow.getCell(0)).toLowerCase().trim() + "_" + getVal(nextRow.getCell(1)).toLowerCase().trim();
						String secondNameFlow = getVal(nextRow.getCell(2)).toLowerCase().trim() + "_" + getVal(nextRow.getCell(3)).toLowerCase().trim();
						if (flowNameFirst.containsKey(firstNameFlow) && flowNameSecond.containsKey(secondNameFlow)) {
							String firstFlow = flowNameFirst.get(firstNameFlow);
							String secondFlow = flowNameSecond.get(secondNameFlow);
							if (hashFirst.containsKey(firstFlow) && hashSecond.containsKey(secondFlow)) {

								// This branch writes the row but leaves both flags unset, so later
								// rows naming the same first flow take this branch too, and one
								// first flow gets a row for each target listed for it.
								if (!hashFirst.get(firstFlow).isCheckedId()) {
									BeanForm2 firstBean = hashFirst.get(firstFlow);
									BeanForm2 secondBean = hashSecond.get(secondFlow);

									row = sheet.createRow(i++);
									setvalBNameSplitFix(row, uuidFirstToSecond, firstBean, "ONE2MANY_FLOW_MANUAL", secondBean, date, style, checkedStyle,
											uuidSecond, conversionFactor);

									if (i % 150000 == 0) {
										// Write the output to a file
										createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
										workbookResult = new XSSFWorkbook();
										sheet = workbookResult.createSheet("Mapped list_" + fileNumber);
										System.err.println("hash+read");
										i = 1;
										row = sheet.createRow(0);
										setvalHead(row);
										style = workbookResult.createCellStyle();
										checkedStyle = getStyle(workbookResult);
									}
								}
								else {
									// isDoubleNameSplit is read as a field. A first flow already
									// flagged before this pass gets another row only when that
									// field is set, and this branch sets it again along with both
									// flags.
									if (hashFirst.get(firstFlow).isDoubleNameSplit) {
										BeanForm2 firstBean = hashFirst.get(firstFlow);
										BeanForm2 secondBean = hashSecond.get(secondFlow);

										row = sheet.createRow(i++);
										setvalBNameSplitFix(row, uuidFirstToSecond, firstBean, "ONE2MANY_FLOW_MANUAL", secondBean, date, style, checkedStyle,
												uuidSecond, conversionFactor);

										if (i % 150000 == 0) {
											// Write the output to a file
											createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
											workbookResult = new XSSFWorkbook();
											sheet = workbookResult.createSheet("Mapped list_" + fileNumber);
											System.err.println("hash+read");
											i = 1;
											row = sheet.createRow(0);
											setvalHead(row);
											style = workbookResult.createCellStyle();
											checkedStyle = getStyle(workbookResult);
										}
										hashFirst.get(firstFlow).setCheckedId(true);
										hashFirst.get(firstFlow).setDoubleNameSplit(true);
										hashSecond.get(secondFlow).setCheckedId(true);
									}
								}
							}
						}
					}
				}
			}
			if (workbookMapp2 != null)
				try {
					logger.warn("workbook" + workbookMapp2.getAllNames().size());
					workbookMapp2.close();
				}
				catch (IOException e) {
				}

			workbookMapp2 = null;

			// ONE2ONE_FLOW_MANUAL pass. getLine0() and getLine1() of each manual bean give the
			// first name and context, and getLine2() and getLine3() give the second name and
			// context; each pair is resolved through flowNameFirst and flowNameSecond to a uuid.
			Iterator<?> itNtoN = nameToNameMapping.entrySet().iterator();
			while (itNtoN.hasNext()) {
				Map.Entry me = (Map.Entry) itNtoN.next();
				BeanForm2 beanName = nameToNameMapping.get(me.getKey());

				String firstNameFlow = beanName.getLine0().toLowerCase().trim() + "_" + beanName.getLine1().toLowerCase().trim();
				String secondNameFlow = beanName.getLine2().toLowerCase().trim() + "_" + beanName.getLine3().toLowerCase().trim();
				flowNameFirst.containsKey("occupation, annual crop, greenhouse_natural resource/land");
				if (flowNameFirst.containsKey(firstNameFlow)) {
					if (flowNameSecond.containsKey(secondNameFlow)) {

						String firstFlow = flowNameFirst.get(firstNameFlow);
						String secondFlow = flowNameSecond.get(secondNameFlow);
						if (hashFirst.containsKey(firstFlow) && hashSecond.containsKey(secondFlow)) {
							if (!hashFirst.get(firstFlow).isCheckedId()) {
								BeanForm2 firstBean = hashFirst.get(firstFlow);
								BeanForm2 secondBean = hashSecond.get(secondFlow);
								// The row is written only when the first uuid from getLine9() is
								// not blank and its trimmed lower-case form is not yet a key of
								// uuidFirstToSecond; this guard recurs before most setvalB calls.
								// The flags below are set either way, so a flow blocked here is
								// still removed from later passes.
								if (firstBean.getLine9() != null && firstBean.getLine9().trim().length() > 0
										&& !uuidFirstToSecond.containsKey(firstBean.getLine9().trim().toLowerCase())) {

									row = sheet.createRow(i++);

									setvalB(row, uuidFirstToSecond, firstBean, "ONE2ONE_FLOW_MANUAL", secondBean, date, style, checkedStyle, uuidSecond,
											conversionFactor);

								}
								if (i % 150000 == 0) {

									// Write the output to a file
									createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
									workbookResult = new XSSFWorkbook();
									sheet = workbookResult.createSheet("Mapped list_" + fileNumber);
									System.err.println("hash+read");
									i = 1;
									row = sheet.createRow(0);
									setvalHead(row);
									style = workbookResult.createCellStyle();
									checkedStyle = getStyle(workbookResult);
								}

								hashFirst.get(firstFlow).setCheckedId(true);
								hashSecond.get(secondFlow).setCheckedId(true);
							}
						}
					}
				}
			}

			// CAS pass. Keys of flowCasFirst are "cas_uuid" and values are first contexts.
			// Splitting after the first "_" gives keyU with its trailing "_" and firstFlow as the
			// uuid: "123-45-6_u1" yields keyU "123-45-6_" and firstFlow "u1". Each mapped second
			// context is appended to keyU to probe flowCasSecond.
			Iterator<?> itCas = flowCasFirst.entrySet().iterator();
			while (itCas.hasNext()) {
				Map.Entry me = (Map.Entry) itCas.next();
				int uuidStart = me.getKey().toString().indexOf("_") + 1;
				String key = flowCasFirst.get(me.getKey());
				String keyU = me.getKey().toString().substring(0, uuidStart);
				String firstFlow = me.getKey().toString().substring(uuidStart);
				String keyS = "";
				// Without a DEFAULT_CONTEXT_MATCH entry for the context, keyS stays "" and the
				// probe is keyU alone, such as "123-45-6_", which hits only second flows stored
				// with an empty context. That branch tests no isCheckedId, so only the getLine9()
				// guard decides whether a flow matched earlier gets another row.
				if (mapping.containsKey(key)) {
					Iterator<?> itcas = mapping.get(key).entrySet().iterator();
					while (itcas.hasNext()) {
						Map.Entry mecas = (Map.Entry) itcas.next();
						keyS = (mapping.get(key).get(mecas.getKey())).toLowerCase();

						// Testing the flag inside the loop means the first mapped context that
						// hits wins, and the remaining contexts for this flow are passed over.
						if (flowCasSecond.containsKey(keyU + keyS) && !hashFirst.get(firstFlow).isCheckedId()) {
							String secondFlow = flowCasSecond.get(keyU + keyS).toLowerCase();

							BeanForm2 firstBean = hashFirst.get(firstFlow);
							BeanForm2 secondBean = hashSecond.get(secondFlow);

							if (firstBean.getLine9() != null && firstBean.getLine9().trim().length() > 0
									&& !uuidFirstToSecond.containsKey(firstBean.getLine9().trim().toLowerCase())) {

								row = sheet.createRow(i++);
								setvalB(row, uuidFirstToSecond, firstBean, "CAS", secondBean, date, style, checkedStyle, uuidSecond, conversionFactor);

								// These entries are written only with a row; they let the Other
								// MATCH pass treat unmatched first flows with the same name or CAS
								// as candidates for proxy contexts.
								nameOther.put(firstBean.getLine0().toLowerCase(), firstBean.getLine0());
								uuidOther.put(keyU, keyU);
								hashFirst.get(firstFlow).setCheckedId(true);
								hashSecond.get(secondFlow).setCheckedId(true);

							}

							if (i % 150000 == 0) {
								// Write the output to a file
								createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
								workbookResult = new XSSFWorkbook();
								sheet = workbookResult.createSheet("Mapped list_" + fileNumber);
								System.err.println("hash+read");
								i = 1;
								row = sheet.createRow(0);
								setvalHead(row);
								style = workbookResult.createCellStyle();
								checkedStyle = getStyle(workbookResult);
							}
						}
					}
				}
				else {
					if (flowCasSecond.containsKey(keyU + keyS)) {
						String secondFlow = flowCasSecond.get(keyU + keyS).toLowerCase();

						BeanForm2 firstBean = hashFirst.get(firstFlow);
						BeanForm2 secondBean = hashSecond.get(secondFlow);

						if (firstBean.getLine9() != null && firstBean.getLine9().trim().length() > 0
								&& !uuidFirstToSecond.containsKey(firstBean.getLine9().trim().toLowerCase())) {

							row = sheet.createRow(i++);

							setvalB(row, uuidFirstToSecond, firstBean, "CAS", secondBean, date, style, checkedStyle, uuidSecond, conversionFactor);
							nameOther.put(firstBean.getLine0().toLowerCase(), firstBean.getLine0());
							uuidOther.put(keyU, keyU);
							hashFirst.get(firstFlow).setCheckedId(true);
							hashSecond.get(secondFlow).setCheckedId(true);
						}

						if (i % 150000 == 0) {

							// Write the output to a file
							createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
							workbookResult = new XSSFWorkbook();
							sheet = workbookResult.createSheet("Mapped list_" + fileNumber);
							System.err.println("hash+read");
							i = 1;
							row = sheet.createRow(0);
							setvalHead(row);
							style = workbookResult.createCellStyle();
							checkedStyle = getStyle(workbookResult);
						}
					}
				}
			}
			// The CAS pass is the only reader of flowCasFirst, so the map is dropped here.
			flowCasFirst = null;

			// NAME pass over flowNameFirstUUID keys "name_uuid": keyU is the name without its
			// trailing "_", firstFlow is the uuid, and keyU + "_" + keyS is looked up in
			// flowNameSecond for each mapped second context. With no mapping entry, the probe
			// becomes "name_" and hits only second flows with an empty context.
			Iterator<?> itName = flowNameFirstUUID.entrySet().iterator();
			while (itName.hasNext()) {
				Map.Entry me = (Map.Entry) itName.next();
				int uuidStart = me.getKey().toString().indexOf("_") + 1;
				String firstFlow = me.getKey().toString().substring(uuidStart);
				String key = flowNameFirstUUID.get(me.getKey());

				String keyU = me.getKey().toString().substring(0, uuidStart - 1);
				String keyS = "";
				if (mapping.containsKey(key)) {
					Iterator<?> itcas = mapping.get(key).entrySet().iterator();
					while (itcas.hasNext()) {
						Map.Entry mecas = (Map.Entry) itcas.next();
						keyS = (mapping.get(key).get(mecas.getKey())).toLowerCase();

						if (flowNameSecond.containsKey(keyU + "_" + keyS)) {
							String secondFlow = flowNameSecond.get(keyU + "_" + keyS);

							if (hashFirst.containsKey(firstFlow) && hashSecond.containsKey(secondFlow)) {

								if (!hashFirst.get(firstFlow).isCheckedId()) {
									BeanForm2 firstBean = hashFirst.get(firstFlow);
									BeanForm2 secondBean = hashSecond.get(secondFlow);
									if (!firstBean.isCheckedId()) {
										if (firstBean.getLine9() != null && firstBean.getLine9().trim().length() > 0
												&& !uuidFirstToSecond.containsKey(firstBean.getLine9().trim().toLowerCase())) {

											row = sheet.createRow(i++);
											setvalB(row, uuidFirstToSecond, firstBean, "NAME", secondBean, date, style, checkedStyle, uuidSecond,
													conversionFactor);
											nameOther.put(firstBean.getLine0().toLowerCase(), firstBean.getLine0());
										}

										if (i % 150000 == 0) {
											// Write the output to a file
											createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
											workbookResult = new XSSFWorkbook();
											sheet = workbookResult.createSheet("Mapped list_" + fileNumber);

											System.err.println("hash+read");
											i = 1;
											row = sheet.createRow(0);
											setvalHead(row);
											style = workbookResult.createCellStyle();
											checkedStyle = getStyle(workbookResult);
										}
										// Both flags are set even when the getLine9() guard
										// blocked the row, while nameOther is filled only with a
										// written row.
										hashFirst.get(firstFlow).setCheckedId(true);
										hashSecond.get(secondFlow).setCheckedId(true);
									}
								}
							}
						}
					}
				}
				else {
					if (flowNameSecond.containsKey(keyU + "_" + keyS)) {
						String secondFlow = flowNameSecond.get(keyU + "_" + keyS);

						if (hashFirst.containsKey(firstFlow) && hashSecond.containsKey(secondFlow)) {

							if (!hashFirst.get(firstFlow).isCheckedId()) {
								BeanForm2 firstBean = hashFirst.get(firstFlow);
								BeanForm2 secondBean = hashSecond.get(secondFlow);

								if (!firstBean.isCheckedId()) {
									if (firstBean.getLine9() != null && firstBean.getLine9().trim().length() > 0
											&& !uuidFirstToSecond.containsKey(firstBean.getLine9().trim().toLowerCase())) {

										row = sheet.createRow(i++);
										setvalB(row, uuidFirstToSecond, firstBean, "NAME", secondBean, date, style, checkedStyle, uuidSecond, conversionFactor);
										nameOther.put(firstBean.getLine0().toLowerCase(), firstBean.getLine0());
									}

									if (i % 150000 == 0) {
										// Write the output to a file
										createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
										workbookResult = new XSSFWorkbook();
										sheet = workbookResult.createSheet("Mapped list_" + fileNumber);
										System.err.println("hash+read");
										i = 1;
										row = sheet.createRow(0);
										setvalHead(row);
										style = workbookResult.createCellStyle();
										checkedStyle = getStyle(workbookResult);
									}
									hashFirst.get(firstFlow).setCheckedId(true);
									hashSecond.get(secondFlow).setCheckedId(true);
								}
							}
						}
					}
				}
			}

			// SYNONYM_TO_NAME pass. getLine3() of a first flow holds synonyms separated by "_;_",
			// and each synonym joined with every mapped second context is looked up in
			// flowNameSecond: "a_;_b" with the context set {"air"} probes "a_air" and "b_air".
			// This pass tests no isCheckedId and flags only the first flow.
			Iterator<?> itSynF = hashFirst.entrySet().iterator();
			while (itSynF.hasNext()) {
				Map.Entry me = (Map.Entry) itSynF.next();
				BeanForm2 beanFirst = hashFirst.get(me.getKey());

				if (beanFirst.getLine3() != null && beanFirst.getLine3().trim().length() > 0) {
					String strsName[] = beanFirst.getLine3().split("_\\;_");
					if (mapping.containsKey(beanFirst.getLine8().toLowerCase())) {
						Iterator<?> itcas = mapping.get(beanFirst.getLine8().toLowerCase()).entrySet().iterator();
						while (itcas.hasNext()) {
							Map.Entry mecas = (Map.Entry) itcas.next();
							String codeDec = (mapping.get(beanFirst.getLine8().toLowerCase()).get(mecas.getKey())).toLowerCase();
							for (int i2 = 0; i2 < strsName.length; i2++) {
								String code = strsName[i2].toLowerCase() + "_" + codeDec;
								if (flowNameSecond.containsKey(code)) {
									String secondFlow = flowNameSecond.get(code);
									BeanForm2 secondBean = hashSecond.get(secondFlow);
									// verificaUUID rejects a pair already recorded in
									// uuidFirstToSecond, so a synonym reaching the same target
									// through a second context or a second synonym is not counted
									// again.
									if (verificaUUID(beanFirst, secondBean, uuidFirstToSecond)) {

										if (beanFirst.getLine9() != null && beanFirst.getLine9().trim().length() > 0
												&& !uuidFirstToSecond.containsKey(beanFirst.getLine9().trim().toLowerCase())) {
											row = sheet.createRow(i++);

											setvalB(row, uuidFirstToSecond, beanFirst, "SYNONYM_TO_NAME", secondBean, date, style, checkedStyle, uuidSecond,
													conversionFactor);

										}
										// nameOther and the flag are set after a successful
										// verificaUUID even when the getLine9() guard blocked the
										// row.
										nameOther.put(beanFirst.getLine0().toLowerCase(), beanFirst.getLine0());
										hashFirst.get(me.getKey()).setCheckedId(true);
										if (i % 150000 == 0) {
											// Write the output to a file
											createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);

											workbookResult = new XSSFWorkbook();
											sheet = workbookResult.createSheet("Mapped list_" + fileNumber);
											System.err.println("hash+read");
											i = 1;
											row = sheet.createRow(0);
											setvalHead(row);
											style = workbookResult.createCellStyle();
											checkedStyle = getStyle(workbookResult);
										}
									}
								}
							}
						}
					}
				}
			}
			// NAME_TO_SYNONYM pass, the reverse direction. Synonyms of each second flow are joined
			// with every first context that mappinga links to the second flow's context and looked
			// up in flowNameFirst. Only the second flow is flagged, so the first flow stays open
			// to the passes that follow, unless a written row has already put its uuid into
			// uuidFirstToSecond.
			Iterator<?> itSyn = hashSecond.entrySet().iterator();
			while (itSyn.hasNext()) {
				Map.Entry me = (Map.Entry) itSyn.next();
				BeanForm2 beanSec = hashSecond.get(me.getKey());
				if (beanSec.getLine3() != null && beanSec.getLine3().trim().length() > 0) {
					String strsName[] = beanSec.getLine3().split("_\\;_");
					for (int i2 = 0; i2 < strsName.length; i2++) {
						if (mappinga.containsKey(beanSec.getLine8().toLowerCase())) {
							BeanForm aBean = mappinga.get(beanSec.getLine8().toLowerCase());
							Iterator<String> iter = aBean.listId.iterator();
							while (iter.hasNext()) {
								String code = strsName[i2].toLowerCase() + "_" + (iter.next()).toLowerCase();
								if (flowNameFirst.containsKey(code)) {
									String firstFlow = flowNameFirst.get(code);
									BeanForm2 firstBean = hashFirst.get(firstFlow);

									if (verificaUUID(firstBean, beanSec, uuidFirstToSecond)) {

										if (firstBean.getLine9() != null && firstBean.getLine9().trim().length() > 0
												&& !uuidFirstToSecond.containsKey(firstBean.getLine9().trim().toLowerCase())) {
											row = sheet.createRow(i++);

											setvalB(row, uuidFirstToSecond, firstBean, "NAME_TO_SYNONYM", beanSec, date, style, checkedStyle, uuidSecond,
													conversionFactor);

										}
										nameOther.put(firstBean.getLine0().toLowerCase(), firstBean.getLine0());
										hashSecond.get(me.getKey()).setCheckedId(true);
										if (i % 150000 == 0) {
											// Write the output to a file
											createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);

											workbookResult = new XSSFWorkbook();
											sheet = workbookResult.createSheet("Mapped list_" + fileNumber);

											System.err.println("hash+read");
											i = 1;
											row = sheet.createRow(0);
											setvalHead(row);
											style = workbookResult.createCellStyle();
											checkedStyle = getStyle(workbookResult);

										}
									}
								}
							}
						}
					}
				}
			}

			System.err.print("zize rest:" + hashFirst.size());

			// Other MATCH pass over unflagged first flows. A flow qualifies when its lower-cased
			// name is in nameOther or its zero-stripped CAS plus "_" is in uuidOther. It is then
			// tried by name and, failing that, by CAS under the single proxy context that
			// otherMapping holds for its own context.
			Iterator<?> itOtherMatch = hashFirst.entrySet().iterator();
			while (itOtherMatch.hasNext()) {
				Map.Entry me = (Map.Entry) itOtherMatch.next();

				BeanForm2 beanFirst = hashFirst.get(me.getKey());
				if (beanFirst.isCheckedId()) {
					continue;
				}
				else {
					String matchType = "NO MATCH";
					if (beanFirst.getLine0() != null && beanFirst.getLine0().length() > 0 && nameOther.containsKey(beanFirst.getLine0().toLowerCase())) {

						matchType = "Other MATCH";
					}

					if (!matchType.equalsIgnoreCase("Other MATCH") && beanFirst.getLine1() != null && beanFirst.getLine1().length() > 0) {
						String uuid = beanFirst.getLine1();
						// Leading zeros are stripped to match how the readers normalised CAS
						// values: "00123-45-6" becomes "123-45-6", and a CAS of only zeros becomes
						// "".
						while (uuid.startsWith("0")) {
							uuid = uuid.substring(1);
						}
						// The uuidOther keys come from keyU, which ends in "_".
						if (uuidOther.containsKey(uuid + "_")) {
							matchType = "Other MATCH";
						}
					}

					// casVal is built for every unflagged flow but is used only by the CAS [PROXY]
					// branch below.
					String casVal = beanFirst.getLine1().toLowerCase().trim();
					while (casVal.startsWith("0")) {
						casVal = casVal.substring(1);
					}

					// The NAME [PROXY] branch flags both flows only when a row was written,
					// whereas the CAS [PROXY] branch below flags them whether or not the guard
					// lets the row through.
					if (matchType.equalsIgnoreCase("Other MATCH") && otherMapping.containsKey(beanFirst.getLine8().toLowerCase().trim())
							&& flowNameSecond.containsKey(beanFirst.getLine0().toLowerCase().trim() + "_" + otherMapping.get(beanFirst.getLine8().toLowerCase().trim()))) {

						String secondFlow = flowNameSecond.get(beanFirst.getLine0().toLowerCase().trim() + "_"
								+ otherMapping.get(beanFirst.getLine8().toLowerCase().trim()));

						BeanForm2 secondBean = hashSecond.get(secondFlow);
						if (beanFirst.getLine9() != null && beanFirst.getLine9().trim().length() > 0
								&& !uuidFirstToSecond.containsKey(beanFirst.getLine9().trim().toLowerCase())) {
							row = sheet.createRow(i++);
							setvalB(row, uuidFirstToSecond, beanFirst, "NAME [PROXY]", secondBean, date, style, checkedStyle, uuidSecond, conversionFactor);

							hashFirst.get(me.getKey()).setCheckedId(true);
							hashSecond.get(secondFlow).setCheckedId(true);
						}
						if (i % 150000 == 0) {
							// Write the output to a file
							createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
							workbookResult = new XSSFWorkbook();
							sheet = workbookResult.createSheet("Mapped list_" + fileNumber);

							System.err.println("hash+read");
							i = 1;
							row = sheet.createRow(0);
							setvalHead(row);
							style = workbookResult.createCellStyle();
							checkedStyle = getStyle(workbookResult);
						}

					}
					else if (matchType.equalsIgnoreCase("Other MATCH") && otherMapping.containsKey(beanFirst.getLine8().toLowerCase().trim())
							&& flowCasSecond.containsKey(casVal + "_" + otherMapping.get(beanFirst.getLine8().toLowerCase().trim()))) {

						String secondFlow = flowCasSecond.get(casVal + "_" + otherMapping.get(beanFirst.getLine8().toLowerCase().trim()));

						BeanForm2 secondBean = hashSecond.get(secondFlow);
						if (beanFirst.getLine9() != null && beanFirst.getLine9().trim().length() > 0
								&& !uuidFirstToSecond.containsKey(beanFirst.getLine9().trim().toLowerCase())) {
							row = sheet.createRow(i++);
							setvalB(row, uuidFirstToSecond, beanFirst, "CAS [PROXY]", secondBean, date, style, checkedStyle, uuidSecond, conversionFactor);
						}
						hashFirst.get(me.getKey()).setCheckedId(true);
						hashSecond.get(secondFlow).setCheckedId(true);
						if (i % 150000 == 0) {
							// Write the output to a file
							createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
							workbookResult = new XSSFWorkbook();
							sheet = workbookResult.createSheet("Mapped list_" + fileNumber);

							System.err.println("hash+read");
							i = 1;
							row = sheet.createRow(0);
							setvalHead(row);
							style = workbookResult.createCellStyle();
							checkedStyle = getStyle(workbookResult);
						}
					}

				}
			}

			// CAS proxy pass with no Other MATCH condition. For each unflagged first flow with a
			// non-empty zero-stripped CAS, each proxy context listed in otherMappingmap for its
			// context is tried in map order; the first key found in flowCasSecond flags both flows
			// and ends the loop with break.
			Iterator<?> itCasProxy = hashFirst.entrySet().iterator();
			while (itCasProxy.hasNext()) {
				Map.Entry me = (Map.Entry) itCasProxy.next();

				BeanForm2 beanFirst = hashFirst.get(me.getKey());
				if (beanFirst.isCheckedId()) {
					continue;
				}
				else {
					String casVal = beanFirst.getLine1().toLowerCase().trim();
					while (casVal.startsWith("0")) {
						casVal = casVal.substring(1);
					}

					if (casVal.length() > 0) {
						String testString = "";
						if (otherMappingmap.containsKey(beanFirst.getLine8().toLowerCase())) {
							Iterator<?> valV = otherMappingmap.get(beanFirst.getLine8().toLowerCase()).entrySet().iterator();
							while (valV.hasNext()) {
								Map.Entry mee = (Map.Entry) valV.next();
								testString = mee.getValue().toString().toLowerCase();
								if (flowCasSecond.containsKey(casVal + "_" + testString)) {
									String secondFlow = flowCasSecond.get(casVal + "_" + testString).toLowerCase();

									BeanForm2 secondBean = hashSecond.get(secondFlow);
									if (beanFirst.getLine9() != null && beanFirst.getLine9().trim().length() > 0
											&& !uuidFirstToSecond.containsKey(beanFirst.getLine9().trim().toLowerCase())) {
										row = sheet.createRow(i++);
										setvalB(row, uuidFirstToSecond, beanFirst, "CAS [PROXY]", secondBean, date, style, checkedStyle, uuidSecond,
												conversionFactor);
									}
									beanFirst.setCheckedId(true);
									hashFirst.get(me.getKey()).setCheckedId(true);
									hashSecond.get(secondFlow).setCheckedId(true);
									if (i % 150000 == 0) {
										// Write the output to a file
										createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
										workbookResult = new XSSFWorkbook();
										sheet = workbookResult.createSheet("Mapped list_" + fileNumber);

										System.err.println("hash+read");
										i = 1;
										row = sheet.createRow(0);
										setvalHead(row);
										style = workbookResult.createCellStyle();
										checkedStyle = getStyle(workbookResult);
									}
									break;
								}
							}
						}

					}
				}
			}

			// NAME proxy pass, the same walk with "name_proxyContext" keys in flowNameSecond. A
			// hit whose uuid has no bean in hashSecond is passed over and the next proxy context
			// is tried.
			Iterator<?> itNameProxy = hashFirst.entrySet().iterator();
			while (itNameProxy.hasNext()) {
				Map.Entry me = (Map.Entry) itNameProxy.next();

				BeanForm2 beanFirst = hashFirst.get(me.getKey());
				if (beanFirst.isCheckedId()) {
					continue;
				}
				else {
					String testString = "";

					String name = beanFirst.getLine0().toLowerCase();

					if (otherMappingmap.containsKey(beanFirst.getLine8().toLowerCase())) {
						Iterator<?> valV = otherMappingmap.get(beanFirst.getLine8().toLowerCase()).entrySet().iterator();
						while (valV.hasNext()) {
							Map.Entry mee = (Map.Entry) valV.next();
							testString = mee.getValue().toString().toLowerCase();
							if (flowNameSecond.containsKey(name + "_" + testString)) {
								String secondFlow = flowNameSecond.get(name + "_" + testString);
								if (hashSecond.containsKey(secondFlow)) {
									BeanForm2 secondBean = hashSecond.get(secondFlow);
									if (beanFirst.getLine9() != null && beanFirst.getLine9().trim().length() > 0
											&& !uuidFirstToSecond.containsKey(beanFirst.getLine9().trim().toLowerCase())) {
										row = sheet.createRow(i++);
										setvalB(row, uuidFirstToSecond, beanFirst, "NAME [PROXY]", secondBean, date, style, checkedStyle, uuidSecond,
												conversionFactor);
									}
									if (i % 150000 == 0) {
										// Write the output to a file
										createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
										workbookResult = new XSSFWorkbook();
										sheet = workbookResult.createSheet("Mapped list_" + fileNumber);

										System.err.println("hash+read");
										i = 1;
										row = sheet.createRow(0);
										setvalHead(row);
										style = workbookResult.createCellStyle();
										checkedStyle = getStyle(workbookResult);
									}

									beanFirst.setCheckedId(true);
									hashFirst.get(me.getKey()).setCheckedId(true);
									hashSecond.get(secondFlow).setCheckedId(true);
									break;
								}

							}

						}
					}
				}
			}

			// SECOND_CAS pass. getLine13() of a first flow holds secondary CAS values separated by
			// ';'. After stripping leading zeros, each value is looked up in
			// flowCasSecondForSecond, which also indexes the second sheet's own ';'-separated
			// cell-13 parts.
			Iterator<?> itSecondCas = hashFirst.entrySet().iterator();

			while (itSecondCas.hasNext()) {
				Map.Entry me = (Map.Entry) itSecondCas.next();

				BeanForm2 beanFirst = hashFirst.get(me.getKey());
				// Only unflagged first flows with a non-blank uuid that is not yet in
				// uuidFirstToSecond enter. The loop conditions re-test isCheckedId, so the first
				// secondary CAS value that hits under any mapped context ends the search for this
				// flow.
				if (!beanFirst.isCheckedId() && beanFirst.getLine9() != null && beanFirst.getLine9().trim().length() > 0
						&& !uuidFirstToSecond.containsKey(beanFirst.getLine9().trim().toLowerCase())) {
					String firstFlow = (String) me.getKey();

					String key = beanFirst.getLine8().toLowerCase();
					if (mapping.containsKey(key)) {
						Iterator<?> itcas = mapping.get(key).entrySet().iterator();
						while (itcas.hasNext() && !beanFirst.isCheckedId()) {
							Map.Entry mecas = (Map.Entry) itcas.next();
							String keyS = (mapping.get(key).get(mecas.getKey())).toLowerCase();
							// Secondary values are split on ";", blank parts are skipped, and each
							// part is trimmed and stripped of leading zeros before being joined
							// with the candidate second context.
							if (beanFirst.getLine13().length() > 0) {
								String strsName[] = beanFirst.getLine13().split(";");
								for (int j = 0; j < strsName.length; j++) {
									if (strsName[j].toLowerCase().trim().length() > 0) {

										String casVal = strsName[j].toLowerCase().trim();
										while (casVal.startsWith("0")) {
											casVal = casVal.substring(1);
										}
										if (flowCasSecondForSecond.containsKey(casVal + "_" + keyS) && !beanFirst.isCheckedId()) {
											String secondFlow = flowCasSecondForSecond.get(casVal + "_" + keyS).toLowerCase();
											BeanForm2 firstBean = hashFirst.get(firstFlow);
											BeanForm2 secondBean = hashSecond.get(secondFlow);

											if (firstBean.getLine9() != null && firstBean.getLine9().trim().length() > 0) {
												row = sheet.createRow(i++);
												setvalB(row, uuidFirstToSecond, firstBean, "SECOND_CAS", secondBean, date, style, checkedStyle, uuidSecond,
														conversionFactor);
												hashFirst.get(firstFlow).setCheckedId(true);
												hashSecond.get(secondFlow).setCheckedId(true);
											}
											if (i % 150000 == 0) {
												// Write the output to a file
												createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx",
														workbookResult);
												workbookResult = new XSSFWorkbook();
												sheet = workbookResult.createSheet("Mapped list_" + fileNumber);

												System.err.println("hash+read");
												i = 1;
												row = sheet.createRow(0);
												setvalHead(row);
												style = workbookResult.createCellStyle();
												checkedStyle = getStyle(workbookResult);
											}
										}
									}
								}
							}
						}

					}
					else {
						// With no DEFAULT_CONTEXT_MATCH entry, the first flow's own context is
						// used as the second context in the lookup key.
						if (!beanFirst.isCheckedId()) {
							String keyS = beanFirst.getLine8().toLowerCase();

							if (beanFirst.getLine13().length() > 0) {
								String strsName[] = beanFirst.getLine13().split(";");
								for (int j = 0; j < strsName.length; j++) {
									if (!beanFirst.isCheckedId() && strsName[j].toLowerCase().trim().length() > 0) {
										String casVal = strsName[j].toLowerCase().trim();
										while (casVal.startsWith("0")) {
											casVal = casVal.substring(1);
										}
										if (flowCasSecondForSecond.containsKey(casVal + "_" + keyS) && !beanFirst.isCheckedId()) {
											String secondFlow = flowCasSecondForSecond.get(casVal + "_" + keyS).toLowerCase();
											BeanForm2 firstBean = hashFirst.get(firstFlow);
											BeanForm2 secondBean = hashSecond.get(secondFlow);

											if (firstBean.getLine9() != null && firstBean.getLine9().trim().length() > 0) {
												row = sheet.createRow(i++);
												setvalB(row, uuidFirstToSecond, firstBean, "SECOND_CAS", secondBean, date, style, checkedStyle, uuidSecond,
														conversionFactor);
												hashFirst.get(firstFlow).setCheckedId(true);
												hashSecond.get(secondFlow).setCheckedId(true);
											}
											if (i % 150000 == 0) {
												// Write the output to a file
												createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx",
														workbookResult);
												workbookResult = new XSSFWorkbook();
												sheet = workbookResult.createSheet("Mapped list_" + fileNumber);

												System.err.println("hash+read");
												i = 1;
												row = sheet.createRow(0);
												setvalHead(row);
												style = workbookResult.createCellStyle();
												checkedStyle = getStyle(workbookResult);
											}
										}
									}
								}
							}
						}
					}
				}
				// SECOND_CAS [PROXY]: a flow still unmatched after SECOND_CAS has its secondary
				// CAS values tried under each proxy context from otherMappingmap. Parts that strip
				// to "" are skipped. The break ends the context loop on the first hit, and the
				// flag test then stops the remaining parts.
				if (!beanFirst.isCheckedId() && beanFirst.getLine9() != null && beanFirst.getLine9().trim().length() > 0
						&& !uuidFirstToSecond.containsKey(beanFirst.getLine9().trim().toLowerCase())) {
					String firstFlow = (String) me.getKey();
					beanFirst.getLine8().toLowerCase();
					if (beanFirst.getLine13().length() > 0) {
						String strsName[] = beanFirst.getLine13().split(";");
						for (int j = 0; j < strsName.length; j++) {
							if (strsName[j].toLowerCase().trim().length() > 0) {
								String casVal = strsName[j].toLowerCase().trim();
								while (casVal.startsWith("0")) {
									casVal = casVal.substring(1);
								}
								if (casVal.length() > 0) {
									String testString = "";

									if (otherMappingmap.containsKey(beanFirst.getLine8().toLowerCase())) {
										if (!beanFirst.isCheckedId()) {
											Iterator<?> valV = otherMappingmap.get(beanFirst.getLine8().toLowerCase()).entrySet().iterator();
											while (valV.hasNext() && !beanFirst.isCheckedId()) {
												Map.Entry mee = (Map.Entry) valV.next();
												testString = mee.getValue().toString().toLowerCase();
												if (flowCasSecondForSecond.containsKey(casVal + "_" + testString)) {
													String secondFlow = flowCasSecondForSecond.get(casVal + "_" + testString).toLowerCase();
													BeanForm2 secondBean = hashSecond.get(secondFlow);
													if (beanFirst.getLine9() != null && beanFirst.getLine9().trim().length() > 0
															&& !uuidFirstToSecond.containsKey(beanFirst.getLine9().trim().toLowerCase())) {
														row = sheet.createRow(i++);
														setvalB(row, uuidFirstToSecond, beanFirst, "SECOND_CAS [PROXY]", secondBean, date, style,
																checkedStyle, uuidSecond, conversionFactor);
													}
													beanFirst.setCheckedId(true);
													hashFirst.get(firstFlow).setCheckedId(true);
													hashSecond.get(secondFlow).setCheckedId(true);
													if (i % 150000 == 0) {
														// Write the output to a file
														createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx",
																workbookResult);
														workbookResult = new XSSFWorkbook();
														sheet = workbookResult.createSheet("Mapped list_" + fileNumber);

														System.err.println("hash+read");
														i = 1;
														row = sheet.createRow(0);
														setvalHead(row);
														style = workbookResult.createCellStyle();
														checkedStyle = getStyle(workbookResult);
													}

													break;
												}
											}
										}
									}
								}

							}
						}
					}
				}
			}

			// FLOWNAME_MANUAL_PROXY pass. The FLOWNAME_MANUAL pairing and the numbered duplicate
			// walk are repeated for the FLOWNAME_MANUAL_PROXY rows, here after every CAS, name,
			// synonym and proxy pass, so these rules reach only first flows those passes left
			// unflagged.
			Iterator<?> itNameOnly2 = nameOnly2.entrySet().iterator();
			while (itNameOnly2.hasNext()) {
				Map.Entry me = (Map.Entry) itNameOnly2.next();
				BeanFormDouble only2 = nameOnly2.get(me.getKey());
				String nameOnlyFirst = only2.getName();
				String nameOnlySecond = only2.getValue();
				Iterator<?> itMappingaOnly = mappingaOnly.entrySet().iterator();
				while (itMappingaOnly.hasNext()) {
					Map.Entry me2 = (Map.Entry) itMappingaOnly.next();
					BeanFormDouble mappingaOnlyBean = mappingaOnly.get(me2.getKey());
					String mappingaOnlyFirst = mappingaOnlyBean.getName();
					String mappingaOnlySecond = mappingaOnlyBean.getValue();
					String firstNameFlow = nameOnlyFirst.toLowerCase().trim() + "_" + mappingaOnlyFirst.toLowerCase().trim();
					String secondNameFlow = nameOnlySecond.toLowerCase().trim() + "_" + mappingaOnlySecond.toLowerCase().trim();
					if (flowNameFirst.containsKey(firstNameFlow)) {
						if (flowNameSecond.containsKey(secondNameFlow)) {
							String firstFlow = flowNameFirst.get(firstNameFlow);
							String secondFlow = flowNameSecond.get(secondNameFlow);
							if (hashFirst.containsKey(firstFlow) && hashSecond.containsKey(secondFlow)) {
								if (!hashFirst.get(firstFlow).isCheckedId()) {
									BeanForm2 firstBean = hashFirst.get(firstFlow);
									BeanForm2 secondBean = hashSecond.get(secondFlow);
									row = sheet.createRow(i++);
									setvalBNameSplitFix(row, uuidFirstToSecond, firstBean, "FLOWNAME_MANUAL_PROXY", secondBean, date, style,
											checkedStyle, uuidSecond, conversionFactor);

									if (i % 150000 == 0) {
										// Write the output to a file
										createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
										workbookResult = new XSSFWorkbook();
										sheet = workbookResult.createSheet("Mapped list_" + fileNumber);
										System.err.println("hash+read");
										i = 1;
										row = sheet.createRow(0);
										setvalHead(row);
										style = workbookResult.createCellStyle();
										checkedStyle = getStyle(workbookResult);
									}

									hashFirst.get(firstFlow).setCheckedId(true);
									hashSecond.get(secondFlow).setCheckedId(true);
								}
								int duplicate = 1;
								firstNameFlow = duplicate++ + "_" + nameOnlyFirst.toLowerCase().trim() + "_" + mappingaOnlyFirst.toLowerCase().trim();

								while (flowNameFirst.containsKey(firstNameFlow)) {
									firstFlow = flowNameFirst.get(firstNameFlow);
									if (!hashFirst.get(firstFlow).isCheckedId()) {
										BeanForm2 firstBean = hashFirst.get(firstFlow);
										BeanForm2 secondBean = hashSecond.get(secondFlow);
										row = sheet.createRow(i++);

										setvalBNameSplitFix(row, uuidFirstToSecond, firstBean, "FLOWNAME_MANUAL_PROXY", secondBean, date, style,
												checkedStyle, uuidSecond, conversionFactor);

										if (i % 150000 == 0) {
											// Write the output to a file
											createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
											workbookResult = new XSSFWorkbook();
											sheet = workbookResult.createSheet("Mapped list_" + fileNumber);
											System.err.println("hash+read");
											i = 1;
											row = sheet.createRow(0);
											setvalHead(row);
											style = workbookResult.createCellStyle();
											checkedStyle = getStyle(workbookResult);
										}
										hashFirst.get(firstFlow).setCheckedId(true);
										hashSecond.get(secondFlow).setCheckedId(true);
									}
									firstNameFlow = duplicate++ + "_" + nameOnlyFirst.toLowerCase().trim() + "_" + mappingaOnlyFirst.toLowerCase().trim();
								}
							}
						}
					}
				}
			}

			// FLOWNAME_MANUAL_PROXY [PROXY] pass: the FLOWNAME_MANUAL_PROXY names with the
			// PROXY_CONTEXT_MATCH context pairs, without the duplicate walk.
			Iterator<?> itNameOnlyOther2 = nameOnly2.entrySet().iterator();
			while (itNameOnlyOther2.hasNext()) {
				Map.Entry me = (Map.Entry) itNameOnlyOther2.next();
				BeanFormDouble only = nameOnly2.get(me.getKey());
				String nameOnlyFirst = only.getName();
				String nameOnlySecond = only.getValue();
				Iterator<?> itOtherMappingaOnly = otherMappingaOnly.entrySet().iterator();
				while (itOtherMappingaOnly.hasNext()) {
					Map.Entry me2 = (Map.Entry) itOtherMappingaOnly.next();
					BeanFormDouble mappingaOtherOnlyBean = otherMappingaOnly.get(me2.getKey());
					String mappingaOnlyFirst = mappingaOtherOnlyBean.getName();
					String mappingaOnlySecond = mappingaOtherOnlyBean.getValue();

					String firstNameFlow = nameOnlyFirst.toLowerCase().trim() + "_" + mappingaOnlyFirst.toLowerCase().trim();
					String secondNameFlow = nameOnlySecond.toLowerCase().trim() + "_" + mappingaOnlySecond.toLowerCase().trim();

					if (flowNameFirst.containsKey(firstNameFlow)) {
						if (flowNameSecond.containsKey(secondNameFlow)) {
							String firstFlow = flowNameFirst.get(firstNameFlow);
							String secondFlow = flowNameSecond.get(secondNameFlow);
							if (hashFirst.containsKey(firstFlow) && hashSecond.containsKey(secondFlow)) {
								if (!hashFirst.get(firstFlow).isCheckedId()) {
									BeanForm2 firstBean = hashFirst.get(firstFlow);
									BeanForm2 secondBean = hashSecond.get(secondFlow);
									row = sheet.createRow(i++);

									setvalBNameSplitFix(row, uuidFirstToSecond, firstBean, "FLOWNAME_MANUAL_PROXY [PROXY]", secondBean, date,
											style, checkedStyle, uuidSecond, conversionFactor);

									if (i % 150000 == 0) {
										// Write the output to a file
										createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
										workbookResult = new XSSFWorkbook();
										sheet = workbookResult.createSheet("Mapped list_" + fileNumber);
										System.err.println("hash+read");
										i = 1;
										row = sheet.createRow(0);
										setvalHead(row);
										style = workbookResult.createCellStyle();
										checkedStyle = getStyle(workbookResult);
									}

									hashFirst.get(firstFlow).setCheckedId(true);
									hashSecond.get(secondFlow).setCheckedId(true);
								}
							}
						}
					}
				}
			}

			// Final pass: each first flow still unflagged gets a row with no target columns and
			// MapType "NO MATCH", provided it passes the getLine9() guard.
			Iterator<?> itNoMatch = hashFirst.entrySet().iterator();
			while (itNoMatch.hasNext()) {
				Map.Entry me = (Map.Entry) itNoMatch.next();

				BeanForm2 beanFirst = hashFirst.get(me.getKey());
				if (beanFirst.isCheckedId()) {
					continue;
				}
				else {
					if (beanFirst.getLine9() != null && beanFirst.getLine9().trim().length() > 0
							&& !uuidFirstToSecond.containsKey(beanFirst.getLine9().trim().toLowerCase())) {
						row = sheet.createRow(i++);
						setvalB(row, uuidFirstToSecond, beanFirst, "NO MATCH", null, date, style, checkedStyle, uuidSecond, conversionFactor);
					}

					if (i % 150000 == 0) {
						createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult);
						workbookResult = new XSSFWorkbook();
						sheet = workbookResult.createSheet("Mapped list_" + fileNumber);

						System.err.println("hash+read");
						i = 1;
						row = sheet.createRow(0);
						setvalHead(row);
						style = workbookResult.createCellStyle();
						checkedStyle = getStyle(workbookResult);
					}
				}
			}
			flowNameFirst = null;
			flowNameSecond = null;

		}
		catch (FileNotFoundException e) {
			// Both handlers return after the finally block has run, so the final write below is
			// skipped and only files written at earlier rollovers exist.
			logger.error("sssss" + e.getStackTrace());
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "The files have not been processed: " + e);
			return;
		}
		catch (Exception e) {
			logger.error("aaaaaaaaaaaaaa" + e.getStackTrace());
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "The files have not been processed: " + e);
			return;
		}
		finally {
			logger.warn("finally");
			// The workbook references checked below are null on normal completion because each was
			// nulled after use.
			for (FileInputStream inputStream : new FileInputStream[] { inputStreamFirst, inputStreamSecond, inputStreamMapp, inputStreamMapp2 })
				if (inputStream != null)
					try {
						inputStream.close();
					}
					catch (IOException e) {
					}

			if (workbookFirst != null)
				try {
					logger.warn("workbook" + workbookFirst.getAllNames().size());
					workbookFirst.close();
				}
				catch (IOException e) {
				}
			if (workbookSecond != null)
				try {
					logger.warn("workbook" + workbookSecond.getAllNames().size());
					workbookSecond.close();
				}
				catch (IOException e) {
				}
			if (workbookMapp != null)
				try {
					logger.warn("workbook" + workbookMapp.getAllNames().size());
					workbookMapp.close();
				}
				catch (IOException e) {
				}
			if (workbookMapp2 != null)
				try {
					logger.warn("workbook" + workbookMapp2.getAllNames().size());
					workbookMapp2.close();
				}
				catch (IOException e) {
				}

		}

		// The workbook still open holds the rows written since the last rollover, or all rows if
		// there was none. It is written under the current fileNumber, and the dialog reports the
		// boolean returned by createExcelFile.
		System.err.println("WRITE FILE");
		// Write the output to a file
		if (createExcelFile(fileResultsProcess + "//" + sheetFirst + "_" + sheetSecond + "_" + fileNumber++ + ".xlsx", workbookResult)) {
			JOptionPane.showMessageDialog(null, "All the files have been processed ");
		}
		else {
			JOptionPane.showMessageDialog(null, "The files have not been processed");
		}
		logger.warn("END");
	}

	/**
	 * Returns false only when the first flow's lower-cased uuid is a key of uuidFirstToSecond and
	 * the stored list already contains the second flow's trimmed lower-case uuid. Any other case,
	 * including a first flow never recorded, returns true, so a new target for an already mapped
	 * first flow still passes.
	 */
	private boolean verificaUUID(BeanForm2 firstBean, BeanForm2 beanSec, HashMap<String, BeanForm> uuidFirstToSecond) {
		if (uuidFirstToSecond.containsKey(firstBean.getLine9().toLowerCase())) {
			BeanForm beanForm = uuidFirstToSecond.get(firstBean.getLine9().toLowerCase());
			if (beanForm.getListId().contains(beanSec.getLine9().toLowerCase().trim())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Writes one mapping row and records the pair. If the first getLine9() value was already
	 * mapped, firstMapped is true and the row is left empty, although the new target is still added
	 * to its list. A second getLine9() value that was already used marks MapType with "-" and
	 * checkedStyle.
	 */
	protected static void setvalB(Row row, HashMap<String, BeanForm> uuidFirstToSecond, BeanForm2 firstBean, String val, BeanForm2 secondBean, String date,
			CellStyle style, CellStyle checkedStyle, HashMap<String, String> uuidSecond, HashMap<String, String> conversionFactor) {

		boolean secondUsed = false;
		boolean firstMapped = false;
		// A pair is recorded only when both beans exist and both uuids are non-blank, so NO MATCH
		// rows, whose secondBean is null, change neither uuidFirstToSecond nor uuidSecond and
		// never set firstMapped.
		if (firstBean != null && secondBean != null && secondBean.getLine9() != null && firstBean.getLine9() != null && secondBean.getLine9().trim().length() > 0
				&& firstBean.getLine9().trim().length() > 0) {
			BeanForm formB = new BeanForm();
			if (uuidFirstToSecond.containsKey(firstBean.getLine9().trim().toLowerCase())) {
				firstMapped = true;
				formB = uuidFirstToSecond.get(firstBean.getLine9().trim().toLowerCase());
			}
			// The target uuid is appended to the list, whether that list was found or newly made,
			// and verificaUUID later searches this list.
			formB.getListId().add(secondBean.getLine9().trim().toLowerCase());

			uuidFirstToSecond.put(firstBean.getLine9(), formB);
			// The containsKey test runs before the put below, so only the second and later rows
			// that use one target set secondUsed.
			if (uuidSecond.containsKey(secondBean.getLine9().trim().toLowerCase())) {
				secondUsed = true;
			}
			uuidSecond.put(secondBean.getLine9().trim().toLowerCase(), secondBean.getLine9().trim().toLowerCase());
		}
		if (!firstMapped) {

			if (firstBean != null && firstBean.getLine0() != null) {

				row.createCell(0).setCellStyle(style);
				row.createCell(1).setCellStyle(style);
				row.createCell(2).setCellStyle(style);
				row.createCell(3).setCellStyle(style);
				row.createCell(4).setCellStyle(style);
				row.createCell(5).setCellStyle(style);
				row.createCell(6).setCellStyle(style);

				// Columns 0 to 6 follow setvalHead: list name, flow name, uuid, context and unit,
				// then MatchCondition and ConversionFactor left empty.
				row.createCell(0).setCellValue(sheetFirst);
				row.createCell(1).setCellValue(firstBean.getLine0());
				row.createCell(2).setCellValue(firstBean.getLine9());
				row.createCell(3).setCellValue(firstBean.getLine8());
				row.createCell(4).setCellValue(firstBean.getLine4());
				row.createCell(5).setCellValue("");
				row.createCell(6).setCellValue("");

			}
			// MapType in column 7 is the match label passed by the caller; a target already used
			// by an earlier row turns "CAS" into "-CAS" and gets checkedStyle.
			Cell mapTypeCell = row.createCell(7);
			mapTypeCell.setCellValue(val);
			mapTypeCell.setCellStyle(style);
			if (secondUsed) {
				mapTypeCell.setCellStyle(checkedStyle);
				mapTypeCell.setCellValue("-" + val);
			}

			// Target columns 8 to 15 and the conversion factor are written only when a second bean
			// with a name exists.
			if (secondBean != null && secondBean.getLine0() != null) {

				row.createCell(8).setCellStyle(style);
				row.createCell(9).setCellStyle(style);
				row.createCell(10).setCellStyle(style);
				row.createCell(11).setCellStyle(style);
				row.createCell(12).setCellStyle(style);
				row.createCell(13).setCellStyle(style);
				row.createCell(14).setCellStyle(style);
				row.createCell(15).setCellStyle(style);

				row.createCell(8).setCellValue(sheetSecond);
				row.createCell(9).setCellValue(secondBean.getLine0());
				row.createCell(10).setCellValue(secondBean.getLine9());
				row.createCell(11).setCellValue(secondBean.getLine8());
				row.createCell(12).setCellValue(secondBean.getLine4());
				row.createCell(13).setCellValue("");
				row.createCell(14).setCellValue("");
				row.createCell(15).setCellValue(date);

				// The key joins first name, first unit, second name and second unit with "_" and
				// is lower-cased to fit the CONVERSION keys: names "a" and "b" with units "kg" and
				// "g" give "a_kg_b_g". A hit replaces the empty ConversionFactor in cell 6 with
				// the stored text.
				String keyFactor = firstBean.getLine0() + "_" + firstBean.getLine4() + "_" + secondBean.getLine0() + "_" + secondBean.getLine4();
				if (conversionFactor.containsKey(keyFactor.toLowerCase())) {
					String convF = conversionFactor.get(keyFactor.toLowerCase());
					row.createCell(6).setCellValue(convF);

				}

			}

		}
	}

	/**
	 * Same column layout as setvalB, but the row is always filled and MapType never gets the "-"
	 * mark. The pair is still recorded in uuidFirstToSecond and uuidSecond, yet an earlier mapping
	 * of the first uuid or an earlier use of the second uuid does not change this row. It serves
	 * NO_FLOW_MATCH_MANUAL and the manual flow-name passes.
	 */
	protected static void setvalBNameSplitFix(Row row, HashMap<String, BeanForm> uuidFirstToSecond, BeanForm2 firstBean, String val, BeanForm2 secondBean,
			String date, CellStyle style, CellStyle checkedStyle, HashMap<String, String> uuidSecond, HashMap<String, String> conversionFactor) {
		if (firstBean != null && secondBean != null && secondBean.getLine9() != null && firstBean.getLine9() != null && secondBean.getLine9().trim().length() > 0
				&& firstBean.getLine9().trim().length() > 0) {
			BeanForm formB = new BeanForm();

			if (uuidFirstToSecond.containsKey(firstBean.getLine9().trim().toLowerCase())) {
				formB = uuidFirstToSecond.get(firstBean.getLine9().trim().toLowerCase());
			}
			formB.getListId().add(secondBean.getLine9().trim().toLowerCase());
			uuidFirstToSecond.put(firstBean.getLine9(), formB);
			uuidSecond.put(secondBean.getLine9().trim().toLowerCase(), secondBean.getLine9().trim().toLowerCase());
		}

		if (firstBean != null && firstBean.getLine0() != null) {
			row.createCell(0).setCellStyle(style);
			row.createCell(1).setCellStyle(style);
			row.createCell(2).setCellStyle(style);
			row.createCell(3).setCellStyle(style);
			row.createCell(4).setCellStyle(style);
			row.createCell(5).setCellStyle(style);
			row.createCell(6).setCellStyle(style);

			row.createCell(0).setCellValue(sheetFirst);
			row.createCell(1).setCellValue(firstBean.getLine0());
			row.createCell(2).setCellValue(firstBean.getLine9());
			row.createCell(3).setCellValue(firstBean.getLine8());
			row.createCell(4).setCellValue(firstBean.getLine4());
			row.createCell(5).setCellValue("");
			row.createCell(6).setCellValue("");
		}
		Cell mapTypeCell = row.createCell(7);
		mapTypeCell.setCellValue(val);
		mapTypeCell.setCellStyle(style);

		if (secondBean != null && secondBean.getLine0() != null) {

			row.createCell(8).setCellStyle(style);
			row.createCell(9).setCellStyle(style);
			row.createCell(10).setCellStyle(style);
			row.createCell(11).setCellStyle(style);
			row.createCell(12).setCellStyle(style);
			row.createCell(13).setCellStyle(style);
			row.createCell(14).setCellStyle(style);
			row.createCell(15).setCellStyle(style);

			row.createCell(8).setCellValue(sheetSecond);
			row.createCell(9).setCellValue(secondBean.getLine0());
			row.createCell(10).setCellValue(secondBean.getLine9());
			row.createCell(11).setCellValue(secondBean.getLine8());
			row.createCell(12).setCellValue(secondBean.getLine4());
			row.createCell(13).setCellValue("");
			row.createCell(14).setCellValue("");
			row.createCell(15).setCellValue(date);

			String keyFactor = firstBean.getLine0() + "_" + firstBean.getLine4() + "_" + secondBean.getLine0() + "_" + secondBean.getLine4();
			if (conversionFactor.containsKey(keyFactor.toLowerCase())) {
				String convF = conversionFactor.get(keyFactor.toLowerCase());
				row.createCell(6).setCellValue(convF);

			}

		}

	}

	/**
	 * Writes the 16 header cells. The column order is the one setvalB and setvalBNameSplitFix
	 * fill, so a column change must be made in all three methods together.
	 */
	protected static void setvalHead(Row row) {

		row.createCell(0).setCellValue("SourceListName");
		row.createCell(1).setCellValue("SourceFlowName");
		row.createCell(2).setCellValue("SourceFlowUUID");
		row.createCell(3).setCellValue("SourceFlowContext");
		row.createCell(4).setCellValue("SourceUnit");
		row.createCell(5).setCellValue("MatchCondition");
		row.createCell(6).setCellValue("ConversionFactor");
		row.createCell(7).setCellValue("MapType");
		row.createCell(8).setCellValue("TargetListName");
		row.createCell(9).setCellValue("TargetFlowName");
		row.createCell(10).setCellValue("TargetFlowUUID");
		row.createCell(11).setCellValue("TargetFlowContext");
		row.createCell(12).setCellValue("TargetUnit");
		row.createCell(13).setCellValue("Mapper");
		row.createCell(14).setCellValue("Verifier");
		row.createCell(15).setCellValue("LastUpdated");

	}

	/**
	 * Indexes the second sheet. For each kept row it stores uuid to bean in hasMapM, "cas_context"
	 * to uuid in cas and flowCasSecondForSecond with leading zeros stripped from the CAS, and
	 * "name_context" to uuid in name. For these keys a later row with the same key replaces the
	 * earlier one; rows without a CAS in cell 1 get no CAS entries.
	 */
	protected static void getValSheetBeen(HashMap<String, BeanForm2> hasMapM, HashMap<String, String> cas, HashMap<String, String> flowCasSecondForSecond,
			HashMap<String, String> name, Workbook workbook, String sheetName) {
		if (workbook.getSheet(sheetName) != null) {
			Sheet secSheetUnit = workbook.getSheet(sheetName);
			Iterator<Row> iterator = secSheetUnit.iterator();
			while (iterator.hasNext()) {
				Row nextRow = iterator.next();
				if (getVal(nextRow.getCell(9)).length() > 20) {
					BeanForm2 bean = new BeanForm2(nextRow);
					hasMapM.put(getVal(nextRow.getCell(9)).toLowerCase(), bean);
					String val13 = getVal(nextRow.getCell(13)).toLowerCase();
					if (getVal(nextRow.getCell(1)).length() > 0) {
						String casVal = getVal(nextRow.getCell(1)).toLowerCase();
						while (casVal.startsWith("0")) {
							casVal = casVal.substring(1);
						}
						cas.put(casVal + "_" + getVal(nextRow.getCell(8)).toLowerCase(), getVal(nextRow.getCell(9)).toLowerCase());
						flowCasSecondForSecond.put(casVal + "_" + getVal(nextRow.getCell(8)).toLowerCase(), getVal(nextRow.getCell(9)).toLowerCase());
					}
					// Secondary values are split on ";" and blank parts are skipped. Unlike the
					// primary puts above, these never overwrite, so a primary CAS from a later row
					// still replaces a secondary entry with the same key.
					String strsName[] = val13.split(";");
					for (int i2 = 0; i2 < strsName.length; i2++) {
						if (strsName[i2].toLowerCase().trim().length() > 0) {
							String casVal = strsName[i2].toLowerCase();
							while (casVal.startsWith("0")) {
								casVal = casVal.substring(1);
							}
							if (!flowCasSecondForSecond.containsKey(casVal + "_" + getVal(nextRow.getCell(8)).toLowerCase())) {
								flowCasSecondForSecond.put(casVal + "_" + getVal(nextRow.getCell(8)).toLowerCase(), getVal(nextRow.getCell(9)).toLowerCase());
							}
						}
					}
					name.put(getVal(nextRow.getCell(0)).toLowerCase() + "_" + getVal(nextRow.getCell(8)).toLowerCase(), getVal(nextRow.getCell(9)).toLowerCase());
				}
			}
		}
	}

	/**
	 * Indexes the first sheet with the same cell 9 filter. flowCasFirst keys are "cas_uuid" and
	 * are unique per uuid, so the CAS pass can split them back into CAS and uuid; nameUUID maps
	 * "name_uuid" to the context for the NAME pass; name maps "name_context" to the uuid,
	 * numbering repeated keys.
	 */
	protected static void getValSheetBeenFirst(HashMap<String, BeanForm2> hasMapM, HashMap<String, String> flowCasFirst, HashMap<String, String> name,
			HashMap<String, String> nameUUID, Workbook workbook, String sheetName) {
		if (workbook.getSheet(sheetName) != null) {
			Sheet secSheetUnit = workbook.getSheet(sheetName);
			Iterator<Row> iterator = secSheetUnit.iterator();
			while (iterator.hasNext()) {
				Row nextRow = iterator.next();
				if (getVal(nextRow.getCell(9)).length() > 20) {
					BeanForm2 bean = new BeanForm2(nextRow);
					hasMapM.put(getVal(nextRow.getCell(9)).toLowerCase(), bean);
					if (getVal(nextRow.getCell(1)).length() > 0) {
						String casVal = getVal(nextRow.getCell(1)).toLowerCase();
						while (casVal.startsWith("0")) {
							casVal = casVal.substring(1);
						}
						flowCasFirst.put(casVal + "_" + getVal(nextRow.getCell(9)).toLowerCase(), getVal(nextRow.getCell(8)).toLowerCase());
					}

					String keyt = getVal(nextRow.getCell(0)).toLowerCase() + "_" + getVal(nextRow.getCell(8)).toLowerCase();
					String keytUUID = getVal(nextRow.getCell(0)).toLowerCase() + "_" + getVal(nextRow.getCell(9)).toLowerCase();
					nameUUID.put(keytUUID, getVal(nextRow.getCell(8)).toLowerCase());

					if (!name.containsKey(keyt)) {
						name.put(keyt, getVal(nextRow.getCell(9)).toLowerCase());
					}
					else {
						// Duplicate name/context: store under a numbered prefix
						int suffix = 1;
						// The first duplicate takes "1_" directly. For a later one, the loop's
						// post-increment tries "1_" again, then "2_" and so on, so the second,
						// third and fourth rows with one key land on "1_key", "2_key" and "3_key",
						// the consecutive numbers the duplicate walks in execute expect.
						String keytt = suffix + "_" + keyt;
						while (name.containsKey(keytt)) {
							keytt = suffix++ + "_" + keyt;
						}
						name.put(keytt, getVal(nextRow.getCell(9)).toLowerCase());
					}
				}
			}
		}
	}

	/**
	 * Reads two sheets, skipping rows with an empty cell 0. sheet1 rows become BeanForm2 objects
	 * keyed "cell0_cell1", and a repeated pair keeps its last row. sheet2 rows fill otherMapping
	 * with the last second context read for each first context, otherMappingmap with every second
	 * context as a set, and otherMappingaOnly with each pair keyed "first_second".
	 */
	protected static void getValSheetBeenNAME_other(HashMap<String, BeanForm2> nameToNameMapping, HashMap<String, String> otherMapping,
			HashMap<String, HashMap<String, String>> otherMappingmap, HashMap<String, BeanFormDouble> otherMappingaOnly, Workbook workbook, String sheet1, String sheet2) {
		if (workbook.getSheet(sheet1) != null) {
			Sheet secSheetUnit = workbook.getSheet(sheet1);
			Iterator<Row> iterator = secSheetUnit.iterator();
			while (iterator.hasNext()) {
				Row nextRow = iterator.next();
				if (getVal(nextRow.getCell(0)).length() > 0) {
					BeanForm2 beanForm2 = new BeanForm2(nextRow);
					nameToNameMapping.put(getVal(nextRow.getCell(0)).toLowerCase() + "_" + getVal(nextRow.getCell(1)).toLowerCase(), beanForm2);
				}
			}
		}
		if (workbook.getSheet(sheet2) != null) {
			Sheet secSheetUnit2 = workbook.getSheet(sheet2);
			Iterator<Row> iterator2 = secSheetUnit2.iterator();
			while (iterator2.hasNext()) {
				Row nextRow2 = iterator2.next();
				if (getVal(nextRow2.getCell(0)).length() > 0) {
					String val1 = getVal(nextRow2.getCell(0)).toLowerCase();
					String valdet = getVal(nextRow2.getCell(1)).toLowerCase();

					HashMap<String, String> valHas = new HashMap<String, String>();
					valHas.put(valdet, valdet);

					otherMapping.put(getVal(nextRow2.getCell(0)).toLowerCase(), getVal(nextRow2.getCell(1)).toLowerCase());
					if (otherMappingmap.containsKey(val1)) {
						HashMap<String, String> existingMap = otherMappingmap.get(val1);
						existingMap.put(valdet, valdet);
						otherMappingmap.put(val1, existingMap);

					}
					else {
						otherMappingmap.put(val1, valHas);
					}

					BeanFormDouble beanDouble = new BeanFormDouble(getVal(nextRow2.getCell(0)), getVal(nextRow2.getCell(1)));
					otherMappingaOnly.put(val1 + "_" + valdet, beanDouble);
				}
			}
		}
	}

	/**
	 * Keys are "cell0_cell1" in lower case, so a repeated name and context pair keeps only its
	 * last row.
	 */
	protected static void getValSheetBeenNO_FLOW_MATCH_MANUAL(HashMap<String, BeanFormDouble> hasMapM, Workbook workbook, String sheetName) {

		if (workbook.getSheet(sheetName) != null) {
			Sheet secSheetUnit = workbook.getSheet(sheetName);
			Iterator<Row> iterator = secSheetUnit.iterator();
			while (iterator.hasNext()) {
				Row nextRow = iterator.next();
				if (getVal(nextRow.getCell(0)).length() > 0) {
					String cal = getVal(nextRow.getCell(1)).toLowerCase();
					String k = getVal(nextRow.getCell(0)).toLowerCase();
					BeanFormDouble beanDouble = new BeanFormDouble(getVal(nextRow.getCell(0)), getVal(nextRow.getCell(1)));
					hasMapM.put(k + "_" + cal, beanDouble);
				}
			}
		}
	}

	/**
	 * The key joins cells 0 to 3 with "_" and the value is cell 4. Text needs no extra
	 * lower-casing because getVal already returns lower case, but a numeric cell enters in its
	 * double form, so a unit cell holding 1 becomes "1.0" in the key.
	 */
	protected static void getValSheetBeenConversionFactor(HashMap<String, String> conversion, Workbook workbook, String sheetName) {

		if (workbook.getSheet(sheetName) != null) {
			Sheet secSheetUnit = workbook.getSheet(sheetName);
			Iterator<Row> iterator = secSheetUnit.iterator();
			while (iterator.hasNext()) {
				Row nextRow = iterator.next();
				if (getVal(nextRow.getCell(0)).length() > 0) {
					String k = getVal(nextRow.getCell(0)) + "_" + getVal(nextRow.getCell(1)) + "_" + getVal(nextRow.getCell(2)) + "_" + getVal(nextRow.getCell(3));
					conversion.put(k, getVal(nextRow.getCell(4)));
				}
			}
		}
	}

	/**
	 * Keys are a running count over the kept rows, "0", "1" and so on, so repeated name pairs all
	 * survive; the key carries no meaning and HashMap iteration does not follow it.
	 */
	protected static void getValSheetBeenNameOnly(HashMap<String, BeanFormDouble> hasMapM, Workbook workbook, String sheetName) {

		if (workbook.getSheet(sheetName) != null) {
			Sheet secSheetUnit = workbook.getSheet(sheetName);
			Iterator<Row> iterator = secSheetUnit.iterator();
			int number = 0;
			while (iterator.hasNext()) {
				Row nextRow = iterator.next();
				if (getVal(nextRow.getCell(0)).length() > 0) {
					BeanFormDouble beanDouble = new BeanFormDouble(getVal(nextRow.getCell(0)), getVal(nextRow.getCell(1)));
					hasMapM.put(number++ + "", beanDouble);
				}
			}
		}
	}

	/**
	 * Reads DEFAULT_CONTEXT_MATCH, where cell 0 is a first context and cell 1 a second context.
	 * hasMapM maps a first context to its set of second contexts and takes only rows with a
	 * non-empty cell 0. hasMapSec and mappingaOnly are filled after that check, for every row, so
	 * a row with an empty cell 0 still adds "" to a list and a key of the form "_second".
	 */
	protected static void getValSheetBeen2(HashMap<String, HashMap<String, String>> hasMapM, HashMap<String, BeanForm> hasMapSec,
			HashMap<String, BeanFormDouble> mappingaOnly, Workbook workbook, String sheetName) {

		if (workbook.getSheet(sheetName) != null) {
			Sheet secSheetUnit = workbook.getSheet(sheetName);
			Iterator<Row> iterator = secSheetUnit.iterator();
			while (iterator.hasNext()) {
				Row nextRow = iterator.next();
				if (getVal(nextRow.getCell(0)).length() > 0) {
					if (hasMapM.containsKey(getVal(nextRow.getCell(0)).toLowerCase())) {

						HashMap<String, String> innerMap = hasMapM.get(getVal(nextRow.getCell(0)).toLowerCase());
						innerMap.put(getVal(nextRow.getCell(1)).toLowerCase(), getVal(nextRow.getCell(1)).toLowerCase());
						hasMapM.put(getVal(nextRow.getCell(0)).toLowerCase(), innerMap);
					}
					else {
						HashMap<String, String> innerMap = new HashMap<String, String>();
						innerMap.put(getVal(nextRow.getCell(1)).toLowerCase(), getVal(nextRow.getCell(1)).toLowerCase());
						hasMapM.put(getVal(nextRow.getCell(0)).toLowerCase(), innerMap);
					}
				}
				String id = getVal(nextRow.getCell(1)).toLowerCase();
				BeanForm beanForm = new BeanForm();
				if (hasMapSec.containsKey(id)) {
					beanForm = hasMapSec.get(id);
				}
				beanForm.listId.add(getVal(nextRow.getCell(0)).toLowerCase());
				hasMapSec.put(getVal(nextRow.getCell(1)).toLowerCase(), beanForm);

				BeanFormDouble doub = new BeanFormDouble(getVal(nextRow.getCell(0)).toLowerCase(), getVal(nextRow.getCell(1)).toLowerCase());
				mappingaOnly.put(getVal(nextRow.getCell(0)).toLowerCase().trim() + "_" + getVal(nextRow.getCell(1)).toLowerCase().trim(), doub);
			}
		}

	}

	/**
	 * Overload that, after a successful write, also logs the time and the file name with i
	 * appended.
	 */
	protected void createExcelFile(String excelName, Workbook workbook, int i) {
		if (createExcelFile(excelName, workbook)) {
			logger.warn(new Date() + ":Create:" + excelName + i);
		}
	}

	@Override
	protected CellStyle getStylePercentage(Workbook workbook) {
		// A percentage style with three decimals, so a cell holding 0.12345 displays as 12.345%.
		CellStyle stylePercentage = workbook.createCellStyle();
		stylePercentage.setDataFormat(workbook.createDataFormat().getFormat("0.000%"));
		return stylePercentage;
	}

	/**
	 * A null cell gives "". Numeric cells use Java double text, so 12 becomes "12.0". A boolean, an
	 * error and a formula without a text result give "". All other types are read as strings.
	 */
	public static String getVal(Cell cell) {
		if (cell != null) {
			switch (cell.getCellType()) {
			case NUMERIC: {
				return cell.getNumericCellValue() + "";
			}
			case STRING: {
				// Text results are also lower-cased and trimmed, so every key the readers build
				// from getVal is already lower case; this is why the passes lower-case their side
				// of each lookup.
				return cell.getStringCellValue().toLowerCase().trim();
			}
			case BOOLEAN:
			case ERROR: {
				return "";
			}
			case FORMULA: {
				if (cell.getCachedFormulaResultType() != CellType.STRING) {
					return "";
				}
				return cell.getStringCellValue().toLowerCase().trim();
			}
			default: {
				return cell.getStringCellValue().toLowerCase().trim();
			}
			}
		}
		else {
			return "";
		}
	}

}
