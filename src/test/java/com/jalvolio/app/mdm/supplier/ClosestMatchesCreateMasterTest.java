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
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.system.TestSystem;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.Table;

import org.junit.Test;

/**
 * A data steward opens the Closest Matches tab of a new supplier, which lists its near namesakes
 * as the search server scores them (a loopback Solr endpoint here), ticks one and makes the
 * master of both with the Create Master wizard.
 */
public class ClosestMatchesCreateMasterTest
{
    /**
     * Creates and saves a supplier with only a company name, inside an administrator context, and
     * returns it.
     */
    private static Supplier supplier(final String name) throws Exception
    {
        return PgmTestData.asAdmin(() -> {
            Supplier supplier = Supplier.DEFINITION.newInstance();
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
            // The helper returns the near namesake at index 0 and the source at index 1.
            Supplier[] nearAndSource = createMaster(solr, "Initech Widgets Inc", "Initech Widget Incorporated", "steward");
            assertTrue(TestUI.messages().toString(), TestUI.messages().toString().contains("master record has been created"));
            // Both suppliers are reloaded so the master links are read as stored, and both must
            // point at the same master record.
            Supplier master = PgmTestData.reload(nearAndSource[1]).getMasterRecord();
            assertNotNull(master);
            assertTrue(master.isMaster());
            assertEquals(master.getId(), PgmTestData.reload(nearAndSource[0]).getMasterRecord().getId());
        }
        finally
        {
            TestUI.close();
            solr.stop();
        }
    }

    /**
     * On the Closest Matches tab of a new supplier the steward ticks one master, presses Link and
     * answers No, then ticks another master and links: the supplier is linked to the one ticked last.
     */
    @Test
    public void linkToTheMasterTickedLast() throws Exception
    {
        TestSystem.init();
        LocalSolr solr = new LocalSolr(GatewayProperties.INDEX_SERVER_URL);
        try
        {
            // Both masters are built in one administrator block, because master() saves records
            // itself.
            Supplier[] masters = PgmTestData.asAdmin(() -> new Supplier[] { master("Umbrella Parts Ltd"), master("Umbrella Party Ltd") });
            Supplier source = supplier("Umbrella Parts Limited");
            EnterpriseSolrSearchServer.enableSearchIndex(Supplier.DEFINITION, true);
            // The two answers carry scores 9.5 and 9.0, so both masters are listed on the tab.
            solr.answer(new Object[] { "id", "supplier_" + masters[0].getId(), "type", "supplier", "dataSource", "Master", "score", 9.5f },
                new Object[] { "id", "supplier_" + masters[1].getId(), "type", "supplier", "dataSource", "Master", "score", 9.0f });
            // The steward is created with the Data Steward role before logging in as that user.
            PgmTestData.user("linker", "Data Steward");
            PgmTestData.login(VSMApplication.class, "linker");
            TestUI.selectModule(VirtualSupplierMasterModule.class);
            BaseForm form = PgmTestData.open(source, "Suppliers", "All Suppliers");
            PgmTestData.press(form, "Closest Matches");
            BaseTable table = null;
            // Keeps the last visible table bound to the Supplier definition; if none is found,
            // table stays null and the row count below throws.
            for (BaseTable t : TestUI.findAll(form, BaseTable.class))
            {
                table = t.isVisible() && t.getBusinessObjectDefinition() == Supplier.DEFINITION ? t : table;
            }
            assertEquals(2, table.getRowCount());
            // Pass 0 ticks masters[0], presses Link and answers No; pass 1 ticks masters[1] and
            // answers Yes.
            for (int pass = 0; pass < 2; pass++)
            {
                // Rows are found by id rather than by position: if row 0 holds masters[1], pass 0
                // selects row 1.
                int row = masters[pass].getId().equals(((Supplier) table.getObject(0)).getId()) ? 0 : 1;
                // The selection is sent as input to the Echo2 table inside the BaseTable, as a
                // tick in the browser would be, and then synced.
                TestUI.findAll(table, Table.class).get(0).processInput(Table.SELECTION_CHANGED_PROPERTY, new int[] { row });
                TestUI.sync();
                PgmTestData.press(table, "Link");
                TestUI.press(pass == 0 ? "No" : "Yes");
            }
            // Only the second, confirmed link may stand, so the source must point at masters[1].
            assertEquals(TestUI.messages().toString(), masters[1].getId(), PgmTestData.reload(source).getMasterRecord().getId());
        }
        finally
        {
            TestUI.close();
            solr.stop();
        }
    }

    /**
     * Saves a supplier, creates a master record from it under the master data source and saves
     * that. It then links the supplier to the master, copies the master's VSM id and saves again.
     * The master is returned, not the supplier it was made from.
     */
    private static Supplier master(String name) throws Exception
    {
        Supplier first = Supplier.DEFINITION.newInstance();
        first.setCompanyName(name);
        first.saveOrUpdate();
        Supplier master = first.createMasterRecord((DataSource) DataSource.getMaster());
        master.saveOrUpdate();
        first.setMasterRecord(master);
        first.setVsmId(master.getVsmId());
        first.saveOrUpdate();
        return master;
    }

    /**
     * The steward opens the Closest Matches of the source, ticks its near namesake and goes
     * through the Create Master wizard to Finish; returns the two suppliers.
     */
    private static Supplier[] createMaster(LocalSolr solr, String nearName, String sourceName, String steward) throws Exception
    {
        Supplier near = supplier(nearName);
        Supplier source = supplier(sourceName);
        EnterpriseSolrSearchServer.enableSearchIndex(Supplier.DEFINITION, true);
        // A single answer with score 9.5 for the near supplier, so exactly one row is expected on
        // the tab.
        solr.answer(new Object[] { "id", "supplier_" + near.getId(), "type", "supplier", "dataSource", "Manually Entered", "score", 9.5f });
        PgmTestData.user(steward, "Data Steward");
        PgmTestData.login(VSMApplication.class, steward);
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

        // Ticks row 0, the only row, through the inner Echo2 table.
        TestUI.findAll(table, Table.class).get(0).processInput(Table.SELECTION_CHANGED_PROPERTY, new int[] { 0 });
        TestUI.sync();
        PgmTestData.press(table, "Create Master");
        // Two Next presses lead through the wizard to Finish.
        TestUI.press("Next");
        TestUI.press("Next");
        TestUI.press("Finish");
        return new Supplier[] { near, source };
    }

    /**
     * The database refuses to link a source while Create Master finishes: the steward sees the
     * error, and nothing of the master is kept.
     */
    @Test
    public void aCreateMasterThatFailsKeepsNothing() throws Exception
    {
        TestSystem.init();
        LocalSolr solr = new LocalSolr(GatewayProperties.INDEX_SERVER_URL);
        // The trigger raises SQLSTATE 23000 on any update that sets LINKING_STATUS to 'Mastered'
        // on the row named like the near namesake, so the wizard fails while it finishes.
        com.jalvolio.util.JDBCUtil.executeUpdate("CREATE TRIGGER REFUSE_LINK BEFORE UPDATE ON SUPPLIER FOR EACH ROW"
            + " IF NEW.LINKING_STATUS = 'Mastered' AND NEW.COMPANY_NAME = 'Hooli Parts Inc' THEN SIGNAL SQLSTATE '23000' SET MESSAGE_TEXT = 'link refused'; END IF");
        try
        {
            createMaster(solr, "Hooli Parts Inc", "Hooli Parts Incorporated", "refused");
            // The refused update surfaces to the steward as a JDBC batch update error.
            assertTrue(TestUI.messages().toString(), TestUI.messages().toString().contains("Could not execute JDBC batch update"));
            // Exactly one row may still carry the source's name; a count above one would mean
            // another row with that name was kept.
            assertEquals(1, com.jalvolio.util.JDBCUtil.executeCount("SELECT COUNT(*) FROM SUPPLIER WHERE COMPANY_NAME = 'Hooli Parts Incorporated'"));
        }
        finally
        {
            // Dropped in finally so that later updates to SUPPLIER are not refused by it.
            com.jalvolio.util.JDBCUtil.executeUpdate("DROP TRIGGER REFUSE_LINK");
            TestUI.close();
            solr.stop();
        }
    }
}
