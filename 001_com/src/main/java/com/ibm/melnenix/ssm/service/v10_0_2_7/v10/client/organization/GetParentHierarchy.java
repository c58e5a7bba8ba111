/*
 * JAXB request wrapper for the parent-hierarchy query, holding the key of the organization to
 * start from and the topDown flag. propOrder fixes the XML order as startingWith, then topDown.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getParentHierarchy",
         propOrder = {
                 "startingWith", "topDown"
         })
public class GetParentHierarchy {

    protected OrganizationKey startingWith;
    // Primitive boolean, so a value is always marshalled and it is false when never set.
    protected boolean         topDown;


    public OrganizationKey getStartingWith() {
        return startingWith;
    }


    public void setStartingWith(final OrganizationKey value) {
        this.startingWith = value;
    }


    public boolean isTopDown() {
        return topDown;
    }


    public void setTopDown(final boolean value) {
        this.topDown = value;
    }
}
