/*
 * Builds typed attribute paths that pass through a Project, one attribute of Project.DEFINITION
 * per accessor call. Each accessor returns a new path with this object as its left part and the
 * named attribute as its last step. This class links to the most other helpers, including Program,
 * Objective, Party, Task, Milestone, Issue, Saving, Contract, ProjectRegion, Request, Category,
 * Currency, Organization and Region. Through these, a chain can cross into other parts of the
 * model and come back. Scalar fields such as dates, amounts, names and flags return a plain
 * AttributePath and end the typed chain.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.pm.Project;

/**
 * Attribute path helper of Project: each method extends this path by one attribute of
 * Project.DEFINITION, typed where the attribute refers to another business object.
 */
public class ProjectAttributes extends AttributePath {
    /**
     * Root
     */
    public ProjectAttributes() {
        // Root constructor: with no left part, the Project step is the first in the path.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ProjectAttributes(AttributePath left, Attribute attribute) {
        // Called by helpers such as ProgramAttributes.projects(), PartyAttributes.project() and
        // ProjectRegionAttributes.project() to carry their path into Project.
        super(left, attribute);
    }

    /**
     * @return Project.id
     */
    public AttributePath id() {
        // Each accessor repeats the same two steps: it looks up the attribute by name in
        // Project.DEFINITION, then wraps it in a new path after this one.
        return new AttributePath(this, Project.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Project.approxExtExpenditure
     */
    public AttributePath approxExtExpenditure() {
        // Returns a plain AttributePath, so the approxExtExpenditure step cannot be extended
        // through typed accessors.
        return new AttributePath(this, Project.DEFINITION.getAttribute("approxExtExpenditure"));
    }

    /**
     * @return Project.contract
     */
    public ContractAttributes contract() {
        // Typed as ContractAttributes, the same helper that PartyAttributes.contract() returns.
        return new ContractAttributes(this, Project.DEFINITION.getAttribute("contract"));
    }

    /**
     * @return Project.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy() and owner() both produce ApplicationUserAttributes from the mdm package and
        // differ only in the attribute name looked up.
        return new ApplicationUserAttributes(this, Project.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Project.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Project.currency
     */
    public CurrencyAttributes currency() {
        // Typed as CurrencyAttributes, so the currency's own attributes can follow, as they can
        // after ProgramAttributes.currency().
        return new CurrencyAttributes(this, Project.DEFINITION.getAttribute("currency"));
    }

    /**
     * @return Project.issues
     */
    public IssueAttributes issues() {
        // Both issues() and projectIssues() return IssueAttributes. The attribute name alone
        // distinguishes the two paths.
        return new IssueAttributes(this, Project.DEFINITION.getAttribute("issues"));
    }

    /**
     * @return Project.milestones
     */
    public MilestoneAttributes milestones() {
        // milestones() and nextMilestone() both continue as MilestoneAttributes, each through its
        // own Project attribute.
        return new MilestoneAttributes(this, Project.DEFINITION.getAttribute("milestones"));
    }

    /**
     * @return Project.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Project.name
     */
    public AttributePath name() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Project.nextMilestone
     */
    public MilestoneAttributes nextMilestone() {
        return new MilestoneAttributes(this, Project.DEFINITION.getAttribute("nextMilestone"));
    }

    /**
     * @return Project.nextTask
     */
    public TaskAttributes nextTask() {
        // nextTask() and tasks() both continue as TaskAttributes. Only the attribute name differs
        // between them.
        return new TaskAttributes(this, Project.DEFINITION.getAttribute("nextTask"));
    }

    /**
     * @return Project.objectives
     */
    public ObjectiveAttributes objectives() {
        // objectives() and strategicObjective() both lead into ObjectiveAttributes, whose
        // project() accessor can lead back to Project.
        return new ObjectiveAttributes(this, Project.DEFINITION.getAttribute("objectives"));
    }

    /**
     * @return Project.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        return new ApplicationAccountAttributes(this, Project.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return Project.parties
     */
    public PartyAttributes parties() {
        // Returns PartyAttributes. For example, new ProjectAttributes().parties().user() builds
        // the root, the Project.parties step and the Party.user step.
        return new PartyAttributes(this, Project.DEFINITION.getAttribute("parties"));
    }

    /**
     * @return Project.priority
     */
    public AttributePath priority() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("priority"));
    }

    /**
     * @return Project.program
     */
    public ProgramAttributes program() {
        // This step and ProgramAttributes.projects() form a cycle, so chains may alternate between
        // Project and Program for as long as the caller keeps calling.
        return new ProgramAttributes(this, Project.DEFINITION.getAttribute("program"));
    }

    /**
     * @return Project.projectIssues
     */
    public IssueAttributes projectIssues() {
        return new IssueAttributes(this, Project.DEFINITION.getAttribute("projectIssues"));
    }

    /**
     * @return Project.projectRegions
     */
    public ProjectRegionAttributes projectRegions() {
        // Continues into ProjectRegionAttributes, whose region() step returns RegionAttributes and
        // whose project() step returns here.
        return new ProjectRegionAttributes(this, Project.DEFINITION.getAttribute("projectRegions"));
    }

    /**
     * @return Project.projectedSavings
     */
    public AttributePath projectedSavings() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("projectedSavings"));
    }

    /**
     * @return Project.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Project.savings
     */
    public SavingAttributes savings() {
        // Typed as SavingAttributes. The Project-level amounts such as projectedSavings,
        // approvedSavings and recordedSavings are plain AttributePath steps instead.
        return new SavingAttributes(this, Project.DEFINITION.getAttribute("savings"));
    }

    /**
     * @return Project.sourcingDriver
     */
    public AttributePath sourcingDriver() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("sourcingDriver"));
    }

    /**
     * @return Project.status
     */
    public AttributePath status() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("status"));
    }

    /**
     * @return Project.tasks
     */
    public TaskAttributes tasks() {
        // Returns TaskAttributes, so task attributes can follow this step in the chain.
        return new TaskAttributes(this, Project.DEFINITION.getAttribute("tasks"));
    }

    /**
     * @return Project.type
     */
    public AttributePath type() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("type"));
    }

    /**
     * @return Project.requests
     */
    public RequestAttributes requests() {
        // Typed as RequestAttributes from the mdm package, which
        // RequestSupplierAttributes.request() also returns.
        return new RequestAttributes(this, Project.DEFINITION.getAttribute("requests"));
    }

    /**
     * @return Project.businessUnitNames
     */
    public AttributePath businessUnitNames() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("businessUnitNames"));
    }

    /**
     * @return Project.category
     */
    public CategoryAttributes category() {
        // Typed as CategoryAttributes, so the category's attributes can be chained after this
        // step.
        return new CategoryAttributes(this, Project.DEFINITION.getAttribute("category"));
    }

    /**
     * @return Project.description
     */
    public AttributePath description() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("description"));
    }

    /**
     * @return Project.ownerNames
     */
    public AttributePath ownerNames() {
        // businessUnitNames and ownerNames return plain AttributePath steps, unlike organization()
        // and owner(), which return typed helpers.
        return new AttributePath(this, Project.DEFINITION.getAttribute("ownerNames"));
    }

    /**
     * @return Project.projectValue
     */
    public AttributePath projectValue() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("projectValue"));
    }

    /**
     * @return Project.strategicObjective
     */
    public ObjectiveAttributes strategicObjective() {
        // Uses ObjectiveAttributes, the same helper type that objectives() returns, with a
        // different Project attribute.
        return new ObjectiveAttributes(this, Project.DEFINITION.getAttribute("strategicObjective"));
    }

    /**
     * @return Project.owner
     */
    public ApplicationUserAttributes owner() {
        return new ApplicationUserAttributes(this, Project.DEFINITION.getAttribute("owner"));
    }

    /**
     * @return Project.scheduledEndDate
     */
    public AttributePath scheduledEndDate() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("scheduledEndDate"));
    }

    /**
     * @return Project.startDate
     */
    public AttributePath startDate() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("startDate"));
    }

    /**
     * @return Project.projectedEndDate
     */
    public AttributePath projectedEndDate() {
        // The schedule fields scheduledEndDate, startDate and projectedEndDate are each looked up
        // separately and return independent one-step extensions of this path.
        return new AttributePath(this, Project.DEFINITION.getAttribute("projectedEndDate"));
    }

    /**
     * @return Project.approvedSavings
     */
    public AttributePath approvedSavings() {
        // The four amount accessors follow the same form as ProgramAttributes: each adds one plain
        // step with no typed continuation.
        return new AttributePath(this, Project.DEFINITION.getAttribute("approvedSavings"));
    }

    /**
     * @return Project.approvedSpend
     */
    public AttributePath approvedSpend() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("approvedSpend"));
    }

    /**
     * @return Project.recordedSavings
     */
    public AttributePath recordedSavings() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("recordedSavings"));
    }

    /**
     * @return Project.recordedSpend
     */
    public AttributePath recordedSpend() {
        return new AttributePath(this, Project.DEFINITION.getAttribute("recordedSpend"));
    }

    /**
     * @return Project.organization
     */
    public OrganizationAttributes organization() {
        // Typed as OrganizationAttributes, the helper that PartyAttributes.businessUnit() also
        // returns.
        return new OrganizationAttributes(this, Project.DEFINITION.getAttribute("organization"));
    }

    /**
     * @return Project.region
     */
    public RegionAttributes region() {
        // Continues into RegionAttributes directly, whereas projectRegions() goes through
        // ProjectRegionAttributes first.
        return new RegionAttributes(this, Project.DEFINITION.getAttribute("region"));
    }

    /**
     * @return Project.asTemplate
     */
    public AttributePath asTemplate() {
        // asTemplate returns a plain AttributePath, so nothing typed can follow it.
        return new AttributePath(this, Project.DEFINITION.getAttribute("asTemplate"));
    }

    /**
     * @return Project.systemTriggeredWorkflow
     */
    public AttributePath systemTriggeredWorkflow() {
        // Same attribute name as ProgramAttributes.systemTriggeredWorkflow(), but it is looked up
        // in Project.DEFINITION, so the two are different attributes.
        return new AttributePath(this, Project.DEFINITION.getAttribute("systemTriggeredWorkflow"));
    }

}
