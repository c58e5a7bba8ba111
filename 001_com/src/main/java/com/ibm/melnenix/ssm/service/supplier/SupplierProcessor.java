/*
 * Handles web-service requests to create, update, activate and discontinue a supplier. Validation
 * comes first: the incoming key, its parent, NAICS and SIC keys, primary address and phone
 * uniqueness, and the primary contact. validateSupplierKey resolves the data source into
 * _datasource, which every later step reads, so it must run before any upload work. Create and
 * update turn the web-service supplier into an attribute-to-value map and push it as one upload
 * row through an inner batch-processor subclass. That subclass also writes phone numbers and
 * addresses, then masters the supplier and commits, rolling back if the commit flag was never
 * reached. Activate and discontinue resolve the stored supplier and run the matching action only
 * when its active state differs.
 */
package com.ibm.melnenix.ssm.service.supplier;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10.type.ExternalContact;
import com.ibm.melnenix.ssm.service.v10.type.ExternalUser;
import com.ibm.melnenix.ssm.service.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10.type.StreetAddress;
import com.ibm.melnenix.ssm.service.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10.type.key.BusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10.type.key.PhoneNumberKey;
import com.ibm.melnenix.ssm.service.v10.type.key.SupplierKey;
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
import java.util.Map;

public class SupplierProcessor extends WebServiceProcessor implements SupplierProcessorInterface {
	/**
	 * Data source resolved from the key by validateSupplierKey; stays null until then, yet create,
	 * buildKeyMap, the upload row, the collection processors and mastering all read it.
	 */
	private DataSource _datasource;
	/**
	 * When true, field detail tracking is enabled on the upload regardless of the gateway property
	 * for web-service supplier tracking.
	 */
	private boolean _alwaysTrackFields;
	/**
	 * Comment stored as a field-tracking record after a create; null means no comment record is
	 * written.
	 */
	private Message _fieldTrackingCreateMessage;
	/**
	 * Comment stored as a field-tracking record after an update; null means no comment record is
	 * written.
	 */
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
	 * create, update and validateSupplier cast the key to the v10 web-service Supplier type, so on
	 * those paths the key passed here must be an instance of it, or the cast fails at run time.
	 */
	public SupplierProcessor(SupplierKey supplierKey) throws RMException {
		super(Supplier.DEFINITION, supplierKey);
	}

	/**
	 * Form processor bound to the Supplier definition, handed to the base class through
	 * getWebServiceFormProcessor.
	 */
	protected class SupplierServiceForm extends WebServiceFormProcessor<Supplier> {

		protected SupplierServiceForm() {
			super(Supplier.DEFINITION);
		}
	}

	@Override
	protected WebServiceFormProcessor getWebServiceFormProcessor() {
		// Built lazily on first call and cached in the inherited field, so later calls reuse the
		// same instance.
		if (_wsFromProcessor == null) {
			_wsFromProcessor = new SupplierServiceForm();
		}

		return _wsFromProcessor;
	}

	/**
	 * Adapts the generic supplier batch upload to a single web-service request. Its update method
	 * builds the row, uploads it, masters the result and commits. Overrides add comment tracking,
	 * reuse of the already-resolved parent, and phone and address handling.
	 */
	private class SupplierServiceBatchProcessor extends SupplierBatchProcessor {

		/**
		 * Besides the field tracking, writes the caller's comment (if any) on the created or updated
		 * supplier.
		 */
		@Override
		protected void createOrUpdateFieldTracking(Persistent object, int isCreateOrUpdate) throws PersistenceException {
			// Normal tracking is written first, then the optional comment record is saved
			// alongside it.
			super.createOrUpdateFieldTracking(object, isCreateOrUpdate);
			// Only the CREATE constant selects the create message; any other value selects the
			// update message.
			Message comment = isCreateOrUpdate == CREATE ? _fieldTrackingCreateMessage : _fieldTrackingUpdateMessage;
			if (comment != null)
				PersistenceService.getInstance().saveOrUpdate(FieldTracking.createTrackingForComment(object, comment));
		}

		/**
		 * The flags are stored on the outer processor rather than on this object, because update,
		 * buildKeyMap and processCollectionAttributes all read them through
		 * SupplierProcessor.this.
		 */
		public SupplierServiceBatchProcessor(boolean isCreate, boolean ignoreNullFields) {
			SupplierProcessor.this.setIgnoreNullFields(ignoreNullFields);
			SupplierProcessor.this.setIsCreate(isCreate);
		}

		protected Long update() throws RMException {
			// Map from attribute to value; it becomes the single upload row, so anything not added
			// here is not sent.
			Map<Attribute, Object> attributeValues = new HashMap<Attribute, Object>();
			com.ibm.melnenix.ssm.service.v10.type.Supplier supplier = (com.ibm.melnenix.ssm.service.v10.type.Supplier) SupplierProcessor.this.getBusinessObjectKey();

			// Key attributes go in first so the row can be matched to an existing supplier, or
			// recognised as new.
			Map<Attribute, Object> supplierKey = buildKeyMap();
			attributeValues.putAll(supplierKey);

			// Status is sent only on create, where create() has already set it to Active or
			// Discontinued.
			if (SupplierProcessor.this.isCreate()) {
				SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.STATUS, supplier.getStatus(), false);
			}

			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.ANNUAL_SALES, supplier.getAnnualSales(), false);
			// The Boolean is turned into text for the upload: TRUE gives "Yes", FALSE gives "No",
			// and null stays null.
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.APPROVED, supplier.getApproved() == null ? null : (supplier.getApproved().booleanValue() ? "Yes" : "No"), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.BUSINESS_DESCRIPTION, supplier.getBusinessDescription(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.BUSINESS_TYPE, supplier.getBusinessType(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.DATE_ESTABLISHED, supplier.getDateEstablished(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.DEAD_DATE, supplier.getDeadDate(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.DEAD_STATUS, supplier.getDeadStatus(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.EMAIL_ADDRESS, supplier.getEmailAddress(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.EQUIFAX_RATING, supplier.getEquifaxRating(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.FISCAL_YEAR_END, supplier.getFiscalYearEnd(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.NARRATIVE_DESCRIPTION, supplier.getNarrativeDescription(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.NUM_EMPLOYEES, supplier.getNumEmployees(), false);

			try {
				// The parent key is resolved to the stored supplier so the upload gets an object
				// rather than a key; findEntity later returns this object for the PARENT lookup.
				Supplier parentSupplier = (Supplier) (supplier.getParent() == null ? null : supplier.getParent().resolve());

				SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.PARENT, parentSupplier, false);

				// On update, a supplier resolving to the same record as its parent is rejected.
				// That exception is caught just below and reported against the PARENT attribute.
				if (!SupplierProcessor.this.isCreate() && ObjectUtil.equals(supplier.resolve(), parentSupplier)) {
					throw new RMException(MessageWS.SUPPLIER_USING_ITSELF_AS_PARENT.args(new Object[] { supplier.getKeyIdentifier(), supplier.getParent().getKeyIdentifier() }));
				}
			} catch (RMException rme) {
				// Any resolve failure, including the self-parent error, is rethrown through
				// throwAttributeResolveException with the parent's key identifier.
				SupplierProcessor.this.throwAttributeResolveException(Supplier.PARENT, supplier.getParent().getKeyIdentifier(), rme);
			}

			try {
				// Reference attributes are resolved to stored objects; a null key passes null
				// straight through instead of resolving.
				SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.OWNERSHIP_CITIZENSHIP, supplier.getOwnershipCitizenship() == null ? null : supplier.getOwnershipCitizenship().resolve(), false);
			} catch (RMException rme) {
				SupplierProcessor.this.throwAttributeResolveException(Supplier.OWNERSHIP_CITIZENSHIP, supplier.getOwnershipCitizenship().getKeyIdentifier(), rme);
			}

			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.OWNERSHIP_DISABLED, supplier.getOwnershipDisabled(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.OWNERSHIP_ETHNICITY, supplier.getOwnershipEthnicity(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.OWNERSHIP_GENDER, supplier.getOwnershipGender(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.OWNERSHIP_VETERAN, supplier.getOwnershipVeteran(), false);

			try {
				SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.PRIMARY_NAICS, supplier.getPrimaryNaics() == null ? null : supplier.getPrimaryNaics().resolve(), false);
			} catch (RMException rme) {
				SupplierProcessor.this.throwAttributeResolveException(Supplier.PRIMARY_NAICS, supplier.getPrimaryNaics().getKeyIdentifier(), rme);
			}

			try {
				SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.PRIMARY_SIC, supplier.getPrimarySic() == null ? null : supplier.getPrimarySic().resolve(), false);
			} catch (RMException rme) {
				SupplierProcessor.this.throwAttributeResolveException(Supplier.PRIMARY_SIC, supplier.getPrimarySic().getKeyIdentifier(), rme);
			}

			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.STOCK_EXCHANGE, supplier.getStockExchange(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.STOCK_SYMBOL, supplier.getStockSymbol(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.TAX_EXEMPT, supplier.getTaxExempt(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.W9_BUSINESS_NAME, supplier.getW9BusinessName(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.W9_NAME, supplier.getW9Name(), false);
			SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.WEBSITE, supplier.getWebsite(), false);

			// Primary contact values join the same map, so the contact is written as part of the
			// one upload row.
			updatePrimaryContact(attributeValues);

			// Only on an update that ignores null fields and sends no addresses: the stored
			// supplier's legal-address state name and country code are copied into the row, so the
			// row still carries those values.
			if (!SupplierProcessor.this.isCreate() && SupplierProcessor.this.isIgnoreNullFields() && ((supplier.getAddresses() == null) || supplier.getAddresses().isEmpty())) {
				Supplier mdmSupplier = (Supplier) supplier.resolve();
				com.jalvolio.model.mdm.Address mdmLegalAddress = mdmSupplier.getLegalAddress();

				if ((mdmLegalAddress != null) && (mdmLegalAddress.getState() != null)) {
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.legalAddress().state().name(), mdmLegalAddress.getState().getName(), false);
				}

				if ((mdmLegalAddress != null) && (mdmLegalAddress.getCountry() != null)) {
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.legalAddress().country().countryCode(), mdmLegalAddress.getCountry().getCountryCode(), false);
				}

			}

			/*
			 * create batch processor row upload
			 */
			Long createdId = null;
			// Set only after the second commit; while it is false, the finally block rolls the
			// persistence instance back.
			boolean isCommittedSuccessfully = false;
			try {
				// Converts the map into an upload row using this processor's column definitions
				// and the resolved data source.
				ServiceUploadRow uploadRow = SupplierProcessor.this.createServiceUpLoadRow(attributeValues, getColumnsByLabelOrIndex(), SupplierProcessor.this._datasource);
				// Key attributes are added to the lookup attributes so the upload matches the row
				// on the same fields buildKeyMap filled.
				getLookupAttributes().addAll(SupplierProcessor.this.getKeyAttributes());

				// Order matters: the data source is validated first, then tracking is configured
				// and the supplier upload initialised, and only then is the business object
				// definition taken from the row's object class.
				validateDataSource(uploadRow.getBatchUploadDefinition());
				uploadRow.getBatchUploadDefinition().setEnableFieldDetailTracking(_alwaysTrackFields || GatewayProperties.isSupplierFieldTrackingEnabledForWebservices());
				initSupplierUpload(uploadRow.getBatchUploadDefinition());
				setBusinessObjectDefinition((BusinessObjectDefinition<?>) MetadataManager.getInstance().getType(uploadRow.getBatchUploadDefinition().getObjectClassName()));

				// The thread-local cache and batch mode are switched on just for this upload; the
				// cache is cleared in the finally block on every exit.
				PersistenceService.enableThreadLocalCache(); // Enable the thread-local object cache.
				PersistenceService.enableBatchMode();

				uploadRow(uploadRow);
				// This first commit persists the uploaded row so that mastering below can load it
				// by key.
				PersistenceService.batchCommit();

				try {
					// master the supplier being uploaded.
					Long key = (Long) Supplier.ID.getType().toValue(uploadRow.getKey());
					Supplier supplierBO = Supplier.findByKey(key);
					// The auto-master create rule is enabled on the loaded supplier before it is
					// handed to mastering, together with the data source's active-rule flag.
					supplierBO.setApplyautoMasterCreateRule(true);
					DataSourceProcessorManager.getInstance().processSupplier(supplierBO, SupplierProcessor.this._datasource.hasActiveRules(), false);

					// if this point is reached then mastering was successful,
					// and commit is requested
					PersistenceService.batchCommit();

					// Reached only when mastering and the second commit succeed; the mastered
					// supplier's id becomes the return value.
					isCommittedSuccessfully = true;
					createdId = key;
				} catch (RMException rme) {
					// A mastering failure is wrapped in a message saying the supplier was created
					// but mastering failed; the flag stays false, so finally rolls back.
					throw new RMException(MessageWS.SUPPLIER_CREATED_EXCEPTION_DURING_MASTERING, rme);
				}
			} catch (UploadException ue) {
				// The three upload exceptions are converted to RMException, keeping their reason
				// and cause, so callers see a single exception type.
				throw new RMException(ue.getReason(), ue.getCause());
			} catch (UploadRowErrorException ure) {
				throw new RMException(ure.getReason(), ure.getCause());
			} catch (UploadRowSkippedException uls) {
				throw new RMException(uls.getReason(), uls.getCause());
			} finally {
				if (isCommittedSuccessfully == false) {
					PersistenceService.rollbackInstance();
				}

				PersistenceService.clearThreadLocalCache();
			}
			// Returns the uploaded supplier's id; create() passes it to its caller, while the
			// outer update ignores it.
			return createdId;
		}

		/**
		 * Decides how the primary contact enters the row. A missing ExternalContact is written
		 * inline so the upload creates or updates it. A null key clears the contact unless null
		 * fields are ignored. A resolved user is accepted only if external.
		 */
		private void updatePrimaryContact(Map<Attribute, Object> attributeValues) throws RMException {
			com.ibm.melnenix.ssm.service.v10.type.Supplier supplier = (com.ibm.melnenix.ssm.service.v10.type.Supplier) SupplierProcessor.this.getBusinessObjectKey();
			ApplicationUser primaryContact = null;
			RMException rme = null;
			try {
				if (supplier.getPrimaryContact() != null) {
					// A resolve failure is held in rme instead of thrown, because an
					// ExternalContact that is not found yet is still valid and is written inline
					// below.
					primaryContact = (ApplicationUser) supplier.getPrimaryContact().resolve();
				}
			} catch (RMException e) {
				rme = e;
			}

			// Example: an ApplicationUserKey that fails to resolve leaves primaryContact null but
			// is an ApplicationUserKey, so control goes to the else branch and the saved error is
			// reported. An ExternalContact that is not found takes this branch.
			if (primaryContact == null && ((supplier.getPrimaryContact() instanceof ExternalContact) || !(supplier.getPrimaryContact() instanceof ApplicationUserKey))) {
				if (supplier.getPrimaryContact() instanceof ExternalContact) {
					ExternalContact contact = (ExternalContact) supplier.getPrimaryContact();

					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().addressLine1(), contact.getAddressLine1(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().addressLine2(), contact.getAddressLine2(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().alternateEmail(), contact.getAlternateEmail(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().alternatePhone(), contact.getAlternatePhone(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().alternatePhoneExt(), contact.getAlternatePhoneExt(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().city(), contact.getCity(), false);
					// The country code is resolved through a CountryKey; an RMException here is
					// not caught in this method and propagates to the caller.
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().append(Contact.COUNTRY_OBJECT), contact.getCountryCode() == null ? null : new CountryKey(contact.getCountryCode()).resolve(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().displayName(), contact.getDisplayName(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().email(), contact.getEmail(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().externalSourceId(), contact.getExternalSourceId(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().externalSourceName(), contact.getExternalSourceName(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().fax(), contact.getFax(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().firstName(), contact.getFirstName(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().lastName(), contact.getLastName(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().append(Contact.MIDDLE_NAME), contact.getMiddleName(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().pager(), contact.getPager(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().phone(), contact.getPhone(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().phoneExt(), contact.getPhoneExt(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().append(Contact.PO_BOX_NUMBER), contact.getPoBoxNumber(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().append(Contact.PO_CITY), contact.getPoCity(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().postalCode(), contact.getPostalCode(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().append(Contact.PO_ZIP), contact.getPoZip(), false);

					// With an internal id the row carries the user's id so the upload targets that
					// existing user. The remote id is written in both branches.
					if (!StringUtil.isEmptyString(contact.getInternalId())) {
						SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().id(), contact.getInternalId(), false);
						SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().remoteId(), contact.getRemoteId(), false);
					} else {
						SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().remoteId(), contact.getRemoteId(), false);
					}

					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().append(Contact.SALUTATION), contact.getSalutation(), false);

					// The state is looked up by name within the contact's country code; no state
					// name means a null state.
					StateKey stateKey = (contact.getStateName() == null ? null : new StateKey(contact.getStateName(), contact.getCountryCode()));
					try {
						State state = (State) (stateKey == null ? null : (State) stateKey.resolve());
						SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().append(Contact.STATE_OBJECT), state, false);
					} catch (Throwable t) {
						// Any Throwable from state resolution is reported against the contact's
						// state attribute, using "null" as the identifier when no key was built.
						SupplierProcessor.this.throwAttributeResolveException(Supplier.primaryContact().contact().append(Contact.STATE_OBJECT), (stateKey == null ? "null" : stateKey.getKeyIdentifier()), t);
					}

					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().contact().title(), contact.getTitle(), false);
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().userIdentifier(), contact.getUserIdentifier(), false);
					// The inline contact is always marked as an External_Contact user type.
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.primaryContact().type(), ApplicationUser.UserType.External_Contact.name(), false);
				} else if ((supplier.getPrimaryContact() == null) && (!SupplierProcessor.this.isIgnoreNullFields())) {
					SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.PRIMARY_CONTACT, null, false);
				}
			} else {
				try {
					if (rme != null) {
						// A deferred resolve error is rethrown here so the catch below reports it
						// against PRIMARY_CONTACT.
						throw rme;
					}

					// A resolved contact is accepted only if it is an external contact or an
					// external user; otherwise the external-contact error is raised.
					if (primaryContact != null && (primaryContact.isExternalContact() || primaryContact.isExternalUser())) {
						SupplierProcessor.this.addAttributeValue(attributeValues, Supplier.PRIMARY_CONTACT, primaryContact, false);
					} else {
						throw new RMException(MessageWS.SUPPLIER_PRIMARY_CONTACT_EXTERNAL_ERROR.args(new Object[] { supplier.getPrimaryContact().getKeyIdentifier() }));
					}
				} catch (RMException e) {
					SupplierProcessor.this.throwAttributeResolveException(Supplier.PRIMARY_CONTACT, supplier.getPrimaryContact().getKeyIdentifier(), e);
				}
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ObjectList<? extends Persistent> findEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition, StringBuffer msg) {
			// The parent value already placed in the row, stored under the PARENT attribute's full
			// name.
			Object persistent = getUpdateValuesByAttributeName().get(Supplier.PARENT.getFullName());

			// For the Supplier PARENT lookup, the parent resolved in update() is returned as a
			// one-element list, avoiding another query; every other lookup falls back to the base
			// search.
			if (Supplier.DEFINITION.equals(entityDefinition) && Supplier.PARENT.equals(attribute) && (persistent instanceof Supplier)) {
				List<Supplier> parentList = new ArrayList<Supplier>();
				parentList.add((Supplier) persistent);

				return new DefaultObjectList(parentList);
			} else {
				return super.findEntity(attribute, attributesOfEntity, entityDefinition, msg);
			}
		}

		/**
		 * Registers the data source plus each of the key's supplier-unique attributes as key
		 * attributes of the outer processor.
		 */
		private void addKeys() {
			SupplierProcessor.this.addAttributeKey(Supplier.DATA_SOURCE);
			for (Attribute attr : ((SupplierKey) SupplierProcessor.this.getBusinessObjectKey()).getSupplierUniqueAttributes()) {
				SupplierProcessor.this.addAttributeKey(attr);
			}
		}

		/**
		 * Builds the key part of the row from the SupplierKey and registers the key attributes.
		 */
		protected Map<Attribute, Object> buildKeyMap() throws RMException {
			SupplierKey supplierKey = (SupplierKey) SupplierProcessor.this.getBusinessObjectKey();
			((SupplierKey) SupplierProcessor.this.getBusinessObjectKey()).useDataSourceUniqueAttributes();
			addKeys();

			Map<Attribute, Object> keyMap = new HashMap<Attribute, Object>();

			if (supplierKey != null) {
				// The resolved data source is always put into the key map. It is the only entry
				// added with the last argument set to true.
				SupplierProcessor.this.addAttributeValue(keyMap, Supplier.DATA_SOURCE, SupplierProcessor.this._datasource, true);
				SupplierProcessor.this.addAttributeValue(keyMap, Supplier.BVD_NUMBER, supplierKey.getBvdNumber(), false);
				SupplierProcessor.this.addAttributeValue(keyMap, Supplier.COMPANY_NAME, supplierKey.getCompanyName(), false);
				SupplierProcessor.this.addAttributeValue(keyMap, Supplier.DATA_SOURCE_APP_ID, supplierKey.getDataSourceAppId(), false);
				SupplierProcessor.this.addAttributeValue(keyMap, Supplier.DUNS_NUMBER, supplierKey.getDunsNumber(), false);
				SupplierProcessor.this.addAttributeValue(keyMap, Supplier.EQUIFAX_NUMBER, supplierKey.getEquifaxNumber(), false);
				SupplierProcessor.this.addAttributeValue(keyMap, Supplier.ERP_NUMBER, supplierKey.getErpNumber(), false);
				SupplierProcessor.this.addAttributeValue(keyMap, Supplier.EXT_ID1, supplierKey.getExtId1(), false);
				SupplierProcessor.this.addAttributeValue(keyMap, Supplier.EXT_ID2, supplierKey.getExtId2(), false);
				SupplierProcessor.this.addAttributeValue(keyMap, Supplier.EXT_ID3, supplierKey.getExtId3(), false);
				SupplierProcessor.this.addAttributeValue(keyMap, Supplier.EXT_ID4, supplierKey.getExtId4(), false);
				SupplierProcessor.this.addAttributeValue(keyMap, Supplier.EXT_ID5, supplierKey.getExtId5(), false);
				SupplierProcessor.this.addAttributeValue(keyMap, Supplier.FEDERAL_TAX_ID, supplierKey.getFederalTaxId(), false);
				SupplierProcessor.this.addAttributeValue(keyMap, Supplier.SAP_ID, supplierKey.getSapId(), false);
				SupplierProcessor.this.addAttributeValue(keyMap, Supplier.VAT_NUMBER, supplierKey.getVatNumber(), false);
				SupplierProcessor.this.addAttributeValue(keyMap, Supplier.LEGAL_NAME, supplierKey.getLegalName(), false);
				// The internal id and master id are used as keys only on update and only when
				// present; on create they are left out.
				if (!SupplierProcessor.this.isCreate()) {
					if (supplierKey.getInternalId() != null)
						SupplierProcessor.this.addAttributeValue(keyMap, Supplier.ID, supplierKey.getInternalId(), false);
					if (supplierKey.getMasterId() != null)
						SupplierProcessor.this.addAttributeValue(keyMap, Supplier.VSM_ID, supplierKey.getMasterId(), false);
				}

			}

			return keyMap;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void processCollectionAttributes(HashMap<String, BatchUploadColumnDefinition> collectionAttributes, Persistent uploadedObject) throws UploadRowErrorException {

			// The base class processes the collection columns first; then phone numbers and then
			// addresses are written against the uploaded supplier, using the same create and
			// ignore-null flags. A null uploaded object skips this step.
			super.processCollectionAttributes(collectionAttributes, uploadedObject);

			if (uploadedObject != null) {
				com.ibm.melnenix.ssm.service.v10.type.Supplier supplier = (com.ibm.melnenix.ssm.service.v10.type.Supplier) SupplierProcessor.this.getBusinessObjectKey();

				try {
					new PhoneNumberProcessor((Supplier) uploadedObject, SupplierProcessor.this._datasource, SupplierProcessor.this.isCreate(), SupplierProcessor.this.isIgnoreNullFields()).update(supplier.getPhoneNumbers());
					new AddressProcessor((Supplier) uploadedObject, SupplierProcessor.this._datasource, SupplierProcessor.this.isCreate(), SupplierProcessor.this.isIgnoreNullFields()).update(supplier.getAddresses());
				} catch (RMException e) {
					// Wrapped as a row error so the upload reports it; update() turns it back into
					// an RMException with its reason and cause.
					throw new UploadRowErrorException(e);
				}
			}

		}
	}

	/**
	 * Completes and checks the supplier key, then resolves its data source into _datasource.
	 */
	private void validateSupplierKey() throws RMException {
		SupplierKey supplier = (SupplierKey) getBusinessObjectKey();
		// When only an internal id is given, the data source is taken from the stored supplier, so
		// a lookup by id alone can pass the data-source check below.
		if (supplier.getInternalId() != null && supplier.getDataSource() == null) {
			Supplier supplierMdm = Supplier.findByKey(supplier.getInternalId());
			if (supplierMdm.getDataSource() != null) {
				supplier.setDataSource(new DataSourceKey(supplierMdm.getDataSource().getName()));
			}

		}
		// Data-source unique attributes are applied before validate, so the key is checked against
		// them.
		supplier.useDataSourceUniqueAttributes();
		supplier.validate();

		// A data source is required, whether sent in the request or filled from the stored
		// supplier.
		if (supplier.getDataSource() == null) {
			throw new RMException(MessageWS.SUPPLIER_DATASOURCE_NULL_ERROR);
		} else {
			validateBusinessObjectKey(supplier.getDataSource());
			try {
				_datasource = (DataSource) supplier.getDataSource().resolve();
			} catch (RMException rme) {
				// A data source that cannot be resolved is reported against the DATA_SOURCE
				// attribute with its key identifier.
				throwAttributeResolveException(Supplier.DATA_SOURCE, supplier.getDataSource().getKeyIdentifier(), rme);
			}

			// validate the data source supports the supplier
			if (!"Master".equals(_datasource.getName())) {
				int subscriptionOption = _datasource.getSubscriptionOption(Supplier.DEFINITION);
				if (subscriptionOption < 0 || subscriptionOption == 2) {
					throw new RMException(MessageWS.DATASOURCE_DOES_NOT_SUPPORT_BO_ERROR.args(new Object[] { supplier.getDataSource().getKeyIdentifier(), Supplier.DEFINITION.getSimpleName() }));
				}
			}
		}
	}

	/**
	 * Validates the supplier key, its parent, NAICS and SIC keys, and that at most one primary
	 * address and one primary phone number of each kind are given.
	 */
	private void validateSupplier() throws RMException {
		// validateSupplierKey must run before validateParent, because it may fill in the data
		// source that validateParent reads from the same object.
		com.ibm.melnenix.ssm.service.v10.type.Supplier supplier = (com.ibm.melnenix.ssm.service.v10.type.Supplier) getBusinessObjectKey();

		validateSupplierKey();
		validateParent(supplier);

		validateBusinessObjectKey(supplier.getPrimaryNaics());
		validateBusinessObjectKey(supplier.getPrimarySic());

		if (supplier.getAddresses() != null) {
			POBoxAddress primaryPoBox = null;
			StreetAddress primaryStreeAddress = null;
			// Primary P.O. box and primary street addresses are counted separately. One of each
			// passes; a second primary of the same kind throws. Other address types are not
			// counted.
			for (Address next : supplier.getAddresses()) {
				if (next.isPrimary()) {
					if (next instanceof POBoxAddress) {
						if (primaryPoBox == null) {
							primaryPoBox = (POBoxAddress) next;
						} else {
							throw new RMException(MessageWS.SINGLE_PRIMARY_POBOX_ADDRESS_ALLOWED);
						}
					} else if (next instanceof StreetAddress) {
						if (primaryStreeAddress == null) {
							primaryStreeAddress = (StreetAddress) next;
						} else {
							throw new RMException(MessageWS.SINGLE_PRIMARY_STREET_ADDRESS_ALLOWED);
						}
					}
				}
			}
		}

		if (supplier.getPhoneNumbers() != null) {
			PhoneNumberKey primaryFax = null;
			PhoneNumberKey primaryPhoneNumber = null;
			// A type equal to "fax", in any case, counts as the fax; any other type, including
			// null, counts as a phone. So one primary fax plus one primary phone passes, and two
			// primary phones fail.
			for (PhoneNumber next : supplier.getPhoneNumbers()) {
				if (next.isPrimary()) {
					if ("fax".equalsIgnoreCase(next.getType())) {
						if (primaryFax == null) {
							primaryFax = (PhoneNumberKey) next;
						} else {
							throw new RMException(MessageWS.SINGLE_PRIMARY_FAX_PHONE_NUMBER_ALLOWED);
						}
					} else {
						if (primaryPhoneNumber == null) {
							primaryPhoneNumber = (PhoneNumberKey) next;
						} else {
							throw new RMException(MessageWS.SINGLE_PRIMARY_PHONE_NUMBER_ALLOWED);
						}
					}
				}
			}
		}
	}

	/**
	 * Checks the primary contact against the supplier. suppDO is null on create and is the stored
	 * supplier on update.
	 */
	private void validatePrimaryContact(Supplier suppDO) throws RMException {
		com.ibm.melnenix.ssm.service.v10.type.Supplier wsSupplier = (com.ibm.melnenix.ssm.service.v10.type.Supplier) getBusinessObjectKey();
		validateBusinessObjectKey(wsSupplier.getPrimaryContact());

		if (wsSupplier.getPrimaryContact() != null) {
			// The supplier to use must match the supplier in the wsSupplier object, if the primary contact
			// type has specified a supplier.
			SupplierKey contactSupp = null;
			// Only ExternalContact and ExternalUser contacts can name a supplier; for any other
			// kind, contactSupp stays null and no match check is made.
			if (wsSupplier.getPrimaryContact() instanceof ExternalContact) {
				contactSupp = ((ExternalContact) wsSupplier.getPrimaryContact()).getSupplier();
			} else if (wsSupplier.getPrimaryContact() instanceof ExternalUser) {
				contactSupp = ((ExternalUser) wsSupplier.getPrimaryContact()).getSupplier();
			}
			if (contactSupp != null) {
				if (suppDO == null) { // CREATE
					// if the primary contact has supplier then
					// the id or vsm id of supplier has to be the same.
					if (!getKeyAttributes(getBusinessObjectKey().getKeyIdentifier()).equals(getKeyAttributes(contactSupp.getKeyIdentifier()))) {
						throw new RMException(MessageWS.SUPPLIER_DOES_NOT_MATCH_PRIMARY_CONTACT_SUPPLIER.args(new Object[] { getBusinessObjectKey().getKeyIdentifier(), contactSupp.getKeyIdentifier() }));
					}
				} else { // UPDATE
					// A supplier that is not mastered, or whose data source is master or external,
					// needs the same key match as on create.
					if (suppDO.getMasterRecord() == null || suppDO.getDataSource().isMaster() || suppDO.getDataSource().isExternal()) {
						if (!getKeyAttributes(getBusinessObjectKey().getKeyIdentifier()).equals(getKeyAttributes(contactSupp.getKeyIdentifier()))) {
							throw new RMException(MessageWS.SUPPLIER_DOES_NOT_MATCH_PRIMARY_CONTACT_SUPPLIER.args(new Object[] { getBusinessObjectKey().getKeyIdentifier(), contactSupp.getKeyIdentifier() }));
						}
					} else { // update mastered supplier
						// if the master supplier has primary contact then,
						// the primary contact must belong to the master data source
						if (contactSupp.getDataSource() == null || contactSupp.getDataSource().getName() == null || (!"Master".equals(contactSupp.getDataSource().getName()))) {
							throw new RMException(MessageWS.MASTERED_SUPPLIER_MUST_USE_MASTER_PRIMARY_CONTACT.args(new Object[] { (contactSupp.getDataSource() == null || contactSupp.getDataSource().getName() == null) ? "null" : contactSupp.getDataSource().getName() }));
						}
						// check against database to verify that the contact user
						// has a relationship with the supplier
						ApplicationUser appUser = null;
						try {
							// A contact that does not resolve skips the database check, leaving
							// only the Master data-source rule above.
							appUser = (ApplicationUser) wsSupplier.getPrimaryContact().resolve();
						} catch (RMException rme) {
							// not found
						}
						if (appUser != null) {
							ObjectList<SuiteApplication> appList = SuiteApplication.select().where(SuiteApplication.SUPPLIER.isEqualTo(suppDO).and(SuiteApplication.NAME.isEqualTo(suppDO.getDataSource().getName())).and(SuiteApplication.USER.isEqualTo(appUser.getId()))).execute();

							// Exactly one suite-application record must link this supplier, its
							// data source name and the contact user; zero or several fail.
							if (appList.size() != 1) {
								throw new RMException(MessageWS.PRIMARY_CONTACT_NOT_VALID_FOR_SUPPLIER.args(new Object[] { wsSupplier.getPrimaryContact().getKeyIdentifier(), getBusinessObjectKey().getKeyIdentifier() }));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the identifier from its first '[' onward, so "X[a=1]" gives "[a=1]". Without a '['
	 * the whole string is returned.
	 */
	private String getKeyAttributes(String keyIdentifier) {
		int idx = keyIdentifier.indexOf('[');
		return keyIdentifier.substring(idx < 0 ? 0 : idx);
	}

	private void validateParent(com.ibm.melnenix.ssm.service.v10.type.Supplier supplier) throws RMException {
		try {
			// A parent without a data source inherits the child's, so the name comparison below
			// can only fail on an explicit mismatch.
			if (supplier.getParent() != null && supplier.getParent().getDataSource() == null) {
				supplier.getParent().setDataSource(supplier.getDataSource());
			}

			if (supplier.getParent() != null && !supplier.getDataSource().getName().equals(supplier.getParent().getDataSource().getName())) {
				throw new RMException(MessageWS.PARENT_CHILD_DATASOURCE_NOT_SAME);
			}

			if (supplier.getParent() != null) {
				supplier.getParent().useDataSourceUniqueAttributes();
			}
			validateBusinessObjectKey(supplier.getParent());
		} catch (RMException rme) {
			// Every parent validation failure is rewrapped with the parent-validation message,
			// keeping the original as the cause.
			throw new RMException(MessageWS.VALIDATION_SUPPLIER_PARENT, rme);
		}
	}

	/**
	 * Null keys are optional and skipped; any other key validates itself.
	 */
	private void validateBusinessObjectKey(BusinessObjectKey key) throws RMException {
		if (key != null) {
			key.validate();
		}
	}

	/**
	 * Update supplier and the associated phone numbers and addresses.
	 * 
	 * @throws RMException
	 */
	public void update(boolean ignoreNullFields) throws RMException {
		// validateSupplier also sets _datasource, which the batch processor needs below.
		validateSupplier();
		Supplier supplier = null;
		try {
			// Update requires an existing supplier; a failed resolve is rethrown as an
			// unable-to-update error naming the Supplier type.
			supplier = (Supplier) getBusinessObjectKey().resolve();
		} catch (RMException rme) {
			throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(new Object[] { Supplier.DEFINITION.getSimpleName() }), rme);
		}

		// Inactive suppliers are rejected, so a discontinued supplier must be activated before it
		// can be updated.
		if (!(supplier.isActive())) {
			throw new RMException(MessageWS.SUPPLIER_ACTIVE_TO_UPDATE);
		}

		// The contact is checked against the stored supplier, which selects the update rules in
		// validatePrimaryContact.
		validatePrimaryContact(supplier);
		// Runs the upload with isCreate false, so status is not sent and the internal and master
		// ids may serve as keys.
		new SupplierServiceBatchProcessor(false, ignoreNullFields).update();

	}

	/**
	 * Activates the supplier
	 * 
	 * @throws RMException
	 */
	public void activate() throws RMException {
		// Only the key is validated; the rest of the request body plays no part here.
		validateSupplierKey();
		Supplier supplier = (Supplier) getBusinessObjectKey().resolve();

		// An already active supplier is left unchanged without error; otherwise the action runs
		// only if the supplier allows activation.
		if (!supplier.isActive()) {
			// activate
			ActivateSupplierAction activateSuppAction = new ActivateSupplierAction();
			if (supplier.isActivateAllowed()) {
				performAction(supplier, activateSuppAction);
			} else {
				throw new RMException(MessageWS.WEB_SERVICES_ACTION_NOT_ENABLED //
						.args(new Object[] { activateSuppAction.getText(), Supplier.DEFINITION.getSimpleName(), getBusinessObjectKey().getKeyIdentifier() }));
			}
		}
	}

	/**
	 * Discontinues the supplier
	 * 
	 * @throws RMException
	 */
	public void discontinue() throws RMException {
		// Only the key is validated before resolving the stored supplier.
		validateSupplierKey();
		Supplier supplier = (Supplier) getBusinessObjectKey().resolve();

		// An already inactive supplier is left unchanged; otherwise discontinuing must be allowed,
		// or an action-not-enabled error names the action and the key.
		if (supplier.isActive()) {
			DiscontinueSupplierAction discontinueAction = new DiscontinueSupplierAction();
			if (supplier.isDiscontinueAllowed()) {
				performAction(supplier, discontinueAction);
			} else {
				throw new RMException(MessageWS.WEB_SERVICES_ACTION_NOT_ENABLED //
						.args(new Object[] { discontinueAction.getText(), Supplier.DEFINITION.getSimpleName(), getBusinessObjectKey().getKeyIdentifier() }));
			}
		}
	}

	/**
	 * Create operation for supplier.
	 * 
	 * @throws RMException
	 */
	public Long create(boolean activate) throws RMException {
		com.ibm.melnenix.ssm.service.v10.type.Supplier supplier = (com.ibm.melnenix.ssm.service.v10.type.Supplier) getBusinessObjectKey();
		Supplier entity = null;
		// Validation resolves _datasource, which the Master check reads next.
		validateSupplier();
		// Suppliers cannot be created directly in the "Master" data source.
		if ("Master".equals(_datasource.getName())) {
			throw new RMException(MessageWS.SUPPLIER_CREATE_MASTER_ERROR);
		}
		try {
			// Any exception from resolve is taken to mean the supplier does not exist yet, which
			// is the expected case; a resolved entity means a duplicate.
			entity = (Supplier) supplier.resolve();
		} catch (Exception e) {
			// do nothing. it is good if the entity is not in db
		}

		if (entity != null) {
			throw new RMException(MessageWS.CREATE_ALREADY_EXISTS_ERROR.args(new Object[] { Supplier.DEFINITION.getSimpleName(), supplier.getKeyIdentifier() }));
		}

		// Passing null selects the create rules of validatePrimaryContact.
		validatePrimaryContact(null);

		// Status is set on the request object so that update(), which sends status only on create,
		// writes Active or Discontinued.
		supplier.setStatus(activate ? "Active" : "Discontinued");

		// Null fields are never ignored on create, and the returned value is the new supplier's id
		// after mastering.
		return new SupplierServiceBatchProcessor(true, false).update();
	}
}
