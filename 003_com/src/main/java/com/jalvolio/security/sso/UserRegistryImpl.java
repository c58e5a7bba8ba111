/*
 * Reads the users and groups of one application account straight from the database with SQL, so
 * that a user registry can check logins and list names. The account is looked up by company name
 * once and cached until disposeApplicationInstance clears it, and every user query filters by that
 * account's company name. checkPassword checks a login against the stored row, then writes the
 * failed login count, lockout status or last access date back to the user. The user listing
 * queries wrap getSQLForUsers as a subquery and bind getArgs first, so a subclass that narrows the
 * users changes both together. getNames turns each listing into a Result page.
 */
package com.jalvolio.security.sso;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.security.auth.AuthenticationProvider;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.security.auth.DefaultAuthenticationProvider;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The users and groups of one application account, read from the database for the application
 * server's user registry (see UserRegistryServlet): checks passwords, and lists users, the groups
 * (ADF groups, by reference) and who belongs to which. Subclasses choose the account and which
 * users may log in.
 */
public class UserRegistryImpl
{
    /**
     * Used to warn when a user is locked out and to trace successful logins.
     */
    private static final Logger s_log = Logger.getLogger(UserRegistryImpl.class.getName());

    /**
     * checkPassword returns one of these three codes, or the untranslated text of the expired
     * temporary password message.
     */
    public static final String OK = "OK";
    public static final String INVALID_USERNAME_PASSWORD = "INVALID USERNAME/PASSWORD";
    public static final String ACCOUNT_SUSPENDED = "ACCOUNT_SUSPENDED";

    /**
     * Cached by getApplicationAccount; null until first use and again after
     * disposeApplicationInstance.
     */
    private ApplicationAccount _applicationAccount;

    /**
     * A page of names, and whether there are more than the page holds.
     */
    public static class Result implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private final List<String> _list;
        private final boolean _more;

        public Result(List<String> list, boolean more)
        {
            _list = list;
            _more = more;
        }

        public List<String> getList()
        {
            return _list;
        }

        public boolean hasMore()
        {
            return _more;
        }
    }

    /**
     * @return the user name without the realm the server may put before it ("realm/name") or the
     * directory path around it ("uid=name,o=...")
     */
    public static String getFilteredUserName(String username)
    {
        // A null name stays null; every other name is trimmed first.
        if (username == null)
            return null;
        String name = username.trim();
        // "uid=jdoe,o=corp" becomes "jdoe". Without a comma the rest after "uid=" is kept, so
        // "uid=jdoe" also gives "jdoe".
        if (name.startsWith("uid="))
        {
            int comma = name.indexOf(',');
            name = name.substring(4, comma > 0 ? comma : name.length());
        }
        // Only the part after the last slash is kept, so "a/b/jdoe" gives "jdoe". This runs after
        // the uid step, so "uid=realm/jdoe,o=x" also gives "jdoe".
        int slash = name.lastIndexOf('/');
        if (slash >= 0)
            name = name.substring(slash + 1);
        return name;
    }

    /**
     * @return the account whose users this registry holds: the system account
     */
    protected ApplicationAccount constructApplicationAccount()
    {
        return constructApplicationAccount(ApplicationAccount.SYSTEM_APPLICATION_ACCOUNT);
    }

    /**
     * Finding no account, or more than one with the company name, is an error and not a choice, so
     * the registry never silently uses the wrong account.
     */
    protected ApplicationAccount constructApplicationAccount(String companyName)
    {
        ObjectList<ApplicationAccount> accounts = ApplicationAccount.select()
            .where(ApplicationAccount.COMPANY_NAME.isEqualTo(companyName)).execute();
        if (accounts.size() != 1)
            throw new RMRuntimeException("Found " + accounts.size() + " application accounts named '" + companyName + "'!");
        return accounts.get(0);
    }

    /**
     * Synchronized so that concurrent callers read the account once and share the cached object.
     */
    protected synchronized ApplicationAccount getApplicationAccount()
    {
        if (_applicationAccount == null)
            _applicationAccount = constructApplicationAccount();
        return _applicationAccount;
    }

    /**
     * Forgets what was read for the request just served.
     */
    public synchronized void disposeApplicationInstance()
    {
        _applicationAccount = null;
    }

    // Users //////////////////////////////////////////////////////////////////////////////////

    /**
     * @return OK, or why the user may not log in with the password
     */
    public String checkPassword(String username, String password)
    {
        // An empty name or password is rejected before any database access.
        if (StringUtil.isEmptyString(username) || StringUtil.isEmptyString(password))
            return INVALID_USERNAME_PASSWORD;
        ResultSet rs = getUserInfo(username, null);
        // No row, or more than one row when names differ only in case, counts as a wrong name and
        // password.
        if (rs.getRowCount() != 1)
            return INVALID_USERNAME_PASSWORD;
        Row row = rs.getRow(0);
        String userId = row.getString(0);
        if (ApplicationUser.SUSPENDED.equals(row.getString(2)))
            return ACCOUNT_SUSPENDED;
        Date expirationDate = row.getDate(5);
        Date now = new Date();
        // A temporary password counts as expired when no expiration date is stored or the date is
        // already past. This check comes before the password is compared, so it answers even for a
        // wrong password.
        if ("Y".equals(row.getString(3)) && (expirationDate == null || expirationDate.before(now)))
            return MessageAdministration.TEMPORARY_PASSWORD_EXPIRED.getUnTranslatedText();

        AuthenticationProvider provider = AuthenticationProviderFactory.getInstance().getAuthenticationProvider();
        // Only the default provider's hashing is compared here; with any other provider every
        // password check fails.
        if (!(provider instanceof DefaultAuthenticationProvider))
            return INVALID_USERNAME_PASSWORD;
        String stored = row.getString(4);
        ApplicationUser user;
        try
        {
            user = ApplicationUser.findByKey(userId);
        }
        catch (NoSuchObjectException e)
        {
            return INVALID_USERNAME_PASSWORD;
        }
        // The stored hash is compared with the hash that the provider computes from the user and
        // the given password; a null stored hash never matches.
        if (stored != null && stored.equals(((DefaultAuthenticationProvider) provider).getHashedPassword(user, password)))
        {
            persistLoginSuccess(userId, username, row.getDate(6), expirationDate, now);
            return OK;
        }
        // The failure count read with the row (column 7) is passed on so that it can be raised by
        // one.
        persistLoginFailure(userId, username, row.getString(1), row.getInt(7), ApplicationProperties.getNumberOfLoginFailedAttempts(), now);
        return INVALID_USERNAME_PASSWORD;
    }

    /**
     * @return the user of the account with the user name (any case): the columns 0 to 7 are the
     * user id, display name, status, temporary password flag, hashed password, expiration date,
     * last access date and number of failed logins, followed by the columns asked for
     */
    protected ResultSet getUserInfo(String username, String[] columns)
    {
        // The fixed columns come first in this order, because checkPassword and getUserRow read
        // them by index 0 to 7. Any extra columns are appended after them, starting at index 8.
        StringBuffer sql = new StringBuffer("SELECT u.").append(ApplicationUser.ID.getMapping())
            .append(", u.").append(ApplicationUser.DISPLAY_NAME.getMapping())
            .append(", u.").append(ApplicationUser.USER_STATUS.getMapping())
            .append(", u.").append(ApplicationUser.TEMPORARY_PASSWORD.getMapping())
            .append(", u.").append(ApplicationUser.PASSWORD.getMapping())
            .append(", u.").append(ApplicationUser.EXPIRATION_DATE.getMapping())
            .append(", u.").append(ApplicationUser.LAST_ACCESS_DATE.getMapping())
            .append(", u.").append(ApplicationUser.LOGIN_FAILED_ATTEMPTS_COUNT.getMapping());
        if (columns != null)
        {
            for (String column : columns)
                sql.append(", u.").append(column);
        }
        // The first parameter is the account's company name and the second is the user name; both
        // the account and the user must have record_state 0.
        sql.append(" FROM application_account a, application_user u WHERE a.company_name = ? AND a.record_state = 0"
            + " AND u.aa_id = a.aa_id AND u.record_state = 0 AND UPPER(u.username) = UPPER(?)");
        return JDBCUtil.executeQuery(sql.toString(), getApplicationAccount().getCompanyName(), username);
    }

    /**
     * @return the query of the names of the users who may log in; its parameters are getArgs()
     */
    protected StringBuffer getSQLForUsers()
    {
        // Every query that wraps this one selects its username column and binds getArgs before its
        // own parameters. A subclass that overrides it must keep that column and match the order
        // of the parameters it binds.
        return new StringBuffer("SELECT u.username FROM application_account a, application_user u"
            + " WHERE a.company_name = ? AND a.record_state = 0 AND u.aa_id = a.aa_id AND u.record_state = 0");
    }

    protected List<String> getArgs()
    {
        List<String> args = new ArrayList<String>();
        args.add(getApplicationAccount().getCompanyName());
        return args;
    }

    public String getUserDisplayName(String username)
    {
        return getUserRow(username).getString(1);
    }

    public boolean isValidUser(String username)
    {
        // The user name is bound after getArgs because its placeholder follows those of the
        // wrapped user query.
        List<Object> args = new ArrayList<Object>(getArgs());
        args.add(username);
        return JDBCUtil.executeQuery("SELECT * FROM (" + getSQLForUsers() + ") users WHERE UPPER(username) = UPPER(?)",
            args.toArray()).getRowCount() > 0;
    }

    public String getUniqueUserId(String username)
    {
        return getUserRow(username).getString(0);
    }

    public String getUserSecurityName(String userId)
    {
        // Looked up by id alone; anything other than exactly one row is an error.
        ResultSet rs = JDBCUtil.executeQuery("SELECT username FROM application_user WHERE au_id = ?", userId);
        if (rs.getRowCount() != 1)
            throw new RuntimeException("user id [" + userId + "] not found");
        return rs.getRow(0).getString(0);
    }

    /**
     * @param pattern the names to give, with * or % for any characters
     * @param limit the most names to give; zero or less for all
     */
    public Result getUsers(String pattern, int limit)
    {
        // Example: the pattern "jo*" becomes "jo%" and matches "John" and "jones", because both
        // sides are upper cased.
        List<Object> args = new ArrayList<Object>(getArgs());
        args.add(toLikePattern(pattern));
        return getNames("SELECT username FROM (" + getSQLForUsers() + ") users WHERE UPPER(username) LIKE UPPER(?) ORDER BY username",
            args.toArray(), limit);
    }

    /**
     * Unlike checkPassword, a missing or ambiguous user is an exception here.
     */
    private Row getUserRow(String username)
    {
        ResultSet rs = getUserInfo(username, null);
        if (rs.getRowCount() != 1)
            throw new RuntimeException("username [" + username + "] not found");
        return rs.getRow(0);
    }

    // Logins /////////////////////////////////////////////////////////////////////////////////

    /**
     * Counts a failed login of the user, who is locked out when the allowed number is reached
     * (admin never is).
     */
    protected void persistLoginFailure(String userId, String username, String displayName, int loginFailedAttemptsCount,
                                       Integer allowedAttempts, Date now)
    {
        // The new count is written before the lockout check, so it is kept even when the user is
        // suspended.
        int failures = loginFailedAttemptsCount + 1;
        JDBCUtil.executeUpdate("UPDATE application_user SET " + ApplicationUser.LOGIN_FAILED_ATTEMPTS_COUNT.getMapping()
            + " = ? WHERE au_id = ?", Integer.valueOf(failures), userId);
        // Example: with 3 allowed attempts, a stored count of 2 gives 3 failures and the user is
        // locked out. With a null or non-positive setting, or for the user "admin" in any case,
        // the count only grows.
        if (!"admin".equalsIgnoreCase(username) && allowedAttempts != null && allowedAttempts.intValue() > 0
            && failures >= allowedAttempts.intValue())
        {
            lockoutUser(userId, username, displayName, failures, now);
        }
    }

    /**
     * Suspends the user after too many failed logins.
     */
    protected void lockoutUser(String userId, String username, String displayName, int loginFailedAttemptsCount, Date now)
    {
        // Suspending the user makes checkPassword answer ACCOUNT_SUSPENDED from then on, even for
        // the right password.
        JDBCUtil.executeUpdate("UPDATE application_user SET " + ApplicationUser.USER_STATUS.getMapping() + " = ? WHERE au_id = ?",
            ApplicationUser.SUSPENDED, userId);
        s_log.warn("User " + displayName + " (" + username + ") locked out after " + loginFailedAttemptsCount
            + " failed login attempts at " + now);
    }

    /**
     * Clears the failed logins of the user and records the access.
     */
    protected void persistLoginSuccess(String userId, String username, Date lastAccessDate, Date expirationDate, Date now)
    {
        // The failure count goes back to 0 only on a successful login, so failures count up across
        // separate attempts until then.
        JDBCUtil.executeUpdate("UPDATE application_user SET " + ApplicationUser.LOGIN_FAILED_ATTEMPTS_COUNT.getMapping()
            + " = 0 WHERE au_id = ?", userId);
        if (s_log.isDebugEnabled())
            s_log.debug("Login of " + username + ", last access " + lastAccessDate + ", password expires " + expirationDate);
        trackUserAccess(userId, username, now);
    }

    protected void trackUserAccess(String userId, String username, Date now)
    {
        // The time is stored as a Timestamp so that the time of day is kept along with the date.
        JDBCUtil.executeUpdate("UPDATE application_user SET " + ApplicationUser.LAST_ACCESS_DATE.getMapping() + " = ? WHERE au_id = ?",
            new Timestamp(now.getTime()), userId);
    }

    // Groups /////////////////////////////////////////////////////////////////////////////////

    public String getGroupDisplayName(String groupName)
    {
        // If several live groups share the reference, the first row's name is given.
        ResultSet rs = JDBCUtil.executeQuery("SELECT name FROM adf_group WHERE ref = ? AND record_state = 0", groupName);
        if (rs.getRowCount() == 0)
            throw new RuntimeException("group [" + groupName + "] not found");
        return rs.getRow(0).getString(0);
    }

    public boolean isValidGroup(String groupName)
    {
        return JDBCUtil.executeQuery("SELECT ref FROM adf_group WHERE ref = ? AND record_state = 0", groupName).getRowCount() > 0;
    }

    /**
     * Groups are known by their reference, which serves as name and id alike.
     */
    public String getUniqueGroupId(String groupName)
    {
        if (!isValidGroup(groupName))
            throw new RuntimeException("group [" + groupName + "] not found");
        return groupName;
    }

    public String getGroupSecurityName(String groupId)
    {
        return getUniqueGroupId(groupId);
    }

    public Result getGroups(String pattern, int limit)
    {
        // Unlike the user listings, this match does not upper case either side.
        return getNames("SELECT DISTINCT ref FROM adf_group WHERE record_state = 0 AND ref LIKE ? ORDER BY ref",
            new Object[] { toLikePattern(pattern) }, limit);
    }

    public List<String> getUniqueGroupIds(String userId)
    {
        // A limit of 0 returns every group of the user.
        return getNames("SELECT group_ref FROM application_user_group WHERE au_id = ? ORDER BY group_ref",
            new Object[] { userId }, 0).getList();
    }

    public List<String> getGroupsForUser(String username)
    {
        return getUniqueGroupIds(getUniqueUserId(username));
    }

    public Result getUsersForGroup(String groupName, int limit)
    {
        // The arguments follow the placeholders in order: those of the wrapped user query, then
        // the group reference, then the company name.
        List<Object> args = new ArrayList<Object>(getArgs());
        args.add(groupName);
        args.add(getApplicationAccount().getCompanyName());
        // A name is listed only if the wrapped user query admits it and a user of the same account
        // with that name, in any case, belongs to the group.
        return getNames("SELECT username FROM (" + getSQLForUsers() + ") users WHERE UPPER(username) IN ("
            + "SELECT UPPER(u.username) FROM application_user u, application_user_group g WHERE g.au_id = u.au_id AND g.group_ref = ?"
            + " AND u.aa_id IN (SELECT aa_id FROM application_account WHERE company_name = ? AND record_state = 0))"
            + " ORDER BY username", args.toArray(), limit);
    }

    // Utilities //////////////////////////////////////////////////////////////////////////////

    private static String toLikePattern(String pattern)
    {
        // An empty or null pattern matches everything; each * becomes the SQL wildcard %.
        return StringUtil.isEmptyString(pattern) ? "%" : pattern.replace('*', '%');
    }

    private static Result getNames(String sql, Object[] args, int limit)
    {
        // All rows are fetched and then capped in memory. Example: with limit 2 and 5 rows, 2
        // names are returned and more is true; with limit 5 and 5 rows, more is false.
        ResultSet rs = JDBCUtil.executeQuery(sql, args);
        int count = rs.getRowCount();
        boolean more = limit > 0 && count > limit;
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < count && (limit <= 0 || i < limit); i++)
            names.add(rs.getRow(i).getString(0));
        return new Result(names, more);
    }
}
