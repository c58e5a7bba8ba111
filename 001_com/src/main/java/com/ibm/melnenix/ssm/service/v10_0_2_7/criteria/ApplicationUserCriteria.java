/*
 * Builds criteria for looking up application users, either from ready-made WHERE clauses or from a
 * user key. A non-empty internal ID produces a single ID match. Otherwise the remote ID, UUID and
 * custom attributes are added as filters, and the UserKey and User constructors add a username
 * filter after delegating to the key constructor. getAttributeName maps key property names to
 * attribute paths on the user or its contact through a static map filled once.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.User;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.UserKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a user from the web service or the database
 */
public class ApplicationUserCriteria extends BusinessObjectCriteria
{

	/**
	 * Shared by all instances and filled on the first call to getAttributeName.
	 */
	private static Map<String, String> s_nameMap = null;

	/**
	 * Constructor
	 */
	private ApplicationUserCriteria()
	{
		// Every public constructor starts here, so all criteria target the application user
		// definition.
		super(ApplicationUser.DEFINITION);
	}

	/**
	 * Constructor
	 * 
	 * @param criteria
	 *            A list of WHERE clauses to select users with
	 */
	public ApplicationUserCriteria(Criteria criteria)
	{
		this();
		setCriteria(criteria);
	}

	/**
	 * Constructor
	 * 
	 * @param user
	 *            The user to find
	 */
	public ApplicationUserCriteria(ApplicationUserKey user)
	    throws RMException
	{
		this();

		// The internal ID is a string here, so both null and empty count as absent and fall
		// through to the other filters.
		if (!StringUtil.isEmptyString(user.getInternalId()))
		{
			getCriteria().getWheres().add(
			    new WhereMatchesString(ApplicationUser.ID.getFullName(), user.getInternalId()));
		}
		else
		{
			if (user.getRemoteId() != null)
			{
				// The remote ID is matched through the user's contact rather than on the user
				// itself.
				getCriteria().getWheres().add(
				    new WhereMatchesString(
				        ApplicationUser.contact().remoteId().getFullName(), user.getRemoteId()));
			}

			if (user.getUuid() != null)
			{
				getCriteria().getWheres().add(
				    new WhereMatchesString(ApplicationUser.UU_ID.getFullName(), user.getUuid()));
			}

			// Custom attribute filters are added only when no internal ID was given.
			addCustomAttributeWheres(user);
		}
	}

	/**
	 * Constructor
	 * 
	 * @param user
	 *            The user to find
	 */
	public ApplicationUserCriteria(UserKey user)
	    throws RMException
	{
		// The key constructor runs first, then the username filter is appended. For example, a key
		// with no internal ID, UUID "u-1" and username "u1" yields a UUID match, any custom
		// attribute matches and a username match; with internal ID "42" it yields only the ID
		// match.
		this((ApplicationUserKey) user);

		if (StringUtil.isEmptyString(user.getInternalId()) && user.getUsername() != null)
		{
			getCriteria().getWheres().add(
			    new WhereMatchesString(ApplicationUser.USERNAME.getFullName(), user.getUsername()));
		}
	}

	/**
	 * Constructor
	 * 
	 * @param user
	 *            The user to find
	 */
	public ApplicationUserCriteria(User user)
	    throws RMException
	{
		// Same delegation as the UserKey constructor, applied to a full User object.
		this((ApplicationUserKey) user);

		if (StringUtil.isEmptyString(user.getInternalId()) && user.getUsername() != null)
		{
			getCriteria().getWheres().add(
			    new WhereMatchesString(ApplicationUser.USERNAME.getFullName(), user.getUsername()));
		}
	}

	@Override
	protected String getAttributeName(String pojoName)
	{
		if (s_nameMap == null)
		{
			s_nameMap = new HashMap<String, String>();
			// Some entries are literal dotted paths on the contact rather than paths taken from
			// the model, so renaming those contact attributes needs these strings changed as well.
			s_nameMap.put("salutation", "contact.salutation"); // NO 118n
			s_nameMap.put("title", ApplicationUser.contact().title().getFullName()); // NO l18n
			s_nameMap.put("firstname", ApplicationUser.contact().firstName().getFullName()); // NO
			                                                                                 // 118n
			s_nameMap.put("middleName", "contact.middleName"); // NO 118n
			s_nameMap.put("lastName", ApplicationUser.contact().lastName().getFullName()); // NO
			                                                                               // 118n
			s_nameMap.put("email", ApplicationUser.contact().email().getFullName()); // NO 118n
			s_nameMap.put("alternateEmail", ApplicationUser.contact().alternateEmail()
			    .getFullName()); // NO 118n
			s_nameMap.put("addressLine1", ApplicationUser.contact().addressLine1().getFullName()); // NO
			                                                                                       // 118n
			s_nameMap.put("addressLine2", ApplicationUser.contact().addressLine2().getFullName()); // NO
			                                                                                       // 118n
			s_nameMap.put("city", ApplicationUser.contact().city().getFullName()); // NO 118n
			// The key includes the parentheses, so only a property name spelled exactly this way
			// is mapped to the state object.
			s_nameMap.put("stateShortName()", "contact.stateObject"); // NO 118n
			s_nameMap.put("postalCode", ApplicationUser.contact().postalCode().getFullName()); // NO
			                                                                                   // 118n
			s_nameMap.put("countryCode", "contact.countryObject"); // NO 118n
			s_nameMap.put("poBoxNumber", "contact.poBoxNumber"); // NO 118n
			s_nameMap.put("poCity", "contact.poCity"); // NO 118n
			s_nameMap.put("poZip", "contact.poZip"); // NO 118n
			s_nameMap.put("phone", ApplicationUser.contact().phone().getFullName()); // NO 118n
			s_nameMap.put("phoneExt", ApplicationUser.contact().phoneExt().getFullName()); // NO
			                                                                               // 118n
			s_nameMap.put("alternatePhone", ApplicationUser.contact().alternatePhone()
			    .getFullName()); // NO 118n
			s_nameMap.put("alternatePhoneExt", ApplicationUser.contact().alternatePhoneExt()
			    .getFullName()); // NO 118n
			s_nameMap.put("fax", ApplicationUser.contact().fax().getFullName()); // NO 118n
			s_nameMap.put("pager", ApplicationUser.contact().pager().getFullName()); // NO 118n
			s_nameMap.put("languageName", ApplicationUser.language().name().getFullName()); // NO
			                                                                               // 118n
			s_nameMap.put("timeZoneName", ApplicationUser.timeZone().name().getFullName()); // NO
			                                                                                // 118n
			s_nameMap.put("currencypreferencecode",
			    ApplicationUser.currencyPreference().currencyCode().getFullName()); // NO l18n
			s_nameMap.put("remoteId", ApplicationUser.contact().remoteId().getFullName()); // NO l18n
			s_nameMap.put("internalId", ApplicationUser.ID.getFullName()); // NO l18n
		}

		// Unmapped names are returned as they are, so a new key property needs an entry here only
		// if its name differs from the attribute path.
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}
}
