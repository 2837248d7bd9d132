/*
 * Retypes the switch members of each Ethernet topology in a batch. A first pass over the
 * topology's outgoing relationships reads switch names from the JSON file of each ethernet logical
 * representation and indexes every other relationship by its PLM_ExternalID. A second pass matches
 * each switch name to a relationship by that ID, then changes the relationship to EESwitchInstance
 * and its target object to EESwitch. The passes must run in this order, since representations and
 * instance relationships can arrive in any order.
 */
package com.lanvebex.eew.modeler.migration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.datamigration.mt.IDataMigrationProcessor;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.Relationship;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class EESwitchMigrationProcessor implements IDataMigrationProcessor<BusinessObjectWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(getClass());

	@Override
	public void close(Context ctx) throws Exception {
		_log.trace("[EESwitchMigrationProcessor] close processor for EESwitchMigrationProcessor");
	}

	@Override
	public void init(Context ctx) throws Exception {
		_log.trace("[EESwitchMigrationProcessor] init processor for EESwitchMigrationProcessor");
	}

	@Override
	public void process(Context ctx, List<BusinessObjectWithSelect> objectList) throws Exception {
		for (final BusinessObjectWithSelect object : objectList) {
			final String objectId = object.toString();
			_log.trace("[EESwitchMigrationProcessor] process: {}", objectId);

			// Maps external ID to relationship; when two relationships share an ID, the later one
			// in iteration replaces the earlier.
			Map<String, Relationship> relByExtId = new HashMap<String, Relationship>();
			List<String> switchExtIdList = new ArrayList<String>();

			for (Iterator<?> relIterator = object.getFromRelationship(ctx).iterator(); relIterator.hasNext();) {
				Relationship rel = (Relationship) relIterator.next();

				if ("RFLVPMLogicalRepInstance".equals(rel.getTypeName())) {
					String currentDiscipline = rel.getTo().getAttributeValues(ctx, "PLMEntity.V_discipline").getValue();

					/**
					 * The switch migration is restricted to Ethernet topologies
					 */
					if ("ethernet".equals(currentDiscipline)) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						BusinessObject toLR = rel.getTo();
						FileList files = toLR.getFiles(ctx);
						FileItr itr = new FileItr(files);
						// Only the representation's first file is parsed, decoded with the
						// platform default charset.
						if (itr.next()) {
							File file = (File) itr.obj();
							toLR.checkoutFile(ctx, false, file.getFormat(), file.getName(), bos);

							/**
							 * We read the JSON file of the enovia Ethernetopology and extract the switches
							 */
							String topoValue = new String(bos.toByteArray());
							Gson gson = new GsonBuilder().create();
							// The JSON's "ecus" array holds entries carrying instanceName and
							// isSwitch. An empty file or one without the array yields no switches.
							POJOTopology pojo = gson.fromJson(topoValue, POJOTopology.class);
							if (pojo == null || pojo.ecus == null) {
								continue;
							}
							for (Iterator<POJOECUInstance> iterator = pojo.ecus.iterator(); iterator.hasNext();) {
								POJOECUInstance instance = iterator.next();

								// Boolean(String) is true only for "true" in any letter case, so a
								// missing or different isSwitch excludes the entry. For example,
								// ecus [{SW1,"true"},{ECU2,"false"}] yields just SW1.
								if (new Boolean(instance.isSwitch)) {
									switchExtIdList.add(instance.instanceName);
								}

							}
						}

					}
				}
				else {
					/**
					 * in the Ethernet space the instances are stored in the relationships relations
					 */
					Attribute externalId = rel.getAttributeValues(ctx, "PLMInstance.PLM_ExternalID");
					// Relationships with an empty external ID stay out of the map and so can never
					// be matched to a switch.
					if (!externalId.getValue().isEmpty()) {
						relByExtId.put(externalId.getValue(), rel);
					}

				}

			}

			for (Iterator<String> switchExtIdIterator = switchExtIdList.iterator(); switchExtIdIterator.hasNext();) {
				String switchExtId = switchExtIdIterator.next();
				// find the associated relationship instance
				Relationship rel = relByExtId.get(switchExtId);
				if (rel != null) { // change the rel to EESwitchInstance
					// The relationship is retyped by physical ID and its target object by object
					// ID. A switch name without a matching relationship is only logged at trace
					// level.
					MqlUtil.mqlCommand(ctx, "mod connection $1 type $2", new String[] { rel.getPhysicalId(ctx), "EESwitchInstance" });
					MqlUtil.mqlCommand(ctx, "mod bus $1 type $2;", new String[] { rel.getTo().getObjectId(ctx), "EESwitch" });
				} else {
					_log.trace("[EESwitchMigrationProcessor] Cannot migrate Switch " + switchExtId);
				}

			}

			_log.trace("[EESwitchMigrationProcessor] end process: {}", objectId);
		}
	}

	/**
	 * Gson targets for the topology JSON: public fields are filled by name, and JSON fields with
	 * no matching field are ignored.
	 */
	public static class POJOTopology {

		public List<POJOECUInstance> ecus;
	}

	public static class POJOECUInstance {

		public String instanceName;

		/**
		 * Held as a string and turned into a boolean in process.
		 */
		public String isSwitch;
	}

}
