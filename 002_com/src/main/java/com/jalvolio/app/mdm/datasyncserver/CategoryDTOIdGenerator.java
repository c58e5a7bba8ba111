/*
 * Runs an SQL query that returns the ids of category hierarchy rows, in the column eid, for an
 * initial sync. The rows are walked from the roots down with a hierarchical START WITH / CONNECT
 * BY query. When a channel id is given, only categories whose active data source has that name are
 * returned. The query runs through executeQuery and the connection is released through close.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.InitialSyncIdGenerator;
import com.jalvolio.log.Logger;

import java.sql.ResultSet;

/**
 * Concrete implementation of a DataSyncIdGenerator for categories. 
 */

public class CategoryDTOIdGenerator extends DataSyncIdGenerator implements InitialSyncIdGenerator {

	private static final Logger s_log = Logger.getLogger(CategoryDTOIdGenerator.class.getName());

    public CategoryDTOIdGenerator() {
    }
    
	public ResultSet getIds(String channelId) {
		String sql;
		// The channel id is placed in the SQL as a literal, with each single quote doubled; for
		// example, O'Neil becomes O''Neil.
		if (channelId != null) {
			sql = "SELECT h.hierarchy_id AS eid\n"
				+ "FROM hierarchy h, data_source d\n"
				+ "WHERE h.hierarchy_type = 'category'\n"
				+ "AND d.data_source_id = h.data_source_id\n"
				+ "AND d.name = '" + channelId.replace("'", "''") + "'\n"
				+ "AND d.record_state = 0\n"
				+ "START WITH h.parent_hierarchy_id IS NULL\n"
				+ "CONNECT BY PRIOR h.hierarchy_id = h.parent_hierarchy_id";
		} else {
			// With no channel, categories are returned whatever their data source.
			sql = "SELECT hierarchy_id AS eid\n"
				+ "FROM hierarchy\n"
				+ "WHERE hierarchy_type = 'category'\n"
				+ "START WITH parent_hierarchy_id IS NULL\n"
				+ "CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id";
		}
		s_log.info("Initial sync'ing of categories: " + sql);
		return executeQuery(sql);
	}


	/**
	 * Should be called once the returned ResultSet has been read, to release the connection.
	 */
	public void close() {
		closeConnection();
	}
	
}
