package com.jalvolio.model.pm;

import com.jalvolio.app.pm.EndDateEvaluator;
import com.jalvolio.app.pm.StartDateEvaluator;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.pm.attributes.IssueAttributes;
import com.jalvolio.model.pm.attributes.MilestoneAttributes;
import com.jalvolio.model.pm.attributes.PartyAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.model.pm.attributes.TaskAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.CloneSetting;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.form.FormUtil;
import com.jalvolio.ui.table.TableUtil;
import com.jalvolio.util.ObjectUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Milestone is a type representing significant dates in a project. Typically, a milestone is an 'event' when something that is scheduled for completion
 * (consisting of a list of tasks) is completed. Tasks are associated with a given milestone.
 */
@SuppressWarnings( "serial" )
public class Milestone extends Persistent
{
    private static final Logger s_log = Logger.getLogger( Milestone.class.getName() );

    /**
     * This is the metadata definition for this type of object.
     */
    public static final BusinessObjectDefinition<Milestone> DEFINITION = (BusinessObjectDefinition<Milestone>)MetadataManager.getInstance().getType( "com.jalvolio.model.pm.Milestone" );

    /**
     * This class contains attribute accessors that can be used to build path expressions.
     */
    private final static MilestoneAttributes ATTRIBUTES = new MilestoneAttributes();

    /**
     * This is the metadata 'id' attribute.
     */
    public static final Attribute ID = DEFINITION.getAttribute( "id" );

    /**
     * This is the metadata 'createdBy' attribute.
     */
    public static final Attribute CREATED_BY = DEFINITION.getAttribute( "createdBy" );

    /**
     * This is the metadata 'creationDate' attribute.
     */
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute( "creationDate" );

    /**
     * This is the metadata 'description' attribute.
     */
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute( "description" );

    /**
     * This is the metadata 'dueDate' attribute.
     */
    public static final Attribute DUE_DATE = DEFINITION.getAttribute( "dueDate" );

    /**
     * This is the metadata 'issues' attribute.
     */
    public static final Attribute ISSUES = DEFINITION.getAttribute( "issues" );

    /**
     * This is the metadata 'modificationDate' attribute.
     */
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute( "modificationDate" );

    /**
     * This is the metadata 'name' attribute.
     */
    public static final Attribute NAME = DEFINITION.getAttribute( "name" );

    /**
     * This is the metadata 'ownerAccount' attribute.
     */
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute( "ownerAccount" );

    /**
     * This is the metadata 'parties' attribute.
     */
    public static final Attribute PARTIES = DEFINITION.getAttribute( "parties" );

    /**
     * This is the metadata 'project' attribute.
     */
    public static final Attribute PROJECT = DEFINITION.getAttribute( "project" );

    /**
     * This is the metadata 'recordState' attribute.
     */
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute( "recordState" );

    /**
     * This is the metadata 'tasks' attribute.
     */
    public static final Attribute TASKS = DEFINITION.getAttribute( "tasks" );

    /**
     * This is the metadata 'startDate' attribute.
     */
    public static final Attribute START_DATE = DEFINITION.getAttribute( "startDate" );

    /**
     * This is the metadata 'status' attribute.
     */
    public static final Attribute STATUS = DEFINITION.getAttribute( "status" );

    /**
     * This is the metadata 'type' attribute.
     */
    public static final Attribute TYPE = DEFINITION.getAttribute( "type" );

    protected Milestone()
    {
    }

    /**
     * Provides accessor for the "id" attribute on this object.
     *
     * @return <code>Long</code>
     */
    public Long getId()
    {
        return _id;
    }

    /**
     * Updater for the "id" attribute on this object.
     *
     * @param id the id
     */
    public void setId( Long id )
    {
        _id = id;
    }

    /**
     * Provides accessor for the "createdBy" attribute on this object.
     *
     * @return {@link com.jalvolio.model.mdm.ApplicationUser}
     */
    public ApplicationUser getCreatedBy()
    {
        return (ApplicationUser)getValue( CREATED_BY, false );
    }

    /**
     * Updater for the "createdBy" attribute on this object.
     *
     * @param createdBy the createdBy
     */
    public void setCreatedBy( ApplicationUser createdBy )
    {
        setValue( CREATED_BY, createdBy, false );
    }

    /**
     * Provides accessor for the "creationDate" attribute on this object.
     *
     * @return <code>Date</code>
     */
    public Date getCreationDate()
    {
        return (Date)getValue( CREATION_DATE, false );
    }

    /**
     * Updater for the "creationDate" attribute on this object.
     *
     * @param creationDate the creationDate
     */
    public void setCreationDate( Date creationDate )
    {
        setValue( CREATION_DATE, creationDate, false );
    }

    /**
     * Provides accessor for the "description" attribute on this object.
     *
     * @return <code>String</code>
     */
    public String getDescription()
    {
        return (String)getValue( DESCRIPTION, false );
    }

    /**
     * Updater for the "description" attribute on this object.
     *
     * @param description the description
     */
    public void setDescription( String description )
    {
        setValue( DESCRIPTION, description, false );
    }

    /**
     * Provides accessor for the "dueDate" attribute on this object.
     *
     * @return <code>Date</code>
     */
    public Date getDueDate()
    {
        return (Date)getValue( DUE_DATE, false );
    }

    /**
     * Updater for the "dueDate" attribute on this object.
     *
     * @param dueDate the dueDate
     */
    public void setDueDate( Date dueDate )
    {
        setValue( DUE_DATE, dueDate, false );
    }

    /**
     * Method to get the number of issues on this object.
     *
     * @return <code>int</code>
     */
    public int getIssueCount()
    {
        return getIssues().size();
    }

    /**
     * Method to add an issue to this object.
     *
     * @param issue the issue
     */
    public void addIssue( Issue issue )
    {
        issue.setMilestone( this );
        // The back-reference is set even when the issue is already in the set. The contains check
        // keeps the same issue from being added twice. addParty and addTask follow the same
        // pattern.
        if ( !getIssues().contains( issue ) ) getIssues().add( issue );
    }

    /**
     * Method to remove an issue to this object.
     *
     * @param issue the issue
     */
    public void removeIssue( Issue issue )
    {
        getIssues().remove( issue );
    }

    /**
     * Method to remove all issues on this object.
     */
    public void removeAllIssues()
    {
        getIssues().clear();
    }

    /**
     * Provides accessor for the issues on this object.
     *
     * @return {@link java.util.Set}
     */
    public Set<Issue> getIssues()
    {
        return (Set<Issue>)getValue( ISSUES, false );
    }

    /**
     * Updater for the issues on this object.
     *
     * @param issues list of issues
     */
    protected void setIssues( Set<Issue> issues )
    {
        setValue( ISSUES, issues, false );
    }

    /**
     * Provides accessor for the "modificationDate" attribute on this object.
     *
     * @return <code>Date</code>
     */
    public Date getModificationDate()
    {
        return (Date)getValue( MODIFICATION_DATE, false );
    }

    /**
     * Updater for the "modificationDate" attribute on this object.
     *
     * @param modificationDate the modificationDate
     */
    public void setModificationDate( Date modificationDate )
    {
        setValue( MODIFICATION_DATE, modificationDate, false );
    }

    /**
     * Provides accessor for the "name" attribute on this object.
     *
     * @return <code>String</code>
     */
    public String getName()
    {
        return (String)getValue( NAME, false );
    }

    /**
     * Updater for the "name" attribute on this object.
     *
     * @param name the name
     */
    public void setName( String name )
    {
        setValue( NAME, name, false );
    }

    /**
     * Provides accessor for the "ownerAccount" attribute on this object.
     *
     * @return {@link com.jalvolio.model.ApplicationAccount}
     */
    public ApplicationAccount getOwnerAccount()
    {
        return (ApplicationAccount)getValue( OWNER_ACCOUNT, false );
    }

    /**
     * Updater for the "ownerAccount" attribute on this object.
     *
     * @param ownerAccount the ownerAccount
     */
    public void setOwnerAccount( ApplicationAccount ownerAccount )
    {
        setValue( OWNER_ACCOUNT, ownerAccount, false );
    }

    /**
     * Method to get the number of parties on this object.
     *
     * @return <code>int</code>
     */
    public int getPartyCount()
    {
        return getParties().size();
    }

    /**
     * Method to add an party to this object.
     *
     * @param party the party
     */
    public void addParty( Party party )
    {
        party.setMilestone( this );
        if ( !getParties().contains( party ) ) getParties().add( party );
    }

    /**
     * Method to remove an party to this object.
     *
     * @param party the party
     */
    public void removeParty( Party party )
    {
        getParties().remove( party );
    }

    /**
     * Method to remove all parties on this object.
     */
    public void removeAllParties()
    {
        getParties().clear();
    }

    /**
     * Provides accessor for the parties on this object.
     *
     * @return {@link java.util.Set}
     */
    public Set<Party> getParties()
    {
        return (Set<Party>)getValue( PARTIES, false );
    }

    /**
     * Updater for the parties on this object.
     *
     * @param parties list of parties
     */
    protected void setParties( Set<Party> parties )
    {
        setValue( PARTIES, parties, false );
    }

    /**
     * Provides accessor for the "project" attribute on this object.
     *
     * @return {@link com.jalvolio.model.pm.Project}
     */
    public Project getProject()
    {
        return (Project)getValue( PROJECT, false );
    }

    /**
     * Updater for the "project" attribute on this object.
     *
     * @param project the project
     */
    public void setProject( Project project )
    {
        // Returns early when the project is unchanged, so reassigning the same project never
        // overwrites an owner account that was set separately.
        if ( ObjectUtil.equals( project, getProject() ) ) return;

        setValue( PROJECT, project, false );

        // Denormalize
        if ( project != null )
        {
            // The owner account is copied from the project so that it can be queried without a
            // join. Clearing the project to null leaves the previous owner account in place.
            setOwnerAccount( project.getOwnerAccount() );
        }
    }

    /**
     * Provides accessor for the "recordState" attribute on this object.
     *
     * @return <code>Integer</code>
     */
    public Integer getRecordState()
    {
        return (Integer)getValue( RECORD_STATE, false );
    }

    /**
     * Updater for the "recordState" attribute on this object.
     *
     * @param recordState the recordState
     */
    public void setRecordState( Integer recordState )
    {
        setValue( RECORD_STATE, recordState, false );
    }

    /**
     * Method to get the number of tasks on this object.
     *
     * @return <code>int</code>
     */
    public int getTaskCount()
    {
        return getTasks().size();
    }

    /**
     * Method to get the number of tasks on this object. This does not include tasks that are logically deleted.
     *
     * @return <code>int</code>
     */
    public int getUndeletedTaskCount()
    {
        return getUndeletedTasks().size();
    }

    /**
     * Method to add an task to this object.
     *
     * @param task the task
     */
    public void addTask( Task task )
    {
        task.setMilestone( this );
        if ( !getTasks().contains( task ) ) getTasks().add( task );
    }

    /**
     * Method to remove an task to this object.
     *
     * @param task the task
     */
    public void removeTask( Task task )
    {
        getTasks().remove( task );
    }

    /**
     * Method to remove all tasks on this object.
     */
    public void removeAllTasks()
    {
        getTasks().clear();
    }

    /**
     * Provides accessor for the tasks on this object.
     *
     * @return {@link java.util.Set}
     */
    public Set<Task> getTasks()
    {
        return (Set<Task>)getValue( TASKS, false );
    }

    /**
     * Provides the undeleted accessor for the tasks on this object.
     *
     * @return {@link java.util.Set}
     */
    public Set<Task> getUndeletedTasks()
    {
        // Returns a new set, so adding to or removing from the result does not change the
        // milestone's tasks.
        Set<Task> undeletedTasks = new HashSet<Task>();
        for ( Task task : getTasks() )
        {
            if ( !task.isLogicallyDeleted() )
            {
                undeletedTasks.add( task );
            }
        }
        return undeletedTasks;
    }

    /**
     * Updater for the tasks on this object.
     *
     * @param tasks list of tasks
     */
    protected void setTasks( Set<Task> tasks )
    {
        setValue( TASKS, tasks, false );
    }

    /**
     * Provides accessor for the "startDate" attribute on this object.
     *
     * @return <code>Date</code>
     */
    public Date getStartDate()
    {
        return (Date)getValue( START_DATE, false );
    }

    /**
     * Updater for the "startDate" attribute on this object.
     *
     * @param startDate the startDate
     */
    public void setStartDate( Date startDate )
    {
        setValue( START_DATE, startDate, false );
    }

    /**
     * Provides accessor for the "status" attribute on this object.
     *
     * @return <code>String</code>
     */
    public String getStatus()
    {
        return (String)getValue( STATUS, false );
    }

    /**
     * Updater for the "status" attribute on this object.
     *
     * @param status the status
     */
    public void setStatus( String status )
    {
        // Skips setValue when the value is unchanged. The scheduled-date setters below follow the
        // same rule.
        if ( ObjectUtil.equals( status, getStatus() ) ) return;
        setValue( STATUS, status, false );
    }

    /**
     * Provides accessor for the "type" attribute on this object.
     *
     * @return <code>String</code>
     */
    public String getType()
    {
        return (String)getValue( TYPE, false );
    }

    /**
     * Updater for the "type" attribute on this object.
     *
     * @param type the type
     */
    public void setType( String type )
    {
        setValue( TYPE, type, false );
    }

    /**
     * Used to select the "createdBy" attribute on "Milestone" instances.
     *
     * @return {@link com.jalvolio.model.mdm.attributes.ApplicationUserAttributes}
     */
    public static ApplicationUserAttributes createdBy()
    {
        return ATTRIBUTES.createdBy();
    }

    /**
     * Used to select attribute on "Milestone" instances.
     *
     * @return {@link com.jalvolio.model.pm.attributes.IssueAttributes}
     */
    public static IssueAttributes issues()
    {
        return ATTRIBUTES.issues();
    }

    /**
     * Used to select the "ownerAccount" attribute on "Milestone" instances.
     *
     * @return {@link com.jalvolio.model.attributes.ApplicationAccountAttributes}
     */
    public static ApplicationAccountAttributes ownerAccount()
    {
        return ATTRIBUTES.ownerAccount();
    }

    /**
     * Used to select attribute on "Milestone" instances.
     *
     * @return {@link com.jalvolio.model.pm.attributes.PartyAttributes}
     */
    public static PartyAttributes parties()
    {
        return ATTRIBUTES.parties();
    }

    /**
     * Used to select the "project" attribute on "Milestone" instances.
     *
     * @return {@link com.jalvolio.model.pm.attributes.ProjectAttributes}
     */
    public static ProjectAttributes project()
    {
        return ATTRIBUTES.project();
    }

    /**
     * Used to select attribute on "Milestone" instances.
     *
     * @return {@link com.jalvolio.model.pm.attributes.TaskAttributes}
     */
    public static TaskAttributes tasks()
    {
        return ATTRIBUTES.tasks();
    }

    /**
     * Method that returns an object query for this type.
     *
     * @return an object query
     */
    public static ObjectQuery<Milestone> select()
    {
        return new ObjectQuery<Milestone>( DEFINITION );
    }

    /**
     * Method that returns an attribute query for this type.
     *
     * @param attribute the attribute
     * @return an attribute query
     */
    public static AttributeQuery select( Attribute attribute )
    {
        return new AttributeQuery( DEFINITION, attribute );
    }

    /**
     * Method that returns the object relating to that key.
     *
     * @param id the id
     * @return the found object reference, never null
     * @throws NoSuchObjectException if no object with the supplied id exists.
     */
    public static Milestone findByKey( Long id ) throws NoSuchObjectException
    {
        ObjectQuery<Milestone> request = new ObjectQuery<Milestone>( DEFINITION );
        Expression expression = ID.isEqualTo( id );
        // Includes logically deleted rows, so findByKey can return a deleted milestone.
        request.setShowLogicalDeletes( true );
        List<Milestone> objects = request.where( expression ).execute();

        if ( objects.size() == 0 )
        {
            throw new NoSuchObjectException( Milestone.class, "[" + id + "]" );
        }

        // A key is expected to be unique, so more than one match is treated as a broken invariant,
        // not as a missing object.
        if ( objects.size() > 1 )
        {
            throw new RuntimeException( "More than one com.jalvolio.model.pm.Milestone found with key [" + id + "]!" );
        }

        return objects.get( 0 );
    }

    /**
     * Get the best string representation of this object to show to users.
     *
     * @return the user displayable String
     */
    @Override
    public String toDisplay()
    {
        return getName();
    }

    public static final Attribute OWNER = DEFINITION.getAttribute( "owner" );

    public ApplicationUser getOwner()
    {
        return (ApplicationUser)getValue( OWNER, false );
    }

    public void setOwner( ApplicationUser owner )
    {
        setValue( OWNER, owner, false );
    }

    public static ApplicationUserAttributes owner()
    {
        return ATTRIBUTES.owner();
    }

    /**
     * maps the original tasks of this object to their clones
     */
    private final Map<Task,Task> _taskClonesByOrig = new HashMap<Task,Task>();

    /**
     * Clones the milestone for reuse as a template. Status is reset to Unscheduled, and the
     * projected dates are reset to their metadata defaults, or to null when no default is defined.
     * The source milestone is remembered so that cloneAttachments can later copy its files.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Clearing the map first means it only describes the tasks of the clone being made now,
        // not an earlier clone of the same milestone.
        _taskClonesByOrig.clear();
        Milestone clone = (Milestone)super.clone();
        // reset field values on the clone
        clone.setStatus( "Unscheduled" );
        if ( PROJECTED_START_DATE.getDefault() != null )
        {
            clone.setProjectedStartDate( (Date)PROJECTED_START_DATE.getDefault() );
        }
        else
        {
            clone.setProjectedStartDate( null );
        }
        if ( PROJECTED_END_DATE.getDefault() != null )
        {
            clone.setProjectedEndDate( (Date)PROJECTED_END_DATE.getDefault() );
        }
        else
        {
            clone.setProjectedEndDate( null );
        }
        // The template reference is transient and is consumed and cleared by cloneAttachments.
        clone._cloneMilestoneTemplate = this;
        return clone;
    }

    Map<Task,Task> getTaskClonesByOrig()
    {
        return _taskClonesByOrig;
    }

    @Override
    protected CloneSetting getCloneSetting( Attribute attribute )
    {
        // These attributes are never copied into a clone: the actual dates, issues, owner account
        // and status start empty on the copy. Status is then set explicitly in clone.
        if ( attribute == ACTUAL_START_DATE
            || attribute == ACTUAL_END_DATE
            || attribute == ISSUES
            || attribute == OWNER_ACCOUNT
            || attribute == STATUS ) return CloneSetting.DONT_COPY;
        return super.getCloneSetting( attribute );
    }

    @Override
    protected void cloneCollection( Persistent clone, Attribute attr, Collection list ) throws CloneNotSupportedException
    {
        // Tasks are cloned one by one instead of copied as a collection. Only undeleted tasks are
        // carried over. Each clone is attached through addTask so its milestone back-reference
        // points at the new milestone.
        if ( attr == TASKS )
        {
            Milestone milestoneClone = (Milestone)clone;
            for ( Task t : new ArrayList<Task>( getUndeletedTasks() ) )
            {
                Task taskClone = (Task)t.clone();
                milestoneClone.addTask( taskClone );
                // Records original-to-clone pairs so callers can remap references, such as rules,
                // from the old tasks to the new ones through getTaskClonesByOrig.
                _taskClonesByOrig.put( t, taskClone );
            }
        }
        else
        {
            super.cloneCollection( clone, attr, list );
        }
    }

    /**
     * Recomputes the milestone status from its undeleted tasks. The checks run in a fixed order
     * and the first match wins. Any closed task makes the milestone Closed, even if the other
     * tasks are complete. After that come all Unscheduled, all Scheduled, all Complete, and
     * finally any active task. If no branch matches, the current status is kept. With no undeleted
     * tasks the method returns before anything is tracked or set.
     */
    public void updateStatus() throws RMException
    {
        Set<Task> tasks = getUndeletedTasks();
        String oldStatus = getStatus();
        // Starts from the current value so that, when no branch below matches, the status written
        // back is unchanged and no tracking record is created.
        String status = getStatus();
        // Milestone states:
        // No tasks == NO CHANGE OF STATUS
        if ( tasks.isEmpty() ) return;
        // any task closed == CLOSED
        if ( anyTasksClosed() )
        {
            status = "Closed";
        }
        // all tasks unscheduled == UNSCHEDULED
        else if ( allTasksUnscheduled() )
        {
            status = "Unscheduled";
        }
        // all tasks scheduled == SCHEDULED
        else if ( allTasksScheduled() )
        {
            status = "Scheduled";
        }
        // All tasks complete
        else if ( allTasksComplete() )
        {
            // Complete also stamps the actual end date, computed by the end-date evaluator over
            // every undeleted task's actual end date.
            status = "Complete";
            // Set end date
            EndDateEvaluator eval = new EndDateEvaluator();
            for ( Task task : getUndeletedTasks() )
            {
                eval.evaluate( task.getActualEndDate() );
            }

            setActualEndDate( eval.getDate() );
        }
        // any task active: take the status of an in-jeopardy or off-track task on the critical path,
        // otherwise On Track
        else if ( anyTasksActive() )
        {
            boolean delayedTaskInCriticalPath = false;
            Date projectedEndDate = getProjectedEndDate();
            // The critical-path search runs only when a projected end date exists and differs from
            // the scheduled end date. If they are equal, or the projected date is null, the
            // milestone is reported On Track.
            if ( projectedEndDate != null && !projectedEndDate.equals( getScheduledEndDate() ) )
            {
                for ( Task task : tasks )
                {
                    // A delayed task counts only if its task chain ends on exactly the milestone's
                    // projected end date, which means that task is what pushes the milestone out.
                    if ( ( task.isInJeopardy() || task.isOffTrack() )
                        && projectedEndDate.equals( task.getProjectedTaskChainEndDate( this ) ) )
                    {
                        // this delayed task determines the milestone's projected end date
                        delayedTaskInCriticalPath = true;
                        status = task.getStatus();
                        // Only the first matching task's status is taken. Tasks come from a
                        // HashSet, so if several delayed tasks end on the projected date, which
                        // one decides between In Jeopardy and Off Track depends on iteration
                        // order.
                        break; // the end task wins!
                    }
                }
            }
            if ( !delayedTaskInCriticalPath )
            {
                status = "On Track";
            }
        }
        // The tracking record is created and committed on its own before the new status is set on
        // this object. No record is made when the status is unchanged.
        createMilestoneFieldTracking( oldStatus, status );
        setStatus( status );
    }

    /**
     * Writes a field-tracking entry for STATUS and commits it immediately. It compares with
     * ObjectUtil.equals, so the old status may be null.
     */
    private void createMilestoneFieldTracking( String oldStatus, String newStatus ) throws RMException
    {
        if ( !ObjectUtil.equals( oldStatus, newStatus ) )
            FieldTracking.createTrackingForUpdate( this, STATUS, oldStatus, newStatus ).commit();
    }

    private boolean allTasksScheduled()
    {
        return allTasks( "Scheduled" );
    }

    private boolean allTasksUnscheduled()
    {
        return allTasks( "Unscheduled" );
    }

    private boolean allTasksComplete()
    {
        return allTasks( "Complete" );
    }

    private boolean anyTasksActive()
    {
        for ( Task task : getUndeletedTasks() )
        {
            if ( task.isActive() ) return true;
        }
        return false;
    }

    private boolean anyTasksClosed()
    {
        for ( Task task : getUndeletedTasks() )
        {
            if ( task.isClosed() ) return true;
        }
        return false;
    }

    /**
     * An empty task set returns false, so none of the all-tasks checks can pass for a milestone
     * that has no undeleted tasks.
     */
    private boolean allTasks( String status )
    {
        Set<Task> tasks = getUndeletedTasks();
        if ( tasks.isEmpty() ) return false;
        for ( Task task : tasks )
        {
            // Compares with ObjectUtil.equals so that a task with a null status simply fails the
            // match.
            if ( !ObjectUtil.equals( task.getStatus(), status ) )
            {
                return false;
            }
        }
        return true;
    }

    public boolean isUnscheduled()
    {
        return ObjectUtil.equals( getStatus(), "Unscheduled" );
    }

    public boolean isScheduled()
    {
        return ObjectUtil.equals( getStatus(), "Scheduled" );
    }

    public boolean isOnTrack()
    {
        return ObjectUtil.equals( getStatus(), "On Track" );
    }

    public boolean isOffTrack()
    {
        return ObjectUtil.equals( getStatus(), "Off Track" );
    }

    public boolean isInJeopardy()
    {
        return ObjectUtil.equals( getStatus(), "In Jeopardy" );
    }

    public boolean isComplete()
    {
        return ObjectUtil.equals( getStatus(), "Complete" );
    }

    public static final Attribute ACTUAL_END_DATE = DEFINITION.getAttribute( "actualEndDate" );

    public static final Attribute ACTUAL_START_DATE = DEFINITION.getAttribute( "actualStartDate" );

    public static final Attribute SCHEDULED_END_DATE = DEFINITION.getAttribute( "scheduledEndDate" );

    public static final Attribute SCHEDULED_START_DATE = DEFINITION.getAttribute( "scheduledStartDate" );

    /**
     * Provides accessor for the "actualEndDate" attribute on this object.
     *
     * @return <code>Date</code>
     */
    public Date getActualEndDate()
    {
        return (Date)getValue( ACTUAL_END_DATE, false );
    }

    /**
     * Updater for the "actualEndDate" attribute on this object.
     *
     * @param actualEndDate the actualEndDate
     */
    public void setActualEndDate( Date actualEndDate )
    {
        setValue( ACTUAL_END_DATE, actualEndDate, false );
    }

    /**
     * Provides accessor for the "actualStartDate" attribute on this object.
     *
     * @return <code>Date</code>
     */
    public Date getActualStartDate()
    {
        return (Date)getValue( ACTUAL_START_DATE, false );
    }

    /**
     * Updater for the "actualStartDate" attribute on this object.
     *
     * @param actualStartDate the actualStartDate
     */
    public void setActualStartDate( Date actualStartDate )
    {
        setValue( ACTUAL_START_DATE, actualStartDate, false );
    }

    /**
     * Provides accessor for the "scheduledEndDate" attribute on this object.
     *
     * @return <code>Date</code>
     */
    public Date getScheduledEndDate()
    {
        return (Date)getValue( SCHEDULED_END_DATE, false );
    }

    /**
     * Updater for the "scheduledEndDate" attribute on this object.
     *
     * @param scheduledEndDate the scheduledEndDate
     */
    public void setScheduledEndDate( Date scheduledEndDate )
    {
        if ( ObjectUtil.equals( getScheduledEndDate(), scheduledEndDate ) ) return;
        setValue( SCHEDULED_END_DATE, scheduledEndDate, false );
    }

    /**
     * Provides accessor for the "scheduledStartDate" attribute on this object.
     *
     * @return <code>Date</code>
     */
    public Date getScheduledStartDate()
    {
        return (Date)getValue( SCHEDULED_START_DATE, false );
    }

    /**
     * Updater for the "scheduledStartDate" attribute on this object.
     *
     * @param scheduledStartDate the scheduledStartDate
     */
    public void setScheduledStartDate( Date scheduledStartDate )
    {
        if ( ObjectUtil.equals( getScheduledStartDate(), scheduledStartDate ) ) return;
        setValue( SCHEDULED_START_DATE, scheduledStartDate, false );
    }

    public void updateScheduledStartDate()
    {
        StartDateEvaluator eval = new StartDateEvaluator();
        for ( Task task : getUndeletedTasks() )
        {
            eval.evaluate( task.getScheduledStartDate() );
        }
        setScheduledStartDate( eval.getDate() );
    }

    public void updateScheduledEndDate()
    {
        EndDateEvaluator eval = new EndDateEvaluator();
        for ( Task task : getUndeletedTasks() )
        {
            eval.evaluate( task.getScheduledEndDate() );
        }
        setScheduledEndDate( eval.getDate() );
    }

    public void updateProjectedStartDate()
    {
        StartDateEvaluator eval = new StartDateEvaluator();
        for ( Task task : getUndeletedTasks() )
        {
            eval.evaluate( task.getProjectedStartDate() );
        }
        setProjectedStartDate( eval.getDate() );
    }

    public void updateProjectedEndDate()
    {
        EndDateEvaluator eval = new EndDateEvaluator();
        for ( Task task : getUndeletedTasks() )
        {
            eval.evaluate( task.getProjectedEndDate() );
        }
        setProjectedEndDate( eval.getDate() );
    }

    /**
     * Returns every undeleted project task that has a non-deleted auto-start rule pointing at this
     * milestone. A task with several such rules appears once per rule. The milestone must have a
     * project.
     */
    protected List<Task> getTasksThatShouldAutomaticallyStartBasedOnThisMilestone()
    {
        List<Task> dependentTasks = new ArrayList<Task>();
        for ( Task task : getProject().getUndeletedTasks() )
        {
            for ( TaskRule rule : task.getRules() )
            {
                Milestone relatedMilestone = rule.getRelatedMilestone();
                if ( !rule.isLogicallyDeleted() && rule.isAutoStartRule() && relatedMilestone != null
                    && relatedMilestone.equals( this ) )
                {
                    dependentTasks.add( task );
                }
            }
        }
        return dependentTasks;
    }

    /**
     * Deleting a milestone that belongs to a project first deletes its undeleted tasks. It then
     * deletes and detaches every rule on the project's remaining tasks that refers to this
     * milestone, so no rule is left pointing at a deleted milestone.
     */
    @Override
    public void delete() throws PersistenceException
    {
        if ( getProject() != null )
        {
            // Iterates over a copy because deleting a task may change this milestone's task set.
            for ( Task task : new ArrayList<Task>( getUndeletedTasks() ) )
            {
                task.delete();
            }
            for ( Task task : getProject().getUndeletedTasks() )
            {
                // Iterates over a copy because removeRule changes the task's rule collection
                // during the loop.
                for ( TaskRule rule : new ArrayList<TaskRule>( task.getRules() ) )
                {
                    Milestone relatedMilestone = rule.getRelatedMilestone();
                    if ( relatedMilestone != null && relatedMilestone.equals( this ) )
                    {
                        rule.delete();
                        task.removeRule( rule );
                    }
                }
            }
        }
        // cascade delete all of the milestone's undeleted issues
        super.delete();
        // Issues are deleted after the milestone itself. Issues that are already logically deleted
        // are skipped.
        for ( Issue issue : getIssues() )
        {
            if ( !issue.isLogicallyDeleted() ) issue.delete();
        }
    }

    @Override
    protected void onUpdate() throws RMException
    {
        super.onUpdate();
        // The project is refreshed only when related-data updates are on and the project exists
        // and is not logically deleted.
        if ( _updateRelatedData && getProject() != null && !getProject().isLogicallyDeleted() )
        {
            getProject().refresh();
        }
    }

    @Override
    public void afterCommit()
    {
        super.afterCommit();
        try
        {
            FormUtil.updateForms( this );
            TableUtil.updateTables( this );
        }
        catch ( RMException e )
        {
            // afterCommit cannot throw a checked exception, so failures to refresh forms or tables
            // are rethrown unchecked.
            throw new RMRuntimeException( e );
        }
    }

    /**
     * Transient, so the flag is not persisted. It defaults to true on each new in-memory instance.
     */
    private transient boolean _updateRelatedData = true;

    public void setUpdateRelatedData( boolean updateRelatedData )
    {
        _updateRelatedData = updateRelatedData;
    }

    @Override
    protected void onInsert() throws RMException
    {
        super.onInsert();
        // Inserting a cloned milestone in batch mode skips the project refresh. Outside batch
        // mode, or for milestones that were not cloned, the project is refreshed whenever
        // related-data updates are enabled.
        if ( _updateRelatedData
            && ( !PersistenceService.isBatchMode() || _cloneMilestoneTemplate == null ) )
        {
            if ( getProject() != null ) getProject().refresh();
        }
    }

    private transient Milestone _cloneMilestoneTemplate;

    /**
     * Copies the attachment files of the milestone this one was cloned from. It does nothing if
     * this milestone was not produced by clone or has already copied them. Failures are logged,
     * not thrown.
     */
    public void cloneAttachments()
    {
        if ( _cloneMilestoneTemplate == null ) return;
        try
        {
            File[] attachments = _cloneMilestoneTemplate.getAttachmentFiles();
            // A null file array is treated as having no attachments.
            int attachmentCount = attachments == null ? 0 : attachments.length;
            for ( int i = 0; i < attachmentCount; i++ )
            {
                File attachment = attachments[i];
                attachFile( attachment );
            }
        }
        catch ( Exception e )
        {
            s_log.error( "Error copying attachments from: " + _cloneMilestoneTemplate.getName() + " to: "
                + getName(), e );
        }
        finally
        {
            // Cleared in every outcome, so attachments are copied at most once per clone.
            _cloneMilestoneTemplate = null;
        }
    }

    public static final Attribute PROJECTED_END_DATE = DEFINITION.getAttribute( "projectedEndDate" );

    public static final Attribute PROJECTED_START_DATE = DEFINITION.getAttribute( "projectedStartDate" );

    public Date getProjectedEndDate()
    {
        return (Date)getValue( PROJECTED_END_DATE, false );
    }

    public void setProjectedEndDate( Date projectedEndDate )
    {
        setValue( PROJECTED_END_DATE, projectedEndDate, false );
    }

    public Date getProjectedStartDate()
    {
        return (Date)getValue( PROJECTED_START_DATE, false );
    }

    public void setProjectedStartDate( Date projectedStartDate )
    {
        setValue( PROJECTED_START_DATE, projectedStartDate, false );
    }

    /**
     * The milestone must have a project. The comparison uses ids, so an unsaved milestone with a
     * null id matches rules whose related milestone also has a null id.
     */
    public boolean isRelatedMilestone()
    {
        Set<TaskRule> rules = getProject().getAllActiveTaskRules();
        for ( TaskRule rule : rules )
        {
            Milestone relatedMilestone = rule.getRelatedMilestone();
            if ( relatedMilestone != null && ObjectUtil.equals( relatedMilestone.getId(), getId() ) ) return true;
        }
        return false;
    }

    public ObjectList<TaskRule> getTaskRulesThatDependOnThisMilestone()
    {
        return TaskRule.select().where( TaskRule.relatedMilestone().isEqualTo( this ) ).execute();
    }

    public static final Attribute SYSTEM_TRIGGERED_WORKFLOW = DEFINITION.getAttribute( "systemTriggeredWorkflow" );

    /**
     * Kept only in memory: the flag is not stored through the SYSTEM_TRIGGERED_WORKFLOW attribute
     * and is false on each new instance.
     */
    private transient boolean _isSystemTriggeredWorkflow = false;

    public Boolean isSystemTriggeredWorkflow()
    {
        return _isSystemTriggeredWorkflow;
    }

    public void setSystemTriggeredWorkflow( Boolean systemTriggeredWorkflow )
    {
        // Unboxing a null argument here throws NullPointerException.
        _isSystemTriggeredWorkflow = systemTriggeredWorkflow;
    }

    @Override
    public void commit() throws PersistenceException
    {
        // Saves this object and then commits the whole persistence session, including any other
        // pending changes.
        PersistenceService.getInstance().saveOrUpdate( this );
        PersistenceService.getInstance().commit();
    }

    @Override
    public boolean equals( Object o )
    {
        return super.equals( o );
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public Message getDeletePrompt()
    {
        return MessagePGM.MILESTONE_DELETE_PROMPT_ON_FORM;
    }

    /**
     * The internal storage for the "id" attribute.
     */
    private Long _id;
}
