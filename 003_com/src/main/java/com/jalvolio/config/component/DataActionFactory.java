/*
 * Builds a DataAction from the factory's held values. The implementation class name is required,
 * the class is instantiated through ClassImplementationValidator checked against DataAction, and
 * then the ref and all held values are copied onto the instance.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.ui.action.DataAction;

import java.util.Map;

/**
 * Builds a data action that a group added to a business object: an instance of the DataAction
 * subclass whose source is the action's implementation.
 */
public class DataActionFactory extends ConfigurableFactory {

    private static final long serialVersionUID = 1L;

    public DataActionFactory(String ref) {
        super(DataAction.COMPONENT_TYPE, ref);
    }

    @Override
    protected Configurable createInstance(Object parent) {
        String impl = (String) getValue(DataAction.IMPLEMENTATION);
        if (impl == null) {
            throw new RMRuntimeException("Data action " + getRef() + " has no implementation");
        }
        DataAction action;
        try {
            // Validation failures are wrapped in an unchecked RMRuntimeException, so callers of
            // createInstance never see a checked exception and building stops with the cause
            // attached.
            action = (DataAction) new ClassImplementationValidator(DataAction.class).validate(null, impl);
        } catch (ValidationException e) {
            throw new RMRuntimeException(e);
        }
        action.setRef(getRef());
        for (Map.Entry<ConfigurableProperty, Object> entry : getValuesByProperty().entrySet()) {
            action.setValue(entry.getKey(), entry.getValue());
        }
        return action;
    }
}
