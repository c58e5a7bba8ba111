package com.jalvolio.ui.app;

import com.jalvolio.app.SecurityApplication;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.dialog.LoginWorkflowUtility;

import org.junit.After;
import org.junit.Test;

public class ScratchATest
{
    @After
    public void close()
    {
        TestUI.close();
    }

    @Test
    public void explore() throws Exception
    {
        com.jalvolio.system.TestSystem.init();
        TestUI.createUser("fpuser", "Start#Pass11", "fpuser@example.com");
        TestUI.open(SecurityApplication.class, "target", "forgotPassword");
        ApplicationUser u = LoginWorkflowUtility.getFirstMatchingUserFromUsername("fpuser");
        System.out.println("XX user " + u);
        System.out.println("XX list " + ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualToIgnoreCase("fpuser")).execute());
        System.out.println("XX list2 " + ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualTo("fpuser")).execute());
        com.jalvolio.or.ObjectQuery q = ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualToIgnoreCase("fpuser"));
        System.out.println("XX sql " + com.jalvolio.or.PersistenceService.getInstance().getSQL(q));
        if (u != null) System.out.println("XX active " + LoginWorkflowUtility.isUserActive(u) + " applicable " + u.isResetPasswordApplicable() + " " + u.getClass());
    }
}
