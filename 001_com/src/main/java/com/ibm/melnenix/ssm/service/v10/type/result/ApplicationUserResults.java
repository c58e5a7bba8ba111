package com.ibm.melnenix.ssm.service.v10.type.result;

import com.ibm.melnenix.ssm.service.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10.type.ApplicationUser;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Result object wrapper that allows us to wrap up the returned array of user objects
 *
 */

@SuppressWarnings("serial")
public class ApplicationUserResults extends Results<ApplicationUser> {
	/**
	 * No argument constructor
	 */
	public ApplicationUserResults() {

	}
	
	/**
	 * Constructs a SsmCore result object into an SSM specific type.
	 * @param results An AnyResults object returned from a core ObjectFactory query
	 */
	public ApplicationUserResults(AnyResults results) {
		// The list from the core query is kept as is, not copied, so changes to either object show
		// in both. The element type is not checked here; the query must have returned users.
		this._results = results.getResults();
		this.setTotalCount(results.getTotalCount());
	}
	
	/**
	 * Gets the users in the result
	 * @return The list of users in the result
	 */
	@XmlElement(name="user")
	@XmlElementWrapper(name="users")
	public List<ApplicationUser> getUsers() {
		// This getter is the only place the list is bound to XML, since the base class binds
		// nothing by default.
		return _results;
	}
	
	/**
	 * Sets the array of user objects to be returned
	 * @param users The users to be returned
	 */
	public void setUsers(List<ApplicationUser> users) {
		this._results = users;
	}

}
