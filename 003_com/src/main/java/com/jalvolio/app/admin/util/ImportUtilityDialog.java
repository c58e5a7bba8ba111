/*
 * Builds an admin dialog that reads exported component files from an upload directory, previews
 * what they contain in a selectable table, and on Finish imports the selected rows. The
 * constructor runs fetchComponentsPreview, which turns each XML document into importable or
 * deserialized component descriptions and records, in two maps, the metadata types that parsing
 * altered. doOK sends each selected description through doImport, which picks the target ADF
 * group, and then through importComponent, which dispatches on the description's class to one
 * import helper. Finish and Cancel both call restoreUnnecessaryModifications, so parsed but
 * unimported metadata changes are put back. Import results are then shown in a second dialog.
 */
package com.jalvolio.app.admin.util;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.jalvolio.app.admin.bpm.BusinessProcessSubModule;
import com.jalvolio.app.admin.bpm.WorkflowSubModule;
import com.jalvolio.app.admin.group.GroupSubModule;
import com.jalvolio.app.admin.sqlquery.SQLQuerySubModule;
import com.jalvolio.app.branding.BrandingDescription;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.Variable;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.importexport.ConfigurationDiffDialog;
import com.jalvolio.config.importexport.ImportFactory;
import com.jalvolio.config.importexport.ImportResult;
import com.jalvolio.config.importexport.Importable;
import com.jalvolio.config.importexport.ImportableConfigurable;
import com.jalvolio.config.importexport.ImportablePersistent;
import com.jalvolio.config.importexport.ImportableReport;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.Report;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.AdfGroupSecurity;
import com.jalvolio.model.metadata.EventConfig;
import com.jalvolio.or.DeleteQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.Role;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.app.CustomAttributeDefinitionProperty;
import com.jalvolio.ui.app.DataActionManager;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.util.StringUtil;
import com.jalvolio.version.BackupManager;
import com.jalvolio.xml.XMLDocument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

import org.springframework.transaction.annotation.Transactional;

public class ImportUtilityDialog extends BaseDialog {

  /**
   * Column that holds the components table, plus any parse-error notes that fetchComponentsPreview
   * appends below it.
   */
  private final Column _content;
  private final ImportUtilityComponentsTable _componentsTable;
  /**
   * Maps a metadata type ref to the definition that restoreUnnecessaryModifications puts back in
   * place of the current type. It is filled from ConfigurableDescriptions during preview, and
   * importConfigurable removes the refs it imports so they keep their parsed form.
   */
  private final HashMap<String, BusinessObjectDefinition<? extends Persistent>> _componentsToRestore = new HashMap<String, BusinessObjectDefinition<? extends Persistent>>();
  /**
   * Refs of metadata types that restoreUnnecessaryModifications drops without replacement, unless
   * importConfigurable removed them first because their component was imported.
   */
  private final HashMap<String, BusinessObjectDefinition<? extends Persistent>> _componentsToRemove = new HashMap<String, BusinessObjectDefinition<? extends Persistent>>();
  /**
   * Group chosen by the caller. It is passed to the deserializer and to each importable. When
   * non-null, doImport uses it as the default target and takes a backup before each import.
   */
  private final Group _adfGroup;
  /**
   * First role whose isDefault is true, or null if no role is default. doImport sends new
   * business-object, attribute and sub-module components here.
   */
  private final Group _defaultAdfGroup;
  private static Logger s_log = Logger.getLogger(ImportUtilityDialog.class.getName());
  /**
   * Set when a groups export is found during preview. This dialog then stays hidden, and a diff
   * dialog or an error message is shown in its place.
   */
  private boolean _ignoreSetVisible = false;
  /**
   * Set when any file failed to parse or reported errors. doOK then refuses to import anything.
   */
  private boolean _parseFailed = false;
  /**
   * Upload directory. It is listed for preview and also handed to branding import and unzipping.
   */
  private String _directory = null;
  /**
   * Definition the user selected. It decides which importables are accepted and whether branding
   * files are unzipped; it is compared by identity.
   */
  private BusinessObjectDefinition<? extends Persistent> _bod;
  /**
   * Root element name that marks a document as a full groups export.
   */
  private final static String GROUPS = "groups";

  /**
   * Finds the first default role by scanning roles in order and stopping at the first match, then
   * builds the content. The preview is parsed at the end of the constructor, so any error dialogs
   * appear while the dialog is being constructed.
   */
  public ImportUtilityDialog(final String tmpComponentsUploadDirName, final BusinessObjectDefinition<? extends Persistent> bod, final Group adfGroup) {
    super(Message.COMPONENTS_TO_BE_IMPORTED, 900, 400, true, Buttons.OK_CANCEL);

    _bod = bod;
    _directory = tmpComponentsUploadDirName;
    _adfGroup = adfGroup;
    Role defaultRole = null;
    for (Role role : GroupManager.getInstance().getRoles()) {
      if (role.isDefault()) {
        defaultRole = role;
        break;
      }
    }
    _defaultAdfGroup = defaultRole;

    setOkButtonLabel(Message.FINISH);

    _componentsTable = new ImportUtilityComponentsTable();
    _content = new Column();
    _content.add(_componentsTable);
    setContent(_content);
    // Runs last because it fills _componentsTable and appends notes to _content, and both must
    // already exist.
    fetchComponentsPreview();
  }

  @Override
  public void setVisible(final boolean visible) {
    // Once a groups export has been handled by the diff dialog or rejected, this dialog stays
    // hidden whatever the caller passes.
    if (_ignoreSetVisible) {
      return;
    }
    super.setVisible(visible);
  }

  /**
   * Undoes metadata changes made while parsing. Each registered type whose ref is in the restore
   * map is replaced by the stored definition, and types whose ref is in the remove map are
   * dropped. For example, if ref "Supplier" is in the restore map, the current Supplier type is
   * removed and the stored one is added. Both changes are gathered first and applied after the
   * loop, so getTypes is not changed while it is being iterated.
   */
  private void restoreUnnecessaryModifications() {
    final MetadataManager metadataManager = MetadataManager.getInstance();

    final Set<Type> toRemove = new HashSet<Type>();
    final Set<BusinessObjectDefinition<? extends Persistent>> toAdd = new HashSet<BusinessObjectDefinition<? extends Persistent>>();

    for (final Type type : metadataManager.getTypes()) {
      if (_componentsToRestore.keySet().contains(type.getRef())) {
        toRemove.add(type);
        toAdd.add(_componentsToRestore.get(type.getRef()));
      } else if (_componentsToRemove.keySet().contains(type.getRef())) {
        toRemove.add(type);
      }
    }
    for (final Type type : toRemove) {
      metadataManager.removeType(type);
    }
    for (final Type type : toAdd) {
      metadataManager.addType(type);
    }

    // Clearing makes a second call a no-op. doOK and doCancel both call this method.
    _componentsToRestore.clear();
    _componentsToRemove.clear();
  }

  /**
   * Resolves the group from its ref and falls back to the system group if none is found. It clears
   * old configured properties for the component and its updates, then saves the updates. Next it
   * writes each subcomponent's property values as configured properties and commits. After the
   * commit it fires attribute notifications and removes the component's refs from the restore and
   * remove maps.
   */
  private ImportResult importConfigurable(final ConfigurableDescription desc, final String adfGroupRef) throws PersistenceException {
    final List<Configurable> components = desc.getSubcomponents();
    final List<AdfConfiguredProperty> updates = desc.getUpdates();
    final List<AttributeDefinition> importedAttributeList = new ArrayList<AttributeDefinition>();
    Group group = GroupManager.getInstance().getGroupOrRole(adfGroupRef);

    if (group == null) {
      group = SystemGroup.getInstance();
    }

    AdfGroup adfGroup = group.getAdfGroup();
    // The two groups differ only for general queries. Deletions and updates go to adfGroup, while
    // subcomponent values go to targetAdfGroup.
    AdfGroup targetAdfGroup = adfGroup;

    // all general query objects go to system group
    // module-related go to importer group
    if (isGeneralQuery(desc.getType(), desc.getRef())) {
      targetAdfGroup = SystemGroup.getInstance().getAdfGroup();
    }

    // Holds the component's own ref plus each update's ref. deleteProperties also matches any
    // property whose ref has one of these as a dot-separated prefix.
    Set<String> refsToDelete = new HashSet<String>();
    refsToDelete.add(desc.getRef());
    for (AdfConfiguredProperty adfConfiguredProperty : updates) {
      refsToDelete.add(adfConfiguredProperty.getRef());
    }

    // For a default group, old settings are cleared from every group whose ref starts with
    // "Roles.Root." or "Default.Root.", not just from this one.
    if (adfGroup.isDefault()) {
      ObjectList<AdfGroup> adfGroups = AdfGroup.DEFINITION.select().where(AdfGroup.REF.startsWith("Roles.Root.").or(AdfGroup.REF.startsWith("Default.Root."))).execute();
      for (AdfGroup groupToDeleteFrom : adfGroups) {
        deleteProperties(groupToDeleteFrom, refsToDelete);
      }
    } else {
      deleteProperties(adfGroup, refsToDelete);
    }

    List<String> updatedList = new ArrayList<String>();
    // Each update is marked as an update, attached to adfGroup and saved. Its name is collected so
    // that query subcomponents skip that property below.
    for (final AdfConfiguredProperty adfConfiguredProperty : updates) {
      updatedList.add(adfConfiguredProperty.getName());

      adfConfiguredProperty.setUpdate();
      adfConfiguredProperty.setGroup(adfGroup);
      PersistenceService.getInstance().saveOrUpdate(adfConfiguredProperty);
    }

    // Every configurable property of the subcomponent's type is written with force set to true.
    // The value passed as current is the subcomponent's unconfigured value, which setValue also
    // reads as the base value.
    for (final Configurable toBeImported : components) {
      for (final ConfigurableProperty property : ConfigurableProperty.getProperties(toBeImported.getComponentType())) {
        final String propertyName = property.getName();
        // for query objects, skip the modules property, base modifications when both the group and the
        // component are base, and properties already applied as updates
        if ((toBeImported instanceof ObjectQuery) && (propertyName.equals(ObjectQuery.MODULES.getName())
                || (group.isBase() && desc.isBase()) || updatedList.contains(propertyName))) {
          continue;
        }
        final Object currentValue = toBeImported.getUnconfiguredValue(property);
        setValue(targetAdfGroup, toBeImported, property, currentValue, true);
      }
      // An attribute definition whose name is missing from its owning business object definition,
      // found from the ref, is added to it. All imported attribute definitions are notified after
      // the commit.
      if (toBeImported instanceof AttributeDefinition) {
        final AttributeDefinition attributeDefinition = (AttributeDefinition) toBeImported;

        final BusinessObjectDefinition bod = AdfConfiguredProperty.extractBusinessObjectDefinition(toBeImported.getRef());

        // if attribute is not defined, we add it to businessobjectdefinition
        if (!bod.isAttributeDefined(attributeDefinition.getName())) {
          bod.addAttribute(attributeDefinition);
        }

        importedAttributeList.add(attributeDefinition);
      }

    }

    // Saving the group and committing happen before the notifications and map updates below, so
    // those steps see the persisted state.
    PersistenceService persistenceService = PersistenceService.getInstance();
    persistenceService.saveOrUpdate(adfGroup);
    persistenceService.commit();

    // if there is an attribute that was imported, we notice
    // attribute imported with attributedefinition
    for (AttributeDefinition attributeDef : importedAttributeList) {
      attributeDef.notifyAttributeImported();
    }

    notifyAttributeImported(updates);

    // Dropping the imported refs means restoreUnnecessaryModifications leaves these types in their
    // imported form.
    for (final String refToImport : desc.getComponentsToRestore().keySet()) {
      _componentsToRestore.remove(refToImport);
    }
    for (final String refToImport : desc.getComponentsToRemove().keySet()) {
      _componentsToRemove.remove(refToImport);
    }

    // For a business object, the type match ignores case, and its event configs in the default
    // role are replaced by the described ones.
    if (desc.getType().equalsIgnoreCase("businessObject")) {
      importEventConfigForBusinessObject(desc.getEventConfigDescriptions(), desc.getType(), desc.getName());
    }

    // Refetching comes before reloading so the reload starts from the freshly loaded group data.
    if (desc.isBase()) {
      group.refetch();
      // reload role so that it will pick up any configuration changes that is imported along with the role itself.
      group.reload(true, false);
    }

    return new ImportResult(desc.getName(), desc.getType(), true, MessageReport.IMPORTED_SUCCESSFULLY);
  }

  /**
   * Loads every process with the same type and name and clears its latest flag. Along the way it
   * tracks the highest major.minor version and the active process. The imported process is saved
   * as latest and inactive, takes the next minor version, and inherits variable values from the
   * active process.
   */
  private ImportResult importProcess(final BusinessProcessDescription desc) throws PersistenceException {
    BusinessProcess bp = desc.getProcess();

    // Need to figure out the latest version of this workflow/form. The imported one is
    // set inactive so the user can review it first.
    List<BusinessProcess> processes = BusinessProcess.select().where(BusinessProcess.TYPE.isEqualTo(bp.getType()).and(BusinessProcess.NAME.isEqualTo(bp.getName()))).execute();
    PersistenceService ps = PersistenceService.getInstance();
    BusinessProcess latest = null;
    BusinessProcess active = null;
    int maxMajor = -1;
    int maxMinor = -1;
    for (BusinessProcess process : processes) {
      int major = process.getMajor();
      int minor = process.getMinor();
      // The null check makes the first process the starting point. After that, a higher major
      // wins, or an equal major with a higher minor.
      if (latest == null || major > maxMajor || (major == maxMajor && minor > maxMinor)) {
        maxMajor = major;
        maxMinor = minor;
        latest = process;
      }
      process.setLatest(false);
      process.setModificationDate(new Date());
      ps.saveOrUpdate(process);
      if (process.isActive()) {
        active = process;
      }
    }

    bp.setApplicationAccount(Application.getInstance().getApplicationAccount());
    bp.setCreated(new Date());
    bp.setCreatedBy(Application.getInstance().getApplicationUser());
    bp.setLatest(true);
    bp.setStatus("inactive");
    // Example: existing versions 1.0, 1.3 and 2.1 give maxMajor 2 and maxMinor 1, so the new
    // version is "2.2".
    String version = maxMajor + "." + (maxMinor + 1);
    bp.setVersion(version);
    // Carry over variable values from the currently active version
    if (active != null) {
      for (Variable activeVariable : active.getVariables()) {
        for (Variable variable : bp.getVariables()) {
          if (variable.getName().equals(activeVariable.getName())) {
            try {
              variable.set(activeVariable.get());
            } catch (RMException e) {
              s_log.error(e);
            }
            break;
          }
        }
      }
    }

    ps.saveOrUpdate(bp);
    ps.commit();

    return new ImportResult(desc.getName(), desc.getType(), true, Message.BUSINESS_PROCESS_WORKFLOW_IMPORTED_AS_VERSION_OBJECT_AND_SET_TO_INACTIVE_FOR_YOUR_REVIEW.args(version));
  }

  @Transactional(rollbackFor = Throwable.class)
  private ImportResult importAdfGroup(final AdfGroupDescription desc) throws PersistenceException {
    PersistenceService ps = PersistenceService.getInstance();
    String ref = desc.getRef();

    ObjectList<AdfGroup> sameGroups = AdfGroup.DEFINITION.select().where(AdfGroup.REF.isEqualTo(ref)).execute();
    AdfGroup groupToUpdate = null;
    // A match by ref takes precedence, and the first match is used. The name match below is only
    // tried when no ref matches.
    if (!sameGroups.isEmpty()) {
      groupToUpdate = sameGroups.get(0);
      if (!groupToUpdate.getName().equals(desc.getName())) {
      }
      if (groupToUpdate.isGroup() && !ComponentFactory.getInstance().allowGroupAuthorization()) {
        GroupManager.getInstance().reload(groupToUpdate);
        return new ImportResult(desc.getName(), desc.getType(), true, MessageAdministration.GROUP_EXISTS_N_PERMISSION_CANNOT_BE_SET);
      }
    } else {
      ObjectList<AdfGroup> sameGroupsWithName = AdfGroup.DEFINITION.select().where(AdfGroup.NAME.isEqualTo(desc.getName())).execute();
      if (!sameGroupsWithName.isEmpty()) {
        groupToUpdate = sameGroupsWithName.get(0);
        if (groupToUpdate.isGroup() && !ComponentFactory.getInstance().allowGroupAuthorization()) {
          GroupManager.getInstance().reload(groupToUpdate);
          return new ImportResult(desc.getName(), desc.getType(), true, MessageAdministration.GROUP_EXISTS_N_PERMISSION_CANNOT_BE_SET);
        }
      } else {
        AdfGroup newGroup = AdfGroup.DEFINITION.newInstance();
        newGroup.setName(desc.getName());
        newGroup.setRef(ref);
        String applications = desc.getApplications();
        if (applications != null) {
          newGroup.setApplications(applications);
        }
        String external = desc.getExternal();
        if (external != null) {
          // The text is matched ignoring case: "Internal" stores N and "External" stores Y. A
          // value of Y or N is stored as given, and any other value leaves EXTERNAL unset.
          if (desc.getExternal().equalsIgnoreCase("Internal")) {
            newGroup.setCustomValue("EXTERNAL", "N");
          } else if (desc.getExternal().equalsIgnoreCase("External")) {
            newGroup.setCustomValue("EXTERNAL", "Y");
          } else if (desc.getExternal().equalsIgnoreCase("Y") || desc.getExternal().equalsIgnoreCase("N")) {
            newGroup.setCustomValue("EXTERNAL", desc.getExternal());
          }
        }

        // The parent ref is everything before the last dot, so "Roles.Root.Buyers" gives
        // "Roles.Root". Exactly one matching group is required; zero or several matches throw an
        // RMRuntimeException. A ref with no dot makes substring throw instead.
        String parentGroupName = ref.substring(0, ref.lastIndexOf('.'));
        ObjectList<AdfGroup> parentGroups = AdfGroup.DEFINITION.select().where(AdfGroup.REF.isEqualTo(parentGroupName)).execute();
        if (parentGroups.size() == 1) {
          AdfGroup parentGroup = parentGroups.get(0);
          parentGroup.addChildren(newGroup);
        } else {
          throw new RMRuntimeException("Failed to determine parent group with ref:" + parentGroupName);
        }

        newGroup.setRowLevelSecurityInferred(false);

        // Groups under "Default.Root." get an application group named after them. It is saved and
        // linked before the group is committed.
        if (ref.startsWith("Default.Root.")) {
          ApplicationGroup appGroup = newGroup.createOrSelectAppGroup(newGroup.getName());
          ps.saveOrUpdate(appGroup);
          newGroup.setApplicationGroup(appGroup);
        }

        newGroup.commit();
        groupToUpdate = newGroup;

        // For a new group while group authorization is off, a reload is registered through the
        // annotated setter, and the method returns before permissions are written.
        if (groupToUpdate.isGroup() && !ComponentFactory.getInstance().allowGroupAuthorization()) {
          new GroupReloader().setGroupToReload(groupToUpdate);
          return new ImportResult(desc.getName(), desc.getType(), true, MessageAdministration.ADDED_NEW_GROUP_N_PERMISSION_CANNOT_BE_SET);
        }
      }

    }

    HashMap permissions = desc.getPermissions();

    // Writes permissions for every business object definition among the metadata types: the object
    // itself and its insert, edit and delete actions. A definition missing from the description's
    // map gets all four set to false, so objects that are not listed end up with no access.
    Iterator typeIterator = MetadataManager.getInstance().getTypes().iterator();
    while (typeIterator.hasNext()) {
      Type type = (Type) typeIterator.next();
      if (type instanceof BusinessObjectDefinition) {
        BusinessObjectDefinition bod = (BusinessObjectDefinition) type;
        final AdfGroupDescription.PermissionDesc permDesc = (AdfGroupDescription.PermissionDesc) permissions.get(bod.getRef());
        final DataActionManager dam = DataActionManager.getDataActionManager(bod);
        final DataAction insertDA = dam.createInsert();
        final DataAction editDA = dam.createEdit();
        final DataAction deleteDA = dam.createDelete();

        if (permDesc == null) {
          setValue(groupToUpdate, bod, BusinessObjectDefinition.ALLOWED, false, true);
          setValue(groupToUpdate, insertDA, DataAction.ALLOWED, false, true);
          setValue(groupToUpdate, editDA, DataAction.ALLOWED, false, true);
          setValue(groupToUpdate, deleteDA, DataAction.ALLOWED, false, true);
          continue;
        }

        setValue(groupToUpdate, bod, BusinessObjectDefinition.ALLOWED, permDesc.isAllowed(), true);
        setValue(groupToUpdate, insertDA, DataAction.ALLOWED, permDesc.isInsertable(), true);
        setValue(groupToUpdate, editDA, DataAction.ALLOWED, permDesc.isEditable(), true);
        setValue(groupToUpdate, deleteDA, DataAction.ALLOWED, permDesc.isDeletable(), true);
      }
    }

    // Existing properties for the update refs and their dotted descendants are deleted before
    // saving, so a re-import replaces old entries instead of adding to them. Inserts are handled
    // the same way below.
    Set<String> refsToDelete = new HashSet<String>();
    for (AdfConfiguredProperty adfConfiguredProperty : desc.getUpdates()) {
      refsToDelete.add(adfConfiguredProperty.getRef());
    }
    deleteProperties(groupToUpdate, refsToDelete);
    for (AdfConfiguredProperty adfConfiguredProperty : desc.getUpdates()) {
      adfConfiguredProperty.setUpdate();
      adfConfiguredProperty.setGroup(groupToUpdate);
      ps.saveOrUpdate(adfConfiguredProperty);
    }

    refsToDelete = new HashSet<String>();
    for (AdfConfiguredProperty adfConfiguredProperty : desc.getInserts()) {
      refsToDelete.add(adfConfiguredProperty.getRef());
    }
    deleteProperties(groupToUpdate, refsToDelete);
    for (AdfConfiguredProperty adfConfiguredProperty : desc.getInserts()) {
      adfConfiguredProperty.setInsert();
      adfConfiguredProperty.setGroup(groupToUpdate);
      ps.saveOrUpdate(adfConfiguredProperty);
    }

    ps.saveOrUpdate(groupToUpdate); // groupToUpdate is never null, it's created or selected

    // Each imported security entry is pointed at the target group as its allowed group.
    for (AdfGroupSecurity adfGroupSecurity : desc.getSecurities()) {
      adfGroupSecurity.setAllowedGroup(groupToUpdate);
      ps.saveOrUpdate(adfGroupSecurity);
    }

    // The runtime group is looked up here and passed to the reloader. After commit, the reloader
    // refetches and reloads the ADF group and then refreshes this group's security.
    Group newGroupToUpdate = GroupManager.getInstance().getGroupOrRole(groupToUpdate.getRef());
    // reload the group once the transaction has been committed
    GroupReloader groupReloader = new GroupReloader();
    groupReloader.setGroupToReload(groupToUpdate);
    groupReloader.refreshSecurity(newGroupToUpdate);
    notifyAttributeImported(desc.getInserts());
    notifyAttributeImported(desc.getUpdates());
    return new ImportResult(desc.getName(), desc.getType(), true, MessageReport.IMPORTED_SUCCESSFULLY);
  }

  /**
   * Records the current user as creator and commits the batch upload definition.
   */
  private ImportResult importBatchUploadDefinition(final BatchUploadDefinitionDescription desc) throws PersistenceException {
    final BatchUploadDefinition bud = desc.getBatchUploadDefinition();
    bud.setCreatedBy(Application.getInstance().getApplicationUser());
    bud.commit();
    return new ImportResult(desc.getName(), desc.getType(), true, MessageReport.IMPORTED_SUCCESSFULLY);
  }

  /**
   * Delegates to the branding utility and passes the upload directory for the branding files.
   */
  private ImportResult importBranding(final BrandingDescription desc) throws PersistenceException {
    return BrandingUtility.doBrandingImport(desc, _directory);
  }

  /**
   * Always targets the "Roles.Root.Default" role. When the description is not new, existing
   * configs with the same ref and event type in that role are deleted first. The new config is
   * then saved and committed.
   */
  private ImportResult importEventConfigForForm(final EventConfigDescription desc) throws PersistenceException {
    Group group = GroupManager.getInstance().getRole("Roles.Root.Default");
    AdfGroup targetAdfGroup = group.getAdfGroup();

    EventConfig eventconfig;
    eventconfig = desc.getEventConfig();
    eventconfig.setCreatedBy(Application.getInstance().getApplicationUser());
    if (!desc.isNew()) {
      List eventConfigurations = EventConfig.DEFINITION.select()
              .where(EventConfig.REF.isEqualTo(eventconfig.getRef()))
              .and(EventConfig.EVENT_TYPE.isEqualTo(eventconfig.getEventType()))
              .and(EventConfig.group().id().isEqualTo(targetAdfGroup.getId()))
              .execute();
      Iterator iter = eventConfigurations.iterator();
      while (iter.hasNext()) {
        EventConfig ec = (EventConfig) iter.next();
        ec.delete();
      }
    }
    eventconfig.setGroup(targetAdfGroup);
    PersistenceService.getInstance().saveOrUpdate(eventconfig);
    PersistenceService.getInstance().commit();
    return new ImportResult(desc.getName(), desc.getType(), true, MessageReport.IMPORTED_SUCCESSFULLY);
  }

  /**
   * Deletes every event config of the default role whose ref starts with the business object name
   * plus a dot. It then saves each described config under that role and commits once. Each
   * description must be an EventConfigDescription, or the cast throws a ClassCastException.
   */
  private void importEventConfigForBusinessObject(final List<ComponentDescription> eventConfigDescriptions, final String descType, final String businessObjectName) throws PersistenceException {
    Group group = GroupManager.getInstance().getRole("Roles.Root.Default");
    AdfGroup targetAdfGroup = group.getAdfGroup();

    // The trailing dot keeps other objects safe: with name "Contract", ref "Contract.onSave" is
    // deleted but "ContractLine.onSave" is not.
    DeleteQuery deleteEventConfigs = new DeleteQuery(EventConfig.DEFINITION, (EventConfig.REF.startsWith(businessObjectName + ".")).and(EventConfig.group().id().isEqualTo(targetAdfGroup.getId())));
    deleteEventConfigs.execute();

    EventConfig eventconfig;
    for (ComponentDescription eventConfigDescription : eventConfigDescriptions) {
      eventconfig = ((EventConfigDescription) eventConfigDescription).getEventConfig();
      eventconfig.setGroup(targetAdfGroup);
      eventconfig.setCreatedBy(Application.getInstance().getApplicationUser());
      PersistenceService.getInstance().saveOrUpdate(eventconfig);
    }

    PersistenceService.getInstance().commit();


  }

  /**
   * Example: type "query" with ref "OpenOrders" returns true, while ref "Supplier.OpenOrders"
   * returns false.
   */
  private boolean isGeneralQuery(final String type, final String ref) {
    // general queries are those whose ref contains no dot
    return type.equals("query") && !ref.contains(".");
  }

  /**
   * Removes a group's configured properties whose ref, or any dot-separated prefix of it, is in
   * the set. For example, with the set {"Supplier"}, ref "Supplier.name.label" matches at its
   * first prefix. Each match is deleted from storage and detached from the group. Attribute name
   * entries also remove that attribute from its business object definition.
   */
  private void deleteProperties(AdfGroup adfGroup, Set<String> refsToDelete) throws PersistenceException {
    Set<AdfConfiguredProperty> propsToDelete = new HashSet<AdfConfiguredProperty>();
    for (AdfConfiguredProperty configured : adfGroup.getConfiguredProperties()) {
      String ref = configured.getRef();
      int dotPos = ref.indexOf(".");

      // query modules are not deleted
      if (configured.getComponentType().equals("query") && configured.getName().equals(ObjectQuery.MODULES.getName())) {
        continue;
      }
      
      // Checks each prefix that ends just before a dot, from shortest to longest, and stops at the
      // first match.
      while (dotPos != -1) {
        String parentRef = ref.substring(0, dotPos);

        if (refsToDelete.contains(parentRef)) {
          propsToDelete.add(configured);
          break;
        }

        dotPos = ref.indexOf(".", dotPos + 1);
      }
      // The prefix loop never checks the full ref, so it is tested here. A property already added
      // is simply kept once by the set.
      if (refsToDelete.contains(ref)) {
        propsToDelete.add(configured);
      }
    }

    // Attribute removals are collected first and applied after all property deletions. The first
    // element is the attribute name (the property value), and the second is the ref used to find
    // the definition.
    Set<Pair> attributeNamesToDelete = new HashSet<Pair>();
    for (AdfConfiguredProperty property : propsToDelete) {
      // removing cofigured properties does not really remove the attribute, only the
      // gui settings associated with the attribute
      if (property.getComponentType().equals("attribute")
              && property.getName().equals(AttributeDefinition.NAME.getName())) {
        // if we have removed the attributdefinition from configured properties, let's
        // remove the attribute itself from the businessobjectdefinition as well
        attributeNamesToDelete.add(new Pair(property.getValue(), property.getRef()));
      }
      property.delete();
      adfGroup.removeConfiguredProperty(property);
    }

    for (Pair toRemove : attributeNamesToDelete) {
      BusinessObjectDefinition bod = AdfConfiguredProperty.extractBusinessObjectDefinition((String) toRemove.getSecond());
      // Skips names that are no longer defined, so repeated entries for the same attribute do
      // nothing.
      if (bod.isAttributeDefined((String) toRemove.getFirst())) {
        Attribute attribute = bod.getAttribute((String) toRemove.getFirst());
        bod.removeAttribute((AttributeDefinition) attribute);
      }
    }
  }

  /**
   * Immutable holder for two values. deleteProperties uses it to defer attribute removal until all
   * property deletions are done.
   */
  private class Pair<F, S> implements Serializable {
    private final F _first;
    private final S _second;

    Pair(final F first, final S second) {
      _first = first;
      _second = second;
    }

    public F getFirst() {
      return _first;
    }

    public S getSecond() {
      return _second;
    }
  }

  /**
   * Lists the directory and loads its documents; a failure at either step shows an ErrorDialog and
   * leaves the table empty. A groups export seen with the Group definition opens a diff for system
   * administrators and ends the preview, and is rejected for everyone else. Documents the
   * ImportFactory recognizes become importables, accepted only when their kind matches _bod. All
   * others go through the XML deserializer for _bod.
   */
  private void fetchComponentsPreview() {
    Collection importedFiles = null;
    Map docs;
    try {
      importedFiles = FileManager.getDirectoryListing(_directory);
      docs = null;
    } catch (FileException e) {
      s_log.error("failed to obtain dir listing", e);
      new ErrorDialog(e).setVisible(true);
      return;
    }

    try {
      docs = StringUtil.getDocs(_directory, importedFiles);
    } catch (Exception e) {
      new ErrorDialog(e).setVisible(true);
      return;
    }
    List failedFiles = new ArrayList();
    Map errorFiles = new HashMap();
    List componentsToBeImported = new ArrayList();

    final XMLDeserializer xmlDeserializer = ComponentFactory.getInstance().createXMLDeserializer(_adfGroup);

    for (Iterator iter = docs.keySet().iterator(); iter.hasNext();) {
      String name = (String) iter.next();
      XMLDocument doc = (XMLDocument) docs.get(name);
      if (_bod == Group.DEFINITION && doc.getRoot().getName().equals(GROUPS)) {
        _ignoreSetVisible = true;
        // Returning here leaves any remaining documents unexamined and the table unfilled; the
        // diff dialog takes over.
        if (Application.getInstance().isSystemAdministrator()) {
          final XMLDocument source = doc;
          final XMLDocument target = new XMLDocument(com.jalvolio.security.GroupManager.getInstance().export());
          new ConfigurationDiffDialog(source, target, true).setVisible(true);
          return;
        }
        new MessageDialog(Message.ERROR, MessageAdministration.ONLY_SYSTEM_ADMINISTRATORS_CAN_PERFORM_THIS_ACTIVITY, Buttons.OK).setVisible(true);
        continue;
      }
      final List errors = new ArrayList();
      // TODO: Need to filter importables by component type
      if (ImportFactory.getInstance().isImportable(doc)) {
        final Importable importable = ImportFactory.getInstance().createImportable(_adfGroup, doc);
        // user has chosen the importable component to match the component in a file, the match may be in terms
        // of the nature of the object as well as, the actual Ref being same as an existing Ref
        // For example, importing an adgroup security with ref X, but the user selects a query in UI will result
        // in an error. In this case the user attempted to import as an AdfGroup but did not select a group in the UI to
        // identify where to inport the AdfGroup security
        if (importable instanceof ImportableReport && _bod == Report.DEFINITION) {
          componentsToBeImported.add(importable);
        } else if ((importable instanceof ImportablePersistent || importable instanceof ImportableConfigurable) && _bod == Group.DEFINITION) {
          componentsToBeImported.add(importable);
        } else {
          String bodName = _bod.getName().toString();
          errors.add(MessageAdministration.FILE_OBJECT_DOESNT_MATCH_BOD_SELECTED.args(importable.getName(), bodName).toString());
        }
      } else {
        try {
          // The deserializer appends problems to errors. Anything it throws marks the whole file
          // as failed.
          final List deserializedComponents = xmlDeserializer.deserialize(doc, errors, _bod);
          componentsToBeImported.addAll(deserializedComponents);
        } catch (Throwable t) {
          s_log.error(t);
          failedFiles.add(name);
        }
      }
      if (!errors.isEmpty()) {
        errorFiles.put(name, errors);
      }
    }

    // Merges the restore and remove maps of all configurable descriptions. A later description
    // with the same ref overwrites the earlier entry.
    for (ComponentDescription desc : (List<ComponentDescription>) componentsToBeImported) {
      if (desc instanceof ConfigurableDescription) {
        final ConfigurableDescription configrableDesc = (ConfigurableDescription) desc;
        _componentsToRestore.putAll(configrableDesc.getComponentsToRestore());
        _componentsToRemove.putAll(configrableDesc.getComponentsToRemove());
      }
    }

    _componentsTable.setContent(componentsToBeImported);
    if (!failedFiles.isEmpty()) {
      // Joins file names with ", " and cuts the trailing separator, so "a.xml" and "b.xml" become
      // "a.xml, b.xml".
      String fileNames = "";
      for (Iterator iter = failedFiles.iterator(); iter.hasNext();) {
        String fileInfo = (String) iter.next();
        fileNames += fileInfo + ", ";
      }
      fileNames = fileNames.substring(0, fileNames.length() - 2);
      final BaseLabel errMsg = new NoteLabel(Message.FAILED_TO_PARSE_FOLLOWING_FILES_FILENAMES.args(fileNames));
      errMsg.setInsets(new Insets(10, 10, 10, 10));
      _content.add(errMsg);
      _parseFailed = true;
    }

    if (!errorFiles.isEmpty()) {
      // Each entry is written as "name:[errors]" followed by a newline and a space, and the last
      // two characters are trimmed.
      String errors = "";
      for (Iterator iter = errorFiles.keySet().iterator(); iter.hasNext();) {
        String fileInfo = (String) iter.next();
        errors += fileInfo + ":" + ((List) errorFiles.get(fileInfo)).toString() + "\n ";
      }
      errors = errors.substring(0, errors.length() - 2);
      final BaseLabel errMsg = new NoteLabel(MessageAdministration.PARSE_ERRORS_FOUND.args(errors));
      errMsg.setInsets(new Insets(10, 10, 10, 10));
      ColumnLayoutData cld = new ColumnLayoutData();
      cld.setAlignment(BaseAlignment.WEST);
      errMsg.setLayoutData(cld);
      _content.add(errMsg);
      _parseFailed = true;
    }
  }

  /**
   * Insert mode is off for base configurables and for the column-order property. The ADF group
   * builds the configured property from the base and current values. One equal to its base value
   * and never saved is detached from the group; a modified one is saved. Nothing is committed
   * here, so callers commit.
   */
  protected void setValue(final AdfGroup adfGroup, final Configurable configurable, final ConfigurableProperty property, final Object currentValue, final boolean force) throws PersistenceException {
    boolean insert = true;
    if (configurable.isBase()) {
      insert = false;
    }
    if (property == BaseTable.COLUMN_ORDER) {
      insert = false;
    }

    final Object baseValue = configurable.getUnconfiguredValue(property);
    final AdfConfiguredProperty configuredProperty = adfGroup.setProperty(configurable, property, baseValue, currentValue, insert, force);

    // A null result means the group created no configured property for this value.
    if (configuredProperty != null) {
      // The value is either set equal to the base value or it is set in the DB
      if (!configuredProperty.isModified()) {
        if (!configuredProperty.isSaved()) {
          adfGroup.removeConfiguredProperty(configuredProperty);
        }
      } else {
        PersistenceService.getInstance().saveOrUpdate(configuredProperty);
      }
    }
  }

  @Override
  public void doCancel() {
    restoreUnnecessaryModifications();
    super.doCancel();
  }

  @Override
  public void doOK() {
    if (_parseFailed) {
      new MessageDialog(Message.ERROR, MessageAdministration.IMPORT_CANNOT_BE_COMPLETED_DUE_TO_ERRORS, Buttons.OK).setVisible(true);
      return;
    }

    if (_componentsTable.getRowCount() == 0) {
      super.doOK();
      return;
    }

    if (_componentsTable.getSelectionCount() == 0) {
      new MessageDialog(Message.MESSAGES, Message.PLEASE_SELECT_AT_LEAST_ONE_COMPONENT, Buttons.OK).setVisible(true);
      return;
    }

    List unzippedBrandingFiles = new ArrayList();
    // Branding archives are unzipped only for the Branding definition, and the unzipped files are
    // deleted after all rows are imported.
    if (_bod == Branding.DEFINITION) {
      unzippedBrandingFiles = BrandingUtility.unzipBrandingFiles(_directory);
    }
    final List<ImportResult> results = new ArrayList<ImportResult>();
    for (final TableRowInterval tableRowInterval : _componentsTable.getSelectionIntervals()) {
      // Selection intervals include both their first and last rows.
      for (int i = tableRowInterval.getFirstRow(); i <= tableRowInterval.getLastRow(); i++) {
        final ComponentDescription desc = _componentsTable.getComponentDescription(i);
        ImportResult result = null;
        try {
          // A PersistenceException becomes a failed result for that row only; other exceptions are
          // not caught here.
          result = doImport(desc);
        } catch (PersistenceException e) {
          result = new ImportResult(desc.getName(), desc.getType(), false, new Message("" + e));
        }
        results.add(result);
      }
    }

    // Runs after the imports, when importConfigurable has already removed imported refs from the
    // maps, so only unimported changes are undone.
    restoreUnnecessaryModifications();
    BrandingUtility.deleteUnzippedBrandingFiles(unzippedBrandingFiles);

    final HashSet<SubModuleTreeNode> subModulesToRefresh = new HashSet<SubModuleTreeNode>();
    // Only the first administration module is examined, because the loop breaks after it. The tree
    // roots of group, SQL query, business process and workflow sub-modules are refreshed, and the
    // set refreshes a shared root once.
    for (final Module module : ApplicationWithModules.getInstanceWithModules().getModules()) {
      if (!(module instanceof AdministrationModule)) {
        continue;
      }
      for (final SubModule subModule : ((AdministrationModule) module).getSubModules()) {
        if (subModule instanceof GroupSubModule || subModule instanceof SQLQuerySubModule 
                || subModule instanceof BusinessProcessSubModule || subModule instanceof WorkflowSubModule) {
          subModulesToRefresh.add(subModule.getSubModuleRoot());
        }
      }
      break;

    }

    for (final SubModuleTreeNode node : subModulesToRefresh) {
      node.refresh();
    }
    // Closes this dialog before opening the results dialog.
    super.doOK();
    final ImportResultsTable table = new ImportResultsTable(results);
    final BaseDialog dialog = new BaseDialog(MessageReport.IMPORT_RESULTS, 950, 450, true, Buttons.OK, false);
    dialog.setEnforceRowSelection(false);
    dialog.setContent(table);
    dialog.setVisible(true);
  }

  /**
   * Picks the target group: the chosen group, or else the system group. Reports go to the personal
   * group. New business-object, attribute or sub-module components go to the default role when one
   * exists. General queries go to the system group. A backup of the target is taken when a group
   * was chosen.
   */
  private ImportResult doImport(final ComponentDescription desc) throws PersistenceException {
    AdfGroup importUnder = _adfGroup != null ? _adfGroup : SystemGroup.getInstance().getAdfGroup();

    String componentType = null;
    String ref = null;

    if (desc instanceof ConfigurableDescription) {
      componentType = ((ConfigurableDescription) desc).getType();
      ref = ((ConfigurableDescription) desc).getRef();
    } else if (desc instanceof ImportableConfigurable) {
      componentType = ((ImportableConfigurable) desc).getType();
      ref = ((ImportableConfigurable) desc).getRef();
    } else if (desc instanceof Importable) {
      componentType = ((Importable) desc).getType();
    }

    if (componentType != null) {
      if (componentType.equals("report")) {
        importUnder = PersonalGroup.getInstance().getAdfGroup();
      } else if (componentType.equals("businessObject") || componentType.equals("attribute")
        || componentType.equals("subModule")) { // new business-object related components go to the default group
        // These three types are assumed to come from ConfigurableDescription; any other
        // description class makes the cast throw.
        if (((ConfigurableDescription) desc).isNew() && _defaultAdfGroup != null) {
          importUnder = (AdfGroup) _defaultAdfGroup;
        }
      } else {
        if (isGeneralQuery(componentType, ref)) {
          importUnder = SystemGroup.getInstance().getAdfGroup();
        }
      }
    }

    if (_adfGroup != null) {
      // back up the target group before importing
      BackupManager.getInstance().backup(MessageAdministration.BACK_UP_BEFORE_IMPORT.args(desc.getName()).getTranslatedText(),
              importUnder.getId().longValue());
    }

    return importComponent(desc, importUnder);
  }

  /**
   * Dispatches on the description's class, and the first matching branch wins, with Importable
   * checked first. A description that matches no branch returns null.
   */
  protected ImportResult importComponent(final ComponentDescription desc, final AdfGroup importUnder) throws PersistenceException {
    ImportResult result = null;
    if (desc instanceof Importable) {
      result = ((Importable) desc).save();

    } else if (desc instanceof ConfigurableDescription) {
      result = importConfigurable((ConfigurableDescription) desc, importUnder.getRef());

    } else if (desc instanceof BusinessProcessDescription) {
      result = importProcess((BusinessProcessDescription) desc);

    } else if (desc instanceof AdfGroupDescription) {
      result = importAdfGroup((AdfGroupDescription) desc);

    } else if (desc instanceof BatchUploadDefinitionDescription) {
      result = importBatchUploadDefinition((BatchUploadDefinitionDescription) desc);

    } else if (desc instanceof BrandingDescription) {
      result = importBranding((BrandingDescription) desc);

    } else if (desc instanceof EventConfigDescription) {
      result = importEventConfigForForm((EventConfigDescription) desc);

    }
    return result;
  }

  /**
   * Lists one row per result: component name, translated type and result text. The type's first
   * character is uppercased before it is used as a message key, so "query" is looked up as
   * "Query".
   */
  private static final class ImportResultsTable extends BaseTable {

    private ImportResultsTable(final List<ImportResult> results) {
      setAdvanceSearchLinkVisible(false);

      addColumn(MessageReport.COMPONENT);
      addColumn(Message.TYPE);
      addColumn(MessageReport.RESULT);

      final List<BaseTableRow> rows = new ArrayList<BaseTableRow>();
      for (final ImportResult result : results) {
        final BaseTableRow row = new BaseTableRow(this);
        row.addValue(result.getName());
        final StringBuffer type = new StringBuffer(result.getType());
        type.setCharAt(0, Character.toUpperCase(type.charAt(0)));
        row.addValue(new Message(type.toString()).getTranslatedText());
        row.addValue(result.getResultDescription());
        rows.add(row);
      }

      setRows(rows);
    }
  }

  /**
   * Only attribute properties whose property definition is a custom attribute definition are
   * notified, with the stored value. Exceptions are logged per property, so one failure does not
   * stop the others.
   */
  private void notifyAttributeImported(List<AdfConfiguredProperty> propertyList) {
    for (AdfConfiguredProperty property : propertyList) {
      try {
        if ("attribute".equals(property.getComponentType())) {
          ConfigurableProperty configurableProperty = ConfigurableProperty.getProperty("attribute", property.getName());
          if (configurableProperty instanceof CustomAttributeDefinitionProperty) {
            ((CustomAttributeDefinitionProperty) configurableProperty).notifyAttributeSavedOrImported(property.getValue());
          }
        }
      } catch (Exception ex) {
        s_log.error(ex.getMessage());
      }
    }
  }

  /**
   * Runs after the transaction commits. It refetches and reloads the stored group, then refreshes
   * the security of the runtime group if that was requested. setGroupToReload carries the
   * annotation that registers the callback.
   */
  private static final class GroupReloader implements AfterCommitSynchronizationTask {

    AdfGroup toReload = null;
    boolean _refreshSecurity = false;
    Group _groupToRefreshSecurity = null;

    private GroupReloader() {
    }

    @RegistersTransactionalCallback
    public void setGroupToReload(AdfGroup g) {
      toReload = g;
    }

    public void refreshSecurity(Group g) {
      // The flag is set here, so afterCommit calls refreshSecurity on the stored group.
      _refreshSecurity = true;
      _groupToRefreshSecurity = g;
    }

    /**
     * Does nothing when no group was stored, even if a security refresh was requested. A refetch
     * failure is rethrown as an RMRuntimeException before any reload happens.
     */
    public void afterCommit() {
      if(toReload != null) {
        try {
          toReload.refetch();
        } catch (PersistenceException e) {
          throw new RMRuntimeException(e);
        }
        GroupManager.getInstance().reload(toReload);
        if(_refreshSecurity && _groupToRefreshSecurity != null) {
          _groupToRefreshSecurity.refreshSecurity();
        }
      }
    }
  }

}
