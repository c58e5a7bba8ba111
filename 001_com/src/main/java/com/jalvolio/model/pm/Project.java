package com.jalvolio.model.pm;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.pm.EndDateEvaluator;
import com.jalvolio.app.pm.Status;
import com.jalvolio.bpm.BusinessProcessEngine;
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
import com.jalvolio.model.mdm.Currency;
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

public class Project
  extends Persistent
{
  /**
   * Used to log failures that are caught and swallowed, so status updates, notifications and
   * workflows can carry on after one step fails.
   */
  private static final Logger s_log = Logger.getLogger(com.jalvolio.model.pm.Project.class.getName());
  /**
   * Holds the program the project had before its first setProgram change since the last save.
   * Boolean.FALSE means no change is pending, so a real earlier value of null (no program) stays
   * distinguishable from "unchanged". updateRelatedData reads this field and resets it.
   */
  private Object _lastProgram = Boolean.FALSE;
  
  private static final int LOCK_ARRAY_SIZE = 257;
  
  /**
   * Lock stripes for updateAll, filled in the static block. Each project id maps to one of these
   * 257 monitors, so one project always uses the same monitor, while two different projects may
   * share one.
   */
  private static Object[] lockArrays = new Object[257];
  
  /**
   * Metadata type behind every query and attribute lookup in this class. Static initializers run
   * in source order, so it is resolved before ATTRIBUTES and before the static block at the end
   * reads the attribute handles from it.
   */
  public static final BusinessObjectDefinition<Project> DEFINITION = (BusinessObjectDefinition)MetadataManager.getInstance().getType("com.jalvolio.model.pm.Project");
  
  /**
   * Shared helper behind the static path methods such as contract() and tasks().
   */
  private static final ProjectAttributes ATTRIBUTES = new ProjectAttributes();
  /**
   * Attribute handles are assigned in the static block by name lookup on DEFINITION. Getters and
   * setters pass them to getValue/setValue, and queries such as findByKey build expressions from
   * them.
   */
  public static final Attribute ID;
  public static final Attribute APPROX_EXT_EXPENDITURE;
  public static final Attribute CONTRACT;
  public static final Attribute CREATED_BY;
  public static final Attribute CREATION_DATE;
  public static final Attribute CURRENCY;
  public static final Attribute ISSUES;
  /**
   * Primary key, kept in a plain field rather than in the attribute store. updateAll hashes it to
   * pick a lock stripe, so it must be set before that call.
   */
  private Long _id;
  public static final Attribute MILESTONES;
  public static final Attribute MODIFICATION_DATE;
  public static final Attribute NAME;
  public static final Attribute NEXT_MILESTONE;
  public static final Attribute NEXT_TASK;
  public static final Attribute OBJECTIVES;
  public static final Attribute OWNER_ACCOUNT;
  public static final Attribute PARTIES;
  public static final Attribute PRIORITY;
  public static final Attribute PROGRAM;
  public static final Attribute PROJECT_ISSUES;
  public static final Attribute PROJECT_REGIONS;
  public static final Attribute PROJECTED_SAVINGS;
  public static final Attribute RECORD_STATE;
  public static final Attribute SAVINGS;
  public static final Attribute SOURCING_DRIVER;
  public static final Attribute STATUS;
  public static final Attribute TASKS;
  public static final Attribute TYPE;
  public static final Attribute CONTRACTS;
  public static final Attribute REQUESTS;
  public static final Attribute BUSINESS_UNIT_NAMES;
  public static final Attribute CATEGORY;
  public static final Attribute DESCRIPTION;
  public static final Attribute OWNER_NAMES;
  public static final Attribute PROJECT_VALUE;
  public static final Attribute STRATEGIC_OBJECTIVE;
  public static final Attribute OWNER;
  public static final Attribute SCHEDULED_END_DATE;
  public static final Attribute START_DATE;
  
  public static AttributeQuery selectCount()
  {
    // No attribute is given, so this counts Project rows; the overload below counts a given
    // attribute instead.
    return new AttributeQuery(DEFINITION, null, AttributeOperator.COUNT);
  }
  
  public static AttributeQuery selectCount(Attribute attribute)
  {
    return new AttributeQuery(DEFINITION, attribute, AttributeOperator.COUNT);
  }
  
  protected Project() {}
  
  public Long getId()
  {
    return this._id;
  }
  
  public void setId(Long id)
  {
    this._id = id;
  }
  
  public Double getApproxExtExpenditure()
  {
    return (Double)getValue(APPROX_EXT_EXPENDITURE, false);
  }
  
  public void setApproxExtExpenditure(Double approxExtExpenditure)
  {
    setValue(APPROX_EXT_EXPENDITURE, approxExtExpenditure, false);
  }
  
  public Contract getContract()
  {
    return (Contract)getValue(CONTRACT, false);
  }
  
  public void setContract(Contract contract)
  {
    setValue(CONTRACT, contract, false);
  }
  
  public ApplicationUser getCreatedBy()
  {
    return (ApplicationUser)getValue(CREATED_BY, false);
  }
  
  public void setCreatedBy(ApplicationUser createdBy)
  {
    setValue(CREATED_BY, createdBy, false);
  }
  
  public Date getCreationDate()
  {
    return (Date)getValue(CREATION_DATE, false);
  }
  
  public void setCreationDate(Date creationDate)
  {
    setValue(CREATION_DATE, creationDate, false);
  }
  
  public Currency getCurrency()
  {
    return (Currency)getValue(CURRENCY, false);
  }
  
  /**
   * Returns early for an equal currency, so the savings recomputation only runs on a real change.
   * Otherwise the four sum attributes are rebuilt in the new currency by updateSavingsSums, which
   * reads the currency code of the value stored here.
   */
  public void setCurrency(com.jalvolio.model.Currency currency)
  {
    if (ObjectUtil.equals(currency, getCurrency())) {
      return;
    }
    setValue(CURRENCY, currency, false);
    updateSavingsSums();
  }
  
  public int getIssueCount()
  {
    return ((Collection)getIssues()).size();
  }
  
  /**
   * Sets the back-reference first, even when the issue is already present, and adds it only if it
   * is missing, so calling this twice leaves one entry. The other add methods that call setProject
   * follow the same pattern.
   */
  public void addIssue(Issue issue)
  {
    issue.setProject(this);
    if (!getIssues().contains(issue)) {
      getIssues().add(issue);
    }
  }
  
  public void removeIssue(Issue issue)
  {
    getIssues().remove(issue);
  }
  
  public void removeAllIssues()
  {
    getIssues().clear();
  }
  
  public Set<Issue> getIssues()
  {
    return (Set)getValue(ISSUES, false);
  }
  
  protected void setIssues(Set<Issue> issues)
  {
    setValue(ISSUES, issues, false);
  }
  
  public int getMilestoneCount()
  {
    return ((Collection)getMilestones()).size();
  }
  
  public void addMilestone(Milestone milestone)
  {
    milestone.setProject(this);
    if (!getMilestones().contains(milestone)) {
      getMilestones().add(milestone);
    }
  }
  
  public void removeMilestone(Milestone milestone)
  {
    getMilestones().remove(milestone);
  }
  
  public void removeAllMilestones()
  {
    getMilestones().clear();
  }
  
  public Set<Milestone> getMilestones()
  {
    return (Set)getValue(MILESTONES, false);
  }
  
  protected void setMilestones(Set<Milestone> milestones)
  {
    setValue(MILESTONES, milestones, false);
  }
  
  public Date getModificationDate()
  {
    return (Date)getValue(MODIFICATION_DATE, false);
  }
  
  public void setModificationDate(Date modificationDate)
  {
    setValue(MODIFICATION_DATE, modificationDate, false);
  }
  
  public String getName()
  {
    return (String)getValue(NAME, false);
  }
  
  public void setName(String name)
  {
    setValue(NAME, name, false);
  }
  
  public Milestone getNextMilestone()
  {
    return (Milestone)getValue(NEXT_MILESTONE, false);
  }
  
  public void setNextMilestone(Milestone nextMilestone)
  {
    setValue(NEXT_MILESTONE, nextMilestone, false);
  }
  
  public Task getNextTask()
  {
    return (Task)getValue(NEXT_TASK, false);
  }
  
  public void setNextTask(Task nextTask)
  {
    setValue(NEXT_TASK, nextTask, false);
  }
  
  public int getObjectiveCount()
  {
    return ((Collection)getObjectives()).size();
  }
  
  public void addObjective(Objective objective)
  {
    objective.setProject(this);
    if (!getObjectives().contains(objective)) {
      getObjectives().add(objective);
    }
  }
  
  public void removeObjective(Objective objective)
  {
    getObjectives().remove(objective);
  }
  
  public void removeAllObjectives()
  {
    getObjectives().clear();
  }
  
  public Set<Objective> getObjectives()
  {
    return (Set)getValue(OBJECTIVES, false);
  }
  
  protected void setObjectives(Set<Objective> objectives)
  {
    setValue(OBJECTIVES, objectives, false);
  }
  
  public ApplicationAccount getOwnerAccount()
  {
    return (ApplicationAccount)getValue(OWNER_ACCOUNT, false);
  }
  
  public void setOwnerAccount(ApplicationAccount ownerAccount)
  {
    setValue(OWNER_ACCOUNT, ownerAccount, false);
  }
  
  public int getPartyCount()
  {
    return ((Collection)getParties()).size();
  }
  
  public void addParty(Party party)
  {
    party.setProject(this);
    if (!getParties().contains(party)) {
      getParties().add(party);
    }
  }
  
  public void removeParty(Party party)
  {
    getParties().remove(party);
  }
  
  public void removeAllParties()
  {
    getParties().clear();
  }
  
  public Set<Party> getParties()
  {
    return (Set)getValue(PARTIES, false);
  }
  
  protected void setParties(Set<Party> parties)
  {
    setValue(PARTIES, parties, false);
  }
  
  public Integer getPriority()
  {
    return (Integer)getValue(PRIORITY, false);
  }
  
  public void setPriority(Integer priority)
  {
    setValue(PRIORITY, priority, false);
  }
  
  public Program getProgram()
  {
    return (Program)getValue(PROGRAM, false);
  }
  
  /**
   * Only the first change after a save records the previous program. For example, if A is replaced
   * by B and then by C before saving, _lastProgram stays A, so the later refresh covers A and C.
   */
  public void setProgram(Program newProgram)
  {
    Program oldProgram = getProgram();
    if (ObjectUtil.equals(newProgram, oldProgram)) {
      return;
    }
    setValue(PROGRAM, newProgram, false);
    // The sentinel check keeps an already recorded earlier program from being overwritten by
    // intermediate values.
    if (Boolean.FALSE.equals(this._lastProgram)) {
      this._lastProgram = oldProgram;
    }
  }
  
  public int getProjectIssueCount()
  {
    return ((Collection)getProjectIssues()).size();
  }
  
  /**
   * Unlike addIssue, this sets no back-reference on the issue; it only adds the issue to the
   * project-issue set if it is absent.
   */
  public void addProjectIssue(Issue projectIssue)
  {
    if (!getProjectIssues().contains(projectIssue)) {
      getProjectIssues().add(projectIssue);
    }
  }
  
  public void removeProjectIssue(Issue projectIssue)
  {
    getProjectIssues().remove(projectIssue);
  }
  
  public void removeAllProjectIssues()
  {
    getProjectIssues().clear();
  }
  
  public Set<Issue> getProjectIssues()
  {
    return (Set)getValue(PROJECT_ISSUES, false);
  }
  
  protected void setProjectIssues(Set<Issue> projectIssues)
  {
    setValue(PROJECT_ISSUES, projectIssues, false);
  }
  
  public int getProjectRegionCount()
  {
    return ((Collection)getProjectRegions()).size();
  }
  
  public void addProjectRegion(ProjectRegion projectRegion)
  {
    projectRegion.setProject(this);
    if (!getProjectRegions().contains(projectRegion)) {
      getProjectRegions().add(projectRegion);
    }
  }
  
  public void removeProjectRegion(ProjectRegion projectRegion)
  {
    getProjectRegions().remove(projectRegion);
  }
  
  public void removeAllProjectRegions()
  {
    getProjectRegions().clear();
  }
  
  public Set<ProjectRegion> getProjectRegions()
  {
    return (Set)getValue(PROJECT_REGIONS, false);
  }
  
  protected void setProjectRegions(Set<ProjectRegion> projectRegions)
  {
    setValue(PROJECT_REGIONS, projectRegions, false);
  }
  
  public Double getProjectedSavings()
  {
    return (Double)getValue(PROJECTED_SAVINGS, false);
  }
  
  public void setProjectedSavings(Double projectedSavings)
  {
    setValue(PROJECTED_SAVINGS, projectedSavings, false);
  }
  
  public Integer getRecordState()
  {
    return (Integer)getValue(RECORD_STATE, false);
  }
  
  public void setRecordState(Integer recordState)
  {
    setValue(RECORD_STATE, recordState, false);
  }
  
  public int getSavingCount()
  {
    return ((Collection)getSavings()).size();
  }
  
  public void addSaving(Saving saving)
  {
    saving.setProject(this);
    if (!getSavings().contains(saving)) {
      getSavings().add(saving);
    }
  }
  
  public void removeSaving(Saving saving)
  {
    getSavings().remove(saving);
  }
  
  public void removeAllSavings()
  {
    getSavings().clear();
  }
  
  public Set<Saving> getSavings()
  {
    return (Set)getValue(SAVINGS, false);
  }
  
  protected void setSavings(Set<Saving> savings)
  {
    setValue(SAVINGS, savings, false);
  }
  
  public String getSourcingDriver()
  {
    return (String)getValue(SOURCING_DRIVER, false);
  }
  
  public void setSourcingDriver(String sourcingDriver)
  {
    setValue(SOURCING_DRIVER, sourcingDriver, false);
  }
  
  public String getStatus()
  {
    return (String)getValue(STATUS, false);
  }
  
  public void setStatus(String status)
  {
    // Returns early for an equal status, so re-applying the current status writes nothing.
    if (ObjectUtil.equals(status, getStatus())) {
      return;
    }
    setValue(STATUS, status, false);
  }
  
  public int getTaskCount()
  {
    return ((Collection)getTasks()).size();
  }
  
  public void addTask(Task task)
  {
    task.setProject(this);
    if (!getTasks().contains(task)) {
      getTasks().add(task);
    }
  }
  
  public void removeTask(Task task)
  {
    getTasks().remove(task);
  }
  
  public void removeAllTasks()
  {
    getTasks().clear();
  }
  
  public Set<Task> getTasks()
  {
    return (Set)getValue(TASKS, false);
  }
  
  /**
   * Copies the task set into a new list and sorts that list by scheduled start date, leaving the
   * set untouched. Tasks without a start date compare as equal to every other task.
   */
  public List<Task> getTasksInChronologicalOrder()
  {
    List<Task> tasks = new ArrayList(getTasks());
    Collections.sort(tasks, new ScheduledStartDateComparator());
    return tasks;
  }
  
  protected void setTasks(Set<Task> tasks)
  {
    setValue(TASKS, tasks, false);
  }
  
  public String getType()
  {
    return (String)getValue(TYPE, false);
  }
  
  public void setType(String type)
  {
    setValue(TYPE, type, false);
  }
  
  /**
   * The static path helpers delegate to the shared ProjectAttributes instance and return typed
   * attribute sets for the related objects.
   */
  public static ContractAttributes contract()
  {
    return ATTRIBUTES.contract();
  }
  
  public static ApplicationUserAttributes createdBy()
  {
    return ATTRIBUTES.createdBy();
  }
  
  public static CurrencyAttributes currency()
  {
    return ATTRIBUTES.currency();
  }
  
  public static IssueAttributes issues()
  {
    return ATTRIBUTES.issues();
  }
  
  public static MilestoneAttributes milestones()
  {
    return ATTRIBUTES.milestones();
  }
  
  public static MilestoneAttributes nextMilestone()
  {
    return ATTRIBUTES.nextMilestone();
  }
  
  public static TaskAttributes nextTask()
  {
    return ATTRIBUTES.nextTask();
  }
  
  public static ObjectiveAttributes objectives()
  {
    return ATTRIBUTES.objectives();
  }
  
  public static ApplicationAccountAttributes ownerAccount()
  {
    return ATTRIBUTES.ownerAccount();
  }
  
  public static PartyAttributes parties()
  {
    return ATTRIBUTES.parties();
  }
  
  public static ProgramAttributes program()
  {
    return ATTRIBUTES.program();
  }
  
  public static IssueAttributes projectIssues()
  {
    return ATTRIBUTES.projectIssues();
  }
  
  public static ProjectRegionAttributes projectRegions()
  {
    return ATTRIBUTES.projectRegions();
  }
  
  public static SavingAttributes savings()
  {
    return ATTRIBUTES.savings();
  }
  
  public static TaskAttributes tasks()
  {
    return ATTRIBUTES.tasks();
  }
  
  public static ObjectQuery<Project> select()
  {
    // Starts an object query over all projects; callers add the where clauses and execute it.
    return new ObjectQuery(DEFINITION);
  }
  
  public static AttributeQuery select(Attribute attribute)
  {
    return new AttributeQuery(DEFINITION, attribute);
  }
  
  public static Project findByKey(Long id)
    throws NoSuchObjectException
  {
    // The query includes logically deleted rows, so a deleted project is still found by its id.
    ObjectQuery<Project> request = new ObjectQuery(DEFINITION);
    Expression expression = ID.isEqualTo(id);
    request.setShowLogicalDeletes(true);
    List objects = request.where(expression).execute();
    // Zero matches raise NoSuchObjectException with the id in brackets. More than one match raises
    // an unchecked RuntimeException, because the id is treated as unique.
    if (objects.size() == 0) {
      throw new NoSuchObjectException(Project.class, "[" + id + "]");
    }
    if (objects.size() > 1) {
      throw new RuntimeException("More than one com.jalvolio.model.pm.Project found with key [" + id + "]!");
    }
    return (Project)objects.get(0);
  }
  
  public void commit()
    throws PersistenceException
  {
    // Saves this object, then calls the service-wide commit rather than one tied to this object.
    PersistenceService.getInstance().saveOrUpdate(this);
    PersistenceService.getInstance().commit();
  }
  
  public boolean equals(Object o)
  {
    return super.equals(o);
  }
  
  public int hashCode()
  {
    return super.hashCode();
  }
  
  public String toDisplay()
  {
    // The display text is the name, which may be null.
    return getName();
  }
  
  public int getContractCount()
  {
    return ((Collection)getContracts()).size();
  }
  
  public void addContract(Contract contract)
  {
    contract.setProject(this);
    if (!getContracts().contains(contract)) {
      getContracts().add(contract);
    }
  }
  
  public void removeContract(Contract contract)
  {
    getContracts().remove(contract);
  }
  
  public void removeAllContracts()
  {
    getContracts().clear();
  }
  
  public Set<Contract> getContracts()
  {
    return (Set)getValue(CONTRACTS, false);
  }
  
  protected void setContracts(Set<Contract> contracts)
  {
    setValue(CONTRACTS, contracts, false);
  }
  
  public static ContractAttributes contracts()
  {
    return ATTRIBUTES.contracts();
  }
  
  public int getRequestCount()
  {
    return ((Collection)getRequests()).size();
  }
  
  public void addRequest(Request request)
  {
    request.setProject(this);
    if (!getRequests().contains(request)) {
      getRequests().add(request);
    }
  }
  
  public void removeRequest(Request request)
  {
    getRequests().remove(request);
  }
  
  public void removeAllRequests()
  {
    getRequests().clear();
  }
  
  public Set<Request> getRequests()
  {
    return (Set)getValue(REQUESTS, false);
  }
  
  protected void setRequests(Set<Request> requests)
  {
    setValue(REQUESTS, requests, false);
  }
  
  public static RequestAttributes requests()
  {
    return ATTRIBUTES.requests();
  }
  
  public String getBusinessUnitNames()
  {
    return (String)getValue(BUSINESS_UNIT_NAMES, false);
  }
  
  public void setBusinessUnitNames(String businessUnitNames)
  {
    setValue(BUSINESS_UNIT_NAMES, businessUnitNames, false);
  }
  
  public Category getCategory()
  {
    return (Category)getValue(CATEGORY, false);
  }
  
  public void setCategory(Category category)
  {
    setValue(CATEGORY, category, false);
  }
  
  public String getDescription()
  {
    return (String)getValue(DESCRIPTION, false);
  }
  
  public void setDescription(String description)
  {
    setValue(DESCRIPTION, description, false);
  }
  
  public String getOwnerNames()
  {
    return (String)getValue(OWNER_NAMES, false);
  }
  
  public void setOwnerNames(String ownerNames)
  {
    setValue(OWNER_NAMES, ownerNames, false);
  }
  
  public Double getProjectValue()
  {
    return (Double)getValue(PROJECT_VALUE, false);
  }
  
  public void setProjectValue(Double projectValue)
  {
    setValue(PROJECT_VALUE, projectValue, false);
  }
  
  public Objective getStrategicObjective()
  {
    return (Objective)getValue(STRATEGIC_OBJECTIVE, false);
  }
  
  public void setStrategicObjective(Objective strategicObjective)
  {
    setValue(STRATEGIC_OBJECTIVE, strategicObjective, false);
  }
  
  public static CategoryAttributes category()
  {
    return ATTRIBUTES.category();
  }
  
  public static ObjectiveAttributes strategicObjective()
  {
    return ATTRIBUTES.strategicObjective();
  }
  
  /**
   * Picks the first non-null currency in this order: the program's currency, the signed-in user's
   * currency preference, the value the currency attribute already holds, then the global default.
   * For example, a project with no program and a user who prefers euros gets euros.
   */
  public void setDefaultCurrency()
  {
    com.jalvolio.model.Currency currency = null;
    Program program = getProgram();
    if (program != null) {
      currency = program.getCurrency();
    }
    // The Application check lets this method run when no application instance exists; in that case
    // the user preference is skipped.
    if ((currency == null) && (Application.getInstance() != null))
    {
      ApplicationUser actor = (ApplicationUser)Application.getInstance().getApplicationUser();
      if (actor != null) {
        currency = actor.getCurrencyPreference();
      }
    }
    if (currency == null)
    {
      // Third choice: the value the currency attribute currently holds, read through the
      // one-argument getValue.
      Attribute attribute = getDefinition().getAttribute("currency");
      currency = (com.jalvolio.model.Currency)getValue(attribute);
    }
    if (currency == null) {
      // Last resort, used when the program, the user preference and the current value all give
      // null.
      currency = com.jalvolio.model.Currency.getInstance();
    }
    // Goes through setCurrency, so the savings sums are recomputed only if the chosen currency
    // differs from the current one.
    setCurrency(currency);
  }
  
  public ApplicationUser getOwner()
  {
    return (ApplicationUser)getValue(OWNER, false);
  }
  
  public void setOwner(ApplicationUser owner)
  {
    setValue(OWNER, owner, false);
  }
  
  public static ApplicationUserAttributes owner()
  {
    return ATTRIBUTES.owner();
  }
  
  public Date getScheduledEndDate()
  {
    return (Date)getValue(SCHEDULED_END_DATE, false);
  }
  
  public void setScheduledEndDate(Date scheduledEndDate)
  {
    // Returns early for an equal date, so repeated end-date recomputations that land on the same
    // date write nothing.
    if (ObjectUtil.equals(scheduledEndDate, getScheduledEndDate())) {
      return;
    }
    setValue(SCHEDULED_END_DATE, scheduledEndDate, false);
  }
  
  public Date getStartDate()
  {
    return (Date)getValue(START_DATE, false);
  }
  
  public void setStartDate(Date startDate)
  {
    // Normalizes before comparing, so two inputs that normalize to the same date count as no
    // change.
    if (startDate != null) {
      startDate = DateUtil.normalizeDate(startDate);
    }
    Date currentStartDate = getStartDate();
    if (ObjectUtil.equals(startDate, currentStartDate)) {
      return;
    }
    setValue(START_DATE, startDate, false);
  }
  
  /**
   * Derives the project status from its tasks, with this precedence: any closed task makes it
   * Closed; otherwise, if every task is Complete, it is Complete; otherwise, if any task is
   * active, it is On Track, unless a delayed task sets the project end. If no rule applies, for
   * example when all tasks are only scheduled, the status stays as it was. A project without tasks
   * is left untouched, and no tracking row is written for it.
   */
  public void updateStatus()
  {
    String status = getStatus();
    String oldProjectStatus = status;
    
    Set<Task> tasks = getTasks();
    if (tasks.isEmpty()) {
      return;
    }
    if (anyTasksClosed()) {
      status = "Closed";
    } else if (allTasksComplete()) {
      status = "Complete";
    } else if (anyTasksActive())
    {
      boolean delayedTaskInCriticalPath = false;
      Date projectedEndDate = getProjectedEndDate();
      // A delay only counts when the projected end differs from the scheduled end. For example,
      // with a scheduled end of June 30 and a projected end of July 10, an off-track task whose
      // chain ends on July 10 gives the project the status Off Track.
      if ((projectedEndDate != null) && (!projectedEndDate.equals(getScheduledEndDate())))
      {
        // The project takes the status of a delayed task on the critical path
        for (Task task : tasks) {
          if ((task.isInJeopardy()) || (task.isOffTrack())) {
            if (projectedEndDate.equals(task.getProjectedTaskChainEndDate(null)))
            {
              delayedTaskInCriticalPath = true;
              status = task.getStatus();
              break;
            }
          }
        }
      }
      if (!delayedTaskInCriticalPath) {
        status = "On Track";
      }
    }
    // A tracking or milestone failure is logged but not rethrown, so the new status is still
    // applied below.
    try
    {
      // Only final statuses are pushed down to milestones that have no tasks of their own.
      if ((status.equals("Closed")) || (status.equals("Complete"))) {
        controlMilestoneWithoutTaskStatus(status);
      }
      // The old status must be non-null here, because createProjectFieldTracking calls equals on
      // it.
      createProjectFieldTracking(oldProjectStatus, status);
    }
    catch (RMException e)
    {
      s_log.error(e);
    }
    setStatus(status);
  }
  
  /**
   * Milestones without tasks get no status from the task rollup, so when the project becomes
   * Complete or Closed they take that status directly. Each change is tracked and committed at
   * once.
   */
  private void controlMilestoneWithoutTaskStatus(String status)
    throws PersistenceException
  {
    Set<Milestone> milestones = getMilestones();
    for (Milestone milestone : milestones)
    {
      Set<Task> tasks = milestone.getTasks();
      String oldStatus = milestone.getStatus();
      if ((tasks.isEmpty()) && (!ObjectUtil.equals(oldStatus, status)))
      {
        milestone.setStatus(status);
        FieldTracking.createTrackingForUpdate(milestone, STATUS, oldStatus, status).commit();
      }
    }
  }
  
  private void createProjectFieldTracking(String oldStatus, String newStatus)
    throws RMException
  {
    // A tracking row is written only for a real change.
    if (!oldStatus.equals(newStatus)) {
      FieldTracking.createTrackingForUpdate(this, STATUS, oldStatus, newStatus).commit();
    }
  }
  
  private boolean allTasksComplete()
  {
    return allTasks("Complete");
  }
  
  private boolean anyTasksActive()
  {
    for (Task task : getTasks()) {
      if (task.isActive()) {
        return true;
      }
    }
    return false;
  }
  
  private boolean anyTasksClosed()
  {
    for (Task task : getTasks()) {
      if (task.isClosed()) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Returns false when there are no tasks, so an empty project never counts as all complete.
   * Otherwise every task's status must equal the given value, compared null-safely.
   */
  private boolean allTasks(String status)
  {
    Set<Task> tasks = getTasks();
    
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
  
  public boolean isUnscheduled()
  {
    // The status predicates compare with ObjectUtil.equals, so a null status matches none of them.
    return ObjectUtil.equals(getStatus(), "Unscheduled");
  }
  
  public boolean isScheduled()
  {
    return ObjectUtil.equals(getStatus(), "Scheduled");
  }
  
  public boolean isOnTrack()
  {
    return ObjectUtil.equals(getStatus(), "On Track");
  }
  
  public boolean isOffTrack()
  {
    return ObjectUtil.equals(getStatus(), "Off Track");
  }
  
  public boolean isInJeopardy()
  {
    return ObjectUtil.equals(getStatus(), "In Jeopardy");
  }
  
  public boolean isComplete()
  {
    return ObjectUtil.equals(getStatus(), "Complete");
  }
  
  public void updateScheduledEndDate()
  {
    // Feeds every task's scheduled end date, nulls included, into EndDateEvaluator and stores
    // whatever date the evaluator settles on. The evaluator decides which date wins.
    EndDateEvaluator eval = new EndDateEvaluator();
    for (Task task : getTasks()) {
      eval.evaluate(task.getScheduledEndDate());
    }
    setScheduledEndDate(eval.getDate());
  }
  
  public void updateProjectedEndDate()
  {
    // Same as updateScheduledEndDate, but over the tasks' projected end dates; the result is
    // stored as the project's projected end date.
    EndDateEvaluator eval = new EndDateEvaluator();
    for (Task task : getTasks()) {
      eval.evaluate(task.getProjectedEndDate());
    }
    setProjectedEndDate(eval.getDate());
  }
  
  /**
   * Scratch maps from each original child to its clone, filled by cloneCollection and read by
   * clone() to re-point references. They live on the source project, not on the clone, and clone()
   * clears them before and after use, so nothing carries over between calls.
   */
  private Map<Task, Task> _taskClonesByOrig = new HashMap();
  private Map<Milestone, Milestone> _milestoneClonesByOrig = new HashMap();
  private Map<Party, Party> _partyClonesByOrig = new HashMap();
  /**
   * Start date of the project this one was cloned from. It is transient and cleared by the first
   * insert or update, so it is only available between clone() and the first save.
   */
  private transient Date _cloneFromStartDate;
  
  public Object clone()
    throws CloneNotSupportedException
  {
    // Clears leftovers so the maps hold only the pairs made by this clone call.
    this._taskClonesByOrig.clear();
    this._milestoneClonesByOrig.clear();
    this._partyClonesByOrig.clear();
    
    // The maps are read after super.clone() returns; cloneCollection fills them as milestones,
    // tasks and parties are copied.
    Project clone = (Project)super.clone();
    
    // The copy starts unscheduled, with zero savings and spend sums and no projected end date. Its
    // start date, end date and status are not copied (see getCloneSetting).
    clone.setStatus("Unscheduled");
    clone.forceSetRecordedSavings(Saving.ZERO);
    clone.forceSetRecordedSpend(Saving.ZERO);
    clone.forceSetApprovedSavings(Saving.ZERO);
    clone.forceSetApprovedSpend(Saving.ZERO);
    clone.setProjectedEndDate(null);
    
    clone._cloneFromStartDate = getStartDate();
    
    // Kept so that onInsert of the clone can copy this project's attachment files once.
    clone._cloneProjectTemplate = this;
    
    // Re-point cloned task rules and assigned parties at the cloned objects
    for (Task origTask : this._taskClonesByOrig.keySet())
    {
      // The cloned rules still point at the original tasks and milestones, so each target is
      // looked up in the clone maps and replaced with its copy. A target missing from a map, such
      // as a logically deleted task that was not cloned, becomes null. Rules that are logically
      // deleted are left as they are.
      Task cloneTask = (Task)this._taskClonesByOrig.get(origTask);
      for (TaskRule ruleClone : cloneTask.getRules()) {
        if (!ruleClone.isLogicallyDeleted())
        {
          if (ruleClone.getRelatedTask() != null) {
            ruleClone.setRelatedTask((Task)this._taskClonesByOrig.get(ruleClone.getRelatedTask()));
          }
          if (ruleClone.getRelatedMilestone() != null) {
            ruleClone.setRelatedMilestone((Milestone)this._milestoneClonesByOrig.get(ruleClone.getRelatedMilestone()));
          }
        }
      }
      // At this point the cloned task still names the original party. The map lookup replaces it
      // with that party's clone, or with null if the party was not cloned.
      Party origAssignedParty = cloneTask.getAssignedParty();
      if (origAssignedParty != null)
      {
        Party cloneAssignedParty = (Party)this._partyClonesByOrig.get(origAssignedParty);
        cloneTask.setAssignedParty(cloneAssignedParty);
      }
    }
    // Cleared again so the source project keeps no references to the clones after this call
    // returns.
    this._taskClonesByOrig.clear();
    this._milestoneClonesByOrig.clear();
    this._partyClonesByOrig.clear();
    
    return clone;
  }
  
  protected CloneSetting getCloneSetting(Attribute attribute)
  {
    // These attributes are left unset on the copy: the name, the links to program, contract, owner
    // account, issues, project issues, requests and savings, the next milestone and next task, the
    // value figures, the schedule dates and the status. clone() then sets the status and sums
    // itself, and every other attribute follows the Persistent default.
    if ((attribute == CONTRACT) || (attribute == CONTRACTS) || (attribute == ISSUES) || (attribute == NAME) || (attribute == NEXT_MILESTONE) || (attribute == NEXT_TASK) || (attribute == OWNER_ACCOUNT) || (attribute == PROGRAM) || (attribute == PROJECT_ISSUES) || (attribute == PROJECTED_SAVINGS) || (attribute == PROJECT_VALUE) || (attribute == REQUESTS) || (attribute == SAVINGS) || (attribute == SCHEDULED_END_DATE) || (attribute == START_DATE) || (attribute == STATUS)) {
      return CloneSetting.DONT_COPY;
    }
    return super.getCloneSetting(attribute);
  }
  
  /**
   * Replaces generic collection copying for milestones, tasks and parties, so each copy is
   * attached to the new project and recorded in the original-to-clone maps. Other collections use
   * the default copying.
   */
  protected void cloneCollection(Persistent clone, Attribute attr, Collection collection)
    throws CloneNotSupportedException
  {
    Project projectClone = (Project)clone;
    if (attr == MILESTONES)
    {
      for (Milestone milestone : new ArrayList<Milestone>(getMilestones())) {
        // Logically deleted milestones are not copied, so rules that point at them end up with a
        // null milestone in clone().
        if (!milestone.isLogicallyDeleted())
        {
          Milestone milestoneClone = (Milestone)milestone.clone();
          projectClone.addMilestone(milestoneClone);
          this._milestoneClonesByOrig.put(milestone, milestoneClone);
          
          // Cloning a milestone also clones its tasks. Those task copies are added to the new
          // project and recorded here, which is why the TASKS branch skips tasks that belong to a
          // milestone.
          Map<Task, Task> milestoneTaskClonesByOrig = milestone.getTaskClonesByOrig();
          for (Task task : milestoneTaskClonesByOrig.keySet())
          {
            Task taskClone = (Task)milestoneTaskClonesByOrig.get(task);
            projectClone.addTask(taskClone);
            this._taskClonesByOrig.put(task, taskClone);
          }
        }
      }
    }
    else if (attr == TASKS)
    {
      for (Task task : new ArrayList<Task>(getTasks())) {
        // Only live tasks without a milestone are cloned here; tasks under a milestone arrive
        // through the MILESTONES branch, so no task is cloned twice.
        if ((!task.isLogicallyDeleted()) && (task.getMilestone() == null))
        {
          Task taskClone = (Task)task.clone();
          projectClone.addTask(taskClone);
          this._taskClonesByOrig.put(task, taskClone);
        }
      }
    }
    else if (attr == PARTIES)
    {
      for (Party party : getParties()) {
        if (!party.isLogicallyDeleted())
        {
          // Logically deleted parties are skipped; a cloned task assigned to one of them gets a
          // null party in clone().
          Party partyClone = (Party)party.clone();
          projectClone.addParty(partyClone);
          this._partyClonesByOrig.put(party, partyClone);
        }
      }
    }
    else
    {
      super.cloneCollection(clone, attr, collection);
    }
  }
  
  public boolean isActive()
  {
    // Active means the status is in the set returned by Status.getActiveStatuses().
    return Status.getActiveStatuses().contains(getStatus());
  }
  
  /**
   * Refuses a project that is complete or already active. A missing start date becomes now; a
   * start date in the future gives Scheduled, otherwise the status is On Track. For example, a
   * start tomorrow gives Scheduled and a start yesterday gives On Track. The project is committed
   * and tracked, unscheduled tasks and milestones become Scheduled, and finally any task whose
   * start condition is already met is started.
   */
  public void scheduleOrStart(Message comments)
    throws RMException
  {
    if (isComplete()) {
      throw new RMException(MessagePGM.OBJECT_IS_ALREADY_COMPLETE.args(new Object[] { DEFINITION.getName() }));
    }
    if (isActive()) {
      throw new RMException(MessagePGM.OBJECT_HAS_ALREADY_STARTED.args(new Object[] { DEFINITION.getName() }));
    }
    Date now = new Date();
    Date startDate = getStartDate();
    String oldStatus = getStatus();
    if (startDate == null)
    {
      startDate = now;
      setStartDate(startDate);
    }
    if (startDate.after(now)) {
      setStatus("Scheduled");
    } else {
      setStatus("On Track");
    }
    // Notifies only on an actual change; the status before this call must be non-null, because
    // equals is called on it.
    if (!oldStatus.equals(getStatus())) {
      sendProjectStatusChangeNotification();
    }
    setModificationDate(now);
    commit();
    
    // The tracking row is written after the commit, whether or not the status changed.
    FieldTracking.createTrackingForUpdate(this, STATUS, oldStatus, getStatus(), comments).commit();
    
    PersistenceService ps = PersistenceService.getInstance();
    for (Task task : getTasks()) {
      if (task.isUnscheduled())
      {
        FieldTracking.createTrackingForUpdate(task, Task.STATUS, oldStatus, "Scheduled", comments).commit();
        task.setStatus("Scheduled");
        ps.saveOrUpdate(task);
      }
    }
    for (Milestone milestone : getMilestones()) {
      if (milestone.isUnscheduled())
      {
        String oldMilestoneStatus = milestone.getStatus();
        milestone.setStatus("Scheduled");
        // Saves and tracks a milestone only when its status actually changed.
        if (!oldMilestoneStatus.equals(milestone.getStatus()))
        {
          FieldTracking.createTrackingForUpdate(milestone, Milestone.STATUS, oldMilestoneStatus, "Scheduled", comments).commit();
          
          ps.saveOrUpdate(milestone);
        }
      }
    }
    // One commit covers all the task and milestone saves queued in the two loops above.
    ps.commit();
    
    // Each started task is committed inside that method; the returned count is not used here.
    startTasksThatShouldNowStart();
  }
  
  /**
   * Starts each task whose shouldNowStart() holds and notifies its users; a notification failure
   * is logged and does not block the start. The task is then committed, and a tracking row
   * attributed to the task monitor is written. Returns the number of tasks started, which the
   * inner updateAll uses to decide on another pass.
   */
  private int startTasksThatShouldNowStart()
    throws RMException
  {
    int numStarted = 0;
    for (Task task : getTasks()) {
      if (task.shouldNowStart())
      {
        String oldStatus = task.getStatus();
        
        task.start();
        try
        {
          task.notifyUsers(false);
        }
        catch (RMException e)
        {
          s_log.error(e);
        }
        catch (RMRuntimeException r)
        {
          s_log.error(r);
        }
        task.commit();
        
        FieldTracking tracking = FieldTracking.createTrackingForUpdate(task, Task.STATUS, oldStatus, task.getStatus(), MessagePGM.AUTOMATICALLY_STARTED_BY_THE_TASK_MONITOR);
        
        tracking.commit();
        numStarted++;
      }
    }
    return numStarted;
  }
  
  /**
   * Lets each task derive its status for the same instant now. Changed tasks are queued for saving
   * and added once to updatedTasks, which later drives tracking and notifications; nothing is
   * committed here.
   */
  private void updateTaskStatuses(List<Task> updatedTasks)
    throws RMException
  {
    PersistenceService ps = PersistenceService.getInstance();
    Date now = new Date();
    for (Task task : getTasks())
    {
      String oldStatus = task.getStatus();
      
      task.updateStatus(now);
      String newStatus = task.getStatus();
      // The old status must be non-null, because equals is called on it.
      if (!oldStatus.equals(newStatus))
      {
        ps.saveOrUpdate(task);
        if (!updatedTasks.contains(task)) {
          updatedTasks.add(task);
        }
      }
    }
  }
  
  /**
   * True while updateAll runs: beforeUpdateAll sets it and afterUpdateAll clears it. It is
   * transient, so it is never stored.
   */
  private transient boolean _isSystemTriggeredWorkflow = false;
  
  public Date getCloneFromStartDate()
  {
    return this._cloneFromStartDate;
  }
  /**
   * Source project of a clone, read once by onInsert to copy attachments and then cleared.
   */
  private transient Project _cloneProjectTemplate;
  /**
   * Set by onUpdate and reset by beforeUpdateAll and afterUpdateAll.
   * enableAndExecuteWorkflowsForUpdateAll runs this project's update workflows only when it is
   * true.
   */
  private transient boolean _isObjectUpdated = false;
  public static final Attribute PROJECTED_END_DATE;
  public static final Attribute APPROVED_SAVINGS;
  public static final Attribute APPROVED_SPEND;
  public static final Attribute RECORDED_SAVINGS;
  public static final Attribute RECORDED_SPEND;
  public static final Attribute ORGANIZATION;
  public static final Attribute REGION;
  public static final Attribute AS_TEMPLATE;
  public static final Attribute SYSTEM_TRIGGERED_WORKFLOW;
  
  /**
   * Marks the project as updated, so the deferred workflows run once updateAll ends, and drops the
   * clone start date. It then refreshes the affected programs through updateRelatedData before
   * telling the form and table utilities about the change.
   */
  protected void onUpdate()
    throws RMException
  {
    super.onUpdate();
    this._isObjectUpdated = true;
    this._cloneFromStartDate = null;
    updateRelatedData();
    
    FormUtil.updateForms(this);
    TableUtil.updateTables(this);
  }
  
  /**
   * Copies the clone source's attachment files onto the newly inserted project. Any failure is
   * logged, so the insert still completes, and the finally block clears the template reference so
   * the copy happens only once.
   */
  protected void onInsert()
    throws RMException
  {
    super.onInsert();
    this._cloneFromStartDate = null;
    if (this._cloneProjectTemplate != null) {
      try
      {
        File[] attachments = this._cloneProjectTemplate.getAttachmentFiles();
        // A null array is treated as zero attachments.
        int attachmentCount = attachments == null ? 0 : attachments.length;
        for (int i = 0; i < attachmentCount; i++)
        {
          File attachment = attachments[i];
          attachFile(attachment);
        }
      }
      catch (Exception e)
      {
        s_log.error("Error copying attachments from: " + this._cloneProjectTemplate.getName() + " to: " + getName(), e);
      }
      finally
      {
        this._cloneProjectTemplate = null;
      }
    }
    updateRelatedData();
  }
  
  protected void onDelete()
    throws RMException
  {
    super.onDelete();
    // Refreshes the program, so its status and savings sums are recomputed after the delete.
    updateRelatedData();
  }
  
  /**
   * For example, when a project moves from program A to B, A is refreshed, the project's issues
   * are moved to B, the sentinel is reset, and then B is refreshed. When the program did not
   * change, only the current program is refreshed.
   */
  private void updateRelatedData()
    throws RMException
  {
    // Boolean.FALSE marks that the program has not been changed
    if (!Boolean.FALSE.equals(this._lastProgram)) {
      updateProgram((Program)this._lastProgram);
      moveIssues((Program)this._lastProgram, getProgram());
      this._lastProgram = Boolean.FALSE;
    }
    updateProgram(getProgram());
  }
  
  /**
   * Points every issue that is not logically deleted at the new program and commits each one;
   * logically deleted issues keep their old program. Afterwards the issue tabs of both programs
   * are refreshed.
   */
  private void moveIssues(Program oldProgram, Program newProgram)
    throws RMException
  {
    for (Issue issue : getIssues()) {
      if (!issue.isLogicallyDeleted())
      {
        issue.setProgram(newProgram);
        issue.commit();
      }
      FormUtil.updateRelatedTabTable(oldProgram, Program.ISSUES);
      FormUtil.updateRelatedTabTable(newProgram, Program.ISSUES);
    }
  }
  
  /**
   * Reloads the program and recomputes its status and savings sums. It commits only if either of
   * them changed, so an unchanged program is not written. A null program is ignored.
   */
  private void updateProgram(Program program)
    throws RMException
  {
    if (program != null)
    {
      program.refresh();
      String programStatus = program.getStatus();
      program.updateStatus();
      if ((program.updateSavingsSums()) || (!ObjectUtil.equals(programStatus, program.getStatus()))) {
        program.commit();
      }
    }
  }
  
  /**
   * Sends at most one reminder per task. Only scheduled tasks whose reminder count is still 0 and
   * whose reminder date has passed get one; the count then goes to 1 and the task is committed, so
   * later runs skip that task. The subject and body templates are filled in with the task's
   * fields.
   */
  private void sendTaskReminders()
    throws RMException
  {
    Date now = new Date();
    for (Task task : getTasks())
    {
      boolean scheduled = task.isScheduled();
      
      int numRemindersSent = task.getReminderSentCount().intValue();
      if ((scheduled) && (numRemindersSent == 0))
      {
        Date sendReminderDate = task.getDateToSendReminder();
        if ((sendReminderDate != null) && (sendReminderDate.before(now)))
        {
          String subject = GatewayProperties.getTaskReminderSubject();
          String body = GatewayProperties.getTaskReminderBody();
          subject = StringUtil.replaceParameters(subject, task, false, true);
          body = StringUtil.replaceParameters(body, task, false, true);
          
          task.notifyAssignee(new Message(subject), new Message(body));
          task.notifyParties(new Message(subject), new Message(body));
          
          task.setReminderSentCount(Integer.valueOf(numRemindersSent + 1));
          task.commit();
        }
      }
    }
  }
  
  /**
   * Orders tasks by scheduled start date. A null task, or a null date on either side, gives 0, so
   * such tasks compare as equal to everything.
   */
  private static final class ScheduledStartDateComparator
    implements Comparator<Task>
  {
    private ScheduledStartDateComparator() {}
    
    public int compare(Task t1, Task t2)
    {
      if ((t1 != null) && (t2 != null))
      {
        Date d1 = t1.getScheduledStartDate();
        Date d2 = t2.getScheduledStartDate();
        if ((d1 != null) && (d2 != null)) {
          return d1.compareTo(d2);
        }
      }
      return 0;
    }
  }
  
  public Date getProjectedEndDate()
  {
    return (Date)getValue(PROJECTED_END_DATE, false);
  }
  
  public void setProjectedEndDate(Date projectedEndDate)
  {
    setValue(PROJECTED_END_DATE, projectedEndDate, false);
  }
  
  /**
   * Rebuilds the four savings and spend sums in the project currency from the current savings.
   * Each saving that is not deleted or rejected adds its projected saving and baseline spend to
   * the recorded sums, and adds them to the approved sums only when it is approved. Returns true
   * when the new sums differ from the old ones.
   */
  protected boolean updateSavingsSums()
  {
    // Snapshot of the current sums, given rate 1.0 since they are already in project currency, for
    // the comparison at the end.
    SpendSavingsSums oldSums = new SpendSavingsSums(getApprovedSavings(), getApprovedSpend(), getRecordedSavings(), getRecordedSpend(), 1.0D);
    
    com.jalvolio.model.Currency projectCurrency = getCurrency();
    // Rates are looked up against the project currency, for today's date without time.
    ExchangeRateCache cache = new ExchangeRateCache(projectCurrency.getCurrencyCode());
    
    Date today = DateUtil.getTodayDateWithOutTime();
    SpendSavingsSums newSums = new SpendSavingsSums();
    for (Saving saving : getSavings()) {
      try
      {
        // Each saving is refetched to read its latest stored state; a persistence failure becomes
        // an unchecked exception and aborts the recomputation.
        saving = (Saving)saving.refetch();
      }
      catch (PersistenceException e)
      {
        throw new RMRuntimeException(e);
      }
      if ((!saving.isLogicallyDeleted()) && (!saving.isRejected()))
      {
        com.jalvolio.model.Currency savingCurrency = saving.getCurrency();
        double exchangeRate = 0.0D;
        // The same currency needs no conversion, so the rate is 1.0 without a lookup.
        if (ObjectUtil.equals(projectCurrency, savingCurrency)) {
          exchangeRate = 1.0D;
        } else {
          try
          {
            exchangeRate = cache.getRate(savingCurrency.getCurrencyCode(), today).doubleValue();
          }
          catch (PersistenceCurrencyException e)
          {
            s_log.error(e);
            // A failed rate lookup is logged and treated as 1.0, so the saving is added
            // unconverted rather than dropped.
            exchangeRate = 1.0D;
          }
        }
        // Unapproved savings add zero to the approved sums but still count in full toward the
        // recorded sums.
        newSums.add(new SpendSavingsSums(saving.isApproved() ? saving.getProjectedSaving() : Saving.ZERO, saving.isApproved() ? saving.getBaselineSpend() : Saving.ZERO, saving.getProjectedSaving(), saving.getBaselineSpend(), exchangeRate));
      }
    }
    // Written through the force setters, which are the methods that actually store the sums.
    forceSetApprovedSavings(newSums.getApprovedSavings());
    forceSetApprovedSpend(newSums.getApprovedSpend());
    forceSetRecordedSavings(newSums.getRecordedSavings());
    forceSetRecordedSpend(newSums.getRecordedSpend());
    
    return !oldSums.equals(newSums);
  }
  
  public Double getApprovedSavings()
  {
    return (Double)getValue(APPROVED_SAVINGS, false);
  }
  
  public void setApprovedSavings(Double approvedSavings) {}
  
  /**
   * Stores the sum directly. updateSavingsSums and clone set the sums only through the force
   * setters like this one.
   */
  public void forceSetApprovedSavings(Double approvedSavings)
  {
    setValue(APPROVED_SAVINGS, approvedSavings, false);
  }
  
  public Double getApprovedSpend()
  {
    return (Double)getValue(APPROVED_SPEND, false);
  }
  
  public void setApprovedSpend(Double approvedSpend) {}
  
  public void forceSetApprovedSpend(Double approvedSpend)
  {
    setValue(APPROVED_SPEND, approvedSpend, false);
  }
  
  public Double getRecordedSavings()
  {
    return (Double)getValue(RECORDED_SAVINGS, false);
  }
  
  public void setRecordedSavings(Double recordedSavings) {}
  
  public void forceSetRecordedSavings(Double recordedSavings)
  {
    setValue(RECORDED_SAVINGS, recordedSavings, false);
  }
  
  public Double getRecordedSpend()
  {
    return (Double)getValue(RECORDED_SPEND, false);
  }
  
  public void setRecordedSpend(Double recordedSpend) {}
  
  public void forceSetRecordedSpend(Double recordedSpend)
  {
    setValue(RECORDED_SPEND, recordedSpend, false);
  }
  
  public boolean isTemplate()
  {
    // True when the record state is -999; the record state must be non-null, because equals is
    // called on it.
    return getRecordState().equals(Integer.valueOf(-999));
  }
  
  /**
   * Turns off workflows on the project, its program, milestones and tasks, so the many saves made
   * during updateAll trigger none of them. enableAndExecuteWorkflowsForUpdateAll later turns them
   * back on and runs them once for the objects that changed.
   */
  private void disableWorkflowForUpdateAll()
  {
    setWorkflowsEnabled(false);
    if (getProgram() != null) {
      getProgram().setWorkflowsEnabled(false);
    }
    for (Milestone milestone : getMilestones()) {
      milestone.setWorkflowsEnabled(false);
    }
    for (Task task : getTasks()) {
      task.setWorkflowsEnabled(false);
    }
  }
  
  /**
   * Re-enables workflows in this order: tasks, then milestones, then the project. Each object's
   * update workflows run only if it was marked as updated. The program is handled only when this
   * is not a task monitor job, which matches afterUpdateAll leaving the program's flags alone in
   * that case.
   */
  private void enableAndExecuteWorkflowsForUpdateAll(boolean isTaskMonitorJob)
  {
    for (Task task : getTasks())
    {
      task.setWorkflowsEnabled(true);
      if (task.isObjectUpdated()) {
        executeWorkflowsForUpdated(task);
      }
    }
    for (Milestone milestone : getMilestones())
    {
      milestone.setWorkflowsEnabled(true);
      if (milestone.isObjectUpdated()) {
        executeWorkflowsForUpdated(milestone);
      }
    }
    setWorkflowsEnabled(true);
    if (this._isObjectUpdated) {
      executeWorkflowsForUpdated(this);
    }
    if (!isTaskMonitorJob)
    {
      Program program = getProgram();
      if (program != null)
      {
        program.setWorkflowsEnabled(true);
        if (program.isObjectUpdated()) {
          executeWorkflowsForUpdated(program);
        }
      }
    }
  }
  
  /**
   * Any workflow exception is logged, so one failing workflow does not stop the others or the rest
   * of updateAll.
   */
  private void executeWorkflowsForUpdated(Persistent obj)
  {
    try
    {
      BusinessProcessEngine.getInstance().executeWorkflowsForUpdated(obj);
    }
    catch (Exception ex)
    {
      s_log.error(ex);
    }
  }
  
  /**
   * Entry point for non-monitor callers; it also runs the program's workflows and resets the
   * program's flags.
   */
  public void updateAll()
    throws RMException
  {
    updateAll(false);
  }
  
  /**
   * Full recomputation of schedules, statuses, tracking and notifications. It runs under the
   * project's lock stripe, so concurrent updateAll calls for the same project run one after
   * another.
   */
  public void updateAll(boolean isTaskMonitorJob)
    throws RMException
  {
    // Striped lock chosen by project id, so updates of the same project are serialized
    int hashCode = Math.abs(getId().hashCode() % 257);
    // For example, id 300 has hash 300, and 300 % 257 = 43, so it uses stripe 43. Taking abs of a
    // remainder between -256 and 256 keeps the index within 0..256.
    Object lock = lockArrays[hashCode];
    synchronized (lock)
    {
      // In batch mode workflows are neither suspended here nor re-run at the end.
      if (!PersistenceService.isBatchMode()) {
        disableWorkflowForUpdateAll();
      }
      // Also passes false to setUpdateRelatedData on every milestone, task and task rule, and
      // marks the program, milestones and tasks as system triggered.
      beforeUpdateAll();
      String origProjectStatus = getStatus();
      // Snapshot of each task's status before any change, used to detect transitions for tracking
      // and notifications.
      Map<Task, String> origTaskStatusesByTask = new HashMap();
      Date now = new Date();
      for (Task task : getTasks()) {
        origTaskStatusesByTask.put(task, task.getStatus());
      }
      List<Task> updatedTasks = new ArrayList();
      
      setModificationDate(now);
      try
      {
        // A scheduled project whose start date has passed is started first, so the passes below
        // see it as active.
        if ((isScheduled()) && (getStartDate() != null) && (getStartDate().before(now))) {
          scheduleOrStart(MessagePGM.AUTOMATICALLY_STARTED_BY_THE_TASK_MONITOR);
        }
        List<Milestone> updatedMilestones = new ArrayList();
        
        updateAll(updatedTasks, updatedMilestones);
        // When any task changed status, the project status notice is sent by sendNotifications;
        // otherwise it is sent here, and only if the project status itself changed, so it is never
        // sent twice.
        if (updatedTasks.size() > 0)
        {
          createFieldTrackingEntries(updatedTasks, origTaskStatusesByTask);
          sendNotifications(updatedTasks, origTaskStatusesByTask, origProjectStatus);
        }
        else if (!origProjectStatus.equals(getStatus()))
        {
          sendProjectStatusChangeNotification();
        }
        // The program's status is recomputed and committed on every run, whether or not anything
        // changed.
        if (getProgram() != null)
        {
          getProgram().updateStatus();
          getProgram().commit();
        }
        if (isActive()) {
          sendTaskReminders();
        }
      }
      finally
      {
        // Runs even when an exception escapes, so workflows and flags are always restored outside
        // batch mode.
        if (!PersistenceService.isBatchMode())
        {
          enableAndExecuteWorkflowsForUpdateAll(isTaskMonitorJob);
          afterUpdateAll(isTaskMonitorJob);
        }
      }
    }
  }
  
  /**
   * Brings end dates and completed projections up to date first, then repeats auto-start and
   * milestone schedule passes until one changes nothing, and repeats projected-date passes the
   * same way. After that it updates statuses (only for an active project), then the project end
   * dates and status, and commits.
   */
  private void updateAll(List<Task> updatedTasks, List<Milestone> updatedMilestones)
    throws RMException
  {
    updateScheduledEndDates();
    updateCompletedProjections();
    
    // Each pass may move dates that other rules depend on, so passes repeat until a pass changes
    // nothing.
    int pass = 1;
    s_log.debug("Making pass #1 to update auto-start tasks & milestone schedules...");
    int numAffected = updateAutoStartTasksAndMilestoneSchedules();
    s_log.debug(numAffected + " Tasks/Milestones updated");
    while (numAffected != 0)
    {
      pass++;
      s_log.debug("Making pass #" + pass + " to update auto-start tasks & milestone schedules...");
      numAffected = updateAutoStartTasksAndMilestoneSchedules();
      s_log.debug(numAffected + " Tasks/Milestones updated");
    }
    // Same fixed-point loop for projected dates: it stops at the first pass that changes nothing.
    while ((numAffected = updateProjectedDates()) != 0) {}
    if (isActive())
    {
      updateTaskStatuses(updatedTasks);
      updateMilestoneStatuses(updatedMilestones);
    }
    // The end dates are refreshed before updateStatus, because updateStatus compares the projected
    // end with the scheduled end.
    updateProjectedEndDate();
    updateScheduledEndDate();
    updateStatus();
    
    PersistenceService.getInstance().commit();
    if (isActive())
    {
      // Starting tasks can change dependent dates and statuses, so a full pass runs again. The
      // recursion stops once a pass starts no task.
      int numStarted = startTasksThatShouldNowStart();
      if (numStarted > 0) {
        updateAll(updatedTasks, updatedMilestones);
      }
    }
  }
  
  /**
   * Recomputes scheduled end dates for tasks and milestones that are not complete; each one is
   * queued for saving only if its date changed.
   */
  private void updateScheduledEndDates()
    throws PersistenceException
  {
    PersistenceService ps = PersistenceService.getInstance();
    for (Task task : getTasks()) {
      if (!task.isComplete())
      {
        Date scheduledEndDate = task.getScheduledEndDate();
        task.updateScheduledEndDate();
        if (!ObjectUtil.equals(scheduledEndDate, task.getScheduledEndDate())) {
          ps.saveOrUpdate(task);
        }
      }
    }
    for (Milestone milestone : getMilestones()) {
      if (!milestone.isComplete())
      {
        Date scheduledEndDate = milestone.getScheduledEndDate();
        milestone.updateScheduledEndDate();
        if (!ObjectUtil.equals(scheduledEndDate, milestone.getScheduledEndDate())) {
          ps.saveOrUpdate(milestone);
        }
      }
    }
  }
  
  /**
   * A complete task's projected end is set to its actual end. A complete milestone's projected end
   * is overwritten only when its actual end is known, and the milestone is saved only when the
   * result is non-null and differs from before.
   */
  private void updateCompletedProjections()
    throws PersistenceException
  {
    PersistenceService ps = PersistenceService.getInstance();
    for (Task task : getTasks()) {
      if (task.isComplete())
      {
        Date projectedEndDate = task.getProjectedEndDate();
        task.setProjectedEndDate(task.getActualEndDate());
        if (!ObjectUtil.equals(projectedEndDate, task.getProjectedEndDate())) {
          ps.saveOrUpdate(task);
        }
      }
    }
    for (Milestone milestone : getMilestones()) {
      if (milestone.isComplete())
      {
        Date projectEndDate = milestone.getProjectedEndDate();
        if (milestone.getActualEndDate() != null) {
          milestone.setProjectedEndDate(milestone.getActualEndDate());
        }
        if ((milestone.getProjectedEndDate() != null) && ((projectEndDate == null) || (!projectEndDate.equals(milestone.getProjectedEndDate())))) {
          ps.saveOrUpdate(milestone);
        }
      }
    }
  }
  
  /**
   * Notifies on task transitions measured against the snapshot. On Track to Off Track sends the
   * off-track notice. On Track or Off Track to In Jeopardy sends the jeopardy notice. On Track to
   * Off Track or In Jeopardy also sends a delay notice to each task in the chain that has already
   * been reminded. Finally the project status notice is sent if the project status changed.
   */
  private void sendNotifications(List<Task> updatedTasks, Map<Task, String> origTaskStatusesByTask, String origProjectStatus)
    throws RMException
  {
    for (Task task : updatedTasks)
    {
      // Every task in updatedTasks came from getTasks(), so the snapshot taken in updateAll holds
      // its original status.
      boolean wasOnTrack = ((String)origTaskStatusesByTask.get(task)).equals("On Track");
      boolean wasOffTrack = ((String)origTaskStatusesByTask.get(task)).equals("Off Track");
      
      String subject;
      String body;
      if ((wasOnTrack) && (task.isOffTrack()))
      {
        subject = GatewayProperties.getTaskOffTrackSubject();
        body = GatewayProperties.getTaskOffTrackBody();
        subject = StringUtil.replaceParameters(subject, task, false, true);
        body = StringUtil.replaceParameters(body, task, false, true);
        
        task.notifyAssignee(new Message(subject), new Message(body));
        task.notifyParties(new Message(subject), new Message(body));
      }
      if (((wasOnTrack) || (wasOffTrack)) && (task.isInJeopardy()))
      {
        subject = GatewayProperties.getTaskInJeopardySubject();
        body = GatewayProperties.getTaskInJeopardyBody();
        subject = StringUtil.replaceParameters(subject, task, false, true);
        body = StringUtil.replaceParameters(body, task, false, true);
        
        task.notifyAssignee(new Message(subject), new Message(body));
        task.notifyParties(new Message(subject), new Message(body));
      }
      if ((wasOnTrack) && (
        (task.isOffTrack()) || (task.isInJeopardy()))) {
        for (Task dependentTask : task.getTaskChain()) {
          // Only dependent tasks that were already sent a reminder get a delay notice.
          if (dependentTask.getReminderSentCount().intValue() > 0)
          {
            subject = GatewayProperties.getTaskDelayedSubject();
            body = GatewayProperties.getTaskDelayedBody();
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
  
  /**
   * Fills the subject and body templates with this project's fields and sends them to the owner
   * and the notifiable parties.
   */
  private void sendProjectStatusChangeNotification()
    throws RMException
  {
    String subject = GatewayProperties.getProjectStatusChangedSubject();
    String body = GatewayProperties.getProjectStatusChangedBody();
    subject = StringUtil.replaceParameters(subject, this, false, true);
    body = StringUtil.replaceParameters(body, this, false, true);
    
    notifyOwner(new Message(subject), new Message(body));
    notifyParties(new Message(subject), new Message(body));
  }
  
  /**
   * Writes one tracking row per changed task, from its snapshot status to its current one and
   * attributed to the task monitor, all saved under a single commit.
   */
  private static void createFieldTrackingEntries(List<Task> updatedTasks, Map<Task, String> origTaskStatusesByTask)
    throws PersistenceException
  {
    PersistenceService ps = PersistenceService.getInstance();
    for (Task task : updatedTasks)
    {
      String oldTaskStatus = (String)origTaskStatusesByTask.get(task);
      
      String newTaskStatus = task.getStatus();
      
      FieldTracking tracking = FieldTracking.createTrackingForUpdate(task, Task.STATUS, oldTaskStatus, newTaskStatus, MessagePGM.TASK_STATUS_CHANGED_BY_THE_TASK_MONITOR);
      
      ps.saveOrUpdate(tracking);
    }
    ps.commit();
  }
  
  /**
   * Lets each milestone derive its status. Changed milestones are queued for saving and added once
   * to the list; nothing is committed here.
   */
  private void updateMilestoneStatuses(List<Milestone> updateMilestones)
    throws RMException
  {
    PersistenceService ps = PersistenceService.getInstance();
    
    String oldStatus = "";
    String newStatus = "";
    
    for (Milestone milestone : getMilestones())
    {
      oldStatus = milestone.getStatus();
      milestone.updateStatus();
      newStatus = milestone.getStatus();
      if (!oldStatus.equals(newStatus))
      {
        ps.saveOrUpdate(milestone);
        if (!updateMilestones.contains(milestone)) {
          updateMilestones.add(milestone);
        }
      }
    }
  }
  
  /**
   * Recomputes scheduled dates for auto-start tasks that are not deleted, active or complete, and
   * schedules for every milestone that is not deleted. Tasks are visited by scheduled start date,
   * so earlier tasks are updated before later ones within one pass. Returns how many objects
   * changed; 0 ends the pass loop in updateAll.
   */
  private int updateAutoStartTasksAndMilestoneSchedules()
    throws PersistenceException
  {
    PersistenceService ps = PersistenceService.getInstance();
    int numAffected = 0;
    List<Task> tasks = getTasksInChronologicalOrder();
    for (Task task : tasks) {
      if ((!task.isLogicallyDeleted()) && (!task.isActive()) && (!task.isComplete()) && (task.hasAutoStartRules()))
      {
        Date scheduledStart = task.getScheduledStartDate();
        Date scheduledEnd = task.getScheduledEndDate();
        
        task.updateStartDateBasedOnRules(true, false);
        if ((!ObjectUtil.equals(scheduledStart, task.getScheduledStartDate())) || (!ObjectUtil.equals(scheduledEnd, task.getScheduledEndDate())))
        {
          ps.saveOrUpdate(task);
          numAffected++;
        }
      }
    }
    for (Milestone milestone : getMilestones()) {
      if (!milestone.isLogicallyDeleted())
      {
        Date scheduledStart = milestone.getScheduledStartDate();
        Date scheduledEnd = milestone.getScheduledEndDate();
        
        milestone.updateScheduledStartDate();
        milestone.updateScheduledEndDate();
        if ((!ObjectUtil.equals(scheduledStart, milestone.getScheduledStartDate())) || (!ObjectUtil.equals(scheduledEnd, milestone.getScheduledEndDate())))
        {
          ps.saveOrUpdate(milestone);
          numAffected++;
        }
      }
    }
    return numAffected;
  }
  
  /**
   * Passes the flag to every milestone, task and task rule, but not to the project itself.
   */
  public void setUpdateRelatedData(boolean updateRelatedData)
  {
    for (Milestone milestone : getMilestones()) {
      milestone.setUpdateRelatedData(updateRelatedData);
    }
    for (Task task : getTasks())
    {
      task.setUpdateRelatedData(updateRelatedData);
      for (TaskRule rule : task.getRules()) {
        rule.setUpdateRelatedData(updateRelatedData);
      }
    }
  }
  
  /**
   * Recomputes projected dates for tasks and milestones that are not deleted or complete. An
   * active task is projected from now rather than from its projected start, so its projected end
   * moves with the clock. Returns the number of objects whose projected start or end changed.
   */
  private int updateProjectedDates()
    throws PersistenceException
  {
    PersistenceService ps = PersistenceService.getInstance();
    int numAffected = 0;
    Date now = new Date();
    for (Task task : getTasks()) {
      if ((!task.isLogicallyDeleted()) && (!task.isComplete()))
      {
        Date projectedStart = task.getProjectedStartDate();
        Date projectedEnd = task.getProjectedEndDate();
        
        task.updateStartDateBasedOnRules(false, true);
        
        Date projectFromDate = task.getProjectedStartDate();
        if (task.isActive()) {
          projectFromDate = now;
        }
        task.updateProjectedEndDate(projectFromDate);
        
        boolean startDateDifferent = !ObjectUtil.equals(projectedStart, task.getProjectedStartDate());
        boolean endDateDifferent = !ObjectUtil.equals(projectedEnd, task.getProjectedEndDate());
        if ((startDateDifferent) || (endDateDifferent))
        {
          ps.saveOrUpdate(task);
          numAffected++;
        }
      }
    }
    for (Milestone milestone : getMilestones()) {
      if ((!milestone.isLogicallyDeleted()) && (!milestone.isComplete()))
      {
        Date projectedStart = milestone.getProjectedStartDate();
        Date projectedEnd = milestone.getProjectedEndDate();
        
        milestone.updateProjectedStartDate();
        milestone.updateProjectedEndDate();
        
        boolean startDateDifferent = !ObjectUtil.equals(projectedStart, milestone.getProjectedStartDate());
        boolean endDateDifferent = !ObjectUtil.equals(projectedEnd, milestone.getProjectedEndDate());
        if ((startDateDifferent) || (endDateDifferent))
        {
          ps.saveOrUpdate(milestone);
          numAffected++;
        }
      }
    }
    return numAffected;
  }
  
  public boolean isClosed()
  {
    return ObjectUtil.equals(getStatus(), "Closed");
  }
  
  private void notifyOwner(Message subject, Message body)
  {
    // No owner means no owner notice; a delivery failure is logged.
    if (getOwner() != null) {
      try
      {
        NotificationManager.getInstance().notifyUser(getOwner(), subject.getTranslatedText(), body.getTranslatedText(), "notify", this);
      }
      catch (PersistenceException e)
      {
        s_log.error(e);
      }
    }
  }
  
  /**
   * Skips parties with no user, the owner (who is notified separately), parties not set to notify,
   * and parties whose notification expression evaluates to false for this project. A delivery
   * failure for one party is logged and the others are still notified.
   */
  private void notifyParties(Message subject, Message body)
  {
    for (Party party : getParties()) {
      if ((party.getUser() != null) && (!ObjectUtil.equals(party.getUser(), getOwner())) && (party.shouldNotify()))
      {
        Expression notificationExpr = party.getNotificationExpression();
        boolean notify = true;
        if (notificationExpr != null) {
          notify = notificationExpr.evaluate(this);
        }
        if (notify) {
          try
          {
            NotificationManager.getInstance().notifyUser(party.getUser(), subject.getTranslatedText(), body.getTranslatedText(), "notify", this);
          }
          catch (PersistenceException e)
          {
            s_log.error(e);
          }
        }
      }
    }
  }
  
  /**
   * Uniqueness checks count only projects whose record state is 0 or -999, logically deleted ones
   * included.
   */
  protected AttributeQuery createUniquessCountQuery(BusinessObjectDefinition<? extends Persistent> definition, Attribute attribute, Object value, Expression pkExclusion)
  {
    AttributeQuery countQuery = super.createUniquessCountQuery(definition, attribute, value, pkExclusion);
    countQuery = countQuery.where(RECORD_STATE.isContainedIn(Arrays.asList(new Integer[] { Integer.valueOf(0), Integer.valueOf(-999) })));
    
    countQuery.setShowLogicalDeletes(true);
    return countQuery;
  }
  
  /**
   * Same record-state restriction and deleted-row inclusion for the multi-attribute uniqueness
   * check.
   */
  protected AttributeQuery createUniquenessCountQuery(BusinessObjectDefinition<? extends Persistent> definition, boolean ignoreNulls, Expression pkExclusion)
  {
    AttributeQuery countQuery = super.createUniquenessCountQuery(definition, ignoreNulls, pkExclusion);
    countQuery = countQuery.where(RECORD_STATE.isContainedIn(Arrays.asList(new Integer[] { Integer.valueOf(0), Integer.valueOf(-999) })));
    
    countQuery.setShowLogicalDeletes(true);
    return countQuery;
  }
  
  /**
   * Closes every milestone and task that is not Complete and clears its projected end date. All of
   * them get the same modification time and have setUpdateRelatedData(false) applied before each
   * commit. Tracking rows are written only for the items that were closed. The project itself is
   * then closed, committed and tracked.
   */
  public void close()
    throws RMException
  {
    Date modificationDate = new Date();
    for (Milestone milestone : getMilestones())
    {
      String oldStatus = milestone.getStatus();
      if (!"Complete".equals(oldStatus))
      {
        milestone.setStatus("Closed");
        milestone.setProjectedEndDate(null);
      }
      milestone.setModificationDate(modificationDate);
      milestone.setUpdateRelatedData(false);
      milestone.commit();
      if (!"Complete".equals(oldStatus)) {
        FieldTracking.createTrackingForUpdate(milestone, Milestone.STATUS, oldStatus, "Closed").commit();
      }
    }
    for (Task task : getTasks())
    {
      String oldStatus = task.getStatus();
      if (!"Complete".equals(oldStatus))
      {
        task.setStatus("Closed");
        task.setProjectedEndDate(null);
      }
      task.setModificationDate(modificationDate);
      task.setUpdateRelatedData(false);
      task.commit();
      if (!"Complete".equals(oldStatus)) {
        FieldTracking.createTrackingForUpdate(task, Task.STATUS, oldStatus, "Closed").commit();
      }
    }
    String oldStatus = getStatus();
    setStatus("Closed");
    setModificationDate(modificationDate);
    commit();
    FieldTracking.createTrackingForUpdate(this, STATUS, oldStatus, "Closed").commit();
  }
  
  /**
   * Union of every task's active rules; the set drops duplicates.
   */
  public Set<TaskRule> getAllActiveTaskRules()
  {
    Set<TaskRule> rules = new HashSet();
    
    Set<Task> tasks = getTasks();
    for (Task task : tasks) {
      rules.addAll(task.getActiveRules());
    }
    return rules;
  }
  
  static
  {
    // Fills every lock stripe before any updateAll can use one.
    for (int i = 0; i < 257; i++) {
      lockArrays[i] = new Object();
    }
    
    ID = DEFINITION.getAttribute("id");
    APPROX_EXT_EXPENDITURE = DEFINITION.getAttribute("approxExtExpenditure");
    CONTRACT = DEFINITION.getAttribute("contract");
    CREATED_BY = DEFINITION.getAttribute("createdBy");
    CREATION_DATE = DEFINITION.getAttribute("creationDate");
    CURRENCY = DEFINITION.getAttribute("currency");
    ISSUES = DEFINITION.getAttribute("issues");
    MILESTONES = DEFINITION.getAttribute("milestones");
    MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    NAME = DEFINITION.getAttribute("name");
    NEXT_MILESTONE = DEFINITION.getAttribute("nextMilestone");
    NEXT_TASK = DEFINITION.getAttribute("nextTask");
    OBJECTIVES = DEFINITION.getAttribute("objectives");
    OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    PARTIES = DEFINITION.getAttribute("parties");
    PRIORITY = DEFINITION.getAttribute("priority");
    PROGRAM = DEFINITION.getAttribute("program");
    PROJECT_ISSUES = DEFINITION.getAttribute("projectIssues");
    PROJECT_REGIONS = DEFINITION.getAttribute("projectRegions");
    PROJECTED_SAVINGS = DEFINITION.getAttribute("projectedSavings");
    RECORD_STATE = DEFINITION.getAttribute("recordState");
    SAVINGS = DEFINITION.getAttribute("savings");
    SOURCING_DRIVER = DEFINITION.getAttribute("sourcingDriver");
    STATUS = DEFINITION.getAttribute("status");
    TASKS = DEFINITION.getAttribute("tasks");
    TYPE = DEFINITION.getAttribute("type");
    CONTRACTS = DEFINITION.getAttribute("contracts");
    REQUESTS = DEFINITION.getAttribute("requests");
    BUSINESS_UNIT_NAMES = DEFINITION.getAttribute("businessUnitNames");
    CATEGORY = DEFINITION.getAttribute("category");
    DESCRIPTION = DEFINITION.getAttribute("description");
    OWNER_NAMES = DEFINITION.getAttribute("ownerNames");
    PROJECT_VALUE = DEFINITION.getAttribute("projectValue");
    STRATEGIC_OBJECTIVE = DEFINITION.getAttribute("strategicObjective");
    OWNER = DEFINITION.getAttribute("owner");
    SCHEDULED_END_DATE = DEFINITION.getAttribute("scheduledEndDate");
    START_DATE = DEFINITION.getAttribute("startDate");
    PROJECTED_END_DATE = DEFINITION.getAttribute("projectedEndDate");
    APPROVED_SAVINGS = DEFINITION.getAttribute("approvedSavings");
    APPROVED_SPEND = DEFINITION.getAttribute("approvedSpend");
    RECORDED_SAVINGS = DEFINITION.getAttribute("recordedSavings");
    RECORDED_SPEND = DEFINITION.getAttribute("recordedSpend");
    ORGANIZATION = DEFINITION.getAttribute("organization");
    REGION = DEFINITION.getAttribute("region");
    
    AS_TEMPLATE = DEFINITION.getAttribute("asTemplate");
    
    SYSTEM_TRIGGERED_WORKFLOW = DEFINITION.getAttribute("systemTriggeredWorkflow");
  }
  
  /**
   * On delete, or when the record state is 1, removes the project and its issues, savings and
   * tasks from the search index. Otherwise only the project document is added or updated.
   */
  protected void createIndexBuilderJob(boolean delete)
  {
    if ((delete) || (getRecordState().intValue() == 1))
    {
      EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
      for (Issue issue : getIssues()) {
        EnterpriseSolrSearchServer.getInstance().deleteDocument(issue);
      }
      for (Saving saving : getSavings()) {
        EnterpriseSolrSearchServer.getInstance().deleteDocument(saving);
      }
      for (Task task : getTasks()) {
        EnterpriseSolrSearchServer.getInstance().deleteDocument(task);
      }
    }
    else
    {
      EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
    }
  }
  
  public Organization getOrganization()
  {
    return (Organization)getValue(ORGANIZATION, false);
  }
  
  public void setOrganization(Organization organization)
  {
    setValue(ORGANIZATION, organization, false);
  }
  
  public Region getRegion()
  {
    return (Region)getValue(REGION, false);
  }
  
  public void setRegion(Region region)
  {
    setValue(REGION, region, false);
  }
  
  public static OrganizationAttributes organization()
  {
    return ATTRIBUTES.organization();
  }
  
  public static RegionAttributes region()
  {
    return ATTRIBUTES.region();
  }
  
  public void setAsTemplate(Boolean asTemplate)
  {
    setValue(AS_TEMPLATE, asTemplate, false);
  }
  
  /**
   * Derived from the record state through isTemplate, not from the AS_TEMPLATE value.
   */
  public Boolean isAsTemplate()
  {
    return Boolean.valueOf(isTemplate());
  }
  
  /**
   * Marks the project, its program, milestones and tasks as system triggered and not yet updated,
   * so only changes made during updateAll count. Milestones and tasks are refetched, and the flags
   * are set on the refetched objects.
   */
  public void beforeUpdateAll()
    throws PersistenceException
  {
    setObjectUpdated(false);
    setSystemTriggeredWorkflow(Boolean.valueOf(true));
    if (getProgram() != null)
    {
      getProgram().setObjectUpdated(false);
      getProgram().setSystemTriggeredWorkflow(Boolean.valueOf(true));
    }
    for (Milestone milestone : getMilestones())
    {
      milestone = (Milestone)milestone.refetch();
      milestone.setObjectUpdated(false);
      milestone.setSystemTriggeredWorkflow(Boolean.valueOf(true));
    }
    for (Task task : getTasks())
    {
      task = (Task)task.refetch();
      task.setObjectUpdated(false);
      task.setSystemTriggeredWorkflow(Boolean.valueOf(true));
    }
    setUpdateRelatedData(false);
  }
  
  /**
   * Clears the flags set by beforeUpdateAll and passes true to setUpdateRelatedData again. The
   * program is left alone for task monitor jobs.
   */
  public void afterUpdateAll(boolean isTaskMonitorJob)
  {
    setObjectUpdated(false);
    
    setSystemTriggeredWorkflow(Boolean.valueOf(false));
    if ((getProgram() != null) && (!isTaskMonitorJob))
    {
      getProgram().setObjectUpdated(false);
      getProgram().setSystemTriggeredWorkflow(Boolean.valueOf(false));
    }
    for (Milestone milestone : getMilestones())
    {
      milestone.setObjectUpdated(false);
      milestone.setSystemTriggeredWorkflow(Boolean.valueOf(false));
    }
    for (Task task : getTasks())
    {
      task.setObjectUpdated(false);
      task.setSystemTriggeredWorkflow(Boolean.valueOf(false));
    }
    setUpdateRelatedData(true);
  }
  
  public void setObjectUpdated(boolean updated)
  {
    this._isObjectUpdated = updated;
  }
  
  public Boolean isSystemTriggeredWorkflow()
  {
    return Boolean.valueOf(this._isSystemTriggeredWorkflow);
  }
  
  public void setSystemTriggeredWorkflow(Boolean systemTriggeredWorkflow)
  {
    // The argument must be non-null, because it is unboxed.
    this._isSystemTriggeredWorkflow = systemTriggeredWorkflow.booleanValue();
  }
}
