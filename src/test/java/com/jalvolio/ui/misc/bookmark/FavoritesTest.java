/*
 * Runs three sessions in turn. The first has no window open, presses Add to Favorites and gets the
 * prompt. The second is opened straight onto the admin's user form by its parameters and saves the
 * bookmark. The third is a fresh login that opens the bookmark from the Favorites menu by its link
 * text.
 */
package com.jalvolio.ui.misc.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.FormDialog;

import nextapp.echo2.app.button.AbstractButton;

import org.junit.After;
import org.junit.Test;

/**
 * Favorites > Add to Favorites: with no window open it asks for one; with an object's form open it
 * saves a bookmark (link text: the object), which the Favorites menu lists at the next login and
 * which opens the object's form again.
 */
public class FavoritesTest
{
    @After
    public void close()
    {
        TestUI.close();
    }

    @Test
    public void openFormIsBookmarkedAndReopenedFromTheFavoritesMenu() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.press("Add to Favorites");
        assertEquals("[Add this window to your favorites: Please open up a window first.]", TestUI.messages().toString());
        // Dismisses the prompt so the session closes with nothing pending.
        TestUI.dismiss();
        TestUI.close();

        // The extra arguments are name-value pairs naming the class and key of the object whose
        // form opens after login.
        TestUI.open(VSMApplication.class, "className", ApplicationUser.class.getName(), "key", "AU-admin");
        TestUI.login("admin", TestUI.adminPassword());
        assertNotNull(TestUI.find(FormDialog.class));
        TestUI.press("Add to Favorites");
        BookmarkDialog bookmark = TestUI.find(BookmarkDialog.class);
        assertNotNull("no bookmark dialog: " + TestUI.messages(), bookmark);
        // Confirms with Ok, keeping the link text the dialog proposes.
        TestUI.press(TestUI.find(bookmark, AbstractButton.class, "Ok"));
        assertEquals("[]", TestUI.messages().toString());
        TestUI.close();

        TestUI.loginAdmin(VSMApplication.class);
        // Presses the bookmark by its link text, the admin user's display text.
        TestUI.press("System Administrator");
        FormDialog form = TestUI.find(FormDialog.class);
        assertNotNull("the favorite opens no form: " + TestUI.messages(), form);
        assertEquals("admin", ((ApplicationUser) form.getForm().getObject()).getUsername());
    }
}
