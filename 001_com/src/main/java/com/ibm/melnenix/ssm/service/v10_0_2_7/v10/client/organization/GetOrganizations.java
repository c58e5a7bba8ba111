/*
 * JAXB request wrapper for the organization query. It carries one Criteria object, filled from the
 * getOrganizations parameter, and field access means JAXB reads the field directly.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getOrganizations",
         propOrder = {
                 "criteria"
         })
public class GetOrganizations {

    protected Criteria criteria;


    public Criteria getCriteria() {
        return criteria;
    }


    public void setCriteria(final Criteria value) {
        this.criteria = value;
    }

}
