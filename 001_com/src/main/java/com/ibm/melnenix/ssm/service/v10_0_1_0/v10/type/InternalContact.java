/*
 * Unaffiliated contact with an optional OrganizationKey link; unlike the supplier on
 * ExternalContact, the organization is not marked required in the XML binding.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.OrganizationKey;

import javax.xml.bind.annotation.XmlElement;

public class InternalContact extends UnaffiliatedContact
{
    private OrganizationKey _organization;
    
    @XmlElement
    public OrganizationKey getOrganization()
    {
        return _organization;
    }
    
    public void setOrganization(OrganizationKey organization)
    {
        _organization = organization;
    }

}
