package com.jalvolio.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.AdminUI;
import com.jalvolio.app.admin.logger.LoggerSubModule;
import com.jalvolio.app.admin.property.PropertySubModule;
import com.jalvolio.app.admin.util.bulkupdate.BulkUpdateUtilityPane;
import com.jalvolio.app.job.BulkUpdateJob;
import com.jalvolio.app.util.UtilitySubModule;
import com.jalvolio.app.country.CountrySubModule;
import com.jalvolio.job.Job;
import com.jalvolio.log.db.LogMessage;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.thread.TestJobs;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.misc.expression.AttributeValueEditor;
import com.jalvolio.ui.misc.expression.ExpressionEditor;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.JDBCUtil;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.button.AbstractButton;

import org.junit.After;
import org.junit.Test;

/**
 * The administration screens as the admin opens them from the module's tree: a table sub-module
 * under its plural name, its toolbar with each standard action once; a property group's pane with
 * the group's properties to set; the purge utility, which purges the records of a purgeable type
 * that its search finds; a logger's node of the tree, its Messages tab.
 */
public class AdministrationScreensTest
{
    @After
    public void close()
    {
        TestUI.close();
    }

    @Test
    public void aTableShowsEachStandardActionOnce() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        BaseTable table = AdminUI.table(CountrySubModule.class);
        assertEquals("Countries", TestUI.selectSubModule(CountrySubModule.class).getLabel().getTranslatedText());
        int inserts = 0;
        int deletes = 0;
        for (ActionButton button : TestUI.findAll(table, ActionButton.class))
        {
            inserts += button.getAction() instanceof InsertAction ? 1 : 0;
            deletes += button.getAction() instanceof DeleteAction ? 1 : 0;
        }
        assertEquals(1, inserts);
        assertEquals(1, deletes);
    }

    @Test
    public void aPropertyGroupShowsItsProperties() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        SubModule properties = TestUI.selectSubModule(PropertySubModule.class);
        AbstractTreeNode server = child(child(properties.getSubModuleRoot(), "Email"), "Server");
        server.setSelected();
        TestUI.sync();
        Component pane = properties.getModule().getContainer();
        assertNotNull(TestUI.find(pane, Label.class, "SMTP Primary Mail Server"));
        // every other category and group opens too
        for (AbstractTreeNode category : properties.getSubModuleRoot().getChildren())
        {
            open(category);
            for (AbstractTreeNode group : category.getChildren())
            {
                open(group);
            }
        }
    }

    @Test
    public void thePurgeUtilityPurgesTheRecordsFound() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        logMessage(990001L, "purge.test", 3, "Old");
        AbstractTreeNode purge = child(TestUI.selectSubModule(UtilitySubModule.class).getSubModuleRoot(), "Purge Utility");
        open(purge);
        Component pane = ((SubModuleTreeNode) purge).getContent();
        choose(pane, LogMessage.DEFINITION);
        TestUI.find(pane, ExpressionEditor.class, null).setExpression(LogMessage.DEFINITION.getAttribute("logger").isEqualTo("purge.test"), true);
        TestUI.press(TestUI.find(pane, AbstractButton.class, "Search for Records"));
        TestUI.press(TestUI.find(pane, AbstractButton.class, "Purge Now"));
        TestUI.dismiss();
        TestUI.dismiss();
        long job = Long.parseLong(JDBCUtil.executeQuery("SELECT MAX(JOB_ID) FROM JOB WHERE DESCRIPTION LIKE ?", "Purging %").getRow(0).getString(0));
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        assertEquals(0, JDBCUtil.executeCount("SELECT COUNT(*) FROM LOG WHERE LOG_ID = 990001"));
    }

    @Test
    public void aLoggerOfTheTreeShowsItsMessages() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        logMessage(990002L, "com.jalvolio", 2, "Shown");
        AbstractTreeNode logger = child(TestUI.selectSubModule(LoggerSubModule.class).getSubModuleRoot(), "com.jalvolio");
        // another list ends the session in which the tree read its loggers
        TestUI.selectSubModule(CountrySubModule.class);
        open(logger);
        BaseForm form = (BaseForm) ((SubModuleTreeNode) logger).getContent();
        BaseTable messages = AdminUI.tab(form, RelatedTableTab.class, "Messages").getTable();
        assertEquals("Shown", ((LogMessage) messages.getObject(0)).getMessage());
    }

    /** A message of the logger, stored as the program stores one. */
    private static void logMessage(long id, String logger, int level, String text) throws Exception
    {
        JDBCUtil.executeUpdate("INSERT INTO LOG (LOG_ID, LOGGER, LEVEL, MESSAGE) VALUES (?, ?, ?, ?)", id, logger, level, text);
        PersistenceService.getInstance().commit();
    }

    /**
     * The bulk update utility's job, submitted from its preview, gives the records its search
     * finds the value given.
     */
    @Test
    public void theBulkUpdateUtilityUpdatesTheRecordsFound() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        open(child(TestUI.selectSubModule(UtilitySubModule.class).getSubModuleRoot(), "Bulk Update"));
        TestUI.press("Create Bulk Update Query...");
        BulkUpdateUtilityPane pane = TestUI.find(BulkUpdateUtilityPane.class);
        choose(pane, Region.DEFINITION);
        TestUI.find(pane, ExpressionEditor.class, null, AttributeValueEditor.class).setExpression(Region.DEFINITION.getAttribute("code").isEqualTo("145"), true);
        TestUI.find(pane, AttributeValueEditor.class, null).setExpression(Region.DEFINITION.getAttribute("description").isEqualTo("Bulk updated"), true);
        TestUI.press(TestUI.find(pane, AbstractButton.class, "Preview"));
        TestUI.press("Run Bulk Update Now");
        TestUI.press("Yes");
        TestUI.dismiss();
        long job = JDBCUtil.executeQuery("SELECT MAX(JOB_ID) FROM JOB WHERE CLASS_NAME = ?", BulkUpdateJob.class.getName()).getRow(0).getLong(0);
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        assertEquals("Bulk updated", JDBCUtil.executeQuery("SELECT DESCRIPTION FROM HIERARCHY WHERE CODE = ?", "145").getRow(0).getString(0));
    }

    /** Picks the option of the code in the first drop-down of the pane, as the browser does. */
    private static void choose(Component pane, Object code)
    {
        SelectField type = TestUI.find(pane, SelectField.class, null);
        for (int i = 0; i < type.getModel().size(); i++)
        {
            if (type.getModel().get(i) instanceof SelectOption && code.equals(((SelectOption) type.getModel().get(i)).getCode()))
            {
                type.setSelectedIndex(i);
            }
        }
        type.processInput(SelectField.INPUT_ACTION, null);
        TestUI.sync();
    }

    private static void open(AbstractTreeNode node)
    {
        try
        {
            node.setSelected();
            TestUI.sync();
        }
        catch (RuntimeException e)
        {
            throw new AssertionError(node.getDisplayValue() + ": " + e, e);
        }
    }

    private static AbstractTreeNode child(AbstractTreeNode node, String text)
    {
        for (AbstractTreeNode child : node.getChildren())
        {
            if (child.toString().equals(text))
            {
                return child;
            }
        }
        throw new AssertionError("no " + text + " under " + node.getDisplayValue());
    }
}
