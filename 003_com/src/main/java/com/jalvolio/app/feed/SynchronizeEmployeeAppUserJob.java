/*
 * Job that walks every application user, calls updateHrInfo on it and saves both the user's HR
 * record and the user, committing in batches. Progress and abort are shared through two volatile
 * fields. abort sets a flag that the loop checks before each user, and getPercentComplete reads
 * the percentage the loop writes. The job takes no parameters, offers none for restart and returns
 * a summary string.
 */
package com.jalvolio.app.feed;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;

import java.io.Serializable;

/**
 * Brings the employee (HR) record of every user up to date with the user: names, email, username,
 * status, address, phone and manager are copied from the user to the record, which is made when the
 * user has none.
 */
public class SynchronizeEmployeeAppUserJob implements IJob {

  /** Commit after this many users, so a long run does not hold one large transaction. */
  private static final int COMMIT_EVERY = 100;

  /**
   * Once set, the loop stops at the next user, but the users already handled are still committed
   * by the final commit.
   */
  private volatile boolean _abortRequested = false;
  private volatile int _percentComplete = 0;

  public Message getName() {
    return MessageAdministration.SYNCHRONIZE_EMPLOYEES_WITH_USERS;
  }

  public Message getDescription() {
    return MessageAdministration.SYNCHRONIZE_EMPLOYEES_WITH_USERS_DESCRIPTION;
  }

  public JobForm getForm() {
    return (JobForm)Job.DEFINITION.createDefaultForm();
  }

  public JobParameter[] getParameters() {
    return null;
  }

  public JobOutputParameter[] getOutputParameters() {
    return null;
  }

  public Serializable execute(JobContext context) throws JobException {
    long t0 = System.currentTimeMillis();
    int count = 0;
    try {
      java.util.List<ApplicationUser> users = ApplicationUser.select().execute();
      int total = users.size();
      for (ApplicationUser user : users) {
        if (_abortRequested) {
          break;
        }
        user.updateHrInfo();
        // The HR record is saved before the user that holds it.
        PersistenceService.getInstance().saveOrUpdate(user.getHrInfo());
        PersistenceService.getInstance().saveOrUpdate(user);
        count++;
        // With 250 users this commits after the 100th and the 200th; the commit after the loop
        // takes the last 50.
        if (count % COMMIT_EVERY == 0) {
          PersistenceService.getInstance().commit();
        }
        // Long arithmetic keeps count * 100 from overflowing: 250 done of 1000 gives 25000 / 1000
        // = 25. With no users the loop never runs, so total is never a divisor and the value stays
        // 0.
        _percentComplete = (int)((count * 100L) / total);
      }
      PersistenceService.getInstance().commit();
    } catch (PersistenceException e) {
      throw new JobException(e);
    }
    // count is the number of users handled, which is fewer than all users after an abort.
    return "Synchronized the employee records of " + count + " users in " + (System.currentTimeMillis() - t0) + "ms";
  }

  public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
    return null;
  }

  public int getPercentComplete() {
    return _percentComplete;
  }

  public boolean isAbortable() {
    return true;
  }

  public void abort() {
    _abortRequested = true;
  }

  public boolean notifySubscribers() {
    return true;
  }
}
