package com.jalvolio.model.pm;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.pm.Status;
import com.jalvolio.app.pm.StatusEvaluator;
import com.jalvolio.app.pm.project.ProjectForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.Currency;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.pm.attributes.IssueAttributes;
import com.jalvolio.model.pm.attributes.ObjectiveAttributes;
import com.jalvolio.model.pm.attributes.PartyAttributes;
import com.jalvolio.model.pm.attributes.ProgramAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ExchangeRateCache;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormUtil;
import com.jalvolio.ui.table.TableUtil;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A program grouping projects, issues, objectives and parties.
 */
public class Program 
extends Persistent
{

  /** Logger. */
  private static final Logger s_log = Logger.getLogger(Program.class.getName());

  /** The BusinessObjectDefinition for this type. */
  public static final BusinessObjectDefinition<Program> DEFINITION = (BusinessObjectDefinition<Program>)MetadataManager.getInstance().getType("com.jalvolio.model.pm.Program");
  private static final ProgramAttributes ATTRIBUTES = new ProgramAttributes();

  /** The Attribute representing the id field. */
  public static final Attribute ID = DEFINITION.getAttribute("id");

  /** The Attribute representing the createdBy field. */
  public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

  /** The Attribute representing the creationDate field. */
  public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

  /** The Attribute representing the description field. */
  public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");

  /** The Attribute representing the endDate field. */
  public static final Attribute END_DATE = DEFINITION.getAttribute("endDate");

  /** The Attribute representing the issues field. */
  public static final Attribute ISSUES = DEFINITION.getAttribute("issues");

  /** The Attribute representing the modificationDate field. */
  public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

  /** The Attribute representing the name field. */
  public static final Attribute NAME = DEFINITION.getAttribute("name");

  /** The Attribute representing the objectives field. */
  public static final Attribute OBJECTIVES = DEFINITION.getAttribute("objectives");

  /** The Attribute representing the ownerAccount field. */
  public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");

  /** The Attribute representing the parties field. */
  public static final Attribute PARTIES = DEFINITION.getAttribute("parties");

  /** The Attribute representing the practice field. */
  public static final Attribute PRACTICE = DEFINITION.getAttribute("practice");

  /** The Attribute representing the priority field. */
  public static final Attribute PRIORITY = DEFINITION.getAttribute("priority");

  /** The Attribute representing the projects field. */
  public static final Attribute PROJECTS = DEFINITION.getAttribute("projects");

  /** The Attribute representing the recordState field. */
  public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

  /** The Attribute representing the reference field. */
  public static final Attribute REFERENCE = DEFINITION.getAttribute("reference");

  /** The Attribute representing the status field. */
  public static final Attribute STATUS = DEFINITION.getAttribute("status");

  /** The Attribute representing the strategic field. */
  public static final Attribute STRATEGIC = DEFINITION.getAttribute("strategic");

  /** The Attribute representing the type field. */
  public static final Attribute TYPE = DEFINITION.getAttribute("type");

  /**
   * Return count of Programs based on a query.
   * @return A select query for this type.
   */
  public static AttributeQuery selectCount()
  {
    return new AttributeQuery(DEFINITION, null, AttributeOperator.COUNT);
  }

  /** Primary Key Field. */
  private Long _id;

  /**
   *  Cached count of the projects belonging to this program.
   */
  private Integer _projectCount;

  /**
   * Constructor.
   */
  protected Program()
  { // NOPMD Empty Constructor
  }

  /**
   * Get the value of _id.
   */
  public Long getId()
  {
    return _id;
  }

  /**
   * Set the value of _id.
   */
  public void setId(Long _id)
  {
    this._id = _id;
  }

  /**
   * Return the value associated with the column: CREATED_BY
   */
  public ApplicationUser getCreatedBy()
  {
    return (ApplicationUser)getValue(CREATED_BY, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: CREATED_BY
   * @param createdBy the CreatedBy value
   */
  public void setCreatedBy(ApplicationUser createdBy)
  {
    setValue(CREATED_BY, createdBy, false); // false for don't notify on value set
  }

  /**
   * Return the value associated with the column: CREATION_DATE
   */
  public Date getCreationDate()
  {
    return (Date)getValue(CREATION_DATE, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: CREATION_DATE
   * @param creationDate the CreationDate value
   */
  public void setCreationDate(Date creationDate)
  {
    setValue(CREATION_DATE, creationDate, false); // false for don't notify on value set
  }

  /**
   * Return the value associated with the column: DESCRIPTION
   */
  public String getDescription()
  {
    return (String)getValue(DESCRIPTION, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: DESCRIPTION
   * @param description the Description value
   */
  public void setDescription(String description)
  {
    setValue(DESCRIPTION, description, false); // false for don't notify on value set
  }

  /**
   * Return the value associated with the column: END_DATE
   */
  public Date getEndDate()
  {
    return (Date)getValue(END_DATE, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: END_DATE
   * @param endDate the EndDate value
   */
  public void setEndDate(Date endDate)
  {
    setValue(END_DATE, endDate, false); // false for don't notify on value set
  }

  /**
   * Get the number of items that relate to this instance through ISSUES.
   */
  public int getIssueCount()
  {
    return getIssues().size();
  }

  /**
   * Add to the collection of items related to this instance through ISSUES.
   * @param issue the issue to add
   */
  public void addIssue(Issue issue)
  {
    // The back-reference is set even when the issue is already in the set. The contains check
    // keeps the collection free of duplicates.
    issue.setProgram(this);
    if( !getIssues().contains(issue) ) getIssues().add(issue);
  }

  /**
   * Remove from the collection of items related to this instance through ISSUES.
   * @param issue the issue to remove
   */
  public void removeIssue(Issue issue)
  {
    getIssues().remove(issue);
  }

  /**
   * Remove all items from the collection of items related to this instance through ISSUES.
   */
  public void removeAllIssues()
  {
    getIssues().clear();
  }

  /**
   * Return the collection of items related to this instance through ISSUES.
   */
  public Set<Issue> getIssues()
  {
    return (Set<Issue>)getValue(ISSUES, false); // false for don't notify on value set
  }

  /**
   * Set the collection of items related to this instance through ISSUES.
   * @param issues collection related to this object.
   */
  protected void setIssues(Set<Issue> issues)
  {
    setValue(ISSUES, issues, false); // false for don't notify on value set
  }

  /**
   * Return the value associated with the column: MODIFICATION_DATE
   */
  public Date getModificationDate()
  {
    return (Date)getValue(MODIFICATION_DATE, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: MODIFICATION_DATE
   * @param modificationDate the ModificationDate value
   */
  public void setModificationDate(Date modificationDate)
  {
    setValue(MODIFICATION_DATE, modificationDate, false); // false for don't notify on value set
  }

  /**
   * Return the value associated with the column: NAME
   */
  public String getName()
  {
    return (String)getValue(NAME, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: NAME
   * @param name the Name value
   */
  public void setName(String name)
  {
    setValue(NAME, name, false); // false for don't notify on value set
  }

  /**
   * Get the number of items that relate to this instance through OBJECTIVES.
   */
  public int getObjectiveCount()
  {
    return getObjectives().size();
  }

  /**
   * Add to the collection of items related to this instance through OBJECTIVES.
   * @param objective the objective to add
   */
  public void addObjective(Objective objective)
  {
    objective.setProgram(this);
    if( !getObjectives().contains(objective) ) getObjectives().add(objective);
  }

  /**
   * Remove from the collection of items related to this instance through OBJECTIVES.
   * @param objective the objective to remove
   */
  public void removeObjective(Objective objective)
  {
    getObjectives().remove(objective);
  }

  /**
   * Remove all items from the collection of items related to this instance through OBJECTIVES.
   */
  public void removeAllObjectives()
  {
    getObjectives().clear();
  }

  /**
   * Return the collection of items related to this instance through OBJECTIVES.
   */
  public Set<Objective> getObjectives()
  {
    return (Set<Objective>)getValue(OBJECTIVES, false); // false for don't notify on value set
  }

  /**
   * Set the collection of items related to this instance through OBJECTIVES.
   * @param objectives collection related to this object.
   */
  protected void setObjectives(Set<Objective> objectives)
  {
    setValue(OBJECTIVES, objectives, false); // false for don't notify on value set
  }

  /**
   * Return the value associated with the column: OWNER_ACCOUNT
   */
  public ApplicationAccount getOwnerAccount()
  {
    return (ApplicationAccount)getValue(OWNER_ACCOUNT, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: OWNER_ACCOUNT
   * @param ownerAccount the OwnerAccount value
   */
  public void setOwnerAccount(ApplicationAccount ownerAccount)
  {
    setValue(OWNER_ACCOUNT, ownerAccount, false); // false for don't notify on value set
  }

  /**
   * Get the number of items that relate to this instance through PARTIES.
   */
  public int getPartyCount()
  {
    return getParties().size();
  }

  /**
   * Add to the collection of items related to this instance through PARTIES.
   * @param party the party to add
   */
  public void addParty(Party party)
  {
    party.setProgram(this);
    if( !getParties().contains(party) ) getParties().add(party);
  }

  /**
   * Remove from the collection of items related to this instance through PARTIES.
   * @param party the party to remove
   */
  public void removeParty(Party party)
  {
    getParties().remove(party);
  }

  /**
   * Remove all items from the collection of items related to this instance through PARTIES.
   */
  public void removeAllParties()
  {
    getParties().clear();
  }

  /**
   * Return the collection of items related to this instance through PARTIES.
   */
  public Set<Party> getParties()
  {
    return (Set<Party>)getValue(PARTIES, false); // false for don't notify on value set
  }

  /**
   * Set the collection of items related to this instance through PARTIES.
   * @param parties collection related to this object.
   */
  protected void setParties(Set<Party> parties)
  {
    setValue(PARTIES, parties, false); // false for don't notify on value set
  }

  /**
   * Return the value associated with the column: PRACTICE
   */
  public String getPractice()
  {
    return (String)getValue(PRACTICE, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: PRACTICE
   * @param practice the Practice value
   */
  public void setPractice(String practice)
  {
    setValue(PRACTICE, practice, false); // false for don't notify on value set
  }

  /**
   * Return the value associated with the column: PRIORITY
   */
  public Integer getPriority()
  {
    return (Integer)getValue(PRIORITY, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: PRIORITY
   * @param priority the Priority value
   */
  public void setPriority(Integer priority)
  {
    setValue(PRIORITY, priority, false); // false for don't notify on value set
  }

  /**
   * Return the number of projects belonging to this program, querying it once and caching it.
   */
  public Integer getProjectCount()
  {
    // The count is queried once and cached until refresh clears it. An unsaved program, which has
    // no id yet, counts as 0 without a query, and that 0 stays cached even after the program is
    // saved.
    if( _projectCount == null )
    {
      if( getId() != null )
      {
        AttributeList list = Project.selectCount().where( Project.program().id().isEqualTo( getId() ) ).execute();
        // A COUNT query returns a single row, and the count is its first element.
        _projectCount = (Integer)(list.get( 0 ));
      }
      else
      {
        _projectCount = 0;
      }
    }
    return _projectCount;
  }

  /**
   * Clear the cached value so the next access to getProjectCount will re-read from the DB.
   */
  @Override
  public void refresh() throws PersistenceException
  {
    // Clearing the cache before the superclass refresh makes the next getProjectCount query again.
    _projectCount = null;
    super.refresh();
  }

  /**
   * Add to the collection of items related to this instance through PROJECTS.
   * @param project the project to add
   */
  public void addProject(Project project)
  {
    // The project's program is set first, then the project is added to the set only if it is not
    // already there.
    project.setProgram(this);
    if( !getProjects().contains(project) ) getProjects().add(project);
  }

  /**
   * Remove from the collection of items related to this instance through PROJECTS.
   * @param project the project to remove
   */
  public void removeProject(Project project)
  {
    getProjects().remove(project);
  }

  /**
   * Remove all items from the collection of items related to this instance through PROJECTS.
   */
  public void removeAllProjects()
  {
    getProjects().clear();
  }

  /**
   * Return the collection of items related to this instance through PROJECTS.
   */
  public Set<Project> getProjects()
  {
    return (Set<Project>)getValue(PROJECTS, false); // false for don't notify on value set
  }

  /**
   * Set the collection of items related to this instance through PROJECTS.
   * @param projects collection related to this object.
   */
  protected void setProjects(Set<Project> projects)
  {
    setValue(PROJECTS, projects, false); // false for don't notify on value set
  }

  /**
   * Return the value associated with the column: RECORD_STATE
   */
  public Integer getRecordState()
  {
    return (Integer)getValue(RECORD_STATE, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: RECORD_STATE
   * @param recordState the RecordState value
   */
  public void setRecordState(Integer recordState)
  {
    setValue(RECORD_STATE, recordState, false); // false for don't notify on value set
  }

  /**
   * Return the value associated with the column: REFERENCE
   */
  public String getReference()
  {
    return (String)getValue(REFERENCE, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: REFERENCE
   * @param reference the Reference value
   */
  public void setReference(String reference)
  {
    setValue(REFERENCE, reference, false); // false for don't notify on value set
  }

  /**
   * Return the value associated with the column: STATUS
   */
  public String getStatus()
  {
    return (String)getValue(STATUS, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: STATUS
   * @param status the Status value
   */
  public void setStatus(String status)
  {
    setValue(STATUS, status, false); // false for don't notify on value set
  }

  /**
   * Return the value associated with the column: STRATEGIC
   */
  public Boolean isStrategic()
  {
    return (Boolean)getValue(STRATEGIC, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: STRATEGIC
   * @param strategic the Strategic value
   */
  public void setStrategic(Boolean strategic)
  {
    setValue(STRATEGIC, strategic, false); // false for don't notify on value set
  }

  /**
   * Return the value associated with the column: TYPE
   */
  public String getType()
  {
    return (String)getValue(TYPE, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: TYPE
   * @param type the Type value
   */
  public void setType(String type)
  {
    setValue(TYPE, type, false); // false for don't notify on value set
  }

  /**
   * Return the collection of Attributes related to this instance's createdBy relationships.
   * @return the collection of Attributes related to this class
   */
  public static ApplicationUserAttributes createdBy()
  {
    return ATTRIBUTES.createdBy();
  }

  /**
   * Return the collection of Attributes related to this instance's issues relationships.
   * @return the collection of Attributes related to this class
   */
  public static IssueAttributes issues()
  {
    return ATTRIBUTES.issues();
  }

  /**
   * Return the collection of Attributes related to this instance's objectives relationships.
   * @return the collection of Attributes related to this class
   */
  public static ObjectiveAttributes objectives()
  {
    return ATTRIBUTES.objectives();
  }

  /**
   * Return the collection of Attributes related to this instance's ownerAccount relationships.
   * @return the collection of Attributes related to this class
   */
  public static ApplicationAccountAttributes ownerAccount()
  {
    return ATTRIBUTES.ownerAccount();
  }

  /**
   * Return the collection of Attributes related to this instance's parties relationships.
   * @return the collection of Attributes related to this class
   */
  public static PartyAttributes parties()
  {
    return ATTRIBUTES.parties();
  }

  /**
   * Return the collection of Attributes related to this instance's projects relationships.
   * @return the collection of Attributes related to this class
   */
  public static ProjectAttributes projects()
  {
    return ATTRIBUTES.projects();
  }

  /**
   * Return an ObjectQuery for this type.
   * @return A select query for this type.
   */
  public static ObjectQuery<Program> select()
  {
    return new ObjectQuery<Program>(DEFINITION);
  }

  /**
   * Return an AttributeQuery for this type.
   * @return A select query for this type.
   */
  public static AttributeQuery select(Attribute attribute)
  {
    return new AttributeQuery(DEFINITION, attribute);
  }

  /**
   * Find by primary key query for this type. This method is defined because the
   * primary key field is defined on this class.
   * @param id primary key property identifier
   * @return The object which matches with the supplied primary key.
   * @exception NoSuchObjectException If no instance matching with the supplied primary key is found.
   */
  public static Program findByKey(Long id) throws NoSuchObjectException
  {
    ObjectQuery<Program> request = new ObjectQuery<Program>(DEFINITION);
    Expression expression = ID.isEqualTo( id );
    // Logically deleted rows are included, so a deleted program can still be found by its key.
    request.setShowLogicalDeletes(true);
    List objects = request.where( expression ).execute();
    if( objects.size() == 0 )
    {
      throw new NoSuchObjectException( Program.class, "[" + id + "]" );
    }

    // More than one match for a primary key is treated as an unrecoverable data error.
    if( objects.size() > 1 )
    {
      throw new RuntimeException( "More than one com.jalvolio.model.pm.Program found with key [" + id + "]" + "!" );
    }

    return (Program)objects.get(0);
  }

  /**
   * Save the changes to the database.
   */
  @Override
  public void commit() throws PersistenceException
  {
    // Saves this object and then commits the whole persistence session, so any other pending
    // changes in that session are committed too.
    PersistenceService.getInstance().saveOrUpdate(this);
    PersistenceService.getInstance().commit();
  }

  /**
   * @return the equals
   */
  @Override // NOPMD
  public boolean equals(Object o)
  {
    return super.equals(o);
  }

  /**
   * @return the hashCode
   */
  @Override // NOPMD
  public int hashCode()
  {
    return super.hashCode();
  }

  /**
   * @return A display token for the object, used in forms.
   */
  @Override
  public String toDisplay()
  {
    return getName();
  }

  /** The Attribute representing the owner field. */
  public static final Attribute OWNER = DEFINITION.getAttribute("owner");

  /**
   * Return the value associated with the column: OWNER
   */
  public ApplicationUser getOwner()
  {
    return (ApplicationUser)getValue(OWNER, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: OWNER
   * @param owner the Owner value
   */
  public void setOwner(ApplicationUser owner)
  {
    setValue(OWNER, owner, false); // false for don't notify on value set
  }

  /**
   * Return the collection of Attributes related to this instance's owner relationships.
   * @return the collection of Attributes related to this class
   */
  public static ApplicationUserAttributes owner()
  {
    return ATTRIBUTES.owner();
  }

  /** The Attribute representing the startDate field. */
  public static final Attribute START_DATE = DEFINITION.getAttribute("startDate");

  /**
   * Return the value associated with the column: START_DATE
   */
  public Date getStartDate()
  {
    return (Date)getValue(START_DATE, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: START_DATE
   * @param startDate the StartDate value
   */
  public void setStartDate(Date startDate)
  {
    // Only non-null dates are normalized, so a start date can still be cleared by passing null.
    if (startDate != null)
    {
      startDate = DateUtil.normalizeDate(startDate);
    }
    setValue(START_DATE, startDate, false); // false for don't notify on value set
  }
  
  /**
   * Based on the status of the associated projects, update the status of the program.
   */
  public void updateStatus()
  {
    String oldStatus = getStatus();
    // The evaluator starts from the current status and folds in each non-template project's
    // status. It keeps the old status when the evaluator yields null.
    StatusEvaluator eval = new StatusEvaluator(getStatus());
    
    for( Project project : getProjects() )
    {
      if( !project.isTemplate() )
      {
        eval.evaluate(project.getStatus());
      }
    }
    
    if( eval.getStatus() != null ) setStatus(eval.getStatus());
    
    if( !ObjectUtil.equals(oldStatus, getStatus()) )
    {
      try
      {
        // A status change is recorded as a tracking entry and committed on its own. A failure is
        // only logged, and the status change itself is kept.
        FieldTracking.createTrackingForUpdate(this, STATUS, oldStatus, getStatus()).commit();
      }
      catch(RMException e)
      {
        s_log.error(e);
      }
    }
  }

  /**
   * Is the status active?
   * @return true if the status is one of the active statuses.
   */
  public boolean isActive()
  {
    return Status.getActiveStatuses().contains(getStatus());
  }
  
  /**
   * Is the status unscheduled?
   * @return true if status is 'Unscheduled'
   */
  public boolean isUnscheduled()
  {
    return ObjectUtil.equals(getStatus(), "Unscheduled");
  }
  
  /**
   * Is the status scheduled?
   * @return true if status is 'Scheduled'
   */
  public boolean isScheduled()
  {
    return ObjectUtil.equals(getStatus(), "Scheduled");
  }

  /**
   * Is the status on track?
   * @return true if status is 'On Track'
   */
  public boolean isOnTrack()
  {
    return ObjectUtil.equals(getStatus(), "On Track");
  }
  
  /**
   * Is the status off track?
   * @return true if status is 'Off Track'
   */
  public boolean isOffTrack()
  {
    return ObjectUtil.equals(getStatus(), "Off Track");
  }
  
  /**
   * Is the status in jeopardy?
   * @return true if status is 'In Jeopardy'
   */
  public boolean isInJeopardy()
  {
    return ObjectUtil.equals(getStatus(), "In Jeopardy");
  }

  /**
   * Is the status complete?
   * @return true if status is 'Complete'
   */
  public boolean isComplete()
  {
    return ObjectUtil.equals(getStatus(), "Complete");
  }

  /**
   * Is the status closed?
   * @return true if status is 'Closed'
   */
  public boolean isClosed()
  {
    return ObjectUtil.equals(getStatus(), "Closed");
  }
  
  /**
   * Start the program.
   * @throws RMException
   */
  public void start() throws RMException
  {
    // A complete program cannot be restarted. Checking active afterwards rejects a second start.
    if( isComplete() ) throw new RMException(MessagePGM.OBJECT_IS_ALREADY_COMPLETE.args(DEFINITION.getName()));
    if( isActive() ) throw new RMException(MessagePGM.OBJECT_HAS_ALREADY_STARTED.args(DEFINITION.getName()));
    
    // setStartDate normalizes the date before it is stored.
    setStartDate(new Date());
    setStatus("On Track");
    setModificationDate(new Date());
  }

  /**
   * Close the program.
   * @throws RMException
   */
  public void close() throws RMException
  {
    // One timestamp is shared by every task, milestone, project and the program itself, so all
    // records closed together carry the same modification date.
    Date modifcationDate = new Date();
    
    if( isComplete() ) throw new RMException(MessagePGM.OBJECT_IS_ALREADY_COMPLETE.args(DEFINITION.getName()));
    
    // Template projects and projects that are already complete are left untouched.
    for( Project project : getProjects() )
    {
      if( !project.isTemplate() && !project.isComplete() )
      {
        // Each open task is set to Closed, and its tracking entry and the task are committed one
        // by one. An exception partway through leaves the earlier items committed.
        for( Task task : project.getTasks() )
        {
          if( !task.isComplete() )
          {
            String oldStatus = task.getStatus();
            task.setStatus("Closed");
            task.setModificationDate(modifcationDate);
            FieldTracking.createTrackingForUpdate(task, Task.STATUS, oldStatus, "Closed").commit();
            task.commit();
          }
        }
        
        for( Milestone milestone : project.getMilestones() )
        {
          String oldStatus = milestone.getStatus();
          // Milestones that are already Closed or Complete keep their status.
          if( !(ObjectUtil.equals(oldStatus,"Closed") || ObjectUtil.equals(oldStatus,"Complete")) )
          {
            milestone.setStatus("Closed");
            milestone.setModificationDate(modifcationDate);
            milestone.commit();
            // A tracking entry is written for every milestone whose status is changed.
            FieldTracking.createTrackingForUpdate(milestone, Milestone.STATUS, oldStatus, "Closed").commit();
          }
        }

        String oldProjectStatus = project.getStatus();
        // The same rule as for milestones: projects that are already Closed or Complete are not
        // rewritten, and no tracking entry is written for them.
        if( !(ObjectUtil.equals(oldProjectStatus,"Closed") || ObjectUtil.equals(oldProjectStatus,"Complete")) )
        {
          project.setStatus("Closed");
          project.setModificationDate(modifcationDate);
          project.commit();
          FieldTracking.createTrackingForUpdate(project, Project.STATUS, oldProjectStatus, "Closed").commit();
        }
      }
    }
    
    // The program's own fields are only set in memory, so the caller must commit the program.
    setEndDate(new Date());
    setStatus("Closed");
    setModificationDate(modifcationDate);
  }
  
  /**
   * Handle refreshing related objects when a program is updated. 
   */
  @Override
  protected void onUpdate() throws RMException
  {
    super.onUpdate();
   
    // Sets the updated flag, which callers read through isObjectUpdated and can reset with
    // setObjectUpdated.
    _isObjectUpdated = true;

    // Any open form showing a Project is refreshed, since project forms display data taken from
    // their program.
    for( FormDialog dialog : Application.getInstance().getOpenFormDialogs() )
    {
      if( dialog.getForm().getObject() instanceof Project )
      {
        ((ProjectForm)dialog.getForm()).doRefresh(false);
      }
    }
      
    FormUtil.updateForms(this);
    TableUtil.updateTables(this);
  }

  /**
   * Recomputes the four approved/recorded savings and spend totals from this program's projects,
   * converted into the program's currency, and returns true only if any total changed.
   */
  protected boolean updateSavingsSums()
  {
    // Snapshot of the current totals at rate 1.0, because they are already in the program's
    // currency; it is compared with the new sums at the end.
    SpendSavingsSums oldSums = new SpendSavingsSums(getApprovedSavings(),getApprovedSpend(),getRecordedSavings(),getRecordedSpend(),1.0d);
    
    Currency programCurrency = getCurrency();
    // A program without a currency is summed in the global default currency instead.
    if( programCurrency == null ) programCurrency = Currency.getInstance();
    
    // One cache for the whole loop, so each project currency's rate is looked up against the
    // program currency only once per call.
    ExchangeRateCache cache = new ExchangeRateCache(programCurrency.getCurrencyCode());
    Date today = DateUtil.getTodayDateWithOutTime();
    
    SpendSavingsSums newSums = new SpendSavingsSums();
    for( Project project : getProjects() )
    {
      try
      {
        // Each project is refetched before its values are read, so the sums come from persisted
        // state and not from an in-memory copy that may be stale. Any persistence failure aborts
        // the whole recalculation as an unchecked exception.
        project = (Project)project.refetch();
      }
      catch(PersistenceException e)
      {
        throw new RMRuntimeException(e);
      }
      // Skips projects that are logically deleted, and projects that have been moved to another
      // program since the set was loaded.
      if( !project.isLogicallyDeleted() && project.getProgram().equals(this) )
      {
        Currency projectCurrency = project.getCurrency();
        double exchangeRate = 0.0d;
        
        // Same currency on both sides, including both null, means no conversion is needed.
        if( ObjectUtil.equals(programCurrency, projectCurrency) )
        {
          exchangeRate = 1.0d;
        }
        else
        {
          try
          {
            // Get the exchange rate as of today.
            exchangeRate = cache.getRate(projectCurrency.getCurrencyCode(),today);
          }
          catch(PersistenceCurrencyException e)
          {
            s_log.error(e);
            exchangeRate = 1.0d;
          }
        }

        // Each project's four amounts are scaled by the exchange rate and added into the running
        // totals. For example, an approved saving of 200 at rate 0.5 adds 100.
        SpendSavingsSums projectSums = new SpendSavingsSums(project.getApprovedSavings(),project.getApprovedSpend(),project.getRecordedSavings(),project.getRecordedSpend(),exchangeRate);
        newSums.add(projectSums);
      }
    }
      
    // The plain setters ignore their argument because these are aggregate values, so only the
    // forceSet methods can write the recomputed totals.
    forceSetApprovedSavings(newSums.getApprovedSavings());
    forceSetApprovedSpend(newSums.getApprovedSpend());
    forceSetRecordedSavings(newSums.getRecordedSavings());
    forceSetRecordedSpend(newSums.getRecordedSpend());
    
    // Reports a change only when the recomputed totals differ from the snapshot taken before the
    // loop.
    return !oldSums.equals(newSums);
  }

  

  
  /** The Attribute representing the approvedSavings field. */
  public static final Attribute APPROVED_SAVINGS = DEFINITION.getAttribute("approvedSavings");
  /** The Attribute representing the approvedSpend field. */
  public static final Attribute APPROVED_SPEND = DEFINITION.getAttribute("approvedSpend");
  /** The Attribute representing the recordedSavings field. */
  public static final Attribute RECORDED_SAVINGS = DEFINITION.getAttribute("recordedSavings");
  /** The Attribute representing the recordedSpend field. */
  public static final Attribute RECORDED_SPEND = DEFINITION.getAttribute("recordedSpend");

  /**
   * Return the value associated with the column: APPROVED_SAVINGS
   */
  public Double getApprovedSavings()
  {
    return (Double)getValue(APPROVED_SAVINGS, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: APPROVED_SAVINGS
   * @param approvedSavings the ApprovedSavings value
   */
  public void setApprovedSavings(Double approvedSavings)
  {
    // DO NOTHING THIS IS AN AGGREGATE VALUE
  }

  /**
   * Do force set the value related to the column: APPROVED_SAVINGS
   * @param approvedSavings the ApprovedSavings value
   */
  public void forceSetApprovedSavings(Double approvedSavings)
  {
    setValue(APPROVED_SAVINGS, approvedSavings, false); // false for don't notify on value set
  }

  /**
   * Return the value associated with the column: APPROVED_SPEND
   */
  public Double getApprovedSpend()
  {
    return (Double)getValue(APPROVED_SPEND, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: APPROVED_SPEND
   * @param approvedSpend the ApprovedSpend value
   */
  public void setApprovedSpend(Double approvedSpend)
  {
    // DO NOTHING THIS IS AN AGGREGATE VALUE
  }

  /**
   * Do force set the value related to the column: APPROVED_SPEND
   * @param approvedSpend the ApprovedSpend value
   */
  public void forceSetApprovedSpend(Double approvedSpend)
  {
    setValue(APPROVED_SPEND, approvedSpend, false); // false for don't notify on value set
  }

  /**
   * Return the value associated with the column: RECORDED_SAVINGS
   */
  public Double getRecordedSavings()
  {
    return (Double)getValue(RECORDED_SAVINGS, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: RECORDED_SAVINGS
   * @param recordedSavings the RecordedSavings value
   */
  public void setRecordedSavings(Double recordedSavings)
  {
    // DO NOTHING THIS IS AN AGGREGATE VALUE
  }

  /**
   * Do force set the value related to the column: RECORDED_SAVINGS
   * @param recordedSavings the RecordedSavings value
   */
  public void forceSetRecordedSavings(Double recordedSavings)
  {
    setValue(RECORDED_SAVINGS, recordedSavings, false); // false for don't notify on value set
  }

  /**
   * Return the value associated with the column: RECORDED_SPEND
   */
  public Double getRecordedSpend()
  {
    return (Double)getValue(RECORDED_SPEND, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: RECORDED_SPEND
   * @param recordedSpend the RecordedSpend value
   */
  public void setRecordedSpend(Double recordedSpend)
  {
    // DO NOTHING THIS IS AN AGGREGATE VALUE
  }

  /**
   * Do force set the value related to the column: RECORDED_SPEND
   * @param recordedSpend the RecordedSpend value
   */
  public void forceSetRecordedSpend(Double recordedSpend)
  {
    setValue(RECORDED_SPEND, recordedSpend, false); // false for don't notify on value set
  }

  
  
  /** The Attribute representing the currency field. */
  public static final Attribute CURRENCY = DEFINITION.getAttribute("currency");

  /**
   * Return the value associated with the column: CURRENCY
   */
  public Currency getCurrency()
  {
    return (Currency)getValue(CURRENCY, false); // false for don't notify on value set
  }

  /**
   * Set the value related to the column: CURRENCY
   * @param currency the Currency value
   */
  public void setCurrency(Currency currency)
  {
    // Returning early when the currency is unchanged avoids an unneeded recalculation, which
    // refetches every project.
    if( ObjectUtil.equals(currency,getCurrency()) ) return;
    
    setValue(CURRENCY, currency, false); // false for don't notify on value set
    // The stored totals are in the old currency, so they are recomputed right after the currency
    // changes.
    updateSavingsSums();
  }

  /**
   * Return the collection of Attributes related to this instance's currency relationships.
   * @return the collection of Attributes related to this class
   */
  public static CurrencyAttributes currency()
  {
    return ATTRIBUTES.currency();
  }

  /**
   * Default the currency based on the application user's preference 
   */
  @Override
  public void setDefaults()
  {
    // The currency is chosen in this order: the signed-in user's preference, then the definition's
    // default for the attribute, then the global default.
    super.setDefaults();
    
    Currency currency = null;
    
    // get user's default currency
    if( Application.getInstance() != null )
    {
      ApplicationUser actor = (ApplicationUser)Application.getInstance().getApplicationUser();
      if( actor != null ) currency = actor.getCurrencyPreference();
    }
    
    // default to program object definition's default value
    if( currency == null )
    {
      Attribute attribute = getDefinition().getAttribute("currency");
      currency = (Currency)getValue(attribute);
    }
    
    // default to global default currency.
    if( currency == null )
    {
      currency = Currency.getInstance();
    }
    
    // Goes through setCurrency, so the savings totals are recomputed in the chosen currency.
    setCurrency(currency);
  }
  
  
  
  public static final Attribute PROJECT_COUNT = DEFINITION.getAttribute("projectCount");

  /**
   * Does nothing; the project count is computed by getProjectCount.
   * @param projectCount ignored
   */
  public void setProjectCount(Integer projectCount)
  {
    // The value is derived by getProjectCount, so assignments through this setter are ignored.
    return; // DO NOTHING THIS IS AN AGGREGATE VALUE
  }

  protected void createIndexBuilderJob(boolean delete)
  {
    // Record state 1 is indexed like a delete. In that case the program's issues are removed from
    // the search index along with the program itself. A null record state fails here when delete
    // is false.
    if(!delete && this.getRecordState().intValue() != 1)
    {
      EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
    }
    else
    {
      // Issues are removed from the index before the program document is removed.
      for( Issue issue : getIssues() )
      {
        EnterpriseSolrSearchServer.getInstance().deleteDocument(issue);
      }
      EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
    }    
  }
  
  /**
   * Allow setting if the object is updated.
   * @param isUpdated Value of updated flag.
   */
  public void setObjectUpdated(final boolean isUpdated)
  {
      _isObjectUpdated = isUpdated;
  }
  
  /**
   * Retrieve the updated flag.
   * @return Updated flag.
   */
  public boolean isObjectUpdated()
  {
      return _isObjectUpdated;
  }
  
    
  /**
   * Attribute defining the systemTriggeredWorkflow attribute
   */
  public static final Attribute SYSTEM_TRIGGERED_WORKFLOW = DEFINITION.getAttribute("systemTriggeredWorkflow");
    
  /**
   * Set once the program has been updated.
   */
  private transient boolean _isObjectUpdated = false;
  
  /**
   * isSystemTriggeredWorkflow defines if workflow is the result of a system updated value (calculated value, or change) or an end-user actually did perform an update.
   * Defaults to false.
   */
  private transient boolean _isSystemTriggeredWorkflow = false;

  /**
   * Get the value associated with the attribute.
   * @return the boolean value of the attribute
   */
  public Boolean isSystemTriggeredWorkflow()
  {
    return _isSystemTriggeredWorkflow;
  }  

  /**
   * Set the value related to the column: SYSTEM_TRIGGERED_WORKFLOW.
   * @param systemTriggeredWorkflow the value of the attribute.
   */
  public void setSystemTriggeredWorkflow(final Boolean systemTriggeredWorkflow)
  {
    // Unboxing a null argument throws here.
    _isSystemTriggeredWorkflow = systemTriggeredWorkflow;
  } 
}
