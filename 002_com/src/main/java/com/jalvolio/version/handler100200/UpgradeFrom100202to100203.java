/*
 * Removes the adf_group_security entries of sourcing roles whose permission count still equals a
 * default value. Each role's count is read and compared in doUpgrade, a delete task is queued for
 * each unchanged role, and the inherited doUpgrade is called last.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom100202to100203 extends MultiTaskUpgradeHandler
{

	/**
	 * Parallel to both count arrays: index i in each of the three arrays refers to the same role,
	 * and all three hold 13 entries.
	 */
	private static final String[] sourcingRoles =
		new String[] { "Content Manager", "Event Manager", "Corporate Sourcing Manager",
					   "Divisional Sourcing Manager", "Buyer Application Manager", "Business Unit Manager",
					   "Key Commodity Manager", "Buyer Agent", "Buyer Observer", "Organizational Supplier Manager",
					   "Contractor", "Supplier Application Manager", "Supplier Agent" };

	/**
	 * Expected adf_group_security row count per role for the Aspen default, e.g. index 7, Buyer
	 * Agent, expects 11.
	 */
	private static final int[] defaultAspenSourcingRolesCount =
		new int[] { 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 17, 18 };

	/**
	 * Expected count per role for the Alder default, 3 for most roles and 5 for the last two.
	 */
	private static final int[] defaultAlderSourcingRolesCount = new int[] { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 5, 5 };

	/**
	 * GROUP_NAME is a placeholder that occurs once in each statement and is substituted per role.
	 */
	private static final String baseCountSql =
		"select count(*) from adf_group_security where allowed_group_id = (select group_id from adf_group where  ref = 'Default.Root.GROUP_NAME')";

	private static final String baseDeleteSql =
		"delete from adf_group_security where allowed_group_id = (select group_id from adf_group where ref = 'Default.Root.GROUP_NAME')";

	public UpgradeFrom100202to100203()
	{
		super(new Version(10, 0, 2, 0, 2), new Version(10, 0, 2, 0, 3));
	}

	@Override
	public void doUpgrade() throws UpgradeException
	{
		String groupName;
		String countSql;
		
		int defaultAspenCount;
		int defaultAlderCount;
		/**
		 * For those sourcing roles that are not modified, delete all the
		 * adf_group_security then commit the changes
		 */
		for (int i = 0; i < sourcingRoles.length; i++)
		{
			groupName = sourcingRoles[i];
			defaultAspenCount = defaultAspenSourcingRolesCount[i];
			defaultAlderCount = defaultAlderSourcingRolesCount[i];
			// For Buyer Agent the ref becomes 'Default.Root.Buyer Agent'. replaceFirst treats $
			// and \ in the role name specially, and none of the listed names contain them.
			countSql = baseCountSql.replaceFirst("GROUP_NAME", groupName);

			// count(*) always yields exactly one row, so reading row 0 is safe even when the group
			// has no entries.
			int count = JDBCUtil.executeQuery(countSql).getRow(0).getInt(0);
			// A count equal to either default marks the role as unmodified. Any other count leaves
			// that role's permissions in place.
			if (count == defaultAspenCount || count == defaultAlderCount)
			{
				String deleteSql = baseDeleteSql.replaceFirst("GROUP_NAME", groupName);
				addTask(new SQLTask(deleteSql, "Remove permissions from adf_group_security for sourcing group: "
					+ groupName));
			} 
		}
		// The deletes are only queued above, so this call is what hands them on. Every count is
		// read before any delete is passed along.
		super.doUpgrade();
		
	}
}
