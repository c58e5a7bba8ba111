/*
 * Holds a page of groups and a total count, bound to XML as a groups wrapper around group
 * elements.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class GroupResults extends Results<Group> {

  /**
   * Leaves the list null and the count zero until a setter fills them.
   */
  public GroupResults() {
  }

  public GroupResults(AnyResults results) {
    super();
    _results = results.getResults();
    setTotalCount(results.getTotalCount());
  }

  @XmlElement(name = "group")
  @XmlElementWrapper(name = "groups")
  public List<Group> getGroups() {
    return _results;
  }

  public void setGroups(List<Group> groups) {
    this._results = groups;
  }
}
