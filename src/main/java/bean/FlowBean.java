package bean;

import general.Util;

import java.io.Serializable;

import org.apache.poi.ss.usermodel.Row;

/**
 * Holds one flow record. Every field starts as an empty string and changes only through its
 * setter.
 */
public class FlowBean extends Util implements Serializable{
	
	String FLOW_uuid ="";
	String FLOW_name ="";
	String FLOW_casnumber ="";
	String FLOW_ecnumber ="";
	String FLOW_class0 ="";
	String FLOW_class1 ="";
	String FLOW_class2 ="";
	String FLOW_property ="";
	String FLOW_propertyUnit ="";
	String FLOW_version ="";
	/**
	 * Reassigns the same empty strings the field initializers already hold.
	 */
	public FlowBean() {
		super();
		setFLOW_uuid("");
		setFLOW_name("");
		setFLOW_casnumber("");
		setFLOW_ecnumber("");
		setFLOW_class0("");
		setFLOW_class1("");
		setFLOW_class2("");
		setFLOW_property("");
		setFLOW_propertyUnit("");
		setFLOW_version("");
	}

	/**
	 * Reads one sheet row by fixed position: cells 0 to 9 become uuid, name, CAS number, EC
	 * number, the three class levels, property, property unit and version. Moving a sheet column
	 * shifts every later field. POI's getCell returns null for a cell that was never written, so
	 * blank cells reach getVal as null.
	 */
	public FlowBean(Row row) {
		super();
		setFLOW_uuid(getVal(row.getCell(0)));
		setFLOW_name(getVal(row.getCell(1)));
		setFLOW_casnumber(getVal(row.getCell(2)));
		setFLOW_ecnumber(getVal(row.getCell(3)));
		setFLOW_class0(getVal(row.getCell(4)));
		setFLOW_class1(getVal(row.getCell(5)));
		setFLOW_class2(getVal(row.getCell(6)));
		setFLOW_property(getVal(row.getCell(7)));
		setFLOW_propertyUnit(getVal(row.getCell(8)));
		setFLOW_version(getVal(row.getCell(9)));
	}	
	public String getFLOW_uuid() {
		return FLOW_uuid;
	}
	public void setFLOW_uuid(String fLOW_uuid) {
		FLOW_uuid = fLOW_uuid;
	}
	public String getFLOW_name() {
		return FLOW_name;
	}
	public void setFLOW_name(String fLOW_name) {
		FLOW_name = fLOW_name;
	}
	public String getFLOW_casnumber() {
		return FLOW_casnumber;
	}
	public void setFLOW_casnumber(String fLOW_casnumber) {
		FLOW_casnumber = fLOW_casnumber;
	}
	public String getFLOW_ecnumber() {
		return FLOW_ecnumber;
	}
	public void setFLOW_ecnumber(String fLOW_ecnumber) {
		FLOW_ecnumber = fLOW_ecnumber;
	}
	public String getFLOW_class0() {
		return FLOW_class0;
	}
	public void setFLOW_class0(String fLOW_class0) {
		FLOW_class0 = fLOW_class0;
	}
	public String getFLOW_class1() {
		return FLOW_class1;
	}
	public void setFLOW_class1(String fLOW_class1) {
		FLOW_class1 = fLOW_class1;
	}
	public String getFLOW_class2() {
		return FLOW_class2;
	}
	public void setFLOW_class2(String fLOW_class2) {
		FLOW_class2 = fLOW_class2;
	}
	public String getFLOW_property() {
		return FLOW_property;
	}
	public void setFLOW_property(String fLOW_property) {
		FLOW_property = fLOW_property;
	}
	public String getFLOW_propertyUnit() {
		return FLOW_propertyUnit;
	}
	public void setFLOW_propertyUnit(String fLOW_propertyUnit) {
		FLOW_propertyUnit = fLOW_propertyUnit;
	}
	public String getFLOW_version() {
		return FLOW_version;
	}
	public void setFLOW_version(String fLOW_version) {
		FLOW_version = fLOW_version;
	}
}
