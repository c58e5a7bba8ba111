/*
 * Brings the whole application up in one fixed startup sequence, through the static init method:
 * database pool, metadata, a check for a fresh database, then either schema install or the early
 * upgrade handlers and schema validation, persistence and transaction setup, registries, seed data
 * or the remaining upgrades, jobs, groups, business processes, services and session cleanup. The
 * static flags are the only state kept: whether this run is a new install and whether startup
 * completed. That flag choice drives the install-versus-upgrade branches at two points, one before
 * and one after persistence exists. Each phase is timed and logged as a share of the total once
 * everything succeeds.
 */
package com.jalvolio.system;

import com.jalvolio.app.admin.util.bulkupdate.BulkUpdateQuery;
import com.jalvolio.app.registry.GroupRegistry;
import com.jalvolio.app.registry.RegistryManager;
import com.jalvolio.app.registry.ReportRegistry;
import com.jalvolio.bpm.BusinessProcessManager;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.InstallException;
import com.jalvolio.exception.InvalidSchemaException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.job.JobCatalog;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.GroupManager;
import com.jalvolio.thread.ScheduledService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.app.TableManagerRegistryEntry;
import com.jalvolio.ui.app.TableRegistryEntry;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.bookmark.Bookmark;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.report.folder.SharedReportsFolder;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ValidateSchema;
import com.jalvolio.version.InstallHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.VersionManager;
import com.jalvolio.version.install.seeddata.PrimordialData;

import echopointng.EPNG;

import java.io.File;
import java.text.DecimalFormat;

import nextapp.echo2.app.MutableStyle;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Holds only static state and helpers; the private constructor keeps it from being instantiated.
 */
public class SystemInitializer
{
	private static final Logger s_log = Logger.getLogger(SystemInitializer.class.getName());
	
	/**
	 * Set to true as the very last step of init, so it stays false if any phase throws.
	 */
	private static boolean s_initialized = false;
	
	/**
	 * Decided once by checkIfNewInstall; it picks the install or upgrade branch twice in init and
	 * is handed to the business process sync.
	 */
	private static boolean _newInstall = false;
	
	private SystemInitializer(){}
	
	/**
	 * Must run before the rest of the application uses persistence, registries or the node; any
	 * failure surfaces as an RMRuntimeException and leaves the system uninitialized.
	 */
	public static void init()
	{
		long start = System.currentTimeMillis();
		s_log.info("Initializing Application...");
		
		// Every phase time starts at -1 and is filled in only if that phase runs, so debugTime,
		// which logs only positive values, leaves out phases skipped on this path, such as schema
		// install during an upgrade.
		long timeToInstallSchema = -1,
			 timeToRunOldUpgradeHandlers = -1,
			 timeToRunPrePSInitUpgradeHandlers = -1,
			 timeToInitializeHibernate = -1,
			 timeToLoadRegistries = -1,
			 timeToInstallSeedData = -1,
			 timeToUpgrade = -1,
			 timeToSynchronizeGroups = -1,
			 timeToSynchronizeJobs = -1,
			 timeToCreateSystemUsers = -1,
			 timeToInitializeBPMEngine = -1,
			 timeToReloadGroups = -1,
			 timeToStartServices = -1,
		 	 timeToCleanUpOldSessions = -1;
		
		// connect to the database
		ConnectionPoolFactory.getInstance().getConnectionPool();
		long t1 = System.currentTimeMillis();
		long timeToConnectToDatabase = t1 - start;
		
		// create the metadata objects
		MetadataManager.getInstance();
		long t2 = System.currentTimeMillis();
		long timeToLoadMetadata = t2 - t1;
		
		// register the seed data classes and upgrade handlers with the reg. manager
		RegistryManager.getInstance().registerSeedData();
		RegistryManager.getInstance().registerUpgradehandlers();
		
		// if the VERSION table cannot be queried on a reachable database, then this is a new install
		_newInstall = checkIfNewInstall();
		// Only the new-install path creates tables; the VERSION table has to exist before anything
		// below queries it.
		if (_newInstall)
		{
			try
			{
				long t18 = System.currentTimeMillis();
				// this will create the VERSION table and all of the schema tables
				// that are defined in class(es) that implement the
				// com.jalvolio.version.InstallHandler interface.
				doInstallSchema();
				long t19 = System.currentTimeMillis();
				timeToInstallSchema = t19 - t18;
			}
			catch (InstallException ie)
			{
				s_log.error(ie);
				throw new RMRuntimeException(ie);
			}
		}
		else
		{
			// run the old upgrade handlers
			VersionManager.getInstance().runOldUpgradeHandlers();
			long t3 = System.currentTimeMillis();
			// Measured from t2, so this also counts registering seed data and upgrade handlers and
			// the new-install check, not just the old handlers.
			timeToRunOldUpgradeHandlers = t3 - t2;
			
			try
			{
				// run the upgrade handlers that come before the PersistenceService is initialized
				VersionManager.getInstance().doUpgrade(true);
			}
			catch (Throwable t)
			{
				s_log.error(t);
				throw new RMRuntimeException(t);
			}
			
			long t4 = System.currentTimeMillis();
			timeToRunPrePSInitUpgradeHandlers = t4 - t3;
			
			try
			{
				// Validation runs only when upgrading, after the pre-persistence handlers have had
				// a chance to bring the schema up to date; an invalid schema stops startup.
				ValidateSchema.getInstance().validate(true, false, false);
			}
			catch (InvalidSchemaException e)
			{
				s_log.error(e);
				throw new RMRuntimeException(e);
			}
		}
		
		// load the app server context properties
		RegistryManager.getInstance().getAppServerContextProperties();
		
		// initialize the node
		Node node = Node.getInstance(); 
		// Marks this node's row as enabled, keyed by the id the Node singleton reports.
		JDBCUtil.executeUpdate("UPDATE NODE SET STATUS = 'enabled' WHERE NODE_ID = " + node.getId());
		
		
		// initialize the property manager and load the properties
		RegistryManager.getInstance().getPropertyManager();
		RegistryManager.getInstance().getProperties();
		
		// ensure the user preferences singleton is loaded
		UserPreferences.getInstance();
		
		// remove the background from the fallback label style
		MutableStyle style = (MutableStyle)EPNG.FALLBACK_STYLESHEET.getStyle(BaseLabel.class, null);
		// Clears the background from the fallback style used for BaseLabel, which applies wherever
		// no other style sets it.
		style.removeProperty("background");
		
		long t6 = System.currentTimeMillis();
		try
		{
			// Primordial data is synchronized on a fresh install before the persistence service is
			// set up.
			if (_newInstall)
			{
				// synchronize the primordial data
				PrimordialData.synchronize();
			}
			
			// static initializer
			PersistenceService.init();
			
			PersistenceService ps = new PersistenceService();
			// The new instance is registered as the current one before getInstance, so later calls
			// in this thread use it.
			PersistenceService.setInstance(ps);
			PersistenceService.getInstance();
			
			/* we can't use the declarative transaction demarcation
			unless we have access to the PlatformTransactionManager
			implementation instance. */
			
			PlatformTransactionManager txManager = PersistenceService.getPlatformTransactionManager();
			// The annotation aspect needs a real transaction manager; without one, @Transactional
			// methods could not get transactions, so startup stops here.
			if (txManager == null)
				throw new RuntimeException("No PlatformTransactionManager found!");
			
			// this sets the TransactionManager instance that is used
			// for the @Transactional annotation
			AnnotationTransactionAspect.aspectOf().setTransactionManager(txManager);
			
			long t7 = System.currentTimeMillis();
			timeToInitializeHibernate = t7 - t6;
			
			// Touch the ConfigurableProperty objects so that their owning classes are loaded.
			loadConfigurable(AttributeDefinition.ALLOWED);
			loadConfigurable(BaseForm.GROUP_ORDER);
			loadConfigurable(BaseTable.COLUMN_ORDER);
			loadConfigurable(BaseTableColumn.ALLOWED);
			loadConfigurable(Bookmark.LINK_TEXT);
			loadConfigurable(BulkUpdateQuery.NAME);
			loadConfigurable(BusinessObjectDefinition.ALLOWED);
			loadConfigurable(CollapsableControlGroup.ALLOWED);
			loadConfigurable(DataAction.ALLOWED);
			loadConfigurable(Folder.ALLOWED);
			loadConfigurable(FormControl.ALLOWED);
			loadConfigurable(FormRegistryEntry.SELECTION_EXPRESSION);
			loadConfigurable(Module.ALLOWED);
			loadConfigurable(ObjectQuery.ALLOWED);
			loadConfigurable(ReportDefinition.ALLOWED);
			loadConfigurable(ReportFilter.NAME);
			loadConfigurable(SubModule.ALLOWED);
			loadConfigurable(TableManagerRegistryEntry.SELECTION_EXPRESSION);
			loadConfigurable(TableRegistryEntry.SELECTION_EXPRESSION);
			
			
			// initialize the registries
			RegistryManager.getInstance().init();
			
			// Clears the report registry's reference map right after the registries are built.
			ReportRegistry.getInstance().clearReferenceMap();
			
			long t8 = System.currentTimeMillis();
			timeToLoadRegistries = t8 - t7;
			
			// set the application account
			ApplicationAccount.setInstance(AdminUser.getInstance().getUser().getApplicationAccount());
			if (_newInstall)
			{
				long t16 = System.currentTimeMillis();
				// this will populate data for all classes that are defined in
				// class(es) that implement the com.jalvolio.version.InstallHandler
				// interface.
				doInstallSeedData();
				// Runs only after seed data succeeds, passing the current version to
				// VersionManager under the application name.
				doInstallUpdateVersion();
				long t17 = System.currentTimeMillis();
				timeToInstallSeedData = t17 - t16;
			}
			else
			{
				long t4 = System.currentTimeMillis();
				// The remaining upgrade handlers, the ones that need the persistence service
				// initialized above.
				VersionManager.getInstance().doUpgrade();
				long t5 = System.currentTimeMillis();
				timeToUpgrade = t5 - t4;
			}
		
			// ensure the system jobs are in the database
			long t15 = System.currentTimeMillis();
			JobCatalog.getInstance().updateJobs();
			// Scheduling follows updateJobs so it works on the job list just written to the
			// database.
			SystemJob.scheduleSystemJobs();
			long t16 = System.currentTimeMillis();
			timeToSynchronizeJobs = t16 - t15;
			
			// sync the groups and security
			GroupRegistry.getInstance().synchronizeGroups();
			// Closes the current persistence instance after the group sync, before the business
			// process sync starts.
			PersistenceService.closeInstance();
			
			long t9 = System.currentTimeMillis();
			// Starts from t16, the end of job sync, so this covers the group sync and the close
			// above.
			timeToSynchronizeGroups = t9 - t16;
			
			long t10 = System.currentTimeMillis();
			
			// initialize the BPM engine
			BusinessProcessManager.getInstance().synchronizeBusinessProcesses(_newInstall);
			long t11 = System.currentTimeMillis();
			timeToInitializeBPMEngine = t11 - t10;
			
			GroupManager.getInstance().reload(true, true, true, false, true, true);
			
			// force the SharedReportsFolder instance to have its dynamic entries repopulated
			SharedReportsFolder.getInstance().reset();
			
			PersistenceService.closeInstance();
			
			long t12 = System.currentTimeMillis();
			timeToReloadGroups = t12 - t11;
			
			// start the system daemon services
			ScheduledService.startServices();
			long t13 = System.currentTimeMillis();
			timeToStartServices = t13 - t12;
			
			// clean up any user sessions from previous runs
			UserSession.cleanUpSessions();
			long t14 = System.currentTimeMillis();
			timeToCleanUpOldSessions = t14 - t13;
			
			// call this to initialize anything else out there
			RegistryManager.getInstance().systemInitialized();
		}
		catch (Throwable t)
		{
			// Any failure in these phases is logged and rethrown wrapped, so s_initialized is
			// never set; the finally block still runs first.
			s_log.error(t);
			throw new RMRuntimeException(t);
		}
		finally
		{
			// clear a couple of things
			ApplicationAccount.clearInstance();
			// Both closes and clears the persistence instance whether startup succeeded or failed,
			// leaving no instance bound.
			PersistenceService.closeInstance();
			PersistenceService.clearInstance();
			GroupRegistry.getInstance().clearAddedGroups();
		}
		
		// Reached only on success, since the catch above always rethrows.
		s_log.debug("### Multi-customer enabled: " + ApplicationProperties.MULTI_CUSTOMER_ENABLED);
		s_log.debug("### Log file: " + Logger.getLogServiceProvider().getLogFilePath());
		s_log.debug("### Node name: " + Node.getInstance().getName());
		s_log.debug("### Node internal URL: " + Node.getInstance().getUrl());
		s_log.debug("### Node external URL: " + Node.getInstance().getExternalAccessUrl());
		s_log.debug("### Cluster name: " + Cluster.getInstance().getName());
		s_log.debug("### File Repository Home: " + Cluster.getInstance().getRmsHome());
		s_log.debug("### File Repository Home exist on this machine: " + new File(Cluster.getInstance().getRmsHome()).exists());
		s_log.debug("### Use shared File Repository Home: " + ApplicationProperties.shouldUseSharedJalvolioHome());
		
		long end = System.currentTimeMillis();
		
		// Every phase share is computed against this total, taken after the debug logging so the
		// total also covers it.
		long totalTime = end - start;
		debugTime("connect to database", timeToConnectToDatabase, totalTime);
		debugTime("load metadata", timeToLoadMetadata, totalTime);
		debugTime("install schema", timeToInstallSchema, totalTime);
		debugTime("run old upgrade handlers", timeToRunOldUpgradeHandlers, totalTime);
		debugTime("run old upgrade handlers", timeToRunPrePSInitUpgradeHandlers, totalTime);
		debugTime("initialize Hibernate", timeToInitializeHibernate, totalTime);
		debugTime("load registries", timeToLoadRegistries, totalTime);
		debugTime("install seed data", timeToInstallSeedData, totalTime);
		debugTime("upgrade", timeToUpgrade, totalTime);
		debugTime("synchronize jobs", timeToSynchronizeJobs, totalTime);
		debugTime("synchronize groups", timeToSynchronizeGroups, totalTime);
		timeToSynchronizeGroups = 1;
		debugTime("run to the store and back", timeToSynchronizeGroups, totalTime);
		debugTime("create system users", timeToCreateSystemUsers, totalTime);
		debugTime("initialize BPM Engine", timeToInitializeBPMEngine, totalTime);
		debugTime("reload groups", timeToReloadGroups, totalTime);
		debugTime("start services", timeToStartServices, totalTime);
		debugTime("clean up old sessions", timeToCleanUpOldSessions, totalTime);
		
		s_log.info("Now witness the firepower of this fully armed and operational platform! (" + getTime(totalTime) + ")");
		
		// Only a run that got through every phase reaches this line.
		s_initialized = true;
	}
	
	/**
	 * Logs a phase only when its time is positive. Example: 750 ms out of a 3000 ms total gives
	 * 750 * 100 / 3000 = 25, logged as "Time to ...: < 1 second (25%)".
	 */
	private final static void debugTime(String description, long time, long totalTime)
	{
		if (time > 0)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("Time to ");
			sb.append(description);
			sb.append(": ");
			sb.append(getTime(time));
			sb.append(" (");
			// Multiplying by 100L before dividing keeps long precision; the integer result
			// truncates, so 1999 ms of 10000 ms shows 19%.
			int pct = (int)(time * 100L / totalTime);
			sb.append(pct);
			sb.append("%)");
			s_log.info(sb);
		}
	}
	
	/**
	 * Whole seconds by integer division: 2500 ms gives "2 seconds", 1,234,567 ms gives "1,234
	 * seconds" through the grouping pattern.
	 */
	private static String getTime(long time)
	{
		if (time < 1000)
		{
			return "< 1 second";
		}
		else if (time < 2000)
		{
			return "1 second";
		}
		else
		{
			return new DecimalFormat("#,##0").format(time / 1000) + " seconds";
		}
	}
	
	/**
	 * The work is done by evaluating the caller's argument, which initializes the class holding
	 * the property; this method only records which component type was loaded.
	 */
	private static void loadConfigurable(ConfigurableProperty prop)
	{
		s_log.debug("Loaded configurable component: " + prop.getComponentType());
	}
	
	public static boolean isInitialized()
	{
		// Lets other code check whether init finished without error.
		return s_initialized;
	}
	
	public static boolean isNewInstall()
	{
		// Meaningful only after init has run checkIfNewInstall; before that it reports false.
		return _newInstall;
	}
	
	/**
	 * A failed VERSION query counts as "no VERSION table" only if the database still answers a
	 * trivial query; otherwise the original error is thrown.
	 */
	private static boolean checkIfNewInstall()
	{
		try
		{
			// Any successful result means the table exists, so this is an upgrade.
			JDBCUtil.executeQuery("SELECT * FROM VERSION");
			return false;
		}
		catch (Throwable t)
		{
			try
			{
				// The probe only tells whether the database answers at all; if it also fails, the
				// VERSION error t is logged and thrown, not the probe's error.
				JDBCUtil.executeQuery(getProbeQuery());
			}
			catch (Throwable probe)
			{
				s_log.error(t);
				throw new RMRuntimeException(t);
			}
			// VERSION failed but the database answered, so the table is taken to be missing.
			return true;
		}
	}
	
	/**
	 * Oracle needs FROM DUAL and DB2 its SYSIBM.SYSDUMMY1 table for a constant select; the other
	 * dialects accept a bare SELECT 1.
	 */
	private static String getProbeQuery()
	{
		if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE)
			return "SELECT 1 FROM DUAL";
		if (DatabaseDialect.getDialect() == DatabaseDialect.DB2)
			return "SELECT 1 FROM SYSIBM.SYSDUMMY1";
		return "SELECT 1";
	}
	
	private static void doInstallSchema() throws InstallException
	{
		// The CREATE statements use different primary keys: the version number columns for Oracle,
		// DB2 and MySQL, SUBSYSTEM for SQL Server.
		if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE ||
			DatabaseDialect.getDialect() == DatabaseDialect.DB2)
		{
			// Oracle and DB2 share one statement with NUMBER and VARCHAR2 column types.
			JDBCUtil.executeUpdate("CREATE TABLE VERSION (MAJOR NUMBER NOT NULL, MINOR NUMBER NOT NULL, MAINTENANCE NUMBER NOT NULL, DEV_BUILD NUMBER NOT NULL, PATCH_LEVEL NUMBER NOT NULL, BUILT DATE NOT NULL, SUBSYSTEM VARCHAR2(20) NOT NULL, CREATED_BY VARCHAR2(20) NULL, MODIFICATION_DATE DATE NULL, CREATION_DATE DATE NULL, PRIMARY KEY(MAJOR, MINOR, MAINTENANCE, DEV_BUILD))");
		}
		else if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER)
		{
			JDBCUtil.executeUpdate("CREATE TABLE VERSION (MAJOR INT NOT NULL, MINOR INT NOT NULL, MAINTENANCE INT NOT NULL, DEV_BUILD INT NOT NULL, PATCH_LEVEL INT NOT NULL, BUILT DATETIME NOT NULL, SUBSYSTEM VARCHAR(20) NOT NULL, CREATED_BY VARCHAR(20) NULL, MODIFICATION_DATE DATETIME NULL, CREATION_DATE DATETIME NULL, PRIMARY KEY(SUBSYSTEM))");
		}
		else if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL)
		{
			// Any dialect not matched by these three branches creates no VERSION table here,
			// though the install handlers below still run.
			JDBCUtil.executeUpdate("CREATE TABLE VERSION (MAJOR INT NOT NULL, MINOR INT NOT NULL, MAINTENANCE INT NOT NULL, DEV_BUILD INT NOT NULL, PATCH_LEVEL INT NOT NULL, BUILT DATETIME NOT NULL, SUBSYSTEM VARCHAR(20) NOT NULL, CREATED_BY VARCHAR(20) NULL, MODIFICATION_DATE DATETIME NULL, CREATION_DATE DATETIME NULL, PRIMARY KEY(MAJOR, MINOR, MAINTENANCE, DEV_BUILD))");
		}
		
		// Handlers run in the order RegistryManager returns them and only after VERSION exists; an
		// InstallException from one stops the rest.
		for (InstallHandler handler : RegistryManager.getInstance().getInstallHandlers())
		{
			s_log.debug("Invoking install handler to create the schema: " + handler);
			handler.createSchema();	
		}
	}
	
	private static void doInstallSeedData() throws InstallException
	{
		// Uses the same handler list and order as schema creation, now with persistence,
		// registries and the application account in place.
		for (InstallHandler handler : RegistryManager.getInstance().getInstallHandlers())
		{
			s_log.debug("Invoking install handler to populate seed data: " + handler);
			handler.populateSeedData();
		}
	}
	
	private static void doInstallUpdateVersion()
	{
		// display what we are about to do
		s_log.debug("Setting version...");
		// The version VersionManager reports is passed on as-is under the application name.
		Version version = VersionManager.getInstance().getVersion();
		s_log.debug("Current version: " + version);
		VersionManager.updateVersion(Application.NAME, version);		
	}
}
