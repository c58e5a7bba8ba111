package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Role;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Roles returned from a query
 *
 */
public class RoleResults extends Results<Role>
{
    public RoleResults()
    {}

    /**
     * Shares the source list by reference and copies its total count.
     */
    public RoleResults(AnyResults results)
    {
        _results = results.getResults();
        setTotalCount(results.getTotalCount());
    }


    /**
     * The returned objects
     *
     * @return The Roles
     */
    @XmlElement(name="role")
    @XmlElementWrapper(name="roles")
    public List<Role> getRoles()
    {
        // Marshalled as "roles" wrapping one "role" element per entry.
        return _results;
    }

    /**
     * The returned objects
     *
     * @param roles The Roles
     */
    public void setRoles(List<Role> roles)
    {
        _results = roles;
    }
}
