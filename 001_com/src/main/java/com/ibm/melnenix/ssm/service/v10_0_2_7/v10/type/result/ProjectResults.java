/*
 * Holds a page of projects plus the total count, which JAXB writes as a projects wrapper of
 * project elements.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class ProjectResults extends Results<Project> {

  public ProjectResults() {
  }

  /**
   * A null argument throws NullPointerException on getResults, before either field is assigned.
   */
  public ProjectResults(AnyResults results) {
    super();
    _results = results.getResults();
    setTotalCount(results.getTotalCount());
  }

  @XmlElement(name = "project")
  @XmlElementWrapper(name = "projects")
  public List<Project> getProjects() {
    return _results;
  }

  public void setProjects(List<Project> projects) {
    this._results = projects;
  }

}
