package com.ibm.melnenix.ssm.service.v10.type.result;

import com.ibm.melnenix.ssm.service.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10.type.Role;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Wrap up an array of roles into one result object for returning via WS
 *
 */

@SuppressWarnings("serial")
public class RoleResults extends Results<Role> {
	
	/**
	 * No-argument constructor
	 */
	public RoleResults() {

	}

	/**
	 * Constructs a SsmCore result object into an SSM specific type.
	 * @param results An AnyResults object returned from a core ObjectFactory query
	 */
	public RoleResults(AnyResults results) {
		// The list is shared with the AnyResults object, not copied; the query must have returned
		// roles, as the type is not checked.
		this._results = results.getResults();
		this.setTotalCount(results.getTotalCount());
	}

	/**
	 * Returns the roles in the result
	 * @return The list of roles in the result
	 */
	@XmlElement(name="role")
	@XmlElementWrapper(name="roles")
	public List<Role> getRoles() {
		// The names "roles" and "role" fix the XML element names clients parse.
		return _results;
	}

	/**
	 * Set the roles to return
	 * @param roles Any array of roles to return
	 */
	public void setRoles(List<Role> roles) {
		this._results = roles;
	}

}
