/*
 * Creates or replaces three database reporting views over user, HR, security-attribute, preference
 * and group tables. synchronize builds the SQL text as strings and runs each with
 * JDBCUtil.executeUpdate. The user security attributes view is written in Oracle-style syntax and
 * is skipped on one dialect, while the two group views run on every dialect. Because each
 * statement is CREATE OR REPLACE, running synchronize again redefines the views instead of failing
 * on ones that already exist.
 */
package com.jalvolio.app.gateway.seeddata;

import com.jalvolio.exception.RMException;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.install.seeddata.SeedData;

/**
 * Provide views necessary for Cognos consumption.
 */
public class CognosReportingSeedData extends SeedData {

  /**
   * Builds the three statements as strings and runs each with JDBCUtil.executeUpdate. In the user
   * view, each of the three report flags is 1 when the stored attribute is 1 or when the DECODE
   * subquery finds the user in the group it names, and 0 otherwise. For example, a stored 0 with
   * no matching group row makes DECODE return null, which NVL turns into 0.
   */
  public void synchronize() throws RMException {
	  // One row per application user with a non-null uuid; the (+) outer joins keep users that
	  // lack HR or security-attribute rows, whose names become a single space and whose can_view
	  // flags become 0. is_active is 1 only for 'Active'; 'Suspended', any other status and null
	  // all fall to 0. TIME_ZONE takes the stored attribute, else the newest TimeZonePreference
	  // value from the user's preference groups, dated by creation date or, if that is null,
	  // modification date. LOCALE_ID uses the same newest-value lookup for
	  // DefaultLanguagePreference with no stored fallback.
	  String createViewUserSecurityAttributesSQL = "CREATE OR REPLACE VIEW USER_SECURITY_ATTRIBUTES (AU_ID, USER_ID, ECM_USER_ID, USERNAME, PASSWORD, "
	      + "FIRST_NAME, MIDDLE_NAME, LAST_NAME, EMAIL_ADDRESS, USER_STATUS, IS_ACTIVE, EMPLOYEE_TITLE, ORGANIZATION_ID, "
	      + "ORGANIZATION_NAME, TIME_ZONE, LOCALE_ID, SUFFIX, IS_REPORT_ADMINISTRATOR, IS_REPORT_WRITER, IS_REPORT_USER, "
	      + "CAN_VIEW_CLAUSE_TEMPLATE, CAN_VIEW_CLAUSE_TMPLT_BODY, CAN_VIEW_APPROVAL_RULE_SET, CAN_VIEW_CONTRACT_TEMPLATE, "
	      + "CAN_VIEW_INDIVIDUAL, CAN_VIEW_INTERNAL_ORG, CAN_VIEW_PRODUCT, CAN_VIEW_EXTERNAL_ORG) "
	      + " AS SELECT au.au_id AU_ID, "
	      + "     au.uuid user_id, "
	      + "     ecm.ecm_user_id ecm_user_id, "
	      + "     au.username, "
	      + "     au.PASSWORD, "
	      + "     NVL(hri.first_name,' ') first_name, "
	      + "     NVL(hri.middle_name,' ') middle_name, "
	      + "     NVL(hri.last_name,' ') last_name, "
	      + "     hri.email_address, "
	      + "     au.user_status, "
	      + "     CASE au.user_status "
	      + "       WHEN 'Active' "
	      + "       THEN 1 "
	      + "       WHEN 'Suspended' "
	      + "       THEN 0 "
	      + "       ELSE 0 "
	      + "     END is_active, "
	      + "     hri.employee_title, "
	      + "     hierarchy_id organization_id, "
	      + "     (SELECT name "
	      + "     FROM hierarchy h "
	      + "     WHERE h.hierarchy_id = au.hierarchy_id "
	      + "     ) organization_name, "
	      + " \t   NVL( ECM.time_zone, "
	      + "     (  \t\t   SELECT current_value "
	      + "         FROM adf_configured_property, "
	      + "            adf_group "
	      + "          WHERE component_type = 'preferences' "
	      + "          AND prop_name = 'TimeZonePreference' "
	      + "          AND adf_configured_property.group_id = adf_group.group_id "
	      + "          AND adf_group.au_id = au.au_id "
	      + "         AND NVL(adf_configured_property.creation_date, adf_configured_property.modification_date) = "
	      + "               (SELECT MAX(NVL(adf_configured_property.creation_date, adf_configured_property.modification_date)) "
	      + "               FROM adf_configured_property, adf_group "
	      + "                WHERE component_type = 'preferences' "
	      + "                AND prop_name = 'TimeZonePreference' "
	      + "                AND adf_configured_property.group_id = adf_group.group_id "
	      + "                AND adf_group.au_id = au.au_id "
	      + "              )   \t\t ) "
	      + "       ) TIME_ZONE, "
	      + "      (        SELECT  current_value "
	      + "          FROM adf_configured_property, "
	      + "            adf_group "
	      + "          WHERE component_type = 'preferences' "
	      + "          AND prop_name = 'DefaultLanguagePreference' "
	      + "          AND adf_configured_property.group_id = adf_group.group_id "
	      + "          AND adf_group.au_id = au.au_id "
	      + "         AND NVL(adf_configured_property.creation_date, adf_configured_property.modification_date) = "
	      + "               (SELECT MAX(NVL(adf_configured_property.creation_date, adf_configured_property.modification_date)) "
	      + "               FROM adf_configured_property, adf_group "
	      + "                WHERE component_type = 'preferences' "
	      + "                AND prop_name = 'DefaultLanguagePreference' "
	      + "                AND adf_configured_property.group_id = adf_group.group_id "
	      + "                AND adf_group.au_id = au.au_id "
	      + "              ) "
	      + "            ) LOCALE_ID, "
	      + "     ecm.suffix, "
	      + "     NVL(DECODE(ecm.is_report_administrator, 1, ecm.is_report_administrator, "
	      + "     (SELECT 1 "
	      + "     FROM application_user_group "
	      + "     WHERE group_ref ='Default.Root.Reporting Administrator' "
	      + "     AND AU_ID       = AU.au_ID "
	      + "     ) ) ,0 ) is_report_administrator, "
	      + "     NVL(DECODE(ecm.is_report_writer, 1, ecm.is_report_writer, "
        + "     (SELECT 1 "
        + "     FROM application_user_group "
        + "     WHERE group_ref ='Default.Root.Reporting Administrator' "
        + "     AND AU_ID       = AU.au_ID "
        + "     ) ) ,0 ) is_report_writer, "
	      + "     NVL(DECODE(ecm.is_report_user, 1, ecm.is_report_user, "
	      + "     (SELECT 1 "
	      + "     FROM application_user_group "
	      + "     WHERE group_ref ='Default.Root.Reporting Administrator' "
	      + "     AND AU_ID       = AU.au_ID "
	      + "     ) ) ,0 ) is_report_user, "
	      + "     NVL(ecm.can_view_clause_template, 0) can_view_clause_template, "
	      + "     NVL(ecm.can_view_clause_tmplt_body, 0) can_view_clause_tmplt_body, "
	      + "     NVL(ecm.can_view_approval_rule_set, 0) can_view_approval_rule_set, "
	      + "     NVL(ecm.can_view_contract_template, 0) can_view_contract_template, "
	      + "     NVL(ecm.can_view_individual, 0) can_view_individual, "
	      + "     NVL(ecm.can_view_internal_org, 0) can_view_internal_org, "
	      + "     NVL(ecm.can_view_product, 0) can_view_product, "
	      + "     NVL(ecm.can_view_external_org, 0) can_view_external_org "
	      + "   FROM application_user au, "
	      + "     hr_info hri, "
	      + "     app_user_security_attributes ecm "
	      + "   WHERE hri.hr_id (+)  = au.hr_id "
	      + "   AND ecm.ssm_uuid (+) = au.uuid "
	      + "   AND au.uuid IS NOT NULL";
      
	// Lists every application group by id and name with no filter, so it needs no dialect-specific
	// syntax.
	String viewSuiteReportingGroupsSQL = "CREATE OR REPLACE  VIEW SUITE_REPORTING_GROUPS  AS  SELECT AG.AG_ID GROUP_ID,AG.GROUP_NAME GROUP_NAME from APPLICATION_GROUP AG";

	// Inner joins link a user's uuid to the ag_id of each ADF group whose ref matches a membership
	// row. Users without groups, and rows with a null group id or uuid, are left out. USER_ID here
	// carries the same uuid as USER_SECURITY_ATTRIBUTES.USER_ID.
	String viewSuiteReportingUserGroupsSQL = "CREATE OR REPLACE VIEW SUITE_REPORTING_USER_GROUPS AS "
	    + " SELECT au.uuid USER_ID, ag.ag_id GROUP_ID FROM ADF_Group ag, application_user au, application_user_group aug WHERE au.au_id = aug.au_id AND aug.group_ref = ag.ref AND ag.ag_id IS NOT NULL AND au.uuid IS NOT NULL";

		// USER_SECURITY_ATTRIBUTES is created first and the two group views after it.
		// MySQL has no NVL, DECODE or (+) outer joins, so it goes without this view
		if (DatabaseDialect.getDialect() != DatabaseDialect.MYSQL)
			JDBCUtil.executeUpdate(createViewUserSecurityAttributesSQL);
		// The group views run on every dialect, regardless of the dialect check above.
		JDBCUtil.executeUpdate(viewSuiteReportingGroupsSQL);
		JDBCUtil.executeUpdate(viewSuiteReportingUserGroupsSQL);
	}
	
}
