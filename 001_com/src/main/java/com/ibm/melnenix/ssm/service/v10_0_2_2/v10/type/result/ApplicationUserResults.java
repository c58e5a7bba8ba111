package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ApplicationUser;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * ApplicationUser objects returned from a query
 *
 */
public class ApplicationUserResults extends Results<ApplicationUser>
{
    /**
     * Creates a new ApplicationUser set that is empty
     */
    public ApplicationUserResults()
    {}

    /**
     * Creates a new ApplicationUser set based on a list of any results
     *
     * @param results The list of any has extra type junk, need to convert it to this
     */
    public ApplicationUserResults(AnyResults results)
    {
        // The list reference is taken as is, so this object and the source share it; a null source
        // throws before the count is set.
        _results = results.getResults();
        // The count comes from the source rather than the list size, so it may exceed the number
        // of users held, for example with paging.
        setTotalCount(results.getTotalCount());
    }


    /**
     * The returned objects
     *
     * @return The ApplicationUsers
     */
    @XmlElement(name="user")
    @XmlElementWrapper(name="users")
    public List<ApplicationUser> getUsers()
    {
        // Returns the held list itself, so callers changing it change this result.
        return _results;
    }

    /**
     * The returned objects
     *
     * @param users The ApplicationUsers
     */
    public void setUsers(List<ApplicationUser> users)
    {
        _results = users;
    }
}
