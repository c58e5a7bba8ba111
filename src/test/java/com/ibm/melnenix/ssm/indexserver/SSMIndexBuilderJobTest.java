package com.ibm.melnenix.ssm.indexserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.Job;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.search.ISearchResults;
import com.jalvolio.search.SearchCriteria;
import com.jalvolio.search.SearchException;
import com.jalvolio.search.SearchField;
import com.jalvolio.search.SearchManager;
import com.jalvolio.system.TestSystem;
import com.jalvolio.thread.TestJobs;
import com.jalvolio.ui.TestUI;
import com.jalvolio.util.JDBCUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The administrator rebuilds the supplier search index (the index builder job, as the job
 * scheduler runs it), against a loopback Solr endpoint at ssm.indexserver.url.
 */
public class SSMIndexBuilderJobTest
{
    private static LocalSolr s_solr;

    @BeforeClass
    public static void start() throws Exception
    {
        TestSystem.init();
        s_solr = new LocalSolr(GatewayProperties.INDEX_SERVER_URL);
    }

    @AfterClass
    public static void stop()
    {
        s_solr.stop();
    }

    @Test
    public void rebuildsSupplierIndex() throws Exception
    {
        PgmTestData.asAdmin(() -> {
            Supplier supplier = (Supplier) Supplier.DEFINITION.newInstance();
            supplier.setCompanyName("Initech Indexed");
            supplier.setDataSource((DataSource) DataSource.getMaster());
            supplier.saveOrUpdate();
            return supplier;
        });
        long job = TestJobs.submit(SSMIndexBuilderJob.class.getName(), SSMIndexBuilderJob.ENTITY, "supplier", SSMIndexBuilderJob.UPGRADE, "false");
        assertEquals(TestJobs.result(job), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        assertTrue(TestJobs.result(job), TestJobs.result(job).startsWith("Indexed 1 "));
        String all = String.join("\n", s_solr.updates());
        assertTrue(all, all.matches("(?s).*<field name=\"id\">supplier_\\d+</field>.*"));
        assertTrue(all, all.contains("Initech Indexed"));
        assertEquals("enabled", JDBCUtil.executeQuery("SELECT STATUS FROM SEARCH_INDEX WHERE ENTITY_TYPE = ?", "supplier").getRow(0).getString(0));
    }

    /** An entity that has no search index fails the job before anything is sent. */
    @Test
    public void unknownEntityFails() throws Exception
    {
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
        s_solr.answer(new String[] { "id", "supplier_1", "type", "supplier", "title", "Initech Indexed" });
        TestUI.loginAdmin(VSMApplication.class);
        try
        {
            try
            {
                search("%%%");
                fail("searched");
            }
            catch (SearchException e)
            {
                assertEquals(MessageVSM.ENTERPRISE_SEARCH_VALIDATION_ERROR.getTranslatedText(), e.getMessage());
            }
            assertEquals(1, search("Initech").getTotalCount());
            assertTrue(String.valueOf(s_solr.queries()), String.valueOf(s_solr.queries()).contains("Initech"));
        }
        finally
        {
            TestUI.close();
        }
    }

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
