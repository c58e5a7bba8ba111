/*
 * Result holder over an Object list whose accessors cast to any element type the caller names; a
 * mismatch surfaces only when elements are used.
 */
package com.ibm.melnenix.ssm.service.type.result;

import com.ibm.melnenix.ssm.service.v10.type.result.Results;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public class AnyResults extends Results<Object> {

    @SuppressWarnings("unchecked")
    public <T> List<T> getResults() {
        return (List<T>)_results;
    }

    @SuppressWarnings("unchecked")
    public <T> void setResults( List<T> results ) {
        _results = (List<Object>)results;
    }
}
