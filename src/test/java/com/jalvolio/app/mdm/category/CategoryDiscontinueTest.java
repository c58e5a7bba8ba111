package com.jalvolio.app.mdm.category;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.BaseForm;

import org.junit.After;
import org.junit.Test;

/**
 * A data steward discontinues a master category in Virtual Supply Master > Categorys: its active
 * sub-category is discontinued first, after a prompt.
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
        return PgmTestData.asAdmin(() -> {
            Category category = (Category) Category.DEFINITION.newInstance();
            category.setName(name);
            category.setCode(name.toUpperCase());
            category.setDataSource((DataSource) DataSource.getMaster());
            category.setParent(parent == null ? null : (Category) Category.DEFINITION.findByKey(parent.getId()));
            category.saveOrUpdate();
            return category;
        });
    }

    @Test
    public void discontinueWithSubCategory() throws Exception
    {
        Category metals = create("Metals", null);
        Category steel = create("Steel", metals);
        PgmTestData.user("steward", "Data Steward");
        PgmTestData.login(VSMApplication.class, "steward");
        TestUI.selectModule(VirtualSupplierMasterModule.class);
        BaseForm form = PgmTestData.open(metals, "Categorys", "All Categorys");
        PgmTestData.press(form, "Discontinue");
        TestUI.press("Yes"); // its active sub-category is discontinued first
        TestUI.press("Yes"); // are you sure?
        assertEquals(TestUI.messages().toString(), Category.RECORD_STATE_DISCONTINUED, PgmTestData.reload(metals).getRecordState().intValue());
        assertEquals(Category.RECORD_STATE_DISCONTINUED, PgmTestData.reload(steel).getRecordState().intValue());
    }
}
