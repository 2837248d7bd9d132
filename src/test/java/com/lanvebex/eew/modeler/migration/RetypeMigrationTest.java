/*
 * Checks the migrations that only change types, comparing each object's or connection's type by id
 * after the run. A retyped target's instance connection is expected to take the new type with
 * Instance appended, as EESensorInstance and EEDeviceInstance show.
 */
package com.lanvebex.eew.modeler.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The migrations that only change types: EEECUMigration, EELogicalRepMigration,
 * EEPhysicalChannelInstanceMigration and EEVariableDataPrototypeInstanceMigration.
 */
class RetypeMigrationTest {

	@Test
	void ecusOfCategoriesTwoToFiveAndTheirIncomingConnectionsAreRetyped() throws Exception {
		// E2 has no incoming connection and OUT runs from E4 to E5, so connections follow their to
		// end: OUT takes E5's new type, EEDevice.
		MigrationRun run = MigrationRun.run("""
				{'objects': [
				  {'physicalid': 'T', 'type': 'EETopology'},
				  {'physicalid': 'E1', 'type': 'EEECU', 'attributes': {'EEECU.ecuCategory': '1'}},
				  {'physicalid': 'E2', 'type': 'EEECU', 'attributes': {'EEECU.ecuCategory': '2'}},
				  {'physicalid': 'E3', 'type': 'EEECU', 'attributes': {'EEECU.ecuCategory': '3'}},
				  {'physicalid': 'E4', 'type': 'EEECU', 'attributes': {'EEECU.ecuCategory': '4'}},
				  {'physicalid': 'E5', 'type': 'EEECU', 'attributes': {'EEECU.ecuCategory': '5'}},
				  {'physicalid': 'E6', 'type': 'EEECU', 'attributes': {'EEECU.ecuCategory': '6'}}],
				 'connections': [
				  {'physicalid': 'C1', 'type': 'RFLVPMLogicalInstance', 'from': 'T', 'to': 'E1'},
				  {'physicalid': 'C3', 'type': 'RFLVPMLogicalInstance', 'from': 'T', 'to': 'E3'},
				  {'physicalid': 'C6', 'type': 'RFLVPMLogicalInstance', 'from': 'T', 'to': 'E6'},
				  {'physicalid': 'OUT', 'type': 'RFLVPMLogicalInstance', 'from': 'E4', 'to': 'E5'}]}
				""", "EEECUMigration");

		// Categories 2 to 5 give EEActuator, EESensor, EEElectricalDevice and EEDevice in turn; 1
		// and 6 stay EEECU, and C1 and C6 keep their type with them.
		assertEquals(Map.of("T", "EETopology", "E1", "EEECU", "E2", "EEActuator", "E3", "EESensor", "E4",
				"EEElectricalDevice", "E5", "EEDevice", "E6", "EEECU"), run.types("objects"));
		assertEquals(Map.of("C1", "RFLVPMLogicalInstance", "C3", "EESensorInstance", "C6", "RFLVPMLogicalInstance",
				"OUT", "EEDeviceInstance"), run.types("connections"));
	}

	@Test
	void logicalRepsOfTheFiveDisciplinesBecomeEELogicalRepReference() throws Exception {
		// Type and discipline together decide: ethernet, EEDiagramView, network, Cost and
		// Electrical are retyped, Mechanical and a missing discipline are not, and O1 stays EEECU
		// despite its network discipline.
		MigrationRun run = MigrationRun.run("""
				{'objects': [
				  {'physicalid': 'R1', 'type': 'RFLVPMLogicalRepReference', 'attributes': {'PLMEntity.V_discipline': 'ethernet'}},
				  {'physicalid': 'R2', 'type': 'RFLVPMLogicalRepReference', 'attributes': {'PLMEntity.V_discipline': 'EEDiagramView'}},
				  {'physicalid': 'R3', 'type': 'RFLVPMLogicalRepReference', 'attributes': {'PLMEntity.V_discipline': 'network'}},
				  {'physicalid': 'R4', 'type': 'RFLVPMLogicalRepReference', 'attributes': {'PLMEntity.V_discipline': 'Cost'}},
				  {'physicalid': 'R5', 'type': 'RFLVPMLogicalRepReference', 'attributes': {'PLMEntity.V_discipline': 'Electrical'}},
				  {'physicalid': 'R6', 'type': 'RFLVPMLogicalRepReference', 'attributes': {'PLMEntity.V_discipline': 'Mechanical'}},
				  {'physicalid': 'R7', 'type': 'RFLVPMLogicalRepReference'},
				  {'physicalid': 'O1', 'type': 'EEECU', 'attributes': {'PLMEntity.V_discipline': 'network'}}]}
				""", "EELogicalRepMigration");

		assertEquals(Map.of("R1", "EELogicalRepReference", "R2", "EELogicalRepReference", "R3", "EELogicalRepReference",
				"R4", "EELogicalRepReference", "R5", "EELogicalRepReference", "R6", "RFLVPMLogicalRepReference", "R7",
				"RFLVPMLogicalRepReference", "O1", "EEECU"), run.types("objects"));
	}

	/**
	 * Each row gives the migration, the connection type it retypes, the target type and another
	 * connection type; CsvSource trims the spaces after the commas.
	 */
	@ParameterizedTest
	@CsvSource({ "EEPhysicalChannelInstanceMigration, RFLVPMLogicalInstance, EEPhysicalChannel, RFLVPMSystemTypeInstance",
			"EEVariableDataPrototypeInstanceMigration, RFLVPMSystemTypeInstance, EEVariableDataPrototype, RFLVPMLogicalInstance" })
	void instancesOfTheTargetTypeGetTheirInstanceType(String migration, String instance, String target, String other)
			throws Exception {
		MigrationRun run = MigrationRun.run("{'objects': [{'physicalid': 'T', 'type': 'EETopology'},"
				+ " {'physicalid': 'X', 'type': '" + target + "'}, {'physicalid': 'E', 'type': 'EEECU'}],"
				+ " 'connections': [{'physicalid': 'C1', 'type': '" + instance + "', 'from': 'T', 'to': 'X'},"
				+ " {'physicalid': 'C2', 'type': '" + instance + "', 'from': 'T', 'to': 'E'},"
				+ " {'physicalid': 'C3', 'type': '" + other + "', 'from': 'T', 'to': 'X'}]}", migration);

		// Only C1 changes, as both its type and its target match: C2 has the right type but points
		// to an EEECU, and C3 points to X with the other type. For the first row C1 becomes
		// EEPhysicalChannelInstance.
		assertEquals(Map.of("C1", target + "Instance", "C2", instance, "C3", other), run.types("connections"));
	}
}
