/*
 * Represents a persisted background job and its lifecycle. Every value except the id is stored
 * through the inherited getValue and setValue, keyed by Attribute constants that the static block
 * resolves from the metadata definition. createJob builds a scheduled job from the current
 * application context. submit saves the job and records whether it was new, and afterCommit then
 * broadcasts EXECUTE_JOBS once for that new job. getSchedule expands the cron text fields into
 * integer arrays, and createOneTimeInstance spawns a scheduled child run that copies this job's
 * class, data, account and subscribers.
 */
package com.jalvolio.job;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.job.attributes.JobAttributes;
import com.jalvolio.job.attributes.JobDefinitionAttributes;
import com.jalvolio.job.attributes.JobNotificationAttributes;
import com.jalvolio.job.attributes.JobObjectAttributes;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.AttributeValue;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.system.Node;
import com.jalvolio.system.UserSession;
import com.jalvolio.system.attributes.UserSessionAttributes;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Set;
import java.util.StringTokenizer;

import org.springframework.transaction.annotation.Transactional;

public class Job extends Persistent
{
	/**
	 * Status codes held in the STATUS attribute; each isX method tests for one value and each setX
	 * method writes one.
	 */
	public static final int SCHEDULED = 0;
	public static final int WAITING = 1;
	public static final int RUNNING = 2;
	public static final int COMPLETED_SUCCESSFULLY = 3;
	public static final int ABORT_REQUESTED = 4;
	public static final int ABORTED = 5;
	public static final int FAILED = 6;

	public static final int NONRECURRING = 0;
	public static final int RECURRING = 1;

    /**
     * Set by submit before the save and read then cleared by afterCommit, so EXECUTE_JOBS is
     * broadcast once for a job's first save. As a plain field it is not one of the stored
     * attributes.
     */
    private boolean isNewJob = false;
    /**
     * Compared against CLASS_NAME in selectAllJobs to split SQL report jobs from all others.
     */
    public static final String SQL_REPORT_JOB_CLASS_NAME = "com.jalvolio.job.report.SQLReportJob";
    
	/**
	 * Assigned first in the static block, because every Attribute constant below is looked up from
	 * it.
	 */
	public static final BusinessObjectDefinition<Job> DEFINITION;

	public static final Attribute ID;
	public static final Attribute CLASS_NAME;
	public static final Attribute DESCRIPTION;
	public static final Attribute STATUS;
	public static final Attribute SYSTEM_JOB;
	public static final Attribute REPEATING;
	public static final Attribute CREATION_DATE;
	public static final Attribute START_TIME;
	public static final Attribute END_TIME;
	public static final Attribute USERNAME;
	public static final Attribute CRON_MINUTES;
	public static final Attribute CRON_HOURS;
	public static final Attribute CRON_DAYS_OF_MONTH;
	public static final Attribute CRON_MONTHS;
	public static final Attribute CRON_DAYS_OF_WEEK;
	public static final Attribute NODE;
	public static final Attribute PARENT_JOB_ID;
	public static final Attribute ORIGINATING_NODE;
	public static final Attribute JOB_DATA;
	/**
	 * The id is kept in a field rather than the attribute map; createOneTimeInstance sets it
	 * directly on SQL Server.
	 */
	private Long _id;
	
	protected Job()
	{
		super();
	}

	public Long getId()
	{
		return _id;
	}

	public void setId(Long value)
	{
		_id = value;
	}

	public String getClassName()
	{
		return (String) getValue(CLASS_NAME, false);
	}

	public void setClassName(String value)
	{
		setValue(CLASS_NAME, value, false);
	}

	public String getDescription()
	{
		return (String) getValue(DESCRIPTION, false);
	}

	public void setDescription(String value)
	{
		setValue(DESCRIPTION, value, false);
	}

	public Integer getStatus()
	{
		return (Integer) getValue(STATUS, false);
	}

	public void setStatus(Integer value)
	{
		setValue(STATUS, value, false);
	}

	public void setSystemJob(Boolean value)
	{
		setValue(SYSTEM_JOB, value, false);
	}

	public void setRepeating(Boolean value)
	{
		setValue(REPEATING, value, false);
	}

	public Date getCreationDate()
	{
		return (Date) getValue(CREATION_DATE, false);
	}

	public void setCreationDate(Date value)
	{
		setValue(CREATION_DATE, value, false);
	}

	public Date getStartTime()
	{
		return (Date) getValue(START_TIME, false);
	}

	public void setStartTime(Date value)
	{
		setValue(START_TIME, value, false);
	}

	public Date getEndTime()
	{
		return (Date) getValue(END_TIME, false);
	}

	public void setEndTime(Date value)
	{
		setValue(END_TIME, value, false);
	}

	public String getUsername()
	{
		return (String) getValue(USERNAME, false);
	}

	public void setUsername(String value)
	{
		setValue(USERNAME, value, false);
	}

	public String getCronMinutes()
	{
		return (String) getValue(CRON_MINUTES, false);
	}

	public void setCronMinutes(String value)
	{
		setValue(CRON_MINUTES, value, false);
	}

	public String getCronHours()
	{
		return (String) getValue(CRON_HOURS, false);
	}

	public void setCronHours(String value)
	{
		setValue(CRON_HOURS, value, false);
	}

	public String getCronDaysOfMonth()
	{
		return (String) getValue(CRON_DAYS_OF_MONTH, false);
	}

	public void setCronDaysOfMonth(String value)
	{
		setValue(CRON_DAYS_OF_MONTH, value, false);
	}

	public String getCronMonths()
	{
		return (String) getValue(CRON_MONTHS, false);
	}

	public void setCronMonths(String value)
	{
		setValue(CRON_MONTHS, value, false);
	}

	public String getCronDaysOfWeek()
	{
		return (String) getValue(CRON_DAYS_OF_WEEK, false);
	}

	public void setCronDaysOfWeek(String value)
	{
		setValue(CRON_DAYS_OF_WEEK, value, false);
	}

	public Long getNode()
	{
		return (Long) getValue(NODE, false);
	}

	public void setNode(Long value)
	{
		setValue(NODE, value, false);
	}

	public Long getParentJobId()
	{
		return (Long) getValue(PARENT_JOB_ID, false);
	}

	public void setParentJobId(Long value)
	{
		setValue(PARENT_JOB_ID, value, false);
	}

	public Long getOriginatingNode()
	{
		return (Long) getValue(ORIGINATING_NODE, false);
	}

	public void setOriginatingNode(Long value)
	{
		setValue(ORIGINATING_NODE, value, false);
	}

	/**
	 * Unfiltered query, unlike selectAllJobs, which adds node and class-name conditions.
	 */
	public static ObjectQuery<Job> select()
	{
		return new ObjectQuery<Job>(DEFINITION);
	}

	/**
	 * Limits jobs to those whose originating node is among the runtime node ids, then filters on
	 * class name depending on the mode.
	 */
	public static ObjectQuery<Job> selectAllJobs()
	{
		ObjectQuery query = new ObjectQuery<Job>(DEFINITION)
			.where(ORIGINATING_NODE.isContainedIn(RuntimeParameter.NODE_IDS));

		// Make sure sql report is excluded if not in design mode
        if(Mode.isDesign())
		{
        	// In design mode the query keeps only SQL report jobs, not all jobs plus SQL reports.
        	query = query.where(CLASS_NAME.isEqualTo(SQL_REPORT_JOB_CLASS_NAME));
		}
        else
        {
        	query = query.where(CLASS_NAME.isNotEqualTo(SQL_REPORT_JOB_CLASS_NAME));
        }
		
		return query;
	}
	
	/**
	 * Inherits the node and class filters of selectAllJobs; descending id lists the newest jobs
	 * first.
	 */
	public static ObjectQuery<Job> selectByStatus(int status)
	{
		return selectAllJobs()
			.where(STATUS.isEqualTo(new Integer(status)))
			.orderBy(ID, SortDirection.DESCENDING);
	}

	public static AttributeQuery select(Attribute targetAttribute)
	{
		return new AttributeQuery(DEFINITION, targetAttribute);
	}

	/**
	 * Any PersistenceException is reported as NoSuchObjectException, so load failures other than a
	 * missing row also surface as not found.
	 */
	public static Job findByKey(Long id) throws NoSuchObjectException
	{
		try
		{
			return PersistenceService.getInstance().load(Job.class, id);
		}
		catch (PersistenceException e)
		{
			throw new NoSuchObjectException(Job.class, id);
		}
	}

	public boolean equals(Object other)
	{
		return super.equals(other);
	}

	public int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * A description is passed through Message for translation. Without one, a label is built, e.g.
	 * definition name Job, id 42, class a.b.ReportJob and a status display of Scheduled give "Job
	 * #42 (ReportJob, Scheduled)".
	 */
	public String toDisplay()
	{
		if (getDescription() != null)
		{
			return new Message(getDescription()).getTranslatedText();
		}
		else
		{
			StringBuffer sb = new StringBuffer();
			sb.append(DEFINITION.getName());
			if (getId() != null)
			{
				sb.append(" #");
				sb.append(getId());
			}
			sb.append(" (");
			if (getClassName() != null)
			{
				sb.append(ClassUtil.getSimpleName(getClassName()));
				sb.append(", ");
			}
			sb.append(STATUS.getDisplayValue(getStatus()));
			sb.append(")");
			return sb.toString();
		}
	}

	public final static Attribute NEXT_EXECUTION;

	public static final Attribute JOB_NAME;

	private static final JobAttributes ATTRIBUTES;

	public static final Attribute JOB_DEFINITION;

	public static final Attribute MODIFICATION_DATE;

	public static final Attribute CREATED_BY;

	public static final Attribute SUBSCRIBERS;

	public static final Attribute USER_SESSION;

	public static final Attribute OBJECTS;

	public static final Attribute APPLICATION_ACCOUNT;
	public static final Attribute USER;

	/**
	 * DEFINITION must be assigned before the lookups; every name here has to exist as an attribute
	 * of the metadata type. ATTRIBUTES backs the static path helpers such as jobDefinition() and
	 * subscribers().
	 */
	static
	{
		DEFINITION = (BusinessObjectDefinition<Job>) MetadataManager.getInstance()
			.getType("com.jalvolio.job.Job");

		// Initialize Attributes
		ID = DEFINITION.getAttribute("id");
		CLASS_NAME = DEFINITION.getAttribute("className");
		DESCRIPTION = DEFINITION.getAttribute("description");
		STATUS = DEFINITION.getAttribute("status");
		SYSTEM_JOB = DEFINITION.getAttribute("systemJob");
		REPEATING = DEFINITION.getAttribute("repeating");
		CREATION_DATE = DEFINITION.getAttribute("creationDate");
		START_TIME = DEFINITION.getAttribute("startTime");
		END_TIME = DEFINITION.getAttribute("endTime");
		USERNAME = DEFINITION.getAttribute("username");
		CRON_MINUTES = DEFINITION.getAttribute("cronMinutes");
		CRON_HOURS = DEFINITION.getAttribute("cronHours");
		CRON_DAYS_OF_MONTH = DEFINITION.getAttribute("cronDaysOfMonth");
		CRON_MONTHS = DEFINITION.getAttribute("cronMonths");
		CRON_DAYS_OF_WEEK = DEFINITION.getAttribute("cronDaysOfWeek");
		NODE = DEFINITION.getAttribute("node");
		PARENT_JOB_ID = DEFINITION.getAttribute("parentJobId");
		ORIGINATING_NODE = DEFINITION.getAttribute("originatingNode");
		JOB_DATA = DEFINITION.getAttribute("jobData");
		NEXT_EXECUTION = DEFINITION.getAttribute("nextExecution");
		JOB_NAME = DEFINITION.getAttribute("jobName");
		ATTRIBUTES = new JobAttributes();
		JOB_DEFINITION = DEFINITION.getAttribute("jobDefinition");
		MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
		CREATED_BY = DEFINITION.getAttribute("createdBy");
		SUBSCRIBERS = DEFINITION.getAttribute("subscribers");
		USER_SESSION = DEFINITION.getAttribute("userSession");
		OBJECTS = DEFINITION.getAttribute("objects");
		APPLICATION_ACCOUNT = DEFINITION.getAttribute("applicationAccount");
		USER = DEFINITION.getAttribute("user");
		ORIG_ID = DEFINITION.getAttribute("origId");
	}

	public Date getNextExecution()
	{
		return (Date) getValue(NEXT_EXECUTION, false);
	}

	public void setNextExecution(Date value)
	{
		setValue(NEXT_EXECUTION, value, false);
	}

	/**
	 * A job that is already saved and has left the scheduled state can't be updated; unsaved jobs
	 * and scheduled ones defer to the superclass rule.
	 */
	@Override
	public boolean isUpdatable()
	{
		// job can only be updated when it's in Scheduled state
		if (isSaved() && !isScheduled())
		{
			return false;
		}

		return super.isUpdatable();
	}

	/**
	 * Derived from the class name, not from the stored JOB_NAME value. For example,
	 * "a.b.ReportJob" gives "ReportJob", a name without dots is returned whole, and
	 * StopWorkflowJob is swapped for readable text.
	 */
	public String getJobName()
	{
		String className = getClassName();
		if (className == null)
			return null;
		int startPos = className.lastIndexOf(".");
		if (startPos == -1)
			return className;
		String jobName = className.substring(startPos + 1);

		// Convert to readable form
		if (jobName.equalsIgnoreCase("StopWorkflowJob"))
		{
			jobName = "Stop currently active invoice workflows";
		}

		return jobName;
	}

	public void setJobName(String value)
	{
		setValue(JOB_NAME, value, false);
	}

	/**
	 * Looked up from the class name on every call rather than read from the JOB_DEFINITION
	 * attribute. It returns null when no definition exists for the class, and returns the shared
	 * instance when there is no persistence service. A load failure is rethrown as
	 * RMRuntimeException.
	 */
	public JobDefinition getJobDefinition()
	{
		// the shared definition is detached and read-only: the job (which Hibernate saves through
		// this getter, cascading to it) gets this session's copy, so no session re-attaches the
		// shared one
		JobDefinition shared = JobDefinition.getInstance(getClassName());
		try {
			return shared == null || PersistenceService.getInstance() == null ? shared : PersistenceService.getInstance().load(JobDefinition.class, shared.getId());
		} catch (PersistenceException e) {
			throw new RMRuntimeException(e);
		}
	}

	public void setJobDefinition(JobDefinition value)
	{
		setValue(JOB_DEFINITION, value, false);
	}

	/**
	 * Path attributes for building queries through the job definition relation.
	 */
	public static JobDefinitionAttributes jobDefinition()
	{
		return ATTRIBUTES.jobDefinition();
	}

	/**
	 * The class name must be set before getJobDefinition, which looks the definition up by it. The
	 * description falls back to the class name when there is no definition or it has no
	 * description.
	 */
	public static Job createJob(String className)
	{
		Job job = Job.DEFINITION.newInstance();
		job.setClassName(className);

		JobDefinition jobDefinition = job.getJobDefinition();
		if (jobDefinition != null && jobDefinition.getDescription() != null)
		{
			String desc = jobDefinition.getDescription();
			job.setDescription(desc);
		} else {
			job.setDescription(className);
		}

		// A new job is scheduled, non-system and non-repeating, with its next execution set to
		// now, so it is due as soon as it is submitted.
		job.setScheduled();
		job.setSystemJob(false);
		job.setRepeating(false);
		job.setNextExecution(new Date());
		job.setCreationDate(new Date());
		// Application.getInstance() is null-checked here and again before the account lookup
		// below.
		if (Application.getInstance() != null)
		{
			job.setUsername(Application.getInstance().getUsername());
		}
		// Records the creating node; selectAllJobs filters on this value.
		job.setOriginatingNode(new Long(Node.getInstance().getId().intValue()));
                
                // Uses the session's selected account if there is one, and otherwise the user's
                // default account. Without an application instance no account is set, and the
                // customer parameter is left out.
                if (job.getApplicationAccount() == null && Application.getInstance() != null)
		{
                    if(Application.getInstance().getApplicationAccountId()!=null)
                        job.setApplicationAccount(Application.getInstance().getApplicationAccount());
                    else
                        job.setApplicationAccount(Application.getInstance().getApplicationUser().getDefaultApplicationAccount());
		}
                
		// The account's company name is stored as the "Customer" parameter, only when an account
		// was set above.
		if (job.getApplicationAccount() != null)
		{
			String customerName = job.getApplicationAccount().getCompanyName();
			job.addParameter("Customer",customerName);
		}
		return job;
	}

	/**
	 * Ensures a JobData and a JobParameters exist, then sets the value. getJobData already stores
	 * an empty JobData when there is none.
	 */
	public void addParameter(String paramName, String paramValue)
	{
		JobData jobData = (JobData) getJobData();
		JobParameters jobParameters = null;
		if (jobData == null)
		{
			jobParameters = new JobParameters();
			jobData = new JobData(jobParameters, null);
			setJobData(jobData);
		} else {
			jobParameters = jobData.getParameters();
			if (jobParameters == null)
			{
				jobParameters = new JobParameters();
			}
			// Reattaches the parameters so that a JobParameters newly created in the branch above
			// is linked to the job data; without this the value would be set on a detached object.
			jobData.setParameters(jobParameters);
		}
		jobParameters.set(paramName, paramValue);
	}
	
	/**
	 * Same setup as addParameter; the cast throws ClassCastException if the given collection is
	 * not Serializable.
	 */
	public void addAttributeValueParameter(String paramName, Collection<AttributeValue> attributeValue) {
		JobData jobData = (JobData) getJobData();
		JobParameters jobParameters = null;
		if (jobData == null)
		{
			jobParameters = new JobParameters();
			jobData = new JobData(jobParameters, null);
			setJobData(jobData);
		} else {
			jobParameters = jobData.getParameters();
			if (jobParameters == null)
			{
				jobParameters = new JobParameters();
			}
			jobData.setParameters(jobParameters);
		}
		jobParameters.set(paramName, (Serializable) attributeValue);
	}

	/**
	 * Stores the expression itself as the parameter value under paramName.
	 */
	public void addParameter(String paramName, String paramText, Expression paramValue)
	{
		JobData jobData = (JobData) getJobData();
		JobParameters jobParameters = null;
		if (jobData == null)
		{
			jobParameters = new JobParameters();
			jobData = new JobData(jobParameters, null);
			setJobData(jobData);
		} else {
			jobParameters = jobData.getParameters();
			if (jobParameters == null)
			{
				jobParameters = new JobParameters();
			}
			jobData.setParameters(jobParameters);
		}
		jobParameters.set(paramName, paramValue);
	}

	/**
	 * isNewJob must be captured before saveOrUpdate, since the save makes isSaved true. Any
	 * Throwable rolls the transaction back.
	 */
	@Transactional(rollbackFor = Throwable.class)
    public void submit() throws PersistenceException
	{
        isNewJob = !isSaved();
        saveOrUpdate();
	}

    // OVERRIDE A STANDARD PERSISTENCE LIFECYCLE METHOD --------------------
    
    @Override
    public void afterCommit()
    {
        super.afterCommit();
        
        // announce that there are new jobs to execute
        if (isNewJob)
        {
            EventType.EXECUTE_JOBS.broadcast();
            isNewJob = false;
        }
    }

    public Date getModificationDate()
    {
		return (Date) getValue(MODIFICATION_DATE, false);
    }

	public void setModificationDate(Date value)
	{
		setValue(MODIFICATION_DATE, value, false);
	}


	public ApplicationUser getCreatedBy()
	{
		return (ApplicationUser) getValue(CREATED_BY, false);
	}

	public void setCreatedBy(ApplicationUser value)
	{
		setValue(CREATED_BY, value, false);
	}

	public static ApplicationUserAttributes createdBy()
	{
		return ATTRIBUTES.createdBy();
	}

	/**
	 * An unset flag reads as false, unlike isSystemJob, which can return null.
	 */
	public Boolean isRepeating()
	{
		Boolean repeating = (Boolean) getValue(REPEATING, false);
		if (repeating == null)
		{
			repeating = false;
		}
		return repeating;
	}

	public Boolean isSystemJob()
	{
		return (Boolean) getValue(SYSTEM_JOB, false);
	}

	/**
	 * No cron minutes means a one-time run at the next execution date. Otherwise each cron field
	 * is expanded within its range, e.g. a days-of-week value of "*" becomes [1..7] and hours
	 * "8-10" becomes [8,9,10].
	 */
	public JobSchedule getSchedule()
	{
		if (getCronMinutes() == null)
		{
			return new OneTimeJobSchedule(getNextExecution());
		}
		else
		{
			RepeatingJobSchedule schedule = new RepeatingJobSchedule();
			schedule.setDaysOfMonth(createIntArray(getCronDaysOfMonth(), 1, 31));
			schedule.setDaysOfWeek(createIntArray(getCronDaysOfWeek(), 1, 7));
			schedule.setHours(createIntArray(getCronHours(), 0, 23));
			schedule.setMinutes(createIntArray(getCronMinutes(), 0, 59));
			schedule.setMonths(createIntArray(getCronMonths(), 1, 12));
			return schedule;
		}
	}

	/**
	 * Empty text gives an empty array, and "*" or "?" gives the full range. Otherwise commas
	 * separate values and a dash fills from the last value up to the next: "1,3-5" tokenizes to 1
	 * , 3 - 5 and yields [1,3,4,5]. Values are not range-checked, duplicates are kept, and a
	 * non-numeric token such as " 2" (with a space) throws NumberFormatException.
	 */
	private static int[] createIntArray(String s, int startingElement, int endingElement)
	{
		if (StringUtil.isEmptyString(s))
		{
			return new int[] {}; 
		}
		else if (s.equals("*") || s.equals("?"))
		{
			int[] array = new int[endingElement - startingElement + 1];
			for (int i = startingElement; i <= endingElement; ++i)
			{
				array[i - startingElement] = i;
			}
			return array;
		}
		else
		{
			StringTokenizer tokenizer = new StringTokenizer(s, ",-", true);
			ArrayList integers = new ArrayList();
			boolean lastWasDash = false;
			while (tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();
				if (token.equals(","))
				{
					lastWasDash = false;
				}
				else if (token.equals("-"))
				{
					lastWasDash = true;
				}
				else
				{
					int value = Integer.parseInt(token);
					if (lastWasDash)
					{
						// A leading dash has no earlier value, so the value itself starts the
						// list: "-3" yields [3].
						if (integers.size() == 0)
						{
							integers.add(new Integer(value));
						}
						int lastInt = ((Integer)integers.get(integers.size()-1)).intValue();
						// A descending range adds nothing after its start: "5-3" yields only [5].
						for (int i = lastInt + 1; i <= value; ++i)
						{
							integers.add(new Integer(i));
						}
					}
					else
					{
						integers.add(new Integer(value));
					}
					lastWasDash = false;
				}
			}
			int[] array = new int[integers.size()];
			for (int i = 0; i < integers.size(); ++i)
			{
				array[i] = ((Integer)integers.get(i)).intValue();
			}
			return array;
		}
	}

	public void setScheduled()
	{
		setStatus(SCHEDULED);
	}

	public boolean isScheduled()
	{
		if (getStatus() != null && getStatus().intValue() == SCHEDULED)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean isWaiting()
	{
		if (getStatus() != null && getStatus().intValue() == WAITING)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean isRunning()
	{
		if (getStatus() != null && getStatus().intValue() == RUNNING)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean isFailed()
	{
		if (getStatus() != null && getStatus().intValue() == FAILED)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean isAborted()
	{
		if (getStatus() != null && getStatus().intValue() == ABORTED)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean isAbortRequested()
	{
		if (getStatus() != null && getStatus().intValue() == ABORT_REQUESTED)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean isCompletedSuccessfully()
	{
		if (getStatus() != null && getStatus().intValue() == COMPLETED_SUCCESSFULLY)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void setWaiting()
	{
		setStatus(WAITING);
	}

	/**
	 * Counts jobs whose parent id is this job's id and whose status is WAITING or RUNNING. The
	 * dataset expression is disabled so the count is not narrowed by it, and the single count
	 * value is parsed from its string form.
	 */
	public boolean hasChildJobsWaitingOrRunning()
	{
		ArrayList statuses = new ArrayList();
		statuses.add(Integer.valueOf(Job.WAITING));
		statuses.add(Integer.valueOf(Job.RUNNING));
		AttributeQuery query = new AttributeQuery(Job.DEFINITION, null, AttributeOperator.COUNT)
			.where(Job.STATUS.isContainedIn(statuses).and(Job.PARENT_JOB_ID.isEqualTo(getId())));
		query.setApplyDatasetExpression(false);
		if ((Integer.parseInt(query.execute().get(0).toString())) > 0) 
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * The copy links back through the parent id, which hasChildJobsWaitingOrRunning queries. Start
	 * and end times are cleared and the status reset to scheduled so the copy runs fresh.
	 */
	public Job createOneTimeInstance(Date nextExecution)
	{
		Job clone = Job.DEFINITION.newInstance();
		clone.setClassName(getClassName());
		clone.setCreatedBy(getCreatedBy());
		clone.setCreationDate(new Date());
		clone.setDescription(getDescription());
		clone.setEndTime(null);
		clone.setJobData(getJobData());
		clone.setNextExecution(nextExecution);
		clone.setOriginatingNode(new Long(Node.getInstance().getId().intValue()));
		clone.setParentJobId(getId());
		clone.setRepeating(false);
		clone.setScheduled();
		clone.setStartTime(null);
		clone.setSystemJob(false);
		clone.setUsername(getUsername());
		clone.setApplicationAccount(getApplicationAccount());

		// Copy job notifications
		for (JobNotification subscriber : getSubscribers())
		{
			JobNotification newSubscriber = JobNotification.DEFINITION.newInstance();
			newSubscriber.setUser(subscriber.getUser());
			newSubscriber.setGroup(subscriber.getGroup());
			clone.addSubscriber(newSubscriber);
		}
		
		// Only on SQL Server is the id set here, one below the smallest existing job id. A minimum
		// of 5 gives 4, and an empty table gives 0 - 1 = -1 through ISNULL. On MySQL and other
		// dialects the id is left unset.
		if (DatabaseDialect.getDialect() != DatabaseDialect.MYSQL)
		{
			if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER)
			{
				// Use one below the lowest existing job id
				int jobId = JDBCUtil.executeCount("SELECT ISNULL(MIN(JOB_ID), 0) - 1 FROM JOB");
				clone.setId(new Long(jobId));
			}
		}

		return clone;
	}

	/**
	 * Stores the result inside JobData next to the parameters, so the parameters survive.
	 */
	public void setFailed(Serializable result)
	{
		setStatus(FAILED);
		setResult(result);
	}

	public void setCompletedSuccessfully(Serializable result)
	{
		setStatus(COMPLETED_SUCCESSFULLY);
		setResult(result);
	}

	/**
	 * Either creates JobData holding only the result or replaces just the result in the existing
	 * data.
	 */
	private void setResult(Serializable result)
	{
		if (getJobData() == null)
		{
			setJobData(new JobData(null, result));
		}
		else
		{
			((JobData)getJobData()).setResult(result);
		}
	}

	/**
	 * Replaces the whole parameter set while keeping any stored result.
	 */
	public void setParameters(JobParameters parameters)
	{
		JobData jobData = (JobData)getJobData();
		if (jobData == null)
		{
			setJobData(new JobData(parameters, null));
		}
		else
		{
			jobData.setParameters(parameters);
		}
	}

	public void setAbortRequested()
	{
		setStatus(Job.ABORT_REQUESTED);
	}

	public void setAborted()
	{
		setStatus(Job.ABORTED);
	}

	public void setRunning()
	{
		setStatus(Job.RUNNING);
	}

	public int getSubscriberCount()
	{
		return getSubscribers().size();
	}

	/**
	 * The back-reference is set even when the subscriber is already in the set; the set's contains
	 * check skips adding a duplicate.
	 */
	public void addSubscriber(JobNotification subscriber)
	{
		subscriber.setJob(this);
		if (!getSubscribers().contains(subscriber))
		{
			getSubscribers().add(subscriber);
		}
	}

	public void removeSubscriber(JobNotification subscriber)
	{
		getSubscribers().remove(subscriber);
	}

	public void removeAllSubscribers()
	{
		getSubscribers().clear();
	}

	public Set<JobNotification> getSubscribers()
	{
		return (Set<JobNotification>)getValue(SUBSCRIBERS, false);
	}

	protected void setSubscribers(Set<JobNotification> value)
	{
		setValue(SUBSCRIBERS, value, false);
	}

	public static JobNotificationAttributes subscribers()
	{
		return ATTRIBUTES.subscribers();
	}

	/**
	 * Any Throwable while loading the class, including a null class name, yields false. It returns
	 * true only when the class is IJob or a subtype of it.
	 */
	public boolean isNewStyleJob()
	{
		Class c = null;

		try
		{
			c = Class.forName(getClassName());
		} catch (Throwable e) {
			return false;
		}

		if (!IJob.class.isAssignableFrom(c))
		{
			return false;
		}

		return true;
	}

	public UserSession getUserSession()
	{
		return (UserSession)getValue(USER_SESSION, false);
	}

	public void setUserSession(UserSession value)
	{
		setValue(USER_SESSION, value, false);
	}

	public static UserSessionAttributes userSession()
	{
		return ATTRIBUTES.userSession();
	}


	public int getObjectCount()
	{
		return getObjects().size();
	}

	/**
	 * Same pattern as addSubscriber: the job is set on the object first, and it is added only when
	 * not already present.
	 */
	public void addObject(JobObject object)
	{
		object.setJob(this);
		if (!getObjects().contains(object))
		{
			getObjects().add(object);
		}
	}

	public void removeObject(JobObject object)
	{
		getObjects().remove(object);
	}

	public void removeAllObjects()
	{
		getObjects().clear();
	}

	public Set<JobObject> getObjects()
	{
		return (Set<JobObject>)getValue(OBJECTS, false);
	}

	protected void setObjects(Set<JobObject> value)
	{
		setValue(OBJECTS, value, false);
	}

	public static JobObjectAttributes objects()
	{
		return ATTRIBUTES.objects();
	}

	/**
	 * With no end time the duration runs to now and is wrapped as still running. For example,
	 * 10:00:00 to 11:02:05 is 3725000 ms, giving hours 1, minutes 2 and seconds 5. A duration
	 * under one second, or an end before the start, falls to LESS_THAN_ONE_SECOND.
	 */
	public Message getDuration()
	{
		if (getStartTime() == null)
		{
			return MessageAdministration.NOT_STARTED;
		}
		Date endTime = getEndTime();
		boolean stillRunning = false;
		if (endTime == null)
		{
			endTime = new Date();
			stillRunning = true;
		}
		long duration = endTime.getTime() - getStartTime().getTime();
		int hours = (int)(duration/(60 * 60 * 1000));
		int minutes = (int)(duration/(60 * 1000)) % 60;
		int seconds  = (int)(duration/1000 % 60);
		Message durationMsg = null;
		if (hours > 0)
		{
			durationMsg = MessageAdministration.N_HOURS_MINUTES_SECONDS.args(hours, minutes, seconds);
		}
		else if (minutes > 0)
		{
			durationMsg = MessageAdministration.N_MINUTES_SECONDS.args(minutes, seconds);
		}
		else if (seconds > 0)
		{
			durationMsg = MessageAdministration.N_SECONDS.args(seconds);
		}
		else
		{
			durationMsg = MessageAdministration.LESS_THAN_ONE_SECOND;
		}

		if (stillRunning)
		{
			durationMsg = MessageAdministration.DURATION_STILL_RUNNING.args(durationMsg);
		}
		
		return durationMsg;
	}

	/**
	 * No insert-time work is done for jobs, and the superclass hook is not called.
	 */
	@Override
	protected void onInsert() throws RMException
	{
	}

	/**
	 * No update-time work is done for jobs, and the superclass hook is not called.
	 */
	@Override
	protected void onUpdate() throws RMException
	{
	}

	/**
	 * Search index rows that refer to this job, as job or as recurring job, are unlinked and saved
	 * before the delete so none point at the removed job. The dataset expression is disabled so
	 * matching rows are not narrowed by it, and a row referring to the job in both slots has both
	 * cleared and is saved once.
	 */
	public void delete(boolean physical) throws PersistenceException
	{

        ObjectQuery<SearchIndex> query = SearchIndex.select()
                .where(SearchIndex.JOB.isEqualTo(this)
                        .or(SearchIndex.RECURRING_JOB.isEqualTo(this)));
        query.setApplyDatasetExpression(false);
        for (SearchIndex searchIndex : query.execute())
        {
            if (ObjectUtil.equals(searchIndex.getJob(), this))
            {
                searchIndex.setJob(null);
            }
            if (ObjectUtil.equals(searchIndex.getRecurringJob(), this))
            {
                searchIndex.setRecurringJob(null);
            }

            PersistenceService.getInstance().saveOrUpdate(searchIndex);
        }
		super.delete(physical);
	}

	public void setApplicationAccount(ApplicationAccount applicationAccount)
	{
		setValue(APPLICATION_ACCOUNT, applicationAccount, false);
	}

	public static ApplicationAccountAttributes applicationAccount()
	{
		return ATTRIBUTES.applicationAccount();
	}

	public ApplicationAccount getApplicationAccount()
	{
		return (ApplicationAccount)getValue(APPLICATION_ACCOUNT, false);
	}

	/**
	 * Never returns null: a missing value is replaced by an empty JobData that is stored on the
	 * job. The declared type is Serializable, so callers cast to JobData.
	 */
	public Serializable getJobData()
	{
		JobData jobData = (JobData)getValue(JOB_DATA, false);
		if (jobData == null)
		{
			jobData = new JobData(new JobParameters(), null);
			setJobData(jobData);
		}
		return jobData;
	}

	public void setJobData(Serializable value)
	{
		setValue(JOB_DATA, value, false);
	}

	
	
	/**
	 * Assigned in the static block along with the other attributes.
	 */
	public final static Attribute ORIG_ID;

	public ApplicationUser getUser()
	{
		return (ApplicationUser)getValue(USER, false);
	}

	public void setUser(ApplicationUser value)
	{
		setValue(USER, value, false);
	}

	public static ApplicationUserAttributes user()
	{
		return ATTRIBUTES.user();
	}

	public Long getOrigId()
	{
		return (Long)getValue(ORIG_ID, false);
	}

	public void setOrigId(Long value)
	{
		setValue(ORIG_ID, value, false);
	}

}
