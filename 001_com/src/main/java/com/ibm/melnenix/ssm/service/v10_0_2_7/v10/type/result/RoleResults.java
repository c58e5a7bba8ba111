/*
 * Holds a page of roles and the total match count, marshalled as a roles element around role
 * elements.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Role;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class RoleResults extends Results<Role> {

  public RoleResults() {
  }

  /**
   * Adopts the source's list and count without checking that they agree.
   */
  public RoleResults(AnyResults results) {
    super();
    _results = results.getResults();
    setTotalCount(results.getTotalCount());
  }

  @XmlElement(name = "role")
  @XmlElementWrapper(name = "roles")
  public List<Role> getRoles() {
    return _results;
  }

  public void setRoles(List<Role> roles) {
    this._results = roles;
  }
}
