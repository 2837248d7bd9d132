/*
 * Stand-in for the host's API: an attribute's name and value.
 */
package matrix.db;

public class Attribute {

	final AttributeType type;

	private final String _value;

	public Attribute(AttributeType type, String value) {
		this.type = type;
		_value = value;
	}

	public String getValue() {
		return _value;
	}
}
