package com.ibm.melnenix.ssm.service.v10.client.organization;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper for create, holding the internal id that the service assigned.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createResponse", propOrder = {
    "internalId"
})
public class CreateResponse {

    // A primitive long, so an absent element reads back as 0 rather than null.
    protected long internalId;

    /**
     * Gets the value of the internalId property.
     * 
     */
    public long getInternalId() {
        return internalId;
    }

    /**
     * Sets the value of the internalId property.
     * 
     */
    public void setInternalId(long value) {
        this.internalId = value;
    }

}
