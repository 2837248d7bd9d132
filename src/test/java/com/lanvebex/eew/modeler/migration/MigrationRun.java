package com.lanvebex.eew.modeler.migration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.matrixone.datamigration.mt.MigrationRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs migration classes through the runner on a database file and reads the output file back.
 */
final class MigrationRun {

	private final JsonObject _out;

	private MigrationRun(JsonObject out) {
		_out = out;
	}

	/** The database is JSON, its strings written in single quotes. */
	static MigrationRun run(String database, String... migrations) throws Exception {
		Path in = Files.createTempFile("database", ".json");
		Path out = Files.createTempFile("migrated", ".json");
		Files.writeString(in, database);
		String[] args = new String[migrations.length + 2];
		args[0] = in.toString();
		args[1] = out.toString();
		for (int i = 0; i < migrations.length; i++) {
			args[i + 2] = MigrationRun.class.getPackageName() + "." + migrations[i];
		}
		MigrationRunner.main(args);
		return new MigrationRun(JsonParser.parseString(Files.readString(out)).getAsJsonObject());
	}

	/** The objects, connections or paths of the output file, by id. */
	Map<String, JsonObject> items(String part) {
		Map<String, JsonObject> items = new LinkedHashMap<>();
		for (JsonElement item : _out.getAsJsonArray(part)) {
			JsonObject value = item.getAsJsonObject();
			items.put(value.has("id") ? value.get("id").getAsString() : value.get("physicalid").getAsString(), value);
		}
		return items;
	}

	/** The type of each object or connection, by id. */
	Map<String, String> types(String part) {
		Map<String, String> types = new LinkedHashMap<>();
		items(part).forEach((id, item) -> types.put(id, item.get("type").getAsString()));
		return types;
	}

	static String attribute(JsonObject item, String name) {
		JsonObject attributes = item.getAsJsonObject("attributes");
		return attributes == null || !attributes.has(name) ? null : attributes.get(name).getAsString();
	}
}
