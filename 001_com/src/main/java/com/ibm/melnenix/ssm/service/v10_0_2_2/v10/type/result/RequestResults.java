/*
 * Holds Request query results and a total count for XML binding: getRequests is the only bound
 * list, written as a requests wrapper of request elements, and getTotalCount gives the count.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result;

import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Requests returned from a query
 *
 */
public class RequestResults extends Results<Request>
{
    public RequestResults()
    {}

    /**
     * Turns an untyped result set into this typed form; the count is set apart from the list.
     */
    public RequestResults(AnyResults results)
    {
        _results = results.getResults();
        setTotalCount(results.getTotalCount());
    }


    /**
     * The returned objects
     *
     * @return The Requests
     */
    @XmlElement(name="request")
    @XmlElementWrapper(name="requests")
    public List<Request> getRequests()
    {
        return _results;
    }

    /**
     * The returned objects
     *
     * @param requests The Requests
     */
    public void setRequests(List<Request> requests)
    {
        _results = requests;
    }
}
