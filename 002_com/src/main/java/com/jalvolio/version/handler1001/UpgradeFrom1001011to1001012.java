/*
 * Widens the step of eleven listed database sequences to 100, but only when the dialect is Oracle
 * or DB2. One SQL task per sequence is queued through addTask inside the constructor. Any other
 * dialect gets a handler with no tasks.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom1001011to1001012 extends MultiTaskUpgradeHandler
{
	public UpgradeFrom1001011to1001012()
	{
		super(new Version(10, 0, 1, 0, 11), new Version(10, 0, 1, 0, 12));

		if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE || 
			DatabaseDialect.getDialect() == DatabaseDialect.DB2)
		{
			String[] sequences = new String[]{
					"ADF_GROUP_SEQ",
					"APPLICATION_USER_SEQ",
					"APPLICATION_USER_ACCOUNT_SEQ",
					"BATCH_UPLOAD_OBJECT_SEQ",
					"CONTACT_SEQ",
					"EMAIL_ADDRESS_SEQ",
					"HR_INFO_SEQ",
					"SUITE_APPLICATION_SEQ",
					"SUPPLIER_PHONE_NUMBER_SEQ",
					"SUPPLIER_SEQ",
					"USER_HIERARCHY_SEQ"};

			int newIncrement = 100;
			for (String sequence : sequences)
			{
				// For CONTACT_SEQ this queues "ALTER SEQUENCE CONTACT_SEQ INCREMENT BY 100" with a
				// description naming the sequence and the new step.
				addTask(new SQLTask("ALTER SEQUENCE " + sequence + " INCREMENT BY " + newIncrement, "Alter sequence " + sequence + " increment by " + newIncrement + " to improve performance"));
			}
		}
	}
}
