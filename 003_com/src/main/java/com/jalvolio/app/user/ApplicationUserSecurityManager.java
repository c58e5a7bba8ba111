package com.jalvolio.app.user;

import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.DefaultDatasetSecurityManager;

/**
 * Data set security of the users: a user belongs to each application account it is linked to. A new
 * user is linked to the current account, which also becomes its default account.
 */
public class ApplicationUserSecurityManager extends DefaultDatasetSecurityManager
{
    public ApplicationUserSecurityManager()
    {
        super(ApplicationUser.applicationUserAccounts().account().id(), false);
    }

    /**
     * The account of a user is its default account (the data set attribute leads to all of them).
     */
    @Override
    public ApplicationAccount getApplicationAccount(Persistent object)
    {
        return ((ApplicationUser) object).getDefaultApplicationAccount();
    }

    @Override
    public void setDefaults(Persistent object)
    {
        ApplicationAccount appAcct = ApplicationAccount.getInstance();
        if (appAcct == null)
        {
            // No current account, as when the system users are made at the start (SystemUser
            // links them to their accounts itself)
            return;
        }
        ApplicationUser user = (ApplicationUser) object;
        if (user.getDefaultApplicationAccount() == null)
        {
            user.setDefaultApplicationAccount(appAcct);
        }
        for (ApplicationUserAccount userAccount : user.getApplicationUserAccounts())
        {
            if (appAcct.equals(userAccount.getAccount()))
            {
                return;
            }
        }
        ApplicationUserAccount userAccount = (ApplicationUserAccount) ApplicationUserAccount.DEFINITION.newInstance();
        userAccount.setAccount(appAcct);
        user.addApplicationUserAccount(userAccount);
    }
}
