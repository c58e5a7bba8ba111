/*
 * Carries a page of milestones with the total number of matches, serialised by JAXB as milestones
 * containing milestone elements.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class MilestoneResults extends Results<Milestone> {

  public MilestoneResults() {
  }

  public MilestoneResults(AnyResults results) {
    super();
    _results = results.getResults();
    setTotalCount(results.getTotalCount());
  }

  @XmlElement(name = "milestone")
  @XmlElementWrapper(name = "milestones")
  public List<Milestone> getMilestones() {
    return _results;
  }

  public void setMilestones(List<Milestone> milestones) {
    this._results = milestones;
  }
}
