/*
 * Streams every business object of type EEMatrixRepresentation, with its physical id, name,
 * discipline, path ids, connected physical ids, ownership fields and reservation state, to a new
 * EERepresentationMigrationProcessor. No filter narrows the type, and the class holds nothing but
 * its logger.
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

public class EEMatrixRepresentationMigration implements IDataMigration<BusinessObjectWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

	@Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(Context businessContext) throws Exception {
		_log.debug("[EEMatrixRepresentationMigration] Start iterator creation");

		Query query = new Query();
		QueryIterator result = null;

		// Without a where expression, all objects of this type are returned.
		query.setBusinessObjectType("EEMatrixRepresentation");
		StringList busSelects = new StringList();

		// These selects must match those of the other classes feeding
		// EERepresentationMigrationProcessor, since it receives their rows alike.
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
		// Fetched in pages of 1024 and turned into an Iterator by IteratorAdapterForBO.
		result = query.getIterator(businessContext, busSelects, (short) 1024);
		_log.debug("[EEMatrixRepresentationMigration] End iterator creation");
		return new IteratorAdapterForBO(result);
	}

	@Override
	public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
		return new EERepresentationMigrationProcessor();
	}

	/**
	 * A new processor per call keeps threads from sharing one.
	 */
	@Override
	public boolean supportMultiThreading() {
		return true;
	}
}
