package com.ibm.melnenix.ssm.service.v10.type.result;

import com.ibm.melnenix.ssm.service.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10.type.Group;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Wrapper class to wrap up an array of groups for returning via WS
 *
 */

@SuppressWarnings("serial")
public class GroupResults extends Results<Group>{

	/**
	 * No-argument constructor
	 */
	public GroupResults() {
		
	}
	
	/**
	 * Constructs a SsmCore result object into an SSM specific type.
	 * @param results An AnyResults object returned from a core ObjectFactory query
	 */
	public GroupResults(AnyResults results) {
		// The list is shared with the AnyResults object, not copied; the query must have returned
		// groups, as nothing here checks it.
		this._results = results.getResults();
		this.setTotalCount(results.getTotalCount());
	}
	
	/**
	 * Gets the groups in the result
	 * @return The list of groups in the result
	 */
	@XmlElement(name="group")
	@XmlElementWrapper(name="groups")
	public List<Group> getGroups() {
		// The wrapper name "groups" and item name "group" are part of the published XML contract.
		return _results;
	}
	
	/**
	 * Sets the groups to be returned
	 * @param groups An array of groups to be returned
	 */
	public void setGroups(List<Group> groups) {
		this._results = groups;
	}
}
