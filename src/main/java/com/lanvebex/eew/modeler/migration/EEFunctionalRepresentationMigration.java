/*
 * Selects RFLPLMFunctionalRepReference objects whose discipline is exactly EEDiagramView, with the
 * standard representation selects, and hands them to a new EERepresentationMigrationProcessor.
 * Unlike most representation migrations here, it filters on discipline, so other functional
 * representations of that type are not touched. The class keeps no state beyond its logger.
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

public class EEFunctionalRepresentationMigration implements IDataMigration<BusinessObjectWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

	@Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(Context businessContext) throws Exception {
		_log.debug("[EERepresentationMigration] Start iterator creation");

		Query query = new Query();
		QueryIterator result = null;

		query.setBusinessObjectType("RFLPLMFunctionalRepReference");
		// An exact string match: an object with any other discipline, including an empty one, is
		// not returned.
		query.setWhereExpression("attribute[PLMEntity.V_discipline]==\"EEDiagramView\"");
		StringList busSelects = new StringList();

		// Same select list as the other classes feeding EERepresentationMigrationProcessor; change
		// them together.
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
		// Results come in pages of 1024, wrapped by IteratorAdapterForBO.
		result = query.getIterator(businessContext, busSelects, (short) 1024);
		_log.debug("[EERepresentationMigration] End iterator creation");
		return new IteratorAdapterForBO(result);
	}

	@Override
	public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
		return new EERepresentationMigrationProcessor();
	}

	/**
	 * Each call below yields a new processor, so threads do not share one.
	 */
	@Override
	public boolean supportMultiThreading() {
		return true;
	}
}
