/*
 * Extends the unaffiliated contact with the key of the organization it belongs to, written to XML
 * as an organization element.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;

import javax.xml.bind.annotation.XmlElement;

public class InternalContact extends UnaffiliatedContact {

	private OrganizationKey _organization;

	@XmlElement public OrganizationKey getOrganization() {
		return _organization;
	}

	public void setOrganization(OrganizationKey organization) {
		this._organization = organization;
	}
	
	
}
