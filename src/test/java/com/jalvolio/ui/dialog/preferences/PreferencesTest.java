package com.jalvolio.ui.dialog.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.table.BaseTable;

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
        TestUI.close();
    }

    private static PreferencesForm open()
    {
        TestUI.press("Options...");
        PreferencesForm form = TestUI.find(PreferencesForm.class);
        assertNotNull("no options form: " + TestUI.messages(), form);
        return form;
    }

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

    @Test
    public void pageSizeSavedInOptionsSizesTheTablesOfTheNextSession() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        PreferencesForm form = open();
        assertEquals(20, control(form, "Default Page Size").getValue());
        control(form, "Default Page Size").setValue(50);
        TestUI.press(TestUI.find(form, AbstractButton.class, "Save"));
        assertEquals("[]", TestUI.messages().toString());
        TestUI.close();

        TestUI.loginAdmin(VSMApplication.class);
        assertEquals(50, BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
        assertEquals(50, control(open(), "Default Page Size").getValue());
        SubModule users = TestUI.selectSubModule(ApplicationUserSubModule.class);
        users.getSubModuleRoot().getChildren().get(0).setSelected();
        TestUI.sync();
        assertEquals(50, ((BaseTable) users.getContent()).getPageSize());
    }
}
