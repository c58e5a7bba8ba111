/*
 * Models one row of a component expression table with nine cells: left parenthesis, target
 * component, property, operator, value, right parenthesis, and/or, and buttons for a new row and
 * for deleting this one. createControl builds the editor for a cell from its column index. The
 * target, property and operator editors have listeners that reset the editors after them. Choosing
 * a target refills the property list, choosing a property rebuilds the value editor and the
 * operator choices and clears the value, and changing the operator rebuilds the value editor.
 * Other cells' editors are looked up by column index through getTable().getAttribute.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

public class ComponentSubExpressionTableRow extends SubExpressionTableRow {

    /**
     * Form handed to the target editor in column 1.
     */
    private BaseForm _baseForm;
    /**
     * Group handed to the value editor in column 4, which passes it on to the controls it builds.
     */
    private Group _group;

    ComponentSubExpressionTableRow(ExpressionEditor expressionEditor, int row,
        ComponentSubExpression componentSubExpression, Group group, BaseForm form) {
        super(expressionEditor, row, componentSubExpression);
        _baseForm = form;
        _group = group;
        // Values are added in column order, so this list must match indices 0 to 8 in
        // createControl; the two empty strings fill the new-row and delete-row columns.
        resetColumnValues();
        addValue(componentSubExpression.getLeftParentheses());
        addValue(componentSubExpression.getConfigurable());
        addValue(componentSubExpression.getConfigurableProperty());
        addValue(componentSubExpression.getOperator());
        addValue(componentSubExpression.getValue());
        addValue(componentSubExpression.getRightParentheses());
        addValue(componentSubExpression.getAndOr());
        addValue("");
        addValue("");
    }

    @Override
    protected Component createControl(Attribute attribute) {
        // Assumes this row sits in a ComponentExpressionEditor; the cast gives access to its child
        // factory and is passed to the and/or, new and delete editors.
        ComponentExpressionEditor ee = (ComponentExpressionEditor) getTable();
        FormControl ctrl = null;
        int col = getTable().getColumnIndex(attribute);
        boolean setValue = true;
        Object targetControl = getAttribute();
        switch (col) {
        case 0:
            ctrl = new LeftParenthesesCellEditor();
            break;
        case 1:
            ctrl = new TargetCellEditor(_baseForm, MessageAdministration.GROUP_FIELD);
            ctrl.addActionListener(new BaseActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doTargetChanged();
                }
            });
            ctrl.setMode(FormMode.EDIT);
            break;
        case 2:
            ctrl = new PropertyCellEditor(null, Message.PROPERTY);
            ((PropertyCellEditor) ctrl).reset((Configurable) getTargetCellEditor().getSelectedValue());
            ctrl.addActionListener(new BaseActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doPropertyChanged();
                }
            });
            ctrl.setMode(FormMode.EDIT);
            break;
        case 3:
            AttributeSelectionMode mode = AttributeSelectionMode.DEFAULT;
            // The operator choices follow the editor's child factory when it is a
            // DefaultAttributeTreeNodeChildFactory; any other factory leaves the DEFAULT mode.
            if (ee.getChildFactory() instanceof DefaultAttributeTreeNodeChildFactory) {
                mode = ((DefaultAttributeTreeNodeChildFactory) ee.getChildFactory()).getAttributeSelectionMode();
            }
            ctrl = new OperatorCellEditor(mode);
            ctrl.addActionListener(new BaseActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doOperatorChanged();
                }
            });
            PropertyCellEditor propertyCellEditor = getPropertyCellEditor();
            // Operators are narrowed to the current property only when both a target and a
            // property editor are present; otherwise the operator editor keeps its initial
            // choices.
            if ((targetControl != null) && (propertyCellEditor != null)) {
                Object value = propertyCellEditor.getValue();
                ((OperatorCellEditor) ctrl).resetValueOperatorForProperty(value, (Configurable) targetControl);
            }
            break;
        case 4:
            ctrl = new ComponentValueCellEditor(_group);
            ((ComponentValueCellEditor) ctrl).reset((ConfigurableProperty) getValue(2),
                (Configurable) getValue(1), getValue(col), isOperatorIN());
            setValue = false;
            break;
        case 5:
            ctrl = new RightParenthesesCellEditor();
            break;
        case 6:
            ctrl = new AndOrCellEditor(ee, getRow());
            break;
        case 7:
            ctrl = new NewSubExpressionCellEditor(ee, this);
            break;
        case 8:
            ctrl = new DeleteSubExpressionCellEditor(ee, this);
            break;
        default:
            // Any column index outside 0 to 8 is rejected with a runtime exception.
            throw new RMRuntimeException();
        }
        if (setValue) {
            // Every column except the value column gets its stored value here.
            ctrl.setValue(getValue(col));
        }
        return ctrl;
    }

    protected void doPropertyChanged() {
        TargetCellEditor targetCellEditor = getTargetCellEditor();
        Configurable target = (Configurable) targetCellEditor.getSelectedValue();

        PropertyCellEditor editor = getPropertyCellEditor();
        Object object = editor.getValue();

        ComponentValueCellEditor valueCellEditor = getComponentValueCellEditor();
        // The value editor is rebuilt for the new property with no value, and the table cell is
        // cleared below, so the stored value and the control agree.
        valueCellEditor.reset((ConfigurableProperty) object, target, null);

        OperatorCellEditor operatorCellEditor = getOperatorCellEditor();
        operatorCellEditor.resetValueOperatorForProperty(object, target);

        getTable().setValueAt(getRow(), getValueAttribute(), null);
    }

    @Override
    protected void doOperatorChanged() {
        TargetCellEditor targetCellEditor = getTargetCellEditor();
        Configurable target = (Configurable) targetCellEditor.getSelectedValue();
        PropertyCellEditor editor = getPropertyCellEditor();
        Object object = editor.getValue();
        ComponentValueCellEditor valueCellEditor = getComponentValueCellEditor();
        // Without a selected target the operator change leaves the value editor and the cell as
        // they are; otherwise both are rebuilt empty, honouring the IN operator.
        if (isTargetNotNull()) {
            valueCellEditor.reset((ConfigurableProperty) object, target, null, isOperatorIN());
            getTable().setValueAt(getRow(), getValueAttribute(), null);
        }
    }

    @Override
    protected AttributeControl getAttributeCellEditor() {
        return (AttributeControl) getControl(getTable().getAttribute(2));
    }

    protected TargetCellEditor getFormControlCellEditor() {
        return (TargetCellEditor) getControl(getTable().getAttribute(2));
    }

    @Override
    protected OperatorCellEditor getOperatorCellEditor() {
        return (OperatorCellEditor) getControl(getTable().getAttribute(3));
    }

    protected ComponentValueCellEditor getComponentValueCellEditor() {
        return (ComponentValueCellEditor) getControl(getTable().getAttribute(4));
    }

    @Override
    protected Attribute getValueAttribute() {
        return getTable().getAttribute(4);
    }

    protected PropertyCellEditor getPropertyCellEditor() {
        return (PropertyCellEditor) getControl(getTable().getAttribute(2));
    }

    protected TargetCellEditor getTargetCellEditor() {
        return (TargetCellEditor) getControl(getTable().getAttribute(1));
    }

    @Override
    protected DeleteSubExpressionCellEditor getDeleteSubExpressionCellEditor() {
        return (DeleteSubExpressionCellEditor) getControl(getTable().getAttribute(8));
    }

    protected void doTargetChanged() {
        TargetCellEditor targetCellEditor = getTargetCellEditor();
        Object obj = targetCellEditor.getSelectedValue();
        // An empty selection leaves the property list untouched.
        if (obj == null) {
            return;
        }

        if (obj instanceof Configurable) {
            PropertyCellEditor propertyCellEditor = getPropertyCellEditor();
            propertyCellEditor.reset((Configurable) obj);
        } else {
            // A selection that is not Configurable throws with the translated message instead of
            // resetting the property list.
            throw new RMRuntimeException(MessageAdministration.SELECT_OBJECT_IS_NOT_VALID.getTranslatedText());
        }
    }

    @Override
    protected boolean isTargetNotNull() {
        // True only when the target editor exists and holds a value.
        if ((getTargetCellEditor() != null) && (getTargetCellEditor().getValue() != null)) {
            return true;
        }
        return false;
    }
}
