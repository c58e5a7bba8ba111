/*
 * Builds and runs the query that lists organization hierarchy ids for an initial sync, walking the
 * hierarchy with Oracle-style START WITH / CONNECT BY so each starting node is followed by its
 * descendants. When a channel id is given, the walk starts only at top-level organizations whose
 * app type is Public, or Restricted with the channel id found inside org_applications. Without a
 * channel id, it starts at every root node. The SQL is logged, then handed to the inherited
 * executeQuery, and close delegates to closeConnection.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.InitialSyncIdGenerator;
import com.jalvolio.log.Logger;

import java.sql.ResultSet;

public class OrganizationDTOIdGenerator extends DataSyncIdGenerator implements InitialSyncIdGenerator {

  /**
   * Registered under the DataSyncIdGenerator class name, so these messages share the base class's
   * logger category.
   */
  private static final Logger s_log = Logger.getLogger(DataSyncIdGenerator.class.getName());

  public OrganizationDTOIdGenerator() {}

  @Override
  public ResultSet getIds(final String channelId) {

    String sql = null;
    // A null channel id selects the unfiltered walk below instead of the channel-restricted one.
    if (channelId != null) {
      // quotes are doubled so the channel id stays inside the SQL string literal,
      // and LIKE wildcards are escaped so the channel id is matched as written
      sql = "SELECT h.hierarchy_id AS eid\n"
          + "FROM hierarchy h, organization_detail o\n"
          + "WHERE h.hierarchy_type = 'internal_org'\n"
          + "AND o.organization_detail_id = h.organization_detail_id\n"
          + "START WITH h.hierarchy_id IN (\n"
          + "  SELECT h.hierarchy_id\n"
          + "  FROM hierarchy h, organization_detail o\n"
          + "  WHERE h.top_level_org_id = h.hierarchy_id\n"
          + "  AND o.organization_detail_id = h.organization_detail_id\n"
          + "  AND (o.org_app_type = 'Public'\n"
          + "    OR (o.org_app_type = 'Restricted'\n"
          + "      AND o.org_applications LIKE '%"
          + toLikeLiteral(channelId)
          + "%' ESCAPE '\\'\n"
          + "    )\n"
          + "  )\n"
          + ")\n"
          + "CONNECT BY PRIOR h.hierarchy_id = h.parent_hierarchy_id";
    } else {
      // In a CONNECT BY query the WHERE filter applies after the walk, so non-internal_org nodes
      // are still traversed to reach their children but are left out of the result.
      sql = "SELECT hierarchy_id AS eid\n"
          + "FROM hierarchy\n"
          + "WHERE hierarchy_type = 'internal_org'\n"
          + "START WITH parent_hierarchy_id IS NULL\n"
          + "CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id";
    }

    // The logged text includes the channel id after it has been escaped.
    s_log.info("Initial sync'ing of organizations: " + sql);

    return executeQuery(sql);
  }

  @Override
  public void close() {
    closeConnection();
  }

  /**
   * Backslashes are escaped first so the backslashes added for % and _ are not doubled again; for
   * example 50%_o'k becomes 50\%\_o''k, which matches with ESCAPE '\'.
   */
  private static String toLikeLiteral(final String value) {
    return value.replace("\\", "\\\\")
        .replace("%", "\\%")
        .replace("_", "\\_")
        .replace("'", "''");
  }
}
