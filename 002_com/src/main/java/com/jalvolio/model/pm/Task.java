/*
 * Holds one project-management task as a persistent record: each attribute is read and written
 * through getValue/setValue, keyed by Attribute constants resolved from the task's metadata
 * definition. Many setters cascade. Assigning a user or party can move an unscheduled task to
 * Scheduled, a new scheduled start recomputes the scheduled end through business-calendar
 * arithmetic, and a projected start or percent-complete change re-projects the end date. start()
 * and complete() check the task's rules before stamping actual dates and saving, and start() must
 * run inside an existing transaction. updateStatus moves an active task between On Track, Off
 * Track and In Jeopardy using leeway and jeopardy settings from GatewayProperties. Transient
 * fields carry contract and clone state from clone(), onInsert and onUpdate through to
 * cloneAttachments, contract syncing and afterCommit, where the owning project's derived data is
 * recomputed.
 */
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
import com.jalvolio.service.ServiceRequestContext;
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

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class Task extends Persistent
{
	/**
	 * Used for the debug traces of status and date changes below and for logging notification and
	 * attachment failures.
	 */
	static final private Logger s_log = Logger.getLogger(Task.class.getName());
	public static final String DURATION_UNITS_DAYS = "days";
	public static final String DURATION_UNITS_HOURS = "hours";
	public static final String TYPE_DEFAULT = "Default";
	public static final String TYPE_CONTRACT = "Contract";
	public static final String TYPE_SOURCING_EVENT = "SourcingEvent";
	/**
	 * Saving statuses that count as finished; getIncompleteSavingsCount excludes savings in either
	 * of these statuses.
	 */
	public static final String[] COMPLETE_SAVING_STATUSES = new String[]{"approved", "rejected"};
	
	/**
	 * Resolved from MetadataManager when the class loads; every Attribute constant in this class
	 * is looked up from it by name and serves as the key for getValue and setValue.
	 */
	public static final BusinessObjectDefinition<Task> DEFINITION = (BusinessObjectDefinition<Task>)MetadataManager.getInstance().getType(Task.class.getName());
	/**
	 * Backs the static navigation helpers such as assignedUser(), contract() and rules(), which
	 * return attribute builders for querying related objects.
	 */
	private static final TaskAttributes ATTRIBUTES = new TaskAttributes();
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
	/**
	 * The key is kept in a plain field rather than through getValue like the other attributes.
	 */
	private Long _id;
	/**
	 * Set by clone() to the task being copied; cloneAttachments reads it once and then clears it.
	 */
	private transient Task _cloneTaskTemplate;
	/**
	 * With the ECM id field below, a snapshot of the contract linked at the last insert or update,
	 * filled by setPreviousContract; onUpdate compares it with the current contract to decide
	 * which contracts to sync.
	 */
	private transient String _previousContractId = null;
	private transient String _previousEcmContractId = null;
	private transient Contract _previousContract = null;
	/**
	 * Registered through setOriginalContractToBeDeleted and handled by deleteOriginalContract at
	 * the end of the next onUpdate.
	 */
	private transient Contract _originalContract = null;
	/**
	 * Held only in memory; isSystemTriggeredWorkflow and its setter use this field, not the
	 * SYSTEM_TRIGGERED_WORKFLOW attribute.
	 */
	private transient boolean _isSystemTriggeredWorkflow = false;
	public static final Attribute REQUEST = DEFINITION.getAttribute("request");
	public static final Attribute REQUESTS = DEFINITION.getAttribute("requests");
	public static final Attribute SAVINGS = DEFINITION.getAttribute("savings");
	public static final Attribute RULES = DEFINITION.getAttribute("rules");
	public static final Attribute DURATION = DEFINITION.getAttribute("duration");
	public static final Attribute DURATION_UNITS = DEFINITION.getAttribute("durationUnits");
	public static final Attribute ISSUES = DEFINITION.getAttribute("issues");
	public static final Attribute ASSIGNED_PARTY = DEFINITION.getAttribute("assignedParty");
	/**
	 * When false, afterCommit skips refreshing and recomputing the owning project.
	 */
	private transient boolean _updateRelatedData = true;
	public static final Attribute LAST_VISITED_DATE = DEFINITION.getAttribute("lastVisitedDate");
	public static final Attribute REMINDER_SENT_COUNT = DEFINITION.getAttribute("reminderSentCount");
	public static final Attribute PROJECTED_END_DATE = DEFINITION.getAttribute("projectedEndDate");
	public static final Attribute PROJECTED_START_DATE = DEFINITION.getAttribute("projectedStartDate");
	public static final Attribute ACTUAL_DURATION = DEFINITION.getAttribute("actualDuration");
	public static final Attribute ACTUAL_DURATION_DESCRIPTION = DEFINITION.getAttribute("actualDurationDescription");
	public static final Attribute TASK_SUPPLIERS = DEFINITION.getAttribute("taskSuppliers");
	public static final Attribute ALLOW_DELETE = DEFINITION.getAttribute("allowDelete");
	public static final Attribute SOURCING_EVENT_CODE = DEFINITION.getAttribute("sourcingEventCode");
	public static final Attribute CONTRACT_LINK = DEFINITION.getAttribute("contractLink");
	public static final Attribute SOURCING_LINK = DEFINITION.getAttribute("sourcingLink");
	public static final Attribute INCOMPLETE_SAVINGS_COUNT = DEFINITION.getAttribute("incompleteSavingsCount");
	public static final Attribute SYSTEM_TRIGGERED_WORKFLOW = DEFINITION.getAttribute("systemTriggeredWorkflow");
	public static final Attribute OFF_TRACK_DATE = DEFINITION.getAttribute("offTrackDate");
	public Long getId(){
		return _id;
	}
	public void setId(final Long id){
		_id = id;
	}
	protected Task(){
	}
	public Date getActualEndDate(){
		return (Date)getValue(ACTUAL_END_DATE, false);
	}
	public void setActualEndDate(final Date actualEndDate){
		setValue(ACTUAL_END_DATE, actualEndDate, false);
	}
	public Date getActualStartDate(){
		return (Date)getValue(ACTUAL_START_DATE, false);
	}
	public void setActualStartDate(final Date actualStartDate){
		setValue(ACTUAL_START_DATE, actualStartDate, false);
	}
	/**
	 * Falls back to the assigned party's user when no user is stored directly, so isUnassigned and
	 * both notification paths see the effective assignee.
	 */
	public ApplicationUser getAssignedUser(){
		ApplicationUser assignedUser = (ApplicationUser)getValue(ASSIGNED_USER, false);
		if(assignedUser == null && getAssignedParty() != null){
			assignedUser = getAssignedParty().getUser();
		}
		return assignedUser;
	}
	/**
	 * The early return compares with the raw stored user, not the party fallback. If the new user
	 * is the current party's user, only the user field is written and the party is kept. Any other
	 * change clears the party, may schedule the task and resets the reminder count to 0 so
	 * reminders restart for the new assignee. The parameter type is
	 * com.jalvolio.model.ApplicationUser, not the imported mdm ApplicationUser the getter returns.
	 */
	public void setAssignedUser(final com.jalvolio.model.ApplicationUser assignedUser){
		if(ObjectUtil.equals(assignedUser, getValue(ASSIGNED_USER, false))){
			return;
		}
		final Party assignedParty = getAssignedParty();
		if(assignedParty != null && ObjectUtil.equals(assignedUser, assignedParty.getUser())){
			setValue(ASSIGNED_USER, assignedUser, false);
		}else {
			setValue(ASSIGNED_USER, assignedUser, false);
			setValue(ASSIGNED_PARTY, null, false);
			// Assignment schedules an Unscheduled task only once its project is itself scheduled
			// or active; without a project the status stays as it is.
			if(assignedUser != null && isUnscheduled()){
				final Project project = getProject();
				if(project != null && (project.isScheduled() || project.isActive())){
					setStatus("Scheduled");
				}
			}
			setReminderSentCount(0);
		}
	}
	public Contract getContract(){
		return (Contract)getValue(CONTRACT, false);
	}
	public void setContract(final Contract contract){
		setValue(CONTRACT, contract, false);
	}
	public ApplicationUser getCreatedBy(){
		return (ApplicationUser)getValue(CREATED_BY, false);
	}
	/**
	 * The creator becomes the owner only when no owner is set yet, so an explicit owner survives a
	 * later setCreatedBy call.
	 */
	public void setCreatedBy(final ApplicationUser createdBy){
		setValue(CREATED_BY, createdBy, false);
		if(createdBy != null && getOwner() == null){
			setOwner(createdBy);
		}
	}
	public Date getCreationDate(){
		return (Date)getValue(CREATION_DATE, false);
	}
	public void setCreationDate(final Date creationDate){
		setValue(CREATION_DATE, creationDate, false);
	}
	public String getDescription(){
		return (String)getValue(DESCRIPTION, false);
	}
	public void setDescription(final String description){
		setValue(DESCRIPTION, description, false);
	}
	public Milestone getMilestone(){
		return (Milestone)getValue(MILESTONE, false);
	}
	/**
	 * Choosing a milestone also moves the task into that milestone's project, which in turn copies
	 * that project's owner account. Clearing the milestone leaves project and account untouched.
	 */
	public void setMilestone(final Milestone milestone){
		if(ObjectUtil.equals(milestone, getMilestone())){
			return;
		}
		setValue(MILESTONE, milestone, false);
		if(milestone != null){
			setProject(milestone.getProject());
		}
	}
	public Date getModificationDate(){
		return (Date)getValue(MODIFICATION_DATE, false);
	}
	public void setModificationDate(final Date modificationDate){
		setValue(MODIFICATION_DATE, modificationDate, false);
	}
	public String getName(){
		return (String)getValue(NAME, false);
	}
	public void setName(final String name){
		setValue(NAME, name, false);
	}
	public ApplicationUser getOwner(){
		return (ApplicationUser)getValue(OWNER, false);
	}
	public void setOwner(final ApplicationUser owner){
		setValue(OWNER, owner, false);
	}
	public ApplicationAccount getOwnerAccount(){
		return (ApplicationAccount)getValue(OWNER_ACCOUNT, false);
	}
	public void setOwnerAccount(final ApplicationAccount ownerAccount){
		setValue(OWNER_ACCOUNT, ownerAccount, false);
	}
	public int getPartyCount(){
		return getParties().size();
	}
	/**
	 * The back-reference is set even when the party is already present, and the contains check
	 * keeps the set free of duplicates. Requests, savings, rules, issues and task suppliers are
	 * added with the same pattern.
	 */
	public void addParty(final Party party){
		party.setTask(this);
		if(!getParties().contains(party)){
			getParties().add(party);
		}
	}
	public void removeParty(final Party party){
		getParties().remove(party);
	}
	public void removeAllParties(){
		getParties().clear();
	}
	public Set<Party> getParties(){
		return (Set<Party>)getValue(PARTIES, false);
	}
	protected void setParties(final Set<Party> parties){
		setValue(PARTIES, parties, false);
	}
	public Integer getPercentComplete(){
		return (Integer)getValue(PERCENT_COMPLETE, false);
	}
	/**
	 * On a real change to an active task, the current time becomes the last visited date and the
	 * end date is re-projected from now. updateStatus measures leeway and grace periods from that
	 * last visited date.
	 */
	public void setPercentComplete(final Integer percentComplete){
		if(ObjectUtil.equals(getPercentComplete(), percentComplete)){
			return;
		}
		setValue(PERCENT_COMPLETE, percentComplete, false);
		if(isActive()){
			final Date now = new Date();
			setLastVisitedDate(now);
			updateProjectedEndDate(now);
		}
	}
	/**
	 * Projects the remaining share of the duration forward from the given date in business time.
	 * Example: a duration of 10 days at 40% complete leaves 10 × (100 − 40) / 100 = 6 days, added
	 * after projectFromDate. Percent is clamped to 0..100 and a null duration counts as 0. Null
	 * duration units make the projected end null. Completed tasks are skipped so the end pinned by
	 * complete() stays.
	 */
	void updateProjectedEndDate(final Date projectFromDate){
		if(isComplete()){
			return;
		}
		double pct = getPercentComplete() == null ? 0D : (double)getPercentComplete().intValue();
		if(pct < 0D){
			pct = 0D;
		}else if(pct > 100D){
			pct = 100D;
		}
		Double duration = getDuration();
		if(duration == null){
			duration = 0D;
		}
		final double leftOver = duration.doubleValue() * (100D - pct) / 100D;
		final Date projectedEndDate = calculateScheduledEndDate(projectFromDate, leftOver, getDurationUnits());
		setProjectedEndDate(projectedEndDate);
	}
	/**
	 * Returns the latest projected end among this task and every task it transitively auto-starts
	 * (see getTaskChain). A non-null milestone limits the chain tasks considered to that
	 * milestone, but this task's own projected end is always the starting value.
	 */
	public Date getProjectedTaskChainEndDate(final Milestone milestone){
		Date latestProjectedEndDate = getProjectedEndDate();
		final List chain = getTaskChain();
		final Iterator i = chain.iterator();
		while(i.hasNext()){
			final Task task = (Task)i.next();
			if(milestone != null){
				final Milestone taskMilestone = task.getMilestone();
				if(!milestone.equals(taskMilestone)){
					continue;
				}
			}
			if(task.getProjectedEndDate().after(latestProjectedEndDate)){
				latestProjectedEndDate = task.getProjectedEndDate();
			}
		}
		return latestProjectedEndDate;
	}
	public Project getProject(){
		return (Project)getValue(PROJECT, false);
	}
	/**
	 * Joining a project copies its owner account; setting null leaves the current owner account in
	 * place.
	 */
	public void setProject(final Project project){
		if(ObjectUtil.equals(project, getProject())){
			return;
		}
		setValue(PROJECT, project, false);
		if(project != null){
			setOwnerAccount(project.getOwnerAccount());
		}
	}
	public Integer getRecordState(){
		return (Integer)getValue(RECORD_STATE, false);
	}
	public void setRecordState(final Integer recordState){
		setValue(RECORD_STATE, recordState, false);
	}
	public Integer getReminderDays(){
		return (Integer)getValue(REMINDER_DAYS, false);
	}
	public void setReminderDays(final Integer reminderDays){
		setValue(REMINDER_DAYS, reminderDays, false);
	}
	public Saving getSaving(){
		return (Saving)getValue(SAVING, false);
	}
	public void setSaving(final Saving saving){
		setValue(SAVING, saving, false);
	}
	public Date getScheduledEndDate(){
		return (Date)getValue(SCHEDULED_END_DATE, false);
	}
	/**
	 * Only writes the value; unlike the start-date setter it does not touch projected dates or
	 * status.
	 */
	public void setScheduledEndDate(final Date scheduledEndDate){
		final Date currentScheduledEndDate = getScheduledEndDate();
		if(ObjectUtil.equals(scheduledEndDate, currentScheduledEndDate)){
			return;
		}
		s_log.debug("Setting scheduled end date of " + this + ": " + currentScheduledEndDate + " -> " + scheduledEndDate);
		setValue(SCHEDULED_END_DATE, scheduledEndDate, false);
	}
	public Date getScheduledStartDate(){
		return (Date)getValue(SCHEDULED_START_DATE, false);
	}
	/**
	 * Ignored once the task is active or complete, so later rule-driven or manual start changes
	 * cannot move a started task. The stored value has seconds and milliseconds cleared. The
	 * scheduled end is then recomputed from it, and the projected start follows only when no
	 * auto-start rules exist, because those tasks get their projected start from predecessors in
	 * updateStartDateBasedOnRules.
	 */
	public void setScheduledStartDate(final Date scheduledStartDate){
		if(isActive() || isComplete()){
			return;
		}
		final Date currentScheduledStartDate = getScheduledStartDate();
		if(ObjectUtil.equals(scheduledStartDate, currentScheduledStartDate)){
			return;
		}
		s_log.debug("Setting scheduled start date of " + this + ": " + currentScheduledStartDate + " -> " + scheduledStartDate);
		//zero out the seconds and millis
		final Calendar cal = Calendar.getInstance();
		// A null argument clears the scheduled start date.
		if(scheduledStartDate != null){
			cal.setTime(scheduledStartDate);
		}
		// When the argument is null the calendar still holds the current time, but that value is
		// discarded because null is stored.
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		setValue(SCHEDULED_START_DATE, scheduledStartDate != null ? cal.getTime() : null, false);
		if(scheduledStartDate != null){
			updateScheduledEndDate();
			if(!hasAutoStartRules()){
				// setProjectedStartDate in turn recomputes the projected end from this same start.
				setProjectedStartDate(cal.getTime());
			}
		}
	}
	public String getStatus(){
		return (String)getValue(STATUS, false);
	}
	/**
	 * Any string is accepted. The literals used in this class are Unscheduled, Scheduled, On
	 * Track, Off Track, In Jeopardy, Complete and Closed.
	 */
	public void setStatus(final String status){
		if(ObjectUtil.equals(status, getStatus())){
			return;
		}
		s_log.debug("Setting status of " + this + " to " + status);
		setValue(STATUS, status, false);
	}
	public String getType(){
		return (String)getValue(TYPE, false);
	}
	public void setType(final String type){
		setValue(TYPE, type, false);
	}
	public static ApplicationUserAttributes assignedUser(){
		return ATTRIBUTES.assignedUser();
	}
	public static ContractAttributes contract(){
		return ATTRIBUTES.contract();
	}
	public static ApplicationUserAttributes createdBy(){
		return ATTRIBUTES.createdBy();
	}
	public static MilestoneAttributes milestone(){
		return ATTRIBUTES.milestone();
	}
	public static ApplicationUserAttributes owner(){
		return ATTRIBUTES.owner();
	}
	public static ApplicationAccountAttributes ownerAccount(){
		return ATTRIBUTES.ownerAccount();
	}
	public static PartyAttributes parties(){
		return ATTRIBUTES.parties();
	}
	public static ProjectAttributes project(){
		return ATTRIBUTES.project();
	}
	public static SavingAttributes saving(){
		return ATTRIBUTES.saving();
	}
	public static ObjectQuery<Task> select(){
		return new ObjectQuery<Task>(DEFINITION);
	}
	public static AttributeQuery select(final Attribute attribute){
		return new AttributeQuery(DEFINITION, attribute);
	}
	/**
	 * Logically deleted tasks are included in the lookup. No match throws NoSuchObjectException,
	 * and more than one match throws a plain RuntimeException naming the key.
	 */
	public static Task findByKey(final Long id) throws NoSuchObjectException{
		final ObjectQuery request = new ObjectQuery(DEFINITION);
		final Expression expression = ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);
		final List objects = request.where(expression).execute();
		if(objects.size() == 0){
			throw new com.jalvolio.or.NoSuchObjectException(Task.class, (new StringBuilder()).append("[").append(id).append("]").toString());
		}else if(objects.size() > 1){
			throw new RuntimeException((new StringBuilder()).append("More than one ").append("com.jalvolio.model.pm.Task").append(" found with key [").append(id).append("]").append("!").toString());
		}else{
			return (Task)objects.get(0);
		}
	}
	public boolean equals(final Object o){
		return super.equals(o);
	}
	public int hashCode(){
		return super.hashCode();
	}
	public String toDisplay(){
		return getName();
	}
	public Request getRequest(){
		return (Request)getValue(REQUEST, false);
	}
	public void setRequest(final Request request){
		setValue(REQUEST, request, false);
	}
	public int getRequestCount(){
		return getRequests().size();
	}
	public void addRequest(final Request request){
		request.setTask(this);
		if(!getRequests().contains(request)){
			getRequests().add(request);
		}
	}
	public void removeRequest(final Request request){
		getRequests().remove(request);
	}
	public void removeAllRequests(){
		getRequests().clear();
	}
	public Set<Request> getRequests(){
		return (Set<Request>)getValue(REQUESTS, false);
	}
	protected void setRequests(final Set<Request> requests){
		setValue(REQUESTS, requests, false);
	}
	public static RequestAttributes request(){
		return ATTRIBUTES.request();
	}
	public static RequestAttributes requests(){
		return ATTRIBUTES.requests();
	}
	public int getSavingCount(){
		return getSavings().size();
	}
	public void addSaving(final Saving saving){
		saving.setTask(this);
		if(!getSavings().contains(saving)){
			getSavings().add(saving);
		}
	}
	public void removeSaving(final Saving saving){
		getSavings().remove(saving);
	}
	public void removeAllSavings(){
		getSavings().clear();
	}
	public Set<Saving> getSavings(){
		return (Set<Saving>)getValue(SAVINGS, false);
	}
	protected void setSavings(final Set<Saving> savings){
		setValue(SAVINGS, savings, false);
	}
	public static SavingAttributes savings(){
		return ATTRIBUTES.savings();
	}
	/**
	 * The linked contract is reloaded too, so contract state read afterwards, such as its ECM id,
	 * matches the database.
	 */
	public void refresh() throws PersistenceException{
		super.refresh();
		if(getContract() != null){
			PersistenceService.getInstance().refresh(getContract());
		}
	}
	/**
	 * The copy starts over as an Unscheduled task. Percent complete, last visited date and the
	 * projected dates are set to their metadata defaults, with 0 or null used when no default
	 * exists, since getCloneSetting keeps them from being copied. Status is set before these calls
	 * so their side effects see the new status. The source task is remembered so cloneAttachments
	 * can copy its files afterwards.
	 */
	public Object clone() throws CloneNotSupportedException{
		final Task clone = (Task)super.clone();
		clone.setStatus("Unscheduled");
		if(PERCENT_COMPLETE.getDefault() != null){
			clone.setPercentComplete((Integer)PERCENT_COMPLETE.getDefault());
		}else{
			clone.setPercentComplete(Integer.valueOf(0));
		}
		if(LAST_VISITED_DATE.getDefault() != null){
			clone.setLastVisitedDate((Date)LAST_VISITED_DATE.getDefault());
		}else{
			clone.setLastVisitedDate(null);
		}
		if(PROJECTED_START_DATE.getDefault() != null){
			clone.setProjectedStartDate((Date)PROJECTED_START_DATE.getDefault());
		}else{
			clone.setProjectedStartDate(null);
		}
		if(PROJECTED_END_DATE.getDefault() != null){
			clone.setProjectedEndDate((Date)PROJECTED_END_DATE.getDefault());
		}else{
			clone.setProjectedEndDate(null);
		}
		clone._cloneTaskTemplate = this;
		return clone;
	}
	protected CloneSetting getCloneSetting(final Attribute attribute){
		// Links to project, owner account, contract, requests, savings and issues, plus status and
		// all progress and actual-date fields, are left uncopied. A clone therefore has no project
		// until one is assigned.
		if(attribute == CONTRACT || attribute == ISSUES || attribute == OWNER_ACCOUNT || attribute == PROJECT || attribute == REQUEST || attribute == REQUESTS || attribute == SAVING || attribute == SAVINGS || attribute == STATUS || attribute == LAST_VISITED_DATE || attribute == PROJECTED_START_DATE || attribute == PROJECTED_END_DATE || attribute == ACTUAL_START_DATE || attribute == ACTUAL_END_DATE || attribute == PERCENT_COMPLETE){
			return CloneSetting.DONT_COPY;
		}else{
			return super.getCloneSetting(attribute);
		}
	}
	public boolean isActive(){
		// Which statuses count as active is decided by Status.getActiveStatuses, not here;
		// isStarted returns the same answer.
		return Status.getActiveStatuses().contains(getStatus());
	}
	//This is too similar to isActive()
	public boolean isStarted(){
		return isActive();
	}
	public boolean isUnscheduled(){
		return ObjectUtil.equals(getStatus(), "Unscheduled");
	}
	public boolean isScheduled(){
		return ObjectUtil.equals(getStatus(), "Scheduled");
	}
	public boolean isOnTrack(){
		return ObjectUtil.equals(getStatus(), "On Track");
	}
	public boolean isOffTrack(){
		return ObjectUtil.equals(getStatus(), "Off Track");
	}
	public boolean isInJeopardy(){
		return ObjectUtil.equals(getStatus(), "In Jeopardy");
	}
	public boolean isClosed(){
		return ObjectUtil.equals(getStatus(), "Closed");
	}
	public boolean isComplete(){
		return ObjectUtil.equals(getStatus(), "Complete");
	}
	public int getRuleCount(){
		return getRules().size();
	}
	public void addRule(final TaskRule rule){
		rule.setTask(this);
		if(!getRules().contains(rule)){
			getRules().add(rule);
		}
	}
	public void removeRule(final TaskRule rule){
		getRules().remove(rule);
	}
	public void removeAllRules(){
		getRules().clear();
	}
	/**
	 * Builds a new set without logically deleted rules, so changing the returned set does not
	 * change the task's rules.
	 */
	public Set<TaskRule> getActiveRules(){
		final Set activeRules = new HashSet();
		final Set rules = getRules();
		for(Iterator iter = rules.iterator(); iter.hasNext();){
			final TaskRule rule = (TaskRule)iter.next();
			if(!rule.isLogicallyDeleted()){
				activeRules.add(rule);
			}
		}
		return activeRules;
	}
	public Set<TaskRule> getRules(){
		return (Set<TaskRule>)getValue(RULES, false);
	}
	protected void setRules(final Set<TaskRule> rules){
		setValue(RULES, rules, false);
	}
	public static TaskRuleAttributes rules(){
		return ATTRIBUTES.rules();
	}
	/**
	 * Logically deleted rules are ignored here and in hasCannotStartUntilRules below.
	 */
	public boolean hasAutoStartRules(){
		for(final Iterator i = getRules().iterator(); i.hasNext();){
			final TaskRule rule = (TaskRule)i.next();
			if(!rule.isLogicallyDeleted() && rule.isAutoStartRule()){
				return true;
			}
		}
		return false;
	}
	private boolean hasCannotStartUntilRules(){
		for(final Iterator i = getRules().iterator(); i.hasNext();){
			final TaskRule rule = (TaskRule)i.next();
			if(!rule.isLogicallyDeleted() && rule.isCannotStartUntilRule()){
				return true;
			}
		}
		return false;
	}
	public Double getDuration(){
		return (Double)getValue(DURATION, false);
	}
	/**
	 * A change is refused on a completed task. Otherwise the scheduled end is recomputed, and an
	 * active task is also re-projected from now.
	 */
	public void setDuration(final Double duration){
		if(ObjectUtil.equals(getDuration(), duration)){
			return;
		}else if(isComplete()){
			throw new UnsupportedOperationException("Cannot change the duration of a completed task!");
		}
		setValue(DURATION, duration, false);
		updateScheduledEndDate();
		if(isActive()){
			updateProjectedEndDate(new Date());
		}
	}
	public String getDurationUnits(){
		return (String)getValue(DURATION_UNITS, false);
	}
	/**
	 * Same cascade as setDuration, because the unit decides how the duration is turned into
	 * minutes.
	 */
	public void setDurationUnits(final String durationUnits){
		if(ObjectUtil.equals(getDurationUnits(), durationUnits)){
			return;
		}else if(isComplete()){
			throw new UnsupportedOperationException("Cannot change the duration units of a completed task!");
		}
		setValue(DURATION_UNITS, durationUnits, false);
		updateScheduledEndDate();
		if(isActive()){
			updateProjectedEndDate(new Date());
		}
	}
	/**
	 * Only an exact "hours" maps to HOUR_OF_DAY. Anything else, including null and "days", maps to
	 * DAY_OF_MONTH, and unlike getMinutes the match is case-sensitive.
	 */
	public static int getCalendarDurationUnits(final String durationUnits){
		if(ObjectUtil.equals(durationUnits, DURATION_UNITS_HOURS)){
			return Calendar.HOUR_OF_DAY;
		}else{
			return Calendar.DAY_OF_MONTH;
		}
	}
	/**
	 * A null duration counts as 0, so the end equals the start with seconds cleared. A null start
	 * or null units give a null end.
	 */
	public void updateScheduledEndDate(){
		Double duration = getDuration();
		if(duration == null){
			duration = 0D;
		}
		setScheduledEndDate(calculateScheduledEndDate(getScheduledStartDate(), duration, getDurationUnits()));
	}
	/**
	 * Turns the duration into minutes with getMinutes and uses them up across business hours only.
	 * Example, assuming a 09:00–17:00 business day: a start of 15:00 with 4 hours (240 minutes)
	 * uses 120 minutes to reach 17:00. It then jumps to getNextBusinessDate, and if that is 09:00
	 * the next day, the end is 11:00 that day.
	 */
	public static Date calculateScheduledEndDate(final Date scheduledStartDate, final Double duration, final String durationUnits){
		if(scheduledStartDate == null || duration == null || durationUnits == null){
			return null;
		}
		final Calendar cal = Calendar.getInstance();
		cal.setTime(scheduledStartDate);
		// zero out the seconds and millis
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		final BusinessCalendar busCal = new BusinessCalendar();
		double remainingDurationMinutes = getMinutes(duration.doubleValue(), durationUnits);
		while(remainingDurationMinutes > 0){
			// Outside work hours the remaining minutes stay 0, and a day with 0 remaining minutes,
			// such as exactly at closing time, also jumps to the next business date.
			int remainingMinutesInTheDay = 0;
			if(busCal.isDuringWorkHours(cal.getTime())){
				remainingMinutesInTheDay = busCal.getRemainingBusinessMinutes(cal.getTime());
			}
			if(remainingMinutesInTheDay > 0){
				if(remainingDurationMinutes <= remainingMinutesInTheDay){
					// The cast drops any fractional minute, for example 90.6 remaining minutes
					// adds 90.
					cal.add(Calendar.MINUTE, (int)remainingDurationMinutes);
					remainingDurationMinutes = 0;
				}else{
					cal.add(Calendar.MINUTE, remainingMinutesInTheDay);
					remainingDurationMinutes -= remainingMinutesInTheDay;
				}
			}else{
				final Date nextBusinessDate = busCal.getNextBusinessDate(cal.getTime());
				cal.setTime(nextBusinessDate);
			}
		}
		return cal.getTime();
	}
	/**
	 * Scans every undeleted task in the project for a live auto-start rule whose related task is
	 * this one. A task with two such rules is added twice, and the result is empty when there is
	 * no project.
	 */
	protected List<Task> getTasksThatShouldAutomaticallyStartBasedOnThisTask(){
		final List dependentTasks = new ArrayList();
		if(getProject() != null){
			final Iterator iTasks = getProject().getUndeletedTasks().iterator();
			while(iTasks.hasNext()){
				final Task task = (Task)iTasks.next();
				for(final Iterator i = task.getRules().iterator(); i.hasNext();){
					final TaskRule rule = (TaskRule)i.next();
					final Task relatedTask = rule.getRelatedTask();
					if(!rule.isLogicallyDeleted() && rule.isAutoStartRule() && relatedTask != null && relatedTask.equals(this)){
						dependentTasks.add(task);
					}
				}
			}
		}
		return dependentTasks;
	}
	/**
	 * Only tasks that are not active, complete or closed are changed. Each live auto-start rule
	 * feeds its predecessor's end dates, from the related task if set and otherwise from the
	 * related milestone, into two EndDateEvaluators. Whatever date each evaluator settles on is
	 * moved into business hours if needed and applied. The task is saved on every call that passes
	 * the status check, and a persistence failure is rethrown unchecked.
	 */
	public void updateStartDateBasedOnRules(final boolean updateScheduled, final boolean updateProjected){
		if(s_log.isDebugEnabled()){
			s_log.debug("");
			s_log.debug("updating start date of " + this + " based on rules (updateScheduled=" + updateScheduled + ", updateProjected=" + updateProjected + "): " + getRuleDescriptions());
		}
		if(isActive() || isComplete() || isClosed()){
			return;
		}
		final EndDateEvaluator scheduledEval = new EndDateEvaluator();
		final EndDateEvaluator projectedEval = new EndDateEvaluator();
		for(final Iterator i = getRules().iterator(); i.hasNext();){
			final TaskRule rule = (TaskRule)i.next();
			if(!rule.isLogicallyDeleted() && rule.isAutoStartRule()){
				if(rule.getRelatedTask() != null){
					scheduledEval.evaluate(rule.getRelatedTask().getScheduledEndDate());
					projectedEval.evaluate(rule.getRelatedTask().getProjectedEndDate());
				}else if(rule.getRelatedMilestone() != null){
					scheduledEval.evaluate(rule.getRelatedMilestone().getScheduledEndDate());
					projectedEval.evaluate(rule.getRelatedMilestone().getProjectedEndDate());
				}
			}
		}
		final BusinessCalendar cal = new BusinessCalendar();
		if(updateScheduled && scheduledEval.getDate() != null){
			Date scheduledStartDate = scheduledEval.getDate();
			if(!cal.isDuringWorkHours(scheduledStartDate)){
				scheduledStartDate = cal.getNextBusinessDate(scheduledStartDate);
			}
			// Because the task has auto-start rules, this does not also set the projected start;
			// the separate projected branch below handles that.
			setScheduledStartDate(scheduledStartDate);
		}
		if(updateProjected && projectedEval.getDate() != null){
			Date projectedStartDate = projectedEval.getDate();
			if(!cal.isDuringWorkHours(projectedStartDate)){
				projectedStartDate = cal.getNextBusinessDate(projectedStartDate);
			}
			setProjectedStartDate(projectedStartDate);
		}
		try{
			saveOrUpdate();
		}catch(final PersistenceException e){
			throw new RMRuntimeException(e);
		}
	}
	/**
	 * Runs in one transaction that rolls back on any Throwable. With a project, it removes other
	 * tasks' rules pointing at this task and deletes this task's live savings and issues; without
	 * a project those stay. A contract with an ECM id is detached and synced. A contract without
	 * one has its task set cleared and is deleted. RMException is rethrown as PersistenceException
	 * so the rollback still applies.
	 */
	@Transactional(rollbackFor = Throwable.class)
	public void delete() throws PersistenceException{
		super.delete();
		Project project;
		if((project = getProject()) != null){
			final Iterator iTasks = project.getUndeletedTasks().iterator();
			do{
				if(!iTasks.hasNext()){
					break;
				}
				final Task task = (Task)iTasks.next();
				// Iterating over a copy lets removeRule change the task's live rule set without
				// disturbing this loop.
				final Iterator i = (new ArrayList(task.getRules())).iterator();
				do{
					if(!i.hasNext()){
						break;
					}
					final TaskRule rule = (TaskRule)i.next();
					final Task relatedTask = rule.getRelatedTask();
					if(relatedTask != null && relatedTask.equals(this)){
						rule.delete();
						task.removeRule(rule);
					}
				}
				while(true);
			}
			while(true);
			final Iterator i = getSavings().iterator();
			do{
				if(!i.hasNext()){
					break;
				}
				final Saving saving = (Saving)i.next();
				if(!saving.isLogicallyDeleted()){
					saving.delete();
				}
			}while(true);
			final Iterator issueI = getIssues().iterator();
			do{
				if(!issueI.hasNext()){
					break;
				}
				final Issue issue = (Issue)issueI.next();
				if(!issue.isLogicallyDeleted()){
					issue.delete();
				}
			}while(true);
		}
		Contract contract = getContract();
		if(contract != null){
			setContract(null);
			try{
				if(contract.getEcmId() != null){
					contract.sync();
				}else{
					contract.setTasks(null);
					contract.delete(true);
				}
			}catch(final RMException ex){
				throw new PersistenceException(ex);
			}
		}
	}
	public int getIssueCount(){
		return getIssues().size();
	}
	public void addIssue(final Issue issue){
		issue.setTask(this);
		if(!getIssues().contains(issue)){
			getIssues().add(issue);
		}
	}
	public void removeIssue(final Issue issue){
		getIssues().remove(issue);
	}
	public void removeAllIssues(){
		getIssues().clear();
	}
	public Set<Issue> getIssues(){
		return (Set<Issue>)getValue(ISSUES, false);
	}
	protected void setIssues(final Set<Issue> issues){
		setValue(ISSUES, issues, false);
	}
	public static IssueAttributes issues(){
		return ATTRIBUTES.issues();
	}
	/**
	 * Refuses unscheduled or already complete tasks, then requires every Task End rule to pass
	 * before anything changes. Projected and actual end are pinned to now, and the actual duration
	 * is the business time since actual start. Status is set before percent complete, so
	 * updateProjectedEndDate returns early and the pinned projected end stays.
	 */
	@Transactional(rollbackFor = Throwable.class)
	public void complete() throws RMException{
		if(isUnscheduled()){
			throw new RMException(MessagePGM.OBJECT_HASNT_STARTED.args(new Object[]{DEFINITION.getName()}));
		}else if(isComplete()){
			throw new RMException(MessagePGM.OBJECT_IS_ALREADY_COMPLETE.args(new Object[]{DEFINITION.getName()}));
		}
		evaluateCannotCompleteRules();
		final Date now = new Date();
		setProjectedEndDate(now);
		setActualEndDate(now);
		// The actual duration is measured over the actual dates.
		setActualDuration(convertAccordingToDurationUnits(getActualStartDate(), now));
		setStatus("Complete");
		setPercentComplete(Integer.valueOf(100));
		setModificationDate(now);
		saveOrUpdate();
	}
	/**
	 * MANDATORY propagation means the caller must already be in a Spring transaction; without one
	 * Spring throws instead of starting one. Auto Start and Task Start rules must both pass before
	 * any field changes. setProjectedStartDate re-projects the end from now. The milestone's
	 * actual start is set only by its first task to start.
	 */
	@Transactional(propagation = Propagation.MANDATORY)
	public void start() throws RMException{
		if(isComplete()){
			throw new RMException(MessagePGM.OBJECT_IS_ALREADY_COMPLETE.args(new Object[]{DEFINITION.getName()}));
		}else if(isActive()){
			throw new RMException(MessagePGM.OBJECT_HAS_ALREADY_STARTED.args(new Object[]{DEFINITION.getName()}));
		}
		evaluateAutoStartRules();
		evaluateCannotStartRules();
		final Date now = new Date();
		setProjectedStartDate(now);
		setActualStartDate(now);
		setStatus("On Track");
		setModificationDate(now);
		final Milestone milestone = getMilestone();
		if(milestone != null && milestone.getActualStartDate() == null){
			milestone.setActualStartDate(now);
		}
		saveOrUpdate();
	}
	/**
	 * Parties always get the party template. The assignee template goes out unless the start was
	 * manual and the current user is the assignee. Both templates have their parameters filled
	 * from this task.
	 */
	public void notifyUsers(final boolean manual) throws RMException{
		String subject = GatewayProperties.getTaskStartedSubjectForParty();
		String body = GatewayProperties.getTaskStartedBodyForParty();
		subject = StringUtil.replaceParameters(subject, this, false, false);
		body = StringUtil.replaceParameters(body, this, false, false);
		notifyParties(new Message(subject), new Message(body));
		if(!manual || !ObjectUtil.equals(ApplicationUser.getInstance(), getAssignedUser())){
			subject = GatewayProperties.getTaskStartedSubjectForAssignee();
			body = GatewayProperties.getTaskStartedBodyForAssignee();
			subject = StringUtil.replaceParameters(subject, this, false, false);
			body = StringUtil.replaceParameters(body, this, false, false);
			notifyAssignee(new Message(subject), new Message(body));
		}
	}
	/**
	 * Only Scheduled tasks qualify, and a failing cannot-start-until rule blocks them. With
	 * auto-start rules, the result is whether those rules pass. Without them, the task starts once
	 * its scheduled start date has passed, and a null start never starts it.
	 */
	public boolean shouldNowStart(){
		if(!isScheduled()){
			return false;
		}else if(hasCannotStartUntilRules()){
			try{
				evaluateCannotStartRules();
			}catch(final RMException e){
				return false;
			}
		}
		if(hasAutoStartRules()){
			try{
				evaluateAutoStartRules();
				return true;
			}catch(final RMException e){
				return false;
			}
		}else if(getScheduledStartDate() != null && getScheduledStartDate().before(new Date())){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * True only for a Scheduled task that has auto-start rules and at least one of them currently
	 * fails.
	 */
	public boolean isWaitingToAutoStartButCant(){
		if(isScheduled() && hasAutoStartRules()){
			try{
				evaluateAutoStartRules();
			}catch(final RMException e){
				return true;
			}
		}
		return false;
	}
	private void evaluateAutoStartRules() throws RMException{
		evaluateRules("Auto Start", MessagePGM.TASK_CANNOT_START_BECAUSE_THE_FOLLOWING_RULE_IS_NOT_YET_SATISFIED);
	}
	private void evaluateCannotStartRules() throws RMException{
		evaluateRules("Task Start", MessagePGM.TASK_CANNOT_START_BECAUSE_THE_FOLLOWING_RULE_IS_NOT_YET_SATISFIED);
	}
	private void evaluateCannotCompleteRules() throws RMException{
		evaluateRules("Task End", MessagePGM.TASK_CANNOT_COMPLETE_BECAUSE_THE_FOLLOWING_RULE_IS_NOT_YET_SATISFIED);
	}
	/**
	 * Checks every live rule whose type equals the given string exactly. A rule's task expression
	 * is evaluated against its related task and its milestone expression against its related
	 * milestone, and a rule with both must satisfy both. A null expression counts as satisfied.
	 * The first failure throws with that rule's name.
	 */
	private void evaluateRules(final String type, final Message errorMsg) throws RMException{
		final Iterator i = getRules().iterator();
		do{
			if(!i.hasNext()){
				break;
			}
			final TaskRule rule = (TaskRule)i.next();
			if(!rule.isLogicallyDeleted() && rule.getType() != null && rule.getType().equals(type)){
				if(rule.getRelatedTask() != null){
					final Expression taskExpr = rule.getTaskExpression();
					if(taskExpr != null && !taskExpr.evaluate(rule.getRelatedTask())){
						throw new RMException(errorMsg.args(new Object[]{rule.getName()}));
					}
				}
				if(rule.getRelatedMilestone() != null){
					final Expression milestoneExpr = rule.getMilestoneExpression();
					if(milestoneExpr != null && !milestoneExpr.evaluate(rule.getRelatedMilestone())){
						throw new RMException(errorMsg.args(new Object[]{rule.getName()}));
					}
				}
			}
		}while(true);
	}
	public Party getAssignedParty(){
		return (Party)getValue(ASSIGNED_PARTY, false);
	}
	/**
	 * Mirrors setAssignedUser: the stored user becomes the party's user, or null when the party is
	 * cleared. Scheduling and the reminder reset follow the same rules, and a party whose user
	 * already matches only replaces the party field.
	 */
	public void setAssignedParty(final Party assignedParty){
		if(ObjectUtil.equals(assignedParty, getAssignedParty())){
			return;
		}else if(assignedParty != null && ObjectUtil.equals(assignedParty.getUser(), getValue(ASSIGNED_USER, false))){
			setValue(ASSIGNED_PARTY, assignedParty, false);
		}else{
			setValue(ASSIGNED_PARTY, assignedParty, false);
			final ApplicationUser user = assignedParty != null ? assignedParty.getUser() : null;
			setValue(ASSIGNED_USER, user, false);
			if(assignedParty != null && isUnscheduled()){
				final Project project = getProject();
				if(project != null && (project.isScheduled() || project.isActive())){
					setStatus("Scheduled");
				}
			}
			setReminderSentCount(0);
		}
	}
	public static PartyAttributes assignedParty(){
		return ATTRIBUTES.assignedParty();
	}
	/**
	 * Failures to notify are logged, not thrown, so the calling start or status change still
	 * completes. Nothing is sent when there is no effective assignee.
	 */
	public void notifyAssignee(final Message subject, final Message body){
		if(getAssignedUser() != null){
			try{
				NotificationManager.getInstance().notifyUser(getAssignedUser(), subject.getTranslatedText(), body.getTranslatedText(), "notify", this);
			}catch(final PersistenceException e){
				s_log.error(e);
			}
		}
	}
	/**
	 * Skips parties with no user, the party whose user is the effective assignee (who gets a
	 * separate message), and parties whose shouldNotify is false. A party's notification
	 * expression, when present, is evaluated against this task and must be true. Each failed send
	 * is logged and the loop continues.
	 */
	public void notifyParties(final Message subject, final Message body){
		for(final Iterator iParties = getParties().iterator(); iParties.hasNext();){
			final Party party = (Party)iParties.next();
			if(party.getUser() != null && !ObjectUtil.equals(party.getUser(), getAssignedUser()) && party.shouldNotify()){
				final Expression notificationExpr = party.getNotificationExpression();
				boolean notify = true;
				if(notificationExpr != null){
					notify = notificationExpr.evaluate(this);
				}
				if(notify){
					try{
						NotificationManager.getInstance().notifyUser(party.getUser(), subject.getTranslatedText(), body.getTranslatedText(), "notify", this);
					}catch(final PersistenceException e){
						s_log.error(e);
					}
				}
			}
		}
	}
	public boolean isUnassigned(){
		return getAssignedUser() == null;
	}
	/**
	 * Forces the active workflow to reload and refreshes forms and tables. For a logically deleted
	 * task, the project's savings sums are recomputed and the project is committed only when
	 * updateSavingsSums reports a change. Otherwise contract links are synced and the snapshot is
	 * refreshed. Any pending original contract is handled last in both cases.
	 */
	protected void onUpdate() throws RMException{
		setForceReloadActiveWorkflowFromDB(true);
		super.onUpdate();
		FormUtil.updateForms(this);
		TableUtil.updateTables(this);
		if(isLogicallyDeleted()){
			final Project project = getProject();
			if(project != null && !project.isLogicallyDeleted() && project.updateSavingsSums()){
				project.commit();
			}
		}else{
			final Contract contract = getContract();
			// The previously linked ECM contract is synced by its stored id when it is no longer
			// the linked one. Example: previous ECM id A with current ECM id B syncs both A here
			// and B below, while an unchanged A syncs neither.
			if(_previousEcmContractId != null && (contract == null || !_previousEcmContractId.equals(contract.getEcmId()))){
				Contract.sync(_previousContractId);
			}
			if(contract != null && contract.getEcmId() != null && !contract.getEcmId().equals(_previousEcmContractId)){
				contract.sync();
			}
			setPreviousContract(contract);
		}
		deleteOriginalContract();
	}
	/**
	 * Syncs a linked ECM contract and records the snapshot, so the first onUpdate has a baseline
	 * to compare with.
	 */
	protected void onInsert() throws RMException{
		super.onInsert();
		final Contract contract = getContract();
		if(contract != null && contract.getEcmId() != null){
			contract.sync();
		}
		setPreviousContract(contract);
	}
	/**
	 * Copies the clone source's attachment files onto this task. Any error is logged rather than
	 * thrown, and the template is cleared in finally, so the copy is attempted at most once per
	 * clone.
	 */
	public void cloneAttachments(){
		if(_cloneTaskTemplate != null){
			try{
				final File attachments[] = _cloneTaskTemplate.getAttachmentFiles();
				final int attachmentCount = attachments != null ? attachments.length : 0;
				for(int i = 0; i < attachmentCount; i++){
					final File attachment = attachments[i];
					attachFile(attachment);
				}
			}catch(final Exception e){
				s_log.error((new StringBuilder()).append("Error copying attachments from: ").append(_cloneTaskTemplate.getName()).append(" to: ").append(getName()).toString(), e);
			}finally{
				_cloneTaskTemplate = null;
			}
		}
	}
	public void setUpdateRelatedData(final boolean updateRelatedData){
		_updateRelatedData = updateRelatedData;
	}
	/**
	 * Hours are multiplied by 60. Days are multiplied by the business-day length measured today
	 * from getStartOfDay to getEndOfDay; with a 09:00–17:00 day, 1.5 days gives 1.5 × 480 = 720
	 * minutes. Case is ignored, and any other unit, including null, throws RMRuntimeException.
	 */
	private static double getMinutes(final double duration, final String durationUnits){
		if(ObjectUtil.equalsIgnoreCase(durationUnits, DURATION_UNITS_HOURS)){
			return duration * 60D;
		}else if(ObjectUtil.equalsIgnoreCase(durationUnits, DURATION_UNITS_DAYS)){
			final Date now = new Date();
			final BusinessCalendar cal = new BusinessCalendar();
			final long startMs = cal.getStartOfDay(now).getTime();
			final long endMs = cal.getEndOfDay(now).getTime();
			return duration * (double)(endMs - startMs) / 1000D / 60D;
		}else{
			throw new RMRuntimeException((new StringBuilder()).append("Unrecognized duration units: ").append(durationUnits).toString());
		}
	}
	/**
	 * Overdue means the scheduled end lies before the current time; the task must also be active.
	 */
	public boolean isActiveAndOverdue(){
		final boolean active = isActive();
		// A null scheduled end date counts as not overdue.
		final boolean overdue = getScheduledEndDate() != null && getScheduledEndDate().before(new Date());
		return active && overdue;
	}
	public Date getLastVisitedDate(){
		return (Date)getValue(LAST_VISITED_DATE, false);
	}
	public void setLastVisitedDate(final Date lastVisitedDate){
		setValue(LAST_VISITED_DATE, lastVisitedDate, false);
	}
	/**
	 * Never returns null: a missing count reads as 0.
	 */
	public Integer getReminderSentCount(){
		Integer remindersSent = (Integer)getValue(REMINDER_SENT_COUNT, false);
		if(remindersSent == null){
			remindersSent = Integer.valueOf(0);
		}
		return remindersSent;
	}
	public void setReminderSentCount(final Integer reminderSentCount){
		setValue(REMINDER_SENT_COUNT, reminderSentCount, false);
	}
	/**
	 * Returns null when reminder days are null or 0. Otherwise it starts at getStartOfDay of the
	 * later of projected and scheduled start. It backs up one day if that start of day is after
	 * the projected start, then back past days outside work hours. Finally it goes back the
	 * requested number of days that isDuringWorkHours accepts. A negative reminder count skips
	 * that last step.
	 */
	public Date getDateToSendReminder(){
		final Integer reminderDays = getReminderDays();
		if(reminderDays == null || reminderDays.intValue() == 0){
			return null;
		}
		final Calendar cal = Calendar.getInstance();
		final BusinessCalendar busCal = new BusinessCalendar();
		final Date scheduledStartDate = getScheduledStartDate();
		final Date projectedStartDate = getProjectedStartDate();
		Date dateToSendReminder = null;
		if(projectedStartDate.after(scheduledStartDate)){
			dateToSendReminder = busCal.getStartOfDay(projectedStartDate);
		}else{
			dateToSendReminder = busCal.getStartOfDay(scheduledStartDate);
		}
		cal.setTime(dateToSendReminder);
		if(dateToSendReminder.after(projectedStartDate)){
			cal.add(Calendar.DATE, -1);
			dateToSendReminder = cal.getTime();
		}
		// The loop shares the calendar cal, so each step moves one calendar day back from the
		// previous candidate.
		for(; !busCal.isDuringWorkHours(dateToSendReminder); dateToSendReminder = cal.getTime()){
			cal.add(Calendar.DATE, -1);
		}
		// Only days inside work hours are counted. Example: reminderDays = 2 and a base on a
		// working Wednesday gives Monday when Tuesday and Monday are both working days.
		for(int numDaysBackedUp = 0; numDaysBackedUp < reminderDays.intValue(); dateToSendReminder = cal.getTime()){
			cal.add(Calendar.DATE, -1);
			dateToSendReminder = cal.getTime();
			if(busCal.isDuringWorkHours(dateToSendReminder)){
				numDaysBackedUp++;
			}
		}
		return dateToSendReminder;
	}
	/**
	 * With no stored projected end, the scheduled end is used, except for a Closed task, which
	 * reads as null.
	 */
	public Date getProjectedEndDate(){
		Date projectedEndDate = (Date)getValue(PROJECTED_END_DATE, false);
		if(projectedEndDate == null && !getStatus().equals("Closed")){
			projectedEndDate = getScheduledEndDate();
		}
		return projectedEndDate;
	}
	public void setProjectedEndDate(final Date projectedEndDate){
		setValue(PROJECTED_END_DATE, projectedEndDate, false);
	}
	/**
	 * With no stored projected start, the scheduled start is used.
	 */
	public Date getProjectedStartDate(){
		Date projectedStartDate = (Date)getValue(PROJECTED_START_DATE, false);
		if(projectedStartDate == null){
			projectedStartDate = getScheduledStartDate();
		}
		return projectedStartDate;
	}
	/**
	 * A non-null start re-projects the end from it based on the remaining percentage; null only
	 * clears the stored start.
	 */
	public void setProjectedStartDate(final Date projectedStartDate){
		setValue(PROJECTED_START_DATE, projectedStartDate, false);
		if(projectedStartDate != null){
			updateProjectedEndDate(projectedStartDate);
		}
	}
	public Double getActualDuration(){
		return (Double)getValue(ACTUAL_DURATION, false);
	}
	
	public void setActualDuration(final Double actualDuration){
		setValue(ACTUAL_DURATION, actualDuration, false);
	}
	/**
	 * Returns business minutes between two dates, 0 when start is not before end, and the
	 * calendar's own difference when both fall on the same date. Otherwise it adds each day's
	 * remaining business minutes from start, jumping by getNextBusinessDateUnconditionally until
	 * it reaches the end's date, then adds the part of that last day. If a jump passes the end
	 * date without landing on it, no final part is added.
	 */
	private static long calculateActualDuration(Date startDate, Date endDate) {
		long actualDurationMin = 0L;
		//If startDate is after or equal to endDate, then just return 0 min
		if(!startDate.before(endDate)) {
			return actualDurationMin;
		}
		
		BusinessCalendar busCal = new BusinessCalendar();
		Calendar cal = Calendar.getInstance();
		long businessDateDiffMin = 0L;
		//If both dates are within the same business day, just use the BusinessCalendar to calculate
		if(DateUtil.isSameDate(startDate, endDate)) {
			return busCal.getDiffMinBetweenDates(startDate, endDate);
		}
		//Else we have to calculate the time in-between the first and last day
		Date businessDate = startDate;
		cal.setTime(businessDate);
		while(!DateUtil.isSameDate(businessDate, endDate) && !businessDate.after(endDate)) {
			
			//Add to the running business minutes by the remainingBusinessMinutes
			businessDateDiffMin += busCal.getRemainingBusinessMinutes(cal.getTime());
			
			//Move on to the next business date
			businessDate = busCal.getNextBusinessDateUnconditionally(cal.getTime());
			cal.setTime(businessDate);
		}
		
		//We now have a businessDate which might be on the same day as EndDate, if it is we should add their difference
		if(DateUtil.isSameDate(businessDate, endDate)) {
			businessDateDiffMin += busCal.getDiffMinBetweenDates(businessDate, endDate);
		}
		return businessDateDiffMin;
	}
	/**
	 * Converts the business-minute span between two dates into the task's duration units; returns
	 * 0 when either date or the units are null. Example with an 8-hour workday: 600 minutes gives
	 * days=1, hours=2, min=0, so "days" yields 1 + 2/8 = 1.25. In "hours" units the same 600
	 * minutes yields 10.0.
	 */
	private double convertAccordingToDurationUnits(Date startDate, Date endDate) {
		final double ONE_MINUTE_IN_UNITS_OF_HOUR = 0.0166666667;
		BusinessCalendar busCal = new BusinessCalendar();
		String durationUnits = getDurationUnits();
		
		if(startDate == null || endDate == null || durationUnits == null) {
			return 0D;
		}
		double actualDuration = 0D;
		
		long actualDurationMin = calculateActualDuration(startDate, endDate);
		long minPerWorkday = busCal.getWorkdayLengthMinutes();
		
		//Get hoursPerWorkday to calculate ONE_HOUR_IN_UNITS_OF_DAY;
		long hoursPerWorkday = minPerWorkday/60;
		
		// hoursPerWorkday comes from integer division of the workday minutes, and its reciprocal
		// is one hour expressed in days.
		double ONE_HOUR_IN_UNITS_OF_DAY = 1.0/hoursPerWorkday;
		
		// Splits the total into whole workdays, whole hours of the remainder and minutes past the
		// hour. Example with a 480-minute workday: 1000 minutes gives days = 2, hours = 40 / 60 =
		// 0 and min = 40, so "days" yields 2 + 40 × (1/60) × (1/8) ≈ 2.083.
		long days = actualDurationMin/minPerWorkday;
		long hours = (actualDurationMin % minPerWorkday) / 60;
		long min = (actualDurationMin % 60);
		
		//First check if duration units is days or hours
		if(Task.DURATION_UNITS_DAYS.equals(durationUnits)) {
			actualDuration = (days) + ((hours)*ONE_HOUR_IN_UNITS_OF_DAY) + (min*ONE_MINUTE_IN_UNITS_OF_HOUR*ONE_HOUR_IN_UNITS_OF_DAY);
		}else if(Task.DURATION_UNITS_HOURS.equals(durationUnits)) {
			actualDuration = actualDurationMin*ONE_MINUTE_IN_UNITS_OF_HOUR;
		}
		
		return actualDuration;
	}
	
	public void setActualDurationDescription(String actualDurationDescription){
		setValue(ACTUAL_DURATION_DESCRIPTION, actualDurationDescription, false);
	}
	/**
	 * Built each time from the stored actual duration and the units, not from the
	 * ACTUAL_DURATION_DESCRIPTION attribute that the setter writes. Units other than days or hours
	 * give null.
	 */
	public String getActualDurationDescription(){
		Double actualDuration = this.getActualDuration();
		String durationUnits = this.getDurationUnits();
		
		if(actualDuration == null || durationUnits == null) {
			return null;
		}
		
		String desc = null;
		if (Task.DURATION_UNITS_DAYS.equals(durationUnits)) { 
			desc = MessagePGM.DURATION_IN_DAYS.args(new Object[]{actualDuration}).getTranslatedText();
		}  
		else if (Task.DURATION_UNITS_HOURS.equals(durationUnits)) { 
			desc = MessagePGM.DURATION_IN_HOURS.args(new Object[]{actualDuration}).getTranslatedText();
		}
		return desc;
	}
	/**
	 * True when this task appears in the given task's auto-start chain, directly or transitively,
	 * including chains passed on through milestones.
	 */
	public boolean dependsOn(final Task task){
		final List chain = task.getTaskChain();
		return chain.contains(this);
	}
	/**
	 * Only active tasks change status. A projected end not later than the scheduled end means On
	 * Track, and any off-track date is cleared. When the projected end overruns, In Jeopardy is
	 * kept as it is, Off Track may escalate, On Track may drop to Off Track or In Jeopardy, and
	 * any other active status is left alone.
	 */
	void updateStatus(final Date now){
		if(!isActive()){
			return;
		}
		if(!getProjectedEndDate().after(getScheduledEndDate())){
			setStatus("On Track");
			if(this.getOffTrackDate() != null) {
				setOffTrackDate(null);
			}
		}else{
			if(isInJeopardy()){
				return;
			}
			// The jeopardy zone starts once the non-jeopardy share of the duration has passed
			// after scheduled start. Example: 10 days with a 20% jeopardy percentage puts
			// jeopardyZoneDate 8 business days after the scheduled start.
			final Double jeopardyZone = getDuration().doubleValue() * (100D - (double)GatewayProperties.getTaskJeopardyZonePercentage()) / 100D;
			final Date jeopardyZoneDate = calculateScheduledEndDate(getScheduledStartDate(), jeopardyZone, getDurationUnits());
			if(isOffTrack()){
				if(now.after(jeopardyZoneDate)){
					setStatus("In Jeopardy");
				}else{
					Date lastVisitedDate = getLastVisitedDate();
					if(lastVisitedDate == null){
						lastVisitedDate = getActualStartDate();
					}
					// Grace is counted from the later of the last visited date (or actual start)
					// and the date the task went off track, and lasts the configured grace days in
					// business time.
					Date dateUsedForGracePeriod = lastVisitedDate;
					final Date offTrackDate = getOffTrackDate();
					if(offTrackDate == null){
						dateUsedForGracePeriod = lastVisitedDate;
					}else if(offTrackDate.after(lastVisitedDate)){
						dateUsedForGracePeriod = offTrackDate;
					}
					final Date graceEndDate = calculateScheduledEndDate(dateUsedForGracePeriod, (double)GatewayProperties.getTaskJeopardyGraceDays(), Task.DURATION_UNITS_DAYS);
					if(now.after(graceEndDate)){
						setStatus("In Jeopardy");
					}
				}
			}else if(isOnTrack()){
				final boolean hasAnyMoreLeeway;
				Date lastVisitedDate = getLastVisitedDate();
				if(lastVisitedDate == null){
					lastVisitedDate = getActualStartDate();
				}
				// Leeway is a percentage of the duration measured from the last visit, capped at
				// the configured maximum leeway days.
				final int leewayPct = GatewayProperties.getTaskLeewayPercentage();
				final Double leeway = (getDuration().doubleValue() * (double)leewayPct) / 100D;
				Date leewayDate = calculateScheduledEndDate(lastVisitedDate, leeway, getDurationUnits());
				final Date maxLeewayDate = calculateScheduledEndDate(lastVisitedDate, (double)GatewayProperties.getTaskMaximumLeewayDays(), Task.DURATION_UNITS_DAYS);
				if(leewayDate.after(maxLeewayDate)){
					leewayDate = maxLeewayDate;
				}
				if(now.after(leewayDate)){
					hasAnyMoreLeeway = false;
				}else{
					// Expected progress is the share of scheduled business minutes already
					// elapsed. Example: expected 55.9% against 40% complete with a leeway of 15
					// gives (int)15.9 = 15, which is not greater than 15, so leeway remains.
					final long minutesOnTask = calculateActualDuration(getScheduledStartDate(), now);
					final long minutesOfTask = calculateActualDuration(getScheduledStartDate(), getScheduledEndDate());
					final double expectedPercentage = (100D * (double)minutesOnTask) / (double)minutesOfTask;
					final double actualPercentage = getPercentComplete() != null ? (double)getPercentComplete().intValue() : 0D;
					if((int)(expectedPercentage - actualPercentage) > leewayPct){
						hasAnyMoreLeeway = false;
					}else{
						hasAnyMoreLeeway = true;
					}
				}
				if(!hasAnyMoreLeeway){
					// With zero grace days, or once inside the jeopardy zone, the task goes
					// straight to In Jeopardy. Otherwise it becomes Off Track and now is recorded
					// as the start of its grace period.
					if(GatewayProperties.getTaskJeopardyGraceDays() == 0 || now.after(jeopardyZoneDate)){
						setStatus("In Jeopardy");
					}else{
						setStatus("Off Track");
						setOffTrackDate(now);
					}
				}
			}
		}
	}
	/**
	 * Used only in the debug trace of updateStartDateBasedOnRules; lists live rules separated by
	 * semicolons.
	 */
	private String getRuleDescriptions(){
		final StringBuffer sb = new StringBuffer();
		final Set rules = getRules();
		for(final Iterator i = rules.iterator(); i.hasNext();){
			final TaskRule rule = (TaskRule)i.next();
			if(!rule.isLogicallyDeleted()){
				if(sb.length() > 0){
					sb.append("; ");
				}
				sb.append(rule);
			}
		}
		if(sb.length() == 0){
			sb.append((new StringBuilder()).append("No rules defined.").toString());
		}
		return sb.toString();
	}
	/**
	 * Collects depth-first every task auto-started by this task or by its milestone, then by
	 * theirs, recursively. The contains check lists each task once and stops cycles from recursing
	 * forever.
	 */
	List<Task> getTaskChain(){
		final List chain = new ArrayList();
		populateTaskChain(this, chain);
		return chain;
	}
	private static void populateTaskChain(final Task parent, final List<Task> chain){
		final List dependencies = parent.getTasksThatShouldAutomaticallyStartBasedOnThisTask();
		final Iterator iDependencies = dependencies.iterator();
		do{
			if(!iDependencies.hasNext()){
				break;
			}
			final Task task = (Task)iDependencies.next();
			if(!chain.contains(task)){
				chain.add(task);
				populateTaskChain(task, chain);
			}
		}while(true);
		final Milestone milestone = parent.getMilestone();
		if(milestone != null){
			final List milestoneDependencies = milestone.getTasksThatShouldAutomaticallyStartBasedOnThisMilestone();
			final Iterator iMilestoneDependencies = milestoneDependencies.iterator();
			do{
				if(!iMilestoneDependencies.hasNext()){
					break;
				}
				final Task task = (Task)iMilestoneDependencies.next();
				if(!chain.contains(task)){
					chain.add(task);
					populateTaskChain(task, chain);
				}
			}while(true);
		}
	}
	public int getTaskSupplierCount(){
		return getTaskSuppliers().size();
	}
	public void addTaskSupplier(final TaskSupplier taskSupplier){
		taskSupplier.setTask(this);
		if(!getTaskSuppliers().contains(taskSupplier)){
			getTaskSuppliers().add(taskSupplier);
		}
	}
	public void removeTaskSupplier(final TaskSupplier taskSupplier){
		getTaskSuppliers().remove(taskSupplier);
	}
	public void removeAllTaskSuppliers(){
		getTaskSuppliers().clear();
	}
	public Set<TaskSupplier> getTaskSuppliers(){
		return (Set<TaskSupplier>)getValue(TASK_SUPPLIERS, false);
	}
	protected void setTaskSuppliers(final Set<TaskSupplier> taskSuppliers){
		setValue(TASK_SUPPLIERS, taskSuppliers, false);
	}
	public static TaskSupplierAttributes taskSuppliers(){
		return ATTRIBUTES.taskSuppliers();
	}

	/**
	 * Asks the database for rules whose related task is this one, instead of scanning project task
	 * sets in memory as delete does.
	 */
	public ObjectList<TaskRule> getTaskRulesThatDependOnThisTask() {
		return TaskRule.select().where(TaskRule.relatedTask().isEqualTo(this)).execute();	
	}
	/**
	 * Decided per call for the current user, not read from the ALLOW_DELETE attribute the setter
	 * writes. Holders of the Program Administrator role may always delete, and other users may not
	 * delete Complete or Closed tasks.
	 */
	public Boolean isAllowDelete(){
		ApplicationUser user = (ApplicationUser)ApplicationUser.getInstance();
		List roles = user.getGrantedRoles();

		//check if its a program admin
		if (roles.contains("Program Administrator")) {
			return true;
		}
		
		//check if its a completed task or closed
		//if so don't allow to delete
		if (this.isComplete() || this.isClosed()) {
			return false;
		}
		
		//default to true
		return true;
	}
	public void setAllowDelete(Boolean allowDelete){
		setValue(ALLOW_DELETE,allowDelete,false);
	}
	public String getSourcingEventCode() {
		return (String) getValue(SOURCING_EVENT_CODE, false);
	}
	public void setSourcingEventCode(String sourcingEventCode) {
		setValue(SOURCING_EVENT_CODE, sourcingEventCode, false);
	}
	public String getContractLink() {
		return (String) getValue(CONTRACT_LINK, false);
	}
	public void setContractLink(String contractLink) {
		setValue(CONTRACT_LINK, contractLink, false);
	}
		public String getSourcingLink() {
		return (String) getValue(SOURCING_LINK, false);
	}
	public void setSourcingLink(String sourcingLink) {
		setValue(SOURCING_LINK, sourcingLink, false);
	}	
	
	/**
	 * A delete request or a record state of 1 removes the task's search document; any other state
	 * adds or updates it.
	 */
	protected void createIndexBuilderJob(boolean delete) 
	{
		if(delete || this.getRecordState().intValue() == 1){
			EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
		}else {
			EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
		}
	}

	/**
	 * A null or not-yet-saved contract (null id) clears the whole snapshot. Otherwise the id is
	 * kept as a string so onUpdate can pass it to Contract.sync.
	 */
	public void setPreviousContract(Contract contract){
		if ( contract == null || contract.getId() == null ){
		   _previousContractId = null;
		   _previousEcmContractId = null;
		   _previousContract = null;
		} else {
		   _previousContractId = ""+contract.getId();
		   _previousEcmContractId = contract.getEcmId();
		   _previousContract = contract;
	   }
	}
	
	public String getPreviousContractId() {
		return _previousContractId;

	}
	public Contract getPreviousContract() {
		return _previousContract;

	}

	public void setOriginalContractToBeDeleted(Contract c){
		_originalContract = c;
	}
	
	/**
	 * Reloads the contract first so its ECM id is current, and deletes and commits it only when it
	 * has no ECM id. The reference is cleared either way, so a contract is handled at most once.
	 */
	public void deleteOriginalContract() throws PersistenceException{
		if (_originalContract != null){
			_originalContract.refresh();
			if (_originalContract.getEcmId() == null){
				_originalContract.delete(true);
				PersistenceService.getInstance().commit();
			}
			_originalContract = null;
		}
	}
	/**
	 * Counted in the database on every call: savings of this task with record state 0 whose status
	 * is not in COMPLETE_SAVING_STATUSES. The value written by the setter is not read here.
	 */
	public Integer getIncompleteSavingsCount() {
		ObjectQuery incompleteSavingsQuery = 
		Saving.select().where(Saving.task().id().isEqualTo(this.getId()))
							.and(Saving.RECORD_STATE.isEqualTo(0))
							.and(Saving.STATUS.isNotContainedIn(Arrays.asList(
																COMPLETE_SAVING_STATUSES)));
		return (Integer) incompleteSavingsQuery.createCountQuery().execute().get(0);
	}
	public void setIncompleteSavingsCount(Integer incompleteSavingsCount) {
		setValue(INCOMPLETE_SAVINGS_COUNT, incompleteSavingsCount, false);
		
	}
	
	/**
	 * Saves this task and then commits the persistence service's current work, which may include
	 * other pending changes.
	 */
	public void commit() throws PersistenceException{
		PersistenceService.getInstance().saveOrUpdate(this);
		PersistenceService.getInstance().commit();
	}
	/**
	 * Compares DateUtil.normalizeDate of the given date with that of the current time, so a date
	 * that normalizes to the same value as now is not in the past.
	 */
	public static boolean isScheduledStartDateInPast(Date startDate) {
		Date now = new Date();
		if(DateUtil.normalizeDate(startDate).before(DateUtil.normalizeDate(now))) {
			return true;
		}
		return false;

	}

	public Boolean isSystemTriggeredWorkflow() {
		return _isSystemTriggeredWorkflow;
	}
	public void setSystemTriggeredWorkflow(Boolean systemTriggeredWorkflow) {
		_isSystemTriggeredWorkflow = systemTriggeredWorkflow;
	}
	public Date getOffTrackDate() {
		return (Date)getValue(OFF_TRACK_DATE, false);
	}
	
	public void setOffTrackDate(Date date) {
		setValue(OFF_TRACK_DATE, date, false);
	}
	/**
	 * After commit, the owning project is refreshed and recomputed with updateAll, unless related
	 * updates were turned off, the project is logically deleted, or the call is part of a service
	 * request. Errors are logged and rethrown unchecked, wrapping only their cause.
	 */
	@Override
	public void afterCommit() {
		super.afterCommit();
		try {
			Project project;
			if(_updateRelatedData && (project = getProject()) != null && !project.isLogicallyDeleted() && !ServiceRequestContext.isServiceRequest()){
				final ProjectTxSynchronization txSync = new ProjectTxSynchronization(true);
				project.refresh();
				project.updateAll(txSync);
			}
		}catch(final Exception ex){
			s_log.error(ex);
			throw new RMRuntimeException(ex.getCause());
		}
	}
	/**
	 * Template tasks keep the default delete prompt; every other task uses the task-specific form
	 * prompt.
	 */
	@Override
	public Message getDeletePrompt() {
		if ( isTemplate() )
			return super.getDeletePrompt();
		else return MessagePGM.TASK_DELETE_PROMPT_ON_FORM;
	}
}
