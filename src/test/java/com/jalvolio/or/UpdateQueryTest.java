/*
 * Runs three persistence checks against the test database, each after TestSystem.init() and inside
 * a fresh PersistenceService instance that a finally block disconnects and clears, so no instance
 * carries into the next test. A bulk update whose value is the signed-in user's e-mail address
 * must throw PersistenceException and leave both the row and FIELD_TRACKING untouched. A second
 * transaction on the same thread must start in no commit phase. An in-memory AVERAGE must skip
 * null run times.
 */
package com.jalvolio.or;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.Region;
import com.jalvolio.model.ReportStats;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.or.tx.TransactionCommitPhaseListener;
import com.jalvolio.or.tx.TransactionCommitPhaseListener.TransactionPhase;
import com.jalvolio.system.TestSystem;
import com.jalvolio.util.JDBCUtil;

import java.util.Collections;

import org.junit.Test;
import org.springframework.transaction.support.TransactionTemplate;

public class UpdateQueryTest
{
    /**
     * Reads the current description of the region with code 145 directly over JDBC, outside the
     * persistence layer, so the value is the same before and after the instance is cleared.
     */
    private static String description()
    {
        return JDBCUtil.executeQuery("SELECT DESCRIPTION FROM HIERARCHY WHERE CODE = ?", "145").getRow(0).getString(0);
    }

    /** A value that cannot be resolved (no user is signed in here) fails the update and changes nothing. */
    @Test
    public void unresolvedParameterFailsTheUpdate() throws Exception
    {
        TestSystem.init();
        String before = description();
        PersistenceService.setInstance(new PersistenceService());
        try
        {
            // The update sets DESCRIPTION to RuntimeParameter.USER_EMAIL_ADDRESS, which nothing
            // here can resolve because no user is signed in on this thread.
            new UpdateQuery<Region>(Region.DEFINITION, Region.CODE.isEqualTo("145"),
                Collections.singletonList(new AttributeValue(Region.DESCRIPTION, RuntimeParameter.USER_EMAIL_ADDRESS)))
                .execute(MessageAdministration.UPDATED_BY_BULK_UPDATE_UTILITY);
            // Reached only if execute returned normally; the failure message then shows the
            // description the update wrote.
            fail(description());
        }
        catch (PersistenceException e)
        {
            // the failure reaches the caller
        }
        finally
        {
            // Runs whether or not the update threw, so the next test starts with no instance set.
            PersistenceService.disconnectInstance();
            PersistenceService.clearInstance();
        }
        // Both checks run after the instance is gone: the row still holds its old text, and no
        // tracking row was written for HIERARCHY.
        assertEquals(before, description());
        assertEquals(0, JDBCUtil.executeCount("SELECT COUNT(*) FROM FIELD_TRACKING WHERE TABLE_NAME = 'HIERARCHY'"));
    }

    /** A transaction that follows a committed one on the same thread is in no commit phase before its own commit. */
    @Test
    public void nextTransactionStartsWithoutCommitPhase() throws Exception
    {
        TestSystem.init();
        PersistenceService.setInstance(new PersistenceService());
        try
        {
            TransactionTemplate tx = new TransactionTemplate(PersistenceService.getPlatformTransactionManager());
            // The first transaction commits an empty unit of work; that commit is what could leave
            // a phase set on the thread.
            tx.execute(status -> null);
            // The second transaction reads the phase inside its own callback, before its own
            // commit, and expects NOT_STARTED.
            assertEquals(TransactionPhase.NOT_STARTED, tx.execute(status -> TransactionCommitPhaseListener.getCurrentPhase()));
        }
        finally
        {
            PersistenceService.disconnectInstance();
            PersistenceService.clearInstance();
        }
    }

    /** The average of run times 10, none and 20, worked out in memory, is 15, as the database's AVG gives. */
    @Test
    public void averageLeavesOutRowsWithoutValue() throws Exception
    {
        TestSystem.init();
        // Three rows under one REPORT_REF hold 10, NULL and 20: averaging only the two values
        // gives (10 + 20) / 2 = 15, while counting the null row as zero would give 10.
        JDBCUtil.executeUpdate("INSERT INTO REPORT_STATS (REPORT_STATS_ID, REPORT_REF, EXECUTION_TIME)"
            + " VALUES (9101, 'average-runs', 10), (9102, 'average-runs', NULL), (9103, 'average-runs', 20)");
        PersistenceService.setInstance(new PersistenceService());
        try
        {
            AttributeQuery query = new AttributeQuery(ReportStats.DEFINITION, ReportStats.EXECUTION_TIME, AttributeOperator.AVERAGE)
                .where(ReportStats.REF.isEqualTo("average-runs"));
            query.setReturnPremitive(false);
            // The first result is read as a Number and compared as a double, with zero tolerance.
            assertEquals(15.0, ((Number) query.execute().get(0)).doubleValue(), 0);
        }
        finally
        {
            PersistenceService.disconnectInstance();
            PersistenceService.clearInstance();
            // Deletes the three inserted rows by REPORT_REF after the instance is cleared, so a
            // rerun can insert the same ids again.
            JDBCUtil.executeUpdate("DELETE FROM REPORT_STATS WHERE REPORT_REF = ?", "average-runs");
        }
    }
}
