/*
 * Checks that EESwitchMigration retypes the ECUs marked as switches in an ethernet topology's
 * file, together with their instance connections, and leaves other topologies alone.
 */
package com.lanvebex.eew.modeler.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class EESwitchMigrationTest {

	/** A topology, its rep in the discipline with the topology file, and its ECU instances. */
	private static String topology(String id, String discipline, String file, String... instances) {
		// Instances come as pairs of external ID and connection type; each pair adds an EEECU
		// id_name and a connection id_nameC from the topology, so the count must be even.
		StringBuilder database = new StringBuilder("{'objects': [{'physicalid': '" + id + "', 'type': 'EETopology'},"
				+ " {'physicalid': '" + id + "R', 'type': 'RFLVPMLogicalRepReference', 'attributes': {'PLMEntity.V_discipline': '"
				+ discipline + "'}, 'files': [{'format': 'generic', 'name': 'topo.json', 'content': '" + file + "'}]}");
		StringBuilder connections = new StringBuilder("], 'connections': [{'physicalid': '" + id
				+ "I', 'type': 'RFLVPMLogicalRepInstance', 'from': '" + id + "', 'to': '" + id + "R'}");
		for (int i = 0; i < instances.length; i += 2) {
			String target = id + "_" + instances[i];
			database.append(", {'physicalid': '" + target + "', 'type': 'EEECU'}");
			connections.append(", {'physicalid': '" + target + "C', 'type': '" + instances[i + 1] + "', 'from': '" + id
					+ "', 'to': '" + target + "', 'attributes': {'PLMInstance.PLM_ExternalID': '" + instances[i] + "'}}");
		}
		return database.append(connections).append("]}").toString();
	}

	/**
	 * Double quotes let the file sit inside a single-quoted database string; isSwitch is a string,
	 * and the third ECU has an empty instanceName.
	 */
	private static final String SWITCHES = "{\"ecus\": [{\"instanceName\": \"SW1\", \"isSwitch\": \"true\"},"
			+ " {\"instanceName\": \"ECU1\", \"isSwitch\": \"false\"}, {\"instanceName\": \"\", \"isSwitch\": \"true\"}]}";

	@Test
	void switchesNamedInTheEthernetTopologyFileAreMarked() throws Exception {
		MigrationRun run = MigrationRun.run(topology("T", "ethernet", SWITCHES, "SW1", "RFLVPMLogicalInstance", "ECU1",
				"RFLVPMLogicalInstance", "", "RFLVPMLogicalInstance"), "EESwitchMigration");

		// T_SW1 and its connection become EESwitch and EESwitchInstance; T_, whose external ID is
		// empty, is not matched by the empty instanceName marked true.
		assertEquals(Map.of("T", "EETopology", "TR", "RFLVPMLogicalRepReference", "T_SW1", "EESwitch", "T_ECU1", "EEECU",
				"T_", "EEECU"), run.types("objects"));
		assertEquals(Map.of("TI", "RFLVPMLogicalRepInstance", "T_SW1C", "EESwitchInstance", "T_ECU1C",
				"RFLVPMLogicalInstance", "T_C", "RFLVPMLogicalInstance"), run.types("connections"));
	}

	@Test
	void topologiesOfOtherDisciplinesWithASwitchAlreadyOrWithNoEcusInTheFileAreLeftAlone() throws Exception {
		// No change is expected for a network discipline, an existing EESwitchInstance, an empty
		// file or a file without ecus; the database is the failure message, naming the case.
		for (String database : new String[] { topology("T", "network", SWITCHES, "SW1", "RFLVPMLogicalInstance"),
				topology("T", "ethernet", SWITCHES, "SW1", "RFLVPMLogicalInstance", "SW0", "EESwitchInstance"),
				topology("T", "ethernet", "", "SW1", "RFLVPMLogicalInstance"),
				topology("T", "ethernet", "{}", "SW1", "RFLVPMLogicalInstance") }) {
			MigrationRun run = MigrationRun.run(database, "EESwitchMigration");

			assertEquals("RFLVPMLogicalInstance", run.types("connections").get("T_SW1C"), database);
			assertEquals("EEECU", run.types("objects").get("T_SW1"), database);
		}
	}
}
