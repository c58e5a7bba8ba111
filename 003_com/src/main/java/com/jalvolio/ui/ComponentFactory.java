/*
 * Supplies the UI, administration and service objects the application builds through one
 * replaceable factory. getInstance returns the current instance, and setInstance can install a
 * subclass that overrides any creator, hook or flag. The default creators call the matching
 * constructor, the augment and register hooks do nothing, and the boolean flags return fixed
 * defaults. A static registry of drill-to action classes is filled through addDrillToAction and
 * read by getDrillToAction, which builds each action by reflection from the registered class's
 * package and the requested name.
 */
package com.jalvolio.ui;

import com.jalvolio.app.admin.batchupload.action.ImportBatchUploadDefinitionForm;
import com.jalvolio.app.admin.group.AddUsersToGroupAction;
import com.jalvolio.app.admin.group.ConfigurableTreeNode;
import com.jalvolio.app.admin.group.CreateNewGroupForm;
import com.jalvolio.app.admin.group.ExportAction;
import com.jalvolio.app.admin.group.GroupForm;
import com.jalvolio.app.admin.group.GroupTable;
import com.jalvolio.app.admin.group.RemoveUsersFromGroupAction;
import com.jalvolio.app.admin.group.RowLevelSecurityForm;
import com.jalvolio.app.admin.group.SecurityForm;
import com.jalvolio.app.admin.service.ServiceDefinition;
import com.jalvolio.app.admin.service.WebServiceGenerator;
import com.jalvolio.app.admin.util.ImportUtilityDialog;
import com.jalvolio.app.admin.util.XMLDeserializer;
import com.jalvolio.app.branding.BrandingFormHelper;
import com.jalvolio.app.user.AssociatedGroupsTab;
import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.property.notification.ForgotUsernameNotificationProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.ResourceBundleUtil;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributeManager;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;
import com.jalvolio.personalization.Preference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.CloneAction;
import com.jalvolio.ui.action.EditAllRecordsForm;
import com.jalvolio.ui.action.FormActions;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.app.ApplicationContentPane;
import com.jalvolio.ui.app.AttributePropertyManager;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.app.TableManager;
import com.jalvolio.ui.dialog.SystemErrorDialog;
import com.jalvolio.ui.dialog.preferences.PreferenceCategoryForm;
import com.jalvolio.ui.dialog.preferences.PreferencesForm;
import com.jalvolio.ui.file.FileSubModuleTreeNode;
import com.jalvolio.ui.form.AttachmentTab;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.GeneralTab;
import com.jalvolio.ui.form.TrackingTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.menu.BaseMenu;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.AttributeTreeNodeChildFactory;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.ui.window.BaseWindow;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ResourcePath;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public class ComponentFactory
{
    /**
     * Created eagerly when the class loads, so getInstance returns a usable factory unless
     * setInstance was given null.
     */
    private static ComponentFactory s_instance = new ComponentFactory();

    /*
     * This map is keyed off of the action class name, prefixed with the business object
     * definition name and "." when one is given. The value holds the business object
     * definition and the class of the action.
     */
    private static HashMap<String, MyDrillAction> s_drillToActions = new HashMap<String, MyDrillAction>();

    /**
     * Protected, so only subclasses and same-package code can create factories; callers normally
     * go through getInstance.
     */
    protected ComponentFactory()
    {
    }

    public static ComponentFactory getInstance()
    {
        return s_instance;
    }

    /**
     * Affects every later getInstance call; code that already holds the previous instance keeps
     * using it.
     */
    public static void setInstance(ComponentFactory instance)
    {
        s_instance = instance;
    }

    /**
     * Form, definition and actions go straight to the GeneralTab constructor; an override can
     * return a customised tab instead.
     */
    public GeneralTab createGeneralTab(BaseForm form,
                                       BusinessObjectDefinition<? extends Persistent> bod,
                                       FormActions actions)
    {
        return new GeneralTab(form, bod, actions);
    }

    public TrackingTab createTrackingTab()
    {
        return new TrackingTab();
    }

    /**
     * Like the tracking tab above, the attachment tab needs no arguments, so each call returns a
     * fresh tab.
     */
    public AttachmentTab createAttachmentTab()
    {
        return new AttachmentTab();
    }

    /**
     * Empty hook: the window menu stays as built unless a subclass adds items here.
     */
    public void augmentWindowMenu(BaseMenu window)
    {
    }

    /**
     * Empty hook for adding entries to a table's options menu; the table is passed so an override
     * can decide per table.
     */
    public void augmentOptionsMenu(BaseTable table, BaseMenu optionsMenu)
    {
    }

    public AttributeTreeNodeChildFactory
            createAttributeTreeNodeChildFactory(AttributeSelectionMode mode)
    {
        return new DefaultAttributeTreeNodeChildFactory(mode);
    }

    public BaseForm createEditAllRecordsForm(BaseTable table)
    {
        return new EditAllRecordsForm(table);
    }

    /**
     * This overload and the next build a service definition from either a registry entry or a live
     * form, each tagged with the given version string.
     */
    public ServiceDefinition createServiceDefinition(BusinessObjectDefinition<? extends Persistent> bod,
                                                     FormRegistryEntry entry,
                                                     String version)
    {
        return new ServiceDefinition(bod, entry, version);
    }

    public ServiceDefinition createServiceDefinition(BusinessObjectDefinition<? extends Persistent> bod,
                                                     BaseForm form,
                                                     String version)
    {
        return new ServiceDefinition(bod, form, version);
    }

    public CloneAction createCloneAction(BusinessObjectDefinition<? extends Persistent> bod)
    {
        return new CloneAction(bod);
    }

    public RowLevelSecurityForm
            createRowLevelSecurityForm(ConfigurableTreeNode root,
                                       Group group,
                                       BusinessObjectDefinition<? extends Persistent> bod)
    {
        return new RowLevelSecurityForm(root, group, bod);
    }

    /**
     * Declared to return RowLevelSecurityForm but builds a SecurityForm, so SecurityForm is a
     * subtype and callers can treat both forms alike.
     */
    public RowLevelSecurityForm
            createSecurityForm(ConfigurableTreeNode root,
                               Group group,
                               BusinessObjectDefinition<? extends Persistent> bod)
    {
        return new SecurityForm(root, group, bod);
    }

    /**
     * The group to import under goes unchanged to the deserializer.
     */
    public XMLDeserializer createXMLDeserializer(AdfGroup groupToImportUnder)
    {
        return new XMLDeserializer(groupToImportUnder);
    }

    public ExportAction createExportAction()
    {
        return new ExportAction();
    }

    /**
     * This overload passes the group to ExportAction; the no-argument one above leaves it out.
     */
    public ExportAction createExportAction(Group group)
    {
        return new ExportAction(group);
    }

    public ImportUtilityDialog createImportUtilityDialog(String dirName,
                                                         BusinessObjectDefinition bod,
                                                         Group group)
    {
        return new ImportUtilityDialog(dirName, bod, group);
    }

    /**
     * Table and form managers are each created for one business object definition.
     */
    public TableManager createTableManager(BusinessObjectDefinition<? extends Persistent> bod)
    {
        return new TableManager(bod);
    }

    public FormManager createFormManager(BusinessObjectDefinition<? extends Persistent> bod)
    {
        return new FormManager(bod);
    }

    public BrandingFormHelper createBrandingFormHelper()
    {
        return new BrandingFormHelper();
    }

    /**
     * All five arguments go unchanged to the tree node constructor.
     */
    public FileSubModuleTreeNode createFileSubModuleTreeNode(BaseTree tree,
                                                             AbstractTreeNode parent,
                                                             SubModule subModule,
                                                             File f,
                                                             boolean showFilesInTree)
    {
        return new FileSubModuleTreeNode(tree, parent, subModule, f, showFilesInTree);
    }

    public ApplicationContentPane createApplicationContentPane(List<Module> modules)
    {
        return new ApplicationContentPane(modules);
    }

    /**
     * Empty hook that receives each window so a subclass can adjust it; the default leaves it as
     * is.
     */
    public void adjustWindow(BaseWindow baseWindow)
    {
    }

    public PreferencesForm createPreferencesForm()
    {
        return new PreferencesForm();
    }

    public PreferenceCategoryForm createPreferenceCategoryForm(Module module,
                                                               List<Preference> preferences)
    {
        return new PreferenceCategoryForm(module, preferences);
    }

    /**
     * This creator and the next two pass the group type through, so forms and tables are built for
     * that kind of group.
     */
    public CreateNewGroupForm createNewGroupForm(Group.GroupType type)
    {
        return new CreateNewGroupForm(type);
    }

    public GroupTable createGroupTable(Group.GroupType type)
    {
        return new GroupTable(type);
    }

    public GroupForm createGroupFrom(Group.GroupType type)
    {
        return new GroupForm(type);
    }

    public AssociatedGroupsTab.AssociatedGroupsControl createAssociatedGroupsControl(Group.GroupType type,
                                                                                     ApplicationUser user)
    {
        return new AssociatedGroupsTab.AssociatedGroupsControl(type, user);
    }

    public AttributeManager createAttributeManager(AttributeDefinition attribute)
    {
        return new AttributeManager(attribute);
    }
    
    public ImportBatchUploadDefinitionForm createImportBatchUploadDefinitionForm()
    {
        return new ImportBatchUploadDefinitionForm();
    }

    public ResourceBundleUtil createResourceBundleUtility()
    {
        return new ResourceBundleUtil();
    }
    /**
     * Only development mode enables the query tool; every other mode gets false.
     */
    public boolean isQueryToolEnabled()
    {
        if (Mode.isDev())
        {
         return true;
        }
        return false;

    }
    
    /**
     * Created by the user business object definition from the action class rather than by a
     * constructor; the remove action below works the same way.
     */
    public AddUsersToGroupAction createAddUsersToGroupAction()
    {
        return ApplicationUser.DEFINITION.createDataAction(AddUsersToGroupAction.class);
    }

    public RemoveUsersFromGroupAction createRemoveUsersFromGroupAction()
    {
        return ApplicationUser.DEFINITION.createDataAction(RemoveUsersFromGroupAction.class);
    }
    
    /**
     * Fills the currently-selected-dataset message with the account definition's name and appends
     * a colon.
     */
    public Message getDatasetLabel()
    {
        return MessageCommon.CURRENTLY_SELECTED_DATASET
                .args(ApplicationAccount.DEFINITION.getName()).append(":");
    }
    
    /**
     * Empty by default, so unless something calls addDrillToAction the registry stays empty and
     * every getDrillToAction call throws.
     */
    public void addDrillToActions()
    {
    }

    /**
     * Registers under the bare simple class name; a later class with the same simple name replaces
     * the earlier entry, even if it is from another package.
     */
    protected static synchronized void addDrillToAction(Class<? extends AbstractAction> actionClass)
    {
        s_drillToActions.put(actionClass.getSimpleName(), new MyDrillAction(actionClass));
    }

    /**
     * Qualifies the key with the definition name, so definition Order with class pkg.ApproveAction
     * is stored as Order.ApproveAction; a null definition falls back to the bare key.
     */
    protected static synchronized void addDrillToAction(BusinessObjectDefinition<? extends Persistent> bod,
                                                        Class<? extends AbstractAction> actionClass)
    {
        if (bod != null)
        {
            s_drillToActions.put(bod.getName() + "." + actionClass.getSimpleName(), new MyDrillAction(bod, actionClass));
        }
        else
        {
            addDrillToAction(actionClass);
        }
    }

    /**
     * Looks up the key definitionName.actionName, so only entries registered with this definition
     * match. Any name other than InsertAction is built through ClassUtil.newInstance from the
     * registered class's package plus actionName. For example, key Order.ApproveAction registered
     * with pkg.ApproveAction yields a new pkg.ApproveAction. An unregistered key, or a result that
     * is not an AbstractAction, throws RMException.
     */
    public synchronized AbstractAction getDrillToAction(BusinessObjectDefinition<? extends Persistent> bod,
                                                        String actionName)
            throws RMException
    {
        MyDrillAction drillAction = s_drillToActions.get(bod.getName() + "." + actionName);

        if (drillAction != null)
        {
            // InsertAction must still be registered for this definition, but is built directly
            // with the definition instead of by reflection.
            if (actionName.equals("InsertAction"))
            {
                return new InsertAction(bod);
            }

            String packageName = drillAction.getPackageName();

            if (packageName != null)
            {
                Object obj = ClassUtil.newInstance(packageName + "." + actionName);

                if (obj instanceof AbstractAction)
                {
                    return (AbstractAction) obj;
                }
                else
                {
                    throw new RMException(MessageAdministration.INVALID_ACTION_CLASS_NAME_SPECIFIED
                            .args(actionName));
                }
            }
        }

        throw new RMException(MessageAdministration.INVALID_ACTION_CLASS_NAME_SPECIFIED
                .args(actionName));
    }

    /**
     * Works like the overload above but reads bare keys only and has no InsertAction case, so
     * every hit is built by reflection.
     */
    public synchronized AbstractAction getDrillToAction(String actionName)
            throws RMException
    {
        MyDrillAction drillAction = s_drillToActions.get(actionName);

        if (drillAction != null)
        {
            String packageName = drillAction.getPackageName();

            if (packageName != null)
            {
                Object obj = ClassUtil.newInstance(packageName + "." + actionName);

                if (obj instanceof AbstractAction)
                {
                    return (AbstractAction) obj;
                }
                else
                {
                    throw new RMException(MessageAdministration.INVALID_ACTION_CLASS_NAME_SPECIFIED
                            .args(actionName));
                }
            }
        }

        throw new RMException(MessageAdministration.INVALID_ACTION_CLASS_NAME_SPECIFIED
                .args(actionName));
    }

    /**
     * Default flag: group authorization is allowed unless a subclass overrides this.
     */
    public boolean allowGroupAuthorization()
    {
        return true;
    }

    /**
     * Each call wraps the throwable in a new dialog.
     */
    public SystemErrorDialog getSystemErrorDialog(Throwable t)
    {
        return new SystemErrorDialog(t);
    }

    /**
     * Default flag: a system admin cannot grant the system admin role to other system admins
     * unless a subclass overrides this.
     */
    public boolean allowGrantSysAdminRoleToOtherSystemAdmins()
    {
        return false;
    }
    
    /**
     * Empty hook that receives the servlet response so an override can add headers; the default
     * adds none.
     */
    public void augmentIEHeaderIfNecessary(HttpServletResponse response)
    {
    }
    
    /**
     * Defaults to the product name constant from the app server context properties.
     */
    public String getProductName()
    {
        return AppServerContextProperties.DEFAULT_PRODUCT_NAME;
    }
    
    /**
     * Loads the image named about from the image resource path.
     */
    public BaseImage getAboutPageImage()
    {
        return BaseImage.getImage(ResourcePath.IMAGE, "about");
    }
  
    public ForgotUsernameNotificationProperty getForgotUsernameNotificationProperty()
    {
        // Returns a new property object on every call.
        return new ForgotUsernameNotificationProperty();
    }
    
    /**
     * A new generator is built per call for the given definition.
     */
    public WebServiceGenerator getWebServiceGenerator(BusinessObjectDefinition bod)
    {
        return new WebServiceGenerator(bod);
    }
    
    /**
     * Indicate whether or not to display currency attribute values based on the
     * user defined format versus the currency code associated with the value.
     * If you return true here, it will show the Locale set on the user's personal
     * preferences and all currency values will be shown in that Locale.
     * 
     * @return true to use the user defined display format, false by default
     */
    public boolean useCurrencyDisplayFormat()
    {
        return false;
    }

    /**
     * <p>
     * By default the lookup for the JNDI name for the mail session uses
     * "MelnenixMailSession". If you want to
     * change the JNDI name then override this method and provide the new name.
     * </p>
     * 
     * @return {@link String}, defaults to "MelnenixMailSession"
     */
    public String getJNDINameForMailSession()
    {
        return "MelnenixMailSession";
    }

    /**
     * Delegates to AttributePropertyManager; protected so an override of
     * registerAttributeProperties can use it.
     */
    protected void registerAttributeProperty(BusinessObjectDefinition<? extends Persistent> bod,
                                             Class<? extends ConfigurableProperty> configurablePropertyClass)
    {
        AttributePropertyManager.registerAttributeProperty(bod, configurablePropertyClass);
    }

    /**
     * Empty by default, so no extra attribute properties are registered unless a subclass
     * overrides it.
     */
    public void registerAttributeProperties()
    {
    }
 
    /**
     * Time zone support is off unless a subclass returns true.
     */
    public boolean isTimeZoneFeatureEnabled()
    {
        return false;
    }

    /**
     * Registry entry holding the action class, plus the definition when it was registered with
     * one.
     */
    private static class MyDrillAction
    {
        private BusinessObjectDefinition _bod = null;
        private Class<? extends AbstractAction> _actionClass = null;

        private MyDrillAction(Class<? extends AbstractAction> actionClass)
        {
            _actionClass = actionClass;
        }

        private MyDrillAction(BusinessObjectDefinition bod,
                              Class<? extends AbstractAction> actionClass)
        {
            _bod = bod;
            _actionClass = actionClass;
        }

        /**
         * getDrillToAction joins this package of the registered class with the requested name to
         * form the class it instantiates.
         */
        private String getPackageName()
        {
            return _actionClass.getPackage().getName();
        }
    }
}
