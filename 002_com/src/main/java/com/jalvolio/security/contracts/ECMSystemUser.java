/*
 * Extends SystemUser with a static step that finds the ApplicationUser with a given user name. The
 * step brings that user's id, ECM system user flag and account state in line with the given
 * values, and commits only when one of them differs.
 */
package com.jalvolio.security.contracts;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.SystemUser;

/**
 * A system user that the contract management application (ECM) acts as. Besides the user that
 * SystemUser finds or creates, it carries the fixed id the ECM knows it by, and may or may not
 * log in.
 */
public abstract class ECMSystemUser extends SystemUser
{
    protected ECMSystemUser(String username, String firstName, String lastName, String appAcctName, String appGroupName)
    {
        super(username, firstName, lastName, appAcctName, appGroupName);
    }

    /**
     * Marks the user with the user name as an ECM system user with the id, active when
     * accountStatus is true and suspended otherwise, and commits it when any of that changed.
     */
    protected static void initApplicationUser(String username, String uuid, boolean accountStatus) throws PersistenceException
    {
        // Selects by exact user name; the list is typed with the general ApplicationUser and cast
        // to the mdm subtype below.
        ObjectList<com.jalvolio.model.ApplicationUser> users = ApplicationUser.select()
            .where(ApplicationUser.USERNAME.isEqualTo(username)).execute();
        // Zero or several matches both end in an unchecked RMRuntimeException naming the count, so
        // a caller catching only PersistenceException does not catch it.
        if (users.size() != 1)
        {
            throw new RMRuntimeException("Found " + users.size() + " users with username '" + username + "'!");
        }
        ApplicationUser user = (ApplicationUser) users.get(0);
        // uuid must not be null, since equals is called on it, and a null flag counts as not set.
        // Example: same id, flag true, user active, accountStatus false: the last test is true, so
        // the user is suspended and committed.
        boolean changed = !uuid.equals(user.getUuId()) || !Boolean.TRUE.equals(user.getValue(ApplicationUser.ECM_SYSTEM_USER, false))
            || user.isActive() != accountStatus;
        if (changed)
        {
            user.setUuId(uuid);
            user.setEcmSystemUser(Boolean.TRUE);
            if (accountStatus)
                user.setActive();
            else
                user.setSuspended();
            user.commit();
        }
    }
}
