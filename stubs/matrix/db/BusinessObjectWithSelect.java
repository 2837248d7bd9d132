/*
 * Stand-in for the host's API: an object found by a Query, with the values of its selects as they
 * were when the query ran.
 */
package matrix.db;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class BusinessObjectWithSelect extends BusinessObject {

	private final Map<String, List<String>> _data;

	BusinessObjectWithSelect(JsonObject object, Map<String, List<String>> data) {
		super(object);
		_data = data;
	}

	public String getPhysicalId(Context ctx) {
		return id;
	}

	/** The first value of a select, "" where it has none, null where it was not selected. */
	public String getSelectData(String key) {
		List<String> values = _data.get(key);
		return values == null ? null : values.isEmpty() ? "" : values.get(0);
	}

	public StringList getSelectDataList(String key) {
		List<String> values = _data.get(key);
		return values == null ? null : new StringList(values.toArray(new String[0]));
	}
}
