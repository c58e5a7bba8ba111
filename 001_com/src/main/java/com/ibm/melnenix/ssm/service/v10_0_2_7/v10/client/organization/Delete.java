/*
 * JAXB request wrapper for delete, holding only an OrganizationKey under the element name
 * "organization". The service interface's delete parameter is named organizationKey in Java but is
 * bound to this element name.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "delete",
         propOrder = {
                 "organization"
         })
public class Delete {

    protected OrganizationKey organization;


    public OrganizationKey getOrganization() {
        return organization;
    }


    public void setOrganization(final OrganizationKey value) {
        this.organization = value;
    }

}
