/*
 * Checks the eight representation migrations from input database to output file, each test writing
 * a small single-quoted JSON database, running it through MigrationRun and reading the output back
 * by id. Each migrated rep is expected to disappear. In its place comes an FLStreamContainer,
 * joined to its composer by an FLStreamRelation connection and carrying the rep's owner, project,
 * organization, stream, category and title. The containers helper pairs each container with its
 * composer so the tests can assert on both.
 */
package com.lanvebex.eew.modeler.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The eight representation migrations, which all hand their objects to
 * EERepresentationMigrationProcessor.
 */
class EERepresentationMigrationTest {

	/**
	 * Two policies are given, so the container's policy has to be found by the type it names,
	 * FLStreamContainer, and not by position; the tests then expect that policy's first revision,
	 * A.
	 */
	private static final String POLICIES = "'policies': [{'name': 'Other', 'types': ['Part'], 'revisions': ['1']},"
			+ " {'name': 'FLStreamPolicy', 'types': ['FLStreamContainer'], 'revisions': ['A', 'B']}]";

	/** Each representation migration, with the type it selects. */
	private static final String[][] MIGRATIONS = { { "EECharacterizationRepresentationMigration", "EECharacterizationRep" },
			{ "EEClientServerInterfaceRepresentationMigration", "EEClientServerInterfaceRep" },
			{ "EEConfigurationTableRepresentationMigration", "EEConfigurationTableRep" },
			{ "EEExecutableEntityRepresentationMigration", "EEExecutableEntityRep" },
			{ "EEFunctionalRepresentationMigration", "RFLPLMFunctionalRepReference" },
			{ "EELogicalRepresentationMigration", "EELogicalRepReference" },
			{ "EEMatrixRepresentationMigration", "EEMatrixRepresentation" },
			{ "EESystemMappingRepresentationMigration", "EESystemMappingRep" } };

	/** The FLStreamContainer objects of the output, each with the id of its composer as "composer". */
	private static List<JsonObject> containers(MigrationRun run) {
		List<JsonObject> containers = new ArrayList<>();
		// Containers are found through their FLStreamRelation connections, not by object type, so
		// they come out in the output's connection order, which the second test relies on.
		for (JsonObject connection : run.items("connections").values()) {
			if ("FLStreamRelation".equals(connection.get("type").getAsString())) {
				// The copy is needed because items hands back the parsed output's own JsonObjects,
				// so adding composer without it would write into the run's output and show up in
				// later reads.
				JsonObject container = run.items("objects").get(connection.get("to").getAsString()).deepCopy();
				container.add("composer", connection.get("from"));
				containers.add(container);
			}
		}
		return containers;
	}

	/**
	 * One composer P holds eight reps R0 to R7, one per migration, each with its own owner u0 to
	 * u7, so the owner set proves each container took the owner of a different rep.
	 */
	@Test
	void eachRepresentationIsReplacedByAContainerUnderItsComposer() throws Exception {
		StringBuilder objects = new StringBuilder("{'physicalid': 'P', 'type': 'RFLVPMLogicalReference'}");
		StringBuilder connections = new StringBuilder();
		String[] migrations = new String[MIGRATIONS.length];
		for (int i = 0; i < MIGRATIONS.length; i++) {
			migrations[i] = MIGRATIONS[i][0];
			objects.append(", {'physicalid': 'R" + i + "', 'type': '" + MIGRATIONS[i][1] + "', 'owner': 'u" + i
					+ "', 'project': 'p', 'organization': 'o', 'attributes': {'PLMEntity.V_discipline': 'EEDiagramView'}}");
			connections.append((i == 0 ? "" : ", ") + "{'physicalid': 'C" + i
					+ "', 'type': 'RFLVPMLogicalRepInstance', 'from': 'P', 'to': 'R" + i + "'}");
		}
		MigrationRun run = MigrationRun.run("{'vault': 'vplm', " + POLICIES + ", 'objects': [" + objects
				+ "], 'connections': [" + connections + "]}", migrations);

		List<JsonObject> containers = containers(run);
		// Nine objects are P plus eight containers and eight connections are the eight
		// FLStreamRelations, so each rep and each RFLVPMLogicalRepInstance to it must have been
		// removed.
		assertEquals(8, containers.size());
		assertEquals(9, run.items("objects").size());
		assertEquals(8, run.items("connections").size());
		Set<String> owners = new HashSet<>();
		for (JsonObject container : containers) {
			assertEquals("P", container.get("composer").getAsString());
			assertEquals("A", container.get("revision").getAsString());
			assertEquals("FLStreamPolicy", container.get("policy").getAsString());
			assertEquals("p", container.get("project").getAsString());
			assertEquals("o", container.get("organization").getAsString());
			owners.add(container.get("owner").getAsString());
		}
		assertEquals(Set.of("u0", "u1", "u2", "u3", "u4", "u5", "u6", "u7"), owners);
	}

	/**
	 * R1 has a functional and a logical rep instance and is expected to get L, R2 has a functional
	 * and a logical interface one and gets F, R3 has only the interface one and gets I: logical
	 * first, then functional, then interface. R4 is reached only by an RFLVPMLogicalInstance, so
	 * it gets no container.
	 */
	@Test
	void composerIsTakenInOrderAndRepsWithoutOneAreOnlyDeleted() throws Exception {
		MigrationRun run = MigrationRun.run("{" + POLICIES + ", 'objects': ["
				+ "{'physicalid': 'L', 'type': 'RFLVPMLogicalReference'}, {'physicalid': 'F', 'type': 'RFLPLMFunctionalReference'},"
				+ "{'physicalid': 'I', 'type': 'RFLVPMLogicalReference'}, {'physicalid': 'R1', 'type': 'EEMatrixRepresentation'},"
				+ "{'physicalid': 'R2', 'type': 'EEMatrixRepresentation'}, {'physicalid': 'R3', 'type': 'EEMatrixRepresentation'},"
				+ "{'physicalid': 'R4', 'type': 'EEMatrixRepresentation'},"
				+ "{'physicalid': 'F1', 'type': 'RFLPLMFunctionalRepReference', 'attributes': {'PLMEntity.V_discipline': 'Other'}}],"
				+ "'connections': [{'physicalid': 'C1', 'type': 'RFLPLMFunctionalRepInstance', 'from': 'F', 'to': 'R1'},"
				+ "{'physicalid': 'C2', 'type': 'RFLVPMLogicalRepInstance', 'from': 'L', 'to': 'R1'},"
				+ "{'physicalid': 'C3', 'type': 'RFLVPMLogicalInterfaceRepInstance', 'from': 'I', 'to': 'R2'},"
				+ "{'physicalid': 'C4', 'type': 'RFLPLMFunctionalRepInstance', 'from': 'F', 'to': 'R2'},"
				+ "{'physicalid': 'C5', 'type': 'RFLVPMLogicalInterfaceRepInstance', 'from': 'I', 'to': 'R3'},"
				+ "{'physicalid': 'C6', 'type': 'RFLVPMLogicalInstance', 'from': 'L', 'to': 'R4'},"
				+ "{'physicalid': 'C7', 'type': 'RFLPLMFunctionalRepInstance', 'from': 'F', 'to': 'F1'}]}",
				"EEMatrixRepresentationMigration", "EEFunctionalRepresentationMigration");

		List<String> composers = new ArrayList<>();
		containers(run).forEach(container -> composers.add(container.get("composer").getAsString()));
		assertEquals(List.of("L", "F", "I"), composers);
		// types builds a new map on each call, so removeIf only trims this copy; what remains
		// shows R1 to R4 all deleted, R4 included, while F1, with discipline Other, kept its type
		// and its connection C7.
		Map<String, String> others = run.types("objects");
		others.values().removeIf("FLStreamContainer"::equals);
		assertEquals(Map.of("L", "RFLVPMLogicalReference", "F", "RFLPLMFunctionalReference", "I", "RFLVPMLogicalReference",
				"F1", "RFLPLMFunctionalRepReference"), others);
		assertTrue(run.items("connections").containsKey("C7"));
	}

	/**
	 * R1 has a name and one file but no attributes, R2 has a V_Name, a Cost discipline and two
	 * files, and R3 has neither attributes nor files.
	 */
	@Test
	void streamCategoryTitleAndSemanticPathsAreCopied() throws Exception {
		MigrationRun run = MigrationRun.run("{" + POLICIES + ", 'objects': ["
				+ "{'physicalid': 'P', 'type': 'RFLVPMLogicalReference'}, {'physicalid': 'E', 'type': 'EELogicalPort'},"
				+ "{'physicalid': 'R1', 'type': 'EEMatrixRepresentation', 'name': 'matrix',"
				+ " 'files': [{'format': 'generic', 'name': 'm.txt', 'content': 'stream one'}]},"
				+ "{'physicalid': 'R2', 'type': 'EEMatrixRepresentation', 'name': 'named',"
				+ " 'attributes': {'PLMEntity.V_discipline': 'Cost', 'PLMEntity.V_Name': 'Title two'},"
				+ " 'files': [{'format': 'generic', 'name': 'a.txt', 'content': 'stream two'}, {'format': 'generic', 'name': 'b.txt', 'content': 'no'}]},"
				+ "{'physicalid': 'R3', 'type': 'EEMatrixRepresentation', 'name': 'empty'}],"
				+ "'connections': [{'physicalid': 'C1', 'type': 'RFLVPMLogicalRepInstance', 'from': 'P', 'to': 'R1'},"
				+ "{'physicalid': 'C2', 'type': 'RFLVPMLogicalRepInstance', 'from': 'P', 'to': 'R2'},"
				+ "{'physicalid': 'C3', 'type': 'RFLVPMLogicalRepInstance', 'from': 'P', 'to': 'R3'},"
				+ "{'physicalid': 'K', 'type': 'RFLVPMLogicalInstance', 'from': 'P', 'to': 'E'}],"
				+ "'paths': [{'id': 'S1', 'type': 'SemanticRelation', 'owner': 'R1', 'elements': ['E', 'K', 'P'], 'attributes': {'IDRel': '3'}},"
				+ "{'id': 'S2', 'type': 'SemanticRelation', 'owner': 'R1', 'elements': ['K'], 'attributes': {'IDRel': '1'}},"
				+ "{'id': 'S3', 'type': 'OtherRelation', 'owner': 'R1', 'elements': ['P'], 'attributes': {'IDRel': '9'}}]}",
				"EEMatrixRepresentationMigration");

		Map<String, JsonObject> byName = new HashMap<>();
		// R3's container has no Title, so attribute gives null and null plus an empty string makes
		// the key "null"; R2's key shows V_Name winning over the name named.
		containers(run).forEach(c -> byName.put(MigrationRun.attribute(c, "Title") + "", c));
		assertEquals(Set.of("matrix", "Title two", "null"), byName.keySet());
		// flStream takes the first file only, so R2 gives stream two; flStreamCategory is the
		// discipline where there is one, else the rep's type, as for R1.
		assertEquals("stream one", MigrationRun.attribute(byName.get("matrix"), "flStream"));
		assertEquals("EEMatrixRepresentation", MigrationRun.attribute(byName.get("matrix"), "flStreamCategory"));
		assertEquals("stream two", MigrationRun.attribute(byName.get("Title two"), "flStream"));
		assertEquals("Cost", MigrationRun.attribute(byName.get("Title two"), "flStreamCategory"));

		Map<String, List<String>> paths = new HashMap<>();
		// Only S1 and S2 come through, as FLPath owned by R1's container; S3, an OtherRelation, is
		// dropped. Elements keep their order and flAppId is IDRel minus one: 3 gives 2, 1 gives 0.
		for (JsonObject path : run.items("paths").values()) {
			assertEquals("FLPath", path.get("type").getAsString());
			assertEquals(byName.get("matrix").get("physicalid"), path.get("owner"));
			List<String> elements = new ArrayList<>();
			path.getAsJsonArray("elements").forEach(e -> elements.add(e.getAsString()));
			paths.put(MigrationRun.attribute(path, "flAppId"), elements);
		}
		assertEquals(Map.of("2", List.of("E", "K", "P"), "0", List.of("K")), paths);
	}
}
