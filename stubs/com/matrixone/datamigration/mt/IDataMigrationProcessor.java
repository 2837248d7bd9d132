/*
 * Stand-in for the host's migration tool: migrates the batches of one migration.
 */
package com.matrixone.datamigration.mt;

import java.util.List;

import matrix.db.Context;

public interface IDataMigrationProcessor<T> {

	default void init(Context ctx) throws Exception {
	}

	void process(Context ctx, List<T> batch) throws Exception;

	default void close(Context ctx) throws Exception {
	}
}
