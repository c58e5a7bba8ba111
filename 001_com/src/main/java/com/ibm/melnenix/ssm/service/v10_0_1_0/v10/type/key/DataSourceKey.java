/*
 * Identifies one data source by its name alone, with no internal-id shortcut. Every resolve
 * therefore validates the name and then runs a criteria search that must return exactly one match.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.DataSourceCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.Persistent;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass=DataSource.class)
public class DataSourceKey extends BusinessObjectKey {

	private String _name;

	/**
	 * JAXB needs a no-argument constructor to create the key when unmarshalling.
	 */
	public DataSourceKey() { }
	
	public DataSourceKey(String name) {
		_name = name;
	}
	@XmlElement(required=true)
	public String getName() {
		return _name;
	}
	public void setName(String name) {
		this._name = name;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends Persistent> T resolve() throws RMException {
		
		ServiceUtility.s_log.debug("finding a single datasource");
		this.validate();
		return (T) super.resolve(new DataSourceCriteria(this));
	}
	
	@Override
	public void validate() throws RMException {
		//name is required
		if(_name==null)
			throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(com.jalvolio.model.DataSource.NAME.getName(), com.jalvolio.model.DataSource.DEFINITION.getSimpleName()));
		
	}
	
	@Override
	public String getKeyIdentifier() {
		// A null name is skipped, giving DataSourceKey[]; name X gives DataSourceKey[n('X')], with
		// n the NAME attribute's name. CategoryKey nests this text inside its own identifier.
		return this.buildIdentifier(this.buildAttributeIdentifier(com.jalvolio.model.DataSource.NAME, _name, new StringBuilder()));
		
	}
}
