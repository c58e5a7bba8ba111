/*
 * Carries a page of requests and their total count, bound to XML as requests wrapping one request
 * element per item.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class RequestResults extends Results<Request> {

  public RequestResults() {
  }

  public RequestResults(AnyResults results) {
    super();
    _results = results.getResults();
    setTotalCount(results.getTotalCount());
  }

  /**
   * An empty list marshals as an empty requests element; the count is written separately as
   * totalCount.
   */
  @XmlElement(name = "request")
  @XmlElementWrapper(name = "requests")
  public List<Request> getRequests() {
    return _results;
  }

  public void setRequests(List<Request> requests) {
    this._results = requests;
  }
}
