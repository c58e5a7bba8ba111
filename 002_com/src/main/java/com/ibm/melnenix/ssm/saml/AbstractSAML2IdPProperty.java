/*
 * Gives the IdP metadata properties a public save method that hands the value and a
 * caller-supplied tracking description to PropertyDefinition.saveProperty. Subclasses supply the
 * name, default and overridable flag through the protected constructor.
 */
package com.ibm.melnenix.ssm.saml;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;

/**
 * Base of the SAML2 identity provider properties (entity id, signer certificate validity) whose
 * values come from an uploaded IdP metadata file rather than from the property pane.
 */
public abstract class AbstractSAML2IdPProperty extends PropertyDefinition {

	/**
	 * The name, default and flag go unchanged to PropertyDefinition.
	 */
	protected AbstractSAML2IdPProperty(String name, Object defaultValue, boolean overridable) {
		super(name, defaultValue, overridable);
	}

	/**
	 * Saves a value read from the uploaded IdP metadata. The value is stored through
	 * getCurrentValue, so a subclass can store a date as milliseconds; the change is tracked with
	 * the given description, which names the metadata file or the certificate issuer.
	 *
	 * @return the normalized value saved
	 */
	public String savePropertyViaMetadataUpload(Object newValue, String trackingDescription) throws RMException {
		return saveProperty(newValue, trackingDescription);
	}
}
