/*
 * Strips the numeric prefixes from the seven request_status reference texts, queuing one update
 * task per statement in the constructor.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**This handler removes the numeric prefixes from the request status texts**/
public class UpgradeFrom1002011to1002012 extends MultiTaskUpgradeHandler
{
	/**
	 * Each update matches the prefixed text exactly, so a row already renamed, or renamed by an
	 * earlier run, is left untouched and a rerun changes nothing.
	 */
	static String[] sqls = {
		"UPDATE REFERENCE SET TEXT='Submitted' WHERE CATEGORY='request_status' and  TEXT='1. Submitted'",
		"UPDATE REFERENCE SET TEXT='Analysis' WHERE CATEGORY='request_status' and  TEXT='2. Analysis'",
		"UPDATE REFERENCE SET TEXT='Planning' WHERE CATEGORY='request_status' and  TEXT='3. Planning'",
		"UPDATE REFERENCE SET TEXT='Sourcing' WHERE CATEGORY='request_status' and  TEXT='4. Sourcing'",
		"UPDATE REFERENCE SET TEXT='Negotiation' WHERE CATEGORY='request_status' and  TEXT='5. Negotiation'",
		"UPDATE REFERENCE SET TEXT='Fully Executed' WHERE CATEGORY='request_status' and  TEXT='6. Fully Executed'",
		"UPDATE REFERENCE SET TEXT='Closed' WHERE CATEGORY='request_status' and  TEXT='7. Closed'"
	};
	public UpgradeFrom1002011to1002012()
	{
		super(new Version(10, 0, 2, 0, 11), new Version(10, 0, 2, 0, 12));
		for(String sql: sqls){
			// The statement itself doubles as the task description, so logs show the exact SQL.
			addTask(new SQLTask(sql, sql));
		}
	}
}
