/*
 * Grants the SQL query sub-module of the administration module and the SQL-report creation
 * permission under a fixed role name.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.app.admin.sqlquery.SQLQuerySubModule;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.report.CreateSQLReportAction;
import com.jalvolio.security.Role;

/**
 * The SQL administrator of the design console, registered only in design mode: it maintains the
 * SQL queries and may create SQL reports.
 */
public class DesignConsoleSQLAdminRole extends Role {

    public static final String NAME = "Design Console SQL Administrator";

    public DesignConsoleSQLAdminRole() {
        super(NAME);

        // A new administration module is created just to pass to the sub-module's constructor.
        AdministrationModule admin = new AdministrationModule();
        grantSubModule(new SQLQuerySubModule(admin));
        grantDataAction(new CreateSQLReportAction());
    }
}
