/*
 * Lets callers read and write the inherited Object result list as a list of any element type,
 * through unchecked casts.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.Results;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public class AnyResults extends Results <Object> {
    @SuppressWarnings("unchecked")
    public <T> List<T> getResults(){
        // A wrong element type shows up as a ClassCastException only when elements are read.
        return (List<T>)_results;
    }
    public <T> void setResults(List<T> results){
        _results = (List<Object>)results;
    }
}
