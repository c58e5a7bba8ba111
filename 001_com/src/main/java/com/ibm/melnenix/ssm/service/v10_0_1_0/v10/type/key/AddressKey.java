/*
 * Identifies one stored address, either by its internal numeric id or by its data source
 * application id, for web service callers. resolve first checks that one of the two is set. It
 * then loads directly by id when an id is present; otherwise it searches with criteria built from
 * this key and requires exactly one match. getKeyIdentifier renders the same id-first choice as
 * text for error messages.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.AddressCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter.AddressConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass=Address.class,converterClass=AddressConverter.class)
public class AddressKey extends BusinessObjectKey {

	private String _dataSourceAppId;
	/**
	 * Mapped to the persisted id field; when set, it wins over the application id in both resolve
	 * and getKeyIdentifier.
	 */
	@PersistentField(fieldName="id")
	private Long _internalId;
	
	@XmlElement
	public String getDataSourceAppId() {
		return _dataSourceAppId;
	}
	public void setDataSourceAppId(String dataSourceAppId) {
		this._dataSourceAppId = dataSourceAppId;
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
			return (T) Address.findByKey(_internalId);
		else
			return (T) super.resolve(new AddressCriteria(this));
	}
	
	@Override
	public void validate() throws RMException {
		//App ID/Internal ID are required
		if(_internalId==null && _dataSourceAppId==null)
			throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(Address.DATA_SOURCE_APP_ID.getName(), Address.DEFINITION.getSimpleName()));
	}
	
	@Override
	public String getKeyIdentifier() {
		// With both fields null this yields AddressKey[], since null values are skipped; with
		// internal id 42 it yields AddressKey[x('42')], x being the name of Address.ID.
		if(_internalId!=null)
			return this.buildIdentifier(this.buildAttributeIdentifier(Address.ID, _internalId, new StringBuilder()));
		else {
			return this.buildIdentifier(this.buildAttributeIdentifier(Address.DATA_SOURCE_APP_ID, _dataSourceAppId, new StringBuilder()));
		}
	}

}
