/*
 * Streams every business object of type EEClientServerInterfaceRep, with its physical id, name,
 * discipline, path ids, connected physical ids, owner, project, organization and reservation
 * state. It hands that stream to a new EERepresentationMigrationProcessor. No filter is applied
 * and the class holds nothing but its logger.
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

public class EEClientServerInterfaceRepresentationMigration implements IDataMigration<BusinessObjectWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

	@Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(Context businessContext) throws Exception {
		_log.debug("[EEClientServerInterfaceRepresentationMigration] Start iterator creation");

		Query query = new Query();
		QueryIterator result = null;

		// Without a where expression, every object of this type is selected.
		query.setBusinessObjectType("EEClientServerInterfaceRep");
		StringList busSelects = new StringList();

		// Keep this select list identical to the other classes that return
		// EERepresentationMigrationProcessor, because that processor is given rows from all of
		// them.
		busSelects.add("physicalid");
		busSelects.add("attribute[PLMEntity.V_Name]");
		busSelects.add("attribute[PLMEntity.V_discipline]");
		busSelects.add("paths.path.id");
		busSelects.add("to.from.physicalid");
		busSelects.add("owner");
		busSelects.add("project");
		busSelects.add("organization");
		busSelects.add("reserved");
		busSelects.add("reservedby");
		// Results are read in pages of 1024 and wrapped by IteratorAdapterForBO.
		result = query.getIterator(businessContext, busSelects, (short) 1024);
		_log.debug("[EEClientServerInterfaceRepresentationMigration] End iterator creation");
		return new IteratorAdapterForBO(result);
	}

	@Override
	public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
		return new EERepresentationMigrationProcessor();
	}

	/**
	 * Each call of createObjectProcessor below gives a fresh processor, so returning true does not
	 * share one between threads.
	 */
	@Override
	public boolean supportMultiThreading() {
		return true;
	}
}
