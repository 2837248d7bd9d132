/*
 * Stand-in for the host's API: the connections a RelationshipQuery found.
 */
package matrix.db;

import java.util.List;

public class RelationshipQueryIterator extends ResultIterator<RelationshipWithSelect> {

	RelationshipQueryIterator(List<RelationshipWithSelect> found) {
		super(found.iterator());
	}
}
