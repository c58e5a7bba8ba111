package com.ibm.melnenix.ssm.service.v10_0_2_7.type;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new Contact
     *
     * @return the new Contact
     */
    public Contact createContact() {
        // Its return type makes Contact reachable by that scan.
        return new Contact();
    }

    /**
     * Create a new organization detail
     *
     * @return the new organization detail
     */
    public OrganizationDetail createOrganizationDetail() {
        return new OrganizationDetail();
    }
}
