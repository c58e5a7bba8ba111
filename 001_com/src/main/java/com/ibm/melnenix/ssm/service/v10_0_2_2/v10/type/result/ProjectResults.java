/*
 * Wraps Project query results with a total count for XML, writing a projects wrapper of project
 * elements next to totalCount; the list comes from the AnyResults constructor or the setter.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Project;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Projects returned from a query
 *
 */
public class ProjectResults extends Results<Project>
{
    /**
     * With this constructor the list stays null until it is set or unmarshalled.
     */
    public ProjectResults()
    {}

    public ProjectResults(AnyResults results)
    {
        _results = results.getResults();
        setTotalCount(results.getTotalCount());
    }


    /**
     * The returned objects
     *
     * @return The Projects
     */
    @XmlElement(name="project")
    @XmlElementWrapper(name="projects")
    public List<Project> getProjects()
    {
        return _results;
    }

    /**
     * The returned objects
     *
     * @param projects The Projects
     */
    public void setProjects(List<Project> projects)
    {
        // The total count is not updated.
        _results = projects;
    }
}
