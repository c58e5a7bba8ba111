/*
 * Covers the supplier master's list and form actions in the VSM application through the test UI.
 * Suppliers are either created through the Create... form by create, which confirms the save, or
 * seeded through the model inside asAdmin. Each test logs in as a steward, an observer or the
 * administrator, opens a supplier from All Suppliers, presses actions and checks the stored state
 * on the reloaded supplier; link drives the Source Records > Link... dialog shared by the linking
 * tests. The UI is closed after each test.
 */
package com.jalvolio.app.mdm.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.AdminUI;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;

import java.util.List;

import nextapp.echo2.app.Table;
import nextapp.echo2.app.TextField;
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
    /**
     * Navigation path passed to the click and open helpers to reach the list of all suppliers.
     */
    private static final String[] ALL_SUPPLIERS = { "Suppliers", "All Suppliers" };

    @After
    public void close()
    {
        TestUI.close();
    }

    /**
     * Takes the last FormDialog found under the default window as the form just opened; with no
     * dialog open, get(-1) throws.
     */
    private static BaseForm lastForm()
    {
        List<FormDialog> dialogs = TestUI.findAll(TestUI.app().getDefaultWindow(), FormDialog.class);
        return dialogs.get(dialogs.size() - 1).getForm();
    }

    /**
     * Creates a supplier with the Master data source.
     */
    private static Supplier create(String name)
    {
        return create(name, DataSource.getMaster());
    }

    /**
     * Creates a supplier through the Create... form and returns the form's object; the empty
     * message assert fails on any message left after the confirmation.
     */
    private static Supplier create(String name, Object dataSource)
    {
        PgmTestData.click(ALL_SUPPLIERS);
        TestUI.press("Create...");
        BaseForm form = lastForm();
        TestUI.type(TestUI.findAll(form.getControl(Supplier.COMPANY_NAME), TextComponent.class).get(0), name);
        // The data source is set with setValue as given, so callers may pass any data source
        // object, e.g. the SLM one in the merge test.
        form.getControl(Supplier.DATA_SOURCE).setValue(dataSource);
        PgmTestData.press(form, "Save");
        // the supplier index is not built yet: the form asks before it saves
        TestUI.press("Yes");
        assertEquals("[]", TestUI.messages().toString());
        PgmTestData.click("Regions", "All Regions");
        return (Supplier) form.getObject();
    }

    /**
     * Returns true if any visible button of the form has exactly this text; unlike pressing, it
     * changes nothing.
     */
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

        // The same form serves every action below; each is confirmed with Yes and checked on the
        // reloaded supplier.
        BaseForm form = PgmTestData.open(supplier, ALL_SUPPLIERS);
        PgmTestData.press(form, "Discontinue");
        TestUI.press("Yes");
        assertTrue(TestUI.messages().toString(), PgmTestData.reload(supplier).isDiscontinued());
        // shows counts only visible buttons, so a hidden Approve... counts as absent.
        assertFalse("a discontinued supplier can't be approved", shows(form, "Approve..."));
        PgmTestData.press(form, "Activate");
        TestUI.press("Yes");
        assertFalse(TestUI.messages().toString(), PgmTestData.reload(supplier).isDiscontinued());
        // Approve... is pressed only after Activate, since the discontinued supplier didn't show
        // it.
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

    /** The steward deletes a supplier from the form opened from the list of all suppliers (a list that keeps selections across pages). */
    @Test
    public void deleteFromList() throws Exception
    {
        // The supplier is seeded as administrator with the Master data source before the steward
        // logs in.
        Supplier supplier = PgmTestData.asAdmin(() -> {
            Supplier initech = Supplier.DEFINITION.newInstance();
            initech.setCompanyName("Initech");
            initech.setDataSource((DataSource) DataSource.getMaster());
            initech.saveOrUpdate();
            return initech;
        });
        PgmTestData.user("steward", "Data Steward");
        PgmTestData.login(VSMApplication.class, "steward");
        TestUI.selectModule(VirtualSupplierMasterModule.class);
        BaseForm form = PgmTestData.open(supplier, ALL_SUPPLIERS);
        PgmTestData.press(form, "Delete");
        TestUI.press("Yes");
        assertEquals("[]", TestUI.messages().toString());
        assertTrue(PgmTestData.reload(supplier).isLogicallyDeleted());
    }

    /**
     * A data observer, who sees the master suppliers alone, searches the list by name and selects
     * the rows of all pages: the manually entered supplier of the same name is not selected.
     */
    @Test
    public void observerSelectsAllPagesOfASearch() throws Exception
    {
        // Two suppliers share the word Vandelay: the one ending in Master gets the Master data
        // source, the other none.
        PgmTestData.asAdmin(() -> {
            for (String name : new String[] { "Vandelay Master", "Vandelay Manual" })
            {
                Supplier supplier = Supplier.DEFINITION.newInstance();
                supplier.setCompanyName(name);
                supplier.setDataSource(name.endsWith("Master") ? (DataSource) DataSource.getMaster() : null);
                supplier.saveOrUpdate();
            }
            return null;
        });
        // The observer is expected to see only the master supplier, so the selection over all
        // pages must count one.
        PgmTestData.user("observer", "Data Observer");
        PgmTestData.login(VSMApplication.class, "observer");
        TestUI.selectModule(VirtualSupplierMasterModule.class);
        PgmTestData.click(ALL_SUPPLIERS);
        BaseTable table = TestUI.find(BaseTable.class);
        // Quick search shows the columns' search controls; the company name column's control gets
        // the search text, and doQuickSearch applies it.
        table.toggleQuickSearch();
        TestUI.sync();
        for (BaseTableColumn column : table.getColumns())
        {
            if (Supplier.COMPANY_NAME.equals(column.getAttribute()))
            {
                column.getSearchControl().setValue("Vandelay");
            }
        }
        table.doQuickSearch();
        // Both selection calls pass true; the count of 1 means the manually entered namesake was
        // not selected.
        table.selectAllRows(true);
        assertEquals(1, table.getSelectionCount(true));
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
        // a supplier list (as the Closest Matches tab) has none of the supplier actions of a request or task
        for (AbstractButton button : TestUI.findAll(table, AbstractButton.class))
        {
            // Fails naming any Add... or Remove button found on the list.
            assertFalse(button.getText(), "Add...".equals(button.getText()) || "Remove".equals(button.getText()));
        }
        // the user ticks the rows of both
        TestUI.findAll(table, Table.class).get(0).processInput(Table.SELECTION_CHANGED_PROPERTY, new int[] { 0, 1 });
        TestUI.sync();
        // Mark as Duplicate reports in a message, dismissed before both suppliers are reloaded and
        // checked for the duplicate record state.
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
        // Both suppliers are created with the SLM data source.
        Supplier source = create("Globex Inc", DataSource.findByName("SLM"));
        Supplier target = create("Globex Incorporated", DataSource.findByName("SLM"));
        BaseForm form = PgmTestData.open(target, ALL_SUPPLIERS);
        PgmTestData.press(form, "Merge...");
        MergeSupplierDialog merge = TestUI.find(MergeSupplierDialog.class);
        // The ... button of the merge dialog opens the picker where the source is chosen.
        PgmTestData.press(merge, "...");
        PopupListDialog popup = TestUI.find(PopupListDialog.class);
        BaseTable table = TestUI.find(popup, BaseTable.class, null);
        // Rows are matched by identifier, as the source's row position isn't known; no match
        // leaves nothing selected.
        for (int row = 0; row < table.getRowCount(); row++)
        {
            if (source.getIdentifier().equals(table.getObject(row).getIdentifier()))
            {
                table.selectRow(row);
            }
        }
        PgmTestData.press(popup, "Ok");
        // The merge dialog is found again after the picker closes; Merge is pressed and its result
        // message closed with Ok.
        PgmTestData.press(TestUI.find(MergeSupplierDialog.class), "Merge");
        TestUI.press("Ok");
        // The merged source must be recorded as a duplicate of the target.
        assertEquals(TestUI.messages().toString(), target.getIdentifier(), PgmTestData.reload(source).getDuplicateOf().getIdentifier());
    }

    /**
     * On a master made from a supplier, Source Records > Link... links a Sourcing supplier: the
     * master gets its address and phone, and the user goes on working.
     */
    @Test
    public void linkSourcingSupplierToMaster() throws Exception
    {
        // In one admin block a master is built from Hooli Inc, and an ESP sourcing supplier gets a
        // legal address and primary phone, each tied to the supplier from both sides before the
        // supplier's single save.
        Supplier[] suppliers = PgmTestData.asAdmin(() -> {
            Supplier first = Supplier.DEFINITION.newInstance();
            first.setCompanyName("Hooli Inc");
            first.saveOrUpdate();
            Supplier master = first.createMasterRecord((DataSource) DataSource.getMaster());
            master.saveOrUpdate();
            first.setMasterRecord(master);
            first.setVsmId(master.getVsmId());
            first.saveOrUpdate();
            Supplier sourcing = sourcing("Hooli Sourcing");
            Address address = Address.DEFINITION.newInstance();
            address.setStreet1("1 Sourcing Way");
            address.setSupplier(sourcing);
            sourcing.setLegalAddress(address);
            SupplierPhoneNumber phone = SupplierPhoneNumber.DEFINITION.newInstance();
            phone.setNumber("555-0199");
            phone.setSupplier(sourcing);
            sourcing.setPrimaryPhoneNumber(phone);
            sourcing.saveOrUpdate();
            return new Supplier[] { master, sourcing };
        });
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.selectModule(VirtualSupplierMasterModule.class);
        BaseForm form = PgmTestData.open(suppliers[0], ALL_SUPPLIERS);
        // The search for Hooli finds the sourcing supplier by name; link selects it by identifier.
        link(form, "Hooli", suppliers[1]);
        assertEquals(suppliers[0].getId(), PgmTestData.reload(suppliers[1]).getMasterRecord().getId());
        // the master's tabs list the sourcing supplier's address and phone
        BaseTable addresses = AdminUI.tab(form, RelatedTableTab.class, "Addresses").getTable();
        assertEquals("1 Sourcing Way", addresses.getFormattedValueAt(0, Address.STREET1));
        BaseTable phones = AdminUI.tab(form, RelatedTableTab.class, "Phone Numbers").getTable();
        assertEquals("555-0199", phones.getFormattedValueAt(0, SupplierPhoneNumber.NUMBER));
    }

    /**
     * A master made by Create Master (Closest Matches) from a Sourcing supplier, then two Sourcing
     * suppliers linked to it one after the other: the master keeps one primary source of Sourcing.
     */
    @Test
    public void linkSourcingSuppliersToCreatedMasterKeepsOnePrimarySource() throws Exception
    {
        // Three ESP suppliers are saved as administrator; save returns its argument so they can be
        // built inside the array initializer.
        Supplier[] suppliers = PgmTestData.asAdmin(() -> new Supplier[] { save(sourcing("Initech Sourcing")),
            save(sourcing("Initech Sourcing East")), save(sourcing("Initech Sourcing West")) });
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.selectModule(VirtualSupplierMasterModule.class);
        BaseForm form = PgmTestData.open(suppliers[0], ALL_SUPPLIERS);
        // The whole Create Master run from the first supplier's form: the tab, the wizard button,
        // one Next, Finish and the closing Ok.
        for (String button : new String[] { "Closest Matches", "Create Master", "Next", "Finish", "Ok" })
        {
            TestUI.press(button);
        }
        // The first supplier is reloaded to reach its new master, and the master itself is
        // reloaded before its form is opened.
        Supplier master = PgmTestData.reload(PgmTestData.reload(suppliers[0]).getMasterRecord());
        // the links made in a later login
        TestUI.close();
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.selectModule(VirtualSupplierMasterModule.class);
        form = PgmTestData.open(master, ALL_SUPPLIERS);
        link(form, "Initech", suppliers[1]);
        link(form, "Initech", suppliers[2]);
        // The supplier the master was created from must stay the primary source; for the two
        // linked later, null and false both pass.
        assertEquals(Boolean.TRUE, PgmTestData.reload(suppliers[0]).isPrimarySource());
        assertFalse(Boolean.TRUE.equals(PgmTestData.reload(suppliers[1]).isPrimarySource()));
        assertFalse(Boolean.TRUE.equals(PgmTestData.reload(suppliers[2]).isPrimarySource()));
    }

    /**
     * Builds an unsaved supplier with the ESP data source; callers save it.
     */
    private static Supplier sourcing(String name)
    {
        Supplier sourcing = Supplier.DEFINITION.newInstance();
        sourcing.setCompanyName(name);
        sourcing.setDataSource(DataSource.findByName("ESP"));
        return sourcing;
    }

    /**
     * Saves the supplier and returns the same object.
     */
    private static Supplier save(Supplier supplier) throws Exception
    {
        supplier.saveOrUpdate();
        return supplier;
    }

    /** Source Records > Link... on the master's form links the source found by the name given. */
    private static void link(BaseForm form, String name, Supplier source)
    {
        // Opens the Source Records tab, then its Link... dialog.
        PgmTestData.press(form, "Source Records");
        PgmTestData.press(form, "Link...");
        BaseDialog dialog = TestUI.find(TestUI.app().getDefaultWindow(), BaseDialog.class, null, FormDialog.class);
        PgmTestData.press(dialog, "Search");
        BaseTable table = TestUI.find(dialog, BaseTable.class, null);
        // The name is typed into the table's second text field and submitted with INPUT_ACTION, as
        // Enter would, then sync runs the search.
        List<TextField> fields = TestUI.findAll(table, TextField.class);
        TestUI.type(fields.get(1), name);
        fields.get(1).processInput(TextField.INPUT_ACTION, null);
        TestUI.sync();
        // Only the row whose identifier matches source is ticked; others found by the name search
        // stay unticked.
        for (int row = 0; row < table.getRowCount(); row++)
        {
            if (source.getIdentifier().equals(table.getObject(row).getIdentifier()))
            {
                table.selectRow(row);
            }
        }
        PgmTestData.press(dialog, "Link");
        // Exactly one supplier must have been linked; the message text is compared whole before it
        // is dismissed.
        assertEquals("[Link: 1 Supplier(s) have been linked to Master Supplier.]", TestUI.messages().toString());
        TestUI.dismiss();
    }
}
