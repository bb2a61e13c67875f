/*
 * Drives ElsDataset1.main from start to end on the workbooks written by ProcesRunTest.data. It
 * answers each chooser and sheet picker in the order that main asks for them, then reads back the
 * mapped list written to the results folder.
 */
package general;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ElsDataset1Test {

	@TempDir
	File dir;

	@Test
	public void mapsTheChosenSheetsAndWritesTheMappedList() throws Exception {
		ProcesRunTest.data(dir);
		// main blocks in its dialogs and sleeps until the pickers are answered, so it runs on its
		// own thread while this thread acts as the user.
		Thread start = new Thread(() -> {
			try {
				ElsDataset1.main(new String[0]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		start.start();
		Drive.choose(new File(dir, "listA.xlsx"));
		Drive.pick(ComboBoxDemo2.class, "listA");
		Drive.choose(new File(dir, "listB.xlsx"));
		Drive.pick(ComboBoxDemo3.class, "listB");
		Drive.choose(new File(dir, "mapping.xlsx"));
		// The fourth chooser takes only directories, so the temp folder itself is chosen as the
		// results folder.
		Drive.choose(dir);
		// The mapping ends by showing a message, which is closed here before join waits for main
		// to return.
		Drive.dismiss();
		start.join();

		List<String[]> rows = Drive.rows(new File(dir, "listA_listB_0.xlsx"), "Mapped list_0");
		assertEquals(List.of("SourceListName", "SourceFlowName", "SourceFlowUUID", "SourceFlowContext", "SourceUnit", "MatchCondition",
				"ConversionFactor", "MapType", "TargetListName", "TargetFlowName", "TargetFlowUUID", "TargetFlowContext", "TargetUnit", "Mapper",
				"Verifier", "LastUpdated"), Arrays.asList(rows.get(0)).subList(0, 16));
		// Each expected row is checked as a prefix of the written row; a NO MATCH row leaves every
		// target column empty.
		String[][] expected = {
				// CAS with its leading zeros left out
				{ "listA", "benzene", ProcesRunTest.uuid("f07"), "air", "kg", "", "", "CAS", "listB", "benzene (c6h6)", ProcesRunTest.uuid("s06"),
						"emissions to air" },
				{ "listA", "lead", ProcesRunTest.uuid("f08"), "air", "kg", "", "", "NAME", "listB", "lead", ProcesRunTest.uuid("s07"), "emissions to air" },
				{ "listA", "unobtainium", ProcesRunTest.uuid("f15"), "air", "kg", "", "", "NO MATCH", "", "", "", "", "", "", "", "" } };
		for (String[] want : expected) {
			// Rows are looked up by the source UUID in column C, so the order in which rows are
			// written does not matter.
			String[] row = rows.stream().filter(r -> r[2].equals(want[2])).findFirst().get();
			assertEquals(Arrays.asList(want), Arrays.asList(row).subList(0, want.length));
		}
	}
}
