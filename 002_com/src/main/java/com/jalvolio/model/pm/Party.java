/*
 * Persistent party record that ties a user, group, supplier, business unit or role to one of
 * several linked records (contract, savings, task, milestone, project, program, issue). Its values
 * are kept under Attribute keys from the metadata definition and read or written through getValue
 * and setValue. Notification settings pair an on/off flag with an XML expression, which is parsed
 * against the definition of whichever linked record is found first. The class also keeps a set of
 * tasks. Its insert and update hooks keep the assigned-party select lists in open task form
 * dialogs in step with this party.
 */
package com.jalvolio.model.pm;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.pm.attributes.ContractAttributes;
import com.jalvolio.model.pm.attributes.IssueAttributes;
import com.jalvolio.model.pm.attributes.MilestoneAttributes;
import com.jalvolio.model.pm.attributes.PartyAttributes;
import com.jalvolio.model.pm.attributes.ProgramAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.model.pm.attributes.SavingAttributes;
import com.jalvolio.model.pm.attributes.TaskAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.CloneSetting;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.util.ObjectUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("serial")
public class Party extends Persistent {

	/**
	 * Used only to log expressions that fail to parse in getNotificationExpression.
	 */
	private static final Logger s_log = Logger.getLogger(Party.class.getName());

	public static final String TYPE_BUSINESS_UNIT = "Business Unit";
	public static final String TYPE_GROUP = "Group";
	public static final String TYPE_SUPPLIER = "Supplier";
	public static final String TYPE_USER = "User";

	/**
	 * Looked up by type name at class load; every Attribute constant, including those declared
	 * further down, reads from it, so it must be initialised first.
	 */
	public static final BusinessObjectDefinition<Party> DEFINITION = (BusinessObjectDefinition<Party>) MetadataManager
			.getInstance().getType("com.jalvolio.model.pm.Party");

	/**
	 * Shared helper whose related-type attribute sets are returned by the static accessors such as
	 * businessUnit(), tasks() and savings().
	 */
	private static final PartyAttributes ATTRIBUTES = new PartyAttributes();

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute BUSINESS_UNIT = DEFINITION.getAttribute("businessUnit");
	public static final Attribute CONTRACT = DEFINITION.getAttribute("contract");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute GROUP = DEFINITION.getAttribute("group");
	public static final Attribute ISSUE = DEFINITION.getAttribute("issue");
	public static final Attribute MILESTONE = DEFINITION.getAttribute("milestone");
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute NOTE = DEFINITION.getAttribute("note");
	public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
	public static final Attribute PROGRAM = DEFINITION.getAttribute("program");
	public static final Attribute NOTIFY_EXPRESSION = DEFINITION.getAttribute("notifyExpression");
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
	public static final Attribute ROLE = DEFINITION.getAttribute("role");
	public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
	public static final Attribute TASK = DEFINITION.getAttribute("task");
	public static final Attribute TYPE = DEFINITION.getAttribute("type");
	public static final Attribute PROJECT = DEFINITION.getAttribute("project");
	public static final Attribute USER = DEFINITION.getAttribute("user");

	/**
	 * The key is a plain field; all other values are stored under their Attribute.
	 */
	private Long _id;

	protected Party() {
	}

	public Long getId() {
		return _id;
	}

	public void setId(Long id) {
		_id = id;
	}

	public Organization getBusinessUnit() {
		return (Organization) getValue(BUSINESS_UNIT, false);
	}

	public void setBusinessUnit(Organization businessUnit) {
		setValue(BUSINESS_UNIT, businessUnit, false);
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

	public void setCreatedBy(ApplicationUser createdBy) {
		setValue(CREATED_BY, createdBy, false);
	}

	public Date getCreationDate() {
		return (Date) getValue(CREATION_DATE, false);
	}

	public void setCreationDate(Date creationDate) {
		setValue(CREATION_DATE, creationDate, false);
	}

	public AdfGroup getGroup() {
		return (AdfGroup) getValue(GROUP, false);
	}

	public void setGroup(AdfGroup group) {
		setValue(GROUP, group, false);
	}

	public Issue getIssue() {
		return (Issue) getValue(ISSUE, false);
	}

	public void setIssue(Issue issue) {
		setValue(ISSUE, issue, false);
	}

	public Milestone getMilestone() {
		return (Milestone) getValue(MILESTONE, false);
	}

	/**
	 * setMilestone, setTask and setProject are the only setters here that copy the linked record's
	 * owner account. Whichever of them runs last decides it; for example, setTask(t) then
	 * setProject(p) leaves p's account. A null argument leaves the account unchanged.
	 */
	public void setMilestone(Milestone milestone) {
		setValue(MILESTONE, milestone, false);
		// must come from the same owner account
		if (milestone != null) {
			setOwnerAccount(milestone.getOwnerAccount());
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

	public String getNote() {
		return (String) getValue(NOTE, false);
	}

	public void setNote(String note) {
		setValue(NOTE, note, false);
	}

	public ApplicationAccount getOwnerAccount() {
		return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
	}

	public void setOwnerAccount(ApplicationAccount ownerAccount) {
		setValue(OWNER_ACCOUNT, ownerAccount, false);
	}

	public Program getProgram() {
		return (Program) getValue(PROGRAM, false);
	}

	public void setProgram(Program program) {
		setValue(PROGRAM, program, false);
	}


	public String getNotifyExpression() {
		return (String) getValue(NOTIFY_EXPRESSION, false);
	}

	public void setNotifyExpression(String notifyExpression) {
		setValue(NOTIFY_EXPRESSION, notifyExpression, false);
	}

	public Integer getRecordState() {
		return (Integer) getValue(RECORD_STATE, false);
	}

	public void setRecordState(Integer recordState) {
		setValue(RECORD_STATE, recordState, false);
	}

	public String getRole() {
		return (String) getValue(ROLE, false);
	}

	public void setRole(String role) {
		setValue(ROLE, role, false);
	}

	public Supplier getSupplier() {
		return (Supplier) getValue(SUPPLIER, false);
	}

	public void setSupplier(Supplier supplier) {
		setValue(SUPPLIER, supplier, false);
	}

	public Task getTask() {
		return (Task) getValue(TASK, false);
	}

	public void setTask(Task task) {
		setValue(TASK, task, false);
		// must come from the same owner account
		if (task != null) {
			setOwnerAccount(task.getOwnerAccount());
		}
	}

	public String getType() {
		return (String) getValue(TYPE, false);
	}

	public void setType(String type) {
		setValue(TYPE, type, false);
	}

	public Project getProject() {
		return (Project) getValue(PROJECT, false);
	}

	public void setProject(Project project) {
		setValue(PROJECT, project, false);
		// must come from the same owner account
		if (project != null) {
			setOwnerAccount(project.getOwnerAccount());
		}
	}

	public ApplicationUser getUser() {
		return (ApplicationUser) getValue(USER, false);
	}

	public void setUser(ApplicationUser user) {
		setValue(USER, user, false);
	}

	public static OrganizationAttributes businessUnit() {
		return ATTRIBUTES.businessUnit();
	}

	public static ContractAttributes contract() {
		return ATTRIBUTES.contract();
	}

	public static ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();
	}

	public static AdfGroupAttributes group() {
		return ATTRIBUTES.group();
	}

	public static IssueAttributes issue() {
		return ATTRIBUTES.issue();
	}

	public static MilestoneAttributes milestone() {
		return ATTRIBUTES.milestone();
	}

	public static ApplicationAccountAttributes ownerAccount() {
		return ATTRIBUTES.ownerAccount();
	}

	public static ProgramAttributes program() {
		return ATTRIBUTES.program();
	}

	public static SupplierAttributes supplier() {
		return ATTRIBUTES.supplier();
	}

	public static TaskAttributes task() {
		return ATTRIBUTES.task();
	}

	public static ProjectAttributes project() {
		return ATTRIBUTES.project();
	}

	public static ApplicationUserAttributes user() {
		return ATTRIBUTES.user();
	}

	public static ObjectQuery<Party> select() {
		return new ObjectQuery<Party>(DEFINITION);
	}

	public static AttributeQuery select(Attribute attribute) {
		return new AttributeQuery(DEFINITION, attribute);
	}

	/**
	 * Expects exactly one match: none throws NoSuchObjectException with the key in brackets (id 7
	 * gives "[7]"), and several throw a RuntimeException. Unlike select(), the query runs with
	 * setShowLogicalDeletes(true).
	 */
	public static Party findByKey(Long id) throws NoSuchObjectException {
		ObjectQuery<Party> request = new ObjectQuery<Party>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);
		List<Party> objects = request.where(expression).execute();
		if (objects.size() == 0) {
			throw new NoSuchObjectException(Party.class, "[" + id + "]");
		}
		if (objects.size() > 1) {
			throw new RuntimeException("More than one " + Party.class.getName() + " found with key [" + id + "]!");
		}
		return objects.get(0);
	}

	/**
	 * Calls saveOrUpdate on this object before commit, both on the instance returned by
	 * PersistenceService.getInstance().
	 */
	public void commit() throws PersistenceException {
		PersistenceService.getInstance().saveOrUpdate(this);
		PersistenceService.getInstance().commit();
	}

	public boolean equals(Object o) {
		return super.equals(o);
	}

	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * With a role, the result is the role's display value, followed by the name in parentheses
	 * when a name is set; for example, a role shown as X with name "Team A" gives "X (Team A)".
	 * Without a role, a set name is shown alone, and with no name either the translated unassigned
	 * message is used.
	 */
	public String toDisplay() {
		StringBuffer sb = new StringBuffer();
		if (getRole() != null) {
			sb.append(ROLE.getDisplayValue(getRole()));
			if (getName() != null) {
				sb.append(" (");
				sb.append(getName());
				sb.append(")");
			}
		} else {
			if (getName() == null) {
				if (getRole() != null) {
					sb.append(ROLE.getDisplayValue(getRole()));
				}else{
					sb.append(Message.UNASSIGNED.getTranslatedText());
				}
			} else {
				sb.append(getName());
				if (getRole() != null) {
					sb.append(" (");
					sb.append(ROLE.getDisplayValue(getRole()));
					sb.append(")");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Declared here, in the middle of the class, but still initialised during class load after
	 * DEFINITION, so it is ready before any instance method reads it.
	 */
	public static final Attribute NOTIFICATIONS_ENABLED = DEFINITION.getAttribute("notificationsEnabled");

	public Boolean isNotificationsEnabled() {
		return (Boolean) getValue(NOTIFICATIONS_ENABLED, false);
	}

	public void setNotificationsEnabled(Boolean notificationsEnabled) {
		setValue(NOTIFICATIONS_ENABLED, notificationsEnabled, false);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Clones copy no single task, no task set and no owner account; all other attributes follow
	 * the inherited setting.
	 */
	@Override
	protected CloneSetting getCloneSetting(Attribute attribute) {
		if (attribute == TASK || attribute == TASKS || attribute == OWNER_ACCOUNT) {
			return CloneSetting.DONT_COPY;
		}
		return super.getCloneSetting(attribute);
	}

	
	/**
	 * getCloneSetting above refers to this constant, which is allowed because it is read when that
	 * method runs, after class initialisation.
	 */
	public static final Attribute TASKS = DEFINITION.getAttribute("tasks");

	/**
	 * Counts every task in the set, logically deleted ones included; getUndeletedTaskCount builds
	 * the filtered set on each call just to take its size.
	 */
	public int getTaskCount() {
		return getTasks().size();
	}

	public int getUndeletedTaskCount() {
		return getUndeletedTasks().size();
	}
	
	/**
	 * The task's assigned party is set before the containment check, so a task already in the set
	 * is still pointed at this party. The task is not added a second time.
	 */
	public void addTask( Task task ) {
		task.setAssignedParty( this );
		if ( ! getTasks().contains( task ) ) {
			getTasks().add( task );
		}
	}
	
	public void removeTask( Task task ) {
		getTasks().remove( task );
	}
	
	public void removeAllTasks( ) {
		getTasks().clear();
	}
	
	@SuppressWarnings("unchecked")
	public Set<Task> getTasks() {
		return (Set<Task>) getValue( TASKS, false ); 
	}

	/**
	 * Builds a new HashSet on each call with the tasks that are not logically deleted; an empty
	 * task set gives an empty result.
	 */
	public Set<Task> getUndeletedTasks() {
		Set<Task> undeletedTasks = new HashSet<Task>();
		for ( Task task : getTasks() ) {
			if ( ! task.isLogicallyDeleted() ) {
				undeletedTasks.add( task );
			}
		}
		return undeletedTasks;
	}

	
	@SuppressWarnings("unused")
	protected void setTasks( Set<Task> tasks ) {
		setValue( TASKS, tasks, false );
	}	

	public static TaskAttributes tasks() {
		return ATTRIBUTES.tasks();
	}

	/**
	 * A null flag counts as false, so notifications happen only when the flag is explicitly TRUE.
	 */
	public boolean shouldNotify() {
		return isNotificationsEnabled() != null && isNotificationsEnabled();
	}
	
	
	/**
	 * Checks the links in a fixed order (contract, savings, task, milestone, project, program) and
	 * returns the first non-null one's definition, so a party with both a task and a project
	 * resolves to Task. It returns null when none of these is set; issue, user, group and supplier
	 * are not considered.
	 */
	@SuppressWarnings("unchecked")
	public BusinessObjectDefinition<? extends Persistent> getExpressionBusinessObjectDefinition(){
		if ( getContract() != null ) {
			return Contract.DEFINITION;
		} else if ( getSavings() != null ) {
			return Saving.DEFINITION;
		} else if ( getTask() != null ) {
			return Task.DEFINITION;
		} else if ( getMilestone() != null ) {
			return Milestone.DEFINITION;
		} else if ( getProject() != null ) {
			return Project.DEFINITION;
		} else if ( getProgram() != null ) {
			return Program.DEFINITION;
		}
		return null;
	}
	
	/**
	 * Returns null when no definition can be chosen, when the XML is null, or when parsing throws
	 * InvalidExpressionException, which is logged rather than passed on.
	 */
	public Expression getNotificationExpression(){
		BusinessObjectDefinition<? extends Persistent> bod = getExpressionBusinessObjectDefinition();
		if ( bod != null && getNotifyExpression() != null ) {
			try {
				return Expression.fromXML(bod, getNotifyExpression());		
			} catch ( InvalidExpressionException e ){
				s_log.error( e );
				return null;
			}
		}
		return null;
	}
	
	
	/**
	 * After the inherited insert handling, this party is offered as a choice in every open form
	 * dialog that shows one of its project's undeleted tasks. It is added to that form's
	 * assigned-party select only when the select does not already contain it. Nothing happens
	 * without a project.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onInsert() throws RMException {
		super.onInsert();
		if ( getProject() != null ) {
			for ( Task projectTask : getProject().getUndeletedTasks() ) {
				for ( FormDialog dialog : Application.getInstance().getOpenFormDialogs() ) {
					if ( ObjectUtil.equals( dialog.getForm().getObject(), projectTask ) ) {
						// The control registered for Task.ASSIGNED_PARTY is cast to SelectControl,
						// so a form using another control type there would throw
						// ClassCastException.
						SelectControl select = (SelectControl) dialog.getForm().getControl( Task.ASSIGNED_PARTY );
						if ( ! select.containsOption( this ) ) {
							select.addOption( this );
						}
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onUpdate() throws RMException {
		super.onUpdate();
		if ( getProject() != null ) {
			for ( Task projectTask : getProject().getUndeletedTasks() ) {
				for ( FormDialog dialog : Application.getInstance().getOpenFormDialogs() ) {
					if ( ObjectUtil.equals( dialog.getForm().getObject(), projectTask ) ) {
						SelectControl select = (SelectControl) dialog.getForm().getControl( Task.ASSIGNED_PARTY );
						// re-add the option so the select shows the updated party, unless it was deleted
						if ( select.containsOption( this ) ) {
							select.removeOption( this );
							if ( ! isLogicallyDeleted() ) {
								select.addOption( this );							
							}
						}
					}
				}
			}
		}
	}	
	
	/**
	 * Holds a single Saving; a set value ranks second, after contract, when the notification
	 * expression's definition is chosen.
	 */
	public static final Attribute SAVINGS = DEFINITION.getAttribute("savings");

	public Saving getSavings() {
		return (Saving) getValue(SAVINGS, false);
	}

	public void setSavings(Saving savings) {
		setValue(SAVINGS, savings, false);
	}

	public static SavingAttributes savings() {
		return ATTRIBUTES.savings();
	}
}
