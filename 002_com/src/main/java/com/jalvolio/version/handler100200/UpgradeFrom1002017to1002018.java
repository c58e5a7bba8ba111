package com.jalvolio.version.handler100200;

import com.jalvolio.app.gateway.org.OrganizationSyncJob;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.system.Node;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

import java.util.Date;

/**
 * This upgrade hook inserts a stopped record for OrganizationSyncJob into the JOB table.
 * 
 */
public class UpgradeFrom1002017to1002018 extends MultiTaskUpgradeHandler
{
	// How long to wait before running the Organizations Sync job, in milliseconds
	private static final long WAIT_MINUTES = 30 * 60 * 1000; // 30 minutes

	/**
	 * Upgrades 10.0.2.0.17 to 10.0.2.0.18 by inserting one job row.
	 */
	public UpgradeFrom1002017to1002018()
	{
		super(new Version(10, 0, 2, 0, 17), new Version(10, 0, 2, 0, 18));
	}

	@Override
	public void doUpgrade() throws UpgradeException
	{
		try
		{
			// PersistenceException from the insert is rethrown as UpgradeException so the upgrade
			// reports failure.
			createOrganizatiosnSyncJob();
		}
		catch (PersistenceException e)
		{
			throw new UpgradeException(e);
		}
	}
	
	
	/**
	 * This method creates a stopped Job to run the Organization Sync process (as an Admin user)
	 * @throws PersistenceException
	 */
	public void createOrganizatiosnSyncJob() throws PersistenceException
	{
		// Find an account to run as - the first record other than the unit-test and System ones
		String aaId  = JDBCUtil.executeQuery("SELECT MIN(AA_ID) FROM APPLICATION_ACCOUNT where COMPANY_NAME not in ('unit-test', 'System')").getRow(0).getString(0);
		

		// Set the next execution to occur 30 minutes after upgrade
		Long nextExecution = new Date().getTime() + WAIT_MINUTES;
		// This buffer is replaced immediately below; only the second one is used.
		StringBuffer sql = new StringBuffer();

		sql = new StringBuffer();
		sql.append("INSERT INTO JOB (");
		sql.append("JOB_ID, ");
		sql.append("CLASS_NAME, ");
		sql.append("CREATION_DATE, ");
		sql.append("DESCRIPTION, ");
		sql.append("MODIFICATION_DATE, ");
		sql.append("NEXT_EXECUTION, ");
		sql.append("ORIGINATING_NODE_ID, ");
		sql.append("REPEATING, ");
		sql.append("STATUS, ");
		sql.append("SYSTEM_JOB, ");
		sql.append("AA_ID, ");
		sql.append("USERNAME ) VALUES (");
		// The job id comes from JOB_SEQ, consumed even if the insert then fails.
		sql.append(SequenceManager.getInstance().getNextSequence("JOB_SEQ") + ", ");
		sql.append("'" + OrganizationSyncJob.class.getName() + "', ");
		// Creation and modification dates are taken from separate Date calls, so they may differ
		// by milliseconds.
		sql.append(DateUtil.getOracleToDate(new Date()) + ", ");
		sql.append("'" + MessageVSM.ORGANIZATION_SYNC_JOB_DESCRIPTION.getUnTranslatedText() + "', ");
		sql.append(DateUtil.getOracleToDate(new Date()) + ", ");
		// Next execution is now plus 1,800,000 ms, i.e. thirty minutes after the upgrade runs.
		sql.append(DateUtil.getOracleToDate(new Date(nextExecution)) + ", ");
		sql.append(Node.getInstance().getId() + ", ");
		sql.append("0, "); // not repeating
		sql.append("0, "); // stopped
		sql.append("1, "); // system job
		sql.append("'" + aaId + "', ");
		// Runs under the username admin with the account id found above.
		sql.append("'admin')");
		JDBCUtil.executeInsert(sql.toString());
	}
}
