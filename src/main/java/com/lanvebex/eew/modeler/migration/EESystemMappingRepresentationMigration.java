/*
 * Selects every EESystemMappingRep object, with no where clause, and hands batches to
 * EERepresentationMigrationProcessor, which turns each object into an FLStreamContainer and then
 * deletes it. createObjectIterator wraps a query iterator for the framework, and
 * createObjectProcessor returns a new processor per call.
 */
package com.lanvebex.eew.modeler.migration;

import com.matrixone.datamigration.mt.IDataMigration;
import com.matrixone.datamigration.mt.IDataMigrationProcessor;
import com.matrixone.datamigration.mt.IteratorAdapterForBO;

import java.util.Iterator;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class EESystemMappingRepresentationMigration implements IDataMigration<BusinessObjectWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(getClass());

	@Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(Context ctx) throws Exception {
		_log.debug("[EESystemMappingRepresentationMigration] Start iterator creation");

		Query query = new Query();
		query.setBusinessObjectType("EESystemMappingRep");
		StringList selectables = new StringList();
		selectables.add("physicalid");
		// Name, discipline, owner, project and organization are read back by the processor for the
		// new container's title, category and ownership; the other selects are fetched along with
		// them.
		selectables.add("attribute[PLMEntity.V_Name]");
		selectables.add("attribute[PLMEntity.V_discipline]");
		selectables.add("paths.path.id");
		selectables.add("to.from.physicalid");
		selectables.add("owner");
		selectables.add("project");
		selectables.add("organization");
		selectables.add("reserved");
		selectables.add("reservedby");

		QueryIterator iterator = query.getIterator(ctx, selectables, (short) 1024);
		_log.debug("[EESystemMappingRepresentationMigration] End iterator creation");
		return new IteratorAdapterForBO(iterator);
	}

	@Override
	public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
		return new EERepresentationMigrationProcessor();
	}

	@Override
	public boolean supportMultiThreading() {
		// Allows parallel batches, since each object is converted and deleted on its own.
		return true;
	}
}
