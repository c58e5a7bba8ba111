/*
 * Converts between the comma-separated id string that a trusted attribute rule stores as its data
 * source expression and lists of DataSource objects or ids. Also answers lookups over the rules of
 * one business object type. Each lookup method selects every rule whose type equals the given
 * name, then decodes each rule's expression with getDataSourceIds. Callers use the single instance
 * from getInstance; it holds no other state, so every call queries afresh.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class TrustedAttributeRuleHelper
{
    /**
     * Created when the class loads; getInstance returns this one object.
     */
    private static TrustedAttributeRuleHelper s_instance = new TrustedAttributeRuleHelper();

    protected TrustedAttributeRuleHelper()
    {       
    }
    
    public static TrustedAttributeRuleHelper getInstance()
    {
       return s_instance;
    }

    /**
     * Fetches every data source and keys it by id, casting each query result to the mdm DataSource
     * subtype.
     */
    public Map<Long, DataSource> getDataSources()
    {
        Map<Long, DataSource> dataSourcesMap = new HashMap<Long, DataSource>();
        ObjectQuery<com.jalvolio.model.DataSource> query = DataSource.DEFINITION.select();
        List<com.jalvolio.model.DataSource> dataSources = query.execute();
        for (com.jalvolio.model.DataSource ds : dataSources)
            dataSourcesMap.put(ds.getId(), (DataSource) ds);
        return dataSourcesMap;
    }

    /**
     * Decodes an expression in its stored order: "3,7" gives the sources mapped to ids 3 and 7.
     * Null gives an empty list, and each token must parse as a long or NumberFormatException is
     * thrown. Every call reloads all data sources.
     */
    public List<DataSource> getDataSources(String dataSourceExpr)
    {
        List<DataSource> retDatasources = new ArrayList<DataSource>();
        if (dataSourceExpr != null)
        {
            Map<Long, DataSource> dataSourcesMap = getDataSources();
            // StringTokenizer skips empty tokens, so "3,,7" also yields two entries.
            StringTokenizer tokenizer = new StringTokenizer(dataSourceExpr, ",");
            while (tokenizer.hasMoreTokens())
            {
                String nextToken = tokenizer.nextToken();
                if (nextToken != null)
                    retDatasources.add(dataSourcesMap.get(Long.parseLong(nextToken)));
            }
        }

        return retDatasources;
    }

    /**
     * Inverse of getDataSources(String): ids joined with commas and no trailing comma. A null or
     * empty list gives an empty string.
     */
    public String getDataSourceExpr(List<DataSource> dataSources)
    {
        StringBuffer dataSourceExpr = new StringBuffer();
        if (dataSources != null)
        {
            for (DataSource ds : dataSources)
            {
                // A comma is written only before the second and later ids.
                if (dataSourceExpr.length() > 0)
                    dataSourceExpr.append(",");
                dataSourceExpr.append(ds.getId());
            }
        }
        return dataSourceExpr.toString();
    }

    /**
     * Same encoding as getDataSourceExpr, but from raw ids: [3, 7] gives "3,7".
     */
    public String getDataSourceExprWithIds(List<Long> dataSourceIds)
    {
        StringBuffer dataSourceExpr = new StringBuffer();
        if (dataSourceIds != null)
        {
            for (Long ds : dataSourceIds)
            {
                if (dataSourceExpr.length() > 0)
                    dataSourceExpr.append(",");
                dataSourceExpr.append(ds);
            }
        }
        return dataSourceExpr.toString();
    }

    /**
     * Parses an expression into ids without touching the database; null gives an empty list.
     */
    public List<Long> getDataSourceIds(String dataSourceExpression)
    {
        List<Long> dataSourceIds = new ArrayList<Long>();
        if (dataSourceExpression != null)
        {
            StringTokenizer tokenizer = new StringTokenizer(dataSourceExpression, ",");
            while (tokenizer.hasMoreTokens())
            {
                String nextToken = tokenizer.nextToken();
                if (nextToken != null)
                    dataSourceIds.add(Long.parseLong(nextToken));
            }
        }
        return dataSourceIds;
    }

    /**
     * Maps each rule's trusted attribute name to its source ids. If two rules of the type name the
     * same attribute, the one iterated later replaces the earlier entry.
     */
    public Map<String, List<Long>> getTrustedAttributeSources(String bod)
    {
        Map<String, List<Long>> retValue = new HashMap<String, List<Long>>();
        ObjectQuery<TrustedAttributeRule> query = TrustedAttributeRule.DEFINITION.select().where(
                TrustedAttributeRule.BUSINESS_OBJECT_TYPE.isEqualTo(bod));
        ObjectList<TrustedAttributeRule> result = query.execute();
        for (TrustedAttributeRule rule : result)
            retValue.put(rule.getTrustedAttribute(), getDataSourceIds(rule.getDataSourceExpression()));
        return retValue;
    }

    /**
     * Returns, in query order, the trusted attribute names of the type's rules whose expression
     * lists the given source's id.
     */
    public List<String> getTrustedAttribute(String bod, DataSource dataSource)
    {
        List<String> retValue = new ArrayList<String>();
        ObjectQuery<TrustedAttributeRule> query = TrustedAttributeRule.DEFINITION.select().where(
                TrustedAttributeRule.BUSINESS_OBJECT_TYPE.isEqualTo(bod));
        ObjectList<TrustedAttributeRule> result = query.execute();
        for (TrustedAttributeRule rule : result)
        {
            List<Long> dataSources = getDataSourceIds(rule.getDataSourceExpression());
            if (dataSources.contains(dataSource.getId()))
                retValue.add(rule.getTrustedAttribute());
        }
        return retValue;
    }

    /**
     * True as soon as one rule of the type both lists the source and trusts the attribute named
     * like Supplier.STATUS, compared ignoring case; false when no rule qualifies.
     */
    public boolean isStatusAttributeTrusted(String bod, DataSource dataSource)
    {
        boolean retValue = false;
        ObjectQuery<TrustedAttributeRule> query = TrustedAttributeRule.DEFINITION.select().where(
                TrustedAttributeRule.BUSINESS_OBJECT_TYPE.isEqualTo(bod));
        ObjectList<TrustedAttributeRule> result = query.execute();
        for (TrustedAttributeRule rule : result)
        {
            List<Long> dataSources = getDataSourceIds(rule.getDataSourceExpression());
            if (dataSources.contains(dataSource.getId())
                    && Supplier.STATUS.getName().equalsIgnoreCase(rule.getTrustedAttribute()))
            {
                retValue = true;
                break;
            }
        }
        return retValue;
    }
}
