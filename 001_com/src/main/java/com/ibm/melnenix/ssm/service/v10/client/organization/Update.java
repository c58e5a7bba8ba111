package com.ibm.melnenix.ssm.service.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10.type.Organization;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for update complex type.</p>
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType name="update">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="organization" type="{http://type.v10_0_2_0.service.ssm.melnenix.ibm.com}organization"/>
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
    "organization",
    "ignoreNullFields"
})
public class Update {

    // Marked required, so the schema expects an organization element in every update request,
    // though nothing here blocks a null value being set.
    @XmlElement(required = true)
    protected Organization organization;
    // A primitive boolean always serialises as true or false; when left unset it is sent as false.
    protected boolean ignoreNullFields;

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
        this.organization = value;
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
        this.ignoreNullFields = value;
    }

}
