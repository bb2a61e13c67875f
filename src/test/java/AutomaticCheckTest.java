import static org.junit.jupiter.api.Assertions.assertEquals;

import general.ComboBoxDemo4;
import general.ComboBoxDemo5;
import general.Drive;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AutomaticCheck and AutomaticCheckSecond driven as a user would. A first-sheet row is keyed by
 * its columns K and C, a reference row by C and K, so each reference row carries the key cells of
 * its first row the other way round.
 */
public class AutomaticCheckTest {

	@TempDir
	File dir;

	/**
	 * Fills only columns C (2), K (10) and Q (16) of a 17-cell row; the other cells stay null and
	 * are left out of the sheet.
	 */
	static Object[] row(String c, String k, Object q) {
		Object[] row = new Object[17];
		row[2] = c;
		row[10] = k;
		row[16] = q;
		return row;
	}

	/**
	 * Runs the start on the workbooks, the first named with an upper-case extension, and returns
	 * the rows of first_t.xlsx.
	 */
	List<String[]> run(Runnable start, Object[][] first, Object[][] reference) throws Exception {
		// The picked sheet comes second in its workbook, so it must be found by name, not by
		// position.
		File firstFile = Drive.book(new File(dir, "first.XLSX"), "other", new String[0][], "first", first);
		File referenceFile = Drive.book(new File(dir, "reference.xlsx"), "reference", reference);
		Thread thread = new Thread(start);
		thread.start();
		Drive.choose(firstFile);
		Drive.pick(ComboBoxDemo4.class, "first");
		Drive.choose(referenceFile);
		Drive.pick(ComboBoxDemo5.class, "reference");
		// The start ends by showing a message, dismissed here before the thread is joined.
		Drive.dismiss();
		thread.join();
		return Drive.rows(new File(dir, "first_t.xlsx"), "first");
	}

	@Test
	public void copiesTheReferenceValueIntoColumnQ() throws Exception {
		List<String[]> rows = run(() -> AutomaticCheck.main(new String[0]),
				new Object[][] { row("A1", "B1", "old"), row("A2", "B2", "kept"), row("A3", null, "kept too"), row("A4", "B4", "old") },
				new Object[][] { row("b1", "a1", "Yes"), row("a2", "b2", "No"), row(null, "a3", "No"), row("b4", "a4", true) });

		// B1,A1 against b1,a1: the keys match regardless of case, so Q takes Yes.
		assertEquals("Yes", rows.get(0)[16]);
		// The a2,b2 reference keeps the same order as A2,B2 rather than the reverse, so it does
		// not match.
		assertEquals("kept", rows.get(1)[16]);
		// A row with an empty K is not matched, even against a reference with an empty C.
		assertEquals("kept too", rows.get(2)[16]);
		// a boolean reads as empty
		assertEquals("", rows.get(3)[16]);
	}

	@Test
	public void writesTheReferenceValueAndHowItsFirstLetterCompares() throws Exception {
		List<String[]> rows = run(() -> AutomaticCheckSecond.main(new String[0]),
				new Object[][] { row("a1", "b1", "Yes"), row("a2", "b2", "No"), row("a3", "b3", "Maybe"), row("a4", "b4", null) },
				new Object[][] { row("b1", "a1", "yes please"), row("b2", "a2", "Yes"), row("b4", "a4", "Yes") });

		// Column T (19) takes the reference Q; U (20) reads Y, as "yes please" and Yes start with
		// the same letter apart from case.
		assertEquals(List.of("yes please", "Y"), List.of(rows.get(0)).subList(19, 21));
		assertEquals(List.of("Yes", "unmatch"), List.of(rows.get(1)).subList(19, 21));
		// With no reference row, T stays empty and U reads check.
		assertEquals(List.of("", "check"), List.of(rows.get(2)).subList(19, 21));
		// An empty Q still gives Y against Yes.
		assertEquals(List.of("Yes", "Y"), List.of(rows.get(3)).subList(19, 21));
		assertEquals("Maybe", rows.get(2)[16]);
	}
}
