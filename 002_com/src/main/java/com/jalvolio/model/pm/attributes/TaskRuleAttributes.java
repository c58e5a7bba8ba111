/*
 * Builds typed paths over the attributes of a TaskRule. Each accessor pairs this path with the
 * attribute of that name in TaskRule.DEFINITION and returns a new object. relatedMilestone,
 * relatedTask and task step into MilestoneAttributes or TaskAttributes from this package, and the
 * user and account references step into model.attributes helpers. The remaining attributes end as
 * plain AttributePath values.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.pm.TaskRule;

/**
 * Attribute path helper of TaskRule: each method extends this path by one attribute of
 * TaskRule.DEFINITION, typed where the attribute refers to another business object.
 */
public class TaskRuleAttributes extends AttributePath {
    /**
     * Root
     */
    public TaskRuleAttributes() {
        // Root form for paths that start at a TaskRule.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public TaskRuleAttributes(AttributePath left, Attribute attribute) {
        // Lets another helper continue its path into TaskRule attributes by passing itself as left
        // together with the attribute that refers to a TaskRule.
        super(left, attribute);
    }

    /**
     * @return TaskRule.id
     */
    public AttributePath id() {
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("id"));
    }

    /**
     * @return TaskRule.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, TaskRule.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return TaskRule.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return TaskRule.description
     */
    public AttributePath description() {
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("description"));
    }

    /**
     * @return TaskRule.milestoneCondition
     */
    public AttributePath milestoneCondition() {
        // milestoneCondition and taskCondition are plain value paths; this class does not
        // interpret the conditions and only names the attributes.
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("milestoneCondition"));
    }

    /**
     * @return TaskRule.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return TaskRule.name
     */
    public AttributePath name() {
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("name"));
    }

    /**
     * @return TaskRule.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        return new ApplicationAccountAttributes(this, TaskRule.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return TaskRule.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return TaskRule.relatedMilestone
     */
    public MilestoneAttributes relatedMilestone() {
        // MilestoneAttributes is not imported, so it resolves to the class of that name in this
        // package.
        return new MilestoneAttributes(this, TaskRule.DEFINITION.getAttribute("relatedMilestone"));
    }

    /**
     * @return TaskRule.relatedTask
     */
    public TaskAttributes relatedTask() {
        // relatedTask and task below both return TaskAttributes and differ only in the attribute
        // name, so the caller chooses between them by accessor, not by type.
        return new TaskAttributes(this, TaskRule.DEFINITION.getAttribute("relatedTask"));
    }

    /**
     * @return TaskRule.status
     */
    public AttributePath status() {
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("status"));
    }

    /**
     * @return TaskRule.task
     */
    public TaskAttributes task() {
        return new TaskAttributes(this, TaskRule.DEFINITION.getAttribute("task"));
    }

    /**
     * @return TaskRule.taskCondition
     */
    public AttributePath taskCondition() {
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("taskCondition"));
    }

    /**
     * @return TaskRule.type
     */
    public AttributePath type() {
        // The literal must match the name in TaskRule.DEFINITION; the compiler does not check it.
        return new AttributePath(this, TaskRule.DEFINITION.getAttribute("type"));
    }

}
