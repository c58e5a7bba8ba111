/*
 * Serializable carrier of the two string ids that the SSO calls return; both start null and are
 * set through plain setters, so either may be absent from an answer.
 */
package com.melnenix.framework.remote.common;

import java.io.Serializable;

/**
 * What the SSO services answer: the id of the supplier and the universal id of the user that
 * they created or updated.
 */
public class SSOReturnObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String supplierId;
	private String uuId;

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getUuId() {
		return uuId;
	}

	public void setUuId(String uuId) {
		this.uuId = uuId;
	}
}
