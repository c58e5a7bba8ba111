/*
 * Base registry that an application subclasses to plug its forms, tables, reports, jobs, groups,
 * roles, security managers and other components into the platform's shared managers. init drives
 * the sequence: it calls each abstract register hook in a fixed order, and those hooks call the
 * protected registerX helpers. The helpers forward to the matching manager or set values directly
 * on a business object definition. Property objects are created lazily through synchronized
 * getters, cached in fields and replaced by defaults when the subclass supplies none. Reports
 * loaded from XML fill a shared reference map that dashboards use to rewrite their sub-report
 * refs.
 */
package com.jalvolio.app.registry;

import com.jalvolio.app.util.Utility;
import com.jalvolio.app.util.UtilityManager;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.BatchProcessorManager;
import com.jalvolio.bpm.BusinessProcessManager;
import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.config.importexport.ImportFactory;
import com.jalvolio.config.importexport.ImportableReport;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.ResourceBundleUtil;
import com.jalvolio.job.IJob;
import com.jalvolio.job.JobCatalog;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Reference;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.report.CustomReportDefinition;
import com.jalvolio.report.DashboardDefinition;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.search.ISearchManager;
import com.jalvolio.search.IndexBuilder;
import com.jalvolio.search.SearchManagerType;
import com.jalvolio.security.DatasetSecurityManager;
import com.jalvolio.security.DefaultDatasetSecurityManager;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.system.Node;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.DataActionManager;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.app.TableManager;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.report.folder.SharedReportsFolder;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StreamUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.version.InstallHandler;
import com.jalvolio.version.UpgradeHandler;
import com.jalvolio.version.VersionManager;
import com.jalvolio.xml.XMLDocument;

import java.util.Map;
import java.util.StringTokenizer;

/**
 * This abstract class is intended to be subclassed per your application's needs.
 */
public abstract class ComponentRegistry
{

  private static final Logger s_log = Logger.getLogger(ComponentRegistry.class.getName());
  /**
   * Set only after every step of init has returned; if any step throws, it stays false and init
   * can be run again.
   */
  private boolean _initialized = false;

  /**
   * Cached result of createPropertyManager; null until first asked for, and it stays null when the
   * subclass supplies none.
   */
  private PropertyManager _propMgr;

  /**
   * Cached properties; once getProperties has run this is never null, because a default instance
   * stands in.
   */
  private ApplicationProperties _props;
  /**
   * For default forms and tables, true replaces the default the manager already holds, and false
   * registers a new one. The flag is read at each call, so setMerge must run before registerForms
   * and registerTables to affect them.
   */
  private boolean _merge = true;

  /**
   * Cached app server context properties, filled on first call to getAppServerContextProperties.
   */
  private AppServerContextProperties _contextProps;

  protected ComponentRegistry(String metadataFileName)
  {
    _metadataFileName = metadataFileName;
  }

  protected void setMerge(boolean merge)
  {
    _merge = merge;
  }

  public String getMetadataFileName()
  {
    return _metadataFileName;
  }

  public synchronized PropertyManager getPropertyManager()
  {
    // Check and create run under the object lock, so concurrent callers share one instance. A null
    // result is not remembered, so every later call asks createPropertyManager again.
    if (_propMgr == null)
    {
      s_log.debug("Initializing property manager...");
      _propMgr = createPropertyManager();
      if (_propMgr == null)
      {
        s_log.debug("This registry declares no property manager of its own.");
      }
      else
      {
        s_log.debug("Initialized property manager: " + _propMgr.getClass().getName());
      }
    }
    return _propMgr;
  }

  public synchronized ApplicationProperties getProperties()
  {
    if (_props == null)
    {
      /* Make sure the property manager is initialized. */
      getPropertyManager();
      s_log.debug("Initializing properties...");
      // createProperties runs only after the property manager has been created above. A null
      // result is swapped for a default below, so this getter never returns null.
      _props = createProperties();
      if (_props == null)
      {
        s_log.debug("This registry declares no properties of its own.");
        /* A default instance. */
        _props = new ApplicationProperties();
      }
      else
      {
        s_log.debug("Initialized properties: " + _props.getClass().getName());
      }
    }
    return _props;
  }

  /**
   * Runs every registration step once, in a fixed order, and finally initializes the
   * system users. Calling it a second time throws.
   */
  public void init()
  {
    // init does not call registerDataActions, registerSeedData, registerUpgradeHandlers,
    // scheduleSystemJobs or systemInitialized; those hooks must be called separately.
    if (_initialized)
    {
      throw new RMRuntimeException(this + " already initialized!");
    }
    // Start time for the duration logged at the end.
    long t0 = System.currentTimeMillis();
    s_log.debug("Initializing application registry: " + this.getClass().getName());

    // Create the Property Manager
    getPropertyManager();

    // Register BatchProcessors
    s_log.debug("Registering batch processors...");
    registerBatchProcessors();

    // Register EventTypes
    s_log.debug("Registering event types...");
    registerEventTypes();

    // Register Forms
    s_log.debug("Registering forms...");
    registerForms();

    // Register Groups
    s_log.debug("Registering groups...");
    // Groups are registered here; roles come much later in registerRoles, and both end up in
    // GroupManager.
    registerGroups();

    // Register System Jobs
    s_log.debug("Registering system jobs...");
    registerSystemJobs();

    // Register Non-System Jobs
    s_log.debug("Registering jobs...");
    registerJobs();

    // Register Messages
    s_log.debug("Register messages...");
    registerMessages();

    // Register Preferences
    s_log.debug("Registering preferences...");
    registerPreferences();

    // Register Reports
    s_log.debug("Registering reports...");
    // Reports registered from XML add to the shared reference map as they go, so within
    // registerReports a dashboard must come after the reports whose refs it lists.
    registerReports();

    // Register Utilities
    s_log.debug("Registering utilities...");
    registerUtilities();

    // Register Runtime Parameters
    s_log.debug("Registering runtime parameters...");
    registerRuntimeParameters();

    // Register Roles
    s_log.debug("Registering roles...");
    registerRoles();

    // Register Search Index Build Routines
    s_log.debug("Registering index builders...");
    registerIndexBuilders();

    // Register Search Index Select Routines
    s_log.debug("Registering search managers...");
    registerSearchManagers();

    // Register dataset security managers
    s_log.debug("Registering dataset security managers...");
    // Security managers and index builders are set on business object definitions, so those
    // definitions must already exist when these hooks run.
    registerSecurityManagers();

    // Register Table Definitions
    s_log.debug("Registering tables...");
    registerTables();

    // Register Translatable Tables - see ResourceBundleUtil.
    s_log.debug("Registering translatable tables...");
    registerTranslatableTables();

    s_log.debug("Registering excluded translatable attributes...");
    registerExcludedTranslatableAttributes();

    // Register workflow/processes
    s_log.debug("Registering workflow / process definitions...");
    registerProcesses();

    s_log.debug("Registering jobs disabled for restart...");
    // The default hook does nothing; subclasses add restart exclusions through the helpers below.
    registerJobsDisabledForRestart();

    s_log.debug("Initializing system users...");
    // System users are set up last, after all groups, roles and jobs; _initialized is set only
    // after this returns.
    initSystemUsers();
    _initialized = true;

    long t1 = System.currentTimeMillis();
    s_log.debug("Initialized " + this.getClass().getName() + " in " + (t1 - t0) + "ms");

  }

  protected abstract InstallHandler getInstallHandler();

  protected abstract void initSystemUsers();

  // override this method to do your subclass batch processors registrations
  protected abstract void registerBatchProcessors();

  protected void registerProcessor(BatchProcessor processor)
  {
    BatchProcessorManager.getInstance().registerProcessor(processor);
  }

  // override this method to do your subclass data-action registrations
  public abstract void registerDataActions();

  protected void registerDataAction(BusinessObjectDefinition<? extends Persistent> bod,
                                    Class<? extends DataAction> actionClass)
  {
    DataActionManager.getDataActionManager(bod).registerDataAction(actionClass, true);
  }

  // Override this method to do your subclass registrations
  protected abstract void registerEventTypes();

  // override this method to do your subclass form registrations
  protected abstract void registerForms();

  protected void registerDefaultForm(BusinessObjectDefinition<? extends Persistent> bod,
                                     Class<? extends BaseForm> formClass)
  {
    // With merge on, the new class replaces the default the form manager already holds for this
    // definition. With merge off, it is registered as a new default.
    if (_merge)
    {
      FormManager.getFormManager(bod).replaceDefaultForm(formClass);
    }
    else
    {
      FormManager.getFormManager(bod).registerDefaultForm(formClass);
    }
  }

  protected void registerForm(BusinessObjectDefinition<? extends Persistent> bod,
                              Expression selectionExpression, Class<? extends BaseForm> formClass)
  {
    FormManager.getFormManager(bod).registerForm(selectionExpression, formClass);
  }

  protected void registerNamedForm(BusinessObjectDefinition<? extends Persistent> bod,
                                   Class<? extends BaseForm> formClass)
  {
    FormManager.getFormManager(bod).registerNamedForm(formClass);
  }

  protected void registerNamedForm(BusinessObjectDefinition<? extends Persistent> bod,
                                   Class<? extends BaseForm> formClass, String customFormName)
  {
    FormManager.getFormManager(bod).registerNamedForm(formClass, customFormName);
  }

  // Override this method to do your subclass registrations
  protected abstract void registerGroups();

  public abstract void registerSeedData();

  protected void registerGroup(Group group)
  {
    GroupManager.getInstance().registerGroup(group);
  }

  // Override this method to do your subclass registrations
  protected abstract void registerRoles();

  protected void registerRole(Role role)
  {
    // Roles are handed to the same GroupManager.registerGroup call that registerGroup uses.
    GroupManager.getInstance().registerGroup(role);
  }

  // Override this method to do your subclass registrations
  protected abstract void registerMessages();

  protected void registerMessages(Class c)
  {
    Message.registerMessages(c);
  }

  // Override this method to do your subclass registrations
  protected abstract void registerSystemJobs();

  protected void registerSystemJob(SystemJob job)
  {
    SystemJob.registerSystemJob(job);
  }

  // override this method to do your subclass job registrations
  protected abstract void registerJobs();

  protected void registerJob(IJob job)
  {
    JobCatalog.getInstance().registerJob(job);
  }

  // override this method to register the jobs that are disabled for restart
  protected void registerJobsDisabledForRestart() {}

  protected void registerJobDisabledForRestart(IJob job)
  {
    // Keys by the job's runtime class name, so registering a job object and registering its class
    // name have the same effect.
    registerJobDisabledForRestart(job.getClass().getName());
  }

  /**
   * Registers a job that is disabled for restart by its class name.
   */
  protected void registerJobDisabledForRestart(String jobClassName)
  {
    JobCatalog.getInstance().addJobDisabledForRestart(jobClassName);
  }

  // override this method to do your subclass preference registrations
  protected abstract void registerPreferences();

  protected void registerPreference(Preference preference)
  {
    UserPreferences.addPreference(preference);
  }

  // override this method to do your subclass report registrations
  protected abstract void registerReports();

  protected void registerReport(Class c)
  {
    // Both short forms pass a null folder name, so the folder is derived from the class's package.
    registerReport(c, null, null);
  }

  protected void registerReport(Class c, Message reportName)
  {
    registerReport(c, null, reportName);
  }

  protected void registerReport(Class c, String folderName, Message reportName)
  {
    // The definition is built in memory (folder, implementation class, ref, display name) and then
    // handed to the shared registration path below.
    CustomReportDefinition report = new CustomReportDefinition(Reference.DEFINITION);
    Folder folder = null;
    if (folderName == null)
    {
      // Example: class com.jalvolio.app.report.sales.Totals lands in a folder labelled from sales,
      // under the shared reports root.
      folder = getOrCreateFolderByPackage(c);
    }
    else
    {
      // A given folder name is looked up or created directly under the shared reports root.
      folder = SharedReportsFolder.getInstance();
      folder = folder.getOrCreateFolder(new Message(folderName), true);
    }
    report.setFolder(folder);
    report.setImplementation(c.getName());
    String simpleName = ClassUtil.getSimpleName(c);
    // The ref is the simple class name, so report classes with the same simple name in different
    // packages get the same ref.
    report.setRef(simpleName);

    if (reportName == null)
    {
      // The default display name is a label built from the simple class name.
      reportName = StringUtil.createLabel(new Message(simpleName));
    }
    report.setName(reportName);
    registerReport(report);
  }

  private void registerReport(ReportDefinition report)
  {
    registerReport(report, false);
  }

  private void registerReport(ReportDefinition report, boolean internalUseOnly)
  {
    Folder folder = report.getFolder();
    // Every non-dashboard report must have a folder; a dashboard may have none.
    if (folder == null && !(report instanceof DashboardDefinition))
    {
      throw new RMRuntimeException();
    }

    // Set the references to the sub-reports of this dashboard.
    if (report instanceof DashboardDefinition)
    {
      // A dashboard's REPORTS value holds its sub-report refs as text; a dashboard without it is
      // rejected.
      String reportRefs = (String) report.getValue(ReportDefinition.REPORTS);
      if (reportRefs == null)
      {
        throw new RMRuntimeException();
      }
      Map<String, String> referenceMap = ReportRegistry.getInstance().getReferenceMap();
      // Each original ref in the map is replaced in the text by the ref it was given on import.
      // Example: if a report imported as A was stored as B, every A in the list becomes B. The map
      // holds only reports registered before this dashboard, including the dashboard itself.
      for (String origRef : referenceMap.keySet())
      {
        String newRef = referenceMap.get(origRef);
        reportRefs = StringUtil.replace(reportRefs, origRef, newRef);
      }
      report.setValue(ReportDefinition.REPORTS, reportRefs);
    }

    // internalUseOnly is passed through unchanged to the report manager.
    ReportManager.getInstance().addBaseReport(report, internalUseOnly);
  }

  protected void registerDashboard(ResourcePath path, String xmlFileName)
  {
    registerReport(path, xmlFileName, false);
  }

  protected void registerInternalDashboard(ResourcePath path, String xmlFileName)
  {
    registerReport(path, xmlFileName, true);
  }

  protected void registerReport(ResourcePath path, String xmlFileName)
  {
    registerReport(path, xmlFileName, false);
  }

  private void registerReport(ResourcePath path, String xmlFileName, boolean internalUseOnly)
  {
    try
    {
      // Reads the XML resource at the path joined with the file name, then builds an importable
      // for the system group.
      String xml = StreamUtil.getString(path.createPath(xmlFileName).toString());
      XMLDocument doc = new XMLDocument(xml);
      ImportableReport importable = (ImportableReport) ImportFactory.getInstance()
          .createImportable(SystemGroup.getInstance(), doc);
      // The ref from before import is saved so that the new ref can be mapped from it below.
      String origRef = importable.getRef();

      ReportDefinition report = null;
      if (internalUseOnly)
      {
        importable.setCreateImportFolder(false);
        importable.setInternalUseOnly(true);
        importable.setGenerateNewRefForReferences(false);
        importable.setGenerateNewRef(true);
        report = importable.createDashboard();
      }
      else
      {
        report = importable.createBaseReport();
      }
      // Records original ref to new ref; later dashboards read this map to rewrite their
      // sub-report lists.
      ReportRegistry.getInstance().getReferenceMap().put(origRef, report.getRef());

      if (!(report instanceof DashboardDefinition))
      {
        // Non-dashboard reports get a folder from the resource path; dashboards keep whatever
        // folder the import gave them, possibly none.
        report.setFolder(getOrCreateFolderByPath(path.createPath(xmlFileName).toString()));
      }
      registerReport(report, internalUseOnly);
    }
    catch (Throwable t)
    {
      // Any failure, errors included, is only logged. One bad XML file therefore does not stop
      // init, and its report is simply not registered.
      s_log.error(t);
    }
  }

  private static Folder getOrCreateFolderByPackage(Class c)
  {
    // A class name is already dot-separated, so it goes through the same path handling as a
    // resource path.
    return getOrCreateFolderByPath(c.getName());
  }

  private static Folder getOrCreateFolderByPath(String path)
  {
    // Example: "com/jalvolio/app/report/foo/bar/MyReport.xml" becomes
    // "com.jalvolio.app.report.foo.bar.MyReport". Slashes and dots are treated alike, so a
    // resource path and a class name resolve to the same folder.
    path = StringUtil.replace(path, "/", ".");
    // A trailing .xml is stripped in any letter case, so the last segment is the item name and not
    // a folder.
    if (path.toLowerCase().endsWith(".xml"))
    {
      path = path.substring(0, path.length() - 4);
    }
    Folder folder = SharedReportsFolder.getInstance();
    String prefix = "com.jalvolio.app.report";
    // Paths outside the prefix package go straight into the shared reports root.
    if (path.startsWith(prefix))
    {
      // Example: com.jalvolio.app.report.foo.bar.MyReport has its last dot just before MyReport.
      // The text between the dot after the prefix and that last dot, foo.bar, lists the folders.
      // For com.jalvolio.app.report.MyReport the last dot sits at the prefix's length, so there
      // are none.
      int index = path.lastIndexOf(".");
      // Items directly under the prefix package have no sub-folders.
      String folderSpec = index > prefix.length() ? path.substring(prefix.length() + 1, index) : "";
      StringTokenizer tokenizer = new StringTokenizer(folderSpec, ".");
      while (tokenizer.hasMoreTokens())
      {
        String s = tokenizer.nextToken();
        Message folderName = null;
        // Two segment names get fixed folder titles; every other segment becomes a label made from
        // its own text.
        if (s.equalsIgnoreCase("rwum"))
        {
          folderName = new Message("Real-time Wireless");
        }
        else if (s.equalsIgnoreCase("decisionengine"))
        {
          folderName = new Message("Decision Engine");
        }
        else
        {
          folderName = StringUtil.createLabel(new Message(s));
        }
        // Each segment nests inside the folder made for the segment before it, and is created if
        // absent.
        folder = folder.getOrCreateFolder(folderName, true);
      }
    }
    return folder;
  }

  protected abstract void registerProcesses();

  protected void registerProcess(ResourcePath path, String xmlFileName)
  {
    BusinessProcessManager.getInstance().registerProcess(path, xmlFileName);
  }

  // Override this method to do your subclass registrations
  protected abstract void registerIndexBuilders();

  // Override this method to do your subclass registrations
  protected abstract void registerSearchManagers();

  protected void registerSearchManager(SearchManagerType type, ISearchManager searchManager)
  {
    SearchManagerRegistry.getInstance().registerSearchManager(type, searchManager);
  }

  protected void registerIndexBuilder(BusinessObjectDefinition<? extends Persistent> bod,
                                      String searchType)
  {
    // Sets only the search type; the definition's index builder is left as it was.
    registerIndexBuilder(bod, searchType, null);
  }

  protected void registerIndexBuilder(BusinessObjectDefinition<? extends Persistent> bod,
                                      String searchType, Class<? extends IndexBuilder> indexBuilder)
  {
    bod.setSearchType(searchType);
    // A null builder class leaves any builder already set on the definition untouched.
    if (indexBuilder != null)
      bod.setIndexBuilder(indexBuilder);
  }

  // Override this method to do your subclass registrations
  protected abstract void registerSecurityManagers();

  protected void registerSecurityManager(BusinessObjectDefinition<? extends Persistent> bod,
                                         Attribute datasetAttribute)
  {
    // Passes false for optional.
    registerSecurityManager(bod, datasetAttribute, false);
  }

  protected void registerSecurityManager(BusinessObjectDefinition<? extends Persistent> bod,
                                         Attribute datasetAttribute, boolean optional)
  {
    // The attribute is wrapped in a DefaultDatasetSecurityManager, which is then set on the
    // definition.
    registerSecurityManager(bod, new DefaultDatasetSecurityManager(datasetAttribute, optional));
  }

  protected void registerSecurityManager(BusinessObjectDefinition<? extends Persistent> bod,
                                         DatasetSecurityManager secMgr)
  {
    bod.setSecurityManager(secMgr);
  }

  // Override this method to do your subclass registrations
  protected abstract void registerTables();

  protected void registerDefaultTable(BusinessObjectDefinition<? extends Persistent> bod,
                                      Class<? extends BaseTable> tableClass)
  {
    // Same merge rule as registerDefaultForm: replace the table manager's current default, or
    // register a new one.
    if (_merge)
    {
      TableManager.getTableManager(bod).replaceDefaultTable(tableClass);
    }
    else
    {
      TableManager.getTableManager(bod).registerDefaultTable(tableClass);
    }
  }

  protected void registerNamedTable(BusinessObjectDefinition<? extends Persistent> bod,
                                    Class<? extends BaseTable> tableClass)
  {
    TableManager.getTableManager(bod).registerNamedTable(tableClass);
  }

  protected void registerTable(BusinessObjectDefinition<? extends Persistent> bod,
                               Expression selectionExpression, Class<? extends BaseTable> tableClass)
  {
    TableManager.getTableManager(bod).registerTable(selectionExpression, tableClass);
  }

  // Override this method to do your subclass registrations
  protected abstract void registerTranslatableTables();

  protected void registerTranslatableTable(String sqlSelect)
  {
    ResourceBundleUtil.registerTranslatableTable(sqlSelect);
  }

  /**
   * The default does nothing; subclasses call the one-argument form once for each attribute to
   * exclude.
   */
  protected void registerExcludedTranslatableAttributes() {}

  protected void registerExcludedTranslatableAttributes(Attribute attribute)
  {
    ResourceBundleUtil.registerExcludedAttributes(attribute);
  }

  /**
   * May return null, in which case getPropertyManager logs that and returns null.
   */
  protected abstract PropertyManager createPropertyManager();

  // Override this method to do your subclass registrations
  protected abstract ApplicationProperties createProperties();

  protected abstract ApplicationProperties createProperties(String xml);

  // Override this method to do your subclass registrations
  public abstract void registerUpgradeHandlers();

  // Override this method to do your subclass registrations
  protected abstract void registerUtilities();

  protected void registerUtility(Module module, Message title,
                                 Class<? extends Utility> utilityClass)
  {
    UtilityManager.getInstance().registerUtility(module, title, utilityClass);
  }

  // Override this method to do your subclass registrations
  protected abstract void registerRuntimeParameters();

  public abstract void scheduleSystemJobs(Node node, String nodeType);

  protected void registerUpgradeHandler(UpgradeHandler upgradeHandler)
  {
    VersionManager.getInstance().registerUpgradeHandler(upgradeHandler);
  }

  protected abstract void grantThingsEveryRoleShouldHave(Group role);

  /**
   * Hook for subclasses; does nothing by default.
   */
  protected void systemInitialized()
  {}

  /**
   * Turns off sort validation values for each numeric attribute of the definition. Every numeric
   * attribute must be an AttributeDefinition, or the cast throws ClassCastException.
   */
  protected void updateSortValidationValues(BusinessObjectDefinition<? extends Persistent> bod)
  {
    for (Attribute attribute : bod.getAttributes())
    {
      if (attribute.isNumeric())
      {
        ((AttributeDefinition) attribute).setSortValidationValues(false);
      }
    }
  }

  /**
   * override this method to install custom Echo2 services
   */
  public void installCustomEcho2Services()
  {}

  /**
   * override this method to uninstall custom Echo2 services
   */
  public void uninstallCustomEcho2Services()
  {}

  /**
   * Override this method to include custom web service descriptors; there are none by default.
   */
  public String getCustomWebServiceDescriptors()
  {
    // Null means no descriptors, so callers must handle a null result.
    return null;
  }

  /**
   * Set once by the constructor; no method in this class changes it.
   */
  private String _metadataFileName;


  /**
   * Creates the app server context properties.
   *
   * @return an implementation of the props
   */
  protected abstract AppServerContextProperties createAppServerContextProperties();

  public synchronized AppServerContextProperties getAppServerContextProperties()
  {
    // Same lazy, synchronized pattern as getProperties, but the property manager is not created
    // first. A null from the subclass falls back to a default instance, so this never returns
    // null.
    if (_contextProps == null)
    {
      s_log.debug("Initializing properties...");
      _contextProps = createAppServerContextProperties();
      if (_contextProps == null)
      {
        s_log.debug("This registry declares no properties of its own.");
        /* A default instance. */
        _contextProps = new AppServerContextProperties();
      }
      else
      {
        s_log.debug("Initialized properties: " + _contextProps.getClass().getName());
      }
    }
    return _contextProps;
  }

}
