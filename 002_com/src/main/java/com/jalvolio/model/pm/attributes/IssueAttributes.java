/*
 * Builds typed attribute paths rooted at Issue: each method wraps the receiver and one attribute
 * fetched by name from Issue.DEFINITION into a new path. Its user steps return the
 * ApplicationUserAttributes imported from com.jalvolio.model.attributes, not the one in the mdm
 * package. milestone() leads to MilestoneAttributes, whose issues() comes back to this class, so
 * chains can alternate between the two.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.pm.Issue;

/**
 * Attribute path helper of Issue: each method extends this path by one attribute of
 * Issue.DEFINITION, typed where the attribute refers to another business object.
 */
public class IssueAttributes extends AttributePath {
    /**
     * Root
     */
    public IssueAttributes() {
        // Root of an issue chain; the other entry is MilestoneAttributes.issues(), which uses the
        // two-argument constructor.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public IssueAttributes(AttributePath left, Attribute attribute) {
        // left is kept as the prefix, so Milestone.issues followed by an issue attribute forms one
        // path.
        super(left, attribute);
    }

    /**
     * @return Issue.id
     */
    public AttributePath id() {
        return new AttributePath(this, Issue.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Issue.closedDate
     */
    public AttributePath closedDate() {
        // closedDate is a plain leaf path; the string must match Issue.DEFINITION exactly, as the
        // compiler cannot check it.
        return new AttributePath(this, Issue.DEFINITION.getAttribute("closedDate"));
    }

    /**
     * @return Issue.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy and raisedBy both return the user helper and differ only in the name key.
        return new ApplicationUserAttributes(this, Issue.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Issue.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Issue.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Issue.description
     */
    public AttributePath description() {
        return new AttributePath(this, Issue.DEFINITION.getAttribute("description"));
    }

    /**
     * @return Issue.impact
     */
    public AttributePath impact() {
        return new AttributePath(this, Issue.DEFINITION.getAttribute("impact"));
    }

    /**
     * @return Issue.milestone
     */
    public MilestoneAttributes milestone() {
        // Example: new IssueAttributes().milestone().issues().name() takes milestone from
        // Issue.DEFINITION, issues from Milestone.DEFINITION and name from Issue.DEFINITION again.
        return new MilestoneAttributes(this, Issue.DEFINITION.getAttribute("milestone"));
    }

    /**
     * @return Issue.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Issue.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Issue.name
     */
    public AttributePath name() {
        return new AttributePath(this, Issue.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Issue.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // ownerAccount returns ApplicationAccountAttributes from the same package as this class's
        // user helper.
        return new ApplicationAccountAttributes(this, Issue.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return Issue.parties
     */
    public PartyAttributes parties() {
        // PartyAttributes, ProgramAttributes, ProjectAttributes, ProjectIssueAttributes and
        // TaskAttributes share this package, so they are used without imports.
        return new PartyAttributes(this, Issue.DEFINITION.getAttribute("parties"));
    }

    /**
     * @return Issue.plannedMitigation
     */
    public AttributePath plannedMitigation() {
        return new AttributePath(this, Issue.DEFINITION.getAttribute("plannedMitigation"));
    }

    /**
     * @return Issue.program
     */
    public ProgramAttributes program() {
        // program leads into ProgramAttributes; later steps come from that helper.
        return new ProgramAttributes(this, Issue.DEFINITION.getAttribute("program"));
    }

    /**
     * @return Issue.project
     */
    public ProjectAttributes project() {
        // project and projectIssues lead to different helpers; the type chosen decides which
        // definition resolves the next name.
        return new ProjectAttributes(this, Issue.DEFINITION.getAttribute("project"));
    }

    /**
     * @return Issue.projectIssues
     */
    public ProjectIssueAttributes projectIssues() {
        return new ProjectIssueAttributes(this, Issue.DEFINITION.getAttribute("projectIssues"));
    }

    /**
     * @return Issue.raisedBy
     */
    public ApplicationUserAttributes raisedBy() {
        return new ApplicationUserAttributes(this, Issue.DEFINITION.getAttribute("raisedBy"));
    }

    /**
     * @return Issue.recordState
     */
    public AttributePath recordState() {
        // recordState, severity, status and type are leaf paths with no typed follow-on.
        return new AttributePath(this, Issue.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Issue.resolutionAction
     */
    public AttributePath resolutionAction() {
        // resolutionAction, like plannedMitigation, is a plain path under its own exact name.
        return new AttributePath(this, Issue.DEFINITION.getAttribute("resolutionAction"));
    }

    /**
     * @return Issue.severity
     */
    public AttributePath severity() {
        return new AttributePath(this, Issue.DEFINITION.getAttribute("severity"));
    }

    /**
     * @return Issue.status
     */
    public AttributePath status() {
        return new AttributePath(this, Issue.DEFINITION.getAttribute("status"));
    }

    /**
     * @return Issue.type
     */
    public AttributePath type() {
        return new AttributePath(this, Issue.DEFINITION.getAttribute("type"));
    }

    /**
     * @return Issue.task
     */
    public TaskAttributes task() {
        // task() gives a single-attribute step into TaskAttributes, built fresh on each call.
        return new TaskAttributes(this, Issue.DEFINITION.getAttribute("task"));
    }

}
