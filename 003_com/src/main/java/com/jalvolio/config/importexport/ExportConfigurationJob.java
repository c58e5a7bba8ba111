/*
 * Runs as a background job that writes configured component properties of the groups selected by
 * its query to a comma-separated text file at the path given by the FILE parameter. execute runs
 * one SQL join of adf_configured_property with adf_group and writes a header row from the
 * result-set metadata. It then sorts each column into date, binary or plain, and streams every row
 * as one line, formatting dates, turning binary columns into the string form of their serialized
 * object and replacing separator characters. abort sets a flag that execute checks before each
 * row. The other methods describe the job to the framework: its name, its single parameter,
 * restart parameters, and its lack of output parameters and progress.
 */
package com.jalvolio.config.importexport;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;

/**
 * This class handles exporting group/role configuration to a csv file.
 */
public class ExportConfigurationJob implements IJob
    {
    private static final Logger s_log = Logger.getLogger(ExportConfigurationJob.class.getName());
    
    /**
     * Key under which getParameters declares the output path and execute reads it from the
     * JobContext. Both uses must stay the same string.
     */
    private static final String FILE = "FILE";
    
    /**
     * Set by abort and checked once per row in execute. Once it is set, the next row raises a
     * JobException that ends the export.
     */
    private boolean _abortRequested = false;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Message getName()
        {
        return new Message("Export Configuration");
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public Message getDescription()
        {
        return new Message("Exports group/role configuration to the specified file."); 
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobForm getForm()
        {
        return new JobForm();
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobParameter[] getParameters()
        {
        // Declares one string parameter keyed by FILE. execute reads the output path through the
        // same key.
        JobParameter[] parameters = new JobParameter[1];
        parameters[0] = new JobParameter(new Message(FILE),  
                                         new Message("Output file"),
                                         JobDefinitionParameter.DATA_TYPE_STRING,
                                         true);
        return parameters;
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public Serializable execute(JobContext context) throws JobException
        {
        // Only groups whose record_state equals 0 and whose ref matches the pattern are selected.
        // The ORDER BY keeps rows of the same group, component type, ref and action next to each
        // other in the file.
        String sql = "select g.ref as group_ref, g.name as group_name, " +
                     "p.component_type, p.ref, p.action, p.prop_name, " +
                     "p.base_value, " +
                     "p.adf_configured_property_data, " +
                     "p.current_value " +
                     "from adf_configured_property p " +
                     "left join adf_group g on p.group_id = g.group_id " +
                     "where g.ref like '%.Root%' and g.record_state = 0 " +
                     "order by g.ref, g.name, p.component_type, p.ref, p.action, p.prop_name";
        
        // Any existing file at the path is deleted first, so the export always starts from an
        // empty file.
        File f = new File(context.getString(FILE));
        if (f.exists())
            f.delete();
        
        Statement stmt = null;
        ResultSet rs = null;
        try
            {
            PrintWriter pw = new PrintWriter(f);
            BufferedWriter bw = new BufferedWriter(pw);
            
            Connection con = PersistenceService.getInstance().getConnection();
            stmt = con.createStatement();
            
            rs = stmt.executeQuery(sql);
            ResultSetMetaData rsmd = rs.getMetaData();
            
            // The header row is the column names joined by commas, with no newline after it. Each
            // data row starts with its own newline instead, so an empty result gives a header-only
            // file and the file ends without a newline.
            int numColumns = rsmd.getColumnCount();
            
            // write the header row
            for (int i = 1; i <= numColumns; i++)
                {
                if (i > 1)
                    bw.write(",");
                String columnName = rsmd.getColumnName(i);
                if (DatabaseDialect.getDialect() == DatabaseDialect.DB2 || DatabaseDialect.getDialect() == DatabaseDialect.MYSQL) 
                    {
                    // DB2 and MySQL use the column label (the name is the aliased column's)
                    columnName = rsmd.getColumnLabel(i);
                    }
                bw.write(columnName);
                }
            
            // determine if a column contains a date or a blob (encoded object)
            boolean dateIndexes[] = new boolean[numColumns];
            // Column kinds are worked out once from the metadata, so the row loop only checks two
            // boolean arrays. The arrays are zero-based while JDBC columns start at 1, hence i-1.
            boolean blobIndexes[] = new boolean[numColumns];
            for (int i = 1; i <= numColumns; i++)
                {
                switch (rsmd.getColumnType(i))
                    {
                    case java.sql.Types.DATE:
                    case java.sql.Types.TIME:
                    case java.sql.Types.TIMESTAMP:
                        // All three temporal types are later read through getTimestamp and written
                        // in one date-time format.
                        dateIndexes[i-1] = true;
                        break;
                    default:
                        dateIndexes[i-1] = false;
                        break;
                    }
                
                switch (rsmd.getColumnType(i))
                    {
                    case java.sql.Types.LONGVARBINARY:
                    case java.sql.Types.VARBINARY:
                    case java.sql.Types.BINARY:
                    case java.sql.Types.BLOB:
                        // Binary columns are expected to hold a Java-serialized object, which is
                        // read back below.
                        blobIndexes[i-1] = true;
                        break;
                    default:
                        blobIndexes[i-1] = false;
                        break;
                    }
                }
            
            // One Calendar in the JVM default time zone is reused for every date cell.
            Calendar cal = Calendar.getInstance();
            int numRows = 0;
            
            // iterate through each row and write the columns
            while (rs.next())
                {
                // Checked before each row, so an abort takes effect between rows, never partway
                // through a line.
                if (_abortRequested)
                    throw new JobException(Message.STOP_REQUESTED_BY_USER);
                
                StringBuffer line = new StringBuffer();
                line.append("\n");
                for (int i = 1; i <= numColumns; i++)
                    {
                    if (i > 1)
                        line.append(","); 
                    
                    String value = null;
                    if (dateIndexes[i-1])
                        {
                        // Calendar.MONTH is zero-based, so a month field of 2 becomes 3 and is
                        // written as "03". Month, day, hour, minute and second under 10 each get a
                        // leading zero; for example, hour 9 becomes "09".
                        java.util.Date date = rs.getTimestamp(i);
                        if (date != null)
                            {
                            cal.setTime(date);
                            // build the date string in YYYY-MM-DD HH24:MI:SS format
                            StringBuffer sb = new StringBuffer();
                            sb.append(cal.get(Calendar.YEAR));
                            sb.append("-");
                            int month = cal.get(Calendar.MONTH);
                            month++;
                            if (month < 10)
                                sb.append("0");
                            sb.append(month);
                            sb.append("-");
                            int day = cal.get(Calendar.DATE);
                            if (day < 10)
                                sb.append("0");
                            sb.append(day);
                            sb.append(" ");
                            int hour = cal.get(Calendar.HOUR_OF_DAY);
                            if (hour < 10)
                                sb.append("0");
                            sb.append(hour);
                            sb.append(":");
                            int min = cal.get(Calendar.MINUTE);
                            if (min < 10)
                                sb.append("0");
                            sb.append(min);
                            sb.append(":");
                            int sec = cal.get(Calendar.SECOND);
                            if (sec < 10)
                                sb.append("0");
                            sb.append(sec);
                            value = sb.toString();
                            }
                        }
                    else if (blobIndexes[i-1])
                        {
                        // read the binary stream
                        InputStream is = rs.getBinaryStream(i);
                        if (is != null)
                            {
                            // read an encoded object
                            ObjectInputStream ois = new ObjectInputStream(is);
                            // The whole stream must be one serialized object. readObject can throw
                            // ClassNotFoundException, which is wrapped in a JobException below. A
                            // null object leaves the cell null, which becomes empty.
                            Object o = ois.readObject();
                            if (o != null)
                                value = o.toString(); // use the object's string form
                            }
                        }
                    else
                        {
                        // Every other column type is written in its driver string form.
                        value = rs.getString(i);
                        }
                    
                    // normalize values
                    if (value == null)
                        {
                        // Null and empty values therefore look the same in the file.
                        value = ""; // replace null with empty string
                        }
                    else
                        {
                        // Commas, double quotes, single quotes and newlines are replaced by
                        // tokens, so each row stays on one line with a fixed column count. For
                        // example, a,"b" becomes a&comma;&quot;b&quot;. Reading the file back
                        // means reversing these four replacements.
                        if (value.indexOf(",") != -1)
                            value = StringUtil.replace(value, ",", "&comma;");
                        
                        if (value.indexOf("\"") != -1)
                            value = StringUtil.replace(value, "\"", "&quot;");
                        
                        if (value.indexOf("'") != -1)
                            value = StringUtil.replace(value, "'", "&apos;");
                        
                        if (value.indexOf("\n") != -1)
                            value = StringUtil.replace(value, "\n", "&newline;");
                        }
                    
                    line.append(value);
                    }
                // Each row is written as soon as it is built, so memory use does not grow with the
                // number of rows.
                bw.write(line.toString());
                
                numRows++;
                
                // A debug line is logged every 1000 rows, for example at rows 1000 and 2000.
                if (numRows % 1000 == 0)
                    {
                    s_log.debug(numRows + " processed");
                    }
                }
            // Closing the BufferedWriter also closes the PrintWriter it wraps, so the later
            // pw.close has no further effect.
            bw.flush();
            bw.close();
            pw.close();
            
            // The job produces no result object; the file is its only output.
            return null;
            }
        catch (FileNotFoundException e)
            {
            // Every checked failure is wrapped in a JobException, so callers handle one exception
            // type.
            throw new JobException(e);
            }
        catch (IOException e)
            {
            throw new JobException(e);
            }
        catch (SQLException e)
            {
            throw new JobException(e);
            }
        catch (ClassNotFoundException e)
            {
            throw new JobException(e);
            }
        finally
            {
            // The result set is closed before its statement. Close errors are ignored so they
            // never replace an exception already thrown from the try block.
            if (rs != null)
                {
                try
                    {
                    rs.close();
                    rs = null;
                    }
                catch (SQLException e)
                    {
                    // ignored
                    }
                }
            if (stmt != null)
                {
                try
                    {
                    stmt.close();
                    stmt = null;
                    }
                catch (SQLException e)
                    {
                    // ignored
                    }
                }
            }
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public void abort()
        {
        // Only sets the flag; execute stops at its next row check.
        _abortRequested = true;
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException
        {
        // A restart reuses the previous run's parameters, so it writes to the same output file,
        // which execute deletes first.
        return ((JobData) previouslyExecutedJob.getJobData()).getParameters();
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public JobOutputParameter[] getOutputParameters()
        {
        return new JobOutputParameter[] {};
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPercentComplete()
        {
        // Progress is never reported; -1 is returned in every state.
        return -1;
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAbortable()
        {
        return false;
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean notifySubscribers()
        {
        return true;
        }
    }
