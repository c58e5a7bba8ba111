/*
 * Builds search criteria for OAuth user tokens either from a caller's Criteria or from an
 * OAuthUserTokenKey. A key with an internal id matches on that id alone. Otherwise the user key,
 * client id, component id and hostname each add a where clause when present. Unlike the other
 * key-based constructors here, this one adds no custom attribute wheres and declares no
 * RMException.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OAuthUserTokenKey;
import com.jalvolio.model.mdm.OAuthUserToken;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class OAuthUserTokenCriteria extends BusinessObjectCriteria {
	/**
	 * Static name map, filled on first use and shared by every instance.
	 */
	private static Map<String, String> s_nameMap;
	
	private OAuthUserTokenCriteria() {
		super(OAuthUserToken.DEFINITION);
	}

	public OAuthUserTokenCriteria(Criteria criteria) {
		this();
		setCriteria(criteria);
	}

	public OAuthUserTokenCriteria(OAuthUserTokenKey userToken) {
		this();
		// An internal id is the only condition added, and the remaining fields are not consulted.
		if (userToken.getInternalId() != null) {
			getCriteria().getWheres().add(new WhereMatchesNumber(OAuthUserToken.ID.getFullName(), userToken.getInternalId()));
		}
		else {
			// The user is matched by its business object key, and only when one is given.
			if (userToken.getUser() != null) {
				getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(OAuthUserToken.USER.getFullName(), userToken.getUser()));
			}
			// The three string fields are skipped when null or empty. A key with only a hostname,
			// for example, yields a single hostname where clause.
			if (!StringUtil.isEmptyString(userToken.getClientId())) {
				getCriteria().getWheres().add(new WhereMatchesString(OAuthUserToken.CLIENT_ID.getFullName(), userToken.getClientId()));
			}
			if (!StringUtil.isEmptyString(userToken.getComponentId())) {
				getCriteria().getWheres().add(new WhereMatchesString(OAuthUserToken.COMPONENT_ID.getFullName(), userToken.getComponentId()));
			}
			if (!StringUtil.isEmptyString(userToken.getHostname())) {
				getCriteria().getWheres().add(new WhereMatchesString(OAuthUserToken.HOSTNAME.getFullName(), userToken.getHostname()));
			}
		}
	}

	@Override
	protected String getAttributeName(String pojoName)
	{
		// Built on the first call, with "internalId" mapped to OAuthUserToken.ID's full name.
		if (s_nameMap == null) {
			s_nameMap = new HashMap<String, String>();
			s_nameMap.put("internalId", OAuthUserToken.ID.getFullName());
		}
		// Names without an entry, such as "hostname", are returned unchanged.
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}
}
