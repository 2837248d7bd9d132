/*
 * Stand-in for the host's migration tool: the connections of a query, as a migration hands them
 * on.
 */
package com.matrixone.datamigration.mt;

import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.db.ResultIterator;

public class IteratorAdapterForRO extends ResultIterator<RelationshipWithSelect> {

	public IteratorAdapterForRO(RelationshipQueryIterator found) {
		super(found);
	}
}
