/*
 * Extends the batch upload definition form with two flag controls and one extra validation rule.
 * The constructor registers both controls as processor-specific controls. setObject copies the
 * definition's flags into the controls after the base form loads the object, and applyChanges
 * writes them back after the base form applies its own changes, so the two methods mirror each
 * other. validateObject runs the base checks first, then rejects a definition whose processor is a
 * GenericUpdateBatchProcessor if none of its columns has the usage "lookup".
 */
package com.jalvolio.app.admin.batchupload;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.generic.GenericUpdateBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.FormControl;

public class GenericBatchUploadDefinitionForm extends BatchUploadDefinitionForm
{
    /**
     * Both controls are built from their attributes' default controls, so their value types follow
     * those attributes; applyChanges casts both values to Boolean.
     */
    private FormControl _skipRequiredFieldsValidation = BatchUploadDefinition.SKIP_REQUIRED_FIELDS_VALIDATION.createDefaultControl();
    private FormControl _autoCreateParentEntities;

    public GenericBatchUploadDefinitionForm()
    {
        addProcessorSpecificControl(_skipRequiredFieldsValidation);
        _autoCreateParentEntities = BatchUploadDefinition.AUTO_CREATE_PARENT_ENTITIES.createDefaultControl();
        addProcessorSpecificControl(_autoCreateParentEntities);
    }

    @Override
    public void applyChanges() throws ValidationException
    {
        // Base changes are applied first; the two flags are then set on the same object that
        // getObject returns.
        super.applyChanges();
        BatchUploadDefinition batchDefn = (BatchUploadDefinition)getObject();
        batchDefn.setSkipRequiredFieldsValidation((Boolean)_skipRequiredFieldsValidation.getValue());
        batchDefn.setAutoCreateParentEntities((Boolean)_autoCreateParentEntities.getValue());
    }

    @Override
    public void setObject(final Persistent object)
    {
        // The base class takes the new object first, so the getObject call below returns the
        // definition being loaded rather than a previous one.
        super.setObject(object);
        BatchUploadDefinition batchDefn = (BatchUploadDefinition)getObject();
        _skipRequiredFieldsValidation.setValue(batchDefn.isSkipRequiredFieldsValidation());
        _autoCreateParentEntities.setValue(batchDefn.isAutoCreateParentEntities());
    }

    @Override
    protected void validateObject() throws ValidationException
    {
        super.validateObject();

        BatchUploadDefinition batchUploadDefinition = (BatchUploadDefinition)_object;
        boolean lookupFound = false;
        // Stops at the first column whose usage equals "lookup"; if the definition has no column
        // definitions, the flag stays false.
        for (BatchUploadColumnDefinition batchUploadColumnDefinition : batchUploadDefinition.getColumnDefinitions())
        {
            if (batchUploadColumnDefinition.getColumnUsage().equals("lookup"))
            {
                lookupFound = true;
                break;
            }
        }

        // A failure to resolve the processor is rethrown as a ValidationException, so callers of
        // validateObject see only validation failures.
        BatchProcessor processor = null;
        try
        {
            processor = batchUploadDefinition.getProcessor();
        }
        catch (RMException e)
        {
            throw new ValidationException(e);
        }

        // Processors other than GenericUpdateBatchProcessor pass without a lookup column, and a
        // null processor also passes because instanceof is false.
        if (!lookupFound && processor instanceof GenericUpdateBatchProcessor)
        {
            throw new ValidationException(
                Message.AT_LEAST_ONE_COLUMN_DEFINITION_SHOULD_BE_SPECIFIED_FOR_LOOKUP_SINCE_THIS_DEFINITION_IS_OF_TYPE_UPDATE);
        }
    }
}
