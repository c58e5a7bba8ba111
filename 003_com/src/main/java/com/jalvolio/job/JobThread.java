/*
 * Executes one job on its own thread as the submitting user, in a fixed order. It authenticates,
 * loads the job row and instantiates the job class, then commits the running state and starts the
 * stop watcher. After that it executes the job, records the outcome on a reloaded row and notifies
 * the subscribers. The watcher thread shares _job and _abortRequested with this thread, which is
 * why both are volatile. Errors outside execute are logged and written by markFailed, and the
 * finally block always stops the watcher and releases the per-thread state.
 */
package com.jalvolio.job;

import com.jalvolio.log.Logger;
import com.jalvolio.i18n.Message;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.UserId;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ClassUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * Runs one claimed job as the user who submitted it: marks it running, executes it, records the
 * outcome (completed, failed or stopped) with its result and output parameters, and tells the
 * subscribers. While the job runs, a stop request recorded on the job is passed on to it.
 */
public class JobThread extends Thread
{
    private static final Logger s_log = Logger.getLogger(JobThread.class.getName());

    /**
     * How often a running job's row is read to see whether a stop was requested.
     */
    private static final long ABORT_POLL_INTERVAL = 10000;

    private final UserId _userId;
    private final Long _jobId;
    /**
     * Set once the job class is instantiated and read by the watcher through requestAbort. Until
     * then it is null, so an earlier stop request only sets the flag.
     */
    private volatile IJob _job;
    /**
     * Set by the watcher when the row shows a stop request; once it is true, the watcher loop ends
     * and a job failure is recorded as stopped.
     */
    private volatile boolean _abortRequested = false;

    public JobThread(UserId userId, Long jobId)
    {
        // Names the thread after the job, e.g. job 42 runs on JobThread-42.
        super("JobThread-" + jobId);
        _userId = userId;
        _jobId = jobId;
    }

    /**
     * Runs on the watcher thread. The flag is set even for a job that is not abortable, so if that
     * job later fails it is recorded as stopped; abort itself is only called on jobs that declare
     * they can stop.
     */
    private void requestAbort()
    {
        _abortRequested = true;
        IJob job = _job;
        if (job != null && job.isAbortable()) {
            job.abort();
        }
    }

    @Override
    public void run()
    {
        Thread watcher = null;
        try {
            // This must come first, because loading the job and everything the job does run under
            // the submitting user's application instance, which the finally block clears.
            Application.createAuthenticatedInstance(_userId);
            Job job = Job.findByKey(_jobId);
            IJob iJob = (IJob) ClassUtil.newInstance(job.getClassName());
            _job = iJob;

            // The running state, a new start time and a cleared end time are committed before
            // execution, so they are visible while the job runs.
            job.setRunning();
            job.setStartTime(new Date());
            job.setEndTime(null);
            job.commit();

            // Started only after _job is set and the row is marked running, so any stop request
            // the watcher finds can reach the job.
            watcher = startAbortWatcher();

            JobContext context = new JobContext(job);
            Serializable result = null;
            Throwable failure = null;
            try {
                // An exception thrown by execute, or by the commit that follows it, is kept as the
                // failure instead of ending the thread, so the outcome is still recorded.
                result = iJob.execute(context);
                // Jobs that return false leave their persistence work uncommitted, and it is
                // discarded when the instance is closed below.
                if (iJob.shouldSaveAfterCompletion()) {
                    PersistenceService.getInstance().commit();
                }
            } catch (Throwable t) {
                s_log.error("Job " + _jobId + " (" + job.getClassName() + ") failed", t);
                failure = t;
            }

            // the outcome is recorded on a fresh copy, with whatever the job left pending dropped
            PersistenceService.closeInstance();
            Job done = Job.findByKey(_jobId);
            // The parameters, including the output values the job set through the context, are
            // copied onto the reloaded row.
            done.setParameters(context.getJobParameters());
            String newState;
            // A job that returns normally counts as completed even if a stop was requested
            // meanwhile; the stop flag and the row's abort-requested state only decide how a
            // thrown failure is recorded.
            if (failure == null) {
                done.setCompletedSuccessfully(result);
                newState = Message.COMPLETED_JOBS.getTranslatedText();
            } else if (_abortRequested || done.isAbortRequested()) {
                done.setAborted();
                newState = Message.STOPPED_JOBS.getTranslatedText();
            } else {
                // For an exception without a message, such as a bare NullPointerException,
                // toString gives its class name, so the failure text is never null.
                String message = failure.getMessage() != null ? failure.getMessage() : failure.toString();
                done.setFailed(message);
                newState = Message.FAILED_JOBS.getTranslatedText();
            }
            done.setEndTime(new Date());
            // The outcome is committed before subscribers are told, so an error while notifying
            // cannot undo it.
            done.commit();

            if (iJob.notifySubscribers()) {
                notifySubscribers(done, iJob, newState);
            }
        } catch (Throwable t) {
            // Reached when setup or the recording of the outcome fails, not when execute fails.
            s_log.error("Unable to run job " + _jobId, t);
            markFailed(t);
        } finally {
            if (watcher != null) {
                // The interrupt wakes the watcher from its sleep or ends its loop at the next
                // check, so it stops polling a finished job.
                watcher.interrupt();
            }
            // Closed again even after the earlier close, so every exit path releases the
            // persistence instance.
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
    }

    /**
     * Polls the job's status while it runs and passes a stop request on to the job.
     */
    private Thread startAbortWatcher()
    {
        // Captured on the job thread and installed in the watcher, so the watcher's query runs
        // with the same application instance.
        final Application app = Application.getInstance();
        Thread watcher = new Thread("JobAbortWatcher-" + _jobId) {
            @Override
            public void run()
            {
                Application.setInstance(app);
                try {
                    // Polls every ten seconds (the interval is in milliseconds), so a stop request
                    // is passed on roughly that long after it is recorded; the loop ends once a
                    // stop has been requested.
                    while (!isInterrupted() && !_abortRequested) {
                        Thread.sleep(ABORT_POLL_INTERVAL);
                        // The status is read with a plain SQL query on the job id on each pass; a
                        // null status is ignored.
                        Integer status = com.jalvolio.util.JDBCUtil.executeQuery("SELECT STATUS FROM JOB WHERE JOB_ID = ?", _jobId).getRow(0).getInt(0);
                        if (status != null && status.intValue() == Job.ABORT_REQUESTED) {
                            requestAbort();
                        }
                    }
                } catch (InterruptedException e) {
                    // the job ended
                } catch (Throwable t) {
                    // Any other error is logged and ends the watcher, so later stop requests are
                    // no longer polled for this run.
                    s_log.error(t);
                } finally {
                    Application.clearInstance();
                }
            }
        };
        // A daemon thread, so a watcher that is still sleeping cannot keep the JVM alive.
        watcher.setDaemon(true);
        watcher.start();
        return watcher;
    }

    private void notifySubscribers(Job job, IJob iJob, String newState)
    {
        // For a job named Import that completed, the subject is Import: followed by the translated
        // completed-jobs text; the body adds the result on a new line when there is one.
        String subject = iJob.getName().getTranslatedText() + ": " + newState;
        Object result = ((JobData) job.getJobData()).getResult();
        String body = job.toDisplay() + (result == null ? "" : "\n" + result);
        try {
            for (JobNotification notification : job.getSubscribers()) {
                for (ApplicationUser user : notification.getUsers()) {
                    // Each user of each subscription is notified, so a user who appears in two
                    // subscriptions gets two notifications.
                    NotificationManager.getInstance().notifyUser(user, subject, body, "notify", job);
                }
            }
            PersistenceService.getInstance().commit();
        } catch (Throwable t) {
            // Errors are only logged, because the outcome has already been committed.
            s_log.error("Unable to notify the subscribers of job " + _jobId, t);
        }
    }

    private void markFailed(Throwable t)
    {
        try {
            // Closes first to drop whatever pending state the failed step left, then records the
            // failure on a freshly loaded row.
            PersistenceService.closeInstance();
            Job job = Job.findByKey(_jobId);
            job.setFailed(t.getMessage() != null ? t.getMessage() : t.toString());
            job.setEndTime(new Date());
            job.commit();
        } catch (Throwable t2) {
            // Called from a catch block, so its own errors are logged instead of thrown.
            s_log.error("Unable to mark job " + _jobId + " failed", t2);
        }
    }
}
