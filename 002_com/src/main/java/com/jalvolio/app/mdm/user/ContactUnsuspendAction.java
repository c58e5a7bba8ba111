/*
 * Reactivates an inactive application user from its detail form. actionPerformed runs
 * performAction, refreshes the form, then shows either a success dialog or the reason from a
 * PersistenceException or RMException. performAction reads the form's current user and keeps its
 * old status. It then activates the user, logs a tracking entry and triggers data-action
 * workflows, and it is annotated to run in a required transaction that rolls back on any
 * Throwable.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ContactUnsuspendAction extends DataAction {

	public ContactUnsuspendAction() {

		super(ApplicationUser.DEFINITION, MessageVSM.UNSUSPEND_CONTACT, MessageVSM.UNSUSPEND_CONTACT, BaseImage.getImage(
				ResourcePath.IMAGE_ICON, "reactivate"), false, true);

		// Offered only for users whose status is INACTIVE and whose username is not "admin".
		setBaseRule((ApplicationUser.USER_STATUS.isEqualTo(ApplicationUser.INACTIVE)).and(ApplicationUser.USERNAME
				.isNotEqualTo("admin")));
		// Kept off table views because performAction takes its user from getForm() rather than
		// from a table selection.
		setShowOnTable(false);
	}

	public void actionPerformed(ActionEvent event) {
		try {
			performAction();
			// Refresh the detail form to update the control in the user section
			getForm().doRefresh();
			// Reached only when performAction returned without an exception.
			new MessageDialog(MessageVSM.UNSUSPEND_CONTACT, MessageVSM.CONTACT_HAS_BEEN_UNSUSPENDED, Buttons.OK).setVisible(true);
		} catch (PersistenceException e) {
			new MessageDialog(MessageVSM.UNSUSPEND_CONTACT, e.getReason(), Buttons.OK).setVisible(true);

		} catch (RMException e) {
			new MessageDialog(MessageVSM.UNSUSPEND_CONTACT, e.getReason(), Buttons.OK).setVisible(true);

		}

	}

	@Transactional(rollbackFor = Throwable.class, propagation = Propagation.REQUIRED)
	public void performAction() throws RMException {

		ApplicationUser _currentUser = (ApplicationUser) getForm().getObject();
		// Read before activate() so the tracking entry can record which status the user left.
		String oldStatus = _currentUser.getUserStatus();

		_currentUser.activate();

		// Records the status field changing from oldStatus to the literal "None".
		createDataActionTracking(_currentUser, ApplicationUser.USER_STATUS, oldStatus, "None",
				MessageVSM.CONTACT_HAS_BEEN_UNSUSPENDED);

		// Runs after activation, so workflows see the user already activated.
		triggerDataActionWorkflows(_currentUser);
	}

}
