/*
 * Exercises category discontinuation and hierarchy building through the VSM user interface.
 * Categories are either made directly as admin by create or entered through the list by enter.
 * Each test logs in, selects the Virtual Supplier Master module, opens a category form and presses
 * buttons, answering the confirmation prompts with Yes in the order they come. Record state is
 * then read back with reload. The UI is closed after every test so that the next login starts
 * fresh.
 */
package com.jalvolio.app.mdm.category;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

import org.junit.After;
import org.junit.Test;

/**
 * A data steward keeps the master categories in Virtual Supply Master > Categories: builds a
 * hierarchy from the list (Create..., the parent picked in its popup), discontinues a category,
 * whose active sub-category is discontinued first, after a prompt, and activates it again from the
 * Discontinued view.
 */
public class CategoryDiscontinueTest
{
    @After
    public void close()
    {
        TestUI.close();
    }

    /** A master category (as the data steward's batch upload or the data source form makes it). */
    private static Category create(final String name, final Category parent) throws Exception
    {
        // Runs as admin and sets the master data source; the code is the upper-cased name, so
        // Metals gets METALS. The parent is looked up again by its id so the new category refers
        // to a freshly loaded instance, and a null parent makes a top-level category.
        return PgmTestData.asAdmin(() -> {
            Category category = Category.DEFINITION.newInstance();
            category.setName(name);
            category.setCode(name.toUpperCase());
            category.setDataSource((DataSource) DataSource.getMaster());
            category.setParent(parent == null ? null : Category.DEFINITION.findByKey(parent.getId()));
            category.saveOrUpdate();
            return category;
        });
    }

    @Test
    public void discontinueWithSubCategory() throws Exception
    {
        Category metals = create("Metals", null);
        Category steel = create("Steel", metals);
        // A separate user with the Data Steward role performs the discontinue, so the action is
        // checked under that role rather than as admin.
        PgmTestData.user("steward", "Data Steward");
        PgmTestData.login(VSMApplication.class, "steward");
        TestUI.selectModule(VirtualSupplierMasterModule.class);
        BaseForm form = PgmTestData.open(metals, "Categories", "All Categories");
        PgmTestData.press(form, "Discontinue");
        TestUI.press("Yes"); // its active sub-category is discontinued first
        TestUI.press("Yes"); // are you sure?
        // The messages text is the failure message, so a refused discontinue shows why it was
        // refused.
        assertEquals(TestUI.messages().toString(), Category.RECORD_STATE_DISCONTINUED, PgmTestData.reload(metals).getRecordState().intValue());
        // The sub-category is discontinued too, through the first prompt.
        assertEquals(Category.RECORD_STATE_DISCONTINUED, PgmTestData.reload(steel).getRecordState().intValue());
    }

    /** Creates a category from the list of all categories: code, name and (if given) the parent picked by name. */
    private static Category enter(String code, String name, String parent) throws Exception
    {
        // Starts from the category list, so the caller must be on All Categories before each call.
        PgmTestData.press(TestUI.find(BaseTable.class), "Create...");
        BaseForm form = PgmTestData.lastForm();
        form.getControl(Category.CODE).setValue(code);
        form.getControl(Category.NAME).setValue(name);
        if (parent != null)
        {
            PgmTestData.press(form.getControl(Category.PARENT), "...");
            // The parent is chosen by name in the popup that the ... button opens.
            PgmTestData.pick(1, parent);
        }
        PgmTestData.press(form, "Save");
        // No messages means the save went through; the saved object is then taken from the form.
        assertEquals("[]", TestUI.messages().toString());
        return (Category) form.getObject();
    }

    /**
     * The administrator (a data steward who manages requests too) builds a hierarchy from the list
     * (the list holds categories alone, not the regions kept in the same table), discontinues it and
     * activates it again from the Discontinued view.
     */
    @Test
    public void buildHierarchyFromTheList() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.selectModule(VirtualSupplierMasterModule.class);
        PgmTestData.click("Categories", "All Categories");
        BaseTable list = TestUI.find(BaseTable.class);
        // Every listed object must be of category type, so regions kept in the same table never
        // appear in the list.
        for (int row = 0; row < list.getRowCount(); row++)
        {
            assertEquals(Category.TYPE_CATEGORY, ((Category) list.getObject(row)).getType());
        }
        Category textiles = enter("TEX", "Textiles", null);
        // After a save the form is shown, so the list is opened again before the second entry.
        PgmTestData.click("Categories", "All Categories");
        Category cotton = enter("COT", "Cotton", "Textiles");
        // A category entered by hand gets the master data source.
        assertEquals(DataSource.MASTER_NAME, PgmTestData.reload(textiles).getDataSource().getName());
        assertEquals("Textiles", PgmTestData.reload(cotton).getParent().getName());

        BaseForm form = PgmTestData.open(textiles, "Categories", "All Categories");
        PgmTestData.press(form, "Discontinue");
        TestUI.press("Yes"); // its sub-category first
        TestUI.press("Yes");
        // Once discontinued, the category is opened from the Discontinued view, where Activate is
        // offered.
        form = PgmTestData.open(textiles, "Categories", "Discontinued");
        PgmTestData.press(form, "Activate");
        TestUI.press("Yes"); // its sub-category first
        TestUI.press("Yes");
        // State 0 after activation, for the category and, through the first prompt, for its
        // sub-category.
        assertEquals(TestUI.messages().toString(), 0, PgmTestData.reload(textiles).getRecordState().intValue());
        assertEquals(0, PgmTestData.reload(cotton).getRecordState().intValue());
    }
}
