/*
 * Names the row type ExcelIterator fills, reusing ListFileRow's null-padding setValue unchanged.
 */
package com.jalvolio.file.excel;

import com.jalvolio.file.FileHeader;
import com.jalvolio.file.ListFileRow;

/**
 * A row of a worksheet; cells are set by column as they are read.
 */
public class ExcelRow extends ListFileRow
{
    public ExcelRow(FileHeader header)
    {
        super(header);
    }
}
