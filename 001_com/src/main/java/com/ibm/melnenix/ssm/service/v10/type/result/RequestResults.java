package com.ibm.melnenix.ssm.service.v10.type.result;

import com.ibm.melnenix.ssm.service.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10.type.Request;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Wrap up an array of requests into one result object for returning via WS
 *
 */

@SuppressWarnings("serial")
public class RequestResults extends Results<Request> {
	
	/**
	 * No-argument constructor
	 */
	public RequestResults() {
		
	}
	
	/**
	 * Constructs a SsmCore result object into an SSM specific type.
	 * @param results An AnyResults object returned from a core ObjectFactory query
	 */
	public RequestResults(AnyResults results) {
		// The list is shared with the AnyResults object, not copied; the query must have returned
		// requests, as the type is not checked.
		this._results = results.getResults();
		this.setTotalCount(results.getTotalCount());
	}

	/**
	 * Returns the requests in the result
	 * @return The list of requests in the result
	 */
	@XmlElement(name="request")
	@XmlElementWrapper(name="requests")
	public List<Request> getRequests() {
		// The names "requests" and "request" fix the XML element names clients parse.
		return _results;
	}
	
	/**
	 * Sets the requests to be returned
	 * @param requests Any array of requests to be returned
	 */
	public void setRequests(List<Request> requests) {
		this._results = requests;
	}

}
