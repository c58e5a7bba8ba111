package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.GroupKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for delete complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="delete">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="group" type="{http://key.v10_0_2_2.service.ssm.melnenix.ibm.com}groupKey" minOccurs="0"/>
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
    "group"
})
public class Delete {

    // Key of the Group to delete; optional in the schema (minOccurs 0), so it may be null after
    // unmarshalling.
    protected GroupKey group;

    /**
     * Gets the value of the group property.
     * 
     * @return
     *     possible object is
     *     {@link GroupKey }
     *     
     */
    public GroupKey getGroup() {
        // Returns null when the request carried no group key.
        return group;
    }

    /**
     * Sets the value of the group property.
     * 
     * @param value
     *     allowed object is
     *     {@link GroupKey }
     *     
     */
    public void setGroup(GroupKey value) {
        this.group = value;
    }

}
