/*
 * Identifies a category by its internal id, or else by its code, data source and custom key
 * attributes, as an XML-mapped key. validate rejects a key that has none of these: an id, a code
 * or a usable custom attribute key. getBusinessObjectCriteria turns the key into a
 * CategoryCriteria, which the inherited resolve methods use to look up exactly one category.
 * getKeyIdentifier writes the same choice out as readable text for error messages.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.CategoryCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.CategoryConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 *
 * Category information.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "categoryKey")
@PersistentType(definitionClass = Category.class, converterClass = CategoryConverter.class)
public class CategoryKey extends com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey {

	private String _code;
	private DataSourceKey _dataSource;

	/**
	 * Default constructor for CategoryKey
	 */
	public CategoryKey() {
		super();
	}

	/**
	 * Constructor for CategoryKey
	 *
	 * @param code
	 * @param dataSource
	 */
	public CategoryKey(String code, DataSourceKey dataSource) {
		_code = code;
		_dataSource = dataSource;
	}

	/**
	 * Get the code assigned to the category.
	 *
	 * @return the string
	 */
	@XmlElement
	public String getCode() {
		return _code;
	}

	/**
	 * Sets the code for category.
	 *
	 * @param code
	 */
	public void setCode(String code) {
		_code = code;
	}

	/**
	 * Get the data source key
	 *
	 * @return
	 */
	@XmlElement
	public DataSourceKey getDataSource() {
		return _dataSource;
	}

	/**
	 * Set the data source key
	 *
	 * @param dataSource
	 */
	public void setDataSource(DataSourceKey dataSource) {
		_dataSource = dataSource;
	}

	@Override
	@XmlElement
	public Long getInternalId() {
		return (Long) super.getInternalId();
	}

	/**
	 * Sets the internal id
	 *
	 * @param internalId
	 */
	public void setInternalId(Long internalId) {
		super.setInternalId(internalId);
	}

	@Override
	public CategoryCriteria getBusinessObjectCriteria() throws RMException {
		return new CategoryCriteria(this);
	}

	@Override
	public void validate() throws RMException {
		// A data source on its own does not make the key valid; only an id, a non-empty code or a
		// custom key attribute does.
		if (getInternalId() == null && StringUtil.isEmptyString(_code) && !hasCustomAttributeKey()) {
			throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(Category.DEFINITION.getSimpleName()));
		}
	}

	@Override
	public String getKeyIdentifier() {
		// When an internal id is set it wins, and the code, data source and custom keys are left
		// out of the identifier.
		if (getInternalId() != null) {
			return buildIdentifier(buildAttributeIdentifier(Category.ID, getInternalId(), new StringBuilder()));
		} else {
			// Parts are appended in the order custom keys, code, data source, and null values are
			// skipped. For example, code 'A1' with no custom keys and no data source gives
			// CategoryKey[X('A1')], where X is the name of Category.CODE.
			return buildIdentifier(buildAttributeIdentifier(Category.DATA_SOURCE, _dataSource == null ? null : _dataSource.getKeyIdentifier(), buildAttributeIdentifier(
					Category.CODE, _code, getCustomAttributeKeyIdentifier())));
		}
	}

}
