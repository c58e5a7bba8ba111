/*
 * Loads category master data from batch upload files by extending the generic object-based
 * processor with category-specific steps. upload() first reads the data source, business object
 * definition and parent column from the upload definition into fields, then hands off to the base
 * class, which calls back into getValuesByAttributeName, findObject, findEntity, populateObject
 * and validateObject for each row. After the base class writes a row, uploadRow reloads the
 * category and fills a missing data source and empty language fields. It then either hands
 * master-source categories to the data source processors or recomputes the level1..level10
 * ancestor chain, committing once per row. Record state 0 is treated as active and 2 as
 * discontinued, and lookups include logically deleted rows in those two states.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.batch.generic.ObjectBasedBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CategoryBatchProcessor extends ObjectBasedBatchProcessor {
	/**
	 * Id of the upload definition's data source; set in initCategoryUpload and used by every row
	 * to reload the DataSource instance.
	 */
	private long _dsId;
	/**
	 * Type resolved from the definition's object class name; its key and "dataSource" attributes
	 * are cached below.
	 */
	private BusinessObjectDefinition<? extends Persistent> _bod;
	/**
	 * Converts the raw row key to the typed value that findByKey expects.
	 */
	private Attribute _keyAttribute;
	private Attribute _dsAttribute;
	/**
	 * Full attribute name of the first column starting with the parent attribute name, such as
	 * "parent.code" from the default columns; stays null when the definition has no parent column.
	 */
	private String _parentLookupAttribute = null;

	/**
	 * Constructor a processor. A processor doesn't do any processing upon
	 * construction. Use the upload() method for processing.
	 */
	public CategoryBatchProcessor() {
	}

	/**
	 * Returns the name of this processor.
	 */
	public Message getName() {
		return MessageVSM.CATEGORY_BATCH_PROCESSOR;
	}

	/**
	 * Returns the definition of the business objects of which this batch
	 * processor uploads.
	 * 
	 * @return The BusinessObjectDefinition for the object.
	 */
	public BusinessObjectDefinition getBusinessObjectDefinition() {
		return Category.DEFINITION;
	}

	// called when the batch upload definition editor is invoked for a
	// category batch upload
	public BatchUploadDefinitionForm createUploadDefinitionForm() {
		return new CategoryBatchUploadDefinitionForm();
	}

	/**
	 * Default layout: code, name, description and parent code, in that order; only the code column
	 * is passed the extra "lookup" argument.
	 */
	public List<BatchUploadColumnDefinition> getDefaultColumns() {
		List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
		addColumn(columns, MessageVSM.CATEGORY_CODE.getTranslatedText(),
				Category.CODE, "lookup");
		addColumn(columns, MessageVSM.CATEGORY_NAME.getTranslatedText(),
				Category.NAME);
		addColumn(columns, MessageVSM.CATEGORY_DESCRIPTION.getTranslatedText(),
				Category.DESCRIPTION);
		addColumn(columns,
				MessageVSM.CATEGORY_PARENT_CODE.getTranslatedText(),
				Category.parent().code());
		return columns;
	}

	@Override
	public void upload(BatchUpload batchUpload) throws UploadException {
		// Must run before super.upload, because the row callbacks read _dsId, _bod, _keyAttribute,
		// _dsAttribute and _parentLookupAttribute.
		initCategoryUpload((BatchUploadDefinition) batchUpload
				.getUploadDefinition());
		super.upload(batchUpload); // upload each row as usual

		// re-enable auto-creation of parent entities on the definition
		batchUpload.getUploadDefinition().setAutoCreateParentEntities(true);
	}

	/**
	 * Throws UploadException when the definition has no data source, or when the resolved type has
	 * no "dataSource" attribute. The parent column is scanned before the second check, so a
	 * failure there still leaves _parentLookupAttribute set.
	 */
	protected void initCategoryUpload(BatchUploadDefinition batchUploadDefinition)
			throws UploadException {
		DataSource ds = (DataSource) batchUploadDefinition.getDataSource();
		if (ds == null) {
			throw new UploadException(
					MessageVSM.DATA_SOURCE_MUST_BE_SPECIFIED_FOR_MASTER_DATA_PROCESSING);
		}

		_dsId = ds.getId();

		_bod = (BusinessObjectDefinition) MetadataManager.getInstance()
				.getType(batchUploadDefinition.getObjectClassName());
		_keyAttribute = _bod.getKeyAttribute();
		_dsAttribute = _bod.getAttribute("dataSource");

		initParentLookupAttribute(batchUploadDefinition);

		if (_dsAttribute == null) {
			throw new UploadException(
					MessageVSM.COULD_NOT_DETERMINE_DATA_SOURCE_ATTRIBUTE);
		}
	}

	/**
	 * Determines whether a parent column is present in the batch upload
	 * definition.
	 */
	protected void initParentLookupAttribute(
			BatchUploadDefinition uploadDefinition) {
		Set<BatchUploadColumnDefinition> columnDefinitions = uploadDefinition
				.getColumnDefinitions();
		// Stops at the first match; a later column with the same prefix is ignored.
		for (BatchUploadColumnDefinition colDef : columnDefinitions) {
			String name = colDef.getAttributeName();
			if (name.startsWith(Category.PARENT.getName())) {
				_parentLookupAttribute = name;
				break;
			}
		}
	}

	@Override
	protected void uploadRow(UploadRow uploadRow)
			throws UploadRowErrorException, UploadRowSkippedException {
		super.uploadRow(uploadRow);

		// Skipped rows and rows that changed nothing get no follow-up work or commit.
		if ((uploadRow.wasCreated()) || (uploadRow.wasUpdated())) {
			try {
				PersistenceService ps = PersistenceService.getInstance();
				// The base class already saved the row, so the category is fetched again by key to
				// work on the persisted instance.
				Object key = _keyAttribute.getType().toValue(
						uploadRow.getKey());
				Persistent source = ((BusinessObjectDefinition<? extends Persistent>) _bod)
						.findByKey((Serializable) key);

				DataSource ds = (DataSource) source.getValue(this._dsAttribute);
				// The upload's data source is applied only when the row left it empty; an existing
				// data source is never overwritten.
				if (ds == null) {
					source.setValue(this._dsAttribute, DataSource
							.findByKey(Long.valueOf(this._dsId)));
					ps.saveOrUpdate(source);
				}
				Category category = (Category) source;

				if (category.getRecordState().intValue() == 2) {
				}

				// Fills blank per-language fields from the default name, description and keywords,
				// then saves before the master/non-master branch reads getDataSource().
				updateLanguages(category);
				ps.saveOrUpdate(category);

				// categories of the master data source are handed to the data
				// source processors; others only get their levels recomputed
				if (category.getDataSource().isMaster()) {
					category.updateParentInfo();
					category.saveOrUpdate();
					DataSourceProcessorManager.getInstance()
							.process(category);
				} else {
					updateLevels(category);
					ps.saveOrUpdate(category);
				}

				// One commit per created or updated row, so a failure in a later row does not undo
				// this one.
				ps.commit();
			} catch (NoSuchObjectException e) {
				throw new UploadRowErrorException(e);
			} catch (PersistenceException e) {
				throw new UploadRowErrorException(e);
			} catch (Exception e) {
				throw new UploadRowErrorException(e);
			} finally {
				try {
					// Runs after success and failure alike, so the next row starts a fresh
					// transaction; a failure here replaces any row error already being thrown.
					reInitForNextTransaction();
				} catch (PersistenceException e) {
					throw new UploadRowErrorException(e);
				}
			}
		}
	}

	/**
	 * Copies the parent's level1..level10 references, sets level to the parent's level plus one,
	 * and stores the parent in the slot named by the parent's level. Example: a parent at level 3
	 * with level1=A and level2=B gives the child level 4, level1=A, level2=B and level3=parent. A
	 * root gets level 1 and all ten slots cleared. The method then recurses into every child
	 * returned by getChildren.
	 */
	private void updateLevels(Category category) {
		Category parent = getParent(category);
		if (parent == null) {
			category.setLevel(Integer.valueOf(1));
			category.setLevel1(null);
			category.setLevel2(null);
			category.setLevel3(null);
			category.setLevel4(null);
			category.setLevel5(null);
			category.setLevel6(null);
			category.setLevel7(null);
			category.setLevel8(null);
			category.setLevel9(null);
			category.setLevel10(null);
		} else {
			category.setLevel(Integer.valueOf(parent.getLevel().intValue() + 1));

			category.setLevel1(parent.getLevel1());
			category.setLevel2(parent.getLevel2());
			category.setLevel3(parent.getLevel3());
			category.setLevel4(parent.getLevel4());
			category.setLevel5(parent.getLevel5());
			category.setLevel6(parent.getLevel6());
			category.setLevel7(parent.getLevel7());
			category.setLevel8(parent.getLevel8());
			category.setLevel9(parent.getLevel9());
			category.setLevel10(parent.getLevel10());

			// A parent at level 11 or deeper gets no slot, since only level1..level10 exist.
			if (parent.getLevel().intValue() <= 10) {
				category.setValue("level" + parent.getLevel(), parent);
			}
		}

		for (Category child : getChildren(category)) {
			updateLevels(child);
		}
	}

	/**
	 * Each language field is replaced only when empty. Example: name "Tools" with nameLang2 empty
	 * and nameLang3 "Outils" sets nameLang2 to "Tools" and keeps "Outils".
	 */
	private void updateLanguages(Category category) {
		String defaultName = category.getName();
		String defaultDescription = category.getDescription();
		String defaultKeywords = category.getKeywords();

		if (StringUtil.isEmptyString(category.getNameLang1())) {
			category.setNameLang1(defaultName);
		}
		if (StringUtil.isEmptyString(category.getNameLang2())) {
			category.setNameLang2(defaultName);
		}
		if (StringUtil.isEmptyString(category.getNameLang3())) {
			category.setNameLang3(defaultName);
		}
		if (StringUtil.isEmptyString(category.getNameLang4())) {
			category.setNameLang4(defaultName);
		}
		if (StringUtil.isEmptyString(category.getDescriptionLang1())) {
			category.setDescriptionLang1(defaultDescription);
		}
		if (StringUtil.isEmptyString(category.getDescriptionLang2())) {
			category.setDescriptionLang2(defaultDescription);
		}
		if (StringUtil.isEmptyString(category.getDescriptionLang3())) {
			category.setDescriptionLang3(defaultDescription);
		}
		if (StringUtil.isEmptyString(category.getDescriptionLang4())) {
			category.setDescriptionLang4(defaultDescription);
		}
		if (StringUtil.isEmptyString(category.getKeywordsLang1())) {
			category.setKeywordsLang1(defaultKeywords);
		}
		if (StringUtil.isEmptyString(category.getKeywordsLang2())) {
			category.setKeywordsLang2(defaultKeywords);
		}
		if (StringUtil.isEmptyString(category.getKeywordsLang3())) {
			category.setKeywordsLang3(defaultKeywords);
		}
		if (StringUtil.isEmptyString(category.getKeywordsLang4())) {
			category.setKeywordsLang4(defaultKeywords);
		}
	}

	private Category getParent(Category category) {
		return category.getParent();
	}

	/**
	 * Includes logically deleted rows but only in record state 0 or 2, matching the filter used by
	 * findObject and findEntity.
	 */
	private List<Category> getChildren(Category category) {
		ObjectQuery<Category> query = Category.select().where(
				Category.PARENT.isEqualTo(category));
		query.setShowLogicalDeletes(true);
		query = query.and(Category.RECORD_STATE.isEqualTo(Integer.valueOf(0))
				.or(Category.RECORD_STATE.isEqualTo(Integer.valueOf(2))));
		return query.execute();
	}
	
	/**
	 * Widens the base lookup to logically deleted rows in record state 0 or 2, so a discontinued
	 * category is still found by its key.
	 */
	@Override
	protected Persistent findObject(ObjectQuery<Persistent> objectQuery)
	throws RMException {		
		objectQuery.setShowLogicalDeletes(true);		
		objectQuery = objectQuery.and(Category.RECORD_STATE.isEqualTo(Integer.valueOf(0))
				.or(Category.RECORD_STATE.isEqualTo(Integer.valueOf(2))));
		
		return super.findObject(objectQuery);
	}

	/**
	 * After the base class copies the row values, the status text drives the record state:
	 * "Discontinued" gives 2, "Active" gives 0, case ignored. A null status is set to "Active"
	 * with state 0. Any other text, such as an empty string that validateStatus lets through,
	 * leaves the record state as it was.
	 */
	protected void populateObject(Persistent object,
			HashMap<String, Object> updateValuesByAttributeName)
			throws RMException {
		super.populateObject(object, updateValuesByAttributeName);

		if (object instanceof Category) {
			Category category = (Category) object;
			String status = category.getStatus();
			if (status != null) {
				if (status.equalsIgnoreCase("Discontinued")) {
					category.setRecordState(Integer.valueOf(2));
				} else if (status.equalsIgnoreCase("Active")) {
					category.setRecordState(Integer.valueOf(0));
				}
			} else {
				category.setStatus("Active");
				category.setRecordState(Integer.valueOf(0));
			}
		}
	}

	/**
	 * Adds the upload's data source to both the lookup and the update values, so rows are matched
	 * and written within that data source only.
	 */
	protected void getValuesByAttributeName() throws RMException {
		super.getValuesByAttributeName();

		DataSource ds = (DataSource) DataSource.findByKey(_dsId);
		getLookupValuesByAttributeName().put("dataSource", ds);
		getUpdateValuesByAttributeName().put("dataSource", ds);

		Object parentCode = getUpdateValuesByAttributeName().get(
				_parentLookupAttribute);

		// Check for Validation on Status
		String categoryStatus = (String) getUpdateValuesByAttributeName().get(
				Category.STATUS.getName());
		// Runs before the parent check so an invalid status is rejected even on rows without a
		// parent code.
		validateStatus(categoryStatus);

		if (parentCode == null) {
			return;
		}
		// With a parent code present, the parent is also looked up within the same data source.
		getUpdateValuesByAttributeName().put(
				Category.parent().dataSource().getFullName(), ds);
	}

	/**
	 * Checks run in this order and the first failure throws, so a circular hierarchy is reported
	 * only if the status checks pass.
	 */
	@Override
	protected void validateObject(Persistent object) throws ValidationException {
		super.validateObject(object);
		Category category = (Category) object;

		checkForInActiveParent(category);
		checkDiscontinuedUpdateToHierarchy(category);
		checkForValidLevels(category);
		validateValuesSize(category);
		checkForValidNameSize(category);
		checkForValidDescSize(category);
	}

	/**
	 * Builds one query over the referenced entity, restricted to record state 0 or 2, with one
	 * condition per supplied attribute: null values must be null, and others match ignoring case.
	 * Example: {code: "a1"} matches a stored "A1" and appends "<code label> = a1" to msg, with ",
	 * " between pairs.
	 */
	@Override
	protected ObjectList<? extends Persistent> findEntity(
			Attribute attribute,
			HashMap<String, Object> attributesOfEntity,
			BusinessObjectDefinition<?> entityDefinition, StringBuffer msg) {
		ObjectQuery<? extends Persistent> query = entityDefinition.select();
		query.setShowLogicalDeletes(true);
		query = query.and(Category.RECORD_STATE.isEqualTo(Integer.valueOf(0))
				.or(Category.RECORD_STATE.isEqualTo(Integer.valueOf(2))));

		for (String attributeOfEntity : attributesOfEntity.keySet()) {
			Object value = attributesOfEntity.get(attributeOfEntity);
			if (msg.length() != 0) {
				msg.append(", ");
			}
			msg.append(entityDefinition.getAttribute(attributeOfEntity)
					.getFormLabel() + " = " + value);
			if (value == null) {
				query = query.where(entityDefinition.getAttribute(
						attributeOfEntity).isNull());
			} else {
				query = query.where(entityDefinition.getAttribute(
						attributeOfEntity).isEqualToIgnoreCase(value));
			}
		}
		return query.execute();
	}

	/**
	 * An active category (state 0) may not sit under a discontinued parent (state 2); other
	 * combinations pass.
	 */
	private void checkForInActiveParent(Category category)
			throws ValidationException {

		// if current category is active then get the parent and if the parent
		// is discontinued throw exception
		if (category.getRecordState().intValue() == 0) {
			Category parent = category.getParent();
			if (parent != null) {
				if (parent.getRecordState().intValue() == 2) {
					throw new ValidationException(
							MessageVSM.PARENT_DISCONTINUED_ERROR);
				}
			}

		}

	}

	/**
	 * The reverse rule: a category being discontinued may not keep any active child, and it is
	 * reported with the same message as the parent check.
	 */
	private void checkDiscontinuedUpdateToHierarchy(Category category)
			throws ValidationException {

		if (category.getRecordState().intValue() == 2) {
			if (category.getChildren() != null
					&& category.getChildren().size() > 0) {
				for (Category child : category.getChildren()) {
					if (child.getRecordState().intValue() == 0) {
						throw new ValidationException(
								MessageVSM.PARENT_DISCONTINUED_ERROR);
					}
				}
			}
		}
	}

	/**
	 * Returns the single category with this data source and code among rows in record state 0 or
	 * 2. Throws NoSuchObjectException when none matches and RuntimeException when more than one
	 * does.
	 */
	public static Category findByDataSourceAndCode(DataSource dataSource,
			String code) throws NoSuchObjectException {
		ObjectQuery<Category> request = new ObjectQuery<Category>(
				Category.DEFINITION);
		Expression expression = Category.DATA_SOURCE.isEqualTo(dataSource).and(
				Category.CODE.isEqualTo(code));
		request.setShowLogicalDeletes(true);
		request = request.and(Category.RECORD_STATE.isEqualTo(Integer.valueOf(0))
				.or(Category.RECORD_STATE.isEqualTo(Integer.valueOf(2))));
		List<Category> objects = request.where(expression).execute();
		if (objects.size() == 0) {
			throw new NoSuchObjectException(Category.class, "[" + dataSource
					+ "/" + code + "]");
		}
		if (objects.size() > 1) {
			throw new RuntimeException(
					"More than one com.jalvolio.model.mdm.Category found with key ["
							+ dataSource + "/" + code + "]" + "!");
		}
		return objects.get(0);
	}

	/**
	 * Empty or null status passes; otherwise only "Active" or "Discontinued", case ignored, are
	 * accepted.
	 */
	private void validateStatus(String categoryStatus)
			throws ValidationException {
		if ((!(StringUtil.isEmptyString(categoryStatus)))
				&& (!(categoryStatus.equalsIgnoreCase("Discontinued")) && !(categoryStatus
						.equalsIgnoreCase("Active")))) {
			throw new ValidationException(
					MessageVSM.CATEGORY_STATUS_INCORRECT);
		}
	}
	
	/**
	 * Walks up the parent chain while recording visited categories; meeting one again means the
	 * hierarchy is circular. Up to 10 ancestors are allowed: with 10, the loop breaks at level 10
	 * when the parent becomes null. With 11, the loop ends with level 11 and the row is rejected.
	 */
	private void checkForValidLevels(Category category)
			throws ValidationException {
		Set<Category> children = new HashSet<Category>();
		children.add(category);
		Category parent = category.getParent();
		if (parent == null)
			return;
		int level = 1;
		for (level = 1; level <= 10; level++) {
			if (children.contains(parent)) {
				throw new ValidationException(
						MessageVSM.CATEGORY_CHILD_PARENT_RELATIONSHIP_CANNOT_BE_CIRCULAR);
			}

			children.add(parent);

			parent = parent.getParent();
			if (parent == null)
				break;
		}

		if (level > 10) {
			throw new ValidationException(
					MessageVSM.CATEGORY_LEVEL_CANNOT_BE_MORE_THAN_10);
		}
	}
	
	/**
	 * Compares the string lengths of code, name and description with the sizes declared on their
	 * attributes; null values are not checked.
	 */
	private void validateValuesSize(Category category)
			throws ValidationException {

		String value = category.getCode();
		if (value != null) {
			int maxSize = Category.CODE.getSize();
			int actualSize = value.length();
			if (actualSize > maxSize) {
				throw new ValidationException(
						MessageVSM.VALUE_TOO_LARGE_OBJECT.args(new Object[] {
								Category.CODE.getFullName(), Integer.valueOf(actualSize),
								Integer.valueOf(maxSize) }));
			}

		}

		value = category.getName();
		if (value != null) {
			int maxSize = Category.NAME.getSize();
			int actualSize = value.length();
			if (actualSize > maxSize) {
				throw new ValidationException(
						MessageVSM.VALUE_TOO_LARGE_OBJECT.args(new Object[] {
								Category.NAME.getFullName(), Integer.valueOf(actualSize),
								Integer.valueOf(maxSize) }));
			}

		}
		
		value = category.getDescription();
		if (value != null) {
			int maxSize = Category.DESCRIPTION.getSize();
			int actualSize = value.length();
			if (actualSize > maxSize) {
				throw new ValidationException(
						MessageVSM.VALUE_TOO_LARGE_OBJECT.args(new Object[] {
								Category.DESCRIPTION.getFullName(), Integer.valueOf(actualSize),
								Integer.valueOf(maxSize) }));
			}

		}
		
	}
	
	/**
	 * Same length rule as validateValuesSize applied to the name alone.
	 */
	private void checkForValidNameSize(Category category)
			throws ValidationException {

		String name = category.getName();
		if (name != null) {
			int maxSize = Category.NAME.getSize();
			int actualSize = name.length();
			if (actualSize > maxSize) {
				throw new ValidationException(
						MessageVSM.VALUE_TOO_LARGE_OBJECT.args(new Object[] {
								Category.NAME.getFullName(), Integer.valueOf(actualSize),
								Integer.valueOf(maxSize) }));
			}

		}
	}
	
	/**
	 * Same length rule applied to the description alone.
	 */
	private void checkForValidDescSize(Category category)
			throws ValidationException {

		String name = category.getDescription();
		if (name != null) {
			int maxSize = Category.DESCRIPTION.getSize();
			int actualSize = name.length();
			if (actualSize > maxSize) {
				throw new ValidationException(
						MessageVSM.VALUE_TOO_LARGE_OBJECT.args(new Object[] {
								Category.DESCRIPTION.getFullName(), Integer.valueOf(actualSize),
								Integer.valueOf(maxSize) }));
			}

		}
	}
	
	/**
	 * Always returns true for category uploads.
	 */
	protected boolean isFieldDetailTrackingEnabled() {
		return true;
	}
}
