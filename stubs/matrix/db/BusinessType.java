/*
 * Stand-in for the host's API: a type, with the policies that name it in the database file.
 */
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class BusinessType {

	private final String _name;

	public BusinessType(String name, String vault) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public List<Policy> getPolicies(Context ctx) {
		List<Policy> policies = new ArrayList<>();
		for (JsonObject policy : ctx.getDatabase().policies()) {
			if (policy.has("types") && policy.getAsJsonArray("types").contains(new JsonPrimitive(_name))) {
				policies.add(new Policy(policy));
			}
		}
		return policies;
	}
}
