/*
 * Exercises the reporting screens as an ordinary user and as admin: creating, testing, saving,
 * rerunning and subscribing to a report, building report tables and column settings, reading
 * average run times per database dialect, creating dashboards, and switching report caching on and
 * off. The end-to-end tests log in through PgmTestData, pick options with the shared choose helper
 * and find saved reports again through savedReport, logging in again to show that what was saved
 * is read back from storage. The other tests build report definitions or controls directly inside
 * PgmTestData.asAdmin and check the values or table rows that come back. Changes that submit jobs
 * are checked by counting JOB rows by class name.
 */
package com.jalvolio.ui.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.config.component.QueryColumnsControl;
import com.jalvolio.config.component.SQLControl;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.report.TabularReportDefinition;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.misc.FolderBrowseDialog;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.report.ExecuteReportDialog;
import com.jalvolio.ui.report.table.ReportTableFactory;
import com.jalvolio.ui.report.table.TotalRow;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.tree.AbstractTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.button.AbstractButton;

import org.junit.After;
import org.junit.Test;

/**
 * Reports > Create a New Report: a report user picks a business object (Tabular is the default
 * format), tests the report (its table shows the objects), saves it into My Reports, where it is
 * listed at once and at the next login and runs again (with its run statistics kept); its Subscribe link
 * submits a subscription job once a format is chosen.
 */
public class ReportsTest
{
    /**
     * Runs after every test and closes the session, so a test that logs in again to check
     * persisted state does so on a fresh session.
     */
    @After
    public void close()
    {
        TestUI.close();
    }

    /** Picks the option of the code in the select, as the browser does (selection, then action). */
    public static void choose(SelectControl control, Object code)
    {
        // Unlike the admin test's helper, this one also matches raw model entries, stops at the
        // first match and fails with an AssertionError when no option matches.
        SelectField field = TestUI.find(control, SelectField.class, null);
        for (int i = 0; i < field.getModel().size(); i++)
        {
            Object o = field.getModel().get(i);
            if (code.equals(o instanceof SelectOption ? ((SelectOption) o).getCode() : o))
            {
                field.setSelectedIndex(i);
                // Firing INPUT_ACTION right after the selection reproduces the browser's order,
                // selection first and then action, before sync renders the result.
                field.processInput(SelectField.INPUT_ACTION, null);
                TestUI.sync();
                return;
            }
        }
        throw new AssertionError("no option " + code);
    }

    private static ReportIcon savedReport()
    {
        // Selecting My Reports reloads its content, so the icons reflect what is currently stored.
        MyReportsSubModule myReports = TestUI.selectSubModule(MyReportsSubModule.class);
        ReportIcon saved = null;
        for (ReportIcon icon : TestUI.findAll(myReports.getContent(), ReportIcon.class))
        {
            // The last icon named "Users by status" wins, and null is returned when there is none,
            // which callers assert against.
            saved = "Users by status".equals(String.valueOf(icon.getReportToRun().getName())) ? icon : saved;
        }
        return saved;
    }

    @Test
    public void userCreatesTestsSavesAndRunsATabularReport() throws Exception
    {
        // The test user belongs to both groups named in the comma-separated list and logs in to
        // the application.
        PgmTestData.user("rita", "Clarity User,Program Manager");
        PgmTestData.login(PGMApplication.class, "rita");
        TestUI.selectModule(ClarityModule.class);
        TestUI.press("Create a New Report");
        EditReportForm form = TestUI.find(EditReportForm.class);
        assertNotNull("no report editor: " + TestUI.messages(), form);
        // Picking the business object in the form's first select is enough for a tabular report.
        choose(TestUI.find(form, SelectControl.class, null), ApplicationUser.DEFINITION);
        TestUI.press("Test Report");
        ExecuteReportDialog result = TestUI.find(ExecuteReportDialog.class);
        assertNotNull("no report result: " + TestUI.messages(), result);
        BaseTable table = TestUI.find(result, BaseTable.class, null);
        assertTrue(table.getAttributes().toString(), table.getAttributes().contains(ApplicationUser.USERNAME));
        // The row count is kept so that the run after the next login can be compared against it.
        int users = table.getTotalRowCount();
        assertTrue(String.valueOf(users), users >= 2);

        TestUI.press(TestUI.find(result, AbstractButton.class, "Save..."));
        FolderBrowseDialog save = TestUI.find(FolderBrowseDialog.class);
        TestUI.type(TestUI.find(save, TextField.class, null), "Users by status");
        TestUI.press(TestUI.find(save, AbstractButton.class, "Ok"));
        // Saving through the folder dialog reports exactly this one message.
        assertEquals("[Report Saved: Report Was Saved Successfully]", TestUI.messages().toString());
        TestUI.dismiss();
        assertNotNull("not in My Reports", savedReport());

        // Closing the session and logging in again shows that the report was stored, not only held
        // in the session.
        TestUI.close();

        PgmTestData.login(PGMApplication.class, "rita");
        ReportIcon saved = savedReport();
        assertNotNull("not in My Reports after the next login", saved);
        // actionPerformed(null) runs the saved report as a click on its icon would, and sync lets
        // its result dialog open.
        saved.actionPerformed(null);
        TestUI.sync();
        BaseTable again = TestUI.find(TestUI.find(ExecuteReportDialog.class), BaseTable.class, null);
        assertEquals(users, again.getTotalRowCount());
        TestUI.press(TestUI.find(TestUI.find(ExecuteReportDialog.class), AbstractButton.class, "Close"));

        // Subscribe: the job form (the user subscribed) asks for the format before it submits
        TestUI.press(TestUI.find(saved, AbstractButton.class, "Subscribe"));
        com.jalvolio.ui.form.FormDialog subscription = TestUI.find(com.jalvolio.ui.form.FormDialog.class);
        assertNotNull("no subscription form: " + TestUI.messages(), subscription);
        TestUI.press(TestUI.find(subscription, AbstractButton.class, "Ok"));
        // The first Ok is refused until a Format is supplied.
        assertEquals("[Error: You must supply a value for Format.]", TestUI.messages().toString());
        TestUI.dismiss();
        for (SelectControl control : TestUI.findAll(subscription, SelectControl.class))
        {
            // The label is compared through String.valueOf, so a control with no label yields
            // "null" and is skipped.
            if ("Format".equals(String.valueOf(control.getLabel())))
            {
                choose(control, "CSV");
            }
        }
        // Every Hour (of the schedule, which starts daily at 03:00)
        nextapp.echo2.app.CheckBox everyHour = null;
        for (com.jalvolio.ui.form.control.CheckBoxControl control : TestUI.findAll(subscription, com.jalvolio.ui.form.control.CheckBoxControl.class))
        {
            // The last CheckBoxControl labelled Every Hour supplies its CheckBox; if none exists,
            // everyHour stays null and the next line throws.
            everyHour = "Every Hour".equals(String.valueOf(control.getLabel())) ? TestUI.find(control, nextapp.echo2.app.CheckBox.class, null) : everyHour;
        }
        // The box is both marked selected and pressed, so its state and its listeners change as a
        // click would change them.
        everyHour.setSelected(true);
        TestUI.press(everyHour);
        TestUI.press(TestUI.find(subscription, AbstractButton.class, "Ok"));
        assertEquals("[Job Submitted: Your job has been submitted to the job server.]", TestUI.messages().toString());
        // With Every Hour ticked, the stored hours list all 24 hours from 0 to 23 instead of the
        // daily start hour alone.
        assertEquals("0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23", com.jalvolio.util.JDBCUtil.executeQuery(
            "SELECT CRON_HOURS FROM JOB WHERE CLASS_NAME = ?", com.jalvolio.report.job.ReportSubscriptionJob.class.getName()).getRow(0).getString(0));
        // The refused Ok and the accepted one leave only one subscription job.
        assertEquals(1, com.jalvolio.util.JDBCUtil.executeQuery("SELECT COUNT(*) FROM JOB WHERE CLASS_NAME = ?",
            com.jalvolio.report.job.ReportSubscriptionJob.class.getName()).getRow(0).getInt(0));
    }

    /**
     * A listing totalled by status and by a hidden column: one subtotal row a status, as if the
     * hidden column were not in the total-by list, each (the last one too) labelled in its first
     * column.
     */
    @Test
    public void reportTotalledByAHiddenColumn() throws Exception
    {
        // asAdmin runs the lambda as admin and returns its result, here the built report table.
        BaseTable table = PgmTestData.asAdmin(() -> {
            TabularReportDefinition report = new TabularReportDefinition(ApplicationUser.DEFINITION, new Message("Users by status"),
                Message.BLANK, Arrays.asList(ApplicationUser.USER_STATUS, ApplicationUser.USERNAME));
            QueryColumn username = new QueryColumn(ApplicationUser.USERNAME);
            // Only the username column is hidden, yet it stays second in the total-by list after
            // status.
            username.setVisible(false);
            report.setColumnConfig(Arrays.asList(username));
            report.setTotalBy(Arrays.<Attribute>asList(ApplicationUser.USER_STATUS, ApplicationUser.USERNAME));
            return ReportTableFactory.getInstance().createReportTable(report, null, 0, Size.WIDE, true);
        });
        List<Object> statuses = new ArrayList<Object>();
        List<TableRow> rows = table.getModel().getRows();
        int totals = 0;
        for (TableRow row : rows)
        {
            // Each row's value in the table's first column is read; for a total row this is its
            // label.
            Object first = ((ObjectTableRow) row).getObject().getValue(table.getAttributes().get(0));
            if (row instanceof TotalRow)
            {
                totals++;
                // Each total row's description must equal the value shown in its first column.
                assertEquals(((TotalRow) row).getTotalDescription(), first);
            }
            else if (!statuses.contains(first))
            {
                statuses.add(first);
            }
        }
        // Distinct statuses are collected from the data rows; for example, three statuses must
        // give three total rows, none for the hidden username.
        assertEquals(statuses.toString(), statuses.size(), totals);
        // The final group is closed by a total row as well.
        assertTrue(rows.get(rows.size() - 1) instanceof TotalRow);
    }

    /**
     * The average running time, as read on a database of the dialect, of a report with the ref run
     * 11 times (12 s, then 1 s ten times).
     */
    private static Double averageRunningTime(String ref, int firstId, com.jalvolio.jdbc.dialect.DatabaseDialect dialect) throws Exception
    {
        return PgmTestData.asAdmin(() -> {
            // The 12000 run is inserted first, with the lowest id, followed by ten runs of 1000;
            // averaging all eleven would give 22000 / 11 = 2000, while the ten latest give 1000,
            // which is 1.0 in the tests' assertions.
            com.jalvolio.util.JDBCUtil.executeUpdate("INSERT INTO REPORT_STATS (REPORT_STATS_ID, REPORT_REF, EXECUTION_TIME) VALUES (?, ?, 12000)", firstId, ref);
            for (int id = firstId + 1; id <= firstId + 10; id++)
            {
                com.jalvolio.util.JDBCUtil.executeUpdate("INSERT INTO REPORT_STATS (REPORT_STATS_ID, REPORT_REF, EXECUTION_TIME) VALUES (?, ?, 1000)", id, ref);
            }
            TabularReportDefinition report = new TabularReportDefinition(ApplicationUser.DEFINITION, new Message("Runs"), Message.BLANK);
            report.setRef(ref);
            // The dialect is set globally, so the finally block resets it to MYSQL whether or not
            // getAverage throws.
            com.jalvolio.jdbc.dialect.DatabaseDialect.setDialect(dialect);
            try
            {
                return report.getAverage();
            }
            finally
            {
                com.jalvolio.jdbc.dialect.DatabaseDialect.setDialect(com.jalvolio.jdbc.dialect.DatabaseDialect.MYSQL);
            }
        });
    }

    /** On a database of another dialect (SQL Server) the average running time is that of the latest runs (10 by default). */
    @Test
    public void averageRunningTimeOnAnotherDialect() throws Exception
    {
        // Each test uses its own report ref and id range, so the rows of the two average tests
        // never mix.
        assertEquals(1.0, averageRunningTime("Average.Runs", 9200, com.jalvolio.jdbc.dialect.DatabaseDialect.SQLSERVER), 0);
    }

    /** On MySQL (and MariaDB) the average running time is that of the latest runs (10 by default), not of all. */
    @Test
    public void averageRunningTimeOfTheLatestRuns() throws Exception
    {
        assertEquals(1.0, averageRunningTime("Latest.Runs", 9300, com.jalvolio.jdbc.dialect.DatabaseDialect.MYSQL), 0);
    }

    /** Dashboards > Create: dashboard: the dashboard named in the prompt is listed under Dashboards, then and at the next login. */
    @Test
    public void userCreatesADashboard() throws Exception
    {
        PgmTestData.user("dora", "Clarity User,Program Manager");
        PgmTestData.login(PGMApplication.class, "dora");
        TestUI.selectModule(ClarityModule.class);
        DashboardSubModule dashboards = TestUI.selectSubModule(DashboardSubModule.class);
        AbstractButton create = null;
        for (AbstractButton button : TestUI.findAll(dashboards.getContent(), AbstractButton.class))
        {
            // The last button whose text starts with "Create: dashboard" is taken; String.valueOf
            // keeps buttons with no text from throwing.
            create = String.valueOf(button.getText()).startsWith("Create: dashboard") ? button : create;
        }
        TestUI.press(create);
        PromptDialog prompt = TestUI.find(PromptDialog.class);
        assertNotNull("no prompt: " + TestUI.messages(), prompt);
        TestUI.type(TestUI.find(prompt, TextField.class, null), "Team board");
        TestUI.press(TestUI.find(prompt, AbstractButton.class, "Ok"));
        // The new dashboard must be listed by name as soon as the prompt is accepted.
        assertTrue(dashboardNames().toString(), dashboardNames().contains("Team board"));

        TestUI.close();
        // After a fresh login, the name must still be listed, which shows that the dashboard was
        // stored.
        PgmTestData.login(PGMApplication.class, "dora");
        TestUI.selectModule(ClarityModule.class);
        assertTrue("at the next login: " + dashboardNames(), dashboardNames().contains("Team board"));
    }

    private static List<String> dashboardNames()
    {
        List<String> names = new ArrayList<String>();
        for (AbstractTreeNode node : TestUI.selectSubModule(DashboardSubModule.class).getSubModuleRoot().getChildren())
        {
            // Every child of the dashboard root is cast to DashboardNode, and its definition's
            // name is read.
            names.add(String.valueOf(((DashboardNode) node).getDashboardDefinition().getName()));
        }
        return names;
    }

    /** An SQL report's columns are those of its SQL when its column setting is read. */
    @Test
    public void sqlReportColumnsAreReadFromItsSQL() throws Exception
    {
        String columns = PgmTestData.asAdmin(() -> {
            SQLControl sql = new SQLControl(Message.SQL, true);
            QueryColumnsControl config = new QueryColumnsControl(SystemGroup.getInstance(), true);
            // The two controls are linked in both directions, and both are put in edit mode before
            // the SQL is set.
            sql.setColumnsControl(config);
            config.setColumnSourceControl(sql);
            sql.setMode(FormMode.EDIT);
            config.setMode(FormMode.EDIT);
            // Setting the SQL must fill the column setting with that query's columns, in select
            // order.
            sql.setValue("SELECT COUNTRY_CODE, NAME FROM COUNTRY");
            List<String> names = new ArrayList<String>();
            for (QueryColumn column : (List<QueryColumn>) config.getValue())
            {
                names.add(column.getColumnName());
            }
            return names.toString();
        });
        assertEquals("[COUNTRY_CODE, NAME]", columns);
    }

    /** Edit Columns of an SQL report: No Formatting picked for a column that has a format removes the format. */
    @Test
    public void sqlReportColumnFormatIsRemoved() throws Exception
    {
        TestUI.loginAdmin(PGMApplication.class);
        SQLControl sql = new SQLControl(Message.SQL, true);
        QueryColumnsControl config = new QueryColumnsControl(SystemGroup.getInstance(), true);
        sql.setColumnsControl(config);
        config.setColumnSourceControl(sql);
        sql.setMode(FormMode.EDIT);
        config.setMode(FormMode.EDIT);
        QueryColumn name = new QueryColumn("NAME");
        // The column starts with a DATE format, so the dialog has a format to remove.
        name.setFormat(com.jalvolio.metadata.format.Format.DATE);
        config.setValue(new ArrayList<QueryColumn>(Arrays.asList(name)));
        sql.setValue("SELECT NAME FROM COUNTRY");
        config.doPopup();
        TestUI.sync();
        // The dialog opened by doPopup is found by its title, Edit Columns.
        com.jalvolio.ui.dialog.BaseDialog dialog = TestUI.find(com.jalvolio.ui.dialog.BaseDialog.class, "Edit Columns");
        for (SelectControl format : TestUI.findAll(dialog, SelectControl.class))
        {
            if ("Format".equals(String.valueOf(format.getLabel())))
            {
                // Setting null on the Format select is the No Formatting choice.
                format.setValue(null);
            }
        }
        TestUI.press(TestUI.find(dialog, AbstractButton.class, "Ok"));
        // Ok must close the dialog without messages and leave the column with a null format.
        assertEquals("[]", TestUI.messages().toString());
        assertEquals(null, ((List<QueryColumn>) config.getValue()).get(0).getFormat());
    }

    /** A saved report's caching enabled with a schedule, then disabled: its cache job goes with it. */
    @Test
    public void disablingCachingDeletesTheCacheJob() throws Exception
    {
        PgmTestData.user("cathy", "Clarity User,Program Manager");
        PgmTestData.login(PGMApplication.class, "cathy");
        TestUI.selectModule(ClarityModule.class);
        TestUI.press("Create a New Report");
        // The same create, test and save steps as in the first test produce a saved report to
        // configure.
        choose(TestUI.find(TestUI.find(EditReportForm.class), SelectControl.class, null), ApplicationUser.DEFINITION);
        TestUI.press("Test Report");
        ExecuteReportDialog result = TestUI.find(ExecuteReportDialog.class);
        TestUI.press(TestUI.find(result, AbstractButton.class, "Save..."));
        FolderBrowseDialog save = TestUI.find(FolderBrowseDialog.class);
        TestUI.type(TestUI.find(save, TextField.class, null), "Users by status");
        TestUI.press(TestUI.find(save, AbstractButton.class, "Ok"));
        TestUI.dismiss();
        savedReport().actionPerformed(null);
        TestUI.sync();
        TestUI.press("Properties...");
        com.jalvolio.ui.report.ReportPropertiesDialog properties = TestUI.find(com.jalvolio.ui.report.ReportPropertiesDialog.class);
        TestUI.press(TestUI.find(properties, AbstractButton.class, "Enable Caching"));
        TestUI.dismiss();
        // The Schedule tab must be selected before Set Schedule... can be pressed.
        com.jalvolio.app.admin.AdminUI.tab(properties.getForm(), com.jalvolio.ui.form.RelatedTab.class, "Schedule");
        TestUI.press(TestUI.find(properties, AbstractButton.class, "Set Schedule..."));
        // Saving the cache job form stores the schedule, which creates one ReportCacheJob row.
        com.jalvolio.app.admin.AdminUI.press(TestUI.find(properties, ReportCacheJobForm.class, null).getDataAction(com.jalvolio.ui.action.SaveAction.class));
        String jobs = "SELECT COUNT(*) FROM JOB WHERE CLASS_NAME = '" + com.jalvolio.report.job.ReportCacheJob.class.getName() + "'";
        assertEquals(1, com.jalvolio.util.JDBCUtil.executeCount(jobs));
        TestUI.dismiss();
        com.jalvolio.app.admin.AdminUI.tab(properties.getForm(), com.jalvolio.ui.tab.BaseTab.class, "General");
        TestUI.press(TestUI.find(properties, AbstractButton.class, "Disable Caching"));
        // Disabling caching from the General tab must delete that job row.
        assertEquals(0, com.jalvolio.util.JDBCUtil.executeCount(jobs));
    }
}
