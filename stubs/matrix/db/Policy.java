/*
 * Stand-in for the host's API: a policy of the database file, with its revisions.
 */
package matrix.db;

import com.google.gson.JsonObject;

public class Policy {

	private final JsonObject _policy;

	Policy(JsonObject policy) {
		_policy = policy;
	}

	public String getName() {
		return _policy.get("name").getAsString();
	}

	/** The policy's first revision. */
	public String getRevisionString(Context ctx, int sequence, int index) {
		return _policy.getAsJsonArray("revisions").get(0).getAsString();
	}
}
