/*
 * Checks how ComboBoxDemo2 fills the shared Util fields. A pick fills sheetFirst while
 * sheetFirstTest reads CHECK, otherwise sheetSecond while sheetSecondTest reads CHECK, and it
 * turns the matching flag to OK. Once both flags read OK, a further pick changes neither sheet
 * name.
 */
package general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class ComboBoxDemo2Test {

	/** Shows the picker, picks the sheet and checks that the window closed. */
	static void showAndPick(String sheet) throws Exception {
		// invokeAndWait builds the picker on the event thread and returns only after it exists.
		SwingUtilities.invokeAndWait(() -> ComboBoxDemo2.createAndShowGUI(new ArrayList<String>(List.of("flows", "units")), "book.xlsx"));
		Drive.pick(ComboBoxDemo2.class, sheet);
		assertFalse(ComboBoxDemo2.frameA.isDisplayable());
	}

	@Test
	public void aPickFillsTheSlotWhoseFlagReadsCheck() throws Exception {
		Util.sheetFirst = "";
		Util.sheetSecond = "";
		Util.sheetFirstTest = "CHECK";
		Util.sheetSecondTest = "CHECK";
		showAndPick("units");
		assertEquals(List.of("units", "", "OK", "CHECK"), List.of(Util.sheetFirst, Util.sheetSecond, Util.sheetFirstTest, Util.sheetSecondTest));

		showAndPick("flows");
		assertEquals(List.of("units", "flows", "OK", "OK"), List.of(Util.sheetFirst, Util.sheetSecond, Util.sheetFirstTest, Util.sheetSecondTest));

		// Both flags now read OK, so picking units again leaves sheetFirst and sheetSecond as they
		// were.
		showAndPick("units");
		assertEquals(List.of("units", "flows"), List.of(Util.sheetFirst, Util.sheetSecond));
	}
}
