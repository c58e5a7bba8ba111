package com.jalvolio.model.pm;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreation;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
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
import com.jalvolio.model.Currency;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.attributes.ProgramAttributes;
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
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormUtil;
import com.jalvolio.ui.table.TableUtil;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * Business object: com.jalvolio.model.pm.Program.
 * 
 */
public class Program extends Persistent
{
  /** Standard Logger */
  private static final Logger s_log = Logger.getLogger(Program.class.getName());
  
  /** The <b>Program</b> business object definition. */
  public static final BusinessObjectDefinition<Program> DEFINITION = (BusinessObjectDefinition<Program>)MetadataManager.getInstance()
      .getType("com.jalvolio.model.pm.Program");

  /** The reference attributes. */
  private static final ProgramAttributes ATTRIBUTES = new ProgramAttributes();

  /** Java identifier attribute constant for <b>id</b>. */
  public static final Attribute ID = DEFINITION.getAttribute("id");
  /** Java identifier attribute constant for <b>createdBy</b>. */
  public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
  /** Java identifier attribute constant for <b>creationDate</b>. */
  public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
  /** Java identifier attribute constant for <b>description</b>. */
  public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
  /** Java identifier attribute constant for <b>endDate</b>. */
  public static final Attribute END_DATE = DEFINITION.getAttribute("endDate");
  /** Java identifier attribute constant for <b>issues</b>. */
  public static final Attribute ISSUES = DEFINITION.getAttribute("issues");
  /** Java identifier attribute constant for <b>modificationDate</b>. */
  public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
  /** Java identifier attribute constant for <b>name</b>. */
  public static final Attribute NAME = DEFINITION.getAttribute("name");
  /** Java identifier attribute constant for <b>objectives</b>. */
  public static final Attribute OBJECTIVES = DEFINITION.getAttribute("objectives");
  /** Java identifier attribute constant for <b>ownerAccount</b>. */
  public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
  /** Java identifier attribute constant for <b>parties</b>. */
  public static final Attribute PARTIES = DEFINITION.getAttribute("parties");
  /** Java identifier attribute constant for <b>practice</b>. */
  public static final Attribute PRACTICE = DEFINITION.getAttribute("practice");
  /** Java identifier attribute constant for <b>priority</b>. */
  public static final Attribute PRIORITY = DEFINITION.getAttribute("priority");
  /** Java identifier attribute constant for <b>projects</b>. */
  public static final Attribute PROJECTS = DEFINITION.getAttribute("projects");
  /** Java identifier attribute constant for <b>recordState</b>. */
  public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
  /** Java identifier attribute constant for <b>reference</b>. */
  public static final Attribute REFERENCE = DEFINITION.getAttribute("reference");
  /** Java identifier attribute constant for <b>status</b>. */
  public static final Attribute STATUS = DEFINITION.getAttribute("status");
  /** Java identifier attribute constant for <b>strategic</b>. */
  public static final Attribute STRATEGIC = DEFINITION.getAttribute("strategic");
  /** Java identifier attribute constant for <b>type</b>. */
  public static final Attribute TYPE = DEFINITION.getAttribute("type");
  /** Java identifier attribute constant for <b>owner</b>. */
  public static final Attribute OWNER = DEFINITION.getAttribute("owner");
  /** Java identifier attribute constant for <b>startDate</b>. */
  public static final Attribute START_DATE = DEFINITION.getAttribute("startDate");
  /** Java identifier attribute constant for <b>approvedSavings</b>. */
  public static final Attribute APPROVED_SAVINGS = DEFINITION.getAttribute("approvedSavings");
  /** Java identifier attribute constant for <b>approvedSpend</b>. */
  public static final Attribute APPROVED_SPEND = DEFINITION.getAttribute("approvedSpend");
  /** Java identifier attribute constant for <b>recordedSavings</b>. */
  public static final Attribute RECORDED_SAVINGS = DEFINITION.getAttribute("recordedSavings");
  /** Java identifier attribute constant for <b>recordedSpend</b>. */
  public static final Attribute RECORDED_SPEND = DEFINITION.getAttribute("recordedSpend");
  /** Java identifier attribute constant for <b>currency</b>. */
  public static final Attribute CURRENCY = DEFINITION.getAttribute("currency");
  /** Java identifier attribute constant for <b>projectCount</b>. */
  public static final Attribute PROJECT_COUNT = DEFINITION.getAttribute("projectCount");
  /** Java identifier attribute constant for <b>systemTriggeredWorkflow</b>. */
  public static final Attribute SYSTEM_TRIGGERED_WORKFLOW = DEFINITION.getAttribute("systemTriggeredWorkflow");

  /** A workflow may get triggered by another workflow or some system processor */
  private transient boolean _isSystemTriggeredWorkflow = false;

  /** The identifier value. */
  private Long _id;
  
  /**
   * Constructs a count query for this type.
   * 
   * @return a new unexecuted attribute query.
   */
  public static AttributeQuery selectCount()
  {
    // null attribute because we don't care what attribute we are
    // counting...
    return new AttributeQuery(DEFINITION, null, AttributeOperator.COUNT);
  }

  /** Constructor */
  protected Program()
  {
    super();
  }

  /**
   * Returns the value of attribute <b>id</b>.
   * 
   * @return
   */
  public Long getId()
  {
    return _id;
  }
  /**
   * Sets the value of attribute <b>id</b>.
   * 
   * @param id
   */
  public void setId(Long id)
  {
    _id = id;
  }
  /**
   * Returns the value of attribute <b>createdBy</b>.
   * 
   * @return
   */
  public com.jalvolio.model.mdm.ApplicationUser getCreatedBy()
  {
    return (com.jalvolio.model.mdm.ApplicationUser)getValue(CREATED_BY, false);
  }
  /**
   * Sets the value of attribute <b>createdBy</b>.
   * 
   * @param createdBy
   */
  public void setCreatedBy(com.jalvolio.model.mdm.ApplicationUser createdBy)
  {
    setValue(CREATED_BY, createdBy, false);
}
  /**
   * Returns the value of attribute <b>creationDate</b>.
   * 
   * @return
   */
  public Date getCreationDate()
  {
    return (Date)getValue(CREATION_DATE, false);
  }
  /**
   * Sets the value of attribute <b>creationDate</b>.
   * 
   * @param creationDate
   */
  public void setCreationDate(Date creationDate)
  {
    setValue(CREATION_DATE, creationDate, false);
}
  /**
   * Returns the value of attribute <b>description</b>.
   * 
   * @return
   */
  public String getDescription()
  {
    return (String)getValue(DESCRIPTION, false);
  }
  /**
   * Sets the value of attribute <b>description</b>.
   * 
   * @param description
   */
  public void setDescription(String description)
  {
    setValue(DESCRIPTION, description, false);
  }
  /**
   * Returns the value of attribute <b>endDate</b>.
   * The Date that the Program was closed.
   * 
   * @return
   */
  public Date getEndDate()
  {
    return (Date)getValue(END_DATE, false);
  }
  /**
   * Sets the value of attribute <b>endDate</b>.
   * 
   * @param endDate
   */
  public void setEndDate(Date endDate)
  {
    setValue(END_DATE, endDate, false);
  }
  /**
   * Returns the number of entities in issues.
   *
   * @return
   */
  public int getIssueCount()
    {
    return getIssues().size();
  }
  /**
   * Adds the given entity to the issues collection.
   *
   * @param issues
   */
  public void addIssue(Issue issue)
    {
      // Set the other side of the bidirectional relationship
      issue.setProgram(this);
      // addIssue always points the issue at this program, but adds it to the set only when it is
      // not already there. This keeps both sides of the link in step without adding duplicates.
      if (!getIssues().contains(issue))
          getIssues().add(issue);
  }
  /**
   * Removes the given entity from the issues collection.
   *
   * @param issues
   */
  public void removeIssue(Issue issue)
    {
      // Removing an issue only takes it out of this set. The issue's own link back to the program
      // is left as it is.
      getIssues().remove(issue);
    }
  /**
   * Remove all entities from the issues collection.
   *
   */
  public void removeAllIssues()
    {
    getIssues().clear();
    }
  /**
   * Returns the value of attribute <b>issues</b>.
   * 
   * @return
   */
  @SuppressWarnings("unchecked")
  public Set<com.jalvolio.model.pm.Issue> getIssues()
  {
    return (Set<com.jalvolio.model.pm.Issue>)getValue(ISSUES, false);
  }
  /**
   * Sets the value of attribute <b>issues</b>.
   * 
   * @param issues
   */
  protected void setIssues(Set<com.jalvolio.model.pm.Issue> issues)
  {
    setValue(ISSUES, issues, false);
  }
  /**
   * Returns the value of attribute <b>modificationDate</b>.
   * 
   * @return
   */
  public Date getModificationDate()
  {
    return (Date)getValue(MODIFICATION_DATE, false);
  }
  /**
   * Sets the value of attribute <b>modificationDate</b>.
   * 
   * @param modificationDate
   */
  public void setModificationDate(Date modificationDate)
  {
    setValue(MODIFICATION_DATE, modificationDate, false);
}
  /**
   * Returns the value of attribute <b>name</b>.
   * 
   * @return
   */
  public String getName()
  {
    return (String)getValue(NAME, false);
  }
  /**
   * Sets the value of attribute <b>name</b>.
   * 
   * @param name
   */
  public void setName(String name)
  {
    setValue(NAME, name, false);
  }
  /**
   * Returns the number of entities in objectives.
   *
   * @return
   */
  public int getObjectiveCount()
    {
    return getObjectives().size();
  }
  /**
   * Adds the given entity to the objectives collection.
   *
   * @param objectives
   */
  public void addObjective(Objective objective)
    {
      // Set the other side of the bidirectional relationship
      objective.setProgram(this);
      // addObjective always points the objective at this program, but adds it to the set only when
      // it is not already there.
      if (!getObjectives().contains(objective))
          getObjectives().add(objective);
  }
  /**
   * Removes the given entity from the objectives collection.
   *
   * @param objectives
   */
  public void removeObjective(Objective objective)
    {
      getObjectives().remove(objective);
    }
  /**
   * Remove all entities from the objectives collection.
   *
   */
  public void removeAllObjectives()
    {
    getObjectives().clear();
    }
  /**
   * Returns the value of attribute <b>objectives</b>.
   * 
   * @return
   */
  @SuppressWarnings("unchecked")
  public Set<Objective> getObjectives()
  {
    return (Set<Objective>)getValue(OBJECTIVES, false);
  }
  /**
   * Sets the value of attribute <b>objectives</b>.
   * 
   * @param objectives
   */
  protected void setObjectives(Set<Objective> objectives)
  {
    setValue(OBJECTIVES, objectives, false);
  }
  /**
   * Returns the value of attribute <b>ownerAccount</b>.
   * 
   * @return
   */
  public com.jalvolio.model.ApplicationAccount getOwnerAccount()
  {
    return (com.jalvolio.model.ApplicationAccount)getValue(OWNER_ACCOUNT, false);
  }
  /**
   * Sets the value of attribute <b>ownerAccount</b>.
   * 
   * @param ownerAccount
   */
  public void setOwnerAccount(com.jalvolio.model.ApplicationAccount ownerAccount)
  {
    setValue(OWNER_ACCOUNT, ownerAccount, false);
}
  /**
   * Returns the number of entities in parties.
   *
   * @return
   */
  public int getPartyCount()
    {
    return getParties().size();
  }
  /**
   * Adds the given entity to the parties collection.
   *
   * @param parties
   */
  public void addParty(Party party)
    {
      // Set the other side of the bidirectional relationship
      party.setProgram(this);
      // addParty always points the party at this program, but adds it to the set only when it is
      // not already there.
      if (!getParties().contains(party))
          getParties().add(party);
  }
  /**
   * Removes the given entity from the parties collection.
   *
   * @param parties
   */
  public void removeParty(Party party)
    {
      getParties().remove(party);
    }
  /**
   * Remove all entities from the parties collection.
   *
   */
  public void removeAllParties()
    {
    getParties().clear();
    }
  /**
   * Returns the value of attribute <b>parties</b>.
   * 
   * @return
   */
  @SuppressWarnings("unchecked")
  public Set<com.jalvolio.model.pm.Party> getParties()
  {
    return (Set<com.jalvolio.model.pm.Party>)getValue(PARTIES, false);
  }
  /**
   * Sets the value of attribute <b>parties</b>.
   * 
   * @param parties
   */
  protected void setParties(Set<com.jalvolio.model.pm.Party> parties)
  {
    setValue(PARTIES, parties, false);
  }
  /**
   * Returns the value of attribute <b>practice</b>.
   * 
   * @return
   */
  public String getPractice()
  {
    return (String)getValue(PRACTICE, false);
  }
  /**
   * Sets the value of attribute <b>practice</b>.
   * 
   * @param practice
   */
  public void setPractice(String practice)
  {
    setValue(PRACTICE, practice, false);
  }
  /**
   * Returns the value of attribute <b>priority</b>.
   * 
   * @return
   */
  public Integer getPriority()
  {
    return (Integer)getValue(PRIORITY, false);
  }
  /**
   * Sets the value of attribute <b>priority</b>.
   * 
   * @param priority
   */
  public void setPriority(Integer priority)
  {
    setValue(PRIORITY, priority, false);
  }
  /** The projectCount value. */
  private Integer _projectCount;
  /**
   * Returns the value of attribute <b>projectCount</b>
   * calculated from the number of projects under this program.
   * 
   * @return
   */
  public Integer getProjectCount()
  {
    // If there is no value in the project count, query it out.
    if (_projectCount == null)
    {
      // If the program has an identifier, count its projects in the database.
      if (getId() != null)
      {
        // The count is taken from the database with a query rather than from the loaded
        // collection, so projects never loaded into memory are still counted. The first row of the
        // result is the count.
        AttributeList list = Project.selectCount().where(Project.program().id().isEqualTo(getId())).execute();
        // The result is cached until refresh() clears it. Adding or removing projects through this
        // object does not update the cached value.
        _projectCount = (Integer)list.get(0);
      }
      else
      {
        // A program without an id has no stored projects, so the count is 0 and no query is made.
        _projectCount = 0;
      }
    }
    
    return _projectCount;
  }
  /**
   * Sets the value of attribute <b>projectCount</b>
   * that cannot be set, since priject count does not support a set method.
   * 
   * @param projectCount 
   */
  public void setProjectCount(Integer projectCount)
  {
      // Do Nothing, since it is a calculated value
  }
  /* (non-Javadoc)
   * @see com.jalvolio.or.Persistent#refresh()
   */
  public void refresh() throws PersistenceException
  {
    // Clear the project count.
    _projectCount = null;
    
    // Call the super refresh.
    super.refresh();
  }
  /**
   * Adds the given entity to the projects collection.
   *
   * @param projects
   */
  public void addProject(Project project)
    {
      // Set the other side of the bidirectional relationship
      project.setProgram(this);
      // addProject always points the project at this program, but adds it to the set only when it
      // is not already there. The cached project count is not updated.
      if (!getProjects().contains(project))
          getProjects().add(project);
  }
  /**
   * Removes the given entity from the projects collection.
   *
   * @param projects
   */
  public void removeProject(Project project)
    {
      getProjects().remove(project);
    }
  /**
   * Remove all entities from the projects collection.
   *
   */
  public void removeAllProjects()
    {
    getProjects().clear();
    }
  /**
   * Returns the value of attribute <b>projects</b>.
   * 
   * @return
   */
  @SuppressWarnings("unchecked")
  public Set<com.jalvolio.model.pm.Project> getProjects()
  {
    return (Set<com.jalvolio.model.pm.Project>)getValue(PROJECTS, false);
  }
  /**
   * Sets the value of attribute <b>projects</b>.
   * 
   * @param projects
   */
  protected void setProjects(Set<com.jalvolio.model.pm.Project> projects)
  {
    setValue(PROJECTS, projects, false);
  }
  /**
   * Returns the value of attribute <b>recordState</b>.
   * 
   * @return
   */
  public Integer getRecordState()
  {
    return (Integer)getValue(RECORD_STATE, false);
  }
  /**
   * Sets the value of attribute <b>recordState</b>.
   * 
   * @param recordState
   */
  public void setRecordState(Integer recordState)
  {
    setValue(RECORD_STATE, recordState, false);
  }
  /**
   * Returns the value of attribute <b>reference</b>.
   * Reference code for the object as required by the client
   * 
   * @return
   */
  public String getReference()
  {
    return (String)getValue(REFERENCE, false);
  }
  /**
   * Sets the value of attribute <b>reference</b>.
   * 
   * @param reference
   */
  public void setReference(String reference)
  {
    setValue(REFERENCE, reference, false);
  }
  /**
   * Returns the value of attribute <b>status</b>.
   * The Constainer status based on its content. Roll up.
   * 
   * @return
   */
  public String getStatus()
  {
    return (String)getValue(STATUS, false);
  }
  /**
   * Sets the value of attribute <b>status</b>.
   * 
   * @param status
   */
  public void setStatus(String status)
  {
    setValue(STATUS, status, false);
  }
  /**
   * Returns the value of attribute <b>strategic</b>.
   * The Flag designating this program as being of strategic importance to the company.
   * 
   * @return
   */
  public Boolean isStrategic()
  {
    return (Boolean)getValue(STRATEGIC, false);
  }
  /**
   * Sets the value of attribute <b>strategic</b>.
   * 
   * @param strategic
   */
  public void setStrategic(Boolean strategic)
  {
    setValue(STRATEGIC, strategic, false);
  }
  /**
   * Returns the value of attribute <b>type</b>.
   * 
   * @return
   */
  public String getType()
  {
    return (String)getValue(TYPE, false);
  }
  /**
   * Sets the value of attribute <b>type</b>.
   * 
   * @param type
   */
  public void setType(String type)
  {
    setValue(TYPE, type, false);
  }
  /**
   * Returns the <b>createdBy</b> reference attribute.
   * 
   * @return The <b>createdBy</b> reference attribute.
   */
  public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes createdBy()
  {
    return ATTRIBUTES.createdBy();
  }

  /**
   * Returns the <b>issues</b> reference attribute.
   * 
   * @return The <b>issues</b> reference attribute.
   */
  public static com.jalvolio.model.pm.attributes.IssueAttributes issues()
  {
    return ATTRIBUTES.issues();
  }

  /**
   * Returns the <b>objectives</b> reference attribute.
   * 
   * @return The <b>objectives</b> reference attribute.
   */
  public static com.jalvolio.model.pm.attributes.ObjectiveAttributes objectives()
  {
    return ATTRIBUTES.objectives();
  }

  /**
   * Returns the <b>ownerAccount</b> reference attribute.
   * 
   * @return The <b>ownerAccount</b> reference attribute.
   */
  public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount()
  {
    return ATTRIBUTES.ownerAccount();
  }

  /**
   * Returns the <b>parties</b> reference attribute.
   * 
   * @return The <b>parties</b> reference attribute.
   */
  public static com.jalvolio.model.pm.attributes.PartyAttributes parties()
  {
    return ATTRIBUTES.parties();
  }

  /**
   * Returns the <b>projects</b> reference attribute.
   * 
   * @return The <b>projects</b> reference attribute.
   */
  public static com.jalvolio.model.pm.attributes.ProjectAttributes projects()
  {
    return ATTRIBUTES.projects();
  }

  /**
   * Constructs a program query for this type.
   * 
   * @return a new unexecuted program query.
   */
  public static com.jalvolio.or.ObjectQuery<Program> select()
  {
    return new com.jalvolio.or.ObjectQuery<Program>(DEFINITION);
  }
  /**
   * Constructs an attribute query for this type.
   * 
   * @param attribute The field of this type to query.
   * @return a new unexecuted attribute query.
   */
  public static com.jalvolio.or.AttributeQuery select(Attribute attribute)
  {
    return new com.jalvolio.or.AttributeQuery(DEFINITION, attribute);
  }
    /**
     * Returns an instance of object with the given business key combination. Note that a query for
     * deleted objects is made in case a deleted object matches the key.
     * 
     * @param id The value of <b>id</b> of the object to retrieve.
     * 
     * @return The instance of object with the given key combination. This
     * method never returns null.
     * 
     * @throws NoSuchObjectException If no object found with the given key
     * combination.
     */
    public static Program findByKey(Long id) throws NoSuchObjectException
    {
        // Construct the query.
        ObjectQuery<Program> request = new ObjectQuery<Program>(DEFINITION);

        // Create the expression.
        com.jalvolio.or.expression.Expression expression = ID.isEqualTo(id);

        // Execute the query. Include logical deletes in the search, in case a deleted
        // version of the object already exists in the database.
        request.setShowLogicalDeletes(true);
        List<Program> objects = request.where(expression).execute();
        // No match throws NoSuchObjectException. More than one match throws an unchecked
        // exception. Because of this, the method never returns null.
        if (objects.size() == 0)
        {
            throw new NoSuchObjectException(Program.class, "[" + id + "]");
        }
        else if (objects.size() > 1)
        {
            throw new RuntimeException("More than one " + Program.class.getName()
                    + " found with key [" + id + "]" + "!");
        }
        else
        {
            return objects.get(0);
        }
    }
    /**
     * Commits the current transaction on the database connection.
     * 
     * @throws PersistenceException If an exception occurs while persisting the
     *             commit to the database.
     */
    @Override
    public void commit() throws PersistenceException
    {
        // The program is saved or updated first so that it is included in the commit of the shared
        // transaction.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }
    @Override
    public boolean equals(Object o)
    {
        return super.equals(o);
    }
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
    /**
     * Returns the name.
     * 
     * @return
     */
    @Override
    public String toDisplay()
    {
        return getName();
    }
    /**
     * Custom Code
     */
    
    /**
     * Get Owner - associate user account
     * @return owner
     */
    public com.jalvolio.model.mdm.ApplicationUser getOwner()
    {
      return (com.jalvolio.model.mdm.ApplicationUser)getValue(OWNER, false);
    }
    /**
     * Set Owner 
     * @param owner to be set 
     */
    public void setOwner(com.jalvolio.model.mdm.ApplicationUser owner)
    {
      setValue(OWNER, owner, false);
    }
    /**
     * return the attribute of Owner
     * @return owner attribute
     */
    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes owner()
    {
      return ATTRIBUTES.owner();
    }

    /**
     * Returns the value of attribute <b>startDate</b>.
     * @return Date
     */
    public Date getStartDate()
    {
      return (Date)getValue(START_DATE, false);
    }
    /**
     * Sets the value of attribute <b>startDate</b>.
     * @param normalized start date
     */
    public void setStartDate(Date startDate)
    {
      if (startDate != null)
      {
        // Start dates are normalized before they are stored. A null start date is stored
        // unchanged.
        startDate = DateUtil.normalizeDate(startDate);
      }
      setValue(START_DATE, startDate, false);
    }
    
    /**
     * Deletes this Program and then each of its issues that is not already
     * logically deleted.
     * <p>
     * The override places the <code>@Transactional</code> annotation for Spring
     * transactional service, as well as the <code>@BeforeTransactionalCreation</code>
     * and <code>@RegistersTransactionalCallback</code> transaction service hook annotations.
     * 
     * @throws PersistenceException
     * @see com.jalvolio.or.Persistent#delete()
     */
    @Transactional(rollbackFor=Throwable.class)
    @RegistersTransactionalCallback(beforeTransactionalCallback=true)
    @BeforeTransactionalCreation
    public void delete() throws PersistenceException
    {
        // The program is deleted first and its issues afterwards, inside the same transaction. The
        // transaction rolls back on any Throwable, so a failed issue delete also undoes the
        // program delete.
        super.delete();
        
        // Delete all issues.
        for(Issue issue : getIssues())
        {
          // Issues that are already logically deleted are skipped so they are not deleted a second
          // time.
          if (!issue.isLogicallyDeleted())
            issue.delete();
        }
    }

    /**
     * Rolls up the status of the program from its projects and tracks a change of status.
     */
    public void updateStatus() {
      // The old status is captured before evaluation so that a change can be detected and tracked.
      String oldStatus = getStatus();
      // The evaluator is seeded with the current status and then given the status of each project
      // that is neither a template nor logically deleted.
      StatusEvaluator eval = new StatusEvaluator(getStatus());
      for(Project project : getProjects())
      {
        if(!project.isTemplate() && !project.isLogicallyDeleted())
        {
          eval.evaluate(project.getStatus());
        }
      }
      // A null result from the evaluator leaves the current status in place.
      if (null != eval.getStatus())
      {
        this.setStatus(eval.getStatus());
      }
      if(!ObjectUtil.equals(oldStatus, getStatus())) // If the status changed, create field tracking 
      {
        try 
        {
          // The tracking record is committed on its own. A failure is only logged, so the status
          // change made above is kept either way.
          FieldTracking.createTrackingForUpdate(this, STATUS, oldStatus, this.getStatus()).commit();
        } 
        catch (RMException e) 
        {
          // The failure is only logged.
          s_log.error(e);
        }
      }
    }
    
    /**
     * @return true, if the status of this object is one of the active statuses
     */
    public boolean isActive()
    {
      // A null status is active only if the set of active statuses contains null.
      return Status.getActiveStatuses().contains(getStatus());
    }

    /**
     * Determines if the status of this object is a certain field.
     * 
     * @return true, if the status of this object is a certain field
     */
    public boolean isUnscheduled()
    {
      // ObjectUtil.equals is used here, so a null status simply compares as not equal.
      return ObjectUtil.equals(getStatus(), "Unscheduled");
    }
    
    /**
     * Determines if the status of this object is a certain field.
     * 
     * @return true, if the status of this object is a certain field
     */
    public boolean isScheduled()
    {
      return ObjectUtil.equals(getStatus(), "Scheduled");
    }
    
    /**
     * Determines if the status of this object is a certain field.
     * 
     * @return true, if the status of this object is a certain field
     */
    public boolean isOnTrack()
    {
      return ObjectUtil.equals(getStatus(), "On Track");
    }
    
    /**
     * Determines if the status of this object is a certain field.
     * 
     * @return true, if the status of this object is a certain field
     */
    public boolean isOffTrack()
    {
      return ObjectUtil.equals(getStatus(), "Off Track");
    }
    
    /**
     * Determines if the status of this object is a certain field.
     * 
     * @return true, if the status of this object is a certain field
     */
    public boolean isInJeopardy()
    {
      return ObjectUtil.equals(getStatus(), "In Jeopardy");
    }
    
    /**
     * Determines if the status of this object is a certain field.
     * 
     * @return true, if the status of this object is a certain field
     */
    public boolean isComplete()
    {
      return ObjectUtil.equals(getStatus(), "Complete");
    }
    
    /**
     * @return true, if the status of this object is a certain field
     */
    public boolean isClosed()
    {
      return ObjectUtil.equals(getStatus(), "Closed");
    }
    
    /*=========================================== Program Life Cycle Methods =============================================*/
    public void start() throws RMException
    {
     // Completion is checked before the active check, so a complete program always reports
     // "already complete" rather than "already started".
     if (isComplete()) // 1st check completion
       throw new RMException(MessagePGM.OBJECT_IS_ALREADY_COMPLETE.args(DEFINITION.getName()));
      
      if (isActive())
        throw new RMException(MessagePGM.OBJECT_HAS_ALREADY_STARTED.args(DEFINITION.getName()));
       
      // Starting stamps the start date, which the setter normalizes, and moves the status straight
      // to "On Track". Nothing is committed here; the caller must persist the program.
      setStartDate(new Date());
      setStatus("On Track");
      setModificationDate(new Date());
    } 
      
    public void close() throws RMException
    {
      // One timestamp is shared by every task, milestone, project and the program itself, so every
      // record touched by a single close carries the same modification date.
      Date modificationDate = new Date();
      
      // A program that is already complete cannot be closed. A program that is already closed is
      // not rejected and is closed again.
      if (isComplete()) // 1st check completion
        throw new RMException(MessagePGM.OBJECT_IS_ALREADY_COMPLETE.args(DEFINITION.getName()));

      // Close all of the projects
      for (Project project : getProjects())
      {
        // Template, logically deleted and complete projects are skipped entirely, so their tasks
        // and milestones stay as they are.
        if (project.isTemplate()) continue;
        if (project.isLogicallyDeleted()) continue;
        if (project.isComplete()) continue;
        
        // close all of the tasks in the project
        for (Task task : project.getUndeletedTasks()) 
        {
          // Only tasks that are not yet complete are closed. Each one gets a tracking record from
          // its old status to "Closed" and is committed immediately, so each task is saved on its
          // own even though the program itself is not committed.
          if (!task.isComplete())
          {
            String oldStatus = task.getStatus();
            task.setStatus("Closed");
            task.setModificationDate(modificationDate);
            FieldTracking.createTrackingForUpdate(task, Task.STATUS, oldStatus, "Closed").commit();
            task.commit();
          }
        }

        // close all of the milestones in the project
        for (Milestone milestone : project.getUndeletedMilestones())
        {
          String oldStatus = milestone.getStatus();
          if(!(ObjectUtil.equals(oldStatus, "Closed") || ObjectUtil.equals(oldStatus, "Complete"))){
            milestone.setStatus("Closed");
            milestone.setModificationDate(modificationDate);
            milestone.commit();
            // A tracking record from the old status to "Closed" is written for every undeleted
            // milestone whose status is changed.
            FieldTracking.createTrackingForUpdate(milestone, Milestone.STATUS, oldStatus, "Closed").commit();
          }
        }

        // now close the project
        String oldProjectStatus = project.getStatus();
        if(!(ObjectUtil.equals(oldProjectStatus, "Closed") || ObjectUtil.equals(oldProjectStatus, "Complete"))){
          project.setStatus("Closed");
          project.setModificationDate(modificationDate);
          project.commit();
          // A tracking record from the old status to "Closed" is written for every project whose
          // status is changed.
          FieldTracking.createTrackingForUpdate(project, Project.STATUS, oldProjectStatus, "Closed").commit();
        }

      }
      // The program's own changes are only set on this object. Unlike its children, the program is
      // not committed here.
      setEndDate(new Date());
      setStatus("Closed");
      setModificationDate(modificationDate);
    }
    
  /**
   * on-update hook
   * @throws RMException 
   */
  @Override
  protected void onUpdate() throws RMException
  {
    super.onUpdate();
    // When a program is updated, every open project form is refreshed as well, since those forms
    // can show data taken from their program.
    for(FormDialog dialog : Application.getInstance().getOpenFormDialogs())
    {
      if(dialog.getForm() instanceof ProjectForm)
      {
        ((ProjectForm)dialog.getForm()).doRefresh(false);
      }
    }
    
    // Any forms and tables that show this program are refreshed after the update hook in the
    // superclass has run.
    FormUtil.updateForms(this);
    
    TableUtil.updateTables(this);
  }
  
  /**
   * Updates the four sums (approved savings, approved spend, recorded savings, and recorded spend)
   * based on the sums from the children and the program currency.
   * @return true if the values change, false otherwise.
   */
  protected boolean updateSavingsSums()
  {
    // Determine whether the current or recorded values will change.
    SpendSavingsSums oldSums = new SpendSavingsSums(getApprovedSavings(), getApprovedSpend(),
        getRecordedSavings(), getRecordedSpend(), 1.0);
    
    // Get the currency for the program.
    Currency programCurrency = getCurrency();
    // With no program currency set, the default from Currency.getInstance() is used, so the rollup
    // always has a target currency for the rate cache.
    if (programCurrency == null) { programCurrency = Currency.getInstance(); }
    ExchangeRateCache cache = new ExchangeRateCache(programCurrency.getCurrencyCode());
    // Rates are taken for today's date without a time part, so every project in one rollup is
    // converted at the same day's rate.
    Date today = DateUtil.getTodayDateWithOutTime();
    
    // Add up the sums of the children with the current program currency.
    SpendSavingsSums newSums = new SpendSavingsSums();
    for(Project project : getProjects())
    {
      try
      {
        // Each project is refetched before it is summed so the totals use its stored values rather
        // than whatever copy is held in this program's collection. A failed refetch is rethrown
        // unchecked, which aborts the whole rollup and leaves all four sums unchanged.
        project = (Project) project.refetch();
      }
      catch (PersistenceException e)
      {
        throw new RMRuntimeException(e);
      }
      
      if (project.isLogicallyDeleted())
      {
        continue;
      }
      
      // A refetched project that now points at another program is skipped, so a project moved
      // elsewhere is not counted here even though this collection still holds it.
      if (!project.getProgram().equals(this)) { continue; }

      Currency projectCurrency = project.getCurrency();
      
      // The rate converts a project amount into the program currency. It is 1.0 when both
      // currencies are equal, or when the rate lookup fails; in that case the amount is added
      // unconverted and the error is only logged. For example, a project with approved spend of
      // 200 in a currency whose rate is 0.5 adds 100 to the program's approved spend.
      double exchangeRate = 0;
      if (ObjectUtil.equals(programCurrency,projectCurrency))
      {
        exchangeRate = 1.0;
      }
      else
      {
        try
        {
          exchangeRate = cache.getRate(projectCurrency.getCurrencyCode(), today);
        }
        catch (PersistenceCurrencyException e)
        {
          s_log.error(e);
          exchangeRate = 1.0;
        }
      }
      
      newSums.add(new SpendSavingsSums(project.getApprovedSavings(), project.getApprovedSpend(),
          project.getRecordedSavings(), project.getRecordedSpend(), exchangeRate));
    }
    
    // Set the values
    forceSetApprovedSavings(newSums.getApprovedSavings());
    // All four totals are overwritten on every call, even when nothing changed. The forceSet
    // methods are used because the public setters ignore their argument.
    forceSetApprovedSpend(newSums.getApprovedSpend());
    forceSetRecordedSavings(newSums.getRecordedSavings());
    forceSetRecordedSpend(newSums.getRecordedSpend());
    
    // Check whether any of the fields changed, and return the results.
    return !oldSums.equals(newSums);
  }
  
  /**
   * Returns the value of attribute <b>approvedSavings</b> in the programs
   * currency. This attribute is calculated from the sum of the 
   * approved savings from its children projects in the program currency.
   * 
   * @return the value of attribute <b>approvedSavings</b> in the programs
   * currency.
   */
  public Double getApprovedSavings()
  {
    return (Double)getValue(APPROVED_SAVINGS, false);
  }
  /**
   * Sets the value of attribute <b>approvedSavings</b> in the programs
   * currency. This attribute is calculated, so the setter ignores the value.
   * 
   * @see #forceSetApprovedSavings for details.
   */
  public void setApprovedSavings(Double approvedSavings)
  {
    // Do nothing, since it is a calculated value.
  }
  /**
   * Forcibly sets the value of attribute <b>approvedSavings</b> in the programs
   * currency. This attribute is calculated and should not be edited explictly
   * from the client software. This exists to provide access to internal functions
   * from one class hierarchy element to another without direct access. Pretend
   * it is private.
   * 
   * @param approvedSavings The value as calcuated from the children.
   */
  public void forceSetApprovedSavings(Double approvedSavings)
  {
    setValue(APPROVED_SAVINGS,approvedSavings, false);
  }
  /**
   * Returns the value of attribute <b>approvedSpend</b> in the programs
   * currency. This attribute is calculated from the sum of the 
   * approved spend from its children projects in the program currency.
   * 
   * @return the value of attribute <b>approvedSpend</b> in the programs
   * currency.
   */
  public Double getApprovedSpend()
  {
    return (Double)getValue(APPROVED_SPEND, false);
  }
  /**
   * Sets the value of attribute <b>approvedSpend</b> in the programs
   * currency. This attribute is calculated, so the setter ignores the value.
   * 
   * @see #forceSetApprovedSpend for details.
   */
  public void setApprovedSpend(Double approvedSpend)
  {
    // Do nothing, since it is a calculated value.
  }
  /**
   * Forcibly sets the value of attribute <b>approvedSpend</b> in the programs
   * currency. This attribute is calculated and should not be edited explictly
   * from the client software. This exists to provide access to internal functions
   * from one class hierarchy element to another without direct access. Pretend
   * it is private.
   * 
   * @param approvedSpend The value as calcuated from the children.
   */
  public void forceSetApprovedSpend(Double approvedSpend)
  {
    setValue(APPROVED_SPEND,approvedSpend, false);
  }
  /**
   * Returns the value of attribute <b>recordedSavings</b> in the programs
   * currency. This attribute is calculated from the sum of the 
   * recorded savings from its children projects in the program currency.
   * 
   * @return the value of attribute <b>recordedSavings</b> in the programs
   * currency.
   */
  public Double getRecordedSavings()
  {
    return (Double)getValue(RECORDED_SAVINGS, false);
  }
  /**
   * Sets the value of attribute <b>recordedSavings</b> in the programs
   * currency. This attribute is calculated, so the setter ignores the value.
   * 
   * @see #forceSetRecordedSavings for details.
   */
  public void setRecordedSavings(Double recordedSavings)
  {
    // Do nothing, since it is a calculated value.
  }
  /**
   * Forcibly sets the value of attribute <b>recordedSavings</b> in the programs
   * currency. This attribute is calculated and should not be edited explictly
   * from the client software. This exists to provide access to internal functions
   * from one class hierarchy element to another without direct access. Pretend
   * it is private.
   * 
   * @param recordedSavings The value as calcuated from the children.
   */
  public void forceSetRecordedSavings(Double recordedSavings)
  {
    setValue(RECORDED_SAVINGS,recordedSavings, false);
  }
  /**
   * Returns the value of attribute <b>recordedSpend</b> in the programs
   * currency. This attribute is calculated from the sum of the 
   * recorded spend from its children projects in the program currency.
   * 
   * @return the value of attribute <b>recordedSpend</b> in the programs
   * currency.
   */
  public Double getRecordedSpend()
  {
    return (Double)getValue(RECORDED_SPEND, false);
  }
  /**
   * Sets the value of attribute <b>recordedSpend</b> in the programs
   * currency. This attribute is calculated, so the setter ignores the value.
   * 
   * @see #forceSetRecordedSpend for details.
   */
  public void setRecordedSpend(Double recordedSpend)
  {
    // Do nothing, since it is a calculated value.
  }
  /**
   * Forcibly sets the value of attribute <b>recordedSpend</b> in the programs
   * currency. This attribute is calculated and should not be edited explictly
   * from the client software. This exists to provide access to internal functions
   * from one class hierarchy element to another without direct access. Pretend
   * it is private.
   * 
   * @param recordedSpend The value as calcuated from the children.
   */
  public void forceSetRecordedSpend(Double recordedSpend)
  {
    setValue(RECORDED_SPEND,recordedSpend, false);
  }
  
  
  /**
   * Returns the value of attribute <b>currency</b>.
   * 
   * @return
   */
  public com.jalvolio.model.mdm.Currency getCurrency()
  {
    return (com.jalvolio.model.mdm.Currency)getValue(CURRENCY, false);
  }
  /**
   * Sets the value of attribute <b>currency</b>.
   * 
   * @param currency
   */
  public void setCurrency(Currency currency)
  {
    // An unchanged currency returns early, so equal values never trigger the rollup and its
    // project refetches.
    if(ObjectUtil.equals(currency, this.getCurrency()))
    {
      return;
    }
    setValue(CURRENCY, currency, false);
    
    // Changing the currency changes every converted amount, so the four sums are recalculated
    // right away.
    updateSavingsSums();
  }
  /**
   * Returns the <b>currency</b> reference attribute.
   * 
   * @return The <b>currency</b> reference attribute.
   */
  public static com.jalvolio.model.mdm.attributes.CurrencyAttributes currency()
  {
    return ATTRIBUTES.currency();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void setDefaults()
  {
    // Run the super methods.
    super.setDefaults();
    
    // Determine the default currency. Attempt to get from the app user.
    Currency currency = null;
    // The currency comes from the first source that yields a value: the current user's preference,
    // then the existing attribute value, then Currency.getInstance(). Each null check lets the
    // next source take over, including when there is no application or no signed-in user, for
    // example in a background process.
    if(Application.getInstance() != null){
      ApplicationUser actor = (ApplicationUser) Application.getInstance().getApplicationUser();
      if(actor != null){
        currency = actor.getCurrencyPreference();
      }
    }
  
    // If we do not have a currency yet, fall back to the current value
    // of the currency attribute.
    if(currency == null)
    {
      Attribute attribute = this.getDefinition().getAttribute("currency");
      currency = (Currency) getValue(attribute);
    }
    
    // If we still don't have a currency, the default to the currency from
    // the currency class.
    if (currency == null)
    {
      currency = Currency.getInstance();
    }
    
    /*
     * Use the setter because it will handle updating the 4 total savings fields
     */
    setCurrency(currency);
  }
  
  protected void createIndexBuilderJob(boolean delete)
  {
    // The index entries are removed when the program is deleted or its record state is 1. The
    // index entries of its issues are removed first, and then the entry of the program itself. In
    // every other case the program's index entry is added or updated, while its issues are left
    // untouched.
    if((delete || this.getRecordState().intValue() ==1))
    {
      //Wipe out the issues associated with the program
      for(Issue issue:  this.getIssues()){
        EnterpriseSolrSearchServer.getInstance().deleteDocument(issue);
      }
      EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
    }
    else
    {
      EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
    }
  }

  /**
   * This flag is transient, so it is never persisted and resets to false whenever an instance is
   * created.
   */
  public Boolean isSystemTriggeredWorkflow()
  {
    return _isSystemTriggeredWorkflow;
  }
  /**
   * @param systemTriggeredWorkflow the systemTriggeredWorkflow to set
   */
  public void setSystemTriggeredWorkflow(Boolean systemTriggeredWorkflow)
  {
    _isSystemTriggeredWorkflow = systemTriggeredWorkflow;
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.jalvolio.or.Persistent#getDeletePrompt()
   */
  @Override
  public com.jalvolio.i18n.Message getDeletePrompt()
  {
    return MessagePGM.PROGRAM_DELETE_PROMPT_ON_FORM;
  }
}
