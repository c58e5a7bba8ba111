/*
 * Models a rule on a task that depends on a related task or milestone matching a condition stored
 * as XML. The rule's type string decides whether it auto-starts the task, blocks its start, or
 * blocks its completion. Conditions are parsed on demand into Expression objects, and
 * constructRuleName builds a translated, length-capped label from the type, the related object and
 * the condition. Assigning a task copies that task's owner account. After a commit, the owning
 * project is updated unless the per-instance flag is off or batch mode is on, and then forms and
 * tables showing this rule are refreshed.
 */
package com.jalvolio.model.pm;

import com.jalvolio.app.pm.transaction.ProjectTxSynchronization;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.pm.attributes.MilestoneAttributes;
import com.jalvolio.model.pm.attributes.TaskAttributes;
import com.jalvolio.model.pm.attributes.TaskRuleAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.CloneSetting;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.ui.form.FormUtil;
import com.jalvolio.ui.table.TableUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.Date;
import java.util.List;

public class TaskRule extends Persistent {

	/**
	 * Receives parse failures from the condition getters and failures from afterCommit.
	 */
	private static final Logger s_log = Logger.getLogger(TaskRule.class.getName());

	/**
	 * isActive compares the status against this value alone, so any other status string counts as
	 * inactive.
	 */
	public static final String STATUS_ACTIVE = "Active";

	public static final String STATUS_INACTIVE = "Inactive";

	/**
	 * The three type values are matched exactly by the isXxxRule methods; constructRuleName throws
	 * for a type that matches none of them.
	 */
	public static final String TYPE_SHOULD_AUTOMATICALLY_START_WHEN = "Auto Start";

	public static final String TYPE_CANNOT_COMPLETE_UNTIL = "Task End";

	public static final String TYPE_CANNOT_START_UNTIL = "Task Start";

	/**
	 * Used by constructRuleName. A longer name is cut to 252 characters and "..." is appended, so
	 * the result is exactly 255 characters.
	 */
	public static final int MAX_RULE_NAME_LEN = 255;

	/**
	 * DEFINITION must stay above the Attribute constants, because static initializers run in
	 * textual order and each constant is looked up through it.
	 */
	public static final BusinessObjectDefinition<TaskRule> DEFINITION = (BusinessObjectDefinition<TaskRule>)MetadataManager.getInstance().getType("com.jalvolio.model.pm.TaskRule");

	private static final TaskRuleAttributes ATTRIBUTES = new TaskRuleAttributes();

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
	public static final Attribute MILESTONE_CONDITION = DEFINITION.getAttribute("milestoneCondition");
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
	public static final Attribute RELATED_MILESTONE = DEFINITION.getAttribute("relatedMilestone");
	public static final Attribute RELATED_TASK = DEFINITION.getAttribute("relatedTask");
	public static final Attribute STATUS = DEFINITION.getAttribute("status");
	public static final Attribute TASK = DEFINITION.getAttribute("task");
	public static final Attribute TASK_CONDITION = DEFINITION.getAttribute("taskCondition");
	public static final Attribute TYPE = DEFINITION.getAttribute("type");


	private Long _id;

	protected TaskRule() {

	}

	/**
	 * Get this object's unique identifier.
	 *
	 * @return This object's unique identifier.
	 */
	public Long getId() {

		return _id;

	}

	/**
	 * Set this object's unique identifier.
	 *
	 * @param id The new unique identifier to be set.
	 */
	public void setId(Long id) {

		_id = id;

	}

	public ApplicationUser getCreatedBy() {

		return (ApplicationUser)getValue(CREATED_BY, false);

	}

	public void setCreatedBy(ApplicationUser createdBy) {

		setValue(CREATED_BY, createdBy, false);

	}

	public Date getCreationDate() {

		return (Date)getValue(CREATION_DATE, false);

	}

	public void setCreationDate(Date creationDate) {

		setValue(CREATION_DATE, creationDate, false);

	}

	public String getDescription() {

		return (String)getValue(DESCRIPTION, false);

	}

	public void setDescription(String description) {

		setValue(DESCRIPTION, description, false);

	}

	public String getMilestoneCondition() {

		return (String)getValue(MILESTONE_CONDITION, false);

	}

	/**
	 * Parses the stored XML against the Milestone definition. It returns null both when no
	 * condition is set and when parsing fails; a parse failure is logged, not thrown, so callers
	 * cannot tell the two cases apart.
	 */
	public Expression getMilestoneExpression() {

		String milestoneCondition = getMilestoneCondition();
		if (milestoneCondition == null) {
			return null;
		}

		Expression expr;
		try {
			expr = Expression.fromXML(Milestone.DEFINITION, milestoneCondition);
		}
		catch (InvalidExpressionException ex) {
			s_log.error(ex);
			expr = null;
		}

		return expr;
	}

	public void setMilestoneCondition(String milestoneCondition) {

		setValue(MILESTONE_CONDITION, milestoneCondition, false);

	}

	public Date getModificationDate() {

		return (Date)getValue(MODIFICATION_DATE, false);

	}

	public void setModificationDate(Date modificationDate) {

		setValue(MODIFICATION_DATE, modificationDate, false);

	}

	public String getName() {

		return (String)getValue(NAME, false);

	}

	public void setName(String name) {

		setValue(NAME, name, false);

	}

	public ApplicationAccount getOwnerAccount() {

		return (ApplicationAccount)getValue(OWNER_ACCOUNT, false);

	}

	public void setOwnerAccount(ApplicationAccount ownerAccount) {

		setValue(OWNER_ACCOUNT, ownerAccount, false);

	}

	public Integer getRecordState() {

		return (Integer)getValue(RECORD_STATE, false);

	}

	public void setRecordState(Integer recordState) {

		setValue(RECORD_STATE, recordState, false);

	}

	public Milestone getRelatedMilestone() {

		return (Milestone)getValue(RELATED_MILESTONE, false);

	}

	public void setRelatedMilestone(Milestone relatedMilestone) {

		setValue(RELATED_MILESTONE, relatedMilestone, false);

	}

	public Task getRelatedTask() {

		return (Task)getValue(RELATED_TASK, false);

	}

	public void setRelatedTask(Task relatedTask) {

		setValue(RELATED_TASK, relatedTask, false);

	}

	public String getStatus() {

		return (String)getValue(STATUS, false);

	}

	public void setStatus(String status) {

		setValue(STATUS, status, false);

	}

	public Task getTask() {

		return (Task)getValue(TASK, false);

	}

	public void setTask(Task task) {

		// If the task is unchanged, the method returns early, so neither the task value nor the
		// owner account is touched.
		if (ObjectUtil.equals(task, getTask())) {
			return;
		}

		setValue(TASK, task, false);

		// The owner account is copied from a non-null task. Clearing the task to null leaves the
		// previous owner account in place.
		if (task != null) {
			setOwnerAccount(task.getOwnerAccount());
		}

	}

	public String getTaskCondition() {

		return (String)getValue(TASK_CONDITION, false);

	}

	/**
	 * Works the same way as getMilestoneExpression but parses against the Task definition.
	 */
	public Expression getTaskExpression() {

		String taskCondition = getTaskCondition();
		if (taskCondition == null) {
			return null;
		}

		Expression expr;

		try {
			expr = Expression.fromXML(Task.DEFINITION, taskCondition);
		}
		catch (InvalidExpressionException ex) {
			s_log.error(ex);
			expr = null;
		}

		return expr;
	}

	public void setTaskCondition(String taskCondition) {

		setValue(TASK_CONDITION, taskCondition, false);

	}

	public String getType() {

		return (String)getValue(TYPE, false);

	}

	public void setType(String type) {

		setValue(TYPE, type, false);

	}

	public static ApplicationUserAttributes createdBy() {

		return ATTRIBUTES.createdBy();

	}

	public static ApplicationAccountAttributes ownerAccount() {

		return ATTRIBUTES.ownerAccount();

	}

	public static MilestoneAttributes relatedMilestone() {

		return ATTRIBUTES.relatedMilestone();

	}

	public static TaskAttributes relatedTask() {

		return ATTRIBUTES.relatedTask();

	}

	public static TaskAttributes task() {

		return ATTRIBUTES.task();

	}

	public static ObjectQuery<TaskRule> select() {

		return new ObjectQuery<TaskRule>(TaskRule.DEFINITION);

	}

	public static AttributeQuery select(Attribute attribute) {

		return new AttributeQuery(TaskRule.DEFINITION, attribute);

	}

	public static TaskRule findByKey(Long id) throws NoSuchObjectException {

		ObjectQuery<TaskRule> request = new ObjectQuery<TaskRule>(DEFINITION);

        Expression expression = TaskRule.ID.isEqualTo(id);

        request.setShowLogicalDeletes(true); 

		@SuppressWarnings("unchecked")
		List<TaskRule> objects = request.where(expression).execute();

        if (objects.size() == 0) {

            throw new NoSuchObjectException(TaskRule.class, "[" + id + "]");

        }

        if (objects.size() > 1) {

            throw new RuntimeException("More than one com.jalvolio.model.pm.TaskRule found with key [" + id + "]" + "!");

        }

        return objects.get(0);

    }

	public boolean equals(Object o) {

		return super.equals(o);

	}

	public int hashCode() {

		return super.hashCode();

	}

	/**
	 * @return getName()
	 */
	@Override
	public String toDisplay() {

		return getName();

	}

	public boolean isActive() {

		return ObjectUtil.equals(getStatus(), STATUS_ACTIVE);

	}

	/**
	 * This is the exact negation of isActive, so a status that is neither of the two constants
	 * counts as inactive.
	 */
	public boolean isInactive() {

		return !isActive();

	}

	public boolean isAutoStartRule() {

		return ObjectUtil.equals(getType(), TYPE_SHOULD_AUTOMATICALLY_START_WHEN);

	}

	public boolean isCannotStartUntilRule() {

		return ObjectUtil.equals(getType(), TYPE_CANNOT_START_UNTIL);

	}

	public boolean isCannotCompleteRule() {

		return ObjectUtil.equals(getType(), TYPE_CANNOT_COMPLETE_UNTIL);

	}

	/**
	 * @throws CloneNotSupportedException
	 * @see com.jalvolio.or.Persistent#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		return super.clone();

	}

	@Override
	protected CloneSetting getCloneSetting(Attribute attribute) {

		// Attributes are compared by identity, so only the OWNER_ACCOUNT instance itself matches.
		// Every other attribute falls back to the base clone rule.
		if (attribute == TaskRule.OWNER_ACCOUNT) {
			return CloneSetting.DONT_COPY;
		}
		
		return super.getCloneSetting(attribute);

	}

	/**
	 * Held per instance, so setUpdateRelatedData changes this flag for this TaskRule only.
	 */
	private boolean _updateRelatedData = true;

	/**
	 * The flag defaults to true. Setting it to false skips only the project update in afterCommit;
	 * the form and table refresh still runs.
	 */
	public void setUpdateRelatedData(boolean updateRelatedData) {

		_updateRelatedData = updateRelatedData;

	}

	@Override
	protected void onUpdate() throws RMException {

		super.onUpdate();

	}

	@Override
	protected void onInsert() throws RMException {

		super.onInsert();

		// The task must already be set before insert, because getTask() returning null here would
		// throw a NullPointerException.
		getTask().refresh();

	}

	@Override
	public void afterCommit() {

		// The base class runs first. The project update also needs the task and its project to be
		// non-null.
		super.afterCommit();

		try {

			// The project-wide update is skipped in batch mode or when setUpdateRelatedData(false)
			// was called.
			if (_updateRelatedData && !PersistenceService.isBatchMode()) {

				getTask().getProject().updateAll(new ProjectTxSynchronization(true));

			}

			FormUtil.updateForms(this);
			TableUtil.updateTables(this);

		}
		catch (RMException ex) {

			s_log.error(ex);

			// afterCommit declares no checked exceptions, so a logged RMException is rethrown
			// unchecked. In that case the form and table refresh below is skipped when updateAll
			// fails.
			throw new RMRuntimeException(ex);

		}

	}

	/**
	 * When a related task is set, it takes priority over the milestone, and the matching condition
	 * is paired with it. A missing object or an unparseable condition becomes "?" in the name.
	 */
	public String constructRuleName() {

		Persistent object = null;
		com.jalvolio.or.expression.Expression condition = null;

		if (this.getRelatedTask() != null)
		{
			object = this.getRelatedTask();
			condition = this.getTaskExpression();
		}
		else
		{
			object = this.getRelatedMilestone();
			condition = this.getMilestoneExpression();
		}

		String objectString = "?";
		String conditionString = "?";

		if (object != null) objectString = object.toString();
		if (condition != null) {
			conditionString = condition.toString();
			// Parentheses are stripped from the condition's text before it is inserted into the
			// message.
			conditionString = StringUtil.replace(conditionString, "(", "");
			conditionString = StringUtil.replace(conditionString, ")", "");
		}

		Message msg = null;
		if (isAutoStartRule())
		{
			msg = MessagePGM.AUTOMATICALLY_START_WHEN_OBJECT_CONDITION;
		}
		else if (isCannotStartUntilRule())
		{
			msg = MessagePGM.CANNOT_START_UNTIL_OBJECT_CONDITION;
		}
		else if (isCannotCompleteRule())
		{
			msg = MessagePGM.CANNOT_COMPLETE_UNTIL_OBJECT_CONDITION;
		}
		else {
			// A type other than the three constants throws before any message is built.
			throw new RMRuntimeException();
		}

		String ruleName = msg.args(new Object[]{objectString, conditionString}).getTranslatedText();
		if (ruleName.length() > MAX_RULE_NAME_LEN)
		{
			// For example, a translated name of 300 characters keeps its first 252 characters and
			// then has "..." appended.
			ruleName = ruleName.substring(0, MAX_RULE_NAME_LEN - 3) + "...";
		}

		return ruleName;
	}


}
