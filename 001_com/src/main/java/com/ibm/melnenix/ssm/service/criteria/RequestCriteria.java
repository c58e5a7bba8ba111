/*
 * Builds request search criteria that always reach logically deleted requests, from either a
 * caller's Criteria or a RequestKey. Both public constructors chain to the private one first, so
 * the Request definition and the delete flag are in place before any where is added.
 * getAttributeName lets the base class translate caller field names to attribute full names
 * through a static map.
 */
package com.ibm.melnenix.ssm.service.criteria;

import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10.type.key.RequestKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Request search criteria, built either from a caller-supplied Criteria or from a RequestKey.
 */
public class RequestCriteria extends BusinessObjectCriteria 
{
    /**
     * Caller field name to Request attribute full name; null until the first getAttributeName
     * call, then holding one entry.
     */
    private static Map<String, String> s_nameMap;

    private RequestCriteria()
    {
        super(Request.DEFINITION);
        // Every instance, whatever it was built from, includes logically deleted requests.
        setIncludeLogicalDeletes(true);
    }
    
    public RequestCriteria(Criteria criteria)
    {
        this();
        setCriteria(criteria);
    }
    
    public RequestCriteria(RequestKey request) throws RMException
    {
        // A key whose internal id is null adds no condition, leaving the wheres as the private
        // constructor made them.
        this();
        // A request key is identified by its internal id alone.
        if (request.getInternalId() != null)
        {
            getCriteria().getWheres().add(new WhereMatchesNumber(Request.ID.getFullName(), request.getInternalId()));
        }
    }

    /**
     * Example: "internalId" returns the full name of Request.ID, while "status" comes back as
     * "status".
     */
    @Override
    protected String getAttributeName(String pojoName)
    {
        // Filled once on first use and shared by all instances.
        if (s_nameMap == null)
        {
            s_nameMap = new HashMap<String, String>();
            s_nameMap.put("internalId", Request.ID.getFullName());
        }
        // Only "internalId" is renamed; every other name passes through as given.
        return (s_nameMap.containsKey(pojoName) ?  s_nameMap.get(pojoName) : pojoName);
    }
}
