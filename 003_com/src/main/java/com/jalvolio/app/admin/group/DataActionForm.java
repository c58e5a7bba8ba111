/*
 * Builds an admin form that edits how one data action is configured for a security group or role.
 * A collapsible group with a checkbox title holds whether the action is allowed, its label, and
 * optional base-rule and enablement expression editors. A second group holds controls for the
 * action's declared configurable properties. getValuesByProperty reads the live control state into
 * a property-to-value map. The constructor snapshots that map as the original values, and
 * isChangeFound and getTrackingsForUpdateConfiguration compare the snapshot with a fresh map to
 * detect edits and record configuration trackings.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.ImplementationControl;
import com.jalvolio.config.component.ImplementationListener;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.CollapsableControlGroupTitle;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;
import com.jalvolio.ui.misc.expression.ExpressionEditor;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Each instance is bound to the one group and data action passed to its constructor; all values
 * are read and written through the ConfigurableForm helpers for that pair.
 */
class DataActionForm extends ConfigurableForm {
   
    /**
     * Holds the allowed checkbox, label and expression editors; getValuesByProperty and
     * getTrackingsForUpdateConfiguration read its fields directly.
     */
    private DataActionControlGroup _controlGroup;
    /**
     * Maps each declared configurable property to the control built for it, so values can be read
     * back later. Field initializers run after the superclass constructor, so any call made from
     * there would see null; getEditableProperties guards against that.
     */
    private Map<ConfigurableProperty,FormControl> _configPropertyControlMap = new HashMap<ConfigurableProperty,FormControl>();

    /**
     * Order matters: the control group and property controls must exist before the final snapshot,
     * because getValuesByProperty reads them to build the original values.
     */
    DataActionForm(ConfigurableTreeNode root, Group group, DataAction dataAction) {
        super(root, group, dataAction, false, true, true, true, false);
        
        _controlGroup = new DataActionControlGroup(this, dataAction);
        addGroup(_controlGroup);
        
        // Render configurable controls, if present
        if (!dataAction.getDeclaredProperties().isEmpty()) {
            CollapsableControlGroup configurableControlGroup = createConfigurableGroup(this, Message.CONFIGURABLE_GROUP, 1);
            addGroup(configurableControlGroup);

            for (ConfigurableProperty property : dataAction.getDeclaredProperties()) {
               FormControl control = property.createControl(group, dataAction);
               // A value already stored for this group takes precedence over the property's
               // default.
               if (getValue(property) != null) {
                  control.setValue(getValue(property));
               } else {
                  control.setValue(property.getDefault());
               }
               control.setMode(getMode());
               // The match is on the simple class name, and only such properties get a wrapping
               // note label of the form "Label:" placed before the control.
               if (property.getClass().getSimpleName().equals("ExpressionProperty")) {
                  BaseLabel l = new NoteLabel(property.getLabel().append(":"));
                  l.setLineWrap(true);
                  configurableControlGroup.addControl(l);
               }
               configurableControlGroup.addControl(control);
               // Registering the control here is what makes its value appear in
               // getValuesByProperty and getEditableProperties.
               _configPropertyControlMap.put(property, control);
            }
        }
       
        // Add standard actions
        if (!dataAction.isBase() && Mode.isDesign()) {
            addStandardDataAction(new DeleteDataActionAction());
        }
       
        // Add the implementation option; a newly compiled implementation saves the form
        final ImplementationControl implCtrl = (ImplementationControl)DataAction.IMPLEMENTATION.createControl(group, dataAction);
        implCtrl.addListener(new ImplementationListener(){
           @Override
           public void implementationChanged() {
              // Only a non-null compiled instance triggers a save. Each failure type is shown in
              // an error dialog instead of propagating out of the listener.
              Object o = implCtrl.getLastInstanceCompiled();
              if (o != null) {
                 try {
                   saveChanges();
                 } catch (ValidationException e) {
                    new ErrorDialog(e).setVisible(true);
                    return;
                 } catch (PersistenceException e) {
                    new ErrorDialog(e).setVisible(true);
                    return;
                 } catch (RMException e) {
                    new ErrorDialog(e).setVisible(true);
                    return;
                 }
              }
           }
        });
        addStandardDataAction(implCtrl);

        // Snapshot taken last so it holds every control's initial value. Keys absent from it are
        // never compared later, such as LABEL when the action starts unselected.
        getOrigValuesMapForTracking().putAll(getValuesByProperty());
    }

    /**
     * The new group takes the form's ref so both share one reference.
     */
    private CollapsableControlGroup createConfigurableGroup(BaseForm form, Message title, int controlsPerRow) {
        CollapsableControlGroup configurableControlGroup = new CollapsableControlGroup(form, title, controlsPerRow);
        String groupRef = form.getRef();
        configurableControlGroup.setRef(groupRef);
        return configurableControlGroup;
    }

    /**
     * Runs the inherited checks first, then makes each expression editor parse its contents, so a
     * bad expression fails validation before saving.
     */
    @Override
    public void validateControls() throws ValidationException {
        super.validateControls();
        _controlGroup.validateControls();
    }
   
    /**
     * Compares only keys from the snapshot, with null-tolerant equality. Example: starting
     * unselected, the snapshot has ALLOWED false; ticking the box makes the live value true, so a
     * change is found even though LABEL was never in the snapshot.
     */
    @Override
    protected boolean isChangeFound() {
        boolean changesFound = false;
        for (ConfigurableProperty configurableProperty : getOrigValuesMapForTracking().keySet()) {
            // getValuesByProperty rebuilds its whole map on every call and can throw
            // RMRuntimeException if an expression editor holds an invalid expression.
            if (!ObjectUtil.equals(getOrigValuesMapForTracking().get(configurableProperty), getValuesByProperty().get(configurableProperty))) {
                changesFound = true;
                break;
            }
        }
        return super.isChangeFound() || changesFound;
    }
    
    /**
     * Four fixed properties plus every registered configurable property. ALLOW_ALL is not listed,
     * although getValuesByProperty writes it.
     */
    @Override
    protected List<ConfigurableProperty> getEditableProperties() {

        ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
        properties.add(DataAction.ALLOWED);
        properties.add(DataAction.LABEL);
        properties.add(DataAction.BASE_RULE_EXPRESSION);
        properties.add(DataAction.ENABLEMENT_EXPRESSION);

        if (_configPropertyControlMap != null) {
            for (ConfigurableProperty key : _configPropertyControlMap.keySet()) {
                properties.add(key);
            }
        }

        return properties;
    }

    @Override
    protected List<ConfigurationTracking> getTrackingsForUpdateConfiguration() {

        // Extends the superclass list rather than replacing it, so inherited trackings are kept.
        List<ConfigurationTracking> configurationTrackingList = super.getTrackingsForUpdateConfiguration();
        AdfGroup adfGroup = getGroup().getAdfGroup();

        for (ConfigurableProperty configurableProperty : getOrigValuesMapForTracking().keySet()) {
            // Same comparison as isChangeFound: one tracking per snapshot key whose value differs.
            if (!ObjectUtil.equals(getOrigValuesMapForTracking().get(configurableProperty), getValuesByProperty().get(configurableProperty))) {
                Object newValue = getValuesByProperty().get(configurableProperty);
                Object oldValue = getOrigValuesMapForTracking().get(configurableProperty);

                // A null label is tracked as the unconfigured (base) label.
                if (newValue == null && configurableProperty.equals(DataAction.LABEL)) {
                    if (!_controlGroup.isSelected()) {
                        // If its not selected do not generate a label tracking.
                        continue;
                    }
                    // Label = base label
                    newValue = getGroup().getUnconfiguredValue(getConfigurable(), DataAction.LABEL);
                }

                // Each tracking records the old value from the snapshot and the new value, with
                // null labels replaced as above.
                ConfigurationTracking tracking = ConfigurationTracking.createTrackingForUpdateConfiguration(getConfigurable(), 
                         adfGroup, getConfigurationCommentForTracking(),oldValue,newValue, configurableProperty);
                configurationTrackingList.add(tracking);
            }
        }

        return configurationTrackingList;
    }

        
    /**
     * This form does not support setting a ref from a configurable; any call fails.
     */
    @Override
    protected void setRef(Configurable configurable) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Builds a fresh map on each call. ALLOWED and every configurable property are always present.
     * LABEL, the two expressions and ALLOW_ALL are added only while the checkbox is selected, so
     * unselecting leaves the stored label and rules out of the comparison.
     */
    @Override
    protected Map<ConfigurableProperty,Object> getValuesByProperty() {
        
        HashMap<ConfigurableProperty, Object> valuesByProperty = new HashMap<ConfigurableProperty, Object>();
        
        valuesByProperty.put(DataAction.ALLOWED, _controlGroup.isSelected());
        
        for (ConfigurableProperty key : _configPropertyControlMap.keySet()) {
            FormControl control = _configPropertyControlMap.get(key);
            valuesByProperty.put(key, control.getValue());
        }
        
        // Reading _label here assumes the group's constructor ran to the end, since that is where
        // _label is set.
        if (_controlGroup.isSelected()) {
            valuesByProperty.put(DataAction.LABEL, _controlGroup._label.getValue());

            // Stays null when no enablement editor exists, which feeds into the ALLOW_ALL rule
            // below.
            Expression expression = null;
            if (_controlGroup._expressionEditor != null) {
                // The override cannot throw the checked ValidationException, so a parse failure is
                // rethrown unchecked to the caller.
                try {
                    expression = _controlGroup._expressionEditor.getExpression();
                    valuesByProperty.put(DataAction.ENABLEMENT_EXPRESSION, expression);
                } catch (ValidationException e) {
                    throw new RMRuntimeException(e);
                }
            }
            Expression baseExpression = null;
            if (_controlGroup._baseRuleExpressionEditor != null) {
                try {
                    baseExpression = _controlGroup._baseRuleExpressionEditor.getExpression();
                    valuesByProperty.put(DataAction.BASE_RULE_EXPRESSION, baseExpression);
                } catch (ValidationException e) {
                    throw new RMRuntimeException(e);
                }
            }

            // ALLOW_ALL is derived, not edited: true when the base rule editor exists and is
            // empty, or when neither editor yields an expression, including when neither editor
            // was created. Example: base rule editor empty gives true; a non-null base rule gives
            // false, as does an enablement expression when there is no base rule editor.
            if (baseExpression == null && (expression == null || _controlGroup._baseRuleExpressionEditor != null)) {
                valuesByProperty.put(DataAction.ALLOW_ALL, true);
            } else {
                valuesByProperty.put(DataAction.ALLOW_ALL, false);
            }
        }
        return valuesByProperty;
    }
    
    /**
     * A collapsible group whose title is a checkbox. Checking it means the action is allowed, and
     * unchecking collapses the group.
     */
    private static class DataActionControlGroup extends CollapsableControlGroup {
       
       /**
        * Remains null when the constructor returns early because viewing is disabled.
        */
       private FormControl _label;
       /**
        * Built only when the action has a business object definition and shows rules in admin
        * configuration.
        */
       private ExpressionEditor _expressionEditor;
       /**
        * Built only when the action also has a base rule.
        */
       private ExpressionEditor _baseRuleExpressionEditor;
       
       private DataActionControlGroup(DataActionForm form, DataAction dataAction) {
          super(form, createTitle(dataAction), 1);
          
          BusinessObjectDefinition<? extends Persistent> bod = dataAction.getBusinessObjectDefinition();
          if (bod != null) {
             // The cast unboxes, so the stored ALLOWED value for the definition must be a non-null
             // Boolean.
             boolean viewAllowed = (Boolean)form.getValue(bod, BusinessObjectDefinition.ALLOWED);
             // When viewing is disabled, the group is hidden, a general note explains why, saving
             // is hidden, and no editors or label are built.
             if (viewAllowed == false) {
                setVisible(false);
                form.addGroup(Message.GENERAL);
                BaseLabel l = new NoteLabel(Message.THIS_DATA_ACTION_IS_DISABLED_BECAUSE_ABILITY_TO_VIEW_PLURAL_HAS_BEEN_DISABLED.args(bod.getPlural()));
                form.addControl(l);
                form.getSaveAction().setVisible(false);
                return;
             }
          }
          
          _label = DataAction.LABEL.createControl(form.getGroup(), dataAction);
          _label.setMode(FormMode.EDIT);
          Message label = (Message)form.getValue(dataAction, DataAction.LABEL);
          _label.setValue(label);
          addControl(_label);
          
          boolean allowed = (Boolean)form.getValue(dataAction, DataAction.ALLOWED);
          // Runs after the label is added; a false value collapses the group and blocks expansion.
          setSelected(allowed);
          
          Message msg = null;
          
          // Insert actions, and actions that hide their rules, get only an explanatory note and no
          // expression editors.
          if (dataAction instanceof InsertAction || !dataAction.shouldDisplayActionRulesInAdminConfig()) {
             if (form.getGroup().isRole()) {
                msg = Message.THIS_DATA_ACTION_WILL_BE_ENABLED_FOR_ANY_USER_THAT_BELONGS_TO_THE_SELECTED_ROLE;
             } else {
                msg = Message.THIS_DATA_ACTION_WILL_BE_ENABLED_FOR_ANY_USER_THAT_BELONGS_TO_THE_SELECTED_GROUP;
             }
             BaseLabel l = new NoteLabel(msg);
             l.setLineWrap(true);
             addControl(l);
          } else {
             if (form.getGroup().isRole()) {
                msg = Message.THIS_DATA_ACTION_WILL_BE_ENABLED_FOR_ANY_USER_THAT_BELONGS_TO_THE_SELECTED_ROLE_SUBJECT_TO_RLS;
             } else {
                msg = Message.THIS_DATA_ACTION_WILL_BE_ENABLED_FOR_ANY_USER_THAT_BELONGS_TO_THE_SELECTED_GROUP_SUBJECT_TO_RLS;
             }
             
             // The base rule editor exists only when the action defines a base rule.
             Expression baseRule = dataAction.getBaseRule();
             if (baseRule != null) {
                msg = msg.append(" ").append(Message.IN_ADDITION_THE_FOLLOWING_CONDITIONS_MUST_BE_MET_BEFORE_THIS_DATA_ACTION_WILL_BECOME_ENABLED);
                BaseLabel l = new NoteLabel(msg);
                l.setLineWrap(true);
                addControl(l);
                DefaultAttributeTreeNodeChildFactory factory = (DefaultAttributeTreeNodeChildFactory) ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY);
                factory.setExposeRuntimeParametersAsAttributes(true);
                _baseRuleExpressionEditor = new ExpressionEditor(bod, factory);

                // Precedence: a stored ALLOW_ALL of TRUE shows an empty editor; otherwise a stored
                // base rule; otherwise the action's own base rule. The stored ALLOW_ALL value must
                // be non-null for equals to run.
                if (form.getValue(dataAction, DataAction.ALLOW_ALL).equals(Boolean.TRUE)) {
                    _baseRuleExpressionEditor.setExpression(null, false);
                } else if (form.getValue(dataAction, DataAction.BASE_RULE_EXPRESSION) != null) {
                    _baseRuleExpressionEditor.setExpression((Expression) form.getValue(dataAction, DataAction.BASE_RULE_EXPRESSION), false);
                } else {
                    _baseRuleExpressionEditor.setExpression(baseRule, false);
                }
                addControl(_baseRuleExpressionEditor);
             }
             
             // The enablement editor needs a business object definition to build its attribute
             // tree.
             if (bod != null) {
                msg = Message.YOU_CAN_FURTHER_RESTRICT_THIS_DATA_ACTION;
                
                BaseLabel l = new NoteLabel(msg);
                l.setLineWrap(true);
                // The top inset separates this note from the base rule editor placed above it.
                if (baseRule != null) {
                   GridLayoutData gld = new GridLayoutData();
                   gld.setInsets(new Insets(10,10,0,0));
                   l.setLayoutData(gld);
                }
                addControl(l);
                
                DefaultAttributeTreeNodeChildFactory factory = (DefaultAttributeTreeNodeChildFactory) ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY);
                factory.setExposeRuntimeParametersAsAttributes(true);
                _expressionEditor = new ExpressionEditor(bod, factory);
                _expressionEditor.setExpression((Expression)form.getValue(dataAction, DataAction.ENABLEMENT_EXPRESSION), false);
                addControl(_expressionEditor);
             }
          }
       }
       
       /**
        * getExpression is called only to surface parse errors as ValidationException; its result
        * is discarded. The inherited validation is not run here.
        */
       @Override
       public void validateControls() throws ValidationException {
          if (_expressionEditor != null) {
             _expressionEditor.validateControls();
             _expressionEditor.getExpression();
          }
          if (_baseRuleExpressionEditor != null) {
             _baseRuleExpressionEditor.validateControls();
             _baseRuleExpressionEditor.getExpression();
          }
       }
       
       /**
        * Strips a trailing ellipsis before formatting, for example "Export..." becomes "Export".
        * Both branches then format the title with ALLOW_ACTION.
        */
       private static Message createTitle(DataAction dataAction) {
          String text = dataAction.getText().getTranslatedText();
          if (text.endsWith("...")) {
             text = text.substring(0, text.length() - 3);
             return MessageAdministration.ALLOW_ACTION.args(text);
          } else {
             return MessageAdministration.ALLOW_ACTION.args(text);
          }
       }
       
       /**
        * Replaces the standard title with the checkbox title, which setSelected, isSelected and
        * setEnabled cast back to.
        */
       @Override
       protected CollapsableControlGroupTitle createTitleComponent(Message title) {
          return new DataActionControlGroupTitle(this, title);
       }
       
       /**
        * Unselecting collapses the group and blocks expansion. Selecting here does not restore it;
        * only a user click on the checkbox does that.
        */
       void setSelected(boolean selected) {
          ((DataActionControlGroupTitle) getTitleComponent()).setSelected(selected);
          if (!selected) {
             setCollapsed();
             setExpandable(false);
          }
       }
       
       boolean isSelected() {
          return ((DataActionControlGroupTitle) getTitleComponent()).isSelected();
       }
       
       /**
        * Only the title and its checkbox are enabled or disabled; the inherited group behaviour is
        * not invoked.
        */
       @Override
       public void setEnabled(boolean enabled) {
          ((DataActionControlGroupTitle) getTitleComponent()).setEnabled(enabled);
       }
    }
    
    /**
     * Title component that puts a checkbox in front of the title and drives the group's collapsed
     * and expandable state from user clicks.
     */
    private static class DataActionControlGroupTitle extends CollapsableControlGroupTitle implements BaseActionListener {
       
       /**
        * Back reference used to collapse or restore the owning group.
        */
       private DataActionControlGroup _controlGroup;
       private BaseCheckBox _cbx;
       
       private DataActionControlGroupTitle(DataActionControlGroup controlGroup, Message title) {
          super(title);
          
          _controlGroup = controlGroup;
          
          // A null title yields a checkbox with no text.
          if (title != null) {
             _cbx = new BaseCheckBox(title.getTranslatedText());
          } else {
             _cbx = new BaseCheckBox();
          }
          _cbx.addActionListener(this);
          RowLayoutData rld = new RowLayoutData();
          rld.setInsets(new Insets(5,0,0,0));
          _cbx.setLayoutData(rld);
          
          // Index 0 places the checkbox before the other title content.
          add(_cbx, 0);
       }

       /**
        * Fires on user clicks only. Checked restores the group and allows expanding; unchecked
        * collapses it and prevents expanding.
        */
       @Override
       public void actionPerformed(ActionEvent e) {
          if (_cbx.isSelected()) {
             _controlGroup.setRestored();
             _controlGroup.setExpandable(true);
          } else {
             _controlGroup.setCollapsed();
             _controlGroup.setExpandable(false);
          }
       }
       
       void setSelected(boolean selected) {
          _cbx.setSelected(selected);
       }
       
       boolean isSelected() {
          return _cbx.isSelected();
       }

       /**
        * When disabled, both states use the same disabled image, so checked and unchecked look
        * alike; enabling clears both icons back to null.
        */
       @Override
       public void setEnabled(boolean enabled) {
          super.setEnabled(enabled);
          _cbx.setEnabled(enabled);
          if (enabled) {
             _cbx.setStateIcon(null);
             _cbx.setSelectedStateIcon(null);
          } else {
             _cbx.setStateIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("disabled-checkbox")));
             _cbx.setSelectedStateIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON.createPath("disabled-checkbox")));
          }
       }
    }
    
    /**
     * Asks for confirmation with OK and Cancel and reverts only if the dialog was not cancelled.
     */
    @Override
    protected void doRevertPrompt() {
       MessageDialog dialog = new MessageDialog(Message.REVERT_DATA_ACTION,
             Message.THIS_WILL_REVERT_THIS_DATA_ACTION_BACK_TO_ITS_BASE_CONFIGURATION_OK_TO_PROCEED,
                                                Buttons.OK_CANCEL);
       dialog.addListener(new DialogListener() {
          @Override
          public void dialogClosed(BaseDialog d) {
             if (!d.isCanceled()) {
                doRevert();
             }
          }
       });
       dialog.setVisible(true);
    }

    /**
     * Unused by this form, which shows its own dialog in doRevertPrompt; calling it fails.
     */
    @Override
    protected Message getRevertPrompt() {
       throw new UnsupportedOperationException();
    }

    @Override
    protected Message getRevertRecursivelyPrompt() {
       throw new UnsupportedOperationException();
    }
    
    /**
     * A delete action that starts enabled and is re-enabled whenever its state is reset, so it
     * never stays disabled after a reset.
     */
    private static final class DeleteDataActionAction extends DeleteAction {
       private DeleteDataActionAction() {
          setEnabled(true);
       }
       @Override
       public void resetState() {
          setEnabled(true);
       }
    }
}
