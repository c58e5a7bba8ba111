/*
 * Keeps the IdP signer certificate's not-after date as a hidden authentication property in the
 * SAML2 group, stored as a string of epoch milliseconds. getCurrentValue turns an incoming Date
 * into that string, and getOldValueForTracking turns the stored string back into a Date so
 * configuration tracking compares dates; any other value goes to the parent class or is returned
 * unchanged.
 */
package com.ibm.melnenix.ssm.saml;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;

import java.util.Date;

/**
 * Property that tracks the SAML2 IdP signer certificate valid not after date.
 * This property will be hidden.
 */

public class SAML2IdPSignerCertificateValidNotAfterProperty extends	AbstractSAML2IdPProperty {

	private final static Logger s_log = Logger.getLogger(SAML2IdPSignerCertificateValidNotAfterProperty.class.getName());
	public static final String NAME = "LOTS.auth.SAML2_SIGNER_CERTIFICATE_VALID_NOT_AFTER";
		
	public SAML2IdPSignerCertificateValidNotAfterProperty() {
		super(NAME, "", true);
		setCategory(MessageAdministration.AUTHENTICATION);
		setGroup(MessageVSM.SAML2);
		setLabel(MessageVSM.SAML2_IDP_SIGNER_CERTIFICATE_VALID_NOT_AFTER);
		setHidden(true);
	}

	protected Object getOldValueForTracking() {
		Object value = getValue();
		if (value instanceof String) {
			try {
				// For example a stored "1000" becomes a Date one second after the epoch; a value
				// that is not a decimal long is logged and returned as the raw string.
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
    		// A Date at 1000 ms after the epoch is stored as "1000", the same form
    		// getOldValueForTracking parses back.
    		long date = ((Date) newValue).getTime();
    		return String.valueOf(date);
    	}
    	return super.getCurrentValue(newValue);
    }

		
}
