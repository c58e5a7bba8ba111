package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Group;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Groups returned from a query
 *
 */
public class GroupResults extends Results<Group>
{
    public GroupResults()
    {}

    /**
     * Keeps the source list by reference and its total count, which need not equal the list size.
     */
    public GroupResults(AnyResults results)
    {
        _results = results.getResults();
        setTotalCount(results.getTotalCount());
    }


    /**
     * The returned objects
     *
     * @return The Groups
     */
    @XmlElement(name="group")
    @XmlElementWrapper(name="groups")
    public List<Group> getGroups()
    {
        // Marshalled as "groups" wrapping one "group" element per entry.
        return _results;
    }

    /**
     * The returned objects
     *
     * @param groups The Groups
     */
    public void setGroups(List<Group> groups)
    {
        _results = groups;
    }
}
