/*
 * Presents a list of values as a FileRow under the given header.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2;

import com.jalvolio.file.FileHeader;
import com.jalvolio.file.FileRow;

import java.util.List;

public class ServiceRow extends FileRow
{

    private List<? extends Object> _row;

    public ServiceRow(FileHeader header, List<? extends Object> row)
    {
        super(header);
        _row = row;
    }

    /**
     * A null row reads as no columns and null values; an index outside the list throws from
     * List.get.
     */
    public Object getValue(int column)
    {
        return _row == null ? null : _row.get(column);
    }

    public int getColumnCount()
    {
        return _row == null ? 0 : _row.size();
    }
}
