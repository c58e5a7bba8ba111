/*
 * Static loader for the base reference seed-data script, read through SeedDataReader from the
 * seed-data scripts resource path. Any failure, checked or unchecked, is rethrown as
 * RMRuntimeException carrying the script path, so callers need no throws clause.
 */
package com.jalvolio.version.install.seeddata;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.version.install.handler.SeedDataReader;

/**
 * The rows a new database needs before the persistence service can start (the base reference
 * data), read from the seed data script BaseReference_1.xml by SeedDataReader. Rows already there
 * are updated, so it can run again.
 */
public class PrimordialData
{
    private static final Logger s_log = Logger.getLogger(PrimordialData.class.getName());

    private static final String BASE_REFERENCE_SCRIPT = "BaseReference_1.xml";

    /**
     * A private constructor with no other constructors prevents instances; only the static
     * synchronize is used.
     */
    private PrimordialData()
    {
    }

    public static void synchronize()
    {
        String path = ResourcePath.SEEDDATA_SCRIPTS.createPath(BASE_REFERENCE_SCRIPT).toString();
        s_log.debug("Synchronizing primordial data from " + path);
        try
        {
            new SeedDataReader().read(path, true);
        }
        catch (Exception e)
        {
            // The path is included so that the message shows which script could not be loaded.
            throw new RMRuntimeException("Cannot load the primordial data from " + path, e);
        }
    }
}
