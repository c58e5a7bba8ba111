package com.jalvolio.util;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMRuntimeException;

public enum ServerType {

	INTEGRATED_SERVER("Jalvolio"),

	JOB_SERVER("JobServer"),

	TELCO_INTERFACE("TelcoInterface"),

	APP_SERVER("TEM"),

	DESIGN_CONSOLE("DC");

	private String _nodeNameSuffix;

	private static ServerType s_instance = null;

	ServerType(String nodeNameSuffix) {
		_nodeNameSuffix = nodeNameSuffix;
	}

	public String getNodeNameSuffix() {
		return _nodeNameSuffix;
	}

	/**
	 * Resolved once and cached until reset. Design mode takes precedence over the jalvolio.server
	 * value, which is matched case-insensitively. Note that "app" maps to INTEGRATED_SERVER and
	 * "tem" maps to APP_SERVER.
	 */
	public static synchronized ServerType getInstance() {
		if (s_instance == null) {
			if (Mode.isDesign()) {
				s_instance = DESIGN_CONSOLE;
			} else if (SystemProperties.SERVER.equalsIgnoreCase("app")) {
				s_instance = INTEGRATED_SERVER;
			} else if (SystemProperties.SERVER.equalsIgnoreCase("job")) {
				s_instance = JOB_SERVER;
			} else if (SystemProperties.SERVER.equalsIgnoreCase("tem")) {
				s_instance = APP_SERVER;
			} else if (SystemProperties.SERVER.equalsIgnoreCase("ti")) {
				s_instance = TELCO_INTERFACE;
			} else {
				throw new RMRuntimeException("Unrecognized jalvolio.server: " + SystemProperties.SERVER);
			}
		}
		return s_instance;
	}

	/**
	 * The next getInstance call re-reads the mode and the server property.
	 */
	public static synchronized void reset() {
		s_instance = null;
	}
}
