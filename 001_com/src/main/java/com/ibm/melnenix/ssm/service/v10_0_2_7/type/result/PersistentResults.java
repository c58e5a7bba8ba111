/*
 * Result holder typed to Persistent that reads and writes the inherited results list directly,
 * with no casting or copying.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.Results;
import com.jalvolio.or.Persistent;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public class PersistentResults extends Results<Persistent>
{
  public List<Persistent> getResults()
  {
    return _results;
  }

  public void setResults(List<Persistent> results)
  {
    _results = results;
  }
}
