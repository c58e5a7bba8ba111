/*
 * Builds search criteria for ApplicationUser business objects, either by wrapping a supplied
 * Criteria or from a key or user object, adding string-match conditions on the contact remote id
 * and the username when those values are set. The base class owns the Criteria and runs the
 * search. This class only fills its where list and overrides getAttributeName, so REST field names
 * resolve through a shared static map to attribute paths on the ApplicationUser definition.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.criteria;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.User;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.UserKey;
import com.jalvolio.model.mdm.ApplicationUser;

import java.util.HashMap;
import java.util.Map;

public class ApplicationUserCriteria
    extends BusinessObjectCriteria
{
static private Map<String,String> s_nameMap;
/**
 * Constructs an ApplicationUserCriteria for object location.
 */
private ApplicationUserCriteria()
{
   // Logically deleted users are excluded. The base constructor has already created an empty
   // Criteria with an empty where list before any public constructor adds conditions.
   super(false,ApplicationUser.DEFINITION);
}


/**
 * A convenience method for wrapping a Criteria with this BusinessObjectCriteria.
 *
 */

public ApplicationUserCriteria(Criteria criteria)
{
   this();
   // Replaces the empty Criteria built by this(), so the caller's wheres, ordering and paging are
   // used as given.
   setCriteria(criteria);
}

/**
 * Creates an ApplicationUserCriteria for retrieving the specified ApplicationUser.
 */
public ApplicationUserCriteria(ApplicationUserKey user)
{
   this();
    
   // With a null remote id no condition is added, and the where list stays empty.
   if(user.getRemoteId() != null)
      getCriteria().getWheres().add(new WhereMatchesString(ApplicationUser.contact().remoteId().getFullName(),user.getRemoteId()));   
}

/**
 * Creates an ApplicationUserCriteria for retrieving the specified User.
 */

public ApplicationUserCriteria(UserKey user)
{
   // The cast picks the ApplicationUserKey constructor, so the remote id condition is added before
   // the username one, and a key with both values yields two conditions.
   this((ApplicationUserKey)user);
   if(user.getUsername() != null)
      getCriteria().getWheres().add(new WhereMatchesString(ApplicationUser.USERNAME.getFullName(),user.getUsername()));
}

/**
 * Creates an ApplicationUserCriteria for retrieving the specified ApplicationUser.
 */

public ApplicationUserCriteria(com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ApplicationUser user)
{
   this();
    
   if(user.getRemoteId() != null)
      getCriteria().getWheres().add(new WhereMatchesString(ApplicationUser.contact().remoteId().getFullName(),user.getRemoteId()));   
}

/**
 * Creates an ApplicationUserCriteria for retrieving the specified User.
 */

public ApplicationUserCriteria(User user)
{
   // Chains the same way as the UserKey constructor: the remote id condition comes first, then the
   // username when present.
   this((com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ApplicationUser)user);
   if(user.getUsername() != null)
      getCriteria().getWheres().add(new WhereMatchesString(ApplicationUser.USERNAME.getFullName(),user.getUsername()));
}


/**
 * Builds the map on first use, then returns the mapped path, or the name itself when unmapped:
 * "email" becomes the full name of the contact's email attribute, while "username" passes through
 * unchanged.
 */
protected String getAttributeName(String pojoName)
{
   initialize();
   return (s_nameMap.containsKey(pojoName)) ? s_nameMap.get(pojoName) : pojoName;
}

static private synchronized void initialize()
{
   // The null check runs under the class lock, so the map is built once and is fully filled
   // before any thread reads it.
   if(s_nameMap == null)
   {
      // Keys are REST field names. Values are either attribute full names reached through the
      // contact, language, timeZone and currencyPreference navigations, or literal paths such as
      // "contact.poCity".
      s_nameMap = new HashMap<String,String>();
      // contact information
      s_nameMap.put("salutation","contact.salutation");
      s_nameMap.put("title",ApplicationUser.contact().title().getFullName());
      s_nameMap.put("firstname",ApplicationUser.contact().firstName().getFullName());
      s_nameMap.put("middleName","contact.middleName");
      s_nameMap.put("lastName",ApplicationUser.contact().lastName().getFullName());
      s_nameMap.put("email",ApplicationUser.contact().email().getFullName());
      s_nameMap.put("alternateEmail",ApplicationUser.contact().alternateEmail().getFullName());
      s_nameMap.put("addressLine1",ApplicationUser.contact().addressLine1().getFullName());
      s_nameMap.put("addressLine2",ApplicationUser.contact().addressLine2().getFullName());
      s_nameMap.put("city",ApplicationUser.contact().city().getFullName());
      s_nameMap.put("stateShortName()","contact.stateObject");
      s_nameMap.put("postalCode",ApplicationUser.contact().postalCode().getFullName());
      s_nameMap.put("countryCode","contact.countryObject");
      s_nameMap.put("poBoxNumber","contact.poBoxNumber");
      s_nameMap.put("poCity","contact.poCity");
      s_nameMap.put("poZip","contact.poZip");
      s_nameMap.put("phone",ApplicationUser.contact().phone().getFullName());
      s_nameMap.put("phoneExt",ApplicationUser.contact().phoneExt().getFullName());
      s_nameMap.put("alternatePhone",ApplicationUser.contact().alternatePhone().getFullName());
      s_nameMap.put("alternatePhoneExt",ApplicationUser.contact().alternatePhoneExt().getFullName());
      s_nameMap.put("fax",ApplicationUser.contact().fax().getFullName());
      s_nameMap.put("pager",ApplicationUser.contact().pager().getFullName());
      // preferences
      s_nameMap.put("languageName",ApplicationUser.language().name().getFullName());
      s_nameMap.put("timeZoneName",ApplicationUser.timeZone().name().getFullName());
      s_nameMap.put("currencypreferencecode",ApplicationUser.currencyPreference().currencyCode().getFullName());
      // IDs
      s_nameMap.put("remoteId",ApplicationUser.contact().remoteId().getFullName());
      s_nameMap.put("internalId",ApplicationUser.ID.getFullName());
   }
}
}
