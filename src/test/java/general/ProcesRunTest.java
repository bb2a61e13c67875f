/*
 * Each test writes the workbooks and sets the static Util fields to point at them. It then runs
 * execute on its own thread, closes the message that execute ends with, and reads the Mapped
 * list_0 sheet back row by row. The tests cover the full set of rules, a mapping workbook that has
 * none of the rule sheets, and a first list that cannot be opened.
 */
package general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mapping rules of ProcesRun.execute, run as ElsDataset1 runs it, on workbooks that
 * ProcesRunTest.data writes: one first flow (f..) for each rule, and the second flows (s..) it
 * maps to.
 */
public class ProcesRunTest {

	@TempDir
	File dir;

	/**
	 * Gives each flow an id shaped like a UUID: f07 becomes f07-0000-0000-0000-000000000000. The
	 * tests match this value against column C of the output.
	 */
	static String uuid(String id) {
		return id + "-0000-0000-0000-000000000000";
	}

	/**
	 * Cells sit at the positions BeanForm2 reads: 0 name, 1 CAS, 3 synonyms, 4 unit, 8 context, 9
	 * UUID and 13 secondary CAS. The other cells stay empty.
	 */
	static Object[] flow(String id, String name, String cas, String synonyms, String unit, String context, Object secondCas) {
		return new Object[] { name, cas, null, synonyms, unit, null, null, null, context, uuid(id), null, null, null, secondCas };
	}

	static final String[] HEAD = { "Name", "CAS", null, "Synonyms", "Unit", null, null, null, "Context", "UUID" };

	/** Writes listA.xlsx (sheet listA), listB.xlsx (sheet listB) and mapping.xlsx into dir. */
	static void data(File dir) throws Exception {
		// listA.xlsx has an empty sheet named other before listA, so the first list must be read
		// by its sheet name and not as the first sheet.
		Drive.book(new File(dir, "listA.xlsx"), "other", new String[0][], "listA", new Object[][] { HEAD,
				flow("f01", "Ignored", "100-00-0", null, "kg", "air", null),
				flow("f02", "Carbon dioxide, fossil", null, null, "kg", "air", null),
				flow("f03", "Carbon dioxide, fossil", null, null, "kg", "air", null),
				flow("f04", "Carbon dioxide", null, null, "kg", "air", null),
				flow("f05", "Nitrogen oxides", null, null, "kg", "air", null),
				flow("f06", "Dust", null, null, "kg", "air", null),
				flow("f07", "Benzene", "0071-43-2", null, "kg", "air", null),
				flow("f08", "Lead", null, null, "kg", "air", null),
				flow("f09", "Quicksilver", null, "Hg_;_Mercury", "kg", "air", null),
				flow("f10", "Sulphur dioxide", null, null, "kg", "air", null),
				flow("f11", "Benzene, urban", "71-43-2", null, "kg", "air/urban", null),
				flow("f12", "Toluene", "108-88-3", null, "kg", "air/urban", null),
				flow("f13", "Water vapour", null, null, "kg", "air", "7732-18-5"),
				flow("f14", "Smoke", null, null, "kg", "air", null),
				flow("f15", "Unobtainium", null, null, "kg", "air", null) });
		// A flow whose name starts with s in the test ids belongs to the second list; most use the
		// context Emissions to air, which DEFAULT_CONTEXT_MATCH pairs with air.
		Drive.book(new File(dir, "listB.xlsx"), "listB", new Object[][] { HEAD,
				flow("s01", "Ignored", "100-00-0", null, "kg", "Emissions to air", null),
				flow("s02", "Carbon dioxide", null, null, "kg", "Emissions to air", null),
				flow("s03", "Nitrogen monoxide", null, null, "kg", "Emissions to air", null),
				flow("s04", "Nitrogen dioxide", null, null, "kg", "Emissions to air", null),
				flow("s05", "Particulates", null, null, "g", "Emissions to air", null),
				flow("s06", "Benzene (C6H6)", "71-43-2", null, "kg", "Emissions to air", null),
				flow("s07", "Lead", null, null, "kg", "Emissions to air", null),
				flow("s08", "Mercury", null, null, "kg", "Emissions to air", null),
				flow("s09", "Sulfur dioxide", null, "SO2_;_Sulphur dioxide", "kg", "Emissions to air", null),
				flow("s10", "Benzene, urban", null, null, "kg", "Emissions to air", null),
				flow("s11", "Toluene (C7H8)", "108-88-3", null, "kg", "Emissions to air", null),
				flow("s12", "Water", "7789-20-0", null, "kg", "Emissions to air", "7732-18-5"),
				// a boolean cell reads as empty
				flow("s13", "Soot", null, null, "kg", "Emissions to air", true) });
		// The mapping workbook has one sheet per rule, named as execute expects, with no header
		// row. A CONVERSION row reads first name, first unit, second name, second unit, then
		// factor.
		Drive.book(new File(dir, "mapping.xlsx"),
				"DEFAULT_CONTEXT_MATCH", new String[][] { { "air", "emissions to air" } },
				"PROXY_CONTEXT_MATCH", new String[][] { { "air/urban", "emissions to air" } },
				"CONVERSION", new String[][] { { "Dust", "kg", "Particulates", "g", "1000" } },
				"FLOWNAME_MANUAL", new String[][] { { "Carbon dioxide, fossil", "Carbon dioxide" } },
				"FLOWNAME_MANUAL_PROXY", new String[][] { { "Smoke", "Soot" } },
				"NO_FLOW_MATCH_MANUAL", new String[][] { { "Ignored", "air" } },
				"ONE2ONE_FLOW_MANUAL", new String[][] { { "Dust", "air", "Particulates", "emissions to air" } },
				"ONE2MANY_FLOW_MANUAL", new String[][] { { "Nitrogen oxides", "air", "Nitrogen monoxide", "emissions to air" },
						{ "Nitrogen oxides", "air", "Nitrogen dioxide", "emissions to air" } });
	}

	/** Sets the Util fields as ElsDataset1 does, runs execute and returns the message it ends with. */
	Object execute(String first, String mapping) throws Exception {
		// execute reads all its inputs from these static Util fields, which ElsDataset1 fills from
		// its choosers.
		Util.fileExcelTemplate = new File(dir, first).getPath();
		Util.fileExcelSecondTemplate = new File(dir, "listB.xlsx").getPath();
		Util.fileExcelMapping = new File(dir, mapping).getPath();
		Util.fileResultsProcess = dir.getPath();
		Util.sheetFirst = "listA";
		Util.sheetSecond = "listB";
		// execute ends by showing a message, so it runs on another thread while Drive.dismiss
		// waits for that message, closes it and returns its text.
		Thread run = new Thread(() -> {
			try {
				new ProcesRun().execute(Util.fileResultsProcess);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		run.start();
		Object message = Drive.dismiss();
		run.join();
		return message;
	}

	/**
	 * The output file name joins the two list names with _0; the tests read only its sheet Mapped
	 * list_0.
	 */
	List<String[]> mappedList() throws Exception {
		return Drive.rows(new File(dir, "listA_listB_0.xlsx"), "Mapped list_0");
	}

	/** Each row of the source flow as "MapType>TargetFlowName", in sheet order. */
	static List<String> mapped(List<String[]> rows, String id) {
		// A flow can have several rows. f05, for example, gives one entry for each
		// ONE2MANY_FLOW_MANUAL row.
		List<String> found = new ArrayList<String>();
		for (String[] row : rows) {
			if (row[2].equals(uuid(id))) {
				found.add(row[7] + ">" + row[9]);
			}
		}
		return found;
	}

	@Test
	public void eachRuleWritesItsMapTypeAndTheEarlierPassWins() throws Exception {
		data(dir);
		// The success message ends with a space, and the assertion compares it exactly.
		assertEquals("All the files have been processed ", execute("listA.xlsx", "mapping.xlsx"));
		List<String[]> rows = mappedList();

		assertEquals(List.of("NO_FLOW_MATCH_MANUAL>"), mapped(rows, "f01"));
		// Target names are written in lower case, so the second list's Carbon dioxide appears as
		// carbon dioxide. f02 and f03 share a name, so both take the same manual mapping.
		assertEquals(List.of("FLOWNAME_MANUAL>carbon dioxide"), mapped(rows, "f02"));
		assertEquals(List.of("FLOWNAME_MANUAL>carbon dioxide"), mapped(rows, "f03"));
		// the target was already used by FLOWNAME_MANUAL
		assertEquals(List.of("-NAME>carbon dioxide"), mapped(rows, "f04"));
		// The two rows follow the order of the ONE2MANY_FLOW_MANUAL rows.
		assertEquals(List.of("ONE2MANY_FLOW_MANUAL>nitrogen monoxide", "ONE2MANY_FLOW_MANUAL>nitrogen dioxide"), mapped(rows, "f05"));
		assertEquals(List.of("ONE2ONE_FLOW_MANUAL>particulates"), mapped(rows, "f06"));
		// f09's synonym Mercury matches s08's name, while f10's name matches one of s09's
		// synonyms, which are separated by _;_.
		assertEquals(List.of("SYNONYM_TO_NAME>mercury"), mapped(rows, "f09"));
		assertEquals(List.of("NAME_TO_SYNONYM>sulfur dioxide"), mapped(rows, "f10"));
		// its CAS was matched for f07, so it is an Other MATCH, mapped by name in the proxy context
		assertEquals(List.of("NAME [PROXY]>benzene, urban"), mapped(rows, "f11"));
		assertEquals(List.of("CAS [PROXY]>toluene (c7h8)"), mapped(rows, "f12"));
		// f13 has no CAS of its own; its secondary CAS 7732-18-5 matches s12's secondary CAS, even
		// though s12's main CAS differs.
		assertEquals(List.of("SECOND_CAS>water"), mapped(rows, "f13"));
		assertEquals(List.of("FLOWNAME_MANUAL_PROXY>soot"), mapped(rows, "f14"));

		for (String[] row : rows) {
			if (row[2].equals(uuid("f06"))) {
				// The CONVERSION factor 1000 for Dust to Particulates goes to column G.
				assertEquals("1000", row[6]);
				assertEquals(List.of("listB", "particulates", uuid("s05"), "emissions to air", "g", "", ""), List.of(row).subList(8, 15));
				// LastUpdated holds the date of the run as dd/MM/yyyy.
				assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), row[15]);
			}
		}
	}

	@Test
	public void aMappingWorkbookWithoutItsSheetsLeavesNoMatch() throws Exception {
		data(dir);
		// This mapping workbook holds only a sheet named notes, so none of the rule sheets can be
		// found.
		Drive.book(new File(dir, "empty.xlsx"), "notes", new String[0][]);
		execute("listA.xlsx", "empty.xlsx");
		List<String[]> rows = mappedList();

		// There is one header row plus one NO MATCH row for each of the 15 first flows, so no flow
		// is dropped when every rule is missing.
		assertEquals(16, rows.size());
		for (String[] row : rows.subList(1, 16)) {
			assertEquals("NO MATCH", row[7]);
		}
	}

	@Test
	public void aListThatCannotBeReadWritesNothingAndSaysSo() throws Exception {
		data(dir);
		// missing.xlsx was never written, so opening the first list fails. execute then reports
		// the exception in its message and writes no output file.
		Object message = execute("missing.xlsx", "mapping.xlsx");

		assertTrue(message.toString().startsWith("The files have not been processed: java.io.FileNotFoundException"));
		assertFalse(new File(dir, "listA_listB_0.xlsx").exists());
	}
}
