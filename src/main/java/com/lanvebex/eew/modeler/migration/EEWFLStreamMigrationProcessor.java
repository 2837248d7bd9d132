/*
 * For each business object in a migration batch, gives every FLPath path whose flAppId is an
 * integer a new random id, then rewrites the href references to the old ids inside the object's
 * flStream attribute. process passes each object to updateFLStreamContainer, which stores each new
 * path id via MQL before it reads, edits and writes back the stream. init and close only log.
 */
package com.lanvebex.eew.modeler.migration;

import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.datamigration.mt.IDataMigrationProcessor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import net.iharder.Base64;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 *  Replaces numeric flAppId values of FLPath paths with generated ids and
 *  updates the references to them in the flStream attribute
 */
public class EEWFLStreamMigrationProcessor implements IDataMigrationProcessor<BusinessObjectWithSelect>
{

    public static final String EEW01 = "EEW01=";

    /**
     * Prefix marking flStream content stored as a GZIP-compressed, Base64-encoded serialized
     * string.
     */
    public static final String EEW02 = "EEW02=";

    /**
     * Value of "data:EEW;base64,"
     */
    public static final String EEW_FACET_PREFIX_CONTENT_B64 = "data:EEW;base64,";

    /**
     * Value of "data:EEW;JSON;base64,"
     */
    public static final String EEW_FACET_PREFIX_CONTENT_JSON_B64 = "data:EEW;JSON;base64,";

    private final XLogger _log = XLoggerFactory.getXLogger(getClass());

    @Override
    public void close(Context context) throws Exception
    {
        _log.trace("[EEWFLStreamMigrationProcessor] close processor");
    }

    @Override
    public void init(Context context) throws Exception
    {
        _log.trace("[EEWFLStreamMigrationProcessor] init processor");
    }

    @Override
    public void process(Context context, List<BusinessObjectWithSelect> batch) throws Exception
    {
        for (BusinessObjectWithSelect p : batch)
        {
            updateFLStreamContainer(p, context);
        }
    }

    public void updateFLStreamContainer(BusinessObjectWithSelect boWithSelect, Context context) throws MatrixException
    {
        // Get the paths and update the FLPath path attribute
        StringList pathIds = boWithSelect.getSelectDataList("paths[FLPath].path.id");
        // Keys are regular expressions for old href prefixes and values are replacement strings;
        // both are used by replaceAll.
        Map<String, String> replacements = new HashMap<>();
        if ((pathIds != null) && !pathIds.isEmpty())
        {
            for (Iterator iterator = pathIds.iterator(); iterator.hasNext();)
            {
                String pathId = (String) iterator.next();
                // Dumping with a separator returns the bare attribute value as a string.
                String flAppId = MqlUtil.mqlCommand(context, "print path $1 select $2 dump $3", pathId, "attribute[flAppId]", "|");
                // Only numeric flAppId values are migrated
                try 
                {
                    // Values such as "42" or "-7" pass, while empty text, non-digits or values
                    // beyond int range skip the path unchanged.
                    Integer.parseInt(flAppId);
                } catch (Throwable e) {
                    continue;
                }
                // The backslash makes the dot literal, so "href=\"42\\." matches only href="42.
                // and not href="42x.
                String flAppIdPrefix = "href=\"" + flAppId + "\\.";
                // A UUID with hyphens removed and upper-cased gives 32 hex characters.
                String newFlAppId = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
                // In a replaceAll replacement the backslash escapes the dot, so the written text
                // is href="<newId>. with no backslash.
                String newFlAppIdPrefix = "href=\"" + newFlAppId + "\\.";
                MqlUtil.mqlCommand(context, "modify path $1 $2 $3", pathId, "flAppId", newFlAppId);
                replacements.put(flAppIdPrefix, newFlAppIdPrefix);
            }
        }
        // When no path was migrated, the stream is neither read nor written.
        if (!replacements.isEmpty())
        {
            // Update the content of the FLStream container
            String physicalId = boWithSelect.getPhysicalId(context);
            String flStream = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", physicalId, "attribute[flStream]", "|");
            boolean isEEW02 = false;
            // Only EEW02 content is unpacked; any other content is edited as plain text.
            if (flStream.startsWith(EEW02))
            {
                isEEW02 = true;
                // Get the decompressed stream
                try
                {
                    // The prefix is stripped, the rest is Base64-decoded, gunzipped and
                    // deserialized, and the result is cast to String.
                    flStream = (String) Base64.decodeToObject(flStream.substring(EEW02.length()), Base64.GZIP, null);
                } catch (ClassNotFoundException e)
                {
                    throw new MatrixException(e.toString());
                } catch (IOException e)
                {
                    throw new MatrixException(e.toString());
                }
            }
            // Replace old flAppId
            for (String replacementKey : replacements.keySet())
            {
                // Each old id is replaced throughout the stream, for example href="42. becomes
                // href="<newId>.
                flStream = flStream.replaceAll(replacementKey, replacements.get(replacementKey));
            }
            if (isEEW02)
            {
                // rebuild the encoded content
                try
                {
                    // Re-encoding with the EEW02 prefix keeps the stored format the same as the
                    // one that was read.
                    flStream = EEW02 + Base64.encodeObject(flStream, Base64.GZIP);
                } catch (IOException e)
                {
                    throw new MatrixException(e.toString());
                }
            }
            // Push new
            MqlUtil.mqlCommand(context, "modify bus $1 $2 $3", boWithSelect.getPhysicalId(context), "flStream", flStream);

        }
    }

}
