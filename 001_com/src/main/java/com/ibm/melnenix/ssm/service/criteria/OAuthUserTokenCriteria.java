/*
 * Builds the criteria used to find stored OAuth user tokens, either from a caller's criteria or
 * from a token key. For caller criteria, getAttributeName maps the field names.
 */
package com.ibm.melnenix.ssm.service.criteria;

import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10.type.key.OAuthUserTokenKey;
import com.jalvolio.model.mdm.OAuthUserToken;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Query criteria over OAuth user tokens, built from a caller's criteria object or from a token
 * key.
 */
public class OAuthUserTokenCriteria extends BusinessObjectCriteria {
	/**
	 * Shared by all instances and filled on the first getAttributeName call.
	 */
	private static Map<String, String> s_nameMap = null;

	/**
	 * Every instance uses the token definition and, by the base default, leaves out logically
	 * deleted rows.
	 */
	private OAuthUserTokenCriteria() {
		super(OAuthUserToken.DEFINITION);
	}

	public OAuthUserTokenCriteria(Criteria criteria) {
		this();
		setCriteria(criteria);
	}

	public OAuthUserTokenCriteria(OAuthUserTokenKey userToken) {
		this();
		// An internal id alone selects the token; otherwise each set field adds its own match, so
		// fields narrow the result together.
		if (userToken.getInternalId() != null) {
			getCriteria().getWheres().add(new WhereMatchesNumber(OAuthUserToken.ID.getFullName(), userToken.getInternalId()));
		} else {
			if (userToken.getUser() != null) {
				// Unlike the string fields below, the user is matched as a business object key,
				// and only a null user skips this match.
				getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(OAuthUserToken.USER.getFullName(), userToken.getUser()));
			}
			// Null and empty strings both skip their match for client id, component id and
			// hostname.
			if (!StringUtil.isEmptyString(userToken.getClientId())) {
				// A key with client id "abc", an empty hostname and no other field set gives one
				// where, on client id. A key with nothing set gives no where at all.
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
	protected String getAttributeName(String pojoName) {
		// Lazily filled on first call; names without an entry are returned unchanged.
		if (s_nameMap == null) {
			s_nameMap = new HashMap<String, String>();
			s_nameMap.put("internalId", OAuthUserToken.ID.getFullName());
		}
		// "internalId" becomes the full name of OAuthUserToken.ID, and every other name is used as
		// given.
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}
}
