/*
 * Contract between the batch upload screens and one kind of upload. A processor supplies the forms
 * for editing a definition and running an upload, the default columns and directives a new
 * definition starts with, the action choices offered per related type, and how column attributes
 * are chosen. It then checks a file's columns against the definition, uploads the batch, or
 * downloads table rows in the definition's layout. Failures surface as ValidationException,
 * UploadException or DownloadException.
 */
package com.jalvolio.batch;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.table.BaseTable;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Uploads the rows of a file into business objects, and downloads business objects into a file,
 * as a batch upload definition describes (see AbstractBatchProcessor).
 */
public interface BatchProcessor
{
    /**
     * @return the name shown for the processor
     */
    Message getName();

    /**
     * @return whether the processor can be chosen
     */
    boolean isEnabled();

    /**
     * @return the type of the objects the processor handles, or null for any type
     */
    BusinessObjectDefinition getBusinessObjectDefinition();

    /**
     * Form for editing a definition of this processor; its additional parameters are the ones the
     * processor reads from the definition.
     */
    BatchUploadDefinitionForm createUploadDefinitionForm();

    /**
     * Form for running and viewing one upload of this processor.
     */
    BatchUploadForm createUploadForm();

    /**
     * @return the columns a new definition of the processor starts with
     */
    List<BatchUploadColumnDefinition> getDefaultColumns();

    /**
     * @return what to do with related objects that are missing or found, unless the upload says
     */
    List<BatchProcessingDirective> getDefaultDirectives();

    /**
     * The matched actions a directive may offer for the related type.
     */
    BatchMatchedAction[] getMatchedActionChoices(BusinessObjectDefinition<? extends Persistent> relatedObject);

    /**
     * The missing actions a directive may offer for the related type.
     */
    BatchMissingAction[] getMissingActionChoices(BusinessObjectDefinition<? extends Persistent> relatedObject);

    /**
     * @return how the attributes of the columns of a definition are chosen
     */
    AttributeSelectionMode getAttributeSelectionMode();

    /**
     * Checks that the columns of the file fit the definition.
     */
    void validateExcelColumns(BatchUploadDefinition batchDefn, Map<String, Object> valuesByIndexOrLabel,
                              Map<String, Object> definitionValuesByIndexOrLabel, File file) throws ValidationException;

    /**
     * Uploads the file of the batch upload.
     */
    void upload(BatchUpload batchUpload) throws UploadException;

    /**
     * @return the rows of the table as the definition describes them
     */
    DownloadData download(BatchUploadDefinition batchDefn, BaseTable table) throws DownloadException;
}
