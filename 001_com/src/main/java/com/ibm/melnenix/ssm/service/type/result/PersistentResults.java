/*
 * Result holder with the inherited list typed to Persistent; the getter and setter hand the same
 * list reference through without copying or casting.
 */
package com.ibm.melnenix.ssm.service.type.result;

import com.ibm.melnenix.ssm.service.v10.type.result.Results;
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
