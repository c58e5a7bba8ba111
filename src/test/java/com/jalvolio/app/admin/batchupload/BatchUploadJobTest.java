/*
 * Runs batch uploads end to end against the test system and checks what they leave in the database
 * and on screen. Most tests call define to store an upload definition with its columns, write a
 * CSV or workbook file, then call upload, which stores a BatchUpload with that file, submits it
 * and runs the resulting BatchUploadJob through the scheduler. The counts helper then reads the
 * upload's status and counters back. define must run before upload, because upload looks the
 * definition up by name. Each helper opens and clears its own application and persistence
 * instances, and close after each test shuts any UI session a test opened.
 */
package com.jalvolio.app.admin.batchupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.AdminUI;
import com.jalvolio.app.country.CountrySubModule;
import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.file.FileManager;
import com.jalvolio.job.Job;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.TestSystem;
import com.jalvolio.thread.TestJobs;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.file.FileControl;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.JDBCUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.button.AbstractButton;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Batch uploads as an administrator runs them: an upload definition (processor, business object,
 * columns), an upload with its CSV file attached, submitted as the batch upload job that the job
 * scheduler runs.
 */
public class BatchUploadJobTest
{
    /**
     * Runs once for the whole class, so every test shares one initialized test system and its
     * database.
     */
    @BeforeClass
    public static void start() throws Exception
    {
        TestSystem.init();
    }

    /**
     * Runs after every test, including those that never log in, so a session left open by one test
     * does not carry into the next.
     */
    @After
    public void close()
    {
        TestUI.close();
    }

    /** A definition named name, of the data source (a name, or null); columns "label=attribute[:usage]". */
    static void define(String name, String processor, String objectClass, String dataSource, String... columns) throws Exception
    {
        // The definition is built under an authenticated admin application instance; the finally
        // block closes the persistence instance and clears the application, so each call starts
        // and ends without either, even when commit throws.
        Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            BatchUploadDefinition definition = BatchUploadDefinition.DEFINITION.newInstance();
            definition.setDefinitionName(name);
            definition.setDefinitionType(processor);
            definition.setObjectClassName(objectClass);
            // The definition is stored as non-positional, but each column still gets a position
            // below from the order of the specs.
            definition.setPositional(false);
            // With a null data source the definition keeps none; a name is looked up with
            // findByName, and the cast means the instance created above must be the mdm subclass
            // for this branch to work.
            if (dataSource != null)
            {
                ((com.jalvolio.model.mdm.BatchUploadDefinition) definition).setDataSource(com.jalvolio.model.mdm.DataSource.findByName(dataSource));
            }
            // A LinkedHashSet keeps the specs in the order given, so set.size() taken before each
            // add numbers the columns 0, 1, 2 in that order.
            Set<BatchUploadColumnDefinition> set = new LinkedHashSet<BatchUploadColumnDefinition>();
            for (String spec : columns)
            {
                BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
                // A spec splits at "=" and then at ":": "Code=countryCode:lookup" gives label
                // Code, attribute countryCode and usage lookup, while "Name=name" gives attribute
                // name and the default usage update. A spec without "=" has no label[1] and throws
                // here.
                String[] label = spec.split("=");
                String[] usage = label[1].split(":");
                column.setColumnLabel(label[0]);
                // A dotted path such as currency.currencyCode is stored as the attribute name
                // unchanged.
                column.setAttributeName(usage[0]);
                column.setColumnUsage(usage.length > 1 ? usage[1] : "update");
                // Position is the count of columns already added, so the first spec gets 0 and the
                // second gets 1.
                column.setColumnPosition(set.size());
                column.setBatchUploadDefinition(definition);
                set.add(column);
            }
            definition.setColumnDefinitions(set);
            // One commit stores the definition together with the column set attached above.
            definition.commit();
        }
        finally
        {
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
    }

    /**
     * Every call makes a new temporary directory, so two calls that pass the same name never
     * overwrite each other.
     */
    static File csv(String name, String... lines) throws Exception
    {
        File file = new File(Files.createTempDirectory("upload").toFile(), name);
        // Lines are joined with "\n" and no trailing newline, then written as UTF-8; the first
        // line is the header whose labels match the column labels of the definition.
        Files.write(file.toPath(), String.join("\n", lines).getBytes("UTF-8"));
        return file;
    }

    /** Uploads the file with the definition, runs the job and returns the upload's id. */
    static long upload(String definitionName, File file) throws Exception
    {
        long id;
        Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            // Takes the first definition whose name matches; a name that was never defined leaves
            // no element for get(0).
            BatchUploadDefinition definition = BatchUploadDefinition.select().where(BatchUploadDefinition.DEFINITION_NAME.isEqualTo(definitionName)).execute().get(0);
            BatchUpload upload = BatchUpload.DEFINITION.newInstance();
            upload.setUploadDefinition(definition);
            // A new upload starts in created status, with file type csv and the processor's
            // default directives, even when the file attached is a workbook.
            upload.setStatus(BatchUpload.BATCH_UPLOAD_STATUS_CREATED);
            upload.setFileType("csv");
            upload.setBatchDirectives(definition.getProcessor().getDefaultDirectives());
            // The upload is saved and committed before attachFile, so the file goes onto a stored
            // upload. The second commit stores what submitBatchUpload did, including the job that
            // is looked up below.
            upload.saveOrUpdate();
            PersistenceService.getInstance().commit();
            upload.attachFile(file);
            upload.submitBatchUpload();
            PersistenceService.getInstance().commit();
            // The id is read while the persistence instance is still open, before the finally
            // block closes it.
            id = upload.getId();
        }
        finally
        {
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
        // The job to run is taken as the highest JOB_ID of the BatchUploadJob class, which assumes
        // the submit above created the newest such job.
        long job = JDBCUtil.executeCount("SELECT MAX(JOB_ID) FROM JOB WHERE CLASS_NAME = '" + BatchUploadJob.class.getName() + "'");
        // runScheduler returns the job's final status, and the job's result text becomes the
        // failure message, so a failed run shows why it failed.
        assertEquals(TestJobs.result(job), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        return id;
    }

    /**
     * The row's toString reads, for example, "Row(STATUS=success, INSERTS_COUNT=1,
     * UPDATES_COUNT=1, INSERT_ERRORS_COUNT=0, UPDATE_ERRORS_COUNT=0)". Tests compare that whole
     * string, so the column order of this SELECT is part of every assertion.
     */
    static String counts(long upload)
    {
        return JDBCUtil.executeQuery("SELECT STATUS, INSERTS_COUNT, UPDATES_COUNT, INSERT_ERRORS_COUNT, UPDATE_ERRORS_COUNT FROM BATCH_UPLOAD WHERE BATCH_UPLOAD_ID = ?", upload).getRow(0).toString();
    }

    /** The generic insert-update processor inserts new rows and updates those its lookup column finds. */
    @Test
    public void genericInsertUpdate() throws Exception
    {
        define("Countries", GenericInsertUpdateBatchProcessor.class.getName(), "com.jalvolio.model.Country", null, "Code=countryCode:lookup", "Name=name");
        // ZZ is not found by its code, so it is inserted; US is found, so it is updated. That
        // gives the counts 1 and 1 below.
        long upload = upload("Countries", csv("countries.csv", "Code,Name", "ZZ,Zedland", "US,United States of America"));
        assertEquals("Row(STATUS=success, INSERTS_COUNT=1, UPDATES_COUNT=1, INSERT_ERRORS_COUNT=0, UPDATE_ERRORS_COUNT=0)", counts(upload));
        assertEquals("Zedland", JDBCUtil.executeQuery("SELECT NAME FROM COUNTRY WHERE COUNTRY_CODE = 'ZZ'").getRow(0).getString(0));
        assertEquals("United States of America", JDBCUtil.executeQuery("SELECT NAME FROM COUNTRY WHERE COUNTRY_CODE = 'US'").getRow(0).getString(0));
        // a finished upload isn't run again
        long again = TestJobs.submit(BatchUploadJob.class.getName(), BatchUploadJob.BATCH_UPLOAD_ID.getUnTranslatedText(), String.valueOf(upload));
        // The refusal does not fail the job: it still completes successfully, and only its result
        // text reports that the upload cannot be run.
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(again));
        assertTrue(TestJobs.result(again), TestJobs.result(again).contains("cannot be run"));
    }

    /** A number in a spreadsheet's text column goes in as text. */
    @Test
    public void numberInATextColumnOfASpreadsheet() throws Exception
    {
        define("Country numbers", GenericInsertUpdateBatchProcessor.class.getName(), "com.jalvolio.model.Country", null, "Code=countryCode:lookup", "Name=name");
        // Builds an xlsx workbook in memory with Apache POI, with a header row and one data row.
        // Cell B2 holds the number 42, not the text "42".
        File file = new File(Files.createTempDirectory("upload").toFile(), "numbers.xlsx");
        org.apache.poi.xssf.usermodel.XSSFWorkbook book = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
        org.apache.poi.ss.usermodel.Sheet sheet = book.createSheet("Countries");
        sheet.createRow(0).createCell(0).setCellValue("Code");
        sheet.getRow(0).createCell(1).setCellValue("Name");
        sheet.createRow(1).createCell(0).setCellValue("ZN");
        sheet.getRow(1).createCell(1).setCellValue(42);
        // The stream is closed before upload reads the file, so the workbook is fully written to
        // disk.
        java.io.OutputStream out = new java.io.FileOutputStream(file);
        book.write(out);
        out.close();
        long upload = upload("Country numbers", file);
        assertEquals("Row(STATUS=success, INSERTS_COUNT=1, UPDATES_COUNT=0, INSERT_ERRORS_COUNT=0, UPDATE_ERRORS_COUNT=0)", counts(upload));
        // The numeric cell 42 is stored as the text "42", with no decimal part.
        assertEquals("42", JDBCUtil.executeQuery("SELECT NAME FROM COUNTRY WHERE COUNTRY_CODE = 'ZN'").getRow(0).getString(0));
    }

    /** Administration > BatchUploads shows an upload's definition by name, its status by label and its creator by name. */
    @Test
    public void listNamesDefinitionStatusAndCreator() throws Exception
    {
        define("Country list", GenericInsertUpdateBatchProcessor.class.getName(), "com.jalvolio.model.Country", null, "Code=countryCode:lookup", "Name=name");
        long upload = upload("Country list", csv("list.csv", "Code,Name", "US,United States of America"));
        TestUI.loginAdmin(VSMApplication.class);
        try
        {
            // The test expects the upload it just made to be the object in the first row of the
            // list.
            BaseTable list = AdminUI.table(BatchUploadSubModule.class);
            assertEquals(upload, ((BatchUpload) list.getObject(0)).getId().longValue());
            List<String> shown = new ArrayList<String>();
            // The text of every component in the table is collected, so the three expected values
            // can be found wherever their cells are. The status is stored as success but shown by
            // its label, Successful.
            for (Component cell : TestUI.findAll(list, Component.class))
            {
                shown.add(TestUI.text(cell));
            }
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Country list", "Successful", "System Administrator")));
        }
        finally
        {
            TestUI.close();
        }
    }

    /** Rows that can't be stored are reported on the upload, the others go in. */
    @Test
    public void badRowsAreReported() throws Exception
    {
        define("Countries with currency", GenericInsertUpdateBatchProcessor.class.getName(), "com.jalvolio.model.Country", null,
            "Code=countryCode:lookup", "Name=name", "Currency=currency.currencyCode");
        // Three data rows: ZX has a known currency and is inserted; ZW names no existing currency;
        // the third row has an empty code. The two failures count as insert errors and give status
        // uploaded_with_errors.
        long upload = upload("Countries with currency", csv("bad.csv", "Code,Name,Currency", "ZX,Good,USD", "ZW,Bad,NOSUCH", ",No code,USD"));
        assertEquals("Row(STATUS=uploaded_with_errors, INSERTS_COUNT=1, UPDATES_COUNT=0, INSERT_ERRORS_COUNT=2, UPDATE_ERRORS_COUNT=0)", counts(upload));
        // Ordering by BATCH_UPLOAD_OBJECT_ID lines the upload's object rows up with the data rows
        // of the file, so index 0 is ZX and index 2 is the row without a code.
        com.jalvolio.jdbc.ResultSet rows = JDBCUtil.executeQuery("SELECT STATUS, ERROR_MESSAGE FROM BATCH_UPLOAD_OBJECT WHERE BATCH_UPLOAD_ID = ? ORDER BY BATCH_UPLOAD_OBJECT_ID", upload);
        assertEquals("created", rows.getRow(0).getString(0));
        assertEquals("No Currency found with name Currency Code = NOSUCH.", rows.getRow(1).getString(1));
        assertEquals("Error processing Country: You must supply a value for Country Code.", rows.getRow(2).getString(1));
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM COUNTRY WHERE COUNTRY_CODE = 'ZX'"));
    }

    /** The recurring upload takes the files it finds on the home site; the recurring download writes the rows out. */
    @Test
    public void recurringUploadAndDownload() throws Exception
    {
        define("Country names", GenericInsertUpdateBatchProcessor.class.getName(), "com.jalvolio.model.Country", null, "Code=countryCode:lookup", "Name=name");
        // The input file sits under the home directory, at the relative path batchtest/in that the
        // job is given below.
        File in = new File(com.jalvolio.file.FileManager.getJalvolioHome(), "batchtest/in/countries.csv");
        in.getParentFile().mkdirs();
        Files.write(in.toPath(), "Code,Name\nZY,Whyland".getBytes("UTF-8"));
        // Job parameters are passed as name and value pairs: the definition name, the folder
        // relative to home, and whether to delete each file once it is done.
        long job = TestJobs.submit(BatchUploadRecurringJob.class.getName(), "Batch Upload Definition Name", "Country names", "Batch Upload File Path", "batchtest/in",
            "Delete File When Done", "true");
        assertEquals(TestJobs.result(job), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        assertEquals("Whyland", JDBCUtil.executeQuery("SELECT NAME FROM COUNTRY WHERE COUNTRY_CODE = 'ZY'").getRow(0).getString(0));
        // With "Delete File When Done" set to true, the processed file is gone after the
        // successful run.
        assertEquals(false, in.exists());
        // nothing left to take: the job fails
        long empty = TestJobs.submit(BatchUploadRecurringJob.class.getName(), "Batch Upload Definition Name", "Country names", "Batch Upload File Path", "batchtest/in",
            "Delete File When Done", "true");
        assertEquals(Job.FAILED, TestJobs.runScheduler(empty));

        // The filter is the countryCode = ZY condition on Country, passed to the download job as
        // XML.
        String where = com.jalvolio.model.Country.DEFINITION.getAttribute("countryCode").isEqualTo("ZY").toXML();
        long download = TestJobs.submit("com.jalvolio.app.admin.batchdownload.BatchDownloadRecurringJob", "Batch Definition", "Country names", "Format", "CSV", "Expression", where);
        assertEquals(TestJobs.result(download), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(download));
        // The feed name is built from the definition name: "Country names" appears as
        // Country_names_, followed by text that the test does not check.
        assertTrue(TestJobs.result(download), TestJobs.result(download).startsWith("Generated 1-row feed 'Country_names_"));
    }

    /** An expression the recurring download cannot read (one of currencies, for countries) fails the job instead of downloading every row. */
    @Test
    public void recurringDownloadFailsOnAnExpressionItCannotRead() throws Exception
    {
        define("Country download", GenericInsertUpdateBatchProcessor.class.getName(), "com.jalvolio.model.Country", null, "Code=countryCode:lookup", "Name=name");
        // The condition is on a Currency attribute, while the definition's objects are Country.
        String where = com.jalvolio.model.Currency.CURRENCY_CODE.isEqualTo("USD").toXML();
        long download = TestJobs.submit("com.jalvolio.app.admin.batchdownload.BatchDownloadRecurringJob", "Batch Definition", "Country download", "Format", "CSV", "Expression", where);
        assertEquals(TestJobs.result(download), Job.FAILED, TestJobs.runScheduler(download));
    }

    /** A file refused by the recurring upload fails the job, and the files it found before that one stay where they were. */
    @Test
    public void recurringUploadKeepsTheFilesWhenOneIsRefused() throws Exception
    {
        define("Country codes", GenericInsertUpdateBatchProcessor.class.getName(), "com.jalvolio.model.Country", null, "Code=countryCode:lookup", "Name=name");
        File good = new File(com.jalvolio.file.FileManager.getJalvolioHome(), "batchtest/refused/a.csv");
        good.getParentFile().mkdirs();
        Files.write(good.toPath(), "Code,Name\nZT,Teeland".getBytes("UTF-8"));
        // A second file in the same folder, named b with no extension and holding only a header
        // line, is the one the test expects to be refused.
        Files.write(new File(good.getParentFile(), "b").toPath(), "Code,Name".getBytes("UTF-8"));
        long job = TestJobs.submit(BatchUploadRecurringJob.class.getName(), "Batch Upload Definition Name", "Country codes", "Batch Upload File Path", "batchtest/refused",
            "Delete File When Done", "true");
        assertEquals(Job.FAILED, TestJobs.runScheduler(job));
        // a.csv still exists even though deletion was requested, because the job failed.
        assertTrue(good.exists());
    }

    /**
     * From the Countries list (Options, Batch Upload...): a new upload asks for its file, is saved
     * as created with its CSV file and started from the prompt after the save; the job counts the
     * rows, the good one is in the list and the bad one is reported.
     */
    @Test
    public void uploadFromTheCountriesList() throws Exception
    {
        define("Country list", com.jalvolio.app.mdm.country.CountryBatchProcessor.class.getName(), "com.jalvolio.model.mdm.Country", null,
            "Code=countryCode:lookup", "Name=name", "Currency=currency.currencyCode");
        TestUI.loginAdmin(VSMApplication.class);
        // Opens the Countries list and selects its root, then sync lets the UI settle before the
        // Batch Upload option is looked up and pressed.
        TableSubModule countries = TestUI.selectSubModule(CountrySubModule.class);
        countries.getSubModuleRoot().setSelected();
        TestUI.sync();
        TestUI.press(TestUI.find(AbstractButton.class, "Batch Upload"));
        BaseForm form = AdminUI.form();
        // Saving before any file is present is refused, and dismiss returns the text of the error
        // dialog.
        AdminUI.press(form.getDataAction(SaveAction.class));
        assertEquals("Error: Please upload one data file", TestUI.dismiss());
        // The definition is taken by name the same way upload does, using the first match.
        form.getControl(BatchUpload.UPLOAD_DEFINITION).setValue(BatchUploadDefinition.select().where(BatchUploadDefinition.DEFINITION_NAME.isEqualTo("Country list")).execute().get(0));
        AdminUI.set(form, "fileType", "csv");
        // Instead of going through a browser upload, the CSV is written straight into the
        // directory behind the form's file control; sync then lets the form notice it before the
        // second save.
        Path file = FileManager.resolve(TestUI.find(form, FileControl.class, null).getDirectory()).toPath().resolve("countries.csv");
        // ZV has a known currency and should go in; ZU names a currency that does not exist.
        Files.write(file, "Code,Name,Currency\nZV,Veeland,USD\nZU,Bad,NOSUCH".getBytes("UTF-8"));
        TestUI.sync();
        AdminUI.press(form.getDataAction(SaveAction.class));
        // After the save, the form's object has an identifier, which is the id of the stored
        // upload.
        long upload = (Long) form.getObject().getIdentifier();
        assertEquals("created", AdminUI.value("SELECT STATUS FROM BATCH_UPLOAD WHERE BATCH_UPLOAD_ID = ?", upload));
        // the prompt after the save: Start Batch Upload Now (chosen), Close
        TestUI.press(TestUI.find(TestUI.find(PromptDialog.class), AbstractButton.class, "Ok"));
        assertTrue(TestUI.dismiss().contains("Batch upload has been submitted as a job"));
        // As in upload, the job to run is the newest BatchUploadJob.
        long job = JDBCUtil.executeCount("SELECT MAX(JOB_ID) FROM JOB WHERE CLASS_NAME = '" + BatchUploadJob.class.getName() + "'");
        assertEquals(TestJobs.result(job), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        assertEquals("Row(STATUS=uploaded_with_errors, INSERTS_COUNT=1, UPDATES_COUNT=0, INSERT_ERRORS_COUNT=1, UPDATE_ERRORS_COUNT=0)", counts(upload));
        // Only the failed row has a status other than created, so this query returns a single
        // error message.
        assertEquals("No Currency found with name Currency Code = NOSUCH.", AdminUI.value("SELECT ERROR_MESSAGE FROM BATCH_UPLOAD_OBJECT WHERE BATCH_UPLOAD_ID = ? AND STATUS <> 'created'", upload));
        assertEquals("Veeland", AdminUI.value("SELECT NAME FROM COUNTRY WHERE COUNTRY_CODE = 'ZV'"));
    }

    /** The group processor of the supplier suite updates a group that its name finds. */
    @Test
    public void groupsAreUpdated() throws Exception
    {
        // Name is the lookup column, so the second file, with the same name, updates the existing
        // group instead of adding one.
        define("Groups", com.jalvolio.app.mdm.group.GroupBatchProcessor.class.getName(), "com.jalvolio.model.metadata.AdfGroup", null,
            "Name=name:lookup", "Type=EXTERNAL", "Description=DESCRIPTION");
        long created = upload("Groups", csv("groups.csv", "Name,Type,Description", "Buyers,Internal,Buy"));
        assertEquals("Row(STATUS=success, INSERTS_COUNT=1, UPDATES_COUNT=0, INSERT_ERRORS_COUNT=0, UPDATE_ERRORS_COUNT=0)", counts(created));
        long updated = upload("Groups", csv("groups2.csv", "Name,Type,Description", "Buyers,Internal,Buy goods"));
        assertEquals("Row(STATUS=success, INSERTS_COUNT=0, UPDATES_COUNT=1, INSERT_ERRORS_COUNT=0, UPDATE_ERRORS_COUNT=0)", counts(updated));
        assertEquals("Buy goods", AdminUI.value("SELECT DESCRIPTION FROM ADF_GROUP WHERE NAME = 'Buyers'"));
    }

    /** An address upload without a state column keeps the state of the addresses it updates. */
    @Test
    public void addressesKeepTheirState() throws Exception
    {
        // Runs as admin: stores a supplier in the master data source and a state with short name
        // ZS in US, which the address rows below refer to by company name and state short name.
        com.jalvolio.app.pm.PgmTestData.asAdmin(() -> {
            com.jalvolio.model.mdm.Supplier supplier = com.jalvolio.model.mdm.Supplier.DEFINITION.newInstance();
            supplier.setCompanyName("Stateful Supply");
            supplier.setDataSource((com.jalvolio.model.mdm.DataSource) com.jalvolio.model.mdm.DataSource.getMaster());
            supplier.saveOrUpdate();
            com.jalvolio.or.Persistent state = com.jalvolio.metadata.BusinessObjectDefinition.getInstance("com.jalvolio.model.mdm.State").newInstance();
            state.setValue("name", "Zedstate");
            state.setValue("shortName", "ZS");
            state.setValue("country", com.jalvolio.model.mdm.Country.getCountry("US"));
            state.saveOrUpdate();
            return null;
        });
        // The company name and the Id column are both lookup columns, so the second file finds the
        // address by the pair Stateful Supply and A1.
        define("Addresses", com.jalvolio.app.mdm.address.batch.AddressBatchProcessor.class.getName(), "com.jalvolio.model.mdm.Address", "Master",
            "Company=supplier.companyName:lookup", "Id=dataSourceAppId:lookup", "Type=type", "City=city", "State=state.shortName", "Country=country.countryCode");
        long created = upload("Addresses", csv("addresses.csv", "Company,Id,Type,City,State,Country", "Stateful Supply,A1,legal,Oldtown,ZS,US"));
        assertEquals("Row(STATUS=success, INSERTS_COUNT=1, UPDATES_COUNT=0, INSERT_ERRORS_COUNT=0, UPDATE_ERRORS_COUNT=0)", counts(created));
        // The second definition has no state or type column, so its upload can only change the
        // city.
        define("Address cities", com.jalvolio.app.mdm.address.batch.AddressBatchProcessor.class.getName(), "com.jalvolio.model.mdm.Address", "Master",
            "Company=supplier.companyName:lookup", "Id=dataSourceAppId:lookup", "City=city");
        long updated = upload("Address cities", csv("cities.csv", "Company,Id,City", "Stateful Supply,A1,Newtown"));
        assertEquals("Row(STATUS=success, INSERTS_COUNT=0, UPDATES_COUNT=1, INSERT_ERRORS_COUNT=0, UPDATE_ERRORS_COUNT=0)", counts(updated));
        // The address, now found by its new city, still points to the state ZS that the first
        // upload set.
        assertEquals("ZS", AdminUI.value("SELECT s.SHORT_NAME FROM ADDRESS a JOIN STATE s ON a.STATE_ID = s.STATE_ID WHERE a.CITY = 'Newtown'"));
    }

    /** The category processor of the supplier suite builds the hierarchy of the data source's categories. */
    @Test
    public void categories() throws Exception
    {
        define("Categories", com.jalvolio.app.mdm.category.CategoryBatchProcessor.class.getName(), "com.jalvolio.model.mdm.Category", "Master",
            "Code=code:lookup", "Name=name", "Description=description", "Parent=parent.code");
        // The parent row IT comes before its child IT-HW, and its Parent cell is empty; both rows
        // are inserted.
        long upload = upload("Categories", csv("categories.csv", "Code,Name,Description,Parent", "IT,Information Technology,IT goods,", "IT-HW,Hardware,Computers,IT"));
        assertEquals("Row(STATUS=success, INSERTS_COUNT=2, UPDATES_COUNT=0, INSERT_ERRORS_COUNT=0, UPDATE_ERRORS_COUNT=0)", counts(upload));
        // Categories are stored in HIERARCHY, with each child linked to its parent through
        // PARENT_HIERARCHY_ID.
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM HIERARCHY c JOIN HIERARCHY p ON c.PARENT_HIERARCHY_ID = p.HIERARCHY_ID WHERE c.CODE = 'IT-HW' AND p.CODE = 'IT'"));
    }

    /** An organization under another is updated by a file without the parent column and keeps its parent. */
    @Test
    public void organizationUpdatedWithoutParentColumn() throws Exception
    {
        define("Organizations", com.jalvolio.app.gateway.org.OrganizationBatchProcessor.class.getName(), "com.jalvolio.model.org.Organization", null,
            "Code=code:lookup", "Name=name", "Parent=parent.code");
        // The first upload creates BU-TOP and, under it, BU-SUB; its counts are not checked.
        upload("Organizations", csv("orgs.csv", "Code,Name,Parent", "BU-TOP,Top,", "BU-SUB,Sub,BU-TOP"));
        define("Organization names", com.jalvolio.app.gateway.org.OrganizationBatchProcessor.class.getName(), "com.jalvolio.model.org.Organization", null,
            "Code=code:lookup", "Name=name");
        long upload = upload("Organization names", csv("names.csv", "Code,Name", "BU-SUB,Sub Renamed"));
        assertEquals("Row(STATUS=success, INSERTS_COUNT=0, UPDATES_COUNT=1, INSERT_ERRORS_COUNT=0, UPDATE_ERRORS_COUNT=0)", counts(upload));
        // One row proves both the rename and that the link to BU-TOP is still there.
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM HIERARCHY c JOIN HIERARCHY p ON c.PARENT_HIERARCHY_ID = p.HIERARCHY_ID WHERE c.CODE = 'BU-SUB' AND c.NAME = 'Sub Renamed' AND p.CODE = 'BU-TOP'"));
    }

    /** An organization's address updated by a file without the state column keeps its state. */
    @Test
    public void organizationAddressUpdatedWithoutStateColumn() throws Exception
    {
        define("Organization", com.jalvolio.app.gateway.org.OrganizationBatchProcessor.class.getName(), "com.jalvolio.model.org.Organization", null,
            "Code=code:lookup", "Name=name");
        // The organization must exist first, because the address rows find it by its code.
        upload("Organization", csv("org.csv", "Code,Name", "BU-ADDR,Addressed"));
        define("Organization addresses", com.jalvolio.app.gateway.org.OrganizationAddressBatchProcessor.class.getName(), "com.jalvolio.model.mdm.OrganizationAddress", null,
            "Organization=organization.code:lookup", "Id=dataSourceAppId:lookup", "Type=type", "City=city", "State=state.shortName", "Country=country.countryCode");
        upload("Organization addresses", csv("org-addresses.csv", "Organization,Id,Type,City,State,Country", "BU-ADDR,BU-A1,pobox,Juneau,AK,US"));
        define("Organization address cities", com.jalvolio.app.gateway.org.OrganizationAddressBatchProcessor.class.getName(), "com.jalvolio.model.mdm.OrganizationAddress", null,
            "Organization=organization.code:lookup", "Id=dataSourceAppId:lookup", "City=city");
        // The last file has no State or Type column, so only the city of BU-A1 changes, from
        // Juneau to Anchorage.
        long upload = upload("Organization address cities", csv("org-cities.csv", "Organization,Id,City", "BU-ADDR,BU-A1,Anchorage"));
        assertEquals("Row(STATUS=success, INSERTS_COUNT=0, UPDATES_COUNT=1, INSERT_ERRORS_COUNT=0, UPDATE_ERRORS_COUNT=0)", counts(upload));
        assertEquals("AK", AdminUI.value("SELECT s.SHORT_NAME FROM ORGANIZATION_ADDRESS a JOIN STATE s ON s.STATE_ID = a.STATE_ID WHERE a.DATA_SOURCE_APP_ID = 'BU-A1' AND a.CITY = 'Anchorage'"));
    }

    /** Only the first sheet of a workbook is uploaded; a sheet of notes after it is no part of it. */
    @Test
    public void onlyTheFirstSheetOfAWorkbookIsUploaded() throws Exception
    {
        define("Country sheets", GenericInsertUpdateBatchProcessor.class.getName(), "com.jalvolio.model.Country", null, "Code=countryCode:lookup", "Name=name");
        File file = new File(Files.createTempDirectory("upload").toFile(), "sheets.xlsx");
        org.apache.poi.xssf.usermodel.XSSFWorkbook book = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
        org.apache.poi.ss.usermodel.Sheet sheet = book.createSheet("Countries");
        sheet.createRow(0).createCell(0).setCellValue("Code");
        sheet.getRow(0).createCell(1).setCellValue("Name");
        sheet.createRow(1).createCell(0).setCellValue("ZR");
        sheet.getRow(1).createCell(1).setCellValue("Sheetland");
        // A second sheet named Notes holds one text cell. A count of 1 insert below shows that it
        // was not read as a row.
        book.createSheet("Notes").createRow(0).createCell(0).setCellValue("Checked by hand");
        java.io.OutputStream out = new java.io.FileOutputStream(file);
        book.write(out);
        out.close();
        long upload = upload("Country sheets", file);
        assertEquals("Row(STATUS=success, INSERTS_COUNT=1, UPDATES_COUNT=0, INSERT_ERRORS_COUNT=0, UPDATE_ERRORS_COUNT=0)", counts(upload));
        assertEquals("Sheetland", JDBCUtil.executeQuery("SELECT NAME FROM COUNTRY WHERE COUNTRY_CODE = 'ZR'").getRow(0).getString(0));
    }

    /**
     * An upload's rows listed with their upload, when an upload is shown by its status (a select
     * list): the upload reads as the status's label and keeps the status itself.
     */
    @Test
    public void aReferenceShownByASelectListReadsAsItsLabel() throws Exception
    {
        define("Country labels", GenericInsertUpdateBatchProcessor.class.getName(), "com.jalvolio.model.Country", null, "Code=countryCode:lookup", "Name=name");
        final long upload = upload("Country labels", csv("labels.csv", "Code,Name", "ZQ,Queland"));
        // The batchUpload reference of an upload object is typed by the BatchUpload definition.
        // Its display attributes are saved here and then replaced with status alone.
        final com.jalvolio.metadata.Attribute batchUpload = com.jalvolio.model.BatchUploadObject.DEFINITION.getAttribute("batchUpload");
        com.jalvolio.metadata.BusinessObjectDefinition<?> uploads = (com.jalvolio.metadata.BusinessObjectDefinition<?>) batchUpload.getType();
        List<com.jalvolio.metadata.Attribute> shownBy = new ArrayList<com.jalvolio.metadata.Attribute>(uploads.getToStringAttributes());
        // The change is made in place on the shared definition, so the finally block restores the
        // saved list for the tests that follow.
        uploads.setToStringAttributes(uploads.getAttribute("status"));
        try
        {
            String shown = com.jalvolio.app.pm.PgmTestData.asAdmin(() -> {
                // The query selects each object row's status and its batchUpload reference,
                // limited to this upload's id.
                com.jalvolio.or.AttributeQuery rows = new com.jalvolio.or.AttributeQuery(com.jalvolio.model.BatchUploadObject.DEFINITION,
                    Arrays.asList(com.jalvolio.model.BatchUploadObject.STATUS, batchUpload)).where(com.jalvolio.model.BatchUploadObject.DEFINITION.getAttribute("batchUpload.id").isEqualTo(upload));
                com.jalvolio.or.AttributeListObject row = (com.jalvolio.or.AttributeListObject) rows.execute().get(0);
                // The reference comes back as an AttributeListObject. toDisplay gives the label of
                // its status, and getValue gives the stored value, so the expected result reads
                // "Successful (success)".
                com.jalvolio.or.AttributeListObject thin = (com.jalvolio.or.AttributeListObject) row.getValue(batchUpload.getFullName());
                return thin.toDisplay() + " (" + thin.getValue("status") + ")";
            });
            assertEquals("Successful (success)", shown);
        }
        finally
        {
            uploads.setToStringAttributes(shownBy.toArray(new com.jalvolio.metadata.Attribute[0]));
        }
    }

    /** A row that sets a discontinued mastered supplier "active", in lower case, is refused as "Active" is. */
    @Test
    public void discontinuedMasteredSupplierIsNotActivatedInLowerCase() throws Exception
    {
        // Runs as admin: stores a discontinued supplier in the master data source with record
        // state 2, which the upload below tries to change.
        com.jalvolio.app.pm.PgmTestData.asAdmin(() -> {
            com.jalvolio.model.mdm.Supplier supplier = com.jalvolio.model.mdm.Supplier.DEFINITION.newInstance();
            supplier.setCompanyName("Dormant Supply");
            supplier.setDataSource(com.jalvolio.model.mdm.DataSource.findByName("Master"));
            supplier.setDataSourceAppId("DORMANT-1");
            supplier.setVsmId("V-DORMANT-1");
            supplier.setStatus("Discontinued");
            supplier.setRecordState(2);
            supplier.saveOrUpdate();
            return null;
        });
        define("Supplier statuses", com.jalvolio.app.mdm.supplier.batch.SupplierBatchProcessor.class.getName(), "com.jalvolio.model.mdm.Supplier", "Master",
            "Id=dataSourceAppId:lookup", "Status=status");
        // The status cell is "active" in lower case.
        long upload = upload("Supplier statuses", csv("statuses.csv", "Id,Status", "DORMANT-1,active"));
        // Record state is still 2, so the row did not activate the supplier.
        assertEquals("2", AdminUI.value("SELECT RECORD_STATE FROM SUPPLIER WHERE DATA_SOURCE_APP_ID = 'DORMANT-1'"));
        // The refused row shows up as one update error on the upload.
        assertTrue(counts(upload), counts(upload).endsWith("UPDATE_ERRORS_COUNT=1)"));
    }
}
