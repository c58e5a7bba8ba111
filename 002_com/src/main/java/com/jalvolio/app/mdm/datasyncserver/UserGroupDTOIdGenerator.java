/*
 * Produces the group ids for an initial sync of user groups as a one-column result set named eid.
 * Only groups with both uuid and ag_id, and whose ref does not start with "Roles.", are returned,
 * ordered by group_id. The query runs through the inherited executeQuery, and close() hands off to
 * the inherited closeConnection.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.InitialSyncIdGenerator;
import com.jalvolio.log.Logger;

import java.sql.ResultSet;

public class UserGroupDTOIdGenerator extends DataSyncIdGenerator implements InitialSyncIdGenerator {
	
	private static final Logger s_log = Logger.getLogger(DataSyncIdGenerator.class.getName());

	public ResultSet getIds(String channelid) {
		
		
		String sql = null;
		// With a channel, only groups whose applications value equals that channel are returned.
		if( channelid != null ) {
			// quotes are doubled so the channel id stays a literal
			sql = 
				"SELECT CAST(group_id AS VARCHAR2(20)) AS eid\n" + 
				"FROM adf_group\n" +
				"WHERE uuid IS NOT NULL\n" +
				"AND ag_id IS NOT NULL\n" +
				"AND applications = '"+channelid.replace("'", "''") + "'\n" +
				"AND ref NOT LIKE 'Roles.%'\n" +
				"ORDER BY group_id";
		} else {
			// Without a channel, NVL maps a null applications value to 'PGM', so groups with no
			// application and PGM groups are both excluded.
			sql = 
				"SELECT CAST(group_id AS VARCHAR2(20)) AS eid\n" + 
				"FROM adf_group\n" +
				"WHERE uuid IS NOT NULL\n" +
				"AND ag_id IS NOT NULL\n" +
				"AND NVL(applications, 'PGM') <> 'PGM'\n" +
				"AND ref NOT LIKE 'Roles.%'\n" +
				"ORDER BY group_id";
		}
		
		// The full SQL is logged at info level before it runs.
		s_log.info("Initial sync'ing of user groups: " + sql);
		return executeQuery(sql);
	
	}

    public void close() {
        closeConnection();
    }

	
	    
}
