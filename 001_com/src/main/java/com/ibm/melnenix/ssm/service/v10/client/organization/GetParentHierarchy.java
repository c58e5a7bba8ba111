package com.ibm.melnenix.ssm.service.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for walking an organization's parent chain from a starting key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getParentHierarchy", propOrder = {
    "startingWith",
    "topDown"
})
public class GetParentHierarchy {

    // Required by the schema, with no client-side null check.
    @XmlElement(required = true)
    protected OrganizationKey startingWith;
    // A primitive, so it defaults to false when not set. This flag is sent as the topDown element.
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
        this.topDown = value;
    }

}
