/*
 * Stand-in for the host's migration tool: a migration, which selects the objects or connections
 * to migrate and names their processor.
 */
package com.matrixone.datamigration.mt;

import java.util.Iterator;

import matrix.db.Context;

public interface IDataMigration<T> {

	default void init(Context ctx, MTParameters params, String[] args) throws Exception {
	}

	Iterator<T> createObjectIterator(Context ctx) throws Exception;

	IDataMigrationProcessor<T> createObjectProcessor();

	default void close(Context ctx) throws Exception {
	}

	boolean supportMultiThreading();
}
