/*
 * Identifies a request by internal ID or by a custom attribute key, with no other attribute.
 * Unlike the other keys here, getKeyIdentifier() gives the custom attribute key priority over the
 * internal ID, while validate() accepts either one; getBusinessObjectCriteria() passes the key to
 * RequestCriteria.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.RequestCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.RequestConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = com.jalvolio.model.mdm.Request.class, converterClass = RequestConverter.class)
@XmlRootElement(name = "requestKey")
public class RequestKey extends BusinessObjectKey

{
    /**
     * Returns the internal ID of this request key.
     */
    @Override
    @XmlElement
    public Long getInternalId()
    {
        return (Long) super.getInternalId();
    }
    
    /**
     * Sets the internal ID of this request key.
     */
    public void setInternalId(final Long internalId)
    {
        super.setInternalId(internalId);
    }

    @Override
    public RequestCriteria getBusinessObjectCriteria() throws RMException {
        return new RequestCriteria(this);
    }

    @Override
    public void validate() throws RMException {
        if (getInternalId() == null && !hasCustomAttributeKey()) {
            throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(Request.DEFINITION.getSimpleName()));
        }
    }

    public String getKeyIdentifier() {
        boolean hasCustomAttributeKey = false;
        // An RMException from hasCustomAttributeKey() is swallowed and treated as no custom
        // attribute key, so the identifier falls back to the internal ID instead of failing.
        try {
            hasCustomAttributeKey = hasCustomAttributeKey();
        } catch (RMException e) {}
        if (hasCustomAttributeKey) {
            return buildIdentifier(getCustomAttributeKeyIdentifier());
        }
        // Also reached when the internal ID is null; that null is passed to
        // buildAttributeIdentifier as it stands.
        return buildIdentifier(
                buildAttributeIdentifier(Request.ID, getInternalId(), new StringBuilder()));
    }
}
