/*
 * Edit action for non-ECM-system users, allowed only for the logged-in user, a user they manage,
 * or any user when an admin is logged in.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.EditAction;

public class EditUserAction extends EditAction {

	public EditUserAction() {
		
		super(ApplicationUser.DEFINITION);
		
		setBaseRule(
				(ApplicationUser.ECM_SYSTEM_USER.isFalse())
				.and((ApplicationUser.ID.isEqualTo(RuntimeParameter.USER_ID))
					  .or(ApplicationUser.manager().isEqualTo(RuntimeParameter.USER))
					  .or(ApplicationUser.ADMIN_LOGGED_IN.isTrue())));
	}

}
