package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			The response returned to the getParentHierarchy request: a List of OrganizationKey
 * 				objects representing the parent-hierarchy of the requested Organization.
 * 		 
 * 
 * <p>Java class for getParentHierarchyResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getParentHierarchyResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}parentHierarchy" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getParentHierarchyResponse", propOrder = {
    "parentHierarchy"
})
public class GetParentHierarchyResponse {

    // Left null until first read. There is no setter, so callers fill the list through the getter.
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
        // Lazy creation means the getter never returns null. A response with no parentHierarchy
        // elements reads as an empty list, not null.
        if (parentHierarchy == null) {
            parentHierarchy = new ArrayList<OrganizationKey>();
        }
        // The live list is returned, so additions and removals change what this object marshals.
        return this.parentHierarchy;
    }

}
