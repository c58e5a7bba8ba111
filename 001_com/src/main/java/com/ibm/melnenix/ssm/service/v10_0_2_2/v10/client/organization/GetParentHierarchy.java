package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			Requests the parent-hierarchy of the Organization given by 'startingWith',
 * 				ordered top-down or bottom-up according to 'topDown'.
 * 		 
 * 
 * <p>Java class for getParentHierarchy complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getParentHierarchy">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}startingWith" minOccurs="0"/>
 *         &lt;element ref="{}topDown"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getParentHierarchy", propOrder = {
    "startingWith",
    "topDown"
})
public class GetParentHierarchy {

    // Optional in the schema, so null is allowed and simply omits the startingWith element.
    protected OrganizationKey startingWith;
    // This is a primitive with a required element, so it is always marshalled. An unset field
    // defaults to false, which requests the ordering that is not top-down.
    protected boolean topDown;

    /**
     * Gets the value of the startingWith property.
     * 
     * @return
     *     possible object is
     *     {@link OrganizationKey }
     *     
     */
    public OrganizationKey getStartingWith() {
        return startingWith;
    }

    /**
     * Sets the value of the startingWith property.
     * 
     * @param value
     *     allowed object is
     *     {@link OrganizationKey }
     *     
     */
    public void setStartingWith(OrganizationKey value) {
        // The key is held by reference, not copied.
        this.startingWith = value;
    }

    /**
     * Gets the value of the topDown property.
     * 
     */
    public boolean isTopDown() {
        return topDown;
    }

    /**
     * Sets the value of the topDown property.
     * 
     */
    public void setTopDown(boolean value) {
        // The order of the two fields in propOrder fixes the wire order: startingWith first, then
        // topDown. Reordering the fields alone does not change it.
        this.topDown = value;
    }

}
