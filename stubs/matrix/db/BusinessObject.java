/*
 * Stand-in for the host's API: an object of the database, named by its physicalid once it
 * exists there.
 */
package matrix.db;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import matrix.util.MatrixException;

public class BusinessObject {

	String id;

	private final String _type;

	private final String _name;

	private final String _revision;

	/**
	 * The vault argument is ignored in this stub, unlike the real BusinessObject, which uses it
	 * with type, name and revision to identify the object; here only the physicalid finds it.
	 */
	public BusinessObject(String type, String name, String revision, String vault) {
		_type = type;
		_name = name;
		_revision = revision;
	}

	BusinessObject(JsonObject object) {
		this(Database.text(object, "type"), Database.text(object, "name"), Database.text(object, "revision"), null);
		id = Database.text(object, "physicalid");
	}

	private JsonObject item(Context ctx) throws MatrixException {
		return ctx.getDatabase().find("bus", id);
	}

	public String getObjectId(Context ctx) {
		return id;
	}

	public String getName() {
		return _name;
	}

	@Override
	public String toString() {
		return id;
	}

	public String getTypeName(Context ctx) throws MatrixException {
		return Database.text(item(ctx), "type");
	}

	public Attribute getAttributeValues(Context ctx, String name) throws MatrixException {
		return new Attribute(new AttributeType(name), Database.attribute(item(ctx), name));
	}

	public void setAttributeValues(Context ctx, AttributeList attributes) throws MatrixException {
		JsonObject values = Database.attributes(item(ctx));
		attributes.forEach(attribute -> values.addProperty(attribute.type.name, attribute.getValue()));
	}

	public List<Relationship> getFromRelationship(Context ctx) throws MatrixException {
		return relationships(ctx, "from");
	}

	public List<Relationship> getToRelationship(Context ctx) throws MatrixException {
		return relationships(ctx, "to");
	}

	private List<Relationship> relationships(Context ctx, String end) throws MatrixException {
		item(ctx);
		List<Relationship> relationships = new ArrayList<>();
		for (JsonObject connection : ctx.getDatabase().items("connection")) {
			if (id.equals(Database.text(connection, end))) {
				relationships.add(new Relationship(ctx.getDatabase(), connection));
			}
		}
		return relationships;
	}

	public FileList getFiles(Context ctx) throws MatrixException {
		FileList files = new FileList();
		for (JsonElement file : files(ctx)) {
			files.add(new File(Database.text(file.getAsJsonObject(), "format"), Database.text(file.getAsJsonObject(), "name")));
		}
		return files;
	}

	private JsonArray files(Context ctx) throws MatrixException {
		JsonObject object = item(ctx);
		return object.has("files") ? object.getAsJsonArray("files") : new JsonArray();
	}

	/**
	 * lock is ignored in this stub, whereas the real checkoutFile locks the object when it is
	 * true.
	 */
	public void checkoutFile(Context ctx, boolean lock, String format, String name, OutputStream out)
			throws MatrixException {
		for (JsonElement element : files(ctx)) {
			JsonObject file = element.getAsJsonObject();
			if (format.equals(Database.text(file, "format")) && name.equals(Database.text(file, "name"))) {
				try {
					out.write(Database.text(file, "content").getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					throw new MatrixException(e.getMessage());
				}
				return;
			}
		}
		throw new MatrixException("No file " + name + " of format " + format + " in " + id);
	}

	/** Creates this object and connects it from the composer with the relationship type. */
	public void createAsComposee(Context ctx, ComposeeParameters parameters) throws MatrixException {
		Database database = ctx.getDatabase();
		database.find("bus", parameters.composerId);
		JsonObject object = new JsonObject();
		object.addProperty("type", _type);
		object.addProperty("name", _name);
		object.addProperty("revision", _revision);
		object.addProperty("policy", parameters.policy);
		object.addProperty("owner", parameters.owner);
		object.addProperty("project", parameters.project);
		object.addProperty("organization", parameters.organization);
		object.add("attributes", new JsonObject());
		id = Database.text(database.add("bus", object), "physicalid");

		JsonObject connection = new JsonObject();
		connection.addProperty("type", parameters.relType);
		connection.addProperty("from", parameters.composerId);
		connection.addProperty("to", id);
		connection.add("attributes", new JsonObject());
		database.add("connection", connection);
	}

	/** Stores a path of the type, owned by this object, through the elements in index order. */
	public void addPath(Context ctx, String type, Path.Element[] elements, AttributeList attributes)
			throws MatrixException {
		item(ctx);
		JsonObject path = new JsonObject();
		path.addProperty("type", type);
		path.addProperty("owner", id);
		JsonArray ids = new JsonArray();
		for (Path.Element element : elements) {
			ids.add(element.physicalid);
		}
		path.add("elements", ids);
		JsonObject values = new JsonObject();
		attributes.forEach(attribute -> values.addProperty(attribute.type.name, attribute.getValue()));
		path.add("attributes", values);
		ctx.getDatabase().add("path", path);
	}
}
