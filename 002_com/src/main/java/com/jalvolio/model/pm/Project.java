package com.jalvolio.model.pm;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.pm.EndDateEvaluator;
import com.jalvolio.app.pm.Status;
import com.jalvolio.app.pm.transaction.ProjectTxSynchronization;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.pm.attributes.ContractAttributes;
import com.jalvolio.model.pm.attributes.IssueAttributes;
import com.jalvolio.model.pm.attributes.MilestoneAttributes;
import com.jalvolio.model.pm.attributes.ObjectiveAttributes;
import com.jalvolio.model.pm.attributes.PartyAttributes;
import com.jalvolio.model.pm.attributes.ProgramAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.model.pm.attributes.ProjectRegionAttributes;
import com.jalvolio.model.pm.attributes.SavingAttributes;
import com.jalvolio.model.pm.attributes.TaskAttributes;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.CloneSetting;
import com.jalvolio.or.ExchangeRateCache;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormUtil;
import com.jalvolio.ui.table.TableUtil;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * Represents a Strategic Sourcing Workflow project.
 */
public class Project extends Persistent {
    
    /** Class-specific object used to facilitate logging. */
    private static final Logger s_log = Logger.getLogger(Project.class.getName());
    
    /**
     * Size of the lock-striping table used by updateAll; changing it remaps which projects share a
     * monitor.
     */
    private static final int LOCK_ARRAY_SIZE = 257;
    private static Object[] lockArrays = new Object[LOCK_ARRAY_SIZE];
    
    static {
        // Every slot must hold its own monitor before any updateAll runs, or synchronizing on a
        // null slot throws.
        for (int i = 0; i < LOCK_ARRAY_SIZE; i++) {
            lockArrays[i] = new Object();
        }
    }
    
    /**
     * Holds the metadata definition for this class.
     */
    public static final BusinessObjectDefinition<Project> DEFINITION =
    		(BusinessObjectDefinition<Project>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.Project");
    
    /** Navigational attributes used by the static query helpers. */ 
    private static final ProjectAttributes ATTRIBUTES = new ProjectAttributes();
    
    // Attributes for each property of the project.
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute APPROX_EXT_EXPENDITURE = DEFINITION.getAttribute("approxExtExpenditure");
    public static final Attribute CONTRACT = DEFINITION.getAttribute("contract");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute CURRENCY = DEFINITION.getAttribute("currency");
    public static final Attribute ISSUES = DEFINITION.getAttribute("issues");
    public static final Attribute MILESTONES = DEFINITION.getAttribute("milestones");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute NEXT_MILESTONE = DEFINITION.getAttribute("nextMilestone");
    public static final Attribute NEXT_TASK = DEFINITION.getAttribute("nextTask");
    public static final Attribute OBJECTIVES = DEFINITION.getAttribute("objectives");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute PARTIES = DEFINITION.getAttribute("parties");
    public static final Attribute PRIORITY = DEFINITION.getAttribute("priority");
    public static final Attribute PROGRAM = DEFINITION.getAttribute("program");
    public static final Attribute PROJECT_ISSUES = DEFINITION.getAttribute("projectIssues");
    public static final Attribute PROJECT_REGIONS = DEFINITION.getAttribute("projectRegions");
    public static final Attribute PROJECTED_SAVINGS = DEFINITION.getAttribute("projectedSavings");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute SAVINGS = DEFINITION.getAttribute("savings");
    public static final Attribute SOURCING_DRIVER = DEFINITION.getAttribute("sourcingDriver");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute TASKS = DEFINITION.getAttribute("tasks");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute REQUESTS = DEFINITION.getAttribute("requests");
    public static final Attribute BUSINESS_UNIT_NAMES = DEFINITION.getAttribute("businessUnitNames");
    public static final Attribute CATEGORY = DEFINITION.getAttribute("category");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute OWNER_NAMES = DEFINITION.getAttribute("ownerNames");
    public static final Attribute PROJECT_VALUE = DEFINITION.getAttribute("projectValue");
    public static final Attribute STRATEGIC_OBJECTIVE = DEFINITION.getAttribute("strategicObjective");
    public static final Attribute OWNER = DEFINITION.getAttribute("owner");
    public static final Attribute SCHEDULED_END_DATE = DEFINITION.getAttribute("scheduledEndDate");
    public static final Attribute START_DATE = DEFINITION.getAttribute("startDate");
    public static final Attribute PROJECTED_END_DATE = DEFINITION.getAttribute("projectedEndDate");
    public static final Attribute APPROVED_SAVINGS = DEFINITION.getAttribute("approvedSavings");
    public static final Attribute APPROVED_SPEND = DEFINITION.getAttribute("approvedSpend");
    public static final Attribute RECORDED_SAVINGS = DEFINITION.getAttribute("recordedSavings");
    public static final Attribute RECORDED_SPEND = DEFINITION.getAttribute("recordedSpend");
    
    public static final Attribute ORGANIZATION = DEFINITION.getAttribute("organization");
    
    public static final Attribute REGION = DEFINITION.getAttribute("region");
    
    /**
     * Name of attribute that serves as the indexable boolean field indicating whether a Project is a template.
     */
    final public static Attribute AS_TEMPLATE = DEFINITION.getAttribute("asTemplate");

    /**
     * Attribute for the flag telling whether the workflow was triggered by the system.
     */
    final public static Attribute SYSTEM_TRIGGERED_WORKFLOW = DEFINITION.getAttribute("systemTriggeredWorkflow");
    
    /* Attributes reset to their defaults when a project is cloned */
    private static Attribute [] AttributeDefaultList = {
        RECORDED_SAVINGS, RECORDED_SPEND, APPROVED_SAVINGS, APPROVED_SPEND

    };
   
    
    /**
     * Specifies a query to perform aggregates, without any specific attributes. For more details, see {@link AttributeQuery#selectCount()}.
     */
    public static AttributeQuery selectCount() {
    	return new AttributeQuery(DEFINITION, null, AttributeOperator.COUNT);
    }
    
    /**
     * Specifies a query that performs an aggregate function on the given attribute. For more details, see {@link AttributeQuery#selectCount(Attribute attribute)}}.
     * 
     * @param attribute  The attribute to which any aggregate functions should be applied.
     */
    public static AttributeQuery selectCount(Attribute attribute) {
    	return new AttributeQuery(DEFINITION, attribute, AttributeOperator.COUNT); 
    }

    /** Constructs an object with no attributes set. */
    protected Project() { }
    
    public Long getId() {
        return _id;
    }
    public void setId(Long newValue) {
        _id = newValue;
    }
    private Long _id;
    
    public Double getApproxExtExpenditure() {
        return (Double) getValue(APPROX_EXT_EXPENDITURE, false);
    }
    public void setApproxExtExpenditure(Double newValue) {
        setValue(APPROX_EXT_EXPENDITURE, newValue, false);
    }
    
    
    public Contract getContract() {
        return (Contract) getValue(CONTRACT, false);
    }
    public void setContract(Contract newValue) {
        setValue(CONTRACT, newValue, false);
    }
    
    
    public ApplicationUser getCreatedBy() {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }
    public void setCreatedBy(ApplicationUser newValue) {
        setValue(CREATED_BY, newValue, false);
    }
    
    
    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }
    public void setCreationDate(Date newValue) {
        setValue(CREATION_DATE, newValue, false);
    }
    
    
    public com.jalvolio.model.Currency getCurrency() {
        return (com.jalvolio.model.Currency) getValue(CURRENCY, false);
    }
    /** Sets the currency and recalculates the savings totals if it changed. */
    public void setCurrency(com.jalvolio.model.Currency newValue) {
        if (ObjectUtil.equals(newValue, getCurrency())) {
            return;
        }
        
        setValue(CURRENCY, newValue, false);
        updateSavingsSums();
    }
    
    
    public int getIssueCount() {
        return getIssues().size();
    }
    /**
    * Adds the given Issue to the relationship.
    * This method sets the other side of the reference appropriately.
    */
    public void addIssue(Issue issue) {
        issue.setProject(this);
        if (!getIssues().contains(issue)) {
            getIssues().add(issue);
        }
    }
    /**
    * Removes the given Issue from the relationship.
    */
    public void removeIssue(Issue issue) {
        getIssues().remove(issue);
    }
    /**
    * Removes all elements from the relationship.
    */
    public void removeAllIssues() {
        getIssues().clear();
    }
    /**
    * Returns the set of Issue objects.  Use addIssue(), removeIssue() or 
    * removeAllIssues() to change it.
    */
    public Set<Issue> getIssues() {
        return (Set<Issue>) getValue(ISSUES, false);
    }
    protected void setIssues(Set<Issue> newValue) {
        setValue(ISSUES, newValue, false);
    }
    
    
    public int getMilestoneCount() {
        return getMilestones().size();
    }
    public int getUndeletedMilestoneCount() {
        return getUndeletedMilestones().size();
    }
    /**
    * Adds the given Milestone to the relationship.
    * This method sets the other side of the reference appropriately.
    */
    public void addMilestone(Milestone milestone) {
        milestone.setProject(this);
        if (!getMilestones().contains(milestone)) {
            getMilestones().add(milestone);
        }
    }
    /**
    * Removes the given Milestone from the relationship.
    */
    public void removeMilestone(Milestone milestone) {
        getMilestones().remove(milestone);
    }
    /**
    * Removes all elements from the relationship.
    */
    public void removeAllMilestones() {
        getMilestones().clear();
    }
    /**
    * Returns the set of Milestone objects.  Use addMilestone(), removeMilestone() or 
    * removeAllMilestones() to change it.
    */
    public Set<Milestone> getMilestones() {
        return (Set<Milestone>) getValue(MILESTONES, false);
    }
    /** Returns the milestones that are not logically deleted. */
    public Set<Milestone> getUndeletedMilestones() {
        Set<Milestone> undeletedMilestones = new HashSet<Milestone>();
        for (Milestone milestone : getMilestones()) {
            if (!milestone.isLogicallyDeleted()) {
                undeletedMilestones.add(milestone);
            }
        }
        return undeletedMilestones;
    }
    protected void setMilestones(Set<Milestone> newValue) {
        setValue(MILESTONES, newValue, false);
    }
    
    
    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }
    public void setModificationDate(Date newValue) {
        setValue(MODIFICATION_DATE, newValue, false);
    }
    
    
    public String getName() {
        return (String) getValue(NAME, false);
    }
    public void setName(String newValue) {
        setValue(NAME, newValue, false);
    }
    
    
    public Milestone getNextMilestone() {
        return (Milestone) getValue(NEXT_MILESTONE, false);
    }
    public void setNextMilestone(Milestone newValue) {
        setValue(NEXT_MILESTONE, newValue, false);
    }
    
    
    public Task getNextTask() {
        return (Task) getValue(NEXT_TASK, false);
    }
    public void setNextTask(Task newValue) {
        setValue(NEXT_TASK, newValue, false);
    }
    
    
    public int getObjectiveCount() {
        return getObjectives().size();
    }
    /**
    * Adds the given Objective to the relationship.
    * This method sets the other side of the reference appropriately.
    */
    public void addObjective(Objective objective) {
        objective.setProject(this);
        if (!getObjectives().contains(objective)) {
            getObjectives().add(objective);
        }
    }
    /**
    * Removes the given Objective from the relationship.
    */
    public void removeObjective(Objective objective) {
        getObjectives().remove(objective);
    }
    /**
    * Removes all elements from the relationship.
    */
    public void removeAllObjectives() {
        getObjectives().clear();
    }
    /**
    * Returns the set of Objective objects.  Use addObjective(), removeObjective() or 
    * removeAllObjectives() to change it.
    */
    public Set<Objective> getObjectives() {
        return (Set<Objective>) getValue(OBJECTIVES, false);
    }
    protected void setObjectives(Set<Objective> newValue) {
        setValue(OBJECTIVES, newValue, false);
    }
    
    
    public ApplicationAccount getOwnerAccount() {
        return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }
    public void setOwnerAccount(ApplicationAccount newValue) {
        setValue(OWNER_ACCOUNT, newValue, false);
    }
    
    
    public int getPartyCount() {
        return getParties().size();
    }
    /**
    * Adds the given Party to the relationship.
    * This method sets the other side of the reference appropriately.
    */
    public void addParty(Party party) {
        party.setProject(this);
        if (!getParties().contains(party)) {
            getParties().add(party);
        }
    }
    /**
    * Removes the given Party from the relationship.
    */
    public void removeParty(Party party) {
        getParties().remove(party);
    }
    /**
    * Removes all elements from the relationship.
    */
    public void removeAllParties() {
        getParties().clear();
    }
    /**
    * Returns the set of Party objects.  Use addParty(), removeParty() or 
    * removeAllParties() to change it.
    */
    public Set<Party> getParties() {
        return (Set<Party>) getValue(PARTIES, false);
    }
    protected void setParties(Set<Party> newValue) {
        setValue(PARTIES, newValue, false);
    }
    
    
    public Integer getPriority() {
        return (Integer) getValue(PRIORITY, false);
    }
    public void setPriority(Integer newValue) {
        setValue(PRIORITY, newValue, false);
    }
    
    
    public Program getProgram() {
        return (Program) getValue(PROGRAM, false);
    }
    /** Sets the program and remembers the previous one until related data is updated. */
    public void setProgram(Program newProgram) {
        Program oldProgram = getProgram();
        
        if (ObjectUtil.equals(newProgram, oldProgram)) {
            return;
        }
        
        setValue(PROGRAM, newProgram, false);
        
        // Only the first change since the last related-data update is remembered, so after A to B
        // to C the old program stays A and A still gets recalculated.
        if (Boolean.FALSE.equals(_lastProgram)) {
            _lastProgram = oldProgram;
        }
    }
    /** Program before the last change; Boolean.FALSE while the program is unchanged. */
    private Object _lastProgram = Boolean.FALSE;
    
    public int getProjectIssueCount() {
        return getProjectIssues().size();
    }
    /**
    * Adds the given Issue to the relationship.
    */
    public void addProjectIssue(Issue projectIssue) {
        if (!getProjectIssues().contains(projectIssue)) {
            getProjectIssues().add(projectIssue);
        }
    }
    /**
    * Removes the given Issue from the relationship.
    */
    public void removeProjectIssue(Issue projectIssue) {
        getProjectIssues().remove(projectIssue);
    }
    /** 
    * Removes all the Issues from the relationship. 
    */
    public void removeAllProjectIssues() {
        getProjectIssues().clear();
    }
    /**
    * Returns the set of Issue objects.  Use addProjectIssue(), removeProjectIssue() or 
    * removeAllProjectIssues() to change it.
    */
    public Set<Issue> getProjectIssues() {
        return (Set<Issue>) getValue(PROJECT_ISSUES, false);
    }
    protected void setProjectIssues(Set<Issue> newValue) {
        setValue(PROJECT_ISSUES, newValue, false);
    }
    
    
    public int getProjectRegionCount() {
        return getProjectRegions().size();
    }
    /**
    * Adds the given ProjectRegion to the relationship.
    * This method sets the other side of the reference appropriately.
    */
    public void addProjectRegion(ProjectRegion projectRegion) {
        projectRegion.setProject(this);
        if (!getProjectRegions().contains(projectRegion)) {
            getProjectRegions().add(projectRegion);
        }
    }
    /**
    * Removes the given ProjectRegion from the relationship.
    */
    public void removeProjectRegion(ProjectRegion projectRegion) {
        getProjectRegions().remove(projectRegion);
    }
    /**
    * Removes all elements from the relationship.
    */
    public void removeAllProjectRegions() {
        getProjectRegions().clear();
    }
    /**
    * Returns the set of ProjectRegion objects.  Use addProjectRegion(), removeProjectRegion() or 
    * removeAllProjectRegions() to change it.
    */
    public Set<ProjectRegion> getProjectRegions() {
        return (Set<ProjectRegion>) getValue(PROJECT_REGIONS, false);
    }
    protected void setProjectRegions(Set<ProjectRegion> newValue) {
        setValue(PROJECT_REGIONS, newValue, false);
    }
    
    
    public Double getProjectedSavings() {
        return (Double) getValue(PROJECTED_SAVINGS, false);
    }
    public void setProjectedSavings(Double newValue) {
        setValue(PROJECTED_SAVINGS, newValue, false);
    }
    
    
    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }
    public void setRecordState(Integer newValue) {
        setValue(RECORD_STATE, newValue, false);
    }
    
    
    public int getSavingCount() {
        return getSavings().size();
    }
    /**
    * Adds the given Saving to the relationship.
    * This method sets the other side of the reference appropriately.
    */
    public void addSaving(Saving saving) {
        saving.setProject(this);
        if (!getSavings().contains(saving)) {
            getSavings().add(saving);
        }
    }
    /**
    * Removes the given Saving from the relationship.
    */
    public void removeSaving(Saving saving) {
        getSavings().remove(saving);
    }
    /**
    * Removes all elements from the relationship.
    */
    public void removeAllSavings() {
        getSavings().clear();
    }
    /**
    * Returns the set of Saving objects.  Use addSaving(), removeSaving() or 
    * removeAllSavings() to change it.
    */
    public Set<Saving> getSavings() {
        return (Set<Saving>) getValue(SAVINGS, false);
    }
    protected void setSavings(Set<Saving> newValue) {
        setValue(SAVINGS, newValue, false);
    }
    
    
    public String getSourcingDriver() {
        return (String) getValue(SOURCING_DRIVER, false);
    }
    public void setSourcingDriver(String newValue) {
        setValue(SOURCING_DRIVER, newValue, false);
    }
    
    
    public String getStatus() {
        return (String) getValue(STATUS, false);
    }
    public void setStatus(String newValue) {
        if (ObjectUtil.equals(newValue, getStatus())) {
            return;
        }
        
        setValue(STATUS, newValue, false);
    }
    
    
    public int getTaskCount() {
        return getTasks().size();
    }
    public int getUndeletedTaskCount() {
        return getUndeletedTasks().size();
    }
    /**
    * Adds the given Task to the relationship.
    * This method sets the other side of the reference appropriately.
    */
    public void addTask(Task task) {
        task.setProject(this);
        if (!getTasks().contains(task)) {
            getTasks().add(task);
        }
    }
    /**
    * Removes the given Task from the relationship.
    */
    public void removeTask(Task task) {
        getTasks().remove(task);
    }
    /**
    * Removes all elements from the relationship.
    */
    public void removeAllTasks() {
        getTasks().clear();
    }
    /**
    * Returns the set of Task objects.  Use addTask(), removeTask() or 
    * removeAllTasks() to change it.
    */
    public Set<Task> getTasks() {
        return (Set<Task>) getValue(TASKS, false);
    }
    /** Returns the tasks that are not logically deleted. */
    public Set<Task> getUndeletedTasks() {
        Set<Task> undeletedTasks = new HashSet<Task>();
        for (Task task : getTasks()) {
            if (!task.isLogicallyDeleted()) {
                undeletedTasks.add(task);
            }
        }
        return undeletedTasks;
    }
    /** Returns a list of un-deleted tasks sorted by scheduled start date. */
    public List<Task> getTasksInChronologicalOrder() {
        List<Task> tasks = new ArrayList<Task>(getUndeletedTasks());
        Collections.sort(tasks, new ScheduledStartDateComparator());
        return tasks;
    }
    
    protected void setTasks(Set<Task> newValue) {
        setValue(TASKS, newValue, false);
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }
    public void setType(String newValue) {
        setValue(TYPE, newValue, false);
    }
    
    
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static ContractAttributes contract() {
        return ATTRIBUTES.contract();
    }
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static CurrencyAttributes currency() {
        return ATTRIBUTES.currency();
    }
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static IssueAttributes issues() {
        return ATTRIBUTES.issues();
    }
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static MilestoneAttributes milestones() {
        return ATTRIBUTES.milestones();
    }
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static MilestoneAttributes nextMilestone() {
        return ATTRIBUTES.nextMilestone();
    }
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static TaskAttributes nextTask() {
        return ATTRIBUTES.nextTask();
    }
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static ObjectiveAttributes objectives() {
        return ATTRIBUTES.objectives();
    }
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static PartyAttributes parties() {
        return ATTRIBUTES.parties();
    }
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static ProgramAttributes program() {
        return ATTRIBUTES.program();
    }
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static IssueAttributes projectIssues() {
        return ATTRIBUTES.projectIssues();
    }
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static ProjectRegionAttributes projectRegions() {
        return ATTRIBUTES.projectRegions();
    }
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static SavingAttributes savings() {
        return ATTRIBUTES.savings();
    }
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static TaskAttributes tasks() {
        return ATTRIBUTES.tasks();
    }
    
    
    /** Specifies a query that returns all the columns of this object. */
    public static ObjectQuery<Project> select() {
    	return new ObjectQuery(DEFINITION);
    }
     /**
     * Specifies a query that returns a subset of the columns of this object.
     * @param attribute The attribute to return.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }
    
    
    /**Object relational mapping utility method to find a 
    * Project based on its id, including logically deleted ones.</p>
    * @param id The value of id.  
    * @return The object (Never Returns NULL).
    */
    public static Project findByKey(Long id) throws NoSuchObjectException {
        ObjectQuery request = new ObjectQuery(DEFINITION);
        Expression exp = ID.isEqualTo(id);
        request.setShowLogicalDeletes(true);
        List objects = request.where(exp).execute();
        
        if (objects.size() == 0) {
            throw new NoSuchObjectException(Project.class, "[" + id + "]");
        }
        
        if (objects.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.pm.Project found with key [" + id + "]!");
        }
        
        return (Project) objects.get(0);
    }
    
    
    
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    
    /**
     * Used for display purposes (ex. autocompletes).
     */
    @Override
    public String toDisplay() {
    	return getName();
    }
    
    
    public int getRequestCount() {
        return getRequests().size();
    }
    /**
    * Adds the given Request to the relationship.
    * This method sets the other side of the reference appropriately.
    */
    public void addRequest(Request request) {
        request.setProject(this);
        if (!getRequests().contains(request)) {
            getRequests().add(request);
        }
    }
    /**
    * Removes the given Request from the relationship.
    */
    public void removeRequest(Request request) {
        getRequests().remove(request);
    }
    /**
    * Removes all elements from the relationship.
    */
    public void removeAllRequests() {
        getRequests().clear();
    }
    /**
    * Returns the set of Request objects.  Use addRequest(), removeRequest() or 
    * removeAllRequests() to change it.
    */
    public Set<Request> getRequests() {
        return (Set<Request>) getValue(REQUESTS, false);
    }
    protected void setRequests(Set<Request> newValue) {
        setValue(REQUESTS, newValue, false);
    }
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static RequestAttributes requests() {
        return ATTRIBUTES.requests();
    }
    
    public String getBusinessUnitNames() {
        return (String) getValue(BUSINESS_UNIT_NAMES, false);
    }
    public void setBusinessUnitNames(String newValue) {
        setValue(BUSINESS_UNIT_NAMES, newValue, false);
    }
    
    
    public Category getCategory() {
        return (Category) getValue(CATEGORY, false);
    }
    public void setCategory(Category newValue) {
        setValue(CATEGORY, newValue, false);
    }
    
    
    public String getDescription() {
        return (String) getValue(DESCRIPTION, false);
    }
    public void setDescription(String newValue) {
        setValue(DESCRIPTION, newValue, false);
    }
    
    
    public String getOwnerNames() {
        return (String) getValue(OWNER_NAMES, false);
    }
    public void setOwnerNames(String newValue) {
        setValue(OWNER_NAMES, newValue, false);
    }
    
    
    public Double getProjectValue() {
        return (Double) getValue(PROJECT_VALUE, false);
    }
    public void setProjectValue(Double newValue) {
        setValue(PROJECT_VALUE, newValue, false);
    }
    
    
    public Objective getStrategicObjective() {
        return (Objective) getValue(STRATEGIC_OBJECTIVE, false);
    }
    public void setStrategicObjective(Objective newValue) {
        setValue(STRATEGIC_OBJECTIVE, newValue, false);
    }
    
    
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static CategoryAttributes category() {
        return ATTRIBUTES.category();
    }
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static ObjectiveAttributes strategicObjective() {
        return ATTRIBUTES.strategicObjective();
    }
    
    
    /**
     * Sets the currency value for this project based on the selected program or the application user.
     */
    public void setDefaultCurrency() {
        com.jalvolio.model.Currency currency = null;
        
        // see if there is a program
        Program program = getProgram();
        if (program != null) {
            // see if the program has a currency value
            currency = program.getCurrency();
        }
        
        
        // see if application user is available
        if (currency == null && Application.getInstance() != null) {
            ApplicationUser actor = (ApplicationUser)Application.getInstance().getApplicationUser();
            // make sure something is there
            if (actor != null) {
                // see if there is a user preference for currency
                currency = actor.getCurrencyPreference();
            }
        }
        
        
        // check if still null
        if (currency == null) {
            // get the value of the currency attribute
            Attribute attribute = getDefinition().getAttribute("currency");
            currency = (com.jalvolio.model.Currency)getValue(attribute);
        }
        
        
        // check if still null
        if (currency == null) {
            // just use the instance
            currency = com.jalvolio.model.Currency.getInstance();
        }
        
        setCurrency(currency);
    }
    public ApplicationUser getOwner() {
        return (ApplicationUser) getValue(OWNER, false);
    }
    public void setOwner(ApplicationUser newValue) {
        setValue(OWNER, newValue, false);
    }
    
    
    /**
    * Returns an object for use in navigational queries.
    * For more details, see:
    * {@link ObjectQuery#where(Expression)}
    * {@link AttributeQuery#where(Expression)}
    * and
    * {@link Expression}
    */
    public static ApplicationUserAttributes owner() {
        return ATTRIBUTES.owner();
    }
    public Date getScheduledEndDate() {
        return (Date) getValue(SCHEDULED_END_DATE, false);
    }
    public void setScheduledEndDate(Date newValue) {
        if (ObjectUtil.equals(newValue, getScheduledEndDate())) {
            return;
        }
        
        setValue(SCHEDULED_END_DATE, newValue, false);
    }
    public Date getStartDate() {
        return (Date) getValue(START_DATE, false);
    }
    public void setStartDate(Date newStartDate) {
        // Normalize the date before comparing it to the current start date
        if (newStartDate != null) {
            newStartDate = DateUtil.normalizeDate(newStartDate);
        }
        
        Date currentStartDate = getStartDate();
        if (ObjectUtil.equals(newStartDate, currentStartDate)) {
            return;
        }
        
        setValue(START_DATE, newStartDate, false);
    }
    /**
    * Updates the status of the project from its undeleted tasks: 'Closed' if any task
    * is closed, 'Complete' if all tasks are complete, otherwise, when any task is active,
    * the status of a delayed (in jeopardy or off track) task that determines the projected
    * end date, or 'On Track'. Status changes are recorded with field tracking.
    */
    public void updateStatus() {
        String status = getStatus();
        String oldProjectStatus = status;
        
        Set<Task> tasks = getUndeletedTasks();
        // With no undeleted tasks the stored status is kept as it is.
        if (tasks.isEmpty()) {
            // no tasks to inspect ... so just use previous status
            return;
        }
        
        
        
        if (anyTasksClosed()) {
            status = "Closed";
        }
        else if (allTasksComplete()) {
            status = "Complete";
        }
        else if (anyTasksActive()) {
            boolean delayedTaskInCriticalPath = false;
            Date projectedEndDate = getProjectedEndDate();
            if (projectedEndDate != null) {
                // A delayed status is taken from a task only when the projected end differs from
                // the scheduled end and that task's chain ends on the projected end date.
                if (!projectedEndDate.equals(getScheduledEndDate())) {
                    // Check to see if any in jeopardy/off track tasks are in the critical path
                    for (Task task : tasks) {
                        if (task.isInJeopardy() || task.isOffTrack()) {
                            if (projectedEndDate.equals(task.getProjectedTaskChainEndDate(null))) {
                                delayedTaskInCriticalPath = true;
                                status = task.getStatus();
                                break;
                            }
                        }
                    }
                }
            }
            
            if (!delayedTaskInCriticalPath) {
                status = "On Track";
            }
        }
        
        
        try {
            // The status cannot be null here: each branch above sets it or it was already the
            // stored value.
            if (status.equals("Closed") || status.equals("Complete")) {
                controlMilestoneWithoutTaskStatus(status);
            }
            
            createProjectFieldTracking(oldProjectStatus, status);
        }
        catch (RMException e) {
            // Tracking failures are logged and the new status is still set.
            s_log.error(e);
        }
        
        setStatus(status);
    }
    
    /**
    * Sets the given status on undeleted milestones that have no undeleted tasks.
    * @param status - the new status of those milestones, either 'Closed' or 'Complete'
    */
    private void controlMilestoneWithoutTaskStatus(String status) throws PersistenceException {
        Set<Milestone> milestones = getUndeletedMilestones();
        for (Milestone milestone : milestones) {
            Set<Task> tasks = milestone.getUndeletedTasks();
            String oldStatus = milestone.getStatus();
            // Milestones without undeleted tasks get no status from tasks, so they follow the
            // project into Closed or Complete.
            if (tasks.isEmpty() && !ObjectUtil.equals(oldStatus, status)) {
                milestone.setStatus(status);
                
                FieldTracking.createTrackingForUpdate(
                    milestone,
                    Project.STATUS,
                    oldStatus,
                    status
                ).saveOrUpdate();
            }
        }
    }
    /**
    * Records a field tracking entry if the project status changed.
    */
    private void createProjectFieldTracking(String oldStatus, String newStatus) throws RMException {
        if (!oldStatus.equals(newStatus)) {
            FieldTracking.createTrackingForUpdate(
                this,
                Project.STATUS,
                oldStatus,
                newStatus
            ).saveOrUpdate();
        }
    }
    
    /**
    * Are all Tasks complete?
    */
    private boolean allTasksComplete() {
        return allTasks("Complete");
    }
    /**
    * Are any tasks active?
    */
    private boolean anyTasksActive() {
        Set<Task> tasks = getUndeletedTasks();
        for (Task task : tasks) {
            if (task.isActive()) {
                return true;
            }
        }
        
        return false;
    }
    
     /**
     * Are any tasks closed?
     */
    private boolean anyTasksClosed() {
        Set<Task> tasks = getUndeletedTasks();
        for (Task task : tasks) {
            if (task.isClosed()) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
    * Do all tasks have the given status? False if there are no tasks.
    */
    private boolean allTasks(String status) {
        // With no undeleted tasks this returns false, so an empty project is never reported as
        // Complete.
        Set<Task> tasks = getUndeletedTasks();
        if (tasks.isEmpty()) {
            return false;
        }
        
        for (Task task : tasks) {
            if (!ObjectUtil.equals(task.getStatus(), status)) {
                return false;
            }
        }
        
        return true;
    }
    
    /** Is this project "unscheduled"? */
    public boolean isUnscheduled() {
        return ObjectUtil.equals(getStatus(), "Unscheduled");
    }
    /** Is this project "scheduled"? */
    public boolean isScheduled() {
        return ObjectUtil.equals(getStatus(), "Scheduled");
    }
    
    /** Is this project "on track"? */
    public boolean isOnTrack() {
        return ObjectUtil.equals(getStatus(), "On Track");
    }
    /** Is this project "off track"? */
    public boolean isOffTrack() {
        return ObjectUtil.equals(getStatus(), "Off Track");
    }
    
    /** Is this project "in jeopardy"? */
    public boolean isInJeopardy() {
        return ObjectUtil.equals(getStatus(), "In Jeopardy");
    }
    
    /** Is this project "complete"? */
    public boolean isComplete() {
        return ObjectUtil.equals(getStatus(), "Complete");
    }
    
     /** Updates the scheduled end date based on the scheduled end dates of the project's associated tasks. */
    public void updateScheduledEndDate() {
        EndDateEvaluator eval = new EndDateEvaluator();
        for (Task task : getUndeletedTasks()) {
            eval.evaluate(task.getScheduledEndDate());
        }
        
        setScheduledEndDate(eval.getDate());
    }
    
    /** Updates the projected end date based on the projected end dates of the project's associated tasks. */
    public void updateProjectedEndDate() {
        EndDateEvaluator eval = new EndDateEvaluator();
        for (Task task : getUndeletedTasks()) {
            eval.evaluate(task.getProjectedEndDate());
        }
        
        setProjectedEndDate(eval.getDate());
    }
    
    /** Original-to-clone mappings filled while a clone is being built. */
    private final Map<Task, Task> _taskClonesByOrig = new HashMap<Task, Task>();
    
    private final Map<Milestone, Milestone> _milestoneClonesByOrig = new HashMap<Milestone, Milestone>();
    
    private final Map<Party, Party> _partyClonesByOrig = new HashMap<Party, Party>();
    
    /** The clone start date to be used in the corresponding insert callback of this clone object. */
    private transient Date _cloneFromStartDate;
    
    /**
    * Indicates if a workflow was triggered by the system, rather than by a
    * user.
    */
    private transient boolean _isSystemTriggeredWorkflow = false;
    
    /** Project this one was cloned from; its attachments are copied when this project is inserted. */
    private transient Project _cloneProjectTemplate;
    
    /**
    * Returns a copy of this project with status 'Unscheduled', the savings and spend totals
    * reset to their defaults and no projected end date. Undeleted milestones, tasks and parties
    * are cloned, and the cloned task rules and assigned parties are relinked to the clones.
    */
    public Object clone() throws CloneNotSupportedException {
        // The maps are filled by cloneCollection during super.clone(), so they must start empty
        // for this clone.
        _taskClonesByOrig.clear();
        _milestoneClonesByOrig.clear();
        _partyClonesByOrig.clear();
        
        Project clone = (Project) super.clone();
        
        clone.setStatus("Unscheduled");
        
        /* Make sure certain attributes take on their default values */
        for (Attribute attr : AttributeDefaultList ) {
            // Attributes with no metadata default are set to Saving.ZERO, so the clone never
            // carries the template's totals.
            if (attr.getDefault() != null) {
                clone.setValue(attr, attr.getDefault(), false);
            }
            else {
                clone.setValue(attr, Saving.ZERO);
            }
        }
        
        clone.setProjectedEndDate(null);
        
        // Kept on the clone only until its first insert or update, which clears it.
        clone._cloneFromStartDate = getStartDate();
        // Lets onInsert copy the template's attachments onto the new project.
        clone._cloneProjectTemplate = this;
        
        /* Now that tasks and milestones have been cloned, go back over the tasks and their rules and assign
        * any related tasks/milestones to their respective clone equivalents.
        * Also assign any related assigned party to the corresponding task party clone.
        */
        Task origTask;
        Task cloneTask;
        TaskRule ruleClone;
        
        // Rules and assigned parties on the cloned tasks still point at the originals; they are
        // swapped for the clones here. A rule pointing at a task or milestone that was not cloned
        // (for example a deleted one) gets null.
        for (Task $origTask : _taskClonesByOrig.keySet()) {
            origTask = $origTask;
            cloneTask = _taskClonesByOrig.get(origTask);
            
            for (TaskRule $ruleClone : cloneTask.getRules()) {
                ruleClone = $ruleClone;
                
                if (ruleClone.isLogicallyDeleted()) {
                    continue;
                }
                
                if (ruleClone.getRelatedTask() != null) {
                    ruleClone.setRelatedTask(_taskClonesByOrig.get(ruleClone.getRelatedTask()));
                }
                
                if (ruleClone.getRelatedMilestone() != null) {
                    ruleClone.setRelatedMilestone(_milestoneClonesByOrig.get(ruleClone.getRelatedMilestone()));
                }
            }
            
            Party origAssignedParty = cloneTask.getAssignedParty();
            if (origAssignedParty != null) {
                Party cloneAssignedParty = _partyClonesByOrig.get(origAssignedParty);
                cloneTask.setAssignedParty(cloneAssignedParty);
            }
        }
        
        
        /* Clear the maps so they no longer hold references to the persistent instances. */
        _taskClonesByOrig.clear();
        _milestoneClonesByOrig.clear();
        _partyClonesByOrig.clear();
        
        return clone;
    }
    
    
    protected CloneSetting getCloneSetting(Attribute attribute) {
        // These attributes stay unset on the clone; status, totals and end date are set explicitly
        // in clone().
        if ((attribute == Project.CONTRACT) ||
        (attribute == Project.ISSUES) ||
        (attribute == Project.NAME) ||
        (attribute == Project.NEXT_MILESTONE) ||
        (attribute == Project.NEXT_TASK) ||
        (attribute == Project.OWNER_ACCOUNT) ||
        (attribute == Project.PROGRAM) ||
        (attribute == Project.PROJECT_ISSUES) ||
        (attribute == Project.PROJECTED_SAVINGS) ||
        (attribute == Project.PROJECT_VALUE) ||
        (attribute == Project.REQUESTS) ||
        (attribute == Project.SAVINGS) ||
        (attribute == Project.SCHEDULED_END_DATE) ||
        (attribute == Project.START_DATE) ||
        (attribute == Project.STATUS))
        {
            return CloneSetting.DONT_COPY;
        }
        
        return super.getCloneSetting(attribute);
    }
    
    protected void cloneCollection(Persistent clone, Attribute attr, Collection collection) throws CloneNotSupportedException {
        Project projectClone = (Project) clone;
        
        if (attr == Project.MILESTONES) {
            Milestone milestone;
            Milestone milestoneClone;
            
            // Iterates over a copy because cloning a milestone may touch the original set.
            for (Milestone $milestone : new ArrayList<Milestone>(getMilestones())) {
                milestone = $milestone;
                if (milestone.isLogicallyDeleted()) {
                    continue;
                }
                
                milestoneClone = (Milestone) milestone.clone();
                
                projectClone.addMilestone(milestoneClone);
                _milestoneClonesByOrig.put(milestone, milestoneClone);
                // Tasks under a milestone are cloned by the milestone itself; they are collected
                // here so the clone's rules can be relinked later.
                Map milestoneTaskClonesByOrig = milestone.getTaskClonesByOrig();
                
                Task task;
                Task taskClone;
                
                for (Task $task : (Set<Task>)milestoneTaskClonesByOrig.keySet()) {
                    task = $task;
                    taskClone = (Task) milestoneTaskClonesByOrig.get(task);
                    projectClone.addTask(taskClone);
                    _taskClonesByOrig.put(task, taskClone);
                }
            }
        }
        else if (attr == Project.TASKS) {
            Task task;
            Task taskClone;
            
            for (Task $task : new ArrayList<Task>(getTasks())) {
                task = $task;
                // Tasks with a milestone are skipped here because the MILESTONES branch already
                // added their clones; cloning them again would duplicate them.
                if (task.isLogicallyDeleted() || (task.getMilestone() != null)) {
                    continue;
                }
                
                taskClone = (Task) task.clone();
                projectClone.addTask(taskClone);
                _taskClonesByOrig.put(task, taskClone);
            }
        }
        else if (attr == Project.PARTIES) {
            Party party;
            Party partyClone;
            
            for (Party $party : getParties()) {
                party = $party;
                
                if (party.isLogicallyDeleted()) {
                    continue;
                }
                
                partyClone = (Party) party.clone();
                projectClone.addParty(partyClone);
                _partyClonesByOrig.put(party, partyClone);
            }
        }
        else {
            super.cloneCollection(clone, attr, collection);
        }
    }
    
    /**
    * Project is active iff its status is one of the active statuses.
    */
    public boolean isActive() {
        return Status.getActiveStatuses().contains(getStatus());
    }
    
    /**
    * Schedules or starts the project.<br/>
    * Throws an RMException if the project is already complete or already active.
    * <br/>
    * A missing start date is set to now. The project becomes "Scheduled" if the start date
    * is in the future and "On Track" otherwise. Unscheduled tasks and milestones are set to
    * "Scheduled", status changes are logged w/field tracking using the given comments and
    * tasks that should now start are started.
    */
    @Transactional(rollbackFor={Throwable.class})
    public void scheduleOrStart(Message comments) throws RMException {
        // Batch mode is switched off and flushed only when this call switched it on, so an
        // enclosing batch such as updateAll is left alone.
        boolean batchModeEnabledFlag = false;
        
        // Bail if already complete
        if (isComplete()) {
            // The complete check runs before the active check, so a complete project always gets
            // the "already complete" message.
            throw new RMException(
            	MessagePGM.OBJECT_IS_ALREADY_COMPLETE.args(Project.DEFINITION.getName())
            );
        }
        else if (isActive()) {
            throw new RMException(
            	MessagePGM.OBJECT_HAS_ALREADY_STARTED.args(Project.DEFINITION.getName())
            );
        }
        
        if (!PersistenceService.isBatchMode()) {
            batchModeEnabledFlag = true;
            PersistenceService.enableBatchMode();
        }
        
        Date now = new Date();
        Date startDate = getStartDate();
        String oldStatus = getStatus();
        
        // A missing start date becomes now, which makes the project On Track rather than
        // Scheduled.
        if (startDate == null) {
            startDate = now;
            this.setStartDate(startDate);
        }
        
        if (startDate.after(now)) {
            setStatus("Scheduled");
        }
        else {
            setStatus("On Track");
        }
        
        
        if (!oldStatus.equals(getStatus())) {
            sendProjectStatusChangeNotification();
        }
        
        setModificationDate(now);
        saveOrUpdate();
        
        // Also need to create a new field tracking entry for project
        FieldTracking.createTrackingForUpdate(this, STATUS, oldStatus, getStatus(), comments).saveOrUpdate();
        
        for (Task task : getUndeletedTasks()) {
            if (task.isUnscheduled()) {
                // The task tracking entry uses the project's old status as its old value, not the
                // task's own.
                FieldTracking.createTrackingForUpdate(task, Task.STATUS, oldStatus, "Scheduled", comments).saveOrUpdate();
                task.setStatus("Scheduled");
                task.saveOrUpdate();
            }
        }
        
        for (Milestone milestone : getUndeletedMilestones()) {
            if (milestone.isUnscheduled()) {
                String oldMilestoneStatus = milestone.getStatus();
                milestone.setStatus("Scheduled");
                if (!oldMilestoneStatus.equals(milestone.getStatus())) {
                    FieldTracking.createTrackingForUpdate(milestone, Milestone.STATUS, oldMilestoneStatus, "Scheduled", comments).saveOrUpdate();
                    milestone.saveOrUpdate();
                }
            }
        }
        
        saveOrUpdate();
        
        // Runs after the project and task statuses are saved so tasks due now see an active
        // project.
        startTasksThatShouldNowStart();
        
        if (batchModeEnabledFlag) {
            batchModeEnabledFlag = false;
            PersistenceService.disableBatchMode();
            
            // Flush changes to the database
            PersistenceService.getInstance().flush();
        }
    }
    
    
    /**
     * Starts any Tasks that should be started.  Returns the total number of started Tasks.
     * @see Task#start()
     */
    @Transactional(rollbackFor={Throwable.class})
    private int startTasksThatShouldNowStart() throws RMException {
        // Start any tasks that should be started
        int numStarted = 0;
        for (Task task : getUndeletedTasks()) {
            if (task.shouldNowStart()) {
                String oldStatus = task.getStatus();
                task.start();
                
                try {
                    task.notifyUsers(false);
                } catch (RMException e) {
                    s_log.error(e);
                } catch (RMRuntimeException r) {
                    s_log.error(r);
                }
                
                task.saveOrUpdate();
                
                FieldTracking tracking = FieldTracking.createTrackingForUpdate(
                task,
                Task.STATUS,
                oldStatus,
                task.getStatus(),
                MessagePGM.AUTOMATICALLY_STARTED_BY_THE_TASK_MONITOR
                );
                
                tracking.saveOrUpdate();
                
                numStarted++;
            }
        }
        
        return numStarted;
    }
    
    
    /**
    * Updates the statuses of all tasks associated w/this Project.
    */
    @Transactional(rollbackFor={Throwable.class})
    private void updateTaskStatuses(List<Task> updatedTasks) throws RMException {
        // Update task statuses as necessary
        Date now = new Date();
        for (Task task : getUndeletedTasks()) {
            String oldStatus = task.getStatus();
            task.updateStatus(now);
            
            String newStatus = task.getStatus();
            
            if (!oldStatus.equals(newStatus)) {
                task.saveOrUpdate();
                
                // Keep track of updates so notifications can be sent once all data has been saved
                if (!updatedTasks.contains(task)) {
                    updatedTasks.add(task);
                }
            }
        }
    }
    
    
    /**
    * Project clone's cloneFromStartDate - may be null.
    */
    public Date getCloneFromStartDate() {
        return _cloneFromStartDate;
    }
    /**
    * Clears the clone from start date and updates the related programs.
    */
    @Override
    protected void onUpdate() throws RMException {
        super.onUpdate();
        _cloneFromStartDate = null;
        
        updateRelatedData();
    }
    
    @Override
    public void afterCommit() {
        super.afterCommit();
        
        try {
            FormUtil.updateForms(this);
            TableUtil.updateTables(this);
        } catch (RMException e) {
            throw new RMRuntimeException(e);
        }
    }
    
    /** Copies the attachments of the template this project was cloned from, then updates the related programs. */
    @Override
    protected void onInsert() throws RMException {
        super.onInsert();
        _cloneFromStartDate = null;
        
        if (_cloneProjectTemplate != null) {
            try {
                File [] attachments = _cloneProjectTemplate.getAttachmentFiles();
                int numAttachments = (attachments == null) ? 0 : attachments.length;
                File attachment;
                for (int i = 0; i < numAttachments; i++) {
                    attachment = attachments[i];
                    attachFile(attachment);
                }
                
                Task cloneTask;
                for (Task $cloneTask : getTasks()) {
                    cloneTask = $cloneTask;
                    
                    if (!cloneTask.isLogicallyDeleted()) {
                        cloneTask.cloneAttachments();
                    }
                }
                
                Milestone cloneMilestone;
                for (Milestone $cloneMilestone : getMilestones()) {
                    cloneMilestone = $cloneMilestone;
                    
                    if (!cloneMilestone.isLogicallyDeleted()) {
                        cloneMilestone.cloneAttachments();
                    }
                }
            }
            catch (Exception e) {
                // A failed attachment copy is logged only, so the insert still succeeds without
                // the attachments.
                s_log.error("Error copying attachments from: " + _cloneProjectTemplate.getName() + " to: " + getName(), e);
            }
            finally {
                // Cleared in finally so a later insert of this instance never copies the
                // attachments again.
                _cloneProjectTemplate = null;
            }
            
        }
        
        
        // Now update the related programs
        updateRelatedData();
    }
    
    @Override
    protected void onDelete() throws RMException {
        super.onDelete();
        updateRelatedData();
    }
    
    
    public Date getProjectedEndDate() {
        return (Date) getValue(PROJECTED_END_DATE, false);
    }
    public void setProjectedEndDate(Date newValue) {
        setValue(PROJECTED_END_DATE, newValue, false);
    }
    
    
    /**
    * Performs a logical delete on this project and its undeleted tasks, milestones and issues.
    */
    @Override
    @Transactional(rollbackFor={Throwable.class})
    public void delete() throws PersistenceException {
        super.delete();
        
        for (Task task : getUndeletedTasks()) {
            task.delete();
        }
        
        for (Milestone milestone : getUndeletedMilestones()) {
            milestone.delete();
        }
        
        for (Issue issue : getIssues()) {
            if (!issue.isLogicallyDeleted()) {
                issue.delete();
            }
        }
    }
    
    /**
     * Overridden to check for template deletes.
     * @see com.jalvolio.or.Persistent#getDeletePrompt()
     */
    @Override
    public Message getDeletePrompt() {
    	if ( this.isTemplate() == false) {
    		return MessagePGM.PROJECT_DELETE_PROMPT_ON_FORM;
    	} else {
    		return MessagePGM.PROJECT_TEMPLATE_DELETE_PROMPT_ON_FORM;
    	}
    }
    
    /**
     * Updates the current program and, if the program associated with this project
     * has changed, the old program, moving the issues to the new program.
     */
    private void updateRelatedData() throws RMException {
        
        // Inspect Program for delta, if it changed, then update new/old programs
        // We need to do the old first in case the status needs to be updated
        if (!Boolean.FALSE.equals(_lastProgram)) {
            // The old program is updated before the new one so its status and savings drop this
            // project first; the issues then move to the new program.
            updateProgram((Program) _lastProgram);
            moveIssues((Program) _lastProgram, getProgram());
            // Reset here so the next insert, update or delete only revisits the program once.
            _lastProgram = Boolean.FALSE;
        }
        
        updateProgram(getProgram());
        
    }
    
    @Transactional(rollbackFor={Throwable.class})
    private void moveIssues(Program oldProgram, Program newProgram) throws RMException {        
        Issue issue;
        for (Issue $issue : getIssues()) {
            issue = $issue;
            if (!issue.isLogicallyDeleted()) {
                issue.setProgram(newProgram);
                issue.saveOrUpdate();
            }
            
            FormUtil.updateRelatedTabTable(oldProgram, Program.ISSUES);
            FormUtil.updateRelatedTabTable(newProgram, Program.ISSUES);
        }
    }
    
    @Transactional(rollbackFor={Throwable.class})
    private void updateProgram(Program program) throws RMException {
        if (program != null) {
            program.refresh();
            String programStatus = program.getStatus();
            program.updateStatus();
            
            if (
                program.updateSavingsSums() ||
                !ObjectUtil.equals(programStatus, program.getStatus())
            ) {
                program.saveOrUpdate();
            }
        }
    }
    
    @Transactional(rollbackFor={Throwable.class})
    private void sendTaskReminders() throws RMException {
        Date now = new Date();
        
        // Send task reminders if appropriate
        for (Task task : getUndeletedTasks()) {
            boolean scheduled = task.isScheduled();
            int numRemindersSent = task.getReminderSentCount();
            
            if (scheduled && numRemindersSent == 0) {
                Date sendReminderDate = task.getDateToSendReminder();
                
                if (sendReminderDate != null && sendReminderDate.before(now)) {
                    String subject = GatewayProperties.getTaskReminderSubject();
                    String body = GatewayProperties.getTaskReminderBody();
                    
                    subject = StringUtil.replaceParameters(subject, task, false, true);
                    body = StringUtil.replaceParameters(body, task, false, true);
                    
                    task.notifyAssignee(new Message(subject), new Message(body));
                    task.notifyParties(new Message(subject), new Message(body));
                    
                    
                    task.setReminderSentCount(numRemindersSent + 1);
                    task.saveOrUpdate();
                }
            }
        }
    }
    
    /**
     * Recalculates the approved and recorded savings/spend totals from the undeleted,
     * non-rejected savings, converted into the project currency.
     * @return true if any total changed.
     */
    protected boolean updateSavingsSums() {
        // Old totals are captured with rate 1.0 so they compare unchanged with the new sums.
        SpendSavingsSums oldSums = new SpendSavingsSums(getApprovedSavings(), getApprovedSpend(), getRecordedSavings(),
                getRecordedSpend(), 1.0);
        com.jalvolio.model.Currency projectCurrency = getCurrency();
        ExchangeRateCache cache = new ExchangeRateCache(projectCurrency.getCurrencyCode());
        Date today = DateUtil.getTodayDateWithOutTime();
        SpendSavingsSums newSums = new SpendSavingsSums();
        
        for (Saving saving : getSavings()) {
            try {
                // Each saving is reread from the database so totals use persisted values, not
                // stale cached ones.
                saving = (Saving) saving.refetch();
            }
            catch (PersistenceException e) {
                throw new RMRuntimeException(e);
            }
            
            // Rejected and deleted savings and savings of deleted tasks count toward nothing.
            if (!saving.isLogicallyDeleted() && !saving.isRejected() && (saving.getTask() == null || !saving.getTask().isLogicallyDeleted())) {
                com.jalvolio.model.Currency savingCurrency = saving.getCurrency();
                double exchangeRate = 0.0;
                
                if (ObjectUtil.equals(projectCurrency, savingCurrency)) {
                    exchangeRate = 1.0;
                }
                else {
                    try {
                        exchangeRate = cache.getRate(savingCurrency.getCurrencyCode(), today);
                    }
                    catch (PersistenceCurrencyException e) {
                        s_log.error(e);
                        // A missing exchange rate falls back to 1.0, adding the foreign amount as
                        // if it were in the project currency.
                        exchangeRate = 1.0;
                    }
                }
                
                // Only approved savings count toward the approved totals; recorded totals include
                // every counted saving.
                newSums.add(new SpendSavingsSums(
                    saving.isApproved() ? saving.getProjectedSaving() : Saving.ZERO,
                    saving.isApproved() ? saving.getBaselineSpend() : Saving.ZERO,
                    saving.getProjectedSaving(),
                    saving.getBaselineSpend(),
                    exchangeRate));
            }
        }
        
        forceSetApprovedSavings(newSums.getApprovedSavings());
        forceSetApprovedSpend(newSums.getApprovedSpend());
        forceSetRecordedSavings(newSums.getRecordedSavings());
        forceSetRecordedSpend(newSums.getRecordedSpend());
        
        // True tells callers such as updateProgram that the totals changed and need saving.
        return !oldSums.equals(newSums);
    }
    
    public Double getApprovedSavings() {
        return (Double) getValue(APPROVED_SAVINGS, false);
    }
    /** Ignored; the value is calculated by updateSavingsSums(). */
    public void setApprovedSavings(Double newValue) { }
    public void forceSetApprovedSavings(Double newValue) {
        setValue(APPROVED_SAVINGS, newValue, false);
    }
    
    public Double getApprovedSpend() {
        return (Double) getValue(APPROVED_SPEND, false);
    }
    /** Ignored; the value is calculated by updateSavingsSums(). */
    public void setApprovedSpend(Double newValue) { }
    public void forceSetApprovedSpend(Double newValue) {
        setValue(APPROVED_SPEND, newValue, false);
    }
    
    public Double getRecordedSavings() {
        return (Double) getValue(RECORDED_SAVINGS, false);
    }
    /** Ignored; the value is calculated by updateSavingsSums(). */
    public void setRecordedSavings(Double newValue) { }
    public void forceSetRecordedSavings(Double newValue) {
        setValue(RECORDED_SAVINGS, newValue, false);
    }
    
    public Double getRecordedSpend() {
        return (Double) getValue(RECORDED_SPEND, false);
    }
    /** Ignored; the value is calculated by updateSavingsSums(). */
    public void setRecordedSpend(Double newValue) { }
    public void forceSetRecordedSpend(Double newValue) {
        setValue(RECORDED_SPEND, newValue, false);
    }
    
    /** A project is a template when its record state is -999. */
    @Override
    public boolean isTemplate() {
        // Throws if the record state is null.
        return getRecordState().equals(-999);
    }
    
    /**
     * Updates all related data.  Task and milestone dates and statuses are re-calculated,
     * the project is auto started when due, its status is updated and notifications are sent.
     */
    @Transactional(rollbackFor={Throwable.class})
    public void updateAll() throws RMException {
        updateAll((ProjectTxSynchronization)null);
    }
    
    /**
     * Updates all related data.  Task and milestone dates and statuses are re-calculated,
     * the project is auto started when due, its status is updated and notifications are sent.
     * @param txSync   can be null
     */
    @Transactional(rollbackFor={Throwable.class})
    public void updateAll(ProjectTxSynchronization txSync) throws RMException {
        PersistenceService.enableBatchMode();
        
        // Picks one of 257 shared monitors by id so concurrent updateAll calls on the same project
        // serialize; different projects may share a monitor. Taking the remainder before Math.abs
        // keeps the index in 0..256, e.g. an id hash of -260 gives -260 % 257 = -3, then 3.
        int hashCode = Math.abs(getId().hashCode() % LOCK_ARRAY_SIZE);
        
        Project project = this;
        
        // lock on the lock object selected by this project's id
        synchronized (lockArrays[hashCode]) {
            // Need to refetch because the instance may differ from the DB
            for (Milestone milestone : this.getUndeletedMilestones()) {
                // Children are reread inside the lock because another thread may have changed them
                // since this instance was loaded.
                milestone.refetch();
            }
            for (Task task : this.getUndeletedTasks()) {
                task.refetch();
            }
            
            
            // setup the transaction sync
            if (txSync == null) {
                // With no caller-supplied synchronization a new one is created and registered once
                // with the persistence service.
                txSync = new ProjectTxSynchronization(false, 1);
            }
            txSync.addProject(project);
            
            if (!txSync.isRegisteredWithPersistenceService()) {
                PersistenceService.registerTransactionSynchronization(txSync);
                txSync.setRegisteredWithPersistenceService(true);
            }
            
            
            String origProjectStatus = getStatus();
            Map origTaskStatusesByTask = new HashMap();
            Date now = new Date();
            for (Task task : this.getUndeletedTasks()) {
                origTaskStatusesByTask.put(task, task.getStatus());
            }
            List updatedTasks = new ArrayList();
            
            setModificationDate(now);
            // Turn off related-data updates on milestones, tasks and task rules while they are saved below.
            setUpdateRelatedData(false);
            
            
            try {
                // A Scheduled project whose start date has passed is started automatically here.
                if (isScheduled() && (getStartDate() != null) && getStartDate().before(now)) {
                    scheduleOrStart(MessagePGM.AUTOMATICALLY_STARTED_BY_THE_TASK_MONITOR);
                }
                
                List updatedMilestones = new ArrayList();
                
                updateAll( updatedTasks, updatedMilestones);
                
                
                // Task changes send their own notifications, including the project change;
                // otherwise only a project status change is announced.
                if (updatedTasks.size() > 0) {
                    createFieldTrackingEntries(updatedTasks, origTaskStatusesByTask);
                    sendNotifications(updatedTasks, origTaskStatusesByTask, origProjectStatus);
                }
                // The task status alone did not change
                else if (!origProjectStatus.equals(getStatus())) {
                    sendProjectStatusChangeNotification();
                }
                
                
                // Must ensure that the program is aware of any changes
                if (getProgram() != null) {
                    getProgram().updateStatus();
                    getProgram().saveOrUpdate();
                }
                
                
                if (this.isActive()) {
                    sendTaskReminders();
                }
            }
            finally {
                // Runs even on failure so batch mode never stays on after this call.
                PersistenceService.disableBatchMode();
                
                // Flush changes to the database
                PersistenceService.getInstance().flush();
            }
        }
    }
    
    
    @Transactional(rollbackFor={Throwable.class})
    private void updateAll(List<Task> updatedTasks, List<Milestone> updatedMilestones) throws RMException {
        int numAffected = 0;
        
        // Update the scheduled end date of milestones and tasks.
        updateScheduledEndDates();
        updateCompletedProjections();
        
        int pass = 1;
        // Auto-start rules can depend on each other and on milestones, so passes repeat until one
        // changes nothing; a cycle of rules that keeps changing dates would never end.
        while (true) {
            
            // repeat until no auto-start task or milestone schedule changes
            s_log.debug("Making pass #" + pass + " to update auto-start tasks & milestone schedules...");
            numAffected = updateAutoStartTasksAndMilestoneSchedules();
            s_log.debug(numAffected + " Tasks/Milestones updated");
            
            if (numAffected == 0) {
                break;
            }
            pass++;
        }
        
        
        // update projected dates
        while (true) {
            numAffected = updateProjectedDates();
            
            if (numAffected == 0) {
                break;
            }
        }
        
        if (isActive()) {
            updateTaskStatuses(updatedTasks);
            updateMilestoneStatuses(updatedMilestones);
        }
        
        updateProjectedEndDate();
        updateScheduledEndDate();
        
        updateStatus();
        
        saveOrUpdate();
        
        if (isActive()) {
            // Newly started tasks change dates and statuses, so the whole update runs again; it
            // stops once no task starts.
            int numStarted = startTasksThatShouldNowStart();
            if (numStarted > 0) {
                updateAll( updatedTasks, updatedMilestones);
            }
        }
    }
    
    @Transactional(rollbackFor={Throwable.class})
    private void updateScheduledEndDates() throws PersistenceException {
        for (Task task : this.getUndeletedTasks() ) {
            if (!task.isComplete()) {
                Date scheduledEndDate = task.getScheduledEndDate();
                task.updateScheduledEndDate();
                
                if (!ObjectUtil.equals(scheduledEndDate, task.getScheduledEndDate())) {
                    task.saveOrUpdate();
                }
            }
        }
        
        for (Milestone milestone : this.getUndeletedMilestones() ) {
            if (!milestone.isComplete()) {
                Date scheduledEndDate = milestone.getScheduledEndDate();
                milestone.updateScheduledEndDate();
                
                if (!ObjectUtil.equals(scheduledEndDate, milestone.getScheduledEndDate())) {
                    milestone.saveOrUpdate();
                }
            }
        }
    }
    
    
    @Transactional(rollbackFor={Throwable.class})
    private void updateCompletedProjections() throws PersistenceException {
        for (Task task : this.getUndeletedTasks()) {
            if (task.isComplete()) {
                Date projectedEndDate = task.getProjectedEndDate();
                task.setProjectedEndDate(task.getActualEndDate());
                
                if (!ObjectUtil.equals(projectedEndDate, task.getProjectedEndDate())) {
                    task.saveOrUpdate();
                }
            }
        }
        
        for (Milestone milestone : this.getUndeletedMilestones() ) {
            if (milestone.isComplete()) {
                Date projectEndDate = milestone.getProjectedEndDate();
                if (milestone.getActualEndDate() != null) {
                    milestone.setProjectedEndDate(milestone.getActualEndDate());
                }
                
                // Saves only when the milestone now has a projected end that differs from before.
                if ( (milestone.getProjectedEndDate() != null) && ((projectEndDate == null) || (!projectEndDate.equals(milestone.getProjectedEndDate())))) {
                    milestone.saveOrUpdate();
                }
            }
        }
    }
    
    private void sendNotifications(List<Task> updatedTasks, Map<Task, String> origTaskStatusesByTask, String origProjectStatus) throws RMException {
        boolean wasOnTrack;
        boolean wasOffTrack;
        
        for (Task task : updatedTasks) {
            // Every task in updatedTasks must have an original status in the map, or this throws.
            wasOnTrack = (origTaskStatusesByTask.get(task).equals("On Track")) ? true : false;
            wasOffTrack = (origTaskStatusesByTask.get(task).equals("Off Track")) ? true : false;
            
            if (wasOnTrack && task.isOffTrack()) {
                String subject = GatewayProperties.getTaskOffTrackSubject();
                String body = GatewayProperties.getTaskOffTrackBody();
                
                subject = StringUtil.replaceParameters(subject, task, false, true);
                body = StringUtil.replaceParameters(body, task, false, true);
                
                task.notifyAssignee(new Message(subject), new Message(body));
                task.notifyParties(new Message(subject), new Message(body));
            }
            
            if ( (wasOnTrack || wasOffTrack) && task.isInJeopardy()) {
                String subject = GatewayProperties.getTaskInJeopardySubject();
                String body = GatewayProperties.getTaskInJeopardyBody();
                
                subject = StringUtil.replaceParameters(subject, task, false, true);
                body = StringUtil.replaceParameters(body, task, false, true);
                
                task.notifyAssignee(new Message(subject), new Message(body));
                task.notifyParties(new Message(subject), new Message(body));
            }
            
            if (wasOnTrack && (task.isOffTrack() || task.isInJeopardy())) {
                for (Task dependentTask : task.getTaskChain()) {
                    // Only dependent tasks that already received a reminder are told about the
                    // delay.
                    if (dependentTask.getReminderSentCount().intValue() > 0) {
                        String subject = GatewayProperties.getTaskDelayedSubject();
                        String body = GatewayProperties.getTaskDelayedBody();
                        
                        subject = StringUtil.replaceParameters(subject, dependentTask, false, true);
                        body = StringUtil.replaceParameters(body, dependentTask, false, true);
                        
                        dependentTask.notifyAssignee(new Message(subject), new Message(body));
                        dependentTask.notifyParties(new Message(subject), new Message(body));
                    }
                }
            }
        }
        
        if (!origProjectStatus.equals(getStatus())) {
            sendProjectStatusChangeNotification();
        }
    }
    
    private void sendProjectStatusChangeNotification() throws RMException {
        String subject = GatewayProperties.getProjectStatusChangedSubject();
        String body = GatewayProperties.getProjectStatusChangedBody();
        
        subject = StringUtil.replaceParameters(subject, this, false, true);
        body = StringUtil.replaceParameters(body, this, false, true);
        
        notifyOwner(new Message(subject), new Message(body));
        notifyParties(new Message(subject), new Message(body));
    }
    
    @Transactional(rollbackFor={Throwable.class})
    private static void createFieldTrackingEntries(List<Task> updatedTasks, Map<Task, String> origTaskStatusesByTask) throws PersistenceException {
        for (Task task : updatedTasks) {
            String oldTaskStatus = origTaskStatusesByTask.get(task);
            String newTaskStatus = task.getStatus();
            
            FieldTracking tracking = FieldTracking.createTrackingForUpdate(
            task,
            Task.STATUS,
            oldTaskStatus,
            newTaskStatus,
            MessagePGM.TASK_STATUS_CHANGED_BY_THE_TASK_MONITOR
            );
            
            tracking.saveOrUpdate();
        }
    }
    
    @Transactional(rollbackFor={Throwable.class})
    private void updateMilestoneStatuses(List<Milestone> updateMilestones) throws RMException {
        // Update milestone statuses as necessary
        String oldStatus = "";
        String newStatus = "";
        for (Milestone milestone : getUndeletedMilestones()) {
            oldStatus = milestone.getStatus();
            milestone.updateStatus();
            newStatus = milestone.getStatus();
            
            if (!oldStatus.equals(newStatus)) {
                milestone.saveOrUpdate();
                
                if (!updateMilestones.contains(milestone)) {
                    updateMilestones.add(milestone);
                }
            }
        }
    }
    
    @Transactional(rollbackFor={Throwable.class})
    private int updateAutoStartTasksAndMilestoneSchedules() throws PersistenceException {
        int numAffected = 0; // track what was actually updated
        Date scheduledStart;
        Date scheduledEnd;
        
        // Tasks are handled by scheduled start date, so earlier tasks are updated before those
        // that follow them.
        List tasks = getTasksInChronologicalOrder();
        for (Task task : (List<Task>)tasks) {            
            if (task.isLogicallyDeleted()) {
                continue;
            }
            
            if ((task.isActive() == false) && (task.isComplete() == false)) {
                if (task.hasAutoStartRules()) {
                    scheduledStart = task.getScheduledStartDate();
                    scheduledEnd = task.getScheduledEndDate();
                    
                    task.updateStartDateBasedOnRules( true, false);
                    
                    // Keep track of what was updated
                    if ( (!ObjectUtil.equals(scheduledStart, task.getScheduledStartDate())) || (!ObjectUtil.equals(scheduledEnd, task.getScheduledEndDate()))) {
                        task.saveOrUpdate();
                        numAffected++;
                    }
                }
            }
        }
        
        // Milestones too, so that task dates have their milestone's date(s) factored in when this method is called again.
        for (Milestone milestone : getUndeletedMilestones()) {
            scheduledStart = milestone.getScheduledStartDate();
            scheduledEnd = milestone.getScheduledEndDate();
            
            milestone.updateScheduledStartDate();
            milestone.updateScheduledEndDate();
            
            // Keep track of what was updated
            if ( (!ObjectUtil.equals(scheduledStart, milestone.getScheduledStartDate())) || (!ObjectUtil.equals(scheduledEnd, milestone.getScheduledEndDate()))) {
                milestone.saveOrUpdate();
                numAffected++;
            }
        }
        
        return numAffected;
    }
    
    
    /** Sets the update-related-data flag on undeleted milestones, tasks and their rules. */
    public void setUpdateRelatedData(boolean value) {
        for (Milestone milestone : getUndeletedMilestones()) {
            milestone.setUpdateRelatedData(value);
        }
        
        for (Task task : getUndeletedTasks()) {
            task.setUpdateRelatedData(value);
            for (TaskRule rule : task.getRules()) {
                rule.setUpdateRelatedData(value);
            }
        }
    }
    
    
    @Transactional(rollbackFor={Throwable.class})
    private int updateProjectedDates() throws PersistenceException {
        int numAffected = 0;
        
        Date projectedStart;
        Date projectedEnd;
        boolean startDateDifferent;
        boolean endDateDifferent;
        Task task;
        Milestone milestone;
        
        
        Date now = new Date();
        
        for (Task $task : this.getUndeletedTasks() ) {
            task = $task;
            
            if(task.isComplete()) {
                continue;
            }
            
            projectedStart = task.getProjectedStartDate();
            projectedEnd = task.getProjectedEndDate();
            task.updateStartDateBasedOnRules( false, true);
            Date projectFromDate = task.getProjectedStartDate();
            // Active tasks are projected from now rather than from their projected start.
            if (task.isActive()) {
                projectFromDate = now;
            }
            task.updateProjectedEndDate(projectFromDate);
            
            startDateDifferent = !ObjectUtil.equals(projectedStart, task.getProjectedStartDate());
            endDateDifferent = !ObjectUtil.equals(projectedEnd, task.getProjectedEndDate());
            
            // Keep track of what was updated
            if ( startDateDifferent || endDateDifferent) {
                task.saveOrUpdate();
                numAffected++;
            }
        }
        
        for (Milestone $milestone : this.getUndeletedMilestones() ) {
            milestone = $milestone;
            
            if(milestone.isComplete()) {
                continue;
            }
            
            projectedStart = milestone.getProjectedStartDate();
            projectedEnd = milestone.getProjectedEndDate();
            milestone.updateProjectedStartDate();
            milestone.updateProjectedEndDate();
            
            startDateDifferent = !ObjectUtil.equals(projectedStart, milestone.getProjectedStartDate());
            endDateDifferent = !ObjectUtil.equals(projectedEnd, milestone.getProjectedEndDate());
            
            // Keep track of what was updated
            if ( startDateDifferent || endDateDifferent) {
                milestone.saveOrUpdate();
                numAffected++;
            }
        }
        
        return numAffected;
    }
    
    /** Is this project "closed"? */
    public boolean isClosed() {
        return ObjectUtil.equals(getStatus(), "Closed");
    }
    
    private void notifyOwner(Message subject, Message body) {
        if (getOwner() != null) {
            try {
                NotificationManager.getInstance().notifyUser(
                    getOwner(),
                    subject.getTranslatedText(),
                    body.getTranslatedText(),
                    "notify",
                    this);
            }
            catch (PersistenceException e) {
                s_log.error(e);
            }
        }
    }
    
    private void notifyParties(Message subject, Message body) {
        for (Party party : getParties()) {
            // The owner is skipped here because notifyOwner already tells them.
            if ((party.getUser() != null) && !ObjectUtil.equals(party.getUser(), getOwner()) && party.shouldNotify()) {
                Expression notificationExpr = party.getNotificationExpression();
                boolean notify = true;
                
                if ( notificationExpr != null) {
                    notify = notificationExpr.evaluate(this);
                }
                
                if (notify) {
                    try {
                        NotificationManager.getInstance().notifyUser(
                            party.getUser(),
                            subject.getTranslatedText(),
                            body.getTranslatedText(),
                            "notify",
                            this);
                    }
                    catch (PersistenceException e) {
                        s_log.error(e);
                    }
                }
            }
        }
    }
    
    /**
     * @see com.jalvolio.or.Persistent#createUniquessCountQuery(com.jalvolio.metadata.BusinessObjectDefinition, com.jalvolio.metadata.Attribute, java.lang.Object, com.jalvolio.or.expression.Expression)
     */
    @Override
    protected AttributeQuery createUniquessCountQuery(BusinessObjectDefinition<? extends Persistent> definition, Attribute attribute, Object value, Expression pkExclusion) {
    	AttributeQuery countQuery = super.createUniquessCountQuery(definition, attribute, value, pkExclusion);
    	// Uniqueness is checked only against projects with record state 0 or -999, deleted ones
    	// included.
    	countQuery = countQuery.where(RECORD_STATE.isContainedIn(Arrays.asList(new Integer[] {Integer.valueOf(0), Integer.valueOf(-999)})));
    	
    	// Include logically deleted projects in the count
    	countQuery.setShowLogicalDeletes(true);
    	return countQuery;
    }   
    
    /**
	 * @see com.jalvolio.or.Persistent#createUniquenessCountQuery(com.jalvolio.metadata.BusinessObjectDefinition, boolean, com.jalvolio.or.expression.Expression)
	 */
    @Override
    protected AttributeQuery createUniquenessCountQuery(BusinessObjectDefinition<? extends Persistent> definition, boolean ignoreNulls , Expression pkExclusion) {
    	AttributeQuery countQuery = super.createUniquenessCountQuery(definition, ignoreNulls, pkExclusion);
    	countQuery = countQuery.where(RECORD_STATE.isContainedIn(Arrays.asList(new Integer[] {Integer.valueOf(0), Integer.valueOf(-999)})));
    	// Include logically deleted projects in the count
    	countQuery.setShowLogicalDeletes(true);
    	return countQuery;
    }
    
    @Transactional(rollbackFor={Throwable.class})
    public void close() throws RMException {
        Date modificationDate = new Date();
        
        for (Milestone milestone : getUndeletedMilestones()) {
            String oldStatus = milestone.getStatus();
            
            // Complete items keep their status and projected end date; all others become Closed.
            if (!oldStatus.equals("Complete")) {
                milestone.setStatus("Closed");
                milestone.setProjectedEndDate(null);
            }
            
            milestone.setModificationDate(modificationDate);
            // Related-data updates are off so saving one child does not recalculate the others
            // while closing.
            milestone.setUpdateRelatedData(false);
            milestone.saveOrUpdate();
            
            if (!oldStatus.equals("Complete")) {
                FieldTracking.createTrackingForUpdate(milestone, Milestone.STATUS, oldStatus, "Closed").saveOrUpdate();
            }
        }
        
        for (Task task : getUndeletedTasks()) {
            String oldStatus = task.getStatus();
            
            if (!oldStatus.equals("Complete")) {
                task.setStatus("Closed");
                task.setProjectedEndDate(null);
            }
            
            task.setModificationDate(modificationDate);
            task.setUpdateRelatedData(false);
            task.saveOrUpdate();
            
            if (!oldStatus.equals("Complete")) {
                FieldTracking.createTrackingForUpdate(task, Task.STATUS, oldStatus, "Closed").saveOrUpdate();
            }
        }
        
        String oldStatus = getStatus();
        setStatus("Closed");
        setModificationDate(modificationDate);
        // The project status change is tracked but this method does not save the project itself.
        FieldTracking.createTrackingForUpdate(this, STATUS, oldStatus, "Closed").saveOrUpdate();
    }
    
    /** Returns the active rules of all undeleted tasks. */
    public Set<TaskRule> getAllActiveTaskRules() {
        Set<TaskRule> rules = new HashSet<TaskRule>();
        Set<Task> tasks = this.getUndeletedTasks();
        
        for (Task task : tasks) {
            rules.addAll(task.getActiveRules());
        }
        
        return rules;
        
    }

    /** @see com.jalvolio.or.Persistent#createIndexBuilderJob(boolean) */
    protected void createIndexBuilderJob(boolean delete) {
        // Record state 1 is removed from the search index like a delete, together with its issues
        // and savings.
        if (delete || (getRecordState().intValue() == 1)) {
            EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
            
            for (Issue issue : getIssues()) {
                EnterpriseSolrSearchServer.getInstance().deleteDocument(issue);
            }
            
            for (Saving saving : getSavings()) {
            	EnterpriseSolrSearchServer.getInstance().deleteDocument(saving);
            }
        }
        else {
            EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
        }
    }
    
    
    /**
    * Sets the organization of this project.
    * @param organization - organization for this project.
    */
    public void setOrganization(Organization organization) {
        setValue(ORGANIZATION, organization, false);
    }
    
    
    /**
    * Returns the organization of this project.
    * @return The associated organization (if any).
    */
    public Organization getOrganization() {
        return(Organization)getValue(ORGANIZATION, false);
    }
    
    public void setRegion(Region newRegion) {
    	setValue(REGION, newRegion, false);
    }
    
    public Region getRegion() {
    	return (Region) getValue(REGION, false);
    }
    
    public static OrganizationAttributes organization() {
    	return ATTRIBUTES.organization();
    }
    
    public static RegionAttributes region() {
    	return ATTRIBUTES.region();
    }
    
    public void setAsTemplate(Boolean asTemplate) {
        setValue(AS_TEMPLATE, asTemplate, false);
    }

    public Boolean isAsTemplate() {
        return isTemplate();
    }
    
    public Boolean isSystemTriggeredWorkflow() {
        return _isSystemTriggeredWorkflow;
    }

    public void setSystemTriggeredWorkflow(Boolean systemTriggeredWorkflow) {
        this._isSystemTriggeredWorkflow = systemTriggeredWorkflow;
    }

    @Override
    public void commit() throws PersistenceException {
       // Saves and commits this project straight through the persistence service.
       PersistenceService.getInstance().saveOrUpdate(this);
       PersistenceService.getInstance().commit();
    }

    /**
     * Sets the system-triggered flag on this project, its program, milestones and tasks,
     * and the update-related-data flag on the milestones, tasks and task rules.
     */
    public void setInstanceVariables(boolean updateRelatedData, boolean systemTriggeredWorkflow) {
        this.setSystemTriggeredWorkflow(systemTriggeredWorkflow);
        if (this.getProgram() != null) {
            this.getProgram().setSystemTriggeredWorkflow(systemTriggeredWorkflow);
        }
        for (Milestone milestone: this.getUndeletedMilestones()) {
            milestone.setSystemTriggeredWorkflow(systemTriggeredWorkflow);
        }
        for (Task task: this.getUndeletedTasks()) {
            task.setSystemTriggeredWorkflow(systemTriggeredWorkflow);
        }
        
        this.setUpdateRelatedData(updateRelatedData);
    }

    /**
     * Restores related-data updates and clears the system-triggered flag on the project and its
     * children.
     */
    public void resetInstanceVariablesToDefault() {
        this.setInstanceVariables(true, false);
    }
    
    /**
     * Implements Comparator to allow us to sort tasks in scheduled start date order.
     */
    private static final class ScheduledStartDateComparator implements Comparator<Task> {
        /**
         * Compares the given tasks based on their scheduled start dates.
         * @param t1    First task.
         * @param t2    Second task.
         * @return      the comparison of the start dates, or 0 if either task or start date is missing.
         */
        @Override
        public int compare(Task t1, Task t2) {
            // Missing tasks or dates compare as equal, so those tasks keep no fixed place in the
            // sort order.
            if ((t1 == null) || (t2 == null)) {
                return 0;
            }
            
            Date d1 = t1.getScheduledStartDate();
            Date d2 = t2.getScheduledStartDate();
            
            if ((d1 == null) || (d2 == null)) {
                return 0;
            }
            
            return d1.compareTo(d2);
        }
    }
}
