/*
 * Carries Milestone query results and a total count as XML: a milestones wrapper of milestone
 * elements beside totalCount, the only members the base class binds.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class MilestoneResults extends Results<Milestone>
{
    public MilestoneResults()
    {}

    public MilestoneResults(AnyResults results)
    {
        // A null argument fails here with a NullPointerException.
        _results = results.getResults();
        setTotalCount(results.getTotalCount());
    }


    /**
     * The returned objects
     *
     * @return The Milestones
     */
    @XmlElement(name="milestone")
    @XmlElementWrapper(name="milestones")
    public List<Milestone> getMilestones()
    {
        return _results;
    }

    /**
     * The returned objects
     *
     * @param milestones The Milestones
     */
    public void setMilestones(List<Milestone> milestones)
    {
        // Replaces the list only; the total count keeps its earlier value.
        _results = milestones;
    }
}
