package com.ibm.melnenix.ssm.service.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for an organization search. The criteria select which organizations are
 * returned.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getOrganizations", propOrder = {
    "criteria"
})
public class GetOrganizations {

    // Required by the schema; a null criteria is not checked on the client side.
    @XmlElement(required = true)
    protected Criteria criteria;

    /**
     * Gets the value of the criteria property.
     * 
     * @return
     *     possible object is
     *     {@link Criteria }
     *     
     */
    public Criteria getCriteria() {
        return criteria;
    }

    /**
     * Sets the value of the criteria property.
     * 
     * @param value
     *     allowed object is
     *     {@link Criteria }
     *     
     */
    public void setCriteria(Criteria value) {
        this.criteria = value;
    }

}
