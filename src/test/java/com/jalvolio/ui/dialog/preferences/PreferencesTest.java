/*
 * Exercises the Options dialog through TestUI. open presses the menu item and returns the form,
 * and control walks its categories and groups to find a control by label. The tests read, set and
 * save values, then close and log in again to see what was stored, because a saved preference is
 * checked as a new session loads it. The time-zone test also turns the security-question property
 * on around the first login and restores it in finally, so other tests see the default.
 */
package com.jalvolio.ui.dialog.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.security.role.DataStewardRole;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.dialog.ChangePasswordDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.button.AbstractButton;

import org.junit.After;
import org.junit.Test;

/**
 * User menu > Options...: the preferences show their values (the defaults until the user sets
 * them); a page size saved there holds for the user's next session and sizes its tables.
 */
public class PreferencesTest
{
    @After
    public void close()
    {
        // Ends the session even after a failed assertion; each test logs in afresh.
        TestUI.close();
    }

    private static PreferencesForm open()
    {
        // Needs a logged-in session whose user menu offers Options.... If the press opens nothing,
        // the assertion reports the current messages.
        TestUI.press("Options...");
        PreferencesForm form = TestUI.find(PreferencesForm.class);
        assertNotNull("no options form: " + TestUI.messages(), form);
        return form;
    }

    /**
     * Returns the first control whose label text equals the one given, searching categories, then
     * groups, then controls in order. String.valueOf turns a null label into the text null, so
     * such a control never matches a real label. A label that is not found fails the test instead
     * of returning null.
     */
    private static FormControl control(PreferencesForm form, String label)
    {
        for (PreferenceCategoryForm category : form.getCategoryForms())
        {
            for (ControlGroup group : category.getControlGroups())
            {
                for (FormControl c : group.getControls())
                {
                    if (label.equals(String.valueOf(c.getLabel())))
                    {
                        return c;
                    }
                }
            }
        }
        throw new AssertionError("no control " + label);
    }

    /**
     * With the security question on, a new user is asked for a password and a security answer at
     * the first login; Options offers the time zones, the user's own being Europe/London.
     */
    @Test
    public void newUsersFirstLoginAsksForASecurityAnswerAndOptionsOfferTheTimeZones() throws Exception
    {
        TestUI.createUser("tzuser", "Start#Pass11", "tzuser@example.com", DataStewardRole.ROLE_REF);
        // Turned on only around the first login. The finally turns it off even if the dialog is
        // missing, so the property does not reach the second login or other tests.
        TestUI.setProperty(PropertyDefinition.ENABLE_USER_SECURITY_QUESTION_ANSWER, "true");
        try
        {
            TestUI.open(VSMApplication.class);
            TestUI.login("tzuser", "Start#Pass11");
            // The new user's first login ends in the change-password dialog rather than the
            // application, so the dialog is looked up directly.
            ChangePasswordDialog dialog = TestUI.find(ChangePasswordDialog.class);
            assertNotNull("no change password dialog: " + TestUI.messages(), dialog);
            // the security question to choose
            assertNotNull(TestUI.find(dialog, SelectControl.class, null));
        }
        finally
        {
            TestUI.setProperty(PropertyDefinition.ENABLE_USER_SECURITY_QUESTION_ANSWER, null);
        }
        TestUI.close();
        TestUI.open(VSMApplication.class);
        TestUI.login("tzuser", "Start#Pass11");
        SelectControl timeZone = (SelectControl) control(open(), "Time Zone");
        List<String> zones = new ArrayList<String>();
        // Collects the option texts so a failing assertion prints the whole list.
        for (int i = 0; i < timeZone.getOptionCount(); i++)
        {
            zones.add(String.valueOf(timeZone.getOption(i)));
        }
        assertTrue(zones.toString(), zones.contains("Europe/London"));
        // Reads the zone from the session's user rather than from the select control, so this
        // checks the stored value.
        assertEquals("Europe/London", TestUI.app().getApplicationUser().getTimeZone().toDisplay());
    }

    @Test
    public void pageSizeSavedInOptionsSizesTheTablesOfTheNextSession() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        PreferencesForm form = open();
        // 20 is the value shown while the admin has saved no page size.
        assertEquals(20, control(form, "Default Page Size").getValue());
        // setValue changes only the control. Nothing is stored until Save is pressed.
        control(form, "Default Page Size").setValue(50);
        TestUI.press(TestUI.find(form, AbstractButton.class, "Save"));
        // An empty message list shows the save raised no error or validation message.
        assertEquals("[]", TestUI.messages().toString());
        TestUI.close();

        TestUI.loginAdmin(VSMApplication.class);
        // Read from BaseTable's preference after the new login, so the saved 50 must have been
        // loaded into the new session.
        assertEquals(50, BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
        assertEquals(50, control(open(), "Default Page Size").getValue());
        SubModule users = TestUI.selectSubModule(ApplicationUserSubModule.class);
        // Selecting the first node under the sub-module root opens its table. sync lets the UI
        // handle the selection before the content is read.
        users.getSubModuleRoot().getChildren().get(0).setSelected();
        TestUI.sync();
        // The table built in this session takes 50 from the preference as its page size.
        assertEquals(50, ((BaseTable) users.getContent()).getPageSize());
    }

    /** The Language option lists the languages by name; the one saved is chosen in the next session, listed once. */
    @Test
    public void languageOptionNamesTheLanguages() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        PreferencesForm form = open();
        SelectControl language = (SelectControl) control(form, "Language");
        // Chooses the option whose text is English. If several share that text the last is kept,
        // and if none does the language stays as it was.
        for (int i = 0; i < language.getOptionCount(); i++)
        {
            if ("English".equals(String.valueOf(language.getOption(i))))
            {
                language.setValue(language.getOption(i));
            }
        }
        TestUI.press(TestUI.find(form, AbstractButton.class, "Save"));
        assertEquals("[]", TestUI.messages().toString());
        TestUI.close();

        TestUI.loginAdmin(VSMApplication.class);
        language = (SelectControl) control(open(), "Language");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < language.getOptionCount(); i++)
        {
            names.add(String.valueOf(language.getOption(i)));
        }
        assertEquals("English", language.getDisplayValue(language.getValue()).getTranslatedText());
        // indexOf equals lastIndexOf only when English occurs at most once, and the previous
        // assertion makes it present. The list is the failure text.
        assertEquals(names.toString(), names.indexOf("English"), names.lastIndexOf("English"));
    }
}
