package com.ibm.melnenix.ssm.service.v10.type.result;

import com.ibm.melnenix.ssm.service.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10.type.Organization;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Wrap up an array of organizations into one result object for returning via WS
 *
 */

@SuppressWarnings("serial")
public class OrganizationResults extends Results<Organization> {

	/**
	 * No-argument constructor
	 */
	public OrganizationResults() {
		
	}
	
	/**
	 * Constructs a SsmCore result object into an SSM specific type.
	 * @param results An AnyResults object returned from a core ObjectFactory query
	 */
	public OrganizationResults(AnyResults results) {
		// The list is shared with the AnyResults object, not copied; the query must have returned
		// organizations, as the type is not checked.
		this._results = results.getResults();
		this.setTotalCount(results.getTotalCount());
	}
	
	/**
	 * Returns the organizations in the result
	 * @return The list of organizations in the result
	 */
	@XmlElement(name="organization")
	@XmlElementWrapper(name="organizations")
	public List<Organization> getOrganizations() {
		// The names "organizations" and "organization" set the XML element names that clients see.
		return _results;
	}
	
	/**
	 * Set the organizations to return
	 * @param organizations Any array of organizations to return
	 */
	public void setOrganizations(List<Organization> organizations) {
		this._results = organizations;
	}

}
