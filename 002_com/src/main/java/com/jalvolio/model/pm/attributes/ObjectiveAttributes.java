/*
 * Builds typed attribute paths that pass through an Objective, one attribute of
 * Objective.DEFINITION per accessor call. A path starts either at the no-argument constructor,
 * which makes a root, or at another helper that passes itself in as the left part. Each accessor
 * returns a new path whose left part is this object and whose last step is the named attribute.
 * Attributes that refer to another business object return that object's helper, so a chain such as
 * new ObjectiveAttributes().program().name() can continue. Plain values return a bare
 * AttributePath, which ends the typed chain.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.pm.Objective;

/**
 * Attribute path helper of Objective: each method extends this path by one attribute of
 * Objective.DEFINITION, typed where the attribute refers to another business object.
 */
public class ObjectiveAttributes extends AttributePath {
    /**
     * Root
     */
    public ObjectiveAttributes() {
        // No left part, so this object is the first step of a path.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ObjectiveAttributes(AttributePath left, Attribute attribute) {
        // Called by helpers such as ProgramAttributes.objectives() and
        // ProjectAttributes.strategicObjective(), which pass themselves as left to continue a path
        // into Objective.
        super(left, attribute);
    }

    /**
     * @return Objective.id
     */
    public AttributePath id() {
        // The attribute is looked up by its literal name in Objective.DEFINITION on every call,
        // and every call returns a new path object.
        return new AttributePath(this, Objective.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Objective.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // The ApplicationUserAttributes used here is the one imported from
        // com.jalvolio.model.attributes, so the chain continues with that class's accessors.
        return new ApplicationUserAttributes(this, Objective.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Objective.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Objective.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Objective.description
     */
    public AttributePath description() {
        return new AttributePath(this, Objective.DEFINITION.getAttribute("description"));
    }

    /**
     * @return Objective.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Objective.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Objective.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        return new ApplicationAccountAttributes(this, Objective.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return Objective.priority
     */
    public AttributePath priority() {
        return new AttributePath(this, Objective.DEFINITION.getAttribute("priority"));
    }

    /**
     * @return Objective.program
     */
    public ProgramAttributes program() {
        // A chain such as objective.program().projects() goes from Objective to Program and back
        // into Project paths, adding one step per call.
        return new ProgramAttributes(this, Objective.DEFINITION.getAttribute("program"));
    }

    /**
     * @return Objective.project
     */
    public ProjectAttributes project() {
        return new ProjectAttributes(this, Objective.DEFINITION.getAttribute("project"));
    }

    /**
     * @return Objective.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Objective.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Objective.type
     */
    public AttributePath type() {
        return new AttributePath(this, Objective.DEFINITION.getAttribute("type"));
    }

}
