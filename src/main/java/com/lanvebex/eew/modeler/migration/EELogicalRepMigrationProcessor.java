/*
 * Changes the type of every business object in a batch to EELogicalRepReference with one MQL
 * modify each, without checking its current type or attributes. init and close only log.
 */
package com.lanvebex.eew.modeler.migration;

import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.datamigration.mt.IDataMigrationProcessor;

import java.util.List;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class EELogicalRepMigrationProcessor implements IDataMigrationProcessor<BusinessObjectWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

	@Override
	public void close(Context businessContext) throws Exception {
		_log.trace("[EELogicalRepMigrationProcessor] close processor for EELogicalRepMigrationProcessor");
	}


	@Override
	public void init(Context businessContext) throws Exception {
		_log.trace("[EELogicalRepMigrationProcessor] init processor for EELogicalRepMigrationProcessor");
	}

	@Override
	public void process(Context businessContext,List<BusinessObjectWithSelect> list) throws Exception {
		for (BusinessObjectWithSelect object : list) {
			// The string form is kept once so the start and end trace lines name the same object.
			String strPhysicalId = object.toString();
			_log.trace("[EELogicalRepMigrationProcessor] process: {}",strPhysicalId);
			// The id and new type go in as $1 and $2; if the command throws, the loop stops and
			// later objects in the list are not modified by this call.
			MqlUtil.mqlCommand(businessContext, "mod bus $1 type $2;",
					new String[] { object.getObjectId(businessContext), "EELogicalRepReference" });
			_log.trace("[EELogicalRepMigrationProcessor] end process: {}",strPhysicalId);
		}
	}
}
