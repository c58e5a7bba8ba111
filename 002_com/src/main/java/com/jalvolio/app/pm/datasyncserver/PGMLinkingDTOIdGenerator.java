/*
 * Supplies the contract ids for an initial sync. getIds returns an open ResultSet with each id in
 * column eid, for every ecm_contract row whose ecm_id is set. close releases the base class
 * connection, so callers call it once they have read the results.
 */
package com.jalvolio.app.pm.datasyncserver;

import com.melnenix.sync.service.InitialSyncIdGenerator;
import com.jalvolio.app.mdm.datasyncserver.DataSyncIdGenerator;
import com.jalvolio.log.Logger;

import java.sql.ResultSet;

public class PGMLinkingDTOIdGenerator extends DataSyncIdGenerator implements InitialSyncIdGenerator 
{

   private static final Logger s_log = Logger.getLogger(DataSyncIdGenerator.class.getName());
   
   // the query selects the IDs from the column aliased by "eid".
   public  ResultSet getIds(String channelId) {

       String sql = null;

       // A null channel and "ECM" produce the same query. Any other channel leaves sql null when
       // it reaches executeQuery.
       if (channelId != null) {
           //check channel name and generate appropriate SQL.
           if (channelId.equals("ECM")) 
           { 
        	   sql = "Select contract_id AS eid\n" +
           	        "From ecm_contract\n" +
           	        "WHERE ecm_id IS NOT NULL\n" ;
           }
       }
       else {
           sql = "Select contract_id AS eid\n" +
		        "From ecm_contract\n" +
		        "WHERE ecm_id IS NOT NULL\n" ;
       }
       
       s_log.info( "Initial sync'ing of organizations: " + sql );
       return executeQuery( sql );
   }

	public void close()
	{
		closeConnection();
	}

}
