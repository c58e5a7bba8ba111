/*
 * Serves as the user and group registry behind single sign-on, answering login, lookup and
 * post-login questions from the application_user rows of the one live application_account whose
 * company_name equals the fixed literal passed to every query. Password checks enter through
 * checkPassword, which delegates to verifyUserPassword and audits the outcome; failed attempts
 * raise a stored counter that can end in suspension through lockoutUser or a direct SQL fallback.
 * Groups are the GATEWAY constant plus the names of installed suite applications, and per-user
 * membership comes from enabled suite_application rows. After login,
 * getPostLoginWorkflowRedirectUrl chooses a terms-of-use or password-expired page.
 * setPostLoginWorkflowComplete and setTouAccepted then persist the outcome together with
 * FIELD_TRACKING rows and audit events.
 */
package com.melnenix.framework.sso;

import com.melnenix.audit.SimpleUserAuditEvent;
import com.melnenix.audit.UserAuditEvent;
import com.melnenix.audit.UserAuditEventStatus;
import com.melnenix.audit.UserAuditEventType;
import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.admin.audit.UserAuditEventService;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.gateway.tou.TOUContentUtil;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.security.auth.SSMAuthenticationProvider;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserRegistry {
    // result
    public static final String OK = "OK";
    /**
     * These codes are returned by checkPassword, but verifyUserPassword can also return
     * untranslated message text for disabled authentication or an expired temporary password, so
     * callers should test for OK rather than expect only this fixed set.
     */
    public static final String EMPTY_USERNAME = "EMPTY USERNAME";
    public static final String EMPTY_PASSWORD = "EMPTY PASSWORD";
    public static final String INVALID_USERNAME_PASSWORD = "INVALID USERNAME/PASSWORD";
    public static final String ACCOUNT_SUSPENDED = "ACCOUNT_SUSPENDED";
    public static final String PASSWORD_EXPIRED = "PASSWORD EXPIRED";

    // group
    public static final String GATEWAY = "GATEWAY";

    /**
     * Used only to log a failed user sync in the lockout fallback and a debug line when terms of
     * use are accepted.
     */
    private static final Logger s_log = Logger.getLogger(UserRegistry.class.getName());

    /**
     * Creates and installs a PersistenceService only when no shared instance is set yet, so a
     * second registry reuses the first one's instance; disposeApplicationInstance is the matching
     * teardown.
     */
    public UserRegistry() {
        PersistenceService ps = PersistenceService.getInstance();
        if (ps == null) {
            ps = new PersistenceService();
            PersistenceService.setInstance(ps);
        }
    }

    /**
     * Closes the shared PersistenceService that the constructor ensured; a registry constructed
     * afterwards installs a fresh one if getInstance then returns null.
     */
    public void disposeApplicationInstance() {
        PersistenceService.closeInstance();
    }

    /**
     * Page of names returned by getUsers, getGroups and getUsersForGroup. The more flag is true
     * only when a positive limit was given and the counted matches exceeded it; getGroups always
     * passes false.
     */
    public static class Result {
        private List list;
        private boolean more;

        public Result(List list, boolean more) {
            this.list = list;
            this.more = more;
        }

        public List getList() {
            return list;
        }

        public boolean hasMore() {
            return more;
        }
    }

    /**
     * verifyUserPassword skips this check for admin. hasPasswordExpired treats a false result as
     * "never expires", and isExternalAuth returns its negation.
     */
    public boolean canAuthenticate(String userId, boolean isExternalUser) {
        return ApplicationUser.canAuthenticate(userId, isExternalUser);
    }

    /**
     * Writes a USER_AUTH audit event for every outcome of verifyUserPassword: SUCCESS for OK,
     * otherwise DENIED with the returned code as the comment. The code itself is returned
     * unchanged.
     */
    public String checkPassword(String username, String password) {
        String ret = verifyUserPassword(username, password);
        if (OK.equals(ret)) {
            UserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_AUTH, UserAuditEventStatus.SUCCESS, username);
            UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
        }
        else {
            UserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_AUTH, UserAuditEventStatus.DENIED, username);
            auditEvent.setComment(ret);
            UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
        }
        return ret;
    }

    /**
     * Gates run in a fixed order: empty username, empty password, single matching row,
     * authentication allowed (not for admin), not suspended, temporary password still valid, and
     * only then the hash comparison. Because of this order a suspended user gets ACCOUNT_SUSPENDED
     * even with a wrong password, and the failure counter is not touched.
     */
    private String verifyUserPassword(String username, String password) {
        if (StringUtil.isEmptyString(username)) {
            return EMPTY_USERNAME;
        }
        if (StringUtil.isEmptyString(password)) {
            return EMPTY_PASSWORD;
        }

        // Matches the username case-insensitively among live users (record_state 0) of the live
        // account. Zero rows and duplicate matches both return INVALID_USERNAME_PASSWORD, so an
        // unknown name looks the same as a wrong password.
        ResultSet rs = JDBCUtil.executeQuery(
                "SELECT u.au_id, u.user_status, u.type, u.is_temp_passwd, u.expiration_date, u.last_access_date, u.password, u.password_source,"
              + " u.uuid, u.login_failed_attempts_count, u.display_name" + " FROM application_account a, application_user u" + " WHERE a.company_name = ?" + " AND a.record_state = 0"
              + " AND u.aa_id = a.aa_id" + " AND UPPER(u.username) = UPPER(?)" + " AND u.record_state = 0", new Object[] { "Melnenix", username });
        // user must exist
        if (rs.getRowCount() != 1)
            return INVALID_USERNAME_PASSWORD;
        // The reads below go by column position in the SELECT list, indexes 0 to 10, so adding or
        // reordering selected columns means renumbering them.
        Row row = rs.getRow(0);
        String userId = row.getString(0);
        boolean isSuspended = ApplicationUser.SUSPENDED.equals(row.getString(1));
        boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(2));
        // Only the exact value "Y" marks a temporary password; any other value, including null,
        // counts as a permanent one.
        boolean isTemporaryPassword = "Y".equals(row.getString(3));
        Date expirationDate = row.getDate(4);
        Date lastAccessDate = row.getDate(5);
        String dbPassword = row.getString(6);
        String passwordSource = row.getString(7);
        String uuid = row.getString(8);
        int loginFailedAttemptsCount = row.getInt(9);
        String displayName = row.getString(10);

        // One timestamp is taken so that the expiry tests, the last_access_date update and the
        // lockout tracking row all use the same instant.
        Date now = new Date();
        // Comparing with admin ignores case, so "ADMIN" is exempt as well.
        if (!"admin".equalsIgnoreCase(username) && !canAuthenticate(userId, isExternalUser)) {
            return MessageVSM.AUTHENTICATION_FOR_THIS_USER_IS_DISABLED.getUnTranslatedText();
        }
        if (isSuspended)
            return ACCOUNT_SUSPENDED;
        // A temporary password with no expiration date counts as expired. For example, a temporary
        // password that expired yesterday returns this message before any hash is computed, so the
        // failed-attempt counter is unchanged.
        if (isTemporaryPassword && (expirationDate == null || expirationDate.before(now)))
            return MessageAdministration.TEMPORARY_PASSWORD_EXPIRED.getUnTranslatedText();

        // The cast requires the configured provider to be an SSMAuthenticationProvider, otherwise
        // it throws ClassCastException. The entered password is hashed with the row's
        // password_source and uuid, so it can only equal the stored value when hashed with that
        // user's own inputs.
        SSMAuthenticationProvider authProvider = (SSMAuthenticationProvider) AuthenticationProviderFactory.getInstance().getAuthenticationProvider();
        String enteredPasswordHashed = authProvider.getHashedPassword(passwordSource, password, uuid);

        // A null stored password never matches, so such a user always falls through to the failure
        // path and is counted.
        if (dbPassword != null && dbPassword.equals(enteredPasswordHashed)) {
            // skipped for an admin that has never logged in and whose expiration date is missing or passed
            if (!"admin".equalsIgnoreCase(username) || lastAccessDate != null || (expirationDate != null && !expirationDate.before(now))) {
                // A successful login records the access time and resets the failure counter to
                // zero, so failures are counted only since the last success.
                JDBCUtil.executeUpdate("UPDATE application_user SET last_access_date = ?, login_failed_attempts_count = 0 WHERE au_id = ?", new int[] { Types.TIMESTAMP, Types.VARCHAR },
                        new Object[] { new Timestamp(now.getTime()), userId });
            }
            return OK;
        }
        // increment this user's number of failed attempts
        loginFailedAttemptsCount = loginFailedAttemptsCount + 1;
        // The incremented count is saved before the threshold test. For example, with a threshold
        // of 3 and a stored count of 2, the row becomes 3 and the test below triggers a lockout.
        JDBCUtil.executeUpdate("UPDATE application_user SET login_failed_attempts_count = ? WHERE au_id = ?", new Object[] { loginFailedAttemptsCount, userId });

        // lock the user once the number of failed attempts reaches the configured number
        if (loginFailedAttemptsCount >= GatewayProperties.getNumberOfLoginFailedAttempts().intValue()) {
            try {
                // The model-level lockout is tried first. An RMException from it switches to the
                // direct SQL path below, while any other exception propagates to the caller.
                lockoutUser(username);
            }
            catch (RMException exc) {
                // fall back to suspending the user directly
                JDBCUtil.executeUpdate("UPDATE application_user SET user_status = ? WHERE au_id = ?", new Object[] { ApplicationUser.SUSPENDED, userId });
                try {
                    VSMDataSyncHelper.getInstance().getUserSyncService().sync(userId);
                }
                catch (SynchronizationException e) {
                    s_log.error("failed syncing user " + displayName + "(" + userId + ")" + e.getStackTrace());
                }

                // Insert FIELD_TRACKING record
                HashMap<String, Object> valueMap = new HashMap<String, Object>();
                // Builds the FIELD_TRACKING row column by column: the key comes from
                // FIELD_TRACKING_SEQ, both dates use the same instant, and the description cites
                // the display name and the failed-attempt count just reached.
                long fieldTrackingId = SequenceManager.getInstance().getNextSequence("FIELD_TRACKING_SEQ");
                valueMap.put("FIELD_TRACKING_ID", fieldTrackingId);
                valueMap.put("CREATION_DATE", now);
                valueMap.put("DESCRIPTION", MessageAdministration.USER_LOCKED_OUT.args(displayName, loginFailedAttemptsCount).getUnTranslatedText());
                valueMap.put("FIELD_NAME", ApplicationUser.USER_STATUS.getFormLabel().getUnTranslatedText());
                valueMap.put("FIELD_NEW_VALUE", ApplicationUser.ACTIVE);
                valueMap.put("FIELD_OLD_VALUE", ApplicationUser.SUSPENDED);
                valueMap.put("TABLE_NAME", "APPLICATION_USER");
                valueMap.put("TABLE_ID", userId);
                valueMap.put("TIMESTAMP", now);
                valueMap.put("TRACKING_CATEGORY", "edit");
                valueMap.put("TRACKING_TYPE", "edit");
                valueMap.put("USER_ID", userId);
                JDBCUtil.executeInsert("FIELD_TRACKING", valueMap);
            }
            // Sits after the try/catch, so the USER_SUSPENDED audit event is written whether
            // lockoutUser succeeded or the fallback ran.
            UserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_SUSPENDED, UserAuditEventStatus.SUCCESS, username);
            auditEvent.getEventData().put("eventComments", MessageAdministration.AUDIT_USER_SUSPENDED.getUnTranslatedText());
            UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
        }

        // The wrong-password result is identical with or without a lockout, so the caller learns
        // nothing about the counter.
        return INVALID_USERNAME_PASSWORD;
    }

    /**
     * Suspends the user through the model layer under an authenticated admin Application instance,
     * finding the user by username within that instance's account. The finally block disposes the
     * instance even when the lookup, disableLogin or commit throws.
     */
    public void lockoutUser(String username) throws RMException {
        Application appInstance = null;
        try {
            appInstance = Application.createAuthenticatedInstance(AdminUser.getInstance());
            ApplicationUser user = (ApplicationUser) ApplicationUser.findByCustomer(appInstance.getApplicationAccountId(), username);
            user.disableLogin(true);
            FieldTracking tracking = FieldTracking.createTrackingForUpdate(user, ApplicationUser.USER_STATUS, ApplicationUser.ACTIVE, ApplicationUser.SUSPENDED,
                    MessageAdministration.USER_LOCKED_OUT.args(user.getDisplayName(), ApplicationProperties.getNumberOfLoginFailedAttempts()));
            // Persists the status change as a FIELD_TRACKING record carrying the lockout message.
            tracking.commit();
        }
        finally {
            if (appInstance != null) {
                appInstance.dispose();
            }
        }
    }

    /**
     * Uses the same case-insensitive lookup as login. It returns display_name only for exactly one
     * match and throws RuntimeException otherwise.
     */
    public String getUserDisplayName(String username) {
        ResultSet rs = JDBCUtil.executeQuery(
                "SELECT u.display_name" + " FROM application_account a, application_user u" + " WHERE a.company_name = ?" + " AND a.record_state = 0"
              + " AND u.aa_id = a.aa_id" + " AND UPPER(u.username) = UPPER(?)" + " AND u.record_state = 0", new Object[] { "Melnenix", username });
        // user must exist
        if (rs.getRowCount() == 1) {
            return rs.getRow(0).getString(0);
        }
        throw new RuntimeException("username [" + username + "] not found");
    }

    /**
     * Maps a username to its au_id, the key used by all the UPDATE statements. isValidUser and
     * setPostLoginWorkflowComplete depend on its throw-on-missing behaviour.
     */
    public String getUniqueUserId(String username) {
        ResultSet rs = JDBCUtil.executeQuery(
                "SELECT u.au_id" + " FROM application_account a, application_user u" + " WHERE a.company_name = ?" + " AND a.record_state = 0" + " AND u.aa_id = a.aa_id"
              + " AND UPPER(u.username) = UPPER(?)" + " AND u.record_state = 0", new Object[] { "Melnenix", username });
        // user must exist
        if (rs.getRowCount() == 1)
            return rs.getRow(0).getString(0);
        throw new RuntimeException("username [" + username + "] not found");
    }

    /**
     * Any Throwable from the lookup, including database errors and not only a missing user, is
     * turned into false.
     */
    public boolean isValidUser(String username) {
        try {
            getUniqueUserId(username);
            return true;
        }
        catch (Throwable e) {
        }
        return false;
    }

    /**
     * For ids in the "uid=" form no query runs. For example, "uid=jdoe,ou=people" has its comma at
     * index 8, so substring(4, 8) gives "jdoe". Without a comma the whole string is looked up as
     * an au_id, and a null id throws NullPointerException at startsWith.
     */
    public String getUserSecurityName(String userId) {
        // ids beginning with the prefix "uid=" carry the username up to the first comma
        if (userId.startsWith("uid=")) {
            int comma = userId.indexOf(",");
            if (comma > 0)
                return userId.substring(4, comma);
        }

        ResultSet rs = JDBCUtil.executeQuery(
                "SELECT u.username" + " FROM application_account a, application_user u" + " WHERE a.company_name = ?" + " AND a.record_state = 0" + " AND u.aa_id = a.aa_id" + " AND u.au_id = ?"
              + " AND u.record_state = 0", new Object[] { "Melnenix", userId });
        // user must exist
        if (rs.getRowCount() == 1)
            return rs.getRow(0).getString(0);
        throw new RuntimeException("au_id [" + userId + "] not found");
    }

    /**
     * These are literal predicates that switch the internal and external user branches of getUsers
     * on or off by configuration while keeping every ? placeholder, so the bind list always starts
     * with the same four values.
     */
    final String SQL_TRUE = "(1 = 1)";
    final String SQL_FALSE = "(1 <> 1)";

    /**
     * Lists usernames that are admin, any internal user when internal authentication is enabled,
     * any external user when external authentication is enabled, or members of a group whose
     * ApplicationUser.EnableShowLoginAction property is 'true'. An optional * pattern then narrows
     * the list, and an optional limit caps it.
     */
    public Result getUsers(String pattern, int limit) {
        String authIntUsers = GatewayProperties.shouldAuthenticateInternalUsers() ? SQL_TRUE : SQL_FALSE;
        String authExtUsers = GatewayProperties.shouldAuthenticateExternalUsers() ? SQL_TRUE : SQL_FALSE;
        StringBuffer sql = new StringBuffer("SELECT u.username" + " FROM application_account a, application_user u" + " WHERE a.company_name = ?" + " AND a.record_state = 0"
                + " AND u.aa_id = a.aa_id" + " AND u.record_state = 0" + " AND (UPPER(u.username) = UPPER(?)" + "   OR (" + authIntUsers + " AND u.type = ?) " + "  OR (" + authExtUsers
                + " AND u.type = ?) " + "  OR EXISTS ( " + "    SELECT * " + "    FROM application_user_group " + "    WHERE au_id = u.au_id " + "    AND group_ref IN ( "
                + "      SELECT DISTINCT ref " + "      FROM adf_group " + "      WHERE group_id IN ( " + "        SELECT DISTINCT group_id " + "        FROM adf_configured_property "
                + "        WHERE ref = 'ApplicationUser.EnableShowLoginAction' " + "        AND current_value = 'true' " + "      ) " + "    ) " + "  ) " + ")");
        // The bind order must follow the placeholders: company name, the admin username, internal
        // type, external type, then one value per pattern clause appended below.
        List<String> args = new ArrayList<String>();
        args.add("Melnenix");
        args.add("admin");
        args.add(ApplicationUser.UserType.Internal_User.name());
        args.add(ApplicationUser.UserType.External_User.name());
        // The pattern is split on *, and Java drops trailing empty strings. For example, "ab*cd"
        // gives ["ab","cd"], producing LIKE 'ab%' and LIKE '%cd'. "*ab*" gives ["","ab"],
        // producing LIKE '%ab%'. A bare "ab" becomes a prefix match, and "*" alone gives an empty
        // array and adds no filter.
        if (pattern != null) {
            boolean endsWithDelim = pattern.endsWith("*");
            String[] exprs = pattern.split("\\*");
            int exprCount = exprs.length;
            boolean first = true;
            // Once set, this flag is never cleared. It only matters for the first non-empty token,
            // where it means the pattern began with *.
            boolean lastTokenEmpty = false;
            String token;
            for (int i = 0; i < exprCount; i++) {
                token = exprs[i];
                if ("".equals(token)) {
                    lastTokenEmpty = true;
                    continue;
                }
                if (first) {
                    first = false;
                    if (!lastTokenEmpty) {
                        // A first token with no * before it is anchored at the start of the name.
                        sql.append("AND u.username LIKE ? || '%' ");
                        args.add(token);
                        continue;
                    }
                }
                // A final token with no * after it is anchored at the end, as with "cd" in
                // "ab*cd". All other tokens match anywhere in the name.
                if (i == exprCount - 1 && !endsWithDelim) {
                    sql.append("AND u.username LIKE '%' || ? ");
                    args.add(token);
                }
                else {
                    sql.append("AND u.username LIKE '%' || ? || '%' ");
                    args.add(token);
                }
            }
        }
        // The ORDER BY sits inside the subquery that ROWNUM wraps, so a limit keeps the
        // alphabetically first names.
        sql.append("ORDER BY u.username ASC");

        Object[] argsArray = args.toArray();
        boolean more = false;
        String sqlString = null;
        // use count to reduce rows received from oracle
        if (limit > 0) {
            int count = 0;
            String countSql = "SELECT COUNT(*) FROM (" + sql.toString() + ")";
            ResultSet crs = JDBCUtil.executeQuery(countSql, argsArray);
            if (crs.getRowCount() == 1) {
                count = crs.getRow(0).getInt(0);
            }
            more = count > limit;
            sqlString = "SELECT username FROM (" + sql.toString() + ") WHERE ROWNUM <= " + limit;
        }
        else {
            sqlString = sql.toString();
        }
        ResultSet rs = JDBCUtil.executeQuery(sqlString, argsArray);
        int count = rs.getRowCount();
        List<String> ret = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            ret.add(rs.getRow(i).getString(0));
        }
        return new Result(ret, more);
    }

    /**
     * GATEWAY maps to a message text. Any other name must equal an installed app's name exactly,
     * case-sensitively, or a RuntimeException wrapping an RMException is thrown.
     */
    public String getGroupDisplayName(String groupName) {
        if (GATEWAY.equals(groupName))
            return MessageVSM.VIRTUAL_SUPPLIER_MASTER.getUnTranslatedText();
        List<SuiteApplicationDefinition> installedApps = SuiteApplicationsProperty.getInstance().getInstalledApps();
        for (Iterator<SuiteApplicationDefinition> i = installedApps.iterator(); i.hasNext();) {
            SuiteApplicationDefinition app = i.next();
            if (app.getName().equals(groupName))
                return app.getDisplayName().getUnTranslatedText();
        }
        throw new RuntimeException(new RMException(Message.NO_OBJECT_FOUND.args(SuiteApplication.DEFINITION.getName())));
    }

    /**
     * Applies the same membership test as getGroupDisplayName but reports the result as a boolean
     * instead of throwing.
     */
    public boolean isValidGroup(String groupName) {
        if (GATEWAY.equals(groupName)) {
            return true;
        }
        List<SuiteApplicationDefinition> installedApps = SuiteApplicationsProperty.getInstance().getInstalledApps();
        for (Iterator<SuiteApplicationDefinition> i = installedApps.iterator(); i.hasNext();) {
            SuiteApplicationDefinition app = i.next();
            if (app.getName().equals(groupName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A group's unique id is its name unchanged; this method only checks that the name is GATEWAY
     * or an installed app.
     */
    public String getUniqueGroupId(String groupName) {
        if (GATEWAY.equals(groupName))
            return GATEWAY;
        List<SuiteApplicationDefinition> installedApps = SuiteApplicationsProperty.getInstance().getInstalledApps();
        for (Iterator<SuiteApplicationDefinition> i = installedApps.iterator(); i.hasNext();) {
            SuiteApplicationDefinition app = i.next();
            if (app.getName().equals(groupName))
                return groupName;
        }
        throw new RuntimeException(new RMException(Message.NO_OBJECT_FOUND.args(SuiteApplication.DEFINITION.getName())));
    }

    /**
     * The security name is also the id unchanged, so ids, names and security names of groups are
     * interchangeable after validation.
     */
    public String getGroupSecurityName(String groupId) {
        if (GATEWAY.equals(groupId))
            return GATEWAY;
        List<SuiteApplicationDefinition> installedApps = SuiteApplicationsProperty.getInstance().getInstalledApps();
        for (Iterator<SuiteApplicationDefinition> i = installedApps.iterator(); i.hasNext();) {
            SuiteApplicationDefinition app = i.next();
            if (app.getName().equals(groupId))
                return groupId;
        }
        throw new RuntimeException(new RMException(Message.NO_OBJECT_FOUND.args(SuiteApplication.DEFINITION.getName())));
    }

    /**
     * Returns every group regardless of the arguments: GATEWAY first, then installed app names in
     * the order getInstalledApps supplies them, with more always false.
     */
    public Result getGroups(String pattern, int limit) {
        List<SuiteApplicationDefinition> installedApps = SuiteApplicationsProperty.getInstance().getInstalledApps();
        List<String> appNames = new ArrayList<String>();
        appNames.add(GATEWAY);
        for (Iterator<SuiteApplicationDefinition> i = installedApps.iterator(); i.hasNext();) {
            SuiteApplicationDefinition app = i.next();
            appNames.add(app.getName());
        }
        return new Result(appNames, false);
    }

    /**
     * Rules, keyed by au_id: admin gets GATEWAY plus every installed app even when suspended. A
     * suspended non-admin gets an empty list rather than an exception. An active non-admin gets
     * GATEWAY plus the apps enabled in their suite_application rows. An unknown id throws.
     * getGroupsForUser applies the same rules keyed by username, so the two must change together.
     */
    public List<String> getUniqueGroupIds(String userId) {
        List<String> ret = new ArrayList<String>();
        ResultSet rs = JDBCUtil.executeQuery(
                "SELECT u.username, u.user_status, u.type" + " FROM application_account a, application_user u" + " WHERE a.company_name = ?" + " AND a.record_state = 0" + " AND u.aa_id = a.aa_id"
              + " AND u.au_id = ?" + " AND u.record_state = 0", new Object[] { "Melnenix", userId });
        // user must exist
        if (rs.getRowCount() == 1) {
            Row row = rs.getRow(0);
            String username = row.getString(0);
            boolean isAdmin = "admin".equalsIgnoreCase(username);
            boolean isSuspended = ApplicationUser.SUSPENDED.equals(row.getString(1));
            boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(2));
            // Being suspended only empties the list; it is not an error.
            if (isAdmin || !isSuspended) {
                ret.add(GATEWAY);
                if (isAdmin) {
                    List<SuiteApplicationDefinition> installedApps = SuiteApplicationsProperty.getInstance().getInstalledApps();
                    for (Iterator<SuiteApplicationDefinition> i = installedApps.iterator(); i.hasNext();) {
                        SuiteApplicationDefinition app = i.next();
                        ret.add(app.getName());
                    }
                }
                else {
                    // These names are taken straight from the user's enabled suite_application
                    // rows, in the reversed row order that getEnabledSuiteApps produces.
                    List<String> apps = getEnabledSuiteApps(userId);
                    for (Iterator<String> i = apps.iterator(); i.hasNext();) {
                        String app = i.next();
                        // external users reach ECM only when ECM access is enabled for external users
                        if ("ECM".equals(app) && isExternalUser && !GatewayProperties.isECMAccessEnabledForExternalUsers()) {
                            continue;
                        }
                        ret.add(app);
                    }
                }
            }
        }
        else
            throw new RuntimeException("userId [" + userId + "] not found");
        return ret;
    }

    /**
     * Applies the same membership rules as getUniqueGroupIds but looks up by username, and decides
     * the admin case from the username passed in, ignoring case.
     */
    public List<String> getGroupsForUser(String username) {
        List<String> ret = new ArrayList<String>();
        ResultSet rs = JDBCUtil.executeQuery(
                "SELECT u.au_id, u.user_status, u.type" + " FROM application_account a, application_user u" + " WHERE a.company_name = ?" + " AND a.record_state = 0" + " AND u.aa_id = a.aa_id"
              + " AND UPPER(u.username) = UPPER(?)" + " AND u.record_state = 0", new Object[] { "Melnenix", username });
        // user must exist
        if (rs.getRowCount() == 1) {
            Row row = rs.getRow(0);
            String userId = row.getString(0);
            boolean isAdmin = "admin".equalsIgnoreCase(username);
            boolean isSuspended = ApplicationUser.SUSPENDED.equals(row.getString(1));
            boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(2));
            if (isAdmin || !isSuspended) {
                ret.add(GATEWAY);
                if (isAdmin) {
                    List<SuiteApplicationDefinition> installedApps = SuiteApplicationsProperty.getInstance().getInstalledApps();
                    for (Iterator<SuiteApplicationDefinition> i = installedApps.iterator(); i.hasNext();) {
                        SuiteApplicationDefinition app = i.next();
                        ret.add(app.getName());
                    }
                }
                else {
                    List<String> apps = getEnabledSuiteApps(userId);
                    for (Iterator<String> i = apps.iterator(); i.hasNext();) {
                        String app = i.next();
                        // external users reach ECM only when ECM access is enabled for external users
                        if ("ECM".equals(app) && isExternalUser && !GatewayProperties.isECMAccessEnabledForExternalUsers()) {
                            continue;
                        }
                        ret.add(app);
                    }
                }
            }
        }
        else
            throw new RuntimeException("username [" + username + "] not found");
        return ret;
    }

    /**
     * Lists only ACTIVE users matching admin, any internal type or any external type, without the
     * configuration switches used by getUsers. A group other than GATEWAY further requires an
     * enabled suite_application row with exactly that name.
     */
    public Result getUsersForGroup(String groupName, int limit) {

        boolean isSuiteApp = !GATEWAY.equals(groupName);
        StringBuffer sql = new StringBuffer("SELECT u.username" + " FROM application_account a, application_user u");
        // The join, the matching predicate and the extra bind value for suite apps are each added
        // under the same isSuiteApp test and must stay in step, or the placeholder count will not
        // match.
        if (isSuiteApp)
            sql.append(", suite_application s");
        sql.append(" WHERE a.company_name = ?" + " AND a.record_state = 0" + " AND u.aa_id = a.aa_id" + " AND u.record_state = 0" + " AND u.user_status = ?" + " AND (UPPER(u.username) = UPPER(?)"
                + "   OR u.type = ?" + "   OR u.type = ?" + " ) ");
        if (isSuiteApp)
            sql.append("AND s.au_id = u.au_id AND s.is_enabled = 1 AND s.name = ? ");
        sql.append("ORDER BY u.username ASC");

        // Bind order: company name, ACTIVE status, the admin username, internal type, external
        // type, then the group name for suite apps.
        List<String> args = new ArrayList<String>();
        args.add("Melnenix");
        args.add(ApplicationUser.ACTIVE);
        args.add("admin");
        args.add(ApplicationUser.UserType.Internal_User.name());
        args.add(ApplicationUser.UserType.External_User.name());
        if (isSuiteApp)
            args.add(groupName);

        Object[] argsArray = args.toArray();
        boolean more = false;
        String sqlString = null;
        // use count to reduce rows received from oracle
        if (limit > 0) {
            int count = 0;
            String countSql = "SELECT COUNT(*) FROM (" + sql.toString() + ")";
            ResultSet crs = JDBCUtil.executeQuery(countSql, argsArray);
            if (crs.getRowCount() == 1) {
                count = crs.getRow(0).getInt(0);
            }
            more = count > limit;
            sqlString = "SELECT username FROM (" + sql.toString() + ") WHERE ROWNUM <= " + limit;
        }
        else {
            sqlString = sql.toString();
        }
        ResultSet rs = JDBCUtil.executeQuery(sqlString, argsArray);
        int count = rs.getRowCount();
        List<String> ret = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            ret.add(rs.getRow(i).getString(0));
        }
        return new Result(ret, more);
    }

    /**
     * Returns the path the user should be redirected to after login, or null to continue. A
     * suspended user is audited as DENIED and sent to the SSO error URL. Otherwise the
     * terms-of-use prompt takes precedence over the password-expired page, and both are considered
     * only inside a request. An unknown username throws.
     */
    public String getPostLoginWorkflowRedirectUrl(String username) {
        ResultSet rs = JDBCUtil.executeQuery(
                "SELECT u.au_id, u.user_status, u.type, u.expiration_date, u.last_access_date, u.tou_accepted, u.password_source, u.is_temp_passwd, u.last_accepted_tou_id"
              + " FROM application_account a, application_user u" + " WHERE a.company_name = ?" + " AND a.record_state = 0"
              + " AND u.aa_id = a.aa_id" + " AND UPPER(u.username) = UPPER(?)" + " AND u.record_state = 0", new Object[] { "Melnenix", username });
        // user must exist
        if (rs.getRowCount() == 1) {
            Row row = rs.getRow(0);
            String userId = row.getString(0);
            boolean isSuspended = ApplicationUser.SUSPENDED.equals(row.getString(1));
            boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(2));
            Date expirationDate = row.getDate(3);
            Date lastAccessDate = row.getDate(4);
            // Any non-zero tou_accepted value counts as accepted, matching the 1 or 0 written by
            // setTouAccepted.
            boolean isTouAccepted = row.getInt(5) != 0;
            String passwordSource = row.getString(6);
            boolean isTemporaryPassword = "Y".equals(row.getString(7));
            // An id of zero is treated below as meaning no accepted version has been recorded.
            int lastAcceptedTouId = row.getInt(8);

            if (isSuspended) {
                UserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_LOGIN, UserAuditEventStatus.DENIED, username);
                auditEvent.getEventData().put("registryType", "SSM_USER_REGISTRY");
                auditEvent.setComment(ACCOUNT_SUSPENDED);
                UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
                return ApplicationProperties.getSSOErrorURLValue();
            }
            boolean showTouPage = false;
            boolean forceTouReaccept = false;

            // showTouPage is true only when terms of use are enabled for this user's type and
            // getActiveTermsOfUseContent returns true for that type.
            if (isExternalUser && GatewayProperties.isTermsOfUseEnabledForExternalUser()) {
                showTouPage = TOUContentUtil.getActiveTermsOfUseContent(true);

            }
            else if (!isExternalUser && GatewayProperties.isTermsOfUseEnabledForInternalUser()) {
                showTouPage = TOUContentUtil.getActiveTermsOfUseContent(false);
            }

            // Re-acceptance is forced only for a user with a recorded version, either because that
            // version has expired or because isReacceptTouRequired says so. The second call is
            // skipped once the first returns true.
            if (showTouPage && lastAcceptedTouId > 0) {
                forceTouReaccept = TOUContentUtil.isTouExpired(lastAcceptedTouId);
                if (!forceTouReaccept) {
                    forceTouReaccept = TOUContentUtil.isReacceptTouRequired(userId, lastAcceptedTouId);
                }
            }

            // Without a RequestContext there is no session to track prompts, so the method returns
            // null without checking password expiry.
            RequestContext appCtx = RequestContext.getInstance();

            // redirects only apply within a request
            if (appCtx != null) {
                String webAppName = "melnenix";
                //check if tou was shown previously and is responded
                boolean wasPrompted = false;
                boolean touActionPerformed = true;
                // Session state: no tou_prompted means never prompted. tou_prompted with
                // tou_action_performed "true" means answered, and with any other value it means
                // prompted but unanswered. tou_prompted without an action attribute is treated as
                // never prompted.
                if (appCtx.getRequest().getSession().getAttribute("tou_prompted") != null) {
                    wasPrompted = true;
                    Object tap = appCtx.getRequest().getSession().getAttribute("tou_action_performed");
                    if (tap == null) {
                        wasPrompted = false;
                    }
                    else if ("true".equals(tap)) {
                        touActionPerformed = true;
                    }
                    else {
                        touActionPerformed = false;
                    }
                }

                //if tou page need to be shown and tou was not shown for this session or if tou needs to be force accepted do redirect
                if (((showTouPage && !wasPrompted) || !touActionPerformed)) {
                    // The redirect still needs a reason: not accepted yet, forced re-acceptance,
                    // or the show-each-time setting for the user's type. For example, a user who
                    // accepted before, with no forcing and show-each-time off, goes straight to
                    // the password check.
                    if (!isTouAccepted || forceTouReaccept || (isExternalUser && GatewayProperties.isShowEachtimeTermsOfUseForExternalUser())
                            || (!isExternalUser && GatewayProperties.isShowEachtimeTermsOfUseForInternalUser())) {

                        // Marks the session as prompted and unanswered before redirecting, so
                        // until tou_action_performed is set to "true" every later call redirects
                        // to the prompt again.
                        appCtx.getRequest().getSession().setAttribute("tou_prompted", "true");
                        appCtx.getRequest().getSession().setAttribute("tou_action_performed", "false");

                        return "/" + webAppName + "/tou_prompt.jsp";
                    }
                }

                // Runs only after the terms-of-use step has not redirected, so an expired password
                // is reported once terms of use are settled.
                boolean hasExpire = hasPasswordExpired(userId, username, lastAccessDate, expirationDate, isExternalUser, passwordSource, isTemporaryPassword);
                if (hasExpire) {
                    return "/" + webAppName + "/security?target=passwordExpired";
                }
            }
        }
        else
            throw new RuntimeException("username [" + username + "] not found");
        // Null tells the caller that no redirect is needed.
        return null;
    }

    /**
     * Decision order: admin, then System, then users who cannot authenticate here, then password
     * source, then temporary password, then the expiration date. The first rule that applies
     * decides the result.
     */
    private boolean hasPasswordExpired(String userId, String username, Date lastAccessDate, Date expirationDate, boolean isExternalUser, String passwordSource,
            boolean isTemporaryPassword) {
        // A missing expiration date counts as passed, both for admin and in the final rule.
        boolean hasExpirationDatePassed = expirationDate == null || expirationDate.before(new Date());
        // Admin:       prompt for change password only if never logged in and the expiration date is missing or passed
        if ("admin".equalsIgnoreCase(username)) {
            // Admin is prompted only on a first login, that is with a null last_access_date, and
            // only when the expiration date is missing or past. A later login or a future
            // expiration date returns false.
            if (lastAccessDate == null && hasExpirationDatePassed) {
                return true;
            }
            return false;
        }

        // System:       always false
        if ("System".equalsIgnoreCase(username))
            return false;

        // users that cannot authenticate here never expire
        if (!canAuthenticate(userId, isExternalUser))
            return false;

        // passwords not managed by SSM count as expired
        if (!"SSM".equals(passwordSource))
            return true;

        // temporary passwords always count as expired
        if (isTemporaryPassword)
            return true;

        return hasExpirationDatePassed;
    }

    /**
     * The getUniqueUserId lookup throws for an unknown user before anything is written. Otherwise
     * the access time is set, the failure counter is reset, a FIELD_TRACKING row without old or
     * new values is inserted, and a successful USER_LOGIN event is audited.
     */
    public void setPostLoginWorkflowComplete(String username) {
        String userId = getUniqueUserId(username);
        Date now = new Date();
        JDBCUtil.executeUpdate("UPDATE application_user SET last_access_date = ?, login_failed_attempts_count = 0 WHERE au_id = ?", new int[] { Types.TIMESTAMP, Types.VARCHAR },
                new Object[] { new Timestamp(now.getTime()), userId });

        // Insert FIELD_TRACKING records
        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        // Takes the next FIELD_TRACKING_SEQ value as the row key. CREATION_DATE and TIMESTAMP
        // share the instant written to last_access_date.
        long fieldTrackingId = SequenceManager.getInstance().getNextSequence("FIELD_TRACKING_SEQ");
        valueMap.put("FIELD_TRACKING_ID", fieldTrackingId);
        valueMap.put("CREATION_DATE", now);
        valueMap.put("DESCRIPTION", MessageVSM.USER_LOGGED_IN.getUnTranslatedText());
        valueMap.put("FIELD_NAME", ApplicationUser.LAST_ACCESS_DATE.getFormLabel().getUnTranslatedText());
        valueMap.put("TABLE_NAME", "APPLICATION_USER");
        valueMap.put("TABLE_ID", userId);
        valueMap.put("TIMESTAMP", now);
        valueMap.put("TRACKING_CATEGORY", "edit");
        valueMap.put("TRACKING_TYPE", "edit");
        valueMap.put("USER_ID", userId);
        JDBCUtil.executeInsert("FIELD_TRACKING", valueMap);

        SimpleUserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_LOGIN, UserAuditEventStatus.SUCCESS, username);
        UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
    }

    /**
     * Rows are read from last to first, so the list is the reverse of the query's row order. The
     * query has no ORDER BY, so callers should not rely on any particular ordering.
     */
    private List<String> getEnabledSuiteApps(String userId) {
        List<String> ret = new ArrayList<String>();
        ResultSet rs = JDBCUtil.executeQuery("SELECT name FROM suite_application WHERE au_id = ? AND is_enabled = 1", new Object[] { userId });
        int i = rs.getRowCount();
        while (i-- > 0)
            ret.add(rs.getRow(i).getString(0));
        return ret;
    }

    /**
     * Picks the user's landing application from the LandingApplicationPreference property of one
     * adf_group. The value is returned only if it is VSM, or an installed app the user has
     * enabled, with ECM subject to the external-user rule. Every other case returns null, except
     * an unknown username, which throws.
     */
    public String getLandingApplication(String username) {
        ResultSet rs = JDBCUtil.executeQuery(
                "SELECT u.au_id, u.type" + " FROM application_account a, application_user u" + " WHERE a.company_name = ?" + " AND a.record_state = 0"
              + " AND u.aa_id = a.aa_id" + " AND UPPER(u.username) = UPPER(?)" + " AND u.record_state = 0", new Object[] { "Melnenix", username });
        // user must exist
        if (rs.getRowCount() == 1) {
            Row row = rs.getRow(0);
            String userId = row.getString(0);
            boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(1));

            Integer groupId = null;
            // A group owned by the user's au_id wins. When several match, DESC ordering picks the
            // highest group_id.
            rs = JDBCUtil.executeQuery("SELECT group_id FROM adf_group WHERE au_id = ? and record_state = 0 ORDER BY group_id DESC", new Object[] { userId });
            if (rs.getRowCount() > 0) {
                groupId = rs.getRow(0).getInt(0);
            }
            else {
                // The fallback is a group whose ref equals the username, ignoring case, again
                // choosing the highest group_id.
                rs = JDBCUtil.executeQuery("SELECT group_id FROM adf_group WHERE UPPER(ref) = UPPER(?) and record_state = 0 ORDER BY group_id DESC", new Object[] { username });
                if (rs.getRowCount() > 0) {
                    groupId = rs.getRow(0).getInt(0);
                }
            }
            if (groupId == null)
                return null;
            // Exactly one property row is required; none or duplicates give null.
            rs = JDBCUtil.executeQuery("SELECT current_value FROM adf_configured_property WHERE group_id = ? AND prop_name = ?", new Object[] { groupId,
                    "LandingApplicationPreference" });
            if (rs.getRowCount() == 1) {
                String app = rs.getRow(0).getString(0);
                // app is VSM or an installed suite app enabled for the user
                if ("VSM".equals(app)
                        || (SuiteApplicationsProperty.getInstance().isAppInstalled(app) && getEnabledSuiteApps(userId).contains(app))) {
                    // external users reach ECM only when ECM access is enabled for external users
                    if ("ECM".equals(app) && isExternalUser && !GatewayProperties.isECMAccessEnabledForExternalUsers())
                        return null;
                    return app;
                }
            }
            return null;
        }
        throw new RuntimeException("username [" + username + "] not found");
    }

    /**
     * Admin is never external and needs no query. Other users are external exactly when
     * canAuthenticate refuses them. An unknown username is audited as a DENIED login with comment
     * USER_NOT_FOUND before the exception is thrown.
     */
    public boolean isExternalAuth(String username) {
        if ("admin".equalsIgnoreCase(username))
            return false;
        ResultSet rs = JDBCUtil.executeQuery(
                "SELECT u.au_id, u.type" + " FROM application_account a, application_user u" + " WHERE a.company_name = ?" + " AND a.record_state = 0" + " AND u.aa_id = a.aa_id"
              + " AND UPPER(u.username) = UPPER(?)" + " AND u.record_state = 0", new Object[] { "Melnenix", username });
        // user must exist
        if (rs.getRowCount() == 1) {
            Row row = rs.getRow(0);
            String userId = row.getString(0);
            boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(1));
            return !canAuthenticate(userId, isExternalUser);
        }
        else {
            UserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_LOGIN, UserAuditEventStatus.DENIED, username);
            auditEvent.getEventData().put("registryType", "SSM_USER_REGISTRY");
            auditEvent.setComment("USER_NOT_FOUND");
            UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
            throw new RuntimeException("username [" + username + "] not found");
        }
    }

    /**
     * Collects the base URLs of installed apps except PGM, then the URL from the system property
     * read below if set, then SSM_WEB_URL last.
     */
    public String[] getSuiteAppURLs() {
        List<String> urls = new ArrayList<String>();
        for (String appName : SuiteApplicationsProperty.getInstance().getInstalledAppNames()) {
            if (!"PGM".equals(appName))
                urls.add(SuiteApplicationDefinition.getBaseUrl(appName));
        }
        // "#" is the default when the property is absent, and setting the property to "#" also
        // leaves the URL out.
        String cognosWebUrl = System.getProperty("cognos.web.url", "#");
        if (!"#".equals(cognosWebUrl))
            urls.add(cognosWebUrl);

        urls.add(GatewayProperties.SSM_WEB_URL);

        return urls.toArray(new String[0]);
    }

    /**
     * Builds an ApplicationAccount that carries only the id of the live account with the fixed
     * company name. Zero or several matching rows throw.
     */
    private ApplicationAccount constructApplicationAccount() {
        ResultSet rs = JDBCUtil.executeQuery("SELECT aa_id" + " FROM application_account" + " WHERE company_name = ?" + " AND record_state = 0", new Object[] { "Melnenix" });
        // account must exist
        if (rs.getRowCount() == 1) {
            ApplicationAccount aa = ApplicationAccount.DEFINITION.newInstance();
            aa.setId(rs.getRow(0).getString(0));
            return aa;
        }
        throw new RuntimeException("company_name [Melnenix] not found");
    }

    /**
     * A null key list returns an empty map without any query. Otherwise the language string is
     * turned into a Locale, and the account lookup runs once per call, even for an empty list.
     * Repeated keys end up as a single map entry.
     */
    public Map<Message, String> getTranslations(List<Message> keys, String language) {
        Map<Message, String> ret = new HashMap<Message, String>();
        if (keys == null) {
            return ret;
        }
        Locale locale = Language.getLocaleFromString(language);
        TextManager textManager = TextManager.getInstance(locale, constructApplicationAccount());
        String value = null;
        for (Message key : keys) {
            value = key.getTranslatedText(textManager);
            ret.put(key, value);
        }
        return ret;
    }

    /**
     * Records acceptance or refusal of the active terms of use for the user's type. The flag, the
     * active version id and the date are written, a FIELD_TRACKING row stores the old and new
     * values as "true" or "false", and the user-version link is updated only on acceptance.
     * last_accepted_tou_id is written for either choice and is read back by
     * getPostLoginWorkflowRedirectUrl.
     */
    public void setTouAccepted(String username, boolean accept) throws RMRuntimeException {
        ResultSet rs = JDBCUtil.executeQuery(
                "SELECT u.au_id, u.tou_accepted, u.type" + " FROM application_account a, application_user u" + " WHERE a.company_name = ?" + " AND a.record_state = 0" + " AND u.aa_id = a.aa_id"
              + " AND UPPER(u.username) = UPPER(?)" + " AND u.record_state = 0", new Object[] { "Melnenix", username });
        // user must exist
        if (rs.getRowCount() == 1) {
            Row row = rs.getRow(0);
            String userId = row.getString(0);
            // Boxed so that toString can give "true" or "false" for FIELD_OLD_VALUE.
            Boolean oldAcceptance = row.getInt(1) != 0;
            boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(2));
            Integer touId = TOUContentUtil.getActiveTermsOfUseContentId(isExternalUser);
            Date now = new Date();
            // The description embeds the same instant that is written to tou_accepted_date.
            String description = accept ? MessageVSM.TERMS_OF_USE_ACCEPTED_ON.args(now).getUnTranslatedText() : MessageVSM.TERMS_OF_USE_DECLINE_ON.args(now).getUnTranslatedText();

            JDBCUtil.executeUpdate("UPDATE application_user SET tou_accepted = ?, last_accepted_tou_id = ?, tou_accepted_date = ? WHERE au_id = ?", new int[] { Types.INTEGER, Types.INTEGER, Types.TIMESTAMP,
                    Types.VARCHAR }, new Object[] { accept ? 1 : 0, touId, new Timestamp(now.getTime()), userId });

            // Insert FIELD_TRACKING records
            HashMap<String, Object> valueMap = new HashMap<String, Object>();
            // Takes the next FIELD_TRACKING_SEQ value as the row key, following the same layout as
            // the other tracking inserts in this class.
            long fieldTrackingId = SequenceManager.getInstance().getNextSequence("FIELD_TRACKING_SEQ");
            valueMap.put("FIELD_TRACKING_ID", fieldTrackingId);
            valueMap.put("CREATION_DATE", now);
            valueMap.put("DESCRIPTION", description);
            valueMap.put("FIELD_NAME", ApplicationUser.TOU_ACCEPTED.getFormLabel().getUnTranslatedText());
            valueMap.put("FIELD_NEW_VALUE", Boolean.valueOf(accept).toString());
            valueMap.put("FIELD_OLD_VALUE", oldAcceptance.toString());
            valueMap.put("TABLE_NAME", "APPLICATION_USER");
            valueMap.put("TABLE_ID", userId);
            valueMap.put("TIMESTAMP", now);
            valueMap.put("TRACKING_CATEGORY", "edit");
            valueMap.put("TRACKING_TYPE", "edit");
            valueMap.put("USER_ID", userId);
            JDBCUtil.executeInsert("FIELD_TRACKING", valueMap);

            if (accept) {
                s_log.debug("User [" + username + "] accepted TOU");
                TOUContentUtil.createOrUpdateUserTou(userId, touId);
            }
        }
        else {
            throw new RuntimeException("username [" + username + "] not found");
        }
        // Reached only when the user was found, because the else branch throws, so no audit event
        // is written for an unknown username.
        UserAuditEvent auditEvent = null;
        if (accept) {
            auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_TERMS_OF_USE, UserAuditEventStatus.SUCCESS, username);
        }
        else {
            auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_TERMS_OF_USE, UserAuditEventStatus.DENIED, username);
        }
        UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
    }

    /**
     * Delegates with the fixed company name used by every query here; the username and language
     * code are passed through unchanged.
     */
    public String getActiveTermsOfUseUrl(String username, String languageCode) {
        return TOUContentUtil.getActiveTermsOfUseUrl("Melnenix", username, languageCode);
    }

    public String getActiveTermsOfUseHtml(String username, String languageCode) {
        return TOUContentUtil.getActiveTermsOfUseHtml("Melnenix", username, languageCode);
    }

    /**
     * Exposes the gateway setting directly, with no per-user check.
     */
    public boolean isSupplierSelfRegistrationEnabled() {
        return GatewayProperties.isSupplierSelfRegistrationEnabled();
    }
}
