/*
 * Stand-in for the host's API: paths of the database, each an ordered list of objects and
 * connections owned by one object.
 */
package matrix.db;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Path {

	/**
	 * The paths' selects: attribute[X] and attribute[X].value, and element.F, given back under
	 * element[0].F, element[1].F, ... for each element.
	 */
	public static List<PathWithSelect> getSelectPathData(Context ctx, String[] ids, StringList selects)
			throws MatrixException {
		Database database = ctx.getDatabase();
		List<PathWithSelect> paths = new ArrayList<>();
		for (String id : ids) {
			JsonObject path = database.find("path", id);
			JsonArray elements = path.has("elements") ? path.getAsJsonArray("elements") : new JsonArray();
			Map<String, String> data = new LinkedHashMap<>();
			for (String select : selects) {
				if (!select.startsWith("element.")) {
					data.put(select, String.join("", database.select(path, select)));
					continue;
				}
				String field = select.substring("element.".length());
				for (int i = 0; i < elements.size(); i++) {
					String elementId = elements.get(i).getAsString();
					JsonObject object = database.get("bus", elementId);
					JsonObject element = object != null ? object : database.get("connection", elementId);
					String value = "kind".equals(field) ? (object != null ? "businessobject" : "connection")
							: element == null ? "" : Database.text(element, field);
					data.put("element[" + i + "]." + field, value);
				}
			}
			paths.add(new PathWithSelect(data));
		}
		return paths;
	}

	/** One element of a path; only the physicalid is kept, as the database file keeps it. */
	public static class Element {

		final String physicalid;

		public Element(int index, int kind, String type, String physicalid, String majorid, String logicalid,
				String proxystamp, boolean flag) {
			this.physicalid = physicalid;
		}
	}
}
