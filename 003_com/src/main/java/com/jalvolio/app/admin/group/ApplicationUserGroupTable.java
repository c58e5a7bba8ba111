/*
 * Table of user-to-group memberships with two columns, the user and the group reference; no
 * queries or actions are added here.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.ui.table.BaseTable;

/**
 * Default table of the memberships of users in groups and roles.
 */
public class ApplicationUserGroupTable extends BaseTable {

    public ApplicationUserGroupTable() {
        super(ApplicationUserGroup.DEFINITION);
        addColumn(ApplicationUserGroup.USER, true);
        addColumn(ApplicationUserGroup.GROUP_REF);
    }
}
