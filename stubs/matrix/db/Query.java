/*
 * Stand-in for the host's API: finds the objects of a type that meet a where clause, with the
 * values of the selects.
 */
package matrix.db;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import matrix.util.StringList;

public class Query {

	private String _type;

	private String _where;

	public void setBusinessObjectType(String type) {
		_type = type;
	}

	public void setWhereExpression(String where) {
		_where = where;
	}

	public QueryIterator getIterator(Context ctx, StringList selects, short pageSize) {
		Database database = ctx.getDatabase();
		List<BusinessObjectWithSelect> found = new ArrayList<>();
		for (JsonObject object : database.query("bus", _type, _where)) {
			found.add(new BusinessObjectWithSelect(object, database.selectData(object, selects)));
		}
		return new QueryIterator(found);
	}
}
