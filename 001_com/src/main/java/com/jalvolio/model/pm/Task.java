/*
 * Models a project-management task whose fields live in the persistence layer, read and written
 * through getValue/setValue keyed by the Attribute constants that are looked up from DEFINITION.
 * Many setters cascade: a new scheduled start recomputes the scheduled end by walking business
 * hours, and duration, percent-complete and projected-start changes recompute the projected end.
 * start() and complete() gate lifecycle moves on TaskRule expressions, and updateStatus moves
 * active tasks between On Track, Off Track and In Jeopardy using thresholds from
 * GatewayProperties. delete() saves the project and milestone into transient fields so that the
 * onInsert/onUpdate/onDelete hooks can refresh them, unless setUpdateRelatedData(false) turns that
 * off.
 */
package com.jalvolio.model.pm;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.pm.EndDateEvaluator;
import com.jalvolio.app.pm.Status;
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
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.pm.attributes.ContractAttributes;
import com.jalvolio.model.pm.attributes.IssueAttributes;
import com.jalvolio.model.pm.attributes.MilestoneAttributes;
import com.jalvolio.model.pm.attributes.PartyAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.model.pm.attributes.SavingAttributes;
import com.jalvolio.model.pm.attributes.TaskAttributes;
import com.jalvolio.model.pm.attributes.TaskRuleAttributes;
import com.jalvolio.model.pm.attributes.TaskSupplierAttributes;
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
import com.jalvolio.util.BusinessCalendar;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Status is a plain string compared with fixed literals such as "Unscheduled", "Scheduled", "On
 * Track", "Off Track", "In Jeopardy", "Complete" and "Closed". isActive instead asks
 * Status.getActiveStatuses(), so which of these count as active is decided outside this class.
 */
public class Task extends Persistent {

    // STATIC FIELDS

    private static final Logger s_log = Logger.getLogger(Task.class.getName());

    /**
     * Unit strings for duration. getMinutes matches them ignoring case, while
     * getCalendarDurationUnits, convertAccordingToDurationUnits and getActualDurationDescription
     * match them exactly, so "Hours" works for scheduling but not for those three methods.
     */
    public static final String DURATION_UNITS_DAYS = "days";

    public static final String DURATION_UNITS_HOURS = "hours";

    public static final String TYPE_DEFAULT = "Default";

    public static final String TYPE_CONTRACT = "Contract";

    public static final String TYPE_SOURCING_EVENT = "SourcingEvent";

    /**
     * Saving statuses treated as finished. getIncompleteSavingsCount excludes savings in either of
     * these statuses.
     */
    public static final String[] COMPLETE_SAVING_STATUSES = new String[] { "approved", "rejected" };

    // DEFINITION and ATTRIBUTES

    public static final BusinessObjectDefinition<Task> DEFINITION = (BusinessObjectDefinition<Task>) MetadataManager
            .getInstance().getType("com.jalvolio.model.pm.Task");

    /**
     * Shared builder behind the static relationship accessors such as assignedUser() and
     * parties(), which return attribute paths for building queries.
     */
    private static final TaskAttributes ATTRIBUTES = new TaskAttributes();

    /**
     * Each Attribute is resolved by name from DEFINITION during class initialization, so
     * DEFINITION has to be initialized first, as its textual position ensures. Getters and setters
     * pass these handles to getValue/setValue.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    public static final Attribute ACTUAL_END_DATE = DEFINITION.getAttribute("actualEndDate");

    public static final Attribute ACTUAL_START_DATE = DEFINITION.getAttribute("actualStartDate");

    public static final Attribute ASSIGNED_USER = DEFINITION.getAttribute("assignedUser");

    public static final Attribute CONTRACT = DEFINITION.getAttribute("contract");

    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");

    public static final Attribute MILESTONE = DEFINITION.getAttribute("milestone");

    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

    public static final Attribute NAME = DEFINITION.getAttribute("name");

    public static final Attribute OWNER = DEFINITION.getAttribute("owner");

    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");

    public static final Attribute PARTIES = DEFINITION.getAttribute("parties");

    public static final Attribute PERCENT_COMPLETE = DEFINITION.getAttribute("percentComplete");

    public static final Attribute PROJECT = DEFINITION.getAttribute("project");

    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

    public static final Attribute REMINDER_DAYS = DEFINITION.getAttribute("reminderDays");

    public static final Attribute SAVING = DEFINITION.getAttribute("saving");

    public static final Attribute SCHEDULED_END_DATE = DEFINITION.getAttribute("scheduledEndDate");

    public static final Attribute SCHEDULED_START_DATE = DEFINITION.getAttribute("scheduledStartDate");

    public static final Attribute STATUS = DEFINITION.getAttribute("status");

    public static final Attribute TYPE = DEFINITION.getAttribute("type");

    // INSTANCE FIELDS

    private Long _id;

    /**
     * Set by clone() to the task the copy was made from. onInsert copies that task's attachment
     * files onto the new row and then clears the field. While it is set, batch-mode inserts skip
     * the project and milestone refresh.
     */
    private transient Task _cloneTaskTemplate;

    /**
     * Saved by delete() before the task is detached, because setProject(null) wipes the attribute.
     * onDelete then refreshes and recalculates this project and clears the field.
     */
    private transient Project _project = null;

    /**
     * Saved by delete() in the same way as _project, so onDelete can refresh the milestone the
     * task was removed from.
     */
    private transient Milestone _milestone = null;

    /**
     * Kept only in memory. The SYSTEM_TRIGGERED_WORKFLOW attribute is not read or written by the
     * accessor pair for this flag.
     */
    private transient boolean _isSystemTriggeredWorkflow = false;

    /**
     * Constructor
     */
    protected Task() {
    }

    /**
     * The key is held in a plain field rather than through getValue. findByKey queries on the ID
     * attribute.
     */
    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        this._id = id;
    }

    public Date getActualEndDate() {
        return (Date) getValue(ACTUAL_END_DATE, false);
    }

    public void setActualEndDate(Date actualEndDate) {
        setValue(ACTUAL_END_DATE, actualEndDate, false);
    }

    public Date getActualStartDate() {
        return (Date) getValue(ACTUAL_START_DATE, false);
    }

    public void setActualStartDate(Date actualStartDate) {
        setValue(ACTUAL_START_DATE, actualStartDate, false);
    }

    /**
     * When no user is stored directly, the assigned party's user is returned. isUnassigned,
     * notifyAssignee, notifyParties and notifyUsers therefore all treat a party assignment as an
     * assigned user.
     */
    public ApplicationUser getAssignedUser() {
        ApplicationUser assignedUser = (ApplicationUser) getValue(ASSIGNED_USER, false);
        if (assignedUser == null && getAssignedParty() != null) {
            assignedUser = getAssignedParty().getUser();
        }
        return assignedUser;
    }

    /**
     * Compares against the raw stored user rather than getAssignedUser(). When the only user is
     * inherited from the party, passing that same user is not a no-op: it reaches the party check
     * below and gets stored explicitly.
     */
    public void setAssignedUser(com.jalvolio.model.ApplicationUser assignedUser) {
        // If assigned user has not changed, do nothing
        if (ObjectUtil.equals(assignedUser, getValue(ASSIGNED_USER, false))) {
            return;
        }

        // If assigned user is the same user assigned to the assigned party, just store it
        Party assignedParty = getAssignedParty();
        // The new user matches the party's user, so the party assignment stays and the user is
        // recorded alongside it. Status and reminders are not touched.
        if (assignedParty != null && ObjectUtil.equals(assignedUser, assignedParty.getUser())) {
            setValue(ASSIGNED_USER, assignedUser, false);
            return;
        }

        // Otherwise, assigned user has changed and we do not have a party
        // Update state as if it had never been assigned before
        setValue(ASSIGNED_USER, assignedUser, false);
        // The party no longer matches the new user, so it is cleared. That keeps ASSIGNED_PARTY
        // and ASSIGNED_USER from disagreeing.
        setValue(ASSIGNED_PARTY, null, false);
        // Assigning someone to an Unscheduled task promotes it to Scheduled, but only when the
        // project is itself scheduled or active. Unassigning (null) never changes status.
        if (assignedUser != null && isUnscheduled()) {
            Project project = getProject();
            if (project != null && (project.isScheduled() || project.isActive())) {
                setStatus("Scheduled");
            }
        }
        // A new assignee starts with a reminder count of zero.
        setReminderSentCount(0);
    }

    public Contract getContract() {
        return (Contract) getValue(CONTRACT, false);
    }

    public void setContract(Contract contract) {
        setValue(CONTRACT, contract, false);
    }

    public ApplicationUser getCreatedBy() {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    /**
     * The creator becomes owner only when no owner is set yet, so an owner chosen earlier survives
     * a later setCreatedBy.
     */
    public void setCreatedBy(ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
        if (createdBy != null && getOwner() == null) {
            setOwner(createdBy);
        }
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }

    public String getDescription() {
        return (String) getValue(DESCRIPTION, false);
    }

    public void setDescription(String description) {
        setValue(DESCRIPTION, description, false);
    }

    public Milestone getMilestone() {
        return (Milestone) getValue(MILESTONE, false);
    }

    /**
     * Setting a milestone also moves the task to that milestone's project, which in turn copies
     * the project's owner account. A null milestone leaves the project as it was.
     */
    public void setMilestone(Milestone milestone) {
        if (ObjectUtil.equals(milestone, getMilestone())) {
            return;
        }
        setValue(MILESTONE, milestone, false);
        if (milestone != null) {
            setProject(milestone.getProject());
        }
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate) {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public void setName(String name) {
        setValue(NAME, name, false);
    }

    public ApplicationUser getOwner() {
        return (ApplicationUser) getValue(OWNER, false);
    }

    public void setOwner(ApplicationUser owner) {
        setValue(OWNER, owner, false);
    }

    public ApplicationAccount getOwnerAccount() {
        return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(ApplicationAccount ownerAccount) {
        setValue(OWNER_ACCOUNT, ownerAccount, false);
    }

    public int getPartyCount() {
        return getParties().size();
    }

    /**
     * The back-reference on the party is set even when the party is already in the set. The
     * contains check only guards the add.
     */
    public void addParty(Party party) {
        party.setTask(this);
        if (!getParties().contains(party)) {
            getParties().add(party);
        }
    }

    public void removeParty(Party party) {
        getParties().remove(party);
    }

    public void removeAllParties() {
        getParties().clear();
    }

    public Set<Party> getParties() {
        return (Set<Party>) getValue(PARTIES, false);
    }

    protected void setParties(Set<Party> parties) {
        setValue(PARTIES, parties, false);
    }

    public Integer getPercentComplete() {
        return (Integer) getValue(PERCENT_COMPLETE, false);
    }

    /**
     * Only active tasks get a new last-visited date and projected end. For other statuses the
     * percentage is just stored. The last-visited date feeds the leeway and grace windows in
     * updateStatus.
     */
    public void setPercentComplete(Integer percentComplete) {
        // If unchanged, do nothing
        if (ObjectUtil.equals(getPercentComplete(), percentComplete)) {
            return;
        }

        // If changed, update the last visited and projected end dates
        setValue(PERCENT_COMPLETE, percentComplete, false);
        if (isActive()) {
            Date now = new Date();
            setLastVisitedDate(now);

            updateProjectedEndDate(now);
        }
    }

    /**
     * Projects the end by walking the remaining share of the duration forward in business time
     * from projectFromDate. Complete tasks return early, so the end fixed by complete() is kept.
     */
    void updateProjectedEndDate(Date projectFromDate) {
        if (isComplete()) {
            return;
        }
        // Percent values are clamped to 0–100 and null counts as 0, so leftOver never goes
        // negative or above the full duration.
        double pct = getPercentComplete() == null ? 0 : getPercentComplete().intValue();
        if (pct < 0) {
            pct = 0;
        } else if (pct > 100) {
            pct = 100;
        }
        Double duration = getDuration();
        if (duration == null) {
            duration = 0D;
        }
        // Example: duration 10 days at 30% complete gives 10 × 70 / 100 = 7 days left. A null
        // duration gives 0, so the projected end is projectFromDate truncated to the minute. A
        // null unit makes calculateScheduledEndDate return null.
        double leftOver = duration * (100 - pct) / 100;
        Date projectedEndDate = calculateScheduledEndDate(projectFromDate, leftOver, getDurationUnits());
        setProjectedEndDate(projectedEndDate);
    }

    /**
     * Starts from this task's own projected end whatever milestone is given, then takes the latest
     * projected end among the tasks in its auto-start chain. With a milestone, only chain tasks on
     * that milestone are considered. getProjectedEndDate falls back to the scheduled end when none
     * is stored.
     */
    public Date getProjectedTaskChainEndDate(Milestone milestone) {
        Date latestProjectedEndDate = getProjectedEndDate();

        List<Task> chain = getTaskChain();
        for (Task task : chain) {
            if (milestone != null) {
                Milestone taskMilestone = task.getMilestone();
                if (!milestone.equals(taskMilestone)) {
                    continue;
                }
            }
            // Uses after(), so ties keep the earlier candidate. Both values are the projected end
            // with its scheduled fallback.
            if (task.getProjectedEndDate().after(latestProjectedEndDate)) {
                latestProjectedEndDate = task.getProjectedEndDate();
            }
        }
        return latestProjectedEndDate;
    }

    public Project getProject() {
        return (Project) getValue(PROJECT, false);
    }

    /**
     * A non-null project's owner account is copied onto the task. Setting null keeps the old owner
     * account.
     */
    public void setProject(Project project) {
        if (ObjectUtil.equals(project, getProject())) {
            return;
        }
        setValue(PROJECT, project, false);
        if (project != null) {
            setOwnerAccount(project.getOwnerAccount());
        }
    }

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer recordState) {
        setValue(RECORD_STATE, recordState, false);
    }

    public Integer getReminderDays() {
        return (Integer) getValue(REMINDER_DAYS, false);
    }

    public void setReminderDays(Integer reminderDays) {
        setValue(REMINDER_DAYS, reminderDays, false);
    }

    public Saving getSaving() {
        return (Saving) getValue(SAVING, false);
    }

    public void setSaving(Saving saving) {
        setValue(SAVING, saving, false);
    }

    public Date getScheduledEndDate() {
        return (Date) getValue(SCHEDULED_END_DATE, false);
    }

    /**
     * Only stores the value. Unlike the start setter, it does not recompute projected dates or
     * dependent tasks.
     */
    public void setScheduledEndDate(Date scheduledEndDate) {
        Date currentScheduledEndDate = getScheduledEndDate();

        if (ObjectUtil.equals(scheduledEndDate, currentScheduledEndDate)) {
            return;
        }

        s_log.debug("Setting scheduled end date of " + this + ": " + currentScheduledEndDate + " -> "
                + scheduledEndDate);
        setValue(SCHEDULED_END_DATE, scheduledEndDate, false);
    }

    public Date getScheduledStartDate() {
        return (Date) getValue(SCHEDULED_START_DATE, false);
    }

    /**
     * Ignored once the task is active or complete, so rule-driven rescheduling cannot move a start
     * that has already happened. The equality check uses the untruncated input, so a value
     * differing only in seconds still gets stored, truncated to the minute.
     */
    public void setScheduledStartDate(Date scheduledStartDate) {
        if (isActive() || isComplete()) {
            return;
        }

        Date currentScheduledStartDate = getScheduledStartDate();

        if (ObjectUtil.equals(scheduledStartDate, currentScheduledStartDate)) {
            return;
        }

        s_log.debug("Setting scheduled start date of " + this + ": " + currentScheduledStartDate + " -> "
                + scheduledStartDate);

        // Seconds and milliseconds are dropped to keep minute granularity, matching
        // calculateScheduledEndDate.
        Calendar cal = Calendar.getInstance();
        if (scheduledStartDate != null) {
            cal.setTime(scheduledStartDate);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }

        // Setting null clears the start but leaves the scheduled end and projected dates as they
        // were.
        setValue(SCHEDULED_START_DATE, scheduledStartDate == null ? null : cal.getTime(), false);

        if (scheduledStartDate != null) {
            // Recomputes the scheduled end from the new start with the current duration and units.
            updateScheduledEndDate();

            // Update projected start date
            // (projected equal to scheduled when there are no auto-start rules)
            if (!hasAutoStartRules()) {
                // setProjectedStartDate also recomputes the projected end from this date. With
                // auto-start rules, the projected start is left to updateStartDateBasedOnRules
                // instead.
                setProjectedStartDate(cal.getTime());
            }
        }
    }

    public String getStatus() {
        return (String) getValue(STATUS, false);
    }

    /**
     * Any string is accepted. No transition rules are checked here; start(), complete() and
     * updateStatus enforce those themselves.
     */
    public void setStatus(String status) {
        // If the status isn't changing, do nothing
        if (ObjectUtil.equals(status, getStatus())) {
            return;
        }

        s_log.debug("Setting status of " + this + " to " + status);
        setValue(STATUS, status, false);
    }

    public String getType() {
        return (String) getValue(TYPE, false);
    }

    public void setType(String type) {
        setValue(TYPE, type, false);
    }

    // RELATIONSHIP ATTRIBUTES

    public static ApplicationUserAttributes assignedUser() {
        // These static accessors return attribute paths through related types for query
        // expressions. Saving.task().id() in getIncompleteSavingsCount is the same pattern seen
        // from Saving's side.
        return ATTRIBUTES.assignedUser();
    }

    public static ContractAttributes contract() {
        return ATTRIBUTES.contract();
    }

    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public static MilestoneAttributes milestone() {
        return ATTRIBUTES.milestone();
    }

    public static ApplicationUserAttributes owner() {
        return ATTRIBUTES.owner();
    }

    public static ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public static PartyAttributes parties() {
        return ATTRIBUTES.parties();
    }

    public static ProjectAttributes project() {
        return ATTRIBUTES.project();
    }

    public static SavingAttributes saving() {
        return ATTRIBUTES.saving();
    }

    /**
     * Returns a query for all Tasks.
     */
    public static ObjectQuery<Task> select() {
        return new ObjectQuery<Task>(DEFINITION);
    }

    /**
     * Selects the given attribute.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Returns a Task persisted with the given Id.
     */
    public static Task findByKey(Long id) throws NoSuchObjectException {
        // Looks the key up with logically deleted rows included, so a deleted task is still found.
        // No match throws NoSuchObjectException, and more than one match throws RuntimeException.
        ObjectQuery<Task> request = new ObjectQuery<Task>(DEFINITION);
        Expression expression = ID.isEqualTo(id);
        request.setShowLogicalDeletes(true);
        List objects = request.where(expression).execute();
        if (objects.size() == 0) {
            throw new NoSuchObjectException(Task.class, "[" + id + "]");
        }
        if (objects.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.pm.Task found with key [" + id + "]" + "!");
        }

        return (Task) objects.get(0);
    }

    @Override
    public void commit() throws PersistenceException {
        // saveOrUpdate runs first so this task is registered with the persistence service before
        // its commit.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }

    /**
     * Standard equals
     * 
     * @see com.jalvolio.or.Persistent#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Standard hashCode
     * 
     * @see com.jalvolio.or.Persistent#hashCode()
     */
    public int hashCode() {
        return super.hashCode();
    }

    public String toDisplay() {
        return getName();
    }

    // RELATIONSHIP ATTRIBUTES

    /**
     * A collection name.
     */
    public static final Attribute CONTRACTS = DEFINITION.getAttribute("contracts");

    public int getContractCount() {
        return getContracts().size();
    }

    /**
     * Same pattern as addParty: the contract's task back-reference is always set, and the set
     * guards against a duplicate entry.
     */
    public void addContract(Contract contract) {
        contract.setTask(this);
        if (!getContracts().contains(contract)) {
            getContracts().add(contract);
        }
    }

    public void removeContract(Contract contract) {
        getContracts().remove(contract);
    }

    public void removeAllContracts() {
        getContracts().clear();
    }

    public Set<Contract> getContracts() {
        return (Set<Contract>) getValue(CONTRACTS, false);
    }

    @SuppressWarnings(value = "unused")
    protected void setContracts(Set<Contract> contracts) {
        setValue(CONTRACTS, contracts, false);
    }

    public static ContractAttributes contracts() {
        return ATTRIBUTES.contracts();
    }

    /**
     * REQUEST is a single related request; REQUESTS is the collection whose members point back
     * through Request.setTask.
     */
    public static final Attribute REQUEST = DEFINITION.getAttribute("request");

    public static final Attribute REQUESTS = DEFINITION.getAttribute("requests");

    public Request getRequest() {
        return (Request) getValue(REQUEST, false);
    }

    public void setRequest(Request request) {
        setValue(REQUEST, request, false);
    }

    public int getRequestCount() {
        return getRequests().size();
    }

    public void addRequest(Request request) {
        request.setTask(this);
        if (!getRequests().contains(request)) {
            getRequests().add(request);
        }
    }

    public void removeRequest(Request request) {
        getRequests().remove(request);
    }

    public void removeAllRequests() {
        getRequests().clear();
    }

    public Set<Request> getRequests() {
        return (Set<Request>) getValue(REQUESTS, false);
    }

    protected void setRequests(Set<Request> requests) {
        setValue(REQUESTS, requests, false);
    }

    public static RequestAttributes request() {
        return ATTRIBUTES.request();
    }

    public static RequestAttributes requests() {
        return ATTRIBUTES.requests();
    }

    public static final Attribute SAVINGS = DEFINITION.getAttribute("savings");

    public int getSavingCount() {
        return getSavings().size();
    }

    public void addSaving(Saving saving) {
        saving.setTask(this);
        if (!getSavings().contains(saving)) {
            getSavings().add(saving);
        }
    }

    public void removeSaving(Saving saving) {
        getSavings().remove(saving);
    }

    public void removeAllSavings() {
        getSavings().clear();
    }

    public Set<Saving> getSavings() {
        return (Set<Saving>) getValue(SAVINGS, false);
    }

    protected void setSavings(Set<Saving> savings) {
        setValue(SAVINGS, savings, false);
    }

    public static SavingAttributes savings() {
        return ATTRIBUTES.savings();
    }

    /**
     * Overridden clone
     * 
     * @see com.jalvolio.or.Persistent#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        // The copy is reset to a fresh, unstarted state. Projected dates are nulled so the getters
        // fall back to the copy's scheduled dates, and setProjectedStartDate(null) skips the
        // projected-end recomputation.
        Task clone = (Task) super.clone();

        clone.setStatus("Unscheduled");
        clone.setPercentComplete(0);
        clone.setLastVisitedDate(null);
        clone.setProjectedStartDate(null);
        clone.setProjectedEndDate(null);

        // Save the task you are cloning
        clone._cloneTaskTemplate = this;

        // The template reference is consumed by onInsert, which copies the template's attachments
        // once the copy is first inserted.
        return clone;
    }

    /**
     * Overridden getCloneSetting
     * 
     * @see com.jalvolio.or.Persistent#getCloneSetting(com.jalvolio.metadata.Attribute)
     */
    protected CloneSetting getCloneSetting(Attribute attribute) {
        // Project, owner account, status and all contract, request, saving and issue links are
        // left out of the copy. The caller has to attach the clone to a project, and clone() sets
        // its status itself.
        if (attribute == CONTRACT || attribute == CONTRACTS || attribute == ISSUES || attribute == OWNER_ACCOUNT
                || attribute == PROJECT || attribute == REQUEST || attribute == REQUESTS || attribute == SAVING
                || attribute == SAVINGS || attribute == STATUS) {
            return CloneSetting.DONT_COPY;
        }
        return super.getCloneSetting(attribute);
    }

    /**
     * Is active?
     */
    public boolean isActive() {
        // isStarted returns exactly this, so both depend on the Status active-status list rather
        // than a fixed literal.
        return Status.getActiveStatuses().contains(getStatus());
    }

    /**
     * Has started?
     */
    public boolean isStarted() {
        return isActive();
    }

    /**
     * Is unscheduled?
     */
    public boolean isUnscheduled() {
        return ObjectUtil.equals(getStatus(), "Unscheduled");
    }

    /**
     * Is the task scheduled?
     */
    public boolean isScheduled() {
        return ObjectUtil.equals(getStatus(), "Scheduled");
    }

    /**
     * Is on track?
     */
    public boolean isOnTrack() {
        return ObjectUtil.equals(getStatus(), "On Track");
    }

    /**
     * Is off track?
     */
    public boolean isOffTrack() {
        return ObjectUtil.equals(getStatus(), "Off Track");
    }

    /**
     * Is in jeopardy?
     */
    public boolean isInJeopardy() {
        return ObjectUtil.equals(getStatus(), "In Jeopardy");
    }

    /**
     * Is closed?
     */
    public boolean isClosed() {
        return ObjectUtil.equals(getStatus(), "Closed");
    }

    /**
     * Has completed?
     */
    public boolean isComplete() {
        return ObjectUtil.equals(getStatus(), "Complete");
    }

    // RELATIONSHIP ATTRIBUTES

    /**
     * A collection name.
     */
    public static final Attribute RULES = DEFINITION.getAttribute("rules");

    public int getRuleCount() {
        return getRules().size();
    }

    public void addRule(TaskRule rule) {
        rule.setTask(this);
        if (!getRules().contains(rule)) {
            getRules().add(rule);
        }
    }

    public void removeRule(TaskRule rule) {
        getRules().remove(rule);
    }

    public void removeAllRules() {
        getRules().clear();
    }

    /**
     * Returns the rules that are not logically deleted.
     */
    public Set<TaskRule> getActiveRules() {
        // Returns a new set, so changes to it do not affect the task's rules.
        Set<TaskRule> activeRules = new HashSet<TaskRule>();
        Iterator<TaskRule> i = getRules().iterator();
        while (i.hasNext()) {
            TaskRule rule = (TaskRule) i.next();
            if (!rule.isLogicallyDeleted()) {
                activeRules.add(rule);
            }
        }
        return activeRules;
    }

    public Set<TaskRule> getRules() {
        return (Set<TaskRule>) getValue(RULES, false);
    }

    protected void setRules(Set<TaskRule> rules) {
        setValue(RULES, rules, false);
    }

    public static TaskRuleAttributes rules() {
        return ATTRIBUTES.rules();
    }

    /**
     * Has an auto-start rule?
     */
    public boolean hasAutoStartRules() {
        // True as soon as one non-deleted rule reports isAutoStartRule(). Deleted rules never
        // count.
        Iterator<TaskRule> i = getRules().iterator();
        while (i.hasNext()) {
            TaskRule rule = (TaskRule) i.next();
            if (rule.isLogicallyDeleted()) {
                continue;
            }
            if (rule.isAutoStartRule()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has a task cannot start until rule?
     */
    private boolean hasCannotStartUntilRules() {
        Iterator<TaskRule> i = getRules().iterator();
        while (i.hasNext()) {
            TaskRule rule = (TaskRule) i.next();
            if (rule.isLogicallyDeleted()) {
                continue;
            }
            if (rule.isCannotStartUntilRule()) {
                return true;
            }
        }
        return false;
    }

    public static final Attribute DURATION = DEFINITION.getAttribute("duration");

    public static final Attribute DURATION_UNITS = DEFINITION.getAttribute("durationUnits");

    public Double getDuration() {
        return (Double) getValue(DURATION, false);
    }

    /**
     * The completed-task check runs after the equality check, so setting the same duration on a
     * complete task does not throw. Any real change recomputes the scheduled end, and for active
     * tasks also the projected end from the current time.
     */
    public void setDuration(Double duration) {
        if (ObjectUtil.equals(getDuration(), duration)) {
            return;
        }
        if (isComplete()) {
            throw new UnsupportedOperationException("Cannot change the duration of a completed task!");
        }
        setValue(DURATION, duration, false);
        updateScheduledEndDate();

        if (isActive()) {
            updateProjectedEndDate(new Date());
        }
    }

    public String getDurationUnits() {
        return (String) getValue(DURATION_UNITS, false);
    }

    public void setDurationUnits(String durationUnits) {
        if (ObjectUtil.equals(getDurationUnits(), durationUnits)) {
            return;
        }
        if (isComplete()) {
            throw new UnsupportedOperationException("Cannot change the duration units of a completed task!");
        }
        setValue(DURATION_UNITS, durationUnits, false);
        updateScheduledEndDate();

        if (isActive()) {
            updateProjectedEndDate(new Date());
        }
    }

    /**
     * Returns the calendar attribute for the duration units.
     */
    public static int getCalendarDurationUnits(String durationUnits) {
        // Only an exact "hours" gives HOUR_OF_DAY. Anything else, including null or "Hours", gives
        // DAY_OF_MONTH.
        if (ObjectUtil.equals(durationUnits, DURATION_UNITS_HOURS)) {
            return Calendar.HOUR_OF_DAY;
        }
        return Calendar.DAY_OF_MONTH;
    }

    /**
     * Updates the scheduled end date based on business rules.
     */
    public void updateScheduledEndDate() {
        Double duration = getDuration();
        if (duration == null) {
            duration = 0D;
        }

        setScheduledEndDate(calculateScheduledEndDate(getScheduledStartDate(), duration, getDurationUnits()));
    }

    /**
     * Adds the duration as business minutes, moving across non-working time. Any null argument
     * gives null, and a unit that getMinutes does not recognize throws RMRuntimeException.
     */
    public static Date calculateScheduledEndDate(Date scheduledStartDate, Double duration, String durationUnits) {
        if (scheduledStartDate == null || duration == null || durationUnits == null) {
            return null;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(scheduledStartDate);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        BusinessCalendar busCal = new BusinessCalendar();

        // Example: 2 hours is 120 minutes. If the start leaves 90 business minutes in its day, the
        // first pass adds 90 and leaves 30. Those 30 are added after the clock has moved to the
        // next business date.
        double remainingDurationMinutes = getMinutes(duration, durationUnits);
        while (remainingDurationMinutes > 0) {
            int remainingMinutesInTheDay = 0;
            // Outside work hours the remaining minutes stay 0, which forces the jump to the next
            // business date instead of adding time.
            if (busCal.isDuringWorkHours(cal.getTime())) {
                remainingMinutesInTheDay = busCal.getRemainingBusinessMinutes(cal.getTime());
            }

            if (remainingMinutesInTheDay > 0) {
                if (remainingDurationMinutes <= remainingMinutesInTheDay) {
                    // The cast drops any fraction of a minute, so 0.5 remaining minutes adds
                    // nothing but still ends the loop.
                    cal.add(Calendar.MINUTE, (int) remainingDurationMinutes);
                    remainingDurationMinutes = 0;
                } else {
                    cal.add(Calendar.MINUTE, remainingMinutesInTheDay);
                    remainingDurationMinutes -= remainingMinutesInTheDay;
                }
            } else {
                Date nextBusinessDate = busCal.getNextBusinessDate(cal.getTime());
                cal.setTime(nextBusinessDate);
            }
        }

        return cal.getTime();
    }

    /**
     * Scans every non-deleted task in the project for non-deleted auto-start rules that point at
     * this task. A task with two such rules appears twice. Without a project the result is empty.
     */
    protected List<Task> getTasksThatShouldAutomaticallyStartBasedOnThisTask() {
        List<Task> dependentTasks = new ArrayList<Task>();
        if (getProject() == null) {
            return dependentTasks;
        }
        Iterator<Task> i = getProject().getTasks().iterator();
        while (i.hasNext()) {
            Task task = (Task) i.next();
            if (task.isLogicallyDeleted()) {
                continue;
            }
            Iterator<TaskRule> j = task.getRules().iterator();
            while (j.hasNext()) {
                TaskRule rule = (TaskRule) j.next();
                Task relatedTask = rule.getRelatedTask();
                if (rule.isLogicallyDeleted()) {
                    continue;
                }
                // Rules tied only to a milestone have no related task and are skipped here;
                // populateTaskChain covers them through the milestone.
                if (!rule.isAutoStartRule() || relatedTask == null || !relatedTask.equals(this)) {
                    continue;
                }
                dependentTasks.add(task);
            }
        }
        return dependentTasks;
    }

    /**
     * Loops through auto-starts rules and updates start date if needed.
     */
    public void updateStartDateBasedOnRules(boolean updateScheduled, boolean updateProjected) {
        // For a not-yet-started task, each non-deleted auto-start rule feeds its related task's,
        // or failing that its related milestone's, scheduled and projected end dates into two
        // EndDateEvaluators. The date each evaluator yields becomes the new scheduled or projected
        // start.
        if (s_log.isDebugEnabled()) {
            s_log.debug("");
            s_log.debug("updating start date of " + this + " based on rules (updateScheduled=" + updateScheduled
                    + ", updateProjected=" + updateProjected + "): " + getRuleDescriptions());
        }

        // If task has already started or completed, maybe just update
        // the projected start date
        if (isActive() || isComplete()) {
            // An active or complete task keeps its start. Only the projected start is realigned to
            // the scheduled one, which also recomputes the projected end.
            if (updateProjected) {
                setProjectedStartDate(getScheduledStartDate());
            }
            return;
        }

        EndDateEvaluator scheduledEval = new EndDateEvaluator();
        EndDateEvaluator projectedEval = new EndDateEvaluator();

        // Evaluate all auto-start rules
        Iterator<TaskRule> i = getRules().iterator();
        while (i.hasNext()) {
            TaskRule rule = (TaskRule) i.next();
            if (rule.isLogicallyDeleted()) {
                continue;
            }
            if (!rule.isAutoStartRule()) {
                continue;
            }
            // A rule with both a related task and a related milestone contributes only the task's
            // dates.
            if (rule.getRelatedTask() != null) {
                scheduledEval.evaluate(rule.getRelatedTask().getScheduledEndDate());
                projectedEval.evaluate(rule.getRelatedTask().getProjectedEndDate());
            } else if (rule.getRelatedMilestone() != null) {
                scheduledEval.evaluate(rule.getRelatedMilestone().getScheduledEndDate());
                projectedEval.evaluate(rule.getRelatedMilestone().getProjectedEndDate());
            }
        }

        BusinessCalendar cal = new BusinessCalendar();

        // Set new scheduled start date if needed
        if (updateScheduled && scheduledEval.getDate() != null) {
            Date scheduledStartDate = scheduledEval.getDate();
            // A start that falls outside work hours is pushed to the next business date before
            // being stored. An evaluator that yields null leaves that start untouched.
            if (!cal.isDuringWorkHours(scheduledStartDate)) {
                scheduledStartDate = cal.getNextBusinessDate(scheduledStartDate);
            }
            setScheduledStartDate(scheduledStartDate);
        }

        // Set new projected start date if needed
        if (updateProjected && projectedEval.getDate() != null) {
            Date projectedStartDate = projectedEval.getDate();
            if (!cal.isDuringWorkHours(projectedStartDate)) {
                projectedStartDate = cal.getNextBusinessDate(projectedStartDate);
            }
            setProjectedStartDate(projectedStartDate);
        }
    }

    @Override
    public void delete() throws PersistenceException {
        // The superclass delete runs first. Then every project task, this one included, loses any
        // rule pointing at this task, and the task is detached from its project and milestone.
        super.delete();

        if (getProject() != null) {
            // Delete all rules that refer to me
            Iterator<Task> i = getProject().getTasks().iterator();
            while (i.hasNext()) {
                Task task = (Task) i.next();
                // The rules are copied to a list because removeRule changes the task's rule set
                // during the loop.
                List<TaskRule> rules = new ArrayList<TaskRule>(task.getRules());
                Iterator<TaskRule> j = rules.iterator();
                while (j.hasNext()) {
                    TaskRule rule = (TaskRule) j.next();
                    Task relatedTask = rule.getRelatedTask();
                    if (relatedTask == null) {
                        continue;
                    }
                    if (!relatedTask.equals(this)) {
                        continue;
                    }
                    // The rule is deleted in persistence and also removed from the owning task's
                    // in-memory set, so later rule scans in this session do not see it.
                    rule.delete();
                    task.removeRule(rule);
                }
            }

            // Saved before detaching so that onDelete, which runs after getProject() returns null,
            // can still refresh it.
            _project = getProject();
            getProject().removeTask(this);
            setProject(null);
        }

        // Remove from the milestone
        if (getMilestone() != null) {
            // Same reason as _project: setMilestone(null) clears the attribute that onDelete would
            // otherwise need.
            _milestone = getMilestone();
            getMilestone().removeTask(this);
            setMilestone(null);
        }
    }

    /**
     * A collection name.
     */
    public static final Attribute ISSUES = DEFINITION.getAttribute("issues");

    public int getIssueCount() {
        return getIssues().size();
    }

    public void addIssue(Issue issue) {
        issue.setTask(this);
        if (!getIssues().contains(issue)) {
            getIssues().add(issue);
        }
    }

    public void removeIssue(Issue issue) {
        getIssues().remove(issue);
    }

    public void removeAllIssues() {
        getIssues().clear();
    }

    public Set<Issue> getIssues() {
        return (Set<Issue>) getValue(ISSUES, false);
    }

    protected void setIssues(Set<Issue> issues) {
        setValue(ISSUES, issues, false);
    }

    public static IssueAttributes issues() {
        return ATTRIBUTES.issues();
    }

    /**
     * Completes the task.
     */
    public void complete() throws RMException {
        // Only Unscheduled and already Complete tasks are rejected. A Scheduled task that was
        // never started can be completed; with no actual start its actual duration becomes 0.
        if (isUnscheduled()) {
            throw new RMException(MessagePGM.OBJECT_HASNT_STARTED.args(new Object[] { DEFINITION.getName() }));
        }
        if (isComplete()) {
            throw new RMException(MessagePGM.OBJECT_IS_ALREADY_COMPLETE.args(new Object[] { DEFINITION.getName() }));
        }

        // A failing Task End rule throws before any field changes, leaving the task as it was.
        evaluateCannotCompleteRules();

        // Completion sets the actual duration from the actual start date to now,
        // expressed in the task's duration units. Rules of type Task End must pass first.
        Date now = new Date();
        // The projected end is pinned to the completion time. updateProjectedEndDate returns early
        // once the status is Complete, so the later percent change does not overwrite it.
        setProjectedEndDate(now);
        setActualEndDate(now);
        // Actual duration counts business minutes from the actual start to now, converted to the
        // task's own units.
        setActualDuration(convertAccordingToDurationUnits(getActualStartDate(), now));

        // Status is set before the percent so that setPercentComplete sees a Complete task.
        setStatus("Complete");
        setPercentComplete(100);
        setModificationDate(now);
    }

    /**
     * Starts the task.
     */
    public void start() throws RMException {
        // If the task has already completed, throw exception
        if (isComplete()) {
            throw new RMException(MessagePGM.OBJECT_IS_ALREADY_COMPLETE.args(new Object[] { DEFINITION.getName() }));
        }
        // If the task has already started, throw exception
        if (isActive()) {
            throw new RMException(MessagePGM.OBJECT_HAS_ALREADY_STARTED.args(new Object[] { DEFINITION.getName() }));
        }

        // Auto-start rules, then Task Start rules, must all pass; the first failing rule aborts
        // the start with nothing changed.
        evaluateAutoStartRules();
        evaluateCannotStartRules();

        // Update start dates and status
        Date now = new Date();
        // Setting the projected start also recomputes the projected end from now using the current
        // percent complete.
        setProjectedStartDate(now);
        setActualStartDate(now);
        setStatus("On Track");
        setModificationDate(now);

        // Copy the task start date to the milestone start date
        // unless already set (probably by another task start)
        Milestone milestone = getMilestone();
        // Only the first task to start sets the milestone's actual start; later starts keep that
        // date.
        if (milestone != null && milestone.getActualStartDate() == null) {
            milestone.setActualStartDate(now);
        }
    }

    /**
     * Tests whether the task should now auto-start.
     * 
     * @return true if the task should start and false otherwise
     */
    public boolean shouldNowStart() {
        // If the task is not scheduled, it shouldn't start
        if (!isScheduled()) {
            return false;
        }

        // If there's an "Cannot Start Until" rule, all rules must be satisfied
        if (hasCannotStartUntilRules()) {
            // Task Start rule failures block an automatic start. The exception is turned into
            // false instead of being passed on.
            try {
                evaluateCannotStartRules();
            } catch (RMException e) {
                return false;
            }
        }

        // If there's an "Auto Start" rule, all rules must be satisfied
        if (hasAutoStartRules()) {
            // When auto-start rules exist they alone decide, and the scheduled start date is not
            // consulted.
            try {
                evaluateAutoStartRules();
                return true;
            } catch (RMException e) {
                return false;
            }
        }

        // Otherwise, any start date in the past counts
        if (getScheduledStartDate() != null && getScheduledStartDate().before(new Date())) {
            // With no auto-start rules, a Scheduled task starts once its scheduled start is
            // strictly before now. A null start never triggers.
            return true;
        }

        // Nope, can't start yet
        return false;
    }

    /**
     * Tests whether the task is waiting for preceding tasks to finish.
     * 
     * @return true if the task is scheduled and waiting and false otherwise.
     */
    public boolean isWaitingToAutoStartButCant() {
        // If the task isn't scheduled, it can't be waiting
        if (!isScheduled()) {
            return false;
        }

        // If there's an "Auto Start" rule, all rules must be satisfied
        if (hasAutoStartRules()) {
            // True only for a Scheduled task whose auto-start rules include at least one failing
            // expression. Tasks without such rules are never reported as waiting.
            try {
                evaluateAutoStartRules();
            } catch (RMException e) {
                return true;
            }
        }

        // Yes, can start, so it shouldn't be waiting
        return false;
    }

    /**
     * The three evaluators differ only in the rule type string and the message used when a rule
     * fails.
     */
    private void evaluateAutoStartRules() throws RMException {
        evaluateRules("Auto Start", MessagePGM.TASK_CANNOT_START_BECAUSE_THE_FOLLOWING_RULE_IS_NOT_YET_SATISFIED);
    }

    private void evaluateCannotStartRules() throws RMException {
        evaluateRules("Task Start", MessagePGM.TASK_CANNOT_START_BECAUSE_THE_FOLLOWING_RULE_IS_NOT_YET_SATISFIED);
    }

    private void evaluateCannotCompleteRules() throws RMException {
        evaluateRules("Task End", MessagePGM.TASK_CANNOT_COMPLETE_BECAUSE_THE_FOLLOWING_RULE_IS_NOT_YET_SATISFIED);
    }

    /**
     * Checks every non-deleted rule whose type equals the given string exactly. The first
     * unsatisfied one throws RMException carrying that rule's name.
     */
    private void evaluateRules(String type, Message errorMsg) throws RMException {
        Iterator<TaskRule> i = getRules().iterator();
        while (i.hasNext()) {
            TaskRule rule = (TaskRule) i.next();
            if (rule.isLogicallyDeleted()) {
                continue;
            }
            // Rules with no type never match, so they are skipped by every evaluator.
            if (rule.getType() == null || !rule.getType().equals(type)) {
                continue;
            }

            // Make sure the related task/milestone satisfies the rule expression
            if (rule.getRelatedTask() != null) {
                // A rule with no expression is treated as satisfied. The related task is tested
                // against the expression, not this task.
                Expression taskExpr = rule.getTaskExpression();
                if (taskExpr != null && !taskExpr.evaluate(rule.getRelatedTask())) {
                    throw new RMException(errorMsg.args(new Object[] { rule.getName() }));
                }
            }
            // Not an else branch: a rule naming both a task and a milestone must satisfy both
            // expressions.
            if (rule.getRelatedMilestone() != null) {
                Expression milestoneExpr = rule.getMilestoneExpression();
                if (milestoneExpr != null && !milestoneExpr.evaluate(rule.getRelatedMilestone())) {
                    throw new RMException(errorMsg.args(new Object[] { rule.getName() }));
                }
            }
        }
    }

    /**
     * The assigned party and the assigned user are kept in step by their two setters.
     */
    public static final Attribute ASSIGNED_PARTY = DEFINITION.getAttribute("assignedParty");

    public Party getAssignedParty() {
        return (Party) getValue(ASSIGNED_PARTY, false);
    }

    /**
     * Mirror of setAssignedUser. The party wins: its user is copied into ASSIGNED_USER, and a null
     * party clears the user as well.
     */
    public void setAssignedParty(Party assignedParty) {
        if (ObjectUtil.equals(assignedParty, getAssignedParty())) {
            return;
        }

        // If assigned party's user is already the assigned user, just store the party
        if (assignedParty != null && ObjectUtil.equals(assignedParty.getUser(), getValue(ASSIGNED_USER, false))) {
            // The party's user is already the stored user, so only the party is recorded. Status
            // and the reminder count stay unchanged.
            setValue(ASSIGNED_PARTY, assignedParty, false);
            return;
        }

        // Otherwise, assigned party has changed and is different from
        // the assigned user; update state as if it had never been assigned before
        setValue(ASSIGNED_PARTY, assignedParty, false);
        // Overwrites any directly assigned user with the party's user, which may be null.
        ApplicationUser user = assignedParty == null ? null : assignedParty.getUser();
        setValue(ASSIGNED_USER, user, false);
        // As in setAssignedUser, only a non-null assignment in a scheduled or active project moves
        // an Unscheduled task to Scheduled.
        if (assignedParty != null && isUnscheduled()) {
            Project project = getProject();
            if (project != null && (project.isScheduled() || project.isActive())) {
                setStatus("Scheduled");
            }
        }
        // Reassignment restarts reminder counting for the new assignee.
        setReminderSentCount(0);
    }

    public static PartyAttributes assignedParty() {
        return ATTRIBUTES.assignedParty();
    }

    /**
     * Notifies the assignee about the task.
     */
    public void notifyAssignee(Message subject, Message body) {
        // A persistence failure while notifying is logged and not rethrown, so callers never see
        // it.
        if (getAssignedUser() != null) {
            try {
                NotificationManager.getInstance().notifyUser(getAssignedUser(), subject.getTranslatedText(),
                        body.getTranslatedText(), "notify", this);
            } catch (PersistenceException e) {
                s_log.error(e);
            }
        }
    }

    /**
     * Notifies all parties about the task.
     */
    public void notifyParties(Message subject, Message body) {
        // Skips parties without a user and the assignee, who is notified separately. It also skips
        // parties whose shouldNotify() is false, and those whose notification expression evaluates
        // false against this task.
        for (Party party : getParties()) {
            if (party.getUser() == null) {
                continue;
            }
            if (ObjectUtil.equals(party.getUser(), getAssignedUser())) {
                continue;
            }
            if (!party.shouldNotify()) {
                continue;
            }
            // No expression means the party is notified.
            Expression notificationExpr = party.getNotificationExpression();
            boolean notify = true;
            if (notificationExpr != null) {
                notify = notificationExpr.evaluate(this);
            }
            if (!notify) {
                continue;
            }

            // A failure for one party is logged and the loop moves on to the remaining parties.
            try {
                NotificationManager.getInstance().notifyUser(party.getUser(), subject.getTranslatedText(),
                        body.getTranslatedText(), "notify", this);
            } catch (PersistenceException e) {
                s_log.error(e);
            }
        }
    }

    /**
     * Returns true if the task is unasigned.
     */
    public boolean isUnassigned() {
        return getAssignedUser() == null;
    }

    /**
     * With related updates on, the whole project is recalculated after each task update. With them
     * off, only the _isObjectUpdated flag is raised, readable through isObjectUpdated(). Forms and
     * tables are refreshed either way.
     */
    protected void onUpdate() throws RMException {
        super.onUpdate();
        if (_updateRelatedData) {
            if (getProject() != null) {
                getProject().updateAll();
            }
        } else {
            _isObjectUpdated = true;
        }
        FormUtil.updateForms(this);
        TableUtil.updateTables(this);
    }

    /**
     * After insert, the milestone and project are refreshed and the project recalculated. This is
     * skipped for clones inserted in batch mode, or when related updates are off.
     */
    protected void onInsert() throws RMException {
        super.onInsert();
        if (_updateRelatedData) {
            if (!PersistenceService.isBatchMode() || _cloneTaskTemplate == null) {
                if (getMilestone() != null) {
                    getMilestone().refresh();
                }
                if (getProject() != null) {
                    getProject().refresh();
                    getProject().updateAll();
                }
            }
        }
        // Attachment copying runs whatever _updateRelatedData is set to. Any exception while
        // copying is logged with both task names rather than rethrown.
        if (_cloneTaskTemplate != null) {
            try {
                File[] attachments = _cloneTaskTemplate.getAttachmentFiles();
                int attachmentCount = attachments == null ? 0 : attachments.length;
                for (int i = 0; i < attachmentCount; i++) {
                    File attachment = attachments[i];
                    attachFile(attachment);
                }
            } catch (Exception e) {
                s_log.error("Error copying attachments from: " + _cloneTaskTemplate.getName() + " to: " + getName(), e);
            } finally {
                // Cleared in finally so a later insert of the same object does not copy the
                // attachments again.
                _cloneTaskTemplate = null;
            }
        }
    }

    /**
     * Uses the references saved by delete(), since the task is already detached by now. When
     * related updates are off, the saved references are kept rather than cleared.
     */
    protected void onDelete() throws RMException {
        super.onDelete();
        if (_updateRelatedData) {
            if (_milestone != null) {
                _milestone.refresh();
                _milestone = null;
            }
            if (_project != null) {
                _project.refresh();
                _project.updateAll();
                _project = null;
            }
        }
    }

    /**
     * Defaults to true. Callers turn it off to suppress the project and milestone refreshes done
     * in onInsert, onUpdate and onDelete.
     */
    private transient boolean _updateRelatedData = true;

    /**
     * Raised by onUpdate when related updates are off, and reset or read by callers through
     * setObjectUpdated/isObjectUpdated.
     */
    private transient boolean _isObjectUpdated = false;

    public void setUpdateRelatedData(boolean updateRelatedData) {
        _updateRelatedData = updateRelatedData;
    }

    /**
     * Converts a duration into business minutes. Hours multiply by 60. Days multiply by the length
     * of today's business day, taken from BusinessCalendar's start and end of day; for example, a
     * 9:00–17:00 day turns 1.5 days into 720 minutes. Matching ignores case.
     */
    private static double getMinutes(double duration, String durationUnits) {
        if (ObjectUtil.equalsIgnoreCase(durationUnits, DURATION_UNITS_HOURS)) {
            return duration * 60;
        } else if (ObjectUtil.equalsIgnoreCase(durationUnits, DURATION_UNITS_DAYS)) {
            Date now = new Date();
            BusinessCalendar cal = new BusinessCalendar();
            long startMs = cal.getStartOfDay(now).getTime();

            long endMs = cal.getEndOfDay(now).getTime();

            // The day length is measured on the current date, not on the task's own dates.
            return duration * (double) (endMs - startMs) / 1000 / 60;
        }
        // Null or unknown units throw, which also makes calculateScheduledEndDate throw for them.
        throw new RMRuntimeException("Unrecognized duration units: " + durationUnits);
    }

    /**
     * True only for an active task whose non-null scheduled end is strictly before now.
     */
    public boolean isActiveAndOverdue() {
        boolean active = isActive();
        // A null scheduled end date counts as not overdue.
        boolean overdue = getScheduledEndDate() != null && getScheduledEndDate().before(new Date());
        return active && overdue;
    }

    public static final Attribute LAST_VISITED_DATE = DEFINITION.getAttribute("lastVisitedDate");

    public Date getLastVisitedDate() {
        return (Date) getValue(LAST_VISITED_DATE, false);
    }

    public void setLastVisitedDate(Date lastVisitedDate) {
        setValue(LAST_VISITED_DATE, lastVisitedDate, false);
    }

    public static final Attribute REMINDER_SENT_COUNT = DEFINITION.getAttribute("reminderSentCount");

    /**
     * A missing count reads as 0, so callers can compare it without a null check.
     */
    public Integer getReminderSentCount() {
        Integer remindersSent = (Integer) getValue(REMINDER_SENT_COUNT, false);
        if (remindersSent == null) {
            remindersSent = 0;
        }
        return remindersSent;
    }

    public void setReminderSentCount(Integer reminderSentCount) {
        setValue(REMINDER_SENT_COUNT, reminderSentCount, false);
    }

    /**
     * Zero or unset reminder days disable the reminder. Otherwise it starts from the business
     * start of day of the later of the projected and scheduled starts, then walks back
     * reminderDays business days.
     */
    public Date getDateToSendReminder() {
        Integer reminderDays = getReminderDays();
        if (reminderDays == null || reminderDays == 0) {
            return null;
        }

        Calendar cal = Calendar.getInstance();
        BusinessCalendar busCal = new BusinessCalendar();

        // Start with the latest of the projected or scheduled start dates
        Date scheduledStartDate = getScheduledStartDate();
        Date projectedStartDate = getProjectedStartDate();
        Date dateToSendReminder = null;

        //
        // If projected start date is after the scheduled start date,
        // then the reminder date will only be based off
        // the projected start date; otherwise, the scheduled
        // start date will be used
        //
        if (projectedStartDate.after(scheduledStartDate)) {
            dateToSendReminder = busCal.getStartOfDay(projectedStartDate);
        } else {
            dateToSendReminder = busCal.getStartOfDay(scheduledStartDate);
        }
        cal.setTime(dateToSendReminder);

        // Iterate back one day if the start of day is after the projected start date
        if (dateToSendReminder.after(projectedStartDate)) {
            // The projected start can fall earlier in the day than the business start of day of a
            // later scheduled start; stepping back a day keeps the reminder before the projected
            // start.
            cal.add(Calendar.DATE, -1);
            dateToSendReminder = cal.getTime();
        }

        // Iterate back one day until it is a business day
        while (!busCal.isDuringWorkHours(dateToSendReminder)) {
            // Moves back over days outside work hours so counting begins from a business day.
            cal.add(Calendar.DATE, -1);
            dateToSendReminder = cal.getTime();
        }

        int numDaysBackedUp = 0;
        // Moves back one calendar day at a time and counts only days within work hours. With
        // reminderDays 2, non-working days in between are passed without counting.
        while (numDaysBackedUp < reminderDays.intValue()) {
            cal.add(Calendar.DATE, -1);
            dateToSendReminder = cal.getTime();
            if (busCal.isDuringWorkHours(dateToSendReminder)) {
                numDaysBackedUp++;
            }
        }

        return dateToSendReminder;
    }

    public static final Attribute PROJECTED_END_DATE = DEFINITION.getAttribute("projectedEndDate");

    public static final Attribute PROJECTED_START_DATE = DEFINITION.getAttribute("projectedStartDate");

    /**
     * With nothing stored, the scheduled end is returned instead, except for Closed tasks, which
     * then return null.
     */
    public Date getProjectedEndDate() {
        Date projectedEndDate = (Date) getValue(PROJECTED_END_DATE, false);
        if (projectedEndDate == null && !"Closed".equals(getStatus())) {
            projectedEndDate = getScheduledEndDate();
        }
        return projectedEndDate;
    }

    public void setProjectedEndDate(Date projectedEndDate) {
        setValue(PROJECTED_END_DATE, projectedEndDate, false);
    }

    /**
     * With nothing stored, the scheduled start is returned. That keeps the projected and scheduled
     * starts equal until rules or start() diverge them.
     */
    public Date getProjectedStartDate() {
        Date projectedStartDate = (Date) getValue(PROJECTED_START_DATE, false);
        if (projectedStartDate == null) {
            projectedStartDate = getScheduledStartDate();
        }
        return projectedStartDate;
    }

    /**
     * A non-null projected start always recomputes the projected end from it; setting null only
     * clears the stored value.
     */
    public void setProjectedStartDate(Date projectedStartDate) {
        setValue(PROJECTED_START_DATE, projectedStartDate, false);

        if (projectedStartDate != null) {
            updateProjectedEndDate(projectedStartDate);
        }
    }

    /** 
     * Actual Duration attribute.
     */
    public static final Attribute ACTUAL_DURATION = DEFINITION.getAttribute("actualDuration");

    /**
     * @return Returns the actualDuration.
     */
    public Double getActualDuration() {
        return (Double) getValue(ACTUAL_DURATION, false);
    }

    /**
     * @param actualDuration The actualDuration to set.
     */
    public void setActualDuration(Double actualDuration) {
        setValue(ACTUAL_DURATION, actualDuration, false);
    }

    /**
     * Calculate the actual duration of a task.
     * In the calculation, the time between 00:00am - startTime of the first date is considered as non-work hours, 
     * the time between the endTime and 11:59 of the last date is considered as non-work hours.
     * @param startDate
     * @param endDate
     * @return long duration in minutes.
     */
    private static long calculateActualDuration(Date startDate, Date endDate) {
        if (!startDate.before(endDate)) {
            return 0;
        }

        BusinessCalendar busCal = new BusinessCalendar();
        Calendar cal = Calendar.getInstance();
        Date businessDate; //the date that we should consider when calculating duration
        long businessDateDiffMin; //the duration among businessDates
        long actualDuration = 0; //the duration in minutes

        if (DateUtil.isSameDate(startDate, endDate)) {
            return busCal.getDiffMinBetweenDates(startDate, endDate);
        }

        businessDateDiffMin = 0;

        businessDate = startDate;
        cal.setTime(businessDate);
        // Adds each day's remaining business minutes from the current point, hopping to the next
        // business date until the end's date is reached. The after() test stops the loop if it
        // jumps past the end without landing on its date.
        while (!DateUtil.isSameDate(businessDate, endDate) && !businessDate.after(endDate)) {
            long remainingBusinessMinutes = busCal.getRemainingBusinessMinutes(cal.getTime());
            businessDateDiffMin += remainingBusinessMinutes;
            // The unconditional variant is used so the hop always advances the date, even from a
            // point inside work hours.
            businessDate = busCal.getNextBusinessDateUnconditionally(cal.getTime());
            cal.setTime(businessDate);
        }

        // The last day's minutes from its business start up to the end are added only if the
        // hopping landed on the end's date.
        if (DateUtil.isSameDate(businessDate, endDate)) {
            businessDateDiffMin += busCal.getDiffMinBetweenDates(businessDate, endDate);
        }

        actualDuration += businessDateDiffMin;

        return actualDuration;
    }

    /**
     * Calculate actual duration for days / hours as allowed by the business calendar.
     * @param startDate
     * @param endDate
     * @return the actual duration in the task's duration units
     */
    private double convertAccordingToDurationUnits(Date startDate, Date endDate) {
        // Null start, end or units give 0. Units other than days or hours also give 0, since
        // neither branch runs.
        String durationUnits = getDurationUnits();
        // An approximation of 1/60, used to turn leftover minutes into hours.
        final double ONE_MINUTE_IN_UNITS_OF_HOUR = 0.0166666667;
        if (startDate == null || endDate == null || durationUnits == null) {
            return 0D;
        }

        double actualDuration = 0D;
        long actualDurationMin = calculateActualDuration(startDate, endDate);
        BusinessCalendar busCal = new BusinessCalendar();
        // The hours-per-workday value uses integer division, so a workday that is not a whole
        // number of hours rounds down when converting to days.
        final long minPerWorkday = busCal.getWorkdayLengthMinutes();
        final long hoursPerWorkday = minPerWorkday / 60;
        final double ONE_HOUR_IN_UNITS_OF_DAY = 1D / hoursPerWorkday;

        // The total business minutes are split into workdays, leftover hours and leftover minutes.
        // For example, with an 8-hour workday, 1000 minutes gives 2 days, 0 hours and 40 minutes,
        // which is about 2.083 in days or 16.67 in hours. In hours mode the whole days are counted
        // as full workdays of hours.
        long days = actualDurationMin / minPerWorkday;
        long hours = (actualDurationMin % minPerWorkday) / 60;
        long min = actualDurationMin % 60;

        // Days mode: days + hours/hoursPerWorkday + minutes/60/hoursPerWorkday. For 1000 minutes
        // with an 8-hour day that is 2 + 0 + 40/60/8 ≈ 2.083.
        if (DURATION_UNITS_DAYS.equals(durationUnits)) {
            actualDuration = days + hours * ONE_HOUR_IN_UNITS_OF_DAY + min * ONE_MINUTE_IN_UNITS_OF_HOUR
                    * ONE_HOUR_IN_UNITS_OF_DAY;
        } else if (DURATION_UNITS_HOURS.equals(durationUnits)) {
            // Hours mode counts each whole workday as its full length in hours, then adds the
            // leftover hours and minutes.
            actualDuration = days * minPerWorkday / 60D + hours + min * ONE_MINUTE_IN_UNITS_OF_HOUR;
        }
        return actualDuration;
    }

    public static final Attribute ACTUAL_DURATION_DESCRIPTION = DEFINITION.getAttribute("actualDurationDescription");

    public void setActualDurationDescription(String actualDurationDescription) {
        setValue(ACTUAL_DURATION_DESCRIPTION, actualDurationDescription, false);
    }

    /**
     * Built on each call from the actual duration and units through the translated duration
     * messages. Either value missing, or units other than days and hours, gives null.
     */
    public String getActualDurationDescription() {
        Double actualDuration = getActualDuration();
        String durationUnits = getDurationUnits();
        if (actualDuration == null || durationUnits == null) {
            return null;
        }
        String desc = null;
        if (DURATION_UNITS_DAYS.equals(durationUnits)) {
            desc = MessagePGM.DURATION_IN_DAYS.args(new Object[] { actualDuration }).getTranslatedText();
        } else if (DURATION_UNITS_HOURS.equals(durationUnits)) {
            desc = MessagePGM.DURATION_IN_HOURS.args(new Object[] { actualDuration }).getTranslatedText();
        }
        return desc;
    }

    /**
     * Determines if this task depends on the given task.
     */
    public boolean dependsOn(Task task) {
        // True when this task can be reached from the given task by following auto-start rules,
        // either on that task or on the milestones along the chain.
        List<Task> chain = task.getTaskChain();
        return chain.contains(this);
    }

    /**
     * Only active tasks are re-evaluated. The projected end is compared with the scheduled end,
     * and a slip leads into the leeway, grace and jeopardy checks driven by GatewayProperties.
     */
    void updateStatus(Date now) {
        // If the task hasn't started yet, do nothing
        if (!isActive()) {
            return;
        }

        // If projected end date is before or equal scheduled end date, make status On Track
        if (!getProjectedEndDate().after(getScheduledEndDate())) {
            // A projected end no later than the scheduled end restores On Track from any active
            // status, In Jeopardy included, and drops the recorded off-track date.
            setStatus("On Track");
            if (getOffTrackDate() != null) {
                setOffTrackDate(null);
            }
            return;
        }

        // If already in jeopardy, do nothing
        if (isInJeopardy()) {
            // In Jeopardy only leaves through the On Track recovery above; otherwise it stays.
            return;
        }

        // Calculate jeopardy zone date
        Double jeopardyZone = getDuration() * (100 - GatewayProperties.getTaskJeopardyZonePercentage()) / 100;
        // The jeopardy zone begins once (100 − jeopardy %) of the duration has passed after the
        // scheduled start. With 10 days and 20% it begins 8 business days after the start.
        Date jeopardyZoneDate = calculateScheduledEndDate(getScheduledStartDate(), jeopardyZone, getDurationUnits());

        // If off track...
        if (isOffTrack()) {
            // If in the jeopardy zone, change to In Jeopardy
            if (now.after(jeopardyZoneDate)) {
                // An Off Track task that reaches the jeopardy zone is escalated regardless of the
                // grace period.
                setStatus("In Jeopardy");
            }
            // Otherwise, check grace period
            else {
                // Calculate grace period end date
                Date lastVisitedDate = getLastVisitedDate();
                if (lastVisitedDate == null) {
                    lastVisitedDate = getActualStartDate();
                }

                // Calculate the grace end date based on the later of
                //    1. last visited date
                //    2. off track date
                Date dateUsedForGracePeriod = lastVisitedDate;
                // The grace period runs from the later of the last visit, or the actual start when
                // there is no visit, and the recorded off-track date.
                Date offTrackDate = getOffTrackDate();
                if (offTrackDate == null) {
                    offTrackDate = lastVisitedDate;
                }

                if (offTrackDate.after(lastVisitedDate)) {
                    dateUsedForGracePeriod = offTrackDate;
                }

                // Grace is always counted in business days, whatever units the task uses.
                Date graceEndDate = calculateScheduledEndDate(dateUsedForGracePeriod,
                        (double) GatewayProperties.getTaskJeopardyGraceDays(), DURATION_UNITS_DAYS);

                // If we're after the grace end date, change to In Jeopardy
                if (now.after(graceEndDate)) {
                    setStatus("In Jeopardy");
                }
            }
        }
        // If on track, check leeway
        else if (isOnTrack()) {
            boolean hasAnyMoreLeeway = true;

            // Calculate leeway end date
            Date lastVisitedDate = getLastVisitedDate();
            if (lastVisitedDate == null) {
                lastVisitedDate = getActualStartDate();
            }
            // The leeway window runs from the last visit for leewayPct of the duration, capped at
            // the maximum leeway days.
            int leewayPct = GatewayProperties.getTaskLeewayPercentage();
            Double leeway = getDuration() * leewayPct / 100;
            Date leewayDate = calculateScheduledEndDate(lastVisitedDate, leeway, getDurationUnits());

            Date maxLeewayDate = calculateScheduledEndDate(lastVisitedDate,
                    (double) GatewayProperties.getTaskMaximumLeewayDays(), DURATION_UNITS_DAYS);
            // The cap applies whenever the percentage-based window would reach past the maximum
            // leeway days.
            if (leewayDate.after(maxLeewayDate)) {
                leewayDate = maxLeewayDate;
            }

            // If we're after the leeway date, there is no more leeway;
            // otherwise, use the actual percent complete to see if we've
            // fallen behind by more than the allowed leeway percent
            if (now.after(leewayDate)) {
                // Outside the window the task has no leeway left, whatever its progress.
                hasAnyMoreLeeway = false;
            } else {
                // Calculate the minutes on the task now and for the duration of the task
                long minutesOnTask = calculateActualDuration(getScheduledStartDate(), now);
                // Expected progress is the share of scheduled business minutes already elapsed
                // since the scheduled start.
                long minutesOfTask = calculateActualDuration(getScheduledStartDate(), getScheduledEndDate());

                // Calculate the percentage we should be currently complete
                double expectedPercentage = (100.0 * minutesOnTask) / minutesOfTask;

                // And what we've SAID we've accomplished so far
                double actualPercentage = getPercentComplete() != null ? getPercentComplete().intValue() : 0.0;

                // If the difference in percentages is greater than leeway, then
                // there is no more leeway
                if ((int) (expectedPercentage - actualPercentage) > leewayPct) {
                    // The gap is truncated to an int first. Example: 50% expected against 35%
                    // reported gives 15, which is over a leeway of 10, so leeway is gone.
                    hasAnyMoreLeeway = false;
                }
            }

            // If there is no leeway left, change status to In Jeopardy, or to Off Track
            // recording the current date as the off track date
            if (!hasAnyMoreLeeway) {
                // With zero grace days, or once inside the jeopardy zone, the task skips Off Track
                // and goes straight to In Jeopardy. Otherwise the time of going off track is
                // recorded to start the grace period.
                if (GatewayProperties.getTaskJeopardyGraceDays() == 0 || now.after(jeopardyZoneDate)) {
                    setStatus("In Jeopardy");
                } else {
                    setStatus("Off Track");
                    setOffTrackDate(now);
                }
            }
        }
    }

    /**
     * Used only for the debug line in updateStartDateBasedOnRules. Non-deleted rules are joined
     * with "; ", and an empty result reads "No rules defined.".
     */
    private String getRuleDescriptions() {
        StringBuffer sb = new StringBuffer();
        Iterator<TaskRule> i = getRules().iterator();
        while (i.hasNext()) {
            TaskRule rule = (TaskRule) i.next();
            if (rule.isLogicallyDeleted()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(rule);
        }
        if (sb.length() == 0) {
            sb.append("No rules defined.");
        }
        return sb.toString();
    }

    /**
     * Depth-first list of every task that would auto-start after this one, directly or through
     * milestones. This task is not included unless a rule cycle leads back to it.
     */
    List<Task> getTaskChain() {
        List<Task> chain = new ArrayList<Task>();
        populateTaskChain(this, chain);
        return chain;
    }

    /**
     * The contains check stops recursion on cycles and keeps each task once, in the order it is
     * first reached.
     */
    private static void populateTaskChain(Task parent, List<Task> chain) {
        // Add all dependent tasks by task rule
        Iterator<Task> i = parent.getTasksThatShouldAutomaticallyStartBasedOnThisTask().iterator();
        while (i.hasNext()) {
            Task task = (Task) i.next();
            if (!chain.contains(task)) {
                chain.add(task);
                populateTaskChain(task, chain);
            }
        }

        // If we have a milestone, add all dependent tasks by milestone rule
        Milestone milestone = parent.getMilestone();
        if (milestone != null) {
            // Tasks that wait on the parent's milestone are also treated as depending on the
            // parent.
            i = milestone.getTasksThatShouldAutomaticallyStartBasedOnThisMilestone().iterator();
            while (i.hasNext()) {
                Task task = (Task) i.next();
                if (!chain.contains(task)) {
                    chain.add(task);
                    populateTaskChain(task, chain);
                }
            }
        }
    }

    /**
     * A collection name.
     */
    public static final Attribute TASK_SUPPLIERS = DEFINITION.getAttribute("taskSuppliers");

    public int getTaskSupplierCount() {
        return getTaskSuppliers().size();
    }

    public void addTaskSupplier(TaskSupplier taskSupplier) {
        taskSupplier.setTask(this);
        if (!getTaskSuppliers().contains(taskSupplier)) {
            getTaskSuppliers().add(taskSupplier);
        }
    }

    public void removeTaskSupplier(TaskSupplier taskSupplier) {
        getTaskSuppliers().remove(taskSupplier);
    }

    public void removeAllTaskSuppliers() {
        getTaskSuppliers().clear();
    }

    public Set<TaskSupplier> getTaskSuppliers() {
        return (Set<TaskSupplier>) getValue(TASK_SUPPLIERS, false);
    }

    protected void setTaskSuppliers(Set<TaskSupplier> taskSuppliers) {
        setValue(TASK_SUPPLIERS, taskSuppliers, false);
    }

    public static TaskSupplierAttributes taskSuppliers() {
        return ATTRIBUTES.taskSuppliers();
    }

    /**
     * Returns a List of all TaskRules that depend on this task.
     */
    public ObjectList<TaskRule> getTaskRulesThatDependOnThisTask() {
        // Queries persisted rules, unlike delete(), which scans the in-memory rule sets of the
        // project's tasks.
        return TaskRule.select().where(TaskRule.relatedTask().isEqualTo(this)).execute();
    }

    public static final Attribute ALLOW_DELETE = DEFINITION.getAttribute("allowDelete");

    /**
     * Worked out for the current user on each call rather than read from ALLOW_DELETE. Complete or
     * Closed tasks are deletable only by holders of the "Program Administrator" role.
     */
    public Boolean isAllowDelete() {
        ApplicationUser user = (ApplicationUser) ApplicationUser.getInstance();
        List<String> roles = user.getGrantedRoles();
        if (!roles.contains("Program Administrator") && (isComplete() || isClosed())) {
            return false;
        }
        return true;
    }

    public void setAllowDelete(Boolean allowDelete) {
        setValue(ALLOW_DELETE, allowDelete, false);
    }

    public static final Attribute SOURCING_EVENT_CODE = DEFINITION.getAttribute("sourcingEventCode");

    public String getSourcingEventCode() {
        return (String) getValue(SOURCING_EVENT_CODE, false);
    }

    public void setSourcingEventCode(String sourcingEventCode) {
        setValue(SOURCING_EVENT_CODE, sourcingEventCode, false);
    }

    public static final Attribute CONTRACT_LINK = DEFINITION.getAttribute("contractLink");

    public String getContractLink() {
        return (String) getValue(CONTRACT_LINK, false);
    }

    public void setContractLink(String contractLink) {
        setValue(CONTRACT_LINK, contractLink, false);
    }

    public static final Attribute SOURCING_LINK = DEFINITION.getAttribute("sourcingLink");

    public String getSourcingLink() {
        return (String) getValue(SOURCING_LINK, false);
    }

    public void setSourcingLink(String sourcingLink) {
        setValue(SOURCING_LINK, sourcingLink, false);
    }

    /**
     * The search document is added or updated unless a delete is requested or the record state is
     * 1; in both of those cases it is removed.
     */
    protected void createIndexBuilderJob(boolean delete) {
        if (!delete && getRecordState().intValue() != 1) {
            EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
        } else {
            EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
        }

    }

    /**
     * Notifies users when statuses change.
     * 
     * @param manual is the notification manual?
     * @throws RMException
     */
    public void notifyUsers(boolean manual) throws RMException {
        // Parties always receive the party templates, with parameters filled in from this task.
        // The assignee receives separate templates afterwards.
        String subject = GatewayProperties.getTaskStartedSubjectForParty();
        String body = GatewayProperties.getTaskStartedBodyForParty();
        subject = StringUtil.replaceParameters(subject, this, false, false);
        body = StringUtil.replaceParameters(body, this, false, false);
        notifyParties(new Message(subject), new Message(body));
        // A manual notification triggered by the assignee themself does not notify the assignee.
        if (manual && ObjectUtil.equals(ApplicationUser.getInstance(), getAssignedUser())) {
            return;
        }
        subject = GatewayProperties.getTaskStartedSubjectForAssignee();
        body = GatewayProperties.getTaskStartedBodyForAssignee();
        subject = StringUtil.replaceParameters(subject, this, false, false);
        body = StringUtil.replaceParameters(body, this, false, false);
        notifyAssignee(new Message(subject), new Message(body));
    }

    //
    // Incomplete Savings Count
    //
    public static final Attribute INCOMPLETE_SAVINGS_COUNT = DEFINITION.getAttribute("incompleteSavingsCount");

    /**
     * @return Returns the incompleteSavingsCount.
     */
    public Integer getIncompleteSavingsCount() {
        // Counted by query on each call, not from the stored attribute or the in-memory savings.
        // Only savings with record state 0 and a status outside the complete list are counted.
        ObjectQuery<Saving> incompleteSavingsQuery = Saving.select().where(Saving.task().id().isEqualTo(getId()))
                .and(Saving.RECORD_STATE.isEqualTo(0))
                .and(Saving.STATUS.isNotContainedIn(Arrays.asList(COMPLETE_SAVING_STATUSES)));
        // A count query returns one row, whose first value is the count.
        return (Integer) incompleteSavingsQuery.createCountQuery().execute().get(0);
    }

    /**
     * @param incompleteSavingsCount The incompleteSavingsCount to set.
     */
    public void setIncompleteSavingsCount(Integer incompleteSavingsCount) {
        setValue(INCOMPLETE_SAVINGS_COUNT, incompleteSavingsCount, false);
    }

    public void setObjectUpdated(boolean value) {
        _isObjectUpdated = value;
    }

    public boolean isObjectUpdated() {
        return _isObjectUpdated;
    }

    // Off Track Date
    public static final Attribute OFF_TRACK_DATE = DEFINITION.getAttribute("offTrackDate");

    public Date getOffTrackDate() {
        return (Date) getValue(OFF_TRACK_DATE, false);
    }

    public void setOffTrackDate(Date offTrackDate) {
        setValue(OFF_TRACK_DATE, offTrackDate, false);
    }

    /**
     * Both dates go through DateUtil.normalizeDate before comparing, so a start that normalizes to
     * the same value as now is not reported as past.
     */
    public static boolean isScheduledStartDateInPast(Date startDate) {
        Date now = new Date();
        if (DateUtil.normalizeDate(startDate).before(DateUtil.normalizeDate(now))) {
            return true;
        }
        return false;
    }

    public static final Attribute SYSTEM_TRIGGERED_WORKFLOW = DEFINITION.getAttribute("systemTriggeredWorkflow");

    public Boolean isSystemTriggeredWorkflow() {
        return _isSystemTriggeredWorkflow;
    }

    /**
     * The Boolean is unboxed into a boolean field, so passing null throws NullPointerException.
     */
    public void setSystemTriggeredWorkflow(Boolean systemTriggeredWorkflow) {
        _isSystemTriggeredWorkflow = systemTriggeredWorkflow;
    }
}
