/*
 * Holds Organization entries for XML output: the getter and setter map the inherited list to an
 * organizations element wrapping organization elements, while the total count comes from the base
 * class.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Organization;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class OrganizationResults extends Results<Organization>
{
    public OrganizationResults()
    {
    }
    
    public OrganizationResults(AnyResults results)
    {
        _results = results.getResults();
        setTotalCount(results.getTotalCount());
    }
    
    @XmlElement(name = "organization")
    @XmlElementWrapper(name = "organizations")
    public java.util.List<Organization> getOrganizations() 
    {
        return _results;
    }
    /**
     * Replaces the shared list outright; getOrganizations then returns this same reference.
     */
    public void setOrganizations(java.util.List<Organization> organizations) 
    {
        this._results = organizations;
    }
}
