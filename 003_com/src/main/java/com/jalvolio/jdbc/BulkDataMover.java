/*
 * Copies the rows of a select into a table with batched inserts over one JDBC connection. execute
 * takes the persistence service's connection when one is connected, otherwise borrows one from the
 * pool. It prepares the select with the subclass's parameters, fills the insert from each row
 * through setInsertParameters, and sends the batch every 500 rows and once at the end. Only a
 * borrowed connection goes back to the pool, with commit only when every row was written.
 */
package com.jalvolio.jdbc;

import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Copies rows from one query into another table inside the database: each row that the select
 * statement reads is written by the insert statement, in batches. Subclasses give the two
 * statements and fill the insert's parameters from each row read.
 * <p>
 * The copy joins the persistence service's transaction when one is connected, so it commits or
 * rolls back with it; otherwise it runs on a connection of the pool and commits when done.
 * </p>
 */
public abstract class BulkDataMover
{
    private static final Logger s_log = Logger.getLogger(BulkDataMover.class.getName());

    /** The number of inserts sent to the database at a time. */
    private static final int BATCH_SIZE = 500;

    /**
     * @return the select statement reading the rows to copy; values as ? parameters
     */
    protected abstract String getSelectSQL();

    /**
     * @return the values of the select statement's parameters, in order
     */
    protected abstract Object[] getSelectParameters();

    /**
     * @return the insert statement writing one row
     */
    protected abstract String getInsertSQL();

    /**
     * Sets the insert statement's parameters from the row read.
     */
    protected abstract void setInsertParameters(PreparedStatement insert, ResultSet row) throws SQLException;

    /**
     * Copies the rows.
     *
     * @return the number of rows copied
     * @throws PersistenceException on a database error; the rows of a pool connection are then
     *             rolled back
     */
    public int execute() throws PersistenceException
    {
        // Decided once up front, so the finally block returns exactly the connection it borrowed
        // and never one that belongs to the persistence service.
        boolean ownConnection = !PersistenceService.isInstanceConnected();
        Connection con = ownConnection ? ConnectionPoolFactory.getInstance().getConnectionPool().getConnection()
            : PersistenceService.getInstance().getConnection();
        boolean commit = false;
        PreparedStatement select = null;
        PreparedStatement insert = null;
        ResultSet rows = null;
        int count = 0;
        try
        {
            select = con.prepareStatement(getSelectSQL());
            Object[] parameters = getSelectParameters();
            if (parameters != null)
            {
                for (int i = 0; i < parameters.length; i++)
                {
                    // JDBC parameters count from 1, so parameters[0] binds the first ?; a null
                    // array binds nothing.
                    select.setObject(i + 1, parameters[i]);
                }
            }
            insert = con.prepareStatement(getInsertSQL());
            rows = select.executeQuery();
            int pending = 0;
            while (rows.next())
            {
                setInsertParameters(insert, rows);
                insert.addBatch();
                count++;
                // With 1,200 rows, batches are sent after rows 500 and 1,000, and the last 200
                // after the loop.
                if (++pending == BATCH_SIZE)
                {
                    insert.executeBatch();
                    insert.clearBatch();
                    // pending restarts with the cleared batch, so it always equals the number of
                    // inserts waiting to be sent.
                    pending = 0;
                }
            }
            if (pending > 0)
            {
                insert.executeBatch();
            }
            // Set only after the last batch ran; an SQLException before this leaves commit false,
            // so a borrowed connection goes back to the pool without commit.
            commit = true;
            if (s_log.isDebugEnabled())
            {
                s_log.debug(getClass().getName() + " copied " + count + " rows");
            }
            return count;
        }
        catch (SQLException e)
        {
            // On a joined connection nothing is rolled back here; the PersistenceException leaves
            // the transaction's outcome to the persistence service's owner.
            s_log.error("Failed to copy the rows of " + getSelectSQL() + " with " + getInsertSQL(), e);
            throw new PersistenceException(e);
        }
        finally
        {
            close(rows, select, insert);
            if (ownConnection)
            {
                ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, commit);
            }
        }
    }

    /**
     * A failure while closing is logged as a warning and not thrown, so it cannot replace the
     * count or the exception of execute.
     */
    private static void close(ResultSet rows, PreparedStatement select, PreparedStatement insert)
    {
        try
        {
            if (rows != null)
            {
                rows.close();
            }
            if (select != null)
            {
                select.close();
            }
            if (insert != null)
            {
                insert.close();
            }
        }
        catch (SQLException e)
        {
            s_log.warn("Could not close the statements of a bulk copy: " + e);
        }
    }
}
