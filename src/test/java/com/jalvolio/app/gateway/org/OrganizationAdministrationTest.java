/*
 * Creates organizations through the Organizations table's Create... form and reads the results
 * back from the HIERARCHY and ORGANIZATION_ADDRESS tables. The create(...) helper returns the form
 * whatever came of Save, and callers tell the outcome from its mode: VIEW means the organization
 * was stored, EDIT means it was refused. Where a check needs data changed behind the screens, the
 * session is closed, the row is updated over JDBC, and a new login reads it again.
 */
package com.jalvolio.app.gateway.org;

import static com.jalvolio.app.admin.AdminUI.rows;
import static org.junit.Assert.assertEquals;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.AdminUI;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.org.Organization;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.InternalTable;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;

import org.junit.After;
import org.junit.Test;

/**
 * Administration > Organizations: the administrator creates an organization and one under it,
 * each with its primary address; a code already used is refused; the list shows an organization
 * stored without organization detail (as older data has them).
 */
public class OrganizationAdministrationTest
{
    @After
    public void close()
    {
        TestUI.close();
    }

    /**
     * The city is typed on the organization's own form; the queries show it stored as an
     * ORGANIZATION_ADDRESS row with IS_PRIMARY 1.
     */
    private static BaseForm create(BaseTable table, String code, String name, Organization parent)
    {
        AdminUI.press(table.getInsertDataAction());
        BaseForm form = AdminUI.form();
        AdminUI.set(form, "code", code);
        AdminUI.set(form, "name", name);
        AdminUI.set(form, "city", name + " City");
        if (parent != null)
        {
            AdminUI.set(form, "parent", parent);
        }
        AdminUI.press(form, "Save");
        return form;
    }

    @Test
    public void adminCreatesAnOrganizationAndAChildAndNoSecondWithTheSameCode() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        BaseTable table = AdminUI.table(OrganizationSubModule.class);

        BaseForm form = create(table, "SALES", "Sales", null);
        // The messages are passed as the failure text, so a refused save shows why it stayed out
        // of VIEW mode.
        assertEquals(TestUI.messages().toString(), FormMode.VIEW, form.getMode());
        Organization sales = (Organization) form.getObject();
        form.close();
        TestUI.sync();

        // The child is linked by passing the saved parent object itself to the "parent" field.
        form = create(table, "SALES-EU", "Sales Europe", sales);
        assertEquals(TestUI.messages().toString(), FormMode.VIEW, form.getMode());
        form.close();
        TestUI.sync();
        // A top-level organization has no parent row, so the LEFT JOIN yields null for SALES and
        // SALES for SALES-EU.
        assertEquals("[[SALES, Sales, null], [SALES-EU, Sales Europe, SALES]]",
            rows("SELECT h.CODE, h.NAME, p.CODE FROM HIERARCHY h LEFT JOIN HIERARCHY p ON p.HIERARCHY_ID = h.PARENT_HIERARCHY_ID WHERE h.CODE LIKE 'SALES%' ORDER BY h.CODE").toString());

        assertEquals("[[SALES, Sales City, 1], [SALES-EU, Sales Europe City, 1]]",
            rows("SELECT h.CODE, a.CITY, a.IS_PRIMARY FROM HIERARCHY h, ORGANIZATION_ADDRESS a WHERE a.ORGANIZATION_ID = h.HIERARCHY_ID AND h.CODE LIKE 'SALES%' ORDER BY h.CODE").toString());

        form = create(table, "SALES", "Other Sales", null);
        assertEquals("[Error: Another organization code with the same value(s) found [SALES].]", TestUI.messages().toString());
        // A refused save leaves the form in EDIT mode, and the HIERARCHY table still holds one
        // SALES row.
        assertEquals(FormMode.EDIT, form.getMode());
        assertEquals("[[1]]", rows("SELECT COUNT(*) FROM HIERARCHY WHERE CODE = 'SALES'").toString());
    }

    @Test
    public void anOrganizationsSecondAddressIsMadeListedAndOpened() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        BaseForm form = create(AdminUI.table(OrganizationSubModule.class), "PLANT", "Plant", null);
        // A second address is added on the Addresses tab of the organization just created.
        BaseTable addresses = AdminUI.tab(form, RelatedTableTab.class, "Addresses").getTable();
        AdminUI.press(addresses.getInsertDataAction());
        BaseForm address = AdminUI.form();
        AdminUI.set(address, "type", OrganizationAddress.TYPE_POBOX);
        AdminUI.set(address, "city", "Plant Box City");
        AdminUI.press(address, "Save");
        // Leaving out the city given on the main form leaves just the new address, whose
        // IS_PRIMARY is null rather than 1.
        assertEquals(TestUI.messages().toString(), "[[Plant Box City, null]]",
            rows("SELECT a.CITY, a.IS_PRIMARY FROM HIERARCHY h, ORGANIZATION_ADDRESS a WHERE a.ORGANIZATION_ID = h.HIERARCHY_ID AND h.CODE = 'PLANT' AND a.CITY <> 'Plant City'").toString());
        // The saved address can be opened again from the tab's table by its id.
        assertEquals("Plant Box City", ((OrganizationAddress) AdminUI.open(addresses, AdminUI.id(address.getObject())).getObject()).getCity());
    }

    @Test
    public void theListShowsAnOrganizationWithoutDetail() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        create(AdminUI.table(OrganizationSubModule.class), "BARE", "Bare", null);
        // The session is closed before the update so that the next login loads the organization
        // without its detail.
        TestUI.close();
        JDBCUtil.executeUpdate("UPDATE HIERARCHY SET ORGANIZATION_DETAIL_ID = NULL WHERE CODE = ?", "BARE");

        TestUI.loginAdmin(VSMApplication.class);
        BaseTable table = AdminUI.table(OrganizationSubModule.class);
        List<String> cells = new ArrayList<String>();
        // Only leaf components with text are kept, in the order they appear in the list's inner
        // table.
        for (Component cell : TestUI.findAll(TestUI.findAll(table, InternalTable.class).get(0), Component.class))
        {
            if (cell.getComponentCount() == 0 && TestUI.text(cell) != null)
            {
                cells.add(TestUI.text(cell));
            }
        }
        int code = cells.indexOf("BARE");
        // The three cells from BARE onward are its code, its name and "None" in place of the
        // missing detail.
        assertEquals("[BARE, Bare, None]", cells.subList(code, code + 3).toString());
    }
}
