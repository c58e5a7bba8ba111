/*
 * Seeds a master supplier and a submitted request through the model, then, as a request manager,
 * opens the request's form, goes to its Suppliers tab and adds the supplier through the Add...
 * picker. The result is checked on the reloaded request, which must hold exactly one
 * request-supplier link, pointing at that supplier.
 */
package com.jalvolio.app.mdm.request;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.RequestSupplier;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.table.BaseTable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A request manager links master suppliers to a request (the request's form, its Suppliers tab,
 * Add..., the suppliers picked in the list, Ok).
 */
public class RequestSuppliersTest
{
    /**
     * Runs once before the tests; the request manager is the only user needed.
     */
    @BeforeClass
    public static void users() throws Exception
    {
        PgmTestData.user("req.manager", "Request Manager");
    }

    @After
    public void close()
    {
        TestUI.close();
    }

    @Test
    public void addSuppliersToRequest() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "req.manager");
        Supplier supplier = Supplier.DEFINITION.newInstance();
        supplier.setCompanyName("Acme Office Supplies");
        // The Master data source is set; the picker below is expected to list exactly this one
        // supplier.
        supplier.setDataSource(DataSource.findByName("Master"));
        supplier.saveOrUpdate();
        supplier.commit();
        Request request = Request.DEFINITION.newInstance();
        request.setName("Paper");
        request.setSubmitted();
        request.saveOrUpdate();
        request.commit();

        PgmTestData.press(TestUI.app().getDefaultWindow(), "Request Management");
        BaseForm form = PgmTestData.open(request, "Requests", "All Requests");
        PgmTestData.press(form, "Suppliers");
        // The form holds several tables; Add... is pressed only on the visible one whose rows are
        // suppliers, the table of the tab just shown.
        for (BaseTable table : TestUI.findAll(form, BaseTable.class))
        {
            if (table.isVisible() && table.getBusinessObjectDefinition() == Supplier.DEFINITION)
            {
                PgmTestData.press(table, "Add...");
            }
        }
        PopupListDialog suppliers = TestUI.find(PopupListDialog.class);
        // The supplier table inside the popup is the one whose rows are picked.
        BaseTable table = TestUI.find(suppliers, BaseTable.class, null);
        // Exactly one supplier is offered, so row 0 is the Acme supplier.
        assertEquals(1, table.getRowCount());
        table.selectRow(0);
        PgmTestData.press(suppliers, "Ok");
        // The request is reloaded so its supplier links are read as saved.
        request = PgmTestData.reload(request);
        assertEquals(1, request.getRequestSuppliers().size());
        assertEquals("Acme Office Supplies", request.getRequestSuppliers().iterator().next().getSupplier().getCompanyName());
    }
}
