/*
 * Turns ApplicationUser records into the web service's ApplicationUser types, and ServiceUtility
 * picks the concrete class in newPojoInstance. The set methods fill in applications, status, time
 * zone, groups, roles and linked categories, and each one checks the destination's subtype first.
 * The groups, roles and categories methods all share one ApplicationUserService. Each of them
 * loads the source user into it before querying, so a result always matches the record being
 * converted.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.InternalUser;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.User;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.CategoryKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.services.mdm.ApplicationUserService;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ApplicationUserConverter extends Converter {

    /**
     * Created once per converter with a null argument and reused for every user. It holds
     * whichever user was last passed to setApplicationUser, which is why each query method sets
     * the user first.
     */
    private ApplicationUserService _userService = new ApplicationUserService(
            null);

    @Override
    protected Class<?>[] getConverterSignature() {
        return new Class[] {
                ApplicationUser.class,
                com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ApplicationUser.class };
    }

    protected void setApplications(
            ApplicationUser src,
            com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ApplicationUser dst)
            throws RMException {
        ServiceUtility.s_log.debug("creating the user applications attribute");

        // A null or empty application set leaves the destination's list unset rather than empty.
        // The list is attached to dst before it is filled, so items added in the loop appear in
        // dst.
        Set<SuiteApplication> apps = src.getApplications();
        if (apps != null && !apps.isEmpty()) {
            List<com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SuiteApplication> dstApps = new ArrayList<com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SuiteApplication>();
            dst.setApplications(dstApps);

            for (SuiteApplication srcApp : apps) {
                // Applications that do not apply to this user's type are skipped, so dst can end
                // up with an empty list. Kept ones are converted in linked form through the shared
                // ConverterFactory.
                if (SuiteApplication.isApplicableForUserType(srcApp.getName(),
                        src)) {
                    dstApps.add(ConverterFactory
                            .getInstance()
                            .convert(
                                    srcApp,
                                    true,
                                    com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SuiteApplication.class));
                }
            }
        }
    }

    protected void setUserStatus(ApplicationUser src,
            com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ApplicationUser dst) {
        // A null status and the literal "None" both become ApplicationUser.ACTIVE before
        // resolveStatus runs. For example "None" turns into ACTIVE, while any other value is
        // passed through as is.
        String status = src.getUserStatus();
        if (status == null) {
            status = ApplicationUser.ACTIVE;
        } else if (ObjectUtil.equals("None", status)) {
            status = ApplicationUser.ACTIVE;
        }
        dst.setUserStatus(resolveStatus(src, status));
    }

    protected void setTimeZone(ApplicationUser src,
            com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ApplicationUser dst) {
        // Only User destinations carry a time zone; a null zone stays null, otherwise its
        // toDisplay() text is stored.
        if (dst instanceof User) {
            ((User) dst).setTimeZone(src.getTimeZone() == null ? null : src
                    .getTimeZone().toDisplay());
        }
    }

    protected void setGroups(
            ApplicationUser src,
            com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ApplicationUser dst)
            throws RMException {
        if (dst instanceof User) {
            ServiceUtility.s_log.debug("creating the user groups attribute");
            // The service must hold src before getRelatedGroups is called, or it would return the
            // groups of the previously converted user.
            _userService.setApplicationUser(src);
            ((User) dst).setGroups(convertGroups(
                    _userService.getRelatedGroups(Group.GroupType.GROUP),
                    Group.GroupType.GROUP));
        }
    }

    protected void setRoles(
            ApplicationUser src,
            com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ApplicationUser dst)
            throws RMException {
        if (dst instanceof User) {
            ServiceUtility.s_log.debug("creating the user roles attribute");
            // Same service reset as for groups, here querying ROLE-type relations.
            _userService.setApplicationUser(src);
            ((User) dst).setRoles(convertGroups(
                    _userService.getRelatedGroups(Group.GroupType.ROLE),
                    Group.GroupType.ROLE));
        }
    }

    protected void setLinkedCategories(
            ApplicationUser src,
            com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ApplicationUser dst)
            throws RMException {
        // Only InternalUser destinations get categories, and a null or empty set leaves them
        // unset. Each UserCategory contributes its getCategory() converted to a linked
        // CategoryKey.
        if (dst instanceof InternalUser) {
            ServiceUtility.s_log.debug("creating the user categories attribute");
            _userService.setApplicationUser(src);
            Set<UserCategory> cats = _userService.getCategories();
            if (cats != null && !cats.isEmpty()) {
                List<CategoryKey> dstCats = new ArrayList<CategoryKey>();
                ((InternalUser) dst).setLinkedCategories(dstCats);

                for (UserCategory srcCat : cats) {
                    dstCats.add(ConverterFactory.getInstance().convert(
                            srcCat.getCategory(), true, CategoryKey.class));
                }
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T newPojoInstance(Persistent src, boolean isLinked,
            Class<T> clazz) throws RMException {
        // clazz is ignored here; src must be an ApplicationUser or the cast throws
        // ClassCastException.
        return (T) ServiceUtility.getInstance().createApplicationUserPojo(
                (ApplicationUser) src, isLinked);
    }
}
