/*
 * Narrows the standard edit action on users with a rule that ors three conditions, so meeting any
 * one of them allows the edit.
 */
package com.jalvolio.app.user;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.EditAction;

/**
 * Edits a user: the signed-in user's own record, the records of the users they manage, or any
 * record while an administrator is logged in.
 */
public class EditUserAction extends EditAction {

    public EditUserAction() {
        super(ApplicationUser.DEFINITION);
        // The manager test compares against the signed-in user object, while the first test
        // compares ids.
        setBaseRule(ApplicationUser.ID.isEqualTo(RuntimeParameter.USER_ID)
                .or(ApplicationUser.manager().isEqualTo(RuntimeParameter.USER))
                .or(ApplicationUser.ADMIN_LOGGED_IN.isTrue()));
    }
}
