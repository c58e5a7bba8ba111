/*
 * Describes the country batch upload to the generic insert/update batch processor. It supplies the
 * display name, the business object definition that rows are loaded into, the form used to edit
 * upload definitions, and the default column layout used for uploads.
 */
package com.jalvolio.app.mdm.country;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.mdm.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * Country batch processor.
 * 
 */
public class CountryBatchProcessor extends GenericInsertUpdateBatchProcessor {

  public Message getName() {
    return MessageVSM.COUNTRY_BATCH_PROCESSOR;
  }

  public BusinessObjectDefinition getBusinessObjectDefinition() {
    return Country.DEFINITION;
  }

  public BatchUploadDefinitionForm createUploadDefinitionForm() {
    return new CountryBatchUploadDefinitionForm();
  }

  /**
   * Builds a new list on each call. Five columns are added through the inherited addColumn helper,
   * in this order, and then a currency column is built by hand so it can carry a default value.
   */
  public List<BatchUploadColumnDefinition> getDefaultColumns() {
    List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();

    addColumn(columns, MessageVSM.CODE.getTranslatedText(), Country.NUMERICAL_CODE);
    addColumn(columns, MessageVSM.NAME.getTranslatedText(), Country.NAME);
    addColumn(columns, MessageVSM.ISO3_CODE.getTranslatedText(), Country.ISO3_CODE);
    addColumn(columns, MessageVSM.REGION_CODE.getTranslatedText(), Country.region().code());
    addColumn(columns, MessageVSM.COUNTRY_CODE_BATCH.getTranslatedText(), Country.COUNTRY_CODE,
        "lookup");

    //default currency USD.
    BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
    column.setColumnLabel(MessageVSM.CURRENCY_CODE.getTranslatedText());
    column.setAttributeName(Country.currency().currencyCode().getFullName());
    column.setColumnUsage("update");
    // The position is the list size at this point, which places the currency column after the
    // columns already added, for example 5 if each addColumn call above appended one entry.
    column.setColumnPosition(columns.size());
    column.setDefaultValue("USD");
    columns.add(column);

    return columns;
  }

}
