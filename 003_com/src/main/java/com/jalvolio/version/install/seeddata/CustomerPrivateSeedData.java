/*
 * Runs a per-account synchronize for every internal account except the system and unit-test
 * accounts, selected by ORDER_CLASS and COMPANY_NAME. Each account is bound as the current
 * ApplicationAccount only while its own synchronize runs, and it is cleared afterwards even on
 * failure. Whatever account was bound before is restored at the end, but only when
 * Application.getInstance() is null. The first failing account stops the loop and propagates its
 * RMException.
 */
package com.jalvolio.version.install.seeddata;

import com.jalvolio.exception.RMException;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.app.Application;

import java.util.Arrays;

/**
 * Seed data that every application account has its own copy of. It is synchronized for each
 * existing internal account but the system's (UpgradeUtil.getInternalApplicationAccountIds), and
 * for each new account as it is created.
 */
public abstract class CustomerPrivateSeedData extends SeedData
{
    /**
     * Synchronizes the seed data of one account; the account is the current one meanwhile.
     */
    public abstract void synchronize(ApplicationAccount applicationAccount) throws RMException;

    public void synchronize() throws RMException
    {
        ObjectQuery<ApplicationAccount> query = ApplicationAccount.select().where(ApplicationAccount.ORDER_CLASS.isEqualTo(ApplicationAccount.ORDER_CLASS_INTERNAL)
                .and(ApplicationAccount.COMPANY_NAME.isNotContainedIn(Arrays.asList(ApplicationAccount.SYSTEM_APPLICATION_ACCOUNT, ApplicationAccount.UNIT_TEST_APPLICATION_ACCOUNT))));
        query.setApplyDatasetExpression(false);
        // the account bound to the thread before (the install binds the admin's) is bound again after
        ApplicationAccount bound = Application.getInstance() == null ? ApplicationAccount.getInstance() : null;
        // The current account is cleared before the query runs, so the query executes with no
        // account bound.
        ApplicationAccount.clearInstance();
        try
        {
            for (ApplicationAccount applicationAccount : query.execute())
            {
                // Binding the account before the call makes it current during its synchronize; the
                // finally clears it even if synchronize throws.
                ApplicationAccount.setInstance(applicationAccount);
                try
                {
                    synchronize(applicationAccount);
                }
                finally
                {
                    ApplicationAccount.clearInstance();
                }
            }
        }
        finally
        {
            // The restore runs even when an account's synchronize failed.
            if (bound != null)
                ApplicationAccount.setInstance(bound);
        }
    }
}
