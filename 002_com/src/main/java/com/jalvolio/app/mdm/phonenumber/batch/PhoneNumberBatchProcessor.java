/*
 * Loads supplier phone numbers from a batch upload tied to one data source, and lets only one such
 * upload run at a time across all instances. upload checks the static job counter, then sets up
 * the phone type map, a batch size, the tracking flags and an empty phone cache before the base
 * processor reads rows. While rows are processed, supplier and phone lookups are limited to the
 * upload's data source. Each created or updated phone is cached under its row's lookup values so
 * that later rows reuse it. After each batch, onPostBatchCommit reprocesses suppliers whose
 * primary phone or fax was touched, calls batchCommit and clears the cache.
 */
package com.jalvolio.app.mdm.phonenumber.batch;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.mdm.batch.BatchJobUtil;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.batch.generic.ObjectBasedBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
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
 * Validates the type to ensure it is a valid phone type.
 */
public class PhoneNumberBatchProcessor extends ObjectBasedBatchProcessor {

	/**
	 * Id of the upload's data source, used to scope both supplier lookups and phone lookups.
	 */
	private long _dataSourceId;

	/**
	 * Phone type references by key, loaded once per instance and checked by validateObject.
	 */
	private Map<String, Reference> _phoneTypesRefMap;
	/**
	 * Phones created or updated in the current batch, keyed by their row's lookup value map. It is
	 * cleared after each batch commit, on a row rollback and when the upload ends.
	 */
	private Map<Object, SupplierPhoneNumber> _phoneCache;
	/**
	 * Lookup path that reaches a supplier. getLookupValuesByAttributeName finds it lazily, and
	 * validateObject uses it for the missing-supplier label.
	 */
	private Attribute _supplierLookupAttribute = null;
	/**
	 * Shared by all instances: -1 means no phone upload is running and 0 means one is, because
	 * upload refuses to start at 0 or above.
	 */
	private static int _phoneBatchJobCount = -1;
	private boolean _enableFieldTracking = true;
	private boolean _enableFieldDetailTracking = false;

	protected void init(DataSource ds, int batchSize) {
		if (_phoneTypesRefMap == null)
			_phoneTypesRefMap = Reference.getReferenceMap("phone_type");

		if (ds != null)
			_dataSourceId = ds.getId();
		// A size of 0 or less leaves batch updates as the base class set them. The phone cache is
		// recreated on every call.
		if (batchSize > 0) {
			setSupportBatchUpdates(true);
			setBatchSize(batchSize);
		}
		_phoneCache = new HashMap<>();
	}

	public Message getName() {
		return MessageVSM.SUPPLIER_PHONE_NUMBER_BATCH_PROCESSOR;
	}

	public BatchUploadDefinitionForm createUploadDefinitionForm() {
		return new PhoneNumberBatchUploadDefinitionForm();
	}

	@Override
	public void upload(BatchUpload batchUpload) throws UploadException {

		// The check and the increment are made together under the class lock.
		synchronized (PhoneNumberBatchProcessor.class) {
			if (_phoneBatchJobCount >= 0)
				throw new UploadException(MessageVSM.BATCHUPLOAD_JOB_SUBMIT_ERROR);

			if (BatchJobUtil.isDataSourceRulesJobRunning())
				throw new UploadException(MessageVSM.BATCHUPLOAD_DATASOURCE_RULE_JOB_SUBMIT_ERROR);
			_phoneBatchJobCount++;
		}

		// From here on the finally block always returns the counter to -1, even when validation or
		// the upload fails. An exception thrown in the locked block above never reaches it,
		// because the counter was not raised.
		try {
			DataSource ds = (DataSource) batchUpload.getUploadDefinition().getDataSource();
			validateDataSource(ds);
			init(ds, 100);
			PersistenceService.enableThreadLocalCache();
			BatchUploadDefinition uploadDefinition = (BatchUploadDefinition) batchUpload.getUploadDefinition();
			initPhoneNumberUpload(uploadDefinition);
			super.upload(batchUpload);
		} finally {
			PersistenceService.clearThreadLocalCache();
			if (_phoneCache != null)
				_phoneCache.clear();
			synchronized (PhoneNumberBatchProcessor.class) {
				_phoneBatchJobCount--;
			}

		}
	}

	protected void initPhoneNumberUpload(BatchUploadDefinition uploadDefinition) {
		// When the definition leaves a flag null, detail tracking defaults to off and field
		// tracking defaults to on.
		if (uploadDefinition.isEnableFieldDetailTracking() != null)
			_enableFieldDetailTracking = uploadDefinition.isEnableFieldDetailTracking();
		else
			_enableFieldDetailTracking = false;

		if (uploadDefinition.isEnableFieldTracking() != null)
			_enableFieldTracking = uploadDefinition.isEnableFieldTracking();
		else
			_enableFieldTracking = true;

		setEnableFieldTracking(_enableFieldTracking);

	}

	protected boolean isFieldDetailTrackingEnabled() {
		return _enableFieldDetailTracking;
	}

	protected void validateDataSource(DataSource ds) throws UploadException {
		if (ds == null)
			throw new UploadException(MessageVSM.DATA_SOURCE_MUST_BE_SPECIFIED_FOR_BATCHUPALOD_DATA_PROCESSING
					.args(SupplierPhoneNumber.DEFINITION.getName()));
	}

	public List<BatchUploadColumnDefinition> getDefaultColumns() {
		List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
		// The company name column reaches the supplier through the phone's supplier path. It and
		// the data source app id column are both added as lookup columns.
		addColumn(columns, Supplier.COMPANY_NAME.getFormLabel().getTranslatedText(),
				SupplierPhoneNumber.supplier().companyName(), "lookup");
		addColumn(columns, SupplierPhoneNumber.TYPE.getFormLabel().getTranslatedText(), SupplierPhoneNumber.TYPE);
		addColumn(columns, SupplierPhoneNumber.NUMBER.getFormLabel().getTranslatedText(), SupplierPhoneNumber.NUMBER);
		addColumn(columns, SupplierPhoneNumber.DATA_SOURCE_APP_ID.getFormLabel().getTranslatedText(),
				SupplierPhoneNumber.DATA_SOURCE_APP_ID, "lookup");
		return columns;
	}

	@Override
	protected HashMap<String, Object> getLookupValuesByAttributeName() {
		HashMap<String, Object> lookupValues = super.getLookupValuesByAttributeName();
		String supplierObjectName = Supplier.DEFINITION.getName().getUnTranslatedText().toLowerCase();

		// The search runs once per instance. The break leaves only the inner loop, so when several
		// lookup paths reach a supplier, the last one found is kept.
		if (_supplierLookupAttribute == null) {
			List<Attribute> lookupAttributes = super.getLookupAttributes();
			for (Attribute att : lookupAttributes) {
				if (!(att instanceof AttributePath))
					continue;

				for (Attribute subAttribute : ((AttributePath) att).getAttributes()) {
					if (ObjectUtil.equals(subAttribute.getType(), Supplier.DEFINITION)) {
						_supplierLookupAttribute = att;
						break;
					}
				}
			}
		}
		// When a supplier lookup value is present, the data source id is added under the
		// lowercased supplier definition name, a dot and the data source attribute name. This
		// confines the supplier match to this upload's data source.
		if (lookupValues != null && lookupValues.get(_supplierLookupAttribute) != null)
			lookupValues.put(supplierObjectName + "." + Supplier.DATA_SOURCE.getName(), _dataSourceId);

		return lookupValues;
	}

	@Override
	protected void validateObject(Persistent object) throws ValidationException {
		SupplierPhoneNumber phone = (SupplierPhoneNumber) object;
		String type = phone.getType();
		ArrayList<Message> errors = new ArrayList<Message>();
		// A null type skips the map lookup and is reported as invalid, the same as an unknown
		// type. All errors are gathered and thrown together in one exception.
		Reference reference = type == null ? null : _phoneTypesRefMap.get(type);
		if (reference == null)
			errors.add(MessageVSM.INVALID_PHONE_TYPE.args(type));
		if (StringUtil.isEmptyString(phone.getNumber()))
			errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(SupplierPhoneNumber.NUMBER.getFormLabel(),
					phone.getNumber()));
		if (phone.getSupplier() == null) {
			// The label comes from the supplier lookup path when one was found, otherwise from the
			// phone's supplier attribute.
			if (_supplierLookupAttribute != null)
				errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT
						.args(_supplierLookupAttribute.getFormLabel(), phone.getSupplier()));
			else
				errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(SupplierPhoneNumber.SUPPLIER.getFormLabel(),
						phone.getSupplier()));
		}
		if (!errors.isEmpty())
			throw new ValidationException(errors);
	}

	@Override
	protected Object processRelatedEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity,
			BusinessObjectDefinition<?> entityDefinition, Persistent object,
			HashMap<String, Object> updateValuesByAttributeName, boolean createEntity) throws RMException {
		Object obj = super.processRelatedEntity(attribute, attributesOfEntity, entityDefinition, object,
				updateValuesByAttributeName, createEntity);
		// Only a phone that already has a supplier is checked. If the supplier resolved for the
		// row differs from it, the row is rejected, so an upload cannot move a phone to another
		// supplier.
		if (Supplier.DEFINITION.equals(entityDefinition) && ((SupplierPhoneNumber) object).getSupplier() != null) {
			if (!ObjectUtil.equals(((SupplierPhoneNumber) object).getSupplier(), obj))
				throw new ValidationException(MessageVSM.PHONE_NUMBERS_CAN_NOT_MOVE_TO_DIFFERENT_SUPPLIER
						.args(((SupplierPhoneNumber) object).getSupplier().toDisplay(),
								((SupplierPhoneNumber) object).toDisplay()));
		}

		return obj;
	}

	@Override
	protected ObjectList<? extends Persistent> findEntity(Attribute attribute,
			HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition,
			StringBuffer msg) {
		// Each null value becomes an is-null test and each other value a case-insensitive match,
		// and the whole search is limited to this data source. msg receives each condition as
		// label = value, separated by commas.
		if (Supplier.DEFINITION.equals(entityDefinition)) {
			ObjectQuery<? extends Persistent> query = entityDefinition.select();
			for (String attributeOfEntity : attributesOfEntity.keySet()) {
				Object value = attributesOfEntity.get(attributeOfEntity);

				if (msg.length() != 0)
					msg.append(", ");
				msg.append(
						entityDefinition.getAttribute(attributeOfEntity).getFormLabel() + " = " + value);
				if (value == null) {
					query = query.where(entityDefinition.getAttribute(attributeOfEntity).isNull());
					continue;
				}
				query = query.where(entityDefinition.getAttribute(attributeOfEntity).isEqualToIgnoreCase(value));

				// Applied for each non-null value: logically deleted suppliers are included, and
				// record state is limited to 0 or 2.
				query.setShowLogicalDeletes(true);
				query = query.and(Supplier.RECORD_STATE.isEqualTo(0)
						.or(Supplier.RECORD_STATE.isEqualTo(2)));

			}

			query = query.and(Supplier.dataSource().id().isEqualTo(_dataSourceId));

			return query.execute();
		} else {
			return super.findEntity(attribute, attributesOfEntity, entityDefinition, msg);
		}
	}

	public BusinessObjectDefinition getBusinessObjectDefinition() {
		return SupplierPhoneNumber.DEFINITION;
	}

	@Override
	protected String doCreateOrUpdate(Persistent object, int isCreateOrUpdate) throws RMException {

		String key = super.doCreateOrUpdate(object, isCreateOrUpdate);

		// Caching under the row's lookup values lets findObject return this same phone for a later
		// row with equal values before the batch is committed.
		_phoneCache.put(getLookupValuesByAttributeName(), (SupplierPhoneNumber) object);

		return key;

	}

	@Override
	protected Persistent findObject(ObjectQuery<Persistent> objectQuery) throws RMException {

		HashMap<String, Object> lookupValuesByAttributeName = getLookupValuesByAttributeName();

		// A cache hit skips the query. Otherwise only phones whose supplier belongs to this data
		// source are searched.
		if (_phoneCache.get(lookupValuesByAttributeName) != null)

			return _phoneCache.get(lookupValuesByAttributeName);
		objectQuery = objectQuery.and(SupplierPhoneNumber.supplier().dataSource().isEqualTo(_dataSourceId));
		return super.findObject(objectQuery);
	}

	protected void onPostBatchCommit(List<UploadRow> committedRows) throws PersistenceException {
		// A cached phone whose supplier has a VsmId and uses it as its primary phone or fax causes
		// that supplier to be reprocessed before batchCommit runs.
		for (SupplierPhoneNumber phone : _phoneCache.values()) {
			Supplier supplier = phone.getSupplier();
			if (supplier.getVsmId() != null && (ObjectUtil.equals(phone, supplier.getPrimaryPhoneNumber())
					|| ObjectUtil.equals(phone, supplier.getPrimaryFaxNumber())))
				DataSourceProcessorManager.getInstance().processSupplier(supplier, false, false);
		}

		PersistenceService.batchCommit();
		// Clearing here starts the next batch with an empty cache, so findObject queries afresh.
		_phoneCache.clear();
	}

	@Override
	protected void onUploadRowRollback() {
		super.onUploadRowRollback();
		// Dropping the cache keeps findObject from returning phones cached by the rolled-back row.
		_phoneCache.clear();
	}

}
