/*
 * Runs batch uploads end to end as a given user and checks the outcome of each. An upload builds a
 * definition from the processor's default columns and writes a CSV whose header is the columns'
 * labels. It submits the upload, then runs the newest batch-upload job synchronously on a
 * JobThread and reads the upload back to check its status and insert count. The tests load
 * projects (including a two-digit year), requests and tasks into a loaded project, and check that
 * a user without the PGM application is refused. Users come from PgmTestData and are reused if
 * they already exist.
 */
package com.jalvolio.app.pm.batch;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.mdm.request.batch.RequestBatchProcessor;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.BatchProcessorManager;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileManager;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobThread;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.SortDirection;
import com.jalvolio.security.UserId;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.app.Application;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Batch uploads of projects and requests as an administrator runs them (Administration > Batch
 * Upload): a definition with the processor's default columns, an upload with a CSV file, started
 * as a job that the job thread runs.
 */
public class PgmBatchUploadTest
{
    /** The user id of the program manager who loads the files. */
    private static UserId s_loader;

    /**
     * req.manager is the assignee that the request rows name; pgm.loader holds both roles so it
     * can load projects, tasks and requests.
     */
    @BeforeClass
    public static void start() throws Exception
    {
        PgmTestData.user("req.manager", "Request Manager");
        PgmTestData.user("pgm.loader", "Program Manager,Request Manager");
        // The lookup needs a current persistence service and application, which asAdmin supplies.
        s_loader = PgmTestData.asAdmin(new java.util.concurrent.Callable<UserId>()
        {
            public UserId call() throws Exception
            {
                return PgmTestData.byName("pgm.loader").getUserId();
            }
        });
    }

    /** Uploads the rows under a header of the default columns' labels; returns the finished upload. */
    private static BatchUpload upload(UserId userId, Class<? extends BatchProcessor> processorClass, String... rows) throws Exception
    {
        try
        {
            // Everything from here runs as the given user, so the upload and its job are done as
            // that user.
            Application.createAuthenticatedInstance(userId);
            BatchProcessor processor = BatchProcessorManager.getInstance().getProcessor(processorClass.getName());
            BatchUploadDefinition definition = BatchUploadDefinition.DEFINITION.newInstance();
            definition.setDefinitionName(processorClass.getSimpleName());
            definition.setDefinitionType(processorClass.getName());
            definition.setObjectClassName(processor.getBusinessObjectDefinition().getClassName());
            definition.setPositional(false);
            List<BatchUploadColumnDefinition> columns = processor.getDefaultColumns();
            StringBuilder csv = new StringBuilder();
            for (BatchUploadColumnDefinition column : columns)
            {
                // Labels are joined with commas in the order of the default column list, e.g.
                // three columns give "A,B,C"; each column is also linked to the definition.
                csv.append(csv.length() == 0 ? "" : ",").append(column.getColumnLabel());
                column.setBatchUploadDefinition(definition);
            }
            // A LinkedHashSet keeps the columns in list order.
            definition.setColumnDefinitions(new LinkedHashSet<BatchUploadColumnDefinition>(columns));
            definition.commit();

            BatchUpload upload = BatchUpload.DEFINITION.newInstance();
            definition.addBatchUpload(upload);
            upload.setStatus(BatchUpload.BATCH_UPLOAD_STATUS_CREATED);
            // Committed before the file is written, because the attachment directory is derived
            // from the upload.
            upload.commit();
            for (String row : rows)
            {
                csv.append("\n").append(row);
            }
            FileManager.uploadFile(AttachmentUtil.getActualAttachmentDirectory(upload), "upload.csv",
                new ByteArrayInputStream(csv.toString().getBytes(StandardCharsets.UTF_8)));
            // Submitting creates a job; the newest BatchUploadJob by id is assumed to be the one
            // this submit created.
            upload.submitBatchUpload();
            Job job = Job.select().where(Job.CLASS_NAME.isEqualTo("com.jalvolio.app.admin.batchupload.BatchUploadJob"))
                .orderBy(Job.ID, SortDirection.DESCENDING).execute().get(0);
            Long uploadId = upload.getId();
            // The test's session is closed and cleared so the job thread sets up its own and sees
            // the committed upload.
            PersistenceService.closeInstance(true);
            PersistenceService.clearInstance();
            Application.clearInstance();
            // run() rather than start(), so the job finishes on this thread before the upload is
            // read back.
            new JobThread(userId, job.getId()).run();
            Application.createAuthenticatedInstance(userId);
            // A fresh application instance reads the status and counts that the job wrote.
            upload = BatchUpload.findByKey(uploadId);
            return upload;
        }
        finally
        {
            // Runs on success and failure, so no session or application is left for the next test.
            PersistenceService.closeInstance(true);
            PersistenceService.clearInstance();
            Application.clearInstance();
        }
    }

    @Test
    public void uploadProjects() throws Exception
    {
        BatchUpload upload = upload(s_loader, ProjectBatchProcessor.class,
            "Loaded project,Sourcing,USD,01/15/2030,,First loaded,,,,1000,100,,",
            "Loaded project 2,Sourcing,USD,02/15/2030,,Second loaded,,,,,,,");
        // Both rows must be inserted, and the first project must load as Unscheduled in USD.
        assertEquals(BatchUpload.BATCH_UPLOAD_STATUS_SUCCESS, upload.getStatus());
        assertEquals(2, upload.getInsertsCount().intValue());
        PgmTestData.asAdmin(new java.util.concurrent.Callable<Object>()
        {
            public Object call() throws Exception
            {
                Project project = Project.select().where(Project.NAME.isEqualTo("Loaded project")).executeSingle();
                assertEquals("Unscheduled", project.getStatus());
                assertEquals("USD", project.getCurrency().getCurrencyCode());
                return null;
            }
        });
    }

    @Test
    public void uploadProjectWithTwoDigitYear() throws Exception
    {
        BatchUpload upload = upload(s_loader, ProjectBatchProcessor.class, "Two-digit year,Sourcing,USD,15-Jan-30,,,,,,,,,");
        assertEquals(BatchUpload.BATCH_UPLOAD_STATUS_SUCCESS, upload.getStatus());
        Calendar start = Calendar.getInstance();
        // The two-digit year in the start column must resolve to a year in this century, not the
        // last.
        start.setTime(PgmTestData.asAdmin(() -> (Project.select().where(Project.NAME.isEqualTo("Two-digit year")).executeSingle()).getStartDate()));
        assertEquals(2030, start.get(Calendar.YEAR));
    }

    @Test
    public void uploadRequests() throws Exception
    {
        // The request row ending in true is expected to be Submitted and assigned to req.manager;
        // the false row is a draft and is only counted among the inserts.
        BatchUpload upload = upload(s_loader, RequestBatchProcessor.class,
            "Default,Loaded request,01/15/2030,,,req.manager,,,true",
            "Default,Draft request,,,,,,,false");
        assertEquals(BatchUpload.BATCH_UPLOAD_STATUS_SUCCESS, upload.getStatus());
        assertEquals(2, upload.getInsertsCount().intValue());
        PgmTestData.asAdmin(new java.util.concurrent.Callable<Object>()
        {
            public Object call() throws Exception
            {
                Request request = Request.select().where(Request.DESCRIPTION.isEqualTo("Loaded request")).executeSingle();
                assertEquals("Submitted", request.getStatus());
                assertEquals("req.manager", request.getAssignedUser().getUsername());
                return null;
            }
        });
    }

    @Test
    public void uploadRefusedToUserWithoutProgramManagement() throws Exception
    {
        // a program manager whose program management application is not enabled
        TestUI.createUser("no.pgm", PgmTestData.PASSWORD, "no.pgm@example.com", "Roles.Root.Program Manager");
        UserId user = PgmTestData.asAdmin(() -> PgmTestData.byName("no.pgm").getUserId());
        BatchUpload upload = upload(user, ProjectBatchProcessor.class, "Not loaded,Sourcing,USD,01/15/2030,,,,,,,,,");
        assertEquals(BatchUpload.BATCH_UPLOAD_STATUS_ERROR, upload.getStatus());
    }

    @Test
    public void uploadTasksIntoLoadedProject() throws Exception
    {
        // The host project must load first, since the task rows name it by its project name.
        assertEquals(BatchUpload.BATCH_UPLOAD_STATUS_SUCCESS, upload(s_loader, ProjectBatchProcessor.class, "Task host,Sourcing,USD,01/15/2030,,,,,,,,,").getStatus());
        BatchUpload upload = upload(s_loader, TaskBatchProcessor.class,
            "Default,Collect quotes,Task host,,pgm.loader,pgm.loader,,1,0,2,days,01/15/2030,",
            "Default,Pick supplier,Task host,,pgm.loader,pgm.loader,,1,0,1,days,01/17/2030,");
        assertEquals(BatchUpload.BATCH_UPLOAD_STATUS_SUCCESS, upload.getStatus());
        assertEquals(2, upload.getInsertsCount().intValue());
        PgmTestData.asAdmin(new java.util.concurrent.Callable<Object>()
        {
            public Object call() throws Exception
            {
                Project project = Project.select().where(Project.NAME.isEqualTo("Task host")).executeSingle();
                // Both task rows must land on the host project as undeleted tasks.
                assertEquals(2, project.getUndeletedTaskCount());
                return null;
            }
        });
    }
}
