/*
 * Restricts which users are visible through their account links and fills in a user's default
 * account when the user is created. The parent filter follows the path from a user through its
 * account links to the account id. This class overrides only when that filter is dropped, which
 * account counts as the user's, and the defaults.
 */
package com.jalvolio.app.user;

import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.DefaultDatasetSecurityManager;

import java.util.List;

/**
 * Data set security of the users: a user belongs to each application account it is linked to. A new
 * user gets the current account as its default account; the code that creates a user links it to
 * its accounts.
 */
public class ApplicationUserSecurityManager extends DefaultDatasetSecurityManager
{
    public ApplicationUserSecurityManager()
    {
        super(ApplicationUser.applicationUserAccounts().account().id(), false);
    }

    /**
     * Before anyone has logged in (no current account, none accessible: a service looking up the
     * user it runs as) a user is found by name in any account.
     */
    @Override
    public Expression getDatasetExpression(Expression current)
    {
        List<String> aaIds = ApplicationAccount.getApplicationAccountIds();
        // All three conditions must hold: no current instance id, a non-null list of accessible
        // ids, and that list empty. A null list falls through to the normal filter. Returning null
        // drops the data set restriction.
        if (ApplicationAccount.getInstanceId() == null && aaIds != null && aaIds.isEmpty())
        {
            return null;
        }
        return super.getDatasetExpression(current);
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
        // An account already set by the caller is kept; only a missing one is filled in.
        if (user.getDefaultApplicationAccount() == null)
        {
            user.setDefaultApplicationAccount(appAcct);
        }
    }
}
