/*
 * Builds search criteria over requests from a caller-supplied Criteria or a RequestKey. It also
 * maps "internalId" to the request id attribute for name lookups.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.RequestKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Request;

import java.util.HashMap;
import java.util.Map;

public class RequestCriteria extends BusinessObjectCriteria
{
	private static Map<String, String> s_nameMap;

	private RequestCriteria() {
		super(Request.DEFINITION);
	}
	
	public RequestCriteria(Criteria criteria) {
		this();
		setCriteria(criteria);
	}
	
	public RequestCriteria(RequestKey request) throws RMException {
		this();
		// A request key is matched by internal id when it has one. Otherwise only the key's custom
		// attribute wheres are added, so no built-in field besides the id identifies a request.
		if (request.getInternalId() != null) {
			getCriteria().getWheres().add(new WhereMatchesNumber(Request.ID.getFullName(), request.getInternalId()));
		}
		else
		{
			addCustomAttributeWheres(request);
		}
	}

	@SuppressWarnings("nls")
	@Override
	protected String getAttributeName(String pojoName) {
		if (s_nameMap == null)
		{
			s_nameMap = new HashMap<String, String>();
			s_nameMap.put("internalId", Request.ID.getFullName());
		}
		// Names other than "internalId" pass through unchanged.
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}
}
