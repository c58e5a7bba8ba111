/*
 * Adds a passwordSource attribute to the base PreviousPassword business object, resolved from the
 * inherited DEFINITION and stored through getValue/setValue.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;

/**
 * Business Object subclass implementation.
 */
public class PreviousPassword extends com.jalvolio.model.PreviousPassword {

	public static final Attribute PASSWORD_SOURCE = DEFINITION.getAttribute("passwordSource");
	
	protected PreviousPassword() {
        super();
    }
	

	public String getPasswordSource() {
		return (String)getValue(PASSWORD_SOURCE, false);
	}

	public void setPasswordSource(String passwordSource) {
		setValue(PASSWORD_SOURCE, passwordSource, false);		
	}
}
