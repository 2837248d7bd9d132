/*
 * Streams every business object of type EEExecutableEntityRep, with its physical id, name,
 * discipline, path ids, connected physical ids, ownership fields and reservation state. It passes
 * them to a new EERepresentationMigrationProcessor. Apart from its logger the class holds no
 * state.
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

public class EEExecutableEntityRepresentationMigration implements IDataMigration<BusinessObjectWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

	@Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(Context businessContext) throws Exception {
		_log.debug("[EEExecutableEntityRepresentationMigration] Start iterator creation");

		Query query = new Query();
		QueryIterator result = null;

		// No where expression is set, so the query covers all objects of this type.
		query.setBusinessObjectType("EEExecutableEntityRep");
		StringList busSelects = new StringList();

		// Keep these selects matching those of the other classes that return
		// EERepresentationMigrationProcessor, as it handles their rows the same way.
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
		// Rows are fetched in pages of 1024 and adapted by IteratorAdapterForBO.
		result = query.getIterator(businessContext, busSelects, (short) 1024);
		_log.debug("[EEExecutableEntityRepresentationMigration] End iterator creation");
		return new IteratorAdapterForBO(result);
	}

	@Override
	public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
		return new EERepresentationMigrationProcessor();
	}

	/**
	 * A new processor is built on each createObjectProcessor call, so declaring multithreading
	 * shares no processor state.
	 */
	@Override
	public boolean supportMultiThreading() {
		return true;
	}
}
