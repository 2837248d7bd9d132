/*
 * Selects RFLVPMLogicalInstance relationships that point to an EEPhysicalChannel object but are
 * not yet of type EEPhysicalChannelInstance. It passes them, with only their physical id, to
 * EEPhysicalChannelInstanceMigrationProcessor. Unlike the business-object migrations in this
 * package, it iterates relationships, so it uses RelationshipQuery and IteratorAdapterForRO. init
 * and close only log, and the class keeps no state beyond its logger.
 */
package com.lanvebex.eew.modeler.migration;

import com.matrixone.datamigration.mt.IDataMigration;
import com.matrixone.datamigration.mt.IDataMigrationProcessor;
import com.matrixone.datamigration.mt.IteratorAdapterForRO;
import com.matrixone.datamigration.mt.MTParameters;

import java.util.Iterator;

import matrix.db.Context;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class EEPhysicalChannelInstanceMigration implements IDataMigration<RelationshipWithSelect>{

	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

	@Override
	public void close(Context businessContext) throws Exception {
		_log.trace("[EEPhysicalChannelInstanceMigration] close");
	}

	@Override
	public Iterator<RelationshipWithSelect> createObjectIterator(Context businessContext) throws Exception {
		_log.debug("[EEPhysicalChannelInstanceMigration] Start iterator creation");

		// The type!= term keeps relationships already of type EEPhysicalChannelInstance out of the
		// results, so running the migration again does not select them again.
		String whereExpression= "to.type==\"EEPhysicalChannel\" AND type!=\"EEPhysicalChannelInstance\"";

		RelationshipQuery fQuery = new RelationshipQuery();
		RelationshipQueryIterator result = null;
		fQuery.setRelationshipType("RFLVPMLogicalInstance");
		fQuery.setWhereExpression(whereExpression);
		// Relationships are read in pages of 1024, and IteratorAdapterForRO adapts the
		// relationship iterator to the Iterator this method returns.
		result = fQuery.getIterator(businessContext, new StringList(new String[] { "physicalid" }),
				(short) 1024);
		_log.debug("[EEPhysicalChannelInstanceMigration] End iterator creation");
		return new IteratorAdapterForRO(result);
	}

	@Override
	public IDataMigrationProcessor<RelationshipWithSelect> createObjectProcessor() {
		return new EEPhysicalChannelInstanceMigrationProcessor();
	}

	@Override
	public void init(Context businessContext, MTParameters params, String[] args) throws Exception {
		_log.trace("[EEPhysicalChannelInstanceMigration] Init iterator creation");
	}

	/**
	 * The processor below is created new on each call, so threads do not share one.
	 */
	@Override
	public boolean supportMultiThreading() {
		return true;
	}

}
