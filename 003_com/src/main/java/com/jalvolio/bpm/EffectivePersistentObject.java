/*
 * Wraps a process and a definition, and answers every attribute read by asking the process for the
 * attribute's full name, turning its failures into runtime errors. Both fields are transient, so a
 * serialized copy loses them.
 */
package com.jalvolio.bpm;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

/**
 * A business process seen as an object of its EffectiveBusinessObjectDefinition: the value of an
 * attribute ("@source.name") is the value of that variable (path) of the process. Used to
 * evaluate the conditions of the process against its variables; never stored.
 */
public class EffectivePersistentObject extends Persistent
{
    private static final long serialVersionUID = 1L;

    private final transient BusinessObjectDefinition<? extends Persistent> _definition;
    private final transient BusinessProcess _process;

    public EffectivePersistentObject(BusinessObjectDefinition<? extends Persistent> definition, BusinessProcess process)
    {
        _definition = definition;
        _process = process;
    }

    public BusinessObjectDefinition<? extends Persistent> getDefinition()
    {
        return _definition;
    }

    public Object getValue(Attribute attribute, boolean invokeMethod)
    {
        try
        {
            // The full name, which is the whole path, is passed, and invokeMethod is ignored; the
            // process alone resolves the path.
            return _process.get(attribute.getFullName());
        }
        catch (RMException e)
        {
            // The RMException is rethrown wrapped in RMRuntimeException, so callers of getValue
            // see it unchecked.
            throw new RMRuntimeException(e);
        }
    }

    public String toDisplay()
    {
        return _process.toDisplay();
    }
}
