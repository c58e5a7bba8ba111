/*
 * Implements the value cell as a form control that wraps a replaceable inner control, starting
 * with a text field. reset swaps in the control that the event config property builds for the
 * chosen target and property, a bulk search popup when the operator is IN, or a plain text field
 * when there is no target. Getting and setting the value, validation, setting the width and
 * reading the format are all passed to whichever inner control is current. The associated render
 * id is kept so that each replacement is attached to the table again.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.app.admin.group.ValidationValuesControl;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.eventconfig.EventConfigProperty;
import com.jalvolio.config.component.eventconfig.EventConfigPropertyFactory;
import com.jalvolio.config.component.eventconfig.EventConfigPropertySelectionMode;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import nextapp.echo2.app.Extent;

public class ComponentValueCellEditor extends FormControl {

    /**
     * Defaults to CONDITION when the constructor gets null, and is passed to each property-built
     * control.
     */
    private EventConfigPropertySelectionMode _selectionMode;
    private FormControl _actualCtrl;
    private Group _group;
    private String _associatedRenderId;

    public ComponentValueCellEditor(Group group) {
        this(group, null);
    }

    public ComponentValueCellEditor(Group group, EventConfigPropertySelectionMode selectionMode) {
        super(ControlType.TEXT_FIELD, new TextFieldControl(), Message.BLANK, false);
        if (selectionMode == null) {
            _selectionMode = EventConfigPropertySelectionMode.CONDITION;
        } else {
            _selectionMode = selectionMode;
        }
        _group = group;
        // The first inner control is the text field handed to the superclass constructor.
        _actualCtrl = (FormControl) getControl();
        _actualCtrl.setMode(FormMode.EDIT);
        _actualCtrl.setLabel(Message.VALUE);
        setMode(FormMode.EDIT);
        setRequired(true);
    }

    public void reset(ConfigurableProperty configurableProperty, Configurable target, Object value) {
        reset(configurableProperty, target, value, false);
    }

    public void reset(ConfigurableProperty configurableProperty, Configurable target, Object value,
        boolean isOperatorIn) {
        if (target != null) {
            EventConfigProperty property = EventConfigPropertyFactory.getInstance().getProperty(target,
                configurableProperty);
            // The property decides the kind of control; the value and group are passed to it here.
            _actualCtrl = property.createControl(configurableProperty, target, _group,value,  _selectionMode);
            // For IN the property's control is discarded and replaced by a 350-wide bulk search
            // popup, whose value is set directly.
            if (isOperatorIn) {
                BulkSearchPopupControl ctrl = new BulkSearchPopupControl();
                ctrl.setMode(FormMode.EDIT);
                ctrl.setWidth(350);
                _actualCtrl = ctrl;
                _actualCtrl.setValue(value);
            }
        } else {
            // With no target a fresh empty text field is used, and the value argument is not
            // applied.
            _actualCtrl = new TextFieldControl();
        }
        _actualCtrl.setEditable(true);
        _actualCtrl.setMode(FormMode.EDIT);
        _actualCtrl.setLabel(Message.VALUE);
        // The replacement copies the wrapper's required flag, which the constructor sets to true.
        _actualCtrl.setRequired(isRequired());
        // Re-applies the render id stored by associateTableComponent, so a control swapped in
        // after the cell was rendered is still tied to the table.
        if(_associatedRenderId != null) {
            _actualCtrl.associateTableComponent(_associatedRenderId);
        }
        setControl(_actualCtrl);
    }

    @Override
    public void associateTableComponent(String renderId) {
        // Stored before delegating so later reset calls can attach their new inner controls.
        _associatedRenderId = renderId;
        super.associateTableComponent(renderId);
    }

    @Override
    protected void setControlValue(Object value) {
        _actualCtrl.setValue(value);
    }

    @Override
    protected Object getControlValue() {
        return _actualCtrl.getValue();
    }

    public String getValidationType() {
        // Returns a validation type only when the inner control is a ValidationValuesControl; any
        // other control gives null.
        if ((_actualCtrl != null) && (_actualCtrl instanceof ValidationValuesControl)) {
            ValidationValuesControl validationValuesControl = (ValidationValuesControl) _actualCtrl;
            return validationValuesControl.getValidationType();
        }
        return null;
    }

    @Override
    public void validateValue() throws ValidationException {
        _actualCtrl.validateValue();
    }

    @Override
    public void setWidth(Extent width) {
        _actualCtrl.setWidth(width);
    }

    @Override
    public Extent getWidth() {
        // Always returns null, whatever width was passed to setWidth.
        return null;
    }

    public Format getControlFormat() {
        return _actualCtrl.getFormat();
    }
}
