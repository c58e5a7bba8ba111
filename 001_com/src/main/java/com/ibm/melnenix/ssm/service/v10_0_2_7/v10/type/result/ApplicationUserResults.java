/*
 * Holds a page of application users and a total match count, filled from an AnyResults or by JAXB
 * via the no-argument constructor and setUsers.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ApplicationUser;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class ApplicationUserResults extends Results<ApplicationUser> {

  public ApplicationUserResults() {
  }

  public ApplicationUserResults(AnyResults results) {
    super();
    _results = results.getResults();
    setTotalCount(results.getTotalCount());
  }

  /**
   * Marshals as one users wrapper with a user child per list entry.
   */
  @XmlElement(name = "user")
  @XmlElementWrapper(name = "users")
  public List<ApplicationUser> getUsers() {
    return _results;
  }

  public void setUsers(List<ApplicationUser> users) {
    this._results = users;
  }
}
