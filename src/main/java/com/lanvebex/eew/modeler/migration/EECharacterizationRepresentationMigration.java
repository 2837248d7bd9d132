/*
 * Streams every business object of type EECharacterizationRep, each with its physical id, name,
 * discipline, path ids, the physical ids of objects connected to it, ownership fields and
 * reservation state. It pairs that stream with a new EERepresentationMigrationProcessor. Apart
 * from the logger the class keeps no state.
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

public class EECharacterizationRepresentationMigration implements IDataMigration<BusinessObjectWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

	@Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(Context businessContext) throws Exception {
		_log.debug("[EECharacterizationRepresentationMigration] Start iterator creation");

		Query query = new Query();
		QueryIterator result = null;

		// No where expression is set, so every object of this type is returned.
		query.setBusinessObjectType("EECharacterizationRep");
		StringList busSelects = new StringList();

		// The same ten selects appear in each class here that returns
		// EERepresentationMigrationProcessor; keep them in step so that processor always gets rows
		// of one shape.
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
		// Results are fetched in pages of 1024, and IteratorAdapterForBO turns the QueryIterator
		// into the Iterator this method returns.
		result = query.getIterator(businessContext, busSelects, (short) 1024);
		_log.debug("[EECharacterizationRepresentationMigration] End iterator creation");
		return new IteratorAdapterForBO(result);
	}

	@Override
	public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
		return new EERepresentationMigrationProcessor();
	}

	/**
	 * Declares the migration fit for several threads; createObjectProcessor builds a new processor
	 * on each call, so no processor is shared.
	 */
	@Override
	public boolean supportMultiThreading() {
		return true;
	}
}
