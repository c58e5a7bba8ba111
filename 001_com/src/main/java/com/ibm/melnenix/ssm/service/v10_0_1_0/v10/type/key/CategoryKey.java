/*
 * Identifies one category for service callers by internal numeric id or by code, optionally
 * narrowed by a nested DataSourceKey. resolve validates that an id or a code is present. It then
 * loads by id directly, or otherwise searches with criteria built from this key and requires a
 * single match.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.CategoryCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter.CategoryConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass=Category.class,converterClass=CategoryConverter.class)
public class CategoryKey extends BusinessObjectKey {

	private String _code;
	/**
	 * Optional; in this class only its key identifier is used, nested inside this key's identifier
	 * text.
	 */
	private DataSourceKey _dataSource;
	@PersistentField(fieldName="id")
	private Long _internalId;
	
	@XmlElement(required=true)
	public String getCode() {
		return _code;
	}
	public void setCode(String code) {
		this._code = code;
	}
	@XmlElement
	public DataSourceKey getDataSource() {
		return _dataSource;
	}
	public void setDataSource(DataSourceKey dataSource) {
		this._dataSource = dataSource;
	}
	@XmlElement
	public Long getInternalId() {
		return _internalId;
	}
	public void setInternalId(Long internalId) {
		this._internalId = internalId;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends Persistent> T resolve() throws RMException {
		this.validate();
		if(_internalId != null)
			return (T) Category.findByKey(_internalId);
		else
			return (T) super.resolve(new CategoryCriteria(this));
	}
	
	@Override
	public void validate() throws RMException {
		//Code or internal ID is required
		if(_internalId==null && _code==null)
			throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(Category.CODE.getName(), Category.DEFINITION.getSimpleName()));
	}
	
	@Override
	public String getKeyIdentifier() {
		if(_internalId!=null)
			return this.buildIdentifier(this.buildAttributeIdentifier(Category.ID, _internalId, new StringBuilder()));
		else {
			// The inner call writes the code first, and the data source is then appended after a
			// comma. With code A and source name X the result is
			// CategoryKey[c('A'),d('DataSourceKey[n('X')]')], where c, d and n are the names of
			// Category.CODE, Category.DATA_SOURCE and the data source NAME attribute. A null code
			// leaves no leading comma.
			return this.buildIdentifier(this.buildAttributeIdentifier(Category.DATA_SOURCE,(_dataSource==null ? null : _dataSource.getKeyIdentifier()), this.buildAttributeIdentifier(Category.CODE, _code, new StringBuilder())));
		}
	}

}
