/*
 * Wraps a page of supplier addresses with a total count; XML uses the addresses and address names
 * also used by OrganizationAddressResults.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SupplierAddress;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class SupplierAddressResults extends Results<SupplierAddress> {

  public SupplierAddressResults() {
  }

  /**
   * Stores the list and count returned by the source; a null source throws NullPointerException.
   */
  public SupplierAddressResults(AnyResults results) {
    super();
    _results = results.getResults();
    setTotalCount(results.getTotalCount());
  }

  @XmlElement(name = "address")
  @XmlElementWrapper(name = "addresses")
  public List<SupplierAddress> getAddresses() {
    return _results;
  }

  public void setAddresses(List<SupplierAddress> addresses) {
    this._results = addresses;
  }
}
