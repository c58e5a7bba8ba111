package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.RequestCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.RequestConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This key has no fields of its own; a request is found only by internal id or custom attributes.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass=Request.class, converterClass=RequestConverter.class)
@XmlRootElement(name = "requestKey")
public class RequestKey extends BusinessObjectKey {
    
    /**
     * Default constructor.
     */
    public RequestKey () {
        super();
    }
    
    @Override
    @XmlElement
    public Long getInternalId() {
        return (Long) super.getInternalId();
    }
    
    public void setInternalId(final Long internalId) {
        super.setInternalId(internalId);
    }
    
    @Override
    public RequestCriteria getBusinessObjectCriteria() throws RMException {
        return new RequestCriteria(this);
    }
    
    /**
     * Validate ensures the consumer of the <code>RequestKey</code> supplied
     * enough information to uniquely identify a business object. When searching for a Request object, the request ID must have a value, or a custom attribute must be provided.
     * @throws RMException If the instance does not have sufficient information to derive an object via the BOS service.
     */
    @Override
    public void validate() throws RMException {
        // Custom attributes alone are enough, so the internal id may be null here.
        if (getInternalId() == null && !hasCustomAttributeKey()) {
            throw new RMException(MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args(new Object[] { Request.DEFINITION.getSimpleName()}));
        }
    }

    public String getKeyIdentifier() {
        StringBuilder sb;
        
        // A failure while checking for custom attributes is swallowed, so building the identifier
        // never throws for that reason.
        boolean hasCustomAttributeKey = false;
        try{
            hasCustomAttributeKey = hasCustomAttributeKey();
        }catch(RMException ignore){
            // treated as having no custom attribute key
        }
        
        // Custom attributes come first here, unlike the other keys, and a set internal id is then
        // left out of the identifier.
        if (hasCustomAttributeKey){
            sb = getCustomAttributeKeyIdentifier();
        }else{
            // This runs with a null internal id when neither attribute is present.
            sb = buildAttributeIdentifier(Request.ID, getInternalId(), new StringBuilder());
        }
        
        return buildIdentifier(sb);
    }
}
