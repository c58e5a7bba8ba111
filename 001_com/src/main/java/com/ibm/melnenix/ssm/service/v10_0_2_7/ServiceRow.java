package com.ibm.melnenix.ssm.service.v10_0_2_7;

import com.jalvolio.file.FileHeader;
import com.jalvolio.file.FileRow;

import java.util.List;

/**
 * ServiceRow represents a row with the file.
 */
public class ServiceRow extends FileRow {

  private List<? extends Object> _row;
  
  /**
   * Create a ServiceRow from a header and a data row.
   * 
   * @param header of the file
   * @param row of the file
   */
  public ServiceRow(FileHeader header,List<? extends Object> row) {
    super(header);
    _row = row;
  }
  
  @Override
  public Object getValue(int column) {
    // A null row gives null for every column, while a bad index on a real row is left to the list
    // to reject.
    return _row == null ? null : _row.get(column);
  }

  @Override
  public int getColumnCount() {
    // A null row counts as zero columns, which stays consistent with getValue returning null.
    return (_row == null) ? 0 : _row.size();
  }
}
