/*
 * JAXB holder for ApplicationUser lists: the inherited list is written as a users element wrapping
 * one user element per entry, next to the totalCount element from Results.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ApplicationUser;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class ApplicationUserResults extends Results<ApplicationUser>
{
    public ApplicationUserResults()
    {
    }
    
    /**
     * Throws NullPointerException when results is null.
     */
    public ApplicationUserResults(AnyResults results)
    {
        _results = results.getResults();
        setTotalCount(results.getTotalCount());
    }

    @XmlElement(name = "user")
    @XmlElementWrapper(name = "users")
    public java.util.List<ApplicationUser> getUsers() 
    {
        return _results;
    }
    public void setUsers(java.util.List<ApplicationUser> users) 
    {
        this._results = users;
    }
}
