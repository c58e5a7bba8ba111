/*
 * Builds an administration form that edits row-level security for one business object definition
 * and one security group or role: a view-allowed checkbox, an optional allow-all checkbox, a
 * nested query form holding the where expression, and an optional list of explicitly assigned
 * objects. The constructor assembles these parts and then snapshots their values, which
 * isChangeFound and getTrackingsForUpdateConfiguration later compare against to produce
 * configuration tracking records. Saving runs through saveChanges: it validates and applies the
 * query form, and when an assignment control exists it goes through a confirmation dialog and an
 * optional comment prompt. completeSave then sets _confirmationProvided and calls saveChanges
 * again to reach the base save. Reverting resets the definition's flags and the group's query,
 * deletes every explicit assignment for the class, and refreshes the tree root.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.AdfGroupObject;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.Reference;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ConfigurationCommentPromptDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.AddRemoveControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.CollapsableControlGroupTitle;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Form for one (group, definition) pair; for AdfGroup.DEFINITION the constructor stops early, so
 * the view group, allow-all control and query form stay null and the members below check for that
 * before using them.
 */
public class RowLevelSecurityForm extends ConfigurableForm
{
    /**
     * Used by completeSave and completeRevert to log exceptions that are also shown to the user in
     * an ErrorDialog.
     */
    private static final Logger s_log = Logger.getLogger(RowLevelSecurityForm.class.getName());
    
    /**
     * Definitions for which no allow-all checkbox is built; the static block fills it once with
     * ApplicationAccount.DEFINITION, and the constructor tests membership with contains.
     */
    private static final List<BusinessObjectDefinition<? extends Persistent>> s_hideAllowAll = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
    
    /**
     * Collapsible group whose title checkbox is the view-allowed switch; null for AdfGroup forms,
     * and read through isSelected by saving, validation, change detection and commit.
     */
    private ViewControlGroup _viewGroup;
    
    /**
     * Control for the ALLOW_ALL property taken from the base form; stays null for AdfGroup forms
     * and for definitions listed in s_hideAllowAll.
     */
    private FormControl _allowAll;
    
    /**
     * Nested query form editing the group's row-level security query for this definition;
     * getQueryForm returns it, and it is null only when the constructor returned early for
     * AdfGroup.
     */
    private QueryForm _viewExpressionForm;
    
    /**
     * Built only when the definition reports supportsExplicitRLS, otherwise null; its control and
     * original-value map are read directly by change detection, tracking and saving.
     */
    protected ExplicitlyAssignedObjectsGroup _explicitlyAssignedObjectsGroup;
    
    /**
     * Indicates the className for which the row level security form is displayed
     */
    protected BusinessObjectDefinition<? extends Persistent> _bod = null;
    
    /**
     * Two-pass save switch: false means saveChanges validates and may start the confirmation
     * dialog; completeSave sets it true so the next saveChanges call goes straight to the base
     * save, after which it is set back to false.
     */
    private boolean _confirmationProvided = false;
    
    /**
     * Holds the original WHERE expression on its own, moved out of the base tracking map, so WHERE
     * is compared as rendered text. Field initializers run after the superclass constructor, so if
     * that constructor invokes initOrigValuesMapForTracking this field is still null there, hence
     * the null check in that method.
     */
    private Map<ConfigurableProperty, Object> _origValuesMapForExpression = new HashMap<ConfigurableProperty, Object>();
    
    static
    {
        // The only definition whose allow-all row is suppressed.
        s_hideAllowAll.add(ApplicationAccount.DEFINITION);
    }    
    
    /**
     * Builds the form in a fixed order: view group, allow-all row, query form, assignment group,
     * then the invoice-dependency check, the allow-all sync and the tracking snapshot, which must
     * come last so it records the final values.
     */
    public RowLevelSecurityForm(ConfigurableTreeNode root, Group group, BusinessObjectDefinition<? extends Persistent> bod)
    {
        super(root, group, bod, false, true, true, true, false);
        
        // Assigned before the AdfGroup early return so doRevert can still read the class name from
        // it.
        _bod = bod;
        // AdfGroup forms get none of the row-level security controls and take no tracking snapshot
        // in this constructor.
        if (bod == AdfGroup.DEFINITION)
        {
            return;
        }
        
        // The group needs this form so its setValue can read ALLOWED through getBoolean and so
        // checkbox clicks reach doViewSelected.
        _viewGroup = new ViewControlGroup(this);
        addGroup(_viewGroup);
        // Ticks the title checkbox from the stored ALLOWED value, shows the modified marker, and
        // collapses and locks the group when viewing is off.
        _viewGroup.setValue(group, bod);

        if (!s_hideAllowAll.contains(bod))
        {
            // The base form's ALLOW_ALL control is moved into a custom row with a role- or
            // group-specific label instead of keeping its default layout.
            _allowAll = this.getControl(bod, BusinessObjectDefinition.ALLOW_ALL);
            // Toggling allow-all immediately clears and disables, or re-enables, the where clause
            // through doAllowAllChanged.
            _allowAll.addActionListener(new BaseActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    doAllowAllChanged();
                }
            });
            
            Row row = new Row();
            row.add(_allowAll);
            RowLayoutData rld = new RowLayoutData();
            // Echo2 insets are left, top, right, bottom, so this puts a 10-pixel gap to the left
            // of the label.
            rld.setInsets(new Insets(10,0,0,0));
            BaseLabel l = null;
            if (group.getType() == Group.GroupType.ROLE)
            {
                l = new BaseLabel(
                        MessageAdministration.MEMBERS_OF_THIS_ROLE_CAN_VIEW_ALL_RECORDS_SUPERSEDES_OTHER_ROLE_ROW_LEVEL_SECURITY_SETTINGS);
            }
            else
            {
                l = new BaseLabel(
                        MessageAdministration.MEMBERS_OF_THIS_GROUP_CAN_VIEW_ALL_RECORDS_SUPERSEDES_OTHER_GROUP_ROW_LEVEL_SECURITY_SETTINGS);
            }
            _allowAll.associateLabel(l, false);
            l.setLayoutData(rld);
            row.add(l);
            addControl(row);
        }

        // A group with no stored query gets a query form built from the definition; otherwise the
        // form is built from the stored query so its existing where expression is loaded.
        ObjectQuery<? extends Persistent> rls = getGroup().getRowLevelSecurity(bod);
        _viewExpressionForm = null;
        if (rls == null)
        {
            _viewExpressionForm = QueryForm.newRowLevelSecurityForm(root, group, bod);
        }
        else
        {
            _viewExpressionForm = QueryForm.newRowLevelSecurityForm(root, group, rls);
        }
        addControl(_viewExpressionForm);
        
        // Only definitions that support explicit row-level security show the list of individually
        // assigned objects.
        if (bod.supportsExplicitRLS())
        {
            _explicitlyAssignedObjectsGroup = new ExplicitlyAssignedObjectsGroup(group, bod);
            addGroup(_explicitlyAssignedObjectsGroup);
        }

        // The three finance item classes depend on Invoice view permission; when the group cannot
        // view invoices the view section and save action are hidden and a note is shown instead.
        if (bod.getClassName().equals("com.jalvolio.model.finance.LineItem")
                || bod.getClassName().equals("com.jalvolio.model.finance.SubLineItem")
                || bod.getClassName().equals("com.jalvolio.model.finance.InvoiceAdditionalItem"))
        {
            // Reads the group's ALLOWED flag for the Invoice definition through the form's own
            // value lookup, unboxed to a primitive.
            boolean invoiceViewable = ((Boolean)getValue(BusinessObjectDefinition.getInstance("com.jalvolio.model.finance.Invoice"),
                    BusinessObjectDefinition.ALLOWED)).booleanValue();
            if (!invoiceViewable)
            {
                _viewGroup.setVisible(false);
                
                addGroup(Message.GENERAL);
                BaseLabel l = new NoteLabel(
                        Message.THE_ABILITY_TO_VIEW_PLURAL_IS_DISABLED_BECAUSE_ABILITY_TO_VIEW_INVOICES_IS_DISABLED.args(bod.getPlural()));
                addControl(l);
                getSaveAction().setVisible(false);
                // Returning here skips the allow-all sync, the hiding of the tracking action and
                // the tracking snapshot, so this read-only form keeps no originals of its own.
                return;
            }
        }
        
        // Mirrors doAllowAllChanged for the loaded state: with allow-all already ticked, the where
        // clause starts empty and disabled.
        if (_allowAll != null && ((Boolean) _allowAll.getValue()).booleanValue())
        {
            _viewExpressionForm.setWhere(null);
            _viewExpressionForm.setWhereEnabled(false);
        }

        // Hides any ConfigurationTrackingAction among the nested query form's data action buttons.
        hideAdditionalTrackingAction();
        // Taken after the allow-all sync, so when allow-all is ticked the recorded original WHERE
        // is null rather than the stored expression.
        initOrigValuesMapForTracking();
    }

    /**
     * Combines the base originals with allow-all, the view checkbox and every original from the
     * query form, then moves the WHERE entry out. Example: if the query form recorded WHERE as
     * expression E, afterwards the base map has no WHERE key and _origValuesMapForExpression maps
     * WHERE to E.
     */
    @Override
    protected void initOrigValuesMapForTracking()
    {
        super.initOrigValuesMapForTracking();
        if (_allowAll != null)
        {
            getOrigValuesMapForTracking().put(BusinessObjectDefinition.ALLOW_ALL, _allowAll.getValue());
        }
        if (_viewGroup != null)
        {
            getOrigValuesMapForTracking().put(BusinessObjectDefinition.ALLOWED, _viewGroup.isSelected());
        }
        if (_viewExpressionForm != null)
        {
            getOrigValuesMapForTracking().putAll(_viewExpressionForm.getOrigValuesMapForTracking());
        }
        // Null while the superclass constructor is still running, as explained on the field.
        if (_origValuesMapForExpression != null)
        {
            // Moved out so WHERE is compared only as rendered text, by isChangeFound and
            // getTrackingsForUpdateConfiguration.
            _origValuesMapForExpression.put(ObjectQuery.WHERE, getOrigValuesMapForTracking().get(ObjectQuery.WHERE));
            //Clear the ObjectQuery.WHERE from the base class value hash
            getOrigValuesMapForTracking().remove(ObjectQuery.WHERE);
        }
    }
    
    /**
     * Changed if the base form, the allow-all value, the view checkbox, the query form or the
     * assignment list differ from their snapshots; every check is computed before they are
     * combined.
     */
    @Override
    protected boolean isChangeFound()
    {
        boolean changeFoundForAllowAll = false;
        if (_allowAll != null && !ObjectUtil.equals(
                getOrigValuesMapForTracking().get(BusinessObjectDefinition.ALLOW_ALL), _allowAll.getValue()))
        {
            changeFoundForAllowAll = true;
        }
        boolean changeFoundForAllowed = false;
        if (_viewGroup != null && !ObjectUtil.equals(
            getOrigValuesMapForTracking().get(BusinessObjectDefinition.ALLOWED), _viewGroup.isSelected()))
        {
            changeFoundForAllowed = true;
        }
        boolean changeFoundForExplicitlyAssignedObjects = false;
        // Assignment changes count only while viewing is ticked; with viewing off, a modified list
        // alone does not mark the form changed.
        if (_viewGroup != null && _viewGroup.isSelected())
        {
            changeFoundForExplicitlyAssignedObjects = isChangeFoundForExplicitlyAssignedObjects();
        }

        boolean queryFormChangesFound = false;
        // The query form's own flag is combined with a text comparison of the WHERE expression,
        // which was removed from the tracking maps and so is compared only here.
        if (getQueryForm() != null)
        {
            queryFormChangesFound = getQueryForm().isChangeFound();
            
            boolean expressionChanged = false;
            String origExpressionStr = null;
            if (_origValuesMapForExpression.get(ObjectQuery.WHERE) != null)
            {
                Expression origExpression = (Expression) _origValuesMapForExpression.get(ObjectQuery.WHERE);
                // Both sides are rendered with toString(true, false) so equal expressions built as
                // different objects compare equal. A missing expression stays null, so null
                // against null counts as unchanged and null against any expression as changed.
                origExpressionStr = origExpression.toString(true, false);
            }
            String currentExpressionStr = null;
            // The WHERE control is found in the merged map from getControlsByProperty, which
            // includes the query form's controls.
            if (getControlsByProperty().containsKey(ObjectQuery.WHERE) &&
                    getControl(getConfigurable(), ObjectQuery.WHERE).getValue() != null)
            {
                Expression currentExpression =
                    (Expression) getControl(getConfigurable(), ObjectQuery.WHERE).getValue();
                currentExpressionStr = currentExpression.toString(true, false);
            }
            if (!ObjectUtil.equals(origExpressionStr, currentExpressionStr))
            {
                expressionChanged = true;
            }
            queryFormChangesFound = queryFormChangesFound || expressionChanged;
        }

        return super.isChangeFound() || changeFoundForAllowAll || changeFoundForAllowed ||
            queryFormChangesFound || changeFoundForExplicitlyAssignedObjects;
    }

    /**
     * Returns false until initControls has recorded the original list under
     * "explicitlyAssignedObjects". Otherwise it reads every assigned row and compares the result
     * with that snapshot using ObjectUtil.equals.
     */
    private boolean isChangeFoundForExplicitlyAssignedObjects()
    {
        boolean changeFoundForExplicitlyAssignedObjects = false;
        if (_explicitlyAssignedObjectsGroup != null && _explicitlyAssignedObjectsGroup._origExplicitlyAssignedObjectsMap
           .containsKey("explicitlyAssignedObjects"))
        {
            // Row count of the current page only; when the table is paged it jumps to page 0 and
            // takes the total, so getObjects covers all rows. Example: 120 assigned objects with
            // 50 per page give getObjects(0, 119). As a side effect the table is left on its first
            // page.
            int numRows = _explicitlyAssignedObjectsGroup._ctrl.getTable().getRowCount();
            if (_explicitlyAssignedObjectsGroup._ctrl.getTable().getPageCount() > 0)
            {
                _explicitlyAssignedObjectsGroup._ctrl.getTable().setPage(0);
                numRows = _explicitlyAssignedObjectsGroup._ctrl.getTable().getTotalRowCount();
            }
            if (!ObjectUtil.equals(_explicitlyAssignedObjectsGroup.
                _origExplicitlyAssignedObjectsMap.get("explicitlyAssignedObjects"),
                _explicitlyAssignedObjectsGroup._ctrl.getTable().getObjects(0, numRows  - 1)))
            {
                changeFoundForExplicitlyAssignedObjects = true;
            }
        }
        return changeFoundForExplicitlyAssignedObjects;
    }

    /**
     * Needs a non-null query form; it is called only from the constructor after that form has been
     * built.
     */
    private void hideAdditionalTrackingAction()
    {
        for (Component dataAction : getQueryForm().getDataActions()) 
        {
            if (dataAction instanceof ActionButton)
            {
                Action action  = ((ActionButton)dataAction).getAction();
                if (action instanceof ConfigurationTrackingAction)
                {
                    action.setVisible(false);
                }
            }
        }
    }

    /**
     * Selects tracking rows for this form. Any row of type query, action or security whose ref
     * equals the configurable's ref or starts with that ref plus a dot matches. So do
     * businessObject rows with that ref for the allow-all, allowed or explicitlyAssignedObjects
     * properties. Example: ref X matches X and X.where but not XY. With no configurable, only the
     * component-type filter applies.
     */
    @Override
    protected Expression getTrackingExpression()
    {
        Expression trackingExpression = ConfigurationTracking.COMPONENT_TYPE.isContainedIn(getComponentTypeNamesForTracking());
        if (getConfigurable() != null)
        {
            Expression refExpression = ConfigurationTracking.REF.isEqualTo(getConfigurable().getRef()).or(
                                ConfigurationTracking.REF.startsWith(getConfigurable().getRef()+"."));
            trackingExpression = trackingExpression.and(refExpression);
            List<String> allowedAndAllowPropNames = new ArrayList<String>();
            allowedAndAllowPropNames.add(BusinessObjectDefinition.ALLOW_ALL.getName());
            allowedAndAllowPropNames.add(BusinessObjectDefinition.ALLOWED.getName());
            // Literal name matching the prop name that getTrackingsForUpdateConfiguration writes
            // for assignment changes.
            allowedAndAllowPropNames.add("explicitlyAssignedObjects");
            Expression allowedAndAllowAllExpression = refExpression.and
                                    (ConfigurationTracking.COMPONENT_TYPE.isEqualTo("businessObject")
                                    .and(ConfigurationTracking.PROP_NAME.isContainedIn(allowedAndAllowPropNames)));
            trackingExpression = trackingExpression.or(allowedAndAllowAllExpression);
        }
        return trackingExpression;
    }
    
    /**
     * A new list on each call, holding the three component types this form's own tracking rows may
     * have.
     */
    private List<String> getComponentTypeNamesForTracking()
    {
        List<String> componentTypes = new ArrayList<String>();
        componentTypes.add("query");
        componentTypes.add("action");
        componentTypes.add(ConfigurationTracking.COMPONENT_TYPE_SECURITY);
        return componentTypes;
    }

    /*
     * Changes cascaded from this form are tracked as security component changes.
     */
    @Override
    protected String getCascadeComponentTypeForTracking()
    {
        return ConfigurationTracking.COMPONENT_TYPE_SECURITY;
    }
    
    /**
     * Null only on AdfGroup forms.
     */
    protected QueryForm getQueryForm()
    {
        return _viewExpressionForm;
    }

    /**
     * Starts from the base trackings and appends the query form's trackings, plus one record each
     * for a changed WHERE text, a changed view checkbox and a changed assignment list.
     */
    @Override
    protected List<ConfigurationTracking> getTrackingsForUpdateConfiguration()
    {
        List<ConfigurationTracking> configurationTrackingList = super.getTrackingsForUpdateConfiguration();

        AdfGroup adfGroup = this.getGroup().getAdfGroup();

        if (getQueryForm() != null)
        {
            // The comment collected by this form is passed to the query form before its trackings
            // are built, so its records carry the same comment.
            getQueryForm().setConfigurationCommentForTracking(getConfigurationCommentForTracking());
            configurationTrackingList.addAll(getQueryForm().getTrackingsForUpdateConfiguration());

            String origExpressionStr = null;
            if (_origValuesMapForExpression.get(ObjectQuery.WHERE) != null)
            {
                Expression origExpression = (Expression) _origValuesMapForExpression.get(ObjectQuery.WHERE);
                // Rendered with toString(false, false) here, while isChangeFound uses
                // toString(true, false), so change detection and the recorded old and new texts
                // use different renderings.
                origExpressionStr = origExpression.toString(false, false);
            }
            String currentExpressionStr = null;
            if (getControlsByProperty().containsKey(ObjectQuery.WHERE) &&
                    getControl(getConfigurable(), ObjectQuery.WHERE).getValue() != null)
            {
                Expression currentExpression =
                    (Expression) getControl(getConfigurable(), ObjectQuery.WHERE).getValue();
                currentExpressionStr = currentExpression.toString(false, false);
            }
            if (!ObjectUtil.equals(origExpressionStr, currentExpressionStr))
            {
                ConfigurationTracking tracking = ConfigurationTracking.createTrackingForUpdateConfiguration(
                        getConfigurable(), adfGroup, getConfigurationCommentForTracking(), origExpressionStr,
                        currentExpressionStr, ObjectQuery.WHERE);
                configurationTrackingList.add(tracking);
            }
        }

        // Stays null without a view group; the original ALLOWED is then absent as well, so both
        // are null and no record is made.
        Object currentValueForAllowed = null;
        if (_viewGroup != null)
        {
            currentValueForAllowed = _viewGroup.isSelected();
        }
        // The view change is recorded against ALLOWED and labelled with the untranslated VIEW
        // message as its field.
        if (!ObjectUtil.equals(getOrigValuesMapForTracking().get(BusinessObjectDefinition.ALLOWED), currentValueForAllowed))
        {
            ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForUpdateConfiguration(
                    getConfigurable(), adfGroup, getConfigurationCommentForTracking(),
                    getOrigValuesMapForTracking().get(BusinessObjectDefinition.ALLOWED), currentValueForAllowed,
                    BusinessObjectDefinition.ALLOWED);

            configurationTracking.setField(Message.VIEW.getUnTranslatedText());
            configurationTrackingList.add(configurationTracking);
        }

        if (_explicitlyAssignedObjectsGroup != null)
        {
            Object currentValueForExplicitlyAssignedObjects = null;
            // The current list is read only when an original was recorded; if neither exists, both
            // sides are null and no record is made.
            if (_explicitlyAssignedObjectsGroup._origExplicitlyAssignedObjectsMap
                .containsKey("explicitlyAssignedObjects"))
            {
                int numRows = _explicitlyAssignedObjectsGroup._ctrl.getTable().getRowCount();
                if (_explicitlyAssignedObjectsGroup._ctrl.getTable().getPageCount() > 0)
                {
                    _explicitlyAssignedObjectsGroup._ctrl.getTable().setPage(0);
                    numRows = _explicitlyAssignedObjectsGroup._ctrl.getTable().getTotalRowCount();
                }
                currentValueForExplicitlyAssignedObjects =
                    _explicitlyAssignedObjectsGroup._ctrl.getTable().getObjects(0, numRows  - 1);
            }
            
            if (!ObjectUtil.equals(_explicitlyAssignedObjectsGroup.
                _origExplicitlyAssignedObjectsMap.get("explicitlyAssignedObjects"),
                    currentValueForExplicitlyAssignedObjects))
            {
                // Old and new lists are turned into lists of identifier strings, and an empty list
                // becomes null. Example: old objects A and B become their two identifier strings,
                // while an old empty list records as null, just like a missing one.
                Object oldValue = _explicitlyAssignedObjectsGroup.
                _origExplicitlyAssignedObjectsMap.get("explicitlyAssignedObjects");
                if (oldValue != null)
                {
                    List<String> oldIdentifiers = new ArrayList<String>();
                    Collection<Persistent> objectList = (Collection<Persistent>) oldValue;
                    for(Persistent persistent : objectList)
                    {
                        oldIdentifiers.add(persistent.getIdentifier().toString());
                    }
                    if (!oldIdentifiers.isEmpty())
                    {
                        oldValue = oldIdentifiers;
                    } else {
                        oldValue = null;
                    }
                }
                Object newValue = currentValueForExplicitlyAssignedObjects;
                if (newValue != null)
                {
                    List<String> newIdentifiers = new ArrayList<String>();
                    Collection<Persistent> objectList = (Collection<Persistent>) newValue;
                    for(Persistent persistent : objectList)
                    {
                        newIdentifiers.add(persistent.getIdentifier().toString());
                    }
                    if (!newIdentifiers.isEmpty())
                    {
                        newValue = newIdentifiers;
                    } else {
                        newValue = null;
                    }
                }
                // Created with ALLOWED and then renamed to explicitlyAssignedObjects, the prop
                // name that getTrackingExpression selects for businessObject rows.
                ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForUpdateConfiguration(
                        getConfigurable(), adfGroup, getConfigurationCommentForTracking(), oldValue, newValue, BusinessObjectDefinition.ALLOWED);
                // override it
                configurationTracking.setPropName("explicitlyAssignedObjects");
                // Labelled with the assignment group's untranslated title as its field.
                configurationTracking.setField(_explicitlyAssignedObjectsGroup.getTitle().getUnTranslatedText());
                configurationTrackingList.add(configurationTracking);
            }
        }
        return configurationTrackingList;
    }

    /**
     * Adds the query form's controls to the base map so lookups for WHERE succeed; on a key clash
     * the query form's control wins because it is added last.
     */
    @Override
    public HashMap<ConfigurableProperty, FormControl> getControlsByProperty()
    {
        HashMap<ConfigurableProperty, FormControl> controlsByProperty = super.getControlsByProperty();
        if (_viewExpressionForm != null)
        {
            controlsByProperty.putAll(_viewExpressionForm.getControlsByProperty());
        }
        return controlsByProperty;
    }

    /**
     * Ticking allow-all clears and disables the where clause; unticking only re-enables it and
     * does not bring back the expression cleared earlier.
     */
    protected void doAllowAllChanged()
    {
        if (_allowAll != null)
        {
            if (((Boolean) _allowAll.getValue()).booleanValue())
            {
                _viewExpressionForm.setWhere(null);
                _viewExpressionForm.setWhereEnabled(false);
            }
            else
            {
                _viewExpressionForm.setWhereEnabled(true);
            }
        }
    }

    /**
     * Ignores the name passed in and always uses getComponentTypeIconName, so subclasses change
     * the icon by overriding that method.
     */
    @Override
    protected Row createTitle(String componentTypeIconName)
    {
        return super.createTitle(getComponentTypeIconName());
    }    
    
    protected String getComponentTypeIconName()
    {
        return "rls";
    }
    
    /**
     * Only the two definition flags; doRevert reverts these on the definition and lists the
     * query's properties separately.
     */
    @Override
    protected List<ConfigurableProperty> getEditableProperties()
    {
        ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
        properties.add(BusinessObjectDefinition.ALLOWED);
        properties.add(BusinessObjectDefinition.ALLOW_ALL);
        
        return properties;
    }

    /**
     * Review available object assignment and prompt for confirmation.
     * 
     * @param object
     */
    private void promptConfirmationForExplicitlyAssignedObjects(final Persistent object)
    {
        // Casts to Group, as saveChanges passes getGroup(). When the list differs from its
        // snapshot, OK continues with a reload of assigned objects and Cancel drops the save. The
        // dialog does not block, so saveChanges has already returned when the user answers.
        final Group group = (Group) object;
        boolean changeFoundForExplicitlyAssignedObjects = isChangeFoundForExplicitlyAssignedObjects();
        
        if (changeFoundForExplicitlyAssignedObjects)
        {
            MessageDialog md = new MessageDialog(
                    Message.CONFIRMATION,
                    Message.THE_CURRENT_LIST_IS_MODIFIED_DO_YOU_WANT_TO_RESET_AND_SAVE, Buttons.OK_CANCEL);
            
            md.addListener(new DialogListener()
            {
                public void dialogClosed(BaseDialog d)
                {
                    if (!d.isCanceled())
                    {
                       promptDialogForComment(group, true);
                    }
                }
            });
            md.setVisible(true);
        }
        else
        {
            promptDialogForComment(group, false);
        }
    }
    
    /**
     * With comment prompting on, Cancel abandons the save; with it off, the save completes at once
     * with a null comment.
     */
    private void promptDialogForComment(final Group group, final boolean callApplyChanges)
    {
        if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt())
        {
            final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
            promptDialog.addListener(new DialogListener()
            {
                public void dialogClosed(BaseDialog baseDialog)
                {
                   if (!baseDialog.isCanceled())
                   {
                       completeSave(group, callApplyChanges, promptDialog.getEnteredText());
                   }
                }
            });
            promptDialog.setVisible(true);
        } else
        {
            completeSave(group, callApplyChanges, null);
        }
    }
    
    /**
     * Runs after the user has confirmed. It stores the comment for tracking, writes the
     * assignments, then calls saveChanges again with the flag set so that call reaches the base
     * save. Any exception is shown in an ErrorDialog and logged instead of being thrown.
     */
    private void completeSave(Group group, boolean callApplyChanges, String configurationComment)
    {
        try
        {
            // The comment has already been collected here, so the form's comment-prompt flag is
            // turned off before saving.
            this.setShouldDisplayCommentPromptForTracking(false);
            this.setConfigurationCommentForTracking(configurationComment);

            if(callApplyChanges){
                //This is for explicitly assigned objects
                applyChangesForExplicitlyAssignedObjects(group);
            } else {
                // Non-null here because saveChanges prompts only when the assignment group and its
                // control exist.
                _explicitlyAssignedObjectsGroup.saveAssignedAndAvailableObjects(group);
            }
            // Must be set before saveChanges so that call skips validation and the confirmation
            // branch.
            _confirmationProvided = true;
            saveChanges();
        }
        catch (Exception e)
        {
            new ErrorDialog(e).setVisible(true);
            s_log.error(e);
        }
        
    }
    
    /**
     * Apply changes made to assigned list.
     * 
     * @param group
     */
    private void applyChangesForExplicitlyAssignedObjects(Group group)
    {
        // Reloads the control's value with every object of the definition whose key is in the
        // control's assigned list, then saves the assignments and commits. A commit failure is
        // rethrown unchecked and ends up in completeSave's ErrorDialog.
        Attribute keyAttribute = _explicitlyAssignedObjectsGroup._bod.getKeyAttribute();
        ObjectQuery<? extends Persistent> query = _explicitlyAssignedObjectsGroup._bod.select().where(
                QueryUtil.createInClause(keyAttribute, _explicitlyAssignedObjectsGroup._ctrl.getAssignedList()));
        
        _explicitlyAssignedObjectsGroup._ctrl.setValue(query.execute());
        _explicitlyAssignedObjectsGroup.saveAssignedAndAvailableObjects(group);
        
        try
        {
            PersistenceService.getInstance().commit();
        }
        catch (PersistenceException e)
        {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * First pass: validates, and if viewing is ticked applies the query form and, when an
     * assignment control exists, starts the confirmation and returns without saving. _ctrl is set
     * only by initControls, so when that has not run the save goes straight through.
     */
    @Override
    public void saveChanges() throws ValidationException, PersistenceException, RMException
    {
        if (!_confirmationProvided)
        {
            validateControls();
            if (_viewGroup != null && _viewGroup.isSelected())
            {
                _viewExpressionForm.applyChanges();
                if (_explicitlyAssignedObjectsGroup != null && _explicitlyAssignedObjectsGroup._ctrl != null)
                {
                    promptConfirmationForExplicitlyAssignedObjects(getGroup());
                    return;
                }
            }
        }
        // Reached directly when there is nothing to confirm, or on the second pass started by
        // completeSave.
        super.saveChanges();

        // If saved Successfully set this to false.
        _confirmationProvided = false;
    }
    
    /**
     * After tracking is written, the original-assignment map is emptied. initControls records
     * originals only when it creates _ctrl, so for this group instance assignment changes are no
     * longer detected or tracked afterwards.
     */
    @Override
    protected void insertTracking(boolean updating)
    {
        super.insertTracking(updating);
        if (_explicitlyAssignedObjectsGroup != null)
        {
            //Should reset the map after insertion of tracking.
            _explicitlyAssignedObjectsGroup._origExplicitlyAssignedObjectsMap.clear();
        }
    }

    /**
     * Refreshes the whole tree from its root rather than only this form.
     */
    @Override
    public void refresh()
    {
        getRoot().refresh();
    }

    /**
     * Current UI values for the two definition flags; a flag whose control was never built is left
     * out of the map rather than set to null.
     */
    @Override
    protected Map<ConfigurableProperty, Object> getValuesByProperty()
    {
        HashMap<ConfigurableProperty, Object> valuesByProperty = new HashMap<ConfigurableProperty, Object>();
        if (_viewGroup != null)
        {
            valuesByProperty.put(BusinessObjectDefinition.ALLOWED, _viewGroup.isSelected());
        }
        if (_allowAll != null)
        {
            valuesByProperty.put(BusinessObjectDefinition.ALLOW_ALL, _allowAll.getValue());
        }
        return valuesByProperty;
    }
    
    /**
     * Unticking view also unticks allow-all; ticking view leaves allow-all unchanged.
     */
    protected void doViewSelected(boolean selected)
    {
        if (!selected)
        {
            if (_allowAll != null)
            {
                _allowAll.setValue(Boolean.FALSE);
            }
        }
    }

    /**
     * Any call throws.
     */
    @Override
    protected void setRef(Configurable configurable)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * The query form is validated only while viewing is ticked, so an invalid where clause does
     * not block saving when viewing is off.
     */
    @Override
    public void validateControls() throws ValidationException
    {
        super.validateControls();
        if (_viewGroup != null && _viewGroup.isSelected())
        {
            _viewExpressionForm.validateControls();
        }
    }
    
    /**
     * False when no view group exists, as on AdfGroup forms.
     */
    protected boolean isViewSelected()
    {
        if (_viewGroup != null)
        {
            return _viewGroup.isSelected();
        }
        return false;
    }
    
    /**
     * After the base commit, runs the subclass hook. When viewing is off it collects the
     * submodules of every module that has them, revokes those bound to this definition, and
     * commits the group. On AdfGroup forms viewable is always false, so the revocation always runs
     * there.
     */
    @Override
    public void commitChanges() throws PersistenceException
    {
        super.commitChanges();

        boolean viewable = false;
        if (_viewGroup != null)
        {
            viewable = _viewGroup.isSelected();
        }
        // Assumes the configured object is a business object definition.
        BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>)getConfigurable();
        commitChanges(viewable, bod);

        if (!viewable)
        {
            ArrayList<SubModule> allSubModules = new ArrayList<SubModule>();
            for(Module module : ApplicationWithModules.getInstanceWithModules().getAllModules())
            {
                if(module instanceof ModuleWithSubModules){
                    allSubModules.addAll(((ModuleWithSubModules) module).createSubModules(true, false));
                }
            }
            revokeSubModules(allSubModules, bod);
            
            getGroup().commit(true);            
        }
    }
    
    /**
     * Empty hook called by commitChanges with the final view flag.
     */
    protected void commitChanges(boolean viewable, BusinessObjectDefinition<? extends Persistent> bod)
    {
       // For sub classes if necessary
    }
    
    /**
     * Sets ALLOWED to false on every submodule bound to the definition, but shows the notice only
     * when at least one of them was allowed before. Nothing happens when none match, since the
     * helper then returns null.
     */
    protected void revokeSubModules(ArrayList<SubModule> allSubModules, BusinessObjectDefinition<? extends Persistent> bod)
    {
        ArrayList<SubModule> subModules = getSubModulesForBusinessObject(allSubModules, bod);
        if (subModules != null)
        {
            boolean showDialog = false;
            for (SubModule subModule : subModules)
            {
                if ((Boolean) getValue(subModule, SubModule.ALLOWED))
                {
                    showDialog = true;
                }
                setValue(subModule, SubModule.ALLOWED, Boolean.FALSE);
            }
            if (showDialog)
            {
                MessageDialog dialog =
                        new MessageDialog(MessageAdministration.REVOKE_SUB_MODULE,
                                MessageAdministration.SUB_MODULE_VIEW_PERMISSION_IS_REVOKED_AS_THE_BO_VIEW_IS_TURNED_OFF,
                                Buttons.OK);
                dialog.setVisible(true);
            }
        }
    }
    
    /**
     * Matches by identity (==) on the definition and returns null rather than an empty list when
     * nothing matches.
     */
    private static ArrayList<SubModule> getSubModulesForBusinessObject(List<SubModule> allSubModules, BusinessObjectDefinition<? extends Persistent> bod)
    {
        ArrayList<SubModule> subModules = null;
        for (SubModule subModule : allSubModules) 
        {
            if (subModule.getBusinessObjectDefinition() == bod)
            {
                if (subModules == null)
                {
                    subModules = new ArrayList<SubModule>();
                }
                subModules.add(subModule);
            }    
        }
        return subModules;
    }

    /**
     * Turns off insert, view, update and delete for the definition by setting each flag to FALSE
     * through the form.
     */
    protected void revokeCRUD(BusinessObjectDefinition<? extends Persistent> bod)
    {
        setValue(bod, BusinessObjectDefinition.INSERTABLE, Boolean.FALSE);
        setValue(bod, BusinessObjectDefinition.ALLOWED, Boolean.FALSE);
        setValue(bod, BusinessObjectDefinition.UPDATABLE, Boolean.FALSE);
        setValue(bod, BusinessObjectDefinition.DELETABLE, Boolean.FALSE);
    }

    /**
     * Collapsible group whose title is a ViewControlGroupTitle, supplied by createTitleComponent;
     * every cast of getTitleComponent in this class relies on that.
     */
    private static class ViewControlGroup extends CollapsableControlGroup
    {
        private ViewControlGroup(RowLevelSecurityForm form)
        {
            super(form, Message.ALLOW_VIEW, 1);
        }
        @Override
        protected CollapsableControlGroupTitle createTitleComponent(Message title)
        {
            return new ViewControlGroupTitle(this, title);
        }
        /**
         * The group argument is used only to ask whether ALLOWED was modified for this definition,
         * which sets or clears the title's modified marker.
         */
        void setValue(Group group, BusinessObjectDefinition<? extends Persistent> bod)
        {
            RowLevelSecurityForm form = (RowLevelSecurityForm) getForm();
            boolean viewEnabled = form.getBoolean(BusinessObjectDefinition.ALLOWED);
            ((ViewControlGroupTitle) getTitleComponent()).setSelected(viewEnabled);
            
            boolean modified = group.isModified(bod, BusinessObjectDefinition.ALLOWED);
            if (modified)
            {
                ((ViewControlGroupTitle) getTitleComponent()).setModified(true);
            }
            else
            {
                ((ViewControlGroupTitle) getTitleComponent()).setModified(false);
            }
            
            // With viewing off the group is collapsed and cannot be expanded; with it on, the
            // current collapse state is kept.
            if (!viewEnabled)
            {
                setCollapsed();
                setExpandable(false);
            }
        }
        
        /**
         * Reads the title checkbox, which is the source of truth for view-allowed.
         */
        boolean isSelected()
        {
            return ((ViewControlGroupTitle) getTitleComponent()).isSelected();
        }
        
        /**
         * Also enables or disables the title checkbox, which changes its icons.
         */
        public void setEnabled(boolean enabled)
        {
            super.setEnabled(enabled);
            ((ViewControlGroupTitle) getTitleComponent()).setEnabled(enabled);
        }
        
        /**
         * Passes clicks to the form so unticking view also clears allow-all.
         */
        private void doCheckboxClicked(boolean selected)
        {
            ((RowLevelSecurityForm) getForm()).doViewSelected(selected);
        }
    }
    /**
     * Title row holding the view checkbox and a modified marker; it listens to its own checkbox to
     * expand or lock the group.
     */
    private static class ViewControlGroupTitle extends CollapsableControlGroupTitle implements BaseActionListener
    {
        private ViewControlGroup _controlGroup;
        private CheckBox _cbx;
        private BaseLabel _modified;
        private ViewControlGroupTitle(ViewControlGroup controlGroup, Message title)
        {
            super(title);
            _controlGroup = controlGroup;
            
            _modified = new BaseLabel(Message.BLANK);
            
            // With no title message the checkbox has no text.
            if(title != null)
                _cbx = new BaseCheckBox(title.getTranslatedText(), _modified);
            else
                _cbx = new BaseCheckBox(null, _modified);
            
            _cbx.addActionListener(this);
            RowLayoutData rld = new RowLayoutData();
            rld.setInsets(new Insets(5,0,0,0));
            _cbx.setLayoutData(rld);
            // Index 0 places the checkbox before the content the superclass already added; the
            // modified label is appended at the end.
            add(_cbx, 0);

            rld = new RowLayoutData();
            rld.setInsets(new Insets(5,0,0,0));
            rld.setAlignment(BaseAlignment.WEST);

            _modified.setLayoutData(rld);
            add(_modified);
        }
        
        /**
         * Ticking restores the group and allows expanding; unticking collapses and locks it. The
         * form is then told the new state.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (_cbx.isSelected())
            {
                _controlGroup.setRestored();
                _controlGroup.setExpandable(true);
            }
            else
            {
                _controlGroup.setCollapsed();
                _controlGroup.setExpandable(false);
            }
            _controlGroup.doCheckboxClicked(_cbx.isSelected());
        }
        void setSelected(boolean selected)
        {
            _cbx.setSelected(selected);
        }
        
        /**
         * Shows the modified text or clears it to an empty string.
         */
        void setModified(boolean modified)
        {
            if (modified)
            {
                _modified.setText(MessageAdministration._MODIFIED_);
            }
            else
            {
                _modified.setText("");
            }
        }
        
        boolean isSelected()
        {
            return _cbx.isSelected();
        }
        
        /**
         * When disabled, both state icons are replaced by the same disabled-checkbox image;
         * enabling clears those custom icons.
         */
        public void setEnabled(boolean enabled)
        {
            _cbx.setEnabled(enabled);
            if(enabled)
            {
                _cbx.setStateIcon(null);
                _cbx.setSelectedStateIcon(null);
            }
            else
            {
                _cbx.setStateIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("disabled-checkbox")));
                _cbx.setSelectedStateIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("disabled-checkbox")));
            }
                
        }
    }
    
    /**
     * OK starts doRevert, which may ask for a comment first; Cancel leaves everything unchanged.
     */
    @Override
    protected void doRevertPrompt()
    {
        MessageDialog dialog =
            new MessageDialog(Message.REVERT_ROW_LEVEL_SECURITY,
                    Message.THIS_WILL_REVERT_THE_ROW_LEVEL_SECURITY_OF_THIS_BUSINESS_OBJECT_BACK,
                    Buttons.OK_CANCEL);
        dialog.addListener(new DialogListener()
        {
            public void dialogClosed(BaseDialog d)
            {
                if (!d.isCanceled())
                {
                    doRevert();
                }
            }
        });
        dialog.setVisible(true);
    }
    
    /**
     * Same pattern as promptDialogForComment, but ending in completeRevert; Cancel abandons the
     * revert.
     */
    private void promptCommentDialogForRevert()
    {
        if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt())
        {
            final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
            promptDialog.addListener(new DialogListener()
            {
                public void dialogClosed(BaseDialog baseDialog)
                {
                   if (!baseDialog.isCanceled())
                   {
                       completeRevert(promptDialog.getEnteredText());
                   }
                }
            });
            promptDialog.setVisible(true);
        } else
        {
            completeRevert(null);
        }
    }

    /**
     * Turns the prompt flag off so the doRevert call made here skips the comment branch and
     * performs the revert. Errors are shown and logged.
     */
    private void completeRevert(String configurationComment)
    {
        try
        {
            this.setShouldDisplayCommentPromptForTracking(false);
            this.setConfigurationCommentForTracking(configurationComment);
            doRevert();
        }
        catch (Exception e)
        {
            new ErrorDialog(e).setVisible(true);
            s_log.error(e);
        }
        
    }    
    
    /**
     * First call with prompting on clears any old comment, asks for a new one and returns;
     * completeRevert then calls back in with prompting off. Steps: revert the definition flags,
     * revert the group's query, commit the group, delete every assignment for this group and
     * class, refresh the flags, turn prompting back on, and refresh the root.
     */
    @Override
    protected void doRevert()
    {
        if (shouldDisplayCommentPromptForTracking())
        {
            //Clear any previously entered comment before prompting for a new one.
            this.setConfigurationCommentForTracking(null);
            promptCommentDialogForRevert();
            return;
        }

        doRevert(getGroup(), getConfigurable(), getEditableProperties(), false);

        BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>)getConfigurable();
        
        // The query's name, logical-delete setting, where and order are reverted with the same
        // base doRevert used for the definition flags.
        ObjectQuery<? extends Persistent> rls = getGroup().getRowLevelSecurity(bod);
        ArrayList<ConfigurableProperty> editableProperties = new ArrayList<ConfigurableProperty>();
        editableProperties.add(ObjectQuery.NAME);
        editableProperties.add(ObjectQuery.SHOW_LOGICAL_DELETES);
        editableProperties.add(ObjectQuery.WHERE);
        editableProperties.add(ObjectQuery.ORDER_BY);
        doRevert(getGroup(), rls, editableProperties, false);
        
        // The group is committed before assignments are deleted, so a failed deletion leaves the
        // reverted settings already committed.
        getGroup().commit();

        // Remove all explicitly assigned objects of this group for the business object
        Group group = getGroup();
        String objClassName = _bod.getClassName();
        PersistenceService ps = PersistenceService.getInstance();
        List<AdfGroupObject> existingAssignments = AdfGroupObject.select().where(
                AdfGroupObject.group().id().isEqualTo(group.getId()).and(
                        AdfGroupObject.OBJECT_CLASS_NAME.isEqualTo(objClassName))).execute();
        // On failure the error is shown and the method returns before the prompt flag is turned
        // back on and before the root is refreshed.
        try
        {
            for(AdfGroupObject assignment : existingAssignments)
            {
                ps.delete(assignment);
            }
            ps.commit();
        } catch (PersistenceException e)
        {
            new ErrorDialog(e).setVisible(true);
            return;
        }

        bod.refreshExplicitlyAssignedObjectsFlags();
        this.setShouldDisplayCommentPromptForTracking(true);
        getRoot().refresh();
    }

    /**
     * Revert records are filed under the security component type and labelled with the
     * untranslated SECURITY message.
     */
    @Override
    protected ConfigurationTracking createTrackingForRevert(String trackingCategory)
    {
        ConfigurationTracking tracking = super.createTrackingForRevert(trackingCategory);
        tracking.setComponentType(ConfigurationTracking.COMPONENT_TYPE_SECURITY);
        tracking.setField(Message.SECURITY.getUnTranslatedText());
        return tracking;
    }

    /**
     * Any call throws; this form supplies its own revert text in doRevertPrompt.
     */
    @Override
    protected Message getRevertPrompt()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Any call throws.
     */
    @Override
    protected Message getRevertRecursivelyPrompt()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Group with explicitly assigned objects list.
     */
    public final static class ExplicitlyAssignedObjectsGroup extends CollapsableControlGroup
    {
        /** Holds the group for which this represents {@link AdfGroupObject} */
        private Group _group;
        /** The bod represented for the assigned list. */
        private BusinessObjectDefinition<? extends Persistent> _bod;
        /**
         * The control holding persistent objects represented by
         * explicitly assigned member enum.
         */
        public ExplicitlyAssignedObjectsControl _ctrl;
        /**
         * Holds the map of property name and values. These are compared and marked as
         * modified only if there is any changes.
         */
        private Map<String, Object>_origExplicitlyAssignedObjectsMap =  new HashMap<String, Object>();

        /**
         * Creates the collapsed group of explicitly assigned objects.
         *
         * @param group The group for which assignment of {@link AdfGroupObject} is done.
         * @param bod The BOD for which assignment is done.
         */
        private ExplicitlyAssignedObjectsGroup(Group group, BusinessObjectDefinition<? extends Persistent> bod)
        {
            // The title names the definition's plural; the group starts collapsed, and its control
            // is built later by initControls.
            super(Message.EXPLICITLY_ASSIGNED_OBJECT.args(bod.getPlural()), 1, BaseAlignment.WEST, true);
            _group = group;
            _bod = bod;
            this.setCollapsed();
        }

        /**
         * Builds the control only once, then records every assigned object as the original list,
         * using the same page-0 and total-count step as the change check.
         */
        @Override
        protected void initControls()
        {
            if (_ctrl == null)
            {
                _ctrl = new ExplicitlyAssignedObjectsControl(_group, _bod);
                addControl(_ctrl);

                int numRows = _ctrl.getTable().getRowCount();
                if (_ctrl.getTable().getPageCount() > 0)
                {
                    _ctrl.getTable().setPage(0);
                    numRows = _ctrl.getTable().getTotalRowCount();
                }
                //Maintains list of present objects
                _origExplicitlyAssignedObjectsMap.put("explicitlyAssignedObjects",
                        _ctrl.getTable().getObjects(0, numRows  - 1));
            }
        }

        /**
         * Saves the assigned list of the group, deleting assignments that
         * are no longer in the list and adding new ones.
         *
         * @param group The group for which the assignment has to be applied.
         */
        public void saveAssignedAndAvailableObjects(Group group)
        {
            // Only acts once initControls has built the control. It compares the stored rows for
            // this group and class with the table's rows by object id string. Example: stored ids
            // 1 and 2 with table ids 2 and 3 keep 2, add 3 and delete 1. Nothing is committed
            // here.
            if (_ctrl != null)
            {
                String objClassName = _bod.getClassName();
                List<AdfGroupObject> existingAssignments = AdfGroupObject.select().where(
                        AdfGroupObject.group().id().isEqualTo(group.getId()).and(
                                AdfGroupObject.OBJECT_CLASS_NAME.isEqualTo(objClassName))).execute();

                // Copied into an ArrayList so matched entries can be removed, leaving only the
                // assignments to delete.
                existingAssignments = new ArrayList<AdfGroupObject>(existingAssignments);

                List<AdfGroupObject> newAssignments = new ArrayList<AdfGroupObject>();

                BaseTable table = _ctrl.getTable();
                int numObjects = table.getTotalRowCount();
                // Page size is raised to the total row count before indexing rows 0 to n-1 with
                // getObject, then set back to 50 afterwards.
                table.setPageSize(numObjects);

                AdfGroup adfGroup = group.getAdfGroup();

                for (int i = 0; i < numObjects; i++)
                {
                    Persistent assignedObject = table.getObject(i);

                    // The primary key as a string is what gets stored as the assignment's object
                    // id and compared with existing rows.
                    String objId = assignedObject.getPrimaryKey().toString();

                    AdfGroupObject assignment = null;
                    for(AdfGroupObject anAssignment : existingAssignments)
                    {
                        if (ObjectUtil.equals(anAssignment.getObjectId(), objId))
                        {
                            assignment = anAssignment;
                            break;
                        }
                    }
                    if (assignment == null)
                    {
                        assignment = AdfGroupObject.DEFINITION.newInstance();
                        assignment.setGroup(adfGroup);
                        assignment.setObjectClassName(objClassName);
                        assignment.setObjectId(objId);
                        newAssignments.add(assignment);
                    }
                    else
                    {
                        // Remove it from the list so it is not deleted below.
                        existingAssignments.remove(assignment);
                    }
                }

                PersistenceService ps = PersistenceService.getInstance();
                try
                {
                    //delete unused assignment
                    for(AdfGroupObject assignment : existingAssignments)
                    {
                        ps.delete(assignment);
                    }
                    // add new assignments
                    for (AdfGroupObject assignment : newAssignments)
                    {
                        ps.saveOrUpdate(assignment);
                    }
                } catch (PersistenceException e)
                {
                    // Persistence failures are rethrown unchecked.
                    throw new RMRuntimeException(e);
                }

                //restore pages to size 50 as its value is modified in the above section
                _ctrl.getTable().setPageSize(50);

                // Runs after the writes so the definition's explicit-assignment flags reflect the
                // new rows.
                _bod.refreshExplicitlyAssignedObjectsFlags();
            }
        }
    }

    /**
     * AddRemove control for the explicitly assigned members in the group.
     */
    public final static class ExplicitlyAssignedObjectsControl extends AddRemoveControl
    {
        /** The BOD for which the persistent objects has to be grouped. */
        private BusinessObjectDefinition<? extends Persistent> _bod;
        /** The group for which this is associated. */
        Group _group;

        /**
         * Creates the control listing available and assigned objects.
         *
         * @param group The group for which the explicitly assigned objects list has to be shown.
         * @param bod The BOD for which the persistent objects has to be grouped.
         */
        private ExplicitlyAssignedObjectsControl(Group group, BusinessObjectDefinition<? extends Persistent> bod)
        {
            // Two default tables for the definition, available objects first and assigned objects
            // second, each titled with the plural.
            super(bod.createDefaultTable(), bod.createDefaultTable(),
                    Message.AVAILABLE_OBJECTS.args(bod.getPlural()), Message.ASSIGNED_OBJECTS.args(bod.getPlural()),
                    false, 1080);

            _bod = bod;
            _group = group;

            // Both tables show 50 rows per page, the same size saveAssignedAndAvailableObjects
            // restores after paging through everything.
            getChooseFrom().setPageSize(50);
            getTable().setPageSize(50);
            getTable().setIgnoreRLSWhileSearch(true);
            getChooseFrom().setIgnoreRLSWhileSearch(true);

            getChooseFrom().setActionBarVisible(true);
            getChooseFrom().setSearchVisible(true);
            getChooseFrom().setAdvanceSearchLinkVisible(true);

            getTable().setActionBarVisible(true);
            getTable().setSearchVisible(true);
            getTable().setAdvanceSearchLinkVisible(true);

            // Loads the object ids already stored for this group and class; they seed the
            // choose-from table, the assigned list and the query that fills the assigned table.
            AttributeList objectIds = AdfGroupObject.select(AdfGroupObject.OBJECT_ID).where(
                    AdfGroupObject.group().id().isEqualTo(group.getId()).and(
                            AdfGroupObject.OBJECT_CLASS_NAME.isEqualTo(bod.getClassName()))).execute();

            getChooseFrom().setExplicitlyAssignedObjects(objectIds);

            setAssignedList(objectIds);
            Attribute keyAttribute = bod.getKeyAttribute();
            ObjectQuery<? extends Persistent> query =bod.select().where(QueryUtil.createInClause(keyAttribute, objectIds));
            
            // For AdfGroup only, results are narrowed by getGroupsOrRolesBasedOnType before being
            // shown.
            if (_bod.equals(AdfGroup.DEFINITION))
            {
                /*
                 * Based on the type of objects (Group/Role) that the applying adf group is associated to, filter objects.
                 * This is only for adf group BOD
                 */
                setValue(getGroupsOrRolesBasedOnType(query));
            }
            else
            {
                setValue(query.execute());
            }
            // Opens in edit mode so objects can be moved between the two lists.
            setMode(FormMode.EDIT);
        }

        /**
         * Available objects are those whose key is not among the assigned ids. The stored ids are
         * used unless the in-memory assigned list is non-empty and differs in size. Example: three
         * stored ids but five assigned in the control means the five are excluded. If every object
         * was removed from the control, the stored ids are used.
         */
        @Override
        protected List getChooseFromObjects()
        {
            List objectIds = AdfGroupObject.select(AdfGroupObject.OBJECT_ID).where(
                    AdfGroupObject.group().id().isEqualTo(_group.getId()).and(
                            AdfGroupObject.OBJECT_CLASS_NAME.isEqualTo(_bod.getClassName()))).execute();

            if (getAssignedList().size() > 0 && objectIds.size() != getAssignedList().size())
            {
                objectIds = getAssignedList();
            }

            ObjectQuery query = _bod.select().where(QueryUtil.createNotInClause(_bod.getKeyAttribute(), objectIds));
            // These two classes are further limited to reference rows of the matching category
            // string.
            if (_bod.getClassName().equals("com.jalvolio.model.CircuitType"))
            {
                query = query.and(Reference.CATEGORY.isEqualTo("circuit_type"));
            } else if (_bod.getClassName().equals("com.jalvolio.model.EquipmentType"))
            {
                query = query.and(Reference.CATEGORY.isEqualTo("equip_type"));
            }

            // For AdfGroup the filtered list is returned directly, without updating the available
            // list or the assigned table's explicitly-available objects.
            if (_bod.equals(AdfGroup.DEFINITION))
            {
                /*
                 * Based on the type of objects (Group/Role) that the applying
                 * adf group is associated to, filter objects. This is only for
                 * adf group BOD
                 */
                return getGroupsOrRolesBasedOnType(query);
            } else
            {
                setAvailableList(query.execute());
            }
            
            getTable().setExplicitlyAvailableObjects(getAvailableList());
            return getAvailableList();
        }

        /**
         * Keeps only groups that have a parent, are not default and are not named "Root"; every
         * result is cast to AdfGroup.
         */
        private List getGroupsOrRolesBasedOnType(ObjectQuery objectQuery)
        {
            ObjectList<Persistent> groupsOrRolesBasedOnRLS = objectQuery.execute();
            ObjectList<Persistent> requiredGroupsOrRolesBasedOnType = new DefaultObjectList<Persistent>();
            for (Persistent persistent : groupsOrRolesBasedOnRLS)
            {
                AdfGroup adfGroup = (AdfGroup) persistent;
                if (adfGroup.getParent() != null && !adfGroup.isDefault() && !adfGroup.getName().equals("Root"))
                {
                    requiredGroupsOrRolesBasedOnType.add(adfGroup);
                }
            }
            return requiredGroupsOrRolesBasedOnType;
        }
    }
    
    /**
     * Passes post-save work to the query form only while viewing is ticked; the superclass version
     * is not called.
     */
    @Override
    protected void doPostSaveChanges(boolean updating) throws RMException
    {
        if (_viewExpressionForm != null)
        {
            if (isViewSelected())
            {
                _viewExpressionForm.doPostSaveChanges(updating);
            }
        }
    }
}
