/*
 * Every gateway role is marked as a base role and carries an EXTERNAL custom value; the
 * one-argument constructor passes "N" to the two-argument one.
 */
package com.jalvolio.app.gateway.role;

import com.jalvolio.security.Role;

/**
 * Base of the gateway roles. A gateway role is a base role; the EXTERNAL custom value tells whether
 * it is meant for external users ("Y") or internal ones ("N").
 */
public abstract class GatewayRole extends Role {

	/**
	 * Creates a role for internal users.
	 *
	 * @param name the role name
	 */
	protected GatewayRole(String name) {
		this(name, "N");
	}

	/**
	 * @param name the role name
	 * @param external "Y" for a role of external users, "N" otherwise
	 */
	protected GatewayRole(String name, String external) {
		super(name);
		setBase(true);
		// The value is stored as given; nothing here limits it to Y or N.
		setCustomValue("EXTERNAL", external);
	}
}
