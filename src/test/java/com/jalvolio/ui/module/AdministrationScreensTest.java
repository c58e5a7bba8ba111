/*
 * Drives the administration module through its screens as a logged-in admin and checks both what
 * the screens show and what they leave in the database. Each test logs in, opens a sub-module or
 * tree node through TestUI and the helpers child, open and choose, acts on the components it
 * finds, and then checks either the component tree or rows read back with JDBCUtil. Tests that
 * submit work, such as a purge, a bulk update or a process resume, look up the newest matching JOB
 * row and run it with TestJobs.runScheduler before checking its effect. Rows the tests need are
 * inserted directly and committed first, so the screens and jobs can read them. The @After method
 * closes the session after every test, so each test begins with a fresh login.
 */
package com.jalvolio.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.AdminUI;
import com.jalvolio.app.admin.job.JobTable;
import com.jalvolio.app.admin.logger.LoggerSubModule;
import com.jalvolio.app.admin.property.PropertySubModule;
import com.jalvolio.app.admin.system.ClusterEventForm;
import com.jalvolio.app.admin.system.ClusterEventTable;
import com.jalvolio.app.admin.system.SystemSubModule;
import com.jalvolio.app.admin.util.bulkupdate.BulkUpdateUtilityPane;
import com.jalvolio.app.job.BulkUpdateJob;
import com.jalvolio.app.mail.EmailSubModule;
import com.jalvolio.app.util.UtilitySubModule;
import com.jalvolio.app.country.CountrySubModule;
import com.jalvolio.bpm.BusinessProcessEngine;
import com.jalvolio.job.Job;
import com.jalvolio.job.system.BusinessProcessEngineSystemJob;
import com.jalvolio.log.db.LogMessage;
import com.jalvolio.mail.Email;
import com.jalvolio.model.Country;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.thread.TestJobs;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.RichTextAreaControl;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.misc.expression.AttributeValueEditor;
import com.jalvolio.ui.misc.expression.ExpressionEditor;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.EditableTableRow;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.JDBCUtil;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.button.AbstractButton;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The administration screens as the admin opens them from the module's tree: a table sub-module
 * under its plural name, its toolbar with each standard action once; a property group's pane with
 * the group's properties to set; the purge utility, which purges the records of a purgeable type
 * that its search finds; a logger's node of the tree, its Messages tab; the bulk update utility,
 * given the values to set, previewing the records its search finds, its job run and saved, the
 * saved query opened again from the list and saved; a node's tabs and the form of a cluster event.
 */
public class AdministrationScreensTest
{
    /**
     * Runs after every test, whether it passed or failed, so no session carries over into the next
     * test; a test that logs in twice in one method closes the first session itself.
     */
    @After
    public void close()
    {
        TestUI.close();
    }

    @Test
    public void aTableShowsEachStandardActionOnce() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        // The buttons are searched only inside the country table that AdminUI.table returns, so
        // actions elsewhere on the screen are not counted.
        BaseTable table = AdminUI.table(CountrySubModule.class);
        assertEquals("Countries", TestUI.selectSubModule(CountrySubModule.class).getLabel().getTranslatedText());
        // Counters are used instead of a flag so that a duplicated toolbar action gives 2 and
        // fails the equality below, which a simple presence check would miss.
        int inserts = 0;
        int deletes = 0;
        for (ActionButton button : TestUI.findAll(table, ActionButton.class))
        {
            // Each ternary adds 0 or 1 per button, so after the loop each counter holds the number
            // of buttons bound to an action of that type.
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
        // child matches on toString and throws if nothing matches, so this line also checks that
        // the Email category holds a Server group.
        AbstractTreeNode server = child(child(properties.getSubModuleRoot(), "Email"), "Server");
        server.setSelected();
        // setSelected does not render the pane by itself; sync lets the UI process the selection
        // before the pane is searched.
        TestUI.sync();
        // The property pane is rendered into the module's container, not under the tree node, so
        // the label is looked for there.
        Component pane = properties.getModule().getContainer();
        assertNotNull(TestUI.find(pane, Label.class, "SMTP Primary Mail Server"));
        // every other category and group opens too
        for (AbstractTreeNode category : properties.getSubModuleRoot().getChildren())
        {
            // open turns any RuntimeException into an AssertionError that starts with the node's
            // display value, so a failure names the category or group that broke.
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
        // A log row is inserted directly with a fixed id, so the count query at the end can check
        // that exact row.
        logMessage(990001L, "purge.test", 3, "Old");
        AbstractTreeNode purge = child(TestUI.selectSubModule(UtilitySubModule.class).getSubModuleRoot(), "Purge Utility");
        open(purge);
        // The cast requires the Purge Utility node to be a SubModuleTreeNode; its content is the
        // pane that was rendered when the node was opened.
        Component pane = ((SubModuleTreeNode) purge).getContent();
        choose(pane, LogMessage.DEFINITION);
        // The filter keeps only rows whose logger attribute equals the logger written above, so
        // the search finds just the inserted row.
        TestUI.find(pane, ExpressionEditor.class, null).setExpression(LogMessage.DEFINITION.getAttribute("logger").isEqualTo("purge.test"), true);
        TestUI.press(TestUI.find(pane, AbstractButton.class, "Search for Records"));
        TestUI.press(TestUI.find(pane, AbstractButton.class, "Purge Now"));
        // Two dismissals close the two dialogs that the test expects after Purge Now, before the
        // job is looked up.
        TestUI.dismiss();
        TestUI.dismiss();
        // The newest job whose description starts with "Purging " is taken as the one just
        // submitted; the id comes back as a string and is parsed to a long.
        long job = Long.parseLong(JDBCUtil.executeQuery("SELECT MAX(JOB_ID) FROM JOB WHERE DESCRIPTION LIKE ?", "Purging %").getRow(0).getString(0));
        // The submitted job runs inside the test, and the call returns its final status, which
        // must be a successful completion.
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        // A count of zero for the inserted id shows that the purge job deleted the row.
        assertEquals(0, JDBCUtil.executeCount("SELECT COUNT(*) FROM LOG WHERE LOG_ID = 990001"));
    }

    /** A filter edited after the search does not change what is purged: the records reviewed are. */
    @Test
    public void thePurgeUtilityPurgesTheRecordsReviewed() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        logMessage(990003L, "purge.reviewed", 3, "Reviewed");
        logMessage(990004L, "purge.kept", 3, "Kept");
        AbstractTreeNode purge = child(TestUI.selectSubModule(UtilitySubModule.class).getSubModuleRoot(), "Purge Utility");
        open(purge);
        Component pane = ((SubModuleTreeNode) purge).getContent();
        choose(pane, LogMessage.DEFINITION);
        ExpressionEditor filter = TestUI.find(pane, ExpressionEditor.class, null);
        // The search is run with this filter, and the filter is then changed before Purge Now is
        // pressed.
        filter.setExpression(LogMessage.DEFINITION.getAttribute("logger").isEqualTo("purge.reviewed"), true);
        TestUI.press(TestUI.find(pane, AbstractButton.class, "Search for Records"));
        // Changing the filter after the search must not affect the purge; if the purge re-ran the
        // filter, row 990004 would go and row 990003 would stay.
        filter.setExpression(LogMessage.DEFINITION.getAttribute("logger").isEqualTo("purge.kept"), true);
        TestUI.press(TestUI.find(pane, AbstractButton.class, "Purge Now"));
        TestUI.dismiss();
        TestUI.dismiss();
        long job = Long.parseLong(JDBCUtil.executeQuery("SELECT MAX(JOB_ID) FROM JOB WHERE DESCRIPTION LIKE ?", "Purging %").getRow(0).getString(0));
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        // The reviewed row is gone and the row matching only the later filter is still there, so
        // the purge acted on the search results.
        assertEquals(0, JDBCUtil.executeCount("SELECT COUNT(*) FROM LOG WHERE LOG_ID = 990003"));
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM LOG WHERE LOG_ID = 990004"));
    }

    @Test
    public void thePurgeUtilityKeepsTheOperatorShownWhenTheAttributeIsPicked() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        logMessage(990005L, "purge.picked", 3, "Picked");
        logMessage(990006L, "purge.picked.too", 3, "Other");
        AbstractTreeNode purge = child(TestUI.selectSubModule(UtilitySubModule.class).getSubModuleRoot(), "Purge Utility");
        open(purge);
        Component pane = ((SubModuleTreeNode) purge).getContent();
        choose(pane, LogMessage.DEFINITION);
        // the first row's attribute picked as its tree hands it over, shown with Equal To, then the value typed
        ExpressionEditor search = TestUI.find(pane, ExpressionEditor.class, null);
        // The first row of the search editor is edited through its controls, as a user would edit
        // it, instead of replacing the whole expression.
        EditableTableRow row = (EditableTableRow) search.getRow(0);
        // Attribute index 1 of the editor's row is the control used to pick the attribute, and
        // index 3 is the control that receives the value typed.
        FormControl attribute = (FormControl) row.getControl(search.getAttribute(1));
        attribute.setValue(LogMessage.DEFINITION.getAttribute("logger"));
        // Firing the control's action reproduces the pick event, which is the step whose effect on
        // the shown operator is under test.
        attribute.doActionPerformed();
        ((FormControl) row.getControl(search.getAttribute(3))).setValue("purge.picked");
        TestUI.press(TestUI.find(pane, AbstractButton.class, "Search for Records"));
        TestUI.press(TestUI.find(pane, AbstractButton.class, "Purge Now"));
        TestUI.dismiss();
        TestUI.dismiss();
        long job = Long.parseLong(JDBCUtil.executeQuery("SELECT MAX(JOB_ID) FROM JOB WHERE DESCRIPTION LIKE ?", "Purging %").getRow(0).getString(0));
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        // The row whose logger equals "purge.picked" is purged.
        assertEquals(0, JDBCUtil.executeCount("SELECT COUNT(*) FROM LOG WHERE LOG_ID = 990005"));
        // The row with logger "purge.picked.too" only starts with the searched text, so it
        // survives only if the operator stayed an equality match; a starts-with or contains match
        // would purge it as well.
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM LOG WHERE LOG_ID = 990006"));
    }

    @Test
    public void aLoggerOfTheTreeShowsItsMessages() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        // The row is logged under the "com.jalvolio" logger, the same name as the tree node taken
        // below, so it appears under that node's Messages tab.
        logMessage(990002L, "com.jalvolio", 2, "Shown");
        AbstractTreeNode logger = child(TestUI.selectSubModule(LoggerSubModule.class).getSubModuleRoot(), "com.jalvolio");
        // another list ends the session in which the tree read its loggers
        TestUI.selectSubModule(CountrySubModule.class);
        // The node found before the switch to another sub-module is opened only now, so its form
        // must load the messages without relying on the earlier session.
        open(logger);
        BaseForm form = (BaseForm) ((SubModuleTreeNode) logger).getContent();
        // AdminUI.tab selects the related tab titled Messages on the logger's form and returns it,
        // and its table's first object must be the inserted message.
        BaseTable messages = AdminUI.tab(form, RelatedTableTab.class, "Messages").getTable();
        assertEquals("Shown", ((LogMessage) messages.getObject(0)).getMessage());
    }

    /** A message of the logger, stored as the program stores one. */
    private static void logMessage(long id, String logger, int level, String text) throws Exception
    {
        // The four parameters bind in order to LOG_ID, LOGGER, LEVEL and MESSAGE, and the commit
        // through PersistenceService follows so that later screens and jobs read the row.
        JDBCUtil.executeUpdate("INSERT INTO LOG (LOG_ID, LOGGER, LEVEL, MESSAGE) VALUES (?, ?, ?, ?)", id, logger, level, text);
        PersistenceService.getInstance().commit();
    }

    @Test
    public void theBulkUpdateUtilityUpdatesTheRecordsFound() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        AbstractTreeNode bulk = child(TestUI.selectSubModule(UtilitySubModule.class).getSubModuleRoot(), "Bulk Update");
        open(bulk);
        TestUI.press(TestUI.find(((SubModuleTreeNode) bulk).getContent(), AbstractButton.class, "Create Bulk Update Query..."));
        BulkUpdateUtilityPane pane = TestUI.find(BulkUpdateUtilityPane.class);
        choose(pane, Country.DEFINITION);
        AttributeValueEditor what = TestUI.find(pane, AttributeValueEditor.class, null);
        // A new bulk update query starts with exactly one row of values to set.
        assertEquals(1, what.getRowCount());
        TestUI.press(TestUI.find(pane, AbstractButton.class, "Preview"));
        // A preview with no value to set is refused with this error, which must be dismissed
        // before the pane can be used again.
        assertEquals("[Error: You must specify what attribute values you want to update.]", TestUI.messages().toString());
        TestUI.dismiss();
        // find gets the extra AttributeValueEditor class argument so that it does not return the
        // values editor and finds the search filter instead.
        TestUI.find(pane, ExpressionEditor.class, null, AttributeValueEditor.class).setExpression(Country.NAME.startsWith("Domin"), true);
        // The values editor is given the dial code to set on every record that the search finds.
        what.setExpression(Country.DIAL_CODE.isEqualTo("1-767"), true);
        TestUI.press(TestUI.find(pane, AbstractButton.class, "Preview"));
        // The preview opens a dialog; the last BaseDialog found in the default window is taken as
        // the newest one.
        List<BaseDialog> dialogs = TestUI.findAll(TestUI.app().getDefaultWindow(), BaseDialog.class);
        BaseTable preview = TestUI.find(dialogs.get(dialogs.size() - 1), BaseTable.class, null);
        // The preview must list two records for the name prefix, and the final count after the job
        // runs checks the same two rows.
        assertEquals(2, preview.getRowCount());
        TestUI.press(TestUI.find(preview, AbstractButton.class, "Run Bulk Update Now"));
        // Running the update asks for confirmation in a MessageDialog, and the job is submitted
        // only after Yes is pressed.
        TestUI.press(TestUI.find(TestUI.find(com.jalvolio.ui.dialog.MessageDialog.class), AbstractButton.class, "Yes"));
        assertTrue(TestUI.messages().toString(), TestUI.messages().toString().contains("A job has been submitted for bulk update"));
        TestUI.dismiss();
        TestUI.type(TestUI.find(pane, TextField.class, null), "Dominica dial codes");
        TestUI.press(TestUI.find(AbstractButton.class, "Save"));
        // Saving under a name stores exactly one bulkUpdateQuery name property.
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM ADF_CONFIGURED_PROPERTY WHERE COMPONENT_TYPE = 'bulkUpdateQuery' AND PROP_NAME = 'name'"));
        // The bulk update job is found as the newest JOB row whose class name is BulkUpdateJob.
        long job = JDBCUtil.executeQuery("SELECT MAX(JOB_ID) FROM JOB WHERE CLASS_NAME = ?", BulkUpdateJob.class.getName()).getRow(0).getLong(0);
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        // Both rows found by the search now carry the dial code that was set.
        assertEquals(2, JDBCUtil.executeCount("SELECT COUNT(*) FROM COUNTRY WHERE NAME LIKE 'Domin%' AND DIAL_CODE = '1-767'"));
        // the saved query, clicked, opens in the pane again: previewed and saved in place
        TestUI.close();
        // A fresh login makes the list of saved queries load again, so the reopen below goes
        // through the stored query.
        TestUI.loginAdmin(VSMApplication.class);
        bulk = child(TestUI.selectSubModule(UtilitySubModule.class).getSubModuleRoot(), "Bulk Update");
        open(bulk);
        // doActionPerformed(0) acts on the first row of the saved-query list as a click would, and
        // sync lets the pane open.
        TestUI.find(((SubModuleTreeNode) bulk).getContent(), BaseTable.class, null).doActionPerformed(0);
        TestUI.sync();
        List<BulkUpdateUtilityPane> panes = TestUI.findAll(TestUI.app().getDefaultWindow(), BulkUpdateUtilityPane.class);
        // The most recently added BulkUpdateUtilityPane in the window is taken as the one opened
        // from the list.
        pane = panes.get(panes.size() - 1);
        TestUI.press(TestUI.find(pane, AbstractButton.class, "Preview"));
        dialogs = TestUI.findAll(TestUI.app().getDefaultWindow(), BaseDialog.class);
        // The reopened query previews the same two records, so its search was stored and restored
        // with it.
        assertEquals(2, TestUI.find(dialogs.get(dialogs.size() - 1), BaseTable.class, null).getRowCount());
        TestUI.type(TestUI.find(pane, TextField.class, null), "Dominica codes");
        TestUI.press(TestUI.find(pane, AbstractButton.class, "Save Query"));
        // There is still one name row, now holding the new name, so Save Query replaced the stored
        // query instead of adding a second one.
        assertEquals("[[Dominica codes]]", AdminUI.rows("SELECT CURRENT_VALUE FROM ADF_CONFIGURED_PROPERTY WHERE COMPONENT_TYPE = 'bulkUpdateQuery' AND PROP_NAME = 'name'").toString());
    }

    @Test
    public void aNodesTabsAreTitledAndAClusterEventOpens() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        // Broadcasting the event and committing it stores a cluster event, so the ClusterEvents
        // table below has a first row to open.
        com.jalvolio.system.event.EventType.CLUSTER_CONFIGURATION_CHANGED.broadcast();
        PersistenceService.getInstance().commit();
        open(child(TestUI.selectSubModule(SystemSubModule.class).getSubModuleRoot(), "Cluster"));
        TestUI.press(TestUI.find(AbstractButton.class, "Jobs Running"));
        // AdminUI.form returns the form now on screen, here the node form opened by the Jobs
        // Running button.
        BaseForm node = AdminUI.form();
        AdminUI.tab(node, BaseTab.class, "Jobs");
        // Selecting each tab shows its table, and each table's current query must carry the tab's
        // title as its name.
        assertEquals("Jobs", TestUI.find(node, JobTable.class, null).getCurrentQuery().getName().getTranslatedText());
        AdminUI.tab(node, BaseTab.class, "ClusterEvents");
        ClusterEventTable events = TestUI.find(node, ClusterEventTable.class, null);
        assertEquals("ClusterEvents", events.getCurrentQuery().getName().getTranslatedText());
        // Acting on the first event row must open a ClusterEventForm once sync has run.
        events.doActionPerformed(0);
        TestUI.sync();
        assertTrue(AdminUI.form() instanceof ClusterEventForm);
    }

    /** Resume Processes... with its Programmatic Wakeup left ticked: the job run wakes the processes up programmatically. */
    @Test
    public void resumeProcessesWakesUpAsChosen() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        open(child(TestUI.selectSubModule(SystemSubModule.class).getSubModuleRoot(), "System Status"));
        TestUI.press("Resume Processes...");
        // The OK label is looked up through Message.OK translated, so the button matches in
        // whatever language the session uses.
        TestUI.press(TestUI.find(TestUI.find(FormDialog.class), AbstractButton.class, com.jalvolio.i18n.Message.OK.getTranslatedText()));
        TestUI.dismiss();
        // The resume request is run as the newest BusinessProcessEngineSystemJob, found by class
        // name.
        long job = JDBCUtil.executeQuery("SELECT MAX(JOB_ID) FROM JOB WHERE CLASS_NAME = ?", BusinessProcessEngineSystemJob.class.getName()).getRow(0).getLong(0);
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        // A non-null programmatic resume time shows that the job took the programmatic wakeup path
        // that was left ticked.
        assertNotNull(BusinessProcessEngine.getInstance().getLastProgrammaticResumeProcessesStarted());
    }

    /** A CC address typed, a send refused for want of a subject, the CC cleared: the e-mail goes without it. */
    @Test
    public void anEmailGoesWithoutTheCcClearedAfterARefusedSend() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        // AdminUI.press runs the table's insert action, which opens a new e-mail form.
        AdminUI.press(TestUI.selectSubModule(EmailSubModule.class).getTable().getInsertDataAction());
        BaseForm form = AdminUI.form();
        AdminUI.control(form, "To").setValue("ann@example.com");
        AdminUI.control(form, "Cc").setValue("carl@example.com");
        // The body is set on every rich text control found in the control groups, since it is
        // found by type and not by label.
        for (com.jalvolio.ui.form.group.ControlGroup group : form.getControlGroups())
        {
            for (FormControl c : group.getControls())
            {
                if (c instanceof RichTextAreaControl)
                {
                    c.setValue("Hello");
                }
            }
        }
        AdminUI.press(form.getDataAction(SaveAction.class));
        // The first save is refused because the subject is empty, and the error it reports must
        // mention Subject.
        assertTrue(TestUI.messages().toString(), TestUI.messages().toString().contains("Subject"));
        TestUI.dismiss();
        // The Cc control is cleared with null after the refused save, so any Cc value kept from
        // the first attempt would show up in the counts below.
        AdminUI.control(form, "Cc").setValue(null);
        AdminUI.set(form, "subject", "Greetings");
        AdminUI.press(form.getDataAction(SaveAction.class));
        assertTrue(form.getObject().isSaved());
        // The saved e-mail must have no Cc addressee and still have its one To addressee.
        assertEquals(0, ((Email) form.getObject()).getCcAddresseCount());
        assertEquals(1, ((Email) form.getObject()).getToAddresseCount());
    }

    /** Chooses the type of records of a utility's pane. */
    private static void choose(Component pane, Object definition)
    {
        // The first SelectField in the pane is taken as the record type picker.
        SelectField type = TestUI.find(pane, SelectField.class, null);
        for (int i = 0; i < type.getModel().size(); i++)
        {
            // Only SelectOption entries are compared by code; when several match, the last one
            // stays selected, and when none match the selection is left unchanged without failing.
            if (type.getModel().get(i) instanceof SelectOption && definition.equals(((SelectOption) type.getModel().get(i)).getCode()))
            {
                type.setSelectedIndex(i);
            }
        }
        // processInput with INPUT_ACTION fires the field's action listeners as a browser submit
        // would, which setSelectedIndex alone does not do in Echo2.
        type.processInput(SelectField.INPUT_ACTION, null);
        TestUI.sync();
    }

    /**
     * Selects a tree node and syncs the UI; any RuntimeException raised on the way is rethrown as
     * an AssertionError whose message starts with the node's display value and which keeps the
     * original exception as its cause.
     */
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

    /**
     * Returns the first child whose toString equals the given text exactly, with case counting; if
     * no child matches, it throws an AssertionError naming the text and the parent's display
     * value.
     */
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

    /** An active process saved from its designer with a required field left blank, then filled: the retry saves its next version. */
    @Test
    public void aProcessSavedAgainAfterARefusedSaveGetsItsNextVersion() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        com.jalvolio.bpm.BusinessProcess process = com.jalvolio.bpm.BusinessProcess.createNewProcessDefinition();
        process.setName("Designer retry");
        process.setVersion("1.0");
        process.setLatest(true);
        // The process is saved as version 1.0, active and latest, before the designer opens it.
        process.setActive();
        process.commit();
        com.jalvolio.ui.bpm.ProcessEditor editor = new com.jalvolio.ui.bpm.ProcessEditor(process);
        FormDialog dialog = new FormDialog(editor, com.jalvolio.ui.button.Buttons.OK_CANCEL, true, true);
        editor.setMode(com.jalvolio.ui.form.FormMode.EDIT);
        dialog.setVisible(true);
        // The required description control is added after the dialog is visible, so the first OK
        // runs into a blank required field.
        editor.addGroup("More");
        FormControl description = editor.addControl(com.jalvolio.bpm.BusinessProcess.DESCRIPTION);
        description.setRequired(true);
        description.setMode(com.jalvolio.ui.form.FormMode.EDIT);
        AbstractButton ok = TestUI.find(dialog, AbstractButton.class, com.jalvolio.i18n.Message.OK.getTranslatedText());
        // The first OK is refused because the description is blank, and dismiss closes its
        // message.
        TestUI.press(ok);
        TestUI.dismiss();
        description.setValue("Described");
        // The same OK button is pressed again once the field is filled.
        TestUI.press(ok);
        // The expected rows show version 1.0 made inactive and no longer latest, and a single 1.1
        // that is active and latest, even though OK was pressed twice.
        assertEquals("[[1.0, inactive, 0], [1.1, active, 1]]",
            AdminUI.rows("SELECT VERSION, STATUS, LATEST FROM PROCESS WHERE NAME = 'Designer retry' ORDER BY VERSION").toString());
    }

    /** The subscribers group of a job step, built again after another step's was built, lists its own step's subscribers. */
    @Test
    public void aJobStepsSubscribersAreItsOwn() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        com.jalvolio.bpm.step.ExecuteJobStep step = new com.jalvolio.bpm.step.ExecuteJobStep();
        // The current user is added as a subscriber of type TYPE_ALWAYS to the first step only.
        step.setSubscriberValue(TestUI.app().getApplicationUser().getId(), com.jalvolio.job.JobNotification.TYPE_ALWAYS, true);
        com.jalvolio.ui.bpm.editor.ExecuteJobStepEditor.JobStepSubscribersGroup group = new com.jalvolio.ui.bpm.editor.ExecuteJobStepEditor.JobStepSubscribersGroup(step);
        // A second group is built for an empty step after the first one, which is the order the
        // test depends on.
        new com.jalvolio.ui.bpm.editor.ExecuteJobStepEditor.JobStepSubscribersGroup(new com.jalvolio.bpm.step.ExecuteJobStep());
        group.setObject(null);
        // After setObject(null), the first group's table must still hold exactly the one
        // subscriber of its own step.
        assertEquals(1, group.getTable().getTotalRowCount());
    }

    /** A job step that runs a stored process, given another process: the step shows the one chosen and its variables. */
    @Test
    public void aJobStepKeepsTheProcessChosen() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        String className = "com.jalvolio.job.BusinessProcessJob";
        com.jalvolio.job.JobDefinition job = com.jalvolio.job.JobDefinition.DEFINITION.newInstance();
        job.setClassName(className);
        job.setName("Run a process");
        job.commit();
        com.jalvolio.job.JobDefinitionParameter parameter = com.jalvolio.job.JobDefinitionParameter.DEFINITION.newInstance();
        parameter.setParamName("Business Process");
        parameter.setDataType(1.0);
        parameter.setJobDefinition(job);
        job.addParameter(parameter);
        // The job definition has one parameter named "Business Process", and the step stores its
        // value under that name.
        parameter.commit();
        com.jalvolio.bpm.BusinessProcess stored = process("Stored process", "Old variable");
        com.jalvolio.bpm.BusinessProcess chosen = process("Chosen process", "New variable");
        com.jalvolio.bpm.step.ExecuteJobStep step = new com.jalvolio.bpm.step.ExecuteJobStep();
        // addNextStep links the new step after the first step of a fresh process and returns the
        // link that the editor factory builds from.
        com.jalvolio.bpm.step.NextStep next = com.jalvolio.bpm.BusinessProcess.createNewProcessDefinition().getFirstStep().getStep().addNextStep(step);
        step.setJobClassName(className);
        // The stored process's id is written as a string, the same form the control value takes
        // below.
        step.setValue("Business Process", String.valueOf(stored.getId()));
        BaseForm editor = com.jalvolio.ui.bpm.editor.StepEditorFactory.getInstance().createEditor(next);
        AdminUI.control(editor, "Business Process").setValue(String.valueOf(chosen.getId()));
        // After the other process's id is set and the action fired, the control must keep the
        // chosen id, and a control for that process's variable must appear.
        AdminUI.control(editor, "Business Process").doActionPerformed();
        assertEquals(String.valueOf(chosen.getId()), AdminUI.control(editor, "Business Process").getValue());
        assertNotNull(AdminUI.control(editor, "New variable"));
    }

    /** A job parameter given the Variable option and OK with no attribute chosen: the dialog closes, the parameter empty. */
    @Test
    public void aJobParameterLeftWithoutAVariableIsEmpty() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        String className = "com.jalvolio.job.ParameterJob";
        com.jalvolio.job.JobDefinition job = com.jalvolio.job.JobDefinition.DEFINITION.newInstance();
        job.setClassName(className);
        job.setName("Run with a parameter");
        job.commit();
        com.jalvolio.job.JobDefinitionParameter parameter = com.jalvolio.job.JobDefinitionParameter.DEFINITION.newInstance();
        parameter.setParamName("Folder");
        parameter.setDataType(1.0);
        parameter.setJobDefinition(job);
        job.addParameter(parameter);
        parameter.commit();
        com.jalvolio.bpm.step.ExecuteJobStep step = new com.jalvolio.bpm.step.ExecuteJobStep();
        com.jalvolio.bpm.step.NextStep next = com.jalvolio.bpm.BusinessProcess.createNewProcessDefinition().getFirstStep().getStep().addNextStep(step);
        step.setJobClassName(className);
        // The step starts with a plain value for the parameter, so any value left after the dialog
        // comes from what the dialog did.
        step.setValue("Folder", "in");
        BaseForm editor = com.jalvolio.ui.bpm.editor.StepEditorFactory.getInstance().createEditor(next);
        ((com.jalvolio.ui.form.control.PopupControl) AdminUI.control(editor, "Folder")).doPopup();
        // doPopup opens a dialog, and the last BaseDialog in the window is taken as that dialog.
        List<BaseDialog> dialogs = TestUI.findAll(TestUI.app().getDefaultWindow(), BaseDialog.class);
        BaseDialog dialog = dialogs.get(dialogs.size() - 1);
        com.jalvolio.ui.button.BaseRadioButton variable = TestUI.find(dialog, com.jalvolio.ui.button.BaseRadioButton.class, com.jalvolio.i18n.Message.VARIABLE.getTranslatedText());
        variable.setSelected(true);
        // The radio button is both marked selected and pressed, so its state and its action
        // listeners both change as a click would change them.
        TestUI.press(variable);
        // Passing BaseRadioButton.class to find keeps the radio buttons out of the search, so the
        // button found is the dialog's OK.
        TestUI.press(TestUI.find(dialog, AbstractButton.class, com.jalvolio.i18n.Message.OK.getTranslatedText(), com.jalvolio.ui.button.BaseRadioButton.class));
        // With no attribute chosen, OK must leave the parameter null instead of keeping the
        // earlier value "in".
        assertEquals(null, AdminUI.control(editor, "Folder").getValue());
    }

    /** A report subscription step whose report is no longer there opens, telling that the report name is invalid. */
    @Test
    public void aReportStepWithAnUnknownReportOpens() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        com.jalvolio.bpm.step.ExecuteJobStep step = new com.jalvolio.bpm.step.ExecuteJobStep();
        com.jalvolio.bpm.step.NextStep next = com.jalvolio.bpm.BusinessProcess.createNewProcessDefinition().getFirstStep().getStep().addNextStep(step);
        step.setJobClassName(com.jalvolio.report.job.ReportSubscriptionJob.class.getName());
        // The value is stored under the untranslated REPORT key and read back under the translated
        // label on the editor.
        step.setValue(com.jalvolio.i18n.Message.REPORT.getUnTranslatedText(), "Report deleted");
        BaseForm editor = com.jalvolio.ui.bpm.editor.StepEditorFactory.getInstance().createEditor(next);
        assertEquals("Report deleted", AdminUI.control(editor, com.jalvolio.i18n.Message.REPORT.getTranslatedText()).getValue());
        // The editor still opens showing the stored name, and reports the invalid report name as
        // its only message.
        assertEquals("[Error: Report name is invalid]", TestUI.messages().toString());
    }

    private static com.jalvolio.bpm.BusinessProcess process(String name, String variable) throws Exception
    {
        // Builds and commits a new process whose one STRING variable has a label Message holding
        // the same text as the variable's name.
        com.jalvolio.bpm.BusinessProcess process = com.jalvolio.bpm.BusinessProcess.createNewProcessDefinition();
        process.setName(name);
        process.addVariable(new com.jalvolio.bpm.Variable(variable, new com.jalvolio.i18n.Message(variable), com.jalvolio.metadata.SimpleType.STRING));
        process.commit();
        return process;
    }

    /** A skip link made with its text, insets and enabled flag, activated, moves the focus into the selected list. */
    @Test
    public void aSkipLinkMovesTheFocus() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        AdminUI.table(CountrySubModule.class);
        // The focus is cleared first, so a non-null focus afterwards shows that the link set it.
        TestUI.app().setFocusedComponent(null);
        TestUI.press(new com.jalvolio.ui.misc.SkipToMainContentLink(new com.jalvolio.i18n.Message("Skip"), new nextapp.echo2.app.Insets(0), true));
        assertNotNull(TestUI.app().getFocusedComponent());
    }

    /** A link of a list disabled and enabled again, then clicked, runs the list's action once. */
    @Test
    public void aLinkEnabledAgainRunsItsActionOnce() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        final BaseTable table = AdminUI.table(CountrySubModule.class);
        // A one-element array lets the anonymous subclass increment a counter, since captured
        // locals must be effectively final.
        final int[] runs = { 0 };
        com.jalvolio.ui.table.cell.HyperlinkTableCell link = new com.jalvolio.ui.table.cell.HyperlinkTableCell(0, Country.NAME, "Dominica",
            com.jalvolio.ui.misc.BaseAlignment.WEST, false)
        {
            @Override
            protected BaseTable getTable()
            {
                // Each call to getTable is counted as one run of the link's action, so the count
                // shows how many times pressing ran it.
                runs[0]++;
                return table;
            }
        };
        // The link is disabled and then enabled again before it is pressed, and the count must
        // still be exactly 1.
        link.setEnabled(false);
        link.setEnabled(true);
        TestUI.press(link);
        assertEquals(1, runs[0]);
    }
}
