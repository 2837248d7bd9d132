/*
 * Selects RFLVPMSystemTypeInstance connections that point to EEVariableDataPrototype objects and
 * hands them to EEVariableDataPrototypeInstanceMigrationProcessor, which retypes each one. Because
 * this is a relationship query, the framework receives RelationshipWithSelect items through
 * IteratorAdapterForRO. init and close only log.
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

public class EEVariableDataPrototypeInstanceMigration implements IDataMigration<RelationshipWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(getClass());

	@Override
	public void close(Context ctx) throws Exception {
		_log.trace("[EEVariableDataPrototypeInstanceMigration] close");
	}

	@Override
	public Iterator<RelationshipWithSelect> createObjectIterator(final Context ctx) throws Exception {
	    _log.debug("[EEVariableDataPrototypeInstanceMigration] Start iterator creation");

	    RelationshipQuery pQuery = new RelationshipQuery();
	    pQuery.setRelationshipType("RFLVPMSystemTypeInstance");
	    // Connections already of type EEVariableDataPrototypeInstance are filtered out, so a rerun
	    // finds only the ones still to convert.
	    pQuery.setWhereExpression("to.type==\"EEVariableDataPrototype\" AND type!=\"EEVariableDataPrototypeInstance\"");
	    // Only the physical ID is selected, which is all the processor uses to address the
	    // connection.
	    StringList selectables = new StringList("physicalid");
	    RelationshipQueryIterator iterator = pQuery.getIterator(ctx, selectables, (short) 1024);

	    _log.debug("[EEVariableDataPrototypeInstanceMigration] End iterator creation");
	    return new IteratorAdapterForRO(iterator);
	}

	@Override
	public IDataMigrationProcessor<RelationshipWithSelect> createObjectProcessor() {
		return new EEVariableDataPrototypeInstanceMigrationProcessor();
	}

	@Override
	public void init(Context context, MTParameters parameters, String[] args) throws Exception {
		_log.trace("[EEVariableDataPrototypeInstanceMigration] Init iterator creation");
	}

	@Override
	public boolean supportMultiThreading() {
		// Each connection is retyped on its own, so batches may run in parallel.
		return true;
	}

}
