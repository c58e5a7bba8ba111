/*
 * Each test logs in as administrator first and closes the UI afterwards, with _users being the
 * table of the user sub-module. Users are created through the insert form by create(), or directly
 * through TestUI.createUser() with a role. The steps then run on the user table or on a user's
 * form. Results are checked against both the UI messages and the stored rows, read through SQL
 * helpers: status() for a user's status and mails() for the mails sent to him. grantRole() moves
 * one role across on a user's Roles tab and saves it.
 */
package com.jalvolio.app.user;

import static com.jalvolio.app.admin.AdminUI.form;
import static com.jalvolio.app.admin.AdminUI.press;
import static com.jalvolio.app.admin.AdminUI.select;
import static com.jalvolio.app.admin.AdminUI.set;
import static com.jalvolio.app.admin.AdminUI.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.security.role.DataStewardRole;
import com.jalvolio.ui.app.Application;
import com.jalvolio.app.admin.AdminUI;
import com.jalvolio.app.mdm.user.ConvertContactToUserAction;
import com.jalvolio.app.mdm.user.GatewayAssociatedGroupsTab;
import com.jalvolio.app.mdm.user.InsertUserAction;
import com.jalvolio.app.mdm.user.RelatedCategoryTab;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.AddRemoveControl;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.TextField;
import nextapp.echo2.app.button.AbstractButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Administration > Users: the administrator creates a user (who starts suspended), grants a role,
 * activates him (a password is generated and mailed), resets his password and suspends him; the
 * user form refuses a username in use; a contact is converted to a user; a suspended user can't
 * log in; a user deleted on his form stays deleted; a category added on a user's categories tab is
 * listed there; a role the user has is not offered again on his Roles tab.
 */
public class UserAdministrationTest
{
    /**
     * Set afresh by open() before each test.
     */
    private BaseTable _users;

    @Before
    public void open() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        _users = AdminUI.table(ApplicationUserSubModule.class);
    }

    @After
    public void close()
    {
        TestUI.close();
    }

    /** Creates a user or contact of the type on the form "Create..." opens; its id. */
    private String create(String username, String type)
    {
        // Opens the insert form from the user table; the type chosen decides whether a user or a
        // contact is created.
        press(_users, InsertUserAction.class);
        BaseForm form = form();
        set(form, "type", type);
        set(form, "firstName", "Ann");
        set(form, "lastName", username);
        set(form, "displayName", "Ann " + username);
        set(form, "username", username);
        set(form, "email", username + "@example.com");
        press(form, "Save");
        // The form goes back to VIEW only when the save succeeded; the messages are the failure
        // text otherwise.
        assertEquals(TestUI.messages().toString(), FormMode.VIEW, form.getMode());
        // The identifier is read as a String; created users are expected to have ids starting with
        // "AU-".
        String id = (String) form.getObject().getIdentifier();
        form.close();
        // Closing and syncing returns the screen to the user table for the next step.
        TestUI.sync();
        return id;
    }

    private void grantRole(String id, String roleRef) throws Exception
    {
        GatewayAssociatedGroupsTab roles = AdminUI.tab(AdminUI.open(_users, id), GatewayAssociatedGroupsTab.class, "Roles");
        AddRemoveControl control = roles.getControl();
        BaseTable available = control.getChooseFrom();
        // Each row of the available list whose ref equals roleRef is selected; if none matches,
        // nothing is selected.
        for (int row = 0; row < available.getModel().getRowCount(); row++)
        {
            if (((AdfGroup) available.getObject(row)).getRef().equals(roleRef))
            {
                select(available, row);
            }
        }
        // ">" moves the selected roles to the assigned side, and Save stores them before the form
        // is closed.
        TestUI.press(TestUI.find(roles.getContent(), AbstractButton.class, ">"));
        TestUI.press(TestUI.find(roles.getContent(), AbstractButton.class, "Save"));
        form().close();
        TestUI.sync();
    }

    @Test
    public void aRoleTheUserHasIsNotOfferedAgainOnHisRolesTab() throws Exception
    {
        // The user is created already holding the Data Steward role.
        String id = TestUI.createUser("rholder", "Start#Pass11", "rholder@example.com", DataStewardRole.ROLE_REF);
        BaseTable available = AdminUI.tab(AdminUI.open(_users, id), GatewayAssociatedGroupsTab.class, "Roles").getControl().getChooseFrom();
        StringBuilder refs = new StringBuilder();
        for (int row = 0; row < available.getModel().getRowCount(); row++)
        {
            // Each ref is followed by ';', so the indexOf checks below only match whole refs, not
            // a longer ref that begins with the same text.
            refs.append(((AdfGroup) available.getObject(row)).getRef()).append(';');
        }
        assertTrue(refs.toString(), refs.indexOf("Roles.Root.Internal User;") >= 0 && refs.indexOf(DataStewardRole.ROLE_REF + ";") < 0);
    }

    private String status(String id)
    {
        // Reads a single stored value for the user id.
        return value("SELECT USER_STATUS FROM APPLICATION_USER WHERE AU_ID = ?", id);
    }

    private String mails(String id)
    {
        // Lists subject and status of every mail to the address of the user's contact, oldest
        // first by EMAIL_ID, rendered as e.g. "[[Reset Password, notsent]]".
        return AdminUI.rows("SELECT e.SUBJECT, e.STATUS FROM EMAIL e, EMAIL_ADDRESS a WHERE a.EMAIL_ID = e.EMAIL_ID AND a.ADDRESS = ?"
            + " ORDER BY e.EMAIL_ID", value("SELECT c.CONTACT_EMAIL FROM APPLICATION_USER u, CONTACT c WHERE u.USER_CUID = c.C_ID AND u.AU_ID = ?", id)).toString();
    }

    @Test
    public void adminCreatesGrantsActivatesResetsAndSuspendsAUser() throws Exception
    {
        String id = create("jdoe", "Internal_User");
        assertTrue(id, id.startsWith("AU-"));
        // A newly created user starts out suspended.
        assertEquals("Suspended", status(id));

        grantRole(id, "Roles.Root.Internal User");
        assertEquals("Roles.Root.Internal User", value("SELECT GROUP_REF FROM APPLICATION_USER_GROUP WHERE AU_ID = ?", id));

        select(_users, id);
        press(_users, ActivateUserAction.class);
        // Checked with startsWith because the message may go on after that sentence.
        assertTrue(TestUI.messages().toString(), TestUI.messages().toString().startsWith("[Activate User: User Ann jdoe has been activated and password has been sent via email."));
        TestUI.dismiss();
        assertEquals("Active", status(id));
        assertNotNull(value("SELECT PASSWORD FROM APPLICATION_USER WHERE AU_ID = ?", id));
        // Activation leaves one mail, still marked notsent.
        assertEquals("[[Reset Password, notsent]]", mails(id));

        AdminUI.press(AdminUI.open(_users, id), "Reset User Password");
        assertTrue(TestUI.messages().toString(), TestUI.messages().toString().contains("sent via email"));
        TestUI.dismiss();
        // Resetting the password adds a second mail to the same address.
        assertEquals("[[Reset Password, notsent], [Reset Password, notsent]]", mails(id));

        // The form opened for the reset is closed before the user is opened again for Suspend.
        form().close();
        AdminUI.press(AdminUI.open(_users, id), "Suspend User");
        assertEquals("[Suspend User: " + com.jalvolio.i18n.Message.USER_HAS_BEEN_SUSPENDED.getTranslatedText() + "]", TestUI.messages().toString());
        assertEquals("Suspended", status(id));
    }

    @Test
    public void theUserFormRefusesSystemAndDuplicateUsernamesAndATypeChange() throws Exception
    {
        String id = create("ruled", "Internal_User");

        // "system" must be refused as another record, and the username of the user just created as
        // already in use; in both cases the form stays in EDIT.
        for (String username : new String[] { "system", "ruled" })
        {
            press(_users, InsertUserAction.class);
            BaseForm form = form();
            set(form, "lastName", username);
            set(form, "displayName", username);
            set(form, "username", username);
            press(form, "Save");
            assertTrue(username + ": " + TestUI.messages(), TestUI.messages().toString().contains(username.equals("system") ? "Another record" : "already in use"));
            assertEquals(FormMode.EDIT, form.getMode());
            TestUI.dismiss();
            form.close();
            TestUI.sync();
        }

        BaseForm form = AdminUI.open(_users, id);
        press(form, "Edit");
        set(form, "type", "External_User");
        press(form, "Save");
        // Changing the type of an existing user is refused, and the stored type stays
        // Internal_User.
        assertTrue(TestUI.messages().toString(), TestUI.messages().toString().contains("cannot be modified"));
        assertEquals("Internal_User", value("SELECT TYPE FROM APPLICATION_USER WHERE AU_ID = ?", id));
    }

    @Test
    public void aUserDeletedOnHisFormStaysDeleted() throws Exception
    {
        String id = create("gone", "Internal_User");
        AdminUI.press(AdminUI.open(_users, id), "Delete");
        // Confirms the delete by pressing the translated Yes in the message dialog.
        TestUI.press(TestUI.find(TestUI.find(MessageDialog.class), AbstractButton.class, com.jalvolio.i18n.Message.YES.getTranslatedText()));
        assertEquals("[]", TestUI.messages().toString());
        // No row for the id may remain with RECORD_STATE 0; the count comes back as the string
        // "0".
        assertEquals("0", value("SELECT COUNT(*) FROM APPLICATION_USER WHERE AU_ID = ? AND RECORD_STATE = 0", id));
    }

    @Test
    public void aContactIsConvertedToAUser() throws Exception
    {
        String id = create("contact1", "Internal_Contact");
        // A contact has the status "None" until it is converted.
        assertEquals("None", status(id));

        AdminUI.press(AdminUI.open(_users, id), "Convert to User");
        PromptDialog prompt = TestUI.find(PromptDialog.class);
        // The username typed into the prompt becomes the new user's username.
        TestUI.type(TestUI.find(prompt, TextField.class, null), "contact1user");
        TestUI.press(TestUI.find(prompt, AbstractButton.class, com.jalvolio.i18n.Message.OK.getTranslatedText()));
        assertEquals("[Convert to User: " + com.jalvolio.i18n.MessageVSM.CONVERSION_SUCCESSFUL.getTranslatedText() + "]", TestUI.messages().toString());
        // The row keeps its AU_ID but now has the new username and the type Internal_User.
        assertEquals("[[contact1user, Internal_User]]",
            AdminUI.rows("SELECT USERNAME, TYPE FROM APPLICATION_USER WHERE AU_ID = ?", id).toString());
    }

    @Test
    public void aSuspendedUserCannotLogIn() throws Exception
    {
        String id = TestUI.createUser("suspme", "Start#Pass11", "suspme@example.com", DataStewardRole.ROLE_REF);
        AdminUI.press(AdminUI.open(_users, id), "Suspend User");
        // Dismisses the message that confirms the suspension.
        TestUI.dismiss();
        assertEquals("Suspended", status(id));

        // The administrator's session is closed and a fresh application opened, so the login below
        // is the suspended user's own.
        TestUI.close();
        Application app = TestUI.open(VSMApplication.class);
        TestUI.login("suspme", "Start#Pass11");
        assertFalse(app.isLoggedIn());
        assertEquals("[Error: " + com.jalvolio.i18n.Message.YOUR_ACCOUNT_IS_SUSPENDED.getTranslatedText() + "]", TestUI.messages().toString());
    }

    @Test
    public void aCategoryAddedOnTheUserCategoriesTabIsListed() throws Exception
    {
        // The category is created outside the UI, under the master data source, with code TABW.
        TestUI.headless(() -> {
            Category category = Category.DEFINITION.newInstance();
            category.setName("TABW Widgets");
            category.setCode("TABW");
            category.setDataSource((DataSource) DataSource.getMaster());
            category.saveOrUpdate();
            return null;
        });
        // Opens the administrator's own user form, found by username.
        BaseForm form = AdminUI.open(_users, value("SELECT AU_ID FROM APPLICATION_USER WHERE USERNAME = ?", "admin"));
        RelatedCategoryTab tab = AdminUI.tab(form, RelatedCategoryTab.class, "User Categories");
        PgmTestData.press(tab.getContent(), "Add...");
        PgmTestData.pick(0, "TABW");
        // The tab shows one row, and it is the category just added.
        assertEquals(1, tab.getTable().getRowCount());
        assertEquals("TABW Widgets", ((UserCategory) tab.getTable().getObject(0)).getCategory().getName());
    }

    /** A business unit added to a user for an application is kept, and removed again. */
    @Test
    public void aChildOrgAddedToAUserIsKeptAndRemoved() throws Exception
    {
        // Creates a business unit and links it to the administrator under application key "ESP"
        // with type internal_org.
        PgmTestData.asAdmin(() -> {
            com.jalvolio.model.org.Organization unit = com.jalvolio.model.org.Organization.DEFINITION.newInstance();
            unit.setName("Child unit");
            unit.setCode("CHILD-UNIT");
            unit.saveOrUpdate();
            com.jalvolio.model.mdm.UserChildOrg link = com.jalvolio.model.mdm.UserChildOrg.DEFINITION.newInstance();
            link.setChildOrg(unit);
            link.setType("internal_org");
            PgmTestData.byName("admin").addUserChildOrg(link, "ESP");
            return null;
        });
        // The linked unit is listed by its code.
        assertEquals("[CHILD-UNIT]", PgmTestData.asAdmin(() -> PgmTestData.byName("admin").getLinkedChildOrgs("ESP").toString()));
        PgmTestData.asAdmin(() -> {
            com.jalvolio.model.mdm.ApplicationUser admin = PgmTestData.byName("admin");
            // Removes the first ESP link, which is the only one added above.
            admin.removeUserChildOrg(admin.getUserChildOrgs("ESP").iterator().next(), "ESP");
            return null;
        });
        // After removal the administrator has no linked units for ESP.
        assertEquals("[]", PgmTestData.asAdmin(() -> PgmTestData.byName("admin").getLinkedChildOrgs("ESP").toString()));
    }
}
