package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.OrganizationResults;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			The response returned to the getOrganizations request.
 * 		 
 * 
 * <p>Java class for getOrganizationsResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getOrganizationsResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}organizationResults" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getOrganizationsResponse", propOrder = {
    "organizationResults"
})
public class GetOrganizationsResponse {

    // This element is optional (minOccurs 0), so callers must allow for null here. A null is
    // distinct from an empty result set inside OrganizationResults.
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
        // Stored by reference without validation. The field name must stay in step with propOrder
        // for marshalling to keep the element order.
        this.organizationResults = value;
    }

}
