/*
 * Background job that reacts to a change of one of three boolean properties by syncing, and
 * sometimes updating, users in bulk. scheduleJob validates the property name and value, builds a
 * translated description, and saves a one-off job owned and subscribed to by the current user. The
 * job framework later calls execute, which reads back the same two parameters. For the two
 * authentication properties, execute selects user ids with getQueryString filtered by user type;
 * when the new value is true, it resets empty passwords of active users, and it syncs every
 * selected user through UserSyncService. For the ECM property, execute delegates to
 * syncECMEnabledExternalUsers. Either path returns a translated summary text as the job result.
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

/**
 * 
 * The class BulkUserUpdateJob updates and syncs users in bulk after
 * an authentication or ECM access property has changed.
 */
public class BulkUserUpdateJob implements IJob
{
    public static Logger s_log = Logger.getLogger(BulkUserUpdateJob.class.getName());

	/**
	 * Schedules a bulk user update job for the given property change
	 * 
	 */
	public static void scheduleJob(String propertyName, String propertyValue)
	{
		// Every failure here, including the IllegalArgumentException for an unknown property or a
		// non-boolean value, is logged and swallowed, so no job is saved and the caller gets no
		// signal.
		try
		{
			Job job = Job.createJob(BulkUserUpdateJob.class.getName());
			
			// The untranslated message texts are the parameter keys, and execute reads the
			// parameters back with the same keys.
			job.addParameter(Message.PROPERTY.getUnTranslatedText(), propertyName);
			job.addParameter(Message.VALUE.getUnTranslatedText(), propertyValue);

			String description = null;

			// Only these three property names are accepted; they match the choices in
			// getParameters and the branches in execute.
			if ("LOTS.auth.AUTHENTICATE_EXTERNAL_USERS".equals(propertyName))
			{
				description = MessageVSM.AUTHENTICATE_EXTERNAL_USERS.getTranslatedText();
			}
			else if ("LOTS.auth.AUTHENTICATE_INTERNAL_USERS".equals(propertyName))
			{
				description = MessageVSM.AUTHENTICATE_INTERNAL_USERS.getTranslatedText();
			}
			else if ("LOTS.system.ECM_EXTERNAL_USER_ACCESS".equals(propertyName))
			{
				description = MessageVSM.ENABLE_ECM_ACCESS_FOR_EXTERNAL_USERS.getTranslatedText();
			}
			else
			{
				throw new IllegalArgumentException();
			}
			

			// The value must be exactly "false" or "true" as produced by Boolean.toString, so
			// "TRUE" is rejected. An accepted value gives a description such as the translated
			// authenticate-internal-users text followed by " = " and the translated true text.
			if (Boolean.FALSE.toString().equals(propertyValue))
			{
				description += " = " + Message.FALSE.getTranslatedText();
			}
			else if (Boolean.TRUE.toString().equals(propertyValue))
			{
				description += " = " + Message.TRUE.getTranslatedText();
			}
			else
			{
				throw new IllegalArgumentException();
			}
			
			job.setDescription(description);
			job.setRepeating(false);
			job.setScheduled();
			job.setSystemJob(false);
			job.setRepeating(false);
			// Setting the next execution to now makes the scheduled, non-repeating job due
			// immediately.
			job.setNextExecution(new Date());
			job.setCreationDate(new Date());

			job.setUsername(Application.getInstance().getUsername());
			// The node id is narrowed with intValue before being wrapped as a Long.
			job.setOriginatingNode(new Long(Node.getInstance().getId().intValue()));
			job.setApplicationAccount(Application.getInstance().getApplicationAccount());

			// The scheduling user is subscribed with notification type "Always".
			JobNotification currentUserSubscriber = (JobNotification) JobNotification.DEFINITION.newInstance();
			currentUserSubscriber.setUser(Application.getInstance().getApplicationUser());
			currentUserSubscriber.setType("Always");
			job.addSubscriber(currentUserSubscriber);
			PersistenceService.getInstance().saveOrUpdate(job);
			PersistenceService.getInstance().commit();
		}
		catch (Throwable t)
		{
			s_log.error("Failed to schedule SetKindOfAuth Job:" + propertyName, t);
		}
	}

	public Message getName()
	{
		return MessageVSM.BULK_USER_UPDATE_JOB;
	}

	public Message getDescription()
	{
		return MessageVSM.BULK_USER_UPDATE_JOB_DESCRIPTION;
	}

	public JobForm getForm()
	{
		return null;
	}

	public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException
	{
		return null;
	}

	/**
	 * The choices mirror exactly the names and values that scheduleJob and execute accept.
	 */
	public JobParameter[] getParameters()
	{
		JobParameter[] parameters = new JobParameter[2];
		
		parameters[0] = new JobParameter(Message.PROPERTY, Message.PROPERTY, 0, true);
		parameters[0].addChoice(new JobParameterChoice("LOTS.auth.AUTHENTICATE_EXTERNAL_USERS", MessageVSM.AUTHENTICATE_EXTERNAL_USERS));
		parameters[0].addChoice(new JobParameterChoice("LOTS.auth.AUTHENTICATE_INTERNAL_USERS", MessageVSM.AUTHENTICATE_INTERNAL_USERS));
		parameters[0].addChoice(new JobParameterChoice("LOTS.system.ECM_EXTERNAL_USER_ACCESS", MessageVSM.ENABLE_ECM_ACCESS_FOR_EXTERNAL_USERS));

		parameters[1] = new JobParameter(Message.VALUE, Message.NEW_VALUE, 0, true);
		parameters[1].addChoice(new JobParameterChoice(Boolean.FALSE.toString(), Message.FALSE));
		parameters[1].addChoice(new JobParameterChoice(Boolean.TRUE.toString(), Message.TRUE));
		
		return parameters;
	}

	/**
	 * Gets the query string that selects the ids of the users to update
	 * 
	 * @return the user id query string
	 */
	public static String getQueryString()
	{
		// The query takes two positional parameters, company name and then user type. It returns
		// ids of users with record_state 0 and a non-null created_by, whose account has the given
		// company name and record_state 0. It then removes, with MINUS, every user in a group
		// whose configured property ApplicationUser.EnableShowLoginAction has current value
		// 'true'.
		return "SELECT u.au_id "
             + "FROM application_account a, application_user u "
             + "WHERE a.company_name = ? "
             + "AND a.record_state = 0 "
             + "AND u.aa_id = a.aa_id "
             + "AND u.type = ? "
             + "AND u.record_state = 0 "
             + "AND u.created_by IS NOT NULL "
             + "MINUS "
             + "SELECT au_id FROM application_user_group WHERE group_ref IN ("
             + "   SELECT DISTINCT ref "
             + "  FROM adf_group "
             + "  WHERE group_id IN ("
             + "     SELECT DISTINCT group_id "
             + "    FROM adf_configured_property "
             + "    WHERE ref = 'ApplicationUser.EnableShowLoginAction' "
             + "    AND current_value = 'true' "
             + "  ) "
             + ")";
	}

	/**
	 * The action to execute the job.
	 * 
	 * @param context
	 *            The job context.
	 * @return Serializable result of job execution.
	 * @throws JobException
	 *             on error.
	 */
	public Serializable execute(JobContext context) throws JobException
	{
		String propertyName = context.getString(Message.PROPERTY.getUnTranslatedText());
		String propertyValue = context.getString(Message.VALUE.getUnTranslatedText());
		String userType = null;
		
		if ("LOTS.auth.AUTHENTICATE_EXTERNAL_USERS".equals(propertyName))
		{
			userType = ApplicationUser.UserType.External_User.name();
		}
		else if ("LOTS.auth.AUTHENTICATE_INTERNAL_USERS".equals(propertyName))
		{
			userType = ApplicationUser.UserType.Internal_User.name();
		}
		else if ("LOTS.system.ECM_EXTERNAL_USER_ACCESS".equals(propertyName))
		{
			// The ECM branch returns before the value check, so its value is neither validated nor
			// used; users are synced either way.
			return syncECMEnabledExternalUsers();
		}
		else
		{
			throw new JobException(Message.INVALID_OBJECT_VALUE.args(Message.PROPERTY, propertyName));
		}

		// Only the two authentication properties reach this check; any value other than "true" or
		// "false" fails the job.
		if (!Boolean.FALSE.toString().equals(propertyValue) && !Boolean.TRUE.toString().equals(propertyValue))
		{
			throw new JobException(Message.INVALID_OBJECT_VALUE.args(Message.VALUE, propertyValue));
		}
		try
		{
			StringBuffer _messages = new StringBuffer();
			boolean enabled = Boolean.parseBoolean(propertyValue);

			// the User Service class contains the user sync logic
			UserSyncService userSyncService = VSMDataSyncHelper.getInstance().getUserSyncService();


			// get the user Ids to sync
			ResultSet rs = JDBCUtil.executeQuery(getQueryString(), new Object[]
			{ 
				"Melnenix",
				userType
			});

			ApplicationUser user;
			int resetPasswordCount = 0;
			int syncCount = 0;
			// Rows are read by index, and column 0 holds the user id from the query.
			int count = rs.getRowCount();

			for (int i = 0; i < count; i++)
			{
				String userId = rs.getRow(i).getString(0);
				
				// Password resets happen only when the property is being enabled. An active user
				// with an empty password gets a reset followed by clearNewPassword. A failed
				// lookup is ignored so that the user is still synced below.
				if (enabled)
				{
					try
					{
						user = (ApplicationUser) ApplicationUser.findByKey(userId);
						if (user.isActive() && StringUtil.isEmptyString(user.getPassword()))
						{
							user.resetPassword();
							user.clearNewPassword();
							resetPasswordCount++;
						}
					}
					catch (RMException ignore)
					{
					}
				}
				
				try
				{
					// Sync is attempted for every selected id whether the value is true or false;
					// a failed sync is logged and left out of syncCount.
					userSyncService.sync(userId);
					syncCount++;
				}
				catch (SynchronizationException se)
				{
					s_log.error("failed syncing user id (" + userId + ")", se);
				}
			}

			// For example, 5 synced users, 2 reset passwords and a 60-minute temporary password
			// setting give three lines: the sync count, the reset count and the expiry notice.
			_messages.append(MessageVSM.SYNC_RECORDS_CREATED_FOR_X_USERS.args(syncCount).getTranslatedText());

			if (enabled && (resetPasswordCount > 0))
			{
				_messages.append("\n");
				_messages.append(MessageVSM.RESET_PASSWORDS_FOR_X_USERS.args(resetPasswordCount).getTranslatedText());

				// The expiry notice appears only when temporary passwords have a positive
				// lifetime.
				if (ApplicationProperties.TEMPORARY_PASSWORD_MINUTES > 0)
				{
					_messages.append("\n");
					_messages.append(MessageAdministration.TEMPORARY_PASSWORDS_EXPIRE_IN_MINUTES.args(ApplicationProperties.TEMPORARY_PASSWORD_MINUTES).getTranslatedText());
				}
			}

			return _messages.toString();
		}
		catch (Exception e)
		{
			// Any exception, including one from the query, is wrapped so the job framework records
			// the failure.
			throw new JobException(e);
		}
	}

	/**
	 * Sync external ECM-enabled user changes to VSM.
	 * 
	 * @return message with the number of external users VSM User Data Sync records created
	 * @throws JobException
	 *             on error.
	 */
	private String syncECMEnabledExternalUsers() throws JobException
	{
		try
		{
			// the User Service class contains the user sync logic
			UserSyncService userSyncService = VSMDataSyncHelper.getInstance().getUserSyncService();

			// The selection is external users that have an enabled "ECM" application.
			AttributeList<String> affectedUserIds = ApplicationUser.select(ApplicationUser.ID).where(
					ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.External_User.name()).and(ApplicationUser.applications().name().isEqualTo("ECM"))
							.and(ApplicationUser.applications().enabled().isTrue())).execute();

			int syncCount = 0;
			for (String userId : affectedUserIds)
			{
				try
				{
					userSyncService.sync(userId);
					syncCount++;
				}
				catch (SynchronizationException se)
				{
					s_log.error("failed syncing user id (" + userId + ")", se);
				}
			}

			return MessageVSM.SYNC_RECORDS_CREATED_FOR_X_USERS.args(syncCount).getTranslatedText();
		}
		catch (Exception e)
		{
			throw new JobException(e);
		}
	}

	/**
	 * Tells whether the job can be aborted.
	 * 
	 * @return Whether the job can be aborted.
	 */
	public boolean isAbortable()
	{
		// The job cannot be aborted, which matches the empty abort method and the progress that
		// stays at zero.
		return false;
	}

	/**
	 * Abort the running job.
	 */
	public void abort()
	{
	}

	/**
	 * Get the percent of the job that is completed.
	 * 
	 * @return The percent of the job that is completed.
	 */
	public int getPercentComplete()
	{
		return 0;
	}

	/**
	 * Returns whether the job should be saved after completion.
	 * 
	 * @return whether the job should be saved after completion.
	 */
	public boolean shouldSaveAfterCompletion()
	{
		// The job record is kept after completion, but notifySubscribers returns false.
		return true;
	}

	public boolean notifySubscribers()
	{
		return false;
	}

	public JobOutputParameter[] getOutputParameters()
	{
		return null;
	}

}
