package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;

import javax.xml.bind.annotation.XmlElement;

/**
 * Bean that is used to represent an internal contact.
 * 
 * Attributes:
 * <p>
 * <dl>
 * <dt>organization</dt>
 * <dd></dd>
 * </dl>
 * </p>
 * <p>
 * Operations:
 * 
 * <p>
 * <dl>
 * <dt> None. </dt>
 * </dl>
 * </p>
 * 
 */
public class InternalContact
    extends
    UnaffiliatedContact
{
    /**
     * The organization is referenced by key only.
     */
    private OrganizationKey _organization;

    @XmlElement
    public OrganizationKey getOrganization()
    {
        return _organization;
    }

    public void setOrganization(
        OrganizationKey organization)
    {
        _organization = organization;
    }
}
