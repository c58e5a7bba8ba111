/*
 * Sets dataset defaults for jobs: the parent is built from the job application account's id, and
 * setDefaults stamps each new object with an application account.
 */
package com.jalvolio.app.admin.job;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.job.Job;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.DefaultDatasetSecurityManager;
import com.jalvolio.ui.app.Application;

public class JobDatasetSecurityManager extends DefaultDatasetSecurityManager
{
	/**
	 * Instantiates a new job data set SM.
	 */
	public JobDatasetSecurityManager()
	{
		super(Job.applicationAccount().id(), false);
	}

	/* (non-Javadoc)
	 * @see com.jalvolio.security.DefaultDatasetSecurityManager#setDefaults(com.jalvolio.or.Persistent)
	 */
	@Override
	public void setDefaults(Persistent object)
	{
		ApplicationAccount appAcct = ApplicationAccount.getInstance();
		// With no current account, use the application's default; if that is also null, no account
		// can be assigned and setDefaults throws.
		if (appAcct == null)
		{
			appAcct = Application.getInstance().getDefaultApplicationAccount();
			if (appAcct == null)
				throw new RMRuntimeException("setDefaults should not get called when all datasets are being shown!");
		}

		object.setValue(Job.APPLICATION_ACCOUNT, appAcct);
	}

}
