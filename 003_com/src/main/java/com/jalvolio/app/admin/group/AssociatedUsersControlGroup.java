/*
 * Table control group on the group form that lists the users assigned to the group shown.
 * createTable builds the user table and attaches add and remove actions bound to the form's group;
 * both are enabled only when the group allows authorization changes. getQuery selects the users
 * whose memberships reference the group. The control group registers itself as a listener on the
 * table it builds.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;

/**
 * Control group of the group form listing the users assigned to the group, with the actions
 * adding users to it and removing them from it.
 */
public class AssociatedUsersControlGroup extends TableControlGroup {

    /**
     * @param form the group form
     */
    public AssociatedUsersControlGroup(GroupForm form) {
        super(form, ApplicationUser.DEFINITION, null, false);
        setTitle(Message.ASSIGNED_USERS);
        // In edit mode the table shows the actions adding users to the group and removing them.
        setTableEditMode(TableMode.FORM_EDIT);
    }

    @Override
    protected BaseTable createTable() {
        // The table lists users, not the group the form shows, so it is built from the users'
        // definition rather than for the form's object.
        BaseTable table = ApplicationUser.DEFINITION.createDefaultTable();
        // The page size comes from the default-page-size preference, not from the table's own
        // setting.
        table.setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
        table.setMode(TableMode.FORM_VIEW);
        table.removeAllQueries();
        // Edit-all is turned off, and the control group is added as a listener so it receives the
        // table's events.
        table.setEditAllApplicable(false);
        table.addListener(this);
        // The users are added and removed by the actions below, not by the table's own insert and delete.
        table.removeInsertAction();
        table.removeDeleteAction();
        Persistent object = getObject();
        // The actions are bound only when the form shows a Group; for any other object the table
        // is returned without them.
        if (object instanceof Group) {
            Group group = (Group) object;
            // The default table may already hold these actions, so each is looked up first and
            // created only when absent; either way it appears once and is bound to this group's
            // ADF group.
            DataAction add = table.getDataAction(AddUsersToGroupAction.class);
            if (add == null) {
                add = new AddUsersToGroupAction();
                table.addDataAction(add);
            }
            ((AddUsersToGroupAction) add).setGroup(group.getAdfGroup());
            DataAction remove = table.getDataAction(RemoveUsersFromGroupAction.class);
            if (remove == null) {
                remove = new RemoveUsersFromGroupAction();
                table.addDataAction(remove);
            }
            ((RemoveUsersFromGroupAction) remove).setGroup(group.getAdfGroup());
            // Only members may be changed by users allowed to edit the group.
            add.setEnabled(group.allowGroupAuthorization());
            // Both actions share one permission check, so they are always enabled or disabled
            // together.
            remove.setEnabled(group.allowGroupAuthorization());
        }
        return table;
    }

    /**
     * The users assigned to the group.
     */
    @Override
    protected ObjectQuery<? extends Persistent> getQuery(Persistent object) {
        // Precondition: the object is a Group; unlike createTable, the cast is made without a
        // check.
        Group group = (Group) object;
        ObjectQuery<ApplicationUser> query = new ObjectQuery<ApplicationUser>(ApplicationUser.DEFINITION);
        // A user is listed when any of its membership records has a group reference equal to this
        // group's ref.
        query.setWhere(ApplicationUser.applicationUserGroups().groupRef().isEqualTo(group.getRef()));
        query.setName(Message.ASSIGNED_USERS);
        return query;
    }
}
