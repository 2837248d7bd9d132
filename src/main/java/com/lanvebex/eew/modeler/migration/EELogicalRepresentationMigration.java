/*
 * Streams every business object of type EELogicalRepReference, with the standard identity, path,
 * connection, ownership and reservation selects, to a new EERepresentationMigrationProcessor. This
 * type is also what EELogicalRepMigration produces, so objects it retyped are included here once
 * it has run. The class holds only its logger.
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

public class EELogicalRepresentationMigration implements IDataMigration<BusinessObjectWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

	@Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(Context businessContext) throws Exception {
		_log.debug("[EELogicalRepresentationMigration] Start iterator creation");

		Query query = new Query();
		QueryIterator result = null;

		// No where expression, so every object of this type is selected.
		query.setBusinessObjectType("EELogicalRepReference");
		StringList busSelects = new StringList();

		// Keep in step with the other classes returning EERepresentationMigrationProcessor, which
		// gets rows of this same shape from each.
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
		// Pages of 1024 rows, adapted by IteratorAdapterForBO.
		result = query.getIterator(businessContext, busSelects, (short) 1024);
		_log.debug("[EELogicalRepresentationMigration] End iterator creation");
		return new IteratorAdapterForBO(result);
	}

	@Override
	public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
		return new EERepresentationMigrationProcessor();
	}

	/**
	 * Each call of createObjectProcessor gives a new processor, so nothing is shared between
	 * threads.
	 */
	@Override
	public boolean supportMultiThreading() {
		return true;
	}
}
