/*
 * Drives the region screens of the supplier master application through the test UI as a data
 * steward. Two regions are created through the Create... form, the parent is refused deletion
 * while its child lives, the child is deleted and then the parent is discontinued. Each outcome is
 * checked on the reloaded region rather than on the form's object, and the UI is closed after
 * every test.
 */
package com.jalvolio.app.mdm.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.Region;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;

import java.util.List;

import nextapp.echo2.app.text.TextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * A data steward keeps the regions in Virtual Supply Master > Regions: creates a region and a
 * sub-region; a region with a live sub-region can't be deleted; the sub-region is deleted, the
 * region discontinued.
 */
public class RegionLifecycleTest
{
    /**
     * Navigation path passed to the click and open helpers to reach the list of all regions.
     */
    private static final String[] ALL_REGIONS = { "Regions", "All Regions" };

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
     * Creates a region through the UI and returns the form's object after saving; a null parent
     * leaves the Parent control as the form opened it. The empty message assert stops the test at
     * any message raised by Save.
     */
    private static Region create(String name, Region parent)
    {
        PgmTestData.click("Suppliers", "All Suppliers");
        PgmTestData.click(ALL_REGIONS);
        TestUI.press("Create...");
        BaseForm form = lastForm();
        // The name is typed into the first text component of the Name control, as a user would,
        // while the parent is set directly with setValue.
        TestUI.type(TestUI.findAll(form.getControl(Region.NAME), TextComponent.class).get(0), name);
        if (parent != null)
        {
            form.getControl(Region.PARENT).setValue(parent);
        }
        PgmTestData.press(form, "Save");
        assertEquals("[]", TestUI.messages().toString());
        return (Region) form.getObject();
    }

    @Test
    public void createDeleteDiscontinue() throws Exception
    {
        PgmTestData.user("steward", "Data Steward");
        PgmTestData.login(VSMApplication.class, "steward");
        TestUI.selectModule(VirtualSupplierMasterModule.class);
        Region europe = create("Europe", null);
        Region nordics = create("Nordics", europe);
        // Reloading reads the stored state, so this checks that the parent link was saved and not
        // only set on the form's object.
        assertEquals("Europe", PgmTestData.reload(nordics).getParent().getName());

        PgmTestData.click("Suppliers", "All Suppliers");
        BaseForm form = PgmTestData.open(europe, ALL_REGIONS);
        PgmTestData.press(form, "Delete");
        // Delete on a region with a live sub-region must give a message naming the child; the
        // message list doubles as the failure text.
        assertTrue(TestUI.messages().toString(), TestUI.messages().toString().contains("Nordics"));
        // The message is dismissed so the parent's form can still be used for Discontinue at the
        // end.
        TestUI.dismiss();

        BaseForm child = PgmTestData.open(nordics, ALL_REGIONS);
        PgmTestData.press(child, "Delete");
        TestUI.press("Yes");
        // Deletion is logical: the row is kept and flagged, which only the reload shows.
        assertTrue(TestUI.messages().toString(), PgmTestData.reload(nordics).isLogicallyDeleted());

        // The parent's form opened earlier is reused; with its only child deleted, Discontinue is
        // confirmed and the reloaded record state must equal 2.
        PgmTestData.press(form, "Discontinue");
        TestUI.press("Yes");
        assertEquals(TestUI.messages().toString(), 2, PgmTestData.reload(europe).getRecordState().intValue());
    }
}
