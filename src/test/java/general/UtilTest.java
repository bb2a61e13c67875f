/*
 * Tests two Util readers on small workbooks. readFromExcel fills a map of FlowBean keyed by
 * trimmed, lower-case UUID. createSheetDescriptionOfChange copies the texts of one UUID from named
 * template sheets into a Description of changes sheet, under bold section titles.
 */
package general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bean.FlowBean;

import java.io.File;
import java.util.HashMap;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UtilTest {

	@TempDir
	File dir;

	@Test
	public void readFromExcelKeysFlowsByTheirUuidAndSkipsTheHeader() throws Exception {
		// The first row is a header that is skipped. Data rows hold the UUID in column 0, name in
		// 1, CAS in 2, unit in 8 and version in 9.
		File book = Drive.book(new File(dir, "flows.xlsx"), "flows", new String[][] {
				{ "FLOW_uuid", "FLOW_name", "FLOW_casnumber" },
				{ " ABC-1 ", "Methane", "74-82-8", null, null, null, null, null, "kg", "03.00.000" } });
		HashMap<String, FlowBean> flows = new HashMap<String, FlowBean>();
		Util.readFromExcel(flows, book.getPath(), "flows");

		assertEquals(1, flows.size());
		// The key " ABC-1 " is trimmed and lower-cased. The name is lower-cased too, while CAS,
		// unit and version stay as written.
		FlowBean methane = flows.get("abc-1");
		assertEquals("methane", methane.getFLOW_name());
		assertEquals("74-82-8", methane.getFLOW_casnumber());
		assertEquals("kg", methane.getFLOW_propertyUnit());
		assertEquals("03.00.000", methane.getFLOW_version());

		// A sheet that does not exist adds nothing to the map and throws nothing.
		Util.readFromExcel(flows, book.getPath(), "missing");
		assertEquals(1, flows.size());
	}

	@Test
	public void createSheetDescriptionOfChangeTakesEachSectionTextOfTheUuid() throws Exception {
		// Only the Main_Reasons row whose UUID matches regardless of case is taken; the row with
		// the other UUID is left out.
		File template = Drive.book(new File(dir, "template.xlsx"),
				"Main_Reasons", new String[][] { { "other-uuid-1", "not this" }, { "The-Uuid-1", "New data" } },
				"Model", new String[][] { { "the-uuid-1", "Model updated" } });
		try (Workbook workbook = new XSSFWorkbook()) {
			new Util().createSheetDescriptionOfChange(workbook, template.getPath(), "the-uuid-1");

			Sheet desc = workbook.getSheet("Description of changes");
			// Each section puts its title in one row and its text in the next, with a blank row
			// between sections, so Model lands in rows 3 and 4.
			assertEquals("Main reasons for dataset change(s)", desc.getRow(0).getCell(0).getStringCellValue());
			assertTrue(((XSSFFont) workbook.getFontAt(desc.getRow(0).getCell(0).getCellStyle().getFontIndex())).getBold());
			assertEquals("New data", desc.getRow(1).getCell(0).getStringCellValue());
			assertEquals("Model changes description", desc.getRow(3).getCell(0).getStringCellValue());
			assertEquals("Model updated", desc.getRow(4).getCell(0).getStringCellValue());
			// no DQR sheet in the template, so no title
			assertNull(desc.getRow(6));
		}
	}
}
