/*
 * Extends the admin removal action. Removal is refused for the two user-type groups, and after the
 * base removal each removed user is synchronized.
 */
package com.jalvolio.app.mdm.group;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;

import java.util.ArrayList;

/**
 * This class is to remove users from a group in the supplier master: as in the administration
 * module, and then the users are synchronized to the suite applications, so they lose the group
 * there too. Membership of the "Internal User" and "External User" groups follows the user type
 * and cannot be removed.
 */
public class RemoveUsersFromGroupAction extends com.jalvolio.app.admin.group.RemoveUsersFromGroupAction {

    @Override
    public boolean isAllowed() {
        AdfGroup group = getGroup();
        // Names are compared exactly, including case. A null group falls through to the base
        // check.
        if (group != null && ("Internal User".equals(group.getName()) || "External User".equals(group.getName()))) {
            return false;
        }
        return super.isAllowed();
    }

    @Override
    protected void doRemoveUsers(ArrayList<ApplicationUser> usersToRemove) {
        // The base removal runs first so the sync sends users without the group. Every user in the
        // list must be the mdm ApplicationUser subtype, or the cast below throws
        // ClassCastException.
        super.doRemoveUsers(usersToRemove);
        // Sync all removed users
        for (ApplicationUser user : usersToRemove) {
            ((com.jalvolio.model.mdm.ApplicationUser) user).sync();
        }
    }
}
