/*
 * Binds a list of Group entries to XML as a groups wrapper with one group element per entry, plus
 * the totalCount kept by Results.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Group;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class GroupResults extends Results<Group>
{
    public GroupResults()
    {
    }
    
    /**
     * The count is taken from AnyResults, not recomputed from the list's size.
     */
    public GroupResults(AnyResults results)
    {
        _results = results.getResults();
        setTotalCount(results.getTotalCount());
    }
    
    @XmlElement(name = "group")
    @XmlElementWrapper(name = "groups")
    public java.util.List<Group> getGroups() 
    {
        return _results;
    }
    public void setGroups(java.util.List<Group> groups) 
    {
        this._results = groups;
    }
}
