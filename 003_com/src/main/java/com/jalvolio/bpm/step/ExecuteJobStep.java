/*
 * Runs a background job as one step of a business process and feeds the job's outcome back into
 * process variables. The step's setup is read from and written back to a "step" XML element: job
 * class, parameter values, notification subscribers, timing and the failure policy. The first
 * executeStep call creates, schedules and saves a job and records its id. Later executeStep calls
 * poll that job. resumeStep waits for a terminal job status, copies the success flag and the job's
 * output parameters into built-in variables, commits the process, and then lets it continue or
 * marks it failed. The job class decides which built-in output variables exist, so changing it
 * swaps those variables.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessEngine;
import com.jalvolio.bpm.BusinessProcessVariableParameterDefinition;
import com.jalvolio.bpm.ReportSubscriptionFilterParameterDefinition;
import com.jalvolio.bpm.SerializableValue;
import com.jalvolio.bpm.Variable;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobDefinition;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.JobParameters;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.report.job.ReportSubscriptionJob;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.xml.Element;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ExecuteJobStep extends Step
    {
        private static final long serialVersionUID = 7906083260413434559L;

        /**
         * Fully qualified job class name, or null for a step built with the no-arg constructor;
         * JobDefinition lookups and the built-in output variable names depend on it.
         */
        private String _className;
        /**
         * Parameter values keyed by job parameter name; a stored string beginning with "@" is
         * returned by getValue as a runtime parameter rather than a literal.
         */
        private HashMap<String,SerializableValue> _parameters = new HashMap<String,SerializableValue>();
        /**
         * Subscribers keyed by user id or group id as a string; slot 0 holds "User" or "Group" and
         * slot 1 holds the notification type; group keys must parse as a long when the job is
         * created.
         */
        private HashMap<String,SerializableValue[]> _subscribers = new HashMap<String,SerializableValue[]>();

        /**
         * Zero until executeStep has saved a job; executeStep switches from creating to polling on
         * this value, and resumeStep refuses to run while it is zero.
         */
        private long _jobId;
        /**
         * Set by resumeStep once the job reaches a terminal status; after that the job is no
         * longer looked up and the cached _jobStatus is used.
         */
        private boolean _jobCompleted = false;
        /**
         * Stays -1 until completion is seen; the value 3 is treated as success by resumeStep and
         * doCanNotResume.
         */
        private int _jobStatus = -1;
        /**
         * When true the job runs after _minutesDelay (or about 5 seconds); when false it runs at
         * _schedHour:_schedMin.
         */
        private boolean _executeImmediately = true;
        private int _minutesDelay = 0;
        private int _schedHour = 0;
        private int _schedMin = 0;

        /**
         * When true, a job that ends with any status other than 3 fails the parent and stops the
         * process; when false the process goes on and only the success variable records the
         * failure.
         */
        private boolean _stopProcessOnFailure = true;


        /**
         * Creates a step with no job class; built-in output variables only appear after
         * setJobClassName.
         */
        public ExecuteJobStep()
            {
            super(Message.EXECUTE_JOB.getUnTranslatedText(), "job");
            }

        /**
         * Rebuilds a step from its XML; jobClassName, jobId and a parameters child are expected,
         * while missing optional attributes fall back to delay 0, run immediately, 00:00 and stop
         * on failure.
         */
        ExecuteJobStep (BusinessProcess process, Element step)
            {
            super(process, step);
            _className = step.getAttribute("jobClassName").getValue();
            _jobId = step.getAttribute("jobId").getLong();

            if ( step.hasAttribute("minutesDelay"))
                _minutesDelay = step.getAttribute("minutesDelay").getInt();
            else 
                _minutesDelay = 0;

            if ( step.hasAttribute("executeImmediately"))
                _executeImmediately = step.getAttribute("executeImmediately").getBoolean();
            else
                _executeImmediately = true;

            if ( step.hasAttribute("schedHour"))
                _schedHour = step.getAttribute("schedHour").getInt();

            if ( step.hasAttribute("schedMin"))
                _schedMin = step.getAttribute("schedMin").getInt();

            if ( step.hasAttribute("stopProcessOnFailure"))
                _stopProcessOnFailure = step.getAttribute("stopProcessOnFailure").getBoolean();
            else
                _stopProcessOnFailure = true;

            // Each parameter child adds one name-to-value entry; a repeated name overwrites the
            // earlier value.
            Element parameters = step.getChild("parameters");
            for (Element parameter : parameters.getChildren())
                {
                String parameterName = parameter.getAttribute("name").getValue();
                SerializableValue value = new SerializableValue(parameter.getChild("value"));
                _parameters.put(parameterName, value);
                }

            if(step.hasChild("subscribers"))
                {
                Element subscribers = step.getChild("subscribers");
                for (Element subscriber : subscribers.getChildren())
                    {
                    // Slot 0 records whether the key is a user or a group id, because the key
                    // string alone cannot tell them apart later.
                    SerializableValue[] serializableValue = new SerializableValue[2];
                    serializableValue[0] = new SerializableValue();
                    SerializableValue key = null;
                    // A userId child makes this a user subscriber; otherwise a groupId child is
                    // expected.
                    if (subscriber.hasChild("userId"))
                        {
                        key = new SerializableValue(subscriber.getChild("userId"));
                        serializableValue[0].set("User");
                        }
                    else
                        {
                        key = new SerializableValue(subscriber.getChild("groupId"));
                        serializableValue[0].set("Group");
                        }
                    SerializableValue type = new SerializableValue(subscriber.getChild("type"));
                    serializableValue[1] = type;
                    // A user and a group whose ids have the same string form share one key, so the
                    // later entry replaces the earlier one.
                    _subscribers.put(key.toString(), serializableValue);
                    }
                }
            }

        protected String getDefaultDescription()
            {
            return "Execute Job";
            }

        /**
         * Writes the same attributes and children that the XML constructor reads, so a saved step
         * loads back with the same settings and job id; parameters and subscribers come out in
         * HashMap order.
         */
        protected Element createStepElement()
            {
            Element step = new Element("step");
            step.setAttribute("jobClassName",getJobClassName());
            step.setAttribute("jobId",""+_jobId);
            step.setAttribute("executeImmediately",""+_executeImmediately);
            step.setAttribute("minutesDelay",""+_minutesDelay);
            step.setAttribute("schedHour",""+_schedHour);
            step.setAttribute("schedMin",""+_schedMin);
            step.setAttribute("stopProcessOnFailure",""+_stopProcessOnFailure);

            Element parameters = step.addChild("parameters");
            for (String parameterName : _parameters.keySet())
                {
                Element parameter = parameters.addChild("parameter");
                parameter.setAttribute("name", parameterName);
                SerializableValue value = _parameters.get(parameterName);
                Element valueElement = value.createElement();
                valueElement.setName("value");
                parameter.addChild(valueElement);
                }

            // The subscribers element is always written, even when the map is null or empty; the
            // constructor then just reads no entries.
            Element subscribers = step.addChild("subscribers");
            if (_subscribers != null)
                {
                for (String subscriberId : _subscribers.keySet())
                    {
                    Element subscriber = subscribers.addChild("subscriber");
                    // The key is wrapped in a SerializableValue so it is written in the same form
                    // that the constructor reads back with new SerializableValue(element).
                    SerializableValue subscriberIdValue = new SerializableValue();
                    subscriberIdValue.set(subscriberId);
                    SerializableValue[] serializableValue = _subscribers.get(subscriberId);
                    Element subscriberIdElement = subscriberIdValue.createElement();
                    try
                        {
                        // The "User"/"Group" marker picks the element name, which is how the
                        // constructor tells user ids from group ids.
                        if (serializableValue[0].get().equals("User"))
                            subscriberIdElement.setName("userId");
                        else
                            subscriberIdElement.setName("groupId");
                        }
                    catch (RMException e)
                        {
                        throw new RMRuntimeException(e);
                        }
                    subscriber.addChild(subscriberIdElement);

                    Element typeElement = serializableValue[1].createElement();
                    typeElement.setName("type");
                    subscriber.addChild(typeElement);
                    }
                }
            
            return step;
            }

        /**
         * Built-in variables are added to the process, so they can only be created after super has
         * attached this step to it.
         */
        void setBusinessProcess (BusinessProcess businessProcess)
            {
            super.setBusinessProcess(businessProcess);
            addVariables();
            }

        /**
         * Returns true only when the saved job has completed successfully and false while it is
         * waiting, scheduled or running, or right after it is created; any other job status raises
         * a StepException.
         */
        public synchronized boolean executeStep() throws StepException
            {
            BusinessProcessEngine.s_log.debug("_jobId =" + _jobId);

            if (_jobId != 0)
                {
                try
                    {
                    // A job id with no stored job becomes a StepException below.
                    Job job = Job.findByKey(_jobId);
                    if (job.isCompletedSuccessfully())
                        return true;
                    else if (job.isWaiting() || job.isScheduled() || job.isRunning())
                        return false;
                    else
                        throw new StepException(new Message("Job Failed"));
                    }
                catch (NoSuchObjectException e)
                    {
                    throw new StepException(e);
                    }
                }
            else
                {                
                // No job yet: build one from the class name, attach subscribers and parameters,
                // set its start time, then save it.
                Job job = Job.createJob(getJobClassName());
                job.setApplicationAccount(getBusinessProcess().getApplicationAccount());
                boolean isBusinessProcessJob = false;
                boolean isReportSubscriptionJob = false;

                // Two job classes need extra parameters: a business process job gets that
                // process's variables, and a report subscription job gets one parameter per report
                // filter.
                if (getJobClassName().equals("com.jalvolio.job.BusinessProcessJob"))
                    isBusinessProcessJob = true;
                else if (getJobClassName().equals(ReportSubscriptionJob.class.getName()))
                    isReportSubscriptionJob = true;

                // Process-level subscribers are copied into new notification objects and added
                // before the step's own, so when the same user or group appears in both, the
                // process-level type is kept.
                Set<JobNotification> jobSubscribers = getBusinessProcess().getJobSubscribers();
				
                if ( jobSubscribers != null )
                    {
                    for ( JobNotification jobSubscriber : jobSubscribers )
                        {
                        JobNotification subscriber = JobNotification.DEFINITION.newInstance();
                        subscriber.setUser(jobSubscriber.getUser());
                        subscriber.setType(jobSubscriber.getType());
                        subscriber.setGroup(jobSubscriber.getGroup());

                        addSubscriberToSubscribersGroup(job, subscriber);
                        }
                    }

                if (_subscribers != null)
                    {
                    // User keys are looked up as string keys and group keys as long keys; a
                    // non-numeric group key throws NumberFormatException, and lookup failures are
                    // rethrown unchecked.
                    for ( String paramName : _subscribers.keySet() )
                        {
                        SerializableValue[] serializableValue = _subscribers.get(paramName);
                        JobNotification subscriber = JobNotification.DEFINITION.newInstance();
                        try
                            {
                            if (serializableValue[0].get().equals("User"))
                                subscriber.setUser(ApplicationUser.findByKey(paramName));
                            else
                                subscriber.setGroup(AdfGroup.findByKey(Long.parseLong(paramName)));
                                
                            subscriber.setType(serializableValue[1].toString());
                            addSubscriberToSubscribersGroup(job, subscriber);
                            }
                        catch (NoSuchObjectException e)
                        	{
                        	throw new RMRuntimeException (e);
                        	}
                        catch (RMException e)
                        	{
                        	throw new RMRuntimeException (e);
                        	}
                        }
                    }
                
                // Each parameter declared by the job definition gets the resolved value from this
                // step, or its default when required; the job class flags then trigger extra
                // parameter expansion.
                JobDefinition jobDefn = job.getJobDefinition();
                if (jobDefn != null && jobDefn.getParameters() != null)
                    {
                    boolean foundCustomer = false;

                    for (JobDefinitionParameter paramDefn : jobDefn.getParameters())
                        {
                        String stringValue = getStringValue(paramDefn);

                        job.addParameter(paramDefn.getParamName(), stringValue);

                        // The "Business Process" value is taken as the id of another process whose
                        // variables become extra job parameters.
                        if( isBusinessProcessJob && paramDefn.getParamName().equalsIgnoreCase("Business Process") )
                            addBusinessProcessParameters( job, stringValue);

                        // Unlike the other two name checks this one is case-sensitive, so a
                        // parameter named "customer" does not stop the default from being added.
                        if ( paramDefn.getParamName().equals("Customer") )
                            foundCustomer = true;

                        // The Report parameter value is a report reference whose filters are added
                        // as further parameters.
                        if( isReportSubscriptionJob &&  paramDefn.getParamName().equalsIgnoreCase(Message.REPORT.getUnTranslatedText()))
                            addReportSubscriptionParameters( stringValue, job );
                        }

                    // If no customer parameter was given, default it to the application account's company.
                    if (getBusinessProcess().getApplicationAccount() != null && !foundCustomer)
                        job.addParameter("Customer", getBusinessProcess().getApplicationAccount().getCompanyName());
                    }


                // Example: with a 10 minute delay and a current time of 14:00:00 the job is set
                // for 14:10:00; a delay of 0 or less gives 14:00:05 instead.
                if (_executeImmediately)
                    {
                    if (_minutesDelay>0)
                        {
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.MINUTE, _minutesDelay);
                        job.setNextExecution(cal.getTime());
                        }
                    else
                        {
                        Calendar cal = Calendar.getInstance();

                        // Start immediately, i.e. in 5 seconds
                        cal.add(Calendar.SECOND,5);

                        job.setNextExecution(cal.getTime());
                        }
                    }
                else
                    {
                    // Only today's date is kept; the time of day comes from _schedHour and
                    // _schedMin.
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DAY_OF_MONTH);

                    // clear() also drops the current seconds and milliseconds, so the start time
                    // is exactly hh:mm:00.000.
                    cal.clear();

                    // Match the schedule time that is set by the user.
                    cal.set( year, month, day, _schedHour, _schedMin, 0);

                    // If the scheduled time of day has already passed today
                    if( cal.before( Calendar.getInstance()))
                        // move to tomorrow, same hour:min
                        cal.add( Calendar.DAY_OF_MONTH, 1 );

                    job.setNextExecution(cal.getTime());
                    }


                try
                    {
                    // Saving the job and then storing its id is what moves later executeStep calls
                    // onto the polling branch.
                    PersistenceService.getInstance().saveOrUpdate(job);
                    _jobId = job.getId();

                    /*
                     * The job may not actually complete until commit is invoked,
                     * so the business process must be notified that an enclosed step
                     * created a job object.
                     */
                    getBusinessProcess().attachObject(job);

                    debug(toDebugString() + " created job " + _jobId);
                    // Returns false so the process waits for the job rather than moving past this
                    // step.
                    return false;
                    }
                catch (PersistenceException e)
                    {
                    throw new StepException(e);
                    }
                }
            }

        /**
         * Adds the subscriber unless the job already has one for the same user or the same group;
         * the notification type is ignored, so the first subscription for a user or group wins.
         */
        private void addSubscriberToSubscribersGroup(Job job, JobNotification jobSubscriber)
            {
            boolean hasUser = false;
            boolean hasGroup = false;

            for ( JobNotification jobNotification: job.getSubscribers() )
                {
                if ( jobNotification.getUser() != null && jobNotification.getUser().equals(jobSubscriber.getUser()))
                    {
                    hasUser = true;
                    break;
                    }
                else if ( jobNotification.getGroup() != null && jobNotification.getGroup().equals(jobSubscriber.getGroup()))
                    {
                    hasGroup = true;
                    break;
                    }
                }

            if (!hasUser && !hasGroup)
                job.addSubscriber(jobSubscriber);
            }

        /**
         * processId must parse as a Long and name an existing process, or a StepException is
         * thrown; each of that process's variables becomes a job parameter resolved from this
         * step's values, and variables without a value are skipped.
         */
        private void addBusinessProcessParameters(Job job, String processId) throws StepException
            {
            BusinessProcess bp = null;

            try
                {
                bp = BusinessProcess.findByKey(new Long( processId ));
                }
            catch(NoSuchObjectException e)
                {
                throw new StepException(e);
                }
            catch(NumberFormatException e)
                {
                throw new StepException(e);
                }

            for (Variable variable : bp.getVariables())
                {
                BusinessProcessVariableParameterDefinition paramDefn = new BusinessProcessVariableParameterDefinition(variable);
                String stringValue = getStringValue(paramDefn);

                if( stringValue != null)
                    job.addParameter(paramDefn.getParamName(), stringValue);
                }
            }

        /**
         * Resolves the step's value for the parameter and converts it with toString. Example: an
         * unset required parameter with default "5" yields "5"; an unset required parameter
         * without a default throws; an unset optional one yields null, which the caller still
         * passes to the job.
         */
        private String getStringValue(JobDefinitionParameter paramDefn) throws StepException
            {
            Object value = null;
            try
                {
                // The lookup goes through getSerializableValue, so asking for a name this step has
                // never stored adds an empty entry to _parameters.
                value = getResolvedValue(paramDefn.getParamName(), getBusinessProcess());
                }
            catch(RMException e)
                {
                throw new StepException(e);
                }
            String stringValue = null;
            if (value != null)
                stringValue = value.toString();

            // Use the default value if the value is not set by the user.
            if( stringValue == null && paramDefn.isRequired())
                stringValue = paramDefn.getDefaultValue();

            // Unable to get the value and default value, throw an exception.
            if( stringValue == null && paramDefn.isRequired())
                throw new StepException(Message.NO_VALUE_SPECIFIED_FOR_REQUIRED_PARAMETER_OBJECTS.args(
                    paramDefn.getParamName()));

            return stringValue;
            }

        /**
         * Decides whether the process may move past this step; it throws CanNotResumeException
         * while the job is still running, and StepException when the job has failed and failures
         * stop the process.
         */
        void resumeStep(NextStep parent, boolean userHasExplicitlyAcknowledgedCompletion) throws StepException, CanNotResumeException
            {
            debug("resuming " + toDebugString());
            debug("job already marked as completed? " + _jobCompleted);

            if (_jobId == 0)
                throw new StepException(Message.ATTEMPT_TO_RESUME_EXECUTE_JOB_STEP_BUT_JOB_ID_IS_0);

            ApplicationAccount jobAppAcct = null;
            boolean commit = false;

            // The job is looked up only until a terminal status has been seen; later resumes reuse
            // the cached status.
            if (!_jobCompleted)
                {
                Job job = null;
                try
                    {
                    job = Job.findByKey(_jobId);
                    /*
                     * Cache application account for current user check.
                     */
                    jobAppAcct = job.getApplicationAccount();


                    // An abort request counts as finished here, so the step does not wait for the
                    // abort to take effect.
                    if (job.isCompletedSuccessfully() || job.isFailed() || job.isAborted() || job.isAbortRequested())
                        {
                        _jobCompleted = true;
                        _jobStatus = job.getStatus();
                        commit = true;
                        debug("discovered job has now completed with a status of " + _jobStatus);

                        Variable variable = getSuccessVariable();
                        if (job.isCompletedSuccessfully())
                            variable.set(Boolean.valueOf(true));
                        else
                            variable.set(Boolean.valueOf(false));

                        // Output parameters are read from the job's data and converted to each
                        // output variable's type, creating any missing variable on the way.
                        JobParameters parameters = ((JobData)job.getJobData()).getParameters();
                        JobDefinition jobDefn = JobDefinition.getInstance(getJobClassName());
                        if (jobDefn.getOutputParameters() != null)
                            {
                            for (JobDefinitionParameter paramDefn : jobDefn.getOutputParameters())
                                {
                                variable = getOutputVariable(paramDefn);
                                Object value = parameters.get(paramDefn.getParamName());
                                value = variable.getType().toValue(value);
                                variable.set(value);
                                }
                            }
                        }
                    }
                catch (NoSuchObjectException e)
                    {
                    throw new StepException(e);
                    }
                finally
                    {
                    // The job is evicted from the persistence service even when processing throws,
                    // so it is not left attached there.
                    if (job != null)
                        PersistenceService.getInstance().evict(job);
                    }
                }
            /*
             * Commit the business process to make sure any changes
             * by the job steps are available.
             */
            if (commit)
                {
                try
                    {
                    getBusinessProcess().commit();
                    }
                catch (PersistenceException e)
                    {
                    throw new StepException(e);
                    }
                }

            // Not finished yet: the caller gets CanNotResumeException carrying the step, process
            // and job ids.
            if (!_jobCompleted)
                {
                debug("can not resume " + toDebugString() + " because the job has not yet completed");
                throw new CanNotResumeException(Message.CAN_NOT_RESUME_STEP_FROM_PROCESS_OBJECTS.args(
                    getId(), getBusinessProcess().getId(), _jobId));
                }
            // 3 is the status of a successfully completed job
            if (_jobStatus != 3 && _stopProcessOnFailure)
                {
                parent.setFailed();
                throw new StepException(Message.JOB_FAILED);
                }

            /*
             * If the business process is being resumed by an app account,
             * check to see if the cached account is the same as the 
             * the currently logged in account.
             */
            if (jobAppAcct != null)
                {
                String jobAppAcctId = jobAppAcct.getId();
                String currentAppAcctId = Application.getInstance().getApplicationAccountId();
                if (!ObjectUtil.equals(currentAppAcctId, jobAppAcctId))
                    Application.getInstance().setApplicationAccount(jobAppAcct);
                }
            super.resumeStep(parent, userHasExplicitlyAcknowledgedCompletion);
            }

        /**
         * After completion, resume failures are reported with a message that depends on whether
         * the job succeeded (status 3); before completion the generic handling applies.
         */
        protected void doCanNotResume() throws StepException, CanNotResumeException
            {
            if (_jobCompleted)
                {
                if (_jobStatus == 3)
                    throw new StepException(Message.UNABLE_TO_RESUME_BUSINESS_PROCESS_AFTER_JOB_OBJECTS_1.args(_jobId));
                else
                    throw new StepException(Message.UNABLE_TO_RESUME_BUSINESS_PROCESS_AFTER_JOB_OBJECTS_2.args(_jobId));
                }

            super.doCanNotResume();
            }

        /**
         * Returns the boolean built-in variable named with this step's prefix plus "success",
         * creating it and adding it to the process the first time.
         */
        private Variable getSuccessVariable()
            {
            String variableName = getVariablePrefix() + "success";
            Variable variable = getBusinessProcess().getVariable(variableName);
            if (variable == null)
                {
                variable = new Variable(
                    variableName,
                    Message.STEP_COMPLETED_SUCCESSFULLY_OBJECTS.args(getId()),
                    SimpleType.BOOLEAN);
                variable.setBuiltIn(true);
                getBusinessProcess().addVariable(variable);
                }
            return variable;
            }

        /**
         * Returns the process variable for one output parameter, creating it from the parameter
         * definition if absent.
         */
        private Variable getOutputVariable(JobDefinitionParameter paramDefn)
            {
            String variableName = getVariableName(paramDefn);
            Variable variable = getBusinessProcess().getVariable(variableName);
            if (variable == null)
                variable = addVariable(paramDefn);
            return variable;
            }

        /**
         * Lists each output variable name of the job class, then each runtime parameter named by
         * the step's parameters, without repeats; a parameter whose value cannot be read is
         * reported through error and skipped.
         */
        List<String> getReferencedVariableNames()
            {
            ArrayList<String> referencedVariableNames = new ArrayList<String>();

            /*
               * Output variables only exist when a job class is set
               * (the job class defines the job parameters for the job).
               */
            if (getJobClassName() != null)
                {
                JobDefinition jobDefn = JobDefinition.getInstance(getJobClassName());

                for (JobDefinitionParameter paramDefn : jobDefn.getOutputParameters())
                    referencedVariableNames.add(getVariableName(paramDefn));
                }
            for (String paramName : _parameters.keySet())
                {
                try
                    {
                    Object value = getValue(paramName, getBusinessProcess());
                    if (value instanceof RuntimeParameter)
                        {
                        String variableName = ((RuntimeParameter)value).getName();
                        if (!referencedVariableNames.contains(variableName))
                            referencedVariableNames.add(variableName);
                        }
                    }
                catch(RMException e)
                    {
                    error(getId(), e);
                    }
                }
            return referencedVariableNames;
            }

        /**
         * Output variable names are the step's variable prefix followed by the job parameter name.
         */
        private String getVariableName(JobDefinitionParameter paramDefn)
            {
            return getVariablePrefix() + paramDefn.getParamName();
            }

        public String getJobClassName()
            {
            return _className;
            }
        /**
         * Setting the same name does nothing. Otherwise the old output variables are removed while
         * _className still names the old job class, since removeVariables looks them up through
         * it; then the new class's variables are added.
         */
        public void setJobClassName(String className)
            {
            if (ObjectUtil.equals(_className, className))
                return;
            removeVariables();
            _className = className;
            addVariables();
            }

        public boolean getExecuteImmediately()
            {
            return _executeImmediately;
            }            
        public void setExecuteImmediately(boolean executeImmediately)
            {
            _executeImmediately = executeImmediately;
            }

        public int getScheduledHour()
            {
            return _schedHour;
            }            
        public void setScheduledHour(int schedHour)
            {
            _schedHour = schedHour;
            }

        public int getScheduledMinute()
            {
            return _schedMin;
            }
        public void setScheduledMin(int schedMin)
            {
            _schedMin = schedMin;
            }
        public int getMinutesDelay()
            {
            return _minutesDelay;
            }
        /**
         * Used only when executeImmediately is true; a value of 0 or less starts the job after
         * about 5 seconds.
         */
        public void setMinutesDelay(int minutesDelay)
            {
            _minutesDelay = minutesDelay;
            }

        public boolean getStopProcessOnFailure()
            {
            return _stopProcessOnFailure;
            }            
        public void setStopProcessOnFailure(boolean stopProcessOnFailure)
            {
            _stopProcessOnFailure = stopProcessOnFailure;
            }            

        /**
         * Removes only the output variables of the current job class; the success variable stays,
         * since every job class has one.
         */
        private void removeVariables()
            {
            if (getJobClassName() != null)
                {
                JobDefinition jobDefn = JobDefinition.getInstance(getJobClassName());
                if (jobDefn != null)
                    {
                    for (JobDefinitionParameter paramDefn : jobDefn.getOutputParameters())
                        {
                        Variable variable = getBusinessProcess().getVariable(getVariableName(paramDefn));
                        if (variable != null)
                            getBusinessProcess().removeVariable(variable);
                        }
                    }
                }
            }
        /**
         * Ensures the success variable and one variable per output parameter of the current job
         * class exist.
         */
        private void addVariables()
            {
            getSuccessVariable();
            if (getJobClassName() != null)
                {
                JobDefinition jobDefn = JobDefinition.getInstance(getJobClassName());
                for (JobDefinitionParameter paramDefn : jobDefn.getOutputParameters())
                    getOutputVariable(paramDefn);
                }
            }
        /**
         * Builds a built-in variable for an output parameter; its type comes from the parameter's
         * data type code and its description from the step id and parameter name.
         */
        private Variable addVariable(JobDefinitionParameter paramDefn)
            {
            Variable variable = new Variable(
                getVariableName(paramDefn),
                Message.STEP_RESULTS_OBJECTS.args(getId(),
                paramDefn.getParamName()),
                getType(paramDefn));
            variable.setBuiltIn(true);
            getBusinessProcess().addVariable(variable);
            return variable;
            }

        /**
         * Maps the job parameter data type code to a variable type; every code other than 1, 2 and
         * 3 becomes STRING.
         */
        private static Type getType(JobDefinitionParameter parameter)
            {
            switch (parameter.getDataType().intValue())
                {
                case 1: // integer
                    return SimpleType.INTEGER;
                case 2: // date
                    return SimpleType.DATE;
                case 3: // boolean
                    return SimpleType.BOOLEAN;
                default:
                    return SimpleType.STRING;
                }
            }

        /**
         * A runtime parameter is stored by name only, so getValue hands back a runtime parameter
         * only when that name begins with "@"; any other name reads back as a plain string.
         */
        public void setValue(String paramName, Object value)
            {
            if (value instanceof RuntimeParameter)
                value = ((RuntimeParameter)value).getName();  // store name of variable/runtime parameter
            getSerializableValue(paramName).set(value);
            }
        public Object getValue(String paramName, BusinessProcess process) throws RMException
            {
            Object value = getSerializableValue(paramName).get();
            if (value != null && (value instanceof String) && value.toString().startsWith("@"))
                {
                return process.getRuntimeParameter(value.toString());  // a leading "@" marks a runtime parameter reference
                }
            return value;
            }
        /**
         * Runtime parameters are resolved using the process's type for that name, and dates are
         * formatted for the job server; other values pass through unchanged.
         */
        private Object getResolvedValue(String paramName, BusinessProcess process) throws RMException
            {
            Object value = getValue(paramName, process);
            if (value instanceof RuntimeParameter)
                {
                Type type = process.getType(value.toString());
                value = ((RuntimeParameter)value).resolve(type);
                }

            if (value instanceof Date)
                value = DateUtil.getDateInJobServerFormat((Date)value);

            return value;
            }
        /**
         * Creates and stores an empty value when the name is missing, so reads also add entries
         * that createStepElement will later write.
         */
        private SerializableValue getSerializableValue(String paramName)
            {
            SerializableValue serVal = _parameters.get(paramName);
            if (serVal == null)
                {
                serVal = new SerializableValue();
                _parameters.put(paramName, serVal);
                }
            return serVal;
            }

        /**
         * Adds a subscriber keyed by value.toString() only if that key is new; an existing entry
         * keeps its old kind and type, and nothing happens when the map is null.
         */
        public void setSubscriberValue(Object value, String type, boolean isUser)
            {
            SerializableValue[] serVal = null;

            if (_subscribers != null )
                {
                serVal = _subscribers.get(value.toString());
                if (serVal == null)
                    {
                    serVal = new SerializableValue[2];
                    serVal[0] = new SerializableValue();
                    serVal[1] = new SerializableValue();
                    
                    if (isUser)
                        serVal[0].set("User");
                    else
                        serVal[0].set("Group");
                    serVal[1].set(type);

                    _subscribers.put(value.toString(), serVal);
                    }
                }
            }

        public void clearParameters()
            {
            _parameters.clear();
            }

        /**
         * Shows the short class name of the job when one is set, otherwise the generic execute-job
         * text.
         */
        protected String toDisplay()
            {
            Message message = null;
            String jobName = getJobClassName();
            if (jobName != null)
                message = MessageAdministration.EXECUTE_JOBNAME.args(ClassUtil.getSimpleName(jobName));
            else
                message = Message.EXECUTE_JOB;

            return message.getTranslatedText();
            }

        /**
         * Returns the live map, so changes made by the caller affect this step and what
         * createStepElement writes.
         */
        public HashMap<String, SerializableValue[]> getSubscribers()
            {
            return _subscribers;
            }

        /**
         * A null map is allowed; createStepElement, executeStep, setSubscriberValue and
         * clearSubscribers all check for it.
         */
        public void setSubscribers(HashMap<String, SerializableValue[]> subscribers)
            {
            _subscribers = subscribers;
            }

        public void clearSubscribers()
            {
            if (_subscribers != null)
                 _subscribers.clear();
            }

        public String toDebugString()
            {
            return ClassUtil.getSimpleName(this) + "(" + getId() + ", jobId=" + _jobId + ")";
            }

		/**
		 * A null or blank report reference adds nothing. Otherwise the reference is looked up
		 * among standard reports and then custom reports, and an unknown reference throws a
		 * StepException.
		 */
		private void addReportSubscriptionParameters(String reportName, Job job) throws StepException
			{
            if( reportName != null && reportName.trim().length() > 0)
                {
                ReportDefinition report = ReportManager.getInstance().getReportByRef( reportName );
                if( report == null)
                	{
                	report = ReportManager.getInstance().getCustomReportByRef( reportName );
                	}

                if( report == null )
                	{
                    throw new StepException( MessageReport.REPORT_NAME_IS_INVALID );
                	}

                for( ReportFilter filter : report.getFilters() )
                    {
                    // Each report filter becomes a parameter definition, so its value is resolved
                    // and checked like any other job parameter.
                    ReportSubscriptionFilterParameterDefinition paramDefn = new ReportSubscriptionFilterParameterDefinition(filter);

                    String stringValue = getStringValue(paramDefn);

                    Expression value = null;
                    try
	                    {
	                    // The filter value is parsed as an expression against the report's from
	                    // clause; if parsing fails the parameter is added with a null expression.
	                    value = Expression.fromXML( report.getFrom(), stringValue);
	                    }
	                catch( InvalidExpressionException e )
	                	{
	                	// Ignored; the parameter is added without an expression.
	                	}

                    // The parameter is added with a null string value and carries only the parsed
                    // expression.
                    job.addParameter(paramDefn.getParamName(), null, value);
                    }
                }
			}

        }
