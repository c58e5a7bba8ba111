/*
 * On Oracle, queues SQL tasks that convert eight listed table columns to BLOB and then runs the
 * queued tasks through the inherited upgrade. A column the data dictionary already reports as BLOB
 * is skipped. For each converted column the order is: turn logging off, convert it with uncached
 * LOB storage, switch the LOB to cached, turn logging back on, then rebuild each of the table's
 * indexes. On any other dialect the method does nothing, not even the inherited upgrade.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom101004to101005 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101004to101005() {
		super( new Version(10, 1, 0, 0, 4), new Version(10, 1, 0, 0, 5) );
	}

	public void doUpgrade() throws UpgradeException {
		String[][] tablesAndColumns = new String[][] {
			{ "EMAIL", "BODY"},
			{ "JOB", "JOB_DATA"},
			{ "ADF_CONFIGURED_PROPERTY", "ADF_CONFIGURED_PROPERTY_DATA"},
			{ "PROCESS", "PROCESS_DATA"},
			{ "CUSTOMER_ACCOUNT", "CUSTOMER_ACCOUNT_DATA"},
			{ "IMPLEMENTATION", "IMPLEMENTATION_DATA"},
			{ "REPORT", "DESCRIPTION"},
			{ "SEARCH_INDEX", "SEARCH_SQL"}
		};

		if( DatabaseDialect.getDialect() == DatabaseDialect.ORACLE ) {
			for( String[] tableAndColumn : tablesAndColumns ) {
				String table = tableAndColumn[0];
				String column = tableAndColumn[1];
				// Looks up the column's current type; the names are upper case because Oracle's
				// dictionary stores unquoted names that way.
				String typeQuery = "SELECT data_type FROM user_tab_columns WHERE table_name = '"+table+"' AND column_name = '"+column+"'";
				ResultSet rs = JDBCUtil.executeQuery(typeQuery);
				// Columns that are already BLOB are left alone
				if( rs.getRowCount() <=0 || !"BLOB".equals(rs.getRow(0).getString(0)) ) {
					// An empty lookup also reaches here, so a column the dictionary does not list
					// is still queued for conversion.
					String[][] sqls = {
						{"ALTER TABLE "+table+" NOLOGGING", "Disable logging for "+table},
						{"ALTER TABLE "+table+" MODIFY ("+column+" BLOB) LOB ("+column+") STORE AS (NOCACHE NOLOGGING)", "Convert "+table+"."+column+" to BLOB"},
						{"ALTER TABLE "+table+" MODIFY LOB ("+column+") (CACHE)", "Enable CACHE for "+table+"."+column},
						{"ALTER TABLE "+table+" LOGGING", "Enable LOGGING for "+table}
					};
					String description = "Convert all LONG types to BLOB - ";
					for( String[] sql : sqls ) {
						addTask( new SQLTask( sql[0], description + sql[1]) );
					}
					// Index names are read now, before any queued task runs; a table with two
					// indexes ends up with six tasks, four table changes and two rebuilds.
					rs = JDBCUtil.executeQuery("SELECT INDEX_NAME FROM USER_INDEXES WHERE TABLE_NAME='"+table+"'");
					int rows = rs.getRowCount();
					for( int i = 0; i < rows; i++ ) {
						String indexName = rs.getRow(i).getString(0);
						String rebuildIdxQuery = "ALTER INDEX "+indexName+" REBUILD";
						addTask( new SQLTask( rebuildIdxQuery, "Rebuild index "+table+"."+indexName) );
					}
				}
			}
			super.doUpgrade();
		}
	}
}
