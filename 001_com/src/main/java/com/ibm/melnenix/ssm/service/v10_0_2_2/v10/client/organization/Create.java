package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			Create a new organization in SSM and return the internal SSM
 * 				system id of the newly created record in the response to this request.
 * 		 
 * 
 * <p>Java class for create complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="create">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}organization"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "create", propOrder = {
    "organization"
})
public class Create {

    // The schema requires this element, but no check is made here, so a null reaches the
    // marshaller as an absent element. The field name must match the propOrder entry and the
    // element ref, or binding fails.
    protected Organization organization;

    /**
     * Gets the value of the organization property.
     * 
     * @return
     *     possible object is
     *     {@link Organization }
     *     
     */
    public Organization getOrganization() {
        return organization;
    }

    /**
     * Sets the value of the organization property.
     * 
     * @param value
     *     allowed object is
     *     {@link Organization }
     *     
     */
    public void setOrganization(Organization value) {
        // No copy is made. The caller's Organization is held by reference, so later edits to it
        // change the request.
        this.organization = value;
    }

}
