package com.jalvolio.security;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;

/**
 * Wrapper for AdfGroup that contains per-user property values.
 * 
 */
public class PersonalGroup extends Group {
    private static final Logger s_log =
        Logger.getLogger(PersonalGroup.class.getName());

    /**
     * Creates a personal group instance for the specified AdfGroup.
     * 
     * @param group the AdfGroup that contains per-user property values.
     */
    public PersonalGroup(AdfGroup group) {
        // The ref is passed as both the first and second constructor argument.
        super(group.getRef(), group.getRef(), false);
        setId(group.getId());
        // never use Row Level Security with these groups!
        setRowLevelSecurityInferred(false);
        // Values are loaded only after row level security is turned off, so the copied state never
        // applies it.
        reloadFrom(group);
        /*
         * remember to reset the personal property in the underlying AdfGroup
         * object in case it's missing
         */
        setPersonal(true);
    }

    /**
     * @see com.jalvolio.security.Group#getAdfGroup()
     */
    @Override
    public AdfGroup getAdfGroup() {
        AdfGroup adfGroup = super.getAdfGroup();
        // The personal flag is forced on every time, so an AdfGroup without it is corrected
        // whenever it is handed out.
        adfGroup.setPersonal(true);
        return adfGroup;
    }

    /**
     * Returns the personal group for the currently logged in user. Creating the
     * personal group if it does not yet exist.
     * 
     * @return the personal group for the currently logged in user.
     */
    public static PersonalGroup getInstance() {
        return getInstance(null, true);
    }

    /**
     * Returns the personal group for the specified user. Optionally with the
     * option of creating the personal group if it does not yet exist.
     * 
     * @param user the user of the personal group.
     * @param createIfNotExist
     *            <code>true</code> if the group should be created if it does
     *            not already exist.
     * @return the personal group for the specified user.
     */
    public static PersonalGroup getInstance(ApplicationUser user,
                                            boolean createIfNotExist) {
        if (user == null) {
            // A null user means the currently logged in user.
            user = Application.getInstance().getApplicationUser();
        }
        String username = user.getUsername();
        String userId = user.getId();
        ObjectQuery<AdfGroup> query = null;
        ObjectList<AdfGroup> adfGroups = null;
        boolean foundById = false;
        if (userId != null) {
            // search by user id first, then fall back to the username lookup
            query =
                AdfGroup.select().where(AdfGroup.user().id().isEqualTo(userId))
                    .orderBy(AdfGroup.ID,
                             SortDirection.DESCENDING);
            query.setNotCacheable();
            adfGroups = query.execute();
        }
        // When the id lookup is skipped or finds nothing, fall back to matching the group ref
        // against the username; either way the newest row (highest ID) is taken first.
        if (adfGroups == null || adfGroups.size() <= 0) {
            if (!PersistenceService.isBatchMode()) {
                s_log
                    .debug("Personal group not found with the au id, falling back to the username lookup, just in case");
            }
            query =
                AdfGroup.select().where(AdfGroup.REF.isEqualTo(username))
                    .orderBy(AdfGroup.ID,
                             SortDirection.DESCENDING);
            query.setNotCacheable();
            adfGroups = query.execute();
        } else {
            foundById = true;
        }

        AdfGroup adfGroup = null;
        PersonalGroup group = null;

        if (adfGroups.size() > 0) {
            // Duplicates are logged but tolerated; the descending ID order means the most recently
            // created group wins.
            if (adfGroups.size() > 1) {
                s_log.warn("More than one personal group found for '"
                           + username + "'!");
            }
            adfGroup = adfGroups.get(0);

            // update the AU ID while we're here, if necessary
            if (!foundById && userId != null) {
                String sql =
                    "UPDATE ADF_GROUP SET AU_ID = ? WHERE GROUP_ID = ?";
                JDBCUtil.executeUpdate(sql,
                                       userId,
                                       adfGroup.getId());
                try {
                    // The row was changed with direct SQL, so it is reloaded so the returned
                    // object carries the new AU_ID.
                    adfGroup = AdfGroup.findByKey(adfGroup.getId());
                } catch (PersistenceException e) {
                    throw new RMRuntimeException(e);
                }
            }
        } else if (createIfNotExist) {
            adfGroup = AdfGroup.DEFINITION.newInstance();
            adfGroup.setName(username);
            adfGroup.setOwnerAccount(null);
            adfGroup.setRef(username);
            adfGroup.setRowLevelSecurityInferred(false);
            // An unsaved user has no row to reference, so the user link is left unset.
            if (user.isSaved()) {
                adfGroup.setUser(user);
            }
            // In deferred commit mode a normal commit would not reach the database yet, so the row
            // is inserted directly with a fresh sequence id and read back, which makes it visible
            // to later lookups at once. This insert writes no AU_ID, so a later lookup finds it by
            // username and sets AU_ID then.
            if (PersistenceService.isDeferredCommitMode()) {
                long groupId =
                    SequenceManager.getInstance().getNextSequence("ADF_GROUP_SEQ");
                String sql =
                    "INSERT INTO ADF_GROUP"
                        + " (GROUP_ID, NAME, OWNER_AID, REF, RLS_INFERRED)"
                        + " VALUES (?, ?, NULL, ?, 0)";
                JDBCUtil.executeUpdate(sql,
                                       groupId,
                                       adfGroup.getName(),
                                       adfGroup.getRef());
                try {
                    adfGroup = AdfGroup.findByKey(groupId);
                } catch (PersistenceException e) {
                    throw new RMRuntimeException(e);
                }
            } else {
                adfGroup.commit();
            }
        }

        // Null is returned only when no group exists and createIfNotExist is false.
        if (adfGroup != null) {
            group = new PersonalGroup(adfGroup);
        }
        return group;
    }

    /**
     * @see com.jalvolio.security.Group#commit(boolean)
     */
    @Override
    public PendingChanges commit(boolean refreshSecurityProfiles) {
        // security profiles are never refreshed for personal groups
        return super.commit(false);
    }

    /**
     * @see com.jalvolio.security.Group#setValue(com.jalvolio.config.Configurable,
     *           com.jalvolio.config.ConfigurableProperty, java.lang.Object)
     */
    @Override
    public boolean setValue(Configurable configurable,
                            ConfigurableProperty property,
                            Object value) {
        boolean insert = super.setValue(configurable, property, value);
        // When the value was updated rather than inserted and this group belongs to the logged in
        // user, the security manager is updated too so the session reflects the new value without
        // a reload.
        if (!insert) {
            Application app = Application.getInstance();
            if (app != null) {
                String loggedInUsername = app.getUsername();
                // The group ref holds the username, so this check ties the group to the current
                // user.
                if (loggedInUsername != null
                    && loggedInUsername.equals(getRef())) {
                    ApplicationSecurityManager securityManager =
                        app.getSecurityManager();
                    if (securityManager != null) {
                        securityManager.updatePersonalProperty(configurable,
                                                               property,
                                                               value);
                    }
                }
            }
        }
        return insert;
    }

    /**
     * Updates underlying database to change ref and name of this group to the
     * specified username. This method should be invoked if a user's username is
     * changed.
     * 
     * @param user the user that changed username.
     */
    public void usernameChanged(ApplicationUser user) {
        // Ref and name both track the username, so both change together; getInstance's username
        // fallback depends on ref matching it.
        String sql = "UPDATE ADF_GROUP SET REF = ?, NAME = ? WHERE GROUP_ID = ?";
        JDBCUtil.executeUpdate(sql,
                               user.getUsername(),
                               user.getUsername(),
                               getId());
    }

    /**
     * @see com.jalvolio.security.Group#unsetValue(java.lang.String,
     *           com.jalvolio.config.ConfigurableProperty, boolean)
     */
    @Override
    public void unsetValue(String ref,
                           ConfigurableProperty property,
                           boolean insert) {
        super.unsetValue(ref, property, insert);
        // Mirrors setValue: only non-insert changes clear the cached personal property. Unlike
        // setValue, this does not check which user is logged in.
        if (!insert) {
            Application app = Application.getInstance();
            if (app != null) {
                app.getSecurityManager().clearPersonalProperty(ref, property);
            }
        }
    }

    /**
     * @see com.jalvolio.security.Group#toDisplay()
     */
    @Override
    public String toDisplay() {
        return super.toDisplay() + " Personal Group";
    }
}
