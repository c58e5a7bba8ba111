/*
 * Defines a fixed set of seed data constants, each backed by the file name of one script. A caller
 * runs synchronize() on a constant, which resolves the name against the seed data scripts path and
 * hands the path to a new SeedDataReader. An IOException becomes an RMException that names the
 * path. toString() returns only the script name, which identifies a set in messages.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.version.install.handler.SeedDataReader;
import com.jalvolio.version.install.seeddata.SeedData;

import java.io.IOException;

/**
 * The reference data of the suite that installs and upgrades synchronize: each set is the
 * REFERENCE rows of one category, read from its seed data script (in
 * {@link ResourcePath#SEEDDATA_SCRIPTS}) by {@link SeedDataReader}, as the platform's base
 * reference data is; rows already there are updated, so a set can be synchronized again.
 */
public final class GatewaySeedData
{
    /** The types of the contracts of the contract management application. */
    public static final SeedData REFERENCE_CONTRACT_TYPE = new ScriptSeedData("ReferenceContractType.xml");

    /** The sources of the language of the contracts. */
    public static final SeedData REFERENCE_CONTRACT_LANGUAGE_SOURCE = new ScriptSeedData("ReferenceContractLanguageSource.xml");

    /** The sub-statuses of the contracts. */
    public static final SeedData REFERENCE_CONTRACT_SUBSTATUS = new ScriptSeedData("ReferenceContractSubstatus.xml");

    /** The currency of the seeded countries (USD). */
    public static final SeedData CURRENCY = new ScriptSeedData("Currency.xml");

    /** The address and phone number types of the supplier master (REFERENCE address_type, phone_type). */
    public static final SeedData REFERENCE_ADDRESS_PHONE_TYPE = new ScriptSeedData("ReferenceAddressPhoneType.xml");

    /** The suite roles of the built-in administrator, which grant it the suite's modules. */
    public static final SeedData ADMINISTRATOR_SUITE_ROLES = new ScriptSeedData("AdministratorSuiteRoles.xml");

    /** The time zones a user may choose (TIME_ZONE). */
    public static final SeedData TIME_ZONE = new ScriptSeedData("TimeZone.xml");

    /** The system branding packages of the root account, one per branding type (BRANDING). */
    public static final SeedData BRANDING = new ScriptSeedData("Branding.xml");

    /**
     * Private, because the class only serves as a holder of the constants.
     */
    private GatewaySeedData()
    {
    }

    /**
     * Seed data read from one seed data script.
     */
    private static final class ScriptSeedData extends SeedData
    {
        /**
         * Shared by every set; it logs the resolved path before each read.
         */
        private static final Logger s_log = Logger.getLogger(ScriptSeedData.class.getName());

        /**
         * Script file name relative to the seed data scripts path, such as "Currency.xml"; it is
         * set once at construction.
         */
        private final String _script;

        private ScriptSeedData(String script)
        {
            _script = script;
        }

        public void synchronize() throws RMException
        {
            // The path is resolved on each call rather than in the constructor, so "TimeZone.xml"
            // becomes a full path under the scripts location only when a sync runs.
            String path = ResourcePath.SEEDDATA_SCRIPTS.createPath(_script).toString();
            s_log.debug("Synchronizing seed data from " + path);
            try
            {
                // A new reader per call, so no reader state carries over between sets or between
                // repeated calls.
                new SeedDataReader().read(path, true);
            }
            catch (IOException e)
            {
                // Wraps the checked IOException in the one exception synchronize declares, keeping
                // the cause and the failing path.
                throw new RMException("Cannot read the seed data script " + path, e);
            }
        }

        public String toString()
        {
            return _script;
        }
    }
}
