/*
 * Restricts queries on application accounts by the account's own ID attribute, so each account is
 * a data set of its own. getDatasetExpression chooses the restriction from the current account id
 * and from whether an application instance exists. The other methods report ID as the mandatory
 * data set attribute and the object itself as its own account.
 */
package com.jalvolio.app.applicationaccount;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.DatasetSecurityManager;
import com.jalvolio.ui.app.Application;

/**
 * Data set security of the application accounts themselves: the current account only, or, while
 * all data sets are shown, the accounts the user may work in.
 */
public class ApplicationAccountSecurityManager implements DatasetSecurityManager
{
    @Override
    public Expression getDatasetExpression(Expression current)
    {
        // The expression is built from the current account id alone; the current expression passed
        // in is not used.
        String aaId = ApplicationAccount.getInstanceId();
        if (aaId == null)
        {
            if (Application.getInstance() == null)
            {
                // No application instance: no restriction.
                return null;
            }
            // With no current account but a running application, the accounts listed by
            // getApplicationAccountIds are allowed, for instance all data sets the user may work
            // in.
            return ApplicationAccount.ID.isContainedIn(ApplicationAccount.getApplicationAccountIds());
        }
        // For example, a current id of "7" restricts the query to ID = 7.
        return ApplicationAccount.ID.isEqualTo(aaId);
    }

    /**
     * A new account is a data set of its own; there is no account to fill in.
     */
    @Override
    public void setDefaults(Persistent object)
    {
        // Nothing to default: see the method comment.
    }

    @Override
    public ApplicationAccount getApplicationAccount(Persistent object)
    {
        // The object is its own account; any non-account object throws ClassCastException here.
        return (ApplicationAccount) object;
    }

    @Override
    public Attribute getDatasetAttribute()
    {
        return ApplicationAccount.ID;
    }

    @Override
    public boolean isOptional()
    {
        return false;
    }
}
