/*
 * JAXB response wrapper for the parent-hierarchy query, holding the list of OrganizationKey values
 * behind getParentHierarchy's result.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getParentHierarchyResponse",
         propOrder = {
                 "parentHierarchy"
         })
public class GetParentHierarchyResponse {

    protected List<OrganizationKey> parentHierarchy;


    // There is no setter: JAXB fills the field directly, and callers change the live list this
    // getter returns. The list is created empty on the first call, so the getter never returns
    // null.
    public List<OrganizationKey> getParentHierarchy() {
        if (this.parentHierarchy == null) {
            this.parentHierarchy = new ArrayList<OrganizationKey>();
        }
        return this.parentHierarchy;
    }
}
