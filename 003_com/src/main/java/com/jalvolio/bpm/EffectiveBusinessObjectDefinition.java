/*
 * Builds, for one business process, a definition with one attribute per typed variable, added in
 * the order that getVariables returns them.
 */
package com.jalvolio.bpm;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;

/**
 * The business object a business process is, as its expressions and editors see it: one
 * attribute per variable of the process, named like it ("@source"), of its type, so that paths
 * through the variables ("@source.name") can be chosen and evaluated (see EffectivePersistentObject).
 * It is not in the metadata and has no table.
 */
public class EffectiveBusinessObjectDefinition extends BusinessObjectDefinition<EffectivePersistentObject>
{
    private static final long serialVersionUID = 1L;

    public EffectiveBusinessObjectDefinition(BusinessProcess process)
    {
        super(EffectivePersistentObject.class.getName());
        // A process without a name gets the definition's simple name instead.
        setName(new Message(process.getName() == null ? getSimpleName() : process.getName()));
        for (Variable variable : process.getVariables())
        {
            // Untyped variables get no attribute, so paths through them cannot be chosen.
            if (variable.getType() != null)
            {
                addAttribute(new AttributeDefinition(this, variable.getName(), variable.getType()));
            }
        }
    }
}
