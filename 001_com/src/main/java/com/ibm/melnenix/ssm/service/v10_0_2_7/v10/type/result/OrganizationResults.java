/*
 * Wraps a page of organizations and a total count for XML binding as an organizations element
 * holding organization children.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class OrganizationResults extends Results<Organization> {

  public OrganizationResults() {
  }

  public OrganizationResults(AnyResults results) {
    super();
    _results = results.getResults();
    setTotalCount(results.getTotalCount());
  }

  @XmlElement(name = "organization")
  @XmlElementWrapper(name = "organizations")
  public List<Organization> getOrganizations() {
    return _results;
  }

  /**
   * Replaces the list reference outright; the total count stays as it was and must be set
   * separately.
   */
  public void setOrganizations(List<Organization> organizations) {
    this._results = organizations;
  }
}
