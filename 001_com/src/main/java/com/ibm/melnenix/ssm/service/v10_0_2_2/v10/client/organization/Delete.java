package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			Delete the Organization corresponding to the given OrganizationKey.
 * 		 
 * 
 * <p>Java class for delete complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="delete">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}organization" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "delete", propOrder = {
    "organization"
})
public class Delete {

    // The schema marks this element optional (minOccurs 0), so null is a legal request shape. The
    // field name must match the propOrder entry for JAXB to bind it.
    protected OrganizationKey organization;

    /**
     * Gets the value of the organization property.
     * 
     * @return
     *     possible object is
     *     {@link OrganizationKey }
     *     
     */
    public OrganizationKey getOrganization() {
        return organization;
    }

    /**
     * Sets the value of the organization property.
     * 
     * @param value
     *     allowed object is
     *     {@link OrganizationKey }
     *     
     */
    public void setOrganization(OrganizationKey value) {
        // The key is held by reference, not copied. Passing null omits the element on the wire
        // rather than failing here.
        this.organization = value;
    }

}
