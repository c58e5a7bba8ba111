/*
 * JAXB response wrapper for the organization query. The proxy unwraps its single
 * OrganizationResults field and returns it from getOrganizations, and a reply without that element
 * leaves the field null.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.OrganizationResults;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getOrganizationsResponse",
         propOrder = {
                 "organizationResults"
         })
public class GetOrganizationsResponse {

    protected OrganizationResults organizationResults;


    public OrganizationResults getOrganizationResults() {
        return organizationResults;
    }


    public void setOrganizationResults(final OrganizationResults value) {
        this.organizationResults = value;
    }

}
