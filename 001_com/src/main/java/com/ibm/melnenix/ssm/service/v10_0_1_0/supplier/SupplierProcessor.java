/*
 * Creates, updates, activates or discontinues a stored supplier from a web-service supplier record
 * or key. Every public action first runs validate, which resolves the record's data source into
 * _datasource and checks that the source may hold suppliers; later steps read that field, so
 * validation must come first. Create and update hand the record to an inner batch processor. It
 * turns the record into a map of attribute values plus upload column definitions, uploads that as
 * one row, then reloads the saved supplier by key and passes it to the data source processor
 * manager for mastering. Phone numbers and addresses are written after the row is saved. The
 * comment messages and the always-track flag are read during the upload, so set them before
 * calling create or update.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.supplier;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ExternalContact;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.StreetAddress;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Supplier;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.enumeration.FiscalYearEnd;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.BusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.PhoneNumberKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.SupplierKey;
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
import com.jalvolio.i18n.MessageVSM;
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

/**
 * Processor for supplier web services
 * 
 */
public class SupplierProcessor extends WebServiceProcessor implements SupplierProcessorInterface {
	
	/**
	 * Resolved data source of the supplier being processed, null until validate(SupplierKey,
	 * boolean) succeeds; the batch processor reads it for key columns, upload row creation,
	 * mastering rules and dependent phone and address processing.
	 */
	private DataSource _datasource;
	/**
	 * When true, field detail tracking is switched on for the upload whatever the gateway property
	 * says, since the two are OR-ed when the upload definition is prepared.
	 */
	private boolean _alwaysTrackFields;
	/**
	 * Comment stored as an extra tracking record when the upload creates a supplier; null means no
	 * comment record is written.
	 */
	private Message _fieldTrackingCreateMessage;
	/**
	 * Comment stored as an extra tracking record when the upload updates a supplier; null means no
	 * comment record is written.
	 */
	private Message _fieldTrackingUpdateMessage;

	public void setAlwaysTrackFields(boolean alwaysTrackFields) {
		_alwaysTrackFields = alwaysTrackFields;
	}

	/**
	 * Must be called before create so the batch processor sees the message when it writes field
	 * tracking.
	 */
	public void setFieldTrackingCreateMessage(Message message) {
		_fieldTrackingCreateMessage = message;
	}

	public void setFieldTrackingUpdateMessage(Message message) {
		_fieldTrackingUpdateMessage = message;
	}

	/**
	 * The record being processed; activate and discontinue use only its key data, while update and
	 * create cast it to Supplier to read the full record, so those two need a Supplier instance.
	 */
	private SupplierKey _supplier;

	/**
	 * Constructor
	 * @param supplier web service supplier to process
	 */
	public SupplierProcessor(Supplier supplier) throws RMException {
		// Keeps the full record under its key type; update and create cast it back to Supplier.
		super(com.jalvolio.model.mdm.Supplier.DEFINITION);
		_supplier = (SupplierKey)supplier;
	}
	
	/**
	 * Constructor
	 * @param supplier key of the supplier to process
	 */
	public SupplierProcessor(SupplierKey supplier) throws RMException {
		super(com.jalvolio.model.mdm.Supplier.DEFINITION);
		_supplier = supplier;
	}
	
	/**
	 * Form processor bound to the supplier business object definition; it adds no behaviour of its
	 * own.
	 */
	protected class SupplierServiceForm extends WebServiceProcessor.WebServiceFormProcessor<com.jalvolio.model.mdm.Supplier> {
		
		protected SupplierServiceForm() {
			super(com.jalvolio.model.mdm.Supplier.DEFINITION);
		}
	}
	
	/**
	 * Creates the form processor on first use and keeps it in the inherited field, so later calls
	 * return the same instance.
	 */
	@Override
	protected WebServiceFormProcessor getWebServiceFormProcessor() {
		if (_wsFromProcessor == null) {
			_wsFromProcessor = new SupplierServiceForm();
		}
		return _wsFromProcessor;
	}
	
	/**
	 * Carries one create or update: _isCreate chooses which attributes are sent, and
	 * ignoreNullFields decides whether null web values are left out (keeping stored values) or
	 * sent as nulls (clearing them).
	 */
	private class SupplierServiceBatchProcessor extends SupplierBatchProcessor {

		/**
		 * Besides the field tracking, writes the caller's comment (if any) on the created or updated
		 * supplier.
		 */
		@Override
		protected void createOrUpdateFieldTracking(Persistent object, int isCreateOrUpdate) throws PersistenceException {
			// The standard tracking is written first, so any comment record follows it; the
			// message is chosen by whether this write is a creation or an update.
			super.createOrUpdateFieldTracking(object, isCreateOrUpdate);
			Message comment = isCreateOrUpdate == CREATE ? _fieldTrackingCreateMessage : _fieldTrackingUpdateMessage;
			if (comment != null)
				PersistenceService.getInstance().saveOrUpdate(FieldTracking.createTrackingForComment(object, comment));
		}
		
		/**
		 * Attribute to column definition map for the upload row; it stays null until
		 * getWebServiceColumns starts building, and that null check is what stops the column list
		 * being built twice.
		 */
		private Map<Attribute, BatchUploadColumnDefinition> _availableColumns;
		private boolean _ignoreNullFields;
		private boolean _isCreate;
		/**
		 * Whether lookups use unique attributes (internal id or data source configuration) instead
		 * of every non-null identifier; set by addKeys2Available and read by buildKeyMap, so
		 * columns must be built before the key map.
		 */
		boolean _hasUniqueAttributes = true;

		public SupplierServiceBatchProcessor(boolean isCreate, boolean ignoreNullFields) {
			_ignoreNullFields = ignoreNullFields;
			_isCreate = isCreate;
		}
		
		
		/**
		 * Only creates the empty map; getWebServiceColumns calls it before adding columns so the
		 * nested getWebServiceColumns calls inside addAvailble find a non-null map and return it
		 * instead of starting the build again, which would recurse without end.
		 */
		public Map<Attribute, BatchUploadColumnDefinition> getAvaableColumns() {
			if (_availableColumns == null) {
				_availableColumns = new HashMap<Attribute, BatchUploadColumnDefinition>();
			}
			return _availableColumns;
		}
		
		/**
		 * Adds lookup key columns, with the data source column first. Its " " value only passes
		 * the non-null check in addAvailbleKey. An internal id makes ID the unique attribute;
		 * otherwise the data source's configured unique attributes for suppliers are used.
		 */
		private void addKeys2Available(List<BatchUploadColumnDefinition> columnsDefinition) {
			addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.DATA_SOURCE, " ");
			String uniqueAttributes;
			if (_supplier.getInternalId() != null) {
				_hasUniqueAttributes  = true;
				uniqueAttributes = com.jalvolio.model.mdm.Supplier.ID.getFullName();
			} else {
				uniqueAttributes = _datasource.getUniqueAttributes(com.jalvolio.model.mdm.Supplier.DEFINITION);
				_hasUniqueAttributes = !StringUtil.isEmptyString(uniqueAttributes);
			}
			// Without unique attributes each non-null identifier becomes a lookup key; for example
			// a record holding only a company name and a DUNS number is looked up by data source,
			// company name and DUNS number.
			if (!_hasUniqueAttributes) {
				addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.BVD_NUMBER, _supplier.getBvdNumber());		
				addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.COMPANY_NAME, _supplier.getCompanyName());
				addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.DATA_SOURCE_APP_ID, _supplier.getDataSourceAppId());
				addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.DUNS_NUMBER, _supplier.getDunsNumber());
				addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.EQUIFAX_NUMBER, _supplier.getEquifaxNumber());
				addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.ERP_NUMBER, _supplier.getErpNumber());
				addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.EXT_ID1, _supplier.getExtId1());
				addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.EXT_ID2, _supplier.getExtId2());
				addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.EXT_ID3, _supplier.getExtId3());
				addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.EXT_ID4, _supplier.getExtId4());
				addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.EXT_ID5, _supplier.getExtId5());
				addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.FEDERAL_TAX_ID, _supplier.getFederalTaxId());
				addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.LEGAL_NAME, _supplier.getLegalName());
				addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.VSM_ID, _supplier.getMasterId());
				addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.SAP_ID, _supplier.getSapId());
				addAvailbleKey(columnsDefinition, com.jalvolio.model.mdm.Supplier.VAT_NUMBER, _supplier.getVatNumber());
			} else {
				ServiceUtility.s_log.debug("Using unquique attributes " + uniqueAttributes);
				// With unique attributes, each potential unique attribute the record lists becomes
				// a lookup key, and the rest get ordinary columns labelled by full name so their
				// values can still be uploaded as data.
				for (Attribute attribute : SupplierKey.getPotentialSupplierUniqueAttributes()) {
					if (_supplier.getSupplierUniqueAttributes().contains(attribute)) {
						// The " " value only satisfies the non-null check; addAvailbleKey does not
						// store it.
						addAvailbleKey(columnsDefinition, attribute, " ");
					} else {
						addAvailble(columnsDefinition, attribute.getFullName(), attribute);
					}
				}
			}
		}
		
		/**
		 * Builds the column set once per processor, key columns first. The labelled addAvailble
		 * skips attributes already present, so a key added earlier keeps its lookup definition;
		 * for example COMPANY_NAME added as a key is not replaced by the translated-label column
		 * further down.
		 */
		protected Map<Attribute, BatchUploadColumnDefinition> getWebServiceColumns() {
			if (_availableColumns == null) {
				getAvaableColumns();
				List<BatchUploadColumnDefinition> columnsDefinition = new ArrayList<BatchUploadColumnDefinition>();
				addKeys2Available(columnsDefinition);
				addAvailble(columnsDefinition, MessageVSM.ANNUAL_SALES.getTranslatedText(), com.jalvolio.model.mdm.Supplier.ANNUAL_SALES);
				addAvailble(columnsDefinition, MessageVSM.APPROVED.getTranslatedText(), com.jalvolio.model.mdm.Supplier.APPROVED);
				addAvailble(columnsDefinition, MessageVSM.BUSINESS_DESCRIPTION.getTranslatedText(), com.jalvolio.model.mdm.Supplier.BUSINESS_DESCRIPTION);
				addAvailble(columnsDefinition, MessageVSM.BUSINESS_TYPE.getTranslatedText(), com.jalvolio.model.mdm.Supplier.BUSINESS_TYPE);
				addAvailble(columnsDefinition, MessageVSM.COMPANY_NAME.getTranslatedText(), com.jalvolio.model.mdm.Supplier.COMPANY_NAME);
				addAvailble(columnsDefinition, MessageVSM.DATE_ESTABLISHED.getTranslatedText(), com.jalvolio.model.mdm.Supplier.DATE_ESTABLISHED);
				addAvailble(columnsDefinition, MessageVSM.DEAD_DATE.getTranslatedText(), com.jalvolio.model.mdm.Supplier.DEAD_DATE);
				addAvailble(columnsDefinition, MessageVSM.DEAD_STATUS.getTranslatedText(), com.jalvolio.model.mdm.Supplier.DEAD_STATUS);
				addAvailble(columnsDefinition, MessageVSM.CONTACT_EMAIL.getTranslatedText(), com.jalvolio.model.mdm.Supplier.EMAIL_ADDRESS);
				addAvailble(columnsDefinition, MessageVSM.EQUIFAX_RATING.getTranslatedText(), com.jalvolio.model.mdm.Supplier.EQUIFAX_RATING);
				addAvailble(columnsDefinition, MessageVSM.FISCAL_YEAR_END.getTranslatedText(), com.jalvolio.model.mdm.Supplier.FISCAL_YEAR_END);
				addAvailble(columnsDefinition, MessageVSM.NARRATIVE_DESCRIPTION.getTranslatedText(), com.jalvolio.model.mdm.Supplier.NARRATIVE_DESCRIPTION);
				addAvailble(columnsDefinition, MessageVSM.NUMBER_OF_EMPLOYEES.getTranslatedText(), com.jalvolio.model.mdm.Supplier.NUM_EMPLOYEES);
				addAvailble(columnsDefinition, MessageVSM.OWNER_CITIZENSHIP.getTranslatedText(), com.jalvolio.model.mdm.Supplier.OWNERSHIP_CITIZENSHIP);
				// Country code of the ownership citizenship, labelled by its full name; this
				// overload replaces any existing entry for the attribute.
				addAvailble(columnsDefinition, com.jalvolio.model.mdm.Supplier.ownershipCitizenship().countryCode());
				addAvailble(columnsDefinition, MessageVSM.OWNER_DISABLED.getTranslatedText(), com.jalvolio.model.mdm.Supplier.OWNERSHIP_DISABLED);
				addAvailble(columnsDefinition, MessageVSM.OWNER_ETHINICITY.getTranslatedText(), com.jalvolio.model.mdm.Supplier.OWNERSHIP_ETHNICITY);
				addAvailble(columnsDefinition, MessageVSM.OWNER_GENDER.getTranslatedText(), com.jalvolio.model.mdm.Supplier.OWNERSHIP_GENDER);
				addAvailble(columnsDefinition, MessageVSM.OWNER_ISVETEREN.getTranslatedText(), com.jalvolio.model.mdm.Supplier.OWNERSHIP_VETERAN);
				// The parent and the parent's parent columns use attribute full names as labels,
				// not translated text.
				addAvailble(columnsDefinition, com.jalvolio.model.mdm.Supplier.PARENT.getFullName(), com.jalvolio.model.mdm.Supplier.PARENT);
				addAvailble(columnsDefinition, com.jalvolio.model.mdm.Supplier.parent().parent().getFullName(), com.jalvolio.model.mdm.Supplier.parent().parent());
				addAvailble(columnsDefinition, MessageVSM.PRIMARY_SIC.getTranslatedText(), com.jalvolio.model.mdm.Supplier.PRIMARY_SIC);
				addAvailble(columnsDefinition, MessageVSM.PRIMARY_NAICS.getTranslatedText(), com.jalvolio.model.mdm.Supplier.PRIMARY_NAICS);
				addAvailble(columnsDefinition, MessageVSM.STOCK_EXCHANGE.getTranslatedText(), com.jalvolio.model.mdm.Supplier.STOCK_EXCHANGE);
				addAvailble(columnsDefinition, MessageVSM.STOCK_SYMBOL.getTranslatedText(), com.jalvolio.model.mdm.Supplier.STOCK_SYMBOL);
				addAvailble(columnsDefinition, MessageVSM.TAX_EXEMPT.getTranslatedText(), com.jalvolio.model.mdm.Supplier.TAX_EXEMPT);
				addAvailble(columnsDefinition, MessageVSM.W9_BUSINESS_NAME.getTranslatedText(), com.jalvolio.model.mdm.Supplier.W9_BUSINESS_NAME);
				addAvailble(columnsDefinition, MessageVSM.W9_NAME.getTranslatedText(), com.jalvolio.model.mdm.Supplier.W9_NAME);
				addAvailble(columnsDefinition, MessageVSM.WEBSITE.getTranslatedText(), com.jalvolio.model.mdm.Supplier.WEBSITE);
                addAvailble(columnsDefinition, com.jalvolio.model.mdm.Supplier.STATUS.getFullName(), com.jalvolio.model.mdm.Supplier.STATUS);
			}
			return _availableColumns;
		}
		
		/**
		 * Skips attributes that already have a column. The new definition is taken as the last
		 * list element, so this relies on addColumn appending to the list.
		 */
		protected void addAvailble(List<BatchUploadColumnDefinition> columns, String label, Attribute attribute){
			if (!getWebServiceColumns().containsKey(attribute)) {
				addColumn(columns, label, attribute);
				getWebServiceColumns().put(attribute, columns.get(columns.size()-1));
			}		
		}
		
		/**
		 * Unlike the labelled overload this has no presence check and replaces an existing map
		 * entry; addAttributeAndValue uses it with a fresh list for each attribute.
		 */
		protected void addAvailble(List<BatchUploadColumnDefinition> columns, Attribute attribute){
			addColumn(columns, attribute.getFullName(), attribute);
			getWebServiceColumns().put(attribute, columns.get(columns.size()-1));		
		}
		
		/**
		 * A null value adds no column, so the attribute takes no part in finding the supplier;
		 * otherwise the column is marked "lookup" and labelled by the attribute's full name.
		 */
		protected void addAvailbleKey(List<BatchUploadColumnDefinition> columns, Attribute attribute, String value){
			if (value != null) {
				addColumn(columns, attribute.getFullName(), attribute, "lookup");
				getWebServiceColumns().put(attribute, columns.get(columns.size()-1));	
			}
		}

		
		/**
		 * With ignoreNullFields false every value is put, nulls included, so the upload clears the
		 * stored value; with true a null value leaves the attribute out. For example, value null
		 * with ignoreNullFields true puts no entry.
		 */
		private void addAttributeValues(Map<Attribute, Object> attributeValues, Attribute attribute, Object value, boolean ignoreNullFields) {
			if (ignoreNullFields == false || value != null) {
				attributeValues.put(attribute, value);
			}
		}

		/**
		 * Builds the full value map, uploads it as one row, then reloads the saved supplier by key
		 * and runs data source mastering on it; returns that supplier's ID.
		 */
		protected Long update() throws RMException {
			
			Map<Attribute, Object> attributeValues = new HashMap<Attribute, Object>();
			Supplier supplier = (Supplier)_supplier;
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.DATA_SOURCE, _datasource, _ignoreNullFields);
			
			// Builds the columns now because buildKeyMap reads _hasUniqueAttributes, which column
			// building sets.
			getWebServiceColumns();
			Map<Attribute, Object> supplierKey = buildKeyMap(_supplier);
			attributeValues.putAll(supplierKey);
			
			
			// Status is sent only on create; on update it is left out of the map, so this path
			// does not change it.
			if (_isCreate) {
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.STATUS, supplier.getStatus(), _ignoreNullFields);
			}
		
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.ANNUAL_SALES, supplier.getAnnualSales(), _ignoreNullFields);
			// The Boolean is uploaded as the text "Yes" or "No"; null stays null and follows the
			// null rule.
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.APPROVED, supplier.getApproved() == null ? null : (supplier.getApproved().booleanValue() ? "Yes" : "No"), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.BUSINESS_DESCRIPTION, supplier.getBusinessDescription(), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.BUSINESS_TYPE, supplier.getBusinessType(), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.DATE_ESTABLISHED, supplier.getDateEstablished(), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.DEAD_DATE, supplier.getDeadDate(), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.DEAD_STATUS, supplier.getDeadStatus(), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.EMAIL_ADDRESS, supplier.getEmailAddress(), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.EQUIFAX_RATING, supplier.getEquifaxRating(), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.FISCAL_YEAR_END, FiscalYearEnd.getFiscalYearEnd(supplier.getFiscalYearEnd()), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.NARRATIVE_DESCRIPTION, supplier.getNarrativeDescription(), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.NUM_EMPLOYEES, supplier.getNumEmployees(), _ignoreNullFields);

			try {
				// The parent is resolved to the stored supplier and put with ignoreNullFields
				// false, so a null parent is always sent, even when other nulls are ignored.
				com.jalvolio.model.mdm.Supplier parent = (com.jalvolio.model.mdm.Supplier)(supplier.getParent() == null ? null : (com.jalvolio.model.mdm.Supplier)supplier.getParent().resolve());
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.PARENT, parent, false);
				
				// On update a supplier that resolves to its own parent is rejected; the exception
				// is caught below and wrapped as a resolve error on PARENT.
				if (!_isCreate && ObjectUtil.equals(supplier.resolve(), parent)) {
					throw new RMException(MessageWS.SUPPLIER_USING_ITSELF_AS_PARENT.args(supplier.getKeyIdentifier(), supplier.getParent().getKeyIdentifier()));
				}
			} catch (RMException rme) {
				throwAttributeResolveException(com.jalvolio.model.mdm.Supplier.PARENT, supplier.getParent().getKeyIdentifier(), rme);
			}
			
			try {
				// The citizenship key is resolved to the stored country and only its country code
				// is sent, matching the country code column.
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.ownershipCitizenship().countryCode(), supplier.getOwnershipCitizenship() == null ? null : ((Country)supplier.getOwnershipCitizenship().resolve()).getCountryCode(), _ignoreNullFields);
			} catch (RMException rme) {
				throwAttributeResolveException(com.jalvolio.model.mdm.Supplier.ownershipCitizenship().countryCode(), supplier.getOwnershipCitizenship().getCountryCode(), rme);
			}
			
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.OWNERSHIP_DISABLED, supplier.getOwnershipDisabled(), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.OWNERSHIP_ETHNICITY, supplier.getOwnershipEthnicity(), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.OWNERSHIP_GENDER, supplier.getOwnershipGender(), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.OWNERSHIP_VETERAN, supplier.getOwnershipVeteran(), _ignoreNullFields);
			
			try {
				// NAICS and SIC keys are resolved to stored objects; a resolve failure is reported
				// against the attribute with the key's identifier.
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.PRIMARY_NAICS, supplier.getPrimaryNaics() == null ? null : supplier.getPrimaryNaics().resolve(), _ignoreNullFields);
			} catch (RMException rme) {
				throwAttributeResolveException(com.jalvolio.model.mdm.Supplier.PRIMARY_NAICS, supplier.getPrimaryNaics().getKeyIdentifier(), rme);
			}
			
			try {
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.PRIMARY_SIC, supplier.getPrimarySic() == null ? null : supplier.getPrimarySic().resolve(), _ignoreNullFields);
			} catch (RMException rme) {
				throwAttributeResolveException(com.jalvolio.model.mdm.Supplier.PRIMARY_SIC, supplier.getPrimarySic().getKeyIdentifier(), rme);
			}
			
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.STOCK_EXCHANGE, supplier.getStockExchange(), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.STOCK_SYMBOL, supplier.getStockSymbol(), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.TAX_EXEMPT, supplier.getTaxExempt(), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.W9_BUSINESS_NAME, supplier.getW9BusinessName(), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.W9_NAME, supplier.getW9Name(), _ignoreNullFields);
			addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.WEBSITE, supplier.getWebsite(), _ignoreNullFields);
			
			// Primary contact values are added after the supplier's own fields; each of them also
			// registers its own column.
			updatePrimaryContact(attributeValues);
			
			// check if the external supplier has addresses defined
			// if not, check if he has a legal address defined in VSM with state/country information
			// if yes, then add this information to the uploaded values
			if (!_isCreate && _ignoreNullFields && (supplier.getAddresses() == null || supplier.getAddresses().isEmpty())) {
				com.jalvolio.model.mdm.Supplier mdm = (com.jalvolio.model.mdm.Supplier)supplier.resolve();
				com.jalvolio.model.mdm.Address address = mdm.getLegalAddress();
				if (address != null) {
					if (address.getState() != null) {
						// Both values go through addAttributeAndValue, so their columns are
						// registered here as well.
						addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.legalAddress().state().name(), address.getState().getName());
					}
					if (address != null && address.getCountry() != null) {
						addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.legalAddress().country().countryCode(), address.getCountry().getCountryCode());
					}
				}
			}
			
			
			
			try {
				
				// Combines the value map, the column definitions and the columns by label or index
				// into one upload row for the data source.
				ServiceUploadRow uploadRow = createServiceUpLoadRow(attributeValues, getWebServiceColumns(), getColumnsByLabelOrIndex(), _datasource);
				
				validateDataSource(uploadRow.getBatchUploadDefinition());
				
				// Field detail tracking is on when this processor was asked to always track or
				// when the gateway enables it for web services.
				uploadRow.getBatchUploadDefinition().setEnableFieldDetailTracking(_alwaysTrackFields || GatewayProperties.isSupplierFieldTrackingEnabledForWebservices());
                
				initSupplierUpload(uploadRow.getBatchUploadDefinition());
                
				// The business object definition is set from the upload definition's class name
				// before the row is uploaded.
				setBusinessObjectDefinition((BusinessObjectDefinition<?>) MetadataManager.getInstance().getType(uploadRow.getBatchUploadDefinition().getObjectClassName()));
				uploadRow(uploadRow);
				try {
					// The row key is converted through the ID attribute's type into a Long, the
					// supplier is reloaded, flagged for the automatic master-create rule and
					// processed with the data source's active-rule setting.
					Long key = (Long)(com.jalvolio.model.mdm.Supplier.ID.getType().toValue(uploadRow.getKey()));
					com.jalvolio.model.mdm.Supplier supplierBO = com.jalvolio.model.mdm.Supplier.findByKey(key);
					supplierBO.setApplyautoMasterCreateRule(true);
					DataSourceProcessorManager.getInstance().processSupplier(supplierBO, _datasource.hasActiveRules(), false);
					return key;
				} catch (RMException rme) {
					// The row is already saved when this error is raised; only the mastering step
					// has failed.
					throw new RMException(MessageWS.SUPPLIER_CREATED_EXCEPTION_DURING_MASTERING, rme);
				}
				
			} catch (UploadException ue) {
				throw new RMException(ue.getReason(), ue.getCause());
			} catch (UploadRowErrorException ure) {
				throw new RMException(ure.getReason(), ure.getCause());
			} catch (UploadRowSkippedException uls) {
				throw new RMException(uls.getReason(), uls.getCause());
			}
			
		}
		
		/**
		 * Three cases. An external contact sends each of its fields as a separate primary contact
		 * path with type External_Contact. An application user key must resolve to an external
		 * contact or external user and is sent as a whole object. No contact, when nulls are not
		 * ignored, sends null to clear it. Other cases add nothing.
		 */
		private void updatePrimaryContact(Map<Attribute, Object> attributeValues)
				throws RMException {
			Supplier supplier = (Supplier)_supplier;
			// primary contact is external
			if (supplier.getPrimaryContact() instanceof ExternalContact) {
				ExternalContact externalContact = (ExternalContact)(supplier.getPrimaryContact());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().addressLine1(),
								externalContact.getAddressLine1());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().addressLine2(),
								externalContact.getAddressLine2());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().alternateEmail(),
								externalContact.getAlternateEmail());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().alternatePhone(),
								externalContact.getAlternatePhone());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().alternatePhoneExt(),
								externalContact.getAlternatePhoneExt());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().city(),
								externalContact.getCity());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().append(Contact.COUNTRY_OBJECT),
								externalContact.getCountryCode() == null ? null : new CountryKey(externalContact.getCountryCode()).resolve());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().displayName(),
								externalContact.getDisplayName());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().email(),
								externalContact.getEmail());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().externalSourceId(),
								externalContact.getExternalSourceId());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().externalSourceName(),
								externalContact.getExternalSourceName());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().fax(),
								externalContact.getFax());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().firstName(),
								externalContact.getFirstName());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().lastName(),
								externalContact.getLastName());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().append(Contact.MIDDLE_NAME),
								externalContact.getMiddleName());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().pager(),
								externalContact.getPager());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().phone(),
								externalContact.getPhone());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().phoneExt(),
								externalContact.getPhoneExt());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().append(Contact.PO_BOX_NUMBER),
								externalContact.getPoBoxNumber());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().append(Contact.PO_CITY),
								externalContact.getPoCity());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().postalCode(),
								externalContact.getPostalCode());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().append(Contact.PO_ZIP),
								externalContact.getPoZip());
				// the contact is looked up by its internal id when one is given,
				// otherwise by its remote id
				if (!StringUtil.isEmptyString(externalContact.getInternalId())) {
					// With an internal id, the contact is looked up by id and its remote id is
					// uploaded as data; without one the remote id itself is the lookup key.
					addAttributeKeyAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().id(), externalContact.getInternalId());
					addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().remoteId(), externalContact.getRemoteId());
				} else {
					addAttributeKeyAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().remoteId(), externalContact.getRemoteId());
				}
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().append(Contact.SALUTATION),
								externalContact.getSalutation());
				// The state key combines the state name with the contact's country code; any
				// Throwable from resolving is reported as a resolve error on the state, with
				// "null" when no state name was given.
				StateKey wsState = externalContact.getStateName() == null ? null : new StateKey(externalContact.getStateName(), externalContact.getCountryCode());
				try {
					State state = (State)(wsState == null ? null : wsState.resolve());
					addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().append(Contact.STATE_OBJECT),
									state);
				} catch (Throwable t) {
					throwAttributeResolveException(com.jalvolio.model.mdm.Supplier.primaryContact().contact().append(Contact.STATE_OBJECT), wsState == null ? "null" : wsState.getKeyIdentifier(), t);
				}
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().contact().title(), externalContact.getTitle());
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().userIdentifier(), externalContact.getUserIdentifier());
				// Marks the primary contact as an external contact whatever the record says.
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.primaryContact().type(), ApplicationUser.UserType.External_Contact.name());
			// primary contact is external user
			} else if (supplier.getPrimaryContact() instanceof ApplicationUserKey){
				try {
					ApplicationUser user = (ApplicationUser)(supplier.getPrimaryContact() == null ? null : supplier.getPrimaryContact().resolve());
					// Internal users are refused; this exception is caught below and reported as a
					// resolve error on PRIMARY_CONTACT.
					if (user.isExternalContact() == false && user.isExternalUser() == false) {
						throw new RMException(MessageWS.SUPPLIER_PRIMARY_CONTACT_EXTERNAL_ERROR.args(supplier.getPrimaryContact().getKeyIdentifier()));
					}
					addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.PRIMARY_CONTACT, user);
				} catch (RMException rme) {
					throwAttributeResolveException(com.jalvolio.model.mdm.Supplier.PRIMARY_CONTACT, supplier.getPrimaryContact().getKeyIdentifier(), rme);
				}
			// primary contact is null
			} else if (supplier.getPrimaryContact() == null && _ignoreNullFields == false) {
				addAttributeAndValue(attributeValues, com.jalvolio.model.mdm.Supplier.PRIMARY_CONTACT, null);
			}
		}
		
		/**
		 * Adds the value under the instance's null rule and registers a plain column for the
		 * attribute; the throwaway list only serves addColumn, and the map keeps the definition.
		 */
		private void addAttributeAndValue(Map<Attribute, Object> attributeValues, Attribute attribute, Object value) {
			addAttributeValues(attributeValues, attribute, value, _ignoreNullFields);
			List<BatchUploadColumnDefinition> columnsDefinition = new ArrayList<BatchUploadColumnDefinition>();
			addAvailble(columnsDefinition, attribute);
		}
		
		/**
		 * Null values are dropped and get no column, because the null rule is forced on and
		 * addAvailbleKey skips null; a non-null value becomes a lookup key.
		 */
		private void addAttributeKeyAndValue(Map<Attribute, Object> attributeValues, Attribute attribute, String value) {
			addAttributeValues(attributeValues, attribute, value, true);
			List<BatchUploadColumnDefinition> columnsDefinition = new ArrayList<BatchUploadColumnDefinition>();
			addAvailbleKey(columnsDefinition, attribute, value);
		}
		
		/**
		 * For the supplier PARENT lookup, a Supplier already present among the update values under
		 * the parent's full name is returned as a one-element list instead of being searched for;
		 * any other lookup uses the inherited search.
		 */
		@Override
		protected ObjectList<? extends Persistent> findEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity,
				BusinessObjectDefinition<?> entityDefinition, StringBuffer msg) {
			Object persistent = getUpdateValuesByAttributeName().get(com.jalvolio.model.mdm.Supplier.PARENT.getFullName());
			if (com.jalvolio.model.mdm.Supplier.DEFINITION.equals(entityDefinition) && com.jalvolio.model.mdm.Supplier.PARENT.equals(attribute) && (persistent instanceof com.jalvolio.model.mdm.Supplier)) {
				List<com.jalvolio.model.mdm.Supplier> parentList = new ArrayList<com.jalvolio.model.mdm.Supplier>();
				parentList.add((com.jalvolio.model.mdm.Supplier)persistent);
				return new DefaultObjectList(parentList);
			} else {
				return super.findEntity(attribute, attributesOfEntity, entityDefinition, msg);
			}
		}
		
		/**
		 * Builds identifier values. The instance's null rule applies only when unique attributes
		 * are in use and the attribute is not one of the record's unique attributes; otherwise
		 * nulls are dropped. Example: unique attributes {DUNS}, nulls not ignored; a null BVD
		 * number is sent as null, a null DUNS number is left out.
		 */
		protected Map<Attribute, Object> buildKeyMap(SupplierKey supplier) {
			Map<Attribute, Object> attributeValues = new HashMap<Attribute, Object>();
			if (supplier != null) {
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.BVD_NUMBER, supplier.getBvdNumber(), 
						(_hasUniqueAttributes && !supplier.getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.BVD_NUMBER))? _ignoreNullFields: true);		
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.COMPANY_NAME, _supplier.getCompanyName(), 
						(_hasUniqueAttributes && !supplier.getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.COMPANY_NAME))? _ignoreNullFields: true);
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.DATA_SOURCE_APP_ID, supplier.getDataSourceAppId(), 
						(_hasUniqueAttributes && !supplier.getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.DATA_SOURCE_APP_ID))? _ignoreNullFields: true);
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.DUNS_NUMBER, supplier.getDunsNumber(), 
						(_hasUniqueAttributes && !supplier.getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.DUNS_NUMBER))? _ignoreNullFields: true);
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.EQUIFAX_NUMBER, supplier.getEquifaxNumber(), 
						(_hasUniqueAttributes && !supplier.getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EQUIFAX_NUMBER))? _ignoreNullFields: true);
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.ERP_NUMBER, supplier.getErpNumber(), 
						(_hasUniqueAttributes && !supplier.getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.ERP_NUMBER))? _ignoreNullFields: true);
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.EXT_ID1, supplier.getExtId1(), 
						(_hasUniqueAttributes && !supplier.getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EXT_ID1))? _ignoreNullFields: true);
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.EXT_ID2, supplier.getExtId2(), 
						(_hasUniqueAttributes && !supplier.getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EXT_ID2))? _ignoreNullFields: true);
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.EXT_ID3, supplier.getExtId3(), 
						(_hasUniqueAttributes && !supplier.getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EXT_ID3))? _ignoreNullFields: true);
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.EXT_ID4, supplier.getExtId4(), 
						(_hasUniqueAttributes && !supplier.getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EXT_ID4))? _ignoreNullFields: true);
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.EXT_ID5, supplier.getExtId5(), 
						(_hasUniqueAttributes && !supplier.getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.EXT_ID5))? _ignoreNullFields: true);
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.FEDERAL_TAX_ID, supplier.getFederalTaxId(), 
						(_hasUniqueAttributes && !supplier.getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.FEDERAL_TAX_ID))? _ignoreNullFields: true);
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.SAP_ID, supplier.getSapId(), 
						(_hasUniqueAttributes && !supplier.getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.SAP_ID))? _ignoreNullFields: true);
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.VAT_NUMBER, supplier.getVatNumber(), 
						(_hasUniqueAttributes && !supplier.getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.VAT_NUMBER))? _ignoreNullFields: true);				
				addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.LEGAL_NAME, supplier.getLegalName(), 
						(_hasUniqueAttributes && !supplier.getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.LEGAL_NAME))? _ignoreNullFields: true);	
				// Only updates send the internal id (when present, always kept) and the master id;
				// create sends neither.
				if (!_isCreate) {
					if  (supplier.getInternalId() != null) {
						addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.ID, supplier.getInternalId(), 
								false);
					}
					addAttributeValues(attributeValues, com.jalvolio.model.mdm.Supplier.VSM_ID, supplier.getMasterId(), 
							(_hasUniqueAttributes && !supplier.getSupplierUniqueAttributes().contains(com.jalvolio.model.mdm.Supplier.VSM_ID))? _ignoreNullFields: true);
				}
			}
			return attributeValues;
		}
		
		/**
		 * After the inherited processing, the record's phone numbers and then its addresses are
		 * applied to the saved supplier, with the same data source and null rule; nothing is done
		 * when no object was saved.
		 */
		@Override
		protected void processPostDependentEntities(Persistent object,
				HashMap<String, Object> updateValuesByAttributeName)
				throws RMException {
			super.processPostDependentEntities(object, updateValuesByAttributeName);
			if (object != null) {
				Supplier supplier = (Supplier)_supplier;
				new PhoneNumberProcessor((com.jalvolio.model.mdm.Supplier)object, _datasource, _ignoreNullFields).update(supplier.getPhoneNumbers());
				new AddressProcessor((com.jalvolio.model.mdm.Supplier)object, _datasource, _ignoreNullFields).update(supplier.getAddresses());
				
			}
		}
		
	}

	/**
	 * Fills in a missing data source from the stored supplier when an internal id is given, then
	 * validates the key, requires a data source, resolves it into _datasource and checks that the
	 * source may carry suppliers.
	 */
	private void validate(SupplierKey supplier_v10, boolean allowMasterDatasource) throws RMException {
		if (supplier_v10.getInternalId() != null && supplier_v10.getDataSource() == null) {
			com.jalvolio.model.mdm.Supplier supplier = com.jalvolio.model.mdm.Supplier.findByKey(supplier_v10.getInternalId());
			if (supplier.getDataSource() != null) {
				supplier_v10.setDataSource(new DataSourceKey(supplier.getDataSource().getName()));
			}
		}
		// Unique attributes are switched to the data source's configuration before validation.
		_supplier.useDataSourceUniqueAttributes();
		supplier_v10.validate();
		if (supplier_v10.getDataSource() == null) {
			throw new RMException(MessageWS.SUPPLIER_DATASOURCE_NULL_ERROR);
		}
		validateBusinessObjectKey(supplier_v10.getDataSource());
		
		try {
			_datasource = (DataSource)_supplier.getDataSource().resolve();
		} catch (RMException rme) {
			throwAttributeResolveException(com.jalvolio.model.mdm.Supplier.DATA_SOURCE, _supplier.getDataSource().getKeyIdentifier(), rme);
		}
		
		// The source is matched by the name "Master"; any other source needs a supplier
		// subscription option.
		if (!"Master".equals(_datasource.getName())) {
			int subscriptionOption = _datasource.getSubscriptionOption(com.jalvolio.model.mdm.Supplier.DEFINITION);
			// A negative option or 2 is rejected; any other value passes.
			if (subscriptionOption < 0 || subscriptionOption == 2) {
				throw new RMException(MessageWS.DATASOURCE_DOES_NOT_SUPPORT_BO_ERROR.args(_supplier.getDataSource().getKeyIdentifier(), com.jalvolio.model.mdm.Supplier.DEFINITION.getSimpleName()));
			} 
		} else if (allowMasterDatasource == false) {
			throw new RMException(MessageWS.SUPPLIER_MASTER_ERROR);
		}
		
	}
	
	/**
	 * Adds to the key checks: parent and referenced keys are validated, at most one primary PO box
	 * and one primary street address are allowed, and at most one primary fax and one primary
	 * non-fax number.
	 */
	private void validate(Supplier supplier_v10, boolean allowMasterDatasource) throws RMException {
		validate((SupplierKey)supplier_v10, allowMasterDatasource);
		validateParent(supplier_v10);
		validateBusinessObjectKey(supplier_v10.getPrimaryContact());
		validateBusinessObjectKey(supplier_v10.getPrimaryNaics());
		validateBusinessObjectKey(supplier_v10.getPrimarySic());
		if (supplier_v10.getAddresses() != null) {
			POBoxAddress poBox = null;
			StreetAddress street = null;
			for (Address address : supplier_v10.getAddresses()) {
				if (address.isPrimary()) {
					if (address instanceof POBoxAddress) {
						if (poBox == null) {
							poBox = (POBoxAddress)address;
						} else {
							throw new RMException(MessageWS.SINGLE_PRIMARY_POBOX_ADDRESS_ALLOWED);
						}
					} else if (address instanceof StreetAddress) {
						if (street == null) {
							street = (StreetAddress)address;
						} else {
							throw new RMException(MessageWS.SINGLE_PRIMARY_STREET_ADDRESS_ALLOWED);
						}
					}
				}
			}
		}
		if (supplier_v10.getPhoneNumbers() != null) {
			PhoneNumberKey pFax = null;
			PhoneNumberKey pPhone = null;
			for (PhoneNumber phone : supplier_v10.getPhoneNumbers()) {
				if (phone.isPrimary()) {
					// Types are compared to "fax" without case; every other type counts as a
					// phone, so two primary numbers typed "mobile" and "work" are rejected.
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
	 * A parent without a data source takes the child's; a parent from a different data source is
	 * rejected. Every failure here is wrapped in VALIDATION_SUPPLIER_PARENT.
	 */
	private void validateParent(Supplier supplier_v10) throws RMException{
		try {
			if (supplier_v10.getParent() != null && supplier_v10.getParent().getDataSource() == null) {
				supplier_v10.getParent().setDataSource(supplier_v10.getDataSource());
			}
			// The child's data source is non-null here because the key validation that runs first
			// rejects a missing one.
			if (supplier_v10.getParent() != null && !supplier_v10.getDataSource().getName().equals(supplier_v10.getParent().getDataSource().getName())) {
				throw new RMException(MessageWS.PARENT_CHILD_DATASOURCE_NOT_SAME);
			}
			if (supplier_v10.getParent() != null) {
				supplier_v10.getParent().useDataSourceUniqueAttributes();
			}
			validateBusinessObjectKey(supplier_v10.getParent());
		} catch (RMException rme) {
			throw new RMException(MessageWS.VALIDATION_SUPPLIER_PARENT, rme);
		}
	}
	
	/**
	 * A null key is skipped, so optional references pass.
	 */
	private void validateBusinessObjectKey(BusinessObjectKey key) throws RMException {
		if (key != null) {
			key.validate();
		}
	}
	
	/**
	 * Validates with the Master source refused, requires the record to resolve to an existing
	 * supplier, then uploads it as an update; the returned ID is discarded.
	 */
	public void update(boolean ignoreNullFields) throws RMException {
		Supplier supplier_v10 = (Supplier)_supplier;
		validate(supplier_v10, false);
		try {
			supplier_v10.resolve();
		} catch (RMException rme) {
			throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(com.jalvolio.model.mdm.Supplier.DEFINITION.getSimpleName()), rme);
		}
		new SupplierServiceBatchProcessor(false, ignoreNullFields).update();
	}
	
	/**
	 * Master source allowed; an already active supplier is left unchanged, and an inactive one is
	 * activated only when its activation is allowed.
	 */
	public void activate() throws RMException {
		validate(_supplier, true);
		com.jalvolio.model.mdm.Supplier supplier = (com.jalvolio.model.mdm.Supplier)_supplier.resolve();
		if (!supplier.isActive()) {
			ActivateSupplierAction action = new ActivateSupplierAction();
			if (!supplier.isActivateAllowed()) {
				throw new RMException(MessageWS.WEB_SERVICES_ACTION_NOT_ENABLED.args(action.getText(), com.jalvolio.model.mdm.Supplier.DEFINITION.getSimpleName(), _supplier.getKeyIdentifier()));
			}
			performAction(supplier, action, _supplier);
		}
	}
	
	/**
	 * Master source allowed; an already inactive supplier is left unchanged, and an active one is
	 * discontinued only when that is allowed.
	 */
	public void discontinue() throws RMException {
		validate(_supplier, true);
		com.jalvolio.model.mdm.Supplier supplier = (com.jalvolio.model.mdm.Supplier)_supplier.resolve();
		if (supplier.isActive()) {
			DiscontinueSupplierAction action = new DiscontinueSupplierAction();
			if (!supplier.isDiscontinueAllowed()) {
				throw new RMException(MessageWS.WEB_SERVICES_ACTION_NOT_ENABLED.args(action.getText(), com.jalvolio.model.mdm.Supplier.DEFINITION.getSimpleName(), _supplier.getKeyIdentifier()));
			}
			performAction(supplier, action, _supplier);
		}		
	}
	
	/**
	 * Any failure to resolve is taken to mean the supplier does not exist yet; a supplier that
	 * does resolve is rejected as already existing.
	 */
	public Long create(boolean activate) throws RMException {
		Supplier supplier_v10 = (Supplier)_supplier;
		com.jalvolio.model.mdm.Supplier supplier = null;
		validate(supplier_v10, false);
		try {
			supplier = (com.jalvolio.model.mdm.Supplier)supplier_v10.resolve();
		} catch (Exception e) {
			// ignore
		}
		if (supplier != null) {
			throw new RMException(MessageWS.CREATE_ALREADY_EXISTS_ERROR.args(com.jalvolio.model.mdm.Supplier.DEFINITION.getSimpleName(), supplier_v10.getKeyIdentifier()));
		}
		// Status is set from the flag before the upload, and the processor sends all nulls because
		// ignoreNullFields is false.
		supplier_v10.setStatus(activate ? "Active" : "Discontinued");
		return new SupplierServiceBatchProcessor(true, false).update();
		
    }

	

}
