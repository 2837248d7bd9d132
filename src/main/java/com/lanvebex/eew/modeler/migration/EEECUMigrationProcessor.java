/*
 * Changes the type of each EEECU object in a batch according to its ecuCategory value, and gives
 * the relationships pointing to it the matching instance type. For each object it reads the
 * category, picks the target type, then runs one MQL modify for the object and one for each
 * incoming relationship. Objects with an unmapped category are logged and left unchanged. init and
 * close only log.
 */
package com.lanvebex.eew.modeler.migration;

import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.datamigration.mt.IDataMigrationProcessor;

import java.util.Iterator;
import java.util.List;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Relationship;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class EEECUMigrationProcessor implements IDataMigrationProcessor<BusinessObjectWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

	@Override
	public void close(Context businessContext) throws Exception {
		_log.trace("[EEECUMigrationProcessor] close processor");
	}

	@Override
	public void init(Context businessContext) throws Exception {
		_log.trace("[EEECUMigrationProcessor] init processor");

	}

	@Override
	public void process(Context businessContext, List<BusinessObjectWithSelect> list) throws Exception {

		// fix incorrect ECU types
		for (BusinessObjectWithSelect boEcuWithSelect : list) {
			String strEcu = boEcuWithSelect.toString();
			_log.trace("[EEECUMigrationProcessor] process: {}", strEcu);

			// The value is read as a string, so the cases below compare text such as "3", not
			// numbers.
			String ecuCategory = boEcuWithSelect.getAttributeValues(businessContext, "EEECU.ecuCategory").getValue();

			String desiredEcuType = null;
			switch (ecuCategory) {
			case "2":
				desiredEcuType = "EEActuator";
				break;
			case "3":
				desiredEcuType = "EESensor";
				break;
			case "4":
				desiredEcuType = "EEElectricalDevice";
				break;
			case "5":
				desiredEcuType = "EEDevice";
				break;
			}
			// Any category outside 2 to 5 leaves desiredEcuType null; the object is skipped and
			// its relationships stay as they are.
			if (desiredEcuType == null) {
				_log.trace("[EEECUMigrationProcessor] Cannot migrate type for object: "
						+ boEcuWithSelect.getObjectId(businessContext));
				continue;
			}

			// $1 and $2 are filled from the array in order, so the object id and new type go in as
			// arguments rather than being joined into the command text.
			MqlUtil.mqlCommand(businessContext, "mod bus $1 type $2;",
						new String[] { boEcuWithSelect.getObjectId(businessContext), desiredEcuType });

			// Each relationship whose to-side is this object gets the new type plus "Instance";
			// for category 3 the object becomes EESensor and each such relationship becomes
			// EESensorInstance.
			for (Iterator relIterator = boEcuWithSelect.getToRelationship(businessContext).iterator(); relIterator.hasNext();) {
				Relationship rel = (Relationship) relIterator.next();
				MqlUtil.mqlCommand(businessContext, "mod connection $1 type $2",
						new String[] { rel.getPhysicalId(businessContext), desiredEcuType + "Instance" });
			}

			_log.trace("[EEECUMigrationProcessor] end process: {}", strEcu);
		}
	}
}
