/*
 * JAXB response wrapper for create, holding the Long that the service proxy unwraps and returns as
 * the internalId result.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createResponse",
         propOrder = {
                 "internalId"
         })
public class CreateResponse {

    // Boxed Long, so an absent element leaves it null rather than zero.
    protected Long internalId;


    public Long getInternalId() {
        return internalId;
    }


    public void setInternalId(final Long value) {
        this.internalId = value;
    }

}
