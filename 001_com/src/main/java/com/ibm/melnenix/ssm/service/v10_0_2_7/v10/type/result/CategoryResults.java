/*
 * Carries a page of categories and their total count for XML transfer, as a categories element
 * wrapping one category per item.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class CategoryResults extends Results<Category> {

  public CategoryResults() {
  }

  /**
   * Both values come straight from the source; the count is not derived from the list size.
   */
  public CategoryResults(AnyResults results) {
    super();
    _results = results.getResults();
    setTotalCount(results.getTotalCount());
  }

  @XmlElement(name = "category")
  @XmlElementWrapper(name = "categories")
  public List<Category> getCategories() {
    return _results;
  }

  public void setCategories(List<Category> categories) {
    this._results = categories;
  }
}
