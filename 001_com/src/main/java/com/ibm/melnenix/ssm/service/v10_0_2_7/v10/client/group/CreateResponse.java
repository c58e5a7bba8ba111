/*
 * JAXB wrapper for the group create response, holding the Long internalId that GroupService.create
 * returns, bound by field access.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createResponse", propOrder = { "internalId" })
public class CreateResponse
{

    protected Long internalId;

    public Long
    getInternalId()
    {
        return internalId;
    }

    public void
    setInternalId(Long value)
    {
        this.internalId = value;
    }

}
