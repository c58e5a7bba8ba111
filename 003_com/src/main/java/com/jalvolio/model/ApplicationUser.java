/*
 * Persistent business object for an application user, where each attribute constant resolved from
 * the metadata definition keys a getter/setter pair that reads and writes through the inherited
 * getValue/setValue. A second set of properties (date and number format, language, time zone,
 * default module, page size, row counts, job-completion email) lives in user preferences reached
 * through a lazily created UserPreferences/PersonalGroup pair. Preference setters queue
 * FieldTracking entries, and those are only saved when commitPreferences runs, so it must follow
 * such changes. Status methods (disableLogin, suspend, activate) commit the user themselves, and a
 * password reset parks the new password so that beforeCommit turns it into inbox notifications.
 * Group and role membership combines stored ApplicationUserGroup rows with GroupManager's dynamic
 * groups and feeds the granted lists and data actions, while reporting lines come from recursive
 * queries on the manager relation.
 */
package com.jalvolio.model;

import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.component.ConfigurableFactory;
import com.jalvolio.config.component.DataActionFactory;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.i18n.attributes.LanguageAttributes;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.log.Logger;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.format.DateFormat;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.metadata.format.NumberFormat;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationGroupAttributes;
import com.jalvolio.model.attributes.ApplicationUserAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.BatchUploadAttributes;
import com.jalvolio.model.attributes.ContactAttributes;
import com.jalvolio.model.attributes.HrInfoAttributes;
import com.jalvolio.model.attributes.ReportHierarchyAttributes;
import com.jalvolio.model.attributes.TimeZoneAttributes;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.metadata.attributes.ApplicationUserGroupAttributes;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.personalization.general.SecurityAnswerPreference;
import com.jalvolio.personalization.general.SecurityQuestionPreference;
import com.jalvolio.personalization.general.SendEmailOnJobCompletionPreference;
import com.jalvolio.security.ComponentProperties;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.Role;
import com.jalvolio.security.UserId;
import com.jalvolio.security.auth.AuthenticationProvider;
import com.jalvolio.security.auth.DefaultAuthenticationProvider;
import com.jalvolio.system.Node;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Business object for the ApplicationUser type defined by its
 * BusinessObjectDefinition.
 */
public class ApplicationUser extends Persistent {
	/** Used for logging. */
	public static Logger s_log = Logger.getLogger(ApplicationUser.class.getName());
	
	/**
	 * Message template whose {0} is filled with the username by findByUsername when more than one
	 * user matches and duplicates are not ignored.
	 */
	public static final Message FOUND_MORE_THAN_ONE_USER_NAMED = new Message("Found more than one user named '{0}'!");
	/**
	 * Message template whose {0} is filled with the username by findByUsername when the
	 * case-insensitive lookup returns no rows.
	 */
	public static final Message USER_DOES_NOT_EXIST_OBJECTS = new Message("User '{0}' does not exist!");


    /**
     * The username of the application user that indicates that the user is the
     * built-in administrator user.
     */
    public static final String ADMIN_APPLICATION_USER = "admin";

    /**
     * The username of the application user that indicates that the user is the
     * built-in system application user.
     */
    public static final String SYSTEM_APPLICATION_USER = "System";

    /**
     * The username of the application user that is used when not assigned to an
     * individual.
     */
    public static final String UNASSIGNED_APPLICATION_USER = "Unassigned";
	
	/**
	 * Username constant for the unit-test user; getApplicationAccounts excludes a company name
	 * with the same text, written there as a literal.
	 */
	public static final String UNIT_TEST_APPLICATION_USER = "unit-test";

    /**
     * Shared Preference instances for the security question and its answer, created once when the
     * class loads.
     */
    public static final Preference SECURITY_QUESTION = new SecurityQuestionPreference();

    public static final Preference SECURITY_ANSWER = new SecurityAnswerPreference();
	
	/**
	 * Used to temporarily associate an ApplicationUser with the current thread.
	 */
	private static final ThreadLocal s_instances = new ThreadLocal();

	/** Random source for generated passwords. */
	private static final SecureRandom s_passwordRandom = new SecureRandom();

	/**
	 * Plain in-memory flag written by setLoggingIn and read by isLoggingIn; it is not stored
	 * through setValue, so it exists only on this instance.
	 */
	private boolean _loggingIn;

	/** Preference change trackings saved when the preferences are committed. */
	private List<FieldTracking> _trackingPreferences = null;

	/**
	 * Static reference.
	 */
	public static final BusinessObjectDefinition<ApplicationUser> DEFINITION = (BusinessObjectDefinition<ApplicationUser>) MetadataManager
			.getInstance().getType("com.jalvolio.model.ApplicationUser");

	/**
	 * Shared attribute-path builder behind the static helpers such as manager(), contact() and
	 * defaultApplicationAccount(), which chain into query expressions like
	 * manager().id().isEqualTo(id).
	 */
	private static final ApplicationUserAttributes ATTRIBUTES = new ApplicationUserAttributes();

	/**
	 * Static attribute/relation references.
	 */
	public static final Attribute ID = DEFINITION.getAttribute("id");
	/**
	 * Each constant is resolved once from DEFINITION when the class loads and is the key that the
	 * matching getter and setter pass to getValue and setValue.
	 */
	public static final Attribute COMPENSATION = DEFINITION.getAttribute("compensation");
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute DATE_FORMAT = DEFINITION.getAttribute("dateFormat");
	public static final Attribute DEFAULT_MODULE = DEFINITION.getAttribute("defaultModule");
	public static final Attribute DISPLAY_NAME = DEFINITION.getAttribute("displayName");
	public static final Attribute EMAIL_REPORTING = DEFINITION.getAttribute("emailReporting");
	public static final Attribute EXPIRATION_DATE = DEFINITION.getAttribute("expirationDate");
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
	public static final Attribute PASSWORD = DEFINITION.getAttribute("password");
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
	public static final Attribute SUPERVISOR_CUID = DEFINITION.getAttribute("supervisorCuid");
	public static final Attribute USER_AUTHORIZATION = DEFINITION.getAttribute("userAuthorization");
	public static final Attribute USER_CHARACTERISTIC = DEFINITION.getAttribute("userCharacteristic");
	public static final Attribute USER_PROVIDERS = DEFINITION.getAttribute("userProviders");
	public static final Attribute USER_REPORTS = DEFINITION.getAttribute("userReports");
	public static final Attribute USER_SERVICES = DEFINITION.getAttribute("userServices");
	public static final Attribute USER_STATUS = DEFINITION.getAttribute("userStatus");
	public static final Attribute USERNAME = DEFINITION.getAttribute("username");
	/**
	 * Status strings stored in userStatus; isActive and isSuspended compare with equals, so a
	 * stored status must match this untranslated text exactly, including case.
	 */
	public static final String ACTIVE = Message.ACTIVE.getUnTranslatedText();
	public static final String SUSPENDED = (MessageCommon.SUSPENDED_PROPERCASE
			.getUnTranslatedText());
	/**
	 * Relation to the Contact that supplies email, first and last name; getFirstName, getLastName
	 * and deriveUsername dereference it without a null check.
	 */
	public static final Attribute CONTACT = DEFINITION.getAttribute("contact");

	/**
	 * The id lives in this plain field rather than in the attribute store, so getId and setId
	 * bypass getValue/setValue.
	 */
	private String _id;

	public static final Attribute DEFAULT_SCREEN_PARAMETERS = DEFINITION
			.getAttribute("defaultScreenParameters");
	public static final Attribute LAST_ACCESS_DATE = DEFINITION.getAttribute("lastAccessDate");
	public static final Attribute LOGIN_FAILED_ATTEMPTS_COUNT = DEFINITION
			.getAttribute("loginFailedAttemptsCount");
	public static final Attribute NUM_LIST_LINES = DEFINITION.getAttribute("numListLines");
	public static final Attribute SORT_ORDER_LIST = DEFINITION.getAttribute("sortOrderList");
	public static final Attribute STATUS_FRAME_REFRESH = DEFINITION
			.getAttribute("statusFrameRefresh");
	public static final Attribute USER_DISPLAY_PROFILE = DEFINITION
			.getAttribute("userDisplayProfile");
	public static final Attribute ADF_GROUP_ID = DEFINITION.getAttribute("adfGroupId");
	public static final Attribute HR_STATUS = DEFINITION.getAttribute("hrStatus");
	public static final Attribute COST_CENTER = DEFINITION.getAttribute("costCenter");
	public static final Attribute HR_INFO = DEFINITION.getAttribute("hrInfo");
	public static final Attribute MANAGER = DEFINITION.getAttribute("manager");

	/**
	 * Result of the most recent resetPasswordForUser; transient, and kept until clearNewPassword
	 * sets it back to null.
	 */
	private transient String _newPassword = null;

	/**
	 * Password waiting to be announced; resetPassword sets it and beforeCommit reads and clears it
	 * before sending the confirmation, so each reset is announced at most once.
	 */
	private String passwordForCommitNotification = null;

	/**
	 * The setter stores this attribute, but isAdminLoggedIn ignores it and asks Application for
	 * its administrator state instead.
	 */
	public static final Attribute ADMIN_LOGGED_IN = DEFINITION.getAttribute("adminLoggedIn");
	/**
	 * Granted data actions, roles and groups are computed live by their getters from group
	 * membership; the setters only write the attribute.
	 */
	public static final Attribute GRANTED_DATA_ACTIONS = DEFINITION
			.getAttribute("grantedDataActions");
	public static final Attribute GRANTED_ROLES = DEFINITION.getAttribute("grantedRoles");
	public static final Attribute DEFAULT_APPLICATION_ACCOUNT = DEFINITION
			.getAttribute("defaultApplicationAccount");
	/**
	 * Set of ApplicationUserAccount links; the add/remove methods below work on the live set that
	 * getApplicationUserAccounts returns.
	 */
	public static final Attribute APPLICATION_USER_ACCOUNTS = DEFINITION
			.getAttribute("applicationUserAccounts");
	public static final Attribute GRANTED_GROUPS = DEFINITION.getAttribute("grantedGroups");
	public static final Attribute PRIMARY_APPLICATION_GROUP = DEFINITION
			.getAttribute("primaryApplicationGroup");
	/**
	 * Set of ApplicationUserGroup rows whose group refs name the user's explicit groups and roles;
	 * setRoles and setGroups rewrite it.
	 */
	public static final Attribute APPLICATION_USER_GROUPS = DEFINITION
			.getAttribute("applicationUserGroups");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

	public static final Attribute CDR_MANAGER_URL = DEFINITION.getAttribute("cdrManagerURL");

	/**
	 * Service-rep flag, read by isIsServiceRep and written by setIsServiceRep as a Boolean that
	 * may be null.
	 */
	public static final Attribute IS_SERVICE_REP = DEFINITION.getAttribute("isServiceRep");

	public static final Attribute SEE_CONTRACTS = DEFINITION.getAttribute("seeContracts");
	public static final Attribute SEE_GTE = DEFINITION.getAttribute("seeGte");

	/**
	 * getRoles and getGroups read these attributes, but setRoles and setGroups rewrite
	 * ApplicationUserGroup rows instead, so a value set is not what the getter returns.
	 */
	public static final Attribute ROLES = DEFINITION.getAttribute("roles");
	public static final Attribute GROUPS = DEFINITION.getAttribute("groups");
	
	/**
	 * These two getters compute their answer from the authentication setup; the setters only store
	 * a value that the getters do not read.
	 */
	public static final Attribute CHANGE_PASSWORD_APPLICABLE = DEFINITION.getAttribute("changePasswordApplicable");
	public static final Attribute RESET_PASSWORD_APPLICABLE = DEFINITION.getAttribute("resetPasswordApplicable");

	/**
	 * Relation to the BatchUpload the user is linked to, with the batchUpload() path builder for
	 * queries.
	 */
	public static final Attribute BATCH_UPLOAD = DEFINITION.getAttribute("batchUpload");
	
    /**
     * Additional manager relations, manager2 through manager7, each with a getter, a setter and a
     * static path builder further down.
     */
    public static final Attribute MANAGER2 = DEFINITION.getAttribute("manager2");

    public static final Attribute MANAGER3 = DEFINITION.getAttribute("manager3");

    public static final Attribute MANAGER4 = DEFINITION.getAttribute("manager4");

    public static final Attribute MANAGER5 = DEFINITION.getAttribute("manager5");

    public static final Attribute MANAGER6 = DEFINITION.getAttribute("manager6");

    public static final Attribute MANAGER7 = DEFINITION.getAttribute("manager7");

	/**
	 * ReportHierarchy sets in which this user is the report (REPORT_HIERARCHIES) or the manager
	 * (MANAGER_HIERARCHIES), matching setReport and setManager in the add methods.
	 */
	public static final Attribute REPORT_HIERARCHIES = DEFINITION.getAttribute("reportHierarchies");

    public static final Attribute MANAGER_HIERARCHIES = DEFINITION.getAttribute("managerHierarchies");

	/**
	 * Lazily created by getPreferences and dropped by commitPreferences so that the next read
	 * loads fresh values.
	 */
	private transient UserPreferences _preferences;

	/**
	 * Lazily created by getPersonalGroup; every preference setter writes through it, and
	 * commitPreferences commits and then discards it.
	 */
	private transient PersonalGroup _personalGroup;

	/**
	 * These attributes are backed by preferences, not by the attribute store; their getters and
	 * setters go through getPreferences and getPersonalGroup.
	 */
	public static final Attribute NUMBER_FORMAT = DEFINITION.getAttribute("numberFormat");
	public static final Attribute LANGUAGE = DEFINITION.getAttribute("language");
	public static final Attribute TIME_ZONE = DEFINITION.getAttribute("timeZone");
	public static final Attribute MODIFIED_BY = DEFINITION.getAttribute("modifiedBy");
	public static final Attribute SECURITY_QUESTION_AND_ANSWER_APPLICABLE = DEFINITION
			.getAttribute("securityQuestionAndAnswerApplicable");
	public static final Attribute RESET_PASSWORD_UPON_REACTIVATION_APPLICABLE = DEFINITION
			.getAttribute("resetPasswordUponReactivationApplicable");
	/**
	 * Temporary-password flag as a Boolean; hasPasswordExpired treats only Boolean.TRUE as
	 * temporary.
	 */
	public static final Attribute TEMPORARY_PASSWORD = DEFINITION.getAttribute("temporaryPassword");
	public static final Attribute ACTIVATE_USER_APPLICABLE = DEFINITION.getAttribute("activateUserApplicable");
	public static final Attribute SEND_EMAIL_ON_COMPLETION_STATUS = DEFINITION
			.getAttribute("sendEmailOnCompletionStatus");
	/**
	 * Backed by the row-count preference of TableSubModule rather than by the attribute store.
	 */
	public static final Attribute CALCULATE_ROW_COUNTS_BESIDE_QUERY_FOLDERS = DEFINITION
			.getAttribute("calculateRowCountsBesideQueryFolders");
	public static final Attribute DEFAULT_PAGE_SIZE = DEFINITION.getAttribute("defaultPageSize");

	/**
	 * Method addApplicationUserAccount.
	 * 
	 * @param applicationUserAccount
	 */
	public void addApplicationUserAccount(
			ApplicationUserAccount applicationUserAccount) {
		// The back-reference is set before the membership check, so an account already in the set
		// is still pointed at this user.
		applicationUserAccount.setUser(this);
		// The contains check keeps duplicates out, relying on ApplicationUserAccount's equals.
		if (!getApplicationUserAccounts().contains(
				applicationUserAccount)) {
			getApplicationUserAccounts().add(applicationUserAccount);
		}
	}

    /**
     * Method addApplicationUserGroup.
     * 
     * @param applicationUserGroup
     */
    public void addApplicationUserGroup(
            ApplicationUserGroup applicationUserGroup) {
        // The back-reference is set first, then the row is added only if the set does not already
        // contain it.
        applicationUserGroup.setUser(this);
        if (!getApplicationUserGroups().contains(
                applicationUserGroup)) {
            getApplicationUserGroups().add(applicationUserGroup);
        }
    }

    /**
     * Method getApplicationUserGroupCount.
     * 
     * @return int
     */
    public int getApplicationUserGroupCount() {
        // Counts the rows in the live set, which loads the relation if it has not been read yet.
        return getApplicationUserGroups().size();
    }

    /**
     * Method getApplicationUserAccountCount.
     * 
     * @return int
     */
    public int getApplicationUserAccountCount() {
        // Size of the live account-link set.
        return getApplicationUserAccounts().size();
    }

	/**
	 * Method getApplicationUserAccounts.
	 * 
	 * @return Set
	 */
	public java.util.Set<ApplicationUserAccount> getApplicationUserAccounts() {
		// Returns the stored set itself, so add, remove and clear on it change this user's
		// relation; the add/remove methods depend on that.
		return (java.util.Set<ApplicationUserAccount>) getValue(
				APPLICATION_USER_ACCOUNTS, false);
	}

    /**
     * Method getApplicationUserGroups.
     * 
     * @return Set
     */
	@Transactional(rollbackFor=Throwable.class)
    public java.util.Set<ApplicationUserGroup> getApplicationUserGroups() {
        // Any Throwable, checked or not, marks the surrounding Spring transaction for rollback;
        // the body only reads the stored set.
        return (java.util.Set<ApplicationUserGroup>) getValue(
                APPLICATION_USER_GROUPS, false);
    }

    /**
     * Builds one query for internal accounts, sorted by company name; system administrators see
     * all of them, and everyone else only sees accounts linked to them, created by them, or set as
     * their default.
     */
    public final ObjectList<ApplicationAccount> getApplicationAccounts() {
        // These two literals match the values of SYSTEM_APPLICATION_USER and
        // UNIT_TEST_APPLICATION_USER, so those built-in companies never appear in the list.
        List<String> companyNamesToIgnore = new ArrayList<String>();
        companyNamesToIgnore.add("System");
		companyNamesToIgnore.add("unit-test");
        Expression whereExpr = ApplicationAccount.ORDER_CLASS
                .isEqualTo(ApplicationAccount.ORDER_CLASS_INTERNAL).and(
                        ApplicationAccount.COMPANY_NAME.isNotContainedIn(companyNamesToIgnore));

        ObjectQuery<ApplicationAccount> acctQuery = ApplicationAccount
                .select().where(whereExpr).orderBy(ApplicationAccount.COMPANY_NAME);
        // For a user with id 42 and no administrator role, the clause becomes link.user.id = 42 OR
        // createdBy.id = 42, plus OR id = default id when a default account exists.
        if (!isSystemAdministrator()) {
            // restrict to accounts the user belongs to, created, or has as default
            Expression joinExpr = ApplicationAccount.applicationUserAccounts().user().id().isEqualTo(getId());
            joinExpr = joinExpr.or(ApplicationAccount.createdBy().id().isEqualTo(getId()));
            
            // A null default account simply leaves out the third alternative.
            ApplicationAccount defaultAppAcct = getDefaultApplicationAccount();
            if (defaultAppAcct != null) {
                joinExpr = joinExpr.or(ApplicationAccount.ID.isEqualTo(defaultAppAcct.getId()));
            }
            acctQuery = acctQuery.and(joinExpr);
        }
        // With the dataset expression off, only the filters built here limit the rows; distinct
        // makes an account that is reached through several user-account links appear once.
        acctQuery.setApplyDatasetExpression(false);
        acctQuery.setDistinct(true);

        // Sets the ascending direction explicitly for the company-name ordering.
        acctQuery.setOrderBy(ApplicationAccount.COMPANY_NAME,
                SortDirection.ASCENDING);

        ObjectList<ApplicationAccount> accounts = acctQuery.execute();

        return accounts;
    }

	/**
	 * Method removeAllApplicationUserAccounts.
	 */
	public void removeAllApplicationUserAccounts() {
		// Clears the live set, which removes every account link of this user.
		getApplicationUserAccounts().clear();
	}

    /**
     * Method removeAllApplicationUserGroups.
     */
    public void removeAllApplicationUserGroups() {
        getApplicationUserGroups().clear();
    }

	/**
	 * Method removeApplicationUserAccount.
	 * 
	 * @param applicationUserAccount
	 */
	public void removeApplicationUserAccount(
			ApplicationUserAccount applicationUserAccount) {
		// Only removes the link from the set; the link's own user reference is left as it was.
		getApplicationUserAccounts().remove(applicationUserAccount);
	}

    /**
     * Method removeApplicationUserGroup.
     * 
     * @param applicationUserGroup
     */
    public void removeApplicationUserGroup(
            ApplicationUserGroup applicationUserGroup) {
        getApplicationUserGroups().remove(applicationUserGroup);
    }

	/**
	 * Method setApplicationUserAccounts.
	 * 
	 * @param applicationUserAccounts
	 */
	protected void setApplicationUserAccounts(
			Set<ApplicationUserAccount> applicationUserAccounts) {
		// Replaces the whole set in the attribute store.
		setValue(APPLICATION_USER_ACCOUNTS, applicationUserAccounts, false);
	}

	/**
	 * Path builder for query conditions on this user's account links, for example
	 * applicationUserAccounts().account().id().
	 */
	public static ApplicationUserAccountAttributes applicationUserAccounts() {
		return ATTRIBUTES.applicationUserAccounts();
	}

    /**
     * Method setApplicationUserGroups.
     * 
     * @param applicationUserGroups
     */
    protected void setApplicationUserGroups(
            Set<ApplicationUserGroup> applicationUserGroups) {
        // Replaces the whole group-row set in the attribute store.
        setValue(APPLICATION_USER_GROUPS, applicationUserGroups, false);
    }

    /**
     * Path builder for query conditions on this user's group rows.
     */
    public static ApplicationUserGroupAttributes applicationUserGroups() {
        return ATTRIBUTES.applicationUserGroups();
    }

    /**
     * Only changes the status in memory; disableLogin is the path that also commits.
     */
    public void setSuspended() {
		setUserStatus(SUSPENDED);
	}

	public boolean isSuspended() {
		// The built-in admin (case-sensitive "admin") is never reported as suspended, even when
		// the stored status says so.
		if (isAdminUser()) {
			return false;
		}
		return SUSPENDED.equals(getUserStatus());
	}

	/**
	 * <p>
	 * Suspends the user, sends a lockout notification if requested and
	 * configured, and commits the user.
	 * </p>
	 * 
	 * @param excessiveLoginFailures
	 *            true if this is being called as a result of excessive login
	 *            failures.
	 * @throws PersistenceException
	 */
	public void disableLogin(boolean excessiveLoginFailures)
			throws PersistenceException {
		// Called first, ahead of the status change and the commit.
		initUpdateWorkflowsToExecute();
		setSuspended();
		// A lockout inbox item is created only for excessive login failures, and only when the
		// property asks for it; the user is committed afterwards in any case.
		if (excessiveLoginFailures
				&& ApplicationProperties.shouldSendUserLockoutEmail()) {
			sendLockoutNotification();
		}
		// The overridden commit saves this user and then commits the persistence service.
		commit();
	}

	/**
	 * <p>
	 * Disables the user for login and, if configured, sends a suspension
	 * notification to the user.
	 * </p>
	 * 
	 * @throws PersistenceException
	 */
	public void suspend() throws PersistenceException {
		// Passing false skips the lockout message; the user is already committed when the
		// suspension inbox item is created, and that item is not committed here.
		disableLogin(false);
		if (ApplicationProperties.shouldSendUserSuspensionEmail()) {
			sendSuspensionNotification();
		}
	}

	public void setActive() {
		setUserStatus(ACTIVE);
	}

	public boolean isActive() {
		return ACTIVE.equals(getUserStatus());
	}

	/**
	 * <p>
	 * Enables the user for login and commits. Then either resets the password
	 * or (if configured) sends an activation notification to the user.
	 * </p>
	 * 
	 * @throws RMException
	 */
	public void activate() throws RMException {
		// The failed-attempt count is stored as a Double, hence 0.0.
		setActive();
		setLoginFailedAttemptsCount(0.0);
		// Expiration is set to the present moment, so a later hasExpirationDatePassed call treats
		// it as past.
		setExpirationDate(Calendar.getInstance().getTime());

		// The first commit saves the active status before any password reset happens.
		commit();

		// resetPassword parks the new password, and the second commit lets beforeCommit turn it
		// into reset notifications.
		if (isResetPasswordUponReactivationApplicable()) {
			resetPassword();
			commit();
		} else {
			// Without a reset, an activation notice goes out only when the property enables it.
			if (ApplicationProperties.shouldSendUserActivationEmail()) {
				sendActivateNotification();
			}
		}
	}

	public String getForgetUsernameBodyText() {
		// Builds the forgot-username text by preferring a stored phrase for the user's language
		// and account, then falling back to the message's own translation.
		Message body = MessageAdministration.FORGOT_USERNAME_BODY_TEXT;

		String toPhrase = LanguagePhrase
				.findPhraseTranslation(body, getLanguage(),
						getApplicationAccount());

		String translatedBody = null;
		if (toPhrase != null) {
			// java.text.MessageFormat fills {0} with the username and treats single quotes in the
			// stored phrase as quoting characters.
			translatedBody = MessageFormat.format(toPhrase,
					new Object[] { getUsername() }); // note use of java.text.MessageFormat
		} else {
			// Fallback used when no stored phrase exists; the message is translated for this user
			// with the username as its argument.
			translatedBody = body.args(getUsername()).getTranslatedText(this);
		}

		try {
			// Parameters are then replaced with this user as the source; if that throws
			// RMException, the formatted text is returned unchanged.
			return StringUtil.replaceParameters(translatedBody, this, false,
					false, null, true);
		} catch (RMException e) {
			// parameters could not be replaced; use the body as translated
			return translatedBody;
		}
	}

	public String getForgetPasswordBodyText(String newPassword) {
		// An expiration text is produced only for a temporary password, and it decides which
		// template is used.
		String passwordExpiration = null;
		if (isTemporaryPassword()) {
			passwordExpiration = Format.DATE_WITH_TIME
					.getFormattedValue(getExpirationDate());
		}
		// For example, a temporary password picks FORGOT_PASSWORD_BODY_EXPIRATION with {0} as the
		// new password and {1} as the formatted expiration date and time.
		Message body = (passwordExpiration != null ? MessageAdministration.FORGOT_PASSWORD_BODY_EXPIRATION
				: MessageAdministration.FORGOT_PASSWORD_BODY);

		String toPhrase = LanguagePhrase
				.findPhraseTranslation(body, getLanguage(),
						getApplicationAccount());

		String translatedBody = null;
		if (toPhrase != null) {
			// Both arguments are always passed; the template without expiration receives null as
			// its second argument.
			translatedBody = MessageFormat.format(toPhrase, new Object[] {
					newPassword, passwordExpiration }); // note use of
														// java.text.MessageFormat
		} else {
			translatedBody = body.args(newPassword, passwordExpiration)
					.getTranslatedText(this);
		}

		// Parameter replacement happens last; on RMException the formatted body is returned as it
		// is.
		try {
			return StringUtil.replaceParameters(translatedBody, this, false,
					false, null, true);
		} catch (RMException e) {
			// parameters could not be replaced; use the body as translated
			return translatedBody;
		}
	}

	/**
	 * Used to determine if this application user represents the built-in
	 * administrator user. The built-in administrator user has the username as
	 * defined by the constant ADMIN_APPLICATION_USER.
	 * 
	 * @return true if this is the built-in administrator user.
	 */
	public boolean isAdminUser() {
		// Case-sensitive, unlike isSystemUser, so a username of "Admin" is not treated as the
		// admin user.
		return ADMIN_APPLICATION_USER.equals(getUsername());
	}

	/**
	 * Used to determine if this application user represents the built-in system
	 * application user. The built-in system user has the username as defined by
	 * the constant SYSTEM_APPLICATION_USER.
	 * 
	 * @return true if this is the built-in system user.
	 */
	public boolean isSystemUser() {
		// Ignores case, so "system" and "SYSTEM" also count as the system user.
		return SYSTEM_APPLICATION_USER.equalsIgnoreCase(getUsername());
	}

	/**
	 * Does this ApplicationUser have the 'System Administrator' role?
	 * 
	 * @return true if the user has the System Administrator role.
	 */
	public boolean isSystemAdministrator() {
		// The admin user counts as administrator without running a query.
		if (isAdminUser())
			return true;

		// COUNT over this user's ApplicationUserGroup rows carrying the fixed System Administrator
		// role ref; only stored rows count, not dynamic roles from GroupManager.
		AttributeQuery query = new AttributeQuery(ApplicationUserGroup.DEFINITION,
				(Attribute) null, AttributeOperator.COUNT).where(ApplicationUserGroup
				.user().id().isEqualTo(getId()).and(
						ApplicationUserGroup.GROUP_REF
								.isEqualTo("Roles.Root.System Administrator")));
		// The COUNT query returns a single Integer as its first element.
		int count = ((Integer) query.execute().get(0)).intValue();

		return count > 0;
	}

	/**
	 * Does this ApplicationUser have the 'Design Console SQL Administrator'
	 * or 'Design Console System Administrator' role? This would allow them access
	 * to the Design Console.
	 * 
	 * @return true if the user has one of the Design Console roles.
	 */
	public boolean isDesignConsoleUser() {
		// The admin user counts as a Design Console user without running a query.
		if (isAdminUser())
			return true;
		
		// The OR of the two role refs is nested inside the AND, so the user-id condition applies
		// to both refs.
		AttributeQuery query = new AttributeQuery(ApplicationUserGroup.DEFINITION,
				(Attribute) null, AttributeOperator.COUNT).where(ApplicationUserGroup
				.user().id().isEqualTo(getId()).and(
						ApplicationUserGroup.GROUP_REF
								.isEqualTo("Roles.Root.Design Console SQL Administrator")
								.or(ApplicationUserGroup.GROUP_REF
								.isEqualTo("Roles.Root.Design Console System Administrator"))));
		int count = ((Integer) query.execute().get(0)).intValue();

		return count > 0;
	}

	/**
	 * Method hasPasswordExpired.
	 *
	 * @return boolean
	 */
	public boolean hasPasswordExpired() {
		// For admin, an expired password needs both a missing last access date and a passed
		// expiration; a never-used admin with no expiration date is expired.
		if (isAdminUser()) {
			if (getLastAccessDate() == null && hasExpirationDatePassed()) {
				return true;
			} else {
				return false;
			}
		}

		// System users are not checked for expiration
		if (isSystemUser()) {
			// The system user never has an expired password.
			return false;
		}

		// isTemporaryPassword returns a Boolean; a null value counts as not temporary.
		if (Boolean.TRUE.equals(isTemporaryPassword())) {
			// A temporary password always counts as expired, whatever its date.
			return true;
		}

		// Let external authentication handle expiration.
		if (isExternalAuthentication()) {
			// The base class never uses external authentication, but a subclass can override
			// isExternalAuthentication.
			return false;
		}

		// Everyone else falls back to the date check below.
		return hasExpirationDatePassed();
	}

	public boolean hasExpirationDatePassed() {
		// A missing expiration date counts as passed.
		if (getExpirationDate() == null) {
			return true;
		}
		Calendar expirationDate = Calendar.getInstance();
		expirationDate.setTime(getExpirationDate());

		Calendar currentDate = Calendar.getInstance();

		// Strictly earlier than now; an expiration in the future, even by a millisecond, is not
		// passed.
		if (expirationDate.before(currentDate)) {
			return true;
		}

		return false;
	}

	/**
	 * Constructor for ApplicationUser.
	 */
	protected ApplicationUser() {
	}

	/**
	 * Method getId.
	 * 
	 * @return String
	 */
	public String getId() {
		// Read from the plain field, not from the attribute store.
		return _id;
	}

	/**
	 * Method setId.
	 * 
	 * @param id
	 */
	public void setId(String id) {
		_id = id;
	}

	/**
	 * Method getCompensation.
	 * 
	 * @return Double
	 */
	public java.lang.Double getCompensation() {
		// Like the other simple getters, this casts the stored attribute value to the declared
		// type.
		return (java.lang.Double) getValue(COMPENSATION, false);
	}

	/**
	 * Method setCompensation.
	 * 
	 * @param compensation
	 */
	public void setCompensation(java.lang.Double compensation) {
		setValue(COMPENSATION, compensation, false);
	}

	/**
	 * Method getCreationDate.
	 * 
	 * @return Date
	 */
	public java.util.Date getCreationDate() {
		return (java.util.Date) getValue(CREATION_DATE, false);
	}

	/**
	 * Method setCreationDate.
	 * 
	 * @param creationDate
	 */
	public void setCreationDate(java.util.Date creationDate) {
		setValue(CREATION_DATE, creationDate, false);
	}

	/**
     * Method getDefaultModule.
     * 
     * @return String
     */
    public java.lang.String getDefaultModule() {
        // A null "most recent" preference counts as false, and the stored default module is
        // returned.
        Boolean defaultToMostRecent = (Boolean) getPreferences().getValue(Module.PREFERENCE_DEFAULT_MOST_RECENT);
        if (null != defaultToMostRecent && defaultToMostRecent) {
            // When the flag is set, the untranslated MOST_RECENT_MODULE text is returned in place
            // of any stored module.
            return Message.MOST_RECENT_MODULE.getUnTranslatedText();
        } else {
            return (String) getPreferences().getValue(Module.PREFERENCE_DEFAULT);
        }
    }

	/**
	 * Method setDefaultModule.
	 * 
	 * @param defaultModule
	 */
	public void setDefaultModule(java.lang.String defaultModule) {
		// The current value is read before writing, so the change can be tracked against it.
		final String currentDefaultModule = getDefaultModule();
        // A case-insensitive match on the sentinel only sets the flag and leaves the stored module
        // preference untouched.
        if (null != defaultModule && Message.MOST_RECENT_MODULE.getUnTranslatedText().equalsIgnoreCase(defaultModule)) {
            getPersonalGroup().setValue(getPreferences(),
                    Module.PREFERENCE_DEFAULT_MOST_RECENT, Boolean.valueOf(true));
        } else {
            // Any other value, null included, clears the flag and stores the value as the default
            // module.
            getPersonalGroup().setValue(getPreferences(),
                    Module.PREFERENCE_DEFAULT_MOST_RECENT, Boolean.valueOf(false));
            getPersonalGroup().setValue(getPreferences(), Module.PREFERENCE_DEFAULT, defaultModule);
        }
		// For example, changing from "Home" to "Reports" queues one tracking entry;
		// trackPreferenceChange also skips users that are not saved.
		if (!ObjectUtil.equals(currentDefaultModule, defaultModule)) {
			trackPreferenceChange(Module.PREFERENCE_DEFAULT, currentDefaultModule, defaultModule);
		}
	}

	/**
	 * Method getDefaultScreenParameters.
	 * 
	 * @return String
	 */
	public java.lang.String getDefaultScreenParameters() {
		// Plain attribute getter for the default screen parameters.
		return (java.lang.String) getValue(DEFAULT_SCREEN_PARAMETERS, false);
	}

	/**
	 * Method setDefaultScreenParameters.
	 * 
	 * @param defaultScreenParameters
	 */
	public void setDefaultScreenParameters(java.lang.String defaultScreenParameters) {
		setValue(DEFAULT_SCREEN_PARAMETERS, defaultScreenParameters, false);
	}

	/**
	 * Method getDisplayName.
	 * 
	 * @return String
	 */
	public java.lang.String getDisplayName() {
		// Display name; toDisplay, createEmailAddress and updateHrInfo read it.
		return (java.lang.String) getValue(DISPLAY_NAME, false);
	}

	/**
	 * Method setDisplayName.
	 * 
	 * @param displayName
	 */
	public void setDisplayName(java.lang.String displayName) {
		setValue(DISPLAY_NAME, displayName, false);
	}

	/**
	 * Method getEmailReporting.
	 * 
	 * @return Double
	 */
	public java.lang.Double getEmailReporting() {
		return (java.lang.Double) getValue(EMAIL_REPORTING, false);
	}

	/**
	 * Method setEmailReporting.
	 * 
	 * @param emailReporting
	 */
	public void setEmailReporting(java.lang.Double emailReporting) {
		setValue(EMAIL_REPORTING, emailReporting, false);
	}

	/**
	 * Method getExpirationDate.
	 * 
	 * @return Date
	 */
	public java.util.Date getExpirationDate() {
		// Expiration date read by hasExpirationDatePassed; activate sets it to now.
		return (java.util.Date) getValue(EXPIRATION_DATE, false);
	}

	/**
	 * Method setExpirationDate.
	 * 
	 * @param expirationDate
	 */
	public void setExpirationDate(java.util.Date expirationDate) {
		setValue(EXPIRATION_DATE, expirationDate, false);
	}

	/**
	 * Method getLastAccessDate.
	 * 
	 * @return Date
	 */
	public java.util.Date getLastAccessDate() {
		// Last access date; a null value means the user has never logged in, as used by
		// hasPasswordExpired for admin and by sendActivateNotification.
		return (java.util.Date) getValue(LAST_ACCESS_DATE, false);
	}

	/**
	 * Method setLastAccessDate.
	 * 
	 * @param lastAccessDate
	 */
	public void setLastAccessDate(java.util.Date lastAccessDate) {
		setValue(LAST_ACCESS_DATE, lastAccessDate, false);
	}

	/**
	 * Method getLoginFailedAttemptsCount.
	 * 
	 * @return Double
	 */
	public java.lang.Double getLoginFailedAttemptsCount() {
		// The failed-login count is stored as a Double, not an integer.
		return (java.lang.Double) getValue(LOGIN_FAILED_ATTEMPTS_COUNT, false);
	}

	/**
	 * Method setLoginFailedAttemptsCount.
	 * 
	 * @param loginFailedAttemptsCount
	 */
	public void setLoginFailedAttemptsCount(
			java.lang.Double loginFailedAttemptsCount) {
		// activate resets this to 0.0.
		setValue(LOGIN_FAILED_ATTEMPTS_COUNT, loginFailedAttemptsCount, false);
	}

	/**
	 * Method getModificationDate.
	 * 
	 * @return Date
	 */
	public java.util.Date getModificationDate() {
		return (java.util.Date) getValue(MODIFICATION_DATE, false);
	}

	/**
	 * Method setModificationDate.
	 * 
	 * @param modificationDate
	 */
	public void setModificationDate(java.util.Date modificationDate) {
		setValue(MODIFICATION_DATE, modificationDate, false);
	}

	/**
	 * Method getNumListLines.
	 * 
	 * @return Double
	 */
	public java.lang.Double getNumListLines() {
		return (java.lang.Double) getValue(NUM_LIST_LINES, false);
	}

	/**
	 * Method setNumListLines.
	 * 
	 * @param numListLines
	 */
	public void setNumListLines(java.lang.Double numListLines) {
		setValue(NUM_LIST_LINES, numListLines, false);
	}

	/**
	 * Method getPassword.
	 * 
	 * @return String
	 */
	public java.lang.String getPassword() {
		// Stored password value, passed into UserId by getUserId and checked for null by
		// isResetPasswordUponReactivationApplicable.
		return (java.lang.String) getValue(PASSWORD, false);
	}

	/**
	 * Method setPassword.
	 * 
	 * @param password
	 */
	public void setPassword(java.lang.String password) {
		// Stores the given value as it is into the password attribute.
		setValue(PASSWORD, password, false);
	}

	/**
	 * Method getRecordState.
	 * 
	 * @return Double
	 */
	public java.lang.Double getRecordState() {
		return (java.lang.Double) getValue(RECORD_STATE, false);
	}

	/**
	 * Method setRecordState.
	 * 
	 * @param recordState
	 */
	public void setRecordState(java.lang.Double recordState) {
		setValue(RECORD_STATE, recordState, false);
	}

	/**
	 * Method getSortOrderList.
	 * 
	 * @return String
	 */
	public java.lang.String getSortOrderList() {
		return (java.lang.String) getValue(SORT_ORDER_LIST, false);
	}

	/**
	 * Method setSortOrderList.
	 * 
	 * @param sortOrderList
	 */
	public void setSortOrderList(java.lang.String sortOrderList) {
		setValue(SORT_ORDER_LIST, sortOrderList, false);
	}

	/**
	 * Method getStatusFrameRefresh.
	 * 
	 * @return Double
	 */
	public java.lang.Double getStatusFrameRefresh() {
		return (java.lang.Double) getValue(STATUS_FRAME_REFRESH, false);
	}

	/**
	 * Method setStatusFrameRefresh.
	 * 
	 * @param statusFrameRefresh
	 */
	public void setStatusFrameRefresh(java.lang.Double statusFrameRefresh) {
		setValue(STATUS_FRAME_REFRESH, statusFrameRefresh, false);
	}

	/**
	 * Method getSupervisorCuid.
	 * 
	 * @return Double
	 */
	public java.lang.Double getSupervisorCuid() {
		return (java.lang.Double) getValue(SUPERVISOR_CUID, false);
	}

	/**
	 * Method setSupervisorCuid.
	 * 
	 * @param supervisorCuid
	 */
	public void setSupervisorCuid(java.lang.Double supervisorCuid) {
		setValue(SUPERVISOR_CUID, supervisorCuid, false);
	}

	/**
	 * Method getUserAuthorization.
	 * 
	 * @return String
	 */
	public java.lang.String getUserAuthorization() {
		return (java.lang.String) getValue(USER_AUTHORIZATION, false);
	}

	/**
	 * Method setUserAuthorization.
	 * 
	 * @param userAuthorization
	 */
	public void setUserAuthorization(java.lang.String userAuthorization) {
		setValue(USER_AUTHORIZATION, userAuthorization, false);
	}

	/**
	 * Method getUserCharacteristic.
	 * 
	 * @return String
	 */
	public java.lang.String getUserCharacteristic() {
		return (java.lang.String) getValue(USER_CHARACTERISTIC, false);
	}

	/**
	 * Method setUserCharacteristic.
	 * 
	 * @param userCharacteristic
	 */
	public void setUserCharacteristic(java.lang.String userCharacteristic) {
		setValue(USER_CHARACTERISTIC, userCharacteristic, false);
	}

	/**
	 * Method getUserDisplayProfile.
	 * 
	 * @return String
	 */
	public java.lang.String getUserDisplayProfile() {
		return (java.lang.String) getValue(USER_DISPLAY_PROFILE, false);
	}

	/**
	 * Method setUserDisplayProfile.
	 * 
	 * @param userDisplayProfile
	 */
	public void setUserDisplayProfile(java.lang.String userDisplayProfile) {
		setValue(USER_DISPLAY_PROFILE, userDisplayProfile, false);
	}

	/**
	 * Method getUserProviders.
	 * 
	 * @return String
	 */
	public java.lang.String getUserProviders() {
		return (java.lang.String) getValue(USER_PROVIDERS, false);
	}

	/**
	 * Method setUserProviders.
	 * 
	 * @param userProviders
	 */
	public void setUserProviders(java.lang.String userProviders) {
		setValue(USER_PROVIDERS, userProviders, false);
	}

	/**
	 * Method getUserReports.
	 * 
	 * @return String
	 */
	public java.lang.String getUserReports() {
		return (java.lang.String) getValue(USER_REPORTS, false);
	}

	/**
	 * Method setUserReports.
	 * 
	 * @param userReports
	 */
	public void setUserReports(java.lang.String userReports) {
		setValue(USER_REPORTS, userReports, false);
	}

	/**
	 * Method getUserServices.
	 * 
	 * @return String
	 */
	public java.lang.String getUserServices() {
		return (java.lang.String) getValue(USER_SERVICES, false);
	}

	/**
	 * Method setUserServices.
	 * 
	 * @param userServices
	 */
	public void setUserServices(java.lang.String userServices) {
		setValue(USER_SERVICES, userServices, false);
	}

	/**
	 * Method getUserStatus.
	 * 
	 * @return String
	 */
	public java.lang.String getUserStatus() {
		// Holds ACTIVE, SUSPENDED or any other text written through setUserStatus.
		return (java.lang.String) getValue(USER_STATUS, false);
	}

	/**
	 * Method setUserStatus.
	 * 
	 * @param userStatus
	 */
	public void setUserStatus(java.lang.String userStatus) {
		// No check limits the value to ACTIVE or SUSPENDED.
		setValue(USER_STATUS, userStatus, false);
	}

	/**
	 * Method getUsername.
	 * 
	 * @return String
	 */
	public java.lang.String getUsername() {
		// Username; isAdminUser, isSystemUser, getAdfGroupId and updateRoles compare against it.
		return (java.lang.String) getValue(USERNAME, false);
	}

	/**
	 * Method setUsername.
	 * 
	 * @param username
	 */
	public void setUsername(java.lang.String username) {
		setValue(USERNAME, username, false);
	}

	/**
	 * Loads the user with the given id from the data store.
	 * 
	 * @param id
	 *            the id of the user.
	 * @return ApplicationUser
	 * @throws NoSuchObjectException
	 *             if the user could not be loaded.
	 */
	public static ApplicationUser findByKey(java.lang.String id) throws NoSuchObjectException {
		try {
			// Any PersistenceException from loading becomes NoSuchObjectException carrying the
			// definition and id.
			return PersistenceService.getInstance().load(ApplicationUser.class, id);
		} catch (PersistenceException e) {
			throw new NoSuchObjectException(DEFINITION, id);
		}
	}

	/**
	 * Method toDisplay.
	 * 
	 * {@inheritDoc}
	 * @see com.jalvolio.or.Persistent#toDisplay()
	 * @return the display value
	 */
	@Override
	public String toDisplay() {
		// String concatenation turns a null display name into the text "null".
		return "" + getDisplayName();
	}

	/**
	 * Single-attribute query builder, used here by delete, initReportIds and isUsernameInUse.
	 */
	public static AttributeQuery select(Attribute attr1) {
		return new AttributeQuery(DEFINITION, attr1);
	}

	public static ApplicationUser createUserWithMinimumRoles(String userName,
			String password) {
		// Throws UnsupportedOperationException on every call.
		throw new UnsupportedOperationException();
	}

	public Contact getContact() {
		// Contact relation value, possibly null.
		return (Contact) getValue(CONTACT, false);
	}

	public void setContact(Contact contact) {
		setValue(CONTACT, contact, false);
	}

	/**
	 * Path builder for query conditions on the contact, such as contact().email() in findByEmail.
	 */
	public static ContactAttributes contact() {
		return ATTRIBUTES.contact();
	}

	public List<String> getGroupRefs() {
		// Checks only groups that are enabled for the application.
		return getGroupRefs(false);
	}

	public List<String> getGroupRefs(boolean ignoreCheckApplications) {
		// Loads this user's group rows sorted by ref, so the explicit groups come first in ref
		// order.
		ObjectList appUserGroups = ApplicationUserGroup.select().where(
				ApplicationUserGroup.USER.isEqualTo(this)).orderBy(
				ApplicationUserGroup.GROUP_REF).execute();

		List groupRefs = new ArrayList();
		for (Iterator it = appUserGroups.iterator(); it.hasNext();) {
			ApplicationUserGroup appUserGroup = (ApplicationUserGroup) it.next();
			String ref = appUserGroup.getGroupRef();
			// Refs starting with "Roles." are skipped here and handled by getRoleRefs.
			if (!ref.startsWith("Roles.")) {
				final Group group = GroupManager.getInstance()
						.getGroup(ref);
				// Refs that GroupManager does not know are dropped, as are disabled groups unless
				// ignoreCheckApplications is true.
				if (group != null && (ignoreCheckApplications || group.isEnabledForApplication())) {
					groupRefs.add(ref);
				}
			}
		}

		// The default group is always present, added after the explicit groups.
		final Group defaultGroup = DefaultGroup.getInstance();
		if (!groupRefs.contains(defaultGroup.getRef())) {
			groupRefs.add(defaultGroup.getRef());
		}
		// see if user is a member of any dynamic groups!
		for (Iterator i = GroupManager.getInstance().getGroups().iterator(); i
				.hasNext();) {
			Group group = (Group) i.next();
			final String ref = group.getRef();
			//don't process those that have been explicitly added
			if (groupRefs.contains(ref)) {
				continue;
			}
			// Disabled groups are not tested for dynamic membership unless ignoreCheckApplications
			// is true.
			if (ignoreCheckApplications || group.isEnabledForApplication()) {
				if (group.isDynamicMember(this)) {
					groupRefs.add(ref);
				}
			}
		}
		return groupRefs;
	}
	public List<String> getRoleRefs() {
		// Checks only roles that are enabled for the application.
		return getRoleRefs(false);
	}
	
	public List<String> getRoleRefs(boolean ignoreCheckApplications) {
		// Same row query as getGroupRefs, with the opposite filter applied below.
		ObjectList appUserGroups = ApplicationUserGroup.select().where(
				ApplicationUserGroup.USER.isEqualTo(this)).orderBy(
				ApplicationUserGroup.GROUP_REF).execute();

		List roleRefs = new ArrayList();
		for (Iterator it = appUserGroups.iterator(); it.hasNext();) {
			ApplicationUserGroup appUserGroup = (ApplicationUserGroup) it.next();
			String ref = appUserGroup.getGroupRef();
			// Here the prefix test is "Roles" without a trailing dot.
			if (ref.startsWith("Roles")) {
				final Role role = GroupManager.getInstance()
						.getRole(ref);
				// Unknown refs and disabled roles are dropped unless ignoreCheckApplications is
				// true.
				if (role != null && (ignoreCheckApplications || role.isEnabledForApplication())) {
					roleRefs.add(ref);
				}
			}
		}

		// The default role is always present, added after the explicit roles.
		final Group defaultRole = DefaultRole.getInstance();
		if (!roleRefs.contains(defaultRole.getRef())) {
			roleRefs.add(defaultRole.getRef());
		}
		// see if user is a member of any dynamic roles!
		for (Iterator i = GroupManager.getInstance().getRoles().iterator(); i
				.hasNext();) {
			Group role = (Group) i.next();
			final String ref = role.getRef();
			//don't process those that have been explicitly added
			if (roleRefs.contains(ref)) {
				continue;
			}
			if (ignoreCheckApplications || role.isEnabledForApplication()) {
				if (role.isDynamicMember(this)) {
					roleRefs.add(ref);
				}
			}
		}
		
		return roleRefs;
	}
	
	/**
	 * Get the role and group references that this ApplicationUser is a member of,
	 * always including the Default Group and Default Role.
	 */
	public List<String> getGroupAndRoleRefs(boolean ignoreCheckApplications) {
		// Groups first, then roles; each call already adds its default, so the two checks below
		// only guard against those entries going missing.
		List groupAndRoleRefs = new ArrayList();
		groupAndRoleRefs.addAll(getGroupRefs(ignoreCheckApplications));
		groupAndRoleRefs.addAll(getRoleRefs(ignoreCheckApplications));
		if (!groupAndRoleRefs.contains(DefaultRole.getInstance().getRef())) {
			groupAndRoleRefs.add(DefaultRole.getInstance().getRef());
		}
		if (!groupAndRoleRefs.contains(DefaultGroup.getInstance().getRef())) {
			groupAndRoleRefs.add(DefaultGroup.getInstance().getRef());
		}
		return groupAndRoleRefs;
	}

	/**
	 * Returns null when there is no contact; otherwise returns the contact's email. Rollback is
	 * set up for any Throwable.
	 */
	@Transactional(rollbackFor=Throwable.class)
	public String getEmail() {
		if (getContact() == null) {
			return null;
		}
		return getContact().getEmail();
	}

	/**
	 * Refuses to delete the user that Application reports as the current user, raising
	 * ValidationException with this username.
	 */
	@Override
	public void validateDelete() throws ValidationException {
		String id = getId();
		if (Application.getInstance().getApplicationUser().getId()
				.equals(id)) {
			throw new ValidationException(Message.YOU_CAN_NOT_DELETE_USER_OBJECTS
					.args(getUsername()));
		}
	}

	public EmailAddress createEmailAddress()
			throws RMException {
		// A user without an email address cannot receive an EmailAddress; the name part is filled
		// only when a display name exists.
		if (getEmail() == null) {
			throw new RMException(
					Message.USER_DOES_NOT_HAVE_AN_EMAIL_ADDRESS_DEFINED);
		}
		EmailAddress emailAddress = EmailAddress.DEFINITION
				.newInstance();
		emailAddress.setAddress(getEmail());
		if (getDisplayName() != null) {
			emailAddress.setName(getDisplayName());
		}
		return emailAddress;
	}

	/**
	 * Ignores the stored ADF_GROUP_ID and looks up the AdfGroup whose name and ref both equal the
	 * username; zero or more than one match throws RuntimeException.
	 */
	public Long getAdfGroupId() {
		ObjectList listAdfGroup = AdfGroup.select().where(
				AdfGroup.NAME.isEqualTo(getUsername()).and(
						AdfGroup.REF.isEqualTo(getUsername()))).execute();
		if (listAdfGroup.isEmpty())
			throw new RuntimeException("No adf group is found for name and ref =" + getUsername());
		else if (listAdfGroup.size() != 1)
			throw new RuntimeException("More than one adf group is found with name and ref :" + getUsername());
		else {
			return ((AdfGroup) listAdfGroup.get(0)).getId();
		}
	}

	/**
	 * Writes the attribute, which getAdfGroupId does not read back.
	 */
	public void setAdfGroupId(Long adfGroupId) {
		setValue(ADF_GROUP_ID, adfGroupId, false);
	}

	public String getHrStatus() {
		return (String) getValue(HR_STATUS, false);
	}

	public void setHrStatus(java.lang.String hrStatus) {
		setValue(HR_STATUS, hrStatus, false);
	}

	public String getCostCenter() {
		return (String) getValue(COST_CENTER, false);
	}

	public void setCostCenter(java.lang.String costCenter) {
		setValue(COST_CENTER, costCenter, false);
	}

	/**
	 * HR record relation; updateHrInfo creates one when it is missing.
	 */
	public HrInfo getHrInfo() {
		return (HrInfo) getValue(HR_INFO, false);
	}

	public void setHrInfo(HrInfo hrInfo) {
		setValue(HR_INFO, hrInfo, false);
	}

	/**
	 * Direct manager; initReportIds walks this relation in reverse to find reports.
	 */
	public ApplicationUser getManager() {
		return (ApplicationUser) getValue(MANAGER, false);
	}

	public void setManager(ApplicationUser manager) {
		setValue(MANAGER, manager, false);
	}

	/**
	 * Path builder for query conditions on the HR record, such as hrInfo().hrId().
	 */
	public static HrInfoAttributes hrInfo() {
		return ATTRIBUTES.hrInfo();
	}

	/**
	 * Path builder for the manager relation; initReportIds uses manager().id() to find direct
	 * reports.
	 */
	public static ApplicationUserAttributes manager() {
		return ATTRIBUTES.manager();
	}

	public boolean isManagerOf(ApplicationUser user) {
		// getReportIds(false) is recursive, so both direct and indirect reports count, and the
		// user never counts as their own report.
		List reportIds = getReportIds(false);
		if (reportIds != null && reportIds.contains(user.getId())) {
			return true;
		}
		return false;
	}

	public boolean isAManager() {
		// Runs the full recursive walk even though a single direct report is enough to return
		// true.
		List reportIds = getReportIds(false);
		if (reportIds != null && !reportIds.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Use the more direct and more appropriately named getReportIds()
	 */
	@Deprecated
	public List<String> getDirectReportIds(boolean inclusive) {
		// Non-recursive, so only direct reports are returned, plus this user when inclusive is
		// true.
		return getReportIds(inclusive, false);
	}

	/**
	 * Returns a list containing the IDs of your direct and indirect reports.
	 */
	@Deprecated
	public List<String> getReportIds(boolean inclusive) {
		// Recursive, so direct and indirect reports are returned.
		return getReportIds(inclusive, true);
	}
	
	/**
	 * Call this statically if you don't have an instance of the user.
	 * @param id
	 * @param allReportIds
	 */
	@Deprecated
	public static void getReportIdsForID(String id, List<String> allReportIds) {
		// Fills the caller's list with all reports under the given id, recursively, without adding
		// the id itself.
		initReportIds(id, allReportIds, false, true);
	}

	public List<String> getReportIds(boolean inclusive, boolean recursive) {
		List reportIds = new ArrayList();
		// A fresh list is filled depth-first by initReportIds.
		initReportIds(getId(), reportIds, inclusive, recursive);
		return reportIds;
	}

	private static void initReportIds(String managerReportId,
			List<String> reportIds, boolean inclusive, boolean recursive) {
		// The start id is added once, before any of its reports.
		if (inclusive == true && reportIds.contains(managerReportId) == false) {
			reportIds.add(managerReportId);
		}

		// Reads only the ids of users whose manager has the given id.
		AttributeList list = ApplicationUser.select(ApplicationUser.ID).where(
				ApplicationUser.manager().id().isEqualTo(managerReportId))
				.execute();

		// Depth-first: if A manages B and C and B manages D, an inclusive call on A yields [A, B,
		// D, C].
		for (Iterator i = list.iterator(); i.hasNext();) {
			String reportId = (String) i.next();
			// An id that is already collected is skipped with a warning, which also stops a
			// manager cycle from recursing forever.
			if (reportIds.contains(reportId)) {
				s_log.warn("Current list of reports already contains report id " + reportId);
				continue;
			}
			// A user recorded as their own manager is skipped.
			if (reportId.equals(managerReportId)) {
				s_log.warn("Report id " + reportId + " is equal to "
						+ "managerReportId " + managerReportId);
				continue;
			}
			reportIds.add(reportId);
			// Recursion always passes inclusive false, because the report's id has just been added
			// here.
			if (recursive) {
				initReportIds(reportId, reportIds, false, true);
			}
		}
	}

	/**
	 * Produces n characters, each drawn by first picking digit, lowercase or uppercase with equal
	 * odds and then a uniform character from that class; n = 8 gives eight characters from
	 * 0-9a-zA-Z with no guaranteed mix, and n = 0 gives an empty string.
	 */
	public static String getPassword(int n) {
		char pw[] = new char[n];
		int c = 'A';
		int r = 0;
		for (int i = 0; i < n; i++) {
			// nextInt(3) only yields 0, 1 or 2, so the default branch never runs.
			r = s_passwordRandom.nextInt(3);
			switch (r) {
			case 0:
				c = '0' + s_passwordRandom.nextInt(10);
				break;
			case 1:
				c = 'a' + s_passwordRandom.nextInt(26);
				break;
			case 2:
				c = 'A' + s_passwordRandom.nextInt(26);
				break;
			default:
				break;
			}
			pw[i] = (char) c;
		}
		return new String(pw);
	}

	/**
	 * Creates reset-confirmation inbox items; any Throwable from building or saving them is
	 * rethrown as RMRuntimeException.
	 */
	@Transactional(propagation=Propagation.REQUIRED, rollbackFor=Throwable.class)
	private void sendPasswordResetConfirmationEmail(String newPassword) {
		try {
			// The link in every message comes from getResetPasswordUrl.
			String incomingUrl = getResetPasswordUrl();
			String displayName = getDisplayName();
			String username = getUsername();
			Message body = null;

			// With external authentication, no password is sent; one activation item with the URL
			// and username is created instead.
			if (isExternalAuthentication()) {
				body = MessageAdministration.YOUR_USERNAME_ACTIVATED.args(
						incomingUrl, username);

				createInboxItem(MessageAdministration.USER_ACTIVATED, body);
			} else {
				// in case temporary password was set
				String passwordExpiration = null;
				// An expiration text is produced only for a temporary password and selects the
				// _EXPIRATION template variants.
				if (isTemporaryPassword()) {
					passwordExpiration = Format.DATE_WITH_TIME
							.getFormattedValue(getExpirationDate());
				}

				// In separate-mail mode, two inbox items are created: one with the username and
				// one with the password.
				if (ApplicationProperties.shouldSendSeparateMailForUsernameAndPassword()) {

					body = MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_MAIL_USERNAME
							.args(displayName, incomingUrl, username);
					createInboxItem(Message.RESET_PASSWORD, body);

					if (passwordExpiration != null) {
						body = MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_MAIL_PASSWORD_EXPIRATION
								.args(displayName, incomingUrl, newPassword,
										passwordExpiration);
					} else {
						body = MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_MAIL_PASSWORD
								.args(displayName, incomingUrl, newPassword);
					}

					createInboxItem(Message.RESET_PASSWORD, body);
				} else {

					// In combined mode, one item carries the URL, username and password, plus the
					// expiration when there is one.
					if (passwordExpiration != null) {
						body = MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_AS_FOLLOWS_EXPIRATION
								.args(incomingUrl, username, newPassword,
										passwordExpiration);
					} else {
						body = MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_AS_FOLLOWS
								.args(incomingUrl, username, newPassword);
					}

					createInboxItem(Message.RESET_PASSWORD, body);
				}
			}
		} catch (Throwable t) {
			throw new RMRuntimeException(t);
		}
	}

	private void sendActivateNotification() {
		// A user who has never logged in gets the activated message, and anyone else gets the
		// reactivated one; the same Message serves as both subject and body.
		Message msg = (this.getLastAccessDate() == null ? MessageAdministration.USER_HAS_BEEN_ACTIVATED
				: Message.USER_HAS_BEEN_REACTIVATED);
		this.createInboxItem(msg, msg);
	}

	private void sendLockoutNotification() {
		// Lockout notice, created from disableLogin after excessive login failures.
		this.createInboxItem(MessageAdministration.USER_LOCKOUT_SUBJECT,
				MessageAdministration.USER_LOCKOUT_BODY);
	}

	private void sendSuspensionNotification() {
		// Suspension notice, created by suspend after the user has been committed.
		this.createInboxItem(MessageAdministration.USER_SUSPENSION_SUBJECT,
				MessageAdministration.USER_SUSPENSION_BODY);
	}

	/**
	 * Translates subject and body for this user, replaces parameters from this user, and saves a
	 * "password" item from the current application user to this user; the item is saved but not
	 * committed here.
	 */
	protected void createInboxItem(Message subjectMessage, Message bodyMessage) {
		try {
			InboxItem item = InboxItem.DEFINITION.newInstance();
			String subject = subjectMessage.getTranslatedText(this);
			subject = StringUtil
					.replaceParameters(subject, this, false, false, null, true);
			item.setSubject(subject);

			String body = bodyMessage.getTranslatedText(this);
			body = StringUtil.replaceParameters(body, this, false, false, null,
					true);
			item.setBody(body);
			item.setType("password");
			item.setFrom(Application.getInstance().getApplicationUser());
			item.setTo(this);

			item.doSaveOrUpdate();
		} catch (Throwable t) {
			throw new RMRuntimeException(t);
		}
	}

	public String getNewPassword() {
		// Last generated password; null before any reset or after clearNewPassword.
		return _newPassword;
	}

	public void clearNewPassword() {
		_newPassword = null;
	}

	@Transactional(rollbackFor=Throwable.class)
	public String resetPasswordForUser() throws RMException {
		AuthenticationProvider ap = Application.getInstance()
				.getAuthenticationProvider();
		// Only DefaultAuthenticationProvider can reset passwords; any other provider leads to
		// RMException naming its class.
		if (!(ap instanceof DefaultAuthenticationProvider)) {
			throw new RMException(
					Message.PASSWORD_COULD_NOT_BE_RESET_OBJECTS
							.args(ap.getClass().getName()));
		}

		DefaultAuthenticationProvider dap = (DefaultAuthenticationProvider) ap;
		// The provider generates and applies the password; the result is also kept in
		// _newPassword.
		_newPassword = dap.resetPassword(this);

		return _newPassword;
	}

	@Transactional(rollbackFor=Throwable.class)
	public void resetPassword() throws RMException {
		// The notification is deferred: beforeCommit sends it when this user is next committed.
		passwordForCommitNotification = resetPasswordForUser();
	}

	@Override
	public void beforeCommit(boolean readOnly) {
		// The superclass hook runs first; the pending password is cleared before sending, so a
		// failure while sending does not leave it queued for a later commit.
		super.beforeCommit(readOnly);
		if (passwordForCommitNotification != null) {
			final String pwrd = passwordForCommitNotification;
			passwordForCommitNotification = null;
			sendPasswordResetConfirmationEmail(pwrd);
		}
	}

	public java.lang.Boolean isAdminLoggedIn() {
		// Reflects Application's administrator state for the current session rather than anything
		// stored on this user.
		return Application.getInstance().isAdministrator();
	}

	public void setAdminLoggedIn(Boolean adminLoggedIn) {
		setValue(ADMIN_LOGGED_IN, adminLoggedIn, false);
	}

	/**
	 * this is not inherently good practice as this function has to recompute
	 * the group list
	 * 
	 * @return the names of the data actions allowed by the user's groups and roles
	 */
	public List getGrantedDataActions() {
		// Collects the short names of data actions whose ALLOWED value is true in any granted
		// group or role, taken both from component properties and from DataActionFactory
		// instances; duplicates are skipped.
		List grantedDataActions = new ArrayList();

		for (Group group : getGrantedGroupsAndRoles()) {
			for (ComponentProperties cp : group.getComponentProperties()) {
				final Object value = cp.getValue(DataAction.ALLOWED);
				addDataActionIfAllowed(grantedDataActions, cp.getRef(), value);
			}

			// Note that the following code is almost an exact
			// copy of the above code, except that the ALLOWED
			// value is obtained from the Group instance and it
			// needs the ref out of the 'action'.

			for (ConfigurableFactory factory : group.getFactories()) {
				if (factory instanceof DataActionFactory) {
					// A throwaway action instance supplies the ref; the ALLOWED value itself is
					// read from the group.
					Configurable action = factory.newInstance(null);
					final Object value = group.getValue(action,
							DataAction.ALLOWED);
					addDataActionIfAllowed(grantedDataActions, action.getRef(),
							value);
				}
			}
		}

		return grantedDataActions;
	}

	private static void addDataActionIfAllowed(List grantedDataActions,
			String ref, Object value) {
		// Null or false values grant nothing.
		if (value != null && ((Boolean) value).booleanValue()) {
			// The name is the text after the last dot: "Actions.Export" gives "Export", and a ref
			// with no dot is kept whole.
			int index = ref.lastIndexOf(".");
			String dataActionName = ref.substring(index + 1);
			if (!grantedDataActions.contains(dataActionName)) {
				grantedDataActions.add(dataActionName);
			}
		}
	}

	/**
	 * @param grantedDataActions
	 */
	public void setGrantedDataActions(List grantedDataActions) {
		setValue(GRANTED_DATA_ACTIONS, grantedDataActions, false);
	}

	public List getGrantedRoles() {
		List grantedRoleNames = new ArrayList();
		// Includes the default role and dynamic roles; refs unknown to GroupManager are skipped.
		for (String ref : getRoleRefs()) {
			Group role = GroupManager.getInstance().getRole(
					ref);
			if (role != null) {
				grantedRoleNames.add(role.getName());
			}
		}
		return grantedRoleNames;
	}

	public void setGrantedRoles(List grantedRoles) {
		setValue(GRANTED_ROLES, grantedRoles, false);
	}

	public ApplicationAccount getDefaultApplicationAccount() {
		// Default account relation; getApplicationAccounts, getUserId, getTextManager and
		// findByCustomer all use it.
		return (ApplicationAccount) getValue(DEFAULT_APPLICATION_ACCOUNT, false);
	}

	public void setDefaultApplicationAccount(ApplicationAccount defaultApplicationAccount) {
		setValue(DEFAULT_APPLICATION_ACCOUNT, defaultApplicationAccount, false);
	}

	public static ApplicationAccountAttributes defaultApplicationAccount() {
		return ATTRIBUTES.defaultApplicationAccount();
	}

    public List getGrantedGroups() {
        List grantedGroupNames = new ArrayList();
        // Names of the groups from getGroupRefs, default and dynamic groups included.
        for (String ref : getGroupRefs()) {
            Group group = GroupManager.getInstance().getGroup(ref);
            if (group != null) {
                grantedGroupNames.add(group.getName());
            }
        }
        return grantedGroupNames;
    }

    /**
     * this is not inherently good practice as this function has to recompute
     * the group list
     * 
     * @return List of Group objects
     */
    public List<Group> getGrantedGroupsList() {
        List groups = new ArrayList();
        // Same ref list as getGrantedGroups, returned as Group objects.
        for (String ref : getGroupRefs()) {
            Group group = GroupManager.getInstance().getGroup(ref);
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }
	
	public List<Group> getGrantedRolesList() {
		List roles = new ArrayList();
		// Group objects for getRoleRefs; refs unknown to GroupManager are skipped.
		for (String ref : getRoleRefs()) {
			Group group = GroupManager.getInstance().getRole(ref);
			if (group != null) {
				roles.add(group);
			}
		}
		return roles;
	}
	
	private List<Group> getGrantedGroupsAndRoles() {
		List groupsAndRoles = new ArrayList();
		// Groups first, then roles; each list runs its own row query and dynamic-membership pass.
		groupsAndRoles.addAll(getGrantedGroupsList());
		groupsAndRoles.addAll(getGrantedRolesList());
		return groupsAndRoles;
	}

    public void setGrantedGroups(List grantedGroups) {
        setValue(GRANTED_GROUPS, grantedGroups, false);
    }

    public ApplicationGroup getPrimaryApplicationGroup() {
        // Primary group relation, read and written directly through the attribute store.
        return (ApplicationGroup) getValue(PRIMARY_APPLICATION_GROUP, false);
    }

    public void setPrimaryApplicationGroup(
            ApplicationGroup applicationGroup) {
        setValue(PRIMARY_APPLICATION_GROUP, applicationGroup, false);

    }
    public static ApplicationGroupAttributes primaryApplicationGroup() {
        return ATTRIBUTES.primaryApplicationGroup();
    }
    
	/**
	 * Deletes the dependent contact and HR record before the user itself, keeping a contact that
	 * another user still references.
	 */
	@Override
	public void delete() throws com.jalvolio.or.PersistenceException {
		//do not delete associated contact if other users share it.
		Contact contact = null;
		// The contact is read through an attribute query on this id rather than through
		// getContact.
		AttributeList contacts = select(CONTACT).where(ID.isEqualTo(getId())).execute();
		if (contacts != null && !contacts.isEmpty()) {
			contact = (Contact)contacts.get(0);
			// Looks for any other user, apart from this id, that points at the same contact.
			ObjectList otherUsers = select().where(contact().isEqualTo(contact).and(ID.isNotEqualTo(getId()))).execute();
			if (otherUsers == null || otherUsers.isEmpty()) {
				//no other users share this contact... delete it!
				contact.delete();
			}
		}
		//removing the hr_info associated with the deleted user
        AttributeList hrInfos = select(HR_INFO).where(ID.isEqualTo(getId())).execute();
        // The HR record is deleted whenever one is linked, with no sharing check.
        if (hrInfos != null && !hrInfos.isEmpty()) {
            HrInfo hrInfo = (HrInfo) hrInfos.get(0);
            hrInfo.delete();
        }
		// The user row is deleted last, after its dependents.
		super.delete();
	}

    public String getFirstName() {
        // Requires a contact; a null contact throws NullPointerException.
        return getContact().getFirstName();
    }

    public String getLastName() {
        return getContact().getLastName();
    }

    private ApplicationUserGroup addRoleToApplicationUserGroup(
            String roleRef) {
        // Builds a row linked to this user but does not add it to the set; callers pass it to
        // addApplicationUserGroup.
        ApplicationUserGroup appUserGroup = ApplicationUserGroup.DEFINITION.newInstance();
        appUserGroup.setGroupRef(roleRef);
        appUserGroup.setUser(this);
        return appUserGroup;
    }

    /**
     * Method getApplicationUserGroupsByType.
     * 
     * @return List of the user's groups whose ref starts with groupType
     */
    private List<ApplicationUserGroup> getApplicationUserGroupsByType(String groupType) {
        // Filters the live group-row set by ref prefix, for example "Roles." or "Default.".
        List appUserGroups = new ArrayList();
        for (ApplicationUserGroup applicationUserGroup : getApplicationUserGroups()) {
            if (applicationUserGroup.getGroupRef().startsWith(groupType)) {
                appUserGroups.add(applicationUserGroup);
            }
        }
        return appUserGroups;
    }

    /**
     * Method getApplicationUserGroupRefsByType.
     * 
     * @return List of the refs of the user's groups whose ref starts with groupType
     */
    private List<String> getApplicationUserGroupRefsByType(String groupType) {
        // Refs of the rows selected by getApplicationUserGroupsByType.
        List roles = new ArrayList();
        for (ApplicationUserGroup applicationUserGroup : getApplicationUserGroupsByType(groupType)) {
            roles.add(applicationUserGroup.getGroupRef());
        }
        return roles;
    }

	private void addApplicationUserGroupsByType(String rolesString,
			String groupType) {
		// Names are split on commas and trimmed; for example "Manager, Viewer" with prefix
		// "Roles." gives "Roles.Root.Manager" and "Roles.Root.Viewer".
		List roleNames = StringUtil.toList(rolesString, ",");
		List roleRefs = new ArrayList();
		for (String roleName : (List<String>) roleNames) {
			roleRefs.add(groupType + "Root." + roleName.trim());
		}

		//clean up existing associations not in the new list
		List applicationUserGroupsToRemove = new ArrayList();
		// Removal candidates are existing rows with this prefix whose ref is missing from the new
		// list.
		for (ApplicationUserGroup applicationUserGroup : getApplicationUserGroupsByType(groupType)) {
			final String groupRef = applicationUserGroup.getGroupRef();
			final ObjectList groups = AdfGroup.select().where(AdfGroup.REF.isEqualTo(groupRef)).execute();
			// A row is removed only when exactly one AdfGroup has its ref and that group has no
			// applications; every other row is kept.
			if (groups.size() == 1) {
				AdfGroup group = (AdfGroup)groups.get(0);
				if (group.getApplications() == null && !roleRefs.contains(applicationUserGroup.getGroupRef())) {
					applicationUserGroupsToRemove.add(applicationUserGroup);
				}
			}
		}
		// Rows are collected first and removed afterwards, so the set is not modified while it is
		// being iterated.
		for (ApplicationUserGroup applicationUserGroupToRemove : (List<ApplicationUserGroup>) applicationUserGroupsToRemove) {
			removeApplicationUserGroup(applicationUserGroupToRemove);
		}

		//add any new associations in the new list
		for (String roleRef : (List<String>) roleRefs) {
			boolean exists = false;
			// The existence test compares refs exactly, with case.
			for (String groupRef : getApplicationUserGroupRefsByType(groupType)) {
				if (groupRef.equals(roleRef)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				// The lookup ignores case, and the new row takes the AdfGroup's own ref spelling.
				ObjectList rolesList = AdfGroup.select().where(
						AdfGroup.REF.isEqualToIgnoreCase(roleRef)).execute();
				if (!rolesList.isEmpty()) {
					AdfGroup role = (AdfGroup) rolesList.get(0);
					ApplicationUserGroup applicationUserGroup = addRoleToApplicationUserGroup(role.getRef());
					addApplicationUserGroup(applicationUserGroup);
				} else {
					// Names with no matching AdfGroup are logged and skipped instead of failing
					// the whole update.
					s_log.warn("AdfGroup of type '" + groupType + "' with ref '" + roleRef + "' not found. Cannot assign this role/group to user.");
				}
			}
		}
	}		

	public ApplicationUser getCreatedBy() {
		// User who created this one; getApplicationAccounts also matches accounts through
		// ApplicationAccount's own createdBy.
		return (ApplicationUser) getValue(CREATED_BY, false);
	}

	public void setCreatedBy(ApplicationUser createdBy) {
		setValue(CREATED_BY, createdBy, false);
	}

	public static ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();
	}

	public static ApplicationUser findByUsername(String username) throws RMException {
		// Applies the dataset expression and treats duplicate usernames as an error.
		return findByUsername(username, true, false);
	}

	public static ApplicationUser findByUsername(String username, boolean applyDatasetExpression,
			boolean ignoreDuplicates) throws RMException {
		// Matches ignoring case; with ignoreDuplicates true, the first element of the result list
		// is returned.
		ObjectQuery query = select().where(USERNAME.isEqualToIgnoreCase(username));
		query.setApplyDatasetExpression(applyDatasetExpression);
		ObjectList users = query.execute();
		if (users.isEmpty()) {
			throw new RMException(USER_DOES_NOT_EXIST_OBJECTS.args(username));
		}
		if (!ignoreDuplicates && users.size() > 1) {
			throw new RMException(FOUND_MORE_THAN_ONE_USER_NAMED.args(username));
		}
		return (ApplicationUser) users.get(0);
	}

	public String getCdrManagerURL() {
		return (String) getValue(CDR_MANAGER_URL, false);
	}

	public void setCdrManagerURL(String cdrManagerURL) {
		setValue(CDR_MANAGER_URL, cdrManagerURL, false);
	}

	public Boolean isIsServiceRep() {
		return (Boolean) getValue(IS_SERVICE_REP, false);
	}

	public void setIsServiceRep(Boolean isServiceRep) {
		setValue(IS_SERVICE_REP, isServiceRep, false);
	}

	public String getSeeContracts() {
		return (String) getValue(SEE_CONTRACTS, false);
	}

	public void setSeeContracts(String seeContracts) {
		setValue(SEE_CONTRACTS, seeContracts, false);
	}

	public String getSeeGte() {
		return (String) getValue(SEE_GTE, false);
	}

	public void setSeeGte(String seeGte) {
		setValue(SEE_GTE, seeGte, false);
	}

	/**
	 * Method getRoles.
	 * 
	 * @return String
	 */

	public java.lang.String getRoles() {
		return (java.lang.String) getValue(ROLES, false);
	}

	/**
	 * Sets all roles
	 * 
	 * @param roles
	 */
	public void setRoles(java.lang.String roles) {
		// Rewrites the "Roles." rows from a comma list; getRoles does not reflect this.
		addApplicationUserGroupsByType(roles, "Roles.");
	}

	public boolean updateRoles(java.lang.String roleRef) throws PersistenceException {
		// Checks for an existing row by exact username and ref; if none exists, a new row is added
		// to the set but not saved, and true is returned.
		ObjectList roles = ApplicationUserGroup.select().where(
				ApplicationUserGroup.user().username().isEqualTo(getUsername())
						.and(
								ApplicationUserGroup.GROUP_REF.isEqualTo(roleRef)))
				.execute();
		if (roles.isEmpty()) {
			addApplicationUserGroup(addRoleToApplicationUserGroup(roleRef));
			return true;
		}
		return false;
	}

	/**
	 * Method getGroups.
	 * 
	 * @return String
	 */

	public java.lang.String getGroups() {
		return (java.lang.String) getValue(GROUPS, false);
	}

	/**
	 * Sets all groups
	 * 
	 * @param groups
	 */
	public void setGroups(java.lang.String groups) {
		// Groups use the "Default." prefix, so "Sales" becomes "Default.Root.Sales".
		addApplicationUserGroupsByType(groups, "Default.");
	}

	/**
	 * For John Smith: tries "JSmith", then "JohnSmith", then "1JSmith", "2JSmith" and so on, each
	 * trimmed to the maximum length and checked ignoring case against other users; the first free
	 * candidate is returned in lowercase. An empty first name makes substring throw.
	 */
	public String deriveUsername() {
		//Use first letter of firstname + lastname
		String shortName = getFirstName().substring(0, 1) + getLastName();
		shortName = trimUsername(shortName);
		//Check for existing account with the same shortName.
		if (!isUsernameInUse(getId(), shortName)) {
			return shortName.toLowerCase();
		} else {
			//Come up with long name in form firstnamelastname
			String fullName = getFirstName() + getLastName();
			fullName = trimUsername(fullName);
			//Check for existing account with the fullName.
			if (!isUsernameInUse(getId(), fullName)) {
				return fullName.toLowerCase();
			} else {
				//prefix the short name with the first number that makes it unique
				boolean uniqueUsernameFound = false;
				int counter = 1;
				// The counter is prefixed before trimming, so with a short maximum length the trim
				// cuts the end of the name, not the number.
				String username = trimUsername(counter + shortName);
				while (!uniqueUsernameFound) {
					if (!isUsernameInUse(getId(), username)) {
						uniqueUsernameFound = true;
						break;
					} else {
						counter = counter + 1;
						username = trimUsername(counter + shortName);
					}
				}
				return username.toLowerCase();
			}
		}
	}

	private String trimUsername(String username) {
		// Anything longer than the configured maximum keeps only its first maxLength characters.
		int maxLength = ApplicationProperties.getUserNameMaximumLength();
		if (username.length() > maxLength) {
			username = username.substring(0, maxLength);
		}
		return username;
	}

	/**
	 * Checks whether the username, ignoring case, is already used by a user
	 * (including logically deleted ones) other than the one with the given id.
	 * 
	 * @param userId
	 *            id of the user to exclude, or null to check all users
	 * @param userName
	 *            the username to check
	 * @return true if the username is in use
	 */
	public static boolean isUsernameInUse(String userId, String userName) {
		
		AttributeQuery applicationUserQuery = null;
		// A null id, as for a user not saved yet, checks against every user.
		if (userId != null) {
			 applicationUserQuery = ApplicationUser.select(ApplicationUser.USERNAME).where(ApplicationUser.USERNAME.isEqualToIgnoreCase(
					userName).and(
					ApplicationUser.ID.isNotEqualTo(userId)));
		}else {
			 applicationUserQuery = ApplicationUser.select(ApplicationUser.USERNAME).where(ApplicationUser.USERNAME.isEqualToIgnoreCase(
					userName));
		}
		// Logically deleted users are included, so their usernames stay taken.
		applicationUserQuery.setShowLogicalDeletes(true);
				
		AttributeList applicationUserList = applicationUserQuery.execute();

		if (!applicationUserList.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * @return true if this object is possible to change password
	 */
	public Boolean isChangePasswordApplicable() {
		// Allowed only without external authentication, with the default provider, and only when
		// this user is the application's current user.
		if (isExternalAuthentication()) {
			return false;
		}

		AuthenticationProvider ap = Application.getInstance()
					.getAuthenticationProvider();

		if (ap instanceof DefaultAuthenticationProvider
				&& Application.getInstance().getApplicationUser().getId().equals(getId())) {
			return true;
		} else {
			return false;
		}
	}

	public void setChangePasswordApplicable(Boolean changePasswordApplicable) {
		setValue(CHANGE_PASSWORD_APPLICABLE, changePasswordApplicable, false);
	}

	/**
	 * @return true if this object is possible to reset password
	 */
	public Boolean isResetPasswordApplicable() {
		if (isExternalAuthentication()) {
			return false;
		}
		
		AuthenticationProvider ap = Application.getInstance()
				.getAuthenticationProvider();
		
		// With the default provider, reset is allowed for every user except admin.
		if (ap instanceof DefaultAuthenticationProvider && !isAdminUser()) {
			return true;
		} else {
			return false;
		}
	}

	public void setResetPasswordApplicable(Boolean resetPasswordApplicable) {
		setValue(RESET_PASSWORD_APPLICABLE, resetPasswordApplicable, false);
	}
	
	public BatchUpload getBatchUpload() {
		return (BatchUpload)getValue(BATCH_UPLOAD, false);
	}
	
	public void setBatchUpload(BatchUpload batchUpload) {
		setValue(BATCH_UPLOAD, batchUpload, false);
	}
	
    public static BatchUploadAttributes batchUpload() {
    	return ATTRIBUTES.batchUpload();
    }
	
	/**
	 * Returns the HR ids of the user's direct and indirect reports.
	 * @param inclusive
	 * @return List
	 */
	public java.util.List getReportHrIds(boolean inclusive) {
		// getReportIds(boolean) is recursive, so the HR ids of indirect reports are included too.
		List reportUserIds = getReportIds(inclusive);
		Expression where = QueryUtil.createInClause(ID, reportUserIds);
		return select(hrInfo().hrId()).where(where).execute();
	}
	
	/**
	 * Returns the HR ids of the user's direct reports.
	 * @param inclusive
	 * @return List
	 */
	public java.util.List getDirectReportHrIds(boolean inclusive) {
		// Direct reports only, since the deprecated call passes recursive false.
		List reportUserIds = getDirectReportIds(inclusive);
		Expression where = QueryUtil.createInClause(ID, reportUserIds);
		return select(hrInfo().hrId()).where(where).execute();
	}	

	@Override
	public void refresh() throws com.jalvolio.or.PersistenceException {
		// The contact is refreshed together with the user.
		super.refresh();
		final Contact contact = getContact();
		if (contact != null) {
			contact.refresh();
		}
	}

	/**
	 * Finds users through the email of their linked contact.
	 * @param email
	 */
	public static List<ApplicationUser> findByEmail(String email) {
		// Exact email match through the contact; the list may be empty or hold several users.
		return ApplicationUser.select().where(
				ApplicationUser.contact().email().isEqualTo(email)).execute();
	}

	public static ApplicationUser findByCustomer(String aaId, String username) throws RMException {
		// Username matching ignores case; a non-null aaId also requires the account to be the
		// user's default or one of the linked accounts.
		Expression expr = USERNAME.isEqualToIgnoreCase(username);
		if (aaId != null) {
			final Expression subExpr = defaultApplicationAccount().id().isEqualTo(aaId)
					.or(applicationUserAccounts().account().id().isEqualTo(aaId));
			expr = expr.and(subExpr);
		}
		final ObjectQuery query = select().where(expr);
		// The dataset filter is off, and distinct collapses a user who matches through both the
		// default account and a link.
		query.setApplyDatasetExpression(false);
		query.setDistinct(true);
		final ObjectList users = query.execute();
		if (users.isEmpty()) {
			// No match raises NoSuchObjectException carrying the username; more than one match
			// raises RMException.
			throw new NoSuchObjectException(DEFINITION, username);
		}
		if (users.size() > 1) {
			throw new RMException(Message.MORE_THAN_ONE_USER_FOUND_WITH_USERNAME_OBJECTS
					.args(username));
		}
		return (ApplicationUser)users.get(0);
	}
	
	public void createTrackingForUser(Message attributeLabel, ArrayList oldValuesList,
			ArrayList newValuesList) throws PersistenceException {

		// Tracks with list values left untranslated.
		createTrackingForUser(attributeLabel, oldValuesList, newValuesList, false);
	}
	
	public void createTrackingForUser(Message attributeLabel, ArrayList oldValuesList,
			ArrayList newValuesList, boolean shouldTranslateListValues) throws PersistenceException {

		if (newValuesList != null && oldValuesList != null) {
			// Both caller lists are sorted in place.
			Collections.sort(oldValuesList);
			Collections.sort(newValuesList);

			// A tracking entry is written when the sizes differ or the old list lacks some new
			// value; old [b, a] and new [a, c] sort to [a, b] and [a, c], and an entry is written.
			if (oldValuesList.size() != newValuesList.size() || !oldValuesList.containsAll(newValuesList)) {

				if (shouldTranslateListValues) {
					// Translated values are joined as CSV; otherwise the lists' toString text, for
					// example "[a, b]", goes through removeExtraBrackets.
					createUserCollectionsTracking(attributeLabel, StringUtil.getStringCSVFromList(oldValuesList, true),
							StringUtil.getStringCSVFromList(newValuesList, true));

				} else {
					createUserCollectionsTracking(attributeLabel, StringUtil.removeExtraBrackets(oldValuesList.toString()),
							StringUtil.removeExtraBrackets(newValuesList.toString()));
				}
			}
		}
	}

	public void createUserCollectionsTracking(Message attributeLabel,
			String oldValues, String newValues) throws PersistenceException {
		// The tracking is saved straight away, unlike preference trackings, which wait for
		// commitPreferences.
		FieldTracking tracking = FieldTracking.createTrackingForUpdate(this, attributeLabel, oldValues,
				newValues, Message.NONE);

		PersistenceService.getInstance().saveOrUpdate(tracking);
	}

    public UserId getUserId() {
    	// Requires a default account; a missing one throws NullPointerException.
    	return getUserId(getDefaultApplicationAccount().getId());
    }

	public UserId getUserId(String aaId) {
    	String companyName = null;
    	final ApplicationAccount acct;
    	// A null aaId skips the lookup, and a failed lookup is logged; both leave companyName
    	// null.
    	if (aaId != null) {
    		try {
				acct = ApplicationAccount.findByKey(aaId);
	    		companyName = acct.getCompanyName();
			} catch (NoSuchObjectException e) {
				s_log.error(e);
			}
    	}
		// The UserId carries this user's id, username and stored password.
		return new UserId(aaId, companyName,
                getId(), getUsername(), getPassword());
	}
	
	/**
	 * copies hrinfo from user to the hr info relationship
	 */
	public void updateHrInfo() {
		// Creates and links an HR record when none exists, then copies user and contact fields
		// into it; nothing is saved here.
		HrInfo hrInfo = getHrInfo();
		if (hrInfo == null) {
			hrInfo = HrInfo.DEFINITION.newInstance();
			hrInfo.setUser(this);
			setHrInfo(hrInfo);
		}
		
		// getFirstName and getLastName require a contact, even though the address block below
		// checks for null.
		hrInfo.setFirstName(getFirstName());
		hrInfo.setLastName(getLastName());
		hrInfo.setEmailAddress(getEmail());
		hrInfo.setHandle(getUsername());
		hrInfo.setHrStatus(getHrStatus());
		hrInfo.setEmployeeName(getDisplayName());
		
		final Contact contact = getContact();
		if (contact != null) {
			hrInfo.setHomeAddressStreet1(contact.getAddressLine1());
			hrInfo.setHomeAddressStreet2(contact.getAddressLine2());
			hrInfo.setHomeAddressCity(contact.getCity());
			hrInfo.setHomeAddressState(contact.getState());
			hrInfo.setHomeAddressCountry(contact.getCountry());
			hrInfo.setHomeAddressZip(contact.getPostalCode());
			hrInfo.setPhone(contact.getPhone());
		}
		
		final ApplicationUser manager = getManager();
		// Manager fields are copied only when the manager has an HR record; otherwise the earlier
		// values stay.
		if (manager != null && manager.getHrInfo() != null) {
			hrInfo.setManager(manager.getHrInfo());
			hrInfo.setMgrEmailAddress(manager.getEmail());
			hrInfo.setMgrFirstName(manager.getFirstName());
			hrInfo.setMgrLastName(manager.getLastName());
		}
	}

	/**
	 * Hook to adjust a URL that is sent in a notification; returns it
	 * unchanged by default.
	 * 
	 * @param url
	 *            the url to change, if desired.
	 * @return the URL to use in the notification.
	 */
	public String prepareNotificationUrl(String url) {
		// Subclasses can override this to change notification links.
		return url;
	}
	
	/**
	 * Get the application URL to use in password notifications.
	 * When multiple customers are enabled, it is derived through the
	 * RequestContext; otherwise, or if that fails, it is taken from the Node.
	 * @return the URL prepared by prepareNotificationUrl
	 */
	public String getResetPasswordUrl() {
		String incomingUrl = null;
		// Outside multi-customer mode, or without a RequestContext, the node URL is used.
		if (ApplicationProperties.MULTI_CUSTOMER_ENABLED) {
			RequestContext ctx = RequestContext.getInstance();
			ApplicationAccount customer = this.getDefaultApplicationAccount();
			if (ctx != null) {
				if (incomingUrl == null) { // try the ApplicationAccount associated with
					// First choice: the URL derived for the account associated with the current
					// thread context.
					customer = Application.getInstance().getApplicationAccount(); // the current thread context
					incomingUrl = ctx.deriveUrl(customer);
				}
				if (incomingUrl == null) { // try the default ApplicationAccount of the Application's current user
					// Second choice: the default account of the application's current user.
					customer = Application.getInstance().getApplicationUser().getDefaultApplicationAccount();
					incomingUrl = ctx.deriveUrl(customer);
				}
				if (incomingUrl == null) { // try to from RequestContext.
					// Third choice: the request URL itself.
					incomingUrl = ctx.getUrl();
				}
			}
		}
		if (incomingUrl == null) {
			incomingUrl = Node.getInstance().getApplicationUrl();
		}
		// Every path ends in the overridable hook.
		incomingUrl = prepareNotificationUrl(incomingUrl);
		
		return incomingUrl;
	}

    public ApplicationUser getManager2() {
        // Second-level manager relation, read through the attribute store.
        return (ApplicationUser) getValue(MANAGER2, false);
    }

    public void setManager2(ApplicationUser manager2) {
        setValue(MANAGER2, manager2, false);
    }

    public ApplicationUser getManager3() {
        return (ApplicationUser) getValue(MANAGER3, false);
    }

    public void setManager3(ApplicationUser manager3) {
        setValue(MANAGER3, manager3, false);
    }

    public ApplicationUser getManager4() {
        return (ApplicationUser) getValue(MANAGER4, false);
    }

    public void setManager4(ApplicationUser manager4) {
        setValue(MANAGER4, manager4, false);
    }

    public ApplicationUser getManager5() {
        return (ApplicationUser) getValue(MANAGER5, false);
    }

    public void setManager5(ApplicationUser manager5) {
        setValue(MANAGER5, manager5, false);
    }

    public ApplicationUser getManager6() {
        return (ApplicationUser) getValue(MANAGER6, false);
    }

    public void setManager6(ApplicationUser manager6) {
        setValue(MANAGER6, manager6, false);
    }

    public ApplicationUser getManager7() {
        return (ApplicationUser) getValue(MANAGER7, false);
    }

    public void setManager7(ApplicationUser manager7) {
        setValue(MANAGER7, manager7, false);
    }

    /**
     * Path builder for query conditions on manager2; manager3() through manager7() below follow
     * the same pattern.
     */
    public static ApplicationUserAttributes manager2() {
        return ATTRIBUTES.manager2();
    }

    public static ApplicationUserAttributes manager3() {
        return ATTRIBUTES.manager3();
    }

    public static ApplicationUserAttributes manager4() {
        return ATTRIBUTES.manager4();
    }

    public static ApplicationUserAttributes manager5() {
        return ATTRIBUTES.manager5();
    }

    public static ApplicationUserAttributes manager6() {
        return ATTRIBUTES.manager6();
    }

    public static ApplicationUserAttributes manager7() {
        return ATTRIBUTES.manager7();
    }

    public static Object getInstance() {
		// The thread-bound user wins; otherwise the application's current user is used. The return
		// type is Object, so callers cast.
		ApplicationUser user = (ApplicationUser) s_instances.get();
		if (null == user && null != Application.getInstance()) {
			user = Application.getInstance().getApplicationUser();
		}
		return user;
	}

	public static void setInstance(ApplicationUser user) {
		// A second set on the same thread throws until clearInstance runs; the value stays with
		// the thread, including a reused pooled thread, until it is cleared.
		if (null != s_instances.get()) {
			throw new RMRuntimeException("ApplicationUser instance already set!");
		}
		s_instances.set(user);
	}

	public static void clearInstance() {
		// Sets the value to null, after which getInstance falls back to the application user.
		s_instances.set(null);
	}

    public boolean hasRoles() {

        // getRoleRefs always includes the default role, so true means at least one role other than
        // "Roles.Root.Default".
        for (String roleRef : getRoleRefs()) {
            if (!roleRef.equals("Roles.Root.Default")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Method addReportHierarchy.
     * 
     * @param reportHierarchy
     */
    public void addReportHierarchy (
            ReportHierarchy reportHierarchy) {
        // The back-reference is set before the duplicate check, with this user as the report.
        reportHierarchy.setReport(this);
        if (!getReportHierarchies().contains(
                reportHierarchy)) {
            getReportHierarchies().add(reportHierarchy);
        }
    }

    /**
     * Method getReportHierarchyCount.
     * 
     * @return int
     */
    public int getReportHierarchyCount() {
        // Size of the live report-hierarchy set.
        return getReportHierarchies().size();
    }

    /**
     * Method removeAllReportHierarchies.
     */
    public void removeAllReportHierarchies() {
        // Clears the live set of hierarchies in which this user is the report.
        getReportHierarchies().clear();
    }

    /**
     * Method removeReportHierarchy.
     * 
     * @param reportHierarchy
     */
    public void removeReportHierarchy (
            ReportHierarchy reportHierarchy) {
        // Removes the entry from the set only; its report reference is left unchanged.
        getReportHierarchies().remove(reportHierarchy);
    }

    public java.util.Set<ReportHierarchy> getReportHierarchies() {
        // Returns the stored set, so changes to it change the relation.
        return (java.util.Set<ReportHierarchy>) getValue(REPORT_HIERARCHIES, false);
    }

    protected void setReportHierarchies (
            java.util.Set<ReportHierarchy> reportHierarchies) {
        setValue(REPORT_HIERARCHIES, reportHierarchies, false);
    }

	public static ReportHierarchyAttributes reportHierarchies() {
		return ATTRIBUTES.reportHierarchies();
	}

    /**
     * Method addManagerHierarchy.
     * 
     * @param managerHierarchy
     */
    public void addManagerHierarchy(
            ReportHierarchy managerHierarchy) {
        // This user becomes the manager side of the hierarchy entry.
        managerHierarchy.setManager(this);
        if (!getManagerHierarchies().contains(
                managerHierarchy)) {
            getManagerHierarchies().add(managerHierarchy);
        }
    }

    /**
     * Method getManagerHierarchyCount.
     * 
     * @return int
     */
    public int getManagerHierarchyCount() {
        // Size of the live manager-hierarchy set.
        return getManagerHierarchies().size();
    }

    /**
     * Method removeAllManagerHierarchies.
     */
    public void removeAllManagerHierarchies() {
        // Clears the live set of hierarchies in which this user is the manager.
        getManagerHierarchies().clear();
    }

    /**
     * Method removeManagerHierarchy.
     * 
     * @param managerHierarchy
     */
    public void removeManagerHierarchy(
            ReportHierarchy managerHierarchy) {
        // Removes the entry from the set only; its manager reference is left unchanged.
        getManagerHierarchies().remove(managerHierarchy);
    }

    public java.util.Set<ReportHierarchy> getManagerHierarchies() {
        // Returns the stored set, so changes to it change the relation.
        return (java.util.Set<ReportHierarchy>) getValue(MANAGER_HIERARCHIES, false);
    }

    protected void setManagerHierarchies(
            java.util.Set<ReportHierarchy> managerHierarchies) {
        setValue(MANAGER_HIERARCHIES, managerHierarchies, false);
    }

    public static ReportHierarchyAttributes managerHierarchies() {
        return ATTRIBUTES.managerHierarchies();
    }
    
    public static ObjectQuery<ApplicationUser> select() {
        // Full-object query over ApplicationUser, used by the finders and delete.
        return new ObjectQuery<ApplicationUser>(DEFINITION);
    }

	public void setLoggingIn(boolean loggingIn) {
		_loggingIn = loggingIn;
	}

	public boolean isLoggingIn() {
		return _loggingIn;
	}

	protected UserPreferences getPreferences() {
		// Cached until commitPreferences, so repeated reads see the same preference instance.
		if (_preferences == null) {
			_preferences = UserPreferences.getInstance(this);
		}
		return _preferences;
	}

	protected PersonalGroup getPersonalGroup() {
		if (_personalGroup == null) {
			// Cached until commitPreferences; every preference setter writes through this group.
			_personalGroup = PersonalGroup.getInstance(this, true);
		}
		return _personalGroup;
	}

	/**
	 * Saves the tracked preference changes, commits the personal group and
	 * clears the cached preferences.
	 */
	public void commitPreferences() {
		// Only runs when a setter created the personal group; trackings queued without one are
		// dropped by the reset below.
		if (_personalGroup != null) {
			if (_trackingPreferences != null) {
				for (Iterator it = _trackingPreferences.iterator(); it.hasNext();) {
					try {
						// Tracking entries are saved before the group is committed; a
						// PersistenceException stops the loop and is rethrown unchecked.
						PersistenceService.getInstance().saveOrUpdate((Persistent) it.next());
					} catch (PersistenceException e) {
						throw new RMRuntimeException(e);
					}
				}
			}
			_personalGroup.commit();
		}
		// All three caches are reset, so the next read loads preferences again.
		_trackingPreferences = null;
		_preferences = null;
		_personalGroup = null;
	}

	public String getDateFormat() {
		String format = getPreferences().getString(DateFormat.DATE_FORMAT_PREFERENCE_DEFAULT);
		if (format == null) {
			// "MM/DD/YYYY" is returned when no preference is stored.
			format = "MM/DD/YYYY";
		}
		return format;
	}

	public void setDateFormat(String dateFormat) {
		// The old value comes from the getter, so a missing preference is tracked as "MM/DD/YYYY".
		trackPreferenceChange(DateFormat.DATE_FORMAT_PREFERENCE_DEFAULT, getDateFormat(), dateFormat);
		getPersonalGroup().setValue(getPreferences(), DateFormat.DATE_FORMAT_PREFERENCE_DEFAULT, dateFormat);
	}

	public String getNumberFormat() {
		String format = getPreferences().getString(NumberFormat.NUMBER_FORMAT_PREFERENCE_DEFAULT);
		if (format == null) {
			// "#,###.##" is returned when no preference is stored.
			format = "#,###.##";
		}
		return format;
	}

	public void setNumberFormat(String numberFormat) {
		// As with the date format, the default counts as the old value.
		trackPreferenceChange(NumberFormat.NUMBER_FORMAT_PREFERENCE_DEFAULT, getNumberFormat(), numberFormat);
		getPersonalGroup().setValue(getPreferences(), NumberFormat.NUMBER_FORMAT_PREFERENCE_DEFAULT, numberFormat);
	}

	private Locale getLocale() {
		// Unlike getLanguage, this reads preferences even for a user without an id; with no
		// language set, the JVM default locale is used.
		Language language = (Language) getPreferences().getValue(Language.PREFERENCE_DEFAULT);
		if (language == null) {
			return Locale.getDefault();
		}
		return language.getLocale();
	}

	public TextManager getTextManager() {
		ApplicationAccount customer = getDefaultApplicationAccount();
		// Text lookup for the user's locale and default account; a null account is passed through
		// as it is.
		return TextManager.getInstance(getLocale(), customer);
	}

	public TimeZone getTimeZone() {
		// A user without an id gets null rather than the default time zone.
		if (getId() == null) {
			return null;
		}
		TimeZone timeZone = (TimeZone) getPreferences().getValue(TimeZone.TIME_ZONE_PREFERENCE);
		if (timeZone == null) {
			timeZone = getDefaultTimeZone();
		}
		return timeZone;
	}

	private TimeZone getDefaultTimeZone() {
		// The fallback is looked up by this display string.
		return TimeZone.valueOf("Europe/London (UTC)");
	}

	public java.util.TimeZone getJavaTimeZone() {
		TimeZone tz = getTimeZone();
		if (tz != null) {
			// Converted through the display text; java.util.TimeZone.getTimeZone returns GMT for
			// an id it does not recognise.
			return java.util.TimeZone.getTimeZone(tz.toDisplay());
		}
		return null;
	}

	public Language getDefaultLanguage() {
		Locale defaultLocale = Locale.getDefault();
		// Uses the JVM locale first and "en"/"US" next; the result can still be null if neither
		// language exists.
		Language language = Language.findByCodes(defaultLocale.getLanguage(), defaultLocale.getCountry());
		if (language == null) {
			language = Language.findByCodes("en", "US");
		}
		return language;
	}

	public Language getLanguage() {
		// A user without an id gets null.
		if (getId() == null) {
			return null;
		}
		Language language = (Language) getPreferences().getValue(Language.PREFERENCE_DEFAULT);
		if (language == null) {
			language = getDefaultLanguage();
		}
		return language;
	}

	public void setLanguage(Language language) {
		// The old value is the effective one, so a missing preference is tracked as the default
		// language.
		trackPreferenceChange(Language.PREFERENCE_DEFAULT, getLanguage(), language);
		getPersonalGroup().setValue(getPreferences(), Language.PREFERENCE_DEFAULT, language);
	}

	public static LanguageAttributes language() {
		// Path builder for query conditions on the language.
		return ATTRIBUTES.language();
	}

	@Override
	public Persistent refetch() throws PersistenceException {
		// The contact is refetched along with the user.
		ApplicationUser user = (ApplicationUser) super.refetch();
		if (user.getContact() != null) {
			user.getContact().refetch();
		}
		return user;
	}

	public void setTimeZone(TimeZone timeZone) {
		// The old value falls back to the default zone, or to null for a user without an id.
		trackPreferenceChange(TimeZone.TIME_ZONE_PREFERENCE, getTimeZone(), timeZone);
		getPersonalGroup().setValue(getPreferences(), TimeZone.TIME_ZONE_PREFERENCE, timeZone);
	}

	public static TimeZoneAttributes timeZone() {
		return ATTRIBUTES.timeZone();
	}

	public ApplicationUser getModifiedBy() {
		return (ApplicationUser) getValue(MODIFIED_BY, false);
	}

	public void setModifiedBy(ApplicationUser modifiedBy) {
		setValue(MODIFIED_BY, modifiedBy, false);
	}

	public static ApplicationUserAttributes modifiedBy() {
		return ATTRIBUTES.modifiedBy();
	}

	public Boolean isSecurityQuestionAndAnswerApplicable() {
		// Admin and externally authenticated users never get security questions; everyone else
		// follows the property.
		if (isAdminUser()) {
			return Boolean.FALSE;
		}
		if (isExternalAuthentication()) {
			return false;
		}
		return ApplicationProperties.isUserSecurityQuestionAnswerEnabled();
	}

	public void setSecurityQuestionAndAnswerApplicable(Boolean securityQuestionAndAnswerApplicable) {
		setValue(SECURITY_QUESTION_AND_ANSWER_APPLICABLE, securityQuestionAndAnswerApplicable, false);
	}

	public Boolean isResetPasswordUponReactivationApplicable() {
		if (isExternalAuthentication()) {
			return Boolean.FALSE;
		}
		AuthenticationProvider ap = Application.getInstance().getAuthenticationProvider();
		// Because && binds before ||, the admin exclusion only limits the property clause; an
		// admin with no password still returns true.
		if (ap instanceof DefaultAuthenticationProvider && (getPassword() == null || isTemporaryPassword()
				|| !isAdminUser() && ApplicationProperties.shouldResetPasswordUponReactivation())) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	public void setResetPasswordUponReactivationApplicable(Boolean resetPasswordUponReactivationApplicable) {
		setValue(RESET_PASSWORD_UPON_REACTIVATION_APPLICABLE, resetPasswordUponReactivationApplicable, false);
	}

	public boolean isUsernameEditable() {
		// Renaming is blocked for admin, System and workflow, ignoring case, and for everyone when
		// the property is off.
		return ApplicationProperties.isUsernameEditable() && !"admin".equalsIgnoreCase(getUsername())
				&& !"System".equalsIgnoreCase(getUsername()) && !"workflow".equalsIgnoreCase(getUsername());
	}

	public Boolean isTemporaryPassword() {
		return (Boolean) getValue(TEMPORARY_PASSWORD, false);
	}

	public void setTemporaryPassword(Boolean temporaryPassword) {
		setValue(TEMPORARY_PASSWORD, temporaryPassword, false);
	}

	public Boolean isActivateUserApplicable() {
		// Returns true for every user.
		return true;
	}

	public void setActivateUserApplicable(Boolean activateUserApplicable) {
		setValue(ACTIVATE_USER_APPLICABLE, activateUserApplicable, false);
	}

	public boolean isExternalAuthentication() {
		// Returns false here; subclasses can override it, and many checks in this class branch on
		// it.
		return false;
	}

	/**
	 * Records a tracking entry for a changed preference of a saved user; the
	 * entries are saved by commitPreferences().
	 */
	public void trackPreferenceChange(Preference preference, Object oldValue, Object newValue) {
		// Tracks only saved users with an id, only real changes, and never the "most recent
		// module" flag; entries wait for commitPreferences.
		if (getId() != null && isSaved() && !ObjectUtil.equals(oldValue, newValue)
				&& preference != Module.PREFERENCE_DEFAULT_MOST_RECENT) {
			FieldTracking fieldTracking = createTrackingForUserPreferenceChange(preference, oldValue, newValue);
			if (_trackingPreferences == null) {
				_trackingPreferences = new ArrayList<FieldTracking>();
			}
			_trackingPreferences.add(fieldTracking);
		}
	}

	public FieldTracking createTrackingForUserPreferenceChange(Preference preference, Object oldValue, Object newValue) {
		// The preference's label names the field, under the preferences-changed message.
		return FieldTracking.createTrackingForUpdate(this, preference.getLabel(), oldValue,
				newValue, MessageAdministration.PREFERENCES_CHANGED);
	}

	@Override
	public void commit() throws PersistenceException {
		// Saves this user and then commits the persistence service.
		PersistenceService.getInstance().saveOrUpdate(this);
		PersistenceService.getInstance().commit();
	}

	@Override
	public boolean equals(Object o) {
		// Both delegate to Persistent, so equality and hashing follow the superclass rules.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public String getSendEmailOnCompletionStatus() {
		if (getId() == null) {
			return null;
		}
		// A user without an id gets null.
		return (String) getPreferences().getValue(InboxItem.PREFERENCE_SEND_EMAIL_ON_JOB_COMPLETION);
	}

	public void setSendEmailOnCompletionStatus(String sendEmailOnCompletionStatus) {
		// Tracking records display messages, while the raw string is what gets stored.
		Message sendEmailOnCompletionStatusMessage = sendEmailOnCompletionStatus != null
				? SendEmailOnJobCompletionPreference.getDisplayMessage(sendEmailOnCompletionStatus) : null;
		Message currentSendEmailOnCompletionStatusMessage = getSendEmailOnCompletionStatus() != null
				? SendEmailOnJobCompletionPreference.getDisplayMessage(getSendEmailOnCompletionStatus()) : null;
		trackPreferenceChange(InboxItem.PREFERENCE_SEND_EMAIL_ON_JOB_COMPLETION,
				currentSendEmailOnCompletionStatusMessage, sendEmailOnCompletionStatusMessage);
		getPersonalGroup().setValue(getPreferences(), InboxItem.PREFERENCE_SEND_EMAIL_ON_JOB_COMPLETION,
				sendEmailOnCompletionStatus);
	}

	public Boolean getCalculateRowCountsBesideQueryFolders() {
		if (getId() == null) {
			return null;
		}
		return (Boolean) getPreferences().getValue(TableSubModule.PREFERENCE_EXECUTE_ROW_COUNTS);
	}

	public void setCalculateRowCountsBesideQueryFolders(Boolean calculateRowCountsBesideQueryFolders) {
		// Tracking records labels made from "true" or "false", while the Boolean is stored.
		Message calculateRowCountsBesideQueryFoldersMessage = calculateRowCountsBesideQueryFolders != null
				? StringUtil.createLabel(new Message(calculateRowCountsBesideQueryFolders.toString())) : null;
		Message currentCalculateRowCountsMessage = getCalculateRowCountsBesideQueryFolders() != null
				? StringUtil.createLabel(new Message(getCalculateRowCountsBesideQueryFolders().toString())) : null;
		trackPreferenceChange(TableSubModule.PREFERENCE_EXECUTE_ROW_COUNTS, currentCalculateRowCountsMessage,
				calculateRowCountsBesideQueryFoldersMessage);
		getPersonalGroup().setValue(getPreferences(), TableSubModule.PREFERENCE_EXECUTE_ROW_COUNTS,
				calculateRowCountsBesideQueryFolders);
	}

	public Integer getDefaultPageSize() {
		if (getId() == null) {
			return null;
		}
		// A user without an id gets null.
		return (Integer) getPreferences().getValue(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE);
	}

	public void setDefaultPageSize(Integer defaultPageSize) {
		// The old value comes from the getter, which is null for a user without an id.
		trackPreferenceChange(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE, getDefaultPageSize(), defaultPageSize);
		getPersonalGroup().setValue(getPreferences(), BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE, defaultPageSize);
	}

}
