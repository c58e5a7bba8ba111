/*
 * Key that identifies an industry code by its code value. validate() requires the code, and that
 * single field drives both the IndustryCodeCriteria lookup and the string identifier.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.IndustryCodeCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.IndustryCode;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@PersistentType(definitionClass = IndustryCode.class)
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "industryCodeKey")
public class IndustryCodeKey extends BusinessObjectKey {

    ///////////////////////////////////////////////////////////////////////////
    // properties
    @XmlElement
    public String getCode() { return _code; }
    public void setCode(String code) { _code = code; }

    ///////////////////////////////////////////////////////////////////////////
    // BusinessObjectKey Methods
    public IndustryCodeCriteria getBusinessObjectCriteria() throws RMException {
        return new IndustryCodeCriteria(this);
    }

    public void validate() throws RMException {
        // Only null fails; an empty code string passes this check.
        if (_code == null) {
            throw new RMException(MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED.args(IndustryCode.CODE.getName(), IndustryCode.DEFINITION.getSimpleName()));
        }
    }

    public String getKeyIdentifier() {
        // Builds the identifier from the code attribute alone, starting from an empty builder, so
        // the code is the key's only identifying value.
        return buildIdentifier(buildAttributeIdentifier(IndustryCode.CODE, _code, new StringBuilder()));
    }
    ///////////////////////////////////////////////////////////////////////////////
    // fields

    private String _code;
}
