package bean;

import java.io.Serializable;

/**
 * Holds one pair of a mapping sheet: a first value (name or context) and its second value.
 */
public class BeanFormDouble implements Serializable{

	String name ="";
	String value ="";

	/**
	 * Both values are stored as given, with no null check, and replace the "" defaults.
	 */
	public BeanFormDouble(String name, String value) {
		super();
		this.name = name;
		this.value = value;
	}
	public String getName() {
		return name;
	}
	public String getValue() {
		return value;
	}
}
