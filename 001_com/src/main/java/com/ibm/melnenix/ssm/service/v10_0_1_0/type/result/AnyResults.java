/*
 * Result holder over Object elements whose unchecked casts let callers read or store the list as
 * any element type without a runtime check.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.result;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result.Results;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public class AnyResults extends Results<Object> {

    @SuppressWarnings("unchecked")
    public <T> List<T> getResults() {
        return (List<T>) _results;
    }

    public <T> void setResults( List<T> results ) {
        _results = (List<Object>)results;
    }
}
