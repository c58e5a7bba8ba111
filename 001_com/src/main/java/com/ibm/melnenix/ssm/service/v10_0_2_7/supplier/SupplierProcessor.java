/*
 * Handles web-service create, update, activate and discontinue requests for suppliers. It
 * validates the incoming supplier key and payload, resolves the data source, then writes the
 * values through a one-row batch upload. validateSupplierKey fills the shared _datasource field,
 * which the inner SupplierServiceBatchProcessor reads. That processor copies each payload field
 * into attribute values, uploads and commits the row, then reloads the stored supplier and hands
 * it to the data source processor for mastering. Phone numbers and addresses are applied during
 * the upload through processCollectionAttributes, and optional create or update messages are saved
 * as comment tracking on the written supplier.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.supplier;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ExternalContact;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ExternalUser;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.StreetAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.PhoneNumberKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;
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

public class SupplierProcessor extends WebServiceProcessor implements SupplierProcessorInterface {

	/**
	 * Resolved data source of the request, set only in validateSupplierKey. The batch processor
	 * reads it for the DATA_SOURCE key, the upload row, the phone and address processors and
	 * mastering, so every entry point must validate before uploading.
	 */
	private DataSource _datasource;
	/**
	 * ORed with the gateway property in update(), so when true, field detail tracking is enabled
	 * even if the property is off.
	 */
	private boolean _alwaysTrackFields;
	/**
	 * Saved as a comment tracking record when the batch processor creates the supplier; null means
	 * no comment record is written.
	 */
	private Message _fieldTrackingCreateMessage;
	private Message _fieldTrackingUpdateMessage;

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
	 * getBusinessObjectKey later returns this key, cast either to SupplierKey or to the full v10
	 * Supplier payload type.
	 */
	public SupplierProcessor(SupplierKey supplierKey) throws RMException {
		super(Supplier.DEFINITION, supplierKey);
	}

	protected class SupplierServiceForm extends WebServiceFormProcessor<Supplier> {
		protected SupplierServiceForm() {
			super(Supplier.DEFINITION);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected WebServiceFormProcessor getWebServiceFormProcessor() {
		// Created on first call and cached in the inherited field, so repeated calls return the
		// same form processor.
		if (this._wsFromProcessor == null) {
			this._wsFromProcessor = new SupplierServiceForm();
		}
		return this._wsFromProcessor;
	}

	/**
	 * Non-static, so it reads the outer processor's _datasource, create flag, ignore-null setting
	 * and tracking messages through SupplierProcessor.this.
	 */
	private class SupplierServiceBatchProcessor extends SupplierBatchProcessor {

		/**
		 * Besides the field tracking, writes the caller's comment (if any) on the created or updated
		 * supplier.
		 */
		@Override
		protected void createOrUpdateFieldTracking(Persistent object, int isCreateOrUpdate) throws PersistenceException {
			super.createOrUpdateFieldTracking(object, isCreateOrUpdate);
			// CREATE is the inherited create constant; any other value takes the update message.
			Message comment = isCreateOrUpdate == CREATE ? _fieldTrackingCreateMessage : _fieldTrackingUpdateMessage;
			if (comment != null)
				PersistenceService.getInstance().saveOrUpdate(FieldTracking.createTrackingForComment(object, comment));
		}

		public SupplierServiceBatchProcessor(boolean ignoreNullFields) {
			// Stored on the outer processor, where updatePrimaryContact, the legal address
			// fallback and the phone and address processors read it.
			SupplierProcessor.this.setIgnoreNullFields(ignoreNullFields);
		}

		/**
		 * Update or create supplier.
		 * 
		 * @throws RMException
		 */
		protected Long update() throws RMException {

			// The business object key is the whole v10 Supplier payload, not only its key fields,
			// so the non-key getters below are available.
			com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier supplier = (com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier) getBusinessObjectKey();
			// Must run first: it registers the data source and unique key attributes that
			// createServiceUpLoadRow and the lookup attributes below rely on.
			buildKeyMap();

			// Status is written only on create, where create() has already set it to Active or
			// Discontinued, so an update request never changes status through this path.
			if (SupplierProcessor.this.isCreate()) {
				addAttributeValue(Supplier.STATUS, supplier.getStatus(), false);
			}

			addAttributeValue(Supplier.ANNUAL_SALES, supplier.getAnnualSales(), false);
			// A null Approved flag stays null rather than becoming No; true maps to Yes, false to
			// No.
			addAttributeValue(Supplier.APPROVED, (supplier.getApproved() == null) ? null : supplier.getApproved() ? "Yes" : "No", false);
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

				// The resolved parent also serves the findEntity override below, which hands this
				// same object to the upload instead of looking the parent up again.
				Supplier parent = (supplier.getParent() == null) ? null : (Supplier) supplier.getParent().resolve(true);
				addAttributeValue(Supplier.PARENT, parent, false);

				// On update, a parent that resolves to the same stored supplier as the request is
				// rejected. Example: a request keyed on supplier A that names A as its parent
				// fails here.
				if (!SupplierProcessor.this.isCreate() && ObjectUtil.equals(supplier.resolve(true), parent)) {
					throw new RMException(MessageWS.SUPPLIER_USING_ITSELF_AS_PARENT.args(supplier.getKeyIdentifier(), supplier.getParent().getKeyIdentifier()));
				}

			}
			catch (RMException rme) {
				// Both a resolve failure and the self-parent error end up here and are reported
				// against PARENT with the parent key identifier the caller sent.
				throwAttributeResolveException(Supplier.PARENT, supplier.getParent().getKeyIdentifier(), rme);
			}

			try {
				// Citizenship, NAICS and SIC keys are resolved to stored objects; a failed resolve
				// is reported against its attribute with the caller's key identifier.
				addAttributeValue(Supplier.OWNERSHIP_CITIZENSHIP, (supplier.getOwnershipCitizenship() == null) ? null : supplier.getOwnershipCitizenship().resolve(false),
						false);
			}
			catch (RMException rme) {
				throwAttributeResolveException(Supplier.OWNERSHIP_CITIZENSHIP, supplier.getOwnershipCitizenship().getKeyIdentifier(), rme);
			}

			addAttributeValue(Supplier.OWNERSHIP_DISABLED, supplier.getOwnershipDisabled(), false);
			addAttributeValue(Supplier.OWNERSHIP_ETHNICITY, supplier.getOwnershipEthnicity(), false);
			addAttributeValue(Supplier.OWNERSHIP_GENDER, supplier.getOwnershipGender(), false);
			addAttributeValue(Supplier.OWNERSHIP_VETERAN, supplier.getOwnershipVeteran(), false);
			
			try {
				addAttributeValue(Supplier.PRIMARY_NAICS, (supplier.getPrimaryNaics() == null) ? null : supplier.getPrimaryNaics().resolve(false), false);
			}
			catch (RMException rme) {
				throwAttributeResolveException(Supplier.PRIMARY_NAICS, supplier.getPrimaryNaics().getKeyIdentifier(), rme);
			}
			try {
				addAttributeValue(Supplier.PRIMARY_SIC, (supplier.getPrimarySic() == null) ? null : supplier.getPrimarySic().resolve(false), false);
			}
			catch (RMException rme) {
				throwAttributeResolveException(Supplier.PRIMARY_SIC, supplier.getPrimarySic().getKeyIdentifier(), rme);
			}

			addAttributeValue(Supplier.STOCK_EXCHANGE, supplier.getStockExchange(), false);
			addAttributeValue(Supplier.STOCK_SYMBOL, supplier.getStockSymbol(), false);
			addAttributeValue(Supplier.TAX_EXEMPT, supplier.getTaxExempt(), false);
			addAttributeValue(Supplier.W9_BUSINESS_NAME, supplier.getW9BusinessName(), false);
			addAttributeValue(Supplier.W9_NAME, supplier.getW9Name(), false);
			addAttributeValue(Supplier.WEBSITE, supplier.getWebsite(), false);

			// Primary contact values are added before the legal address fallback and custom
			// attributes, all into the same attribute value map.
			updatePrimaryContact();

			// When no addresses are sent on update, pass the existing legal address state and country on the upload row (to help with lookup)
			if (!SupplierProcessor.this.isCreate() && SupplierProcessor.this.isIgnoreNullFields() && (supplier.getAddresses() == null || supplier.getAddresses().isEmpty())) {
				// Resolves the existing supplier only to read its current legal address; just the
				// state name and country code are copied, not the whole address.
				Supplier mdm = (Supplier) supplier.resolve(false);
				com.jalvolio.model.mdm.Address address = mdm.getLegalAddress();
				if (address != null && address.getState() != null) {
					addAttributeValue(Supplier.legalAddress().state().name(), address.getState().getName(), false);
				}
				if (address != null && address.getCountry() != null) {
					addAttributeValue(Supplier.legalAddress().country().countryCode(), address.getCountry().getCountryCode(), false);
				}
			}

			// Custom attributes are the last values added before the upload row is built from the
			// collected values.
			addCustomAttributes();

			// Set only after both commits succeed; the finally block rolls back whenever it is
			// still false.
			boolean isCommittedSuccessfully = false;
			Long result;
			try {
				// Row built from all attribute values collected above, with the resolved data
				// source.
				ServiceUploadRow uploadRow = createServiceUpLoadRow(getColumnsByLabelOrIndex(), _datasource);

				// Use key attributes as lookup attributes.
				this.getLookupAttributes().addAll(SupplierProcessor.this.getKeyAttributes());

				// Check data source
				validateDataSource(uploadRow.getBatchUploadDefinition());

				// Example: with _alwaysTrackFields false and the gateway property true, tracking
				// is enabled; it is disabled only when both are false.
				uploadRow.getBatchUploadDefinition().setEnableFieldDetailTracking(_alwaysTrackFields || GatewayProperties.isSupplierFieldTrackingEnabledForWebservices());

				initSupplierUpload(uploadRow.getBatchUploadDefinition());

				// The definition is taken from the upload definition's object class name after
				// initSupplierUpload has run on it.
				setBusinessObjectDefinition((BusinessObjectDefinition<?>) MetadataManager.getInstance().getType(uploadRow.getBatchUploadDefinition().getObjectClassName()));
				
				// The thread-local cache stays on across the upload and mastering; the finally
				// block clears it whether or not the steps succeed.
				PersistenceService.enableThreadLocalCache();
				PersistenceService.enableBatchMode();

				// The findEntity and processCollectionAttributes overrides run inside this call,
				// so parent lookup and phone and address updates happen before the first commit.
				uploadRow(uploadRow);
				PersistenceService.batchCommit();

				// Use the key to get the persisted Supplier and call mastering on the Supplier.
				try {
					// The row key is converted to Long through the ID attribute's type, reloaded
					// as a Supplier, and later returned to the caller.
					Long key = (Long) Supplier.ID.getType().toValue(uploadRow.getKey());
					Supplier supplierBO = Supplier.findByKey(key);
					// Marks the supplier for the auto master create rule before it is passed to
					// the data source processor.
					supplierBO.setApplyautoMasterCreateRule(true);
					// a master supplier without a parent stops propagation on the rollup and is marked as manually reset to null
					if(supplierBO.isMaster() && supplierBO.getParent() == null) {
						supplierBO.setParentPropagateOption(0);
						supplierBO.setParentResetManuallyToNull(true);
					}
					// pass it off to the datasource processor
					DataSourceProcessorManager.getInstance().processSupplier(supplierBO, _datasource.hasActiveRules(), false);
					PersistenceService.batchCommit();

					isCommittedSuccessfully = true;
					
					result = key;

				}
				catch (RMException rme) {
					// Any mastering failure is wrapped in one message with its cause; the flag is
					// still false, so the finally block rolls back.
					throw new RMException(MessageWS.SUPPLIER_CREATED_EXCEPTION_DURING_MASTERING, rme);
				}

			}
			catch (UploadException ue) {
				// Each upload exception type is unwrapped into an RMException with the same reason
				// and cause, so callers see a single exception type.
				throw new RMException(ue.getReason(), ue.getCause());
			}
			catch (UploadRowErrorException ure) {
				throw new RMException(ure.getReason(), ure.getCause());
			}
			catch (UploadRowSkippedException uls) {
				throw new RMException(uls.getReason(), uls.getCause());
			}
			finally {
				// Rollback runs on any failure, including the mastering step and the exception
				// translations above.
				if (!isCommittedSuccessfully)
					PersistenceService.rollbackInstance();
				
				PersistenceService.clearThreadLocalCache();
			}


			// ID of the created or updated supplier.
			return result;

		}

		/**
		 * Adds primary contact values in one of three ways. An ExternalContact that resolved to no
		 * user becomes a nested contact built from its fields. A resolved external user is linked
		 * directly. A null contact clears the attribute only when null fields are not ignored.
		 */
		private void updatePrimaryContact() throws RMException {
			com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier supplier = (com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier) getBusinessObjectKey();

			ApplicationUser user = null;
			// A resolve failure is held, not thrown, because an unresolved ExternalContact
			// continues to the branch that builds a contact from the payload; the error is
			// rethrown only in the else branch.
			RMException rme = null;
			try {
				if (supplier.getPrimaryContact() != null) {
					user = (ApplicationUser) supplier.getPrimaryContact().resolve(false);
				}
			}
			catch (RMException e) {
				rme = e;
			}

			// True when nothing resolved and the payload is an ExternalContact or not an
			// ApplicationUserKey (including null). Example: an ApplicationUserKey that failed to
			// resolve goes to the else branch, where the held error is rethrown.
			if (user == null
					&& (supplier.getPrimaryContact() instanceof ExternalContact || !(supplier.getPrimaryContact() instanceof ApplicationUserKey))) {
				if (supplier.getPrimaryContact() instanceof ExternalContact) {
					ExternalContact externalContact = (ExternalContact) supplier.getPrimaryContact();
					addAttributeValue(Supplier.primaryContact().contact().addressLine1(), externalContact.getAddressLine1(), false);
					addAttributeValue(Supplier.primaryContact().contact().addressLine2(), externalContact.getAddressLine2(), false);
					addAttributeValue(Supplier.primaryContact().contact().alternateEmail(), externalContact.getAlternateEmail(), false);
					addAttributeValue(Supplier.primaryContact().contact().alternatePhone(), externalContact.getAlternatePhone(), false);
					addAttributeValue(Supplier.primaryContact().contact().alternatePhoneExt(), externalContact.getAlternatePhoneExt(), false);
					addAttributeValue(Supplier.primaryContact().contact().city(), externalContact.getCity(), false);

					// A null country code sets the contact's country object to null; otherwise the
					// code is resolved to a stored Country.
					CountryKey country = (externalContact.getCountryCode() == null) ? null : new CountryKey(externalContact.getCountryCode());
					try {
						addAttributeValue(Supplier.primaryContact().contact().append(Contact.COUNTRY_OBJECT), (country == null) ? null : country.resolve(false),
								false);
					}
					catch (RMException rme2) {
						// The message names the primary contact type, Country, the key identifier
						// (or the literal "null") and the country attribute, and it keeps the
						// resolve failure as its cause.
						throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(Supplier.primaryContact().getType().getSimpleName(), Country.DEFINITION.getSimpleName(),
								(country == null) ? "null" : country.getKeyIdentifier(), Supplier.primaryContact().contact().append(Contact.COUNTRY_OBJECT).getName()), rme2);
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

					// When an internal id is given it is written as the contact id so the upload
					// targets that user; the remote id is written in both branches.
					if (!StringUtil.isEmptyString(externalContact.getInternalId())) {
						addAttributeValue(Supplier.primaryContact().id(), externalContact.getInternalId(), false);
						addAttributeValue(Supplier.primaryContact().contact().remoteId(), externalContact.getRemoteId(), false);
					}
					else {
						addAttributeValue(Supplier.primaryContact().contact().remoteId(), externalContact.getRemoteId(), false);
					}

					addAttributeValue(Supplier.primaryContact().contact().append(Contact.SALUTATION), externalContact.getSalutation(), false);

					// The state key pairs the state name with the contact's country code; with no
					// state name the state attribute is set to null.
					StateKey wsState = (externalContact.getStateName() == null) ? null : new StateKey(externalContact.getStateName(), externalContact.getCountryCode());
					try {
						State state = (State) ((wsState == null) ? null : wsState.resolve(false));
						addAttributeValue(Supplier.primaryContact().contact().append(Contact.STATE_OBJECT), state, false);
					}
					catch (Throwable t) {
						throwAttributeResolveException(Supplier.primaryContact().contact().append(Contact.STATE_OBJECT), wsState == null ? "null" : wsState.getKeyIdentifier(), t);
					}

					addAttributeValue(Supplier.primaryContact().contact().title(), externalContact.getTitle(), false);
					addAttributeValue(Supplier.primaryContact().userIdentifier(), externalContact.getUserIdentifier(), false);

					// Contacts built from the payload are always typed as External_Contact.
					addAttributeValue(Supplier.primaryContact().type(), ApplicationUser.UserType.External_Contact.name(), false);
				}
				else if (supplier.getPrimaryContact() == null && !SupplierProcessor.this.isIgnoreNullFields()) {
					addAttributeValue(Supplier.PRIMARY_CONTACT, null, false);
				}
			}
			else {
				try {
					// Rethrows the held resolve failure so the catch below reports it against
					// PRIMARY_CONTACT with the caller's key.
					if (rme != null)
						throw rme;

					// Only an external contact or external user can be linked; an internal user is
					// rejected with the external-contact error.
					if (user != null && (user.isExternalContact() || user.isExternalUser())) {
						addAttributeValue(Supplier.PRIMARY_CONTACT, user, false);
					}
					else {
						throw new RMException(MessageWS.SUPPLIER_PRIMARY_CONTACT_EXTERNAL_ERROR.args(supplier.getPrimaryContact().getKeyIdentifier()));
					}
				}
				catch (RMException e) {
					throwAttributeResolveException(Supplier.PRIMARY_CONTACT, supplier.getPrimaryContact().getKeyIdentifier(), e);
				}
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ObjectList<? extends Persistent> findEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition,
				StringBuffer msg) {

			// The PARENT value that update() added, if any.
			Object persistent = getUpdateValuesByAttributeName().get(Supplier.PARENT.getFullName());
			// When the upload looks up the parent supplier, the already resolved parent is
			// returned as a one-element list. Any other lookup, or a parent that is null or not a
			// Supplier, falls through to the default lookup.
			if (Supplier.DEFINITION.equals(entityDefinition) && Supplier.PARENT.equals(attribute) && (persistent instanceof Supplier)) {

				List<Supplier> parentList = new ArrayList<Supplier>();
				parentList.add((Supplier) persistent);
				return new DefaultObjectList(parentList);

			}

			return super.findEntity(attribute, attributesOfEntity, entityDefinition, msg);
		}

		/**
		 * Add keys based on supplier's data source.
		 */
		private void addKeys() {

			// data source is always key
			addAttributeKey(Supplier.DATA_SOURCE);

			// add key attributes for data source
			for (Attribute attribute : ((SupplierKey) getBusinessObjectKey()).getSupplierUniqueAttributes()) {
				// These are the unique attributes for the key's data source, which buildKeyMap
				// selects through useDataSourceUniqueAttributes before calling addKeys.
				addAttributeKey(attribute);
			}
		}

		/**
		 * Build key map and update attributes based object key.
		 * 
		 */
		protected void buildKeyMap() throws RMException {

			SupplierKey supplier = (SupplierKey) getBusinessObjectKey();
			// Must precede addKeys so getSupplierUniqueAttributes reflects the data source set on
			// the key.
			supplier.useDataSourceUniqueAttributes();
			addKeys();

			if (supplier != null) {
				// The data source is the only value in this class added with true as the third
				// argument.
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

				// On update, the internal ID and master ID are added only when supplied, so the
				// upload can match on them; on create they are never added.
				if (!SupplierProcessor.this.isCreate()) {
					if (supplier.getInternalId() != null) {
						addAttributeValue(Supplier.ID, supplier.getInternalId(), false);
					}

					if (supplier.getMasterId() != null) {
						addAttributeValue(Supplier.VSM_ID, supplier.getMasterId(), false);
					}
				}
			}

		}

		@Override
		protected void processCollectionAttributes(HashMap<String, BatchUploadColumnDefinition> collectionAttributes, Persistent uploadedObject) throws UploadRowErrorException {

			// The base class handles collection columns first; phones and addresses are then
			// applied to the uploaded object.
			super.processCollectionAttributes(collectionAttributes, uploadedObject);

			if (uploadedObject != null) {

				com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier supplier = (com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier) getBusinessObjectKey();

				try {
					// Phones are processed before addresses, each given the data source, create
					// flag and ignore-null setting. An RMException becomes an
					// UploadRowErrorException, which update() turns back into an RMException with
					// the same reason.
					new PhoneNumberProcessor((com.jalvolio.model.mdm.Supplier) uploadedObject, _datasource, SupplierProcessor.this.isCreate(), SupplierProcessor.this.isIgnoreNullFields()).update(supplier.getPhoneNumbers());
					new AddressProcessor((com.jalvolio.model.mdm.Supplier) uploadedObject, _datasource, SupplierProcessor.this.isCreate(), SupplierProcessor.this.isIgnoreNullFields()).update(supplier.getAddresses());
				}
				catch (RMException e) {
					throw new UploadRowErrorException(e);
				}
			}

		}

	}

	/**
	 * Validate supplier key internal id and data source.
	 * 
	 * @throws RMException
	 */
	private void validateSupplierKey() throws RMException {

		// Called by create and update through validateSupplier and directly by activate and
		// discontinue; it is the only place _datasource is set.
		SupplierKey wsSupplier = (SupplierKey) getBusinessObjectKey();

		// Setup data source.
		if (wsSupplier.getInternalId() != null && wsSupplier.getDataSource() == null) {
			// When only an internal id is sent, the data source is copied from the stored
			// supplier's data source name, so callers may omit it.
			Supplier supplier = Supplier.findByKey(wsSupplier.getInternalId());
			if (supplier.getDataSource() != null) {
				wsSupplier.setDataSource(new DataSourceKey(supplier.getDataSource().getName()));
			}
		}
		
		// Unique attributes are chosen after the data source is filled in, so validate checks the
		// attributes for that data source.
		wsSupplier.useDataSourceUniqueAttributes();
		wsSupplier.validate();

		if (wsSupplier.getDataSource() == null) {
			throw new RMException(MessageWS.SUPPLIER_DATASOURCE_NULL_ERROR);
		}

		validateBusinessObjectKey(wsSupplier.getDataSource());

		try {
			_datasource = (DataSource) wsSupplier.getDataSource().resolve(false);
		}
		catch (RMException rme) {
			throwAttributeResolveException(Supplier.DATA_SOURCE, wsSupplier.getDataSource().getKeyIdentifier(), rme);
		}

		// For any data source other than Master, a subscription option that is negative or equal
		// to 2 rejects the request.
		if (!"Master".equals(_datasource.getName())) {
			int subscriptionOption = _datasource.getSubscriptionOption(Supplier.DEFINITION);
			if (subscriptionOption < 0 || subscriptionOption == 2) {
				throw new RMException(MessageWS.DATASOURCE_DOES_NOT_SUPPORT_BO_ERROR.args(wsSupplier.getDataSource().getKeyIdentifier(), Supplier.DEFINITION.getSimpleName()));
			}
		}
	}

	/**
	 * Validate supplier.
	 * 
	 * @throws RMException
	 */
	private void validateSupplier() throws RMException {

		com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier wsSupplier = (com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier) getBusinessObjectKey();
		// Must run first: it sets _datasource and the key's data source, which validateParent
		// copies to a parent that has none.
		validateSupplierKey();// it will set data source

		// Validate parent
		validateParent(wsSupplier);

		validateBusinessObjectKey(wsSupplier.getPrimaryNaics());
		validateBusinessObjectKey(wsSupplier.getPrimarySic());

		// Validate addresses - should have single primary.
		if (wsSupplier.getAddresses() != null) {

			// Allows at most one primary PO box and one primary street address; non-primary
			// addresses are unlimited. Example: two primary street addresses fail on the second
			// one.
			POBoxAddress poBox = null;
			StreetAddress street = null;
			for (Address address : wsSupplier.getAddresses()) {
				if (address.isPrimary()) {
					if (address instanceof POBoxAddress) {
						if (poBox == null) {
							poBox = (POBoxAddress) address;
						}
						else {
							throw new RMException(MessageWS.SINGLE_PRIMARY_POBOX_ADDRESS_ALLOWED);
						}
					}
					else if (address instanceof StreetAddress) {
						if (street == null) {
							street = (StreetAddress) address;
						}
						else {
							throw new RMException(MessageWS.SINGLE_PRIMARY_STREET_ADDRESS_ALLOWED);
						}
					}
				}
			}
		}

		// Validate phone numbers - should have single primary for each type.
		if (wsSupplier.getPhoneNumbers() != null) {

			PhoneNumberKey pFax = null, pPhone = null;
			for (PhoneNumber phone : wsSupplier.getPhoneNumbers()) {

				// The type is trimmed in place on the payload, so later processing sees the
				// trimmed value. Example: "Fax " becomes "Fax" and counts as fax.
				phone.setType(phone.getType() == null ? null : phone.getType().trim());

				// Allows at most one primary fax (type fax, any case) and one primary of every
				// other type together, null type included.
				if (phone.isPrimary()) {
					if ("fax".equalsIgnoreCase(phone.getType())) {
						if (pFax == null) {
							pFax = phone;
						}
						else {
							throw new RMException(MessageWS.SINGLE_PRIMARY_FAX_PHONE_NUMBER_ALLOWED);
						}
					}
					else {
						if (pPhone == null) {
							pPhone = phone;
						}
						else {
							throw new RMException(MessageWS.SINGLE_PRIMARY_PHONE_NUMBER_ALLOWED);
						}
					}
				}
			}
		}

	}

	/**
	 * This method is used to validate the primary contact set in the web services call.
	 * 
	 * @param supplierBO
	 * @throws RMException
	 */
	private void validatePrimaryContact(Supplier supplierBO) throws RMException {
		
		// supplierBO is the stored supplier on update and null on create.
		com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier wsSupplier = (com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier) getBusinessObjectKey();

		validateBusinessObjectKey(wsSupplier.getPrimaryContact());

		if (wsSupplier.getPrimaryContact() != null) {

			ApplicationUser primaryContact = null;
			// A resolve failure leaves primaryContact null; such a contact can still pass when it
			// is external, because the batch processor builds it from the payload.
			try{
				primaryContact = (ApplicationUser) wsSupplier.getPrimaryContact().resolve(false); 
			} catch (RMException rme){
				// this might fail as there may not be an object matching key... in that case we'll have a fallback to create a new user/contact
			}

			SupplierKey primaryContactSupplierKey = null;
			// ExternalContact and ExternalUser payloads count as external and carry their own
			// supplier key; any other key is external only if it resolved to an external user.
			boolean isExternal = true;
			if (wsSupplier.getPrimaryContact() instanceof ExternalContact) {
				primaryContactSupplierKey = ((ExternalContact) wsSupplier.getPrimaryContact()).getSupplier();
			}
			else if (wsSupplier.getPrimaryContact() instanceof ExternalUser) {
				primaryContactSupplierKey = ((ExternalUser) wsSupplier.getPrimaryContact()).getSupplier();
			}
			else {
				isExternal = primaryContact == null ? false : primaryContact.isExternal();
			}

			if (isExternal) {

				// For a contact that does not exist yet, only its supplier key is compared with
				// the request's key.
				if (primaryContact == null) {
					validateContactSupplier(wsSupplier, primaryContactSupplierKey, supplierBO, primaryContact);
				}
				else {
					// On create, naming an existing contact is always rejected.
					if (isCreate()) {
						throw new RMException(MessageWS.CAN_NOT_CREATE_SUPPLIER_WITH_AN_EXISTING_CONTACT.args(wsSupplier.getPrimaryContact().getKeyIdentifier()));
					}
					else {
						// When an updated supplier has a master record and a data source that is
						// neither master nor external, the contact must belong to a Master
						// supplier and be linked by exactly one matching suite application.
						if (supplierBO.getMasterRecord() != null && !supplierBO.getDataSource().isMaster() && !supplierBO.getDataSource().isExternal()) {
							if (ObjectUtil.equals("Master", primaryContact.getSupplier().getDataSource().getName())) {

								ObjectList<SuiteApplication> suiteApps = SuiteApplication.select().where(
									SuiteApplication.SUPPLIER.isEqualTo(supplierBO).and(
									SuiteApplication.NAME.isEqualTo(supplierBO.getDataSource().getName())).and(
									SuiteApplication.USER.isEqualTo(primaryContact.getId())
									)).execute();

								// Zero or several matching suite applications are both rejected.
								if (suiteApps.size() != 1) {
									throw new RMException(MessageWS.PRIMARY_CONTACT_NOT_VALID_FOR_SUPPLIER.args(wsSupplier.getPrimaryContact().getKeyIdentifier(), getBusinessObjectKey()
										.getKeyIdentifier()));
								}
							}
							else {
								SupplierKey key = ConverterFactory.getInstance().convert(primaryContact.getSupplier(), false, SupplierKey.class);
								key.setInternalId(null);
								throw new RMException(MessageWS.MASTERED_SUPPLIER_MUST_USE_MASTER_PRIMARY_CONTACT.args(primaryContact.getSupplier().getDataSource()));
							}
						}
						else {
							validateContactSupplier(wsSupplier, primaryContactSupplierKey, supplierBO, primaryContact);
						}
					}
				}

			}
			else {
				throw new RMException(MessageWS.SUPPLIER_PRIMARY_CONTACT_EXTERNAL_ERROR.args(wsSupplier.getPrimaryContact().getKeyIdentifier()));
			}
		}
	}

	private void validateContactSupplier(com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier wsSupplier, SupplierKey primaryContactSupplierKey, Supplier supplierBO, ApplicationUser primaryContact) throws RMException {

		// Compares only the text from the first '[' of each key identifier, so differing key type
		// prefixes are ignored.
		if (primaryContactSupplierKey != null && !ObjectUtil.equals(getKeyAttributes(primaryContactSupplierKey.getKeyIdentifier()), getKeyAttributes(wsSupplier.getKeyIdentifier()))) {
			throw new RMException(MessageWS.SUPPLIER_DOES_NOT_MATCH_PRIMARY_CONTACT_SUPPLIER.args(wsSupplier.getKeyIdentifier(), primaryContactSupplierKey.getKeyIdentifier()));
		}

		// An existing contact must belong to the same stored supplier being updated.
		if (primaryContact != null && !ObjectUtil.equals(supplierBO, primaryContact.getSupplier())) {
			throw new RMException(MessageWS.SUPPLIER_DOES_NOT_MATCH_PRIMARY_CONTACT_SUPPLIER.args(wsSupplier.getKeyIdentifier(), primaryContact.getSupplier().toDisplay()));
		}

	}

	private String getKeyAttributes(String keyIdentifier) {
		// Example: "abc[x=1]" gives "[x=1]"; an identifier without '[' is returned whole.
		int idx = keyIdentifier.indexOf('[');
		return keyIdentifier.substring(idx < 0 ? 0 : idx);
	}

	/**
	 * Validate parent supplier by create supplier key.
	 * 
	 * @param wsSupplier
	 * @throws RMException
	 */
	private void validateParent(com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier wsSupplier) throws RMException {

		try {
			// A parent without a data source inherits the child's; the two data source names must
			// then match.
			if (wsSupplier.getParent() != null && wsSupplier.getParent().getDataSource() == null) {
				wsSupplier.getParent().setDataSource(wsSupplier.getDataSource());
			}
			if (wsSupplier.getParent() != null && !wsSupplier.getDataSource().getName().equals(wsSupplier.getParent().getDataSource().getName())) {
				throw new RMException(MessageWS.PARENT_CHILD_DATASOURCE_NOT_SAME);
			}

			if (wsSupplier.getParent() != null) {
				wsSupplier.getParent().useDataSourceUniqueAttributes();
			}
			validateBusinessObjectKey(wsSupplier.getParent());
		}
		catch (RMException rme) {
			// Every parent failure is wrapped under VALIDATION_SUPPLIER_PARENT, with the original
			// error as its cause.
			throw new RMException(MessageWS.VALIDATION_SUPPLIER_PARENT, rme);
		}

	}

	/**
	 * Validate business object key.
	 * 
	 * @param key
	 * @throws RMException
	 */
	private void validateBusinessObjectKey(BusinessObjectKey key) throws RMException {

		// A null key passes, so optional references need no separate null check.
		if (key != null) {
			key.validate();
		}
	}

	/**
	 * Update supplier with attribute values.
	 * 
	 * @throws RMException
	 */
	public void update(boolean ignoreNullFields) throws RMException {

		// Validation runs before the resolve so _datasource is set and every key is checked first.
		validateSupplier();

		Supplier supplier = null;
		try {
			// An update requires an existing supplier; a failed resolve is reported as unable to
			// update.
			supplier = (Supplier) getBusinessObjectKey().resolve(false);
		}
		catch (RMException rme) {
			throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(Supplier.DEFINITION.getSimpleName()), rme);
		}

		// An inactive supplier must be activated before it can be updated.
		if (!supplier.isActive()) {
			throw new RMException(MessageWS.SUPPLIER_ACTIVE_TO_UPDATE);
		}

		validatePrimaryContact(supplier);

		// The ID returned by the batch processor is not passed back from update().
		new SupplierServiceBatchProcessor(ignoreNullFields).update();

	}

	/**
	 * Activate supplier.
	 * 
	 * @throws RMException
	 */
	public void activate() throws RMException {

		validateSupplierKey();

		// Validation has already set the data source on the key, so the supplier can be resolved.
		Supplier supplier = (Supplier) getBusinessObjectKey().resolve(true);

		// nothing to do when the supplier is already active
		if (!supplier.isActive()) {

			ActivateSupplierAction action = new ActivateSupplierAction();

			// The action runs only when the supplier allows activation; otherwise the error names
			// the action's text and the supplier key.
			if (supplier.isActivateAllowed()) {
				performAction(supplier, action);
			}
			else {
				throw new RMException(MessageWS.WEB_SERVICES_ACTION_NOT_ENABLED.args(action.getText(), Supplier.DEFINITION.getSimpleName(), getBusinessObjectKey().getKeyIdentifier()));
			}
		}

	}

	/**
	 * Discontinue supplier.
	 * 
	 * @throws RMException
	 */
	public void discontinue() throws RMException {

		validateSupplierKey();

		Supplier supplier = (Supplier) getBusinessObjectKey().resolve(true);

		// nothing to do when the supplier is already discontinued
		if (supplier.isActive()) {

			DiscontinueSupplierAction action = new DiscontinueSupplierAction();

			// The action runs only when the supplier allows discontinuing; otherwise the error
			// names the action's text and the supplier key.
			if (supplier.isDiscontinueAllowed()) {
				performAction(supplier, action);
			}
			else {
				throw new RMException(MessageWS.WEB_SERVICES_ACTION_NOT_ENABLED.args(action.getText(), Supplier.DEFINITION.getSimpleName(), getBusinessObjectKey().getKeyIdentifier()));
			}
		}

	}

	/**
	 * Create supplier.
	 * 
	 * @throws RMException
	 */
	public Long create(boolean activate) throws RMException {

		com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier wsSupplier = (com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier) getBusinessObjectKey();

		// Validation sets _datasource, which is checked against Master below.
		validateSupplier();

		// Authorization is checked after validation and before the Master data source check.
		authorized4Create();
		
		if ("Master".equals(_datasource.getName())) {
			throw new RMException(MessageWS.SUPPLIER_CREATE_MASTER_ERROR);
		}

		// Passing null means an existing contact is rejected and only the contact's supplier key
		// is compared with the request.
		validatePrimaryContact(null);

		// Sets the status on the payload, which update() writes because this is a create; the
		// false below means null fields are not ignored.
		wsSupplier.setStatus(activate ? "Active" : "Discontinued");
		
		// Run the batch upload to create the supplier.
		return new SupplierServiceBatchProcessor(false).update();
	}

}
