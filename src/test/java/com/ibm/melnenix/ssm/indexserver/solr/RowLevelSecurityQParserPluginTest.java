/*
 * Tests the rls query parser directly. rls passes entities, userId and ignoreEmptyKeys as local
 * params and returns the parsed query as a string, which the tests search for id: and type:
 * clauses. Before parsing, a user is logged in and a SearchPane is created, so that what the user
 * may see is recorded under that user id. Each test calls TestSystem.init itself, and the UI
 * session is closed after each test.
 */
package com.ibm.melnenix.ssm.indexserver.solr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.system.TestSystem;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.search.SearchPane;
import com.jalvolio.util.JDBCUtil;

import org.apache.solr.common.params.ModifiableSolrParams;
import org.apache.solr.search.SyntaxError;
import org.junit.After;
import org.junit.Test;

/**
 * The rls filter of the search server, as the enterprise search of a user who is neither an
 * administrator nor a data steward asks it: the search pane of the user records what the user's
 * row-level security lets the user see, and the parser of the search server turns that into the
 * documents the user's searches may find.
 */
public class RowLevelSecurityQParserPluginTest
{
    @After
    public void close()
    {
        TestUI.close();
    }

    /**
     * Parses an empty query string with no request params and a null request. Entities are
     * separated by spaces, as in "supplier region".
     */
    private static String rls(String entities, String userId, boolean ignoreEmptyKeys) throws SyntaxError
    {
        ModifiableSolrParams local = new ModifiableSolrParams();
        local.set("entities", entities);
        local.set("userId", userId);
        local.set("ignoreEmptyKeys", String.valueOf(ignoreEmptyKeys));
        return new RowLevelSecurityQParserPlugin().createParser("", local, new ModifiableSolrParams(), null).parse().toString();
    }

    private static Supplier supplier(final String name, final boolean master) throws Exception
    {
        return PgmTestData.asAdmin(() -> {
            Supplier supplier = Supplier.DEFINITION.newInstance();
            supplier.setCompanyName(name);
            // A null data source gives a manually entered supplier.
            supplier.setDataSource(master ? (DataSource) DataSource.getMaster() : null);
            supplier.saveOrUpdate();
            return supplier;
        });
    }

    /**
     * A data observer sees the master suppliers and not the manually entered ones, and every
     * region; a user the search pane has recorded nothing for sees nothing, unless empty keys
     * are ignored.
     */
    @Test
    public void observerSeesMasterSuppliers() throws Exception
    {
        TestSystem.init();
        Supplier master = supplier("Hooli Master", true);
        Supplier manual = supplier("Hooli Manual", false);
        // Enables the indexes directly in the table, so the search pane records these types.
        PgmTestData.asAdmin(() -> JDBCUtil.executeUpdate("UPDATE SEARCH_INDEX SET STATUS = 'enabled' WHERE ENTITY_TYPE IN ('supplier', 'region')"));
        PgmTestData.user("observer", "Data Observer");
        PgmTestData.login(VSMApplication.class, "observer");
        // Created only for its side effect: recording visibility for the logged-in user.
        new SearchPane();
        // The filter names each visible supplier by id, and grants a whole type, as for region,
        // with type:region.
        String filter = rls("supplier region", TestUI.app().getUserId(), false);
        assertTrue(filter, filter.contains("id:supplier_" + master.getId()));
        assertFalse(filter, filter.contains("id:supplier_" + manual.getId()));
        assertTrue(filter, filter.contains("type:region"));

        // With nothing recorded for the user, the filter is empty. With empty keys ignored, the
        // filter is the whole type.
        assertEquals("", rls("supplier", "nobody", false));
        assertEquals("type:supplier", rls("supplier", "nobody", true));
    }

    /** A data observer who may see more master suppliers than a query holds clauses sees them all. */
    @Test
    public void observerSeesManyMasterSuppliers() throws Exception
    {
        TestSystem.init();
        Supplier last = PgmTestData.asAdmin(() -> {
            Supplier supplier = null;
            // 1100 suppliers, more than Solr's default limit of 1024 boolean clauses.
            for (int i = 1; i <= 1100; i++)
            {
                supplier = Supplier.DEFINITION.newInstance();
                supplier.setCompanyName("Hooli Master " + i);
                supplier.setDataSource((DataSource) DataSource.getMaster());
                supplier.saveOrUpdate();
            }
            return supplier;
        });
        PgmTestData.asAdmin(() -> JDBCUtil.executeUpdate("UPDATE SEARCH_INDEX SET STATUS = 'enabled' WHERE ENTITY_TYPE = 'supplier'"));
        PgmTestData.user("observer", "Data Observer");
        PgmTestData.login(VSMApplication.class, "observer");
        new SearchPane();
        String filter = rls("supplier", TestUI.app().getUserId(), false);
        // The last supplier created appears in the filter, so the ids were not cut off at the
        // clause limit.
        assertTrue(filter.contains("id:supplier_" + last.getId()));
    }
}
