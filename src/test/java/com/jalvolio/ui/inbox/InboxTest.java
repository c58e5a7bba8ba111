/*
 * Exercises the inbox through the headless Echo2 UI driver TestUI. Data setup and database reads
 * run inside TestUI.headless, while the checks sign in as admin, press buttons, find components
 * and read the messages shown. One test sends a notification to the admin user and follows it from
 * unread through read to complete. The other sends user records to colleagues through the send
 * dialog and checks that only a record the recipient may see is delivered. The UI that each test
 * opens is closed after it.
 */
package com.jalvolio.ui.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.AdminUI;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.or.ObjectList;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.TestSystem;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.ActionIcon;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A notification sent to a user (NotificationManager, as workflows send them) shows in the user's
 * inbox (user menu "Inbox (n)"); opening it marks it read, Mark Complete completes it.
 */
public class InboxTest
{
    /**
     * The system is initialised once, before all tests.
     */
    @BeforeClass
    public static void start() throws Exception
    {
        TestSystem.init();
    }

    /**
     * Closes the UI session each test opened, so the next test signs in afresh.
     */
    @After
    public void close()
    {
        TestUI.close();
    }

    /**
     * Looks the item up by subject inside a headless call and returns the first match, or null
     * when there is none.
     */
    private static InboxItem item(final String subject) throws Exception
    {
        return TestUI.headless(new Callable<InboxItem>()
        {
            public InboxItem call()
            {
                ObjectList<InboxItem> items = InboxItem.select().where(InboxItem.SUBJECT.isEqualTo(subject)).execute();
                return items.isEmpty() ? null : items.get(0);
            }
        });
    }

    @Test
    public void notificationIsReadAndCompletedInTheInbox() throws Exception
    {
        TestUI.headless(new Callable<Void>()
        {
            public Void call() throws Exception
            {
                // Sends to the admin user's record with a subject, a body text and a type; the
                // inbox should then list this item.
                NotificationManager.getInstance().notifyUser(AdminUser.getInstance().getUser(), "Please review supplier 42", "Supplier 42 waits for you.", "task");
                return null;
            }
        });
        // Signing in after the send makes the user menu show the count as "Inbox (1)", and
        // pressing that entry opens the inbox.
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.press("Inbox (1)");

        com.jalvolio.or.ObjectQuery q = InboxItem.select().where(InboxItem.TO.isEqualTo(com.jalvolio.or.expression.RuntimeParameter.USER));
        // find returns null when no such table is shown, hence the not-null check with a message.
        InboxItemTable table = TestUI.find(InboxItemTable.class);
        assertNotNull("the inbox is not shown", table);
        assertEquals(1, table.getRowCount());
        // a click on the subject opens the item, read now
        table.doActionPerformed(0, InboxItem.SUBJECT);
        TestUI.sync();
        assertEquals(InboxItem.STATUS_READ, ((InboxItem) table.getObject(0)).getStatus());
        FormDialog form = TestUI.find(FormDialog.class);
        assertNotNull("the item's form is not open", form);
        // The body text may be shown as a label or as a text field, so either one is accepted.
        assertTrue(TestUI.find(form, nextapp.echo2.app.Label.class, "Supplier 42 waits") != null
                || TestUI.find(form, nextapp.echo2.app.text.TextComponent.class, "Supplier 42 waits") != null);

        TestUI.press(TestUI.find(form, nextapp.echo2.app.button.AbstractButton.class, "Mark Complete"));
        // An empty message list means the completion raised no error; if there are messages, the
        // list is printed as the failure text.
        assertEquals(TestUI.messages().toString(), 0, TestUI.messages().size());
        // The item is read back fresh by subject: it must be complete and have a completion date
        // set.
        InboxItem item = item("Please review supplier 42");
        assertEquals(InboxItem.STATUS_COMPLETE, item.getStatus());
        assertNotNull(item.getActualCompletionDate());
        // With the item complete, the menu no longer shows "Inbox (1)".
        assertNull(TestUI.find(nextapp.echo2.app.button.AbstractButton.class, "Inbox (1)"));
    }

    /**
     * An object is sent to a colleague only if he can see it: an internal user sees his own user
     * record, not another's.
     */
    @Test
    public void anObjectIsSentOnlyToAColleagueWhoCanSeeIt() throws Exception
    {
        // createUser returns the new user's id, which is used both to open that user's form and as
        // a recipient.
        final String sendee = TestUI.createUser("sendee", "Start#Pass11", "sendee@example.com");
        String unseen = TestUI.createUser("unseen", "Start#Pass11", "unseen@example.com");
        TestUI.loginAdmin(VSMApplication.class);
        // Sending the unseen user's record to sendee shows exactly one error, because sendee, an
        // internal user, may not see another user's record.
        assertEquals("[Error: " + com.jalvolio.i18n.Message.SORRY_ALTHOUGH_HAS_PERMISSION_TO_VIEW_OBJECTS.getTranslatedText() + "]", send(unseen, sendee).toString());
        // The error is dismissed before the next send.
        TestUI.dismiss();
        // Sending sendee's own record to sendee shows no message.
        assertEquals("[]", send(sendee, sendee).toString());
        // Exactly one inbox item is addressed to sendee, so the refused send created none.
        assertEquals(1, TestUI.headless(new Callable<Integer>()
        {
            public Integer call()
            {
                return InboxItem.select().where(InboxItem.to().id().isEqualTo(sendee)).execute().size();
            }
        }).intValue());
    }

    /** Send... on the form of the user with the id, to the user with the id; the messages shown. */
    private static java.util.List<String> send(String userId, String toId) throws Exception
    {
        // Opens the user's form from the admin table of application users.
        BaseForm form = AdminUI.open(AdminUI.table(ApplicationUserSubModule.class), userId);
        // Presses every action icon whose tooltip is the translated send-to-a-colleague text; the
        // loop does not stop at the first match.
        for (ActionIcon icon : TestUI.findAll(form, ActionIcon.class))
        {
            if (com.jalvolio.i18n.Message.SEND_TO_A_COLLEAGUE.getTranslatedText().equals(icon.getToolTipText()))
            {
                TestUI.press(icon);
            }
        }
        // The dialog opened by the press is taken to be the last FormDialog in the default window.
        FormDialog dialog = TestUI.findAll(TestUI.app().getDefaultWindow(), FormDialog.class).get(TestUI.findAll(TestUI.app().getDefaultWindow(), FormDialog.class).size() - 1);
        // Sets the To field to the application user with id toId, read by a query.
        dialog.getForm().getControl(InboxItem.TO).setValue(com.jalvolio.model.ApplicationUser.select().where(com.jalvolio.model.ApplicationUser.ID.isEqualTo(toId)).execute().get(0));
        // OK is found by its translated label; the returned list holds the messages shown after
        // pressing it.
        TestUI.press(TestUI.find(dialog, nextapp.echo2.app.button.AbstractButton.class, com.jalvolio.i18n.Message.OK.getTranslatedText()));
        return TestUI.messages();
    }
}
