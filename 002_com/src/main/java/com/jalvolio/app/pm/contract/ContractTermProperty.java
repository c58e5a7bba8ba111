/*
 * Defines the contractTerm string property that can be attached to attribute definitions.
 * createControl builds the term input and locks it once a value is stored. The notify and
 * setEditable hooks keep the term consistent with the type and format controls on the same
 * AttributeForm. After a save or import, the term helper is refreshed. validate enforces when a
 * term is required, where it may appear, and that an existing term, type and format stay
 * unchanged.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.app.admin.group.AttributeForm;
import com.jalvolio.app.admin.group.ConfigurableForm;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.StringProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.CustomAttributeDefinitionProperty;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.control.FormControl;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

public class ContractTermProperty extends StringProperty implements CustomAttributeDefinitionProperty {
    /**
     * This name serves as the property name, the key for finding the stored property in
     * createControl, and the property named in validation errors.
     */
    public static final String PROPERTY = "contractTerm";

    public ContractTermProperty() {
        // The default instance is bound to the attribute component type and has no label.
        this("attribute", PROPERTY, null);
    }

    public ContractTermProperty(String componentType, String name, Message label) {
        super(componentType, name, label, ControlType.TEXT_FIELD);
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        // The control gets a minimal host form of its own rather than the attribute form.
        ContractTermControl ctrl = new ContractTermControl(new MyForm(group, configurable), configurable, this);
        ctrl.setRequired(true);

        try {
            // The stored value is read through the property registered for this component type.
            // When a value already exists, the control becomes read-only, so a term cannot be
            // replaced from the form.
            ConfigurableProperty property = ConfigurableProperty.getProperty(getComponentType(), PROPERTY);
            if (property != null) {
                String value = (String)configurable.getValue(property);
                if (value != null) {
                    ctrl.setEditable(false);
                }
            }
        } catch (RMException e) {
            // A lookup failure is shown in an error dialog, and the control is still returned,
            // editable.
            new ErrorDialog(e).setVisible(true);
        }

        return ctrl;
    }


    /**
     * This minimal ConfigurableForm only hosts the control. It reports no editable properties, and
     * its revert and reference hooks throw, so any call to them on this form fails.
     */
    private static final class MyForm extends ConfigurableForm {
        private MyForm(Group group, Configurable configurable) {
            super(null, group, configurable, false, false, false, false, false);
        }

        @Override
        protected List<? extends ConfigurableProperty> getEditableProperties() {
            return null;
        }

        @Override
        protected Message getRevertPrompt() {
            throw new UnsupportedOperationException();
        }

        @Override
        protected Message getRevertRecursivelyPrompt() {
            throw new UnsupportedOperationException();
        }

        @Override
        protected void setRef(Configurable configurable) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void notifyTypeChanged(AttributeForm attributeForm, ConfigurableProperty attributeProperty) {
        // Any type change clears the term, whatever the new type is.
        FormControl termControl = attributeForm.getControl(attributeProperty);

        // remove the ContractTerm
        termControl.setValue(null);
    }

    @Override
    public void notifyFormatChanged(AttributeForm attributeForm, ConfigurableProperty attributeProperty) {
        FormControl typeControl = attributeForm.getControl(AttributeDefinition.TYPE);
        Type type = (Type)typeControl.getValue();
        // A format change clears the term only when the type currently selected on the form is
        // DOUBLE.
        if ((type != null) && (type == SimpleType.DOUBLE)) {
            // if type is double, remove the ContractTerm
            FormControl termControl = attributeForm.getControl(attributeProperty);
            termControl.setValue(null);
        }
    }

    @Override
    public void setEditableOnRelatedControls(AttributeForm attributeForm, ConfigurableProperty attributeProperty) {
        FormControl termControl = attributeForm.getControl(attributeProperty);

        boolean isAttrEditable = termControl.isEditable();
        // Once the term is locked, type and format are locked too. An editable term leaves them as
        // they are rather than re-enabling them.
        if (!isAttrEditable) {
            FormControl typeControl = attributeForm.getControl(AttributeDefinition.TYPE);
            typeControl.setEditable(false);
            FormControl formatControl = attributeForm.getControl(AttributeDefinition.FORMAT);
            formatControl.setEditable(false);
        }
    }

    @Override
    public void notifyAttributeSavedOrImported(String propertyValue) {
        // A null value means no term, so nothing is refreshed.
        if (propertyValue == null) {
            return;
        }
        Map<String, List<String>> termAttributeNamesMap = TermHelper.getTermAttributeNamesMap();

		// A full resync is requested only when the term name is not yet a key in the map. For
		// example, with the map keyed by Duration, saving Duration refreshes with false, while
		// saving Renewal refreshes with true.
		boolean reinitializeSync = !termAttributeNamesMap.containsKey(propertyValue);
		TermHelper.refresh(reinitializeSync);
    }

    @Override
    public void validate(BusinessObjectDefinition<? extends Persistent> bod, AttributeDefinition attributeDefinition, Map<ConfigurableProperty, Object> valuesByProperty) throws ValidationException {
        // A null map is treated the same as a missing value.
        Object currentValue = valuesByProperty != null ? valuesByProperty.get(this) : null;
        if (currentValue == null) {
            // A term is required only for non-base attributes of the contract definition; other
            // definitions and base attributes may omit it.
            if (ObjectUtils.equals(bod, Contract.DEFINITION) && !attributeDefinition.isBase()) {
                throw new ValidationException(MessagePGM.REQUIRED_PROPERTY_FOR_ATTRIBUTE_IS_NOT_FOUND.args(PROPERTY, bod.getSimpleName() + "." + attributeDefinition.getFullName()));
            }
        }
        else {
            // Past this point valuesByProperty is non-null, since the value was taken from it.
            List<ConfigurableProperty> attributeProperties = attributeDefinition.getAttributePropertiesFromManager();
            // A supplied term must be one of the attribute's properties and may not sit on a base
            // attribute.
            if (attributeProperties == null || !attributeProperties.contains(this)) {
                throw new ValidationException(MessagePGM.PROPERTY_IS_NOT_VALID_FOR_ATTRIBUTE.args(PROPERTY, bod.getSimpleName() + "." + attributeDefinition.getName()));
            }
            if (attributeDefinition.isBase()) {
                throw new ValidationException(MessagePGM.PROPERTY_IS_NOT_VALID_FOR_ATTRIBUTE.args(PROPERTY, bod.getSimpleName() + "." + attributeDefinition.getName()));
            }
            // An attribute not yet defined on the business object is new, so its term is checked
            // against its type and format.
            if (!bod.isAttributeDefined(attributeDefinition.getName())) {
                ContractHelper.getInstance().validateTermDefinition(toString(currentValue), attributeDefinition.getType().getSimpleName(), attributeDefinition.getFormat().getName(), bod.getSimpleName() + "." + attributeDefinition.getName());
            } else {
                AttributeDefinition attrDef = (AttributeDefinition)bod.getAttribute(attributeDefinition.getName());
                // An existing attribute with no stored term is checked like a new one. One that
                // already has a stored term must keep exactly that value.
                if (attrDef.getValue(this) == null) {
                    ContractHelper.getInstance().validateTermDefinition(toString(currentValue), attributeDefinition.getType().getSimpleName(), attributeDefinition.getFormat().getName(), bod.getSimpleName() + "." + attributeDefinition.getName());
                }
                else if (!ObjectUtils.equals(attrDef.getValue(this), currentValue)) {
                    throw new ValidationException(MessagePGM.CANNOT_MODIFY_PROPERTY_IN_ATTRIBUTE.args(PROPERTY, bod.getSimpleName() + "." + attributeDefinition.getName(), attrDef.getValue(this), currentValue));
                }
                // Existing attributes also keep their type. The format is compared only when a new
                // one is supplied, so a null format passes.
                if (!ObjectUtils.equals(attrDef.getValue(AttributeDefinition.TYPE), valuesByProperty.get(AttributeDefinition.TYPE))) {
                    throw new ValidationException(MessagePGM.CANNOT_MODIFY_PROPERTY_IN_ATTRIBUTE.args(AttributeDefinition.TYPE.getName(), bod.getSimpleName() + "." + attributeDefinition.getName(), attrDef.getValue(AttributeDefinition.TYPE), valuesByProperty.get(AttributeDefinition.TYPE)));
                }
                if (valuesByProperty.get(AttributeDefinition.FORMAT) != null && !ObjectUtils.equals(attrDef.getValue(AttributeDefinition.FORMAT), valuesByProperty.get(AttributeDefinition.FORMAT))) {
                    throw new ValidationException(MessagePGM.CANNOT_MODIFY_PROPERTY_IN_ATTRIBUTE.args(AttributeDefinition.FORMAT.getName(), bod.getSimpleName() + "." + attributeDefinition.getName(), attrDef.getValue(AttributeDefinition.FORMAT), valuesByProperty.get(AttributeDefinition.FORMAT)));
                }
            }
        }
    }
}
