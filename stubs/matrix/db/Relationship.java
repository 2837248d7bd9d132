/*
 * Stand-in for the host's API: a connection of the database, named by its type.
 */
package matrix.db;

import com.google.gson.JsonObject;

import matrix.util.MatrixException;

public class Relationship {

	final String id;

	private final String _type;

	private final BusinessObject _to;

	Relationship(Database database, JsonObject connection) {
		id = Database.text(connection, "physicalid");
		_type = Database.text(connection, "type");
		JsonObject to = database.get("bus", Database.text(connection, "to"));
		_to = to == null ? null : new BusinessObject(to);
	}

	public String getPhysicalId(Context ctx) {
		return id;
	}

	public String getName() {
		return _type;
	}

	public String getTypeName() {
		return _type;
	}

	public BusinessObject getTo() {
		return _to;
	}

	public Attribute getAttributeValues(Context ctx, String name) throws MatrixException {
		JsonObject connection = ctx.getDatabase().find("connection", id);
		return new Attribute(new AttributeType(name), Database.attribute(connection, name));
	}
}
