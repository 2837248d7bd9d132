/*
 * Checks that EEWFLStreamMigration gives each FLPath with a numeric flAppId a new 32-character
 * upper-case hex id and rewrites the matching number-dot href prefixes in its container's
 * flStream, plain or EEW02-encoded.
 */
package com.lanvebex.eew.modeler.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import matrix.util.MatrixException;

import net.iharder.Base64;

import org.junit.jupiter.api.Test;

class EEWFLStreamMigrationTest {

	@Test
	void numericFlAppIdsAreRenumberedInPlainAndEEW02Streams() throws Exception {
		// An EEW02 stream is EEW02= followed by a gzipped serialized Java String in Base64, the
		// form decodeToObject reads back below.
		String eew02 = "EEW02=" + Base64.encodeObject("<a href=\"5.x\"/> <b href=\"55.y\"/>", Base64.GZIP);
		// The escaped \n and \' become a newline and an apostrophe once the single-quoted JSON is
		// parsed, so the rewrite must work across lines.
		MigrationRun run = MigrationRun.run("{'objects': ["
				+ "{'physicalid': 'C1', 'type': 'FLStreamContainer', 'attributes': {'flStream':"
				+ " '<x href=\"1.a\"/> <y href=\"12.b\"/> <z href=\"abc.c\"/>\\n<w title=\"it\\'s\" href=\"1.d\"/>'}},"
				+ "{'physicalid': 'C2', 'type': 'FLStreamContainer', 'attributes': {'flStream': '" + eew02 + "'}},"
				+ "{'physicalid': 'N', 'type': 'EELogicalPort'}],"
				+ "'paths': [{'id': 'P1', 'type': 'FLPath', 'owner': 'C1', 'elements': ['N'], 'attributes': {'flAppId': '1'}},"
				+ "{'id': 'PA', 'type': 'FLPath', 'owner': 'C1', 'elements': ['N'], 'attributes': {'flAppId': 'abc'}},"
				+ "{'id': 'S', 'type': 'SemanticRelation', 'owner': 'C1', 'elements': ['N'], 'attributes': {'flAppId': '12'}},"
				+ "{'id': 'P5', 'type': 'FLPath', 'owner': 'C2', 'elements': ['N'], 'attributes': {'flAppId': '5'}}]}",
				"EEWFLStreamMigration");

		Map<String, String> ids = new HashMap<>();
		run.items("paths").forEach((id, path) -> ids.put(id, MigrationRun.attribute(path, "flAppId")));
		assertTrue(ids.get("P1").matches("[0-9A-F]{32}"), ids.get("P1"));
		assertTrue(ids.get("P5").matches("[0-9A-F]{32}"), ids.get("P5"));
		// PA keeps abc because it is not numeric and S keeps 12 because it is a SemanticRelation,
		// so 12.b and abc.c stay while both 1. prefixes change.
		assertEquals("abc", ids.get("PA"));
		assertEquals("12", ids.get("S"));

		assertEquals("<x href=\"" + ids.get("P1") + ".a\"/> <y href=\"12.b\"/> <z href=\"abc.c\"/>\n<w title=\"it's\" href=\""
				+ ids.get("P1") + ".d\"/>", MigrationRun.attribute(run.items("objects").get("C1"), "flStream"));
		String stream = MigrationRun.attribute(run.items("objects").get("C2"), "flStream");
		assertTrue(stream.startsWith("EEW02="), stream);
		// 55.y stays: path 5 only matches the whole number before the dot.
		assertEquals("<a href=\"" + ids.get("P5") + ".x\"/> <b href=\"55.y\"/>",
				Base64.decodeToObject(stream.substring("EEW02=".length()), Base64.GZIP, null));
	}

	@Test
	void anEEW02StreamThatCannotBeDecodedFailsTheRun() {
		// encodeBytes gives Base64 of raw bytes, not a serialized object, so decoding fails and
		// the MatrixException comes out of the run.
		String notAnObject = "EEW02=" + Base64.encodeBytes("<a href=\"5.x\"/>".getBytes());
		assertThrows(MatrixException.class, () -> MigrationRun.run("{'objects': [{'physicalid': 'C', 'type':"
				+ " 'FLStreamContainer', 'attributes': {'flStream': '" + notAnObject + "'}},"
				+ " {'physicalid': 'N', 'type': 'EELogicalPort'}], 'paths': [{'id': 'P', 'type': 'FLPath',"
				+ " 'owner': 'C', 'elements': ['N'], 'attributes': {'flAppId': '5'}}]}", "EEWFLStreamMigration"));
	}
}
