package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.GroupResults;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getGroupsResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getGroupsResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="groupResults" type="{http://result.v10_0_2_2.type.service.ssm.melnenix.ibm.com}groupResults" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getGroupsResponse", propOrder = {
    "groupResults"
})
public class GetGroupsResponse {

    // Result of the group search; optional in the schema (minOccurs 0), so it may be null after
    // unmarshalling.
    protected GroupResults groupResults;

    /**
     * Gets the value of the groupResults property.
     * 
     * @return
     *     possible object is
     *     {@link GroupResults }
     *     
     */
    public GroupResults getGroupResults() {
        // Returns null when the response held no groupResults element.
        return groupResults;
    }

    /**
     * Sets the value of the groupResults property.
     * 
     * @param value
     *     allowed object is
     *     {@link GroupResults }
     *     
     */
    public void setGroupResults(GroupResults value) {
        this.groupResults = value;
    }

}
