package com.ibm.melnenix.ssm.service.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10.type.result.OrganizationResults;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper for the search, holding one OrganizationResults element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getOrganizationsResponse", propOrder = {
    "organizationResults"
})
public class GetOrganizationsResponse {

    // Marked required in the schema. A reply without this element unmarshals to null rather than
    // failing.
    @XmlElement(required = true)
    protected OrganizationResults organizationResults;

    /**
     * Gets the value of the organizationResults property.
     * 
     * @return
     *     possible object is
     *     {@link OrganizationResults }
     *     
     */
    public OrganizationResults getOrganizationResults() {
        return organizationResults;
    }

    /**
     * Sets the value of the organizationResults property.
     * 
     * @param value
     *     allowed object is
     *     {@link OrganizationResults }
     *     
     */
    public void setOrganizationResults(OrganizationResults value) {
        this.organizationResults = value;
    }

}
