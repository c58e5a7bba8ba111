/*
 * Key that names a data source by its name alone. JAXB marks the name as a required element,
 * validate() rejects a missing name, and the same name feeds both the DataSourceCriteria lookup
 * and the string identifier.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.DataSourceCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.DataSource;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@PersistentType(definitionClass = DataSource.class)
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "dataSourceKey")
public class DataSourceKey extends BusinessObjectKey {

    ///////////////////////////////////////////////////////////////////////////
    // constructor
    public DataSourceKey() {}

    /**
     * Convenience constructor for the usual case, where the name is the whole key.
     */
    public DataSourceKey(String name) {
        _name = name;
    }

    ///////////////////////////////////////////////////////////////////////////
    // properties
    @XmlElement(required = true)
    public String getName() { return _name; }
    public void setName(String name) { _name = name; }

    ///////////////////////////////////////////////////////////////////////////
    // BusinessObjectKey Methods
    public DataSourceCriteria getBusinessObjectCriteria() throws RMException {
        return new DataSourceCriteria(this);
    }

    public void validate() throws RMException {
        // Only null is rejected; no empty-string check is made, so an empty name passes
        // validation.
        if (_name == null) {
            throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(com.jalvolio.model.DataSource.NAME.getName(), com.jalvolio.model.DataSource.DEFINITION.getSimpleName()));
        }
    }

    public String getKeyIdentifier() {
        // The identifier is built from the name attribute alone, starting from an empty builder.
        return buildIdentifier(buildAttributeIdentifier(com.jalvolio.model.DataSource.NAME, _name, new StringBuilder()));
    }

    ///////////////////////////////////////////////////////////////////////////
    // fields
    private String _name;

}
