package com.jalvolio.app.mdm.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.table.BaseTable;

import java.util.List;

import nextapp.echo2.app.Table;
import nextapp.echo2.app.button.AbstractButton;
import nextapp.echo2.app.text.TextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * A data steward keeps the supplier master in Virtual Supply Master > Suppliers: enters a
 * supplier (Create..., Save), discontinues, activates, approves, unapproves and deletes it from
 * its form; the administrator marks suppliers as duplicates in the list and merges a supplier of
 * an internal application into another from its form.
 */
public class SupplierLifecycleTest
{
    private static final String[] ALL_SUPPLIERS = { "Suppliers", "All Suppliers" };

    @After
    public void close()
    {
        TestUI.close();
    }

    private static BaseForm lastForm()
    {
        List<FormDialog> dialogs = TestUI.findAll(TestUI.app().getDefaultWindow(), FormDialog.class);
        return dialogs.get(dialogs.size() - 1).getForm();
    }

    private static Supplier create(String name)
    {
        return create(name, DataSource.getMaster());
    }

    private static Supplier create(String name, Object dataSource)
    {
        PgmTestData.click(ALL_SUPPLIERS);
        TestUI.press("Create...");
        BaseForm form = lastForm();
        TestUI.type(TestUI.findAll(form.getControl(Supplier.COMPANY_NAME), TextComponent.class).get(0), name);
        form.getControl(Supplier.DATA_SOURCE).setValue(dataSource);
        PgmTestData.press(form, "Save");
        // the supplier index is not built yet: the form asks before it saves
        TestUI.press("Yes");
        assertEquals("[]", TestUI.messages().toString());
        PgmTestData.click("Regions", "All Regions");
        return (Supplier) form.getObject();
    }

    private static boolean shows(BaseForm form, String button)
    {
        for (AbstractButton b : TestUI.findAll(form, AbstractButton.class))
        {
            if (b.isVisible() && button.equals(b.getText()))
            {
                return true;
            }
        }
        return false;
    }

    @Test
    public void enterDiscontinueActivateApproveDelete() throws Exception
    {
        PgmTestData.user("steward", "Data Steward");
        PgmTestData.login(VSMApplication.class, "steward");
        TestUI.selectModule(VirtualSupplierMasterModule.class);
        Supplier supplier = create("Umbrella Ltd");
        assertEquals("Umbrella Ltd", PgmTestData.reload(supplier).getCompanyName());

        BaseForm form = PgmTestData.open(supplier, ALL_SUPPLIERS);
        PgmTestData.press(form, "Discontinue");
        TestUI.press("Yes");
        assertTrue(TestUI.messages().toString(), PgmTestData.reload(supplier).isDiscontinued());
        assertFalse("a discontinued supplier can't be approved", shows(form, "Approve..."));
        PgmTestData.press(form, "Activate");
        TestUI.press("Yes");
        assertFalse(TestUI.messages().toString(), PgmTestData.reload(supplier).isDiscontinued());
        PgmTestData.press(form, "Approve...");
        TestUI.press("Yes");
        assertTrue(TestUI.messages().toString(), PgmTestData.reload(supplier).isApproved());
        PgmTestData.press(form, "Unapprove...");
        TestUI.press("Yes");
        assertFalse(TestUI.messages().toString(), PgmTestData.reload(supplier).isApproved());
        PgmTestData.press(form, "Delete");
        TestUI.press("Yes");
        assertTrue(TestUI.messages().toString(), PgmTestData.reload(supplier).isLogicallyDeleted());
    }

    /** The administrator marks the suppliers selected in the list as duplicates. */
    @Test
    public void markDuplicates() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.selectModule(VirtualSupplierMasterModule.class);
        Supplier first = create("Acme Corp");
        Supplier second = create("ACME Corporation");
        PgmTestData.click(ALL_SUPPLIERS);
        BaseTable table = TestUI.find(BaseTable.class);
        // the user ticks the rows of both
        TestUI.findAll(table, Table.class).get(0).processInput(Table.SELECTION_CHANGED_PROPERTY, new int[] { 0, 1 });
        TestUI.sync();
        PgmTestData.press(table, "Mark as Duplicate");
        TestUI.dismiss();
        assertEquals(TestUI.messages().toString(), Supplier.RECORD_STATE_DUPLICATE, PgmTestData.reload(first).getRecordState().intValue());
        assertEquals(Supplier.RECORD_STATE_DUPLICATE, PgmTestData.reload(second).getRecordState().intValue());
    }

    /**
     * The administrator (a data steward) merges a supplier of the supplier lifecycle application
     * into another from its form (Merge..., the source added in the dialog's picker).
     */
    @Test
    public void mergeFromForm() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.selectModule(VirtualSupplierMasterModule.class);
        Supplier source = create("Globex Inc", DataSource.findByName("SLM"));
        Supplier target = create("Globex Incorporated", DataSource.findByName("SLM"));
        BaseForm form = PgmTestData.open(target, ALL_SUPPLIERS);
        PgmTestData.press(form, "Merge...");
        MergeSupplierDialog merge = TestUI.find(MergeSupplierDialog.class);
        PgmTestData.press(merge, "...");
        PopupListDialog popup = TestUI.find(PopupListDialog.class);
        BaseTable table = TestUI.find(popup, BaseTable.class, null);
        for (int row = 0; row < table.getRowCount(); row++)
        {
            if (source.getIdentifier().equals(table.getObject(row).getIdentifier()))
            {
                table.selectRow(row);
            }
        }
        PgmTestData.press(popup, "Ok");
        PgmTestData.press(TestUI.find(MergeSupplierDialog.class), "Merge");
        TestUI.press("Ok");
        assertEquals(TestUI.messages().toString(), target.getIdentifier(), PgmTestData.reload(source).getDuplicateOf().getIdentifier());
    }
}
