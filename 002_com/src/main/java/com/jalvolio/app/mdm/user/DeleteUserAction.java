/*
 * Delete action for application users that steps back when a supplier's primary contact is
 * involved. The base rule excludes ECM system users and "admin". resetState then acts only while
 * the action is visible and enabled. On a form it hides itself for a saved primary contact, and on
 * a table it disables itself if any selected user is one.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;

import java.util.Collection;

public class DeleteUserAction extends DeleteAction {

	public DeleteUserAction() {

		super(ApplicationUser.DEFINITION);
		setBaseRule(
				(ApplicationUser.ECM_SYSTEM_USER.isFalse())
				.and(ApplicationUser.USERNAME.isNotEqualTo("admin")));
		
	}

	@Override
	public void resetState() {
		super.resetState();

		// Leaves an already hidden or disabled action as it is.
		if (!isVisible() || !isEnabled()) {
			return;
		}
		
		if (getForm() != null) {
			ApplicationUser currentUser = (ApplicationUser) getForm().getObject();
			
			// Unsaved users skip the primary-contact check.
			if (currentUser != null && currentUser.isSaved()) {
				boolean isContactPrimary = currentUser.isPrimaryContactForSupplier();
				
				// A user who is a primary contact for a supplier cannot be deleted from the form.
				setVisible(!isContactPrimary);
			}
		}
		
		else if (getTable() != null) {
			Collection<Persistent> selectedUsers = getTable().getSelectedObjects();
			
			// True here because of the early return, and it turns false once any selected user is
			// a primary contact; for example, three selected users with one primary contact
			// disable deletion.
			boolean isContactPrimary = isEnabled();	// Maintain the enabled/disabled status
			for (Persistent persistent : selectedUsers) {
				ApplicationUser currentUser = (ApplicationUser) persistent;
				if (currentUser.isPrimaryContactForSupplier()) {
					isContactPrimary = false;
				}
			}
			setEnabled(isContactPrimary);
		}
		
	}

}
