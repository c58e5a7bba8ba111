/*
 * Moves selected suspended users to active and builds one result text with a line for each user.
 * `performAction` runs in a transaction that rolls back on any `Throwable`. For each user with
 * roles it records a tracking entry, activates the user and picks a message based on whether a new
 * password exists and who is acting. `actionPerformed` shows the collected text, or the failure
 * reason, in a dialog. Workflows for the selected objects run in `afterCommit`, after the
 * transaction has committed.
 */
package com.jalvolio.app.user;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class ActivateUserAction extends DataAction implements AfterCommitSynchronizationTask
{
	private static final Logger s_log = Logger.getLogger(ActivateUserAction.class); 

	/**
	 * StringBuffer for resulting messages
	 */
	private StringBuffer _messages;
	
	public ActivateUserAction() {
		super(ApplicationUser.DEFINITION, Message.ACTIVATE_USER, Message.ACTIVATE_USER, BaseImage.getImage(ResourcePath.IMAGE_ICON, "reactivate"), true, true);
		// The action applies only to users whose status is suspended and whose activate flag is
		// true.
		setBaseRule(ApplicationUser.USER_STATUS.isEqualTo(ApplicationUser.SUSPENDED).and(ApplicationUser.ACTIVATE_USER_APPLICABLE.isEqualTo(true)));
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try {
			performAction();
			// `_messages` is filled by `performAction`, so the dialog shows every user's line,
			// separated by newlines.
			MessageDialog md = new MessageDialog(Message.ACTIVATE_USER, new Message(_messages.toString()), Buttons.OK);
			md.setVisible(true);
		} catch (RMException e) {
			MessageDialog md = new MessageDialog(Message.ACTIVATE_USER, e.getReason(), Buttons.OK);
			md.setVisible(true);
		}
	}
	
	@Override
	@Transactional(rollbackFor = Throwable.class)
	public void performAction() throws RMException
	{
		// The buffer is rebuilt on each run so that earlier results are not shown again.
		_messages = new StringBuffer();
		boolean first = true;
		boolean expiration = false;
		for (Persistent object : getSelectedObjects()) {
			ApplicationUser user = (ApplicationUser) object;
			String displayName = user.getDisplayName();
			Message message = null;
			// A user without roles is not activated. A service request fails at once and the
			// transaction rolls back, while the UI only gets a message line for that user.
			if ( !user.hasRoles() ) {
				message = MessageAdministration.SORRY_CAN_NOT_ACTIVATE_USER_SINCE_THE_USER_DOES_NOT_BELONG_TO_ANY_ROLES.args(displayName);
				if ( ServiceRequestContext.isServiceRequest() ) {
					// Service requests get the failure thrown back to the client
					throw new RMException(message);
				}
			} else {
				// A user with no last access date has never logged in, so the tracking text says
				// activated rather than reactivated.
				Message msg = (user.getLastAccessDate() == null) ? MessageAdministration.USER_HAS_BEEN_ACTIVATED : Message.USER_HAS_BEEN_REACTIVATED;
				createDataActionTracking( user, ApplicationUser.USER_STATUS, MessageCommon.SUSPENDED_PROPERCASE, Message.ACTIVE, msg);
				user.activate();
				String newPassword = user.getNewPassword();
				// The password is read before it is cleared so it can still go into the message
				// below.
				user.clearNewPassword();
				
				// Service requests need no result message
				if ( ServiceRequestContext.isServiceRequest() ) {
					// For service requests no text is collected, so no separator or line is
					// appended for this user.
					continue;
				}
				
				if ( newPassword == null ) {
					message = MessageAdministration.USERX_HAS_BEEN_ACTIVATED.args(displayName);
				} else {
					ApplicationUser actor = (ApplicationUser) ApplicationUser.getInstance();
					if ( actor.isExternalAuthentication() ) {
						message = MessageAdministration.USERX_HAS_BEEN_ACTIVATED.args(displayName);
					} else if ( actor.equals(user) || ApplicationProperties.shouldPopupPasswordToAdministrator() ) {
						message = MessageAdministration.USERX_HAS_BEEN_ACTIVATED_AND_PASSWORD_RESET.args( displayName, newPassword );
					} else {
						message = MessageAdministration.USER_HAS_BEEN_ACTIVATED_PASSWORD_SENT_VIA_EMAIL.args(displayName);
					}
					if ( user.isTemporaryPassword() ) {
						expiration = true;
					}
				}
			}
			// A newline is placed before every line except the first, so the text has no leading
			// blank line.
			if ( first ) {
				first = false;
			} else {
				_messages.append("\n");
			}
			_messages.append(message.getTranslatedText());
			if ( expiration ) {
				message = MessageAdministration.TEMPORARY_PASSWORDS_EXPIRE_IN_MINUTES.args( ApplicationProperties.TEMPORARY_PASSWORD_MINUTES );
				_messages.append("\n");
				_messages.append(message.getTranslatedText());
			}
			
		}
	}
	
	@Override
	public void afterCommit() {
		// Each object's workflows run separately; a persistence failure is logged and does not
		// stop the remaining objects.
		for (Persistent object : getSelectedObjects()) {
			try {
				triggerDataActionWorkflows(object);
			} catch (PersistenceException pe) {
				s_log.error(pe);
			}
		}
	}
	
	@Override
	protected void doAftertWorkflowCompletion() {
		// Either the form or the table may be absent, so each is refreshed only when present.
		if (getForm() != null) {
			getForm().doRefresh();
		}
		
		if (getTable() != null) {
			getTable().refresh();
		}
	}
	
}
