package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.State;

/**
 * Attribute path helper of State: each method extends this path by one attribute of
 * State.DEFINITION, typed where the attribute refers to another business object.
 */
public class StateAttributes extends com.jalvolio.model.attributes.StateAttributes {
    /**
     * Root
     */
    public StateAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public StateAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

}
