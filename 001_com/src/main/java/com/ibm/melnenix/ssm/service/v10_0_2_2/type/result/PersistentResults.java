/*
 * Typed accessors over the inherited result list, fixed to Persistent elements; the setter stores
 * the caller's list reference as given.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.Results;
import com.jalvolio.or.Persistent;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public class PersistentResults extends Results <Persistent> {
    public List<Persistent> getResults() {
        return _results;
    }

    public void setResults(List<Persistent> results) {
        this._results = results;
    }

}
