/*
 * Exercises the local search path end to end: an index builder job is submitted and run through
 * the test scheduler, and the user search then shows whether a user's key was indexed, updated or
 * removed. Jobs take their parameters as name/value pairs: Entity picks the search type, KEY
 * limits the job to listed keys, and Delete removes those keys instead of indexing them. The
 * search helper opens an authenticated application as the built-in administrator and tears it down
 * after every query, so searches and jobs do not share that state. The first test also plays the
 * part of the "Enable" action by creating or updating the SEARCH_INDEX row that the job reports
 * into.
 */
package com.jalvolio.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.jdbc.Row;
import com.jalvolio.job.Job;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.TestSystem;
import com.jalvolio.thread.TestJobs;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The platform's local search: the index builder job (Administration > Search indexes, "Enable")
 * indexes the rows of search/sql/&lt;type&gt;.sql and the local search manager finds them.
 */
public class LocalSearchIndexTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        TestSystem.init();
    }

    /**
     * Returns the keys of up to 20 user results for the text, matched fuzzily.
     */
    private static List<String> search(String text) throws Exception
    {
        Application app = Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            SearchCriteria criteria = new SearchCriteria();
            criteria.setQueryString(text);
            criteria.setShowType(ApplicationUser.DEFINITION);
            criteria.setFuzzy(true);
            criteria.setNoOfResultsShow(20);
            List<String> keys = new ArrayList<String>();
            for (SearchResult result : SearchManager.search(criteria).getSearchResults())
                keys.add(result.getKey());
            return keys;
        }
        finally
        {
            // Disposing the application and clearing both instances leaves nothing behind for the
            // next search or job.
            app.dispose();
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
    }

    /**
     * The AU_ID of the built-in user admin, the key the search results are compared with.
     */
    private static String adminKey() throws Exception
    {
        return JDBCUtil.executeQuery("SELECT AU_ID FROM APPLICATION_USER WHERE USERNAME = ?", "admin").getRow(0).getString(0);
    }

    /**
     * The users of the account are indexed (the search index row of the type, as Enable leaves it,
     * is then enabled with the count); the administrator is found by the user name; a changed
     * user is updated by its key, and taken out by its key.
     */
    @Test
    public void indexUsersAndSearch() throws Exception
    {
        String admin = adminKey();
        String account = JDBCUtil.executeQuery("SELECT AA_ID FROM APPLICATION_USER WHERE AU_ID = ?", admin).getRow(0).getString(0);
        // Without KEY the job indexes every row of the user type.
        long build = TestJobs.submit(IndexBuilderJob.class.getName(), "Entity", "user");
        // Puts the account's user index row into the indexing state tied to this job, inserting it
        // with id 9001 when there is none yet, as Enable leaves it.
        if (JDBCUtil.executeUpdate("UPDATE SEARCH_INDEX SET STATUS = ?, JOB_ID = ? WHERE AA_ID = ? AND ENTITY_TYPE = ?",
            SearchIndex.STATUS_INDEXING, build, account, "user") == 0)
            JDBCUtil.executeUpdate("INSERT INTO SEARCH_INDEX (SEARCH_INDEX_ID, AA_ID, ENTITY_TYPE, STATUS, JOB_ID) VALUES (?, ?, ?, ?, ?)",
                9001L, account, "user", SearchIndex.STATUS_INDEXING, build);
        // The job result is the failure message, so a failed run shows why.
        assertEquals(TestJobs.result(build), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(build));
        assertTrue(TestJobs.result(build), TestJobs.result(build).startsWith("Indexed "));
        Row index = JDBCUtil.executeQuery("SELECT STATUS, PCT_COMPLETE, ROW_COUNT FROM SEARCH_INDEX WHERE JOB_ID = ?", build).getRow(0);
        assertEquals(SearchIndex.STATUS_ENABLED, index.getString(0));
        assertEquals(100, index.getInt(1));
        // ROW_COUNT must equal the number of users of the admin's account, i.e. every user was
        // indexed.
        assertEquals(JDBCUtil.executeQuery("SELECT COUNT(*) FROM APPLICATION_USER WHERE AA_ID = ?", account).getRow(0).getInt(0), index.getInt(2));
        assertTrue(search("admin").contains(admin));

        // A city no other row holds, so finding it proves the index was updated for this key.
        JDBCUtil.executeUpdate("UPDATE CONTACT SET CITY = ? WHERE C_ID = (SELECT USER_CUID FROM APPLICATION_USER WHERE AU_ID = ?)", "Zebulonville", admin);
        long update = TestJobs.submit(IndexBuilderJob.class.getName(), "Entity", "user", IndexBuilderJob.KEY, admin);
        assertEquals(TestJobs.result(update), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(update));
        // The lower-case query still finds the city stored capitalised.
        assertTrue(search("zebulonville").contains(admin));

        // Same key, with Delete true: the entry is removed rather than reindexed.
        long delete = TestJobs.submit(IndexBuilderJob.class.getName(), "Entity", "user", IndexBuilderJob.KEY, admin, "Delete", "true");
        assertEquals(TestJobs.result(delete), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(delete));
        assertTrue(!search("admin").contains(admin));
    }

    /** A key list written with a space after the comma takes each listed user out of the index. */
    @Test
    public void deleteByKeyListWithSpaces() throws Exception
    {
        String admin = adminKey();
        // Rebuilds the whole index first, so the admin is indexed whatever other tests removed.
        long build = TestJobs.submit(IndexBuilderJob.class.getName(), "Entity", "user");
        assertEquals(TestJobs.result(build), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(build));
        assertTrue(search("admin").contains(admin));

        // The list "0, " followed by the key holds a space after the comma; the admin still has to
        // be removed.
        long delete = TestJobs.submit(IndexBuilderJob.class.getName(), "Entity", "user", IndexBuilderJob.KEY, "0, " + admin, "Delete", "true");
        assertEquals(TestJobs.result(delete), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(delete));
        assertTrue(!search("admin").contains(admin));
    }

    /** An entity that has no search type fails the job with the code's message. */
    @Test
    public void unknownEntityFails() throws Exception
    {
        // "nothing" is no search type, so the job fails before indexing anything.
        long job = TestJobs.submit(IndexBuilderJob.class.getName(), "Entity", "nothing");
        assertEquals(Job.FAILED, TestJobs.runScheduler(job));
        assertTrue(TestJobs.result(job), TestJobs.result(job).contains("Unrecognized entity type: nothing"));
    }
}
