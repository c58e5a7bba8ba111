/*
 * Serializable message an HTTP sync client sends to configure itself, which the server turns into
 * a ClientConfig. Its URL supplies protocol, host, port and path, and an empty set of DTO types
 * means all types there.
 */
package com.melnenix.sync.common.config;

import com.melnenix.sync.common.DtoBuilderClientConfig;

import java.io.Serializable;
import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What an HTTP sync client tells a sync server when it configures itself there: its id, the URL
 * its sync servlet takes the DTOs at, the DTO classes it wants, and how the server should build
 * them.
 */
public class HttpSyncClientConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String clientId;
	private URI clientUrl;
	private Set<String> dtoTypes = new LinkedHashSet<String>();
	private DtoBuilderClientConfig dtoBuilderClientConfig = new DtoBuilderClientConfig();

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public URI getClientUrl() {
		return clientUrl;
	}

	public void setClientUrl(URI clientUrl) {
		this.clientUrl = clientUrl;
	}

	public Set<String> getDtoTypes() {
		return dtoTypes;
	}

	public void setDtoTypes(Set<String> dtoTypes) {
		// Null becomes an empty set, so ClientConfig can always copy it.
		this.dtoTypes = (dtoTypes == null) ? new LinkedHashSet<String>() : dtoTypes;
	}

	public DtoBuilderClientConfig getDtoBuilderClientConfig() {
		return dtoBuilderClientConfig;
	}

	public void setDtoBuilderClientConfig(DtoBuilderClientConfig dtoBuilderClientConfig) {
		// Null is stored as it is; ClientConfig then keeps its own default builder config.
		this.dtoBuilderClientConfig = dtoBuilderClientConfig;
	}

	@Override
	public String toString() {
		// The builder parameters are left out of the text.
		return "HttpSyncClientConfig(" + clientId + ", " + clientUrl + ", " + dtoTypes + ")";
	}
}
