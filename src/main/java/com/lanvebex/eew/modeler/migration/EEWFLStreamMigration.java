/*
 * Selects every FLStreamContainer object and hands the batches to EEWFLStreamMigrationProcessor.
 * createObjectIterator runs an unfiltered query and wraps its iterator for the framework.
 * createObjectProcessor creates a new processor per call, and init and close only write log lines.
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

public class EEWFLStreamMigration implements IDataMigration<BusinessObjectWithSelect> {

	private final XLogger _log = XLoggerFactory.getXLogger(getClass());

	@Override
	public void close(Context ctx) throws Exception {
		_log.trace("[EEWFLStreamMigration] close");
	}

	@Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(final Context ctx) throws Exception {
		_log.debug("[EEWFLStreamMigration] Start iterator creation");

		Query queryFLStream = new Query();
		queryFLStream.setBusinessObjectType("FLStreamContainer");
		StringList selectables = new StringList(); // select
		// Each item carries the container's physical ID, its path IDs and its flStream text as
		// selected values.
		selectables.addElement("physicalid");
		selectables.addElement("paths.path.id");
		selectables.addElement("attribute[flStream]");

		// search
		QueryIterator iterator = queryFLStream.getIterator(ctx, selectables, (short) 1024);

		_log.debug("[EEWFLStreamMigration] End iterator creation");
		// IteratorAdapterForBO exposes the query iterator to the framework as an Iterator of
		// BusinessObjectWithSelect.
		return new IteratorAdapterForBO(iterator);
	}

	@Override
	public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
		return new EEWFLStreamMigrationProcessor();
	}

	@Override
	public void init(Context context, MTParameters parameters, String[] args) throws Exception {
		_log.trace("[EEWFLStreamMigration] Init iterator creation");
	}

	@Override
	public boolean supportMultiThreading() {
		// Declares that batches may be processed in parallel.
		return true;
	}

}
