package bean;

import general.Util;

import java.io.Serializable;

import org.apache.poi.ss.usermodel.Row;

/**
 * Holds one flow-list row (or one ONE2ONE_FLOW_MANUAL row) by cell position, each cell read with
 * getVal, so an empty cell gives "". checkedId marks a flow that a mapping pass has already taken.
 */
public class BeanForm2 extends Util implements Serializable{

	String line0 ="";
	String line1 ="";
	String line2 ="";
	String line3 ="";
	String line4 ="";
	String line8 ="";
	String line9 ="";
	String line13 ="";
	/**
	 * Starts false: a freshly read row is not yet taken by any mapping pass.
	 */
	boolean checkedId = false;
	public boolean isDoubleNameSplit = false;

	/**
	 * A flow-list row: 0 name, 1 CAS number, 3 synonyms, 4 unit, 8 context, 9 UUID, 13 secondary
	 * CAS numbers. A ONE2ONE_FLOW_MANUAL row: 0 to 3 first name and context, second name and
	 * context.
	 */
	public BeanForm2(Row row) {
		super();
		// Only cells 0 to 4, 8, 9 and 13 are kept; any other column of the row is dropped here.
		line0 = getVal(row.getCell(0));
		line1 = getVal(row.getCell(1));
		line2 = getVal(row.getCell(2));
		line3 = getVal(row.getCell(3));
		line4 = getVal(row.getCell(4));
		line8 = getVal(row.getCell(8));
		line9 = getVal(row.getCell(9));
		line13 = getVal(row.getCell(13));
	}
	public String getLine0() {
		return line0;
	}
	public String getLine1() {
		return line1;
	}
	public String getLine2() {
		return line2;
	}
	public String getLine3() {
		return line3;
	}
	public String getLine4() {
		return line4;
	}
	public String getLine8() {
		return line8;
	}
	public String getLine9() {
		return line9;
	}
	public String getLine13() {
		return line13;
	}
	public boolean isCheckedId() {
		return checkedId;
	}
	/**
	 * Setting this true marks the flow as taken, so a later mapping pass can tell it was already
	 * mapped.
	 */
	public void setCheckedId(boolean checkedId) {
		this.checkedId = checkedId;
	}
	public void setDoubleNameSplit(boolean isDoubleNameSplit) {
		this.isDoubleNameSplit = isDoubleNameSplit;
	}
}
