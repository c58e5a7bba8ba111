package com.ibm.melnenix.ssm.service.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper holding the parent chain as a list of organization keys.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getParentHierarchyResponse", propOrder = {
    "parentHierarchy"
})
public class GetParentHierarchyResponse {

    // Left null until it is first read, so an empty reply and a missing list look the same to
    // callers.
    protected List<OrganizationKey> parentHierarchy;

    /**
     * Gets the value of the parentHierarchy property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the parentHierarchy property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParentHierarchy().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OrganizationKey }
     * 
     * 
     */
    public List<OrganizationKey> getParentHierarchy() {
        // Creates the list lazily, so callers never get null and can add to the list directly.
        if (parentHierarchy == null) {
            parentHierarchy = new ArrayList<OrganizationKey>();
        }
        return this.parentHierarchy;
    }

}
