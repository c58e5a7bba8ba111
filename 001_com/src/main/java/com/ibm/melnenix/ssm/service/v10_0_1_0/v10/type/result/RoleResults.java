/*
 * Wraps a list of Role entries for XML as roles containing role elements, with the total count
 * inherited from Results.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Role;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class RoleResults extends Results<Role>
{
    public RoleResults()
    {
    }
    
    /**
     * Builds from a generic AnyResults; both list and count come from it, and a null argument
     * throws NullPointerException.
     */
    public RoleResults(AnyResults results)
    {
        _results = results.getResults();
        setTotalCount(results.getTotalCount());
    }
    
    @XmlElement(name = "role")
    @XmlElementWrapper(name = "roles")
    public java.util.List<Role> getRoles() 
    {
        return _results;
    }
    public void setRoles(java.util.List<Role> roles) 
    {
        this._results = roles;
    }
}
