/*
 * Holds Organization query results and their total count, bound to XML as an organizations wrapper
 * of organization elements plus totalCount; the base class binds nothing unannotated, so other
 * members stay out of the XML.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Organizations returned from a query
 *
 */
public class OrganizationResults extends Results<Organization>
{
    public OrganizationResults()
    {}

    /**
     * Takes both the list and the total from the untyped result set; the total need not equal the
     * list size.
     */
    public OrganizationResults(AnyResults results)
    {
        _results = results.getResults();
        setTotalCount(results.getTotalCount());
    }


    /**
     * The returned objects
     *
     * @return The Organizations
     */
    @XmlElement(name="organization")
    @XmlElementWrapper(name="organizations")
    public List<Organization> getOrganizations()
    {
        return _results;
    }

    /**
     * The returned objects
     *
     * @param organizations The Organizations
     */
    public void setOrganizations(List<Organization> organizations)
    {
        _results = organizations;
    }
}
