/*
 * Builds and runs a one-off background job that brings users in line after one of three
 * authentication or access properties changes. A property listener calls scheduleJob, which
 * validates the property/value pair, persists a non-repeating job due immediately and subscribes
 * the current user to it. The job framework later calls execute, which reads the same two
 * parameters back from the context by their untranslated names. For the two authentication
 * properties it selects matching users by SQL, may reset passwords, and syncs each user. For the
 * access property it syncs a different user set built by an object query.
 */
package com.jalvolio.config.property.auth;

import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.mdm.datasyncserver.UserSyncService;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.util.Date;

public class BulkUserUpdateJob implements IJob {
  public static Logger s_log = Logger.getLogger(BulkUserUpdateJob.class.getName());

  /**
   * Both arguments must match the choices offered by getParameters exactly; the comparisons are
   * case-sensitive, so "TRUE" is rejected while "true" passes. Any rejection throws
   * IllegalArgumentException, which the catch-all below only logs, so the caller never sees an
   * error and no job is saved.
   */
  public static void scheduleJob(String propertyName, String propertyValue) {
    try {
      Job job = Job.createJob(BulkUserUpdateJob.class.getName());
      job.addParameter(Message.PROPERTY.getUnTranslatedText(), propertyName);
      job.addParameter(Message.VALUE.getUnTranslatedText(), propertyValue);

      String description = null;
      // The description is built from the property label plus the translated value, for example
      // the internal-users label followed by " = " and the translated True text when propertyValue
      // is "true".
      if ("LOTS.auth.AUTHENTICATE_EXTERNAL_USERS".equals(propertyName)) {
        description = MessageVSM.AUTHENTICATE_EXTERNAL_USERS.getTranslatedText();
      } else if ("LOTS.auth.AUTHENTICATE_INTERNAL_USERS".equals(propertyName)) {
        description = MessageVSM.AUTHENTICATE_INTERNAL_USERS.getTranslatedText();
      } else if ("LOTS.system.ECM_EXTERNAL_USER_ACCESS".equals(propertyName)) {
        description = MessageVSM.ENABLE_ECM_ACCESS_FOR_EXTERNAL_USERS.getTranslatedText();
      } else {
        throw new IllegalArgumentException();
      }
      if (Boolean.FALSE.toString().equals(propertyValue)) {
        description += " = " + Message.FALSE.getTranslatedText();
      } else if (Boolean.TRUE.toString().equals(propertyValue)) {
        description += " = " + Message.TRUE.getTranslatedText();
      } else {
        throw new IllegalArgumentException();
      }
      job.setDescription(description);
      job.setRepeating(false);
      // The next execution is set to the current time, so the scheduler can pick the job up on its
      // next pass.
      job.setScheduled();
      job.setSystemJob(false);
      job.setRepeating(false);
      job.setNextExecution(new Date());
      job.setCreationDate(new Date());
      job.setUsername(Application.getInstance().getUsername());
      job.setOriginatingNode(new Long(Node.getInstance().getId().intValue()));
      job.setApplicationAccount(Application.getInstance().getApplicationAccount());

      // The subscription type "Always" attaches the user who changed the property to the job's
      // notifications.
      JobNotification currentUserSubscriber = JobNotification.DEFINITION.newInstance();
      currentUserSubscriber.setUser(Application.getInstance().getApplicationUser());
      currentUserSubscriber.setType("Always");
      job.addSubscriber(currentUserSubscriber);
      
      // The commit is needed to make the saved job visible to the scheduler; without it the job
      // stays in the current unit of work only.
      PersistenceService.getInstance().saveOrUpdate(job);
      PersistenceService.getInstance().commit();
    } catch (Throwable t) {
      s_log.error("Failed to schedule SetKindOfAuth Job:" + propertyName, t);
    }
  }

  @Override
  public Message getName() {
    return MessageVSM.BULK_USER_UPDATE_JOB;
  }

  @Override
  public Message getDescription() {
    return MessageVSM.BULK_USER_UPDATE_JOB_DESCRIPTION;
  }

  @Override
  public JobForm getForm() {
    return null;
  }

  @Override
  public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
    return null;
  }

  @Override
  public JobParameter[] getParameters() {
    // The first parameter is the property name and the second is the new value, and each accepts
    // only the listed choices. These are the same strings that scheduleJob and execute compare
    // against.
    JobParameter[] parameters = new JobParameter[2];
    parameters[0] = new JobParameter(Message.PROPERTY, Message.PROPERTY, JobDefinitionParameter.DATA_TYPE_STRING, true);
    parameters[0].addChoice(new JobParameterChoice("LOTS.auth.AUTHENTICATE_EXTERNAL_USERS", MessageVSM.AUTHENTICATE_EXTERNAL_USERS));
    parameters[0].addChoice(new JobParameterChoice("LOTS.auth.AUTHENTICATE_INTERNAL_USERS", MessageVSM.AUTHENTICATE_INTERNAL_USERS));
    parameters[0].addChoice(new JobParameterChoice("LOTS.system.ECM_EXTERNAL_USER_ACCESS", MessageVSM.ENABLE_ECM_ACCESS_FOR_EXTERNAL_USERS));
    parameters[1] = new JobParameter(Message.VALUE, Message.NEW_VALUE, JobDefinitionParameter.DATA_TYPE_STRING, true);
    parameters[1].addChoice(new JobParameterChoice(Boolean.FALSE.toString(), Message.FALSE));
    parameters[1].addChoice(new JobParameterChoice(Boolean.TRUE.toString(), Message.TRUE));
    return parameters;
  }

  /**
   * The first select takes active users of the given type from active accounts of the given
   * company, keeping only users whose created_by is set. MINUS then removes every user belonging
   * to a group whose configured property ApplicationUser.EnableShowLoginAction has the value
   * 'true'.
   */
  public static String getQueryString() {
    return
      "SELECT u.au_id FROM application_account a, application_user u"
    + " WHERE a.company_name = ? AND a.record_state = 0"
    + " AND u.aa_id = a.aa_id AND u.type = ? AND u.record_state = 0"
    + " AND u.created_by IS NOT NULL"
    + " MINUS"
    + " SELECT au_id FROM application_user_group"
    + " WHERE group_ref IN ("
    + "   SELECT DISTINCT ref"
    + "   FROM adf_group"
    + "   WHERE group_id IN ("
    + "     SELECT DISTINCT group_id"
    + "     FROM adf_configured_property"
    + "     WHERE ref = 'ApplicationUser.EnableShowLoginAction'"
    + "     AND current_value = 'true'"
    + "   )"
    + " )";
  }

  @Override
  public Serializable execute(JobContext context) throws JobException {
    // The keys are the untranslated message texts, so they match the names used by addParameter in
    // scheduleJob whatever the UI language is.
    String propertyName = context.getString(Message.PROPERTY.getUnTranslatedText());
    String propertyValue = context.getString(Message.VALUE.getUnTranslatedText());
    String userType = null;

    if ("LOTS.auth.AUTHENTICATE_EXTERNAL_USERS".equals(propertyName)) {
      userType = ApplicationUser.UserType.External_User.name();
    } else if ("LOTS.auth.AUTHENTICATE_INTERNAL_USERS".equals(propertyName)) {
      userType = ApplicationUser.UserType.Internal_User.name();
    } else if ("LOTS.system.ECM_EXTERNAL_USER_ACCESS".equals(propertyName)) {
      // The access property returns early here, without the value check below, and syncs the same
      // users whether the value is true or false.
      return syncECMEnabledExternalUsers();
    } else {
      throw new JobException(Message.INVALID_OBJECT_VALUE.args(Message.PROPERTY, propertyName));
    }

    // This is the same check scheduleJob makes, repeated because a job can also be created without
    // going through that method.
    if (!Boolean.FALSE.toString().equals(propertyValue) && !Boolean.TRUE.toString().equals(propertyValue)) {
      throw new JobException(Message.INVALID_OBJECT_VALUE.args(Message.VALUE, propertyValue));
    }

    try {
      StringBuffer _messages = new StringBuffer();
      
      boolean enabled = Boolean.parseBoolean(propertyValue);
      UserSyncService userSyncService = null;
      // The two positional arguments fill the company-name and user-type placeholders in
      // getQueryString, in that order.
      ResultSet rs = JDBCUtil.executeQuery(getQueryString(), new Object[] { "Melnenix", userType });
      int resetPasswordCount = 0;
      int syncCount = 0;
      int count = rs.getRowCount();
      for (int i = 0; i < count; i++) {
        String userId = rs.getRow(i).getString(0);
        // Passwords are only touched when authentication is being switched on. When it is switched
        // off, users are only synced.
        if (enabled) {
          try {
            ApplicationUser user = (ApplicationUser)ApplicationUser.findByKey(userId);
            // Only active users with no stored password get a new one, so running the job a second
            // time resets no one who already has a password. Each reset adds one to
            // resetPasswordCount.
            if (user.isActive() && StringUtil.isEmptyString(user.getPassword())) {
              user.resetPassword();
              user.clearNewPassword();
              resetPasswordCount++;
            }
          } catch (RMException ignore) {
            // a failed password reset does not stop the sync
          }
        }
        try {
          // The sync service is fetched on the first row only and then reused, so it is never
          // looked up when the query returns no rows.
          if (userSyncService == null) {
            userSyncService = VSMDataSyncHelper.getInstance().getUserSyncService();
          }
          userSyncService.sync(userId);
          syncCount++;
        } catch (SynchronizationException se) {
          // A failed sync is logged and skipped; syncCount counts only the users that synced, so
          // it can be lower than count.
          s_log.error("failed syncing user id (" + userId + ")", se);
        }
      }
      
      // The job result is two lines, the sync count and then the reset count, with a third line
      // when temporary passwords expire.
      _messages.append(MessageVSM.SYNC_RECORDS_CREATED_FOR_X_USERS.args(syncCount).getTranslatedText());
      _messages.append("\n");
      _messages.append(MessageVSM.RESET_PASSWORDS_FOR_X_USERS.args(resetPasswordCount).getTranslatedText());
      // When TEMPORARY_PASSWORD_MINUTES is zero or less, no expiry line is added.
      if (ApplicationProperties.TEMPORARY_PASSWORD_MINUTES > 0) {
        _messages.append("\n");
        _messages.append(MessageAdministration.TEMPORARY_PASSWORDS_EXPIRE_IN_MINUTES.args(ApplicationProperties.TEMPORARY_PASSWORD_MINUTES).getTranslatedText());
      }

      return _messages.toString();
    } catch (Exception e) {
      throw new JobException(e);
    }
  }

  // Syncs external users who have the ECM application enabled
  private String syncECMEnabledExternalUsers() throws JobException {
    try {
        UserSyncService userSyncService = VSMDataSyncHelper.getInstance().getUserSyncService();
        // The user set is external users who have an enabled application named "ECM". It is the
        // same query that ECMExternalUserAccessEnabledProperty runs to count affected users.
        AttributeList<String> affectedUserIds = ApplicationUser.select(ApplicationUser.ID)
                .where(ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.External_User.name())
                        .and(ApplicationUser.applications().name().isEqualTo("ECM"))
                        .and(ApplicationUser.applications().enabled().isTrue()))
                .execute();
        int syncCount = 0;
        for (String userId : affectedUserIds) {
            try {
                userSyncService.sync(userId);
                syncCount++;
            } catch (SynchronizationException se) {
                s_log.error("failed syncing user id (" + userId + ")", se);
            }
        }
        return MessageVSM.SYNC_RECORDS_CREATED_FOR_X_USERS.args(syncCount).getTranslatedText();
    } catch (Exception e) {
        // Exceptions other than a per-user SynchronizationException, such as a failing query, end
        // the job as a JobException.
        throw new JobException(e);
    }
}
  
  @Override
  public void abort() {
  }

  @Override
  public int getPercentComplete() {
    return 0;
  }

  @Override
  public boolean isAbortable() {
    // The job cannot be aborted and always reports zero progress, so abort has nothing to stop.
    return false;
  }

  @Override
  public boolean shouldSaveAfterCompletion() {
    return true;
  }

  @Override
  public boolean notifySubscribers() {
    return false;
  }

  @Override
  public JobOutputParameter[] getOutputParameters() {
    return null;
  }

}
