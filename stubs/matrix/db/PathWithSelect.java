/*
 * Stand-in for the host's API: a path with the values of its selects, by key.
 */
package matrix.db;

import java.util.Map;
import java.util.Vector;

public class PathWithSelect {

	private final Map<String, String> _data;

	PathWithSelect(Map<String, String> data) {
		_data = data;
	}

	public Vector<String> getSelectKeys() {
		return new Vector<>(_data.keySet());
	}

	public String getSelectData(String key) {
		return _data.get(key);
	}
}
