/*
 * Stand-in for the host's API: a session on the database, here the stand-in's in-memory
 * Database.
 */
package matrix.db;

public class Context {

	private final Database _database;

	public Context(Database database) {
		_database = database;
	}

	public Database getDatabase() {
		return _database;
	}

	public String getVault() {
		return _database.getVault();
	}
}
