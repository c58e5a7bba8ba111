/*
 * Insert action for ApplicationUser, allowed when any of the five specific user or contact create
 * actions is allowed, and never shown in the administration module.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.ui.action.InsertAction;

public class InsertUserAction extends InsertAction {

    public InsertUserAction() {
        super(ApplicationUser.DEFINITION);
    }
    
    @Override
    public boolean isAllowed() {
        
        // All five checks run every time, since each builds a new action and is evaluated before
        // the OR.
        boolean createInternalUserAllowed = new CreateInternalUserAction().isAllowed();
        boolean createExternalUserAllowed = new CreateExternalUserAction().isAllowed();
        boolean createInternalContactAllowed = new CreateInternalContactAction().isAllowed();
        boolean createExternalContactAllowed = new CreateExternalContactAction().isAllowed();
        boolean createContactAllowed = new CreateContactAction().isAllowed();
        
        return createInternalUserAllowed || createExternalUserAllowed || createInternalContactAllowed || createExternalContactAllowed || createContactAllowed;
    }
    
    public boolean shouldDisplayInAdministrationModule() {
        return false;
    }
}
