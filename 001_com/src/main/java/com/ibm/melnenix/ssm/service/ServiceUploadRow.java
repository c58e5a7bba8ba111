/*
 * An UploadRow that also keeps the BatchUploadDefinition it was read under. The column names, the
 * map from attribute to column indexes, and the source row all go unchanged to UploadRow.
 */
package com.ibm.melnenix.ssm.service;

import com.jalvolio.file.FileRow;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.BatchUploadDefinition;

import java.util.List;
import java.util.Map;

public class ServiceUploadRow extends UploadRow
{
	/**
	 * Set only in the constructor; this class only stores it and returns it.
	 */
	private BatchUploadDefinition _batchUploadDefinition;
	
	public ServiceUploadRow(List<String> columnNames, Map<Attribute, Integer[]> indexesByAttribute, FileRow row, BatchUploadDefinition batchUploadDefinition)
	{
		super(columnNames, indexesByAttribute, row);
		
		_batchUploadDefinition = batchUploadDefinition;
	}

	public BatchUploadDefinition getBatchUploadDefinition()
	{
		return _batchUploadDefinition;
	}
}
