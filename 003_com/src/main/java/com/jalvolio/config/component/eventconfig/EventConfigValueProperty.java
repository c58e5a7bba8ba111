/*
 * Supplies the event-configuration editor with what it needs for a form control's value property:
 * which control types are allowed in action and condition mode, which comparison operators suit a
 * given target, an editing control seeded with the stored value, and the runtime step that applies
 * a stored value. Static lists built once at class load feed the two type getters and
 * getOperators. createControl picks an editor from the target control's attribute and validation
 * sources. executeAction resolves the stored string through EventConfigUtil.resolveValue and
 * pushes the result onto the live control found on a BaseForm.
 */
package com.jalvolio.config.component.eventconfig;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.HyperlinkControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the value property of a form control.
 * The value property is a writable property of a component and sets the control's value.
 */
public class EventConfigValueProperty extends AbstractEventConfigProperty 
    {
    /**
     * Control types allowed in action mode
     */
    private static List<ControlType> s_actionControlTypes = new ArrayList<ControlType>();
    
    /**
     * Control types allowed in condition mode
     */
    private static List<ControlType> s_conditionControlTypes = new ArrayList<ControlType>();
    
    /**
     * List of explicitly allowed operators
     */
    private static List<Operator> s_operators = new ArrayList<Operator>();
    
    /**
     * List of string operators
     */
    private static List<Operator> s_stringoperators = new ArrayList<Operator>();
    
    /**
     * List of number operators
     */
    private static List<Operator> s_numoperators = new ArrayList<Operator>();
    
    /**
     * Runs once at class load. The getters hand out these same list objects rather than copies, so
     * callers must treat them as read-only or they change the lists for every later caller.
     */
    static
        {
        s_actionControlTypes.add(ControlType.SELECT);
        s_actionControlTypes.add(ControlType.POPUP_LIST);
        s_actionControlTypes.add(ControlType.TEXT_FIELD);
        s_actionControlTypes.add(ControlType.CURRENCY);
        s_actionControlTypes.add(ControlType.NUMBER);
        s_actionControlTypes.add(ControlType.TEXT_AREA);
        s_actionControlTypes.add(ControlType.DATE_CHOOSER);
        s_actionControlTypes.add(ControlType.CHECKBOX);
        
        s_conditionControlTypes.add(ControlType.SELECT);
        s_conditionControlTypes.add(ControlType.POPUP_LIST);
        s_conditionControlTypes.add(ControlType.TEXT_FIELD);
        s_conditionControlTypes.add(ControlType.CURRENCY);
        s_conditionControlTypes.add(ControlType.NUMBER);
        s_conditionControlTypes.add(ControlType.TEXT_AREA);
        s_conditionControlTypes.add(ControlType.DATE_CHOOSER);
        s_conditionControlTypes.add(ControlType.CHECKBOX);
        // Condition mode also accepts HYPERLINK, which action mode leaves out; getOperators and
        // createControl give hyperlink targets their own branch.
        s_conditionControlTypes.add(ControlType.HYPERLINK);
        
        // The basic operators that every target gets; getOperators always copies these into its
        // result first.
        s_operators.add(Operator.EQUAL_TO);
        s_operators.add(Operator.NOT_EQUAL_TO);  
        s_operators.add(Operator.IS_NOT_NULL);  
        s_operators.add(Operator.IS_NULL); 
        
        // Offered only to FormControl targets that are not pick, number, date or hyperlink
        // controls, for example a TextFieldControl.
        s_stringoperators.add(Operator.CONTAINS); 
        s_stringoperators.add(Operator.CONTAINS_IGNORE_CASE); 
        s_stringoperators.add(Operator.NOT_CONTAINS); 
        s_stringoperators.add(Operator.NOT_CONTAINS_IGNORE_CASE); 
        s_stringoperators.add(Operator.NOT_ENDS_WITH); 
        s_stringoperators.add(Operator.NOT_STARTS_WITH); 
        s_stringoperators.add(Operator.ENDS_WITH); 
        s_stringoperators.add(Operator.EQUAL_TO_IGNORE_CASE); 
        s_stringoperators.add(Operator.NOT_EQUAL_TO_IGNORE_CASE); 
        s_stringoperators.add(Operator.STARTS_WITH); 
        s_stringoperators.add(Operator.IN); 
        s_stringoperators.add(Operator.NOT_IN); 
        
        // Offered to NumberControl and DateControl targets on top of the basic operators.
        s_numoperators.add(Operator.GREATER_THAN);
        s_numoperators.add(Operator.GREATER_THAN_OR_EQUAL_TO);
        s_numoperators.add(Operator.LESS_THAN);
        s_numoperators.add(Operator.LESS_THAN_OR_EQUAL_TO);
        s_numoperators.add(Operator.NOT_GREATER_THAN);
        s_numoperators.add(Operator.NOT_LESS_THAN);
        
        }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<ControlType> getActionFormControls()
        {
        // Returns the shared static list itself, not a copy.
        return s_actionControlTypes;
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ControlType> getConditionFormControls()
        {
        return s_conditionControlTypes;
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Operator> getOperators(ConfigurableProperty property, Configurable fieldOrGroup)
        {
        // A fresh list is built on every call, so adding type-specific operators never alters
        // s_operators. For example, a NumberControl target yields 4 basic plus 6 numeric operators
        // (10), a TextFieldControl yields 4 plus 12 string operators (16), and a select, popup
        // list, checkbox, hyperlink or non-FormControl target yields only the 4 basic ones.
        List<Operator> allowedOperators = new ArrayList<Operator>();
        allowedOperators.addAll(s_operators);
        
        // Tested before the FormControl branch, so a hyperlink target never reaches the type tests
        // below and keeps only the basic operators.
        if (fieldOrGroup instanceof HyperlinkControl)
            {
            // no need to populate allowed operators
            }
        else if (fieldOrGroup instanceof FormControl)
            {
            FormControl control = (FormControl) fieldOrGroup;
            if (control instanceof PopupListControl || 
                control instanceof SelectControl ||
                control instanceof CheckBoxControl)
                {
                // pick controls only get the basic operators
                }
            else if (control instanceof NumberControl || control instanceof DateControl)
                {
                allowedOperators.addAll(s_numoperators);
                }
            else
                {
                allowedOperators.addAll(s_stringoperators);
                }
            }
        
        return allowedOperators;
        }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ConfigurableProperty getConfigurableProperty()
        {
        // Names FormControl.VALUE as the property this handler deals with.
        return FormControl.VALUE;
        }

    /**
     * {@inheritDoc}
     */
    @Override
    protected FormControl createControl(Configurable fieldOrGroup,
                                        Group group,  
                                        Object currentValue,
                                        EventConfigPropertySelectionMode selectionMode)
        {
        FormControl control = null;
        // A hyperlink target gets its editor from HYPERLINK_ACTION and returns early, skipping the
        // attribute-based choice below.
        if (fieldOrGroup instanceof HyperlinkControl)
            {
            control = FormControl.HYPERLINK_ACTION.createControl(group, fieldOrGroup);
            
            // Unlike the general path below, the hyperlink value is resolved in every selection
            // mode, not only ACTION. The cast expects the stored value to be a String.
            if (currentValue != null)
                currentValue = EventConfigUtil.resolveValue(fieldOrGroup, (String)currentValue, false);
            
            control.setValue(currentValue);
            return control;
            }
        
        if (fieldOrGroup instanceof FormControl)
            {
            FormControl targetCtrl = (FormControl)fieldOrGroup;
            
            // With no attribute there is nothing to derive a typed default control from, so a
            // plain text field is used.
            if (targetCtrl.getAttribute() == null)
                {
                control = new TextFieldControl();
                }
            else if (targetCtrl instanceof SelectControl)
                {
                // Validation sources are tried in a fixed order: explicit values, reference
                // category, SQL, then object query. The first non-null one wins, so a target that
                // has both values and a category shows only the values.
                control = new SelectControl(Message.VALUE);
                
                // try to apply the target control's validation source if configured
                if (getValue(group, (FormControl)fieldOrGroup,  FormControl.VALIDATION_VALUES) != null)
                    {
                    control.setValidationValues((List)getValue(group, (FormControl)fieldOrGroup,  FormControl.VALIDATION_VALUES));
                    }
                else if (getValue(group, (FormControl)fieldOrGroup,  FormControl.VALIDATION_REFERENCE_CATEGORY) != null)
                    {
                    ((SelectControl)control).setReferenceCategory((String)getValue(group, (FormControl)fieldOrGroup,  FormControl.VALIDATION_REFERENCE_CATEGORY));
                    }
                else if (getValue(group, (FormControl)fieldOrGroup,  FormControl.VALIDATION_SQL) != null)
                    {
                    ((SelectControl)control).setQuery((String)getValue(group, (FormControl)fieldOrGroup,  FormControl.VALIDATION_SQL));
                    }
                else if (getValue(group, (FormControl)fieldOrGroup,  FormControl.VALIDATION_QUERY) != null)
                    {
                    ObjectQuery q = (ObjectQuery)getValue(group, (FormControl)fieldOrGroup,  FormControl.VALIDATION_QUERY);
                    ((SelectControl)control).setQuery(q);
                    }
                else
                    {
                    // When no validation source is configured, the SelectControl created above is
                    // dropped and the attribute's default control is used instead.
                    control = targetCtrl.getAttribute().createDefaultControl();
                    }
                }
            else
                {
                // if the target is not a select control, we want to null values to propagate
                // use the default control created by the attribute (checkbox, text field, date chooser, number, etc)
                control = targetCtrl.getAttribute().createDefaultControl();
                // Only this non-select branch sets the help text about entering empty or null
                // values.
                control.setHelpText(MessageAdministration.CONVENTIONS_USE_EMPTY_NULL_HELP_TEXT); 
                }
            }
        else
            {
            // Any configurable that is not a FormControl is edited as free text.
            control = new TextFieldControl();
            }
        
        // resolve key to real value for display
        if (currentValue != null && selectionMode == EventConfigPropertySelectionMode.ACTION)
            currentValue = EventConfigUtil.resolveValue(fieldOrGroup, (String)currentValue, false);
        
        // In condition mode the stored string is shown as stored. Only ACTION mode converts it to
        // its resolved value first.
        control.setValue(currentValue);
        return control;
        }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void executeAction(BaseForm baseForm, EventConfigActionData action)
        {
        Configurable configurable = action.getGroupOrField(baseForm);
        // The cast comes before the null check. A null configurable casts to null without error,
        // and the guard below then skips the assignment.
        FormControl ctrl = (FormControl)configurable;
        String stringValue = action.getValue();
        // A null, empty or whitespace-only stored value leaves the control untouched, so this
        // action never sets a control to empty.
        if (configurable != null && 
            stringValue != null && 
            !stringValue.trim().isEmpty())
            {
            // Passes true here, whereas createControl passes false when preparing values for
            // display.
            Object object = EventConfigUtil.resolveValue(configurable, stringValue, true);
            ctrl.setValue(object);
            // push value
            }
        
        }
    }
