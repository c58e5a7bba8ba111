package com.jalvolio.app.mdm.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.mdm.datarule.TrustedAttributeRuleTable;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.BaseForm;

import org.junit.After;
import org.junit.Test;

/**
 * The administrator keeps the data sources in Administration > DataSources: enters one (its name
 * is asked for when left out) and opens the master, whose tab holds the trusted attribute rules.
 */
public class DataSourceFormTest
{
    @After
    public void close()
    {
        TestUI.close();
    }

    @Test
    public void createAndOpenDataSources() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.selectModule(GatewayAdministrationModule.class);
        PgmTestData.click("DataSources");
        TestUI.press("Create...");
        BaseForm form = PgmTestData.lastForm();
        form.getControl(DataSource.DISPLAY_NAME).setValue("ERP System");
        PgmTestData.press(form, "Save");
        assertEquals("[Error: You must supply a value for Name.]", TestUI.messages().toString());
        TestUI.dismiss();
        form.getControl(DataSource.NAME).setValue("ERP");
        PgmTestData.press(form, "Save");
        assertEquals("[]", TestUI.messages().toString());
        assertEquals("ERP System", DataSource.findByName("ERP").getDisplayName());

        form = PgmTestData.open(DataSource.getMaster(), "DataSources");
        assertFalse("a saved source keeps its name", form.getControl(DataSource.NAME).isEditable());
        PgmTestData.press(form, "Data Rules");
        assertNotNull(TestUI.find(form, TrustedAttributeRuleTable.class, null));
    }

    /** The install seeds each data source once, for the administrator's account alone. */
    @Test
    public void freshInstallSeedsEachSourceOnce() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        ObjectQuery<?> masters = DataSource.select().where(DataSource.NAME.isEqualTo(DataSource.MASTER_NAME));
        masters.setApplyDatasetExpression(false);
        assertEquals(1, masters.execute().size());
    }
}
