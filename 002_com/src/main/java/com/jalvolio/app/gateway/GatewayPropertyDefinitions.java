/*
 * Declares each gateway configuration property as a public constant. Each is built either from a
 * dedicated property class or from the private builder classes at the end of the file. The
 * builders apply their display settings in the constructor, and Simple adds chained calls that
 * return the same object, so each constant is built in one expression. The shared messages (VSM,
 * PGM, AUTH, MATCHING) must be initialized before any definition reads them, because static fields
 * are set in textual order.
 */
package com.jalvolio.app.gateway;

import com.ibm.emptoris.ssm.saml.DownloadSAML2SPMetadataProperty;
import com.ibm.melnenix.ssm.saml.AbstractSAML2IdPProperty;
import com.ibm.melnenix.ssm.saml.SAML2IdPSignerCertificateValidNotAfterProperty;
import com.ibm.melnenix.ssm.saml.SAML2IdPSignerCertificateValidNotBeforeProperty;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.property.auth.AuthenticateExternalUsersProperty;
import com.jalvolio.config.property.auth.AuthenticateInternalUsersProperty;
import com.jalvolio.config.property.mdm.ApplyRLSToClosestMatchSuppliersProperty;
import com.jalvolio.config.property.mdm.ECMExternalUserAccessEnabledProperty;
import com.jalvolio.config.property.mdm.HierarchyLanguageProperty;
import com.jalvolio.config.property.mdm.SearchStopWordsProperty;
import com.jalvolio.config.property.mdm.SupplierCommonNameProperty;
import com.jalvolio.config.property.mdm.VSMIdentifierPrefixProperty;
import com.jalvolio.config.property.mdm.VSMIdentifierRegionPrefixProperty;
import com.jalvolio.config.property.programmanagement.CleanHtmlProperty;
import com.jalvolio.config.property.programmanagement.TaskJeopardyZonePercentageProperty;
import com.jalvolio.config.property.programmanagement.TaskStartedBodyForAssigneeProperty;
import com.jalvolio.config.property.programmanagement.TaskUpdateFrequencyProperty;
import com.jalvolio.config.property.programmanagement.TaskWorkDaysEndAtProperty;
import com.jalvolio.config.property.programmanagement.TaskWorkDaysStartAtProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.util.TEA;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The configuration properties of the gateway applications (virtual supplier master, program and
 * request management, single sign-on), beside the platform's {@link PropertyDefinition}s. Like
 * those, each definition registers itself by name when this class is loaded; the values are read
 * through {@link GatewayProperties}.
 */
public final class GatewayPropertyDefinitions {

    /**
     * These aliases stand above every definition that uses them, including the NotificationBody
     * constructor, which reads PGM.
     */
    private static final Message VSM = MessageVSM.VIRTUAL_SUPPLIER_MASTER;
    private static final Message PGM = MessagePGM.PROGRAM_MANAGEMENT;
    private static final Message AUTH = MessageAdministration.AUTHENTICATION;

    /** The group of the supplier matching settings (as the existing matching properties use). */
    private static final Message MATCHING = MessageVSM.DEFAULT_MATCHING_ALGORITHM.args(Supplier.DEFINITION.getName())
            .append(" - ").append(Supplier.DEFINITION.getName());

    /** The default body details of the task notifications; bracketed names are task attributes. */
    private static final String TASK_DETAILS = "<B>Project:</B> [project.name]\n"
        + "<B>Task</B>: [name]\n<I>[description]</I>\n\n"
        + "<B>Scheduled End Date:</B>  [scheduledEndDate]\n"
        + "<B>Assigned User:</B>  [assignedUser.displayName]";

    // ------------------------------------------------------------------ supplier matching

    public static final PropertyDefinition SEARCH_STOP_WORDS = new SearchStopWordsProperty();

    /**
     * Built by its own class, so its name, default and display settings live there rather than in
     * this file.
     */
    public static final PropertyDefinition SUPPLIER_COMMON_NAME_MAPPING = new SupplierCommonNameProperty();

    public static final PropertyDefinition APPLY_RLS_TO_CLOSESTMATCH_SUPPLIERS = new ApplyRLSToClosestMatchSuppliersProperty();

    /**
     * With no default, no boost attribute applies until one is configured; the paired percentage
     * below defaults to 0.
     */
    public static final PropertyDefinition SUPPLIER_MATCHING_BOOST_ATTRIBUTE =
        new Simple("LOTS.mdm.MATCHING_BOOST_ATTRIBUTE", null, true, VSM, MATCHING,
            MessageVSM.MATCHING_BOOST_ATTRIBUTE, MessageVSM.MATCHING_BOOST_ATTRIBUTE_DESCRIPTION);

    /**
     * range(0, 100) sets both bounds, so this is a percentage from 0 to 100 that starts at 0.
     */
    public static final PropertyDefinition SUPPLIER_MATCHING_BOOST_ATTRIBUTE_PERCENTAGE_SCORE =
        new Simple("LOTS.mdm.MATCHING_BOOST_PERCENTAGE_SCORE", Integer.valueOf(0), true, VSM, MATCHING,
            MessageVSM.MATCHING_BOOST_PERCENTAGE_SCORE, MessageVSM.MATCHING_BOOST_PERCENTAGE_SCORE_DESCRIPTION).range(0, 100);

    /**
     * The values are strings, and the default "50" is one of the option keys below. The options
     * reach the select control in the order added: 0, 50, 75, 100.
     */
    public static final PropertyDefinition SUPPLIER_MINIMUM_MATCHING_TERMS =
        new Choice("LOTS.mdm.MINIMUM_MATCHING_TERMS", "50", VSM, MATCHING,
            MessageVSM.MINIMUM_MATCHING_TERMS, MessageVSM.MINIMUM_MATCHING_TERMS_DESCRIPTION)
            .option("0", MessageVSM.ANY_TERM_CAN_MATCH)
            .option("50", MessageVSM.FIFY_PERC_MUST_MATCH)
            .option("75", MessageVSM.SEVENTY_FIVE_PERC_MUST_MATCH)
            .option("100", MessageVSM.ALL_TERMS_MUST_MATCH);

    /**
     * Like the boost percentage, this is limited to 0..100; its default is 80.
     */
    public static final PropertyDefinition SUPPLIER_SCORE_THRESHOLD =
        new Simple("LOTS.mdm.MATCHING_CONFIDENCE", Integer.valueOf(80), true, VSM, MATCHING,
            MessageVSM.MATCHING_CONFIDENCE, MessageVSM.MATCHING_CONFIDENCE_DESCRIPTION.args(Supplier.DEFINITION.getName())).range(0, 100);

    /**
     * The edit distance is bounded to 0..2 and defaults to 1.
     */
    public static final PropertyDefinition SUPPLIER_FUZZY_MATCH_EDIT_DISTANCE =
        new Simple("LOTS.mdm.SUPPLIER_FUZZY_MATCH_EDIT_DISTANCE", Integer.valueOf(1), true, VSM, MATCHING,
            MessageVSM.SUPPLIER_FUZZY_MATCH_EDIT_DISTANCE,
            MessageVSM.SUPPLIER_FUZZY_MATCH_EDIT_DISTANCE_DESCRIPTION.args(Supplier.DEFINITION.getName())).range(0, 2);

    /**
     * range(1, null) sets only a minimum, because a null maximum skips setMaximumValue; the sample
     * size is therefore at least 1 with no upper limit, and defaults to 50.
     */
    public static final PropertyDefinition SUPPLIER_FUZZY_MATCH_RESULT_SAMPLE_SIZE =
        new Simple("LOTS.mdm.SUPPLIER_FUZZY_MATCH_RESULT_SAMPLE_SIZE", Integer.valueOf(50), true, VSM, MATCHING,
            MessageVSM.SUPPLIER_FUZZY_MATCH_RESULT_SAMPLE_SIZE,
            MessageVSM.SUPPLIER_FUZZY_MATCH_RESULT_SAMPLE_SIZE_DESCRIPTION.args(Supplier.DEFINITION.getPlural())).range(1, null);

    /**
     * The label and the description use the same message.
     */
    public static final PropertyDefinition PROPAGATE_COMPANY_NAME_CHANGE_TO_PRIMARY_SUPPLIERS =
        new Simple("LOTS.mdm.PROPAGATE_COMPANY_NAME_CHANGE_TO_PRIMARY_SUPPLIERS", Boolean.FALSE, true, VSM, MATCHING,
            MessageVSM.PROPAGATE_MASTER_SUPPLIER_COMPANY_NAME_CHANGE_TO_PRIMARY_DS_SUPPLIERS,
            MessageVSM.PROPAGATE_MASTER_SUPPLIER_COMPANY_NAME_CHANGE_TO_PRIMARY_DS_SUPPLIERS);

    /**
     * The group is the supplier definition's name, not MATCHING, so this sits apart from the
     * matching settings.
     */
    public static final PropertyDefinition WEBSERVICES_ENABLE_SUPPLIER_TRACKING =
        new Simple("LOTS.mdm.WEBSERVICES_ENABLE_FIELD_TRACKING", Boolean.FALSE, true, VSM, Supplier.DEFINITION.getName(),
            MessageVSM.WEBSERVICES_ENABLE_FIELD_TRACKING, MessageVSM.WEBSERVICES_ENABLE_FIELD_TRACKING_HELPTEXT);

    public static final PropertyDefinition SUPPLIER_SELF_REGISTRATION_ENABLED =
        new Simple("LOTS.mdm.SUPPLIER_SELF_REGISTRATION_ENABLED", Boolean.FALSE, true, VSM, Supplier.DEFINITION.getName(),
            MessageVSM.SUPPLIER_SELF_REGISTRATION_ENABLED, MessageVSM.SUPPLIER_SELF_REGISTRATION_ENABLED);

    // ------------------------------------------------------------------ discovery services

    public static final PropertyDefinition DNB_DISCOVERY_ENABLED =
        new Simple("LOTS.mdm.DNB_DISCOVERY_ENABLED", Boolean.FALSE, true, VSM, MessageVSM.DNB,
            MessageVSM.ENABLE_DNB_DISCOVERY, MessageVSM.ENABLE_DNB_DISCOVERY_DESCRIPTION);

    /**
     * Nothing is stored until configured; as a Simple, its value is neither encrypted nor masked
     * by this class.
     */
    public static final PropertyDefinition DNB_DISCOVERY_URL =
        new Simple("LOTS.mdm.DNB_DISCOVERY_URL", null, true, VSM, MessageVSM.DNB,
            MessageVSM.DNB_DIRECT_URL, MessageVSM.DISCOVERY_URL_DESCRIPTION);

    /**
     * The key is a Simple rather than a Secret, so unlike the password below it is not encrypted
     * or masked here.
     */
    public static final PropertyDefinition DNB_DISCOVERY_KEY =
        new Simple("LOTS.mdm.DNB_DISCOVERY_KEY", null, true, VSM, MessageVSM.DNB,
            MessageVSM.DNB_DIRECT_KEY, MessageVSM.DNB_DIRECT_KEY);

    public static final PropertyDefinition DNB_DISCOVERY_USERNAME =
        new Simple("LOTS.mdm.DNB_DISCOVERY_USERNAME", null, true, VSM, MessageVSM.DNB,
            MessageVSM.DNB_DIRECT_USERNAME, MessageVSM.DISCOVERY_USERNAME_DESCRIPTION);

    /**
     * As a Secret, this has no default, shows a password control, is stored encrypted, and appears
     * masked in the change history.
     */
    public static final PropertyDefinition DNB_DISCOVERY_PASSWORD =
        new Secret("LOTS.mdm.DNB_DISCOVERY_PASSWORD", VSM, MessageVSM.DNB,
            MessageVSM.DNB_DIRECT_PASSWORD, MessageVSM.DISCOVERY_PASSWORD_DESCRIPTION);

    public static final PropertyDefinition EQUIFAX_DISCOVERY_ENABLED =
        new Simple("LOTS.mdm.EQUIFAX_DISCOVERY_ENABLED", Boolean.FALSE, true, VSM, MessageVSM.EQUIFAX,
            MessageVSM.ENABLE_EQUIFAX_DISCOVERY, MessageVSM.ENABLE_EQUIFAX_DISCOVERY_DESCRIPTION);

    /**
     * Same shape as the discovery URL above, but under the second discovery group and with generic
     * labels.
     */
    public static final PropertyDefinition EQUIFAX_DISCOVERY_URL =
        new Simple("LOTS.mdm.EQUIFAX_DISCOVERY_URL", null, true, VSM, MessageVSM.EQUIFAX,
            MessageVSM.DISCOVERY_URL, MessageVSM.DISCOVERY_URL_DESCRIPTION);

    public static final PropertyDefinition EQUIFAX_DISCOVERY_USERNAME =
        new Simple("LOTS.mdm.EQUIFAX_DISCOVERY_USERNAME", null, true, VSM, MessageVSM.EQUIFAX,
            MessageVSM.DISCOVERY_USERNAME, MessageVSM.DISCOVERY_USERNAME_DESCRIPTION);

    /**
     * This is the second discovery service's password, handled like the one above.
     */
    public static final PropertyDefinition EQUIFAX_DISCOVERY_PASSWORD =
        new Secret("LOTS.mdm.EQUIFAX_DISCOVERY_PASSWORD", VSM, MessageVSM.EQUIFAX,
            MessageVSM.DISCOVERY_PASSWORD, MessageVSM.DISCOVERY_PASSWORD_DESCRIPTION);

    // ------------------------------------------------------------------ VSM identifiers

    public static final PropertyDefinition VSM_ID_GENERATOR =
        new Simple("LOTS.mdm.VSM_ID_GENERATOR", "com.jalvolio.app.mdm.util.SimpleIdentifierGenerator", true, VSM,
            MessageVSM.VSM_ID_GENERATOR_PREFERENCES, MessageVSM.VSM_ID_GENERATOR_CLASS, MessageVSM.VSM_ID_GENERATOR_CLASS_DESCRIPTION);

    /**
     * The length must be at least 1, with no upper bound; it defaults to 10.
     */
    public static final PropertyDefinition VSM_ID_LENGTH =
        new Simple("LOTS.mdm.VSM_ID_LENGTH", Integer.valueOf(10), true, VSM,
            MessageVSM.VSM_ID_GENERATOR_PREFERENCES, MessageVSM.VSM_ID_LENGTH, MessageVSM.VSM_ID_LENGTH_DESCRIPTION).range(1, null);

    public static final PropertyDefinition VSM_ID_ENABLE_PADDING =
        new Simple("LOTS.mdm.VSM_ID_ENABLE_PADDING", Boolean.TRUE, true, VSM,
            MessageVSM.VSM_ID_GENERATOR_PREFERENCES, MessageVSM.VSM_ID_ENABLE_PADDING, MessageVSM.VSM_ID_ENABLE_PADDING_DESCRIPTION);

    /**
     * The prefix class takes the name, label, description and "C"; the supplier prefix below
     * passes "S".
     */
    public static final PropertyDefinition VSM_ID_CATEGORY_PREFIX =
        new VSMIdentifierPrefixProperty("LOTS.mdm.VSM_ID_CATEGORY_PREFIX", MessageVSM.VSM_ID_PREFIX.args(Category.DEFINITION.getName()),
            MessageVSM.VSM_ID_PREFIX_DESCRIPTION.args(Category.DEFINITION.getName()), "C");

    /**
     * Built by its own class; it takes no arguments here, unlike the category and supplier
     * prefixes around it.
     */
    public static final PropertyDefinition VSM_ID_REGION_PREFIX = new VSMIdentifierRegionPrefixProperty();

    public static final PropertyDefinition VSM_ID_SUPPLIER_PREFIX =
        new VSMIdentifierPrefixProperty("LOTS.mdm.VSM_ID_SUPPLIER_PREFIX", MessageVSM.VSM_ID_PREFIX.args(Supplier.DEFINITION.getName()),
            MessageVSM.VSM_ID_PREFIX_DESCRIPTION.args(Supplier.DEFINITION.getName()), "S");

    // ------------------------------------------------------------------ hierarchy languages

    public static final PropertyDefinition HIERARCHY_LANGUAGE_DEFAULT =
        new HierarchyLanguageProperty("LOTS.mdm.HIERARCHY_LANGUAGE_DEFAULT", MessageVSM.HIERARCHY_DEFAULT_LANGUAGE,
            MessageVSM.HIERARCHY_DEFAULT_LANGUAGE_DESCRIPTION.args(Category.DEFINITION.getName()), 0) {
            // Each anonymous subclass declares its own serialVersionUID, because it is a separate
            // class.
            private static final long serialVersionUID = 1L;
        };

    /**
     * hierarchyLanguage builds names with a numeric suffix, so these are
     * LOTS.mdm.HIERARCHY_LANGUAGE_1 to _4. The default above uses its own name and index 0.
     */
    public static final PropertyDefinition HIERARCHY_LANGUAGE_1 = hierarchyLanguage(1);
    public static final PropertyDefinition HIERARCHY_LANGUAGE_2 = hierarchyLanguage(2);
    public static final PropertyDefinition HIERARCHY_LANGUAGE_3 = hierarchyLanguage(3);
    public static final PropertyDefinition HIERARCHY_LANGUAGE_4 = hierarchyLanguage(4);

    // ------------------------------------------------------------------ program management

    public static final PropertyDefinition TASK_WORK_DAYS =
        new Simple("LOTS.pm.TASK_WORK_DAYS", "2,3,4,5,6", true, PGM, MessagePGM.TASK_MANAGEMENT,
            MessagePGM.WORK_DAYS, MessagePGM.WORK_DAYS);

    /**
     * The start and end of the work day come from dedicated classes, so their defaults are not
     * visible here.
     */
    public static final PropertyDefinition TASK_WORK_DAYS_START_AT = new TaskWorkDaysStartAtProperty();

    public static final PropertyDefinition TASK_WORK_DAYS_END_AT = new TaskWorkDaysEndAtProperty();

    /**
     * A task lasts at least 1 day, with no upper limit; the default is 5.
     */
    public static final PropertyDefinition TASK_DURATION_DAYS_PROPERTY =
        new Simple("LOTS.pm.TASK_DURATION_DAYS", Integer.valueOf(5), true, PGM, MessagePGM.TASK_MANAGEMENT,
            MessagePGM.TASK_DURATION, MessagePGM.TASK_DURATION_DESCRIPTION).range(1, null);

    /**
     * Zero grace days is allowed, because the minimum is 0; the default is 2.
     */
    public static final PropertyDefinition TASK_JEOPARDY_GRACE_DAYS_PROPERTY =
        new Simple("LOTS.pm.TASK_JEOPARDY_GRACE_DAYS", Integer.valueOf(2), true, PGM, MessagePGM.TASK_MANAGEMENT,
            MessagePGM.TASK_JEOPARDY_GRACE_DAYS, MessagePGM.TASK_JEOPARDY_GRACE_DAYS_DESC).range(0, null);

    public static final PropertyDefinition TASK_JEOPARDY_ZONE_PERCENTAGE_PROPERTY = new TaskJeopardyZonePercentageProperty();

    /** The share of a task's duration allowed for updating its percent complete (update frequency). */
    public static final PropertyDefinition TASK_LEEWAY_PERCENTAGE_PROPERTY = new TaskUpdateFrequencyProperty();

    /**
     * The leeway in days can be 0 or more; the default is 5.
     */
    public static final PropertyDefinition TASK_MAXIMUM_LEEWAY_DAYS_PROPERTY =
        new Simple("LOTS.pm.TASK_MAXIMUM_LEEWAY_DAYS", Integer.valueOf(5), true, PGM, MessagePGM.TASK_MANAGEMENT,
            MessagePGM.TASK_MAXIMUM_LEEWAY_DAYS, MessagePGM.TASK_MAXIMUM_LEEWAY_DAYS_DESC).range(0, null);

    /**
     * The label and the description share one message, as in the other notification subjects.
     */
    public static final PropertyDefinition TASK_STARTED_SUBJECT_FOR_ASSIGNEE_PROPERTY =
        new Simple("LOTS.pm.TASK_STARTED_SUBJECT_FOR_ASSIGNEE", "Task started: [name]", true, PGM,
            MessagePGM.NOTIFICATIONS_TASK_STARTED, MessagePGM.TASK_STARTED_SUBJECT_FOR_ASSIGNEE, MessagePGM.TASK_STARTED_SUBJECT_FOR_ASSIGNEE);

    /**
     * The assignee's body comes from its own class; the team body below uses NotificationBody.
     */
    public static final PropertyDefinition TASK_STARTED_BODY_FOR_ASSIGNEE_PROPERTY = new TaskStartedBodyForAssigneeProperty();

    /**
     * The stored name ends in _FOR_TEAM while the constant ends in PARTY, so search by the string
     * to find where it is read.
     */
    public static final PropertyDefinition TASK_STARTED_SUBJECT_FOR_PARTY_PROPERTY =
        new Simple("LOTS.pm.TASK_STARTED_SUBJECT_FOR_TEAM", "Task started: [name]", true, PGM,
            MessagePGM.NOTIFICATIONS_TASK_STARTED, MessagePGM.TASK_STARTED_SUBJECT_FOR_TEAM, MessagePGM.TASK_STARTED_SUBJECT_FOR_TEAM);

    /**
     * The default is the opening line, a blank line, and TASK_DETAILS, so it begins "The following
     * task has started:\n\n<B>Project:</B> [project.name]".
     */
    public static final PropertyDefinition TASK_STARTED_BODY_FOR_PARTY_PROPERTY =
        new NotificationBody("LOTS.pm.TASK_STARTED_BODY_FOR_TEAM", MessagePGM.NOTIFICATIONS_TASK_STARTED, MessagePGM.TASK_STARTED_BODY_FOR_TEAM,
            "The following task has started:\n\n" + TASK_DETAILS);

    public static final PropertyDefinition TASK_DELAYED_SUBJECT_PROPERTY =
        new Simple("LOTS.pm.TASK_DELAYED_SUBJECT", "Task delayed: [name]", true, PGM,
            MessagePGM.NOTIFICATIONS_TASK_DELAYED, MessagePGM.TASK_DELAYED_SUBJECT, MessagePGM.TASK_DELAYED_SUBJECT);

    /**
     * Same layout as the started body, with only the opening line changed.
     */
    public static final PropertyDefinition TASK_DELAYED_BODY_PROPERTY =
        new NotificationBody("LOTS.pm.TASK_DELAYED_BODY", MessagePGM.NOTIFICATIONS_TASK_DELAYED, MessagePGM.TASK_DELAYED_BODY,
            "The following task is delayed:\n\n" + TASK_DETAILS);

    public static final PropertyDefinition TASK_REMINDER_SUBJECT_PROPERTY =
        new Simple("LOTS.pm.TASK_REMINDER_SUBJECT", "Task reminder: [name]", true, PGM,
            MessagePGM.NOTIFICATIONS_TASK_REMINDER, MessagePGM.TASK_REMINDER_SUBJECT, MessagePGM.TASK_REMINDER_SUBJECT);

    /**
     * The reminder body asks for an update of the percent complete, then lists the same task
     * details.
     */
    public static final PropertyDefinition TASK_REMINDER_BODY_PROPERTY =
        new NotificationBody("LOTS.pm.TASK_REMINDER_BODY", MessagePGM.NOTIFICATIONS_TASK_REMINDER, MessagePGM.TASK_REMINDER_BODY,
            "Please update the percent complete of the following task:\n\n" + TASK_DETAILS);

    public static final PropertyDefinition TASK_OFF_TRACK_SUBJECT_PROPERTY =
        new Simple("LOTS.pm.TASK_OFF_TRACK_SUBJECT", "Task off track: [name]", true, PGM,
            MessagePGM.NOTIFICATIONS_TASK_OFF_TRACK, MessagePGM.TASK_OFF_TRACK_SUBJECT, MessagePGM.TASK_OFF_TRACK_SUBJECT);

    /**
     * Same layout as the other task bodies, with its own opening line.
     */
    public static final PropertyDefinition TASK_OFF_TRACK_BODY_PROPERTY =
        new NotificationBody("LOTS.pm.TASK_OFF_TRACK_BODY", MessagePGM.NOTIFICATIONS_TASK_OFF_TRACK, MessagePGM.TASK_OFF_TRACK_BODY,
            "The following task is off track:\n\n" + TASK_DETAILS);

    public static final PropertyDefinition TASK_IN_JEOPARDY_SUBJECT_PROPERTY =
        new Simple("LOTS.pm.TASK_IN_JEOPARDY_SUBJECT", "Task in jeopardy: [name]", true, PGM,
            MessagePGM.NOTIFICATIONS_TASK_IN_JEOPARDY, MessagePGM.TASK_IN_JEOPARDY_SUBJECT, MessagePGM.TASK_IN_JEOPARDY_SUBJECT);

    /**
     * Same layout as the other task bodies, with its own opening line.
     */
    public static final PropertyDefinition TASK_IN_JEOPARDY_BODY_PROPERTY =
        new NotificationBody("LOTS.pm.TASK_IN_JEOPARDY_BODY", MessagePGM.NOTIFICATIONS_TASK_IN_JEOPARDY, MessagePGM.TASK_IN_JEOPARDY_BODY,
            "The following task is in jeopardy:\n\n" + TASK_DETAILS);

    public static final PropertyDefinition PROJECT_STATUS_CHANGED_SUBJECT =
        new Simple("LOTS.pm.PROJECT_STATUS_CHANGED_SUBJECT", "Project status changed: [name]", true, PGM,
            MessagePGM.NOTIFICATIONS_PROJECT_STATUS_CHANGED, MessagePGM.PROJECT_STATUS_CHANGED_SUBJECT, MessagePGM.PROJECT_STATUS_CHANGED_SUBJECT);

    /**
     * This body does not use TASK_DETAILS, because it describes a project; [name] and [status] are
     * the project's own.
     */
    public static final PropertyDefinition PROJECT_STATUS_CHANGED_BODY =
        new NotificationBody("LOTS.pm.PROJECT_STATUS_CHANGED_BODY", MessagePGM.NOTIFICATIONS_PROJECT_STATUS_CHANGED, MessagePGM.PROJECT_STATUS_CHANGED_BODY,
            "The status of the following project has changed:\n\n<B>Project:</B> [name]\n<B>Status:</B> [status]");

    /**
     * The default is the message's untranslated text, so it is stored in one language. The
     * category and the group are both REQUEST_MANAGEMENT, and control() switches the input to a
     * text area.
     */
    public static final PropertyDefinition REQUEST_SUBMITTED_MESSAGE =
        new Simple("LOTS.pm.REQUEST_SUBMITTED_MESSAGE", MessagePGM.REQUEST_SUBMITTED_MESSAGE_TEXT.getUnTranslatedText(), true,
            MessagePGM.REQUEST_MANAGEMENT, MessagePGM.REQUEST_MANAGEMENT,
            MessagePGM.REQUEST_SUBMITTED_MESSAGE, MessagePGM.REQUEST_SUBMITTED_MESSAGE_DESCRIPTION).control(ControlType.TEXT_AREA);

    // ------------------------------------------------------------------ authentication and SSO

    public static final PropertyDefinition AUTHENTICATE_EXTERNAL_USERS = new AuthenticateExternalUsersProperty();

    /**
     * Built by its own class, like the external users property above.
     */
    public static final PropertyDefinition AUTHENTICATE_INTERNAL_USERS = new AuthenticateInternalUsersProperty();

    /**
     * The third argument is false, unlike most properties here; the label and the description
     * share one message.
     */
    public static final PropertyDefinition SSO_SERVER_NAME =
        new Simple("LOTS.auth.SSO_SERVER_NAME", null, false, AUTH, Message.SINGLE_SIGN_ON,
            MessageVSM.SERVER_NAME, MessageVSM.SERVER_NAME);

    /**
     * This is also passed false as its third argument, like the server name.
     */
    public static final PropertyDefinition SSO_SERVER_URL_PREFIX =
        new Simple("LOTS.auth.SSO_SERVER_URL_PREFIX", null, false, AUTH, Message.SINGLE_SIGN_ON,
            MessageVSM.SERVER_URL_PREFIX, MessageVSM.SERVER_URL_PREFIX);

    /**
     * There is no default, so nothing is used until a URL is configured.
     */
    public static final PropertyDefinition SSO_LOGIN_URL_FOR_EXTERNAL_AUTH =
        new Simple("LOTS.auth.EXTERNAL_AUTH_LOGIN_URL", null, true, AUTH, Message.SINGLE_SIGN_ON,
            MessageVSM.EXTERNAL_AUTH_LOGIN_URL, MessageVSM.EXTERNAL_AUTH_LOGIN_URL_DESC);

    public static final PropertyDefinition SSO_LOGOUT_URL_FOR_EXTERNAL_AUTH =
        new Simple("LOTS.auth.EXTERNAL_AUTH_LOGOUT_URL", null, true, AUTH, Message.SINGLE_SIGN_ON,
            MessageVSM.EXTERNAL_AUTH_LOGOUT_URL, MessageVSM.EXTERNAL_AUTH_LOGOUT_URL_DESC);

    /**
     * The constant is named SSM_ERROR_URL, but the stored name is
     * LOTS.auth.EXTERNAL_AUTH_ERROR_URL.
     */
    public static final PropertyDefinition SSM_ERROR_URL =
        new Simple("LOTS.auth.EXTERNAL_AUTH_ERROR_URL", null, true, AUTH, Message.SINGLE_SIGN_ON,
            MessageVSM.EXTERNAL_AUTH_ERROR_URL, MessageVSM.EXTERNAL_AUTH_ERROR_URL_DESC);

    /**
     * The countdown can be 0 or more, with no upper limit; the default is 60.
     */
    public static final PropertyDefinition INACTIVITY_TIMEOUT_COUNTDOWN =
        new Simple("LOTS.auth.INACTIVITY_TIMEOUT_COUNTDOWN", Integer.valueOf(60), true, AUTH, MessageVSM.INACTIVITY_TIMEOUT,
            MessageVSM.INACTIVITY_TIMEOUT_COUNTDOWN, MessageVSM.INACTIVITY_TIMEOUT_COUNTDOWN_DESC).range(0, null);

    /**
     * This is off by default, like all the SAML2 switches here.
     */
    public static final PropertyDefinition ENABLE_SAML2 =
        new Simple("LOTS.auth.ENABLE_SAML2", Boolean.FALSE, true, AUTH, MessageVSM.SAML2,
            MessageVSM.ENABLE_SAML2, MessageVSM.SAML2_ENABLE_SAML2_AUTHENTICATION_HELPTEXT);

    public static final PropertyDefinition SEND_SP_ENTITY_ID_TO_IDP =
        new Simple("LOTS.auth.SEND_SP_ENTITY_ID_TO_IDP", Boolean.FALSE, true, AUTH, MessageVSM.SAML2,
            MessageVSM.SEND_SP_ENTITY_ID_TO_IDP, MessageVSM.SEND_SP_ENTITY_ID_TO_IDP_HELPTEXT);

    /**
     * The constant ends in IDP, while the stored name ends in ENTITY_ID.
     */
    public static final PropertyDefinition URL_ENCODE_SP_ENTITY_IDP =
        new Simple("LOTS.auth.URL_ENCODE_SP_ENTITY_ID", Boolean.FALSE, true, AUTH, MessageVSM.SAML2,
            MessageVSM.URL_ENCODE_SP_ENTITY_ID_VALUE, MessageVSM.URL_ENCODE_SP_ENTITY_ID_VALUE_HELPTEXT);

    /**
     * There is no default parameter name.
     */
    public static final PropertyDefinition SAML2_IDP_URL_PARTNER_PARAM_NAME =
        new Simple("LOTS.auth.SAML2_IDP_URL_PARTNER_PARAM_NAME", null, true, AUTH, MessageVSM.SAML2,
            MessageVSM.SP_ENTITY_ID_IDP_URL_PARAM_NAME, MessageVSM.SP_ENTITY_ID_IDP_URL_PARAM_NAME_HELPTEXT);

    /** Read from the uploaded IdP metadata (see SAMLAuthConfigDialog), not from the property pane. */
    public static final PropertyDefinition IDP_ENTITY_ID =
        new IdPProperty("LOTS.auth.SAML2_IDP_ENTITY_ID", MessageVSM.SAML2_IDP_ENTITY_ID);

    /** Read from the uploaded IdP metadata (see SAMLAuthConfigDialog), not from the property pane. */
    public static final PropertyDefinition SAML2_IDP_SIGNER_CERT_EXPIRATION_DATE =
        new IdPProperty("LOTS.auth.SAML2_CERT_EXPIRATION_DATE", MessageVSM.SAML2_IDP_SIGNER_CERTIFICATE_EXPIRATION_DATE);

    /**
     * The validity bounds come from their own classes, not from IdPProperty.
     */
    public static final PropertyDefinition SAML2_IDP_SIGNER_CERT_VALID_NOT_AFTER = new SAML2IdPSignerCertificateValidNotAfterProperty();

    public static final PropertyDefinition SAML2_IDP_SIGNER_CERT_VALID_NOT_BEFORE = new SAML2IdPSignerCertificateValidNotBeforeProperty();

    /**
     * Built by its own class, which is imported from a package other than the IdP properties.
     */
    public static final PropertyDefinition SAML2_SP_METADATA = new DownloadSAML2SPMetadataProperty();

    /**
     * The four terms-of-use switches split external and internal users, and all default to FALSE.
     */
    public static final PropertyDefinition SSO_TERMS_OF_USE_ENABLE_FOR_EXTERNAL_USERS =
        new Simple("LOTS.auth.TERMS_OF_USE_ENABLE_FOR_EXTERNAL_USERS", Boolean.FALSE, true, AUTH, MessageVSM.TERMS_OF_USE,
            MessageVSM.TERMS_OF_USE_ENABLE_FOR_EXTERNAL_USER_PROPERTY, MessageVSM.TERMS_OF_USE_ENABLE_PROPERTY_DESC);

    public static final PropertyDefinition SSO_TERMS_OF_USE_ENABLE_FOR_INTERNAL_USERS =
        new Simple("LOTS.auth.TERMS_OF_USE_ENABLE_FOR_INTERNAL_USERS", Boolean.FALSE, true, AUTH, MessageVSM.TERMS_OF_USE,
            MessageVSM.TERMS_OF_USE_ENABLE_FOR_INTERNAL_USER_PROPERTY, MessageVSM.TERMS_OF_USE_ENABLE_PROPERTY_DESC);

    /**
     * Showing the terms each time is a separate switch from enabling them, and also defaults to
     * FALSE.
     */
    public static final PropertyDefinition SSO_TERMS_OF_USE_SHOW_EACHTIME_FOR_EXTERNAL_USERS =
        new Simple("LOTS.auth.TERMS_OF_USE_SHOW_EACHTIME_FOR_EXTERNAL_USERS", Boolean.FALSE, true, AUTH, MessageVSM.TERMS_OF_USE,
            MessageVSM.TERMS_OF_USE_SHOW_EACHTIME_FOR_EXTERNAL_USER_PROPERTY, MessageVSM.TERMS_OF_USE_SHOW_EACHTIME_FOR_EXTERNAL_USER_PROPERTY_DESC);

    public static final PropertyDefinition SSO_TERMS_OF_USE_SHOW_EACHTIME_FOR_INTERNAL_USERS =
        new Simple("LOTS.auth.TERMS_OF_USE_SHOW_EACHTIME_FOR_INTERNAL_USERS", Boolean.FALSE, true, AUTH, MessageVSM.TERMS_OF_USE,
            MessageVSM.TERMS_OF_USE_SHOW_EACHTIME_FOR_INTERNAL_USER_PROPERTY, MessageVSM.TERMS_OF_USE_SHOW_EACHTIME_FOR_INTERNAL_USER_PROPERTY_DESC);

    // ------------------------------------------------------------------ system

    public static final PropertyDefinition ECM_EXTERNAL_USER_ACCESS_ENABLED = new ECMExternalUserAccessEnabledProperty();

    /**
     * As a Secret, this is encrypted when stored and masked in tracking; it sits in the SYSTEM
     * category.
     */
    public static final PropertyDefinition ECM_SHARED_SECRET =
        new Secret("LOTS.system.ECM_SHARED_SECRET", Message.SYSTEM, Message.SYSTEM_ADMINISTRATION,
            MessageVSM.ECM_SHARED_SECRET, MessageVSM.ECM_SHARED_SECRET_DESCRIPTION);

    /**
     * The third argument is false; the value is at least 0 and defaults to 3600.
     */
    public static final PropertyDefinition BRANDING_CACHE_MAX_AGE =
        new Simple("LOTS.system.BRANDING_CACHE_MAX_AGE", Integer.valueOf(3600), false, Message.SYSTEM, MessageVSM.BRANDING_CACHE,
            MessageVSM.BRANDING_CACHE_MAX_AGE, MessageVSM.BRANDING_CACHE_MAX_AGE_DESC).range(0, null);

    /**
     * The class has only static members and is never instantiated.
     */
    private GatewayPropertyDefinitions() {
    }

    /**
     * Builds one numbered language property. For example, index 2 gives the name
     * "LOTS.mdm.HIERARCHY_LANGUAGE_2", a label built with args(2), and a description built with
     * the category name and 2; index 2 is also passed to the property itself.
     */
    private static PropertyDefinition hierarchyLanguage(int index) {
        return new HierarchyLanguageProperty("LOTS.mdm.HIERARCHY_LANGUAGE_" + index, MessageVSM.HIERARCHY_LANGUAGE.args(index),
            MessageVSM.HIERARCHY_LANGUAGE_DESCRIPTION.args(Category.DEFINITION.getName(), index), index) {
            // Each call creates an instance of the same anonymous class, which has this fixed
            // serialVersionUID.
            private static final long serialVersionUID = 1L;
        };
    }

    /**
     * A property with its category, group, label and description.
     */
    private static class Simple extends PropertyDefinition {

        /**
         * Subclasses declare their own serialVersionUID as well.
         */
        private static final long serialVersionUID = 1L;

        /**
         * The first three arguments go to PropertyDefinition. The four messages are then applied
         * through the base setters, so every Simple has a category, a group, a label and a
         * description.
         */
        Simple(String name, Object defaultValue, boolean overridable, Message category, Message group, Message label,
                Message description) {
            super(name, defaultValue, overridable);
            setCategory(category);
            setGroup(group);
            setLabel(label);
            setDescription(description);
        }

        /** Limits an integer value; null leaves a side open. */
        Simple range(Integer minimum, Integer maximum) {
            // A null bound skips its setter, leaving that side as the base class has it. For
            // example, range(1, null) sets only the minimum.
            if (minimum != null) {
                setMinimumValue(minimum);
            }
            if (maximum != null) {
                setMaximumValue(maximum);
            }
            // Returning this lets a limit be chained onto the constructor inside a single static
            // field initializer.
            return this;
        }

        /**
         * Replaces the control type set so far; REQUEST_SUBMITTED_MESSAGE uses this to get a text
         * area.
         */
        Simple control(ControlType controlType) {
            setControlType(controlType);
            return this;
        }
    }

    /**
     * A property chosen among fixed values.
     */
    private static final class Choice extends Simple {

        private static final long serialVersionUID = 1L;

        /**
         * Options keep the order in which option() was called. A repeated value replaces its label
         * but keeps its place.
         */
        private final Map<String, Message> _options = new LinkedHashMap<String, Message>();

        /**
         * A Choice is always overridable, because true is passed on; its default is a string that
         * should match an option key.
         */
        Choice(String name, String defaultValue, Message category, Message group, Message label, Message description) {
            super(name, defaultValue, true, category, group, label, description);
        }

        Choice option(String value, Message label) {
            _options.put(value, label);
            return this;
        }

        @Override
        public FormControl createControl() {
            SelectControl ctrl = new SelectControl(getLabel(), false);
            ctrl.setHelpText(getDescription());
            for (Map.Entry<String, Message> option : _options.entrySet()) {
                ctrl.addOption(option.getKey(), option.getValue());
            }
            // The control gets the stored value, so the current choice is passed in when the form
            // opens.
            ctrl.setValue(getValue());
            ctrl.setMode(FormMode.EDIT);
            return ctrl;
        }
    }

    /**
     * A secret (password) stored encrypted with TEA and masked in the change history;
     * {@link GatewayProperties} decrypts it when read.
     */
    private static final class Secret extends Simple {

        private static final long serialVersionUID = 1L;

        /**
         * There is no default (null) and the property is always overridable. The password control
         * type is set after the Simple constructor, so it overrides whatever that left.
         */
        Secret(String name, Message category, Message group, Message label, Message description) {
            super(name, null, true, category, group, label, description);
            setControlType(ControlType.PASSWORD);
        }

        @Override
        protected Object getOldValueForTracking() {
            // The old value is masked the same way as the new one, so the change history never
            // holds the plain secret.
            return mask(super.getOldValueForTracking());
        }

        @Override
        protected Object getNewValueForTracking(Object newValue) {
            return mask(newValue);
        }

        /**
         * Null stays null, so the history still shows when a secret was first set or cleared. Any
         * other value becomes eight asterisks, whatever its length.
         */
        private static Object mask(Object value) {
            return value == null ? null : "********";
        }

        /**
         * The control shows the decrypted value, so saving it unchanged stores the same secret.
         */
        @Override
        public FormControl createControl() {
            // The base control is kept, and only its value is replaced with the decrypted text.
            FormControl ctrl = super.createControl();
            Object value = getValue();
            ctrl.setValue(value == null ? null : TEA.getInstance().decrypt(value.toString()));
            return ctrl;
        }

        @Override
        protected String getCurrentValue(Object newValue) {
            // The base class normalizes the value first, and only that result is encrypted. A null
            // result, such as a cleared secret, is stored as null rather than encrypted.
            String value = super.getCurrentValue(newValue);
            return value == null ? null : TEA.getInstance().encrypt(value);
        }
    }

    /**
     * The body of a notification: HTML text, cleaned up when saved.
     */
    private static final class NotificationBody extends CleanHtmlProperty {

        /**
         * Each builder class declares its own serialVersionUID.
         */
        private static final long serialVersionUID = 1L;

        NotificationBody(String name, Message group, Message label, String defaultValue) {
            // The true argument means a notification body is always overridable; the default is
            // the HTML passed by the caller.
            super(name, defaultValue, true);
            // PGM is already set here, because it is declared above every definition that creates
            // a NotificationBody.
            setCategory(PGM);
            setGroup(group);
            setControlType(ControlType.TEXT_AREA);
            setLabel(label);
            // The description reuses the label message.
            setDescription(label);
        }
    }

    /**
     * A hidden value taken from the uploaded IdP metadata.
     */
    private static final class IdPProperty extends AbstractSAML2IdPProperty {

        private static final long serialVersionUID = 1L;

        IdPProperty(String name, Message label) {
            // The default is an empty string, not null, and the property is overridable.
            super(name, "", true);
            // Category, group and label are set here directly, because this class extends
            // AbstractSAML2IdPProperty rather than Simple.
            setCategory(AUTH);
            setGroup(MessageVSM.SAML2);
            setLabel(label);
            // Hidden, so the value is set only through savePropertyViaMetadataUpload, not edited
            // in the pane.
            setHidden(true);
        }
    }
}
