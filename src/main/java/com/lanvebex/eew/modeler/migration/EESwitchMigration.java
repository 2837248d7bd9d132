/*
 * Selects the EETopology objects for the switch migration and hands them to
 * EESwitchMigrationProcessor. createObjectIterator runs a query that returns only each object's
 * physical ID, wrapped for the framework. createObjectProcessor returns a new processor per call,
 * and init and close only log.
 */
package com.lanvebex.eew.modeler.migration;

import com.matrixone.datamigration.mt.IDataMigration;
import com.matrixone.datamigration.mt.IDataMigrationProcessor;
import com.matrixone.datamigration.mt.IteratorAdapterForBO;
import com.matrixone.datamigration.mt.MTParameters;

import java.util.Iterator;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class EESwitchMigration implements IDataMigration<BusinessObjectWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(getClass());

	@Override
	public void close(Context ctx) throws Exception {
		_log.trace("[EESwitchMigration] close");
	}

	@Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(final Context ctx) throws Exception {
		_log.debug("[EESwitchMigration] Start iterator creation");

		// Keeps topologies that have an ethernet logical representation and no EESwitchInstance
		// relationship yet, so a topology that has already gained one drops out of later runs.
		String wherexp = "from[RFLVPMLogicalRepInstance].to.attribute[PLMEntity.V_discipline]==\"ethernet\" AND from[EESwitchInstance]==FALSE";
		Query query = new Query();
		query.setBusinessObjectType("EETopology");
		query.setWhereExpression(wherexp); // where
		StringList selectables = new StringList("physicalid"); // select

		// search
		QueryIterator iterator = query.getIterator(ctx, selectables, (short) 1024);

		_log.debug("[EESwitchMigration] End iterator creation");
		return new IteratorAdapterForBO(iterator);
	}

	@Override
	public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
		return new EESwitchMigrationProcessor();
	}

	@Override
	public void init(Context context, MTParameters parameters, String[] args) throws Exception {
		_log.trace("[EESwitchMigration] Init iterator creation");
	}

	@Override
	public boolean supportMultiThreading() {
		// Declares that the framework may process batches in parallel; each processor keeps no
		// state between objects apart from its logger.
		return true;
	}

}
