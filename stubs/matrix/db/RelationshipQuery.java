/*
 * Stand-in for the host's API: finds the connections of a type that meet a where clause.
 */
package matrix.db;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import matrix.util.StringList;

public class RelationshipQuery {

	private String _type;

	private String _where;

	public void setRelationshipType(String type) {
		_type = type;
	}

	public void setWhereExpression(String where) {
		_where = where;
	}

	public RelationshipQueryIterator getIterator(Context ctx, StringList selects, short pageSize) {
		Database database = ctx.getDatabase();
		List<RelationshipWithSelect> found = new ArrayList<>();
		for (JsonObject connection : database.query("connection", _type, _where)) {
			found.add(new RelationshipWithSelect(database, connection));
		}
		return new RelationshipQueryIterator(found);
	}
}
