/*
 * Keeps one process-wide registry of job implementations keyed by class name, plus a list of class
 * names marked as not restartable. Registration and reads are synchronized. updateJobs works on
 * the copy that getJobs returns, so jobs registered while it runs are left out. It writes every
 * job definition in one transaction and only then calls JobDefinition.refreshJobDefinitions.
 */
package com.jalvolio.job;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The jobs the registries make available, by class name. updateJobs puts a job definition in the
 * database for each of them.
 */
public class JobCatalog
{
    private static final Logger s_log = Logger.getLogger(JobCatalog.class.getName());
    private static final JobCatalog s_instance = new JobCatalog();

    /**
     * Insertion order is kept, so getJobs lists jobs in the order they were first registered; a
     * replaced class keeps its original position.
     */
    private final Map<String, IJob> _jobsByClassName = new LinkedHashMap<String, IJob>();
    private final List<String> _jobsDisabledForRestart = new ArrayList<String>();

    private JobCatalog()
    {
    }

    public static JobCatalog getInstance()
    {
        return s_instance;
    }

    /**
     * Registers a job; a later registration of the same class replaces the earlier one.
     */
    public synchronized void registerJob(IJob job)
    {
        _jobsByClassName.put(job.getClass().getName(), job);
    }

    public synchronized Collection<IJob> getJobs()
    {
        // Returns a copy, so callers can iterate without holding the lock while registrations
        // continue.
        return new ArrayList<IJob>(_jobsByClassName.values());
    }

    /**
     * Marks a job class as one that must not be restarted from an earlier run.
     */
    public synchronized void addJobDisabledForRestart(String jobClassName)
    {
        // The contains check keeps each class name in the list only once.
        if (!_jobsDisabledForRestart.contains(jobClassName)) {
            _jobsDisabledForRestart.add(jobClassName);
        }
    }

    /**
     * Makes sure each registered job has a job definition in the database: a missing one is
     * created with its parameters, an existing one takes the job's current name, description and
     * abortable flag.
     */
    public void updateJobs()
    {
        PersistenceService ps = PersistenceService.getInstance();
        try {
            for (IJob job : getJobs()) {
                String className = job.getClass().getName();
                List<JobDefinition> existing = JobDefinition.select().where(JobDefinition.CLASS_NAME.isEqualTo(className)).execute();
                if (existing.isEmpty()) {
                    JobDefinition jobDefn = new JobDefinition(job);
                    // Input and output parameters both become definition parameters, inputs first;
                    // a null array adds nothing.
                    addParameters(jobDefn, job.getParameters());
                    addParameters(jobDefn, job.getOutputParameters());
                    // The definition is saved before its parameters.
                    ps.saveOrUpdate(jobDefn);
                    for (JobDefinitionParameter paramDefn : jobDefn.getParameters()) {
                        ps.saveOrUpdate(paramDefn);
                    }
                    s_log.debug("Added job definition for " + className);
                } else {
                    // Only the first matching definition is updated, and its stored parameters are
                    // left as they are, so parameter changes to an existing job are not written
                    // here.
                    JobDefinition jobDefn = existing.get(0);
                    jobDefn.setName(job.getName());
                    jobDefn.setDescription(job.getDescription());
                    jobDefn.setAbortable(job.isAbortable());
                    ps.saveOrUpdate(jobDefn);
                }
            }
            // One commit covers all jobs. On a PersistenceException it is rethrown unchecked and
            // the refresh below is skipped.
            ps.commit();
        } catch (PersistenceException e) {
            throw new RMRuntimeException(e);
        }
        JobDefinition.refreshJobDefinitions();
    }

    private static void addParameters(JobDefinition jobDefn, JobParameter[] parameters)
    {
        if (parameters != null) {
            for (JobParameter param : parameters) {
                jobDefn.addParameter(new JobDefinitionParameter(param));
            }
        }
    }
}
