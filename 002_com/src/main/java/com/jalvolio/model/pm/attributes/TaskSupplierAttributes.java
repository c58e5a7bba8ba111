/*
 * Builds typed paths over the attributes of a TaskSupplier. Each accessor adds the named attribute
 * from TaskSupplier.DEFINITION to this path and returns a new object. The result is typed as
 * SupplierAttributes, TaskAttributes or ApplicationUserAttributes where the attribute refers to
 * another object.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.pm.TaskSupplier;

/**
 * Attribute path helper of TaskSupplier: each method extends this path by one attribute of
 * TaskSupplier.DEFINITION, typed where the attribute refers to another business object.
 */
public class TaskSupplierAttributes extends AttributePath {
    /**
     * Root
     */
    public TaskSupplierAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public TaskSupplierAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return TaskSupplier.id
     */
    public AttributePath id() {
        return new AttributePath(this, TaskSupplier.DEFINITION.getAttribute("id"));
    }

    /**
     * @return TaskSupplier.supplier
     */
    public SupplierAttributes supplier() {
        return new SupplierAttributes(this, TaskSupplier.DEFINITION.getAttribute("supplier"));
    }

    /**
     * @return TaskSupplier.task
     */
    public TaskAttributes task() {
        // TaskAttributes has no import and resolves to the class in this package.
        return new TaskAttributes(this, TaskSupplier.DEFINITION.getAttribute("task"));
    }

    /**
     * @return TaskSupplier.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // ApplicationUserAttributes here is imported from mdm.attributes, as in
        // RequisitionAttributes, rather than from the model.attributes package used by the other
        // helpers.
        return new ApplicationUserAttributes(this, TaskSupplier.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return TaskSupplier.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, TaskSupplier.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return TaskSupplier.modificationDate
     */
    public AttributePath modificationDate() {
        // modificationDate and creationDate end the chain as plain AttributePath values.
        return new AttributePath(this, TaskSupplier.DEFINITION.getAttribute("modificationDate"));
    }

}
