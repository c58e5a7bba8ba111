/*
 * Holds a page of organization addresses and a total count, marshalled as an addresses wrapper of
 * address elements, the same names SupplierAddressResults uses.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OrganizationAddress;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class OrganizationAddressResults extends Results<OrganizationAddress> {

  public OrganizationAddressResults() {
  }

  /**
   * Count is taken from the source rather than counted, so it need not equal the list size.
   */
  public OrganizationAddressResults(AnyResults results) {
    super();
    _results = results.getResults();
    setTotalCount(results.getTotalCount());
  }

  @XmlElement(name = "address")
  @XmlElementWrapper(name = "addresses")
  public List<OrganizationAddress> getAddresses() {
    return _results;
  }

  public void setAddresses(List<OrganizationAddress> addresses) {
    this._results = addresses;
  }
}
