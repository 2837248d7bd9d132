/*
 * Finds EEECU objects whose ecuCategory attribute is above 1, selecting only their physical id and
 * that category. It hands them to EEECUMigrationProcessor, which retypes each one by its category.
 * init and close only write trace logs, and the class keeps no state beyond its logger.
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

public class EEECUMigration implements IDataMigration<BusinessObjectWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

	@Override
	public void close(Context businessContext) throws Exception {
		_log.trace("[EEECUMigration] close");
	}

	@Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(Context businessContext) throws Exception {
		_log.debug("[EEECUMigration] Start iterator creation");
		// Category 1 is left out here; the processor maps 2 to 5 to new types and skips any other
		// value that passes this filter, such as 6.
		String whereClause = "attribute[EEECU.ecuCategory]>1";

		Query query = new Query();
		QueryIterator result = null;

		query.setBusinessObjectType("EEECU");
		query.setWhereExpression(whereClause);

		// The category is selected so the processor can read it for each row; results come back in
		// pages of 1024.
		result = query.getIterator(businessContext,
				new StringList(new String[] { "physicalid", "attribute[EEECU.ecuCategory]" }), (short) 1024);
		_log.debug("[EEECUMigration] End iterator creation");
		return new IteratorAdapterForBO(result);
	}

	@Override
	public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
		return new EEECUMigrationProcessor();
	}

	@Override
	public void init(Context businessContext, MTParameters params, String[] args) throws Exception {
		_log.trace("[EEECUMigration] Init iterator creation");
	}

	/**
	 * The processor below is created new on each call, so threads do not share one.
	 */
	@Override
	public boolean supportMultiThreading() {
		return true;
	}
}
