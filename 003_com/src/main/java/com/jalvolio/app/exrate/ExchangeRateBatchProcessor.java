/*
 * Configures the generic insert-or-update batch upload for exchange rates. It names the processor,
 * binds it to the ExchangeRate definition, supplies a plain upload definition form, and lists the
 * default upload columns. The from currency, the to currency and the effective date are tagged
 * "lookup", and the rate is tagged "update". Each header starts with an asterisk.
 */
package com.jalvolio.app.exrate;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.ExchangeRate;

import java.util.ArrayList;
import java.util.List;

public class ExchangeRateBatchProcessor extends GenericInsertUpdateBatchProcessor
{

    /**
     * @see com.jalvolio.batch.BatchProcessor#getName()
     */
    @Override
    public Message getName()
    {
        return MessageAdministration.EXCHANGE_RATE_BATCH_PROCESSOR;
    }

    /**
     * @see com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor#getBusinessObjectDefinition()
     */
    @Override
    public BusinessObjectDefinition getBusinessObjectDefinition()
    {
        return ExchangeRate.DEFINITION;
    }

    /* (non-Javadoc)
     * @see com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor#createUploadDefinitionForm()
     */
    @Override
    public BatchUploadDefinitionForm createUploadDefinitionForm()
    {
        return new BatchUploadDefinitionForm();
    }

    /**
     * @see com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor#getDefaultColumns()
     */
    @Override
    public List<BatchUploadColumnDefinition> getDefaultColumns()
    {
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();

        // Header text is translated when this list is built, so the labels follow the language
        // active at that moment. The "* " prefix goes in front of each label.
        addColumn(columns, "* ".concat(MessageAdministration.FROM_CURRENCY.getTranslatedText()), ExchangeRate.BASE_CURRENCY_CODE, "lookup");
        addColumn(columns, "* ".concat(MessageAdministration.TO_CURRENCY.getTranslatedText()), ExchangeRate.CURRENCY_CODE, "lookup");
        addColumn(columns, "* ".concat(Message.EFFECTIVE_DATE.getTranslatedText()), ExchangeRate.CURRENCY_DATE, "lookup");
        // The columns come in the order from, to, date, rate. No default column maps to the
        // Current attribute.
        addColumn(columns, "* ".concat(MessageAdministration.EXCHANGE_RATE.getTranslatedText()), ExchangeRate.CURRENCY_RATE, "update");
        // Do not include 'Current' in the list of columns.

        return columns;
    }
}
