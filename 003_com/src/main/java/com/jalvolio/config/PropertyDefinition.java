/*
 * Defines the abstract base for configuration properties. Each subclass instance carries the
 * metadata for one property: name, default, label, category and group, integer bounds, control
 * type, and restart and override flags. The static constants below create those instances during
 * class initialization, and each constructor registers its instance by name in a shared map.
 * Definitions build and cache an edit control from the metadata, validate proposed values against
 * the bounds, the required flag and any listeners, and sort for display through compareTo. Saving
 * turns the value into a string and compares it with the default dataset's value, then writes or
 * deletes the current configuration's Property row and records a ConfigurationTracking entry
 * through overridable hooks. Serialization swaps an instance for a name-only proxy that
 * PropertyManager resolves on read.
 */
package com.jalvolio.config;

import com.jalvolio.config.property.attachment.AntiVirusServerNameProperty;
import com.jalvolio.config.property.attachment.AntiVirusServerPortProperty;
import com.jalvolio.config.property.attachment.AntiVirusServerTimeoutProperty;
import com.jalvolio.config.property.attachment.DisplayCountOnAttachmentTabProperty;
import com.jalvolio.config.property.attachment.FileExtensionsAllowedProperty;
import com.jalvolio.config.property.attachment.MimeTypesAllowedProperty;
import com.jalvolio.config.property.auth.AuthenticationJavaNamingFactoryInitial;
import com.jalvolio.config.property.auth.AuthenticationProviderProperty;
import com.jalvolio.config.property.auth.AuthenticationStrategyProperty;
import com.jalvolio.config.property.auth.ChangePasswordHtmlProperty;
import com.jalvolio.config.property.auth.ChangePasswordTargetProperty;
import com.jalvolio.config.property.auth.ChangePasswordUrlProperty;
import com.jalvolio.config.property.auth.DisplayChangePasswordProperty;
import com.jalvolio.config.property.auth.ExternalAuthenticationForUserProperty;
import com.jalvolio.config.property.auth.HashingAlgorithmProperty;
import com.jalvolio.config.property.auth.PasswordAttributeProperty;
import com.jalvolio.config.property.auth.PasswordComparatorProperty;
import com.jalvolio.config.property.auth.ProviderURLProperty;
import com.jalvolio.config.property.auth.SaltProperty;
import com.jalvolio.config.property.auth.SearchRecursivelyProperty;
import com.jalvolio.config.property.auth.SecurityAuthenticationProperty;
import com.jalvolio.config.property.auth.SecurityCredentialsProperty;
import com.jalvolio.config.property.auth.SecurityPrincipalProperty;
import com.jalvolio.config.property.auth.UserIdentifierAttributeProperty;
import com.jalvolio.config.property.auth.UserIdentifierValueProperty;
import com.jalvolio.config.property.auth.UserRootProperty;
import com.jalvolio.config.property.auth.UsernameAttributeProperty;
import com.jalvolio.config.property.batchupload.ShowBatchTrackingProperty;
import com.jalvolio.config.property.clarity.ClarityEnabledProperty;
import com.jalvolio.config.property.clarity.CompressReportSubscriptionAttachmentsProperty;
import com.jalvolio.config.property.clarity.DownloadThresholdProperty;
import com.jalvolio.config.property.clarity.InteractiveReportThresholdProperty;
import com.jalvolio.config.property.clarity.JobReportThresholdProperty;
import com.jalvolio.config.property.clarity.NumberOfRecordsForAverageRunningTimeProperty;
import com.jalvolio.config.property.clarity.RenderReportsInAllCapsProperty;
import com.jalvolio.config.property.clarity.ReportColumnThresholdProperty;
import com.jalvolio.config.property.clarity.ShowAverageExecutionTimeOnReportProperty;
import com.jalvolio.config.property.file.CamUnzipExecutableProperty;
import com.jalvolio.config.property.file.PkUnzipExecutableProperty;
import com.jalvolio.config.property.job.CustomJobsProperty;
import com.jalvolio.config.property.job.DaysWorthOfJobsToKeepProperty;
import com.jalvolio.config.property.job.JobThreadCountProperty;
import com.jalvolio.config.property.log.Log4JPropertiesProperty;
import com.jalvolio.config.property.log.LogFileSizeProperty;
import com.jalvolio.config.property.log.LogFormatProperty;
import com.jalvolio.config.property.log.LogSQLProperty;
import com.jalvolio.config.property.log.LogToConsoleProperty;
import com.jalvolio.config.property.log.LogToFileProperty;
import com.jalvolio.config.property.log.NumberOfLogFilesProperty;
import com.jalvolio.config.property.mail.AlternateMailHostProperty;
import com.jalvolio.config.property.mail.ErrorEmailProperty;
import com.jalvolio.config.property.mail.MailConnectionTimeoutProperty;
import com.jalvolio.config.property.mail.MailHostProperty;
import com.jalvolio.config.property.mail.MailSMTPAuthProperty;
import com.jalvolio.config.property.mail.MailSMTPPortProperty;
import com.jalvolio.config.property.mail.MailSMTPStartTLSEnableProperty;
import com.jalvolio.config.property.mail.MailSocketIOTimeoutProperty;
import com.jalvolio.config.property.mail.MailSubjectTagProperty;
import com.jalvolio.config.property.mail.OnBehalfOfAddressProperty;
import com.jalvolio.config.property.mail.SendMailAsProperty;
import com.jalvolio.config.property.mail.SendTextAsProperty;
import com.jalvolio.config.property.mail.UseAlternateHeadersProperty;
import com.jalvolio.config.property.notification.ForgotPasswordNotificationProperty;
import com.jalvolio.config.property.notification.PasswordReset1EmailNotificationProperty;
import com.jalvolio.config.property.notification.PasswordReset2EmailNotificationProperty;
import com.jalvolio.config.property.notification.UserLockoutNotificationProperty;
import com.jalvolio.config.property.notification.UserSuspensionNotificationProperty;
import com.jalvolio.config.property.server.BaseCurrencyProperty;
import com.jalvolio.config.property.server.CommitAfterEveryStepProperty;
import com.jalvolio.config.property.server.CompressionThresholdProperty;
import com.jalvolio.config.property.server.DisplayRowCountProperty;
import com.jalvolio.config.property.server.EnableCompressionProperty;
import com.jalvolio.config.property.server.EnableResponseTimeStorageProperty;
import com.jalvolio.config.property.server.EnableRowCountPreferenceProperty;
import com.jalvolio.config.property.server.PercentileFirstThresholdProperty;
import com.jalvolio.config.property.server.PercentileFourthThresholdProperty;
import com.jalvolio.config.property.server.PercentileSecondThresholdProperty;
import com.jalvolio.config.property.server.PercentileThirdThresholdProperty;
import com.jalvolio.config.property.sso.CertificateEmbeddedWithSamlProperty;
import com.jalvolio.config.property.sso.SSOAdapterProperty;
import com.jalvolio.config.property.sso.SSOByPassErrorDialogProperty;
import com.jalvolio.config.property.sso.SSOByPassLogoutDialogProperty;
import com.jalvolio.config.property.sso.SSOEnabledApplicationsProperty;
import com.jalvolio.config.property.sso.SSOErrorURLValueProperty;
import com.jalvolio.config.property.sso.SSOKeyStoreLocationProperty;
import com.jalvolio.config.property.sso.SSOKeyStorePasswordProperty;
import com.jalvolio.config.property.sso.SSOLogoutURLValueProperty;
import com.jalvolio.config.property.sso.SSOSamlVersionProperty;
import com.jalvolio.config.property.sso.SamlAssertionParamNameProperty;
import com.jalvolio.config.property.sso.ValidateAgainstSystemTimeProperty;
import com.jalvolio.config.property.sso.ValidateForAssertionIdProperty;
import com.jalvolio.config.property.sso.ValidateForConsumedAssertionProperty;
import com.jalvolio.config.property.sso.ValidateForRecipientAttributeMatchProperty;
import com.jalvolio.config.property.sso.audit.UserAuditEventLogArchiveFileDaysToRetainProperty;
import com.jalvolio.config.property.sso.audit.UserAuditEventLogDaysToRetainProperty;
import com.jalvolio.config.property.sso.audit.UserAuditEventLogEnableProperty;
import com.jalvolio.config.property.sso.audit.UserAuditEventLogFilterProperty;
import com.jalvolio.config.property.system.AdvertiseWebServicesProperty;
import com.jalvolio.config.property.system.AllowMultiCustomerURLForAllProperty;
import com.jalvolio.config.property.system.CustomColorProperty;
import com.jalvolio.config.property.system.CustomFontProperty;
import com.jalvolio.config.property.system.DefaultSkinProperty;
import com.jalvolio.config.property.system.DemoModeProperty;
import com.jalvolio.config.property.system.DisplayDetailsOnSystemErrorDialogsProperty;
import com.jalvolio.config.property.system.EnableBetaFeaturesProperty;
import com.jalvolio.config.property.system.EnablePropertyChangeCommentsPromptProperty;
import com.jalvolio.config.property.system.EnableSkinPreferenceProperty;
import com.jalvolio.config.property.system.EnableTranslationProperty;
import com.jalvolio.config.property.system.LoginDialogBannerTextProperty;
import com.jalvolio.config.property.system.MultiCustomerEnabledProperty;
import com.jalvolio.config.property.system.PrimaryCustomerProperty;
import com.jalvolio.config.property.system.RememberLoginIdProperty;
import com.jalvolio.config.property.system.SQLQueryDownloadLimitProperty;
import com.jalvolio.config.property.system.SessionFailoverEnabledProperty;
import com.jalvolio.config.property.system.TechSupportUserProperty;
import com.jalvolio.config.property.system.UseSharedJalvolioHomeProperty;
import com.jalvolio.config.property.user.AllowPasswordCharactersRepeatProperty;
import com.jalvolio.config.property.user.AllowSpacesInUsernameProperty;
import com.jalvolio.config.property.user.AllowUsernameCharsInPasswordProperty;
import com.jalvolio.config.property.user.CheckPasswordsAgainstDictionaryProperty;
import com.jalvolio.config.property.user.EnableUserSecurityQuestionAnswerProperty;
import com.jalvolio.config.property.user.ExpirationPeriodProperty;
import com.jalvolio.config.property.user.GPGExecutablePathProperty;
import com.jalvolio.config.property.user.HrInfoSecurityRequiredProperty;
import com.jalvolio.config.property.user.LoginFailedAttemptsProperty;
import com.jalvolio.config.property.user.MaxInactiveIntervalProperty;
import com.jalvolio.config.property.user.PasswordConsecutiveProperty;
import com.jalvolio.config.property.user.PasswordMinimumLengthProperty;
import com.jalvolio.config.property.user.PasswordMinimumLowerCaseProperty;
import com.jalvolio.config.property.user.PasswordMinimumNumericCharactersProperty;
import com.jalvolio.config.property.user.PasswordMinimumSpecialCharactersProperty;
import com.jalvolio.config.property.user.PasswordMinimumUppercaseProperty;
import com.jalvolio.config.property.user.PasswordReuseCounterProperty;
import com.jalvolio.config.property.user.ResetPasswordUponReactivationProperty;
import com.jalvolio.config.property.user.SessionDaysToRetainProperty;
import com.jalvolio.config.property.user.ShouldPopupPasswordToAdministratorProperty;
import com.jalvolio.config.property.user.ShouldSendUserActivationEmailProperty;
import com.jalvolio.config.property.user.ShouldSendUserLockoutEmailProperty;
import com.jalvolio.config.property.user.ShouldSendUserSuspensionEmailProperty;
import com.jalvolio.config.property.user.ShouldShowResetPasswordEmailsInSendersOutboxProperty;
import com.jalvolio.config.property.user.TemporaryPasswordLifetimeProperty;
import com.jalvolio.config.property.user.UserActivationEmailProperty;
import com.jalvolio.config.property.user.UserDeletionDurationProperty;
import com.jalvolio.config.property.user.UserSuspensionDurationProperty;
import com.jalvolio.config.property.user.UsernameEditableProperty;
import com.jalvolio.config.property.user.UsernameMaximumLengthProperty;
import com.jalvolio.config.property.user.UsernameMinimumLengthProperty;
import com.jalvolio.config.property.userdata.AttributeMapProperty;
import com.jalvolio.config.property.userdata.DisabledFieldsProperty;
import com.jalvolio.config.property.userdata.HiddenFieldsProperty;
import com.jalvolio.config.property.userdata.UnavailableUserActionProperty;
import com.jalvolio.config.property.userdata.UpdateUponLoginProperty;
import com.jalvolio.config.property.userdata.UserDataProviderProperty;
import com.jalvolio.config.property.userdata.UserDetailMessageProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.Configuration;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.Property;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.ButtonControl;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PasswordControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Extent;

/**
 * This is the superclass for all property definitions, and contains all of the meta data that is associated with the
 * property.
 * 
 * @refactor Rename this class to FieldDefinition since it is a generic definition of a field with or without properties
 *           capabilities.
 * 
 */
public abstract class PropertyDefinition implements Comparable<PropertyDefinition>, Serializable {

	// Lookup map for properties by name
	static final Map<String, PropertyDefinition> s_propertiesByName = new HashMap<>();

	/**
	 * Each constant created with new here is built during PropertyDefinition's static
	 * initialization, and its constructor puts it into s_propertiesByName under the name passed to
	 * super. The map must therefore stay declared above these constants: static initializers run
	 * in textual order, and moving it below would leave it null when the first constructor calls
	 * put. If two subclasses pass the same name, the later declaration replaces the earlier one in
	 * the map.
	 */
	public static final PropertyDefinition ADVERTISE_WEB_SERVICES = new AdvertiseWebServicesProperty();
	public static final PropertyDefinition ALLOW_MULTI_CUSTOMER_URL_FOR_ALL = new AllowMultiCustomerURLForAllProperty();

	public static final PropertyDefinition ALLOW_SPACES_IN_USERNAME = new AllowSpacesInUsernameProperty();
	public static final PropertyDefinition ALLOW_USERNAME_CHARS_IN_PASSWORD = new AllowUsernameCharsInPasswordProperty();

	// mail
	public static final PropertyDefinition ALTERNATE_MAIL_HOST = new AlternateMailHostProperty();

	// attachments
	public static final PropertyDefinition ATTACHMENTS_ALLOWED_FILE_EXT = new FileExtensionsAllowedProperty();
	/**
	 * Lookups in s_propertiesByName use the string given to each subclass constructor, not these
	 * Java field names, so renaming a constant does not change how a stored Property row is
	 * matched.
	 */
	public static final PropertyDefinition ATTACHMENTS_ALLOWED_MIME_TYPES = new MimeTypesAllowedProperty();
	public static final PropertyDefinition ATTACHMENTS_ANTI_VIRUS_SERVER_NAME = new AntiVirusServerNameProperty();
	public static final PropertyDefinition ATTACHMENTS_ANTI_VIRUS_SERVER_PORT = new AntiVirusServerPortProperty();
	public static final PropertyDefinition ATTACHMENTS_ANTI_VIRUS_SERVER_TIMEOUT =
			new AntiVirusServerTimeoutProperty();

	// authentication

	public static final PropertyDefinition AUTHENTICATION_CHANGE_PASSWORD_HTML = new ChangePasswordHtmlProperty();
	public static final PropertyDefinition AUTHENTICATION_CHANGE_PASSWORD_TARGET = new ChangePasswordTargetProperty();
	public static final PropertyDefinition AUTHENTICATION_CHANGE_PASSWORD_URL = new ChangePasswordUrlProperty();
	public static final PropertyDefinition AUTHENTICATION_DISPLAY_CHANGE_PASSWORD = new DisplayChangePasswordProperty();
	public static final PropertyDefinition AUTHENTICATION_HASHING_ALGORITHM = new HashingAlgorithmProperty();
	public static final PropertyDefinition AUTHENTICATION_PASSWORD_ATTRIBUTE = new PasswordAttributeProperty();
	public static final PropertyDefinition AUTHENTICATION_PASSWORD_COMPARATOR = new PasswordComparatorProperty();
	public static final PropertyDefinition AUTHENTICATION_PROVIDER = new AuthenticationProviderProperty();
	public static final PropertyDefinition AUTHENTICATION_SALT = new SaltProperty();
	public static final PropertyDefinition AUTHENTICATION_STRATEGY = new AuthenticationStrategyProperty();

	public static final PropertyDefinition AUTHENTICATION_PROVIDER_URL = new ProviderURLProperty();
	public static final PropertyDefinition AUTHENTICATION_SECURITY_AUTHENTICATION =
			new SecurityAuthenticationProperty();
	public static final PropertyDefinition AUTHENTICATION_SECURITY_PRINCIPAL = new SecurityPrincipalProperty();
	public static final PropertyDefinition AUTHENTICATION_SECURITY_CREDENTIALS =
			new SecurityCredentialsProperty();
	public static final PropertyDefinition AUTHENTICATION_JAVA_NAMING_FACTORY_INITIAL =
			new AuthenticationJavaNamingFactoryInitial();

	public static final PropertyDefinition BASE_CURRENCY = new BaseCurrencyProperty();

	// script
	public static final PropertyDefinition CAM_UNZIP_EXECUTABLE = new CamUnzipExecutableProperty();

	public static final PropertyDefinition CHECK_PASSWORDS_AGAINST_DICTIONARY =
			new CheckPasswordsAgainstDictionaryProperty();
	public static final PropertyDefinition COMMIT_AFTER_EVERY_STEP = new CommitAfterEveryStepProperty();
	public static final PropertyDefinition COMPRESS_REPORT_SUBSCRIPTION_ATTACHMENTS =
			new CompressReportSubscriptionAttachmentsProperty();
	public static final PropertyDefinition COMPRESSION_THRESHOLD = new CompressionThresholdProperty();
	public static final PropertyDefinition DAYS_WORTH_OF_JOBS_TO_KEEP = new DaysWorthOfJobsToKeepProperty();

	public static final PropertyDefinition CUSTOM_COLOR_CLASS_NAME = new CustomColorProperty();

	public static final PropertyDefinition CUSTOM_FONT_CLASS_NAME = new CustomFontProperty();
	public static final PropertyDefinition DEFAULT_SKIN_PREFERENCE = new DefaultSkinProperty();

	public static final PropertyDefinition DEMO_MODE = new DemoModeProperty();

	public static final PropertyDefinition DISPLAY_DETAILS_ON_SYSTEM_ERROR_DIALOGS =
			new DisplayDetailsOnSystemErrorDialogsProperty();
	public static final PropertyDefinition DISPLAY_ROWCOUNT = new DisplayRowCountProperty();
	public static final PropertyDefinition DOWNLOAD_THRESHOLD = new DownloadThresholdProperty();
	public static final PropertyDefinition ENABLE_BETA_FEATURES = new EnableBetaFeaturesProperty();
	public static final PropertyDefinition ENABLE_COMPRESSION = new EnableCompressionProperty();
	public static final PropertyDefinition ENABLE_RESPONSE_TIME_STORAGE =
			new EnableResponseTimeStorageProperty();
	public static final PropertyDefinition ENABLE_TRANSLATION = new EnableTranslationProperty();
	public static final PropertyDefinition ENABLE_USER_SECURITY_QUESTION_ANSWER =
			new EnableUserSecurityQuestionAnswerProperty();
	// Error email - used for error processing
	public static final PropertyDefinition ERROR_EMAIL = new ErrorEmailProperty();

	public static final PropertyDefinition ENABLE_PROPERTY_CHANGE_COMMENTS_PROMPT =
			new EnablePropertyChangeCommentsPromptProperty();
	public static final PropertyDefinition ENABLE_ROWCOUNT_PREFERENCE = new EnableRowCountPreferenceProperty();
	public static final PropertyDefinition ENABLE_USER_SKIN_PREFERENCE = new EnableSkinPreferenceProperty();
	public static final PropertyDefinition EXPIRATION_PERIOD = new ExpirationPeriodProperty();
	public static final PropertyDefinition EXTERNAL_AUTHENTICATION_FOR_USERS =
			new ExternalAuthenticationForUserProperty();
	public static final PropertyDefinition GPG_EXECUTABLE_PATH = new GPGExecutablePathProperty();
	public static final PropertyDefinition HR_INFO_SECURITY_REQUIRED = new HrInfoSecurityRequiredProperty();
	public static final PropertyDefinition INTERACTIVE_REPORT_THRESHOLD =
			new InteractiveReportThresholdProperty();
	public static final PropertyDefinition IS_CLARITY_ENABLED = new ClarityEnabledProperty();
	public static final PropertyDefinition JOB_REPORT_THRESHOLD = new JobReportThresholdProperty();
	public static final PropertyDefinition JOB_SERVER_CUSTOM_JOBS = new CustomJobsProperty();
	public static final PropertyDefinition JOB_THREAD_COUNT = new JobThreadCountProperty();
	public static final PropertyDefinition LDAP_SEARCH_RECURSIVELY = new SearchRecursivelyProperty();
	public static final PropertyDefinition LDAP_USER_IDENTIFIER_ATTRIBUTE =
			new UserIdentifierAttributeProperty();
	public static final PropertyDefinition LDAP_USER_IDENTIFIER_VALUE = new UserIdentifierValueProperty();
	public static final PropertyDefinition LDAP_USER_ROOT = new UserRootProperty();
	public static final PropertyDefinition LDAP_USERNAME_ATTRIBUTE = new UsernameAttributeProperty();
	public static final PropertyDefinition LOG_FILE_SIZE = new LogFileSizeProperty();
	public static final PropertyDefinition LOG_FORMAT = new LogFormatProperty();
	public static final PropertyDefinition LOG_SQL = new LogSQLProperty();
	public static final PropertyDefinition LOG_TO_CONSOLE = new LogToConsoleProperty();
	public static final PropertyDefinition LOG_TO_FILE = new LogToFileProperty();
	public static final PropertyDefinition LOG4J_PROPERTIES = new Log4JPropertiesProperty();
	// Login dialog information
	public static final PropertyDefinition LOGIN_DIALOG_BANNER_TEXT = new LoginDialogBannerTextProperty();

	public static final PropertyDefinition LOGIN_FAILED_ATTEMPTS = new LoginFailedAttemptsProperty();
	public static final PropertyDefinition MAIL_CONNECTION_TIMEOUT = new MailConnectionTimeoutProperty();
	public static final PropertyDefinition MAIL_HOST = new MailHostProperty();
	public static final PropertyDefinition MAIL_SMTP_AUTH = new MailSMTPAuthProperty();
	public static final PropertyDefinition MAIL_SMTP_PORT = new MailSMTPPortProperty();
	public static final PropertyDefinition MAIL_SMTP_STARTTLS_ENABLE = new MailSMTPStartTLSEnableProperty();
	public static final PropertyDefinition MAIL_SOCKET_IO_TIMEOUT = new MailSocketIOTimeoutProperty();
	public static final PropertyDefinition MAIL_SUBJECT_TAG = new MailSubjectTagProperty();

	public static final PropertyDefinition MAX_INACTIVE_INTERVAL = new MaxInactiveIntervalProperty();
	public static final PropertyDefinition MULTI_CUSTOMER_ENABLED = new MultiCustomerEnabledProperty();
	public static final PropertyDefinition NUM_LOG_FILES = new NumberOfLogFilesProperty();

	public static final PropertyDefinition NUMBER_OF_RECORDS_FOR_AVERAGE_RUNNING_TIME =
			new NumberOfRecordsForAverageRunningTimeProperty();
	public static final PropertyDefinition ON_BEHALF_OF_ADDRESS = new OnBehalfOfAddressProperty();
	public static final PropertyDefinition PASSWORD_CHARACTER_REPEAT =
			new AllowPasswordCharactersRepeatProperty();
	public static final PropertyDefinition PASSWORD_CONSECUTIVE = new PasswordConsecutiveProperty();
	public static final PropertyDefinition PASSWORD_MINIMUM_LENGTH = new PasswordMinimumLengthProperty();
	public static final PropertyDefinition PASSWORD_MINIMUM_LOWER_CASE =
			new PasswordMinimumLowerCaseProperty();
	public static final PropertyDefinition PASSWORD_MINIMUM_NUMERIC_CHARACTERS =
			new PasswordMinimumNumericCharactersProperty();
	public static final PropertyDefinition PASSWORD_MINIMUM_UPPER_CASE =
			new PasswordMinimumUppercaseProperty();

	public static final PropertyDefinition PASSWORD_MINIMUM_SPECIAL_CHARACTERS =
			new PasswordMinimumSpecialCharactersProperty();
	public static final PropertyDefinition PASSWORD_REUSE_COUNTER = new PasswordReuseCounterProperty();

	public static final PropertyDefinition PERCENTILE_THRESHOLD_FIRST = new PercentileFirstThresholdProperty();
	public static final PropertyDefinition PERCENTILE_THRESHOLD_SECOND =
			new PercentileSecondThresholdProperty();
	public static final PropertyDefinition PERCENTILE_THRESHOLD_THIRD = new PercentileThirdThresholdProperty();
	public static final PropertyDefinition PERCENTILE_THRESHOLD_FOURTH =
			new PercentileFourthThresholdProperty();
	// script
	public static final PropertyDefinition PK_UNZIP_EXECUTABLE = new PkUnzipExecutableProperty();

	public static final PropertyDefinition PRIMARY_CUSTOMER = new PrimaryCustomerProperty();

	public static final PropertyDefinition REMEMBER_USER_LOGIN_ID = new RememberLoginIdProperty();
	public static final PropertyDefinition RENDER_REPORTS_IN_ALL_CAPS = new RenderReportsInAllCapsProperty();
	public static final PropertyDefinition REPORT_COLUMN_THRESHOLD = new ReportColumnThresholdProperty();
	public static final PropertyDefinition RESET_PASSWORD_UPON_REACTIVATION =
			new ResetPasswordUponReactivationProperty();
	public static final PropertyDefinition SEND_MAIL_AS = new SendMailAsProperty();
	public static final PropertyDefinition SEND_TEXT_AS = new SendTextAsProperty();

	public static final PropertyDefinition SESSION_DAYS_TO_RETAIN = new SessionDaysToRetainProperty();
	public static final PropertyDefinition SESSION_FAILOVER_ENABLED = new SessionFailoverEnabledProperty();

	public static final PropertyDefinition SHOW_AVERAGE_EXECUTION_ON_REPORT =
			new ShowAverageExecutionTimeOnReportProperty();
	public static final PropertyDefinition SHOW_BATCH_TRACKING = new ShowBatchTrackingProperty();

	public static final PropertyDefinition SHOULD_DISPLAY_COUNT_ON_ATTACHMENT_TAB =
			new DisplayCountOnAttachmentTabProperty();

	public static final PropertyDefinition SHOULD_POPUP_PASSWORD_TO_ADMINISTRATOR =
			new ShouldPopupPasswordToAdministratorProperty();

	public static final PropertyDefinition SHOULD_SEND_SEPARATE_USER_ACTIVATION_EMAIL_FOR_USERNAME_AND_PASSWORD =
			new UserActivationEmailProperty();

	public static final PropertyDefinition SHOULD_SEND_USER_ACTIVATION_EMAIL =
			new ShouldSendUserActivationEmailProperty();
	public static final PropertyDefinition SHOULD_SEND_USER_LOCKOUT_EMAIL =
			new ShouldSendUserLockoutEmailProperty();
	public static final PropertyDefinition SHOULD_SEND_USER_SUSPENSION_EMAIL =
			new ShouldSendUserSuspensionEmailProperty();
	public static final PropertyDefinition SHOULD_SHOW_RESET_PASSWORD_EMAILS_IN_SENDERS_OUTBOX =
			new ShouldShowResetPasswordEmailsInSendersOutboxProperty();
	// Limit SQL Query results based on value
	public static final PropertyDefinition SQL_QUERY_DOWNLOAD_LIMIT = new SQLQueryDownloadLimitProperty();

	// SSO Configuration
	public static final PropertyDefinition SSO_ADAPTER = new SSOAdapterProperty();
	public static final PropertyDefinition SSO_BYPASS_ERROR_DIALOG = new SSOByPassErrorDialogProperty();
	public static final PropertyDefinition SSO_BYPASS_LOG_OUT_DIALOG = new SSOByPassLogoutDialogProperty();
	public static final PropertyDefinition SSO_CERTIFICATE_EMBEDDED_WITH_SAML =
			new CertificateEmbeddedWithSamlProperty();
	/**
	 * Declared with its concrete subclass type rather than PropertyDefinition, so callers can use
	 * that subclass's own members without a cast. It is still registered in the shared map like
	 * every other definition.
	 */
	public static final SSOEnabledApplicationsProperty SSO_ENABLED_APPLICATIONS =
			new SSOEnabledApplicationsProperty();
	public static final PropertyDefinition SSO_ERROR_URL_VALUE = new SSOErrorURLValueProperty();
	public static final PropertyDefinition SSO_KEYSTORE_LOCATION = new SSOKeyStoreLocationProperty();
	public static final PropertyDefinition SSO_KEYSTORE_PASSWORD = new SSOKeyStorePasswordProperty();
	public static final PropertyDefinition SSO_LOGOUT_URL_VALUE = new SSOLogoutURLValueProperty();

	public static final PropertyDefinition SSO_SAML_ASSERTION_PARAM_NAME = new SamlAssertionParamNameProperty();
	public static final PropertyDefinition SSO_SAML_VERSION = new SSOSamlVersionProperty();
	public static final PropertyDefinition SSO_VALIDATE_AGAINST_SYSTEM_TIME =
			new ValidateAgainstSystemTimeProperty();
	public static final PropertyDefinition SSO_VALIDATE_FOR_ASSERTION_ID = new ValidateForAssertionIdProperty();
	public static final PropertyDefinition SSO_VALIDATE_FOR_CONSUMED_ASSERTION =
			new ValidateForConsumedAssertionProperty();
	public static final PropertyDefinition SSO_VALIDATE_FOR_RECIPIENT_ATTRIBUTE_MATCH =
			new ValidateForRecipientAttributeMatchProperty();
	public static final PropertyDefinition TECH_SUPPORT_USER = new TechSupportUserProperty();

	public static final PropertyDefinition TEMPORARY_PASSWORD_LIFETIME =
			new TemporaryPasswordLifetimeProperty();

	// User Data Provider
	public static final PropertyDefinition UDP_ATTRIBUTE_MAP = new AttributeMapProperty();
	public static final PropertyDefinition UDP_DISABLED_FIELDS = new DisabledFieldsProperty();
	public static final PropertyDefinition UDP_HIDDEN_FIELDS = new HiddenFieldsProperty();
	public static final PropertyDefinition UDP_PROVIDER = new UserDataProviderProperty();
	public static final PropertyDefinition UDP_UNAVAILABLE_USER_ACTION = new UnavailableUserActionProperty();
	public static final PropertyDefinition UDP_UPDATE_UPON_LOGIN = new UpdateUponLoginProperty();
	public static final PropertyDefinition UDP_USER_DETAIL_MESSAGE = new UserDetailMessageProperty();
	public static final PropertyDefinition USE_ALTERNATE_HEADERS = new UseAlternateHeadersProperty();
	public static final PropertyDefinition USE_SHARED_JALVOLIO_HOME = new UseSharedJalvolioHomeProperty();
	public static final PropertyDefinition USER_DELETION_DURATION = new UserDeletionDurationProperty();
	public static final PropertyDefinition USER_SUSPENSION_DURATION = new UserSuspensionDurationProperty();
	public static final PropertyDefinition USERNAME_EDITABLE = new UsernameEditableProperty();
	public static final PropertyDefinition USERNAME_MAXIMUM_LENGTH = new UsernameMaximumLengthProperty();
	public static final PropertyDefinition USERNAME_MINIMUM_LENGTH = new UsernameMinimumLengthProperty();
	// Notifications
	public static final PropertyDefinition FORGOT_USERNAME_NOTIFICATION = ComponentFactory.getInstance()
			.getForgotUsernameNotificationProperty();

	/**
	 * Constructing this instance registers it by name like the others. The forgot-username entry
	 * just above comes from ComponentFactory rather than from new, so whether it joins the map
	 * depends on what that factory returns.
	 */
	public static final PropertyDefinition FORGOT_PASSWORD_NOTIFICATION =
			new ForgotPasswordNotificationProperty();

	public static final PropertyDefinition PASSWORD_RESET_1EMAIL_NOTIFICATION =
			new PasswordReset1EmailNotificationProperty();

	public static final PropertyDefinition PASSWORD_RESET_2EMAIL_NOTIFICATION =
			new PasswordReset2EmailNotificationProperty();

	public static final PropertyDefinition USER_LOCKOUT_NOTIFICATION =
			new UserLockoutNotificationProperty();

	public static final PropertyDefinition USER_SUSPENSION_NOTIFICATION =
			new UserSuspensionNotificationProperty();
	// User Audit Event Log
	public static final PropertyDefinition USER_AUDIT_EVENT_LOG_ENABLE =
			new UserAuditEventLogEnableProperty();
	public static final PropertyDefinition USER_AUDIT_EVENT_LOG_DAYS_TO_RETAIN =
			new UserAuditEventLogDaysToRetainProperty();
	public static final PropertyDefinition USER_AUDIT_EVENT_LOG_ARCHIVE_FILE_DAYS_TO_RETAIN =
			new UserAuditEventLogArchiveFileDaysToRetainProperty();
	public static final PropertyDefinition USER_AUDIT_EVENT_FILTER =
			new UserAuditEventLogFilterProperty();

	/**
	 * Starts as Message.OTHER until a subclass calls setCategory. getGroup falls back to it, and
	 * getCategoryList and getGroupList bucket definitions by it.
	 */
	private Message _category = Message.OTHER;

	/**
	 * Left null unless setGroup is called; getGroup then reports the category, so an ungrouped
	 * property appears in a group named after its category.
	 */
	private Message _group;
	/**
	 * Final key for this definition. It serves as the map key, the persisted PROP_NAME, the
	 * serialized proxy's only content and the toString result.
	 */
	private final String _name;
	private Message _label;
	private Message _description;
	/**
	 * Set from the constructor as any Object but replaced only with a String by setDefaultValue.
	 * getDefaultString normalizes either form to a trimmed string or null.
	 */
	private Object _defaultValue;
	/**
	 * Inclusive integer bounds, used only by validate. Either may be null, and when both are null
	 * validate does not parse the value as a number at all.
	 */
	private Integer _minimumValue;
	private Integer _maximumValue;
	/**
	 * Chosen in the constructor from the default's type and changeable by subclasses through
	 * setControlType. It selects the branch in createControl.
	 */
	private ControlType _controlType;
	/**
	 * Created on first addListener and guarded by the synchronized add, remove, fire and validate
	 * methods, which all lock this definition.
	 */
	private ArrayList<PropertyChangeListener> _listeners;
	/**
	 * Defaults to true and decides whether createControl puts the control in EDIT or VIEW mode.
	 */
	private boolean _editable = true;
	/**
	 * Only stored and returned here, through setAppServerRestartReqd and isAppServerRestartReqd.
	 */
	private boolean _appServerRestartReqd = false;
	/**
	 * Only stored and returned here; subclasses set it through the protected setter.
	 */
	private boolean _jobServerRestartRequired = false;
	/**
	 * Once setFirstInGroup is called, nothing in this class clears the flag, and compareTo sorts
	 * such definitions ahead of others.
	 */
	private boolean _isFirstInGroup = false;
	/**
	 * Fixed at construction, since no setter exists. The constructor comment describes it as
	 * whether the property can be set at the account level.
	 */
	private boolean _overridable = false;
	private boolean _required = false;
	private boolean _isHidden = false;
	/**
	 * Null until setPreferredOrderWithinGroup is called; compareTo uses it only when both
	 * definitions being compared have one.
	 */
	private Integer _preferredOrderWithinGroup;

	/**
	 * Toggled by registerForPostUpdate and read by isRegisteredForPostUpdate; postUpdate itself
	 * does nothing by default.
	 */
	private boolean _isRegisteredForPostUpdate = false;

	/**
	 * When null, getGlobalConfigName answers with the property name instead.
	 */
	private String _globalConfigName;

	private String _originalValue = null;

	// system property overrides
	private String _systemPropName;
	/**
	 * Only stored and returned here; hasSystemPropDefined checks for a value but does not consult
	 * this flag.
	 */
	private boolean _overrideWithSystemPropValue = false;
	/**
	 * Defaults to true and is only stored and returned here, through its setter and getter.
	 */
	private boolean _isEditableIfSystemPropValueSet = true;

	/**
	 * Null means no message; subclasses set it through the protected setMessageOnUpdate.
	 */
	private Message _messageOnUpdate = null;
	/**
	 * Shared state between saveProperty, which writes it, and doPropertyFieldTracking, which reads
	 * it. The last description given stays in place for any later saveOrUpdate call that does not
	 * pass a new one.
	 */
	private String _trackingDescription = Message.NONE.toString();

	/**
	 * UI control used to edit this property
	 */
	private FormControl _control;

	/**
	 * Constructor
	 * 
	 * @param name
	 *            The name of the property
	 * @param defaultValue
	 *            The default value of the property
	 */
	protected PropertyDefinition(final String name, final Object defaultValue) {
		// Shorthand constructor for properties that are not overridable.
		this(name, defaultValue, false);
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 *            The name of the property
	 * @param defaultValue
	 *            The default value of the property
	 * @param overridable
	 *            Whether or not the property can be set at the account level
	 */
	protected PropertyDefinition(final String name, final Object defaultValue, final boolean overridable) {
		_name = name;
		_defaultValue = defaultValue;
		_overridable = overridable;

		// A default that is a Boolean object gets a checkbox; a String default such as "true"
		// still gets a text field. Subclasses can change this afterwards with setControlType.
		_controlType = (defaultValue instanceof Boolean ? ControlType.CHECKBOX : ControlType.TEXT_FIELD);

		if (_name != null) {
			String label = _name;
			// The label is built from the segment after the last dot; for example a name
			// "a.b.timeout" yields "timeout" before StringUtil.createLabel runs. A name with no
			// dot is used whole.
			final int index = label.lastIndexOf(".");
			if (index >= 0) {
				label = label.substring(index + 1);
			}
			// setLabel also copies the label into the description while the description is still
			// null, so every named definition starts with a non-null description.
			setLabel(StringUtil.createLabel(new Message(label)));
		}

		// Registration happens in the base constructor, before the subclass constructor body runs.
		// A definition with a null name is neither labelled nor registered.
		if (name != null) {
			s_propertiesByName.put(name, this);
		}

	}

	// ~ Methods
	// --------------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Adds a property change listener to this definition.
	 */
	synchronized public void addListener(final PropertyChangeListener listener) {
		// The list is created lazily, so definitions with no listeners carry no list.
		if (_listeners == null) {
			_listeners = new ArrayList<>();
		}

		// Duplicates are rejected using the listener's equals, so adding the same listener twice
		// leaves one entry and it is notified once per change.
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	/**
	 * Compare this property definition with another when ordering it for rendering purposes.
	 */
	@Override
	public int compareTo(final PropertyDefinition that) {
		// Checked first and returns -1 whatever the other definition is, so a first-in-group
		// definition sorts ahead even when both are flagged.
		if (isFirstInGroup()) {
			return -1;
		} else if ((that != null) && that.isFirstInGroup()) {
			// Any positive value means this definition sorts after the other.
			return Integer.MAX_VALUE;
		} else if ((that != null) && (_preferredOrderWithinGroup != null) && (that._preferredOrderWithinGroup != null)) {
			// Used only when both sides have a preferred order; for example orders 2 and 5 give a
			// negative result, so the 2 comes first. A definition that has no preferred order
			// falls through to the label checks.
			return _preferredOrderWithinGroup.compareTo(that._preferredOrderWithinGroup);
		} else if (getLabel().equalsIgnoreCase(Message.NODE_NAME.getUnTranslatedText())) {
			return -1;
		} else if (that == null) {
			// Reached only when that is null; the earlier branches already handled first-in-group
			// on this side.
			return 0;
		} else {
			// Otherwise ordering falls back to comparing the two label Messages.
			return getLabel().compareTo(that.getLabel());
		}
	}

	/**
	 * Creates the UI control for editing this property.
	 */
	public FormControl createControl() {

		// Each branch builds the control type named by _controlType and copies in the current
		// value from getValue. The mode, help text and required flag are applied after the branch
		// to every type.
		FormControl ctrl = null;

		if (_controlType == ControlType.TEXT_FIELD) {
			// The second constructor argument is false here and for the text area below.
			ctrl = new TextFieldControl(getLabel(), false);
			((TextFieldControl) ctrl).setValue(getValue());
		} else if (_controlType == ControlType.TEXT_AREA) {
			ctrl = new TextAreaControl(getLabel(), false);
			((TextAreaControl) ctrl).setValue(getValue());
		} else if (_controlType == ControlType.CHECKBOX) {
			ctrl = new CheckBoxControl(getLabel());

			// The value is read once and compared as text, so a stored "TRUE" or "true" checks the
			// box. Anything else, including null, leaves the checkbox as the control creates it.
			final Object value = getValue();
			if ((value != null) && value.toString().equalsIgnoreCase("true")) {
				((CheckBoxControl) ctrl).setValue(Boolean.TRUE);
			}
		} else if (_controlType == ControlType.PASSWORD) {
			ctrl = new PasswordControl(getLabel());
			((PasswordControl) ctrl).setValue(getValue());
		} else if (_controlType == ControlType.BUTTON) {
			// Buttons get both label and value set through the FormControl interface and a fixed
			// width of 150 pixels.
			ctrl = (new ButtonControl(getLabel()));
			ctrl.setLabel(getLabel());
			ctrl.setValue(getValue());
			ctrl.setWidth(new Extent(150));
		} else if (_controlType == ControlType.SELECT) {
			// The select control gets only its label here; no options or value are set.
			ctrl = new SelectControl();
			ctrl.setLabel(getLabel());
		} else {
			// A control type without a branch here fails at control creation time rather than
			// producing an empty control.
			throw new RMRuntimeException("Unexpected control type: " + _controlType);
		}

		// View mode is used for non-editable definitions, so the control shows the value without
		// allowing changes.
		if (isEditable()) {
			ctrl.setMode(FormMode.EDIT);
		} else {
			ctrl.setMode(FormMode.VIEW);
		}

		// The description defaults to the label through setLabel, so a definition created with a
		// name normally gets help text.
		if (getDescription() != null) {
			ctrl.setHelpText(getDescription());
		}

		// Carries the required flag to the control; validate enforces the same flag on the server
		// side.
		ctrl.setRequired(_required);
		return ctrl;
	}

	/**
	 * Gets called whenever the property has changed
	 */
	protected synchronized void firePropertyChanged() {
		if (_listeners != null) {
			// One event object is shared by all listeners and is created only when there is at
			// least one listener to receive it.
			PropertyChangeEvent e = null;
			for (final PropertyChangeListener l : _listeners) {
				if (e == null) {
					e = new PropertyChangeEvent(this);
				}
				// Listeners run in registration order while this definition is locked, so a
				// listener that calls back into addListener or removeListener on the same
				// definition does so under the same lock.
				l.propertyChanged(e);
			}
		}
	}

	public Message getCategory() {
		return _category;
	}

	/**
	 * Returns null, meaning no warning, for any pair of values; subclasses may override it to warn
	 * about a specific change.
	 */
	public Message getChangeWarning(final Object oldValue, final Object newValue) {
		return null;
	}

	public ControlType getControlType() {
		return _controlType;
	}

	/**
	 * Gets the default value of the property
	 */
	public Object getDefault() {
		// Returns the raw default object, untrimmed, unlike the getDefaultString family.
		return (_defaultValue);
	}

	/**
	 * Gets the default value for the property.
	 * 
	 * @throws {@link
	 *             NullPointerException}
	 *             is thrown if the default value is not defined.
	 */
	public boolean getDefaultBoolean() {
		// Relies on getDefaultString, which returns null for a missing or blank default, so such a
		// default throws NullPointerException here rather than yielding false. Only "true" in any
		// case yields true; "yes" or "1" yield false.
		if (getDefaultString().equalsIgnoreCase("true")) {
			return (true);
		}
		return (false);
	}

	/**
	 * Gets the default value for the property.
	 * 
	 * @throws {@link
	 *             NullPointerException}
	 *             is thrown if the default value is not defined.
	 */
	public int getDefaultInt() {
		final String s = getDefaultString();
		// A default of " 30 " becomes 30 because getDefaultString trims it first. A missing or
		// blank default reaches s.length() as null and throws NullPointerException, and
		// non-numeric text such as "abc" throws NumberFormatException.
		return (s.length() == 0 ? 0 : Integer.parseInt(getDefaultString()));
	}

	/**
	 * Gets the default value for the property. If there is none, null is returned.
	 */
	public String getDefaultString() {
		// Normalizes the default: strings are used as they are, other objects through toString,
		// then the result is trimmed and a blank result becomes null. For example Integer 5 gives
		// "5", Boolean.FALSE gives "false" and "   " gives null.
		String s = null;
		if (getDefault() != null) {
			if (getDefault() instanceof String) {
				s = (String) getDefault();
			} else {
				s = getDefault().toString();
			}
			s = s.trim(); // Trim all spaces off either end
			if (s.length() == 0) {
				s = null;
			}
		}
		return (s);
	}

	/**
	 * Gets the description of the property definition
	 */
	public Message getDescription() {
		return _description;
	}

	/**
	 * Gets the preferred group this property should be shown in when prompted for.
	 */
	public Message getGroup() {
		// An unset group falls back to the category, so every definition reports some group as
		// long as its category is set.
		if (_group == null) {
			return _category;
		} else {
			return _group;
		}
	}

	/**
	 * Gets the label used for the property definition
	 */
	public Message getLabel() {
		return _label;
	}

	/**
	 * Gets the name of the property definition
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Gets the value of the property
	 */
	public Object getValue() {

		// Nothing is cached in the definition; each call asks ApplicationProperties for this
		// property's dataset string, so the value can differ between calls.
		return ApplicationProperties.getDatasetString(this);

	}

	public boolean isAppServerRestartReqd() {
		return _appServerRestartReqd;
	}

	public void setAppServerRestartReqd(final boolean appServerRestartReqd) {
		_appServerRestartReqd = appServerRestartReqd;
	}

	/**
	 * Gets whether or not this property can be edited.
	 */
	public boolean isEditable() {
		return _editable;
	}

	/**
	 * Gets whether or not this property is hidden.
	 */
	public boolean isHidden() {
		return _isHidden;
	}

	public void setOriginalValue(final String originalValue) {
		this._originalValue = originalValue;
	}

	public boolean isJobServerRestartReqd() {
		return _jobServerRestartRequired;
	}

	public void setControl(final FormControl ctrl) {

		this._control = ctrl;

	}

	/**
	 * Gets the control for this property, creating it on first use.
	 */
	public FormControl getControl() {

		// Built once from the metadata and value at that moment, then reused. A later change to
		// the label, mode or value is not reflected unless setControl replaces the cached control.
		if (this._control == null) {
			this._control = createControl();
		}

		return this._control;

	}

	/**
	 * Removes a property change listener to this definition.
	 */
	synchronized public void removeListener(final PropertyChangeListener listener) {
		// Removing a listener that was never added, or removing before any listener exists, does
		// nothing.
		if (_listeners != null) {
			_listeners.remove(listener);
		}
	}

	public boolean isRegisteredForPostUpdate() {
		return _isRegisteredForPostUpdate;
	}

	/**
	 * The flag is only stored here. The postUpdate hook documented below runs for registered
	 * properties after a commit.
	 */
	public void registerForPostUpdate(final boolean value) {
		_isRegisteredForPostUpdate = value;
	}

	/**
	 * Called after a new value of this property was committed, when the property is registered
	 * for post update (see {@link PropertyManager#invokePostUpdateOnProps(java.util.List)}). Does
	 * nothing by default.
	 */
	public void postUpdate() {
	}

	/**
	 * Sets the global configuration name.
	 */
	public void setGlobalConfigName(final String name) {
		_globalConfigName = name;
	}

	public String getGlobalConfigName() {

		// Falls back to the property name, so the answer is never null for a named definition.
		if (_globalConfigName == null) {
			return getName();
		}

		return _globalConfigName;

	}

	/**
	 * Saves the property value to the underlying store. If the value matches the default dataset value, the stored
	 * entry for the current configuration is removed.
	 */
	public String saveOrUpdate(final Object newValue) throws RMException {
		// Uses the translated description as the row description. The description is non-null once
		// a label has been set, which the constructor does for any named definition.
		return saveOrUpdate(getName(), getDescription().getTranslatedText(), newValue);
	}

	public String saveProperty(final Object newValue, final String trackingDescription) throws RMException {
		// The description is kept in the shared field before saving, so the tracking record built
		// during this save and during any later plain saveOrUpdate call uses it.
		_trackingDescription = trackingDescription;
		return saveOrUpdate(newValue);
	}

	protected String saveOrUpdate(final String propName, final String description, final Object newValue)
			throws RMException {
		// Converts the value with the same rules used for storage: Persistent becomes its key,
		// Expression becomes XML, List becomes comma-joined text, and blank becomes null.
		final String stringValue = getStringValue(newValue);
		// Reads the base dataset's value with a null fallback, so a property absent from the
		// default instance compares as null and a null new value then counts as not different.
		final String currentDefaultDatasetValue =
				ApplicationProperties.getDefaultInstance().getString(propName, null);
		// find the properties that are different than default dataset
		final boolean different = !ObjectUtil.equals(currentDefaultDatasetValue, stringValue);

		// retrieve the property with current configuration
		final long configId = Configuration.getInstance()
				.getId();
		// At most one row per configuration and name is expected; only the first result is used if
		// several come back.
		final ObjectQuery<Property> query = Property.select()
				.where(Property.CONFIGURATION_ID.isEqualTo(configId)
						.and(Property.PROP_NAME.isEqualTo(propName)));
		// don't apply the dataset expression to the query
		query.setApplyDatasetExpression(false);
		final ObjectList<Property> props = query.execute();
		Property prop = null;
		if (!props.isEmpty()) {
			prop = props.get(0);
		}

		// The write branch keeps a row only for values that differ from the default dataset. For
		// example, with configuration 3, dataset value "30" and new value Integer 45, "45"
		// differs, so the row is created or updated.
		if (different) {
			// The property to be saved is different of default, so create/update it

			final PersistenceService ps = PersistenceService.getInstance();

			ConfigurationTracking tracking = null;
			if (prop == null) {
				// A new row records the definition's own default string as its original value and
				// starts as not deprecated, editable and not required.
				prop = Property.DEFINITION.newInstance();

				prop.setConfigurationId(Long.valueOf(configId));
				prop.setPropName(propName);
				prop.setDescription(description);
				prop.setOrigValue(getDefaultString());
				prop.setDeprecated(Boolean.FALSE);
				prop.setEditable(Boolean.TRUE);
				prop.setRequired(Boolean.FALSE);

				// For a new row, tracking is recorded only when the value also differs from the
				// definition's default string. An existing row records tracking on every save
				// whenever shouldTrackChangeHistory is true.
				if (shouldTrackChangeHistory() && !ObjectUtil.equals(stringValue, getDefaultString())) {
					tracking = doPropertyFieldTracking(newValue);
					// Tracking is built and saved before the new value is written to the row, so
					// getOldValueForTracking still reads through getValue at that point.
					ps.saveOrUpdate(tracking);
				}
			} else {
				if (shouldTrackChangeHistory()) {
					tracking = doPropertyFieldTracking(newValue);
					ps.saveOrUpdate(tracking);
				}
			}

			// getCurrentValue lets a subclass store a different text from the one used for the
			// default comparison and returned to the caller. The row is saved here, but no commit
			// is issued in this method.
			prop.setCurrentValue(getCurrentValue(newValue));
			prop.saveOrUpdate();

		} else {
			// A value equal to the default dataset removes the current configuration's override
			// row, except for configuration 1, whose row is kept. For example, configuration 7
			// saving "25" against a dataset value of "25" deletes configuration 7's row.
			if ((configId != 1) && (prop != null)) {
				prop.delete();
			}
		}
		// Returns the converted string whether the row was written, deleted or left alone, and it
		// may be null for a null or blank value.
		return stringValue;
	}

	protected String getCurrentValue(final Object newValue) {
		// Default storage form is the same converted string used for the comparison; subclasses
		// override this to change only what is written to CURRENT_VALUE.
		return getStringValue(newValue);
	}

	private ConfigurationTracking doPropertyFieldTracking(final Object newValue)
			throws PersistenceException {

		// Combines the shared tracking description with the old and new values from the two
		// overridable strategy methods, then lets the subclass hook add fields before the caller
		// saves the record.
		final ConfigurationTracking tracking = ConfigurationTracking.createTrackingForPropertyUpdate(this,
				_trackingDescription, getOldValueForTracking(), getNewValueForTracking(newValue));

		doAdditionalPropertyFieldTracking(tracking);

		return tracking;
	}

	/**
	 * Dummy hook to all additional tracking fields. This should be overridden by the sub-classes when additional fields need
	 * to be tracked.
	 * 
	 * @param tracking
	 */
	protected void doAdditionalPropertyFieldTracking(final ConfigurationTracking tracking) {

	}

	private static String getStringValue(final Object value) {
		String stringValue = null;
		if (value != null) {
			// A persistent object is stored by its primary key's string form, not by its contents.
			if (value instanceof Persistent) {
				final Serializable key = ((Persistent) value).getPrimaryKey();
				if (key != null) {
					stringValue = key.toString();
				}
			} else if (value instanceof Expression) {
				// Expressions are stored as their XML form.
				stringValue = ((Expression) value).toXML();
			} else if (value instanceof List) {
				// Lists are flattened recursively into comma-separated text; for example a list of
				// "a" and " b " becomes "a,b" because each element is trimmed by the plain branch.
				final StringBuilder sb = new StringBuilder();
				for (final Object element : (List) value) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(getStringValue(element));
				}
				stringValue = sb.toString();
			} else {
				// Any other value uses toString with surrounding spaces trimmed, so Boolean.TRUE
				// gives "true" and Integer 10 gives "10".
				stringValue = value.toString()
						.trim();
			}
			// Blank results, including an empty list, become null so that blank and missing values
			// compare equal.
			if (stringValue.length() == 0) {
				stringValue = null;
			}
		}
		return stringValue;
	}

	/**
	 * Sets the category of the property
	 */
	protected void setCategory(final Message category) {
		_category = category;
	}

	/**
	 * Sets the control type for the property in the UI
	 */
	protected void setControlType(final ControlType controlType) {
		_controlType = controlType;
	}

	/**
	 * Sets the default value for the property
	 */
	public void setDefaultValue(final String defaultValue) {
		// Accepts only a String, unlike the constructor's Object parameter; getDefaultString
		// treats both forms the same way.
		_defaultValue = defaultValue;
	}

	/**
	 * Sets the description for the property
	 */
	public void setDescription(final Message description) {
		_description = description;
	}

	public void setFirstInGroup() {
		_isFirstInGroup = true;
	}

	public boolean isFirstInGroup() {
		return _isFirstInGroup;
	}

	public void setPreferredOrderWithinGroup(final int preferredOrder) {
		// The int is boxed into the Integer field; compareTo uses it only when both sides have a
		// value.
		_preferredOrderWithinGroup = preferredOrder;
	}

	/**
	 * Sets whether or not the property is editable or not
	 */
	public void setEditable(final boolean editable) {
		_editable = editable;
	}

	public void setHidden(final boolean isHidden) {
		_isHidden = isHidden;
	}

	/**
	 * Sets the group used for presenting the property in the UI
	 */
	public void setGroup(final Message group) {
		_group = group;
	}

	/**
	 * Sets the label used for presenting the property in the UI
	 */
	public void setLabel(final Message label) {
		// The description is copied from the label only while it is still null. The constructor
		// always sets a label first, so a later setLabel does not change the description; call
		// setDescription to change it.
		_label = label;

		// If there is no description, make the description the label (GUI will expect one)
		if (_description == null) {
			_description = _label;
		}
	}

	/**
	 * Sets the maximum value for the property
	 * 
	 * @param maximumValue
	 */
	public void setMaximumValue(final Integer maximumValue) {
		this._maximumValue = maximumValue;
	}

	/**
	 * Gets the maximum value for the property
	 */
	public Integer getMaximumValue() {
		return this._maximumValue;
	}

	/**
	 * Sets the minimum value for the property (assumed integer for now)
	 * 
	 * @param minimumValue
	 */
	public void setMinimumValue(final Integer minimumValue) {
		this._minimumValue = minimumValue;
	}

	/**
	 * Gets the minimum value for the property (assumes integer for now)
	 */
	public Integer getMinimumValue() {
		return this._minimumValue;
	}

	/**
	 * Sets whether or not the property is required
	 * 
	 * @param required
	 */
	public void setRequired(final boolean required) {
		this._required = required;
	}

	/**
	 * Gets whether or not the property is required
	 */
	public boolean isRequired() {
		return this._required;
	}

	protected void setJobServerRestartRequired(final boolean jobServerRestartRequired) {
		_jobServerRestartRequired = jobServerRestartRequired;
	}

	/**
	 * Gets whether or not the property can be set at the account level
	 */
	public boolean isOverridable() {
		return _overridable;
	}

	public void setSystemPropName(final String systemPropName) {
		_systemPropName = systemPropName;
	}

	public void setOverrideWithSystemPropValue(final boolean override) {
		_overrideWithSystemPropValue = override;
	}

	public void setEditableIfSystemPropValueSet(final boolean editable) {
		_isEditableIfSystemPropValueSet = editable;
	}

	public String getSystemPropName() {
		return _systemPropName;
	}

	public boolean shouldOverrideWithSystemPropValue() {
		return _overrideWithSystemPropValue;
	}

	public boolean isEditableIfSystemPropValueSet() {
		return _isEditableIfSystemPropValueSet;
	}

	/**
	 * Returns true if a system property name is set and that system property has a non-blank value.
	 */
	public boolean hasSystemPropDefined() {
		// A blank or missing system property name yields false without reading System properties.
		// For example, with a name set and the system property holding "   ", the trimmed value is
		// empty and the answer is false.
		if ((getSystemPropName() != null) && (getSystemPropName().trim()
				.length() > 0)) {
			final String value = System.getProperty(getSystemPropName());
			if ((value != null) && (value.trim()
					.length() > 0)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Returns the property name, which is also what the serialized proxy carries.
		return getName();
	}

	/**
	 * Validates that the property value being set WHILE editing
	 */
	public synchronized void validate(final Object proposedValue) throws ValidationException {

		// if it's empty just check for null value
		if ((proposedValue != null) && (proposedValue.toString()
				.length() != 0)) {
			// validate min and max values of integers
			if ((_minimumValue != null) || (_maximumValue != null)) {
				// Parsing uses Integer.valueOf on the raw text, so "12" passes but "12 " or "1.5"
				// raise PLEASE_ENTER_A_VALID_NUMBER.
				Integer integerValue = null;
				try {
					integerValue = Integer.valueOf(proposedValue.toString());
				} catch (final NumberFormatException e) {
					throw new ValidationException(Message.PLEASE_ENTER_A_VALID_NUMBER);
				}

				boolean hasMin = false;
				boolean hasMax = false;
				boolean tooSmall = false;
				boolean tooLarge = false;

				if (_minimumValue != null) {
					hasMin = true;
					// Integer.compareTo returns -1, 0 or 1, so equality with a bound is allowed;
					// both bounds are inclusive.
					tooSmall = integerValue.compareTo(_minimumValue) == -1;
				}

				if (_maximumValue != null) {
					hasMax = true;
					tooLarge = integerValue.compareTo(_maximumValue) == 1;
				}

				// The message depends on which bounds exist. With min 1 and max 10, "0" reports
				// the range "(1,10)"; with only min 5, "3" reports too small with 5; with only max
				// 100, "200" reports too large with 100.
				if (tooSmall || tooLarge) {
					if (hasMin) {
						if (hasMax) {
							throw new ValidationException(Message.VALUE_NOT_IN_THE_RANGE
									.args("(" + _minimumValue + "," + _maximumValue + ")"));
						} else {
							throw new ValidationException(Message.VALUE_TOO_SMALL.args(_minimumValue));
						}
					} else {
						throw new ValidationException(Message.VALUE_TOO_LARGE.args(_maximumValue));
					}
				}
			}
		} else if (_required) {
			// An empty or null value fails only when the property is required; otherwise it passes
			// the built-in checks.
			throw new ValidationException(Message.PLEASE_ENTER_A_VALUE);
		}

		// call through to each of the listeners for late validation.
		if (_listeners != null) {
			// Listeners validate after the built-in checks and also see empty values, so any
			// listener exception stops validation at that listener.
			for (final PropertyChangeListener l : _listeners) {
				l.validate(this, proposedValue);
			}
		}
	}

	/**
	 * Saves or updates a property in the base configuration and reloads the application properties.
	 * 
	 * @param propertyName
	 * @param description
	 * @param value
	 */
	protected static void updateProperty(final String propertyName, final String description, final String value) {

		// Writes straight to configuration 1, independent of any definition instance, and leaves
		// the query's dataset expression setting at its default, unlike saveOrUpdate.
		Property prop = null;

		// Load the property by name
		final ObjectList<Property> props = Property.select()
				.where(Property.CONFIGURATION_ID.isEqualTo(1)
						.and(Property.PROP_NAME.isEqualTo(propertyName)))
				.execute();

		if (!props.isEmpty()) {
			prop = props.get(0);
		}

		if (prop == null) {
			// A missing row is created with "false" as its original value, whatever the property
			// is, and with the same flags used by saveOrUpdate.
			prop = new Property();

			prop.setConfigurationId(new Long(1));
			prop.setPropName(propertyName);
			prop.setDescription(description);
			prop.setOrigValue(Boolean.FALSE.toString());
			prop.setDeprecated(Boolean.FALSE);
			prop.setEditable(Boolean.TRUE);
			prop.setRequired(Boolean.FALSE);
		}
		prop.setCurrentValue(value);

		// Save it
		final PersistenceService ps = PersistenceService.getInstance();
		try {
			ps.saveOrUpdate(prop);
			// The commit comes before the reload, so ApplicationProperties re-reads data that
			// includes this change. A PersistenceException from either the save or the commit is
			// rethrown unchecked and skips the reload.
			ps.commit();
			ApplicationProperties.reload();
		} catch (final PersistenceException e) {
			throw new RMRuntimeException(e);
		}
	}

	public boolean isOverridden() {
		// Delegates entirely to ApplicationProperties for this definition.
		return ApplicationProperties.isOverridden(this);
	}

	protected Object writeReplace() throws ObjectStreamException {
		// Serialization writes only the name through the proxy, so none of this definition's
		// fields, listeners or cached control go into the stream.
		return new PropertyDefinitionProxy(getName());
	}

	/**
	 * Proxy class for property definitions
	 */
	protected static class PropertyDefinitionProxy implements Serializable {

		/**
		 * A fixed serial version keeps the proxy's stream form stable as long as the class keeps
		 * its single name field.
		 */
		private static final long serialVersionUID = -3261073074716272462L;
		private final String _name;

		private PropertyDefinitionProxy(final String name) {
			_name = name;
		}

		protected Object readResolve() throws ObjectStreamException {

			// On deserialization the proxy becomes whatever PropertyManager returns for the stored
			// name, so the name must be known to PropertyManager in the reading process.
			return PropertyManager.getInstance()
					.getProperty(_name);
		}
	}

	/**
	 * Sets the message that will be displayed if the property is changed
	 * 
	 * @param msg
	 */
	protected void setMessageOnUpdate(final Message msg) {
		this._messageOnUpdate = msg;
	}

	/**
	 * Gets the message that is displayed if the property is changed
	 * 
	 * @return The message if set, otherwise null
	 */
	public Message getMessageOnUpdate() {
		return (this._messageOnUpdate);
	}

	/**
	 * Returns all the possible categories of properties
	 */
	static public ArrayList<Message> getCategoryList() {
		// Scans every registered definition and collects distinct categories, skipping hidden
		// ones, so a category used only by hidden properties is left out. The order follows
		// HashMap iteration order, which is not defined.
		final ArrayList<Message> categories = new ArrayList<>();
		for (final String propName : s_propertiesByName.keySet()) {
			final PropertyDefinition prop = s_propertiesByName.get(propName);
			final Message category = prop.getCategory();
			if (!categories.contains(category) && !prop.isHidden()) {
				categories.add(category);
			}
		}
		return (categories);
	}

	/**
	 * Returns all the possible groups of properties
	 */
	static public ArrayList<Message> getGroupList(final Message inCategory) {
		// Collects distinct groups for one category, skipping hidden definitions. Because getGroup
		// falls back to the category, an ungrouped property contributes its category Message as a
		// group name.
		final ArrayList<Message> groups = new ArrayList<>();
		for (final String propName : s_propertiesByName.keySet()) {
			final PropertyDefinition prop = s_propertiesByName.get(propName);
			final Message group = prop.getGroup();
			final Message category = prop.getCategory();
			if (!groups.contains(group) && category.equals(inCategory) && !prop.isHidden()) {
				groups.add(group);
			}
		}
		return (groups);
	}

	// Strategy method to allow property change with complex data types to get the old and new values
	// The default behavior is to return the property field directly.
	protected Object getOldValueForTracking() {
		// Default old value for tracking is the current value from getValue, read before the new
		// value is saved; subclasses with complex values override it.
		return getValue();
	}

	protected Object getNewValueForTracking(final Object newValue) {
		// Default new value for tracking is the object passed to save, unchanged.
		return newValue;
	}

	// Strategy method to enable/disable history tracking at the property definition level. True to enable
	// the history tracking, otherwise False.
	protected boolean shouldTrackChangeHistory() {
		// Returning false from an override stops saveOrUpdate from building or saving any
		// ConfigurationTracking record, while the property row is still written or deleted.
		return true;
	}
}
