/*
 * Upload row that adds a BatchUploadDefinition to the UploadRow built from column names, attribute
 * column indexes and a source FileRow. getBatchUploadDefinition returns the definition given at
 * construction.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0;

import com.jalvolio.file.FileRow;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.BatchUploadDefinition;

import java.util.List;
import java.util.Map;

public class ServiceUploadRow extends UploadRow {
	private BatchUploadDefinition _batchUploadDefinition;
	public ServiceUploadRow(List<String> columnNames, Map<Attribute, Integer[]> indexesByAttribute, FileRow row, BatchUploadDefinition batchUploadDefinition) {
		super(columnNames, indexesByAttribute, row);
		_batchUploadDefinition = batchUploadDefinition;
	}
	
	@Override
	public BatchUploadDefinition getBatchUploadDefinition() {
		return _batchUploadDefinition;
	}
}
