package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			Fetch the Organization meta records matching the criteria of the
 * 				GetOrganizations request.
 * 		 
 * 
 * <p>Java class for getOrganizations complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getOrganizations">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}criteria" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getOrganizations", propOrder = {
    "criteria"
})
public class GetOrganizations {

    // The criteria element is optional in the schema. Null sends a request with no criteria
    // element, and the service decides what that matches.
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
        // Held by reference with no copy. Changing the Criteria after setting it alters the
        // request that is sent.
        this.criteria = value;
    }

}
