/*
 * JAXB request wrapper for getGroups, carrying one required Criteria element as the only input of
 * the groups query, whose answer comes back in GetGroupsResponse.
 */
package com.ibm.melnenix.ssm.service.v10.client.group;

import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getGroups", propOrder = {
    "criteria"
})
public class GetGroups {

    @XmlElement(required = true)
    protected Criteria criteria;

    public Criteria getCriteria() {
        return criteria;
    }

    public void setCriteria(Criteria value) {
        this.criteria = value;
    }

}
