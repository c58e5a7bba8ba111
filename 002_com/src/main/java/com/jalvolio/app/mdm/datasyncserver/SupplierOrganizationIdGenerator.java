/*
 * Supplies the supplier ids for an initial sync as a JDBC ResultSet with the single column eid.
 * getIds builds a hierarchical query that starts from suppliers with no parent and walks down
 * through their children. When a channel id is given, it limits the query to that data source
 * name, with record state 0. close releases the connection, so it belongs after the results have
 * been read.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.InitialSyncIdGenerator;
import com.jalvolio.log.Logger;

import java.sql.ResultSet;

/**
 * Get supplier ids for initial sync
 */
public class SupplierOrganizationIdGenerator extends DataSyncIdGenerator implements InitialSyncIdGenerator
{
  /**
   * The logger is named after DataSyncIdGenerator, so these messages appear under that name.
   */
  private static final Logger s_log = Logger.getLogger(DataSyncIdGenerator.class.getName());
  
  public ResultSet getIds(String channelId)
  {
    String sql;

    // Single quotes in channelId are doubled, so a name that contains a quote stays one string
    // literal. CONNECT BY PRIOR links each supplier to the suppliers whose parent_supplier_id
    // points at it.
    if (channelId != null)
    {
      // top level organizations together with their children
      sql = "SELECT s.supplier_id AS eid\n" +
        "FROM supplier s, data_source d\n" +
        "WHERE d.data_source_id = s.data_source_id\n" +
        "AND d.name = '" + channelId.replace("'", "''") + "'\n" +
        "AND d.record_state = 0\n" +
        "START WITH s.parent_supplier_id IS NULL\n" +
        "CONNECT BY PRIOR s.supplier_id = s.parent_supplier_id";

    }
    else
    {
      // top level organizations together with their children
      sql = "SELECT supplier_id AS eid\n" +
      "FROM supplier\n" +
      "START WITH parent_supplier_id IS NULL\n" +
      "CONNECT BY PRIOR supplier_id = parent_supplier_id";
      
    }
    s_log.info("Initial sync'ing of suppliers: " + sql);
    // The ResultSet is returned open, and its connection is released only by close.
    return executeQuery(sql);
  }



  public void close()
  {
    closeConnection();
  }
}
