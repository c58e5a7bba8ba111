package com.jalvolio.app.mdm.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.melnenix.ssm.indexserver.LocalSolr;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.system.TestSystem;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Table;
import nextapp.echo2.app.button.AbstractButton;

import org.junit.Test;

/**
 * A data steward opens the Closest Matches tab of a new supplier, which lists its near namesakes
 * as the search server scores them (a loopback Solr endpoint here) with the actions of matching
 * only, ticks one and makes the master of both with the Create Master wizard.
 */
public class ClosestMatchesCreateMasterTest
{
    private static Supplier supplier(final String name) throws Exception
    {
        return PgmTestData.asAdmin(() -> {
            Supplier supplier = (Supplier) Supplier.DEFINITION.newInstance();
            supplier.setCompanyName(name);
            supplier.saveOrUpdate();
            return supplier;
        });
    }

    @Test
    public void closestMatchToCreateMaster() throws Exception
    {
        TestSystem.init();
        LocalSolr solr = new LocalSolr(GatewayProperties.INDEX_SERVER_URL);
        try
        {
            createMaster(solr);
        }
        finally
        {
            TestUI.close();
            solr.stop();
        }
    }

    private static void createMaster(LocalSolr solr) throws Exception
    {
        Supplier near = supplier("Initech Widgets Inc");
        Supplier source = supplier("Initech Widget Incorporated");
        EnterpriseSolrSearchServer.enableSearchIndex(Supplier.DEFINITION, true);
        solr.answer(new Object[] { "id", "supplier_" + near.getId(), "type", "supplier", "dataSource", "Manually Entered", "score", 9.5f });
        PgmTestData.user("steward", "Data Steward");
        PgmTestData.login(VSMApplication.class, "steward");
        TestUI.selectModule(VirtualSupplierMasterModule.class);
        BaseForm form = PgmTestData.open(source, "Suppliers", "All Suppliers");
        PgmTestData.press(form, "Closest Matches");
        BaseTable table = null;
        for (BaseTable t : TestUI.findAll(form, BaseTable.class))
        {
            table = t.isVisible() && t.getBusinessObjectDefinition() == Supplier.DEFINITION ? t : table;
        }
        assertEquals(1, table.getRowCount());
        assertEquals(near.getId(), ((Supplier) table.getObject(0)).getId());
        // no entering or deleting of suppliers here, nor the supplier actions of a request or task
        List<String> buttons = new ArrayList<String>();
        for (AbstractButton button : TestUI.findAll(table, AbstractButton.class))
        {
            if (button.isVisible() && button.getText() != null)
            {
                buttons.add(button.getText());
            }
        }
        assertTrue(buttons.toString(), buttons.contains("Create Master") && !buttons.contains("Create...") && !buttons.contains("Delete")
            && !buttons.contains("Add...") && !buttons.contains("Remove"));

        TestUI.findAll(table, Table.class).get(0).processInput(Table.SELECTION_CHANGED_PROPERTY, new int[] { 0 });
        TestUI.sync();
        PgmTestData.press(table, "Create Master");
        TestUI.press("Next");
        TestUI.press("Next");
        TestUI.press("Finish");
        assertTrue(TestUI.messages().toString(), TestUI.messages().toString().contains("master record has been created"));
        Supplier master = PgmTestData.reload(source).getMasterRecord();
        assertNotNull(master);
        assertTrue(master.isMaster());
        assertEquals(master.getId(), PgmTestData.reload(near).getMasterRecord().getId());
    }
}
