/*
 * Stores business process and workflow records, telling definitions from running instances by a
 * type code and their state by a status code. Each record carries a serializable data object that
 * holds a step graph rooted at a StartStep, an ordered list of variables and a step id counter.
 * Definitions are built from XML or by the factory methods, and become runnable workflow instances
 * through clone or prepareWorkflowsForExecution. execute runs the first step, classifies whichever
 * steps are still active, sets the final status and commits; resume later continues the user task,
 * job and pause steps that were left waiting. Dotted variable specs such as "@source.status" let
 * steps read and change the objects that variables hold, and changes to saved objects are recorded
 * as field tracking rows.
 */
package com.jalvolio.bpm;

import com.jalvolio.bpm.attributes.BusinessProcessAttributes;
import com.jalvolio.bpm.attributes.BusinessProcessObjectAttributes;
import com.jalvolio.bpm.step.CanNotResumeException;
import com.jalvolio.bpm.step.ExecuteJobStep;
import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.bpm.step.PauseStep;
import com.jalvolio.bpm.step.StartStep;
import com.jalvolio.bpm.step.Step;
import com.jalvolio.bpm.step.StepException;
import com.jalvolio.bpm.step.UserTaskStep;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.InvalidXMLException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.inbox.Inbox;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.inbox.attributes.InboxItemAttributes;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.attributes.JobNotificationAttributes;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.ExpressionUtil;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public class BusinessProcess extends Persistent
{

	private static final long serialVersionUID = -7405327575566527811L;

	public static final String EVENT_TYPE_ACTION = "action";

	public static final String EVENT_TYPE_INSERT = "insert";

	public static final String EVENT_TYPE_UPDATE = "update";

	public static final String EVENT_TYPE_INSERT_OR_UPDATE = "insupd";

	/**
	 * Type codes; the is... checks compare them to the stored type ignoring case, and clone and
	 * prepareWorkflowsForExecution switch a definition's copy to TYPE_WORKFLOW.
	 */
	public static final String TYPE_PROCESS = "process";

	public static final String TYPE_PROCESS_DEFINITION = "procdef";

	public static final String TYPE_WORKFLOW = "workflow";

	public static final String TYPE_WORKFLOW_DEFINITION = "workdef";

	/**
	 * Status codes. isActive, isCompletedSuccessfully and isFailed compare them exactly, unlike
	 * the type checks. Only success and failed count as terminated, and STATUS_INACTIVE is reached
	 * only through the public setInactive on definitions.
	 */
	public static final String STATUS_ACTIVE = "active";

	public static final String STATUS_INACTIVE = "inactive";

	public static final String STATUS_SUCCESS = "success";

	public static final String STATUS_FAILED = "failed";

	/**
	 * True by default. When setSaveAfterCompletion(false) is used, a terminated instance is
	 * deleted at the end of execute or resume, and execute recounts active steps only while the
	 * instance still has waiting steps.
	 */
	private transient boolean _saveAfterCompletion = true;

	/**
	 * Read at the end of execute (only once the workflow has terminated) and at the end of
	 * resumeInternal (with no termination check). A true value loads the parent definition again,
	 * turns it into a new workflow and executes it on the same source.
	 */
	private transient boolean _restartNeeded = false;

	/**
	 * When true, delete() on a definition recomputes the latest flags of every definition
	 * afterwards; setUpdateFlags(false) skips that step.
	 */
	private transient boolean _updateFlags = true;

	/**
	 * Raised by attachObject when an old-style Job is attached; read through
	 * needsToSendExecuteJobsMessageForOldStyleJobs and reset by clearExecuteJobsFlags.
	 */
	private transient boolean _sendExecuteJobsMessageForOldStyleJob = false;

	/**
	 * Raised by attachObject when a new-style Job is attached; read and reset like the old-style
	 * flag.
	 */
	private transient boolean _sendExecuteJobsMessageForNewStyleJob = false;

	/**
	 * Lazily built view of the business object plus this process's variables. Every change to the
	 * variable list made through this class sets it to null, so the next getEffectiveDefinition
	 * rebuilds it.
	 */
	private transient BusinessObjectDefinition<? extends Persistent> _effectiveBod;

	/*
	 * Begin Persisted Attributes
	 */

	public static final BusinessObjectDefinition<BusinessProcess> DEFINITION = (BusinessObjectDefinition<BusinessProcess>) MetadataManager
			.getInstance().getType(BusinessProcess.class.getName());

	/**
	 * The attribute handles are looked up once, when the class initializes; DEFINITION is declared
	 * before them, and static fields initialize in textual order, so it is already set when they
	 * run.
	 */
	public static final Attribute ID = DEFINITION.getAttribute("id");

	public static final Attribute NAME = DEFINITION.getAttribute("name");

	public static final Attribute TYPE = DEFINITION.getAttribute("type");

	public static final Attribute DESCRIPTION = DEFINITION
			.getAttribute("description");

	public static final Attribute EVENT = DEFINITION.getAttribute("event");

	public static final Attribute BUSINESS_OBJECT_CLASS_NAME = DEFINITION
			.getAttribute("businessObjectClassName");

	public static final Attribute DATA = DEFINITION.getAttribute("data");
	
	/**
	 * The primary key is kept in a plain field rather than through getValue. clone and
	 * prepareWorkflowsForExecution set it to null and mark the copy unsaved.
	 */
	private Long _id;

	/**
	 * Cache of the next steps whose isActive is true, built by getActiveNextSteps from the step
	 * graph. setActive and setInactive(NextStep) change it in place, while setValues, clone and
	 * reset discard it so that it is rebuilt.
	 */
	private transient ArrayList<NextStep> _activeNextSteps;

	public static final Attribute RECORD_STATE = DEFINITION
			.getAttribute("recordState");

	/*
	 * Attribute Definitions
	 */

	private static final BusinessProcessAttributes ATTRIBUTES = new BusinessProcessAttributes();

	public static final Attribute INBOX_ITEMS = DEFINITION
			.getAttribute("inboxItems");

	public static final Attribute OBJECTS = DEFINITION.getAttribute("objects");

	public static final Attribute STATUS = DEFINITION.getAttribute("status");

	public static final Attribute CREATED = DEFINITION.getAttribute("created");

	public static final Attribute CREATED_BY = DEFINITION
			.getAttribute("createdBy");

	public static final Attribute BASE = DEFINITION.getAttribute("base");

	public static final Attribute MODIFICATION_DATE = DEFINITION
			.getAttribute("modificationDate");

	public static final Attribute AFTER_CONDITION = DEFINITION
			.getAttribute("afterCondition");

	public static final Attribute BEFORE_CONDITION = DEFINITION
			.getAttribute("beforeCondition");

	public static final Attribute DATA_ACTION = DEFINITION
			.getAttribute("dataAction");

	public static final Attribute ACTUAL_BUSINESS_OBJECT_NAME = DEFINITION
			.getAttribute("actualBusinessObjectName");

	public static final Attribute APPLICATION_ACCOUNT = DEFINITION
			.getAttribute("applicationAccount");

	public static final Attribute VERSION = DEFINITION.getAttribute("version");

	public static final Attribute LATEST = DEFINITION.getAttribute("latest");

	public static final Attribute PARENT_PROCESS_ID = DEFINITION
			.getAttribute("parentProcessId");

	public static final Attribute JOB_SUBSCRIBERS = DEFINITION
			.getAttribute("jobSubscribers");

	public static final Attribute NUM_ACTIVE_PAUSE_STEPS = DEFINITION
			.getAttribute("numActivePauseSteps");

	public static final Attribute NUM_ACTIVE_JOB_STEPS = DEFINITION
			.getAttribute("numActiveJobSteps");

	public static final Attribute NUM_ACTIVE_TASK_STEPS = DEFINITION
			.getAttribute("numActiveTaskSteps");

	/**
	 * Cached result of isCloneAllowed; null means it has not been computed yet, and refresh resets
	 * it. isCloneAllowed does not read the persisted CLONE_ALLOWED attribute.
	 */
	private Boolean _isCloneAllowed = null;

	public static final Attribute CLONE_ALLOWED = DEFINITION
			.getAttribute("cloneAllowed");

	public static final Attribute VERSION_ID = DEFINITION
			.getAttribute("versionId");

	public static final Attribute ORIG_ID = DEFINITION.getAttribute("origId");

	private static final String SOURCE_VARIABLE_NAME = "@source";

	protected BusinessProcess()
	{
		// Do not allow unless by reflection.
	}

	/*******************************************************************************************************************
	 * XML Constructors
	 ******************************************************************************************************************/

	public BusinessProcess(XMLDocument doc)
	{
		// Reads the document's root element; the Element constructor describes the layout it
		// expects.
		this(doc.getRoot());
	}

	/**
	 * Rebuilds a process from the layout that toXML writes: attributes on the root, optional
	 * beforeCondition and afterCondition children, and a data child that holds nextStepId,
	 * variables and firstStep. Version and dataAction are checked with hasAttribute; the other
	 * root attributes are read directly.
	 */
	@SuppressWarnings("unchecked")
	public BusinessProcess(Element process)
	{
		BusinessProcessData bpd = new BusinessProcessData();
		// The data object is installed before the steps are built because getAllNextSteps below
		// reads the first step through getData, and it must find this same bpd.
		setData(bpd);

		// The class name is set before the conditions are parsed, because getBusinessObject
		// resolves the metadata type for those expressions from it.
		setBusinessObjectClassName(process.getAttribute(
				BUSINESS_OBJECT_CLASS_NAME.getName()).getValue());
		// The creation date is the time of import; no date is taken from the XML.
		setCreated(new Date());
		setDescription(process.getAttribute(DESCRIPTION.getName()).getValue());
		setEvent(process.getAttribute(EVENT.getName()).getValue());
		setName(process.getAttribute(NAME.getName()).getValue());
		setRecordState(process.getAttribute(RECORD_STATE.getName())
				.getDouble());
		setStatus(process.getAttribute(STATUS.getName()).getValue());
		setType(process.getAttribute(TYPE.getName()).getValue());
		if (process.hasAttribute(VERSION.getName()))
		{
			setVersion(process.getAttribute(VERSION.getName()).getValue());
		}
		if (process.hasAttribute(DATA_ACTION.getName()))
		{
			setDataAction(process.getAttribute(DATA_ACTION.getName())
					.getValue());
		}
		// Each condition is parsed against the business object type with no runtime parameters and
		// is stored as XML text. A parse failure is rethrown as an unchecked RMRuntimeException.
		if (process.hasChild("beforeCondition"))
		{
			try
			{
				Expression beforeCondition = ExpressionUtil.createExpression(
						getBusinessObject(), new ArrayList<RuntimeParameter>(),
						process.getChild("beforeCondition"));
				setBeforeCondition(beforeCondition.toXML());
			} catch (InvalidExpressionException e)
			{
				throw new RMRuntimeException(e);
			}
		}
		if (process.hasChild("afterCondition"))
		{
			try
			{
				Expression afterCondition = ExpressionUtil.createExpression(
						getBusinessObject(), new ArrayList<RuntimeParameter>(),
						process.getChild("afterCondition"));
				setAfterCondition(afterCondition.toXML());
			} catch (InvalidExpressionException e)
			{
				throw new RMRuntimeException(e);
			}
		}

		Element data = process.getChild("data");
		// Restores the counter that getNextStepId increments, so step numbering continues from the
		// exported value.
		bpd.setNextStepId(data.getAttribute("nextStepId").getInt());

		// Add the variables in the order given by their index attribute
		Element variables = data.getChild("variables");
		int numVariables = variables.getChildCount();
		// For each position i from 0 upward, every child is scanned for the one whose index
		// attribute equals i, so the list is ordered by index whatever order the document uses.
		// For example, children with indexes 2, 0 and 1 are added in the order 0, 1, 2. For
		// duplicate indexes only the first match is taken, and a child whose index lies outside
		// 0..n-1 is not added.
		for (int i = 0; i < numVariables; i++)
		{
			for (int j = 0; j < numVariables; j++)
			{
				Element variable = variables.getChild(j);
				int index = variable.getAttribute("index").getInt();
				if (index == i)
				{
					bpd.getVariables().add(new Variable(variable));
					// Invalidates the effective definition, as addVariable does for each added
					// variable.
					_effectiveBod = null;
					break;
				}
			}
		}

		Element firstStep = data.getChild("firstStep");
		// Builds the step tree from the firstStep element. At this point links between steps are
		// still only step ids.
		bpd.setFirstStep(new StartStep(this, firstStep));

		// First pass: maps each step id to the step object, using every next step that already
		// carries one.
		Map stepsById = new HashMap();
		for (NextStep nextStep : getAllNextSteps())
		{
			Step step = nextStep.getStep();
			if (step != null)
				stepsById.put(step.getId(), step);
		}

		// Second pass: every next step with a positive step id is pointed at the step object
		// registered under that id, so references share one object. Ids of 0 or below are left as
		// they are, and an id with no entry in the map sets the step to null.
		for (NextStep nextStep : getAllNextSteps())
		{
			int stepId = nextStep.getStepId();
			if (stepId > 0)
			{
				Step step = (Step) stepsById.get(stepId);
				nextStep.setStep(step);
			}
		}

	}

	/*******************************************************************************************************************
	 * Another constructors
	 ******************************************************************************************************************/

	public static BusinessProcess createNewWorkflowDefinition()
	{
		// Starts as an inactive workflow definition with a fresh StartStep and an empty variable
		// list, credited to the current application user.
		BusinessProcess bp = DEFINITION.newInstance();
		bp.setData(new BusinessProcessData());
		bp.setType(TYPE_WORKFLOW_DEFINITION);
		bp.setStatus(STATUS_INACTIVE);
		bp.setFirstStep(new StartStep(bp));
		bp.setCreated(new Date());
		bp.setCreatedBy(Application.getInstance().getApplicationUser());
		return bp;
	}

	public static BusinessProcess createNewProcessDefinition()
	{
		// Same as createNewWorkflowDefinition, except that the type is a process definition.
		BusinessProcess bp = DEFINITION.newInstance();
		bp.setData(new BusinessProcessData());
		bp.setType(TYPE_PROCESS_DEFINITION);
		bp.setStatus(STATUS_INACTIVE);
		bp.setFirstStep(new StartStep(bp));
		bp.setCreated(new Date());
		bp.setCreatedBy(Application.getInstance().getApplicationUser());
		return bp;
	}

	private void setFirstStep(StartStep firstStep)
	{
		// Writes into the current data object, so setData must already have been called.
		getBusinessProcessData().setFirstStep(firstStep);
	}

	/*******************************************************************************************************************
	 * Other getters/setters
	 ******************************************************************************************************************/

	public Long getId()
	{
		return _id;
	}

	public void setId(Long id)
	{
		_id = id;
	}

	public String getName()
	{
		return (String) getValue(NAME, false);
	}

	public void setName(String name)
	{
		setValue(NAME, name, false);
	}

	public String getType()
	{
		return (String) getValue(TYPE, false);
	}

	public void setType(String type)
	{
		setValue(TYPE, type, false);
	}

	public String getDescription()
	{
		return (String) getValue(DESCRIPTION, false);
	}

	public void setDescription(String description)
	{
		setValue(DESCRIPTION, description, false);
	}

	public String getEvent()
	{
		return (String) getValue(EVENT, false);
	}

	public void setEvent(String event)
	{
		setValue(EVENT, event, false);
	}

	public String getBusinessObjectClassName()
	{
		return (String) getValue(BUSINESS_OBJECT_CLASS_NAME, false);
	}

	private BusinessObjectDefinition<? extends Persistent> getBusinessObject()
	{
		// Resolves the metadata type of the attached business object from its class name. The cast
		// is unchecked.
		return (BusinessObjectDefinition<? extends Persistent>) MetadataManager
				.getInstance().getType(getBusinessObjectClassName());
	}

	public void setBusinessObjectClassName(String businessObjectClassName)
	{
		setValue(BUSINESS_OBJECT_CLASS_NAME, businessObjectClassName, false);
	}

	public Serializable getData()
	{
		return (Serializable) getValue(DATA, false);
	}

	public void setData(Serializable data)
	{
		setValue(DATA, data, false);
	}

	/*******************************************************************************************************************
	 * Persistent Stuff
	 ******************************************************************************************************************/

	public static ObjectQuery<BusinessProcess> select()
	{
		// Query builders over BusinessProcess records; callers add conditions with where.
		return new ObjectQuery<BusinessProcess>(DEFINITION);
	}

	public static AttributeQuery select(Attribute attribute)
	{
		return new AttributeQuery(DEFINITION, attribute);
	}

	public static BusinessProcess findByKey(Long id) throws NoSuchObjectException
	{
		// Logically deleted rows are included, so a deleted definition can still be loaded by its
		// id.
		ObjectQuery request = new ObjectQuery(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);
		List objects = request.where(expression).execute();
		// No match raises NoSuchObjectException, and more than one match raises an unchecked
		// RuntimeException.
		if (objects.size() == 0)
			throw new NoSuchObjectException(BusinessProcess.class, "[" + id
					+ "]");
		if (objects.size() > 1)
			throw new RuntimeException(
					"More than one com.jalvolio.bpm.BusinessProcess found with key ["
							+ id + "]" + "!");
		return (BusinessProcess) objects.get(0);
	}

	public void commit() throws PersistenceException
	{
		Persistent source = null;

		try
		{
			// For workflow instances the source object is saved before this record. Its workflows
			// stay disabled while this record commits.
			if (isWorkflow())
			{
				// Save the source
				source = getSource();
				if (source != null)
				{
					PersistenceService.getInstance().saveOrUpdate(source);

					// Disable workflows, because we're saving the source again!
					source.setWorkflowsEnabled(false);
				}
			}

			// The modification date is stamped before super.commit, so it is stored by this same
			// commit. An RMException from any of these steps is rethrown as PersistenceException.
			setModificationDate(new Date());
			super.commit();
		} catch (RMException e)
		{
			throw new PersistenceException(e);
		} finally
		{
			// Re-enables the source's workflows even when saving or committing failed, so a
			// failure does not leave them switched off.
			if (source != null)
			{
				source.setWorkflowsEnabled(true);
			}
		}
	}

	public boolean equals(Object o)
	{
		// equals and hashCode both delegate to Persistent, so identity rules come from the base
		// class.
		return super.equals(o);
	}

	public int hashCode()
	{
		return super.hashCode();
	}

	public String toDisplay()
	{
		// For example, name "Approve" with version "2.1" displays as "Approve (v2.1)". getVersion
		// falls back to "1.0", so an unversioned record shows "(v1.0)".
		StringBuffer sb = new StringBuffer();
		sb.append(getName());
		String version = getVersion();
		if (version != null)
		{
			sb.append(" (v");
			sb.append(version);
			sb.append(")");
		}
		return sb.toString();
	}

	public String toDebugString()
	{
		// isWorkflowDefinition is checked first and throws on a null type. For example, a workflow
		// instance named Approve with id 7 gives "Workflow Instance(Approve, 7)", and any unknown
		// type falls back to Persistent's text.
		if (isWorkflowDefinition())
			return "Workflow Definition(" + getName() + ", " + getId() + ")";
		else if (isWorkflow())
			return "Workflow Instance(" + getName() + ", " + getId() + ")";
		else if (isProcessDefinition())
			return "Process Definition(" + getName() + ", " + getId() + ")";
		else if (isProcess())
			return "Process Instance(" + getName() + ", " + getId() + ")";
		else
			return super.toDebugString();
	}

	/*******************************************************************************************************************
	 * Misc helpers
	 ******************************************************************************************************************/

	public void addVariable(Variable variable)
	{
		// A duplicate, judged by Variable.equals, is ignored. Only an actual addition invalidates
		// the effective definition.
		if (!getBusinessProcessData().getVariables().contains(variable))
		{
			getBusinessProcessData().getVariables().add(variable);
			_effectiveBod = null; // FIXME: This is annoying
		}
	}

	public void removeVariable(Variable variable)
	{
		getBusinessProcessData().getVariables().remove(variable);
		_effectiveBod = null; // FIXME: This is annoying
	}

	public List<Variable> getVariables()
	{
		// Returns the live list held by the data object. Changes made straight through it do not
		// clear _effectiveBod, unlike addVariable, removeVariable and setVariables.
		return getBusinessProcessData().getVariables();
	}

	public void setVariables(List<Variable> variables)
	{
		getBusinessProcessData().setVariables(variables);
		_effectiveBod = null;
	}

	public NextStep getFirstStep()
	{
		return getBusinessProcessData().getFirstStep();
	}

	public int getNextStepId()
	{
		// Pre-increments the stored counter and saves it back, so each call hands out a new id.
		// From a stored 0, the first call returns 1 and leaves 1 stored, and the next returns 2.
		int nextStepId = getBusinessProcessData().getNextStepId();
		nextStepId++;
		getBusinessProcessData().setNextStepId(nextStepId);
		return nextStepId;
	}

	/**
	 * Determines whether a given step is within this business process
	 * 
	 * @param step
	 * @return
	 */
	public boolean contains(Step step)
	{
		return getBusinessProcessData().getFirstStep().isOrContains(step);
	}

	public void delete(NextStep nextStep)
	{
		// A link is only a reference to a step kept elsewhere, so only that next step is removed
		// from the tree.
		if (nextStep.isLink())
		{
			getBusinessProcessData().getFirstStep().deleteNextStep(nextStep);
		} else
		{
			// Otherwise every step returned by getNonLinkedSteps is removed, together with each
			// next step that contains one of them.
			List stepsToDelete = nextStep.getNonLinkedSteps();
			getBusinessProcessData().getFirstStep().deleteNextStepsThatContain(
					stepsToDelete);

			// OK, now go through the variables and kill of any specific to this
			// step
			ArrayList<Variable> variablesToDelete = new ArrayList<Variable>();
			// Matching variables are collected first and removed afterwards, because removing
			// inside the for-each over getVariables would break that iteration with a
			// ConcurrentModificationException.
			for (Iterator i = stepsToDelete.iterator(); i.hasNext();)
			{
				Step step = (Step) i.next();
				String prefix = step.getVariablePrefix();
				for (Variable variable : getVariables())
				{
					// Only built-in variables are tied to a step by prefix; user-defined variables
					// whose names share the prefix are kept.
					if (variable.isBuiltIn() && variable.getName().startsWith(prefix))
					{
						variablesToDelete.add(variable);
					}
				}
			}
			for (Variable variable : variablesToDelete)
			{
				removeVariable(variable);
			}
		}
	}

	/**
	 * Controls whether deleting a definition updates the latest-definition
	 * flags.
	 * 
	 * @param updateFlags
	 */
	public void setUpdateFlags(boolean updateFlags)
	{
		_updateFlags = updateFlags;
	}

	/**
	 * rollbackFor=Throwable makes Spring roll back on checked exceptions as well as unchecked
	 * ones, when the call goes through a Spring transactional proxy.
	 */
	@Transactional(rollbackFor=Throwable.class)
	public void delete() throws PersistenceException
	{
		super.delete();

		// Deleting a workflow definition also deletes each record with the same type and name,
		// that is, the versions of this definition. A failure is printed and skipped so the rest
		// are still processed, and refreshWorkflowFlags runs on the record's metadata definition
		// even when its delete failed.
		if (isWorkflowDefinition())
		{
			List processes = select().where(
					TYPE.isEqualTo(getType()).and(NAME.isEqualTo(getName())))
					.execute();
			for (Iterator i = processes.iterator(); i.hasNext();)
			{
				Object object = i.next();
				BusinessProcess aProcess = (BusinessProcess) object;

				try
				{
					aProcess.delete(false);
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				aProcess.getDefinition()
						.refreshWorkflowFlags();
			}
		}
		
		// This applies to either kind of definition. updateLatestDefinitionFlags commits on its
		// own.
		if (isDefinition() && _updateFlags)
		{
			updateLatestDefinitionFlags();
		}
	}

	public Step getParentOf(Step step)
	{
		return getBusinessProcessData().getFirstStep().getParentOf(step);
	}

	public Variable getVariable(String name)
	{
		// A linear search by exact name; it returns null when there is no match. set, add, remove
		// and removeAll expect the named variable to exist, while get falls back to a runtime
		// parameter instead.
		for (Variable variable : getVariables())
		{
			if (variable.getName().equals(name))
				return variable;
		}
		return null;
	}

	/**
	 * Set's the variable specified by the given variableSpec.
	 * 
	 * @param variableSpec
	 *            The variable name.
	 * @param newValue
	 *            The value to set it to.
	 * @throws RMException
	 */
	public void set(String variableSpec, Object newValue) throws RMException
	{
		// The spec is split at its first dot. "@order.status" targets attribute status of the
		// object held in variable @order, while "@order" alone replaces the variable's value. The
		// whole remainder is handed to getAttribute, so "@order.customer.name" asks for the path
		// "customer.name".
		String variableName = variableSpec;
		int index = variableSpec.indexOf(".");
		if (index != -1)
		{
			variableName = variableSpec.substring(0, index);
			String attributeSpec = variableSpec.substring(index + 1);

			Variable variable = getVariable(variableName);
			if (variable.get() == null)
			{
				throw new RMException(
						Message.CANT_SET_VARIABLESPEC_BECAUSE_ITS_NULL
								.args(variableSpec));
			}
			if (!(variable.get() instanceof Persistent))
			{
				throw new RMException(
						Message.CANT_SET_VARIABLESPEC_BECAUSE_ITS_NOT_HOLDING_A_BO_ITS_HOLDING_CLASSNAME
								.args(variableSpec,
										variable.get().getClass().getName()));
			}
			Persistent object = (Persistent) variable.get();
			Attribute attribute = object.getDefinition().getAttribute(
					attributeSpec);
			// A collection attribute can be set only when it is a path whose right part is
			// single-valued and whose left part is a collection. With "@order.lines.status", each
			// element of the order's lines gets the new status, and a null collection changes
			// nothing.
			if (attribute.isCollection())
			{
				if (!(attribute instanceof AttributePath))
				{
					throw new RMException(
							Message.CAN_T_SET_OBJECT_BECAUSE_THE_LAST_ELEMENT_IS_A_COLLECTION
									.args(variableSpec));
				}
				AttributePath path = (AttributePath) attribute;
				if (path.getRight().isCollection())
				{
					throw new RMException(
							Message.CAN_T_SET_OBJECT_BECAUSE_THE_LAST_ELEMENT_IS_A_COLLECTION
									.args(variableSpec));
				}
				Attribute left = path.getLeft();
				if (!left.isCollection())
				{
					throw new RMException(
							Message.EXPECTING_OBJECT_TO_BE_A_COLLECTION
									.args(left.getFullName()));
				}
				Object owners = object.getValue(left);
				if (owners != null)
				{
					if (!(owners instanceof Collection))
					{
						throw new RMException(
								Message.EXPECTING_TO_RETURN_A_COLLECTION_BUT_RETURNED_A_INSTEAD_OBJECTS
										.args(left.getFullName(), owners
												.getClass()));
					} else
					{
						Attribute right = path.getRight();
						for (Object owner : (Collection) owners)
						{
							updateValue((Persistent) owner, right, newValue);
						}
					}
				}
			} else
			{
				// updateValue skips values that have not changed, and it only saves and tracks
				// objects that are already persisted.
				updateValue(object, attribute, newValue);
			}
		} else
		{
			Variable variable = getVariable(variableName);
			variable.set(newValue);
		}
	}

	private void updateValue(Persistent object, Attribute attribute,
			Object newValue) throws BusinessProcessException,
			PersistenceException
	{
		// A null owner is skipped. ObjectUtil.equals decides whether anything changed, so setting
		// the same value twice writes nothing. An unsaved object only has its in-memory value
		// changed, with no save and no tracking row.
		if (object == null)
			return;

		Object oldValue = object.getValue(attribute);
		if (!ObjectUtil.equals(oldValue, newValue))
		{
			object.setValue(attribute, newValue);
			if (object.isSaved())
			{
				PersistenceService.getInstance().saveOrUpdate(object);
				addFieldTrackingForUpdate(object, attribute, oldValue, newValue);
			}
		}
	}

	/**
	 * Adds the given valueToAdd to the given variableSpec
	 * 
	 * @param variableSpec
	 * @param valueToAdd
	 * @throws RMException
	 */
	public void add(String variableSpec, Object valueToAdd) throws RMException
	{
		// Null is refused before the spec is parsed. For a dotted spec, the target must be a
		// collection attribute of a business object and the value must itself be a business
		// object. Without a dot, the value is appended to the variable's own collection.
		if (valueToAdd == null)
		{
			throw new RMException(
					Message.CANT_ADD_NULL_TO_VARIABLESPEC.args(variableSpec));
		}

		String variableName = variableSpec;
		int index = variableSpec.indexOf(".");
		if (index != -1)
		{
			variableName = variableSpec.substring(0, index);
			String attributeSpec = variableSpec.substring(index + 1);

			Variable variable = getVariable(variableName);
			if (variable.get() == null)
			{
				throw new RMException(
						Message.CANT_ADD_TO_VARIABLESPEC_BECAUSE_ITS_NULL
								.args(variableSpec));
			}
			if (!(variable.get() instanceof Persistent))
			{
				throw new RMException(
						Message.CANT_ADD_TO_VARIABLESPEC_BECAUSE_ITS_NOT_HOLDING_A_BO_ITS_HOLDING_A_CLASSNAME
								.args(variableSpec,
										variable.get().getClass().getName()));
			}
			Persistent object = (Persistent) variable.get();
			Attribute attribute = object.getDefinition().getAttribute(
					attributeSpec);
			if (!attribute.isCollection())
			{
				throw new RMException(
						Message.CANT_ADD_TO_ATTRIBUTE_BECAUSE_ITS_NOT_A_COLLECTION
								.args(attribute));
			}
			if (!(valueToAdd instanceof Persistent))
			{
				throw new RMException(
						Message.CANT_ADD_VALUETOADD_TO_ATTRIBUTE_BECAUSE_ITS_NOT_A_BUSINESS_OBJECT
								.args(valueToAdd, attribute));
			}

			// For collections backed by an associative business object, getValueToAdd returns a
			// new link object rather than the value itself.
			Persistent actualValueToAdd = getValueToAdd(object, attribute,
					valueToAdd);
			object.addValue(attribute, actualValueToAdd);
			// The tracking row records "[added]" as the old value and the value passed in, not the
			// associative wrapper, as the new one. Unlike updateValue, it is written whether or
			// not the owner is saved.
			addFieldTrackingForUpdate(object, attribute, "[added]", valueToAdd);
		} else
		{
			Variable variable = getVariable(variableName);
			Object value = variable.get();
			// A null collection variable starts as a new list, which is stored back into the
			// variable.
			if (value == null)
			{
				value = new ArrayList();
				variable.set(value);
			}
			if (!(value instanceof Collection))
			{
				throw new RMException(
						Message.CANT_ADD_TO_VARIABLESPEC_BECAUSE_ITS_NOT_HOLDING_A_COLLECTION_ITS_HOLDING_A_CLASS_NAME
								.args(variableSpec, value.getClass().getName()));
			}
			((Collection) value).add(valueToAdd);
		}
	}

	/**
	 * For collections which are implemented using an associative business object
	 * in the middle, return the associative object that binds the object and
	 * the value. If the collection is not implemented by an associative BO,
	 * then the valueToAdd is simply returned.
	 * 
	 * @param object
	 * @param attribute
	 * @param valueToAdd
	 * @return
	 */
	private Persistent getValueToAdd(Persistent object, Attribute attribute,
			Object valueToAdd)
	{
		if (!(valueToAdd instanceof Persistent))
			throw new RMRuntimeException();
		Persistent objectToAdd = (Persistent) valueToAdd;
		// When the attribute's element type is the value's own definition, the value is added as
		// it is.
		if (attribute.getType() == objectToAdd.getDefinition())
		{
			return objectToAdd;
		} else if (attribute.getType() instanceof BusinessObjectDefinition)
		{
			Persistent associativeObject = ((BusinessObjectDefinition) attribute
					.getType()).newInstance();
			boolean setObject = false;
			boolean setObjectToAdd = false;

			ArrayList objectAttributesList = new ArrayList();
			ArrayList objectToAddAttributesList = new ArrayList();

			for (Attribute anAttribute : associativeObject.getDefinition()
					.getAttributes())
			{
				if (anAttribute.getType() == object.getDefinition())
				{
					// The names already used for each role are collected, and a repeated name
					// raises.
					if (objectAttributesList.contains(anAttribute.getName()))
					{
						throw new RMRuntimeException(
								"Found more than one attribute in "
										+ associativeObject.getDefinition()
										+ " of type " + object.getDefinition()
										+ "!");
					}

					objectAttributesList.add(anAttribute.getName());
					associativeObject.setValue(anAttribute, object);
					setObject = true;
				}
				else if (anAttribute.getType() == objectToAdd.getDefinition())
				{
					if (objectToAddAttributesList.contains(anAttribute
							.getName()))
					{
						throw new RMRuntimeException(
								"Found more than one attribute in "
										+ associativeObject.getDefinition()
										+ " of type "
										+ objectToAdd.getDefinition() + "!");
					}

					objectToAddAttributesList.add(anAttribute.getName());
					associativeObject.setValue(anAttribute, objectToAdd);
					setObjectToAdd = true;
				}
			}
			// Both roles must have been filled, or the method throws. The returned associative
			// object is not saved here.
			if (!setObject)
			{
				throw new RMRuntimeException(
						"Didn't find an attribute in "
								+ associativeObject.getDefinition()
								+ " of type " + object.getDefinition() + "!");
			}
			if (!setObjectToAdd)
			{
				throw new RMRuntimeException(
						"Didn't find an attribute in "
								+ associativeObject.getDefinition()
								+ " of type " + objectToAdd.getDefinition()
								+ "!");
			}
			return associativeObject;
		} else
		{
			// A collection of non-business-object elements cannot take a business object, so the
			// method throws.
			throw new RMRuntimeException();
		}
	}

	private Persistent getValueToRemove(Persistent object, Attribute attribute,
			Object valueToRemove)
	{
		if (!(valueToRemove instanceof Persistent))
			throw new RMRuntimeException();
		Persistent objectToRemove = (Persistent) valueToRemove;
		// Mirrors getValueToAdd for removal. A direct element is returned as it is. For an
		// associative collection, the current elements are scanned and the first whose
		// associated-side attribute equals the value is returned. The result is null when the
		// collection is null or nothing matches.
		if (attribute.getType() == objectToRemove.getDefinition())
		{
			return objectToRemove;
		} else if (attribute.getType() instanceof BusinessObjectDefinition)
		{
			Object currentValue = object.getValue(attribute);
			if (currentValue != null)
			{
				if (!(currentValue instanceof Collection))
				{
					throw new RMRuntimeException(attribute
							+ " is not a colection, returns a "
							+ currentValue.getClass().getName() + ", instead!");
				}
				Attribute associativeAttribute = getAssociativeAttribute(attribute);
				for (Object o : (Collection) currentValue)
				{
					if (!(o instanceof Persistent))
						throw new RMRuntimeException();
					Persistent element = (Persistent) o;
					if (ObjectUtil.equals(
							element.getValue(associativeAttribute),
							valueToRemove))
					{
						return element;
					}
				}
			}
			return null;
		} else
		{
			throw new RMRuntimeException();
		}
	}

	private static Attribute getAssociativeAttribute(Attribute attribute)
	{
		// attribute: the assocationtype -> business object for association
		// i.e., in the class
		// Customer
		// List<Address> addresses
		// Customer.addresses --> Address.customer

		Type type = attribute.getType();
		// Only two-attribute associative types are handled. The attribute typed as the declaring
		// definition is the back reference, and the other attribute is returned. For a path, the
		// declaring definition of its right-hand part is used instead. Any other shape, such as
		// three attributes or no match, throws.
		BusinessObjectDefinition declaredBy = attribute.getDeclaredBy();
		if (attribute instanceof AttributePath)
		{
			declaredBy = ((AttributePath) attribute).getRight().getDeclaredBy();
		}
		if (type instanceof BusinessObjectDefinition)
		{
			BusinessObjectDefinition bod = (BusinessObjectDefinition) type;
			if (bod.getAttributes().size() == 2)
			{
				// Return the other attribute (assume there isn't another attr
				// of the declaring type).
				if (((Attribute) bod.getAttributes().get(0)).getType() == declaredBy)
				{
					return (Attribute) bod.getAttributes().get(1);
				} else if (((Attribute) bod.getAttributes().get(1)).getType() == declaredBy)
				{
					return (Attribute) bod.getAttributes().get(0);
				}
			}
		}
		throw new RMRuntimeException();
	}

	/**
	 * Removes the given valueToRemove from the variableSpec. Not applicable if
	 * the target is a trivial collection (ints, floats, strings, etc.).
	 * 
	 * @param variableSpec
	 * @param valueToRemove
	 * @throws RMException
	 */
	public void remove(String variableSpec, Object valueToRemove)
			throws RMException
	{
		if (valueToRemove == null)
		{
			throw new RMException(
					Message.CANT_REMOVE_NULL_FROM_VARIABLESPEC
							.args(variableSpec));
		}

		String variableName = variableSpec;
		int index = variableSpec.indexOf(".");
		if (index != -1)
		{
			variableName = variableSpec.substring(0, index);
			String attributeSpec = variableSpec.substring(index + 1);

			Variable variable = getVariable(variableName);
			if (variable.get() == null)
			{
				throw new RMException(
						Message.CANT_REMOVE_FROM_VARIABLESPEC_BECAUSE_ITS_NULL
								.args(variableSpec));
			}
			if (!(variable.get() instanceof Persistent))
			{
				throw new RMException(
						Message.CANT_REMOVE_FROM_VARIABLESPEC_BECAUSE_ITS_NOT_HOLDING_A_BO_ITS_HOLDING_A_CLASSNAME
								.args(variableSpec,
										variable.get().getClass().getName()));
			}
			Persistent object = (Persistent) variable.get();
			Attribute attribute = object.getDefinition().getAttribute(
					attributeSpec);
			if (!attribute.isCollection())
			{
				throw new RMException(
						Message.CANT_REMOVE_FROM_ATTRIBUTE_BECAUSE_ITS_NOT_A_COLLECTION
								.args(attribute));
			}
			if (!(valueToRemove instanceof Persistent))
			{
				throw new RMException(
						Message.CANT_REMOVE_VALUETOREMOVE_FROM_ATTRIBUTE_BECAUSE_ITS_NOT_A_BO
								.args(valueToRemove, attribute));
			}

			// A null result means nothing matched, and the call then does nothing.
			Persistent actualValueToRemove = getValueToRemove(object,
					attribute, valueToRemove);

			if (actualValueToRemove != null)
			{
				// A result that is a different object from the value is an associative row, and it
				// is deleted before being unlinked. A directly held element is only removed from
				// the collection and is not deleted.
				if (actualValueToRemove != valueToRemove)
				{
					actualValueToRemove.delete();
				}
				object.removeValue(attribute, actualValueToRemove);
				addFieldTrackingForUpdate(object, attribute, "[removed]",
						valueToRemove);
			}
		} else
		{
			Variable variable = getVariable(variableName);
			Object value = variable.get();
			// A variable that holds null is left as it is.
			if (value != null)
			{
				if (!(value instanceof Collection))
				{
					throw new RMException(
							Message.CANT_ADD_TO_VARIABLESPEC_BECAUSE_ITS_NOT_HOLDING_A_COLLECTION_ITS_HOLDING_A_CLASS_NAME
									.args(variableSpec, value.getClass()
											.getName()));
				}
				((Collection) value).remove(valueToRemove);
			}
		}
	}

	/**
	 * Clears the variables (variableSpec == variable name only i.e. --
	 * @source) collection, or if the variable spec points to a collection
	 * attribute (i.e., @x.XXX, then the attribute collection passed in is
	 * cleared).
	 * 
	 * @param variableSpec
	 * @throws RMException
	 */
	public void removeAll(String variableSpec) throws RMException
	{
		String variableName = variableSpec;
		int index = variableSpec.indexOf(".");
		if (index != -1)
		{
			variableName = variableSpec.substring(0, index);
			String attributeSpec = variableSpec.substring(index + 1);

			Variable variable = getVariable(variableName);
			if (variable.get() == null)
			{
				throw new RMException(
						Message.CANT_REMOVE_FROM_VARIABLESPEC_BECAUSE_ITS_NULL
								.args(variableSpec));
			}
			if (!(variable.get() instanceof Persistent))
			{
				throw new RMException(
						Message.CANT_REMOVE_FROM_VARIABLESPEC_BECAUSE_ITS_NOT_HOLDING_A_BO_ITS_HOLDING_A_CLASSNAME
								.args(variableSpec,
										variable.get().getClass().getName()));
			}
			Persistent object = (Persistent) variable.get();
			Attribute attribute = object.getDefinition().getAttribute(
					attributeSpec);
			if (!attribute.isCollection())
			{
				throw new RMException(
						Message.CANT_REMOVE_FROM_ATTRIBUTE_BECAUSE_ITS_NOT_A_COLLECTION
								.args(attribute));
			}

			Object values = object.getValue(attribute);

			// Delete all the children as well when clearing the collection
			if (values instanceof java.util.Set)
			{
				Iterator it = ((java.util.Set) values).iterator();
				while (it.hasNext())
				{
					Object nextObject = it.next();
					if (nextObject instanceof Persistent)
					{
						PersistenceService.getInstance().delete(
								(Persistent) nextObject);
					}
				}
			}

			object.removeAllValues(attribute);
			if (ApplicationProperties.shouldCommitAfterEveryStep())
			{
				// Allows other users of the app to see the changes made int he
				// tran.
				PersistenceService.getInstance().flush();
			}
			// A cleared collection is tracked with "[cleared]" as the old value and null as the
			// new one.
			addFieldTrackingForUpdate(object, attribute, "[cleared]", null);
		} else
		{
			Variable variable = getVariable(variableName);
			Object value = variable.get();
			if (value != null)
			{
				if (!(value instanceof Collection))
				{
					throw new RMException(
							Message.CANT_ADD_TO_VARIABLESPEC_BECAUSE_ITS_NOT_HOLDING_A_COLLECTION_ITS_HOLDING_A_CLASS_NAME
									.args(variableSpec, value.getClass()
											.getName()));
				}
				((Collection) value).clear();
			}
		}
	}

	public Object get(String variableSpec) throws RMException
	{
		// Unlike the mutators, an unknown variable name is allowed: it is resolved as a runtime
		// parameter, using the type that the full spec has in the effective definition. A variable
		// holding null gives null for any dotted spec.
		String variableName = variableSpec;
		int index = variableSpec.indexOf(".");
		if (index != -1)
		{
			variableName = variableSpec.substring(0, index);
			String attributeSpec = variableSpec.substring(index + 1);

			Variable variable = getVariable(variableName);
			Persistent object = null;
			if (variable == null)
			{
				// Runtime parameter

				RuntimeParameter parameter = getRuntimeParameter(variableName);
				Type type = getType(variableSpec);

				object = (Persistent) parameter.resolve(type);
			} else
			{
				if (variable.get() == null)
					return null;
				if (!(variable.get() instanceof Persistent))
				{
					throw new RMException(
							Message.CANT_GET_VARIABLESPEC_BECAUSE_ITS_NOT_HOLDING_A_BO_ITS_HOLDING_A_CLASSNAME
									.args(variableSpec,
											variable.get().getClass()
													.getName()));
				}
				object = (Persistent) variable.get();
			}

			try
			{
				Attribute attribute = object.getDefinition().getAttribute(
						attributeSpec);
				return object.getValue(attribute);
			} catch (RMRuntimeException e)
			{
				return null;
			}
		} else
		{
			Variable variable = getVariable(variableName);

			if (variable == null)
			{
				// Runtime parameter

				RuntimeParameter parameter = getRuntimeParameter(variableName);
				Type type = getType(variableSpec);

				return parameter.resolve(type);
			} else
			{

				return variable.get();
			}
		}
	}

	public boolean isWorkflow()
	{
		return getType().equalsIgnoreCase(BusinessProcess.TYPE_WORKFLOW);
	}

	/**
	 * The only type check that guards against a null type; it throws RMRuntimeException with a
	 * message. The other checks call equalsIgnoreCase on the value directly.
	 */
	public boolean isWorkflowDefinition()
	{
		String type = getType();
		if (type == null)
			throw new RMRuntimeException("Type is null!");
		return type.equalsIgnoreCase(BusinessProcess.TYPE_WORKFLOW_DEFINITION);
	}

	public boolean isProcess()
	{
		return getType().equalsIgnoreCase(BusinessProcess.TYPE_PROCESS);
	}

	public boolean isProcessDefinition()
	{
		return getType().equalsIgnoreCase(BusinessProcess.TYPE_PROCESS_DEFINITION);
	}

	public boolean isDefinition()
	{
		// Covers both kinds of definition. isInstance is simply its negation, so an unrecognised
		// type counts as an instance.
		return isWorkflowDefinition() || isProcessDefinition();
	}

	public boolean isInstance()
	{
		return !isDefinition();
	}

	private BusinessProcessData getBusinessProcessData()
	{
		// All access to the data goes through here. When the first step's step has no owning
		// process, init binds the whole step tree to this process before the data is returned. The
		// result is null when no data has been set.
		BusinessProcessData data = (BusinessProcessData) getData();
		if (data != null && data.getFirstStep() != null)
		{
			if (data.getFirstStep().getStep().getBusinessProcess() == null)
			{
				data.getFirstStep().init(this);
			}
		}

		return data;
	}

	public Double getRecordState()
	{
		return (Double) getValue(RECORD_STATE, false);
	}

	public void setRecordState(Double recordState)
	{
		setValue(RECORD_STATE, recordState, false);
	}

	public List<String> getReferencedVariableNames()
	{
		return getFirstStep().getReferencedVariableNames();
	}

	public BusinessObjectDefinition<? extends Persistent> getEffectiveDefinition()
	{
		// The cache is rebuilt from this process whenever a variable change has cleared it.
		// getType(String) and getRuntimeParameter resolve dotted specs against it.
		if (_effectiveBod == null)
		{
			_effectiveBod = new EffectiveBusinessObjectDefinition(this);
		}
		return _effectiveBod;
	}

	/***************************************************************************
	 * Inbox Inserts Accessors
	 **************************************************************************/

	public int getInboxItemCount()
	{
		return getInboxItems().size();
	}

	public void addInboxItem(InboxItem inboxItem)
	{
		// The back reference is set before the duplicate check, so an item that is already present
		// still points at this process.
		inboxItem.setBusinessProcess(this);
		if (!getInboxItems().contains(inboxItem))
			getInboxItems().add(inboxItem);
	}

	public void removeInboxItem(InboxItem inboxItem)
	{
		getInboxItems().remove(inboxItem);
	}

	public void removeAllInboxItems()
	{
		getInboxItems().clear();
	}

	public Set<InboxItem> getInboxItems()
	{
		return (Set<InboxItem>) getValue(INBOX_ITEMS, false);
	}

	protected void setInboxItems(Set<InboxItem> inboxItems)
	{
		setValue(INBOX_ITEMS, inboxItems, false);
	}

	public static InboxItemAttributes inboxItems()
	{
		return ATTRIBUTES.inboxItems();
	}

	/***************************************************************************
	 * Objects Accessors
	 **************************************************************************/

	public int getObjectCount()
	{
		return getObjects().size();
	}

	public void addObject(BusinessProcessObject object)
	{
		// As with inbox items, the back reference is set before the duplicate check.
		object.setBusinessProcess(this);
		if (!getObjects().contains(object))
			getObjects().add(object);
	}

	/**
	 * More of a convenience method.
	 * 
	 * @param persistent
	 */
	public void attachObject(Persistent persistent)
	{
		// Attaching a Job raises the old-style or new-style flag before the duplicate check, so
		// the flag is set even when the job is already linked.
		if (persistent instanceof Job)
		{
			if (((Job) persistent).isNewStyleJob())
			{
				_sendExecuteJobsMessageForNewStyleJob = true;
			} else
			{
				_sendExecuteJobsMessageForOldStyleJob = true;
			}
		}

		// The object is recorded by class name and primary key text; a Job with key 42 is stored
		// with its class name and id "42". The primary key must not be null, because its toString
		// is taken.
		String className = persistent.getDefinition().getClassName();
		String id = persistent.getPrimaryKey().toString();

		// First make sure that the object wasn't already attached.
		for (BusinessProcessObject bpo : getObjects())
		{
			if (bpo.getObjectClassName().equals(className)
					&& bpo.getObjectId().equals(id))
			{
				// We want do not throw an exception here because we don't want
				// to disrupt processes
				return;
			}
		}

		BusinessProcessObject bpo = BusinessProcessObject.DEFINITION
				.newInstance();
		bpo.setBusinessProcess(this);
		bpo.setObjectClassName(className);
		bpo.setObjectId(id);
		addObject(bpo);
	}

	boolean needsToSendExecuteJobsMessageForOldStyleJobs()
	{
		// Package-level readers of the flags set by attachObject; clearExecuteJobsFlags resets
		// both together.
		return _sendExecuteJobsMessageForOldStyleJob;
	}

	boolean needsToSendExecuteJobsMessageForNewStyleJobs()
	{
		return _sendExecuteJobsMessageForNewStyleJob;
	}

	void clearExecuteJobsFlags()
	{
		_sendExecuteJobsMessageForOldStyleJob = false;
		_sendExecuteJobsMessageForNewStyleJob = false;
	}

	public void removeObject(BusinessProcessObject object)
	{
		getObjects().remove(object);
	}

	public void removeAllObjects()
	{
		getObjects().clear();
	}

	public Set<BusinessProcessObject> getObjects()
	{
		return (Set<BusinessProcessObject>) getValue(OBJECTS, false);
	}

	protected void setObjects(Set<BusinessProcessObject> objects)
	{
		setValue(OBJECTS, objects, false);
	}

	public static BusinessProcessObjectAttributes objects()
	{
		return ATTRIBUTES.objects();
	}

	public String getStatus()
	{
		return (String) getValue(STATUS, false);
	}

	public void setStatus(String status)
	{
		setValue(STATUS, status, false);
	}

	public boolean isActive()
	{
		if (getStatus() != null && getStatus().equals(STATUS_ACTIVE))
			return true;
		return false;
	}

	public boolean isTerminated()
	{
		return isCompletedSuccessfully() || isFailed();
	}

	public boolean isCompletedSuccessfully()
	{
		if (getStatus() != null && getStatus().equals(STATUS_SUCCESS))
			return true;
		return false;
	}

	public boolean isFailed()
	{
		if (getStatus() != null && getStatus().equals(STATUS_FAILED))
			return true;
		return false;
	}

	public void setActive()
	{
		setStatus(STATUS_ACTIVE);
	}

	public void setFailed()
	{
		// Failure and success both go through setInactive(String), which first stops the active
		// steps and completes any open task inbox items.
		setInactive(STATUS_FAILED);
	}

	public void setCompletedSuccessfully()
	{
		setInactive(STATUS_SUCCESS);
	}

	public void setRestartNeeded(boolean restartNeeded)
	{
		_restartNeeded = restartNeeded;
	}

	private boolean isRestartNeeded()
	{
		return _restartNeeded;
	}

	/**
	 * Public call to inactivate a process definition.
	 */
	public void setInactive()
	{
		// Only definitions take the plain inactive status. Instances end through setFailed or
		// setCompletedSuccessfully, and calling this on an instance throws.
		if (isDefinition())
		{
			setInactive(STATUS_INACTIVE);
		}
		else
		{
			throw new RMRuntimeException(
					"setInactive should only be called on Business Process definitions");
		}
	}

	/**
	 * Deactivates all active steps, sets the given status and completes any
	 * open task inbox items.
	 */
	private void setInactive(String actualStatus)
	{
		// Make sure that there aren't any steps still active.
		// Since setInactive can get called recursively, we need to clone the
		// array
		ArrayList activeNextSteps = new ArrayList(getActiveNextSteps());
		// Each active step is stopped before the status changes.
		for (NextStep nextStep : (ArrayList<NextStep>) activeNextSteps)
		{
			nextStep.setInactive();
		}

		setStatus(actualStatus);

		// An inbox item is completed only when its type equals "task" ignoring case and it is not
		// already complete; other items are left alone.
		for (InboxItem inboxItem : getInboxItems())
		{
			if (inboxItem.getType() != null
					&& inboxItem.getType().equalsIgnoreCase("task"))
			{
				if (!inboxItem.isComplete())
				{
					inboxItem.setComplete();
				}
			}
		}
	}

	/*******************************************************************************************************************
	 * Execution logic
	 ******************************************************************************************************************/

	/**
	 * Starts execution of a process.
	 * 
	 * @throws BusinessProcessException
	 */
	public synchronized void execute() throws BusinessProcessException
	{
		// Process form: with no source, assertValidForExecute only accepts a process.
		execute(null);
	}

	/**
	 * Starts exeuction of a workflow on a given source.
	 * 
	 * @param source
	 * @throws BusinessProcessException
	 */
	public synchronized void execute(Persistent source)
			throws BusinessProcessException
	{
		// Runs an instance from its first step, synchronized on this object. The order is:
		// validate, store the source, execute the step tree, classify the steps still active, set
		// the final status, commit, update the inbox, and then delete or restart as configured.
		if (source == null)
		{
			debug("Executing " + toDebugString());
		} else
		{
			debug("Executing " + toDebugString() + " on "
					+ source.toDebugString());
		}

		// Validation runs before setSource, so a definition or an inactive instance is not given a
		// source that then gets committed.
		assertValidForExecute(source);

		if (source != null)
		{
			setSource(source);
		}

		// Any throwable raised while the steps run marks the instance failed and commits that
		// before it is rethrown as a BusinessProcessException. A failure of that commit is only
		// logged.
		try
		{
			getFirstStep().execute();
		} catch (Throwable t)
		{
			BusinessProcessEngine.s_log.error(t);
			try
			{
				setFailed();
				commit();
			} catch (Throwable t2)
			{
				error(t2);
			}
			if (t instanceof BusinessProcessException)
				throw (BusinessProcessException) t;
			else
				throw new BusinessProcessException(t);
		}

		boolean invalidStepFoundAfterExecuting = false;
		Step invalidStep = null; // if any
		List activeNextSteps = getActiveNextSteps();
		debug("terminated? " + isTerminated());
		debug("save after completion? " + _saveAfterCompletion);
		debug("active next steps: " + activeNextSteps);
		// Counts are refreshed while the instance still has waiting steps, and whenever
		// _saveAfterCompletion is true. A finished instance that is about to be deleted skips
		// them.
		if (((!isTerminated()) && (!activeNextSteps.isEmpty()))
				|| (_saveAfterCompletion))
		{
			// Count the active steps by kind
			int numActiveJobSteps = 0;
			int numActivePauseSteps = 0;
			int numActiveTaskSteps = 0;
			// Every step still active must be waiting: a job, pause or user task step. The first
			// step of another kind stops the count and marks the run invalid, and the partial
			// counts are still stored. For example, job, task and pause store 1, 1 and 1; job then
			// any other kind stores job 1 and zero for the rest.
			for (Iterator i = activeNextSteps.iterator(); i.hasNext();)
			{
				NextStep nextStep = (NextStep) i.next();
				if (nextStep.getStep() instanceof ExecuteJobStep)
				{
					numActiveJobSteps++;
				} else if (nextStep.getStep() instanceof PauseStep)
				{
					numActivePauseSteps++;
				} else if (nextStep.getStep() instanceof UserTaskStep)
				{
					numActiveTaskSteps++;
					// OK!
				} else
				{
					invalidStepFoundAfterExecuting = true;
					invalidStep = nextStep.getStep();
					debug("found an invalid step after executing "
							+ toDebugString() + ": "
							+ invalidStep.toDebugString());
					break;
				}
			}
			
			setNumActiveJobSteps(numActiveJobSteps);
			setNumActivePauseSteps(numActivePauseSteps);
			setNumActiveTaskSteps(numActiveTaskSteps);
		}
		
		// An invalid step takes precedence over completion. An empty active list means the run
		// finished, so the instance succeeds; otherwise it stays active.
		if (invalidStepFoundAfterExecuting)
		{
			debug("setting " + toDebugString()
					+ " to failed due to invalid step after execution");
			setFailed();
		} else if (activeNextSteps.isEmpty())
		{
			debug("setting " + toDebugString()
					+ " to success since there are no more steps to execute");
			setCompletedSuccessfully();
		}

		try
		{
			commit();
		} catch (PersistenceException e)
		{
			throw new BusinessProcessException(e);
		}

		Inbox.update();

		// The invalid-step exception is thrown only after the failed status has been committed and
		// the inbox updated.
		if (invalidStepFoundAfterExecuting)
		{
			throw new BusinessProcessException(
					Message.ONLY_USER_TASK_JOB_OR_PAUSE_STEPS_SHOULD_OBJECTS
							.args(invalidStep));
		}

		// A terminated instance with _saveAfterCompletion false is deleted and committed straight
		// away, and delete errors are only logged. A terminated workflow flagged for restart then
		// runs a new workflow built from its parent definition on the same source.
		if (isTerminated())
		{
			if (!_saveAfterCompletion)
			{
				debug("deleting "
						+ toDebugString()
						+ " because we've been instructed to not save after completion");
				try
				{
					delete();
					PersistenceService.getInstance().commit();
				} catch (PersistenceException e)
				{
					error(e);
				}
			}
			if (isWorkflow())
			{
				if (isRestartNeeded())
				{
					debug(toDebugString() + " is a workflow and restart is needed");
					BusinessProcess restartCopy = getWorkflowForExecution(getParentProcessId());
					restartCopy.execute(source);
				}
			}
		} else if (source != null)
		{
			// A workflow that is still running marks its source's metadata definition as having an
			// active workflow.
			source.getDefinition().setActiveWorkflowExists();
		}
	}

	private void assertValidForExecute(Persistent source)
	{
		// Preconditions: an active instance, a source exactly when it is a workflow, and no steps
		// already active. execute therefore starts an instance only once, and resume continues it
		// from then on.
		if (isDefinition())
		{
			throw new RMRuntimeException(
					"Can not execute process/workflow definitions!");
		}
		if (!isActive())
		{
			throw new RMRuntimeException(
					"Can't execute an inactive process/workflow!");
		}
		if (isProcess() && source != null)
		{
			throw new RMRuntimeException("Executing a process like a workflow!");
		}
		if (isWorkflow() && source == null)
		{
			throw new RMRuntimeException("Executing a workflow like a process!");
		}

		if (!getActiveNextSteps().isEmpty())
		{
			throw new RMRuntimeException("Active next steps present!");
		}
	}

	/**
	 * Resumes a business process
	 * 
	 * @throws BusinessProcessException
	 */
	public synchronized void resume() throws BusinessProcessException
	{
		// -1 resumes every eligible step, and the inbox is updated afterwards.
		resume(-1, true);
	}

	/**
	 * Resumes a Business Process.
	 * 
	 * @param stepId
	 *            - Specify -1 if not resuming a specific step
	 * @param shouldUpdateInbox
	 *            - false if we're coming from the inbox
	 * @throws BusinessProcessException
	 */
	public synchronized void resume(int stepId, boolean shouldUpdateInbox)
			throws BusinessProcessException
	{
		try
		{
			// Failures are handled as in execute: any throwable from resumeInternal marks the
			// instance failed, commits that, and is rethrown as a BusinessProcessException.
			resumeInternal(stepId, shouldUpdateInbox);
		} catch (Throwable t)
		{
			BusinessProcessEngine.s_log.error(t);
			try
			{
				setFailed();
				commit();
			} catch (Throwable t2)
			{
				error(t2);
			}
			if (t instanceof BusinessProcessException)
				throw (BusinessProcessException) t;
			else
				throw new BusinessProcessException(t);
		}
	}

	private void resumeInternal(int stepId, boolean shouldUpdateInbox)
			throws BusinessProcessException
	{
		debug("Resuming " + toDebugString() + ", step " + stepId);

		// Naming a specific step counts as the user explicitly acknowledging completion, and that
		// flag is passed to NextStep.resume for user task and job steps.
		boolean userHasExplicitlyAcknowledgedCompletion = false;
		if (stepId != -1)
			userHasExplicitlyAcknowledgedCompletion = true;

		assertValidForResume();

		PersistenceService ps = PersistenceService.getInstance();

		// This takes care of setting the step to failed, setting the
		// BP to failed, and notifying the error
		boolean resumeError = false;
		Message errorMsg = null;

		// FIXME: Should we be checking more for
		// BusinessProcess.getActiveNextSteps()
		// here, rather than just making sure that at least one step was reset?
		// What if not all of them can
		// be reset?

		// This must be cloned since the loop will eventually remove items from
		// the list (i.e., as each step is resumed, it is removed from the list
		// of active steps
		List activeNextSteps = new ArrayList(getActiveNextSteps());

		debug("active next steps: " + activeNextSteps);
		if (!activeNextSteps.isEmpty())
		{
			boolean resumedAtLeastOneStep = false;
			List pauseNextSteps = new ArrayList();
			for (Iterator i = activeNextSteps.iterator(); i.hasNext();)
			{
				// Pause steps are set aside for the second pass whatever stepId is. Other steps
				// are resumed only when stepId is -1 or equals the next step's id. A matching step
				// that is not a user task or job step stops the loop with an error.
				NextStep nextStep = (NextStep) i.next();
				// could be a pause step?
				if (nextStep.getStep() instanceof PauseStep)
				{
					// Have not yet met condition
					pauseNextSteps.add(nextStep);
				} else if (stepId == -1 || (nextStep.getId() == stepId))
				{
					if (nextStep.getStep() instanceof UserTaskStep
							|| nextStep.getStep() instanceof ExecuteJobStep)
					{
						try
						{
							// The flag is set before the call, so a step that throws
							// CanNotResumeException still counts as an attempt. Such a step just
							// stays waiting, while any other StepException is logged and aborts
							// the resume.
							resumedAtLeastOneStep = true;
							nextStep.resume(userHasExplicitlyAcknowledgedCompletion);
						} catch (CanNotResumeException e)
						{
							debug("" + e);
							// Rethrow this if userHasExplicitlyAcknowledgedCompletion
							// is true?
						} catch (StepException e)
						{
							error(e);
							throw new BusinessProcessException(e);
						}
					} else
					{
						resumeError = true;
						errorMsg = Message.ONLY_USER_TASK_EXECUTE_JOB_OR_PAUSE_STEPS_SHOULD_OBJECTS
								.args(nextStep.getStep());
						break;
					}
				}
			}

			// Let's see if we can resume any pause steps. This call needs to be
			// made
			// even if nothing was resumed since an update to a business object's
			// field
			// could impact a pause step.
			if (!pauseNextSteps.isEmpty())
			{
				debug("evaluating whether or not any of the pause steps can now continue");
				for (Iterator i = pauseNextSteps.iterator(); i.hasNext();)
				{
					NextStep nextStep = (NextStep) i.next();
					try
					{
						// Pause steps are resumed without explicit
						// acknowledgement
						resumedAtLeastOneStep = true;
						// Pause steps are resumed even when nothing else was, and each one left
						// waiting only logs its CanNotResumeException.
						nextStep.resume(false);
					} catch (CanNotResumeException e)
					{
						debug("" + e);
					} catch (StepException e)
					{
						error(e);
						throw new BusinessProcessException(e);
					}
				}
			}
			// Resume fails only when no step was attempted and no pause steps exist, for example
			// resume(5, ...) when no active task or job step has id 5.
			if ((!resumedAtLeastOneStep) && (pauseNextSteps.isEmpty()))
			{
				resumeError = true;
				errorMsg = Message.NO_PROCESS_STEPS_FOUND_TO_RESUME;
			}
		} else
		{
			// An instance with no active steps only gets a warning, and it is then marked
			// successful below because its active list is empty.
			warn("No active steps found to resume within " + this + "!");
		}
		// The outcome is read from the live active list after resuming: a resume error fails the
		// instance, and no remaining active steps completes it.
		if (resumeError)
		{
			debug("setting " + toDebugString()
					+ " to failed due to resume error: " + errorMsg);
			setFailed();
		} else if (getActiveNextSteps().isEmpty())
		{
			debug("setting " + toDebugString()
					+ " to success since there are no more steps to execute");
			setCompletedSuccessfully();
		}

		// Recounts from the steps still active. Unlike execute, steps of any other kind are
		// ignored here rather than failing the instance.
		int numActiveJobSteps = 0;
		int numActivePauseSteps = 0;
		int numActiveTaskSteps = 0;
		for (NextStep nextStep : getActiveNextSteps())
		{
			if (nextStep.getStep() instanceof ExecuteJobStep)
			{
				numActiveJobSteps++;
			} 
			else if (nextStep.getStep() instanceof PauseStep)
			{
				numActivePauseSteps++;
			} 
			else if (nextStep.getStep() instanceof UserTaskStep)
			{
				numActiveTaskSteps++;
			}
		}
		
		setNumActiveJobSteps(numActiveJobSteps);
		setNumActivePauseSteps(numActivePauseSteps);
		setNumActiveTaskSteps(numActiveTaskSteps);

		try
		{
			commit();
		} catch (PersistenceException e)
		{
			throw new BusinessProcessException(e);
		}

		if (shouldUpdateInbox)
		{
			Inbox.update();
		}

		// The resume error is thrown only after the failed status and the counts have been
		// committed.
		if (resumeError)
		{
			throw new BusinessProcessException(errorMsg);
		}
		debug("terminated? " + isTerminated());
		debug("save after completion? " + _saveAfterCompletion);
		if ((isTerminated()) && (!_saveAfterCompletion))
		{
			debug("deleting " + toDebugString()
					+ " because we've been instructed to not save after completion");	
			try
			{
				delete();
				ps.commit();
			} catch (PersistenceException e)
			{
				error(e);
			}
		}
		// Unlike execute, the restart check does not depend on termination, and the source is read
		// back from @source because resume takes no source argument.
		if (isWorkflow())
		{
			if (isRestartNeeded())
			{
				debug(toDebugString() + " is a workflow and restart is needed");
				try
				{
					BusinessProcess restartCopy = getWorkflowForExecution(getParentProcessId());
					Persistent source = (Persistent) getSourceVariable().get();
					restartCopy.execute(source);
				} catch (RMException e)
				{
					throw new BusinessProcessException(e);
				}
			}
		}
	}

	private void assertValidForResume() throws BusinessProcessException
	{
		// Resume needs an active instance and, for a workflow, a non-null value in @source.
		// Violations raise the checked BusinessProcessException, whereas assertValidForExecute
		// raises RMRuntimeException.
		if (isDefinition())
		{
			throw new BusinessProcessException(
					Message.CAN_T_RESUME_A_PROCESS_WORKFLOW_DEFINITION);
		}
		if (!isActive())
		{
			throw new BusinessProcessException(
					Message.PROCESS_WORKFLOW_IS_NOT_ACTIVE);
		}
		Object source = null;
		if (isWorkflow())
		{
			try
			{
				source = getSourceVariable().get();
			} catch (RMException e)
			{
				throw new BusinessProcessException(e);
			}
			if (source == null)
			{
				throw new BusinessProcessException(
						Message.SOURCE_IS_NOT_PRESENT);
			}
		}
	}

	public void setActive(NextStep nextStep)
	{
		// Adding a step that is already active only warns, so the cached list holds each next step
		// once.
		if (getActiveNextSteps().contains(nextStep))
		{
			warn("Already set this next step as active! (" + nextStep + ")");
		} else
		{
			getActiveNextSteps().add(nextStep);
		}
	}

	public void setInactive(NextStep nextStep)
	{
		getActiveNextSteps().remove(nextStep);
	}

	public Variable getSourceVariable()
	{
		// Returns null when the process has no @source variable; initSourceVariable creates it.
		return getVariable(SOURCE_VARIABLE_NAME);
	}

	/**
	 * Returns null for processes.
	 * 
	 * @return
	 * @throws RMException
	 */
	public Persistent getSource() throws RMException
	{
		return (Persistent) getSourceVariable().get();
	}

	/**
	 * Sets the source for a workflow
	 * 
	 * @param source
	 * @throws BusinessProcessException
	 */
	private void setSource(Persistent source) throws BusinessProcessException
	{
		// A source can be written only once: a null source, or a @source variable that is already
		// filled, raises. The instance is committed right after the source is stored and attached.
		if (source == null)
			throw new BusinessProcessException(Message.SOURCE_IS_NULL);
		Variable variable = getSourceVariable();
		try
		{
			if (variable.get() != null)
			{
				throw new BusinessProcessException(
						Message.SOURCE_VARIABLE_ALREADY_CONTAINS_A_SOURCE_VARIABLE
								.args(variable.get()));
			}
			variable.set(source);
			// Makes workflows.source.x keep show up in where used
			attachObject(source);
			commit();
		} catch (RMException e)
		{
			throw new BusinessProcessException(e);
		}
	}

	public Date getCreated()
	{
		return (Date) getValue(CREATED, false);
	}

	public void setCreated(Date created)
	{
		setValue(CREATED, created, false);
	}

	public ApplicationUser getCreatedBy()
	{
		return (ApplicationUser) getValue(CREATED_BY, false);
	}

	public void setCreatedBy(ApplicationUser createdBy)
	{
		setValue(CREATED_BY, createdBy, false);
	}

	public static ApplicationUserAttributes createdBy()
	{
		return ATTRIBUTES.createdBy();
	}

	public Step getStep(int stepId)
	{
		// Searches the steps given by getNonLinkedSteps of the first step, matching by step id;
		// the result is null when none matches.
		for (Step step : getFirstStep().getNonLinkedSteps())
		{
			if (step.getId() == stepId)
				return step;
		}
		return null;
	}

	public Message getLabel(String variableSpec)
	{
		String variableName = variableSpec;
		int index = variableSpec.indexOf(".");
		try
		{
			// Without a dot, the label comes from the runtime parameter itself. With a dot, the
			// parameter is resolved and, if it yields a business object, the attribute's form
			// label is used. A non-business-object value or an RMException falls back to the spec
			// text itself.
			if (index == -1)
			{
				return getRuntimeParameter(variableName).getLabel();
			} else
			{
				variableName = variableSpec.substring(0, index);
				String attributeSpec = variableSpec.substring(index + 1);

				RuntimeParameter parameter = getRuntimeParameter(variableName);
				Type type = getType(variableSpec);

				Object value = parameter.resolve(type);
				if (value != null && value instanceof Persistent)
				{
					Persistent object = (Persistent) value;
					Attribute attribute = object.getDefinition().getAttribute(
							attributeSpec);
					return attribute.getFormLabel();
				}
			}
		} catch (RMException e)
		{
			// Fall back to the raw variable spec
		}
		return new Message(variableSpec);
	}

	private void addFieldTrackingForUpdate(Persistent object,
			Attribute attribute, Object oldValue, Object newValue)
			throws BusinessProcessException
	{
		// The change record is credited to WorkflowUser's user and saved at once, and a save
		// failure is rethrown as a BusinessProcessException.
		FieldTracking tracking = FieldTracking.createTrackingForUpdate(object,
				attribute, oldValue, newValue);
		tracking.setUser(WorkflowUser.getInstance().getUser());
		try
		{
			PersistenceService.getInstance().saveOrUpdate(tracking);
		} catch (PersistenceException e)
		{
			throw new BusinessProcessException(e);
		}
	}
	
	public Persistent getEffectiveObject()
	{
		// Wraps this process in a persistent view whose definition is the effective one, which
		// includes the variables.
		return new EffectivePersistentObject(getEffectiveDefinition(), this);
	}

	/**
	 * @return The current list of active next steps.
	 */
	private synchronized List<NextStep> getActiveNextSteps()
	{
		// Synchronized, so two threads do not both build the cache. It returns the cached list
		// itself, so callers that loop while steps change state take a copy first, as
		// setInactive(String) and resumeInternal do.
		if (_activeNextSteps == null)
		{
			_activeNextSteps = new ArrayList<NextStep>();
			for (NextStep nextStep : getAllNextSteps())
			{
				if (nextStep.isActive())
				{
					_activeNextSteps.add(nextStep);
				}
			}
		}
		return _activeNextSteps;
	}

	protected void setValues(Map<String, Object> values)
	{
		// Values loaded into this object may carry a different step graph, so the active-step
		// cache is dropped before the base class applies them.
		_activeNextSteps = null;
		super.setValues(values);
	}

	public List<NextStep> getAllNextSteps()
	{
		NextStep first = getFirstStep();
		// When the data has no first step, an empty list is returned instead.
		if (first != null)
		{
			return first.getAllNextSteps();
		}
		return new ArrayList<NextStep>();
	}

	public XMLDocument toXML()
	{
		// Writes the layout that the Element constructor reads back. Only workflow definitions and
		// instances get dataAction and the conditions. The version is always written, because
		// getVersion falls back to "1.0".
		XMLDocument doc = new XMLDocument();
		Element process = doc.getRoot();
		process.setName("process");
		process.setAttribute(BUSINESS_OBJECT_CLASS_NAME.getName(),
				getBusinessObjectClassName());
		process.setAttribute(DESCRIPTION.getName(), getDescription());
		process.setAttribute(EVENT.getName(), getEvent());
		process.setAttribute(NAME.getName(), getName());
		// Built by string concatenation, so a null record state is written as the text "null".
		process.setAttribute(RECORD_STATE.getName(), "" + getRecordState());
		process.setAttribute(STATUS.getName(), getStatus());
		process.setAttribute(TYPE.getName(), getType());
		process.setAttribute(VERSION.getName(), getVersion());
		if (isWorkflow() || isWorkflowDefinition())
		{
			process.setAttribute(DATA_ACTION.getName(), getDataAction());
		}
		if (isWorkflow() || isWorkflowDefinition())
		{
			if (getBeforeCondition() != null)
			{
				// Stored conditions are XML text; each is parsed and its root renamed, so the
				// element name matches what the constructor looks for.
				XMLDocument temp = null;
				try
				{
					temp = new XMLDocument(getBeforeCondition());
				} catch (InvalidXMLException e)
				{
					throw new RMRuntimeException(e);
				}
				Element beforeCondition = temp.getRoot();
				beforeCondition.setName("beforeCondition");
				process.addChild(beforeCondition);
			}
			if (getAfterCondition() != null)
			{
				XMLDocument temp = null;
				try
				{
					temp = new XMLDocument(getAfterCondition());
				} catch (InvalidXMLException e)
				{
					throw new RMRuntimeException(e);
				}
				Element afterCondition = temp.getRoot();
				afterCondition.setName("afterCondition");
				process.addChild(afterCondition);
			}
		}

		Element data = process.addChild("data");
		// Reads the counter from the data object directly, so exporting does not use up an id the
		// way getNextStepId would.
		data.setAttribute("nextStepId", ""
				+ getBusinessProcessData().getNextStepId());

		Element variables = data.addChild("variables");
		int numVariables = getBusinessProcessData().getVariables().size();
		for (int i = 0; i < numVariables; i++)
		{
			Variable variable = getBusinessProcessData().getVariables().get(i);
			Element variableElement = variable.createElement();
			// Each variable gets its list position as its index, so reading it back restores the
			// order.
			variableElement.setAttribute("index", "" + i);
			variables.addChild(variableElement);
		}

		Element firstStep = getBusinessProcessData().getFirstStep().createElement();
		firstStep.setName("firstStep");
		data.addChild(firstStep);

		// The finished tree is rendered to text and parsed into a new document, which is the one
		// returned.
		XMLDocument returnDoc = null;
		try
		{
			returnDoc = new XMLDocument(process.toXML(0));
		} catch (InvalidXMLException e)
		{
			throw new RMRuntimeException(e);
		}

		return returnDoc;
	}

	public Boolean isBase()
	{
		// Computed by name from the engine's lists of base processes and workflows; the stored
		// BASE attribute that setBase writes is not read. Instances always give false.
		if (isProcessDefinition())
		{
			return BusinessProcessEngine.getInstance().isBaseProcess(getName());
		} else if (isWorkflowDefinition())
		{
			return BusinessProcessEngine.getInstance()
					.isBaseWorkflow(getName());
		}
		return false;
	}

	public void setBase(Boolean base)
	{
		setValue(BASE, base, false);
	}

	public void initSourceVariable()
	{
		// On the first call the built-in @source variable is created. Every call then refreshes
		// its label, type and description from the current business object class, so the variable
		// follows a change of that class.
		Type sourceType = MetadataManager.getInstance().getType(
				getBusinessObjectClassName());
		Variable source = getSourceVariable();
		Message label = Message.SOURCE_OBJECTS.args(getBusinessObject()
				.getName());
		if (source == null)
		{
			source = new Variable(SOURCE_VARIABLE_NAME, label, sourceType);
			source.setBuiltIn(true);
			addVariable(source);
		}
		source.setLabel(label);
		source.setType(sourceType);
		source.setDescription(Message.THIS_VARIABLE_HOLDS_ONTO_A_REFERENCE_TO_THE_ORIGINATING_OBJECTS
						.args(sourceType.getName()));
	}

	public List<RuntimeParameter> getRuntimeParameters()
	{
		// The global runtime parameters and this process's variables are merged into a new list on
		// every call and sorted by their natural order.
		ArrayList runtimeParameters = new ArrayList();
		runtimeParameters.addAll(RuntimeParameter.getRuntimeParameters());
		runtimeParameters.addAll(getVariables());
		Collections.sort(runtimeParameters);
		return runtimeParameters;
	}

	public RuntimeParameter getRuntimeParameter(String name)
	{
		// An exact name match wins. For a dotted name whose prefix is a known parameter, a
		// temporary Variable labelled with the full name and typed by the effective definition is
		// returned without being added to the variables. Any other name throws.
		for (RuntimeParameter parameter : getRuntimeParameters())
		{
			if (parameter.getName().equals(name))
				return parameter;
		}
		// Not found -- take the prefix of the name ( "@source.field" ) and
		// create a temporary variable based on it.
		if (name.indexOf(".") != -1)
		{
			int index = name.indexOf(".");
			String variableName = name.substring(0, index);
			for (RuntimeParameter parameter : getRuntimeParameters())
			{
				if (parameter.getName().equals(variableName))
				{
					Type type = getEffectiveDefinition().getAttribute(name)
							.getType();
					return new Variable(this, new Message(name), type);
				}
			}
		}
		throw new RMRuntimeException("Runtime parameter '" + name
				+ "' not defined by business process! ("
				+ getRuntimeParameters() + ")");
	}

	/**
	 * No implementation necessary.
	 */
	protected void onInsert()
	{
		// Do nothing
	}

	/**
	 * No implementation necessary.
	 */
	protected void onUpdate()
	{
		// Do nothing
	}

	public Date getModificationDate()
	{
		return (Date) getValue(MODIFICATION_DATE, false);
	}

	public void setModificationDate(Date modificationDate)
	{
		Date currentModificationDate = getModificationDate();

		// For process instances, each call also logs the old and new dates as text and as
		// milliseconds. The message is wrapped in an Exception that is not thrown, so the log
		// shows the calling stack.
		setValue(MODIFICATION_DATE, modificationDate, false);

		if (getType() != null
				&& getType().equalsIgnoreCase(BusinessProcess.TYPE_PROCESS))
		{
			String message = "BusinessProcess.setModificationDate called, key = "
					+ getId() + ", currentModificationDate = "
					+ currentModificationDate + " (";
			if (currentModificationDate != null)
				message += currentModificationDate.getTime();
			message += "), newModificationDate = " + modificationDate + " (";
			if (modificationDate != null)
				message += modificationDate.getTime() + ")";
			BusinessProcessEngine.s_log.debug(new Exception(message));
		}
	}

	public String getTypeName()
	{
		if (isWorkflow())
			return "workflow";
		if (isWorkflowDefinition())
			return "workflow definition";
		if (isProcess())
			return "process";
		if (isProcessDefinition())
			return "process definition";
		return "?";
	}

	public void setSaveAfterCompletion(boolean saveAfterCompletion)
	{
		_saveAfterCompletion = saveAfterCompletion;
	}

	/*******************************************************************************************************************
	 * Begin CodeGen-owned section STOP! Do not remove this comment or make any
	 * changes around it. Add any custom methods at the end of the file.
	 ******************************************************************************************************************/

	// Do not make any changes around this comment.

	// CHECKSTYLE:OFF
	// Attribute: afterCondition

	public String getAfterCondition()
	{
		return (String) getValue(AFTER_CONDITION, false);
	}

	public Expression getAfterExpression()
	{
		// Conditions exist only for workflow definitions and instances; any other type throws, and
		// so does stored XML that fails to parse. getBeforeExpression follows the same rules.
		if (!isWorkflow() && !isWorkflowDefinition())
		{
			throw new RMRuntimeException(
					"After conditions are only applicable for workflows!");
		}
		try
		{
			return Expression.fromXML(getBusinessObject(), getAfterCondition());
		} catch (InvalidExpressionException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	public void setAfterCondition(String afterCondition)
	{
		setValue(AFTER_CONDITION, afterCondition, false);
	}

	// Attribute: beforeCondition

	public String getBeforeCondition()
	{
		return (String) getValue(BEFORE_CONDITION, false);
	}

	public Expression getBeforeExpression()
	{
		if (!isWorkflow() && !isWorkflowDefinition())
		{
			throw new RMRuntimeException(
					"Before expression is only applicable for workflows!");
		}
		try
		{
			return Expression.fromXML(getBusinessObject(),
					getBeforeCondition());
		} catch (InvalidExpressionException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	public void setBeforeCondition(String beforeCondition)
	{
		setValue(BEFORE_CONDITION, beforeCondition, false);
	}

	// Attribute: dataAction

	public String getDataAction()
	{
		return (String) getValue(DATA_ACTION, false);
	}

	public void setDataAction(String dataAction)
	{
		setValue(DATA_ACTION, dataAction, false);
	}

	// Attribute: actualBusinessObjectName

	public String getActualBusinessObjectName()
	{
		// Derived from the class name, not from the attribute that setActualBusinessObjectName
		// writes. "com.x.Order" gives "Order", a name without dots is returned unchanged, and null
		// stays null.
		String className = getBusinessObjectClassName();
		if (className != null)
		{
			int index = className.lastIndexOf(".");
			if (index != -1)
			{
				return className.substring(index + 1);
			}
		}
		return className;
	}

	public void setActualBusinessObjectName(String actualBusinessObjectName)
	{
		setValue(ACTUAL_BUSINESS_OBJECT_NAME, actualBusinessObjectName, false);
	}

	// Attribute: applicationAccount

	public ApplicationAccount getApplicationAccount()
	{
		return (ApplicationAccount) getValue(APPLICATION_ACCOUNT, false);
	}

	public void setApplicationAccount(ApplicationAccount applicationAccount)
	{
		setValue(APPLICATION_ACCOUNT, applicationAccount, false);
	}

	public static ApplicationAccountAttributes applicationAccount()
	{
		return ATTRIBUTES.applicationAccount();
	}

	// Attribute: version

	public String getVersion()
	{
		String version = (String) getValue(VERSION, false);
		if (version == null)
			version = "1.0";
		return version;
	}

	public void setVersion(String version)
	{
		setValue(VERSION, version, false);
	}

	// Versioning helpers

	public void incrementVersion(boolean incrementMajor)
	{
		// Split the current version
		int major = getMajor();
		int minor = getMinor();

		// Fetch the list of definitions with the same name
		List processes = select().where(
				TYPE.isEqualTo(getType()).and(
						NAME.isEqualTo(getName()).and(
								ID.isNotEqualTo(getId())))).execute();

		// Find the max.
		int maxMajor = major;
		int maxMinor = minor;
		for (Iterator i = processes.iterator(); i.hasNext();)
		{
			BusinessProcess process = (BusinessProcess) i.next();
			int processMajor = process.getMajor();
			if (incrementMajor)
			{
				if (processMajor > maxMajor)
				{
					maxMajor = processMajor;
				}
			} else
			{
				if (processMajor == major)
				{
					int processMinor = process.getMinor();
					if (processMinor > maxMinor)
					{
						maxMinor = processMinor;
					}
				}
			}
		}

		// Snag the newVersion = max and increment
		StringBuffer newVersion = new StringBuffer();
		if (incrementMajor)
		{
			newVersion.append(maxMajor + 1);
			newVersion.append(".0");
		} else
		{
			newVersion.append(major);
			newVersion.append(".");
			newVersion.append(maxMinor + 1);
		}

		// Set it
		setVersion(newVersion.toString());
	}

	public int getMajor()
	{
		// Versions take the form major.minor with integer parts, so "2.10" has major 2 and minor
		// 10, and 2.10 ranks above 2.9. A version with no dot makes this substring call throw.
		String version = getVersion();
		int index = version.indexOf(".");
		return Integer.parseInt(version.substring(0, index));
	}

	public int getMinor()
	{
		// With no dot, indexOf returns -1 and the whole text is parsed as the minor number.
		String version = getVersion();
		int index = version.indexOf(".");
		return Integer.parseInt(version.substring(index + 1));
	}

	// Attribute: latest

	public Boolean isLatest()
	{
		return (Boolean) getValue(LATEST, false);
	}

	public void setLatest(Boolean latest)
	{
		setValue(LATEST, latest, false);
	}

	public static void updateLatestDefinitionFlags()
	{
		// Recomputes the latest flag for both kinds of definition and commits. A persistence
		// failure is rethrown as an unchecked exception.
		try
		{
			updateLatestDefinitionFlags("procdef");
			updateLatestDefinitionFlags("workdef");
		} catch (PersistenceException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	private static void updateLatestDefinitionFlags(String type)
			throws PersistenceException
	{
		// For each distinct name of this type, the record with the highest major, then the highest
		// minor, is marked latest and every other record is marked not latest. Every record is
		// saved, and one commit follows the loop. For example, 1.9, 2.0 and 2.1 mark 2.1; on a
		// tie, the first record the query returns keeps the flag.
		AttributeQuery query = select(NAME).where(TYPE.isEqualTo(type));
		query.setDistinct(true);

		PersistenceService ps = PersistenceService.getInstance();
		for (Iterator i = query.execute().iterator(); i.hasNext();)
		{
			// Fetch the list of definitions with the same name
			Object name = i.next();
			List processes = select().where(
					TYPE.isEqualTo(type).and(NAME.isEqualTo(name))).execute();

			// Find the max.
			BusinessProcess latest = null;
			int maxMajor = -1;
			int maxMinor = -1;
			for (Iterator j = processes.iterator(); j.hasNext();)
			{
				BusinessProcess process = (BusinessProcess) j.next();
				int major = process.getMajor();
				int minor = process.getMinor();
				if (latest == null || major > maxMajor || major == maxMajor
						&& minor > maxMinor)
				{
					maxMajor = major;
					maxMinor = minor;
					latest = process;
				}
			}

			// Mark it as the latest
			for (Iterator j = processes.iterator(); j.hasNext();)
			{
				BusinessProcess process = (BusinessProcess) j.next();
				process.setLatest(process == latest ? Boolean.TRUE
						: Boolean.FALSE);
				ps.saveOrUpdate(process);
			}
		}
		ps.commit();
	}

	// Attribute: parentProcessId

	public Long getParentProcessId()
	{
		return (Long) getValue(PARENT_PROCESS_ID, false);
	}

	public void setParentProcessId(Long parentProcessId)
	{
		setValue(PARENT_PROCESS_ID, parentProcessId, false);
	}

	/***************************************************************************
	 * Job Subscribers Accessors
	 **************************************************************************/

	public int getJobSubscriberCount()
	{
		return getJobSubscribers().size();
	}

	public void addJobSubscriber(JobNotification jobSubscriber)
	{
		if (!getJobSubscribers().contains(jobSubscriber))
			getJobSubscribers().add(jobSubscriber);
	}

	public void removeJobSubscriber(JobNotification jobSubscriber)
	{
		getJobSubscribers().remove(jobSubscriber);
	}

	public void removeAllJobSubscribers()
	{
		getJobSubscribers().clear();
	}

	public Set<JobNotification> getJobSubscribers()
	{
		// Extends the stored set in place with the subscribers of each attached Job whose class
		// name is the business process job class, then writes the set back. The set ignores
		// repeats on later calls. Each such attached id must parse as a long and the job must
		// exist, or RMRuntimeException is thrown.
		Set jobSubscribers = (Set<JobNotification>) getValue(JOB_SUBSCRIBERS,
				false);
		for (BusinessProcessObject businessProcessObject : getObjects())
		{
			if (businessProcessObject.getObjectClassName().equals(
					Job.DEFINITION.getClassName()))
			{
				try
				{
					Job job = Job.findByKey(Long
							.parseLong(businessProcessObject.getObjectId()));
					if (job.getClassName().equals(
							"com.jalvolio.job.BusinessProcessJob"))
					{
						jobSubscribers.addAll(job.getSubscribers());
					}
				} catch (NoSuchObjectException e)
				{
					throw new RMRuntimeException(e);
				} catch (NumberFormatException e)
				{
					throw new RMRuntimeException(e);
				}
			}
		}
		setJobSubscribers(jobSubscribers);
		return jobSubscribers;
	}

	protected void setJobSubscribers(Set<JobNotification> jobSubscribers)
	{
		setValue(JOB_SUBSCRIBERS, jobSubscribers, false);
	}

	public static JobNotificationAttributes jobSubscribers()
	{
		return ATTRIBUTES.jobSubscribers();
	}

	/**
	 * Returns the type the given variable spec resolves to within the
	 * effective definition, or null if it can't be resolved.
	 */
	public Type getType(String variableSpec)
	{
		// Every Throwable is caught, errors included, so any lookup failure gives null.
		try
		{
			BusinessObjectDefinition bod = getEffectiveDefinition();
			Attribute attribute = bod.getAttribute(variableSpec);
			return attribute.getType();
		} catch (Throwable t)
		{
			// Do nothing!
		}
		return null;
	}

	public void debug(String msg)
	{
		debug(-1, msg);
	}

	public void debug(int stepNum, String msg)
	{
		// Each message is prefixed with the debug identifier and handed to addTracking at level 0;
		// warn uses level 2 and error level 3, with step -1 when no step is given.
		msg = getDebugIdentifier() + " " + msg;
		if (BusinessProcessEngine.s_log.isDebugEnabled())
		{
			BusinessProcessEngine.s_log.debug(msg);
		}
		addTracking(0, stepNum, msg, null);
	}

	public void warn(String msg)
	{
		msg = getDebugIdentifier() + " " + msg;
		BusinessProcessEngine.s_log.warn(msg);
		addTracking(2, -1, msg, null);
	}

	public void error(Throwable t)
	{
		error(-1, t);
	}

	public void error(int setpNum, Throwable t)
	{
		String reason = t.toString();
		error(setpNum, reason, t);
	}

	public void error(int stepNum, String reason, Throwable t)
	{
		reason = getDebugIdentifier() + " " + reason;
		BusinessProcessEngine.s_log.error(reason, t);
		addTracking(3, stepNum, reason, t);
	}

	public void addTracking(int level, int stepNum, String msg, Throwable t)
	{
		// Tracking rows are stored only while debug logging is enabled, so warnings and errors
		// reach the log but are not persisted when it is off.
		if (!BusinessProcessEngine.s_log.isDebugEnabled())
		{
			return;
		}
		ProcessTracking tracking = ProcessTracking.DEFINITION
				.newInstance();
		tracking.setBusinessProcess(this);
		tracking.setLevel(level);
		tracking.setStepNumber(stepNum);
		tracking.setDescription(msg);
		if (t != null)
		{
			// The stack trace, if any, is captured as text into the error details.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw, true);
			t.printStackTrace(pw);
			pw.flush();
			sw.flush();
			tracking.setErrorDetails(sw.toString());
		}
		try
		{
			PersistenceService.getInstance().saveOrUpdate(tracking);
		} catch (PersistenceException e)
		{
			new BusinessProcessException(e);
		}
	}

	private String getDebugIdentifier()
	{
		// For example, workflow 12 gives "[12, " followed by its source's debug text and "]",
		// while a process gives "[12]". A failure while reading the source is written into the
		// text instead.
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(getId());
		if (isWorkflow())
		{
			try
			{
				Persistent source = getSource();
				if (source != null)
				{
					sb.append(", ");
					sb.append(source.toDebugString());
				}
			} catch (RMException e)
			{
				sb.append(", " + e);
			}
		}
		sb.append("]");
		return sb.toString();
	}

	private static BusinessProcess getWorkflowForExecution(long workflowDefnId)
	{
		BusinessProcess workflow = null;
		try
		{
			// Loads the definition by id, deleted ones included, and turns that same loaded object
			// into a new unsaved workflow. A missing id throws an unchecked exception.
			workflow = BusinessProcess.findByKey(workflowDefnId);
		} catch (NoSuchObjectException e)
		{
			throw new RMRuntimeException(e);
		}
		List workflows = new ArrayList();
		workflows.add(workflow);
		prepareWorkflowsForExecution(workflows);
		return workflow;
	}

	/**
	 * Turns the given workflow definition into a workflow by saving it a second
	 * time
	 * 
	 * @param businessProcesses
	 */
	private static void prepareWorkflowsForExecution(
			List<BusinessProcess> businessProcesses)
	{
		int numDefinitions = businessProcesses.size();
		// Each entry must be a workflow definition. It is evicted from the persistence session
		// before its id is cleared and it is marked unsaved, so it is treated as a new record
		// rather than as the definition. The status is copied unchanged, and execute needs it to
		// be active.
		for (int i = 0; i < numDefinitions; i++)
		{
			BusinessProcess workflow = businessProcesses
					.get(i);
			if (!workflow.isWorkflowDefinition())
			{
				throw new RMRuntimeException();
			}

			PersistenceService.getInstance().evict(workflow);
			long id = workflow.getId();
			// Undo the evict and set to not saved
			workflow.setId(null);
			workflow.setNotSaved();

			workflow.setType(BusinessProcess.TYPE_WORKFLOW);
			workflow.setParentProcessId(id);
			Application app = Application.getInstance();
			// The creator and account come from the current application when there is one,
			// otherwise from the workflow user.
			if (app != null)
			{
				workflow.setCreatedBy(app.getApplicationUser());
				ApplicationAccount appAcct = app.getApplicationAccount();
				workflow.setApplicationAccount(appAcct);
			} else
			{
				workflow.setCreatedBy(WorkflowUser.getInstance().getUser());
			}
			workflow.setCreated(new Date());
			// Links to objects and inbox items are cleared, so the new workflow starts without
			// any.
			workflow
					.setValue(BusinessProcess.OBJECTS, (Set) null, false);
			workflow.setValue(BusinessProcess.INBOX_ITEMS,
					(Set) null, false);
		}
	}

	public Object clone() throws CloneNotSupportedException
	{
		// Builds a new workflow instance from this record: no step left active or failed, a copy
		// of the step data, no id, this record's id as parent, active status and the workflow
		// type. Creator, account and creation time come from the current context, and objects and
		// inbox items start empty.
		BusinessProcess clone = (BusinessProcess) internalClone();
		// Release the step information -- this is mega important, otherwise we
		// end up with a mega bloated session.
		clone.reset();
		clone._activeNextSteps = null;
		Application app = Application.getInstance();
		// The creator falls back to the workflow user when there is no application or no logged-in
		// user; the account is set only when an application exists.
		if (app != null && app.getApplicationUser() != null)
		{
			clone.setCreatedBy(app.getApplicationUser());
		} else
		{
			clone.setCreatedBy(WorkflowUser.getInstance().getUser());
		}
		if (app != null)
		{
			clone.setApplicationAccount(app.getApplicationAccount());
		}
		clone.setCreated(new Date());
		// The step data is replaced by a serialization deep copy, so the clone's steps and
		// variables are separate from this object's.
		clone
				.setData((Serializable) ((BusinessProcessData) getData())
						.clone());
		clone.setId(null);
		clone.setNotSaved();

		clone.setParentProcessId(getId());

		clone.setActive();
		clone.setType(BusinessProcess.TYPE_WORKFLOW);

		clone.setValue(BusinessProcess.OBJECTS, (Set) null,
				false);
		clone.setValue(BusinessProcess.INBOX_ITEMS,
				(Set) null, false);

		return clone;
	}

	/**
	 * Releases the step-specific information, which is mega important since
	 * subsequent inspection for next steps will not be possible otherwise
	 * without bloating up the session with steps history (think infinite loop).
	 */
	public void reset()
	{
		// Called first only to build the cache. Each active next step then has its active and
		// failed flags cleared, and the cache is dropped.
		getActiveNextSteps();
		for (NextStep nextStep : _activeNextSteps)
		{
			nextStep.setActive(false);
			nextStep.setFailed(false);
		}
		_activeNextSteps = null;
	}

	// Attribute: numActivePauseSteps

	public Integer getNumActivePauseSteps()
	{
		return (Integer) getValue(NUM_ACTIVE_PAUSE_STEPS, false);
	}

	public void setNumActivePauseSteps(Integer numActivePauseSteps)
	{
		setValue(NUM_ACTIVE_PAUSE_STEPS, numActivePauseSteps, false);
	}

	// Attribute: numActiveJobSteps

	public Integer getNumActiveJobSteps()
	{
		return (Integer) getValue(NUM_ACTIVE_JOB_STEPS, false);
	}

	public void setNumActiveJobSteps(Integer numActiveJobSteps)
	{
		setValue(NUM_ACTIVE_JOB_STEPS, numActiveJobSteps, false);
	}

	// Attribute: numActiveTaskSteps
	
	public Integer getNumActiveTaskSteps()
	{
		return (Integer) getValue(NUM_ACTIVE_TASK_STEPS, false);
	}

	public void setNumActiveTaskSteps(Integer numActiveTaskSteps)
	{
		setValue(NUM_ACTIVE_TASK_STEPS, numActiveTaskSteps, false);
	}
	
	// Attribute: cloneAllowed

	public Boolean isCloneAllowed()
	{
		// Computed once and cached until refresh. Cloning is refused when inserting business
		// processes is not allowed. In multi-customer mode it is also refused for a
		// non-administrator when neither the user's application nor this record has an account.
		if (_isCloneAllowed == null)
		{
			InsertAction insertAction = new InsertAction(DEFINITION);
			if (!insertAction.isAllowed())
			{
				_isCloneAllowed = false;
			} 
			else if (ApplicationProperties.MULTI_CUSTOMER_ENABLED
					&& !Application.getInstance().isSystemAdministrator()
					&& Application.getInstance().getApplicationAccount() == null
					&& getApplicationAccount() == null)
			{
				_isCloneAllowed = false;
			} 
			else
			{
				_isCloneAllowed = true;
			}
		}
		return _isCloneAllowed;
	}

	public void setCloneAllowed(Boolean cloneAllowed)
	{
		setValue(CLONE_ALLOWED, cloneAllowed, false);
	}

	public void refresh() throws PersistenceException
	{
		super.refresh();
		// Clearing the cache makes the next isCloneAllowed check the rights again.
		_isCloneAllowed = null;
	}

	// Attribute: versionId

	public Integer getVersionId()
	{
		return (Integer) getValue(VERSION_ID, false);
	}

	public void setVersionId(Integer versionId)
	{
		setValue(VERSION_ID, versionId, false);
	}

	// Attribute: origId

	public Long getOrigId()
	{
		return (Long) getValue(ORIG_ID, false);
	}

	public void setOrigId(Long origId)
	{
		setValue(ORIG_ID, origId, false);
	}

	// CHECKSTYLE:ON

	public Message getTitle()
	{
		Message title = null;
		// Only instances get a title, such as the name followed by the active, complete or failed
		// label in parentheses; definitions, and instances with any other status, give null.
		if (isInstance())
		{
			if (isActive())
			{
				title = new Message(getName() + " (").append(Message.ACTIVE)
						.append(")");
			} 
			else if (isCompletedSuccessfully())
			{
				title = new Message(getName() + " (").append(Message.COMPLETE)
						.append(")");
			} 
			else if (isFailed())
			{
				title = new Message(getName() + " (").append(Message.FAILED)
						.append(")");
			}
		}
		return title;
	}
	
	/**
	 * Serializable content of the data attribute: the step counter, the start step and the ordered
	 * variables, plus a trackings list that has only accessors here.
	 */
	public static final class BusinessProcessData implements Serializable, Cloneable
	{
		private static final long serialVersionUID = -2785744575360025739L;
		
		/**
		 * The last id handed out by getNextStepId; 0 means none has been handed out yet.
		 */
		private int _nextStepId = 0;

		private StartStep _firstStep;

		/**
		 * The order matters, because toXML writes each position as the variable's index.
		 */
		private List<Variable> _variables = new ArrayList<Variable>();

		private List<BusinessProcessTracking> _trackings = null;
		
		BusinessProcessData()
		{				
			// Just to make default constructor non-public
		}
		
		int getNextStepId()
		{
			return _nextStepId;
		}

		StartStep getFirstStep()
		{
			return _firstStep;
		}

		List<Variable> getVariables()
		{
			return _variables;
		}

		void setNextStepId(int nextStepId)
		{
			_nextStepId = nextStepId;
		}

		void setFirstStep(StartStep firstStep)
		{
			_firstStep = firstStep;
		}

		void setVariables(List<Variable> variables)
		{
			_variables = variables;
		}

		public List<BusinessProcessTracking> getTrackings()
		{
			return _trackings;
		}

		public void setTrackings(List<BusinessProcessTracking> trackings)
		{
			_trackings = trackings;
		}

		public Object clone()
		{
			// A deep copy through serialization, so every step and variable reachable from here
			// must itself be serializable.
			return ObjectUtil.deepCloneUsingSerialization(this);
		}
	}
}
