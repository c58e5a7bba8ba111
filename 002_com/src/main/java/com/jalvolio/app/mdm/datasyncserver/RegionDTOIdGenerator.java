/*
 * Lists every hierarchy id of type region, walking from all root nodes through their descendants
 * with CONNECT BY and filtering to region rows after the walk. The channel id is not used, so
 * every channel gets the same ids. The SQL is logged and run through executeQuery, and close
 * delegates to closeConnection.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.InitialSyncIdGenerator;
import com.jalvolio.log.Logger;

import java.sql.ResultSet;

public class RegionDTOIdGenerator extends DataSyncIdGenerator implements InitialSyncIdGenerator {

  private static final Logger s_log = Logger.getLogger(RegionDTOIdGenerator.class.getName());

  public RegionDTOIdGenerator() {}

  @Override
  public ResultSet getIds(final String channelId) {

    String sql = "SELECT hierarchy_id AS eid\n"
          + "FROM hierarchy\n"
          + "WHERE hierarchy_type = 'region'\n"
          + "START WITH parent_hierarchy_id IS NULL\n"
          + "CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id";
    
    s_log.info("Initial sync'ing of regions: " + sql);

    return executeQuery(sql);
  }

  @Override
  public void close() {
    closeConnection();
  }
}
