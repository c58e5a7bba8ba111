/*
 * Solr query-parser plugin that builds a row-level-security filter for one user over a list of
 * entity types. For each type, addEntity reads the user's first SEARCH_SECURITY row through a JNDI
 * DataSource. A blank RLS allows the whole type. Otherwise the stored SQL is run, and the keys it
 * returns are matched as "type_key" document ids. All per-type clauses are SHOULD clauses of one
 * BooleanQuery, so a document passes if any type admits it. A missing userId, a lookup failure or
 * an SQL failure raises SyntaxError, so the search fails rather than running unfiltered.
 */
package com.ibm.melnenix.ssm.indexserver.solr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.solr.common.params.SolrParams;
import org.apache.solr.common.util.NamedList;
import org.apache.solr.request.SolrQueryRequest;
import org.apache.solr.search.QParser;
import org.apache.solr.search.QParserPlugin;
import org.apache.solr.search.SyntaxError;

/**
 * The "rls" query parser of the search server (solrconfig.xml), the server-side part of the
 * row-level security of the enterprise search: <code>{!rls entities="supplier user" userId="..."
 * ignoreEmptyKeys="false"}</code> matches the documents of those entity types that the user may
 * see.
 * <p>
 * What a user may see of a type is the SEARCH_SECURITY row that the application's search pane
 * keeps for the user (AU_ID) and the type (ENTITY_TYPE): an empty RLS lets the user see every
 * document of the type; otherwise RLS is the SQL of the keys the user may see, and the documents
 * with the ids "type_key" are matched. A type without a row, or whose SQL gives no key, matches
 * nothing, unless ignoreEmptyKeys is true, which leaves such a type unrestricted.
 * <p>
 * The application's database is reached through the data source named by the "dataSource"
 * argument (default java:comp/env/jdbc/JalvolioDB).
 */
public class RowLevelSecurityQParserPlugin extends QParserPlugin
{
    /**
     * Sorting by SEARCH_SECURITY_ID makes "the first row" the one with the lowest id; only that
     * row is used.
     */
    private static final String SEARCH_SECURITY_SQL = "SELECT RLS FROM SEARCH_SECURITY WHERE AU_ID = ? AND ENTITY_TYPE = ? ORDER BY SEARCH_SECURITY_ID";

    private String _dataSourceName = "java:comp/env/jdbc/JalvolioDB";

    public void init(NamedList args)
    {
        if (args != null && args.get("dataSource") != null)
        {
            // The configured value is taken as text through String.valueOf, whatever type the
            // config holds.
            _dataSourceName = String.valueOf(args.get("dataSource"));
        }
    }

    public QParser createParser(String qstr, SolrParams localParams, SolrParams params, SolrQueryRequest req)
    {
        return new QParser(qstr, localParams, params, req)
        {
            public Query parse() throws SyntaxError
            {
                // Types are separated by whitespace. A missing entities value gives "", which
                // splits to one empty string that the loop skips, leaving an empty filter.
                String entities = localParams.get("entities", "").trim();
                String userId = localParams.get("userId");
                boolean ignoreEmptyKeys = localParams.getBool("ignoreEmptyKeys", false);
                if (userId == null)
                {
                    // Without a user there is no SEARCH_SECURITY row to look up, so the query is
                    // refused.
                    throw new SyntaxError("rls: no userId");
                }
                // A BooleanQuery with no clauses matches no documents, so the query matches
                // nothing when no type contributes a clause.
                BooleanQuery filter = new BooleanQuery();
                // The data source is looked up and a connection opened for each parse;
                // try-with-resources closes the connection.
                try (Connection connection = ((DataSource) new InitialContext().lookup(_dataSourceName)).getConnection())
                {
                    for (String entity : entities.split("\\s+"))
                    {
                        if (entity.length() > 0)
                        {
                            addEntity(filter, connection, entity, userId, ignoreEmptyKeys);
                        }
                    }
                }
                catch (NamingException | SQLException e)
                {
                    throw new SyntaxError("rls: " + e, e);
                }
                return filter;
            }
        };
    }

    /** Adds to the filter the documents of the entity type that the user may see. */
    private static void addEntity(BooleanQuery filter, Connection connection, String entity, String userId, boolean ignoreEmptyKeys) throws SQLException
    {
        List<String> rls = new ArrayList<String>();
        try (PreparedStatement ps = connection.prepareStatement(SEARCH_SECURITY_SQL))
        {
            ps.setString(1, userId);
            ps.setString(2, entity);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    rls.add(rs.getString(1));
                }
            }
        }
        // A first row with a null or blank RLS allows every document whose type field equals the
        // entity; a type with no row at all falls through to the key path.
        if (!rls.isEmpty() && (rls.get(0) == null || rls.get(0).trim().isEmpty()))
        {
            filter.add(new TermQuery(new Term("type", entity)), Occur.SHOULD);
            return;
        }
        BooleanQuery ids = new BooleanQuery();
        if (!rls.isEmpty())
        {
            // The stored SQL runs as it is, and the first column of each row is a key: for entity
            // "supplier", key 42 gives id "supplier_42".
            try (Statement s = connection.createStatement(); ResultSet rs = s.executeQuery(rls.get(0)))
            {
                BooleanQuery chunk = new BooleanQuery();
                while (rs.next())
                {
                    // Keys are split into nested queries of at most getMaxClauseCount clauses
                    // each. With a limit of 1024, 2500 keys become chunks of 1024, 1024 and 452.
                    if (chunk.clauses().size() >= BooleanQuery.getMaxClauseCount())
                    {
                        ids.add(chunk, Occur.SHOULD);
                        chunk = new BooleanQuery();
                    }
                    chunk.add(new TermQuery(new Term("id", entity + "_" + rs.getString(1))), Occur.SHOULD);
                }
                // The last, partly filled chunk is added only if it holds at least one key.
                if (!chunk.clauses().isEmpty())
                {
                    ids.add(chunk, Occur.SHOULD);
                }
            }
        }
        if (ids.clauses().isEmpty())
        {
            // With no keys, the type matches nothing unless ignoreEmptyKeys is set, in which case
            // the whole type is allowed.
            if (ignoreEmptyKeys)
            {
                filter.add(new TermQuery(new Term("type", entity)), Occur.SHOULD);
            }
            return;
        }
        filter.add(ids, Occur.SHOULD);
    }
}
