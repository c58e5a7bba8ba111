/*
 * Validates supplier requests from a web service and turns them into create, update, activate or
 * discontinue operations on the stored Supplier model. Each public entry point first checks the
 * request key and resolves its data source into the shared _datasource field. Create and update
 * then check the parent, primary addresses, phone numbers and primary contact, and hand the
 * request to an inner batch processor that maps each request field onto an upload row attribute.
 * That processor uploads the row and commits, then re-reads the saved supplier, runs data source
 * processing and commits again, rolling back unless both steps succeed. Phone numbers and
 * addresses are written after the main row, against the uploaded object, and the tracking setters
 * must be called before update or create for their values to be used.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.supplier;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_2.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ExternalContact;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ExternalUser;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.StreetAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.BusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.PhoneNumberKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.SupplierKey;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.datasyncclient.utils.interfaces.SupplierProcessorInterface;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.app.mdm.supplier.action.ActivateSupplierAction;
import com.jalvolio.app.mdm.supplier.action.DiscontinueSupplierAction;
import com.jalvolio.app.mdm.supplier.batch.SupplierBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A helper class for dealing with Suppliers in the web service context.
 * - Manages authorization
 * - Manages validation
 * - Manages Address sub-type
 * - Manages PhoneNumber sub-type
 * - Manages custom attributes
 */
public class SupplierProcessor extends WebServiceProcessor implements SupplierProcessorInterface {

	/**
	 * Binds the shared web service form processing to the Supplier definition.
	 */
	protected class SupplierServiceForm extends WebServiceFormProcessor<Supplier> {
		protected SupplierServiceForm() {
			super(Supplier.DEFINITION);
		}
	}
	/**
	 * Creates the supplier form processor on first use and stores it in the inherited field, so
	 * later calls on the same processor return the same instance.
	 */
	@SuppressWarnings("unchecked")
	protected WebServiceFormProcessor getWebServiceFormProcessor() {
		if (_wsFromProcessor == null) {
			_wsFromProcessor = new SupplierServiceForm();
		}
		return _wsFromProcessor;
	}

	/**
	 * Set by validateSupplierKey and read by key building, the upload row, the subscription check
	 * and mastering; it stays null until a public operation has validated the key, so the batch
	 * processor must not run before that.
	 */
	private DataSource _datasource;
	/**
	 * When true, field detail tracking is turned on for the upload even if the gateway setting for
	 * supplier web service tracking is off.
	 */
	private boolean _alwaysTrackFields;
	/**
	 * Comment saved as a separate tracking entry after a create; null means no comment entry is
	 * written.
	 */
	private Message _fieldTrackingCreateMessage;
	private Message _fieldTrackingUpdateMessage;

	/**
	 * Read when the upload row is prepared, so it must be set before update or create is called.
	 */
	public void setAlwaysTrackFields(boolean alwaysTrackFields) {
		_alwaysTrackFields = alwaysTrackFields;
	}

	public void setFieldTrackingCreateMessage(Message message) {
		_fieldTrackingCreateMessage = message;
	}

	public void setFieldTrackingUpdateMessage(Message message) {
		_fieldTrackingUpdateMessage = message;
	}

	/**
	 * Constructor leveraged when a SupplierKey is all that is available
	 * @param Supplier key (required)
	 * @throws RMException
	 */
	public SupplierProcessor(SupplierKey supplierKey) throws RMException {
		// Passes the Supplier definition and key to the shared processor. Update, create and the
		// validation methods later cast the key to the request supplier type, so those paths need
		// a key of that type; activate and discontinue only cast it to SupplierKey.
		super(Supplier.DEFINITION, supplierKey);
	}

	/**
	 * Used to create or update the supplier through the batch upload processor.
	 */
	private class SupplierServiceBatchProcessor extends SupplierBatchProcessor {

		/**
		 * Besides the field tracking, writes the caller's comment (if any) on the created or updated
		 * supplier.
		 */
		@Override
		protected void createOrUpdateFieldTracking(Persistent object, int isCreateOrUpdate) throws PersistenceException {
			// Base tracking is written first; the comment entry, if any, is saved afterwards for
			// the same object.
			super.createOrUpdateFieldTracking(object, isCreateOrUpdate);
			// CREATE selects the create message; any other value selects the update message.
			Message comment = isCreateOrUpdate == CREATE ? _fieldTrackingCreateMessage : _fieldTrackingUpdateMessage;
			if (comment != null)
				PersistenceService.getInstance().saveOrUpdate(FieldTracking.createTrackingForComment(object, comment));
		}
		/**
		 * Null field handling is fixed at construction: update passes the caller's flag, while
		 * create always passes false, so a create never ignores null request fields.
		 */
		public SupplierServiceBatchProcessor(boolean ignoreNullFields) {
			setIgnoreNullFields(ignoreNullFields);
		}

		/**
		 * Builds the attribute map from the request supplier, uploads it as one row and returns
		 * the saved supplier's id. Key attributes go in first through buildKeyMap, then plain
		 * values, resolved references, the primary contact, kept legal address values and custom
		 * attributes; the upload row is built only after all of these have been added.
		 */
		protected Long update() throws RMException {
			com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier supplier = (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier) getBusinessObjectKey();

			buildKeyMap();

			// Status is sent only on create, where create has already set it from its activate
			// flag; on update, status changes are left to activate and discontinue.
			if (isCreate()) {
				addAttributeValue(Supplier.STATUS, supplier.getStatus(), false);
			}
			addAttributeValue(Supplier.ANNUAL_SALES, supplier.getAnnualSales(), false);
			// Approved is sent as text: TRUE becomes Yes, FALSE becomes No, and an unset value
			// stays null.
			addAttributeValue(Supplier.APPROVED, supplier.getApproved() == null ? null : supplier.getApproved().booleanValue() ? "Yes" : "No", false);
			addAttributeValue(Supplier.BUSINESS_DESCRIPTION, supplier.getBusinessDescription(), false);
			addAttributeValue(Supplier.BUSINESS_TYPE, supplier.getBusinessType(), false);
			addAttributeValue(Supplier.DATE_ESTABLISHED, supplier.getDateEstablished(), false);
			addAttributeValue(Supplier.DEAD_DATE, supplier.getDeadDate(), false);
			addAttributeValue(Supplier.DEAD_STATUS, supplier.getDeadStatus(), false);
			addAttributeValue(Supplier.EMAIL_ADDRESS, supplier.getEmailAddress(), false);
			addAttributeValue(Supplier.EQUIFAX_RATING, supplier.getEquifaxRating(), false);
			addAttributeValue(Supplier.FISCAL_YEAR_END, supplier.getFiscalYearEnd(), false);
			addAttributeValue(Supplier.NARRATIVE_DESCRIPTION, supplier.getNarrativeDescription(), false);
			addAttributeValue(Supplier.NUM_EMPLOYEES, supplier.getNumEmployees(), false);
			try { 
				// The parent is resolved with true, and the resolved object rather than its key is
				// placed in the map, so that findEntity can hand it back during the upload.
				Supplier parent = (Supplier) (supplier.getParent() == null ? null : (Supplier) supplier.getParent().resolve(true));
				addAttributeValue(Supplier.PARENT, parent, false);
				// On update, a parent that resolves to the same record as the supplier itself is
				// refused; on create there is no stored record to compare against.
				if (!isCreate() && ObjectUtil.equals(supplier.resolve(true), parent)) {
					throw new RMException(MessageWS.SUPPLIER_USING_ITSELF_AS_PARENT.args(new Object[] { supplier.getKeyIdentifier(), supplier.getParent().getKeyIdentifier() }));
				}
			} catch (RMException rme) {
				// Any failure in resolving the parent, including the self-parent refusal, is
				// rethrown through throwAttributeResolveException, tagged with the PARENT
				// attribute and the parent key.
				throwAttributeResolveException(Supplier.PARENT, supplier.getParent().getKeyIdentifier(), rme);
			}
			try {
				// Reference attributes such as ownership citizenship and the two classification
				// codes are resolved with false and sent as objects; a null key sends null.
				addAttributeValue(Supplier.OWNERSHIP_CITIZENSHIP, supplier.getOwnershipCitizenship() == null ? null : supplier.getOwnershipCitizenship().resolve(false), false);
			} catch (RMException rme) {
				throwAttributeResolveException(Supplier.OWNERSHIP_CITIZENSHIP, supplier.getOwnershipCitizenship().getKeyIdentifier(), rme);
			}
			addAttributeValue(Supplier.OWNERSHIP_DISABLED, supplier.getOwnershipDisabled(), false);
			addAttributeValue(Supplier.OWNERSHIP_ETHNICITY, supplier.getOwnershipEthnicity(), false);
			addAttributeValue(Supplier.OWNERSHIP_GENDER, supplier.getOwnershipGender(), false);
			addAttributeValue(Supplier.OWNERSHIP_VETERAN, supplier.getOwnershipVeteran(), false);
			try { 
				addAttributeValue(Supplier.PRIMARY_NAICS, supplier.getPrimaryNaics() == null ? null : supplier.getPrimaryNaics().resolve(false), false);
			} catch (RMException rme) {
				throwAttributeResolveException(Supplier.PRIMARY_NAICS, supplier.getPrimaryNaics().getKeyIdentifier(), rme);
			}
			try { 
				addAttributeValue(Supplier.PRIMARY_SIC, supplier.getPrimarySic() == null ? null : supplier.getPrimarySic().resolve(false), false);
			} catch (RMException rme) {
				throwAttributeResolveException(Supplier.PRIMARY_SIC, supplier.getPrimarySic().getKeyIdentifier(), rme);
			}
			addAttributeValue(Supplier.STOCK_EXCHANGE, supplier.getStockExchange(), false);
			addAttributeValue(Supplier.STOCK_SYMBOL, supplier.getStockSymbol(), false);
			addAttributeValue(Supplier.TAX_EXEMPT, supplier.getTaxExempt(), false);
			addAttributeValue(Supplier.W9_BUSINESS_NAME, supplier.getW9BusinessName(), false);
			addAttributeValue(Supplier.W9_NAME, supplier.getW9Name(), false);
			addAttributeValue(Supplier.WEBSITE, supplier.getWebsite(), false);

			// special attribute
			updatePrimaryContact();

			// on updates without addresses, keep the existing legal address state and country
			if (!isCreate() && isIgnoreNullFields() && (supplier.getAddresses() == null || supplier.getAddresses().isEmpty())) {
				// The stored record is resolved with false to read its legal address; state name
				// and country code are each added only when present on that address.
				Supplier mdm = (Supplier) supplier.resolve(false);
				com.jalvolio.model.mdm.Address address = mdm.getLegalAddress();
				if (address != null && address.getState() != null) {
					addAttributeValue(Supplier.legalAddress().state().name(), address.getState().getName(), false);
				}
				if (address != null && address.getCountry() != null) {
					addAttributeValue(Supplier.legalAddress().country().countryCode(), address.getCountry().getCountryCode(), false);
				}
			}
			// Custom attributes are added last, after all built-in attributes.
			addCustomAttributes();

			Long l;
			// Stays false until both commits have succeeded; the finally block rolls back the
			// persistence instance whenever it is still false, including when an exception
			// escapes.
			boolean isCommittedSuccessfully = false;
			try {
				// The row is built from the columns collected so far and the resolved data source,
				// and the processor's key attributes are added to the lookup attributes so the
				// upload can match an existing supplier by them.
				ServiceUploadRow uploadRow = createServiceUpLoadRow(getColumnsByLabelOrIndex(), _datasource);
				getLookupAttributes().addAll(SupplierProcessor.this.getKeyAttributes());
				validateDataSource(uploadRow.getBatchUploadDefinition());

				// tracking
				uploadRow.getBatchUploadDefinition().setEnableFieldDetailTracking(_alwaysTrackFields || GatewayProperties.isSupplierFieldTrackingEnabledForWebservices());
				
				// Supplier-specific upload setup runs on the definition after validation and the
				// tracking switch, and before the business object definition is taken from it.
				initSupplierUpload(uploadRow.getBatchUploadDefinition());

				// execute the update
				setBusinessObjectDefinition((BusinessObjectDefinition) MetadataManager.getInstance().getType(uploadRow.getBatchUploadDefinition().getObjectClassName()));

				// Thread-local caching and batch mode are switched on just before the upload; the
				// cache is cleared in finally on every path, and the first batchCommit persists
				// the row before the supplier is looked up again.
				PersistenceService.enableThreadLocalCache();
				PersistenceService.enableBatchMode();

				uploadRow(uploadRow);
				PersistenceService.batchCommit();
				try {
					// The upload row key is converted to a Long by the ID attribute's type, and
					// the committed supplier is loaded by that id.
					Long key = (Long) Supplier.ID.getType().toValue(uploadRow.getKey());
					Supplier supplierBO = Supplier.findByKey(key);
					// The auto master create rule flag is set on the loaded supplier before data
					// source processing runs.
					supplierBO.setApplyautoMasterCreateRule(true);

					// a master record without a parent keeps no parent
					if (supplierBO.isMaster() && supplierBO.getParent() == null) {
						// These two parent settings are applied before data source processing, so
						// that processing sees them.
						supplierBO.setParentPropagateOption(0);
						supplierBO.setParentResetManuallyToNull(true);
					}
					// Data source processing is told whether the resolved data source has active
					// rules; a second batchCommit saves its changes, and only after it succeeds is
					// the work marked as committed.
					DataSourceProcessorManager.getInstance().processSupplier(supplierBO, SupplierProcessor.this._datasource.hasActiveRules(), false);
					PersistenceService.batchCommit();
					isCommittedSuccessfully = true;
					l = key;
				} catch (RMException rme) {
					// Any RMException after the first commit is wrapped in a mastering message;
					// because the committed flag is still false, the finally block calls
					// rollbackInstance.
					throw new RMException(MessageWS.SUPPLIER_CREATED_EXCEPTION_DURING_MASTERING, rme);
				}
			} catch (UploadException ue) {
				// Upload, row error and row skipped exceptions are each turned into an RMException
				// that carries their reason and cause, so callers see one exception type.
				throw new RMException(ue.getReason(), ue.getCause());
			} catch (UploadRowErrorException ure) {
				throw new RMException(ure.getReason(), ure.getCause());
			} catch (UploadRowSkippedException uls) {
				throw new RMException(uls.getReason(), uls.getCause());
			} finally {
				if(!isCommittedSuccessfully) {
					PersistenceService.rollbackInstance();
				}
				PersistenceService.clearThreadLocalCache();
			}
			// Reached only after both commits succeeded, so l holds the created or updated
			// supplier id here.
			return l;
		}

		/**
		 * An ExternalContact that does not resolve to a stored user has its fields written into
		 * the nested contact columns. A null contact clears PRIMARY_CONTACT unless null fields are
		 * ignored. A resolved user, or an ApplicationUserKey that is not an ExternalContact, goes
		 * through the reference branch, where the user must be an external contact or external
		 * user.
		 */
		private void updatePrimaryContact() throws RMException {
			com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier supplier = (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier) getBusinessObjectKey();
			ApplicationUser user = null;
			RMException rme = null;
			try {  
				if (supplier.getPrimaryContact() != null) {
					user = (ApplicationUser) supplier.getPrimaryContact().resolve(false);
				}
			} catch (RMException e) {
				// The resolve error is held back rather than thrown, because an ExternalContact
				// that does not resolve yet is filled in from its fields instead of being an
				// error.
				rme = e;
			}

			// The first branch runs only when nothing resolved and the key is either an
			// ExternalContact or not an ApplicationUserKey; a null contact matches through the
			// second test. Any resolved user goes to the reference branch.
			if (user == null && (supplier.getPrimaryContact() instanceof ExternalContact || !(supplier.getPrimaryContact() instanceof ApplicationUserKey))) {
				if (supplier.getPrimaryContact() instanceof ExternalContact) {
					ExternalContact externalContact = (ExternalContact) supplier.getPrimaryContact();
					addAttributeValue(Supplier.primaryContact().contact().addressLine1(), externalContact.getAddressLine1(), false);
					addAttributeValue(Supplier.primaryContact().contact().addressLine2(), externalContact.getAddressLine2(), false);
					addAttributeValue(Supplier.primaryContact().contact().alternateEmail(), externalContact.getAlternateEmail(), false);
					addAttributeValue(Supplier.primaryContact().contact().alternatePhone(), externalContact.getAlternatePhone(), false);
					addAttributeValue(Supplier.primaryContact().contact().alternatePhoneExt(), externalContact.getAlternatePhoneExt(), false);
					addAttributeValue(Supplier.primaryContact().contact().city(), externalContact.getCity(), false);
					// The country is sent as a resolved object; a missing country code sends null.
					CountryKey country = externalContact.getCountryCode() == null ? null : new CountryKey(externalContact.getCountryCode());
					try {
						addAttributeValue(Supplier.primaryContact().contact().append(Contact.COUNTRY_OBJECT), country == null ? null : country.resolve(false), false);
					} catch (RMException rme2) {
						// A country resolve failure becomes a RESOLVE_ATTRIBUTE_ERROR naming the
						// primary contact type, Country, the key (or the text null) and the
						// attribute name.
						throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(new Object[] { 
								Supplier.primaryContact().getType().getSimpleName(), 
								Country.DEFINITION.getSimpleName(), 
								country == null ? "null" : country.getKeyIdentifier(),
								Supplier.primaryContact().contact().append(Contact.COUNTRY_OBJECT).getName() 
						}), rme2);
					}
					addAttributeValue(Supplier.primaryContact().displayName(), externalContact.getDisplayName(), false);
					addAttributeValue(Supplier.primaryContact().contact().email(), externalContact.getEmail(), false);
					addAttributeValue(Supplier.primaryContact().externalSourceId(), externalContact.getExternalSourceId(), false);
					addAttributeValue(Supplier.primaryContact().externalSourceName(), externalContact.getExternalSourceName(), false);
					addAttributeValue(Supplier.primaryContact().contact().fax(), externalContact.getFax(), false);
					addAttributeValue(Supplier.primaryContact().contact().firstName(), externalContact.getFirstName(), false);
					addAttributeValue(Supplier.primaryContact().contact().lastName(), externalContact.getLastName(), false);
					addAttributeValue(Supplier.primaryContact().contact().append(Contact.MIDDLE_NAME), externalContact.getMiddleName(), false);
					addAttributeValue(Supplier.primaryContact().contact().pager(), externalContact.getPager(), false);
					addAttributeValue(Supplier.primaryContact().contact().phone(), externalContact.getPhone(), false);
					addAttributeValue(Supplier.primaryContact().contact().phoneExt(), externalContact.getPhoneExt(), false);
					addAttributeValue(Supplier.primaryContact().contact().append(Contact.PO_BOX_NUMBER), externalContact.getPoBoxNumber(), false);
					addAttributeValue(Supplier.primaryContact().contact().append(Contact.PO_CITY), externalContact.getPoCity(), false);
					addAttributeValue(Supplier.primaryContact().contact().postalCode(), externalContact.getPostalCode(), false);
					addAttributeValue(Supplier.primaryContact().contact().append(Contact.PO_ZIP), externalContact.getPoZip(), false);
					// A non-empty internal id is sent as the contact id together with the remote
					// id; a null or empty internal id sends only the remote id.
					if (!StringUtil.isEmptyString(externalContact.getInternalId())) {
						addAttributeValue(Supplier.primaryContact().id(), externalContact.getInternalId(), false);
						addAttributeValue(Supplier.primaryContact().contact().remoteId(), externalContact.getRemoteId(), false);
					} else {
						addAttributeValue(Supplier.primaryContact().contact().remoteId(), externalContact.getRemoteId(), false);
					}
					addAttributeValue(Supplier.primaryContact().contact().append(Contact.SALUTATION), externalContact.getSalutation(), false);
					// The state key pairs the state name with the contact's country code, and it
					// is built only when a state name is given.
					StateKey wsState = externalContact.getStateName() == null ? null : new StateKey(externalContact.getStateName(), externalContact.getCountryCode());
					try {
						State state = (State) (wsState == null ? null : wsState.resolve(false));
						addAttributeValue(Supplier.primaryContact().contact().append(Contact.STATE_OBJECT), state, false);
					} catch (Throwable t) {
						// Unlike the country, a state failure is caught as any Throwable and
						// reported through throwAttributeResolveException against the state
						// attribute.
						throwAttributeResolveException(Supplier.primaryContact().contact().append(Contact.STATE_OBJECT), wsState == null ? "null" : wsState.getKeyIdentifier(), t);
					}
					addAttributeValue(Supplier.primaryContact().contact().title(), externalContact.getTitle(), false);
					addAttributeValue(Supplier.primaryContact().userIdentifier(), externalContact.getUserIdentifier(), false);
					// On this path the user type is always set to External_Contact.
					addAttributeValue(Supplier.primaryContact().type(), ApplicationUser.UserType.External_Contact.name(), false);
				} else if (supplier.getPrimaryContact() == null && !isIgnoreNullFields()) {
					// A non-null key that is neither an ExternalContact nor an ApplicationUserKey,
					// and does not resolve, reaches neither this branch nor the one above, so
					// nothing is sent for it.
					addAttributeValue(Supplier.PRIMARY_CONTACT, null, false);
				}
			} else {
				try { 
					if (rme != null) {
						// The held-back resolve error is rethrown inside the try, so it too is
						// reported through throwAttributeResolveException against PRIMARY_CONTACT.
						throw rme;
					}
					// Only stored users that are external contacts or external users may be
					// primary contacts; an unresolved ApplicationUserKey reaches this check with
					// user null and is refused the same way.
					if (user == null || (!user.isExternalContact() && !user.isExternalUser())) {
						throw new RMException(MessageWS.SUPPLIER_PRIMARY_CONTACT_EXTERNAL_ERROR.args(new Object[] { supplier.getPrimaryContact().getKeyIdentifier() }));
					}
					addAttributeValue(Supplier.PRIMARY_CONTACT, user, false);
				} catch (RMException e) {
					throwAttributeResolveException(Supplier.PRIMARY_CONTACT, supplier.getPrimaryContact().getKeyIdentifier(), e);
				}
			}
		}

		/**
		 * Used to resolve the parent business object associated with the supplier being updated or created.
		 */
		@SuppressWarnings({ "unchecked" })
		@Override
		protected ObjectList<? extends Persistent> findEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition, StringBuffer msg) {
			// When the upload looks up the PARENT of a supplier, the parent already resolved in
			// update is taken from the update values and returned as a one-element list, with no
			// search. Any other lookup, or a parent value that is not a Supplier such as null,
			// goes to the base search.
			Object persistent = getUpdateValuesByAttributeName().get(Supplier.PARENT.getFullName());
			if (Supplier.DEFINITION.equals(entityDefinition) && Supplier.PARENT.equals(attribute) && persistent instanceof Supplier) {
				List<Supplier> parentList = new ArrayList<Supplier>();
				parentList.add((Supplier) persistent); 
				return new DefaultObjectList(parentList);
			}
			return super.findEntity(attribute, attributesOfEntity, entityDefinition, msg);
		}

		/**
		 * Adds the data source key and the unique key attributes associated with this supplier.
		 */
		private void addKeys() {
			// The data source is always a key attribute, followed by the unique attributes the
			// supplier key reports at that moment.
			addAttributeKey(Supplier.DATA_SOURCE);
			for (Attribute attribute : ((SupplierKey) getBusinessObjectKey()).getSupplierUniqueAttributes()) {
				addAttributeKey(attribute);
			}
		}

		/**
		 * Used to add key attributes that apply to the supplier.  Used to uniquely identify the supplier
		 * in the event that an update is attempted rather than a create.
		 */
		protected void buildKeyMap() throws RMException {
			// useDataSourceUniqueAttributes is called before addKeys, so the key attributes added
			// there come from the data source.
			SupplierKey supplier = (SupplierKey) getBusinessObjectKey();

			// use the attributes from the datasource
			supplier.useDataSourceUniqueAttributes();

			addKeys();
			if (supplier != null) {
				// Only the data source is passed with true as the last argument; each identifier
				// after it passes false.
				addAttributeValue(Supplier.DATA_SOURCE, _datasource, true);
				addAttributeValue(Supplier.BVD_NUMBER, supplier.getBvdNumber(), false);
				addAttributeValue(Supplier.COMPANY_NAME, supplier.getCompanyName(), false);
				addAttributeValue(Supplier.DATA_SOURCE_APP_ID, supplier.getDataSourceAppId(), false);
				addAttributeValue(Supplier.DUNS_NUMBER, supplier.getDunsNumber(), false);
				addAttributeValue(Supplier.EQUIFAX_NUMBER, supplier.getEquifaxNumber(), false);
				addAttributeValue(Supplier.ERP_NUMBER, supplier.getErpNumber(), false);
				addAttributeValue(Supplier.EXT_ID1, supplier.getExtId1(), false);
				addAttributeValue(Supplier.EXT_ID2, supplier.getExtId2(), false);
				addAttributeValue(Supplier.EXT_ID3, supplier.getExtId3(), false);
				addAttributeValue(Supplier.EXT_ID4, supplier.getExtId4(), false);
				addAttributeValue(Supplier.EXT_ID5, supplier.getExtId5(), false);
				addAttributeValue(Supplier.FEDERAL_TAX_ID, supplier.getFederalTaxId(), false);
				addAttributeValue(Supplier.SAP_ID, supplier.getSapId(), false);
				addAttributeValue(Supplier.VAT_NUMBER, supplier.getVatNumber(), false);
				addAttributeValue(Supplier.LEGAL_NAME, supplier.getLegalName(), false);

				// On create, the internal id and master id are not sent even when the request
				// carries them.
				if (!isCreate()) {
					// may or may not have keys for uniqueness
					if (supplier.getInternalId() != null) {
						addAttributeValue(Supplier.ID, supplier.getInternalId(), false);
					}
					// may or may not have keys for uniqueness
					if (supplier.getMasterId() != null) {
						addAttributeValue(Supplier.VSM_ID, supplier.getMasterId(), false);
					}
				}

			}
		}

		/**
		 * Used to process the various address and phone number objects associated with the service supplier
		 * that is to be updated or created.
		 * @param collectionAttributes Map<String, BatchUploadColumnDefinition> indicating each attribute to be processed.
		 * @param uploadedObject Persistent object identifying the business object to which the collection attributes
		 * refer to.
		 */
		protected void processCollectionAttributes(HashMap<String, BatchUploadColumnDefinition> 
		collectionAttributes, com.jalvolio.or.Persistent uploadedObject) throws UploadRowErrorException {
			// Base collection handling runs first; then, when the upload produced an object, phone
			// numbers and then addresses are written by their own processors against it, with the
			// same data source, create flag and null handling.
			super.processCollectionAttributes(collectionAttributes, uploadedObject);

			if (uploadedObject != null) {
				com.ibm.melnenix.ssm.service.v10_0_2_2.v10
				.type.Supplier supplier = (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier) getBusinessObjectKey();
				try {
					// add the phone numbers
					new PhoneNumberProcessor((Supplier) uploadedObject, _datasource, isCreate(), isIgnoreNullFields()).update(supplier.getPhoneNumbers());

					// add the addresses 
					new AddressProcessor((Supplier) uploadedObject, _datasource, isCreate(), isIgnoreNullFields()).update(supplier.getAddresses());
				} catch (RMException e) {
					// An RMException from either processor becomes an UploadRowErrorException,
					// which update in turn rethrows as an RMException with its reason and cause.
					throw new UploadRowErrorException(e);
				}
			}
		}
	}

	/**
	 * Used to validate the supplier key and resolve its data source.
	 * @throws RMException
	 */
	private void validateSupplierKey() throws RMException {
		// Checks the key, resolves its data source into _datasource, and confirms that the data
		// source accepts suppliers. Activate and discontinue rely on this alone, while create and
		// update reach it through validateSupplier.
		SupplierKey wsSupplier = (SupplierKey) getBusinessObjectKey();

		// The stored supplier is read only when the request gives an internal id but no data
		// source; its data source name then becomes the request's data source key.
		if (wsSupplier.getInternalId() != null && wsSupplier.getDataSource() == null) {
			Supplier supplier = Supplier.findByKey(wsSupplier.getInternalId());
			if (supplier.getDataSource() != null) {
				wsSupplier.setDataSource(new DataSourceKey(supplier.getDataSource().getName()));
			}
		}

		// use the attributes from the datasource
		wsSupplier.useDataSourceUniqueAttributes();

		// Scrub the inputs before queries are issued.
		wsSupplier.validate();
		// Checked after validate, because the data source can still be missing when no internal id
		// was given or the stored supplier has none.
		if (wsSupplier.getDataSource() == null) {
			throw new RMException(MessageWS.SUPPLIER_DATASOURCE_NULL_ERROR);
		}
		validateBusinessObjectKey(wsSupplier.getDataSource());
		try { 
			// A resolve failure is reported through throwAttributeResolveException against
			// DATA_SOURCE.
			_datasource = (DataSource) wsSupplier.getDataSource().resolve(false);
		} catch (RMException rme) {
			throwAttributeResolveException(Supplier.DATA_SOURCE, wsSupplier.getDataSource().getKeyIdentifier(), rme);
		}
		// non-master data sources must subscribe to suppliers
		if (!"Master".equals(_datasource.getName())) {
			int subscriptionOption = _datasource.getSubscriptionOption(Supplier.DEFINITION);
			// Negative options and 2 are refused, while 0, 1 and other positive values pass; a
			// data source named Master skips this check.
			if (subscriptionOption < 0 || subscriptionOption == 2) {
				throw new RMException(MessageWS.DATASOURCE_DOES_NOT_SUPPORT_BO_ERROR.args(new Object[] { 
						wsSupplier.getDataSource().getKeyIdentifier(), 
						Supplier.DEFINITION.getSimpleName() 
				}));
			}
		}
	}
	
	/**
	 * Runs the key checks first, which set _datasource, then checks the parent, the classification
	 * keys, and the counts of primary addresses and phone numbers. At most one primary PO box and
	 * one primary street address are allowed, and addresses of other types are not counted. Among
	 * phone numbers, fax and all other types form two groups, and each group may have one primary.
	 */
	private void validateSupplier() throws RMException {
		com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier wsSupplier = (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier) getBusinessObjectKey();

		// Scrub the inputs before queries are issued.
		validateSupplierKey();

		validateParent(wsSupplier);
		validateBusinessObjectKey(wsSupplier.getPrimaryNaics());
		validateBusinessObjectKey(wsSupplier.getPrimarySic());

		if (wsSupplier.getAddresses() != null) {
			POBoxAddress poBox = null;
			StreetAddress street = null;
			for (Address address : wsSupplier.getAddresses()) { 
				if (address.isPrimary()) {
					if (address instanceof POBoxAddress) {
						if (poBox == null) {
							poBox = ((POBoxAddress) address);
						} else {
							throw new RMException(MessageWS.SINGLE_PRIMARY_POBOX_ADDRESS_ALLOWED);
						}
					} else if (address instanceof StreetAddress) {
						if (street == null) {
							street = ((StreetAddress) address);
						} else {
							throw new RMException(MessageWS.SINGLE_PRIMARY_STREET_ADDRESS_ALLOWED);
						}
					}
				}
			}
		}
		if (wsSupplier.getPhoneNumbers() != null) {
			PhoneNumberKey pFax = null;
			PhoneNumberKey pPhone = null;
			for (PhoneNumber phone : wsSupplier.getPhoneNumbers()) {
				// trim it so that it be case compared
				phone.setType(phone.getType() == null ? null : phone.getType().trim());
				if (phone.isPrimary()) {
					if ("fax".equalsIgnoreCase(phone.getType())) {
						if (pFax == null) {
							pFax = phone;
						} else {
							throw new RMException(MessageWS.SINGLE_PRIMARY_FAX_PHONE_NUMBER_ALLOWED);
						}
					} else {
						if (pPhone == null) {
							pPhone = phone;
						} else {
							throw new RMException(MessageWS.SINGLE_PRIMARY_PHONE_NUMBER_ALLOWED);
						}
					}
				}
			}
		}
	}

	/**
	 * Checks that the requested primary contact is external and belongs to this supplier.
	 * ExternalContact and ExternalUser keys count as external by type and carry their own supplier
	 * key; any other key is external only if it resolves to an external stored user. An unresolved
	 * contact is checked by supplier key only, while a resolved one is refused on create and
	 * checked on update.
	 */
	private void validatePrimaryContact(Supplier supplierBO) throws RMException {
		com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier wsSupplier = (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier) getBusinessObjectKey();

		validateBusinessObjectKey(wsSupplier.getPrimaryContact());
		if (wsSupplier.getPrimaryContact() != null) {
			ApplicationUser primaryContact = null;
			try {
				primaryContact = (ApplicationUser) wsSupplier.getPrimaryContact().resolve(false);
			} catch (RMException rme) {
				// an unresolved contact is validated as a new one
			}

			SupplierKey primaryContactSupplierKey = null;
			boolean isExternal = true;
			if (wsSupplier.getPrimaryContact() instanceof ExternalContact) {
				primaryContactSupplierKey = ((ExternalContact) wsSupplier.getPrimaryContact()).getSupplier();
			} else if (wsSupplier.getPrimaryContact() instanceof ExternalUser) {
				primaryContactSupplierKey = ((ExternalUser) wsSupplier.getPrimaryContact()).getSupplier();
			} else {
				// For other key types, a key that does not resolve counts as not external and is
				// refused below.
				isExternal = (primaryContact == null ? false : primaryContact.isExternal());
			}
			if (!isExternal) {
				throw new RMException(MessageWS.SUPPLIER_PRIMARY_CONTACT_EXTERNAL_ERROR.args(new Object[] { wsSupplier.getPrimaryContact().getKeyIdentifier() }));
			} else if (primaryContact == null) {
				validateContactSupplier(wsSupplier, primaryContactSupplierKey, supplierBO, primaryContact);
			} else {
				if (isCreate()) {
					throw new RMException(MessageWS.CAN_NOT_CREATE_SUPPLIER_WITH_AN_EXISTING_CONTACT.args(new Object[] { wsSupplier.getPrimaryContact().getKeyIdentifier() }));
				} else if (supplierBO.getMasterRecord() != null && !supplierBO.getDataSource().isMaster() && !supplierBO.getDataSource().isExternal()) { // special case for mastered records
					// The contact must belong to a supplier whose data source is named Master;
					// otherwise the error reports the data source of the contact's supplier.
					if (!ObjectUtil.equals("Master", primaryContact.getSupplier().getDataSource().getName())) {
						SupplierKey key = ConverterFactory.getInstance().convert(primaryContact.getSupplier(), false, SupplierKey.class);
						key.setInternalId(null);
						throw new RMException(MessageWS.MASTERED_SUPPLIER_MUST_USE_MASTER_PRIMARY_CONTACT.args(new Object[] { primaryContact.getSupplier().getDataSource() }));
					} else {
						// the contact must be linked to this supplier's application
						ObjectList<SuiteApplication> suiteApps = SuiteApplication.select()
							.where(SuiteApplication.SUPPLIER.isEqualTo(supplierBO)
								.and(SuiteApplication.NAME.isEqualTo(supplierBO.getDataSource().getName()))
								.and(SuiteApplication.USER.isEqualTo(primaryContact.getId())))
							.execute();
						// Exactly one application row must link this supplier, an application
						// named after its data source, and the contact's user id; zero or several
						// matches are refused.
						if (suiteApps.size() != 1) {
							throw new RMException(MessageWS.PRIMARY_CONTACT_NOT_VALID_FOR_SUPPLIER.args(new Object[] { 
									wsSupplier.getPrimaryContact().getKeyIdentifier(), 
									getBusinessObjectKey().getKeyIdentifier() 
							}));
						}
					}
				} else {
					validateContactSupplier(wsSupplier, primaryContactSupplierKey, supplierBO, primaryContact);
				}
			}
		}
	}

	/**
	 * Used to determine whether supplier and its primary contact are appropriately related.
	 * @param wsSupplier Reference to the supplier that is to be the supplier for the contact.
	 * @param supplierBO Reference to the supplier to be updated.
	 * @param primaryContact Reference to the contact that is to be the primary contact for the supplier.
	 * @throws RMException Thrown in the event that the contact and supplier are not valid.
	 *
	 */
	private void validateContactSupplier(com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier wsSupplier, SupplierKey 
			primaryContactSupplierKey, Supplier supplierBO, ApplicationUser primaryContact) throws RMException {
		// Key identifiers are compared from their first '[' onward, so identifiers that differ
		// only before that bracket still match. When a stored contact is given, it must belong to
		// supplierBO itself.
		if (primaryContactSupplierKey != null && !ObjectUtil.equals(getKeyAttributes(primaryContactSupplierKey.getKeyIdentifier()), 
				getKeyAttributes(wsSupplier.getKeyIdentifier()))) {
			throw new RMException(MessageWS.SUPPLIER_DOES_NOT_MATCH_PRIMARY_CONTACT_SUPPLIER.args(new Object[] { 
					wsSupplier.getKeyIdentifier(), 
					primaryContactSupplierKey.getKeyIdentifier() 
			}));
		} else if (primaryContact != null && !ObjectUtil.equals(supplierBO, primaryContact.getSupplier())) {
			throw new RMException(MessageWS.SUPPLIER_DOES_NOT_MATCH_PRIMARY_CONTACT_SUPPLIER.args(new Object[] { 
					wsSupplier.getKeyIdentifier(), 
					primaryContact.getSupplier().toDisplay() 
			}));
		}
	}

	/**
	 * Used to find the key of a self-identifying String.
	 * @param keyIdentifier String value indicating the key of the referenced object.
	 * @return String value indicating the key of the referenced object
	 */
	private String getKeyAttributes(String keyIdentifier) {
		// Returns the text from the first '[' to the end, or the whole string when there is none;
		// for example, "Supplier[name=A]" gives "[name=A]" and "abc" gives "abc".
		int idx = keyIdentifier.indexOf('[');
		return keyIdentifier.substring(idx < 0 ? 0 : idx);
	}

	/**
	 * Used to resolve the supplier parent, if any.
	 * @param wsSupplier Reference to the supplier being processed.
	 * @throws RMException Thrown in the event that the parent resources cannot be resolved, or the parent
	 * and supplier are bound to different data sources.
	 */
	private void validateParent(com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier wsSupplier) throws RMException {
		// A parent without a data source inherits the child's, and a parent naming a different
		// data source is refused; the parent key then switches to its data source's unique
		// attributes and is validated. Any failure here is wrapped in VALIDATION_SUPPLIER_PARENT.
		try { 
			// copy the data source down if not set
			if (wsSupplier.getParent() != null && wsSupplier.getParent().getDataSource() == null) {
				wsSupplier.getParent().setDataSource(wsSupplier.getDataSource());
			}
			if ((wsSupplier.getParent() != null && 
					!wsSupplier.getDataSource().getName().equals(wsSupplier.getParent().getDataSource().getName()))) {
				throw new RMException(MessageWS.PARENT_CHILD_DATASOURCE_NOT_SAME);
			}
			if (wsSupplier.getParent() != null) {
				// use the attributes from the datasource
				wsSupplier.getParent().useDataSourceUniqueAttributes();
			}
			validateBusinessObjectKey(wsSupplier.getParent());
		} catch (RMException rme) {
			throw new RMException(MessageWS.VALIDATION_SUPPLIER_PARENT, rme);
		}
	}
	
	/**
	 * A null key passes without checks, so optional references are accepted when absent.
	 */
	private void validateBusinessObjectKey(BusinessObjectKey key) throws RMException {
		if (key != null) {
			key.validate();
		}
	}

	/**
	 * Used to update a supplier referenced by the encompassing SupplierProcessor instance.  Sets up the
	 * reference update map that will be passed into the BatchProcessor and invoke the processor method.
	 */
	public void update(boolean ignoreNullFields) throws RMException {
		// Scrub the inputs before queries are issued.
		validateSupplier();

		// Validation runs before the supplier is resolved; the resolved supplier must be active,
		// and its primary contact is checked against it before the batch processor runs with the
		// caller's null handling.
		Supplier supplier = null;
		try {
			supplier = (Supplier) getBusinessObjectKey().resolve(false);
		} catch (RMException rme) {
			throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(new Object[] {
					Supplier.DEFINITION.getSimpleName() 
			}), rme);
		}

		// Inactive suppliers must be activated first, since an update never changes status.
		if (!supplier.isActive()) {
			throw new RMException(MessageWS.SUPPLIER_ACTIVE_TO_UPDATE);
		}

		// validate the primary contact supplier is valid
		validatePrimaryContact(supplier);

		new SupplierServiceBatchProcessor(ignoreNullFields).update();
	}

	/**
	 * Used to activate a supplier.
	 */
	public void activate() throws RMException {
		// Only the key is validated, which sets _datasource; the supplier is resolved with true.
		// An already active supplier is left as it is, with no error, and an inactive one is
		// activated only when it allows activation.
		validateSupplierKey();
		Supplier supplier = (Supplier) getBusinessObjectKey().resolve(true);

		if (!supplier.isActive()) {
			ActivateSupplierAction action = new ActivateSupplierAction();
			if (supplier.isActivateAllowed()) {
				performAction(supplier, action);
			} else {
				throw new RMException(MessageWS.WEB_SERVICES_ACTION_NOT_ENABLED.args(new Object[] { 
						action.getText(), 
						Supplier.DEFINITION.getSimpleName(), 
						getBusinessObjectKey().getKeyIdentifier() 
				}));
			}
		}
	}

	/**
	 * Used to discontinue a supplier.
	 */
	public void discontinue() throws RMException {
		// Mirrors activate: an inactive supplier is left as it is, and an active one is
		// discontinued only when it allows it.
		validateSupplierKey();
		Supplier supplier = (Supplier) getBusinessObjectKey().resolve(true);

		if (supplier.isActive()) {
			DiscontinueSupplierAction action = new DiscontinueSupplierAction();
			if (supplier.isDiscontinueAllowed()) {
				performAction(supplier, action);
			} else {
				throw new RMException(MessageWS.WEB_SERVICES_ACTION_NOT_ENABLED.args(new Object[] { 
						action.getText(), 
						Supplier.DEFINITION.getSimpleName(), 
						getBusinessObjectKey().getKeyIdentifier() 
				}));
			}
		}
	}

	/**
	 * Used to create an instance of a supplier.  A reference update map is prepared and passed to the associated
	 * BatchProcessor.
	 * @param activate Boolean value indicating whether the supplier will be created as active or discontinued.
	 * @return Long value indicating the unique identifier of the supplier created.
	 */
	public Long create(boolean activate) throws RMException {
		com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier
		wsSupplier = (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Supplier) getBusinessObjectKey();

		// Validation and the create authorization check come first, and a supplier cannot be
		// created under the data source named Master.
		validateSupplier();
		
		authorized4Create();

		if ("Master".equals(_datasource.getName())) {
			throw new RMException(MessageWS.SUPPLIER_CREATE_MASTER_ERROR);
		}

		// validate the primary contact supplier is valid
		validatePrimaryContact(null);
		// Must be set before the processor runs, because update reads status from the request and
		// sends it only on create; for example, true gives Active.
		wsSupplier.setStatus(activate ? "Active" : "Discontinued");
		// Null fields are never ignored on create.
		return new SupplierServiceBatchProcessor(false).update();
	}
}
