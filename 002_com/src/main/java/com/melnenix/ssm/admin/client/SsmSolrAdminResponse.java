/*
 * Wraps a Solr reply and takes its status from responseHeader when the reply is set. The status
 * stays -1 until a numeric header status is seen, and the counts stay an empty map unless process
 * sets them. The elapsed time is whatever the caller measured.
 */
package com.melnenix.ssm.admin.client;

import java.util.Collections;
import java.util.Map;

import org.apache.solr.client.solrj.SolrResponse;
import org.apache.solr.common.util.NamedList;

/**
 * The answer to an {@link SsmSolrAdminRequest}: the Solr status (0 for success) and, for index
 * counts, the number of documents per type.
 */
public class SsmSolrAdminResponse extends SolrResponse {

	private static final long serialVersionUID = 1L;

	private NamedList<Object> response;
	private long elapsedTime;
	private int status = -1;
	private Map<String, Long> counts = Collections.emptyMap();

	@Override
	public long getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	@Override
	public NamedList<Object> getResponse() {
		return response;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setResponse(NamedList<Object> response) {
		this.response = response;
		// A header without a numeric status resets the status to -1; a missing header leaves the
		// previous status unchanged.
		Object header = (response == null) ? null : response.get("responseHeader");
		if (header instanceof NamedList) {
			Object s = ((NamedList<Object>) header).get("status");
			status = (s instanceof Number) ? ((Number) s).intValue() : -1;
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Map<String, Long> getCounts() {
		return counts;
	}

	public void setCounts(Map<String, Long> counts) {
		this.counts = counts;
	}
}
