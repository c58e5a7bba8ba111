package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Tasks returned from a query
 *
 */
public class TaskResults extends Results<Task>
{
    public TaskResults()
    {}

    /**
     * Keeps the source list by reference along with its total count.
     */
    public TaskResults(AnyResults results)
    {
        _results = results.getResults();
        setTotalCount(results.getTotalCount());
    }


    /**
     * The returned objects
     *
     * @return The Tasks
     */
    @XmlElement(name="task")
    @XmlElementWrapper(name="tasks")
    public List<Task> getTasks()
    {
        // Marshalled as "tasks" wrapping one "task" element per entry.
        return _results;
    }

    /**
     * The returned objects
     *
     * @param tasks The Tasks
     */
    public void setTasks(List<Task> tasks)
    {
        _results = tasks;
    }
}
