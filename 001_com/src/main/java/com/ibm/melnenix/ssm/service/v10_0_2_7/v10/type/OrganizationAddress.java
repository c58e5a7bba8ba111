package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.OrganizationAddressConverter;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An organization's address.
 *  
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass=com.jalvolio.model.mdm.OrganizationAddress.class,converterClass=OrganizationAddressConverter.class)
@XmlRootElement(name="organizationAddress")
public class OrganizationAddress extends ObjectAddress {

    /**
     * The organization key ties this address to its organization. The PersistentType annotation
     * names OrganizationAddressConverter as the converter for this type.
     */
    private OrganizationKey _organization;

    /**
     * Constructs a new OrganizationAddress.
     */
    public OrganizationAddress() {
    }

    /**
     * Gets the organization associated with this address.
     * 
     * @return The organization
     */
    @XmlElement
    public OrganizationKey getOrganization() {
        // With XmlAccessType.NONE, only this annotated getter puts the organization into the XML;
        // the field alone is ignored.
        return _organization;
    }

    /**
     * Sets the organization associated with this address.
     * 
     * @param organization The address' organization
     */
    public void setOrganization(OrganizationKey organization) {
        _organization = organization;
    }
}
