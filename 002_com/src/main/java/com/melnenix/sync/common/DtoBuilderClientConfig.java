/*
 * Keeps, for each DTO class name, the string parameters one client wants its DTOs built with, and
 * travels inside the serialized client config. The constructor and the setter both turn a null map
 * into an empty one, so getParameters never looks up in null.
 */
package com.melnenix.sync.common;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters a client asks the server to use when it builds DTOs for it: one map of
 * parameters per DTO class name. The server hands the map of a DTO class to
 * {@link com.melnenix.sync.service.ConfigurableDtoBuilder#getDTO(String, Map)}.
 */
public class DtoBuilderClientConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Map<String, String>> configuration = new HashMap<String, Map<String, String>>();

	public DtoBuilderClientConfig() {
	}

	public DtoBuilderClientConfig(Map<String, Map<String, String>> configuration) {
		setConfiguration(configuration);
	}

	public Map<String, Map<String, String>> getConfiguration() {
		// Returns the stored map itself, not a copy, so changes made through it show in later
		// lookups.
		return configuration;
	}

	public void setConfiguration(Map<String, Map<String, String>> configuration) {
		this.configuration = (configuration == null) ? new HashMap<String, Map<String, String>>() : configuration;
	}

	/**
	 * The parameters for one DTO class; an empty map when the client set none.
	 */
	public Map<String, String> getParameters(String dtoClassName) {
		Map<String, String> params = configuration.get(dtoClassName);
		// A class without an entry gets an empty, unmodifiable map; for example, asking for Order
		// when only Customer is configured returns that empty map.
		return (params == null) ? Collections.<String, String>emptyMap() : params;
	}
}
