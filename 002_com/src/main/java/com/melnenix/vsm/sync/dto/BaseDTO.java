/*
 * Abstract serializable base for the supplier-master DTOs, holding the identity, audit and
 * deletion fields every subclass shares, plus the phone type enum.
 */
package com.melnenix.vsm.sync.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

/**
 * What every DTO the supplier master sends has: its universal id, the id it has in the sending
 * system, who made and changed it and when, whether it is deleted, and the locale its texts
 * default to.
 */
public abstract class BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The kinds of phone number (the type of a {@link Phone}). */
	public enum PhoneType {
		Main, Alternate, Fax, Pager
	}

	private String uuId;
	private String remoteId;
	private String createdBy;
	private Date createdOn;
	private String updatedBy;
	private Date updatedOn;
	/**
	 * A primitive flag defaulting to false, so a DTO marks a deletion only when it is set
	 * explicitly.
	 */
	private boolean deleted;
	/**
	 * May be null; nothing here falls back to another locale.
	 */
	private Locale defaultLocale;

	public String getUuId() {
		return uuId;
	}

	public void setUuId(String uuId) {
		this.uuId = uuId;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public Date getUpdatedOn() {
		return updatedOn;
	}

	public void setUpdatedOn(Date updatedOn) {
		this.updatedOn = updatedOn;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Locale getDefaultLocale() {
		return defaultLocale;
	}

	public void setDefaultLocale(Locale defaultLocale) {
		this.defaultLocale = defaultLocale;
	}

	@Override
	public String toString() {
		// Uses the runtime subclass name and adds the remote id and the deleted marker only when
		// they are present; e.g. a deleted CategoryDTO with uuId u1 and remote id r9 prints
		// CategoryDTO(u1, remote r9, deleted).
		return getClass().getSimpleName() + "(" + uuId + (remoteId == null ? "" : ", remote " + remoteId) + (deleted ? ", deleted" : "") + ")";
	}
}
