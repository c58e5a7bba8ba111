/*
 * Job that backs up the current configuration, then prunes automated backups older than a
 * configured number of days. The backup is tagged with the untranslated automated-backup text.
 * Pruning filters on that same text, so backups with any other comment are never removed. The
 * result is a string giving the backup's duration in milliseconds.
 */
package com.jalvolio.app.job;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.model.metadata.AdfConfigurationVersion;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.BackupManager;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class ConfigurationBackupJob implements IJob {

  public Message getName() {
    return MessageAdministration.CONFIGURATION_BACKUP;
  }

  public Message getDescription() {
    return MessageAdministration.CONFIGURATION_BACKUP_DESCRIPTION;
  }

  public JobForm getForm() {
    // No custom form; the default form of the job definition is used.
    return (JobForm)Job.DEFINITION.createDefaultForm();
  }

  public JobParameter[] getParameters() {
    JobParameter[] parameters = new JobParameter[1];
    parameters[0] = new JobParameter(MessageAdministration.DAYS,
        MessageAdministration.NUMBER_OF_DAYS_WORTH_OF_BACKUPS_TO_KEEP, JobDefinitionParameter.DATA_TYPE_INTEGER, true);
    return parameters;
  }

  public JobOutputParameter[] getOutputParameters() {
    return null;
  }

  public Serializable execute(JobContext context) throws JobException {
    try {
      String comment = MessageAdministration.AUTOMATED_BACKUP.getUnTranslatedText();
      // The timing covers only the backup call, not the pruning that follows.
      long t0 = System.currentTimeMillis();
      BackupManager.getInstance().backup(comment);
      long t1 = System.currentTimeMillis();

      // Zero or a negative number of days turns pruning off.
      int numDays = context.getInt(MessageAdministration.DAYS.getUnTranslatedText());

      if (numDays > 0) {
        Calendar cal = Calendar.getInstance();
        // Example: with 7 days, a run on the 10th removes automated backups created before the
        // same time of day on the 3rd.
        cal.add(Calendar.DAY_OF_MONTH, (-1 * numDays));
        Date olderThan = cal.getTime();

        // Get rid of any automated configuration backups
        // That are older than numDays
        ObjectQuery<AdfConfigurationVersion> query = AdfConfigurationVersion.select().where(
            AdfConfigurationVersion.COMMENTS.isEqualTo(comment).and(
                AdfConfigurationVersion.CREATION_DATE.isLessThan(olderThan)));
        for (AdfConfigurationVersion version : query.execute()) {
          // The version's backed-up property rows are removed with a direct SQL delete keyed by
          // the version id, before the version record itself.
          JDBCUtil
              .executeUpdate("delete from adf_configured_property_bak where configuration_version_id = "
                  + version.getId());
          version.delete();
		  // Committing after each version makes each removal stick even if a later one fails.
		  PersistenceService.getInstance().commit();
        }
      }

      return "Backed up the current configuration in " + (t1 - t0) + "ms";
    } catch (PersistenceException e) {
      throw new JobException(e);
    }
  }

  public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
    return null;
  }

  public int getPercentComplete() {
    // Returns -1, unlike the 0 of the other jobs here; progress is not measured.
    return -1;
  }

  public boolean isAbortable() {
    return false;
  }

  public void abort() {

  }

  public boolean notifySubscribers() {
    return true;
  }

}
