/*
 * Serializable bean of contract header fields, each stored and returned exactly as set, with no
 * checks, defaults or conversions. Every numeric field uses a boxed type, so any of them may be
 * null.
 */
package com.ibm.emptoris.contracts.sync.dto;

import java.io.Serializable;

/**
 * The header fields of a synchronized contract. Dates are milliseconds since the epoch; the
 * ...VSMID fields are the universal ids of organizations and users of this application.
 */
public class ContractHeader implements Serializable {

	/**
	 * Fixed at 1; a different value would stop earlier serialized headers from being read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Unboxing a null contract number into an int throws NullPointerException.
	 */
	private Integer contractNumber;
	private String contractName;
	private String contractTitle;
	private String contractClass;
	private String contractCategory;
	/**
	 * Status, sub-status and approval status are three separate strings; nothing here keeps them
	 * consistent with each other.
	 */
	private String contractStatus;
	private String subStatus;
	private String approvalStatus;
	private String origin;
	/**
	 * templateId and templateName are set independently, so one may be present without the other.
	 */
	private String templateId;
	private String templateName;
	/**
	 * A Double holds binary floating point, so an amount such as 0.1 is not stored exactly and
	 * sums can drift by a tiny fraction.
	 */
	private Double contractTotal;
	/**
	 * Given alongside contractTotal; the total itself carries no currency.
	 */
	private String currencyCode;
	/**
	 * Epoch milliseconds: an end date minus a start date of 86400000 means the two instants are
	 * exactly 24 hours apart, whatever the time zone.
	 */
	private Long effectiveStartDate;
	private Long effectiveEndDate;
	private Long executionDate;
	/**
	 * Like the other dates, a null here unboxed into a long throws NullPointerException.
	 */
	private Long terminationDate;
	/**
	 * Each VSMID field holds a bare id string; nothing here resolves it to an organization or
	 * user.
	 */
	private String owningOrgVSMID;
	/**
	 * Internal and external parties each have an individual and a contact id, four fields set
	 * independently.
	 */
	private String primaryInternalIndividualVSMID;
	private String primaryInternalContactVSMID;
	private String primaryExternalIndividualVSMID;
	private String primaryExternalContactVSMID;

	public Integer getContractNumber() {
		return contractNumber;
	}

	public void setContractNumber(Integer contractNumber) {
		this.contractNumber = contractNumber;
	}

	public String getContractName() {
		return contractName;
	}

	public void setContractName(String contractName) {
		this.contractName = contractName;
	}

	public String getContractTitle() {
		return contractTitle;
	}

	public void setContractTitle(String contractTitle) {
		this.contractTitle = contractTitle;
	}

	public String getContractClass() {
		return contractClass;
	}

	public void setContractClass(String contractClass) {
		this.contractClass = contractClass;
	}

	public String getContractCategory() {
		return contractCategory;
	}

	public void setContractCategory(String contractCategory) {
		this.contractCategory = contractCategory;
	}

	public String getContractStatus() {
		return contractStatus;
	}

	public void setContractStatus(String contractStatus) {
		this.contractStatus = contractStatus;
	}

	public String getSubStatus() {
		return subStatus;
	}

	public void setSubStatus(String subStatus) {
		this.subStatus = subStatus;
	}

	public String getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(String approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public Double getContractTotal() {
		return contractTotal;
	}

	public void setContractTotal(Double contractTotal) {
		this.contractTotal = contractTotal;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public Long getEffectiveStartDate() {
		return effectiveStartDate;
	}

	public void setEffectiveStartDate(Long effectiveStartDate) {
		this.effectiveStartDate = effectiveStartDate;
	}

	public Long getEffectiveEndDate() {
		return effectiveEndDate;
	}

	public void setEffectiveEndDate(Long effectiveEndDate) {
		this.effectiveEndDate = effectiveEndDate;
	}

	public Long getExecutionDate() {
		return executionDate;
	}

	public void setExecutionDate(Long executionDate) {
		this.executionDate = executionDate;
	}

	public Long getTerminationDate() {
		return terminationDate;
	}

	public void setTerminationDate(Long terminationDate) {
		this.terminationDate = terminationDate;
	}

	public String getOwningOrgVSMID() {
		return owningOrgVSMID;
	}

	public void setOwningOrgVSMID(String owningOrgVSMID) {
		this.owningOrgVSMID = owningOrgVSMID;
	}

	public String getPrimaryInternalIndividualVSMID() {
		return primaryInternalIndividualVSMID;
	}

	public void setPrimaryInternalIndividualVSMID(String primaryInternalIndividualVSMID) {
		this.primaryInternalIndividualVSMID = primaryInternalIndividualVSMID;
	}

	public String getPrimaryInternalContactVSMID() {
		return primaryInternalContactVSMID;
	}

	public void setPrimaryInternalContactVSMID(String primaryInternalContactVSMID) {
		this.primaryInternalContactVSMID = primaryInternalContactVSMID;
	}

	public String getPrimaryExternalIndividualVSMID() {
		return primaryExternalIndividualVSMID;
	}

	public void setPrimaryExternalIndividualVSMID(String primaryExternalIndividualVSMID) {
		this.primaryExternalIndividualVSMID = primaryExternalIndividualVSMID;
	}

	public String getPrimaryExternalContactVSMID() {
		return primaryExternalContactVSMID;
	}

	public void setPrimaryExternalContactVSMID(String primaryExternalContactVSMID) {
		this.primaryExternalContactVSMID = primaryExternalContactVSMID;
	}
}
