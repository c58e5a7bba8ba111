/*
 * Stores the IdP signer certificate's not-before date as a hidden SAML2 authentication property
 * whose value is a string of epoch milliseconds. Incoming Date values are turned into that string
 * by getCurrentValue, and getOldValueForTracking turns the stored string back into a Date so
 * configuration tracking sees a date; other values are handled by the parent class or returned
 * unchanged.
 */
package com.ibm.melnenix.ssm.saml;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;

import java.util.Date;

/**
 * Property that tracks the SAML2 IdP signer certificate valid not before date.
 * This property will be hidden.
 */
public class SAML2IdPSignerCertificateValidNotBeforeProperty extends AbstractSAML2IdPProperty {

	private final static Logger s_log = Logger.getLogger(SAML2IdPSignerCertificateValidNotBeforeProperty.class.getName());
	public static final String NAME = "LOTS.auth.SAML2_SIGNER_CERTIFICATE_VALID_NOT_BEFORE";

	public SAML2IdPSignerCertificateValidNotBeforeProperty() {
		super(NAME, "", true);
		setCategory(MessageAdministration.AUTHENTICATION);
		setGroup(MessageVSM.SAML2);
		setLabel(MessageVSM.SAML2_IDP_SIGNER_CERTIFICATE_VALID_NOT_BEFORE);
		setHidden(true);
	}

	protected Object getOldValueForTracking() {
		Object value = getValue();
		if (value instanceof String) {
			try {
				// A stored "5000" becomes a Date five seconds after the epoch; text that does not
				// parse as a long is logged and the raw string is returned.
				long date = Long.valueOf((String) value);
				value = new Date(date);
			} catch (NumberFormatException e) {
				s_log.error("Error formatting the signer certificate date for configuration tracking!" + e);
				value = getValue();
			}
		}
		return value;
	}

	protected String getCurrentValue(Object newValue) {
		if (newValue instanceof Date) {
			// Converts the Date to its millisecond count, so a Date at 5000 ms is saved as "5000".
			long date = ((Date) newValue).getTime();
			return String.valueOf(date);
		}
		return super.getCurrentValue(newValue);
	}

}
