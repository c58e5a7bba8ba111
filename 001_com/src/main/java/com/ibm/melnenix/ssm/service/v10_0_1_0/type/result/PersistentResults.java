/*
 * Result holder typed to Persistent elements, exposing the inherited _results list directly
 * through a getter and setter with no casts.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.result;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result.Results;
import com.jalvolio.or.Persistent;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public class PersistentResults extends Results<Persistent> {

    public List<Persistent> getResults() {
        return _results;
    }

    public void setResults( List<Persistent> results ) {
        _results = results;
    }
}
