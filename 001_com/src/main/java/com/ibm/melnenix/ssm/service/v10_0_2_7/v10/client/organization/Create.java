/*
 * JAXB request wrapper for the create operation. It carries one Organization under the "create"
 * element, and field access means JAXB reads and writes the field directly, not through the
 * accessors.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "create",
         propOrder = {
                 "organization"
         })
public class Create {

    protected Organization organization;


    public Organization getOrganization() {
        return organization;
    }


    public void setOrganization(final Organization value) {
        this.organization = value;
    }

}
