/*
 * Stand-in for the host's migration tool: the objects of a query, as a migration hands them on.
 */
package com.matrixone.datamigration.mt;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.QueryIterator;
import matrix.db.ResultIterator;

public class IteratorAdapterForBO extends ResultIterator<BusinessObjectWithSelect> {

	public IteratorAdapterForBO(QueryIterator found) {
		super(found);
	}
}
