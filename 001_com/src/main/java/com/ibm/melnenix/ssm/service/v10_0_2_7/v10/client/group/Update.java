package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.group;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for update complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="update">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="group" type="{http://group.v10_0_2_7.service.ssm.melnenix.ibm.com}group" minOccurs="0"/>
 *         &lt;element name="ignoreNullFields" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "update", propOrder = {
    "group",
    "ignoreNullFields"
})
public class Update {

    // The group is optional in the schema (minOccurs 0) and stays null when unset.
    protected Group group;
    // A primitive is used because the element is required; when never set it is false and is still
    // sent as false.
    protected boolean ignoreNullFields;

    /**
     * Gets the value of the group property.
     * 
     * @return
     *     possible object is
     *     {@link Group }
     *     
     */
    public Group getGroup() {
        return group;
    }

    /**
     * Sets the value of the group property.
     * 
     * @param value
     *     allowed object is
     *     {@link Group }
     *     
     */
    public void setGroup(Group value) {
        this.group = value;
    }

    /**
     * Gets the value of the ignoreNullFields property.
     * 
     */
    public boolean isIgnoreNullFields() {
        return ignoreNullFields;
    }

    /**
     * Sets the value of the ignoreNullFields property.
     * 
     */
    public void setIgnoreNullFields(boolean value) {
        // What the service does with a true value is decided on the server; this class only
        // carries the flag.
        this.ignoreNullFields = value;
    }

}
