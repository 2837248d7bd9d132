/*
 * Stand-in for the host's API: how createAsComposee creates an object under its composer.
 */
package matrix.db;

public class ComposeeParameters {

	String policy;

	String composerId;

	String relType;

	String owner;

	String project;

	String organization;

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public void composerId(String composerId) {
		this.composerId = composerId;
	}

	public void setRelType(String relType) {
		this.relType = relType;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}
}
