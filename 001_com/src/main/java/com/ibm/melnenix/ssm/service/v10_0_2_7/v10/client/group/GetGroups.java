/*
 * JAXB wrapper for the getGroups request, holding the Criteria that GroupService.getGroups sends.
 * GetRoles uses the same shape under a different XML type name.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getGroups", propOrder = { "criteria" })
public class GetGroups
{

    protected Criteria criteria;

    public Criteria
    getCriteria()
    {
        return criteria;
    }

    public void
    setCriteria(Criteria value)
    {
        this.criteria = value;
    }

}
