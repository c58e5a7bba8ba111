/*
 * Builds typed attribute paths rooted at Milestone: each method returns a new path with the
 * receiver as prefix and one attribute fetched by name from Milestone.DEFINITION as its last step.
 * Reference attributes continue into the target's helper: issues into IssueAttributes, tasks into
 * TaskAttributes, parties into PartyAttributes, project into ProjectAttributes, and users into the
 * mdm ApplicationUserAttributes. Most members are dates and other scalars that end in plain
 * AttributePath objects.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.pm.Milestone;

/**
 * Attribute path helper of Milestone: each method extends this path by one attribute of
 * Milestone.DEFINITION, typed where the attribute refers to another business object.
 */
public class MilestoneAttributes extends AttributePath {
    /**
     * Root
     */
    public MilestoneAttributes() {
        // Root of a milestone chain; IssueAttributes.milestone() is the other entry, through the
        // two-argument constructor.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public MilestoneAttributes(AttributePath left, Attribute attribute) {
        // left becomes the prefix, so Issue.milestone followed by a milestone attribute forms one
        // path.
        super(left, attribute);
    }

    /**
     * @return Milestone.id
     */
    public AttributePath id() {
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Milestone.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy and owner both return ApplicationUserAttributes and differ only in the name
        // key.
        return new ApplicationUserAttributes(this, Milestone.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Milestone.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Milestone.description
     */
    public AttributePath description() {
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("description"));
    }

    /**
     * @return Milestone.dueDate
     */
    public AttributePath dueDate() {
        // dueDate is a separate attribute from the scheduled, projected and actual date pairs
        // below; each is a leaf path.
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("dueDate"));
    }

    /**
     * @return Milestone.issues
     */
    public IssueAttributes issues() {
        // Returns IssueAttributes, whose milestone() returns this type again; no loop arises
        // because each step is built only when its method is called.
        return new IssueAttributes(this, Milestone.DEFINITION.getAttribute("issues"));
    }

    /**
     * @return Milestone.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Milestone.name
     */
    public AttributePath name() {
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Milestone.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // ownerAccount leads into ApplicationAccountAttributes from com.jalvolio.model.attributes.
        return new ApplicationAccountAttributes(this, Milestone.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return Milestone.parties
     */
    public PartyAttributes parties() {
        return new PartyAttributes(this, Milestone.DEFINITION.getAttribute("parties"));
    }

    /**
     * @return Milestone.project
     */
    public ProjectAttributes project() {
        // project() switches to ProjectAttributes, so every later step comes from that helper, not
        // from Milestone.DEFINITION.
        return new ProjectAttributes(this, Milestone.DEFINITION.getAttribute("project"));
    }

    /**
     * @return Milestone.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Milestone.tasks
     */
    public TaskAttributes tasks() {
        // tasks is typed as TaskAttributes; whether it holds one task or many is decided by the
        // attribute in DEFINITION, not by the path type.
        return new TaskAttributes(this, Milestone.DEFINITION.getAttribute("tasks"));
    }

    /**
     * @return Milestone.startDate
     */
    public AttributePath startDate() {
        // startDate is its own attribute, distinct from scheduledStartDate, projectedStartDate and
        // actualStartDate.
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("startDate"));
    }

    /**
     * @return Milestone.status
     */
    public AttributePath status() {
        // status and type are leaf paths; a fresh object is built per call, so repeated calls
        // never share instances.
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("status"));
    }

    /**
     * @return Milestone.type
     */
    public AttributePath type() {
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("type"));
    }

    /**
     * @return Milestone.owner
     */
    public ApplicationUserAttributes owner() {
        return new ApplicationUserAttributes(this, Milestone.DEFINITION.getAttribute("owner"));
    }

    /**
     * @return Milestone.actualEndDate
     */
    public AttributePath actualEndDate() {
        // Actual, scheduled and projected start and end dates are six separate names; each method
        // differs only in its key string.
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("actualEndDate"));
    }

    /**
     * @return Milestone.actualStartDate
     */
    public AttributePath actualStartDate() {
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("actualStartDate"));
    }

    /**
     * @return Milestone.scheduledEndDate
     */
    public AttributePath scheduledEndDate() {
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("scheduledEndDate"));
    }

    /**
     * @return Milestone.scheduledStartDate
     */
    public AttributePath scheduledStartDate() {
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("scheduledStartDate"));
    }

    /**
     * @return Milestone.projectedEndDate
     */
    public AttributePath projectedEndDate() {
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("projectedEndDate"));
    }

    /**
     * @return Milestone.projectedStartDate
     */
    public AttributePath projectedStartDate() {
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("projectedStartDate"));
    }

    /**
     * @return Milestone.systemTriggeredWorkflow
     */
    public AttributePath systemTriggeredWorkflow() {
        // systemTriggeredWorkflow is the last plain path; a new Milestone attribute needs a method
        // here before typed chains can reach it.
        return new AttributePath(this, Milestone.DEFINITION.getAttribute("systemTriggeredWorkflow"));
    }

}
