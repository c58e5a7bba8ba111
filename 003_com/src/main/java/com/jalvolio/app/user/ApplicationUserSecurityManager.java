package com.jalvolio.app.user;

import com.jalvolio.exception.RMRuntimeException;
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

    @Override
    public void setDefaults(Persistent object)
    {
        ApplicationAccount appAcct = ApplicationAccount.getInstance();
        if (appAcct == null)
        {
            throw new RMRuntimeException("setDefaults should not get called when all datasets are being shown!");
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
