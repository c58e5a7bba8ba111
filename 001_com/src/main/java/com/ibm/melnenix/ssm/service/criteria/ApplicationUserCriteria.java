/*
 * Builds the query criteria for application users, either from a caller's criteria or from a user
 * key, and maps web-service field names onto the user's attribute paths. The key constructors add
 * a where for the internal id, or else for remote id, UUID and username. The UserKey and User
 * constructors first run the ApplicationUserKey one and then may add the username match.
 * getAttributeName fills a static map, shared by all instances, on its first call.
 */
package com.ibm.melnenix.ssm.service.criteria;

import com.ibm.melnenix.ssm.service.v10.type.User;
import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10.type.key.UserKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ApplicationUserCriteria extends BusinessObjectCriteria {

	/**
	 * Shared across instances and null until the first getAttributeName call fills it.
	 */
	private static Map<String, String> s_nameMap;

	/**
	 * Private, so every instance starts from the ApplicationUser definition with the empty where
	 * list the base class creates.
	 */
	private ApplicationUserCriteria() {
		super(ApplicationUser.DEFINITION);
	}

	public ApplicationUserCriteria(Criteria criteria) {
		this();
		// Replaces the base class's empty criteria with the caller's, whose wheres are taken as
		// given.
		setCriteria(criteria);
	}

	public ApplicationUserCriteria(ApplicationUserKey user) throws RMException {
		this();
		// A non-empty internal id alone identifies the user; otherwise the remote id and UUID
		// wheres are added when present.
		if (!StringUtil.isEmptyString((user.getInternalId()))) {
			getCriteria().getWheres().add(
					new WhereMatchesString(ApplicationUser.ID.getFullName(), user.getInternalId()));
		} else {
			if (user.getRemoteId() != null) {
				// The remote id is stored on the user's contact, so the where uses the contact
				// path rather than a user attribute.
				getCriteria().getWheres().add(
						new WhereMatchesString(ApplicationUser.contact().remoteId().getFullName(), user.getRemoteId()));
			}
			if (user.getUuid() != null) {
				getCriteria().getWheres().add(
						new WhereMatchesString(ApplicationUser.UU_ID.getFullName(), user.getUuid()));
			}
		}

	}

	public ApplicationUserCriteria(UserKey user) throws RMException {
		// A username where is added only when there is no internal id.
		this((ApplicationUserKey) user);
		// This test and the parent constructor read the same internal id, so the username is added
		// exactly when the parent took the remote id and UUID branch. A user with only a username
		// gets a single where.
		if (StringUtil.isEmptyString(user.getInternalId()) && user.getUsername() != null) {
			getCriteria().getWheres().add(
					new WhereMatchesString(ApplicationUser.USERNAME.getFullName(), user.getUsername()));
		}

	}

	public ApplicationUserCriteria(User user) throws RMException {
		// Same as the UserKey constructor, but for a full User passed as a key.
		this((ApplicationUserKey) user);
		if (StringUtil.isEmptyString(user.getInternalId()) && user.getUsername() != null) {
			getCriteria().getWheres().add(
					new WhereMatchesString(ApplicationUser.USERNAME.getFullName(), user.getUsername()));
		}

	}
	/*
	 *@see com.ibm.melnenix.ssm.service.criteria.BusinessObjectCriteria#getAttributeName(java.lang.String)
	 */
	@Override
	protected String getAttributeName(String pojoName) {
		// Lazily built shared map from web-service field names to attribute paths; some entries
		// are literal paths and the rest come from the definition. Unmapped names pass through
		// unchanged.
		if (s_nameMap == null) {
			s_nameMap = new HashMap<String, String>();
			s_nameMap.put("salutation", "contact.salutation");
			s_nameMap.put("title", ApplicationUser.contact().title().getFullName());
			// Keys are case-sensitive and mixed in style: "firstname" and "currencypreferencecode"
			// are all lower case while "lastName" is camel case. A caller must send each name
			// exactly as it is keyed here.
			s_nameMap.put("firstname", ApplicationUser.contact().firstName().getFullName());
			s_nameMap.put("middleName", "contact.middleName");
			s_nameMap.put("lastName", ApplicationUser.contact().lastName().getFullName());
			s_nameMap.put("email", ApplicationUser.contact().email().getFullName());
			s_nameMap.put("alternateEmail", ApplicationUser.contact().alternateEmail().getFullName());
			s_nameMap.put("addressLine1", ApplicationUser.contact().addressLine1().getFullName());
			s_nameMap.put("addressLine2", ApplicationUser.contact().addressLine2().getFullName());
			s_nameMap.put("city", ApplicationUser.contact().city().getFullName());
			// The key includes the parentheses, so it only matches a field name passed exactly as
			// "stateShortName()".
			s_nameMap.put("stateShortName()", "contact.stateObject"); // TODO:
																		// this
																		// is
																		// correct?
			s_nameMap.put("postalCode", ApplicationUser.contact().postalCode().getFullName());
			s_nameMap.put("countryCode", "contact.countryObject"); // TODO:
																	// this is
																	// correct?
			s_nameMap.put("poBoxNumber", "contact.poBoxNumber");
			s_nameMap.put("poCity", "contact.poCity");
			s_nameMap.put("poZip", "contact.poZip");
			s_nameMap.put("phone", ApplicationUser.contact().phone().getFullName());
			s_nameMap.put("phoneExt", ApplicationUser.contact().phoneExt().getFullName());
			s_nameMap.put("alternatePhone", ApplicationUser.contact().alternatePhone().getFullName());
			s_nameMap.put("alternatePhoneExt", ApplicationUser.contact().alternatePhoneExt().getFullName());
			s_nameMap.put("fax", ApplicationUser.contact().fax().getFullName());
			s_nameMap.put("pager", ApplicationUser.contact().pager().getFullName());
			// Language, time zone and currency preference are reached through the user's own
			// relations, not through the contact.
			s_nameMap.put("languageName", ApplicationUser.language().name().getFullName());
			s_nameMap.put("timeZoneName", ApplicationUser.timeZone().name().getFullName());
			s_nameMap.put("currencypreferencecode", ApplicationUser.currencyPreference().currencyCode().getFullName());
			s_nameMap.put("remoteId", ApplicationUser.contact().remoteId().getFullName());
			s_nameMap.put("internalId", ApplicationUser.ID.getFullName());
		}
		// For example, "lastName" becomes the contact's lastName path, while an unknown "foo"
		// stays "foo" and resolveAttribute looks it up on the definition as is.
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}
}
