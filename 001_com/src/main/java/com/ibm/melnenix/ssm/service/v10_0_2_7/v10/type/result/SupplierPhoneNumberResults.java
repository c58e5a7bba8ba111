/*
 * Holds a page of supplier phone numbers and a total count, written to XML as phoneNumbers
 * wrapping one phoneNumber per entry.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SupplierPhoneNumber;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class SupplierPhoneNumberResults extends Results<SupplierPhoneNumber> {

  public SupplierPhoneNumberResults() {
  }

  /**
   * Count is copied from the source, not taken from the list size, so a three-entry page can
   * report a larger total.
   */
  public SupplierPhoneNumberResults(AnyResults results) {
    super();
    _results = results.getResults();
    setTotalCount(results.getTotalCount());
  }

  @XmlElement(name = "phoneNumber")
  @XmlElementWrapper(name = "phoneNumbers")
  public List<SupplierPhoneNumber> getPhoneNumbers() {
    return _results;
  }

  public void setPhoneNumbers(List<SupplierPhoneNumber> phoneNumbers) {
    this._results = phoneNumbers;
  }
}
