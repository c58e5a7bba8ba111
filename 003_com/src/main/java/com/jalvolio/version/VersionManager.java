package com.jalvolio.version;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.handler.UpgradeFrom0to6000;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton that manages registering of <code>UpgradeHandler</code>s and
 * invocation of the appropriate upgrades.
 */
public class VersionManager {
    private static final Logger s_log = Logger.getLogger(VersionManager.class.getName());

    /**
     * Created eagerly during class initialization, so every caller shares the one instance and its
     * registered handlers.
     */
    private static final VersionManager s_instance = new VersionManager();

    private UpgradeHandler _baseUpgradeHandler = null;
    private HashMap<Version, UpgradeHandler> _handlersByFromVersion = new HashMap<Version, UpgradeHandler>();
    private Version _version = null;
    private boolean _upgrading = false;
    private int _numUpgradeHandlersRun = 0;

    /** Private as per the Singleton pattern */
    private VersionManager() {
        // The base handler sits outside the from-version map and is only used when the schema has
        // no version row yet.
        _baseUpgradeHandler = new UpgradeFrom0to6000();
        // Fallback for base upgrade handler.
        _version = _baseUpgradeHandler.getToVersion();
    }

    /**
     * @return <code>VersionManager</code> instance
     */
    public static VersionManager getInstance() {
        return s_instance;
    }

    /**
     * Registers an <code>UpgradeHandler</code> with the VersionManager.
     * Only one handler is allowed to be registered for any given "version from"
     * number.
     *
     * @param upgradeHandler upgrade handler
     */
    public void registerUpgradeHandler(UpgradeHandler upgradeHandler) {

        // A second handler with the same from-version is rejected, because the chain walk follows
        // exactly one handler per version.
        if (_handlersByFromVersion.containsKey(upgradeHandler.getFromVersion())) {
            throw new RMRuntimeException("Already have an upgrade handler " +
                    "registered for from-version " + upgradeHandler.getFromVersion() + "!");
        }

        _handlersByFromVersion.put(upgradeHandler.getFromVersion(), upgradeHandler);
        // Tracks the highest to-version among the base handler and all registered handlers;
        // doUpgrade logs it as the version reached.
        if (_version == null || _version.isBefore(upgradeHandler.getToVersion())) {
            _version = upgradeHandler.getToVersion();
        }
    }

    /**
     * Currently does nothing.
     */
    public void runOldUpgradeHandlers() {
    }

    /**
     * Upgrades the database to the appropriate version.
     *
     * @throws UpgradeException on problem
     */
    public void doUpgrade() throws UpgradeException {
        doUpgrade(false);
    }

    /**
     * Upgrades the database to the appropriate version. This method
     * is intended to be used to execute only those upgrade handler which have
     * <code>shouldExecutePrePersistenceInitialization</code> set to true. Executing
     * upgrade handlers this way will enable handlers to execute prior to 
     * the schema version table has been to be populated or used.
     *
     * @param executePrePSInitUpgradeHandlersOnly specifies whether to only execute
     *  upgrade handlers which have shouldExecutePrePersistenceInitialization
     *  set to true
     * @throws UpgradeException on problem
     */
    public void doUpgrade(boolean executePrePSInitUpgradeHandlersOnly) throws UpgradeException {
        String subsystem = Application.NAME;

        ResultSet rs = null;
        try {
            s_log.debug("Getting current version from database...");
            // At most one row per subsystem is expected. No row means a new install, which starts
            // the chain at the base handler.
            rs = JDBCUtil.executeQuery("SELECT MAJOR, MINOR, MAINTENANCE, " +
                    "PATCH_LEVEL, DEV_BUILD, BUILT FROM VERSION " +
                    "WHERE SUBSYSTEM = '" + subsystem + "'");
        } catch (Throwable t) {
            s_log.error(t);
            throw new UpgradeException(t);
        }

        s_log.debug("Software version: " + _version.toString(true));

        // Set only for the duration of the run. If a handler throws, this stays true because
        // nothing resets it on failure.
        _upgrading = true;
        doUpgrade(subsystem, rs, executePrePSInitUpgradeHandlersOnly);
        _upgrading = false;
    }

    private void doUpgrade(
            String subsystem, ResultSet rs, boolean executePrePSInitUpgradeHandlersOnly) throws UpgradeException {

        Version dbVersion = null;
        // A null result or zero rows leaves dbVersion null. getUpgradeHandler then returns the
        // base handler, so a fresh database starts from it.
        if (rs != null && rs.getRowCount() == 1) {
            Row row = rs.getRow(0);
            dbVersion = new Version(
                    row.getInt(0), row.getInt(1), row.getInt(2),
                    row.getInt(3), row.getInt(4), row.getDate(5));

        } else if (rs != null && rs.getRowCount() > 1) {
            // More than one version row for the subsystem is treated as corruption and stops the
            // upgrade before any handler runs.
            throw new RMRuntimeException();
        }

        if (dbVersion != null) {
            s_log.debug("Schema version: " + dbVersion + "." + dbVersion.getDevBuild());
        }

        ArrayList<UpgradeHandler> handlers = new ArrayList<UpgradeHandler>();

        Version newFromVersion = dbVersion;
        UpgradeHandler handler = getUpgradeHandler(newFromVersion);

        if (handler != null) {
            // Builds the whole chain before running anything: each handler's to-version selects
            // the next handler. A handler whose to-version maps back to an earlier from-version
            // would loop forever.
            while (handler != null) {
                handlers.add(handler);
                newFromVersion = handler.getToVersion();
                handler = getUpgradeHandler(newFromVersion);
            }

            for (UpgradeHandler aHandler : handlers) {
                String handlerFromVersion = "[NEW INSTALL]";
                String handlerToVersion = aHandler.getToVersion() + "." + aHandler.getToVersion().getDevBuild();
                if (aHandler.getFromVersion() != null) {
                    handlerFromVersion = aHandler.getFromVersion() + "." + aHandler.getFromVersion().getDevBuild();
                }
                s_log.debug("Auto-upgrading application from " + handlerFromVersion + " to " + handlerToVersion + "...");

                // In the pre-persistence pass only flagged handlers run and no version is written.
                // In the normal pass flagged handlers are skipped but still have their to-version
                // recorded, so the version table advances past them.
                if (executePrePSInitUpgradeHandlersOnly && aHandler.shouldExecutePrePersistenceInitialization()) {
                    aHandler.doUpgrade();
                } else if (!executePrePSInitUpgradeHandlersOnly) {
                    // Pre-persistence handlers are not run again here; only the version is recorded
                    if (!aHandler.shouldExecutePrePersistenceInitialization()) {
                        aHandler.doUpgrade();
                    }
                    // The version is written after each handler, so a failure part way keeps the
                    // handlers already done and resumes from the last recorded version.
                    updateVersion(subsystem, aHandler.getToVersion());
                }

                // Counts every handler in the chain, including those skipped in the current pass.
                // The counter is never reset, so it accumulates across calls.
                _numUpgradeHandlersRun++;
            }

            if (!handlers.isEmpty()) {
                s_log.debug("Upgrade of subsystem '" + subsystem +
                        "' to version " + _version + "." + _version.getDevBuild() + " complete!");
            }

        }
    }

    /**
     * Returns the number of UpgradeHandlers that were actually run during the
     * most recent upgrade run.
     *
     * @return upgrade handlers run
     */
    public int getNumUpgradeHandlersRun() {
        return _numUpgradeHandlersRun;
    }

    /**
     * Returns true if the VersionManager is currently executing an upgrade.
     * This can be used by code in specific UpgradeHandlers to determine whether
     * they were invoked as part of an upgrade run, which may or may not be
     * useful depending on what they're doing.
     *
     * @return <code>true</code> if an upgrade is currently in progress
     */
    public boolean isUpgrading() {
        return _upgrading;
    }

    /**
     * Returns an <code>UpgradeHandler</code> for the given from version, or null
     * if no upgrade handler is registered.
     *
     * @param fromVersion version to upgrade from
     * @return upgrade handler
     */
    private UpgradeHandler getUpgradeHandler(Version fromVersion) {

        if (fromVersion == null) {
            return _baseUpgradeHandler;
        }

        UpgradeHandler handler = _handlersByFromVersion.get(fromVersion);

        if (handler == null) {
            // Check wildcard handlers
            List<UpgradeHandler> wildcardUpgradeHandlers = getWildcardUpgradeHandlers();
            for (UpgradeHandler wildcardUpgradeHandler : wildcardUpgradeHandlers) {
                // Wildcard handlers match any version earlier than their from-version. The
                // earliest such from-version wins, e.g. for 5.2 with wildcards at 5.MAX and 6.MAX,
                // the 5.MAX handler is chosen.
                if (fromVersion.isBefore(wildcardUpgradeHandler.getFromVersion())) {
                    if (handler == null || wildcardUpgradeHandler.getFromVersion().isBefore(handler.getFromVersion())) {
                        handler = wildcardUpgradeHandler;
                    }
                }
            }
        }

        return handler;
    }

    private List<UpgradeHandler> getWildcardUpgradeHandlers() {
        List<UpgradeHandler> wildcardUpgradeHandlers = new ArrayList<UpgradeHandler>();
        for (UpgradeHandler upgradeHandler : _handlersByFromVersion.values()) {
            Version fromVersion = upgradeHandler.getFromVersion();
            // A from-version with Integer.MAX_VALUE in any part below major marks a wildcard
            // handler.
            if (fromVersion.getDevBuild() == Integer.MAX_VALUE ||
                    fromVersion.getPatchLevel() == Integer.MAX_VALUE ||
                    fromVersion.getMaintenance() == Integer.MAX_VALUE ||
                    fromVersion.getMinor() == Integer.MAX_VALUE) {
                wildcardUpgradeHandlers.add(upgradeHandler);
            }
        }
        return wildcardUpgradeHandlers;
    }

    /**
     * Updates the specified subsystem schema to be of the specified version.
     *
     * @param subsystem subsystem name
     * @param version version to set schema to
     */
    public static void updateVersion(String subsystem, Version version) {
        // Remove existing records for this subsystem.
        JDBCUtil.executeUpdate("DELETE FROM VERSION WHERE SUBSYSTEM = '" + subsystem + "'");

        // Delete then insert leaves exactly one row per subsystem, which the single-row check in
        // doUpgrade relies on.
        JDBCUtil.executeInsert(
                "INSERT INTO VERSION (MAJOR, MINOR, MAINTENANCE, DEV_BUILD, BUILT, SUBSYSTEM, PATCH_LEVEL) " +
                        "VALUES (" + version.getMajor() + ", " + version.getMinor() + ", " +
                        version.getMaintenance() + ", " + version.getDevBuild() + ", " +
                        DateUtil.getOracleToDate(version.getBuilt()) + ", '" + subsystem +
                        "', " + version.getPatchLevel() + ")");
    }

    /**
     * Returns the current version.
     *
     * @return version
     */
    public Version getVersion() {
        // Only reached if _version is null; the constructor always sets it from the base handler.
        if (_version == null)
            return new Version(1, 6, 0, 0);

        return _version;
    }

}
