/*
 * Retypes each relationship in a batch to EEPhysicalChannelInstance with one MQL "mod connection"
 * command, addressed by the relationship's physical ID. init and close only write trace logs;
 * process does all the work, one command per relationship, in list order.
 */
package com.lanvebex.eew.modeler.migration;

import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.datamigration.mt.IDataMigrationProcessor;

import java.util.List;

import matrix.db.Context;
import matrix.db.RelationshipWithSelect;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class EEPhysicalChannelInstanceMigrationProcessor implements IDataMigrationProcessor<RelationshipWithSelect> {
	
    private final XLogger _log = XLoggerFactory.getXLogger(getClass());

    @Override
	public void close(Context ctx) throws Exception {
    	_log.trace("[EEPhysicalChannelInstanceMigrationProcessor] close processor");
	}

    @Override
	public void init(Context ctx) throws Exception {
    	_log.trace("[EEPhysicalChannelInstanceMigrationProcessor] init processor");
	}

    @Override
	public void process(Context ctx, List<RelationshipWithSelect> objectList) throws Exception {
	    for (final RelationshipWithSelect object : objectList) {
	    	_log.trace("[EEPhysicalChannelInstanceMigrationProcessor] process: {}", object.getName());
	    	
	    	// Connection Instance Physical ID
		    String siId  = object.getPhysicalId(ctx);
		    // The physical ID and the new type go in as $1 and $2 parameters rather than being
		    // spliced into the command text. A failing command throws out of process, so the
		    // remaining relationships of this batch are not retyped.
		    MqlUtil.mqlCommand(ctx, "mod connection $1 type $2", new String[] { siId, "EEPhysicalChannelInstance"});
		    
		    _log.trace("[EEPhysicalChannelInstanceMigrationProcessor] end process: {}", object.getName());
	    }
	}

}
