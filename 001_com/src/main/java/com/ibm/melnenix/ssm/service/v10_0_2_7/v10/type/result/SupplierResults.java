/*
 * Holds a page of suppliers and a total count, marshalled as a suppliers wrapper containing
 * supplier elements.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class SupplierResults extends Results<Supplier> {

  public SupplierResults() {
  }

  public SupplierResults(AnyResults results) {
    super();
    _results = results.getResults();
    setTotalCount(results.getTotalCount());
  }

  /**
   * The getter and setter use singular names, but the property is a whole list and the XML names
   * come from the annotations.
   */
  @XmlElement(name = "supplier")
  @XmlElementWrapper(name = "suppliers")
  public List<Supplier> getSupplier() {
    return _results;
  }

  public void setSupplier(List<Supplier> suppliers) {
    this._results = suppliers;
  }
}
