package com.jalvolio.ui.action;

import com.ibm.emptoris.tx.synchronization.AbstractTransactionSynchronization;
import com.jalvolio.bpm.BusinessProcessEngine;
import com.jalvolio.bpm.BusinessProcessException;
import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.ConfigurablePropertyMap;
import com.jalvolio.config.MessageProperty;
import com.jalvolio.config.component.ClassImplementationValidator;
import com.jalvolio.config.component.ExpressionProperty;
import com.jalvolio.config.component.ImplementationProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormListener;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.module.tree.TreeSubModule;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import echopointng.tree.TreePath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.Component;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The base class for actions that can be performed on an instance of BaseTable
 *
 */
public abstract class DataAction extends AbstractAction implements BaseTableListener, FormListener, Configurable {
    private static final Logger s_log = Logger.getLogger(DataAction.class.getName());

    public static final String COMPONENT_TYPE = "action";

    public static final ConfigurableProperty ALLOW_ALL = new BooleanProperty(COMPONENT_TYPE, "allowAll", true);

    public static final ConfigurableProperty ALLOWED =
            new BooleanProperty(COMPONENT_TYPE, "allowed", true, Message.VIEW);

    public static final ConfigurableProperty BASE_RULE_EXPRESSION =
            new ExpressionProperty(COMPONENT_TYPE, "baseRuleExpression",
                    AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY,
                    ExpressionProperty.RECONCILE_EXPRESSIONS_WITH_OR);
    public static final ConfigurableProperty ENABLEMENT_EXPRESSION =
            new ExpressionProperty(COMPONENT_TYPE, "enablementExpression",
                    AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY,
                    ExpressionProperty.RECONCILE_EXPRESSIONS_WITH_OR);

    /**
     * Whether or not to exclude service representatives from performing certain actions.
     */
    protected static final ConfigurableProperty EXCLUDE_SERVICE_REPS =
            new BooleanProperty(COMPONENT_TYPE, "excludeServiceReps", false,
                    Message.EXCLUDE_SERVICE_REPRESENTATIVES);

    /**
     * The class implementation.
     */
    public static final ConfigurableProperty IMPLEMENTATION = new ImplementationProperty(
            COMPONENT_TYPE, "impl",
            Message.CREATE_A_CLASS_USING_NORMAL_JAVA_SYNTAX_THAT_EXTENDS_DATA_ACTION_OR_ANY_OF_ITS_SUBCLASSES,
            new ClassImplementationValidator(DataAction.class));

    public static ConfigurableProperty LABEL = new MessageProperty(COMPONENT_TYPE,
            "label");

    private final BusinessObjectDefinition<? extends Persistent> _bod;

    // Use this action on a table?
    private boolean _shownOnTable = true;

    // Use this action on a form?
    private boolean _shownOnForm = true;

    // Use this action on a tab?
    private boolean _shownOnTab = true;

    // The table we're listening to
    private BaseTable _table;

    // The form we're listening to
    private BaseForm _form;

    // The configurable property map
    private ConfigurablePropertyMap _properties;

    // Array of configurable properties that are declared by this action.
    private final List<ConfigurableProperty> _list = new ArrayList<ConfigurableProperty>();

    // The config ref of this action
    private String _ref;

    // The base rule for this action
    private Expression _baseRule;

    // Is this action a standard jalvolio class?
    private boolean _standard = false;

    // When set, the action is allowed regardless of the configured value.
    protected boolean _explicitlyAllowed = false;

    // Am I a base component?
    private boolean _base = true;

    // The user error message to display to the screen.
    private Message _errorMessage = null;

    // The Group that owns this Component
    private String _createdByGroupRef;

    private RelatedTab _relatedTab;

    // Should this DataAction display in the administration module?
    private boolean _displayInAdministrationModule = true;

    // Should this DataAction display in the Business Objects node of the navigation tree?
    private boolean _displayInBusinessObjectsNode = true;

    /**
     * Constructor. This action is not tied to any particular BOD.
     *
     * @param text        The text to display on the buttons / menu items.
     * @param tooltipText The text to show as tooltip text.
     * @param icon        The icon for the button.
     * @param showOnTable Whether this action should be used on a table.
     * @param showOnForm  Whether this action should be used on a form.
     */
    protected DataAction(Message text, Message tooltipText, BaseImage icon, boolean showOnTable, boolean showOnForm) {
        this(null, text, tooltipText, icon, showOnTable, showOnForm);
    }

    /**
     * Constructor. The BOD passed in will be the BOD of the AppData object and will not represent the BOD of
     * another object related to the AppData object passed in to the action.
     *
     * @param bod          The BOD of the AppData.
     * @param text         The text to display on the buttons / menu items.
     * @param tooltipText  The text to show as tooltip text.
     * @param icon         The icon for the button.
     * @param shownOnTable Whether this action should be used on a table.
     * @param shownOnForm  Whether this action should be used on a form.
     */
    protected DataAction(BusinessObjectDefinition<? extends Persistent> bod, Message text, Message tooltipText, BaseImage icon,
                         boolean shownOnTable, boolean shownOnForm) {
        this(bod, text, tooltipText, icon, shownOnTable, shownOnForm, false);
    }

    protected DataAction(BusinessObjectDefinition<? extends Persistent> bod, Message text, Message tooltipText, BaseImage icon,
                         boolean shownOnTable, boolean shownOnForm, boolean shownOnTab) {
        super(text, tooltipText, icon);

        _bod = bod;
        _shownOnTable = shownOnTable;
        _shownOnForm = shownOnForm;
        _shownOnTab = shownOnTab;
        if (bod != null) {
            // The ref is the BOD ref joined to the simple class name with every "..." removed, so
            // an action named like "Foo..." still maps to a stable config key; this ref keys the
            // property map, so changing the format orphans stored configuration.
            _ref = StringUtil.replace(bod.getRef() + "." + ClassUtil.getSimpleName(this), "...", "");
            _properties = new ConfigurablePropertyMap(_ref);
        }
        else {
            // Without a BOD there is no ref to look up configuration under, so the action is
            // forced to allowed here; otherwise isAllowed would depend on an unkeyed map.
            _properties = new ConfigurablePropertyMap(null);
            _properties.setBoolean(DataAction.ALLOWED, true);
        }

        // Store the label without firing a property change.
        this.setText(text, false);
        // Every action starts disabled and only becomes enabled through resetState once a table or
        // form with data is attached.
        this.setEnabled(false);
    }

    public List<ConfigurableProperty> getDeclaredProperties() {
        return _list;
    }

    public void addDeclaredProperty(ConfigurableProperty property) {
        _list.add(property);
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _bod;
    }

    /**
     * @return whether this action should be shown on the table
     */
    public boolean isShownOnTable() {
        return _shownOnTable;
    }

    public void setShowOnTable(boolean value) {
        _shownOnTable = value;
    }

    /**
     * @return whether this action should be shown on the form
     */
    public boolean isShownOnForm() {
        return _shownOnForm;
    }

    /**
     * @return whether this action should be shown on the tab
     */
    public boolean isShownOnTab() {
        return _shownOnTab;
    }

    public void setShowOnTab(boolean value) {
        this._shownOnTab = value;
    }

    /**
     * Sets the table that we're listening to
     *
     * @param table
     */
    public void setTable(BaseTable table) {
        // A table and a form are mutually exclusive: attaching one detaches the other, so
        // resetState never has to decide between two sources.
        if (_form != null) {
            setForm(null);
        }
        if (_table != null) {
            _table.removeListener(this);
        }
        _table = table;
        if (_table != null) {
            // State is recomputed before the listener is added so the action reflects the current
            // selection immediately rather than waiting for the next table event.
            resetState();
            _table.addListener(this);
        }
    }

    /**
     * Sets the form that we're listening to
     *
     * @param form
     */
    public void setForm(BaseForm form) {
        // Clearing the table first mirrors setTable; the two calls cannot recurse forever because
        // each only clears the other when it is non-null, and passing null never re-enters.
        if (_table != null) {
            setTable(null);
        }

        if (_form != null) {
            _form.removeListener(this);
        }

        _form = form;

        if (_form != null) {
            // A form with no object leaves the action in its current state; resetState would only
            // disable it, which setEnabled would also hide on a form.
            if (_form.getObject() != null) {
                resetState();
            }
            _form.addListener(this);
        }
    }

    /**
     * @return the table that we're listening to
     */
    protected BaseTable getTable() {
        return _table;
    }

    /**
     * @return the form that we're listening to
     */
    protected BaseForm getForm() {
        return _form;
    }

    /**
     * @see com.jalvolio.ui.table.BaseTableListener#tableChanged(com.jalvolio.ui.table.BaseTableEvent)
     */
    public void tableChanged(BaseTableEvent e) {
        resetState();
    }

    /**
     * @see com.jalvolio.ui.table.BaseTableListener#tableStyleChanged(com.jalvolio.ui.table.BaseTableEvent)
     */
    public void tableStyleChanged(BaseTableEvent e) {
    }

    /**
     * @see com.jalvolio.ui.table.BaseTableListener#selectionChanged(com.jalvolio.ui.table.BaseTableEvent)
     */
    public void selectionChanged(BaseTableEvent e) {
        resetState();
    }

    /**
     * @see com.jalvolio.ui.table.BaseTableListener#actionPerformed(com.jalvolio.ui.table.BaseTableEvent)
     */
    public void actionPerformed(BaseTableEvent e) {
        resetState();
    }

    /**
     * This method is called when an action from a menu, button, toolbar, static content, etc is clicked.
     *
     * @throws RMException
     * @throws ValidationException
     */
    public void performAction() throws RMException, ValidationException {

    }

    /* (non-Javadoc)
     * @see com.jalvolio.ui.form.FormListener#newObjectCreated(com.jalvolio.or.Persistent)
     */
    @Override
    public void newObjectCreated(Persistent appData) {

    }

    /**
     * @see com.jalvolio.ui.form.FormListener#formSaved(com.jalvolio.ui.form.BaseForm)
     */
    public void formSaved(BaseForm baseForm) {
        resetState();
    }

    /**
     * @see com.jalvolio.ui.form.FormListener#formCancelled(com.jalvolio.ui.form.BaseForm)
     */
    public void formCancelled(BaseForm form) {
        resetState();
    }

    /**
     * @see com.jalvolio.ui.form.FormListener#formDeleted(com.jalvolio.ui.form.BaseForm)
     */
    public void formDeleted(BaseForm baseForm) {
        resetState();
    }

    /**
     * @see com.jalvolio.ui.form.FormListener#formObjectSet(com.jalvolio.ui.form.BaseForm)
     */
    public void formObjectSet(BaseForm form) {
        resetState();
    }

    /**
     * When the new form is set, remove ourselves from the old form so we don't receive
     * notifications from both forms.
     */
    public void formReplaced(BaseForm oldForm, BaseForm newForm) {
        // oldForm is dereferenced directly, so callers must never pass null here; the new form is
        // not subscribed, which is left to whoever calls setForm.
        oldForm.removeListener(this);
    }

    /**
     * @see com.jalvolio.ui.form.FormListener#formModeChanged(com.jalvolio.ui.form.BaseForm)
     */
    public void formModeChanged(BaseForm form) {
        resetState();
    }

    /**
     * @see com.jalvolio.ui.form.FormListener#formRelatedDataChanged(com.jalvolio.ui.form.BaseForm)
     */
    public void formRelatedDataChanged(BaseForm form) {
        // Related data changes don't affect the enabled state.
    }

    /**
     * Recalculates whether this action is enabled.
     */
    public void resetState() {
        // The form takes priority over the table; with neither attached, or a form without an
        // object, the action ends disabled.
        boolean enabled = false;
        if (getForm() != null) {
            if (getForm().getObject() != null) {
                enabled = isEnabledFor(getForm().getObject());
            }
        }
        else if (getTable() != null) {
            BaseTable table = getTable();
            int minSelectedRow = table.getMinSelectedIndex();

            // With a BOD the table holds business objects, so every selected row must pass
            // isEnabledFor; one failing object disables the action for the whole selection, and an
            // empty selection leaves it disabled.
            if (table.getBusinessObjectDefinition() != null) {
                List selectedObjects = table.getSelectedObjects();
                if (selectedObjects.size() > 0) {
                    enabled = true;
                }
                for (Iterator i = selectedObjects.iterator(); i.hasNext(); ) {
                    Persistent appData = (Persistent) i.next();
                    if (!(isEnabledFor(appData))) {
                        enabled = false;
                        break;
                    }
                }
            }
            else if (minSelectedRow >= 0) {
                enabled = true;
            }
        }
        this.setEnabled(enabled);
    }

    /**
     * Is this action enabled for the appData specified. If the rule is null, this action is enabled.
     *
     * @param object The appData for which this action needs to be resetState.
     * @return boolean
     */
    public boolean isEnabledFor(Persistent object) {
        // A null object is treated as enabled, so callers that need a disabled result for missing
        // data must check for null themselves.
        boolean enabled = true;
        if (object != null) {
            // The base rule is skipped entirely when allowAll is set; a configured base rule
            // expression takes precedence over the hard coded _baseRule, and the two are never
            // combined.
            if (!(isAllowAll())) {
                if (getBaseRuleExpression() != null) {
                    enabled = getBaseRuleExpression().evaluate(object);
                }
                else if (_baseRule != null) {
                    enabled = _baseRule.evaluate(object);
                }
            }
            // The user rule can only narrow the result: it is evaluated only when the base rule
            // passed, so it can never enable an action the base rule refused.
            if (enabled) {
                // If the base rule is true and this action has a rule defined, then we'll base this
                // actions logic on that rule.

                Expression rule = getRule();
                if (rule != null) {
                    enabled = getRule().evaluate(object);
                }
            }
        }
        return enabled;
    }

    /**
     * Gets the base rule for this action. The base rule is a hard coded rule that
     * determines whether or not this action is executable and customers should not be
     * able to create their own rules to change that logic.
     *
     * @return Rule
     */
    public Expression getBaseRule() {
        return _baseRule;
    }

    /**
     * Gets the rule for this actions. This rule can be changed by the user.
     *
     * @return Rule
     */
    public Expression getRule() {
        return (Expression) _properties.get(ENABLEMENT_EXPRESSION);
    }

    /**
     * Gets the base rule for this actions. This rule can be changed by the user.
     *
     * @return Rule
     */
    public Expression getBaseRuleExpression() {
        return (Expression) _properties.get(BASE_RULE_EXPRESSION);
    }

    /**
     * Sets the base rule for this action. This method is for setting hard coded rules
     * and should not be used to set user defined rules.
     *
     * @param rule The rule to set.
     */
    protected void setBaseRule(Expression rule) {
        _baseRule = rule;
    }

    /**
     * @see com.jalvolio.config.Configurable#setRef(java.lang.String)
     */
    public void setRef(String ref) {
        _ref = ref;
        _properties.setRef(ref);
    }

    /**
     * @see com.jalvolio.config.Configurable#getRef()
     */
    public String getRef() {
        return _ref;
    }

    /**
     * @see com.jalvolio.config.Configurable#getComponentType()
     */
    public String getComponentType() {
        return COMPONENT_TYPE;
    }

    /* (non-Javadoc)
     * @see com.jalvolio.config.Configurable#getValue(com.jalvolio.config.ConfigurableProperty)
     */
    public Object getValue(ConfigurableProperty property) {
        return _properties.get(property);
    }

    /**
     * @see com.jalvolio.config.Configurable#getUnconfiguredValue(com.jalvolio.config.ConfigurableProperty)
     */
    public Object getUnconfiguredValue(ConfigurableProperty property) {
        return _properties.getUnconfigured(property);
    }

    /**
     * @see com.jalvolio.config.Configurable#setValue(com.jalvolio.config.ConfigurableProperty, java.lang.Object)
     */
    public void setValue(ConfigurableProperty property, Object value) {
        _properties.set(property, value);
    }

    /**
     * @see com.jalvolio.config.Configurable#isBase()
     */
    public boolean isBase() {
        return _base;
    }

    /**
     * @see com.jalvolio.config.Configurable#setBase(boolean)
     */
    public void setBase(boolean base) {
        _base = base;
    }

    /**
     * Tells the system whether this is a standard action.
     *
     * @param standard
     */
    protected void setStandard(boolean standard) {
        _standard = standard;
    }

    /**
     * @return Whether or not this jalvolio class is a standard jalvolio action.
     */
    public boolean isStandard() {
        return _standard;
    }

    /**
     * Sets the enabled state for this action.
     *
     * @param enabled Whether or not this action should be enabled
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // When we set the state of the actions through a form, we want to remove these buttons.
        if (_form != null) {
            // On a form a disabled action is also hidden, while on a table it stays visible but
            // greyed out; note this runs from the constructor too, before any form is set.
            setVisible(enabled);
        }
    }

    /**
     * @return Whether or not this action is allowed.
     */
    public boolean isAllowed() {
        // An explicit setAllowed overrides the configured ALLOWED value and cannot be undone,
        // since no method resets _explicitlyAllowed.
        if (_explicitlyAllowed) {
            return true;
        }
        return _properties.getBoolean(ALLOWED);
    }

    public void setAllowed() {
        _explicitlyAllowed = true;
    }

    /**
     * @return Whether this action should be forced to enabled.
     */
    public boolean isAllowAll() {
        return _properties.getBoolean(ALLOW_ALL);
    }

    /**
     * Sets whether this action should be forced to enabled.
     *
     * @param allowAll
     */
    public void setAllowAll(boolean allowAll) {
        _properties.setBoolean(ALLOW_ALL, allowAll);
    }

    protected void createDataActionTracking(Persistent ao_) throws PersistenceException {
        createDataActionTracking(ao_, (Message) null);
    }

    protected void createDataActionTracking(Persistent ao_, String userComments) throws PersistenceException {
        // The tracked action name is the untranslated label with "..." removed, so tracking
        // records do not depend on the user's locale or on menu ellipses.
        String action = StringUtil.replace(getText().getUnTranslatedText(), "...", "");
        FieldTracking fldTracking = FieldTracking.createTrackingForDataActionWithUserComments(ao_, action, userComments);
        PersistenceService.getInstance().saveOrUpdate(fldTracking);
    }

    protected void createDataActionTracking(Persistent ao_, Message description) throws PersistenceException {
        String action = StringUtil.replace(getText().getUnTranslatedText(), "...", "");
        FieldTracking fldTracking = FieldTracking.createTrackingForDataAction(ao_, action, description);
        PersistenceService.getInstance().saveOrUpdate(fldTracking);
    }

    /**
     * The tracking record joins any surrounding transaction and is rolled back with it on any
     * Throwable, not only on runtime exceptions.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor =
    {Throwable.class})
    protected void createDataActionTracking(Persistent object, Attribute attr, Object originalValue, Object value,
                                            Message description) throws PersistenceException {
        String action = StringUtil.replace(getText().getUnTranslatedText(), "...", "");
        FieldTracking fldTracking = FieldTracking.createTrackingForDataAction(object, action, attr, originalValue,
                value, description);
        PersistenceService.getInstance().saveOrUpdate(fldTracking);
    }

    protected void triggerDataActionWorkflows(final Persistent callback) throws PersistenceException {
        final DataAction action = this;

        // Run the workflows once the transaction has committed
        PersistenceService.registerTransactionSynchronization(new AbstractTransactionSynchronization() {
            public int getOrder() {
                // The highest order value makes this synchronization run after the others
                // registered on the same transaction.
                return Integer.MAX_VALUE;
            }

            public void afterCommit() {
                try {
                    BusinessProcessEngine.getInstance().executeWorkflowsForAction(callback, action);
                } catch (BusinessProcessException bpe) {
                    s_log.error(bpe);
                    // Workflow failures are logged and, outside a service request, shown in a
                    // dialog; they never propagate, because the transaction has already committed.
                    if (!ServiceRequestContext.isServiceRequest()) {
                        ErrorDialog dialog = new ErrorDialog(MessageCommon.ERROR_PROCESSING_WORKFLOW
                                .args(bpe.getMessage()));
                        dialog.setTitle(Message.ERROR);
                        dialog.setVisible(true);
                    }
                } finally {
                    // The completion hook runs whether or not the workflows failed, so subclasses
                    // can rely on it for cleanup.
                    doAftertWorkflowCompletion();
                }
            }

        });
    }

    protected void doAftertWorkflowCompletion() {}

    protected void createFieldTracking(Persistent o, Attribute attr, Object originalValue, Object value) throws PersistenceException {
        this.createFieldTracking(o, attr, originalValue, value, Message.NONE);
    }

    protected void createFieldTracking(Persistent o, Attribute attr, Object originalValue, Object value, Message desc) throws PersistenceException {
        FieldTracking fieldTracking = FieldTracking.createTrackingForUpdate(o, attr, originalValue, value, desc);
        // Unlike createDataActionTracking, this commits the tracking record itself instead of
        // saving it through the persistence service.
        fieldTracking.commit();
    }

    public String getImplementation() {
        return _properties.getString(IMPLEMENTATION);
    }

    /**
     * Retrieves the currently selected node from the TreePath.
     *
     * @return The currently selected module tree node.
     */
    protected AbstractTreeNode getCurrentlySelectedNode() {
        return getCurrentlySelectedNode(getForm());
    }

    public static AbstractTreeNode getCurrentlySelectedNode(Component relativeToComponent) {
        if (relativeToComponent == null) {
            return null;
        }

        // First, determine if we're on a form within a dialog
        for (Component c = relativeToComponent; c != null; c = c.getParent()) {
            if (c instanceof BaseDialog) {
                // Components inside a dialog have no selected tree node.
                return null;
            }
        }

        // Outside a dialog the selected node comes from the application's selected module, not
        // from the given component, so it is only meaningful when that component belongs to the
        // displayed tree content.
        Module m = ApplicationWithModules.getInstanceWithModules().getSelectedModule();
        if (m instanceof ModuleWithSubModules) {
            ModuleWithSubModules mwsm = (ModuleWithSubModules) m;
            SubModule subModule = mwsm.getSelectedSubModule();

            if (subModule instanceof TreeSubModule) {
                TreeSubModule tsm = (TreeSubModule) subModule;
                TreePath path = tsm.getSelectionPath();
                if (path != null) {
                    Object node = path.getLastPathComponent();
                    if (node != null && node instanceof AbstractTreeNode) {
                        return (AbstractTreeNode) node;
                    }
                }
            }
        }

        return null;
    }

    public static Component getCurrentlyDisplayedTreeContent() {
        Module m = ApplicationWithModules.getInstanceWithModules().getSelectedModule();
        if (m instanceof ModuleWithSubModules) {
            ModuleWithSubModules mwsm = (ModuleWithSubModules) m;
            SubModule subModule = mwsm.getSelectedSubModule();

            if (subModule instanceof TreeSubModule) {
                TreeSubModule tsm = (TreeSubModule) subModule;
                TreePath path = tsm.getSelectionPath();
                if (path != null) {
                    Object node = path.getLastPathComponent();
                    if (node != null && node instanceof SubModuleTreeNode) {
                        return ((SubModuleTreeNode) node).getContent();
                    }
                }
            }
        }
        return null;
    }

    public int compareTo(Configurable configurable) {
        // Ordering is by translated label, so sorted action lists can change with the user's
        // locale, and two actions with equal labels compare as equal.
        return this.toString().compareTo(configurable.toString());
    }

    public void save(Group group) throws PersistenceException {
        throw new UnsupportedOperationException();
    }

    protected List<Persistent> getSelectedObjects() {
        // Returns null when neither a table nor a form is attached; with a form the list holds
        // exactly one entry, which may itself be null.
        List selectedObjects = null;

        if (getTable() != null) {
            selectedObjects = getTable().getSelectedObjects();
        }
        else if (getForm() != null) {
            selectedObjects = new ArrayList<Persistent>();
            selectedObjects.add(getForm().getObject());
        }

        return selectedObjects;
    }

    /**
     * Refreshes the form or table.
     */
    protected void refresh() {
        if (getTable() != null) {
            getTable().refresh();
        }
        else if (getForm() != null) {
            Persistent selectedObject = getForm().getObject();
            try {
                // A failed refresh is reported but the form is still reset with the same object,
                // so the form is redrawn either way.
                selectedObject.refresh();
            } catch (PersistenceException e) {
                new ErrorDialog(e).setVisible(true);
            }
            getForm().setObject(selectedObject);
        }
    }

    /**
     * Resets the error message
     */
    protected void clearErrors() {
        _errorMessage = null;
    }

    /**
     * Adds an error message for a particular object.
     *
     * @param o
     * @param t
     */
    protected void addError(Persistent o, Throwable t) {
        s_log.error(t);

        Message msg = ErrorDialog.getMessage(t);
        if (getTable() != null) {
            if (_errorMessage == null) {
                _errorMessage = MessageCommon.THE_FOLLOWING_ERRORS_OCCURRED_WHILE_PROCESSING_YOUR_REQUEST;
            }
            // On a table each error line is prefixed with the object so the user can tell which of
            // several selected rows failed; on a form there is only one object, so messages are
            // joined bare.
            _errorMessage = _errorMessage.append("\n").append(o).append(") ").append(msg);
        }
        else {
            if (_errorMessage == null) {
                _errorMessage = msg;
            }
            else {
                _errorMessage = _errorMessage.append("\n").append(msg);
            }
        }
    }

    /**
     * Shows the error dialog if errors occurred during processing.
     */
    protected void showErrorDialogIfErrorsOccurred() {
        if (_errorMessage != null) {
            new MessageDialog(Message.ERROR, _errorMessage, Buttons.OK).setVisible(true);
            // The accumulated message is cleared after display so the next operation starts with
            // no leftover errors.
            _errorMessage = null;
        }
    }

    /**
     * @return <code>String</code> The class path name of the <code>Group</code> that created this
     */
    public String getCreatedByGroupRef() {
        return _createdByGroupRef;
    }

    /**
     * Sets the <code>Group</code> that created this action
     */
    public void setCreatedByGroupRef(String createdByGroupRef) {
        _createdByGroupRef = createdByGroupRef;
    }

    public Message getText() {
        return _properties.getMessage(LABEL);
    }

    public void setText(Message value) {
        setText(value, true);
    }

    private void setText(Message value, boolean firePropertyChanged) {
        if (firePropertyChanged) {
            Message old = getText();
            // A property change fires only when the label actually changes; an equal label is not
            // even stored again.
            if (!(ObjectUtil.equals(old, value))) {
                _properties.setMessage(LABEL, value);
                firePropertyChanged("text", old, value);
            }
        }
        else {
            _properties.setMessage(LABEL, value);
        }
    }

    public void setRelatedTab(RelatedTab relatedTab) {
        _relatedTab = relatedTab;
    }

    protected RelatedTab getRelatedTab() {
        return _relatedTab;
    }

    protected void setDisplayInAdministrationModule(boolean displayInAdministrationModule) {
        _displayInAdministrationModule = displayInAdministrationModule;
    }

    public boolean shouldDisplayInAdministrationModule() {
        return _displayInAdministrationModule;
    }

    protected void setDisplayInBusinessObjectsNode(boolean displayInBusinessObjectNode) {
        _displayInBusinessObjectsNode = displayInBusinessObjectNode;
    }

    public boolean shouldDisplayInBusinessObjectsNode() {
        return _displayInBusinessObjectsNode;
    }

    public String toString() {
        Message txt = getText();
        if (txt == null) {
            // A missing label yields an empty string, which keeps compareTo from failing on
            // actions without text.
            return "";
        }
        return txt.getTranslatedText();
    }

    public boolean shouldDisplayActionRulesInAdminConfig() {
        return true;
    }

    public boolean shouldDisplayAsWorkflowAction() {
        return true;
    }

}
