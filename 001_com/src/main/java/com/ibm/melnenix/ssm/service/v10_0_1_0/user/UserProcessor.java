/*
 * Maps incoming web-service user objects onto the stored ApplicationUser business object and runs
 * its lifecycle operations: create, update, delete, activate or deactivate, password reset, and
 * category, group/role and application assignments. Create and update first push flat attribute
 * values through the inner form processor in convertUser. They then apply preferences, categories,
 * groups and roles in assignRelated, and finally applications through an HR batch processor fed
 * from an in-memory entity map. Nearly every operation starts by resolving the incoming key to the
 * stored user. The lazily built ApplicationUserService is re-pointed at that user with
 * setApplicationUser before any group or category work, so it carries state from call to call.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.user;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_1_0.suiteapplication.SuiteApplicationProcessor;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.IApplicationUserKeys;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.IUserKeys;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ExternalContact;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ExternalUser;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.InternalContact;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.InternalUser;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.SuiteApplication;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.User;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.UserKey;
import com.jalvolio.app.mdm.user.AddCategoriesToUserAction;
import com.jalvolio.app.mdm.user.ContactSuspendAction;
import com.jalvolio.app.mdm.user.ContactUnsuspendAction;
import com.jalvolio.app.mdm.user.DeleteUserAction;
import com.jalvolio.app.mdm.user.HrBatchProcessor;
import com.jalvolio.app.mdm.user.HrBatchProcessorValidatorHelper;
import com.jalvolio.app.mdm.user.RemoveCategoriesFromUserAction;
import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.app.user.ResetPasswordAction;
import com.jalvolio.app.user.SuspendUserAction;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.TimeZone;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.Currency;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.Group.GroupType;
import com.jalvolio.services.mdm.ApplicationUserService;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.module.Module;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides web services for the ApplicationUser.
 */
public class UserProcessor extends WebServiceProcessor {

	/**
	 * Created on first use by getUserService and reused for the life of this processor; each
	 * operation that uses it first calls setApplicationUser, so the service always works on the
	 * user most recently set.
	 */
	private ApplicationUserService _userService = null;

	public UserProcessor() {
		// Binds the base web-service processor to the ApplicationUser definition, so generic
		// create/update work targets that business object.
		super(ApplicationUser.DEFINITION);
	}

	/**
	 * Builds the service with a null argument the first time it is needed and returns the same
	 * instance afterwards.
	 */
	private ApplicationUserService getUserService() {
		if (_userService == null)
			_userService = new ApplicationUserService(null);
		return _userService;
	}

	@Override
	protected ApplicationUserServiceFormProcessor getWebServiceFormProcessor() {
		// Caches the form processor in the inherited field; the cast assumes that field holds an
		// ApplicationUserServiceFormProcessor, which this method is what puts there.
		if (_wsFromProcessor == null)
			_wsFromProcessor = new ApplicationUserServiceFormProcessor();
		return (ApplicationUserServiceFormProcessor) _wsFromProcessor;
	}

	private void validateUserForCategories(ApplicationUser user)
			throws RMException {
		// Category operations accept only internal users that are not ECM system users; any other
		// user fails with USER_TYPE_NOT_SUPPORTED_FOR_THIS_ACTION, carrying the user's type.
		if (!user.isInternalUser() || user.isEcmSystemUser())
			throw new RMException(
					MessageWS.USER_TYPE_NOT_SUPPORTED_FOR_THIS_ACTION
							.args(user.getType()));
	}

	/**
	 * Form processor for ApplicationUser whose only change to the base behaviour is widening two
	 * text fields on the created form.
	 */
	protected class ApplicationUserServiceFormProcessor extends
			WebServiceFormProcessor<com.jalvolio.model.ApplicationUser> {

		protected ApplicationUserServiceFormProcessor() {
			super(ApplicationUser.DEFINITION);
		}

		@Override
		protected BaseForm createForm(String formClassName)
				throws InstantiationException, IllegalAccessException,
				ClassNotFoundException {
			// The username and contact remote id controls get their maximum length raised to
			// Integer.MAX_VALUE, which removes the form's length cap for values arriving through
			// the service; controls of any other type are left untouched.
			BaseForm form = super.createForm(formClassName);

			FormControl ctrl = form.getControl(ApplicationUser.USERNAME);
			if (ctrl instanceof TextFieldControl)
				((TextFieldControl) ctrl).setMaxLength(Integer.MAX_VALUE);

			ctrl = form.getControl(ApplicationUser.contact().remoteId());
			if (ctrl instanceof TextFieldControl)
				((TextFieldControl) ctrl).setMaxLength(Integer.MAX_VALUE);

			return form;
		}
	}

	/**
	 * HR batch processor fed from a map of entities instead of an uploaded file; each key is the
	 * applications attribute's full name plus "." plus an application name, and each value holds
	 * that application's attribute values for the single user given here.
	 */
	protected class HrBatchServiceProcessor extends HrBatchProcessor {

		private ApplicationUser _user;
		private HashMap<String, HashMap<String, Object>> _entityMap;

		public HrBatchServiceProcessor(
				HashMap<String, HashMap<String, Object>> entityMap,
				ApplicationUser user) {
			this._user = user;
			this._entityMap = entityMap;
			// Points the batch machinery at the ApplicationUser definition, since this processor
			// is not built from an upload definition.
			this._bod = ApplicationUser.DEFINITION;
		}

		/**
		 * Exposes the shared static validator helper so updatePreferences can reuse its
		 * landing-application check.
		 */
		protected HrBatchProcessorValidatorHelper getHrBatchProcessorValidatorHelper() {
			return s_validatorHelper;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void initializeInstanceVariables(
				List<BatchUploadColumnDefinition> columnDefinitions)
				throws UploadException {
			// After the base setup, clears the values-by-index map and fills the per-attribute
			// update values; an RMException from that step becomes an UploadException with the
			// same reason. The user's own number and date formats are then seeded so the batch
			// logic has them.
			super.initializeInstanceVariables(columnDefinitions);
			setValuesByIndexOrLabel(new HashMap<>());
			try {
				getValuesByAttributeName();
			} catch (RMException e) {
				throw new UploadException(e.getReason());
			}
			getUpdateValuesByAttributeName().put(s_numberFormatKey,
					_user.getNumberFormat());
			getUpdateValuesByAttributeName().put(s_dateFormatKey,
					_user.getDateFormat());

			// Only the entry for the application named "ESP" is consulted. Its linked-child-orgs
			// value is removed from that entry and moved into the top-level update values, so it
			// is no longer in the map that processEachCollectionObject walks later. A missing
			// entry stores null.
			HashMap<String, Object> appMap = _entityMap
					.get(ApplicationUser.APPLICATIONS.getFullName() + "."
							+ "ESP");

			getUpdateValuesByAttributeName().put(s_linkedChildOrgsKey,
					(appMap == null) ? null
							: appMap.remove(s_linkedChildOrgsKey));
			// Reads the linked child orgs from the update values, so it has to follow the put
			// above.
			setLinkedChildOrgsString(getUpdateValuesByAttributeName());
		}

		/**
		 * Initialization must run first: it builds the update values and also edits _entityMap,
		 * which the per-collection pass then consumes. Any row-level failure is rewrapped as an
		 * UploadException.
		 */
		public void wsUpload() throws UploadException {
			initializeInstanceVariables(getColumnDefinitions());
			try {
				processEachCollectionObject(_entityMap, _user);
			} catch (UploadRowErrorException e) {
				throw new UploadException(e);
			}
		}

		/**
		 * Adds one column per role an application plays. Supplier applications get a column bound
		 * to applications.supplier.id, and organization applications get one bound to
		 * applications.organization.code. An application in both name sets adds two columns, and
		 * one in neither adds none. Each label is built from the pattern "{0}.{1}.{2}" with the
		 * translated application word, the application name and the supplier or organization word.
		 */
		private List<BatchUploadColumnDefinition> getColumnDefinitions() {
			List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
			for (com.jalvolio.model.suiteapplication.SuiteApplication app : _user
					.getApplications()) {
				String appName = app.getName();
				if (SuiteApplicationDefinition.SUPPLIER_APP_NAMES
						.contains(appName))
					addColumn(
							columns,
							new Message(
									"{0}.{1}.{2}",
									new Object[] {
											MessageVSM.APPLICATION
													.getTranslatedText(),
											new Message(appName),
											MessageVSM.SUPPLIER })
									.getTranslatedText(),
							ApplicationUser.applications().supplier().id());
				if (SuiteApplicationDefinition.ORGANIZATION_APP_NAMES
						.contains(appName))
					addColumn(
							columns,
							new Message(
									"{0}.{1}.{2}",
									new Object[] {
											MessageVSM.APPLICATION
													.getTranslatedText(),
											new Message(appName),
											MessageVSM.ORGANIZATION })
									.getTranslatedText(),
							ApplicationUser.applications().organization()
									.code());

			}
			return columns;
		}

		public ApplicationUser getUser() {
			return _user;
		}

		public void setUser(ApplicationUser user) {
			this._user = user;
		}

	}
	
	/**
	 * Creates the corresponding ApplicationUser object.
	 * 
	 * @param wsUser
	 * @param activate
	 * @return
	 * @throws RMException
	 */

	public String create(
			com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ApplicationUser wsUser,
			boolean activate) throws RMException {
		// Validation runs before anything else. A successful resolve means the user already
		// exists, so any exception from resolve is treated as "not found" and creation goes ahead.
		ApplicationUser user = null;
		wsUser.validate();
		try {
			user = (ApplicationUser) wsUser.resolve();
		} catch (Exception e) {/* EXPECTED */
		}
		if (user != null)
			throw new RMException(MessageWS.CREATE_ALREADY_EXISTS_ERROR.args(
					ApplicationUser.DEFINITION.getSimpleName(),
					wsUser.getKeyIdentifier()));

		ApplicationUserServiceFormProcessor processor = getWebServiceFormProcessor();
		// With ignoreNullFields false every mapped attribute is written, nulls included.
		convertUser(wsUser, processor, false);
		// convertUser writes the remote id only when an internal id is present, so for creation it
		// is set here, as null when no contact is given; the username is written again without the
		// ignore flag.
		processor.setValue(
				ApplicationUser.contact().remoteId().getFullName(),
				wsUser.getContact() == null ? null : wsUser.getRemoteId());
		processor.setValue(ApplicationUser.USERNAME.getFullName(),
				(wsUser instanceof User) ? ((User) wsUser).getUsername()
						: null);
		// Records the calling application user as the one performing the change.
		processor.setUserId(Application.getInstance().getApplicationUser()
				.getUserId());
		// Persists the new user; every later step reaches that record again by resolving wsUser.
		processor.doCreate();

		// A new user is always driven into an explicit state. A failure in activating or
		// deactivating is wrapped in a create-specific message naming the key, with the original
		// kept as the cause.
		if (activate) {
			try {
				activate(wsUser);
			} catch (Throwable t) {
				throw new RMException(
						MessageWS.USER_CREATE_UPDATE_ACTIVATE_EXCEPTION_CREATE
								.args(wsUser.getKeyIdentifier()), t);
			}
		} else {
			try {
				deactivate(wsUser);
			} catch (Throwable t) {
				throw new RMException(
						MessageWS.USER_CREATE_UPDATE_DEACTIVATE_EXCEPTION_CREATE
								.args(wsUser.getKeyIdentifier()), t);
			}
		}
		// Runs with ignoreNullFields true, so on create any null preference, category, group or
		// role list is skipped rather than cleared.
		if (wsUser instanceof User)
			assignRelated(((User) wsUser), true);
		// Applications are applied only when a list is supplied; updateApplications would
		// otherwise treat null as an empty list.
		if (wsUser.getApplications() != null) {
			ServiceUtility.s_log.debug("updating applications on the user");
			updateApplications(wsUser, wsUser.getApplications());
		}
		// Resolves again to get the stored record, syncs it and returns its id.
		ApplicationUser createdUser = (ApplicationUser) wsUser.resolve();
		synchUser(createdUser);

		return createdUser.getId();
	}
	
	/**
	 * Assigns User's attributes.
	 * If ignoresNullFields equals true, then those fields are not considered
	 * when the value is null.
	 *
	 * @param wsUser
	 * @param ignoreNullFields
	 * @throws RMException
	 */

	private void assignRelated(User wsUser, boolean ignoreNullFields)
			throws RMException {

		// Preferences are applied first, then categories for internal users only, then groups,
		// then roles. When ignoreNullFields is false a null list is still passed on, and the
		// setters treat null as empty, so an update with a null list removes every assignment of
		// that kind. Each failure is wrapped with the attribute's full name and the user's key.
		this.updatePreferences(wsUser, ignoreNullFields);
		if (wsUser instanceof InternalUser) {
			if (!ignoreNullFields
					|| ((InternalUser) wsUser).getLinkedCategories() != null) {
				ServiceUtility.s_log
						.debug("adding/updating categories to the user");
				try {
					this.setCategories(wsUser,
							((InternalUser) wsUser).getLinkedCategories());
				} catch (Throwable t) {
					throw new RMException(
							MessageWS.USER_CREATE_UPDATE_ATTRIBUTE_EXCEPTION
									.args(ApplicationUser.LINKED_CATEGORIES
											.getFullName(), wsUser
											.getKeyIdentifier()), t);
				}

			}
		}
		if (!ignoreNullFields || wsUser.getGroups() != null) {
			ServiceUtility.s_log.debug("adding/updating groups to the user");
			try {
				this.setGroups(wsUser, wsUser.getGroups(), Group.class);
			} catch (Throwable t) {
				throw new RMException(
						MessageWS.USER_CREATE_UPDATE_ATTRIBUTE_EXCEPTION
								.args(ApplicationUser.GROUPS.getFullName(),
										wsUser.getKeyIdentifier()), t);
			}
		}
		if (!ignoreNullFields || wsUser.getRoles() != null) {
			ServiceUtility.s_log.debug("adding/updating roles to the user");
			try {
				this.setGroups(wsUser, wsUser.getRoles(), Role.class);
			} catch (Throwable t) {
				throw new RMException(
						MessageWS.USER_CREATE_UPDATE_ATTRIBUTE_EXCEPTION
								.args(ApplicationUser.ROLES.getFullName(),
										wsUser.getKeyIdentifier()), t);
			}
		}
	}
	
	/**
	 * Updates the User's preference.
	 * If ignoresNullFields equals true, then those fields are not considered
	 * when the value is null.
	 * 
	 * @param wsUser
	 * @param ignoreNullFields
	 * @throws RMException
	 */

	@SuppressWarnings("unchecked")
	private void updatePreferences(User wsUser, boolean ignoreNullFields)
			throws RMException {

		// Collects the requested preferences into a map keyed as the HR batch processor expects,
		// validates them, applies them to the stored user and commits. With ignoreNullFields false
		// every preference is included. Language, time zone, date format and number format must
		// then be non-null or PREFERENCE_NULL is raised, while the currency may be null to clear
		// it.
		try {
			HashMap<String, Object> values = new HashMap<String, Object>();
			// Currency is included when both the currency object and its code are present, or
			// always when nulls are not ignored; the stored value is the code, or null when there
			// is no currency object.
			if (!ignoreNullFields
					|| ((wsUser.getCurrencyPreference() != null) && (wsUser
							.getCurrencyPreferenceCode() != null))) {
				values.put(HrBatchServiceProcessor.s_currencyKey, ((wsUser
						.getCurrencyPreference() != null) ? wsUser
						.getCurrencyPreferenceCode() : null));
			}
			// The language name is what goes into the map. The language is later applied from the
			// language id key, which this method does not put itself, so it takes effect only when
			// the validation calls below add that key.
			if (!ignoreNullFields
					|| ((wsUser.getLanguage() != null) && (wsUser
							.getLanguageName() != null))) {
				if ((wsUser.getLanguage() == null)
						|| (wsUser.getLanguageName() == null))
					throw new RMException(MessageWS.PREFERENCE_NULL.args(
							ApplicationUser.LANGUAGE.getFullName()));

				values.put(HrBatchServiceProcessor.s_languageKey,
						wsUser.getLanguageName());

			}
			// The time zone object is stored as given; like the language, it is applied later from
			// an id key that this method does not put itself.
			if (!ignoreNullFields
					|| ((wsUser.getTimeZone() != null) && (wsUser.getTimeZone() != null))) {
				if (wsUser.getTimeZone() == null)
					throw new RMException(MessageWS.PREFERENCE_NULL.args(
							ApplicationUser.TIME_ZONE.getFullName()));

				values.put(HrBatchServiceProcessor.s_timeZoneKey, wsUser
						.getTimeZone());
			}
			if (!ignoreNullFields || wsUser.getDateFormat() != null) {
				if (wsUser.getDateFormat() == null)
					throw new RMException(MessageWS.PREFERENCE_NULL.args(
							ApplicationUser.DATE_FORMAT.getFullName()));

				values.put(HrBatchServiceProcessor.s_dateFormatKey,
						wsUser.getDateFormat());
			}
			if (!ignoreNullFields || wsUser.getNumberFormat() != null) {
				if (wsUser.getNumberFormat() == null)
					throw new RMException(MessageWS.PREFERENCE_NULL.args(
							ApplicationUser.NUMBER_FORMAT.getFullName()));

				values.put(HrBatchServiceProcessor.s_numberFormatKey,
						wsUser.getNumberFormat());
			}
			// When nulls are not ignored a null landing application is stored and later clears the
			// user's setting.
			if (!ignoreNullFields || wsUser.getLandingApplication() != null)
				values.put(HrBatchServiceProcessor.s_landingApplicationKey,
						wsUser.getLandingApplication());
			if (!ignoreNullFields || wsUser.getDefaultModule() != null) {
			}
			if (!ignoreNullFields || wsUser.getSendEmailForInboxItem() != null)
				values.put(HrBatchServiceProcessor.s_enableNotificationsKey,
						wsUser.getSendEmailForInboxItem());

			// The processor is built with no entity map and is used here only for validation,
			// never for an upload.
			ApplicationUser user = (ApplicationUser) wsUser.resolve();

			HrBatchServiceProcessor processor = new HrBatchServiceProcessor(
					null, user);
			// All preference problems are gathered and thrown together as a single RMException.
			List<Message> errors = processor.validatePreferences(values);
			if (!errors.isEmpty())
				throw new RMException(errors);

			// Checks the landing application against the applications already assigned to the
			// stored user; the errors list is empty at this point, so any entry comes from this
			// check.
			processor
					.getHrBatchProcessorValidatorHelper()
					.validateLandingApplicationForUser(user.getUsername(),
							false, errors, values,
							user.getApplications());
			if (!errors.isEmpty())
				throw new RMException(errors);

			validateDefaultModule(values);
			
			// A null currency code clears the preference; otherwise the currency is looked up by
			// its code.
			if (values.containsKey(HrBatchServiceProcessor.s_currencyKey)) {
				String currencyCode = (String) values
						.get(HrBatchServiceProcessor.s_currencyKey);
				user
						.setCurrencyPreference((Currency) ((currencyCode == null) ? null
								: Currency.findByKey(currencyCode)));
			}
			// The id values are read as strings and parsed, Integer for the language and Long for
			// the time zone, before lookup.
			if (values.containsKey(HrBatchServiceProcessor.s_languageIdKey))
				user.setLanguage(Language.findByKey(Integer
						.valueOf((String) values
								.get(HrBatchServiceProcessor.s_languageIdKey))));
			if (values.containsKey(HrBatchServiceProcessor.s_timeZoneIdKey))
				user.setTimeZone(TimeZone.findByKey(Long
						.valueOf((String) values
								.get(HrBatchServiceProcessor.s_timeZoneIdKey))));
			if (values.containsKey(HrBatchServiceProcessor.s_dateFormatKey))
				user
						.setDateFormat(String
								.valueOf(values
										.get(HrBatchServiceProcessor.s_dateFormatKey)));
			if (values
					.containsKey(HrBatchServiceProcessor.s_enableNotificationsKey))
				user
						.setSendEmailForInboxItem((Boolean) values
								.get(HrBatchServiceProcessor.s_enableNotificationsKey));
			if (values.containsKey(HrBatchServiceProcessor.s_numberFormatKey))
				user
						.setNumberFormat(String
								.valueOf(values
										.get(HrBatchServiceProcessor.s_numberFormatKey)));
			if (values
					.containsKey(HrBatchServiceProcessor.s_landingApplicationKey))
				user
						.setLandingApplication((String) values
								.get(HrBatchServiceProcessor.s_landingApplicationKey));
			
			if (values
					.containsKey(ApplicationUser.DEFAULT_MODULE
							.getFullName()))
				user
						.setDefaultModule((String) values
								.get(ApplicationUser.DEFAULT_MODULE
										.getFullName()));

			// Nothing reaches the store until every value has passed validation. Any failure,
			// validation errors included, is rewrapped in USER_CREATE_UPDATE_PREFERENCE_EXCEPTION
			// with the original as the cause.
			user.commitPreferences();
		} catch (Throwable t) {
			throw new RMException(
					MessageWS.USER_CREATE_UPDATE_PREFERENCE_EXCEPTION
							.args(wsUser.getKeyIdentifier()), t);
		}
	}
	
	/**
	 * Validates the default module
	 * @param values
	 * @throws RMException
	 */
	@SuppressWarnings("unchecked")
	private void validateDefaultModule(HashMap<String, Object> values) throws RMException {

		// Acts only when the default-module key is present. Null is accepted as is, the DEFAULT
		// marker is turned into null so the module is cleared, and the most-recent marker is
		// accepted. Any other value must equal the untranslated label of one of the modules from
		// ServiceUtility, or VALIDATION_INVALID_DEFAULT_MODULE is thrown.
		if (values.containsKey(ApplicationUser.DEFAULT_MODULE.getFullName())) {
			String defaultModule = (String) values.get(ApplicationUser.DEFAULT_MODULE.getFullName());
			if (defaultModule == null)
				return;		
			// If passed value is "DEFAULT", the set default_module null 
			if (defaultModule != null 
					&& Message.DEFAULT_WITHOUT_BRACKETS.getUnTranslatedText().equals(defaultModule)) {
				values.put(ApplicationUser.DEFAULT_MODULE.getFullName(), null);
				return;
			}			
			// Allow custom MostRecent module 
			if (Message.MOST_RECENT_MODULE.getUnTranslatedText().equals(defaultModule))
				return;
			
			// Compares against untranslated labels, so the match does not depend on the caller's
			// language.
			for (Module module : ServiceUtility.getInstance().getModules()) {
				if (defaultModule.equals(module.getLabel().getUnTranslatedText())) {
					return;
				}
			}
			
			// Throw exception if module is not part of supported modules
			throw new RMException(MessageWS.VALIDATION_INVALID_DEFAULT_MODULE);
			
		}

	}

	/**
	 * Updates ApplicationUser using the specified user object.
	 * If ignoresNullFields equals true, then those fields are not considered
	 * when the value is null.
	 *
	 * @param wsUser
	 * @param ignoreNullFields
	 * @throws RMException
	 */

	public void update(
			com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ApplicationUser wsUser,
			boolean ignoreNullFields) throws RMException {

		// The user is resolved before the update so a missing user fails early with
		// UNABLE_2_UPDATE_BO. This pre-update object is also the one synced at the end.
		ApplicationUser updatedUser = null;
		try { // find current user to get current Id
			updatedUser = (ApplicationUser) wsUser.resolve();
		} catch (RMException rme) {
			throw new RMException(MessageWS.UNABLE_2_UPDATE_BO
					.args(ApplicationUser.DEFINITION.getSimpleName()), rme);
		}

		ApplicationUserServiceFormProcessor processor = this
				.getWebServiceFormProcessor();
		// Unlike create, the caller's ignoreNullFields is honoured, so null fields can leave
		// stored values unchanged.
		convertUser(wsUser, processor, ignoreNullFields);

		// The locator is a ";"-joined list of key=value pairs with null parts left out. With
		// internal id 42 it is only the id pair. Without an id, remote id R1 and username jdoe
		// give the remote-id pair, then ";", then the username pair.
		StringBuffer locator = new StringBuffer();
		if (!StringUtil.isEmptyString(wsUser.getInternalId())) {
			// This is the normal method for updating, updates by using the
			// Key.
			buildLocator(ApplicationUser.ID.getFullName(),
					wsUser.getInternalId(), locator);
		} else {
			// Otherwise locate the user by remote id and username.
			buildLocator(ApplicationUser.contact().remoteId().getFullName(),
					wsUser.getContact() != null ? wsUser.getRemoteId() : null,
					locator);
			buildLocator(
					ApplicationUser.USERNAME.getFullName(),
					(wsUser instanceof User) ? ((User) wsUser).getUsername()
							: null, locator);
		}
		// An empty locator is not passed on at all.
		if (locator.length() > 0)
			processor.setValue("locator", locator.toString());

		ServiceUtility.s_log.debug("finding the user "
				+ locator.toString());
		// TODO: should we reset the username
		processor.setUserId(Application.getInstance().getApplicationUser()
				.getUserId());
		// Applies the converted values to the located record; related lists and applications are
		// handled afterwards against the resolved user.
		processor.doUpdate();

		if (wsUser instanceof User)
			assignRelated(((User) wsUser), ignoreNullFields);

		// update applications last
		if (!ignoreNullFields || wsUser.getApplications() != null) {
			ServiceUtility.s_log.debug("updating applications on the user");
			updateApplications(wsUser, wsUser.getApplications());
		}

		synchUser(updatedUser);
	}

	private void convertUser(
			com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ApplicationUser wsUser,
			ApplicationUserServiceFormProcessor processor,
			boolean ignoreNullFields) throws RMException {

		// Each contact field becomes null when no contact is supplied, so with ignoreNullFields
		// false an update without a contact clears those fields.
		ServiceUtility.s_log.debug("assigning values to the user");
		// If the contact is null, .remoteId will also be null, which will in
		// turn resolve to null, then clear out the contact relation.
		if (!StringUtil.isEmptyString(wsUser.getInternalId()))
			processor
					.setValue(
							ApplicationUser.contact().remoteId().getFullName(),
							wsUser.getContact() != null ? wsUser.getRemoteId()
									: null, ignoreNullFields);
		processor.setValue(
				ApplicationUser.contact().addressLine1().getFullName(),
				wsUser.getContact() != null ? wsUser.getAddressLine1() : null,
				ignoreNullFields);
		processor.setValue(
				ApplicationUser.contact().addressLine2().getFullName(),
				wsUser.getContact() != null ? wsUser.getAddressLine2() : null,
				ignoreNullFields);
		processor.setValue(
				ApplicationUser.contact().alternateEmail().getFullName(),
				wsUser.getContact() != null ? wsUser.getAlternateEmail() : null,
				ignoreNullFields);
		processor.setValue(
				ApplicationUser.contact().alternatePhone().getFullName(),
				wsUser.getContact() != null ? wsUser.getAlternatePhone() : null,
				ignoreNullFields);
		processor
				.setValue(
						ApplicationUser.contact().alternatePhoneExt()
								.getFullName(),
						wsUser.getContact() != null ? wsUser
								.getAlternatePhoneExt() : null, ignoreNullFields);
		processor.setValue(ApplicationUser.contact().city().getFullName(),
				wsUser.getContact() != null ? wsUser.getCity() : null,
				ignoreNullFields);
		processor.setValue(ApplicationUser.contact().fax().getFullName(),
				wsUser.getContact() != null ? wsUser.getFax() : null,
				ignoreNullFields);
		processor.setValue(ApplicationUser.contact().firstName().getFullName(),
				wsUser.getContact() != null ? wsUser.getFirstName() : null,
				ignoreNullFields);
		processor.setValue(ApplicationUser.contact().lastName().getFullName(),
				wsUser.getContact() != null ? wsUser.getLastName() : null,
				ignoreNullFields);
		processor.setValue(
				ApplicationUser.contact().append(Contact.MIDDLE_NAME)
						.getFullName(),
				wsUser.getContact() != null ? wsUser.getMiddleName() : null,
				ignoreNullFields);
		processor.setValue(ApplicationUser.contact().pager().getFullName(),
				wsUser.getContact() != null ? wsUser.getPager() : null,
				ignoreNullFields);
		processor.setValue(ApplicationUser.contact().phone().getFullName(),
				wsUser.getContact() != null ? wsUser.getPhone() : null,
				ignoreNullFields);
		processor.setValue(ApplicationUser.contact().phoneExt().getFullName(),
				wsUser.getContact() != null ? wsUser.getPhoneExt() : null,
				ignoreNullFields);
		processor.setValue(
				ApplicationUser.contact().append(Contact.PO_BOX_NUMBER)
						.getFullName(),
				wsUser.getContact() != null ? wsUser.getPoBoxNumber() : null,
				ignoreNullFields);
		processor.setValue(ApplicationUser.contact()
				.append(Contact.PO_CITY).getFullName(), wsUser
				.getContact() != null ? wsUser.getPoCity() : null,
				ignoreNullFields);
		processor.setValue(
				ApplicationUser.contact().postalCode().getFullName(),
				wsUser.getContact() != null ? wsUser.getPostalCode() : null,
				ignoreNullFields);
		processor.setValue(
				ApplicationUser.contact().append(Contact.PO_ZIP).getFullName(),
				wsUser.getContact() != null ? wsUser.getPoZip() : null,
				ignoreNullFields);
		processor.setValue(
				ApplicationUser.contact().append(Contact.SALUTATION)
						.getFullName(),
				wsUser.getContact() != null ? wsUser.getSalutation() : null,
				ignoreNullFields);

		// The state is resolved only from a state name plus country code. The two-argument
		// setValue is used, so the state id, or null, is written whatever ignoreNullFields says.
		StateKey wsState = null;
		if (wsUser.getStateName() != null) {
			wsState = new StateKey(wsUser.getStateName(),
					wsUser.getCountryCode());
		}
		try {
			State state = (State) (wsState == null ? null : wsState.resolve());
			processor.setValue(
					ApplicationUser.contact()
							.append(Contact.STATE_OBJECT).getFullName(),
					state != null ? String.valueOf(state.getId()) : null);
		} catch (Throwable t) {
			// A resolve failure is reported against the state attribute with the key's identifier,
			// or the text "null" when no key was built.
			this.throwAttributeResolveException(ApplicationUser.contact()
					.append(Contact.STATE_OBJECT),
					wsState == null ? "null" : wsState.getKeyIdentifier(), t);
		}

		// The country code is taken straight from wsUser, whether or not a contact is present.
		processor.setValue(
				ApplicationUser.contact().append(Contact.COUNTRY_OBJECT)
						.getFullName(), wsUser.getCountryCode(),
				ignoreNullFields);
		processor.setValue(ApplicationUser.contact().title().getFullName(),
				wsUser.getContact() != null ? wsUser.getTitle() : null,
				ignoreNullFields);
		processor.setValue(
				ApplicationUser.USERNAME.getFullName(),
				(wsUser instanceof User) ? ((User) wsUser).getUsername()
						: null, ignoreNullFields);
		processor.setValue(ApplicationUser.contact().email().getFullName(),
				wsUser.getContact() != null ? wsUser.getEmail() : null,
				ignoreNullFields);

		// The manager is written only when a manager key is supplied, as the resolved user's id;
		// resolve failures are reported against the manager attribute.
		if (wsUser.getManager() != null) {
			try {
				ApplicationUser manager = (ApplicationUser) wsUser.getManager()
						.resolve();
				processor.setValue(ApplicationUser.MANAGER.getFullName(),
						manager != null ? manager.getId() : null,
						ignoreNullFields);
			} catch (Throwable t) {
				this.throwAttributeResolveException(
						ApplicationUser.MANAGER, wsUser.getManager()
								.getKeyIdentifier(), t);
			}
		}

		// External users and external contacts both carry a supplier key; getSupplier checks it
		// against its data source before its id is written.
		if (wsUser instanceof ExternalUser
				&& ((ExternalUser) wsUser).getSupplier() != null) {
			try {
				Supplier supplier = getSupplier(((ExternalUser) wsUser)
						.getSupplier(), wsUser);
				processor
						.setValue(
								ApplicationUser.SUPPLIER.getFullName(),
								supplier != null ? supplier.getId() : null,
								ignoreNullFields);
			} catch (Throwable t) {
				this.throwAttributeResolveException(
						ApplicationUser.SUPPLIER, ((ExternalUser) wsUser)
								.getSupplier().getKeyIdentifier(), t);
			}
		} else if (wsUser instanceof ExternalContact
				&& ((ExternalContact) wsUser).getSupplier() != null) {
			try {
				Supplier supplier = getSupplier(((ExternalContact) wsUser)
						.getSupplier(), wsUser);
				processor
						.setValue(
								ApplicationUser.SUPPLIER.getFullName(),
								supplier != null ? supplier.getId() : null,
								ignoreNullFields);

			} catch (Throwable t) {
				this.throwAttributeResolveException(
						ApplicationUser.SUPPLIER, ((ExternalContact) wsUser)
								.getSupplier().getKeyIdentifier(), t);
			}
		}
		// Internal contacts and internal users both carry an organization key; the resolved
		// organization's id is written.
		if (wsUser instanceof InternalContact
				&& ((InternalContact) wsUser).getOrganization() != null) {
			try {
				Organization organization = (Organization) ((InternalContact) wsUser)
						.getOrganization().resolve();
				processor
						.setValue(
								ApplicationUser.ORGANIZATION.getFullName(),
								organization != null ? organization.getId()
										: null, ignoreNullFields);

			} catch (Throwable t) {
				this.throwAttributeResolveException(
						ApplicationUser.ORGANIZATION, ((InternalContact) wsUser)
								.getOrganization().getKeyIdentifier(), t);
			}
		} else if (wsUser instanceof InternalUser
				&& ((InternalUser) wsUser).getOrganization() != null) {
			try {
				Organization organization = (Organization) ((InternalUser) wsUser)
						.getOrganization().resolve();
				processor
						.setValue(
								ApplicationUser.ORGANIZATION.getFullName(),
								organization != null ? organization.getId()
										: null, ignoreNullFields);

			} catch (Throwable t) {
				this.throwAttributeResolveException(
						ApplicationUser.ORGANIZATION, ((InternalUser) wsUser)
								.getOrganization().getKeyIdentifier(), t);
			}
		}

		// TODO set display name here for SSM?
		processor.setValue(ApplicationUser.DISPLAY_NAME.getFullName(),
				wsUser.getDisplayName(), ignoreNullFields);

		// TODO: external source id and name should be required only when they
		// are passed and type is set to external or external contact
		processor.setValue(ApplicationUser.EXTERNAL_SOURCE_ID.getFullName(),
				wsUser.getExternalSourceId(), ignoreNullFields);
		processor.setValue(ApplicationUser.EXTERNAL_SOURCE_NAME.getFullName(),
				wsUser.getExternalSourceName(), ignoreNullFields);

		// The stored user type is worked out by ServiceUtility from the kind of web-service object
		// passed in.
		processor.setValue(
				ApplicationUser.TYPE.getFullName(),
				ServiceUtility.getInstance().convertUserTypeToBusinessObject(
						wsUser), ignoreNullFields);

		processor.setValue(ApplicationUser.USER_IDENTIFIER.getFullName(),
				wsUser.getUserIdentifier(), ignoreNullFields);

	}

	/**
	 * A null key yields null. A key with no data source is changed in place to point at "Master".
	 * A supplier from the master source is returned as is. A supplier from any other source must
	 * have no master record and an internal data source, or SUPPLIER_FOR_USER_DATASOURCE_ERROR is
	 * raised naming the user.
	 */
	private Supplier getSupplier(
			SupplierKey wsSupplier,
			com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ApplicationUser wsUser)
			throws RMException {
		// If a data source is passed in during a call, we should look for that
		// data source.
		// If the data source is null we assume that it should be the master
		// data source.
		if (wsSupplier == null)
			return null;
		if (wsSupplier.getDataSource() == null)
			wsSupplier.setDataSource(new DataSourceKey("Master"));
		Supplier supplier = (Supplier) wsSupplier.resolve();
		if ("Master".equals(wsSupplier.getDataSource().getName()))
			return supplier;
		if (supplier.getMasterRecord() != null
				|| supplier.getDataSource() == null
				|| !supplier.getDataSource().isIsInternal())
			throw new RMException(
					MessageWS.SUPPLIER_FOR_USER_DATASOURCE_ERROR.args(wsUser
							.getKeyIdentifier()));
		return supplier;
	}

	/**
	 * Null values are skipped; a ';' is added only when something is already in the buffer, so the
	 * result never starts with a separator.
	 */
	private void buildLocator(String key, Object value, StringBuffer locator) {
		if (value != null) {
			if (locator.length() > 0)
				locator.append(';');
			locator.append(key);
			locator.append('=');
			locator.append(value.toString());
		}
	}

	/**
	 * Commits changes to BO object passed in
	 * 
	 * @param user
	 * @throws PersistenceException
	 */
	public void commit(final ApplicationUser user) throws PersistenceException {
		// Commits first and then syncs, so the in-memory object reflects the stored state.
		user.commit();
		user.sync();
	}

	/**
	 * Deletes the ApplicationUser object
	 * 
	 * @param wsUser
	 * @throws RMException
	 */
	public void delete(ApplicationUserKey wsUser) throws RMException {
		// Unlike activate, deactivate and resetPassword, delete commits the user after running the
		// action.
		ApplicationUser user = (ApplicationUser) wsUser.resolve();
		performAction(
				user,
				ApplicationUser.DEFINITION
						.createDataAction(DeleteUserAction.class), wsUser);
		commit(user);
	}
	
	/**
	 * Activates the ApplicationUser
	 * 
	 * @param wsUser
	 * @throws RMException
	 * @throws PersistenceException
	 */

	public void activate(IApplicationUserKeys wsUser)
			throws PersistenceException, RMException {
		// Does nothing if the user is already active. Contact-type users are unsuspended, and
		// every other type goes through the regular activation action.
		ApplicationUser user = (ApplicationUser) wsUser.resolve();
		if (!user.isActive()) {
			if (user.isContactType())
				performAction(user,
						ApplicationUser.DEFINITION
								.createDataAction(ContactUnsuspendAction.class),
						wsUser);
			else
				performAction(
						user,
						ApplicationUser.DEFINITION
								.createDataAction(ActivateUserAction.class),
						wsUser);
		}
	}
	
	/**
	 * Deactivates the ApplicationUser
	 * 
	 * @param wsUser
	 * @throws RMException
	 */
	public void deactivate(ApplicationUserKey wsUser) throws RMException {
		// Does nothing if the user is already inactive. Contact-type users are suspended with the
		// contact action, and every other type with the user suspend action.
		ApplicationUser user = (ApplicationUser) wsUser.resolve();
		if (user.isActive()) {
			if (user.isContactType())
				performAction(user,
						ApplicationUser.DEFINITION
								.createDataAction(ContactSuspendAction.class),
						wsUser);
			else
				performAction(
						user,
						ApplicationUser.DEFINITION
								.createDataAction(SuspendUserAction.class),
						wsUser);
		}
	}
	
	/**
	 * Resets ApplicationUser's password
	 * 
	 * @param wsUser
	 * @throws RMException
	 */

	public void resetPassword(UserKey wsUser) throws RMException {
		// Runs the reset-password action on the resolved user with no commit here.
		ApplicationUser user = (ApplicationUser) wsUser.resolve();
		performAction(
				user,
				ApplicationUser.DEFINITION
						.createDataAction(ResetPasswordAction.class), wsUser);
	}

	/**
	 * Adds specific categories in an array to the ApplicationUser's linked
	 * categories.
	 * 
	 * @param wsUser
	 * @param wsCategories
	 * @throws RMException
	 */

	public void addCategories(UserKey wsUser, List<CategoryKey> wsCategories)
			throws RMException {
		// A null list does nothing; an empty list still validates the user and runs the add action
		// with no categories.
		if (wsCategories != null) {
			ApplicationUser user = (ApplicationUser) wsUser.resolve();
			validateUserForCategories(user);
			getUserService().setApplicationUser(user);
			List<Category> categories = new ArrayList<Category>();
			for (CategoryKey category : wsCategories) {
				categories.add(resolve(category));
			}
			AddCategoriesToUserAction add = UserCategory.DEFINITION
					.createDataAction(AddCategoriesToUserAction.class);
			add.setCategories(categories);
			add.setUser(user);
			performAction(user, add, wsUser);
		}
	}

	/**
	 * Overwrites any data source on the key with "Master", so categories are always looked up in
	 * the master data.
	 */
	private Category resolve(CategoryKey category) throws RMException {
		category.setDataSource(new DataSourceKey("Master"));
		return (Category) category.resolve();
	}

	/**
	 * Retrieves the categories assigned to the User.
	 * 
	 * @param wsUser
	 * @return
	 * @throws Exception
	 */

	public List<com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category> getAssignedCategories(
			UserKey wsUser) throws Exception {
		// Only internal, non-ECM-system users are allowed; each linked category is converted to
		// its web-service form, in the order the user's category set yields them.
		ApplicationUser user = (ApplicationUser) wsUser.resolve();
		validateUserForCategories(user);
		List<com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category> categories = new ArrayList<com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category>();
		for (UserCategory userCategory : user.getUserCategories()) {
			categories
					.add(ConverterFactory
							.getInstance()
							.convert(
									userCategory
											.getCategory(),
									false,
									com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category.class));
		}
		return categories;
	}
	/**
	 * Removes a set of categories from the ApplicationUser's linked categories.
	 * 
	 * @param wsUser
	 * @param wsCategories
	 * @throws RMException
	 */

	public void removeCategories(UserKey wsUser,
			List<CategoryKey> wsCategories) throws RMException {
		// A null list does nothing; each category is resolved against the master data before
		// removal.
		if (wsCategories != null) {
			ApplicationUser user = (ApplicationUser) wsUser.resolve();
			validateUserForCategories(user);
			getUserService().setApplicationUser(user);
			List<Category> categories = new ArrayList<Category>();
			for (CategoryKey category : wsCategories) {
				categories.add(resolve(category));
			}
			RemoveCategoriesFromUserAction remove = UserCategory.DEFINITION
					.createDataAction(RemoveCategoriesFromUserAction.class);
			remove.setCategories(categories);
			remove.setUser(user);
			performAction(user, remove, wsUser);
		}
	}
	/**
	 * Assigns the categories given to the ApplicationUser, override existing
	 * Categories.
	 * 
	 * @param wsUser
	 * @param wsCategories
	 * @throws RMException
	 */

	public void setCategories(IUserKeys wsUser, List<CategoryKey> wsCategories)
			throws RMException {
		// Replaces the user's categories, so a null list becomes empty and removes every assigned
		// category.
		if (wsCategories == null)
			wsCategories = new ArrayList<CategoryKey>();
		ApplicationUser user = (ApplicationUser) wsUser.resolve();
		validateUserForCategories(user);
		getUserService().setApplicationUser(user);

		List<String> newCategoryCodes = new ArrayList<String>();
		List<Category> resolvedCategories = new ArrayList<Category>();
		for (CategoryKey category : wsCategories) {
			Category cat = resolve(category);
			resolvedCategories.add(cat);
			newCategoryCodes.add(cat.getCode());
		}

		// The diff is by category code. For example, assigned A and B with requested B and C gives
		// additions [C] and removals [A].
		List<Category> removeCategories = new ArrayList<Category>();
		List<String> assignedCategoryCodes = new ArrayList<String>();
		Set<UserCategory> assignedCategories = user.getUserCategories();
		for (UserCategory category : assignedCategories) {
			assignedCategoryCodes.add(category.getCategory().getCode());
			if (!newCategoryCodes.contains(category.getCategory().getCode())) {
				removeCategories.add(category.getCategory());
			}
		}

		List<Category> addCategories = new ArrayList<Category>();
		for (Category category : resolvedCategories) {
			if (!assignedCategoryCodes.contains(category.getCode())) {
				addCategories.add(category);
			}
		}

		// The add action runs before the remove action, and both always run, even with empty
		// lists.
		AddCategoriesToUserAction add = UserCategory.DEFINITION
				.createDataAction(AddCategoriesToUserAction.class);
		add.setCategories(addCategories);
		add.setUser(user);
		performAction(user, add, wsUser);

		RemoveCategoriesFromUserAction remove = UserCategory.DEFINITION
				.createDataAction(RemoveCategoriesFromUserAction.class);
		remove.setCategories(removeCategories);
		remove.setUser(user);
		performAction(user, remove, wsUser);
	}

	/**
	 * Retrieves the applications assigned to the ApplicationUser.
	 * 
	 * @throws RMException
	 * 
	 */
	public List<SuiteApplication> getApplications(ApplicationUserKey wsUser)
			throws RMException {
		// Converts each application assigned to the stored user into its web-service form.
		ApplicationUser user = (ApplicationUser) wsUser.resolve();
		getUserService().setApplicationUser(user);
		List<SuiteApplication> wsApps = new ArrayList<SuiteApplication>();
		for (com.jalvolio.model.suiteapplication.SuiteApplication app : user
				.getApplications()) {
			wsApps.add(ConverterFactory.getInstance()
					.convert(app, false, SuiteApplication.class));
		}
		return wsApps;
	}

	public void updateApplications(IApplicationUserKeys wsUser,
			List<SuiteApplication> applications) throws RMException {
		// A null list becomes empty. Each application is converted into a value map keyed by the
		// applications attribute name plus "." plus the application name, so two entries with the
		// same name leave only the later one. The map is then uploaded for the resolved user.
		if (applications == null)
			applications = new ArrayList<SuiteApplication>();

		HashMap<String, HashMap<String, Object>> entityMap = new HashMap<String, HashMap<String, Object>>();
		SuiteApplicationProcessor converter = new SuiteApplicationProcessor();
		for (SuiteApplication app : applications) {
			converter.setSuiteApplication(app);
			HashMap<String, Object> updateCollectionValuesByAttributeName = converter
					.convertSuiteApplication();
			String entity = ApplicationUser.APPLICATIONS.getFullName() + "."
					+ app.getName();
			entityMap.put(entity, updateCollectionValuesByAttributeName);
		}

		ApplicationUser user = (ApplicationUser) wsUser.resolve();
		HrBatchServiceProcessor srvc = new HrBatchServiceProcessor(entityMap,
				user);
		try {
			srvc.wsUpload();
		} catch (UploadException up) {
			// Upload failures become an RMException that keeps the upload's reason and cause.
			throw new RMException(up.getReason(), up.getCause());
		}
		synchUser(user);

	}

	/**
	 * Retrieves the groups and roles currently assigned to the user
	 * 
	 * @param wsUser
	 * @return
	 * @throws RMException
	 */

	public <T extends Group> List<T> getGroups(UserKey wsUser,
			Class<T> clazz) throws RMException {
		// Group.class selects groups and any other class selects roles; the service returns the
		// user's current ones, which are converted to clazz.
		ApplicationUser user = (ApplicationUser) wsUser.resolve();
		getUserService().setApplicationUser(user);
		List<T> wsGroups = new ArrayList<T>();
		for (AdfGroup group : getUserService().getRelatedGroups(
				getGroupType(clazz))) {
			wsGroups.add(ConverterFactory.getInstance().convert(group, false,
					clazz));
		}
		return wsGroups;
	}

	/**
	 * Assigns the list of group/role keys to the ApplicationUser passed in.
	 * This method will override any existing groups or roles currently
	 * assigned.
	 * 
	 * @param wsUser
	 * @param wsGroups
	 * @param clazz
	 * @throws RMException
	 */

	public <T extends GroupKey, R extends Group, S extends com.jalvolio.security.Group> void setGroups(
			IUserKeys wsUser, List<T> wsGroups, Class<R> clazz)
			throws RMException {
		// Replaces every group or role of the chosen kind with the requested ones; a null list
		// becomes empty and removes them all.
		if (wsGroups == null)
			wsGroups = new ArrayList<T>();

		GroupType groupType = getGroupType(clazz);
		ApplicationUser user = (ApplicationUser) wsUser.resolve();
		getUserService().setApplicationUser(user);
		List<S> groups = this.<T, S> validateGroups(wsGroups, null, groupType);
		getUserService().updateGroups(groups, groupType);
	}

	/**
	 * Current and allowed groups are looked up by name in the maps built by mapList. When
	 * assignedGroups is given it is filled with the current ones and acts as a second output. A
	 * key with an internal id is resolved and its stored name used instead of the key's name.
	 * Allowed groups are matched first, then currently assigned ones, so an assigned group that is
	 * no longer allowed can still be kept. Any other name fails with a group or role message.
	 */
	private <T extends GroupKey, R extends AdfGroup> List<R> validateGroups(
			List<T> wsGroups, List<R> assignedGroups, GroupType groupType)
			throws RMException {
		List<R> groups = new ArrayList<R>();
		Map<String, R> mappedAssignedGroups = (Map) ServiceUtility.getInstance()
				.mapList(getUserService().getRelatedGroups(groupType));
		if (assignedGroups != null)
			assignedGroups.addAll(mappedAssignedGroups.values());

		Map<String, R> avaiableGroups = (Map) ServiceUtility.getInstance().mapList(
				getUserService().getAllowedGroups(groupType, null));
		for (T wsGroup : wsGroups) {
			String groupName = wsGroup.getName();
			if (wsGroup.getInternalId() != null) {
				AdfGroup grp = (AdfGroup) wsGroup.resolve();
				groupName = grp.getName();
			}
			if (avaiableGroups.containsKey(groupName))
				groups.add(avaiableGroups.get(groupName));
			else if (mappedAssignedGroups.containsKey(groupName))
				groups.add(mappedAssignedGroups.get(groupName));
			else
				throw new RMException(
						(GroupType.GROUP.equals(groupType)) ? MessageWS.CANNOT_ASSIGN_GROUPS_2_USER_EXCEPTION
								.args(groupName)
								: MessageWS.CANNOT_ASSIGN_ROLES_2_USER_EXCEPTION
										.args(groupName));
		}
		return groups;
	}

	private <T extends Group> GroupType getGroupType(Class<T> groupType) {
		// Only Group.class itself maps to GROUP; every other class, Role included, maps to ROLE.
		return (Group.class.equals(groupType)) ? GroupType.GROUP
				: GroupType.ROLE;
	}

	/**
	 * Adds the corresponding group/role to the assigned groups/roles
	 * 
	 * @param wsUser
	 * @param wsGroups
	 * @param clazz
	 * @throws RMException
	 */

	public <T extends GroupKey, R extends Group, S extends com.jalvolio.security.Group> void addGroups(
			UserKey wsUser, List<T> wsGroups, Class<R> clazz)
			throws RMException {
		// A null list does nothing. Requested groups are appended to the current set only if
		// missing, so repeats are added once, and the service is called only when the set changed.
		if (wsGroups != null) {
			GroupType groupType = getGroupType(clazz);
			ApplicationUser user = (ApplicationUser) wsUser.resolve();
			getUserService().setApplicationUser(user);
			List<S> assignedGroups = new ArrayList<S>();
			List<S> groups = this.<T, S> validateGroups(wsGroups,
					assignedGroups, groupType);
			boolean assignedGroupsChanged = false;
			for (S group : groups) {
				if (!assignedGroups.contains(group)) {
					assignedGroups.add(group);
					assignedGroupsChanged = true;
				}
			}
			if (assignedGroupsChanged)
				getUserService().updateGroups(assignedGroups, groupType);
		}
	}

	/**
	 * Removes the corresponding group/role from the assigned groups/roles.
	 * 
	 * @param wsUser
	 * @param wsGroups
	 * @param clazz
	 * @throws RMException
	 */

	public <T extends GroupKey, R extends Group, S extends com.jalvolio.security.Group> void removeGroups(
			UserKey wsUser, List<T> wsGroups, Class<R> clazz)
			throws RMException {
		// A null list does nothing. A requested group that is allowed but not assigned is ignored,
		// while one that is neither allowed nor assigned still fails validation; the service is
		// called only when something was removed.
		if (wsGroups != null) {
			GroupType groupType = getGroupType(clazz);
			ApplicationUser user = (ApplicationUser) wsUser.resolve();
			getUserService().setApplicationUser(user);
			List<S> assignedGroups = new ArrayList<S>();
			List<S> groups = this.<T, S> validateGroups(wsGroups,
					assignedGroups, groupType);
			boolean assignedGroupsChanged = false;
			for (S group : groups) {
				if (assignedGroups.contains(group)) {
					assignedGroups.remove(group);
					assignedGroupsChanged = true;
				}
			}
			if (assignedGroupsChanged)
				getUserService().updateGroups(assignedGroups, groupType);
		}
	}

	/**
	 * Skips a null user; otherwise refreshes it through sync.
	 */
	private void synchUser(ApplicationUser userToSync) {
		if (userToSync != null)
			userToSync.sync();
	}

}
