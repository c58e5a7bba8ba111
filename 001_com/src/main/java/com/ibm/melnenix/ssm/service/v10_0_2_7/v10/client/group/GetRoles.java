/*
 * JAXB wrapper for the getRoles request, carrying a Criteria under the element name criteria. It
 * differs from GetGroups only in its XML type name, getRoles.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getRoles", propOrder = { "criteria" })
public class GetRoles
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
