/*
 * Runs the index builder job and the search administration screens against a LocalSolr that stands
 * in place at the configured index server URL, then checks what that endpoint recorded. The update
 * bodies, decoded queries and managed stop words and synonyms that LocalSolr keeps are the
 * evidence, and they pile up across tests because one static instance is shared. The only
 * exception is the program test, which stops and replaces that instance and so clears its state.
 * JUnit fixes no order for the tests, so each assertion matches one document or compares counts
 * taken before and after, never the full update list.
 */
package com.ibm.melnenix.ssm.indexserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.melnenix.ssm.indexserver.ui.action.EnableSearchIndexAction;
import com.ibm.melnenix.ssm.indexserver.ui.action.ReloadSolrCoreAction;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.AdminUI;
import com.jalvolio.app.admin.search.SearchSubModule;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.Job;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.search.ISearchResults;
import com.jalvolio.search.SearchCriteria;
import com.jalvolio.search.SearchException;
import com.jalvolio.search.SearchField;
import com.jalvolio.search.SearchManager;
import com.jalvolio.system.TestSystem;
import com.jalvolio.thread.TestJobs;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.JDBCUtil;

import nextapp.echo2.app.button.AbstractButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The administrator rebuilds the supplier search index (the index builder job, as the job
 * scheduler runs it), against a loopback Solr endpoint at ssm.indexserver.url.
 */
public class SSMIndexBuilderJobTest
{
    /**
     * Shared by every test and replaced during the program test, so any read must go through this
     * field rather than a copy taken earlier.
     */
    private static LocalSolr s_solr;

    @BeforeClass
    public static void start() throws Exception
    {
        // The test system is set up before the endpoint starts, and the endpoint's host, port and
        // path all come from the URL constant.
        TestSystem.init();
        s_solr = new LocalSolr(GatewayProperties.INDEX_SERVER_URL);
    }

    @AfterClass
    public static void stop()
    {
        // Stops whichever instance the field holds at the end, which is the replacement if the
        // program test has run.
        s_solr.stop();
    }

    @Test
    public void rebuildsSupplierIndex() throws Exception
    {
        // The supplier is saved as admin with the master data source; the job below is expected to
        // pick it up. The returned supplier is not used.
        PgmTestData.asAdmin(() -> {
            Supplier supplier = Supplier.DEFINITION.newInstance();
            supplier.setCompanyName("Initech Indexed");
            supplier.setDataSource((DataSource) DataSource.getMaster());
            supplier.saveOrUpdate();
            return supplier;
        });
        // Job parameters are given as name and value pairs: the entity to index is "supplier", and
        // UPGRADE is "false".
        long job = TestJobs.submit(SSMIndexBuilderJob.class.getName(), SSMIndexBuilderJob.ENTITY, "supplier", SSMIndexBuilderJob.UPGRADE, "false");
        // In this assertEquals the first argument is only the failure message; the job status that
        // runScheduler returns is compared with COMPLETED_SUCCESSFULLY.
        assertEquals(TestJobs.result(job), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        // The space after the 1 keeps, for example, "Indexed 10 …" from passing.
        assertTrue(TestJobs.result(job), TestJobs.result(job).startsWith("Indexed 1 "));
        String all = String.join("\n", s_solr.updates());
        // (?s) lets .* run across the newlines that join the separate update bodies. The id must
        // be "supplier_" followed by digits.
        assertTrue(all, all.matches("(?s).*<field name=\"id\">supplier_\\d+</field>.*"));
        assertTrue(all, all.contains("Initech Indexed"));
        // After a successful build, the STATUS column of the index row reads "enabled".
        assertEquals("enabled", JDBCUtil.executeQuery("SELECT STATUS FROM SEARCH_INDEX WHERE ENTITY_TYPE = ?", "supplier").getRow(0).getString(0));
    }

    /**
     * Administration > SearchIndexes: the program index, whose enabling failed while the search
     * server was down, is enabled again (a new index job, not the failed one); it and the other
     * program management indexes index the programs, projects and tasks of the account; Reload
     * asks Solr's root to reload the core.
     */
    @Test
    public void enablesProgramIndexesAndReloads() throws Exception
    {
        Program program = PgmTestData.asAdmin(() -> PgmTestData.program("Orion Indexed", "admin", false, 1));
        Project project = program.getProjects().iterator().next();
        // With nothing listening at the URL, enabling program indexing must fail. The new job
        // fails and the row stays "disabled".
        s_solr.stop();
        long failed = enable("program");
        assertEquals(TestJobs.result(failed), Job.FAILED, TestJobs.runScheduler(failed));
        assertEquals("disabled", status("program"));
        // The new instance starts with empty updates, queries and managed entries, so every later
        // check in this test sees only what was sent after the restart.
        s_solr = new LocalSolr(GatewayProperties.INDEX_SERVER_URL);
        long job = enable("program");
        // Enabling again must create a new job, not reuse the id of the job that failed.
        assertNotEquals(failed, job);
        assertEquals(TestJobs.result(job), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        assertEquals("enabled", status("program"));
        // Each of the other program management entity types is indexed in its own job, and every
        // one has to complete.
        for (String type : new String[] { "project", "task", "issue", "saving", "request" })
        {
            job = TestJobs.submit(SSMIndexBuilderJob.class.getName(), SSMIndexBuilderJob.ENTITY, type, SSMIndexBuilderJob.UPGRADE, "false");
            assertEquals(type + ": " + TestJobs.result(job), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        }
        String all = String.join("\n", s_solr.updates());
        assertTrue(all, doc(all, "program_" + program.getId()).contains("<field name=\"title\">Orion Indexed</field>"));
        // [^<]* keeps the match inside one contents field. That field starts with the project name
        // and ends with the program name.
        assertTrue(all, doc(all, "project_" + project.getId()).matches("(?s).*<field name=\"contents\">Orion Indexed project 1[^<]*Orion Indexed</field>.*"));
        assertTrue(all, doc(all, "task_" + project.getTasks().iterator().next().getId()).contains("<field name=\"title\">Orion Indexed project 1 task 1</field>"));

        TestUI.loginAdmin(VSMApplication.class);
        try
        {
            BaseTable table = AdminUI.table(SearchSubModule.class);
            // Reload acts on the selected row, and the confirmation dialog is answered with the
            // translated "Yes" button.
            AdminUI.select(table, 0);
            AdminUI.press(table, ReloadSolrCoreAction.class);
            TestUI.press(TestUI.find(TestUI.find(MessageDialog.class), AbstractButton.class, Message.YES.getTranslatedText()));
            // An empty message list means the action reported no error.
            assertEquals("[]", TestUI.messages().toString());
        }
        finally
        {
            TestUI.close();
        }
        String queries = String.valueOf(s_solr.queries());
        // LocalSolr records admin requests as path?params entries in a list printed as "[a, b]".
        // [^,]* keeps "action=RELOAD" within the same entry as the cores path.
        assertTrue(queries, queries.matches("(?s).*/solr/admin/cores\\?[^,]*action=RELOAD.*") && queries.contains("core=ssm"));
    }

    /** Selects the index of the type in Administration > SearchIndexes and presses Enable/Disable; the index job. */
    private static long enable(String type) throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        try
        {
            BaseTable table = AdminUI.table(SearchSubModule.class);
            // The row is chosen by the SEARCH_INDEX_ID that the database holds for the type.
            AdminUI.select(table, Long.valueOf(AdminUI.value("SELECT SEARCH_INDEX_ID FROM SEARCH_INDEX WHERE ENTITY_TYPE = ?", type)));
            AdminUI.press(table, EnableSearchIndexAction.class);
            assertEquals("[]", TestUI.messages().toString());
        }
        finally
        {
            TestUI.close();
        }
        // Reads the job id the press left on the index row; the caller then runs the scheduler for
        // that job.
        return Long.parseLong(AdminUI.value("SELECT JOB_ID FROM SEARCH_INDEX WHERE ENTITY_TYPE = ?", type));
    }

    /** The document of the id among the update requests. */
    private static String doc(String updates, String id)
    {
        // Splitting on "<doc" gives one piece per document, each running up to the next document,
        // plus whatever came before the first. The first piece holding the id field wins.
        for (String doc : updates.split("<doc"))
        {
            if (doc.contains("<field name=\"id\">" + id + "</field>"))
            {
                return doc;
            }
        }
        // Includes all updates in the failure message so the test output shows what was sent.
        throw new AssertionError("no document " + id + " in " + updates);
    }

    private static String status(String type)
    {
        return AdminUI.value("SELECT STATUS FROM SEARCH_INDEX WHERE ENTITY_TYPE = ?", type);
    }

    /**
     * The search stop words and the supplier common names that the administrator saves replace
     * those the index server kept: a word or a name left out of the list is no longer used.
     */
    @Test
    public void savedStopWordsAndCommonNamesReplaceTheKeptOnes() throws Exception
    {
        // Each updator call is made by construction. The second list drops "and", and LocalSolr
        // forgets an entry only on a DELETE, so "and" vanishing shows the updator removed it.
        new SolrSearchStopWordsUpdator("the, and, of");
        new SolrSearchStopWordsUpdator("the, of");
        // The keys are a TreeMap's, so they print sorted.
        assertEquals("[of, the]", String.valueOf(s_solr.managed("stopwords").keySet()));
        new SolrSearchSynonymUpdator("ibm=big blue, international business machines");
        new SolrSearchSynonymUpdator("ibm=big blue");
        // The second phrase's mapping must be deleted for the map to shrink to this one entry,
        // printed in TreeMap and TreeSet order.
        assertEquals("{big blue=[ibm]}", String.valueOf(s_solr.managed("synonyms")));
    }

    /** An entity that has no search index fails the job before anything is sent. */
    @Test
    public void unknownEntityFails() throws Exception
    {
        // The count is taken first because earlier tests may already have filled the shared list.
        int before = s_solr.updates().size();
        long job = TestJobs.submit(SSMIndexBuilderJob.class.getName(), SSMIndexBuilderJob.ENTITY, "nothing", SSMIndexBuilderJob.UPGRADE, "false");
        assertEquals(TestJobs.result(job), Job.FAILED, TestJobs.runScheduler(job));
        assertEquals(before, s_solr.updates().size());
    }

    /**
     * The enterprise search as the search pane runs it: a text of special characters only is
     * refused; a name goes to Solr and its hits are counted.
     */
    @Test
    public void enterpriseSearch() throws Exception
    {
        EnterpriseSolrSearchServer.enableSearchIndex(Supplier.DEFINITION, true);
        // A String[] passes as one Object[] of field and value pairs, giving a single document.
        // LocalSolr sets numFound to the list size, which is 1 here.
        s_solr.answer(new String[] { "id", "supplier_1", "type", "supplier", "title", "Initech Indexed" });
        TestUI.loginAdmin(VSMApplication.class);
        try
        {
            try
            {
                // Reaching fail means the text of special characters alone was not refused.
                search("%%%");
                fail("searched");
            }
            catch (SearchException e)
            {
                assertEquals(MessageVSM.ENTERPRISE_SEARCH_VALIDATION_ERROR.getTranslatedText(), e.getMessage());
            }
            assertEquals(1, search("Initech").getTotalCount());
            // Queries are stored URL-decoded, so the plain search term can be found in them.
            assertTrue(String.valueOf(s_solr.queries()), String.valueOf(s_solr.queries()).contains("Initech"));
        }
        finally
        {
            TestUI.close();
        }
    }

    /**
     * Builds criteria like those of the enterprise search pane: the contents field, fuzzy
     * matching, 20 results, over every enabled index type.
     */
    private static ISearchResults search(String text) throws SearchException
    {
        SearchCriteria criteria = new SearchCriteria();
        criteria.setQueryString(text);
        criteria.setField(SearchField.CONTENTS);
        criteria.setTypes(EnterpriseSolrSearchServer.getInstance().getEnabledSearchIndexBusinessObjects());
        criteria.setFuzzy(true);
        criteria.setNoOfResultsShow(20);
        criteria.setEnterpriseSearch(true);
        return SearchManager.search(criteria);
    }
}
