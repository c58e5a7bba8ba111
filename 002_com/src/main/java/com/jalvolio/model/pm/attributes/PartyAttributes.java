/*
 * Builds typed attribute paths that pass through a Party, one attribute of Party.DEFINITION per
 * accessor call. Each accessor creates a new path whose left part is this object, so the result is
 * this path extended by exactly one step. Attributes that refer to another business object, such
 * as business unit, contract, user, group, issue, milestone, program, supplier, task, project or
 * savings, return that object's helper so the chain stays typed. Scalar attributes return a plain
 * AttributePath. Party paths are reached from ProgramAttributes.parties() and
 * ProjectAttributes.parties(), which pass themselves as the left part.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.pm.Party;

/**
 * Attribute path helper of Party: each method extends this path by one attribute of
 * Party.DEFINITION, typed where the attribute refers to another business object.
 */
public class PartyAttributes extends AttributePath {
    /**
     * Root
     */
    public PartyAttributes() {
        // Root of a path, with nothing before the Party step.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public PartyAttributes(AttributePath left, Attribute attribute) {
        // Continues a path that reached Party from another helper: left is everything before the
        // Party step and attribute is that step.
        super(left, attribute);
    }

    /**
     * @return Party.id
     */
    public AttributePath id() {
        // The lookup uses the literal name, so this string has to match the attribute name used in
        // Party.DEFINITION.
        return new AttributePath(this, Party.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Party.businessUnit
     */
    public OrganizationAttributes businessUnit() {
        // Typed with OrganizationAttributes, so the path continues into the organization's
        // attributes instead of ending at the business unit.
        return new OrganizationAttributes(this, Party.DEFINITION.getAttribute("businessUnit"));
    }

    /**
     * @return Party.contract
     */
    public ContractAttributes contract() {
        return new ContractAttributes(this, Party.DEFINITION.getAttribute("contract"));
    }

    /**
     * @return Party.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy() and user() both return ApplicationUserAttributes from the mdm package. They
        // differ only in which Party attribute forms this step.
        return new ApplicationUserAttributes(this, Party.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Party.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Party.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Party.group
     */
    public AdfGroupAttributes group() {
        // The group step continues into AdfGroupAttributes from the metadata package.
        return new AdfGroupAttributes(this, Party.DEFINITION.getAttribute("group"));
    }

    /**
     * @return Party.issue
     */
    public IssueAttributes issue() {
        return new IssueAttributes(this, Party.DEFINITION.getAttribute("issue"));
    }

    /**
     * @return Party.milestone
     */
    public MilestoneAttributes milestone() {
        return new MilestoneAttributes(this, Party.DEFINITION.getAttribute("milestone"));
    }

    /**
     * @return Party.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Party.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Party.name
     */
    public AttributePath name() {
        return new AttributePath(this, Party.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Party.note
     */
    public AttributePath note() {
        return new AttributePath(this, Party.DEFINITION.getAttribute("note"));
    }

    /**
     * @return Party.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        return new ApplicationAccountAttributes(this, Party.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return Party.program
     */
    public ProgramAttributes program() {
        // With this method, a chain such as new PartyAttributes().program().parties() returns to
        // Party through Program. Nothing in these helpers limits how long such a cycle can grow.
        return new ProgramAttributes(this, Party.DEFINITION.getAttribute("program"));
    }

    /**
     * @return Party.notifyExpression
     */
    public AttributePath notifyExpression() {
        return new AttributePath(this, Party.DEFINITION.getAttribute("notifyExpression"));
    }

    /**
     * @return Party.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Party.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Party.role
     */
    public AttributePath role() {
        return new AttributePath(this, Party.DEFINITION.getAttribute("role"));
    }

    /**
     * @return Party.supplier
     */
    public SupplierAttributes supplier() {
        return new SupplierAttributes(this, Party.DEFINITION.getAttribute("supplier"));
    }

    /**
     * @return Party.task
     */
    public TaskAttributes task() {
        // task() and tasks() both yield TaskAttributes. Only the attribute name passed to
        // Party.DEFINITION differs, and that name is what tells the two paths apart.
        return new TaskAttributes(this, Party.DEFINITION.getAttribute("task"));
    }

    /**
     * @return Party.type
     */
    public AttributePath type() {
        return new AttributePath(this, Party.DEFINITION.getAttribute("type"));
    }

    /**
     * @return Party.project
     */
    public ProjectAttributes project() {
        // For example, new PartyAttributes().project().program() builds three path objects: the
        // root, the Party.project step and the Project.program step.
        return new ProjectAttributes(this, Party.DEFINITION.getAttribute("project"));
    }

    /**
     * @return Party.user
     */
    public ApplicationUserAttributes user() {
        return new ApplicationUserAttributes(this, Party.DEFINITION.getAttribute("user"));
    }

    /**
     * @return Party.notificationsEnabled
     */
    public AttributePath notificationsEnabled() {
        // notificationsEnabled and notifyExpression return a plain AttributePath, so no typed
        // accessors can follow them.
        return new AttributePath(this, Party.DEFINITION.getAttribute("notificationsEnabled"));
    }

    /**
     * @return Party.tasks
     */
    public TaskAttributes tasks() {
        return new TaskAttributes(this, Party.DEFINITION.getAttribute("tasks"));
    }

    /**
     * @return Party.savings
     */
    public SavingAttributes savings() {
        // Continues into SavingAttributes, the same type that ProjectAttributes.savings() returns.
        return new SavingAttributes(this, Party.DEFINITION.getAttribute("savings"));
    }

}
