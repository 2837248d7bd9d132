/*
 * Retypes each connection in a batch to EEVariableDataPrototypeInstance with one parameterised MQL
 * command, addressed by the connection's physical ID. init and close only log.
 */
package com.lanvebex.eew.modeler.migration;

import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.datamigration.mt.IDataMigrationProcessor;

import java.util.List;

import matrix.db.Context;
import matrix.db.RelationshipWithSelect;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class EEVariableDataPrototypeInstanceMigrationProcessor implements IDataMigrationProcessor<RelationshipWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(getClass());

	@Override
	public void close(Context ctx) throws Exception {
		_log.trace("[EEVariableDataPrototypeInstanceMigration] close processor");
	}
	@Override
	public void init(Context ctx) throws Exception {
		_log.trace("[EEVariableDataPrototypeInstanceMigration] init processor");
	}

	@Override
	public void process(Context ctx, List<RelationshipWithSelect> objectList) throws Exception {
		for (final RelationshipWithSelect object : objectList) {
			_log.trace("[EEVariableDataPrototypeInstanceMigration] process: {}", object.getName());

			// Connection Instance Physical ID
			String siId = object.getPhysicalId(ctx);
			// A failing command throws out of process, leaving the later connections of the batch
			// unconverted for this call. They still pass the migration query's type filter, so a
			// rerun picks them up again.
			MqlUtil.mqlCommand(ctx, "mod connection $1 type $2", new String[] { siId, "EEVariableDataPrototypeInstance" });

			_log.trace("[EEVariableDataPrototypeInstanceMigration] end process: {}", object.getName());

		}
	}
}
