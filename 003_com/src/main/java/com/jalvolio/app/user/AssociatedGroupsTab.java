/*
 * Drives a user form tab that edits the user's group or role assignments, which are stored as rows
 * holding a group ref. Each instance handles one kind, chosen when it is constructed. Loading
 * filters the user's rows by kind and resolves each ref through the group manager. Saving diffs
 * the assigned refs against the stored rows of that kind, deletes and adds rows, then saves and
 * commits the user. Editing roles also depends on the edit-roles permission, and after a commit
 * the tab refreshes its form.
 */
package com.jalvolio.app.user;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.form.RelatedAddRemoveTab;
import com.jalvolio.ui.form.control.AddRemoveControl;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab of a user form listing the groups, or the roles, the user is assigned to; they are changed by
 * moving groups between the available and the assigned table. Roles can be changed only by those
 * allowed to edit roles.
 */
public class AssociatedGroupsTab extends RelatedAddRemoveTab implements AfterCommitSynchronizationTask
{
    /** Whether the tab lists groups or roles. */
    protected final Group.GroupType _type;

    public AssociatedGroupsTab(Group.GroupType type)
    {
        // The title follows the kind: the roles message for ROLE, the groups message for any other
        // type.
        super(AdfGroup.DEFINITION, type == Group.GroupType.ROLE ? Message.ROLES : Message.GROUPS);
        _type = type;
    }

    @Override
    protected AddRemoveControl createAddRemoveControl()
    {
        // The control comes from the component factory rather than being built here; the factory
        // receives the kind and the form's current user.
        return ComponentFactory.getInstance().createAssociatedGroupsControl(_type, (ApplicationUser) getObject());
    }

    /**
     * The groups or roles stored for the user.
     */
    @Override
    protected ObjectList<AdfGroup> getRelatedData(Persistent object)
    {
        ObjectList<AdfGroup> groups = new DefaultObjectList<AdfGroup>();
        ApplicationUser user = (ApplicationUser) object;
        // An unsaved user has no stored rows, so the list starts empty.
        if (!user.isSaved())
        {
            return groups;
        }
        for (ApplicationUserGroup userGroup : user.getApplicationUserGroups())
        {
            if (isOfType(userGroup.getGroupRef(), _type))
            {
                // A ref the group manager no longer resolves is not shown. Its row then stays
                // stored only until the next save, which deletes it because it is not among the
                // assigned refs.
                Group group = GroupManager.getInstance().getGroupOrRole(userGroup.getGroupRef());
                if (group != null)
                {
                    groups.add(group.getAdfGroup());
                }
            }
        }
        return groups;
    }

    /**
     * The refs of the groups or roles in the assigned table.
     */
    protected List<String> getSelectedGroupRefs(AddRemoveControl control, Group.GroupType type)
    {
        List<String> refs = new ArrayList<String>();
        for (Object group : (List<?>) control.getValue())
        {
            // Each assigned entry is treated as an AdfGroup, and only its ref is kept.
            refs.add(((AdfGroup) group).getRef());
        }
        return refs;
    }

    /**
     * Stores the assigned groups or roles for the user: rows of this type no longer assigned are
     * removed, new ones added.
     */
    @Override
    protected void saveChanges(Persistent object, AddRemoveControl control) throws ValidationException, PersistenceException
    {
        ApplicationUser user = (ApplicationUser) object;
        List<String> refsToAdd = getSelectedGroupRefs(control, _type);
        // Iterates over a copy because rows are removed from the user inside the loop.
        for (ApplicationUserGroup userGroup : new ArrayList<ApplicationUserGroup>(user.getApplicationUserGroups()))
        {
            String ref = userGroup.getGroupRef();
            // Rows of the other kind are left untouched, so the groups tab and the roles tab can
            // each save without erasing the other's rows.
            if (!isOfType(ref, _type))
            {
                continue;
            }
            // Example in a role tab: stored Roles.A and Roles.B, assigned Roles.A and Roles.C.
            // Roles.A is kept and dropped from the list, the row for Roles.B is deleted, and a row
            // for Roles.C is added below.
            if (refsToAdd.contains(ref))
            {
                refsToAdd.remove(ref);
            }
            else
            {
                user.removeApplicationUserGroup(userGroup);
                userGroup.delete();
            }
        }
        for (String ref : refsToAdd)
        {
            ApplicationUserGroup userGroup = ApplicationUserGroup.DEFINITION.newInstance();
            userGroup.setGroupRef(ref);
            user.addApplicationUserGroup(userGroup);
        }
        // Saving and committing here makes the changes permanent as soon as the tab saves.
        PersistenceService.getInstance().saveOrUpdate(user);
        PersistenceService.getInstance().commit();
    }

    /**
     * Roles can be changed only with the permission to edit roles; groups by anyone who may change
     * the user.
     */
    protected boolean isEditAllowed(Persistent object)
    {
        // The permission is checked by building an EditRolesAction and asking whether it is
        // allowed.
        if (_type == Group.GroupType.ROLE && !new EditRolesAction().isAllowed())
        {
            return false;
        }
        // Otherwise the tab follows the user object's own updatable state.
        return object.isUpdatable();
    }

    @Override
    protected boolean isUpdatable(Persistent object)
    {
        return isEditAllowed(object);
    }

    /**
     * The form shows the saved groups once the changes are committed.
     */
    public void afterCommit()
    {
        // Without a form there is nothing to refresh.
        if (getForm() != null)
        {
            getForm().doRefresh();
        }
    }

    /**
     * Roles live under "Roles.", groups anywhere else.
     */
    private static boolean isOfType(String ref, Group.GroupType type)
    {
        // A null ref counts as a group, never a role. For example, Roles.Admin is a role, while
        // Default.Root.Default is a group.
        boolean isRole = ref != null && ref.startsWith("Roles.");
        return type == Group.GroupType.ROLE ? isRole : !isRole;
    }

    /**
     * The add/remove control of the tab: the groups or roles the signed-in user may grant are
     * available, those of the user assigned.
     */
    public static class AssociatedGroupsControl extends AddRemoveControl
    {
        private final Group.GroupType _type;

        public AssociatedGroupsControl(Group.GroupType type, ApplicationUser user)
        {
            super(AdfGroup.DEFINITION.createDefaultTable(), AdfGroup.DEFINITION.createDefaultTable(),
                Message.AVAILABLE_OBJECTS.args(type == Group.GroupType.ROLE ? Message.ROLES : Message.GROUPS),
                Message.ASSIGNED_OBJECTS.args(type == Group.GroupType.ROLE ? Message.ROLES : Message.GROUPS), false);
            _type = type;
        }

        @Override
        protected List getChooseFromObjects()
        {
            // Available entries are the groups of this kind that the group manager allows, minus
            // those not marked grantable.
            List<AdfGroup> groups = new ArrayList<AdfGroup>();
            for (Group group : GroupManager.getInstance().getAllowedGroups(_type))
            {
                if (group.isGrantable())
                {
                    groups.add(group.getAdfGroup());
                }
            }
            return groups;
        }

        /**
         * The assigned table hands each of its rows out wrapped in a new Group, so a choice is
         * looked for there by its ref rather than by identity.
         */
        @Override
        protected boolean tableContains(Persistent chooseFromObject)
        {
            BaseTable table = getTable();
            // Scans up to the total row count and stops at the first ref match.
            for (int i = 0; i < table.getTotalRowCount(); i++)
            {
                if (((AdfGroup) table.getObject(i)).getRef().equals(((AdfGroup) chooseFromObject).getRef()))
                {
                    return true;
                }
            }
            return false;
        }
    }
}
