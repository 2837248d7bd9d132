/*
 * Stand-in for the host's API: attributes to set together.
 */
package matrix.db;

import java.util.Vector;

public class AttributeList extends Vector<Attribute> {

	private static final long serialVersionUID = 1L;
}
