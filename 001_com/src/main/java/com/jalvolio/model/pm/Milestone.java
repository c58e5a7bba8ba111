package com.jalvolio.model.pm;

import com.jalvolio.app.pm.EndDateEvaluator;
import com.jalvolio.app.pm.StartDateEvaluator;
import com.jalvolio.exception.RMException;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Milestone extends Persistent
{
    private static final Logger s_log = Logger.getLogger(Milestone.class.getName());
    public static final BusinessObjectDefinition<Milestone> DEFINITION = (BusinessObjectDefinition<Milestone>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.Milestone");
    private static final MilestoneAttributes ATTRIBUTES = new MilestoneAttributes();

    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    public static final Attribute DUE_DATE = DEFINITION.getAttribute("dueDate");
    public static final Attribute ISSUES = DEFINITION.getAttribute("issues");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute PARTIES = DEFINITION.getAttribute("parties");
    public static final Attribute PROJECT = DEFINITION.getAttribute("project");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute TASKS = DEFINITION.getAttribute("tasks");
    public static final Attribute START_DATE = DEFINITION.getAttribute("startDate");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");


    //
    // Constructor
    //

    protected Milestone()
    {
        super();
    }

    //
    // Attribute Accessor/Mutator Methods
    //

    public Long getId()
    {
        return _id;
    }

    public void setId(Long id)
    {
        _id = id;
    }

    public ApplicationUser getCreatedBy()
    {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy)
    {
        setValue(CREATED_BY, createdBy, false);
    }

    public Date getCreationDate()
    {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate)
    {
        setValue(CREATION_DATE, creationDate, false);
    }

    public String getDescription()
    {
        return (String) getValue(DESCRIPTION, false);
    }

    public void setDescription(String description)
    {
        setValue(DESCRIPTION, description, false);
    }

    public Date getDueDate()
    {
        return (Date) getValue(DUE_DATE, false);
    }

    public void setDueDate(Date dueDate)
    {
        setValue(DUE_DATE, dueDate, false);
    }

    public int getIssueCount()
    {
        return getIssues().size();
    }

    public void addIssue(Issue issue)
    {
        issue.setMilestone(this);
        if (!getIssues().contains(issue))
            getIssues().add(issue);
    }

    public void removeIssue(Issue issue)
    {
        getIssues().remove(issue);
    }

    public void removeAllIssues()
    {
        // Need this method, since setting a bidi to empty does a removeAll
        // internally, and the #onRemove() is never called!
        getIssues().clear();
    }

    public Set<Issue> getIssues()
    {
        return (Set<Issue>) getValue(ISSUES, false);
    }

    protected void setIssues(Set<Issue> issues)
    {
        setValue(ISSUES, issues, false);
    }

    public Date getModificationDate()
    {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate)
    {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    public String getName()
    {
        return (String) getValue(NAME, false);
    }

    public void setName(String name)
    {
        setValue(NAME, name, false);
    }

    public ApplicationAccount getOwnerAccount()
    {
        return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(ApplicationAccount ownerAccount)
    {
        setValue(OWNER_ACCOUNT, ownerAccount, false);
    }

    public int getPartyCount()
    {
        return getParties().size();
    }

    public void addParty(Party party)
    {
        party.setMilestone(this);
        if (!getParties().contains(party))
            getParties().add(party);
    }

    public void removeParty(Party party)
    {
        getParties().remove(party);
    }

    public void removeAllParties()
    {
        // Need this method, since setting a bidi to empty does a removeAll
        // internally, and the #onRemove() is never called!
        getParties().clear();
    }

    public Set<Party> getParties()
    {
        return (Set<Party>) getValue(PARTIES, false);
    }

    protected void setParties(Set<Party> parties)
    {
        setValue(PARTIES, parties, false);
    }

    public Project getProject()
    {
        return (Project) getValue(PROJECT, false);
    }

    public void setProject(Project project)
    {
        if (ObjectUtil.equals(project, getProject()))
            return;

        setValue(PROJECT, project, false);

        if (project != null)
            setOwnerAccount(project.getOwnerAccount());
    }

    public Integer getRecordState()
    {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer recordState)
    {
        setValue(RECORD_STATE, recordState, false);
    }

    public int getTaskCount()
    {
        return getTasks().size();
    }

    public void addTask(Task task)
    {
        task.setMilestone(this);
        if (!getTasks().contains(task))
            getTasks().add(task);
    }

    public void removeTask(Task task)
    {
        getTasks().remove(task);
    }

    public void removeAllTasks()
    {
        // Need this method, since setting a bidi to empty does a removeAll
        // internally, and the #onRemove() is never called!
        getTasks().clear();
    }

    public Set<Task> getTasks()
    {
        return (Set<Task>) getValue(TASKS, false);
    }

    protected void setTasks(Set<Task> tasks)
    {
        setValue(TASKS, tasks, false);
    }

    public Date getStartDate()
    {
        return (Date) getValue(START_DATE, false);
    }

    public void setStartDate(Date startDate)
    {
        setValue(START_DATE, startDate, false);
    }

    public String getStatus()
    {
        return (String) getValue(STATUS, false);
    }

    public void setStatus(String status)
    {
        if (ObjectUtil.equals(status, getStatus()))
            return;
        setValue(STATUS, status, false);
    }

    public String getType()
    {
        return (String) getValue(TYPE, false);
    }

    public void setType(String type)
    {
        setValue(TYPE, type, false);
    }



    public static ApplicationUserAttributes createdBy()
    {
        return ATTRIBUTES.createdBy();
    }

    public static IssueAttributes issues()
    {
        return ATTRIBUTES.issues();
    }

    public static ApplicationAccountAttributes ownerAccount()
    {
        return ATTRIBUTES.ownerAccount();
    }

    public static PartyAttributes parties()
    {
        return ATTRIBUTES.parties();
    }

    public static ProjectAttributes project()
    {
        return ATTRIBUTES.project();
    }

    public static TaskAttributes tasks()
    {
        return ATTRIBUTES.tasks();
    }

    /**
     * Create a select query for this object
     *
     * @return the select query
     */
    public static ObjectQuery<Milestone> select()
    {
        return new ObjectQuery<Milestone>(DEFINITION);
    }

    /**
     * Create a select query for this object, for a selected attribute
     *
     * @param attribute the attribute for the select query
     * @return the select query
     */
    public static AttributeQuery select(Attribute attribute)
    {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Find an object by its ID
     *
     * @param id the ID to search for
     * @return the object with a matching ID
     * @throws NoSuchObjectException if no object has the ID
     */
    public static Milestone findByKey(Long id) throws NoSuchObjectException
    {
        ObjectQuery<Milestone> request = new ObjectQuery<Milestone>(DEFINITION);
        Expression expression = ID.isEqualTo(id);

        // include logically deleted objects in the search
        request.setShowLogicalDeletes(true);

        List objects = request.where(expression).execute();

        if (objects.size() == 0) {
            throw new NoSuchObjectException(Milestone.class, "[" + id + "]");
        } else if (objects.size() > 1) {
            throw new RuntimeException("More than one " + Milestone.class.getName() +
                                       " found with key [" + id + "]" + "!");
        }

        return (Milestone) objects.get(0);
    }


    //
    // Public Methods (PersistentObject)
    //
    @Override
    public void  commit() throws PersistenceException
    {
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
     * Returns the name of this milestone for display.
     */
    @Override
    public String toDisplay()
    {
        return getName();
    }

    public static final Attribute OWNER = DEFINITION.getAttribute("owner");

    public ApplicationUser getOwner()
    {
        return (ApplicationUser) getValue(OWNER, false);
    }

    public void setOwner(ApplicationUser owner)
    {
        setValue(OWNER, owner, false);
    }

    public static ApplicationUserAttributes owner()
    {
        return ATTRIBUTES.owner();
    }

    //
    // Public Methods (Persistent)
    //

    private Map<Task, Task> _taskClonesByOrig = new HashMap<Task, Task>();

    /**
     *  Returns a clone of this Milestone with an 'Unscheduled' status and
     *  no projected dates.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Clearing first keeps this map to the tasks of the latest clone only; a second clone
        // would otherwise find stale original-to-clone pairs from the earlier one.
        _taskClonesByOrig.clear();
        Milestone clone = (Milestone) super.clone();
        clone.setStatus("Unscheduled");
        clone.setProjectedStartDate(null);
        clone.setProjectedEndDate(null);

        // remembered so the attachments can be copied on insert
        clone._cloneMilestoneTemplate = this;
        return clone;
    }

    Map<Task, Task> getTaskClonesByOrig()
    {
        return _taskClonesByOrig;
    }

    @Override
    protected CloneSetting getCloneSetting(Attribute attribute)
    {
        // Actual dates, issues, owner account and status are left out of the copy; clone() then
        // sets status itself and blanks the projected dates, so a copy starts with no progress
        // history.
        if (attribute == ACTUAL_START_DATE ||
            attribute == ACTUAL_END_DATE ||
            attribute == ISSUES ||
            attribute == OWNER_ACCOUNT ||
            attribute == STATUS) {
            return CloneSetting.DONT_COPY;
        }
        return super.getCloneSetting(attribute);
    }

    //  The non-deleted tasks are cloned into the milestone clone, and each
    //  original task is mapped to its clone.
    @Override
    protected void cloneCollection(Persistent clone, Attribute attr, Collection collection) throws
        CloneNotSupportedException
    {

        // Tasks are copied here by hand instead of by the default collection copy, so that
        // logically deleted tasks are dropped and each kept task is paired with its clone in
        // _taskClonesByOrig.
        if (attr == Milestone.TASKS) {

            Milestone milestoneClone = (Milestone) clone;

            // Iterates over a snapshot, since task.clone() or addTask on the clone may touch the
            // bidirectional task sets while they are being walked.
            for (Task task : new ArrayList<Task>(this.getTasks())) {
                if (!task.isLogicallyDeleted()) {
                    Task taskClone = (Task) task.clone();
                    // addTask also points the task clone back at the milestone clone, so both
                    // sides of the link agree.
                    milestoneClone.addTask(taskClone);
                    _taskClonesByOrig.put(task, taskClone);
                }
            }
        } else {
            super.cloneCollection(clone, attr, collection);
        }
    }

    /**
     *  Automatically sets my status based on my tasks.
     *  <p>
     *  If any task is closed, the status is 'Closed'.  If all tasks are
     *  unscheduled, scheduled or complete, the status is the same.  If any
     *  task is active and my Projected End Date differs from my Scheduled
     *  End Date, the first 'In Jeopardy' or 'Off Track' task whose Projected
     *  Task Chain End Date equals my Projected End Date determines the
     *  status; otherwise the status is 'On Track'.
     *  <p>
     *  A status change is recorded with field tracking.
     */
    public void updateStatus() throws RMException
    {
        Set<Task> tasks = getTasks();
        String oldStatus = getStatus();
        // Seeding with the current status means a mix of task states that matches no branch below,
        // such as some scheduled and some complete with none active or closed, leaves the status
        // unchanged.
        String status = getStatus();    // seed

        // With no tasks the status is neither changed nor tracked.
        if (tasks.isEmpty())
            return;

        // The order of the checks decides the result: one closed task wins over everything, and
        // the all-same checks run before the active check, so for example three complete tasks
        // give 'Complete' even though none is active.
        if (anyTasksClosed()) {
            status = "Closed";
        } else if (allTasksUnscheduled()) {
            status = "Unscheduled";
        } else if (allTasksScheduled()) {
            status = "Scheduled";
        } else if (allTasksComplete()) {
            status = "Complete";
            // The actual end date is recomputed only on the 'Complete' branch; other statuses
            // leave any earlier actual end date in place.
            EndDateEvaluator eval = new EndDateEvaluator();

            for (Task task : getTasks()) {
                eval.evaluate(task.getActualEndDate());
            }
            this.setActualEndDate(eval.getDate());
        } else if (anyTasksActive()) {

            //  If the Projected End Date is null or equals the Scheduled End
            //  Date, this milestone's status is 'On Track'.  Otherwise search
            //  for the delayed task whose task chain determines the Projected
            //  End Date.

            boolean delayedTaskInCriticalPath = false;

            Date projectedEndDate = getProjectedEndDate();
            // A null projected end date, or one equal to the scheduled end date, skips the search
            // and gives 'On Track'.
            if ((projectedEndDate != null) && !projectedEndDate.equals(getScheduledEndDate())) {

                for (Task task : tasks) {
                    if (task.isInJeopardy() || task.isOffTrack()) {

                        // Only a delayed task whose chain ends on the milestone's projected end
                        // date counts. For example, if the projected end date is the 20th and two
                        // tasks are 'Off Track' with chains ending the 15th and the 20th, only the
                        // second sets the status. The first such task in set order wins, and that
                        // order is not fixed.
                        if (projectedEndDate.equals(task.getProjectedTaskChainEndDate(this))) {
                            delayedTaskInCriticalPath = true;
                            status = task.getStatus();
                            break;
                        }
                    }
                }
            }

            // None of the delayed tasks determines the projected end date,
            // so the status is 'On Track'.

            if (!delayedTaskInCriticalPath) {
                status = "On Track";
            }
        }

        // Tracking runs before setStatus while the old value is still stored. A null old status is
        // compared null-safely, so a milestone with no status yet gets its first status tracked.
        createMilestoneFieldTracking(oldStatus, status);
        setStatus(status);
    }

    private void createMilestoneFieldTracking(String oldStatus, String newStatus)
        throws RMException
    {
        if (!ObjectUtil.equals(oldStatus, newStatus)) {
            // The tracking record is committed on its own as soon as it is made, apart from any
            // later save of this milestone.
            FieldTracking.createTrackingForUpdate(
                this, Milestone.STATUS, oldStatus, newStatus).commit();
        }
    }

    private boolean allTasksScheduled()
    {
        return allTasks("Scheduled");
    }

    private boolean allTasksUnscheduled()
    {
        return allTasks("Unscheduled");
    }

    private boolean allTasksComplete()
    {
        return allTasks("Complete");
    }

    private boolean anyTasksActive()
    {
        for (Task task : this.getTasks()) {
            if (task.isActive()) {
                return true;
            }
        }
        return false;
    }

    private boolean anyTasksClosed()
    {
        for (Task task : this.getTasks()) {
            if (task.isClosed()) {
                return true;
            }
        }
        return false;
    }

    private boolean allTasks(String status)
    {
        Set<Task> tasks = getTasks();

        // An empty task set counts as not all in the given status, so none of the all-same
        // branches can fire on zero tasks.
        if (tasks.isEmpty())
            return false;

        for (Task task : tasks) {
            // ObjectUtil.equals is used because a task's status may be null; such a task simply
            // fails the match.
            if (!ObjectUtil.equals(task.getStatus(), status))
            {
                return false;
            }
        }
        return true;
    }

    public boolean isUnscheduled()
    {
        return ObjectUtil.equals(this.getStatus(), "Unscheduled");
    }

    public boolean isScheduled()
    {
        return ObjectUtil.equals(this.getStatus(), "Scheduled");
    }

    public boolean isOnTrack()
    {
        return ObjectUtil.equals(this.getStatus(), "On Track");
    }

    public boolean isOffTrack()
    {
        return ObjectUtil.equals(this.getStatus(), "Off Track");
    }

    public boolean isInJeopardy()
    {
        return ObjectUtil.equals(this.getStatus(), "In Jeopardy");
    }

    public boolean isComplete()
    {
        return ObjectUtil.equals(this.getStatus(), "Complete");
    }


    //
    // Instance Variables
    //

    private Long _id;

    public static final Attribute ACTUAL_END_DATE = DEFINITION.getAttribute("actualEndDate");
    public static final Attribute ACTUAL_START_DATE = DEFINITION.getAttribute("actualStartDate");
    public static final Attribute SCHEDULED_END_DATE = DEFINITION.getAttribute("scheduledEndDate");
    public static final Attribute SCHEDULED_START_DATE = DEFINITION.getAttribute("scheduledStartDate");

    public Date getActualEndDate()
    {
        return (Date) getValue(ACTUAL_END_DATE, false);
    }

    public void setActualEndDate(Date actualEndDate)
    {
        setValue(ACTUAL_END_DATE, actualEndDate, false);
    }

    public Date getActualStartDate()
    {
        return (Date) getValue(ACTUAL_START_DATE, false);
    }

    public void setActualStartDate(Date actualStartDate)
    {
        setValue(ACTUAL_START_DATE, actualStartDate, false);
    }

    public Date getScheduledEndDate()
    {
        return (Date) getValue(SCHEDULED_END_DATE, false);
    }

    public void setScheduledEndDate(Date scheduledEndDate)
    {
        if (ObjectUtil.equals(getScheduledEndDate(), scheduledEndDate))
            return;

        setValue(SCHEDULED_END_DATE, scheduledEndDate, false);
    }

    public Date getScheduledStartDate()
    {
        return (Date) getValue(SCHEDULED_START_DATE, false);
    }

    public void setScheduledStartDate(Date scheduledStartDate)
    {
        if (ObjectUtil.equals(getScheduledStartDate(), scheduledStartDate))
            return;

        setValue(SCHEDULED_START_DATE, scheduledStartDate, false);
    }

    /**
     * Updates this milestone's scheduled start date,  based on the min of its tasks'
     * earliest scheduled start dates.
     */
    public void updateScheduledStartDate()
    {
        // The evaluator gathers the tasks' dates; the milestone start is the earliest task start.
        // Its handling of null task dates, and its result when there are no tasks, are the
        // evaluator's.
        StartDateEvaluator eval = new StartDateEvaluator();

        for (Task task : getTasks()) {
            eval.evaluate(task.getScheduledStartDate());
        }

        this.setScheduledStartDate(eval.getDate());
    }

    public void updateScheduledEndDate()
    {
        // The milestone end is taken from the tasks' scheduled end dates through EndDateEvaluator,
        // the counterpart of the start-date evaluator above.
        EndDateEvaluator eval = new EndDateEvaluator();

        for (Task task : getTasks()) {
            eval.evaluate(task.getScheduledEndDate());
        }

        this.setScheduledEndDate(eval.getDate());
    }

    public void updateProjectedStartDate()
    {
        StartDateEvaluator eval = new StartDateEvaluator();

        for (Task task : getTasks()) {
            eval.evaluate(task.getProjectedStartDate());
        }

        this.setProjectedStartDate(eval.getDate());
    }

    public void updateProjectedEndDate()
    {
        EndDateEvaluator eval = new EndDateEvaluator();

        for (Task task : getTasks()) {
            eval.evaluate(task.getProjectedEndDate());
        }

        this.setProjectedEndDate(eval.getDate());
    }

    /**
     * Finds and returns all non-deleted project tasks that have a non-deleted
     * auto-start rule related to this milestone
     *
     * @return the dependent tasks
     */
    protected List<Task> getTasksThatShouldAutomaticallyStartBasedOnThisMilestone()
    {
        List<Task> dependentTasks = new ArrayList<Task>();
        // Scans every task of the project, not just this milestone's, because auto-start rules on
        // tasks of other milestones can point here. Throws if the milestone has no project.
        for (Task task : getProject().getTasks()) {
            if (task.isLogicallyDeleted())
                continue;

            for (TaskRule rule : task.getRules()) {
                Milestone relatedMilestone = rule.getRelatedMilestone();
                // A task with several matching rules is added once per rule, so the list can hold
                // duplicates.
                if ((!rule.isLogicallyDeleted()) &&
                    rule.isAutoStartRule()
                    && (relatedMilestone != null) &&
                    relatedMilestone.equals(this))
                {
                    dependentTasks.add(task);
                }
            }
        }
        return dependentTasks;
    }


    @Override
    public void delete() throws PersistenceException
    {
        // delete all children - locally maintained
        // such as tasks and task rules that point to this milestone
        if (getProject() != null)
        {

            // Tasks are deleted from a snapshot, since deleting a task can detach it from this
            // milestone's task set during the loop.
            for (Task task : new ArrayList<Task>(getTasks()))
                task.delete();

            // remove/delete the task rules that depend on the milestone
            for (Task task : getProject().getTasks())
            {
                // A snapshot of the rules is needed because removeRule changes task.getRules()
                // inside the loop.
                for (TaskRule rule : new ArrayList<TaskRule>(task.getRules()))
                {
                    Milestone relatedMilestone = rule.getRelatedMilestone();
                    if ((relatedMilestone != null) && (relatedMilestone.equals(this)))
                    {
                        rule.delete();
                        task.removeRule(rule);
                    }
                }
            }
            // The milestone is unlinked from its project before the base delete, so onDelete sees
            // no project and skips the project refresh.
            getProject().removeMilestone(this);
            this.setProject(null);
        }

        super.delete();
    }

    @Override
    protected void onUpdate() throws RMException
    {
        super.onUpdate();
        // Set on every database update; setObjectUpdated(false) is the only way to clear it.
        _isObjectUpdated = true;
        FormUtil.updateForms(this);
        TableUtil.updateTables(this);
    }

    /**
     * When false, insert and delete skip refreshing the project, for callers that refresh it
     * themselves once after bulk changes.
     */
    private transient boolean _updateRelatedData = true;
    private transient boolean _isObjectUpdated = false;

    public void setUpdateRelatedData(boolean updateRelatedData)
    {
        _updateRelatedData = updateRelatedData;
    }

    @Override
    protected void onInsert() throws RMException
    {
        super.onInsert();

        // In batch mode a cloned milestone skips the refresh, so copying many milestones does not
        // reload the project once for each one.
        if (_updateRelatedData)
             if((!PersistenceService.isBatchMode() || _cloneMilestoneTemplate == null) && getProject() != null)
                 getProject().refresh();

        // Copies the template's attachment files onto the newly inserted clone; this needs the
        // clone's row to exist first, which is why it happens on insert and not in clone().
        if(_cloneMilestoneTemplate != null) {
            try {
                File[] attachments = _cloneMilestoneTemplate.getAttachmentFiles();
                int attachmentCount = attachments == null ? 0 : attachments.length;
                for (int i = 0; i < attachmentCount; i++) {
                    File attachment = attachments[i];
                    attachFile(attachment);
                }
            }
            catch(Exception e) {
                s_log.error("Error copying attachments from: " + this._cloneMilestoneTemplate.getName() + " to: " + this.getName(), e);
            }
            finally {
                // Always cleared, so the copy runs at most once and a later insert of this object
                // does not copy the files again.
                _cloneMilestoneTemplate = null;
            }
        }
     }

    @Override
    protected void onDelete() throws RMException
    {
        super.onDelete();

        // Both the flag and a linked project are needed; delete() normally clears the project
        // first, so this refresh runs only when the base delete is reached some other way.
        if (_updateRelatedData)
          if (getProject() != null)
            getProject().refresh();
    }


    //
    // Projected Dates
    //


    public static final Attribute PROJECTED_END_DATE = DEFINITION.getAttribute("projectedEndDate");
    public static final Attribute PROJECTED_START_DATE = DEFINITION.getAttribute("projectedStartDate");


    public Date getProjectedEndDate()
    {
        return (Date) getValue(PROJECTED_END_DATE, false);
    }

    public void setProjectedEndDate(Date projectedEndDate)
    {
        setValue(PROJECTED_END_DATE, projectedEndDate, false);
    }

    public Date getProjectedStartDate()
    {
        return (Date) getValue(PROJECTED_START_DATE, false);
    }

    public void setProjectedStartDate(Date projectedStartDate)
    {
        setValue(PROJECTED_START_DATE, projectedStartDate, false);
    }

    /**
     * If this milestone is used as the related milestone of an active task
     * rule in the project then it is treated as a related milestone
     * @return whether an active task rule refers to this milestone
     */
    public boolean isRelatedMilestone()
    {
        // Throws if the milestone has no project.
        Set<TaskRule> rules = getProject().getAllActiveTaskRules();
        for (TaskRule rule : rules)
        {
            Milestone relatedMilestone = rule.getRelatedMilestone();
            // Matched by id, not by object equality, so a rule whose related milestone is a
            // different in-memory copy of the same row still counts; two unsaved milestones with
            // null ids also match.
            if ((relatedMilestone != null) && ObjectUtil.equals(relatedMilestone.getId(), this.getId()))
                return true;
        }
        return false;
    }


    public ObjectList<TaskRule> getTaskRulesThatDependOnThisMilestone()
    {
        // Queries the database, so rules added in memory but not yet saved are not returned,
        // unlike the in-memory scan in delete().
        return TaskRule.select()
        .where(TaskRule.relatedMilestone().isEqualTo(this)).execute();
    }


   /**
    * Sets whether this milestone has been updated; the flag is also set
    * whenever the milestone is updated in the database.
    * @param  value
    */
   public void setObjectUpdated(boolean value) {
       _isObjectUpdated = value;
   }

   public boolean isObjectUpdated() {
       return _isObjectUpdated;
   }


   //
   // Internal state
   //

   private transient Milestone _cloneMilestoneTemplate;

   // This is to identify whether the state of this Milestone is based on system or user triggered workflow
   private transient boolean _isSystemTriggeredWorkflow = false;
   public static final Attribute SYSTEM_TRIGGERED_WORKFLOW = DEFINITION.getAttribute("systemTriggeredWorkflow");

    /**
     * @return Returns the isSystemTriggeredWorkflow.
     */
    public Boolean isSystemTriggeredWorkflow() {
        // Reads the transient field, not the SYSTEM_TRIGGERED_WORKFLOW attribute, so the value is
        // not persisted and resets to false on a fresh load.
        return _isSystemTriggeredWorkflow;
    }

    /**
     * @param systemTriggeredWorkflow The isSystemTriggeredWorkflow to set.
     */
    public void setSystemTriggeredWorkflow(Boolean systemTriggeredWorkflow) {
        // A null argument throws on unboxing into the primitive field.
        this._isSystemTriggeredWorkflow = systemTriggeredWorkflow;
    }

}
