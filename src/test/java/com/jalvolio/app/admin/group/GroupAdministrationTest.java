/*
 * Drives the administration screens for groups and roles through the test UI as an administrator
 * would, then checks the messages shown and the rows written to the group, membership, group
 * security and configured-property tables. Helpers first select the groups or the roles sub-module
 * through root, then reach a table, a tree node or a form from there. The create, open, cloneAs,
 * addUser and tick helpers press the buttons a user would press and leave it to the caller to
 * assert the outcome. Each test logs in on its own, and close ends the session after every test. A
 * few tests call factories and metadata methods directly, one of them headless, without going
 * through the tree.
 */
package com.jalvolio.app.admin.group;

import static com.jalvolio.app.admin.AdminUI.rows;
import static com.jalvolio.app.admin.AdminUI.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.AdminUI;
import com.jalvolio.app.mdm.group.CloneGroupDialog;
import com.jalvolio.app.mdm.user.GatewayAssociatedGroupsTab;
import com.jalvolio.app.mdm.user.InsertUserAction;
import com.jalvolio.app.security.role.DataStewardRole;
import com.jalvolio.app.security.role.WebServicesAccessRole;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.model.Country;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.security.Group;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.cell.RowSelectionCell;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.button.AbstractButton;

import org.junit.After;
import org.junit.Test;

/**
 * Administration > Groups and Roles: the administrator creates a group (the groups table then
 * lists it, and no roles), adds a user to it on the group's form and clones it; he creates a role;
 * a new group or a clone under a name in use, a blank clone name, a group without a name and one
 * without a type are refused; he deletes a group from the table, sets which groups may see a group
 * and sets the flags of a business object's attributes in bulk for the default role; he edits and
 * saves a role of the platform, whose assigned users offer one Add... and one Remove; roles edited
 * are listed and granted on a user's Roles tab; a role made in an earlier session is saved with a
 * member; a user made in this login is removed from a role on its form.
 */
public class GroupAdministrationTest
{
    /**
     * close runs after every test, whether it passed or failed, so the next test's login starts
     * without the previous session's screens. The earlier-session test also calls it midway.
     */
    @After
    public void close()
    {
        TestUI.close();
    }

    /**
     * Root of the groups sub-module, selected again on each call, so a caller may use it whatever
     * screen was left open before.
     */
    private static GroupSubModuleRoot groups()
    {
        return root(Group.GroupType.GROUP);
    }

    /** Selects the sub-module of the groups or the roles: its root node. */
    private static GroupSubModuleRoot root(Group.GroupType type)
    {
        // The cast holds only for an application built of modules; any other kind of application
        // fails here with a ClassCastException.
        ApplicationWithModules app = (ApplicationWithModules) TestUI.app();
        for (Module module : app.getModules())
        {
            if (module instanceof ModuleWithSubModules)
            {
                for (SubModule subModule : ((ModuleWithSubModules) module).getSubModules())
                {
                    // Only a GroupSubModule whose type equals the one asked for matches, so groups
                    // and roles each get their own sub-module although both are of one class. The
                    // first match in module order wins.
                    if (subModule instanceof GroupSubModule && ((GroupSubModule) subModule).getType() == type)
                    {
                        // The module is selected first, then the sub-module, and sync runs so the
                        // components the selection builds are in place before the root is handed
                        // back.
                        app.selectModule(module);
                        app.selectSubModule(subModule);
                        TestUI.sync();
                        return (GroupSubModuleRoot) subModule.getSubModuleRoot();
                    }
                }
            }
        }
        // Reached when no module holds a sub-module of that type; as an AssertionError it makes
        // the test fail rather than error.
        throw new AssertionError("no sub-module of " + type);
    }

    /** Fills the form "Create..." of the groups table opens and presses Ok (type null: none chosen). */
    private static void create(String name, String type)
    {
        // Groups only; roles go through the three-argument form.
        create(Group.GroupType.GROUP, name, type);
    }

    private static void create(Group.GroupType groupType, String name, String type)
    {
        // Selecting the root shows its GroupTable, whose insert action opens the form; without
        // sync the find below could see the screen as it was before.
        root(groupType).setSelected();
        TestUI.sync();
        AdminUI.press(TestUI.find(GroupTable.class).getInsertDataAction());
        BaseForm form = AdminUI.form();
        AdminUI.set(form, "name", name);
        // With null the Type select stays as the form opened it, which is how a missing type is
        // provoked.
        if (type != null)
        {
            select(form, "Type").setValue(type);
        }
        // Ok is pressed whatever the form holds. On a refusal the FormDialog stays open, and the
        // callers dismiss the message and press Cancel themselves.
        TestUI.press(TestUI.find(TestUI.find(FormDialog.class), AbstractButton.class, "Ok"));
    }

    private static SelectControl select(BaseForm form, String label)
    {
        // Matches the label's text among visible controls only, so a hidden select with the same
        // label is never picked. String.valueOf turns a null label into "null".
        for (SelectControl control : TestUI.findAll(form, SelectControl.class))
        {
            if (control.isVisible() && label.equals(String.valueOf(control.getLabel())))
            {
                return control;
            }
        }
        throw new AssertionError("no select " + label);
    }

    /** Clicks the group's node in the tree: its form. */
    private static GroupForm open(String name)
    {
        // Only the direct children of the groups root are searched. A node matches by its
        // toString, and the first match is taken.
        for (AbstractTreeNode node : groups().getChildren())
        {
            if (node.toString().equals(name))
            {
                node.setSelected();
                TestUI.sync();
                return TestUI.find(GroupForm.class);
            }
        }
        throw new AssertionError("no group " + name);
    }

    private static void pressAction(BaseForm form, Class<?> actionClass)
    {
        // isInstance also matches subclasses of the class given. Of the visible buttons, the first
        // one found is pressed.
        for (ActionButton button : TestUI.findAll(form, ActionButton.class))
        {
            if (actionClass.isInstance(button.getAction()) && button.isVisible())
            {
                TestUI.press(button);
                return;
            }
        }
        throw new AssertionError("no button for " + actionClass.getSimpleName());
    }

    private static void cloneAs(GroupForm form, String name)
    {
        // The clone dialog is filled through the text field looked up with a null label, and the
        // name is typed into it.
        pressAction(form, CloneGroupAction.class);
        CloneGroupDialog dialog = TestUI.find(CloneGroupDialog.class);
        TestUI.type(TestUI.find(dialog, TextField.class, null), name);
        TestUI.press(TestUI.find(dialog, AbstractButton.class, "Ok"));
    }

    @Test
    public void adminCreatesAGroupAddsAUserAndClonesIt() throws Exception
    {
        // The user is made with the Data Steward role, so the membership check below filters on
        // 'Default.%' to leave that role's row out.
        String userId = TestUI.createUser("gmember", "Start#Pass11", "gmember@example.com", DataStewardRole.ROLE_REF);
        TestUI.loginAdmin(VSMApplication.class);

        // The type "N" chosen here ends up in the EXTERNAL column, as the clone check at the end
        // shows.
        create("Buyers", "N");
        assertEquals("[]", TestUI.messages().toString());
        String ref = value("SELECT REF FROM ADF_GROUP WHERE NAME = 'Buyers'");
        // A new group's REF is built under Default.Root.; the role test expects Roles.Root. for
        // its own.
        assertTrue(ref, ref.startsWith("Default.Root."));
        groups().setSelected();
        TestUI.sync();
        GroupTable table = TestUI.find(GroupTable.class);
        List<String> names = new ArrayList<String>();
        for (int row = 0; row < table.getModel().getRowCount(); row++)
        {
            names.add(((Group) table.getObject(row)).getName());
        }
        // Data Steward is a role, so its absence shows the groups table lists only groups; Default
        // stands for the groups already there.
        assertTrue(names.toString(), names.contains("Buyers") && names.contains("Default") && !names.contains("Data Steward"));

        GroupForm form = open("Buyers");
        addUser(form, "gmember");
        // Checked before Save: the Ok of the user popup has already written the membership row,
        // and exactly one row under Default.% is expected.
        assertEquals("[[" + ref + "]]", rows("SELECT GROUP_REF FROM APPLICATION_USER_GROUP WHERE AU_ID = ? AND GROUP_REF LIKE 'Default.%'", userId).toString());
        AdminUI.press(form, "Save");

        // The form stays on screen after Save, so the clone is started from it.
        cloneAs(form, "Buyers 2");
        // Only the start of the first message is checked: cloning asks for a metadata reload.
        assertTrue(TestUI.messages().toString(), TestUI.messages().toString().startsWith("[Metadata reload required"));
        // The clone keeps its source's type, so both rows hold N. They are sorted by name, so
        // "Buyers" comes before "Buyers 2".
        assertEquals("[[Buyers, N], [Buyers 2, N]]", rows("SELECT NAME, EXTERNAL FROM ADF_GROUP WHERE NAME LIKE 'Buyers%' ORDER BY NAME").toString());
    }

    @Test
    public void adminCreatesARole() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        create(Group.GroupType.ROLE, "Auditor", "N");
        assertEquals("[]", TestUI.messages().toString());
        String ref = value("SELECT REF FROM ADF_GROUP WHERE NAME = 'Auditor'");
        assertTrue(ref, ref.startsWith("Roles.Root."));
        root(Group.GroupType.ROLE).setSelected();
        TestUI.sync();
        GroupTable table = TestUI.find(GroupTable.class);
        List<String> names = new ArrayList<String>();
        for (int row = 0; row < table.getModel().getRowCount(); row++)
        {
            names.add(((Group) table.getObject(row)).getName());
        }
        // Mirrors the groups check: the new role and a platform role are listed, and the group
        // Buyer Agent is not.
        assertTrue(names.toString(), names.contains("Auditor") && names.contains("Data Steward") && !names.contains("Buyer Agent"));
    }

    @Test
    public void aCloneNeedsANewName() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        // Content Manager is a name already in use, so the clone is refused with the translated
        // message naming it.
        cloneAs(open("Buyer Agent"), "Content Manager");
        assertEquals("[Error: " + Message.THE_NAME_GROUPNAME_ALREADY_EXISTS_PLEASE_ENTER_ANOTHER_NAME.args("Content Manager").getTranslatedText() + "]",
            TestUI.messages().toString());
        // The error must be dismissed before the next clone dialog can be reached.
        TestUI.dismiss();
        // A name of one space is refused as not valid, which is a different message from the one
        // for a duplicate.
        cloneAs(open("Buyer Agent"), " ");
        assertEquals("[Error: " + Message.PLEASE_ENTER_A_VALID_NAME.getTranslatedText() + "]", TestUI.messages().toString());
        // Still one Content Manager row, so neither refused clone wrote anything.
        assertEquals("[[1]]", rows("SELECT COUNT(*) FROM ADF_GROUP WHERE NAME = 'Content Manager'").toString());
    }

    @Test
    public void aNewGroupNeedsANewNameAndAType() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        // Default is an existing group, so creation is refused as a name already in use.
        create("Default", "N");
        assertEquals("[Error: " + Message.THE_IS_ALREADY_IN_USE.args("Default").getTranslatedText() + "]", TestUI.messages().toString());
        assertEquals("[[1]]", rows("SELECT COUNT(*) FROM ADF_GROUP WHERE NAME = 'Default' AND REF LIKE 'Default.%'").toString());
        TestUI.dismiss();
        // The refused form stays open; Cancel closes it so the next create opens a fresh one.
        TestUI.press(TestUI.find(TestUI.find(FormDialog.class), AbstractButton.class, "Cancel"));

        create("Sellers", null);
        // The exact text of the required-field check is compared here, not a translated Message
        // constant.
        assertEquals("[Error: You must supply a value for Type.]", TestUI.messages().toString());
        assertEquals("[]", rows("SELECT 1 FROM ADF_GROUP WHERE NAME = 'Sellers'").toString());
        TestUI.dismiss();
        TestUI.press(TestUI.find(TestUI.find(FormDialog.class), AbstractButton.class, "Cancel"));

        // With no name and type N, the required check now names the Name field.
        create(null, "N");
        assertEquals("[Error: You must supply a value for Name.]", TestUI.messages().toString());
    }

    /** Ticks the check box of the row of the groups table that lists the group, as the browser does. */
    private static void tick(GroupTable table, String name)
    {
        // Each RowSelectionCell knows its row, through which the table hands back the Group. The
        // first cell whose group has the name is used.
        for (RowSelectionCell cell : TestUI.findAll(table, RowSelectionCell.class))
        {
            if (((Group) table.getObject(cell.getRow())).getName().equals(name))
            {
                // The flag is set and the cell is pressed as well, so its action runs as it does
                // after a click, not only the state change.
                cell.setSelected(true);
                TestUI.press(cell);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void theGroupsTableDeletesTheGroupTickedLast() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        create("Planners", "N");
        // Packers gets type Y and Planners N, so the two new rows differ in more than their names.
        create("Packers", "Y");
        groups().setSelected();
        TestUI.sync();
        GroupTable table = TestUI.find(GroupTable.class);
        tick(table, "Planners");
        tick(table, "Packers");
        // Planners is ticked first, then Packers. The assertion expects RECORD_STATE 1 only on
        // Packers, the row ticked last, and 0 on Planners.
        AdminUI.press(table, DeleteAction.class);
        // The delete asks for confirmation, and its Yes button is found by its translated label.
        TestUI.press(TestUI.find(TestUI.find(MessageDialog.class), AbstractButton.class, Message.YES.getTranslatedText()));
        assertEquals("[]", TestUI.messages().toString());
        assertEquals("[[Packers, 1], [Planners, 0]]", rows("SELECT NAME, RECORD_STATE FROM ADF_GROUP WHERE NAME IN ('Packers', 'Planners') ORDER BY NAME").toString());
    }

    @Test
    public void adminLetsAGroupSeeAndEditAnother() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        create("Auditors", "N");
        AdminUI.press(open("Auditors"), "Security...");
        // The security dialog lays out a grid of group names, each followed by its check boxes;
        // the first Grid found in the dialog is used.
        Grid grid = TestUI.find(TestUI.find(GroupSecurityDialog.class), Grid.class, null);
        for (int i = 0; i < grid.getComponentCount(); i++)
        {
            // The two cells after the name are the first two check boxes of its row. The assertion
            // reads them as VIEWABLE and EDITABLE, with GRANTABLE left at 0. There is no break, so
            // a name repeated in the grid would be ticked again.
            if ("Content Manager".equals(TestUI.text(grid.getComponent(i))))
            {
                ((CheckBox) grid.getComponent(i + 1)).setSelected(true);
                ((CheckBox) grid.getComponent(i + 2)).setSelected(true);
            }
        }
        TestUI.press(TestUI.find(TestUI.find(GroupSecurityDialog.class), AbstractButton.class, "Ok"));
        assertEquals("[]", TestUI.messages().toString());
        // g is the group seen and a is the group allowed, so the single row says Auditors may view
        // and edit Content Manager but not grant it.
        assertEquals("[[Content Manager, 1, 1, 0]]", rows("SELECT g.NAME, s.VIEWABLE, s.EDITABLE, s.GRANTABLE FROM ADF_GROUP_SECURITY s, ADF_GROUP g, ADF_GROUP a"
            + " WHERE g.GROUP_ID = s.GROUP_ID AND a.GROUP_ID = s.ALLOWED_GROUP_ID AND a.NAME = 'Auditors'").toString());
    }

    /** Clicks the node of the given labels down the tree from the roles' root: its content. */
    private static Component roleNode(String... labels)
    {
        // Starts at the roles root, selected through root, and walks down one tree level per
        // label.
        AbstractTreeNode node = root(Group.GroupType.ROLE);
        for (String label : labels)
        {
            AbstractTreeNode parent = node;
            // There is no break, so if several children carry the label, the last one wins.
            for (AbstractTreeNode child : parent.getChildren())
            {
                if (child.toString().equals(label))
                {
                    node = child;
                }
            }
            // An unchanged node means no child had the label.
            if (node == parent)
            {
                throw new AssertionError("no node " + label + " under " + parent);
            }
        }
        node.setSelected();
        TestUI.sync();
        // The node reached must be a SubModuleTreeNode, or the cast throws. Its content is what
        // the selection shows, such as a form or an attribute list.
        return ((com.jalvolio.ui.module.SubModuleTreeNode) node).getContent();
    }

    @Test
    public void adminEditsAndSavesAPlatformRole() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        // The content returned is not used; the form is looked up on screen instead.
        roleNode(WebServicesAccessRole.NAME);
        GroupForm form = TestUI.find(GroupForm.class);
        AdminUI.press(form, "Edit");
        // its assigned users are added and removed by one Add... and one Remove
        List<String> actions = new ArrayList<String>();
        // Only buttons inside the associated users control group count. String.matches needs the
        // whole text to be "Add..." or "Remove".
        for (ActionButton button : TestUI.findAll(TestUI.find(form, AssociatedUsersControlGroup.class, null), ActionButton.class))
        {
            if (button.isVisible() && TestUI.text(button).matches("Add\\.\\.\\.|Remove"))
            {
                actions.add(TestUI.text(button) + " " + button.getAction().getClass().getSimpleName());
            }
        }
        // Exactly one button of each is expected, in the order found, each with the action class
        // it runs.
        assertEquals("[Add... AddUsersToGroupAction, Remove RemoveUsersFromGroupAction]", actions.toString());
        AdminUI.press(form, "Save");
        assertEquals("[]", TestUI.messages().toString());
    }

    /** Adds the user found by the username on the group's form (Edit, Add..., Ok). */
    private static void addUser(GroupForm form, String username)
    {
        // Add... is offered only while editing, so Edit is pressed first.
        AdminUI.press(form, "Edit");
        pressAction(form, com.jalvolio.app.mdm.group.AddUsersToGroupAction.class);
        PopupListDialog users = TestUI.find(PopupListDialog.class);
        // The popup's first table lists users, and the search control of its username column takes
        // the name to search by.
        BaseTable list = TestUI.findAll(users, BaseTable.class).get(0);
        for (BaseTableColumn column : list.getColumns())
        {
            if (column.getAttribute() != null && column.getAttribute().getName().equals("username"))
            {
                column.getSearchControl().setValue(username);
            }
        }
        list.doQuickSearch();
        // After the quick search, row 0 is taken, so the search is expected to put the wanted user
        // first.
        AdminUI.select(list, 0);
        // Ok adds the chosen user; the caller saves the form.
        TestUI.press(TestUI.find(users, AbstractButton.class, "Ok"));
    }

    @Test
    public void rolesEditedAreListedAndGrantedOnAUsersRolesTab() throws Exception
    {
        // The user is made without a role, so the only membership expected at the end is the one
        // granted here.
        String userId = TestUI.createUser("rgrantee", "Start#Pass11", "rgrantee@example.com");
        TestUI.loginAdmin(VSMApplication.class);
        for (String role : new String[] { WebServicesAccessRole.NAME, DataStewardRole.NAME })
        {
            // the role's link in the roles table, Edit, Save, and the window closed
            root(Group.GroupType.ROLE).setSelected();
            TestUI.sync();
            GroupTable table = TestUI.find(GroupTable.class);
            // Rows hold AdfGroup objects. The row whose name is the role's runs the table's
            // action, which opens the role's form in a FormDialog.
            for (int row = 0; row < table.getModel().getRowCount(); row++)
            {
                if (role.equals(((AdfGroup) ((ObjectTableRow<?>) table.getRow(row)).getObject()).getName()))
                {
                    table.doActionPerformed(row);
                    TestUI.sync();
                }
            }
            AdminUI.press(TestUI.find(GroupForm.class), "Edit");
            AdminUI.press(TestUI.find(GroupForm.class), "Save");
            // Closing the dialog clears the screen before the next pass of the loop selects the
            // roles root again.
            TestUI.find(FormDialog.class).close();
            TestUI.sync();
        }
        BaseForm user = AdminUI.open(AdminUI.table(ApplicationUserSubModule.class), userId);
        GatewayAssociatedGroupsTab roles = AdminUI.tab(user, GatewayAssociatedGroupsTab.class, "Roles");
        BaseTable available = roles.getControl().getChooseFrom();
        List<String> names = new ArrayList<String>();
        for (int row = 0; row < available.getModel().getRowCount(); row++)
        {
            // names gets one entry per row, so names.get(row) is the name just added.
            names.add(((Group) available.getObject(row)).getName());
            if (WebServicesAccessRole.NAME.equals(names.get(row)))
            {
                AdminUI.select(available, row);
            }
        }
        assertTrue(names.toString(), names.contains(WebServicesAccessRole.NAME) && names.contains(DataStewardRole.NAME));
        // ">" moves the selected row from the choose-from table to the granted side, and Save then
        // writes it.
        TestUI.press(TestUI.find(roles.getContent(), AbstractButton.class, ">"));
        TestUI.press(TestUI.find(roles.getContent(), AbstractButton.class, "Save"));
        assertEquals("[]", TestUI.messages().toString());
        // Exactly one row is expected: Web Services Access under Roles.Root., so the roles edited
        // before can still be granted.
        assertEquals("[[Roles.Root.Web Services Access]]", rows("SELECT GROUP_REF FROM APPLICATION_USER_GROUP WHERE AU_ID = ?", userId).toString());
    }

    @Test
    public void aUserMadeInThisLoginIsRemovedFromARole() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        // made on the form Users > Create... opens, and granted the role on his Roles tab
        AdminUI.press(AdminUI.table(ApplicationUserSubModule.class), InsertUserAction.class);
        BaseForm user = AdminUI.form();
        AdminUI.set(user, "type", "Internal_User");
        AdminUI.set(user, "displayName", "Ann Leaver");
        AdminUI.set(user, "username", "rleaver");
        AdminUI.set(user, "email", "rleaver@example.com");
        // Saved before the Roles tab is used, so the user has an identifier to read below and to
        // find later among the role's assigned users.
        AdminUI.press(user, "Save");
        String userId = (String) user.getObject().getIdentifier();
        GatewayAssociatedGroupsTab roles = AdminUI.tab(user, GatewayAssociatedGroupsTab.class, "Roles");
        BaseTable available = roles.getControl().getChooseFrom();
        // The same grant as in the test above, this time of Data Steward to a user made in this
        // login.
        for (int row = 0; row < available.getModel().getRowCount(); row++)
        {
            if (DataStewardRole.NAME.equals(((Group) available.getObject(row)).getName()))
            {
                AdminUI.select(available, row);
            }
        }
        TestUI.press(TestUI.find(roles.getContent(), AbstractButton.class, ">"));
        TestUI.press(TestUI.find(roles.getContent(), AbstractButton.class, "Save"));
        user.close();
        // the role's form: Edit, the user ticked among its assigned users, Remove, Ok
        roleNode(DataStewardRole.NAME);
        GroupForm form = TestUI.find(GroupForm.class);
        AdminUI.press(form, "Edit");
        // The user's row is selected by its id in the first BaseTable of the role's associated
        // users control group.
        AdminUI.select(TestUI.find(TestUI.find(form, AssociatedUsersControlGroup.class, null), BaseTable.class, null), userId);
        pressAction(form, RemoveUsersFromGroupAction.class);
        // Remove asks for confirmation in a MessageDialog, and Ok carries it out.
        TestUI.press(TestUI.find(TestUI.find(MessageDialog.class), AbstractButton.class, "Ok"));
        assertEquals("[]", TestUI.messages().toString());
        // No membership under Roles.% is left for the user.
        assertEquals("[]", rows("SELECT GROUP_REF FROM APPLICATION_USER_GROUP WHERE AU_ID = ? AND GROUP_REF LIKE 'Roles.%'", userId).toString());
    }

    @Test
    public void aRoleMadeInAnEarlierSessionIsSavedWithAMember() throws Exception
    {
        String userId = TestUI.createUser("rmember", "Start#Pass11", "rmember@example.com");
        TestUI.loginAdmin(VSMApplication.class);
        create(Group.GroupType.ROLE, "Programme Office", "N");
        // Closing and logging in again means the role is found in a new session, not in the one
        // that made it.
        TestUI.close();
        TestUI.loginAdmin(VSMApplication.class);
        roleNode("Programme Office");
        GroupForm form = TestUI.find(GroupForm.class);
        addUser(form, "rmember");
        AdminUI.press(form, "Save");
        assertEquals("[]", TestUI.messages().toString());
        // Joined on REF: the user, made without a role, belongs to exactly one group, the new
        // role.
        assertEquals("[[Programme Office]]", rows("SELECT g.NAME FROM APPLICATION_USER_GROUP u, ADF_GROUP g WHERE g.REF = u.GROUP_REF AND u.AU_ID = ?", userId).toString());
    }

    /**
     * With multiple customers on, a platform role on a group form that is not its node's in the
     * tree offers no Revert... (the node does the revert).
     */
    @Test
    public void aRoleFormWithoutItsNodeOffersNoRevert() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        // The property is set for this test only and put back in finally, which runs even when the
        // assertion or a lookup throws.
        TestUI.setProperty(com.jalvolio.config.PropertyDefinition.MULTI_CUSTOMER_ENABLED, "true");
        try
        {
            // The form is built by the factory and filled through setObject rather than reached
            // through a tree node, which is the case tested.
            GroupForm form = com.jalvolio.ui.ComponentFactory.getInstance().createGroupFrom(Group.GroupType.ROLE);
            form.setObject(com.jalvolio.security.GroupManager.getInstance().getGroupOrRole(DataStewardRole.ROLE_REF));
            // Revert is looked up by its translated label; the button is present but must be
            // disabled.
            assertFalse(TestUI.find(form, AbstractButton.class, Message.REVERT.getTranslatedText()).isEnabled());
        }
        finally
        {
            TestUI.setProperty(com.jalvolio.config.PropertyDefinition.MULTI_CUSTOMER_ENABLED, null);
        }
    }

    /** A control's File Path, edited in its configuration, offers the attributes its mode allows: no collections. */
    @Test
    public void aFilePathOffersNoCollections() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        // Built for the user definition with null as the first argument. The cast holds only if
        // FILE_PATH creates a TextFieldAttributeControl.
        com.jalvolio.ui.form.control.TextFieldAttributeControl control = (com.jalvolio.ui.form.control.TextFieldAttributeControl)
            com.jalvolio.ui.form.control.FormControl.FILE_PATH.createControl(null, com.jalvolio.model.ApplicationUser.DEFINITION);
        List<String> collections = new ArrayList<String>();
        // Only the top level of the attribute tree is checked, and each node is cast to
        // AttributeTreeNode to read its attribute.
        for (AbstractTreeNode node : control.getTree().getRoot().getChildren())
        {
            if (((com.jalvolio.ui.misc.expression.AttributeTreeNode) node).getAttribute().isCollection())
            {
                collections.add(node.toString());
            }
        }
        assertEquals("[]", collections.toString());
    }

    /** A text field's event configuration offers its true or false properties: required and upper case, to test and to set. */
    @Test
    public void aTextFieldsEventsOfferItsFlags() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        // A bare text field, not placed on any form.
        com.jalvolio.ui.form.control.TextFieldControl control = new com.jalvolio.ui.form.control.TextFieldControl(Message.NEW_FIELD, false);
        com.jalvolio.config.component.eventconfig.EventConfigPropertyFactory factory = com.jalvolio.config.component.eventconfig.EventConfigPropertyFactory.getInstance();
        // Each flag must yield a property, and that same property must be offered both as a
        // condition to test and as an action to set.
        for (com.jalvolio.config.ConfigurableProperty flag : new com.jalvolio.config.ConfigurableProperty[] { com.jalvolio.ui.form.control.FormControl.REQUIRED, com.jalvolio.ui.form.control.FormControl.UPPER_CASE })
        {
            com.jalvolio.config.component.eventconfig.EventConfigProperty property = factory.getProperty(control, flag);
            assertTrue(String.valueOf(flag), property != null
                && factory.getProperties(com.jalvolio.config.component.eventconfig.EventConfigPropertySelectionMode.CONDITION, control).contains(property)
                && factory.getProperties(com.jalvolio.config.component.eventconfig.EventConfigPropertySelectionMode.ACTION, control).contains(property));
        }
    }

    @Test
    public void adminMakesAnAttributeRequiredInBulk() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        // Labels down from the roles root: the Default role, its business objects node and the
        // Country object, taken from translations and the definition's toString.
        String[] country = { "Default", Message.BUSINESS_OBJECTS.getTranslatedText(), Country.DEFINITION.toString() };
        // The object's own node shows a BusinessObjectForm. Its Attributes child, reached by a
        // second walk from the root, holds the bulk button.
        assertTrue(roleNode(country) instanceof BusinessObjectForm);
        Component attributes = roleNode(country[0], country[1], country[2], Message.ATTRIBUTES.getTranslatedText());
        TestUI.press(TestUI.find(attributes, AbstractButton.class, MessageAdministration.BULK_CONFIGURATION.getTranslatedText()));
        BulkConfigurationDialog dialog = TestUI.find(BulkConfigurationDialog.class);
        BaseTable table = TestUI.findAll(dialog, BaseTable.class).get(0);
        // Each row is a ConfigurableTableRow whose configurable is an AttributeDefinition and
        // whose form holds the controls for that attribute's flags.
        for (int row = 0; row < table.getRowCount(); row++)
        {
            ConfigurableTableRow configurable = (ConfigurableTableRow) table.getRow(row);
            if (((AttributeDefinition) configurable.getConfigurable()).getName().equals("name"))
            {
                // Only the attribute named name gets Required turned on; the other rows are left
                // as they are.
                configurable.getForm().getControl(AttributeDefinition.REQUIRED).setValue(Boolean.TRUE);
            }
        }
        TestUI.press(TestUI.find(dialog, AbstractButton.class, "Ok"));
        assertEquals("[]", TestUI.messages().toString());
        // Stored for the Default role as the text "true", against the definition's ref plus
        // ".name": with a ref R, the key is "R.name".
        assertEquals("[[true]]", rows("SELECT p.CURRENT_VALUE FROM ADF_CONFIGURED_PROPERTY p, ADF_GROUP g WHERE g.GROUP_ID = p.GROUP_ID"
            + " AND g.REF = 'Roles.Root.Default' AND p.PROP_NAME = 'required' AND p.REF = ?", Country.DEFINITION.getRef() + ".name").toString());
    }

    /**
     * A control moved to another group (FormControlForm) takes along the conditions that name it
     * (ref, dot, property), not those of a control whose ref begins with its ref; nor do these
     * conditions stop its delete.
     */
    @Test
    public void aControlsConditionsAreNotThoseOfALongerRef() throws Exception
    {
        // The left side of the condition names the property VALUE of the control Tst.Form.7.42, in
        // the form ref, dot, property.
        final String condition = "<e><l>Tst.Form.7.42.VALUE</l><o>=</o><r>x</r></e>";
        // headless runs the block outside a UI session and returns its result; the block returns
        // null because there is nothing to check.
        TestUI.headless(() -> {
            com.jalvolio.model.metadata.EventConfig config = com.jalvolio.model.metadata.EventConfig.DEFINITION.newInstance();
            config.setRef("Tst.Form.7.42");
            com.jalvolio.model.metadata.EventConfigCondition c = com.jalvolio.model.metadata.EventConfigCondition.DEFINITION.newInstance();
            c.setCondition(condition);
            com.jalvolio.model.metadata.EventConfigAction action = com.jalvolio.model.metadata.EventConfigAction.DEFINITION.newInstance();
            // The single action belongs to both the config and the condition, which ties the
            // condition to the config.
            config.addAction(action);
            c.addAction(action);
            for (com.jalvolio.or.Persistent p : new com.jalvolio.or.Persistent[] { config, c, action })
            {
                com.jalvolio.or.PersistenceService.getInstance().saveOrUpdate(p);
            }
            return null;
        });
        assertEquals("[]", TestUI.headless(() -> {
            com.jalvolio.ui.form.control.TextFieldControl control = new com.jalvolio.ui.form.control.TextFieldControl(Message.NEW_FIELD, false);
            // Tst.Form.7.4 is a text prefix of Tst.Form.7.42, but in the condition it is followed
            // by "2" rather than a dot. So no reference may be found, and the empty list prints as
            // "[]".
            control.setRef("Tst.Form.7.4");
            return com.jalvolio.model.metadata.EventConfig.getEventConfigReferences(control);
        }).toString());
        TestUI.headless(() -> {
            // Moving 7.4 within Tst.Form to 8.9 must leave the condition that names 7.42
            // untouched.
            com.jalvolio.model.metadata.EventConfig.moveEventConfiguration("Tst.Form", "Tst.Form.7.4", "Tst.Form.8.9");
            return null;
        });
        // Exactly one condition under Tst.Form is expected, with its text unchanged and still
        // naming 7.42.
        assertEquals("[[" + condition + "]]", rows("SELECT CONDITION_EXPR FROM EVENT_CONFIG_CONDITION WHERE CONDITION_EXPR LIKE '%Tst.Form%'").toString());
    }
}
