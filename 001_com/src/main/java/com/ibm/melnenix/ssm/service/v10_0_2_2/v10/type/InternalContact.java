/*
 * Contact tied to an organization. It adds only an organization key, written as an XML element, to
 * the inherited unaffiliated contact data.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;

import javax.xml.bind.annotation.XmlElement;

public class InternalContact
extends UnaffiliatedContact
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
