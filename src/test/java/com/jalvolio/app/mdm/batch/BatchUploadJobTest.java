package com.jalvolio.app.mdm.batch;

import static org.junit.Assert.assertEquals;

import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.BatchProcessorManager;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileManager;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobThread;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.TestSystem;
import com.jalvolio.ui.app.Application;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Batch uploads of the supplier-master objects, run as an administrator runs them: a definition
 * with the processor's default columns, an upload with one CSV file attached, started as a job
 * that the job thread runs.
 */
public class BatchUploadJobTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        TestSystem.init();
    }

    /** Uploads the CSV (header: the labels of the default columns) and returns the finished upload. */
    static BatchUpload upload(Class<? extends BatchProcessor> processorClass, String... rows) throws Exception
    {
        return upload(processorClass, null, null, rows);
    }

    /**
     * Same with the given columns ("label=attribute" or "label=attribute:lookup"; null for the
     * processor's default columns) and the data source of the definition (a name, or null).
     */
    static BatchUpload upload(Class<? extends BatchProcessor> processorClass, String[] columnSpecs, String dataSource, String... rows) throws Exception
    {
        PersistenceService.setInstance(new PersistenceService());
        try
        {
            Application.createAuthenticatedInstance(AdminUser.getInstance());
            BatchProcessor processor = BatchProcessorManager.getInstance().getProcessor(processorClass.getName());
            BatchUploadDefinition definition = (BatchUploadDefinition) BatchUploadDefinition.DEFINITION.newInstance();
            definition.setDefinitionName(processorClass.getSimpleName());
            definition.setDefinitionType(processorClass.getName());
            definition.setObjectClassName(processor.getBusinessObjectDefinition().getClassName());
            definition.setPositional(false);
            if (dataSource != null)
            {
                ((com.jalvolio.model.mdm.BatchUploadDefinition) definition).setDataSource(com.jalvolio.model.mdm.DataSource.findByName(dataSource));
            }
            List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
            if (columnSpecs == null)
            {
                columns.addAll(processor.getDefaultColumns());
            }
            else
            {
                for (String spec : columnSpecs)
                {
                    BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
                    String[] labelAndAttribute = spec.split("=");
                    String[] attributeAndUsage = labelAndAttribute[1].split(":");
                    column.setColumnLabel(labelAndAttribute[0]);
                    column.setAttributeName(attributeAndUsage[0]);
                    column.setColumnUsage(attributeAndUsage.length > 1 ? attributeAndUsage[1] : "update");
                    column.setColumnPosition(columns.size());
                    columns.add(column);
                }
            }
            StringBuilder csv = new StringBuilder();
            for (BatchUploadColumnDefinition column : columns)
            {
                csv.append(csv.length() == 0 ? "" : ",").append(column.getColumnLabel());
                column.setBatchUploadDefinition(definition);
            }
            definition.setColumnDefinitions(new LinkedHashSet<BatchUploadColumnDefinition>(columns));
            definition.commit();

            BatchUpload upload = (BatchUpload) BatchUpload.DEFINITION.newInstance();
            definition.addBatchUpload(upload);
            upload.setStatus(BatchUpload.BATCH_UPLOAD_STATUS_CREATED);
            upload.commit();
            for (String row : rows)
            {
                csv.append("\n").append(row);
            }
            FileManager.uploadFile(AttachmentUtil.getActualAttachmentDirectory(upload), "upload.csv",
                new ByteArrayInputStream(csv.toString().getBytes(StandardCharsets.UTF_8)));
            upload.submitBatchUpload();
            Job job = Job.select().where(Job.CLASS_NAME.isEqualTo("com.jalvolio.app.admin.batchupload.BatchUploadJob")).orderBy(Job.ID, com.jalvolio.or.SortDirection.DESCENDING).execute().get(0);
            Long uploadId = upload.getId();
            // the request that started the upload ends; the job runs on its own
            PersistenceService.closeInstance(true);
            PersistenceService.clearInstance();
            new JobThread(AdminUser.getInstance().getUserId(), job.getId()).run();
            PersistenceService.setInstance(new PersistenceService());
            return BatchUpload.findByKey(uploadId);
        }
        finally
        {
            PersistenceService.closeInstance(true);
            PersistenceService.clearInstance();
            Application.clearInstance();
        }
    }

    static void assertUploaded(BatchUpload upload, int inserts, int updates)
    {
        assertEquals(upload.getDescription(), BatchUpload.BATCH_UPLOAD_STATUS_SUCCESS, upload.getStatus());
        assertEquals("inserts", inserts, upload.getInsertsCount().intValue());
        assertEquals("updates", updates, upload.getUpdatesCount().intValue());
    }

    @Test
    public void referenceData() throws Exception
    {
        assertUploaded(upload(com.jalvolio.app.mdm.region.RegionBatchProcessor.class, "EMEA,Europe Middle East Africa,", "WEU,Western Europe,EMEA"), 2, 0);
        assertUploaded(upload(com.jalvolio.app.mdm.country.CountryBatchProcessor.class, "250,France,FRA,WEU,FR,"), 1, 0);
        assertUploaded(upload(com.jalvolio.app.mdm.state.StateBatchProcessor.class, "FR,IDF,Ile-de-France,1", "FR,BRE,Bretagne,1"), 2, 0);
        assertUploaded(upload(com.jalvolio.app.mdm.category.CategoryBatchProcessor.class, (String[]) null, "Master", "IT,Information Technology,IT goods,", "IT-HW,Hardware,Computers,IT"), 2, 0);
        assertUploaded(upload(com.jalvolio.app.mdm.industrycode.IndustryCodeBatchProcessor.class,
            new String[] { "Code=code:lookup", "Name=name", "Type=type", "Parent=parent.code" }, null, "31,Manufacturing,NAICS,", "311,Food Manufacturing,NAICS,31"), 2, 0);
    }

    @Test
    public void suppliersAddressesPhones() throws Exception
    {
        assertUploaded(upload(com.jalvolio.app.mdm.supplier.batch.SupplierBatchProcessor.class,
            new String[] { "Company Name=companyName:lookup", "Legal Name=legalName", "City=legalAddress.city", "Country=legalAddress.country.countryCode", "Phone=primaryPhoneNumber.number" },
            "SLM", "Acme Corp,Acme Corporation,Boston,US,555-0100", "Globex,Globex Inc,Paris,US,555-0200"), 2, 0);
        assertUploaded(upload(com.jalvolio.app.mdm.address.batch.AddressBatchProcessor.class, (String[]) null, "SLM", "Acme Corp,legal,1 Main St,,Boston,,US,02101,A-1"), 1, 0);
        assertUploaded(upload(com.jalvolio.app.mdm.phonenumber.batch.PhoneNumberBatchProcessor.class, (String[]) null, "SLM", "Acme Corp,fax,555-0101,P-1"), 1, 0);
    }

    @Test
    public void organizationsGroupsUsers() throws Exception
    {
        assertUploaded(upload(com.jalvolio.app.gateway.org.OrganizationBatchProcessor.class,
            new String[] { "Code=code:lookup", "Name=name", "Parent=parent.code" }, null, "HQ,Headquarters,", "OPS,Operations,HQ"), 2, 0);
        assertUploaded(upload(com.jalvolio.app.gateway.org.OrganizationAddressBatchProcessor.class,
            new String[] { "Code=organization.code:lookup", "App Id=dataSourceAppId:lookup", "Type=type", "City=city", "Country=country.countryCode" }, null, "HQ,OA-1,legal,Boston,US"), 1, 0);
        assertUploaded(upload(com.jalvolio.app.mdm.group.GroupBatchProcessor.class,
            new String[] { "Name=name:lookup", "Description=DESCRIPTION", "Type=EXTERNAL" }, null, "Buyers,The buyers,Internal"), 1, 0);
        assertUploaded(upload(com.jalvolio.app.mdm.user.HrBatchProcessor.class,
            new String[] { "Username=username:lookup", "Type=type", "Given=contact.firstName", "Surname=contact.lastName", "Display=displayName", "Email=contact.email", "Organization=organization.code" },
            null, "jdoe,internal,John,Doe,John Doe,jdoe@example.com,HQ"), 1, 0);
    }
}
