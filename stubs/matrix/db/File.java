/*
 * Stand-in for the host's API: a file checked into an object, by format and name.
 */
package matrix.db;

public class File {

	private final String _format;

	private final String _name;

	File(String format, String name) {
		_format = format;
		_name = name;
	}

	public String getFormat() {
		return _format;
	}

	public String getName() {
		return _name;
	}
}
