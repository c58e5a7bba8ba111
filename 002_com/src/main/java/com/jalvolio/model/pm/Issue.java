package com.jalvolio.model.pm;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.pm.attributes.IssueAttributes;
import com.jalvolio.model.pm.attributes.MilestoneAttributes;
import com.jalvolio.model.pm.attributes.PartyAttributes;
import com.jalvolio.model.pm.attributes.ProgramAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.model.pm.attributes.ProjectIssueAttributes;
import com.jalvolio.model.pm.attributes.TaskAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Persistent project-management issue; setting a task, milestone or project cascades into the
 * related links so they stay consistent.
 */
public class Issue extends Persistent
{
    /**
     * Resolved when the class loads; the Attribute constants below read it, so it must come first.
     * TASK is declared further down and is only ready once class initialisation reaches it.
     */
    public static final BusinessObjectDefinition<Issue> DEFINITION = (BusinessObjectDefinition<Issue>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.Issue");
    private static final IssueAttributes ATTRIBUTES = new IssueAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute CLOSED_DATE = DEFINITION.getAttribute("closedDate");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute IMPACT = DEFINITION.getAttribute("impact");
    public static final Attribute MILESTONE = DEFINITION.getAttribute("milestone");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute PARTIES = DEFINITION.getAttribute("parties");
    public static final Attribute PLANNED_MITIGATION = DEFINITION.getAttribute("plannedMitigation");
    public static final Attribute PROGRAM = DEFINITION.getAttribute("program");
    public static final Attribute PROJECT = DEFINITION.getAttribute("project");
    public static final Attribute PROJECT_ISSUES = DEFINITION.getAttribute("projectIssues");
    public static final Attribute RAISED_BY = DEFINITION.getAttribute("raisedBy");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute RESOLUTION_ACTION = DEFINITION.getAttribute("resolutionAction");
    public static final Attribute SEVERITY = DEFINITION.getAttribute("severity");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    private Long _id;

    /**
     * Creates a new Issue.
     */
    protected Issue()
    {}

    /**
     * Getter the identifier for this object.
     * 
     * @return the id
     */
    public Long getId()
    {
        return _id;
    }

    /**
     * Setter the identifier for this object.
     * 
     * @param id the id to set
     */
    public void setId( Long id )
    {
        _id = id;
    }

    

    /**
     * Getter the closedDate.
     *
     * @return the closedDate
     */
	public Date getClosedDate() {
		return (Date)getValue(CLOSED_DATE,false);
	}

	/**
     * Setter the closedDate.
     *
     * @param closedDate the closedDate to set
     */
	public void setClosedDate(Date closedDate) {
		setValue(CLOSED_DATE,closedDate,false);
	}

	/**
     * Getter the createdBy.
     *
     * @return the createdBy
     */
	public ApplicationUser getCreatedBy() {
		return (ApplicationUser)getValue(CREATED_BY,false);
	}

	/**
     * Setter the createdBy.
     *
     * @param createdBy the createdBy to set
     */
	public void setCreatedBy(ApplicationUser createdBy) {
		setValue(CREATED_BY,createdBy,false);
	}

	/**
     * Getter the creationDate.
     *
     * @return the creationDate
     */
	public Date getCreationDate() {
		return (Date)getValue(CREATION_DATE,false);
	}

	/**
     * Setter the creationDate.
     *
     * @param creationDate the creationDate to set
     */
	public void setCreationDate(Date creationDate) {
		setValue(CREATION_DATE,creationDate,false);
	}

	/**
     * Getter the description.
     *
     * @return the description
     */
	public String getDescription() {
		return (String)getValue(DESCRIPTION,false);
	}

	/**
     * Setter the description.
     *
     * @param description the description to set
     */
	public void setDescription(String description) {
		setValue(DESCRIPTION,description,false);
	}

	/**
     * Getter the impact.
     *
     * @return the impact
     */
	public String getImpact() {
		return (String)getValue(IMPACT,false);
	}

	/**
     * Setter the impact.
     *
     * @param impact the impact to set
     */
	public void setImpact(String impact) {
		setValue(IMPACT,impact,false);
	}

	/**
     * Getter the milestone.
     *
     * @return the milestone
     */
	public Milestone getMilestone() {
		return (Milestone)getValue(MILESTONE,false);
	}

	/**
     * Setter the milestone.
     *
     * @param milestone the milestone to set
     */
	public void setMilestone(Milestone milestone) {
		setValue(MILESTONE,milestone,false);
		// Setting a milestone also replaces the project with the milestone's project, or with null
		// when the milestone is cleared, so the two cannot point at different projects.
		setProject(milestone == null ? null : milestone.getProject());
	}


	/**
     * Getter the modificationDate.
     *
     * @return the modificationDate
     */
	public Date getModificationDate() {
		return (Date)getValue(MODIFICATION_DATE,false);
	}

	/**
     * Setter the modificationDate.
     *
     * @param modificationDate the modificationDate to set
     */
	public void setModificationDate(Date modificationDate) {
		setValue(MODIFICATION_DATE,modificationDate,false);
	}


	/**
     * Getter the name.
     *
     * @return the name
     */
	public String getName() {
		return (String)getValue(NAME,false);
	}

	/**
     * Setter the name.
     *
     * @param name the name to set
     */
	public void setName(String name) {
		setValue(NAME,name,false);
	}

	/**
     * Getter the ownerAccount.
     *
     * @return the ownerAccount
     */
	public ApplicationAccount getOwnerAccount() {
		return (ApplicationAccount)getValue(OWNER_ACCOUNT,false);
	}

	/**
     * Setter the ownerAccount.
     *
     * @param ownerAccount the ownerAccount to set
     */
	public void setOwnerAccount(ApplicationAccount ownerAccount) {
		setValue(OWNER_ACCOUNT,ownerAccount,false);
	}
	
	
	
	/**
     * Getter the number of items of parties
     * 
     * @return the count
     */
	public int getPartyCount() {
		return getParties().size();
	}
	
	/**
     * Add an item to parties
     * 
     */
	public void addParty( Party party )
    {
        // The back-reference is set before the duplicate check, so a party already in the set
        // still gets its issue updated.
        party.setIssue(this);
        // Relies on Party equality to avoid adding the same party twice.
        if ( getParties().contains(party) == false )
        {
            getParties().add(party);
        }
    }

    /**
     * Remove an item from parties
     * 
     */
	public void removeParty( Party party )
    {
        // Removes only from this side; the party's issue reference is left as it is.
        getParties().remove(party);
    }
	
	/**
     * Remove all items from parties
     * 
     */
    public void removeAllParties()
    {
        getParties().clear();
    }
    
	public Set<Party> getParties() {
		// The collection comes straight from the value store, so the add and remove methods change
		// the persisted set directly.
		return (Set<Party>)getValue(PARTIES,false);
	}
	
	protected void setParties(Set<Party> parties) {
		setValue(PARTIES,parties,false);
	}
	
		/**
     * Getter the plannedMitigation.
     *
     * @return the plannedMitigation
     */
	public String getPlannedMitigation() {
		return (String)getValue(PLANNED_MITIGATION,false);
	}

	/**
     * Setter the plannedMitigation.
     *
     * @param plannedMitigation the plannedMitigation to set
     */
	public void setPlannedMitigation(String plannedMitigation) {
		setValue(PLANNED_MITIGATION,plannedMitigation,false);
	}

	/**
     * Getter the program.
     *
     * @return the program
     */
	public Program getProgram() {
		return (Program)getValue(PROGRAM,false);
	}

	/**
     * Setter the program.
     *
     * @param program the program to set
     */
	public void setProgram(Program program) {
		setValue(PROGRAM,program,false);
	}

	/**
     * Getter the project.
     *
     * @return the project
     */
	public Project getProject() {
		return (Project)getValue(PROJECT,false);
	}

	/**
     * Setter the project.
     *
     * @param project the project to set
     */
	public void setProject(Project project) {
		setValue(PROJECT,project,false);
		//if program is null, set program to project's program
		if(getProgram() == null && project != null) {
			setProgram(project.getProgram());
		}
	}
	
	
	
	/**
     * Getter the number of items of projectIssues
     * 
     * @return the count
     */
	public int getProjectIssueCount() {
		return getProjectIssues().size();
	}
	
	/**
     * Add an item to projectIssues
     * 
     */
	public void addProjectIssue( ProjectIssue projectIssue )
    {
        // As with parties, the back-reference is assigned even when the link is already present.
        projectIssue.setIssue(this);
        if ( getProjectIssues().contains(projectIssue) == false )
        {
            getProjectIssues().add(projectIssue);
        }
    }

    /**
     * Remove an item from projectIssues
     * 
     */
	public void removeProjectIssue( ProjectIssue projectIssue )
    {
        getProjectIssues().remove(projectIssue);
    }
	
	/**
     * Remove all items from projectIssues
     * 
     */
    public void removeAllProjectIssues()
    {
        getProjectIssues().clear();
    }
    
	public Set<ProjectIssue> getProjectIssues() {
		return (Set<ProjectIssue>)getValue(PROJECT_ISSUES,false);
	}
	
	protected void setProjectIssues(Set<ProjectIssue> projectIssues) {
		setValue(PROJECT_ISSUES,projectIssues,false);
	}
	

	/**
     * Getter the raisedBy.
     *
     * @return the raisedBy
     */
	public ApplicationUser getRaisedBy() {
		return (ApplicationUser)getValue(RAISED_BY,false);
	}

	/**
     * Setter the raisedBy.
     *
     * @param raisedBy the raisedBy to set
     */
	public void setRaisedBy(ApplicationUser raisedBy) {
		setValue(RAISED_BY,raisedBy,false);
	}

	/**
     * Getter the recordState.
     *
     * @return the recordState
     */
	public Integer getRecordState() {
		return (Integer)getValue(RECORD_STATE,false);
	}

	/**
     * Setter the recordState.
     *
     * @param recordState the recordState to set
     */
	public void setRecordState(Integer recordState) {
		setValue(RECORD_STATE,recordState,false);
	}

	/**
     * Getter the resolutionAction.
     *
     * @return the resolutionAction
     */
	public String getResolutionAction() {
		return (String)getValue(RESOLUTION_ACTION,false);
	}

	/**
     * Setter the resolutionAction.
     *
     * @param resolutionAction the resolutionAction to set
     */
	public void setResolutionAction(String resolutionAction) {
		setValue(RESOLUTION_ACTION,resolutionAction,false);
	}

	/**
     * Getter the severity.
     *
     * @return the severity
     */
	public String getSeverity() {
		return (String)getValue(SEVERITY,false);
	}

	/**
     * Setter the severity.
     *
     * @param severity the severity to set
     */
	public void setSeverity(String severity) {
		setValue(SEVERITY,severity,false);
	}

	/**
     * Getter the status.
     *
     * @return the status
     */
	public String getStatus() {
		return (String)getValue(STATUS,false);
	}

	/**
     * Setter the status.
     *
     * @param status the status to set
     */
	public void setStatus(String status) {
		setValue(STATUS,status,false);
	}

	/**
     * Getter the type.
     *
     * @return the type
     */
	public String getType() {
		return (String)getValue(TYPE,false);
	}

	/**
     * Setter the type.
     *
     * @param type the type to set
     */
	public void setType(String type) {
		setValue(TYPE,type,false);
	}
	
	
	//---------------------------------------------------------------------------------------------------
    /**
     * Static factory method for attribute selector. 
     */
	public static ProgramAttributes program() {
	    return ATTRIBUTES.program();
	}

	/**
     * Static factory method for attribute selector. 
     */
	public static ProjectAttributes project() {
	    return ATTRIBUTES.project();
	}

	/**
     * Static factory method for attribute selector. 
     */
	public static ProjectIssueAttributes projectIssues() {
	    return ATTRIBUTES.projectIssues();
	}

	/**
     * Static factory method for attribute selector. 
     */
	public static ApplicationUserAttributes createdBy() {
	    return ATTRIBUTES.createdBy();
	}

	/**
     * Static factory method for attribute selector. 
     */
	public static ApplicationUserAttributes raisedBy() {
	    return ATTRIBUTES.raisedBy();
	}

	/**
     * Static factory method for attribute selector. 
     */
	public static MilestoneAttributes milestone() {
	    return ATTRIBUTES.milestone();
	}

	/**
     * Static factory method for attribute selector. 
     */
	public static ApplicationAccountAttributes ownerAccount() {
		return ATTRIBUTES.ownerAccount();
	}
	
	/**
     * Static factory method for attribute selector. 
     */
	public static PartyAttributes parties() {
		return ATTRIBUTES.parties();
	}

	public static ObjectQuery<Issue> select()
	{
		return new ObjectQuery(DEFINITION);
	}
	
	public static AttributeQuery select(Attribute attribute)
	{
		return new AttributeQuery(DEFINITION, attribute);
	}

	/**
	 * Find by the primary key.
	 * @param id the primary key
	 * @throws NoSuchObjectException
	 */
	public static Issue findByKey(Long id) throws NoSuchObjectException
	{
		ObjectQuery<Issue> request = new ObjectQuery(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		// Soft-deleted issues are returned too, so lookup by key succeeds after a logical delete.
		request.setShowLogicalDeletes(true);
		List objects = request.where(expression).execute();

		// No row raises the checked exception; more than one row for a primary key raises an
		// unchecked one.
		if ( objects.size() == 0 )
			throw new NoSuchObjectException(Issue.class, "[" + id + "]");
		else if ( objects.size() > 1 )
			throw new RuntimeException("More than one " + "com.jalvolio.model.pm.Issue" + " found with key " + "[" + id + "]" + "!");

		return (Issue) objects.get(0);
	}

	/*
	 * @see com.jalvolio.or.Persistent#commit()
	 */
	@Override
	public void commit() throws PersistenceException {
		// saveOrUpdate comes before commit so a newly created issue is persisted as part of the
		// commit.
		PersistenceService.getInstance().saveOrUpdate(this);
		PersistenceService.getInstance().commit();
	}

	/*
	 * @see com.jalvolio.or.Persistent#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	/*
	 * @see com.jalvolio.or.Persistent#hashCode()
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/*
	 * @see com.jalvolio.or.Persistent#toDisplay()
	 */
	@Override
	public String toDisplay() {
		// Display text is the name alone and may be null.
		return this.getName();
	}
	

	/**
     * Getter the task.
     *
     * @return the task
     */
	public Task getTask() {
		return (Task)getValue(TASK,false);
	}

	/**
     * Setter the task.
     *
     * @param task the task to set
     */
	public void setTask(Task task) {
		setValue(TASK,task,false);
		// The milestone is written directly rather than through setMilestone, so that setter does
		// not derive the project here; the project is set in the next step.
		setValue(MILESTONE, task == null ? null : task.getMilestone(), false);
		//take the project from the task, or keep the current one when the task is cleared
		if(task == null) {
			if(getProject() != null) {
				setProject(getProject());
			}
		} else {
			// A non-null task always supplies the project, even a null one, and the program is
			// then filled from it if still empty.
			setProject(task.getProject());
		}
	}
	/**
     * Static factory method for attribute selector. 
     */
	public static TaskAttributes task() {
	    return ATTRIBUTES.task();
	}
	
	public static final Attribute TASK = DEFINITION.getAttribute("task");
	
	/** 
	 * Closes this Issue by setting its closed date, status and modification date.
	 */
	public void close()
	{
		// Closed and modification dates come from separate Date instances, so they can differ by a
		// few milliseconds.
		setClosedDate( new Date() );
		setStatus("Closed");
		setModificationDate(new Date());	    
	}

	/**
	 * Adds or updates this Issue in the search index, or removes it when deleted
	 * or when its record state is 1.
	 */
	protected void createIndexBuilderJob(boolean isDeleted) {
		// getRecordState is unboxed without a null check, so a null record state throws
		// NullPointerException when the issue is not deleted. Record state 1 is indexed the same
		// way as a deletion.
		if (isDeleted == false && this.getRecordState().intValue() != 1) {
			EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
		} else {
			EnterpriseSolrSearchServer.getInstance().deleteDocument(this); 
		}			
	};
}
