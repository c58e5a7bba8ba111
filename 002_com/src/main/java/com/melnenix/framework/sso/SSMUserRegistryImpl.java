/*
 * Implements a single-sign-on user registry over the application_user tables: it checks passwords,
 * locks out users, maps users to groups and decides which page a user must visit after login. A
 * group is either the GATEWAY pseudo-group or the exact name of an installed suite application.
 * Most lookups go through the inherited getUserInfo, whose rows are read by position: fixed user
 * columns at 0 to 7, then the requested extra columns from index 8 on, in the order requested.
 * Password checks, lockouts, logins and terms-of-use answers are written to the user audit log.
 * The constructor installs a shared PersistenceService instance when none exists, and
 * disposeApplicationInstance closes it.
 */
package com.melnenix.framework.sso;

import com.dicarta.infra.utility.StringUtils;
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
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.security.auth.SSMAuthenticationProvider;
import com.jalvolio.security.sso.UserRegistryImpl;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Any other group name is reported invalid by isValidGroup and throws in the other group lookups.
 * The username admin gets special treatment in several checks.
 */
public class SSMUserRegistryImpl extends UserRegistryImpl 
{
	/**
	 * Name of the pseudo-group that is not a suite application; every group lookup accepts it
	 * without reading the installed apps, and getSuiteAppURLs never turns it into a URL.
	 */
	public static final String GATEWAY = "GATEWAY";
	/**
	 * Same text as the password source that hasPasswordExpired treats as a password managed by
	 * this registry.
	 */
	public static final String SSM = "SSM";

	private static final Logger s_log = Logger.getLogger(SSMUserRegistryImpl.class.getName());
	
	/**
	 *
	 * Create a new SSMUserRegistryImpl.
	 */
	public SSMUserRegistryImpl()
	{
		// ensure a PersistenceService instance is set
		PersistenceService ps = PersistenceService.getInstance();
		// Only a missing instance is replaced, so an instance installed earlier by other code is
		// kept and shared.
		if(ps == null){
			ps = new PersistenceService();
			PersistenceService.setInstance(ps);
		}
	}
	
	public void disposeApplicationInstance()
	{
		PersistenceService.closeInstance();
	}


	protected ApplicationAccount constructApplicationAccount()
	{
		// Uses the same fixed company name that the user queries in this class bind as their first
		// parameter.
		return constructApplicationAccount ( "Melnenix");
	}

	public boolean canAuthenticate(String userId, boolean isExternalUser) {
		// isExternalAuth returns the negation of this, and hasPasswordExpired reports no expiry
		// when it is false.
		return ApplicationUser.canAuthenticate(userId, isExternalUser);
	}

	public String checkPassword ( final String username , final String password )
	{
		// The result is "OK" or a reason text; the reason becomes the comment of the DENIED audit
		// event, so the caller gets the same string that was logged.
		String ret = verifyUserPassword(username, password);
		if ("OK".equals(ret)) {
			UserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_AUTH, UserAuditEventStatus.SUCCESS,username);
			UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
		} else {
			UserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_AUTH, UserAuditEventStatus.DENIED,username);
			auditEvent.setComment(ret);
			UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
		}
		return ret;
	}
	private String verifyUserPassword ( final String username , final String password )
	{
		// Blank input is rejected before any database access, so no failed attempt is recorded for
		// it.
		if (StringUtil.isEmptyString(username)) {
			return "EMPTY USERNAME";
		}
		if (StringUtil.isEmptyString(password)) {
			return "EMPTY PASSWORD";
		}
		// The three extras land at index 8 (type), 9 (uuid) and 10 (password_source), after the
		// fixed columns read below.
		final ResultSet rs = getUserInfo(username, new String[] { "type", "uuid", "password_source" });
		// Zero or several matching rows give the same answer as a wrong password, and no failure
		// is recorded because there is no single user to charge it to.
		if (rs.getRowCount() != 1) {
			return "INVALID USERNAME/PASSWORD";
		}
		final Row row = rs.getRow(0);
		final String userId = row.getString(0);
		final String displayName = row.getString(1);
		final boolean isSuspended = ApplicationUser.SUSPENDED.equals(row.getString(2));
		final boolean isTemporaryPassword = "Y".equals(row.getString(3));
		final String dbPassword = row.getString(4);
		final Date expirationDate = row.getDate(5);
		int loginFailedAttemptsCount = row.getInt(7);
		final boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(8));
		final String uuid = row.getString(9);
		final String passwordSource = row.getString(10);
		final Date now = new Date();
		// The admin user skips this check; any other user whose authentication is disabled here
		// gets this message before suspension or password checks run.
		if(!"admin".equalsIgnoreCase(username) && !canAuthenticate(userId,isExternalUser)){
			return MessageVSM.AUTHENTICATION_FOR_THIS_USER_IS_DISABLED.getUnTranslatedText();
		}
		else{
		if (isSuspended) {
			return "ACCOUNT_SUSPENDED";
		}
		if (isTemporaryPassword) {
			// A temporary password with no expiration date counts as expired, e.g. expirationDate
			// null returns TEMPORARY_PASSWORD_EXPIRED even when the entered password is right.
			if (expirationDate == null || expirationDate.before(now)) {
				return MessageAdministration.TEMPORARY_PASSWORD_EXPIRED.getUnTranslatedText();
			}
		}
		// The configured provider must be an SSMAuthenticationProvider for this cast to succeed.
		final SSMAuthenticationProvider authProvider = (SSMAuthenticationProvider)AuthenticationProviderFactory.getInstance().getAuthenticationProvider();
		// The entered password is hashed with the stored password source and the user's uuid, then
		// compared as text with the stored hash; a null stored hash never matches.
		final String enteredPasswordHashed = authProvider.getHashedPassword ( passwordSource , password , uuid );
		if ( dbPassword != null && dbPassword.equals(enteredPasswordHashed) ) {

			// valid password
			return "OK";
		}
		// Only a wrong password for an existing, unsuspended user reaches this call, which gets
		// the current failure count and the gateway's allowed number of failures.
		persistLoginFailure(userId, username, displayName, loginFailedAttemptsCount, GatewayProperties.getNumberOfLoginFailedAttempts(), now);
		return "INVALID USERNAME/PASSWORD";
		}
	}
	/**
	 * Suspends the user through the object model first; if that throws RMException, the inherited
	 * lockout runs instead and the user is then synchronised. The USER_SUSPENDED audit event is
	 * written after either path.
	 */
	@Override
	protected void lockoutUser(String userId, String username, String displayName, int loginFailedAttemptsCount, Date now){
		try{
			lockoutUser(username);
		}catch(RMException exc){
			super.lockoutUser(userId, username, displayName, loginFailedAttemptsCount, now);
			try{
				VSMDataSyncHelper.getInstance().getUserSyncService().sync(userId);
			}catch(SynchronizationException e){
				// A sync failure is only logged, so the audit event below is still written.
				s_log.error("failed syncing user "+ displayName + "("+userId+")"+e.getStackTrace());
			}
		}
		//log audit event
		UserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_SUSPENDED, UserAuditEventStatus.SUCCESS,username);
		auditEvent.getEventData().put("eventComments", MessageAdministration.AUDIT_USER_SUSPENDED.getUnTranslatedText());
		UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
	}
	
	/**
	 * Runs the lookup and update under an Application instance authenticated as the admin user;
	 * the finally block disposes that instance even when the lookup or commit throws.
	 */
	public void lockoutUser(String username) throws RMException{
		Application _appInstance = null;
		try{
			_appInstance = Application.createAuthenticatedInstance(AdminUser.getInstance());
			final ApplicationUser user = (ApplicationUser)ApplicationUser.findByCustomer(_appInstance.getApplicationAccountId(), username);
			user.disableLogin(true);
			// The tracking record moves user_status from ACTIVE to SUSPENDED and carries a message
			// built from the display name and the configured failure limit; commit writes it.
			FieldTracking tracking = FieldTracking.createTrackingForUpdate(user, ApplicationUser.USER_STATUS,ApplicationUser.ACTIVE, ApplicationUser.SUSPENDED,MessageAdministration.USER_LOCKED_OUT.args(new Object[]{user.getDisplayName(),ApplicationProperties.getNumberOfLoginFailedAttempts()}));			
			tracking.commit();
		}finally{
			if(_appInstance != null)
				_appInstance.dispose();
		}
	}

	@Override
	public String getUserSecurityName ( final String userId )
	{
		// a user id of the form "uid=<username>, o=..., c=..." is reduced to the plain <username>
		if ( userId.startsWith("uid=") ) {
			// The first comma is used, so for "uid=jdoe, o=x, c=y" the result is "jdoe": every
			// following component is cut off. A comma at index 0 or no comma at all falls through
			// to the inherited lookup.
			final int comma = userId.indexOf(",");
			if ( comma > 0 ) {
				return userId.substring(4, comma);
			}
		}
		return super.getUserSecurityName ( userId );
	}

	/**
	 * GATEWAY maps to a fixed message; any other name must equal an installed app's name exactly,
	 * and an unknown name throws a RuntimeException wrapping an RMException.
	 */
	public String getGroupDisplayName ( final String groupName )
	{
		if ( GATEWAY.equals(groupName) ) {
			return MessageVSM.VIRTUAL_SUPPLIER_MASTER.getUnTranslatedText();
		}
		final List<SuiteApplicationDefinition> installedApps = SuiteApplicationsProperty.getInstance().getInstalledApps();
		for ( SuiteApplicationDefinition app : installedApps ) {
			if ( app.getName().equals(groupName) ) {
				return app.getDisplayName().getUnTranslatedText();
			}
		}
		throw new RuntimeException ( new RMException(Message.NO_OBJECT_FOUND.args(new Object[] { SuiteApplication.DEFINITION.getName() })) );
	}

	/**
	 * Same name rules as getGroupDisplayName, but an unknown name returns false instead of
	 * throwing; matching is case-sensitive.
	 */
	public boolean isValidGroup ( final String groupName )
	{
		if ( GATEWAY.equals(groupName) ) {
			return true;
		}
		final List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
		for ( String appName : installedAppNames ) {
			if ( appName.equals(groupName) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Group ids and group names are the same text here: a known name comes back unchanged and an
	 * unknown one throws.
	 */
	public String getUniqueGroupId ( final String groupName )
	{
		if ( GATEWAY.equals(groupName) ) {
			return GATEWAY;
		}
		final List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
		for ( String appName : installedAppNames ) {
			if ( appName.equals(groupName) ) {
            	return groupName;
			}
		}
		throw new RuntimeException ( new RMException(Message.NO_OBJECT_FOUND.args(new Object[] { SuiteApplication.DEFINITION.getName() })) );
	}

	/**
	 * Reverse of getUniqueGroupId; because ids equal names, a known id is returned as is.
	 */
	public String getGroupSecurityName ( final String groupId )
	{
		if ( GATEWAY.equals(groupId) ) {
			return GATEWAY;
		}
		final List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
		for ( String appName : installedAppNames ) {
			if ( appName.equals(groupId) ) {
            	return groupId;
			}
		}
		throw new RuntimeException ( new RMException(Message.NO_OBJECT_FOUND.args(new Object[] { SuiteApplication.DEFINITION.getName() })) );
	}

	/**
	 * pattern and limit are not applied: the result is GATEWAY followed by every installed app
	 * name, with the more flag false.
	 */
	public Result getGroups ( final String pattern , final int limit )
	{
		final List<String> appNames = new ArrayList<String>();
		appNames.add(GATEWAY);
		final List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
		for ( String appName : installedAppNames ) {
			appNames.add(appName);
		}
		return new UserRegistryImpl.Result ( appNames , false );
	}

	/**
	 * For example, a suspended non-admin user gets an empty list, not even GATEWAY, while the
	 * admin user gets GATEWAY plus every installed app even when suspended.
	 */
	public List<String> getGroupsForUser ( String username )
	{
		final boolean isAdmin = "admin".equalsIgnoreCase(username);
		// Only the type extra is requested, so it sits at index 8 after the fixed columns.
		ResultSet rs = getUserInfo(username, new String[] { "type" });
		if (rs.getRowCount() != 1) {
			// Unknown or ambiguous usernames throw; getSuiteAppURLs catches this and falls back to
			// all installed apps.
			throw new RuntimeException("username ["+username+"] not found");
		}
		final Row row = rs.getRow(0);
		final String userId = row.getString(0);
		final boolean isSuspended = ApplicationUser.SUSPENDED.equals(row.getString(2));
		final boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(8));
		List<String> ret = new ArrayList<String>();
		if ( ! isAdmin && isSuspended ) {
			return ret;
		}
		ret.add(GATEWAY);
		List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
		if ( isAdmin ) {
			for ( String appName : installedAppNames ) {
				ret.add(appName);
			}
		} else {
			// only installed apps; external users get ECM only if enabled in the gateway properties
			for ( String appName : getEnabledSuiteApps(userId) ) {
				// An app that is enabled for the user but not installed is skipped, so the result
				// only holds GATEWAY and installed app names.
				if ( (! installedAppNames.contains(appName)) || ( "ECM".equals(appName) && isExternalUser && !GatewayProperties.isECMAccessEnabledForExternalUsers() ) ) {
					continue;
				}
				ret.add(appName);
			}
		}
		return ret;
	}

	public Result getUsersForGroup ( final String groupName , final int limit )
	{
		// Any name other than GATEWAY is treated as a suite app; an unknown app name yields no
		// users rather than an error.
		final boolean isSuiteApp = ! GATEWAY.equals(groupName);
		final StringBuffer sql = new StringBuffer("SELECT u.username FROM application_account a, application_user u");
		if ( isSuiteApp ) {
			sql.append(", suite_application s");
		}
		// Bind values follow placeholder order: company name, active status, the admin username,
		// internal type, external type, then the app name when filtering by suite app.
		sql.append(
			" WHERE a.company_name = ? AND a.record_state = 0 AND u.aa_id = a.aa_id AND u.record_state = 0 AND u.user_status = ?" +
				" AND (UPPER(u.username) = UPPER(" + DatabaseDialect.getDialect().getRightParameter(ApplicationUser.USERNAME, "?", "?", true) + ") " +
				"  OR u.type = ? " +
				"  OR u.type = ? " +
				") ");
		if ( isSuiteApp ) {
			// Requires an enabled suite_application row for the user, so for a suite app only
			// users with that app enabled are listed.
			sql.append(
				"AND s.au_id = u.au_id AND s.is_enabled = 1 AND s.name = ? ");
		}
		sql.append("ORDER BY u.username ASC");

		final List<String> args = new ArrayList<String>();
		args.add("Melnenix");
		args.add(ApplicationUser.ACTIVE);
		args.add("admin");
		args.add(ApplicationUser.UserType.Internal_User.name());
		args.add(ApplicationUser.UserType.External_User.name());
		if ( isSuiteApp ) {
			args.add(groupName);
		}

		final Object[] argsArray = args.toArray();
		boolean more = false;
		String sqlString = null;
		// With a positive limit, all matches are counted first to set the more flag, then the
		// ordered query is cut with ROWNUM; e.g. limit 10 with 12 matches returns the first 10
		// usernames alphabetically and more true. A limit of zero or less returns every row with
		// more false.
		if ( limit > 0 ) {
			// run count query
			int count = 0;
			final String countSql = "SELECT COUNT(*) FROM (" + sql.toString() + ")";
			ResultSet crs = JDBCUtil.executeQuery(countSql , argsArray);
			if ( crs.getRowCount() == 1 ) {
				count = crs.getRow(0).getInt(0);
			}
			more = count > limit;
			sqlString = "SELECT username FROM ("+sql.toString()+") WHERE ROWNUM <= "+limit;
		} else {
			sqlString = sql.toString();
		}

		ResultSet rs = JDBCUtil.executeQuery(sqlString , argsArray);
		int count = rs.getRowCount();
		List<String> ret = new ArrayList<String>();
		for ( int i = 0 ; i < count ; ++i ) {
			ret.add(rs.getRow(i).getString(0));
		}
		return new Result(ret, more);
	}

	public String getPostLoginWorkflowRedirectUrl ( final String username )
	{
		// Extras land at index 8 (type), 9 (tou_accepted), 10 (last_accepted_tou_id) and 11
		// (password_source).
		ResultSet rs = getUserInfo(username, new String[] { "type", "tou_accepted", "last_accepted_tou_id", "password_source" });
		if (rs.getRowCount() != 1) {
			throw new RuntimeException("username ["+username+"] not found");
		}
		final Row row = rs.getRow(0);
		final String userId = row.getString(0);
		final boolean isSuspended = ApplicationUser.SUSPENDED.equals(row.getString(2));
		final boolean isTemporaryPassword = "Y".equals(row.getString(3));
		final Date expirationDate = row.getDate(5);
		final Date lastAccessDate = row.getDate(6);
		final boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(8));
		final boolean isTouAccepted = row.getInt(9) != 0;
		final int lastAcceptedTouId = row.getInt(10);
		final String passwordSource = row.getString(11);

		// A suspended user gets the SSO error URL and a DENIED login audit event, and no further
		// workflow step is checked.
		if ( isSuspended ) { // user should be locked out by now
			final UserAuditEvent auditEvent = new SimpleUserAuditEvent ( UserAuditEventType.USER_LOGIN, UserAuditEventStatus.DENIED, username );
			auditEvent.getEventData().put("registryType", "SSM_USER_REGISTRY");
			auditEvent.setComment("ACCOUNT_SUSPENDED");
			UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
			return ApplicationProperties.getSSOErrorURLValue();
		}
		boolean showTouPage = false;
		boolean forceTouReaccept = false;
		// showTouPage is true only when terms of use are enabled for the user's type and the
		// active-content check for that type returns true.
		if ( isExternalUser ) {
			if ( GatewayProperties.isTermsOfUseEnabledForExternalUser() ) {
				showTouPage = TOUContentUtil.getActiveTermsOfUseContent(true);
			}
		} else {
			if ( GatewayProperties.isTermsOfUseEnabledForInternalUser() ) {
				showTouPage = TOUContentUtil.getActiveTermsOfUseContent(false);
			}
		}
		// A user who accepted some terms before (id above 0) must accept again when that version
		// has expired or a re-accept flag is set; a user who never accepted has id 0 and is
		// handled by isTouAccepted below.
		if ( showTouPage && (lastAcceptedTouId > 0) ) {
			forceTouReaccept = TOUContentUtil.isTouExpired(lastAcceptedTouId);
			// check if re-accept flag is set
			if(forceTouReaccept==false) {
				forceTouReaccept =  TOUContentUtil.isReacceptTouRequired(userId,lastAcceptedTouId);
			}
		}
		final RequestContext appCtx = RequestContext.getInstance(); // only redirect when a request context is present
		if ( appCtx != null ) {
			// Across calls, tou_prompted marks that the prompt was shown and tou_action_performed
			// holds "true" or "false"; tou_prompted without tou_action_performed counts as not
			// prompted.
			boolean wasPrompted = false;
			boolean touActionPerformed = true;
			if ( appCtx.getRequest().getSession().getAttribute("tou_prompted") != null ) {
				wasPrompted = true;
        		Object tap = appCtx.getRequest().getSession().getAttribute("tou_action_performed");
        		if ( tap == null ) {
        			wasPrompted = false;
        		}
        		else {
        			if ( "true".equals(tap) ) {
        				touActionPerformed = true;
        			}
        			else {
        				touActionPerformed = false;
        			}
        		}
			}
			// prompt for the terms of use if not accepted yet, if re-acceptance is required
			// or if they are to be shown each time
			if ( (
					(  (showTouPage && !wasPrompted) || (!touActionPerformed)  ) &&
					(
							(!isTouAccepted) || forceTouReaccept  ||

							(isExternalUser && GatewayProperties.isShowEachtimeTermsOfUseForExternalUser()) ||
							(!isExternalUser && GatewayProperties.isShowEachtimeTermsOfUseForInternalUser())
					)
				) ) {
        		// For example, on a first call with no session state, terms enabled and not yet
        		// accepted, wasPrompted is false and the prompt is returned. A later call with
        		// tou_action_performed still "false" prompts again, while "true" moves on to the
        		// password check.
        		appCtx.getRequest().getSession().setAttribute("tou_prompted", "true");
        		appCtx.getRequest().getSession().setAttribute("tou_action_performed", "false");
        		return SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/tou_prompt.jsp";
			}
			// if not prompted previously, check for password expiry etc
			if ( hasPasswordExpired(userId ,username ,lastAccessDate ,expirationDate ,isExternalUser ,passwordSource ,isTemporaryPassword) ) {
				// check for specific password change URLs
				boolean showLegacyUI = false;
				// Only the text true, in any case, selects the legacy password page; an unset or
				// other value selects changePassword.jsp.
				String legacyUI = System.getProperty("ssm.showLegacyUI");
				if ( !StringUtil.isEmptyString(legacyUI) && legacyUI.equalsIgnoreCase("true") ) {
					showLegacyUI = true;
				}
				if ( showLegacyUI ) {
					return SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/security?target=passwordExpired";
				} else {
					return SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/changePassword.jsp";
				}
			}
		}
		// null means no further post-login step; it is also the result whenever no request context
		// exists, because both checks sit inside that branch.
		return null;
	}


	/**
	 * Rules run in order and the first match decides: admin user, System user, users not
	 * authenticated here, a password source other than SSM, a temporary password, then the
	 * expiration date, where null counts as passed.
	 */
	protected boolean hasPasswordExpired ( final String userId , final String username ,  final Date lastAccessDate , final Date expirationDate , final boolean isExternalUser , final String passwordSource , final boolean isTemporaryPassword )
	{
		final boolean hasExpirationDatePassed = expirationDate == null || expirationDate.before ( new Date() );
		// The admin user is expired only before its first access, e.g. lastAccessDate null with
		// expiration null or past gives true; any recorded access gives false.
		if ( "admin".equalsIgnoreCase(username) ) {
    		if ( lastAccessDate == null && hasExpirationDatePassed ) {
    			return true;
    		} else {
    			return false;
    		}
    	}
    	if ( "System".equalsIgnoreCase(username) ) {
    		return false;
    	}
    	if ( !canAuthenticate(userId,isExternalUser) ) {
			return false;
		}
		// Any source other than SSM, null included, reports expiry for every user this registry
		// authenticates.
		if ( !"SSM".equals(passwordSource) ) {
    		return true;
    	}
		if ( isTemporaryPassword ) {
			return true;
		}
		return hasExpirationDatePassed;
	}


	public void setPostLoginWorkflowComplete ( final String username )
	{
		// Uses only fixed columns: user id at 0, expiration date at 5 and last access at 6, handed
		// with the current time to the inherited persistLoginSuccess.
		final ResultSet rs = getUserInfo(username, null);
		if ( rs.getRowCount() != 1 ) {
			throw new RuntimeException("username ["+username+"] not found");
		}
		final Row row = rs.getRow(0);
		final String userId = row.getString(0);
		final Date expirationDate = row.getDate(5);
		final Date lastAccessDate = row.getDate(6);
		final Date now = new Date();
		persistLoginSuccess(userId, username, lastAccessDate, expirationDate, now);
	}

	/**
	 * The USER_LOGIN SUCCESS audit event is written only after the inherited tracking returns
	 * without throwing.
	 */
	@Override
	protected void trackUserAccess ( final String userId , final String username , final Date now )
	{
		super.trackUserAccess ( userId , username , now );
		final SimpleUserAuditEvent auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_LOGIN, UserAuditEventStatus.SUCCESS,username);
		
		UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
	}

	/**
	 * Rows are read from last to first, so the list is the reverse of the row order returned, and
	 * the query sets no ORDER BY.
	 */
	private List<String> getEnabledSuiteApps ( final String userId )
	{
		final List<String> ret = new ArrayList<String>();
		final ResultSet rs = JDBCUtil.executeQuery("SELECT name FROM suite_application WHERE au_id = ? AND is_enabled = 1", new Object [] { userId });
		int i = rs.getRowCount();
		while ( i-- > 0 ) {
			ret.add(rs.getRow(i).getString(0));
		}
		return ret;
	}


	/**
	 * Starts from the JVM default locale, falling back to en_US with a warning when no Language
	 * matches, and formats it as language code, underscore, country code, e.g. en_US.
	 */
	public String getUserLanguage ( final String username )
	{
		final Locale defaultLocale = java.util.Locale.getDefault();
		Language language = Language.findByCodes(defaultLocale.getLanguage(), defaultLocale.getCountry());
		if (language==null) {
			s_log.warn("No language was found for the default locale "+defaultLocale);
			language = Language.findByCodes("en","US");
		}
		String userlanguage = language.getLanguageCode()+"_"+language.getCountryCode();
		ResultSet rs = getUserInfo(username, null);
		if ( rs.getRowCount() != 1 ) {
			throw new RuntimeException("username ["+username+"] not found");
		}
		final String userId = rs.getRow(0).getString(0);
		// The group's DefaultLanguagePreference overrides the default only when exactly one row
		// exists and its value is non-empty.
		final Integer groupId =  getUserGroupId(userId, username);
		if(groupId != null){
			final ResultSet rset = JDBCUtil.executeQuery("SELECT current_value FROM adf_configured_property WHERE group_id = ? AND prop_name = ?", new Object[] { groupId, "DefaultLanguagePreference" });
			if ( rset.getRowCount() == 1 ) {
				final String languageFromPreferneces = rset.getRow(0).getString(0);
				if (StringUtils.isEmpty(languageFromPreferneces)){
					s_log.warn("No language was found in the preferences of user "+username+" , using default language "+userlanguage);
				}
				else {
					userlanguage = languageFromPreferneces;
				}
			}
		}
		else{
			s_log.debug("username ["+username+"] does not have a group id associated and setting the language preference as default");
		}
		return userlanguage;
	}

	/**
	 * Reads the LandingApplicationPreference of the user's group; VSM is accepted without the
	 * install and enablement checks other apps need, and ECM is refused for external users unless
	 * the gateway allows it. null means no usable preference.
	 */
	public String getLandingApplication ( final String username )
	{
		ResultSet rs = getUserInfo(username, new String[] { "type" });
		if ( rs.getRowCount() != 1 ) {
			throw new RuntimeException("username ["+username+"] not found");
		}
		final Row row = rs.getRow(0);
		final String userId = row.getString(0);
		final boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(8));
		final Integer groupId =  getUserGroupId(userId, username);
		rs = JDBCUtil.executeQuery("SELECT current_value FROM adf_configured_property WHERE group_id = ? AND prop_name = ?", new Object[] { groupId, "LandingApplicationPreference" });
		if ( rs.getRowCount() == 1 ) {
			String appName = rs.getRow(0).getString(0);
			if ( "VSM".equals(appName) || ( SuiteApplicationsProperty.getInstance().isAppInstalled(appName) && getEnabledSuiteApps(userId).contains(appName) ) ) {
				if ( "ECM".equals(appName) && isExternalUser && !GatewayProperties.isECMAccessEnabledForExternalUsers() ) {
					return null;
				}
				return appName;
			}
		}
		return null;
	}

	/**
	 * true means this registry cannot authenticate the user, so authentication happens elsewhere;
	 * the admin user always returns false.
	 */
	public boolean isExternalAuth ( final String username )
	{
		if ( "admin".equalsIgnoreCase(username) ) {
			return false;
		}
		final ResultSet rs = getUserInfo(username, new String[] { "type" });
		// An unknown username is audited as a denied login before the exception, unlike the other
		// lookups here, which just throw.
		if ( rs.getRowCount() != 1 ) {
			final UserAuditEvent auditEvent = new SimpleUserAuditEvent ( UserAuditEventType.USER_LOGIN, UserAuditEventStatus.DENIED, username );
			auditEvent.getEventData().put("registryType", "SSM_USER_REGISTRY");
			auditEvent.setComment("USER_NOT_FOUND");
			UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
			throw new RuntimeException("username ["+username+"] not found");
		}
		final Row row = rs.getRow(0);
		final String userId = row.getString(0);
		final boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(8));
		return !canAuthenticate(userId,isExternalUser);
	}

	public String[] getSuiteAppURLs ()
	{
		return getSuiteAppURLs(null);
	}

	/**
	 * With no username, or when the group lookup throws, e.g. for an unknown user, all installed
	 * apps are used; otherwise only that user's groups count. GATEWAY and PGM never get a base
	 * URL.
	 */
	public String[] getSuiteAppURLs ( final String username )
	{
		List<String> groups = null;
		if ( username != null ) {
			try {
				groups = getGroupsForUser(username);
			} catch ( RuntimeException e ) {
			}
		}
		List<String> urls = new ArrayList<String>();
		// A suspended non-admin user has an empty list here, not null, so only the extra URL and
		// the SSM web URL are returned.
		if ( groups != null ) {
			for ( String group : groups ) {
				if ( GATEWAY.equals(group) || "PGM".equals(group) ) continue;
				urls.add(SuiteApplicationDefinition.getBaseUrl(group));
			}
		} else {
			final List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
			for ( String appName : installedAppNames ) {
				if ( "PGM".equals(appName) ) continue;
				urls.add(SuiteApplicationDefinition.getBaseUrl(appName));
			}
		}
		// The extra web URL is added only when its system property holds something other than the
		// default #; the SSM web URL is always appended last.
		final String cognosWebUrl = System.getProperty("cognos.web.url", "#");
		if ( !"#".equals(cognosWebUrl) ) {
			urls.add(cognosWebUrl);
		}
		urls.add(GatewayProperties.SSM_WEB_URL);
		return urls.toArray(new String[] {});
	}
	/*
	 * set the tou accepted and accepted_id of the tou
	 */
	public void setTouAccepted ( String username, final boolean accept ) throws RMRuntimeException
	{
		// Index 8 holds the type and index 9 the previous acceptance, which becomes the old value
		// in the tracking row.
		ResultSet rs = getUserInfo(username, new String[] { "type", "tou_accepted" });
		if ( rs.getRowCount() != 1 ) {
			throw new RuntimeException("username ["+username+"] not found");
		}
		final Row row = rs.getRow(0);
		final String userId = row.getString(0);
		final boolean isExternalUser = ApplicationUser.UserType.External_User.name().equals(row.getString(8));
		final Boolean oldAcceptance = row.getInt(9) != 0;
		// The id of the terms now active for the user's type is stored as last_accepted_tou_id
		// even when the user declines.
		final Integer touId =TOUContentUtil.getActiveTermsOfUseContentId(isExternalUser);
		final Date now =  new Date();
		String description ;
		if(accept){
			description = MessageVSM.TERMS_OF_USE_ACCEPTED_ON.args(new Object[] { now }).getUnTranslatedText();
		}else {
			description=MessageVSM.TERMS_OF_USE_DECLINE_ON.args(new Object[] { now }).getUnTranslatedText();
		}
		// The SQL type array matches the values in order: acceptance as 1 or 0, terms id, current
		// time, user id.
		JDBCUtil.executeUpdate("UPDATE application_user SET tou_accepted = ?, last_accepted_tou_id = ?, tou_accepted_date = ? WHERE au_id = ?"
									, new int[] {Types.INTEGER,Types.INTEGER,Types.TIMESTAMP,Types.VARCHAR   }, new Object[] { Integer.valueOf(accept ? 1 : 0) ,touId,new Timestamp(now.getTime()),userId}
									 );
		Map<String, Object> valueMap = new HashMap<String, Object>();
		// The tracking row is inserted directly with a new FIELD_TRACKING_SEQ id, recording old
		// and new acceptance as true or false text against the user's row.
		long fieldTrackingId = SequenceManager.getInstance().getNextSequence("FIELD_TRACKING_SEQ");
		valueMap.put("FIELD_TRACKING_ID", fieldTrackingId);
		valueMap.put("CREATION_DATE"  , now);
		valueMap.put("DESCRIPTION", description);
		valueMap.put("FIELD_NAME", ApplicationUser.TOU_ACCEPTED.getFormLabel().getUnTranslatedText());
		valueMap.put("FIELD_NEW_VALUE",Boolean.valueOf(accept).toString());
		valueMap.put("FIELD_OLD_VALUE",oldAcceptance.toString());
		valueMap.put("TABLE_NAME","APPLICATION_USER");
		valueMap.put("TABLE_ID",userId);
		valueMap.put("TIMESTAMP", now);
		valueMap.put("TRACKING_CATEGORY","edit");
		valueMap.put("TRACKING_TYPE","edit");
		valueMap.put("USER_ID",userId);
		JDBCUtil.executeInsert("FIELD_TRACKING", valueMap);
		// Only an acceptance creates or updates the per-user terms record; a decline leaves it
		// unchanged.
		if(accept){
			s_log.debug("User ["+username+"] accepted TOU");
			TOUContentUtil.createOrUpdateUserTou(userId, touId);
		}
		UserAuditEvent auditEvent = null;
		if(accept){
			auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_TERMS_OF_USE, UserAuditEventStatus.SUCCESS, username);
		}else{
			auditEvent = new SimpleUserAuditEvent(UserAuditEventType.USER_TERMS_OF_USE, UserAuditEventStatus.DENIED, username);
		}
		UserAuditEventService.getInstance().writeToAuditEventLog(auditEvent);
	}

	/**
	 * Both terms-of-use lookups pass the same fixed company name used by the user queries.
	 */
	public String getActiveTermsOfUseUrl(String username, String languageCode){

		return TOUContentUtil.getActiveTermsOfUseUrl("Melnenix", username, languageCode);
	}
	public String getActiveTermsOfUseHtml(String username, String languageCode){

		return TOUContentUtil.getActiveTermsOfUseHtml("Melnenix", username, languageCode);
	}
	
	
	/**
	 * Constant predicates let the property switches below turn a user-type clause on or off
	 * without changing the placeholders, so getArgs can always bind the same values.
	 */
	final String SQL_TRUE = "(1 = 1)";
	final String SQL_FALSE = "(1 <> 1)";
	/**
	 * Matches the admin user by name, all internal or external users when that type is switched
	 * on, and any user in a group whose EnableShowLoginAction property is 'true'. E.g. with
	 * internal authentication off, the internal clause becomes (1 <> 1) AND u.type = ? and matches
	 * nothing, yet the internal type is still bound in its place.
	 */
	protected StringBuffer getSQLForUsers ()
	{
		// allow different guards based on user type
		String authIntUsers = SQL_FALSE;
		if ( GatewayProperties.shouldAuthenticateInternalUsers() ) {
			authIntUsers = SQL_TRUE;
		}
		String authExtUsers = SQL_FALSE;
		if ( GatewayProperties.shouldAuthenticateExternalUsers() ) {
			authExtUsers = SQL_TRUE;
		}
		return new StringBuffer(
			"SELECT u.username FROM application_account a, application_user u WHERE a.company_name = ? AND a.record_state = 0 AND u.aa_id = a.aa_id AND u.record_state = 0 " +
			"AND (UPPER(u.username) = UPPER(" + DatabaseDialect.getDialect().getRightParameter(ApplicationUser.USERNAME, "?", "?", true) + ") " +
			"  OR (" + authIntUsers + " AND u.type = ?) " +
			"  OR (" + authExtUsers + " AND u.type = ?) " +
			"  OR EXISTS ( " +
			"    SELECT * " +
			"    FROM application_user_group " +
			"    WHERE au_id = u.au_id " +
			"    AND group_ref IN ( " +
			"      SELECT DISTINCT ref " +
			"      FROM adf_group " +
			"      WHERE group_id IN ( " +
			"        SELECT DISTINCT group_id " +
			"        FROM adf_configured_property " +
			"        WHERE ref = 'ApplicationUser.EnableShowLoginAction' " +
			"        AND current_value = 'true' " +
			"      ) " +
			"    ) " +
			"  ) " +
			")");
	}

	/**
	 * Values in placeholder order for getSQLForUsers: company name, admin username, internal type,
	 * external type; unlike getUsersForGroup there is no status value.
	 */
	protected List<String> getArgs ()
	{
		final List<String> args = new ArrayList<String>();
		args.add("Melnenix");
		args.add("admin");
		args.add(ApplicationUser.UserType.Internal_User.name());
		args.add(ApplicationUser.UserType.External_User.name());
		return args;
	}

	public boolean isSupplierSelfRegistrationEnabled ()
	{
		return GatewayProperties.isSupplierSelfRegistrationEnabled();
	}
	
	/**
	 * Prefers the user's own live group with the highest id; if none, falls back to the highest-id
	 * live group whose ref equals the username ignoring case; null when neither exists.
	 */
	private Integer getUserGroupId(String userId, String username){
		Integer groupId  = null;
		ResultSet rs = JDBCUtil.executeQuery("SELECT group_id FROM adf_group WHERE au_id = ? AND record_state = 0 ORDER BY group_id DESC", new Object[] { userId });
		if(rs.getRowCount() > 0){
			groupId = rs.getRow(0).getInt(0);
		}
		else{
			// fall back to a group whose ref matches the username
			rs = JDBCUtil.executeQuery("SELECT group_id FROM adf_group WHERE UPPER(ref) = UPPER(" + DatabaseDialect.getDialect().getRightParameter(AdfGroup.REF, "?", "?", true) + ") " + 
					"AND record_state = 0 " +
					"ORDER BY group_id DESC", new Object[] { username });
			if(rs.getRowCount() > 0){
				groupId = rs.getRow(0).getInt(0);
			}
		}
		return groupId;
	}
}
