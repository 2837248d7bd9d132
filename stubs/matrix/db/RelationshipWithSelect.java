/*
 * Stand-in for the host's API: a connection found by a RelationshipQuery.
 */
package matrix.db;

import com.google.gson.JsonObject;

public class RelationshipWithSelect extends Relationship {

	RelationshipWithSelect(Database database, JsonObject connection) {
		super(database, connection);
	}
}
