/*
 * Plugs reference data into the generic object-based batch upload with five default columns, of
 * which category and code value are required lookups. Before any row is read, upload rejects a
 * definition in which either key column has another usage. For each row, preValidateObject rejects
 * a category that has no existing references. After each save, the cached references of that
 * category are reset.
 */
package com.jalvolio.app.admin.batchupload;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.generic.ObjectBasedBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.Reference;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Batch upload of reference data. A row is found by its category and code value, which therefore
 * must be lookup columns; only an existing category may be used. The cached references of a
 * category are reset once a row of it is saved.
 */
public class ReferenceBatchProcessor extends ObjectBasedBatchProcessor
{
    @Override
    public Message getName()
    {
        return MessageAdministration.REFERENCE_BATCH_PROCESSOR;
    }

    @Override
    public BusinessObjectDefinition getBusinessObjectDefinition()
    {
        return Reference.DEFINITION;
    }

    @Override
    public BatchUploadDefinitionForm createUploadDefinitionForm()
    {
        return new BatchUploadDefinitionForm();
    }

    @Override
    public List<BatchUploadColumnDefinition> getDefaultColumns()
    {
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
        addColumn(columns, "* " + MessageAdministration.REFERENCE_BATCH_PROCESSOR_CATEGORY.getTranslatedText(), Reference.CATEGORY, "lookup");
        // The code value column writes the subcategory attribute; together with the category it
        // identifies a row.
        addColumn(columns, "* " + MessageAdministration.REFERENCE_BATCH_PROCESSOR_CODE_VALUE.getTranslatedText(), Reference.SUBCATEGORY, "lookup");
        addColumn(columns, MessageAdministration.REFERENCE_BATCH_PROCESSOR_DISP_VALUE.getTranslatedText(), Reference.TEXT);
        addColumn(columns, MessageAdministration.REFERENCE_BATCH_PROCESSOR_ADD_TEXT.getTranslatedText(), Reference.ADDITIONAL_TEXT);
        addColumn(columns, MessageAdministration.REFERENCE_BATCH_PROCESSOR_MISC.getTranslatedText(), Reference.MISC_FIELD);
        return columns;
    }

    /**
     * Refuses a definition whose category or code value column is not a lookup column.
     */
    @Override
    public void upload(BatchUpload batchUpload) throws UploadException
    {
        // Every column is checked before super.upload starts, so a bad definition fails the whole
        // upload before any row is processed.
        for (BatchUploadColumnDefinition column : batchUpload.getUploadDefinition().getColumnDefinitions())
        {
            String attributeName = column.getAttributeName();
            boolean keyColumn = Reference.CATEGORY.getName().equals(attributeName)
                    || Reference.SUBCATEGORY.getName().equals(attributeName);
            // A key column whose usage is anything other than lookup, including no usage at all,
            // fails with its label in the message; other columns may have any usage.
            if (keyColumn && !"lookup".equals(column.getColumnUsage()))
            {
                throw new UploadException(MessageAdministration.REFERENCE_BATCH_PROCESSOR_LOOKUP_VALIDATION.args(column.getColumnLabel()));
            }
        }
        super.upload(batchUpload);
    }

    /**
     * A row may only use a category that already exists.
     */
    @Override
    protected void preValidateObject(Persistent object, UploadRow uploadRow, HashMap<String, Object> updateValuesByAttributeName)
        throws ValidationException
    {
        super.preValidateObject(object, uploadRow, updateValuesByAttributeName);

        // The category is read from the lookup values by attribute name, after the base
        // pre-validation has run.
        Object category = getLookupValuesByAttributeName().get(Reference.CATEGORY.getName());
        // A missing category and one with no references yet are refused alike, so this upload
        // cannot start a new category. The message shows the value, or null when it is absent.
        if (category == null || Reference.selectByCategory(category.toString()).execute().isEmpty())
        {
            throw new ValidationException(MessageAdministration.REFERENCE_BATCH_PROCESSOR_CATEGORY_LOOKUP_EXCEPTION.args(category));
        }
    }

    @Override
    protected String doCreateOrUpdate(Persistent object, int isCreateOrUpdate) throws RMException
    {
        String key = super.doCreateOrUpdate(object, isCreateOrUpdate);
        // The reset runs after every successful save, create or update; a failed save throws
        // before it is reached.
        Reference.reset(((Reference) object).getCategory());
        return key;
    }
}
