/*
 * Carries a page of tasks and the total match count, bound to XML as tasks holding one task
 * element per item.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class TaskResults extends Results<Task> {

  /**
   * Starts with a null list and zero count until setTasks and setTotalCount are called.
   */
  public TaskResults() {
  }

  public TaskResults(AnyResults results) {
    super();
    _results = results.getResults();
    setTotalCount(results.getTotalCount());
  }

  @XmlElement(name = "task")
  @XmlElementWrapper(name = "tasks")
  public List<Task> getTasks() {
    return _results;
  }

  public void setTasks(List<Task> tasks) {
    this._results = tasks;
  }
}
