/*
 * Stand-in for the host's migration tool: reads a database file, runs the named migration
 * classes on it in order, and writes the database to the output file.
 *
 * Usage: MigrationRunner IN.json OUT.json CLASS...
 */
package com.matrixone.datamigration.mt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;
import matrix.db.Database;

public class MigrationRunner {

	private static final int BATCH_SIZE = 1024;

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("Usage: MigrationRunner IN.json OUT.json CLASS...");
			System.exit(2);
		}
		Database database = Database.load(args[0]);
		Context ctx = new Context(database);
		for (int i = 2; i < args.length; i++) {
			System.out.println(args[i] + ": " + run(ctx, args[i]) + " processed");
		}
		database.save(args[1]);
	}

	/** Runs one migration class as the host's tool does and gives the count of items processed. */
	@SuppressWarnings("unchecked")
	private static int run(Context ctx, String className) throws Exception {
		IDataMigration<Object> migration = (IDataMigration<Object>) Class.forName(className)
				.getDeclaredConstructor().newInstance();
		migration.init(ctx, new MTParameters(), new String[0]);
		Iterator<Object> items = migration.createObjectIterator(ctx);
		IDataMigrationProcessor<Object> processor = migration.createObjectProcessor();
		processor.init(ctx);
		int count = 0;
		while (items.hasNext()) {
			List<Object> batch = new ArrayList<>();
			while (items.hasNext() && batch.size() < BATCH_SIZE) {
				batch.add(items.next());
			}
			processor.process(ctx, batch);
			count += batch.size();
		}
		processor.close(ctx);
		migration.close(ctx);
		return count;
	}
}
