/*
 * Runs fixed SQL lookups against active records (RECORD_STATE 0) for use by upgrade code.
 */
package com.jalvolio.util;

import com.jalvolio.jdbc.ResultSet;

import java.util.ArrayList;
import java.util.List;

public class UpgradeUtil {

	public static String getAdminUserId() {
		// Reads AU_ID from the first row of the active 'admin' user lookup.
		return JDBCUtil.executeQuery("SELECT AU_ID FROM APPLICATION_USER WHERE USERNAME='admin' AND RECORD_STATE = 0").getRow(0).getString("AU_ID");
	}

	public static List<String> getInternalApplicationAccountIds() {

		List<String> applicationAccountIds = new ArrayList<String>();

		// Leaves out the 'System' and 'unit-test' accounts and sorts by AA_ID, so the order is
		// stable.
		ResultSet rs = JDBCUtil.executeQuery("SELECT AA_ID FROM APPLICATION_ACCOUNT WHERE ORDER_CLASS = 1 AND RECORD_STATE = 0 "
				+ " AND COMPANY_NAME != 'System' AND COMPANY_NAME != 'unit-test' ORDER BY AA_ID");
		for (int i = 0; i < rs.getRowCount(); i++) {
			String aaId = rs.getRow(i).getString("AA_ID");
			applicationAccountIds.add(aaId);
		}
		return applicationAccountIds;
	}

}
