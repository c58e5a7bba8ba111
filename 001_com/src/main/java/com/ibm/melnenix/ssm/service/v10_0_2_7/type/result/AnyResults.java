/*
 * Result holder over Object whose generic accessors cast the stored list to whatever element type
 * the caller asks for, without checking the elements.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.Results;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public class AnyResults extends Results<Object>
{
  @SuppressWarnings("unchecked")
  public <T>List<T> getResults()
  {
    return (List<T>)_results;
  }

  public <T>void setResults(List<T> results)
  {
    _results = (List<Object>)results;
  }
}
