/*
 * UploadRow that also remembers the BatchUploadDefinition it was built for; column names,
 * attribute-to-column indexes and the source row go straight to the superclass.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2;

import com.jalvolio.file.FileRow;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.BatchUploadDefinition;

import java.util.List;
import java.util.Map;

public class ServiceUploadRow extends UploadRow
{

    /**
     * Stored as given, possibly null, and returned unchanged by the getter.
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
