/*
 * Dataset security manager for exchange rates, keyed on the id of the rate's owner account. It
 * passes false as the second argument, where the region manager passes true. setDefaults stamps an
 * owner account on the object.
 */
package com.jalvolio.app.exrate;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ExchangeRate;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.DefaultDatasetSecurityManager;
import com.jalvolio.ui.app.Application;

/**
 * Data set security of the exchange rates, by their owner account. A rate made while all data sets
 * are shown (by a batch upload, for instance) belongs to the user's default account.
 */
public class ExchangeRateDatasetSecurityManager extends DefaultDatasetSecurityManager
{
    public ExchangeRateDatasetSecurityManager()
    {
        super(ExchangeRate.ownerAccount().id(), false);
    }

    @Override
    public void setDefaults(Persistent object)
    {
        // The account from ApplicationAccount.getInstance comes first. When that is null, the
        // application's default account is used. When both are null, the call fails with an
        // RMRuntimeException.
        ApplicationAccount appAcct = ApplicationAccount.getInstance();
        if (appAcct == null)
        {
            appAcct = Application.getInstance().getDefaultApplicationAccount();
            if (appAcct == null)
            {
                throw new RMRuntimeException("setDefaults should not get called when all datasets are being shown!");
            }
        }
        object.setValue(ExchangeRate.OWNER_ACCOUNT, appAcct);
    }
}
