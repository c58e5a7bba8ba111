/*
 * JAXB response wrapper for create, holding the internalId that GroupService.create returns to its
 * caller.
 */
package com.ibm.melnenix.ssm.service.v10.client.group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createResponse", propOrder = {
    "internalId"
})
public class CreateResponse {

    // A primitive long, so a response without a value reads as 0 instead of null.
    protected long internalId;
    
    public long getInternalId() {
        return internalId;
    }

    public void setInternalId(long value) {
        this.internalId = value;
    }

}
