/*
 * Adds three auction modules to the comma-separated ORGANIZATION_MODULE list of each
 * ORGANIZATION_DETAIL row. It reads every row once and then issues a separate update for each row
 * it changes. It overrides doUpgrade and runs these updates directly instead of queuing tasks.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom1002014to1002015 extends MultiTaskUpgradeHandler
{
	public UpgradeFrom1002014to1002015()
	{
		super(new Version(10, 0, 2, 0, 14), new Version(10, 0, 2, 0, 15));
	}

	/**
	 * Add the new auction modules to organizations that have none of them yet
	 * 
	 */
	@Override
	public void doUpgrade() throws UpgradeException 
	{
		// The three module names, comma-joined in a fixed order, are used whole as a new list or
		// appended to an existing one.
		String addedOrgModules = SourcingVisibilityModuleEnum.JapaneseReverseAuction+","+
								 SourcingVisibilityModuleEnum.DutchForwardAuction + "," + 
								 SourcingVisibilityModuleEnum.JapaneseForwardAuction;
		// update all rows in ORGANIZATION_DETAIL table
		String existingSql = "select ORGANIZATION_DETAIL_ID, ORGANIZATION_MODULE from ORGANIZATION_DETAIL";
		String updateSql = "update ORGANIZATION_DETAIL set organization_module = ";
		// All rows are loaded up front, so the update loop below works from this snapshot.
		ResultSet results = JDBCUtil.executeQuery(existingSql);
		int rowCount = results.getRowCount();
		for(int i = 0; i < rowCount; i++)
		{
			Row row = results.getRow(i);
			Object id = row.getValue("ORGANIZATION_DETAIL_ID");
			String orgModules = (String)row.getValue("ORGANIZATION_MODULE");
			
			// A row with an empty list gets the three modules alone. A row that already contains
			// any one of them, found by substring search, is skipped entirely. Any other row has
			// ",<three modules>" appended, so "M" becomes "M,<three modules>".
			if(StringUtil.isEmptyString(orgModules))
				orgModules = addedOrgModules;
			else if(   orgModules.indexOf(SourcingVisibilityModuleEnum.JapaneseReverseAuction.toString())>-1
					|| orgModules.indexOf(SourcingVisibilityModuleEnum.DutchForwardAuction.toString())>-1
			   	    || orgModules.indexOf(SourcingVisibilityModuleEnum.JapaneseForwardAuction.toString())>-1)
				continue;
			else
				orgModules += "," + addedOrgModules;
			
			StringBuilder updateSqlBuilder = new StringBuilder(updateSql);
			updateSqlBuilder.append("'");
			updateSqlBuilder.append(orgModules);
			updateSqlBuilder.append("' ");
			updateSqlBuilder.append("where ORGANIZATION_DETAIL_ID = " );
			// The id is written unquoted via String.valueOf, so the update compares it as a number
			// literal.
			updateSqlBuilder.append(String.valueOf(id));
			
			JDBCUtil.executeUpdate(updateSqlBuilder.toString());
		}
	}
}
