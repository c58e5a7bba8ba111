package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.RoleResults;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getRolesResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getRolesResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="roleResults" type="{http://result.v10_0_2_2.type.service.ssm.melnenix.ibm.com}roleResults" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getRolesResponse", propOrder = {
    "roleResults"
})
public class GetRolesResponse {

    // Result of the role search; optional in the schema (minOccurs 0), so it may be null after
    // unmarshalling.
    protected RoleResults roleResults;

    /**
     * Gets the value of the roleResults property.
     * 
     * @return
     *     possible object is
     *     {@link RoleResults }
     *     
     */
    public RoleResults getRoleResults() {
        // Returns null when the response held no roleResults element.
        return roleResults;
    }

    /**
     * Sets the value of the roleResults property.
     * 
     * @param value
     *     allowed object is
     *     {@link RoleResults }
     *     
     */
    public void setRoleResults(RoleResults value) {
        this.roleResults = value;
    }

}
