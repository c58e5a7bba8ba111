/*
 * Brings users who have no hierarchy under one new internal organization, built from the company
 * and address data of the account that owns the 'admin' user. It reads that account, counts users
 * without a hierarchy, and only if there are any inserts an organization_detail row, then a
 * hierarchy row that points to it. Next it gives the affected users suite application rows, then
 * moves them into the new hierarchy and marks untyped users as internal. Every step skips the
 * three names in adminUsers.
 */
package com.jalvolio.version.handler90;

import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.security.AdminUser;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.UuidUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * Upgrade handler from 9.0.0.0.12 to 9.0.0.0.13.
 */
public class UpgradeFrom900012to900013 extends MultiTaskUpgradeHandler
{
	/**
	 * Handles the single step from 9.0.0.0.12 to 9.0.0.0.13.
	 */
	public UpgradeFrom900012to900013()
	{
		super(new Version(9, 0, 0, 0, 12), new Version(9, 0, 0, 0, 13));
	}
	
    /**
     * Assigns users without a hierarchy to a new internal organization built
     * from the admin account's company data, and sets their suite
     * applications and user type.
     * 
     * @throws UpgradeException
     *             on error
     */
    @Override
    public void doUpgrade() throws UpgradeException
    {      
            // Joins the admin user to its application account to get the ids and company data the
            // new organization copies.
            String sql = "select au_id, aa.aa_id, company_name, address_street1, address_street2, address_city, address_zip from application_account aa, application_user au " +
						 "where aa.aa_id = au.aa_id and au.username='admin'";
						Row row = JDBCUtil.executeQuery(sql).getRow(0);
	    	    	
	    String au_id = row.getString(0);
	    String aa_id = row.getString(1);
	    String company_name = row.getString(2);
	    String address_street1 = row.getString(3);
	    String address_street2 = row.getString(4);
	    String address_city = row.getString(5);
	    String address_zip = row.getString(6);
	    // A dialect-specific SQL expression for the current time, placed into the SQL unquoted.
	    String sysdate = DatabaseDialect.getDialect().getSysdate();

	    // A ready-made SQL list fragment, reused inside every "not in (...)" clause so these
	    // accounts are never changed.
	    String adminUsers = "'admin', 'gwadmin', 'workflow'";

	    String sql2 = "select count(*) from application_user where hierarchy_id is null and username not in (" + adminUsers + ")";
	    Row row2 = JDBCUtil.executeQuery(sql2).getRow(0);	    int count = row2.getInt(0);
	    // With no unassigned users, nothing is inserted or updated.
	    if (count>0)
	    {
		    // The organization_detail row comes first because the hierarchy row stores its id.
		    long orgDetailId = SequenceManager.getInstance().getNextSequence("organization_detail_seq");
		    String uuid = UuidUtil.newUuid();
		    String sql3 = "insert into organization_detail (organization_detail_id, address_line1, address_line2, city, zip, uuid ) "
						   		   + "values (" + orgDetailId + ", " + sqlLiteral(address_street1) + ", " + sqlLiteral(address_street2) + ", " + sqlLiteral(address_city) + ", " + sqlLiteral(address_zip) + ", '" + uuid + "')";
		    JDBCUtil.executeInsert(sql3);

		    long hierarchyId = SequenceManager.getInstance().getNextSequence("hierarchy_seq");
		    // Code and name both take the company name; the admin's au_id is the creator and its
		    // account id is the owner.
		    String sql4 = "insert into hierarchy (hierarchy_id, code, name, created_by, creation_date, hierarchy_level, hierarchy_type, owner_aid, record_state, organization_detail_id) "
				  				+ "values ("+ hierarchyId + ", '" + escapeSql(company_name) + "', '" + escapeSql(company_name) + "', '" + au_id + "', " + sysdate + ", 1, '" + "internal_org" + "', '" + aa_id + "', 0, " + orgDetailId + ")";
		    JDBCUtil.executeInsert(sql4);
	    
		    // Must run before sql6, because it picks users by "type is null" and sql6 fills that
		    // column.
		    updateSuiteApplicationTable(adminUsers);

		    String sql5 = "update application_user set hierarchy_id = " + hierarchyId + " where hierarchy_id is null and username not in (" + adminUsers + ")";
		    JDBCUtil.executeInsert(sql5);    
		    
		    String sql6 = "update application_user set type = '" + ApplicationUser.UserType.Internal_User.name() + "' where type is null and username not in (" + adminUsers + ")";
		    JDBCUtil.executeInsert(sql6);
	    }
    }

	// Doubles single quotes so the value can sit inside a quoted SQL literal.
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	// Quoted SQL literal for the value, or NULL when the value is null.
	private static String sqlLiteral(String value)
	{
		// For example, O'Neil becomes 'O''Neil'.
		return value == null ? "NULL" : "'" + escapeSql(value) + "'";
	}

	/**
	 * Inserts one suite_application row for each untyped user and installed app, so 3 users and 2
	 * apps give 6 rows, each with its own sequence value. Only "PGM" is enabled.
	 */
	private void updateSuiteApplicationTable(String adminUsers) 
	{
		List<String> userIdsList = new ArrayList<String>();

		String sql1 = "select au_id from application_user where type is null and username not in (" + adminUsers + ")";
		ResultSet rs = JDBCUtil.executeQuery(sql1);
		for (int i=0; i<rs.getRowCount(); i++)
		{
			Row row1 = rs.getRow(i);
			String userid = row1.getString(0);
			userIdsList.add(userid);
		}		
		
		List<String> appNamesList = new ArrayList<String>();
		List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
		for (String appName : installedAppNames)
		{
			appNamesList.add(appName);
		}
		
		// The creator is the admin from AdminUser, not the au_id read in doUpgrade.
		String adminId = AdminUser.getInstance().getUser().getId();
		String sysdate = DatabaseDialect.getDialect().getSysdate();
		
		for (String userId : userIdsList)
		{
			for (String appName : appNamesList)
			{
				long saId = SequenceManager.getInstance().getNextSequence("suite_application_seq");
				int enableApp = appName.equals("PGM") ? 1 : 0;

				// first_day_of_the_week_pref is always 2 here.
				String sql2 = "insert into suite_application (suite_application_id, au_id, name, first_day_of_the_week_pref, is_enabled, created_by, creation_date) values ("
												+ saId + ", '" + userId + "', '" + appName + "', " + 2 + ", " + enableApp + ", '" + adminId + "', " + sysdate + ")";
				
				JDBCUtil.executeInsert(sql2);
			}
		}
	}
}
