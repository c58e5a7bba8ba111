package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.group;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for createResponse complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="createResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="internalId" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createResponse", propOrder = { "internalId" })
public class CreateResponse {

    // Boxed Long rather than long because the element is optional; null means no id was sent back.
    protected Long internalId;

    // Returns the internal id of the created Group, or null if the response carried none.
    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long value) {
        this.internalId = value;
    }

}
