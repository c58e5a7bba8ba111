package com.jalvolio.job.system;

import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.log.Logger;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Class JobPurgerSystemJobUtility is used to provide utilities for
 * purging the job data
 * 
 */

public class JobPurgerSystemJobUtility
{
	private static final Logger s_log = Logger.getLogger(JobPurgerSystemJobUtility.class.getName());
	
	/**
	 * This method prepares the query based on the days and aaId
	 * 
	 * @param daysWorthOfJobsToKeep
	 * @param aaId
	 * @return query string to fetch job data
	 */
	public static String prepareJobSqlQuery(
		int daysWorthOfJobsToKeep,
		String aaId)
	{
		s_log.debug("In prepareJobSqlQuery....");
		Calendar calendar = Calendar.getInstance();
		calendar =Calendar.getInstance();
		// The cutoff is now minus the number of days. For example, keeping 30 days at noon on the
		// 31st of a month gives noon on the 1st, and only jobs that ended strictly before then
		// match. A negative value moves the cutoff into the future.
		calendar.add(
			Calendar.DATE,
			-1 * daysWorthOfJobsToKeep);
        Date prevDate = calendar.getTime();
		StringBuffer jobSql = new StringBuffer();
		// select finished jobs of the account that ended before the cutoff date
		jobSql.append("SELECT JOB.JOB_ID FROM JOB WHERE JOB.STATUS IN (");
		jobSql.append(3);
		jobSql.append(", ");
		jobSql.append(4);
		jobSql.append(", ");
		jobSql.append(5);
		jobSql.append(", ");
		jobSql.append(6);
		jobSql.append(") ");
		jobSql.append("AND (");
		jobSql.append("(JOB.END_TIME < " + DateUtil.getOracleToDate(prevDate) + ")");
		jobSql.append(") ");
		// The query must end inside its WHERE clause, because purgeJobData appends " AND
		// JOB.JOB_ID=..." to it to correlate it with referencing rows.
		jobSql.append("AND JOB.AA_ID='" + aaId + "'");
		s_log.debug("prepareJobSqlQuery execution completed with query: " + jobSql);
		return jobSql.toString();
	}
	
	/**
	 * This method generates query for getting tableNames and columnNames referenced 
	 * with the table given as parameter.
	 * 
	 * SELECT table_name, column_name FROM user_cons_columns 
         WHERE constraint_name IN ( SELECT constraint_name 
                                    FROM all_constraints 
                                    WHERE constraint_type = 'R' 
                                    AND r_constraint_name IN ( SELECT constraint_name 
                                                               FROM  all_constraints 
                                                               WHERE constraint_type IN 
                                                               ('P', 'U') 
                                                               AND table_name = ? 
                                                               )
                                    ) 
                                                                                             
         ORDER BY table_name
	 * 
	 * 
	 * @return the query with the table name as its only parameter
	 */
	private static String genericSqlForReferencedTableAndColumn()
	{
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT   table_name, ");
		sql.append("         column_name ");
		sql.append("FROM     user_cons_columns ");
		sql.append("WHERE    constraint_name IN ");
		sql.append("         (SELECT constraint_name ");
		sql.append("         FROM    all_constraints ");
		sql.append("         WHERE   constraint_type = 'R' ");
		sql.append("         AND     r_constraint_name IN ");
		sql.append("                 ( SELECT constraint_name ");
		sql.append("                 FROM    all_constraints ");
		sql.append("                 WHERE   constraint_type IN ('P', ");
		sql.append("                                             'U') ");
		// The single bind parameter is the referenced table's name, which is matched as stored in
		// the data dictionary, here upper case.
		sql.append("                 AND     table_name = ? ");
		sql.append("                 ) ");
		sql.append("         ) ");
		sql.append("ORDER BY table_name");
		return sql.toString();
	}
    
    /**
     * This method is used to purge the job data for the given customer queries
     * 
     * @param queryForEachCustomerList
     * @return int updated count of the rows.
     */
    public static int purgeJobData(List<String> queryForEachCustomerList)
    {
    	s_log.debug("In purgeJobData....");
    	List<String> tabNames = new ArrayList<String>();
    	tabNames.add("JOB_OBJECT");
    	tabNames.add("JOB_NOTIFICATION");
    	// The referencing tables are looked up once and reused for every account's query. A
    	// foreign key spanning several columns yields one row, and one statement, per column.
    	ResultSet foreignTableResultSet = JDBCUtil.executeQuery(genericSqlForReferencedTableAndColumn(),"JOB");        
    	
    	List<String> updateSqls = new ArrayList<String>();
    	List<String> deleteSqls = new ArrayList<String>();
    	for (String queryForEachCustomer : queryForEachCustomerList)
		{
    		for (int j = 0; j < foreignTableResultSet.getRowCount(); j++)
            {
                Row row1 = foreignTableResultSet.getRow(j);
                String tabName = row1.getString("TABLE_NAME");
                String colName = row1.getString("COLUMN_NAME");
                // Rows in JOB_OBJECT and JOB_NOTIFICATION are removed along with their job. Rows
                // in any other referencing table keep their data but lose the link, so the job
                // delete is not blocked.
                if (tabNames.contains(tabName)){
                	deleteSqls.add("DELETE FROM " + tabName + " WHERE EXISTS (" + 
                            queryForEachCustomer + " AND " +
                            "JOB.JOB_ID=" + tabName + "." + colName +")");
                } else {
                	updateSqls.add("UPDATE " + tabName + " SET " + colName + "=NULL WHERE EXISTS (" + 
                									queryForEachCustomer + " AND " +
                									"JOB.JOB_ID=" + tabName + "." + colName +")");
                }
            }
    		// Deletes through the inline view of the select, which removes the selected JOB rows
    		// themselves.
    		deleteSqls.add("DELETE FROM (" + queryForEachCustomer + ")");
		}
    	// Updates and dependent deletes come before the job deletes, so no foreign key still
    	// points at a job when its row is removed.
    	updateSqls.addAll(deleteSqls);
    	// Statements run in batches of 100, and each entry in the result is one statement's
    	// affected row count.
    	Integer[] updated = JDBCUtil.executeBatchUpdate(updateSqls, 100);
        
    	int total = 0;
    	for (int count : updated)
		{
			total += count;
		}
    	s_log.debug("purgeJobData execution completed...");
        return total;
    }
}
