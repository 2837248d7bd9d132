/*
 * Stand-in for the host's API: a list of strings, as selects and select results.
 */
package matrix.util;

import java.util.Arrays;
import java.util.Vector;

public class StringList extends Vector<String> {

	private static final long serialVersionUID = 1L;

	public StringList() {
	}

	public StringList(String value) {
		add(value);
	}

	public StringList(String[] values) {
		super(Arrays.asList(values));
	}
}
