/*
 * Returns the ids of all state rows whose record_state equals 0, with the same query for every
 * channel since the channel id is unused. The SQL is logged and run through executeQuery, and
 * close delegates to closeConnection.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.InitialSyncIdGenerator;
import com.jalvolio.log.Logger;

import java.sql.ResultSet;

public class StateDTOIdGenerator extends DataSyncIdGenerator implements InitialSyncIdGenerator {

  private static final Logger s_log = Logger.getLogger(StateDTOIdGenerator.class.getName());

  public StateDTOIdGenerator() {}

  @Override
  public ResultSet getIds(final String channelId) {

    String sql = "SELECT state_id as eid FROM state WHERE record_state = 0";

    s_log.info("Initial sync'ing of states: " + sql);

    return executeQuery(sql);
  }

  @Override
  public void close() {
    closeConnection();
  }
}
