/*
 * Stand-in for the host's API: the objects a Query found.
 */
package matrix.db;

import java.util.List;

public class QueryIterator extends ResultIterator<BusinessObjectWithSelect> {

	QueryIterator(List<BusinessObjectWithSelect> found) {
		super(found.iterator());
	}
}
