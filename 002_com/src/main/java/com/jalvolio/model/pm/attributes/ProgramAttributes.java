/*
 * Builds typed attribute paths that pass through a Program, one attribute of Program.DEFINITION
 * per accessor call. Every accessor returns a new path whose left part is this object, so a chain
 * reads left to right, from the root to the last attribute. Attributes that refer to another
 * business object return that object's helper, and the chain continues with its accessors. Dates,
 * amounts, counts, flags and codes return a plain AttributePath. Program links to Objective,
 * Party, Project and Issue helpers through objectives(), parties(), projects() and issues(), and
 * those helpers lead back here through their own program() accessors.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.pm.Program;

/**
 * Attribute path helper of Program: each method extends this path by one attribute of
 * Program.DEFINITION, typed where the attribute refers to another business object.
 */
public class ProgramAttributes extends AttributePath {
    /**
     * Root
     */
    public ProgramAttributes() {
        // Root constructor: the path starts at Program with no preceding step.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ProgramAttributes(AttributePath left, Attribute attribute) {
        // Used when another helper, such as ProjectAttributes.program(), extends its own path into
        // Program. left is that helper and attribute is its Program-valued attribute.
        super(left, attribute);
    }

    /**
     * @return Program.id
     */
    public AttributePath id() {
        // Looks up "id" by name in Program.DEFINITION on each call and wraps it in a new path that
        // follows this one.
        return new AttributePath(this, Program.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Program.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy() and owner() both return ApplicationUserAttributes. Only the attribute name
        // chosen from Program.DEFINITION makes them different paths.
        return new ApplicationUserAttributes(this, Program.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Program.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Program.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Program.description
     */
    public AttributePath description() {
        return new AttributePath(this, Program.DEFINITION.getAttribute("description"));
    }

    /**
     * @return Program.endDate
     */
    public AttributePath endDate() {
        return new AttributePath(this, Program.DEFINITION.getAttribute("endDate"));
    }

    /**
     * @return Program.issues
     */
    public IssueAttributes issues() {
        // Typed as IssueAttributes, so issue attributes can be chained after this step.
        return new IssueAttributes(this, Program.DEFINITION.getAttribute("issues"));
    }

    /**
     * @return Program.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Program.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Program.name
     */
    public AttributePath name() {
        return new AttributePath(this, Program.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Program.objectives
     */
    public ObjectiveAttributes objectives() {
        // For example, new ProgramAttributes().objectives().priority() creates the root, then the
        // Program.objectives step as an ObjectiveAttributes, then the Objective.priority step as a
        // plain AttributePath.
        return new ObjectiveAttributes(this, Program.DEFINITION.getAttribute("objectives"));
    }

    /**
     * @return Program.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        return new ApplicationAccountAttributes(this, Program.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return Program.parties
     */
    public PartyAttributes parties() {
        // Leads into PartyAttributes, whose program() accessor can return the chain to Program.
        return new PartyAttributes(this, Program.DEFINITION.getAttribute("parties"));
    }

    /**
     * @return Program.practice
     */
    public AttributePath practice() {
        return new AttributePath(this, Program.DEFINITION.getAttribute("practice"));
    }

    /**
     * @return Program.priority
     */
    public AttributePath priority() {
        return new AttributePath(this, Program.DEFINITION.getAttribute("priority"));
    }

    /**
     * @return Program.projects
     */
    public ProjectAttributes projects() {
        // Returns ProjectAttributes, so project attributes such as name() or owner() can follow
        // this step.
        return new ProjectAttributes(this, Program.DEFINITION.getAttribute("projects"));
    }

    /**
     * @return Program.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Program.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Program.reference
     */
    public AttributePath reference() {
        return new AttributePath(this, Program.DEFINITION.getAttribute("reference"));
    }

    /**
     * @return Program.status
     */
    public AttributePath status() {
        return new AttributePath(this, Program.DEFINITION.getAttribute("status"));
    }

    /**
     * @return Program.strategic
     */
    public AttributePath strategic() {
        return new AttributePath(this, Program.DEFINITION.getAttribute("strategic"));
    }

    /**
     * @return Program.type
     */
    public AttributePath type() {
        return new AttributePath(this, Program.DEFINITION.getAttribute("type"));
    }

    /**
     * @return Program.owner
     */
    public ApplicationUserAttributes owner() {
        // The path type is ApplicationUserAttributes from the mdm package, the same one that
        // createdBy() uses.
        return new ApplicationUserAttributes(this, Program.DEFINITION.getAttribute("owner"));
    }

    /**
     * @return Program.startDate
     */
    public AttributePath startDate() {
        return new AttributePath(this, Program.DEFINITION.getAttribute("startDate"));
    }

    /**
     * @return Program.approvedSavings
     */
    public AttributePath approvedSavings() {
        // approvedSavings, approvedSpend, recordedSavings and recordedSpend each return a plain
        // AttributePath, so each one ends the typed chain.
        return new AttributePath(this, Program.DEFINITION.getAttribute("approvedSavings"));
    }

    /**
     * @return Program.approvedSpend
     */
    public AttributePath approvedSpend() {
        return new AttributePath(this, Program.DEFINITION.getAttribute("approvedSpend"));
    }

    /**
     * @return Program.recordedSavings
     */
    public AttributePath recordedSavings() {
        return new AttributePath(this, Program.DEFINITION.getAttribute("recordedSavings"));
    }

    /**
     * @return Program.recordedSpend
     */
    public AttributePath recordedSpend() {
        return new AttributePath(this, Program.DEFINITION.getAttribute("recordedSpend"));
    }

    /**
     * @return Program.currency
     */
    public CurrencyAttributes currency() {
        // Typed as CurrencyAttributes, so the chain continues into the currency object's
        // attributes.
        return new CurrencyAttributes(this, Program.DEFINITION.getAttribute("currency"));
    }

    /**
     * @return Program.projectCount
     */
    public AttributePath projectCount() {
        // Returns a plain AttributePath, so projectCount is addressed as a single attribute and
        // nothing typed follows it.
        return new AttributePath(this, Program.DEFINITION.getAttribute("projectCount"));
    }

    /**
     * @return Program.systemTriggeredWorkflow
     */
    public AttributePath systemTriggeredWorkflow() {
        // The last step is systemTriggeredWorkflow from Program.DEFINITION. A plain AttributePath
        // is returned, so no further typed steps are available.
        return new AttributePath(this, Program.DEFINITION.getAttribute("systemTriggeredWorkflow"));
    }

}
