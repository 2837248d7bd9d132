/*
 * Selects RFLVPMLogicalRepReference objects whose discipline attribute is one of five values. It
 * hands them, with only their physical id, to EELogicalRepMigrationProcessor, which changes each
 * one's type to EELogicalRepReference. init and close only write trace logs, and the class keeps
 * no state beyond its logger.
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

public class EELogicalRepMigration implements IDataMigration<BusinessObjectWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

	@Override
	public void close(Context businessContext) throws Exception {
		_log.trace("[EELogicalRepMigrationProcessor] close");
	}


	@Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(Context businessContext) throws Exception {
		_log.debug("[EELogicalRepMigrationProcessor] Start iterator creation");

		// Each of the five OR terms compares the discipline to an exact string, so an object whose
		// discipline is any other value, including empty, is not returned.
		String whereExpression= "attribute[PLMEntity.V_discipline]==\"ethernet\" OR attribute[PLMEntity.V_discipline]==\"EEDiagramView\" OR attribute[PLMEntity.V_discipline]==\"network\" OR attribute[PLMEntity.V_discipline]==\"Cost\" OR attribute[PLMEntity.V_discipline]==\"Electrical\"";

		Query query = new Query();
        QueryIterator result = null;

		query.setBusinessObjectType("RFLVPMLogicalRepReference");
		query.setWhereExpression(whereExpression);
		StringList busSelects = new StringList();		

		// Only physicalid is selected because the processor uses nothing from the row but the
		// object id.
		busSelects.add("physicalid");
		// Objects retyped from these results become EELogicalRepReference, the type
		// EELogicalRepresentationMigration queries, so they are included in that run only if this
		// migration has run first.
		result = query.getIterator(businessContext, busSelects, (short) 1024);
		_log.debug("[EELogicalRepMigrationProcessor] End iterator creation");
		return new IteratorAdapterForBO(result);
	}

	@Override
	public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
		return new EELogicalRepMigrationProcessor();
	}

	@Override
	public void init(Context businessContext,MTParameters params, String[] args) throws Exception {
		_log.trace("[EELogicalRepMigrationProcessor] Init iterator creation");
	}

	/**
	 * The processor below is created new per call, so no processor instance is shared across
	 * threads.
	 */
	@Override
	public boolean supportMultiThreading() {
		return true;
	}
}
