/*
 * Wraps a RuntimeParameter as an attribute with its name, type and label. It reports itself as
 * calculated, so its value comes from getCalculatedValue. That method ignores the path and the
 * object and resolves the parameter on each call.
 */
package com.jalvolio.metadata;

import com.jalvolio.exception.RMException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;

/**
 * A runtime parameter offered as an attribute (e.g. in the attribute tree of a link): its value on
 * any object is the parameter's value now.
 */
public class RuntimeAttribute extends AttributeDefinition {

    private static final long serialVersionUID = 1L;

    private final RuntimeParameter _parameter;

    public RuntimeAttribute(BusinessObjectDefinition<? extends Persistent> declaredBy, RuntimeParameter parameter) {
        super(declaredBy, parameter.getName(), parameter.getType());
        _parameter = parameter;
        setLabel(parameter.getLabel());
    }

    public RuntimeParameter getRuntimeParameter() {
        return _parameter;
    }

    @Override
    public boolean isCalculated() {
        // Always true, which sends value reads to getCalculatedValue.
        return true;
    }

    @Override
    public Object getCalculatedValue(AttributePath attributePath, Persistent persistent) {
        try {
            // Resolved on every call, not cached.
            return _parameter.resolve();
        } catch (RMException e) {
            // A parameter that cannot be resolved gives null rather than an exception.
            return null;
        }
    }
}
