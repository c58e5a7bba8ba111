/*
 * Returns, through executeQuery, the codes of all countries whose record state is 0, in the column
 * eid, for an initial sync.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.InitialSyncIdGenerator;
import com.jalvolio.log.Logger;

import java.sql.ResultSet;

/**
 * Concrete implementation of a DataSyncIdGenerator for Countrys. 
 */

public class CountryDTOIdGenerator extends DataSyncIdGenerator implements InitialSyncIdGenerator {

	private static final Logger s_log = Logger.getLogger(CountryDTOIdGenerator.class.getName());

    public CountryDTOIdGenerator() {
    }
    
	/**
	 * The channel id is ignored, so every channel receives the same set of countries.
	 */
	public ResultSet getIds(String channelId) {
		String sql = "SELECT country_code AS eid FROM country WHERE record_state = 0";
		s_log.info("Initial sync'ing of countries: " + sql);
		return executeQuery(sql);
	}


	public void close() {
		closeConnection();
	}
	
}
