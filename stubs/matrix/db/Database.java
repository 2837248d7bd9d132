/*
 * Stand-in, not a host class: the host's database as one JSON file held in memory, with the
 * selects, where clauses and MQL commands that the stand-in's classes evaluate on its data.
 */
package matrix.db;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.util.MatrixException;

public class Database {

	/** from[REL].SEL, to[REL].SEL and paths[TYPE].SEL, each part after the first optional */
	private static final Pattern NAVIGATION = Pattern.compile("(from|to|paths)(?:\\[([^\\]]*)\\])?(?:\\.(.*))?");

	private static final Pattern TERM = Pattern.compile("\\s*(.+?)\\s*(==|!=|>=|<=|>|<)\\s*(.+?)\\s*");

	/** a keyword outside double quotes */
	private static final String OUTSIDE_QUOTES = "(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)";

	private final JsonObject _root;

	private final Map<String, Map<String, JsonObject>> _items = new LinkedHashMap<>();

	private Database(JsonObject root) {
		_root = root;
		_items.put("bus", index("objects", "physicalid"));
		_items.put("connection", index("connections", "physicalid"));
		_items.put("path", index("paths", "id"));
	}

	public static Database load(String file) throws IOException {
		try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
			return new Database(JsonParser.parseReader(in).getAsJsonObject());
		}
	}

	public void save(String file) throws IOException {
		_root.add("objects", array(items("bus")));
		_root.add("connections", array(items("connection")));
		_root.add("paths", array(items("path")));
		try (Writer out = Files.newBufferedWriter(Paths.get(file), StandardCharsets.UTF_8)) {
			new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(_root, out);
		}
	}

	private Map<String, JsonObject> index(String part, String idField) {
		Map<String, JsonObject> items = new LinkedHashMap<>();
		if (_root.has(part)) {
			for (JsonElement item : _root.getAsJsonArray(part)) {
				items.put(item.getAsJsonObject().get(idField).getAsString(), item.getAsJsonObject());
			}
		}
		return items;
	}

	private static JsonArray array(Iterable<JsonObject> items) {
		JsonArray array = new JsonArray();
		items.forEach(array::add);
		return array;
	}

	String getVault() {
		return _root.has("vault") ? _root.get("vault").getAsString() : null;
	}

	List<JsonObject> policies() {
		List<JsonObject> policies = new ArrayList<>();
		if (_root.has("policies")) {
			_root.getAsJsonArray("policies").forEach(policy -> policies.add(policy.getAsJsonObject()));
		}
		return policies;
	}

	/** kind is bus, connection or path, as MQL names them */
	Iterable<JsonObject> items(String kind) {
		return _items.get(kind).values();
	}

	JsonObject get(String kind, String id) {
		return _items.get(kind).get(id);
	}

	JsonObject find(String kind, String id) throws MatrixException {
		JsonObject item = get(kind, id);
		if (item == null) {
			throw new MatrixException("No " + kind + " with id " + id);
		}
		return item;
	}

	JsonObject add(String kind, JsonObject item) {
		String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		item.addProperty("path".equals(kind) ? "id" : "physicalid", id);
		_items.get(kind).put(id, item);
		return item;
	}

	static String text(JsonObject item, String field) {
		JsonElement value = item.get(field);
		return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
	}

	static String attribute(JsonObject item, String name) {
		return item.has("attributes") ? text(item.getAsJsonObject("attributes"), name) : "";
	}

	/** The attributes of an item, to set them. */
	static JsonObject attributes(JsonObject item) {
		if (!item.has("attributes")) {
			item.add("attributes", new JsonObject());
		}
		return item.getAsJsonObject("attributes");
	}

	/** The values of one select on an object, a connection or a path. */
	List<String> select(JsonObject item, String select) {
		List<String> values = new ArrayList<>();
		Matcher navigation = NAVIGATION.matcher(select);
		if (select.startsWith("attribute[")) {
			values.add(attribute(item, select.substring(10, select.indexOf(']'))));
		} else if (navigation.matches() && item.has("from") && navigation.group(2) == null) {
			// from.SEL and to.SEL on a connection: its end objects
			JsonObject end = get("bus", text(item, navigation.group(1)));
			if (end != null && navigation.group(3) != null) {
				values.addAll(select(end, navigation.group(3)));
			}
		} else if (navigation.matches()) {
			List<JsonObject> linked = linked(item, navigation.group(1), navigation.group(2));
			if (navigation.group(3) == null) {
				values.add(linked.isEmpty() ? "FALSE" : "TRUE");
			} else {
				for (JsonObject other : linked) {
					values.addAll(select(other, navigation.group(3).replaceFirst("^path\\.", "")));
				}
			}
		} else if (item.has(select)) {
			values.add(text(item, select));
		}
		return values;
	}

	/** The connections from or to an object, or the paths it owns, of a type or of any type. */
	private List<JsonObject> linked(JsonObject object, String direction, String type) {
		String id = text(object, "physicalid");
		List<JsonObject> linked = new ArrayList<>();
		String end = "paths".equals(direction) ? "owner" : direction;
		for (JsonObject other : items("paths".equals(direction) ? "path" : "connection")) {
			if (id.equals(text(other, end)) && (type == null || type.equals(text(other, "type")))) {
				linked.add(other);
			}
		}
		return linked;
	}

	/**
	 * The selects of a query, by key. On an object, from.SEL, to.SEL and paths.SEL are given back
	 * once for each type of connection or path, under from[TYPE].SEL, to[TYPE].SEL and
	 * paths[TYPE].SEL.
	 */
	Map<String, List<String>> selectData(JsonObject item, List<String> selects) {
		Map<String, List<String>> data = new LinkedHashMap<>();
		for (String select : selects) {
			Matcher navigation = NAVIGATION.matcher(select);
			if (navigation.matches() && !item.has("from") && navigation.group(2) == null) {
				Set<String> types = new LinkedHashSet<>();
				linked(item, navigation.group(1), null).forEach(other -> types.add(text(other, "type")));
				for (String type : types) {
					String key = navigation.group(1) + "[" + type + "]"
							+ (navigation.group(3) == null ? "" : "." + navigation.group(3));
					data.put(key, select(item, key));
				}
			} else {
				data.put(select, select(item, select));
			}
		}
		return data;
	}

	/** The items of a kind and type that meet a where clause: terms joined by AND and OR. */
	List<JsonObject> query(String kind, String type, String where) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject item : items(kind)) {
			if (type.equals(text(item, "type")) && (where == null || where.isBlank() || meets(item, where))) {
				found.add(item);
			}
		}
		return found;
	}

	private boolean meets(JsonObject item, String where) {
		for (String alternative : where.split("\\s+OR\\s+" + OUTSIDE_QUOTES)) {
			boolean all = true;
			for (String term : alternative.split("\\s+AND\\s+" + OUTSIDE_QUOTES)) {
				all = all && holds(item, term);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	/** A term holds when one value of its select compares as the operator asks. */
	private boolean holds(JsonObject item, String term) {
		Matcher parts = TERM.matcher(term);
		if (!parts.matches()) {
			throw new IllegalArgumentException("Cannot read the where term " + term);
		}
		String operator = parts.group(2);
		String expected = parts.group(3);
		boolean quoted = expected.startsWith("\"");
		if (quoted) {
			expected = expected.substring(1, expected.length() - 1);
		}
		Double number = quoted ? null : number(expected);
		for (String value : select(item, parts.group(1))) {
			int order;
			if (number == null) {
				order = value.compareTo(expected);
			} else if (number(value) != null) {
				order = Double.compare(number(value), number);
			} else {
				continue;
			}
			switch (operator) {
			case "==":
				if (order == 0) return true;
				break;
			case "!=":
				if (order != 0) return true;
				break;
			case ">":
				if (order > 0) return true;
				break;
			case "<":
				if (order < 0) return true;
				break;
			case ">=":
				if (order >= 0) return true;
				break;
			default:
				if (order <= 0) return true;
			}
		}
		return false;
	}

	private static Double number(String text) {
		try {
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Deletes an object with its connections and the paths that it owns. */
	void delete(String id) throws MatrixException {
		find("bus", id);
		_items.get("bus").remove(id);
		_items.get("connection").values().removeIf(c -> id.equals(text(c, "from")) || id.equals(text(c, "to")));
		_items.get("path").values().removeIf(p -> id.equals(text(p, "owner")));
	}

	/**
	 * Runs one MQL command. Each $N takes its argument whole, so values may hold spaces, quotes and
	 * new lines.
	 */
	public String mql(String command, String... args) throws MatrixException {
		List<String> words = new ArrayList<>();
		for (String word : command.trim().replaceFirst(";$", "").trim().split("\\s+")) {
			words.add(word.matches("\\$\\d+") ? args[Integer.parseInt(word.substring(1)) - 1] : word);
		}
		String verb = words.get(0);
		if (words.size() < 3 || !_items.containsKey(words.get(1))) {
			throw new MatrixException("Unknown MQL command: " + command);
		}
		JsonObject item = find(words.get(1), words.get(2));
		if (("mod".equals(verb) || "modify".equals(verb)) && words.size() % 2 == 1) {
			// modify KIND ID NAME VALUE ...: the type, or else an attribute
			for (int i = 3; i < words.size(); i += 2) {
				if ("type".equals(words.get(i))) {
					item.addProperty("type", words.get(i + 1));
				} else {
					attributes(item).addProperty(words.get(i), words.get(i + 1));
				}
			}
			return "";
		}
		if ("delete".equals(verb) && "bus".equals(words.get(1)) && words.size() == 3) {
			delete(words.get(2));
			return "";
		}
		if ("print".equals(verb) && words.size() == 7 && "select".equals(words.get(3))
				&& "dump".equals(words.get(5))) {
			return String.join(words.get(6), select(item, words.get(4)));
		}
		throw new MatrixException("Unknown MQL command: " + command);
	}
}
