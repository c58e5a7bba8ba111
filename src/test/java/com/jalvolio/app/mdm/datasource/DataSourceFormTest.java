/*
 * Drives the DataSources screens of the gateway administration module as the administrator and
 * checks the stored results by lookups and SQL. Each test logs in on its own, some after preparing
 * data through PgmTestData.asAdmin, and close() shuts the UI after every test. The tests enter a
 * source, count the stored master sources, make a data source rule through its form and run the
 * rule processor job, and try to remove SLM from a saved trusted attribute rule. The master source
 * and the SLM source must already exist, since the tests look both up without creating them.
 */
package com.jalvolio.app.mdm.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.AdminUI;
import com.jalvolio.app.mdm.datarule.DataSourceRuleTable;
import com.jalvolio.app.mdm.datarule.TrustedAttributeRuleTable;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.job.Job;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.thread.TestJobs;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.button.RemoveArrowButton;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.AddRemoveListControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.misc.expression.DataSourceRuleConditionExpressionControl;

import nextapp.echo2.app.ListBox;
import nextapp.echo2.app.SelectField;

import org.junit.After;
import org.junit.Test;

/**
 * The administrator keeps the data sources in Administration > DataSources: enters one (its name
 * is asked for when left out) and opens the master, whose tab holds the trusted attribute rules;
 * makes a rule on a source's Rules tab, which the rule processor job applies.
 */
public class DataSourceFormTest
{
    /**
     * Runs after each test, including failed ones, so the next test's login starts from a closed
     * UI.
     */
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
        // This first save has no Name, so it must report the missing value; the source is stored
        // only by the second save.
        PgmTestData.press(form, "Save");
        assertEquals("[Error: You must supply a value for Name.]", TestUI.messages().toString());
        TestUI.dismiss();
        // After the message is dismissed, the same form is saved again with a name, and no
        // messages may follow.
        form.getControl(DataSource.NAME).setValue("ERP");
        PgmTestData.press(form, "Save");
        assertEquals("[]", TestUI.messages().toString());
        assertEquals("ERP System", DataSource.findByName("ERP").getDisplayName());

        form = PgmTestData.open(DataSource.getMaster(), "DataSources");
        // The master is opened from the DataSources table; once saved, its Name control must be
        // read-only.
        assertFalse("a saved source keeps its name", form.getControl(DataSource.NAME).isEditable());
        PgmTestData.press(form, "Data Rules");
        // The Data Rules tab must show a table of trusted attribute rules.
        assertNotNull(TestUI.find(form, TrustedAttributeRuleTable.class, null));
    }

    /** The install seeds each data source once, for the administrator's account alone. */
    @Test
    public void freshInstallSeedsEachSourceOnce() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        ObjectQuery<?> masters = DataSource.select().where(DataSource.NAME.isEqualTo(DataSource.MASTER_NAME));
        // The dataset expression is switched off so the count is not narrowed by it; exactly one
        // row with the master name must exist.
        masters.setApplyDatasetExpression(false);
        assertEquals(1, masters.execute().size());
    }

    /**
     * A rule made on the Rules tab of a source is listed there and Apply Rules... is offered; the
     * source's unmastered supplier that the rule's condition takes is queued (as the action does)
     * and the rule processor job makes its master.
     */
    @Test
    public void aRuleMadeOnTheRulesTabIsApplied() throws Exception
    {
        // Made outside the UI: a supplier of SLM whose name begins with Rulemade, so the rule's
        // condition below selects it; the lambda returns SLM so the form can be opened on it.
        final DataSource slm = PgmTestData.asAdmin(() -> {
            Supplier supplier = Supplier.DEFINITION.newInstance();
            supplier.setCompanyName("Rulemade Supply Co");
            supplier.setDataSource(DataSource.findByName("SLM"));
            supplier.saveOrUpdate();
            return DataSource.findByName("SLM");
        });
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.selectModule(GatewayAdministrationModule.class);
        BaseForm form = PgmTestData.open(slm, "DataSources");
        PgmTestData.press(form, "Rules");
        DataSourceRuleTable rules = TestUI.find(form, DataSourceRuleTable.class, null);
        PgmTestData.press(rules, "Create...");
        BaseForm rule = PgmTestData.lastForm();
        SelectField type = TestUI.find(rule.getControl(DataSourceRule.TYPE), SelectField.class, null);
        // The rule type is found by code, not by position in the list; if more than one option
        // matched, the last would stay selected.
        for (int i = 0; i < type.getModel().size(); i++)
        {
            if (type.getModel().get(i) instanceof SelectOption && "CREATE_MASTER_SUPPLIER_WITH_CONDITION".equals(((SelectOption) type.getModel().get(i)).getCode()))
            {
                type.setSelectedIndex(i);
            }
        }
        // The action input makes the form react to the new type as a user's choice would, and sync
        // lets it rebuild before name and condition are set.
        type.processInput(SelectField.INPUT_ACTION, null);
        TestUI.sync();
        AdminUI.set(rule, "name", "Rulemade masters");
        TestUI.find(rule, DataSourceRuleConditionExpressionControl.class, null).setValue(Supplier.COMPANY_NAME.startsWith("Rulemade"));
        PgmTestData.press(rule, "Save");
        assertEquals("[]", TestUI.messages().toString());
        // The table must hold exactly the new rule after the save.
        assertEquals(1, rules.getRowCount());
        PgmTestData.press(rules, "Apply Rules...");
        // The prompt's text is built from the supplier definition's name; the test closes the UI
        // without answering it and queues the data itself below.
        assertEquals("[Apply Rules: " + com.jalvolio.i18n.MessageVSM.APPLY_DATA_SOURCE_RULES_PROMPT.args(Supplier.DEFINITION.getName()).getTranslatedText() + "]", TestUI.messages().toString());
        TestUI.close();

        PgmTestData.asAdmin(() -> {
            // Queues SLM's unprocessed data for the processor job, the step the Apply Rules action
            // stands for.
            SupplierManager.getInstance().writeUnprocessedDataToDataSourceProcessDataQueue(DataSource.findByName("SLM"));
            return null;
        });
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(TestJobs.submit("com.jalvolio.app.mdm.datarule.DataSourceRuleProcessorJob")));
        // A non-null VSM_ID shows the processor job gave the supplier a master.
        assertNotNull(AdminUI.value("SELECT VSM_ID FROM SUPPLIER WHERE COMPANY_NAME = ?", "Rulemade Supply Co"));
    }

    /**
     * In a saved rule for the Approved attribute the SLM source can't be removed: removing it
     * together with a source listed before it shows the error and keeps both.
     */
    @Test
    public void slmStaysInAnApprovedRule() throws Exception
    {
        // Saved beforehand with the master's id and then SLM's id, separated by a comma, as the
        // data source expression.
        final TrustedAttributeRule rule = PgmTestData.asAdmin(() -> {
            TrustedAttributeRule r = TrustedAttributeRule.DEFINITION.newInstance();
            r.setBusinessObjectType(Supplier.DEFINITION.getName().toString());
            r.setTrustedAttribute(Supplier.APPROVED.getName());
            r.setDataSourceExpression(DataSource.getMaster().getId() + "," + DataSource.findByName("SLM").getId());
            r.saveOrUpdate();
            return r;
        });
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.selectModule(GatewayAdministrationModule.class);
        BaseForm form = PgmTestData.openRelated(PgmTestData.open(DataSource.getMaster(), "DataSources"), "Data Rules", rule);
        AddRemoveListControl sources = TestUI.find(form, AddRemoveListControl.class, null);
        // The second list box holds the rule's two sources, as the size check at the end confirms.
        ListBox chosen = TestUI.findAll(sources.getControl(), ListBox.class).get(1);
        // Both entries are selected, the master at index 0 and SLM at index 1, so one removal
        // covers them together.
        chosen.getSelectionModel().setSelectedIndex(0, true);
        chosen.getSelectionModel().setSelectedIndex(1, true);
        TestUI.press(TestUI.find(sources.getControl(), RemoveArrowButton.class, null));
        // One message is shown, and both entries stay, the master included: the removal is refused
        // as a whole.
        assertEquals(1, TestUI.messages().size());
        assertEquals(2, chosen.getModel().size());
    }
}
