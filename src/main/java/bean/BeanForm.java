package bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of ids, such as the second-sheet UUIDs already mapped to one first-sheet UUID, or
 * the first contexts mapped to one second context.
 */
public class BeanForm implements Serializable{

	/**
	 * Starts as an empty list, so a new bean can take ids at once.
	 */
	public List<String> listId = new ArrayList<String>();

	public List<String> getListId() {
		return listId;
	}
}
