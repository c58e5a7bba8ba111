package com.ibm.melnenix.ssm.service.v10_0_2_7;

import com.jalvolio.file.FileRow;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.BatchUploadDefinition;

import java.util.List;
import java.util.Map;

/**
 * ServiceUploadRow represents a row coming from an upload file.
 */
public class ServiceUploadRow extends UploadRow {

  private BatchUploadDefinition _batchUploadDefinition;
  
  /**
   * Create a ServiceUploadRow.
   * 
   * @param columnNames of upload columns
   * @param indexesByAttribute between attributes and upload column indexes
   * @param row of data coming from the upload
   * @param batchUploadDefinition definition of the upload the row belongs to
   */  
  public ServiceUploadRow(List<String> columnNames, Map<Attribute, Integer[]> indexesByAttribute, FileRow row,BatchUploadDefinition batchUploadDefinition) {
    // The parent gets the column mapping and raw row, and this class keeps only the batch upload
    // definition.
    super(columnNames, indexesByAttribute, row);
    // The definition is stored as given and may be null.
    _batchUploadDefinition = batchUploadDefinition;
  }

  /**
   * Returns the upload definition this row was created with.
   */
  public BatchUploadDefinition getBatchUploadDefinition() {
    return _batchUploadDefinition;
  }
}
