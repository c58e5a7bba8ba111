/*
 * Suspends the contact shown on a form, records the status change and starts the follow-up
 * workflows. actionPerformed calls performAction, refreshes the form and shows a confirmation, or
 * shows the reason from a PersistenceException instead. The base rule limits the action to users
 * that are neither internal nor external users and not already inactive.
 */
package com.jalvolio.app.mdm.user;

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

public class ContactSuspendAction extends DataAction
{

	public ContactSuspendAction()
	{
		super(ApplicationUser.DEFINITION, MessageVSM.SUSPEND_CONTACT, MessageVSM.SUSPEND_CONTACT,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "suspend"), false, true);

		// Only for active contacts
		setBaseRule(ApplicationUser.TYPE.isNotEqualTo(ApplicationUser.UserType.Internal_User.name())
				.and(ApplicationUser.TYPE.isNotEqualTo(ApplicationUser.UserType.External_User.name())
				.and(ApplicationUser.USER_STATUS.isNotEqualTo(ApplicationUser.INACTIVE))));

		// Kept off tables; performAction takes its user from the form the action belongs to.
		setShowOnTable(false); 
	}
	
	public void actionPerformed(ActionEvent p_event)
	{		
	
		try
		{
			performAction();
        	// The refresh and confirmation run only after a successful suspend, so the form then
        	// shows the inactive status; on failure the form is left as it was.
        	getForm().doRefresh();
			new MessageDialog(MessageVSM.SUSPEND_CONTACT, MessageVSM.CONTACT_HAS_BEEN_SUSPENDED, Buttons.OK).setVisible(true);

		}
		catch (PersistenceException e)
		{
			new MessageDialog(MessageVSM.SUSPEND_CONTACT, e.getReason(), Buttons.OK).setVisible(true);
		}


	}
	
	/**
	 * Declared as one transaction that rolls back on any Throwable, covering the suspend, the
	 * tracking record and the workflow trigger.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor=Throwable.class)
	public void performAction() throws PersistenceException
    {
					
		ApplicationUser user = (ApplicationUser) this.getForm().getObject();
		// The old status is read before suspend() changes it, so the tracking record holds the
		// real before value next to INACTIVE.
		String oldStatus = user.getUserStatus();
		
		// Suspend the contact
		user.suspend();

		// create change log records and trigger post submission workflows
		createDataActionTracking(user, ApplicationUser.USER_STATUS, oldStatus, ApplicationUser.INACTIVE, MessageVSM.CONTACT_HAS_BEEN_SUSPENDED);
		// Workflows are triggered after the tracking record is created, once the user is already
		// suspended.
		triggerDataActionWorkflows(user);

    }

}
