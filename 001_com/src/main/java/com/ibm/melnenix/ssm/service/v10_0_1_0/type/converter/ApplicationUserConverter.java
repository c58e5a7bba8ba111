/*
 * Converts a persistent ApplicationUser into a web-service user or contact class chosen by its
 * stored type, or into a key when the result is a link. Helper methods fill the applications, time
 * zone, groups, roles and linked categories of the result. The ones that depend on the result
 * class check it first and do nothing otherwise. Related applications and categories are converted
 * through ConverterFactory as linked objects. Group, role and category lookups go through the one
 * ApplicationUserService held by this converter.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ExternalContact;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ExternalUser;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.InternalContact;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.InternalUser;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.UnaffiliatedContact;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.User;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.ContactKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.UserKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.services.mdm.ApplicationUserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ApplicationUserConverter extends Converter
{
    // shared service, rebound to each user before looking up groups, roles and categories
    private ApplicationUserService _userService = new ApplicationUserService(null);

    @Override
    protected Class<?>[] getConverterSignature()
    {
        return new Class<?>[] {
            ApplicationUser.class,
            com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ApplicationUser.class
        };
    }

    /**
     * When the user has no applications, the list is left unset, so the result holds null rather
     * than an empty list. The list is attached before the loop fills it, so wsUser holds the same
     * list object the loop adds to. For example, two suite applications give a list of two linked
     * conversions.
     */
    protected void setApplications(ApplicationUser user,
                                   com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ApplicationUser wsUser)
                                   throws RMException
    {
        ServiceUtility.s_log.debug("creating the user applications attribute");
        Set<SuiteApplication> suiteApplications = user.getApplications();
        if (suiteApplications != null && !suiteApplications.isEmpty())
        {
            List<com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.SuiteApplication> applications
                    = new ArrayList<com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.SuiteApplication>();
            wsUser.setApplications(applications);
            for (SuiteApplication suiteApplication : suiteApplications)
            {
                applications.add(ConverterFactory.getInstance()
                    .convert(suiteApplication, true, com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.SuiteApplication.class));
            }
        }
    }

    /**
     * Only User results get a time zone; for contact classes the call does nothing. The value is
     * stored as the time zone's display string, or null when the user has none.
     */
    protected void setTimeZone(ApplicationUser user,
                               com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ApplicationUser wsUser)
    {
        if (wsUser instanceof User)
        {
            ((User)wsUser).setTimeZone(user.getTimeZone() == null ? null : user.getTimeZone().toDisplay());
        }
    }

    /**
     * Only User results get groups. The service is rebound just before the query; without that
     * step the groups would come from whichever user it was last set to.
     */
    protected void setGroups(ApplicationUser user,
                             com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ApplicationUser wsUser)
                             throws RMException
    {
        if (wsUser instanceof User)
        {
            ServiceUtility.s_log.debug("creating the user groups attribute");
            _userService.setApplicationUser(user);
            ((User)wsUser).setGroups(extractGroupNames(_userService.getRelatedGroups(Group.GroupType.GROUP),
                                                Group.GroupType.GROUP));
        }
    }

    /**
     * Follows the same pattern as setGroups but queries ROLE entries. The GroupType passed to
     * extractGroupNames matches the one used in the query.
     */
    protected void setRoles(ApplicationUser user,
                            com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ApplicationUser wsUser)
                            throws RMException
    {
        if (wsUser instanceof User)
        {
            ServiceUtility.s_log.debug("creating the user roles attribute");
            _userService.setApplicationUser(user);
            ((User)wsUser).setRoles(extractGroupNames(_userService.getRelatedGroups(Group.GroupType.ROLE),
                                               Group.GroupType.ROLE));
        }
    }

    /**
     * Only InternalUser results carry linked categories, which is a narrower test than the User
     * check in setGroups and setRoles. Each UserCategory is unwrapped to its category, which is
     * converted as linked; CategoryConverter then returns a CategoryKey. With no categories the
     * list stays unset.
     */
    protected void setLinkedCategories(ApplicationUser user,
                             com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ApplicationUser wsUser)
                             throws RMException
    {
        if (wsUser instanceof InternalUser)
        {
            ServiceUtility.s_log.debug("creating the user categories attribute");
            _userService.setApplicationUser(user);
            Set<UserCategory> userCategories = _userService.getCategories();
            if (userCategories != null && !userCategories.isEmpty())
            {
                List<CategoryKey> categories = new ArrayList<CategoryKey>();
                ((InternalUser)wsUser).setLinkedCategories(categories);
                for (UserCategory userCategory : userCategories)
                {
                    categories.add(ConverterFactory.getInstance().convert(userCategory.getCategory(), true, CategoryKey.class));
                }
            }
        }
    }

    @Override
    public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException
    {
        // Compares the stored type string with the UserType enum names. For example, a type of
        // Internal_User gives an InternalUser, or a UserKey when linked. Contact types give
        // ContactKey when linked and user types give UserKey.
        if (ApplicationUser.UserType.External_Contact.name().equals(((ApplicationUser)persistent).getType()))
        {
            ServiceUtility.s_log.debug("creating a new type:" + (isLinked ? ContactKey.class.getName() : ExternalContact.class.getName()));
            return isLinked ? (T)new ContactKey() : (T)new ExternalContact();
        }
        else if (ApplicationUser.UserType.External_User.name().equals(((ApplicationUser)persistent).getType()))
        {
            ServiceUtility.s_log.debug("creating a new type:" + (isLinked ? UserKey.class.getName() : ExternalUser.class.getName()));
            return isLinked ? (T)new UserKey() : (T)new ExternalUser();
        }
        else if (ApplicationUser.UserType.Internal_Contact.name().equals(((ApplicationUser)persistent).getType()))
        {
            ServiceUtility.s_log.debug("creating a new type:" + (isLinked ? ContactKey.class.getName() : InternalContact.class.getName()));
            return isLinked ? (T)new ContactKey() : (T)new InternalContact();
        }
        else if (ApplicationUser.UserType.Internal_User.name().equals(((ApplicationUser)persistent).getType()))
        {
            ServiceUtility.s_log.debug("creating a new type:" + (isLinked ? UserKey.class.getName() : InternalUser.class.getName()));
            return isLinked ? (T)new UserKey() : (T)new InternalUser();
        }
        // Any other type, null included, falls through to UnaffiliatedContact, or to a ContactKey
        // when linked.
        ServiceUtility.s_log.debug("creating a new type:" + (isLinked ? ContactKey.class.getName() : UnaffiliatedContact.class.getName()));
        return isLinked ? (T)new ContactKey() : (T)new UnaffiliatedContact();
    }
}
