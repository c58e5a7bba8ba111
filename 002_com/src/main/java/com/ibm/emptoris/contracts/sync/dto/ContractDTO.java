/*
 * Serializable carrier for one synchronized contract with plain getters and setters; the header
 * and term list are held by reference, not copied.
 */
package com.ibm.emptoris.contracts.sync.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A contract as the contract management system sends it to the data-sync client: its ids in both
 * systems, whether it was deleted there, its header and its terms.
 */
public class ContractDTO implements Serializable {

	/**
	 * Fixed at 1; changing it makes earlier serialized forms of this class unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String contractId;
	private String contractVSMId;
	/**
	 * Plain text, so any value is kept; test for deletion with
	 * ContractEntityStatus.DELETED.name().equals(...).
	 */
	private String entityStatus;
	/**
	 * Stored as given; nothing here checks that the id names a real zone.
	 */
	private String contractTimeZone;
	private ContractHeader contractHeader;
	/**
	 * setContractTerms keeps the caller's list itself, so later changes to that list show through
	 * getContractTerms.
	 */
	private List<ContractTerm> contractTerms;

	/**
	 * The id of the contract in the contract management system.
	 */
	public String getContractId() {
		return contractId;
	}

	public void setContractId(String contractId) {
		this.contractId = contractId;
	}

	/**
	 * The id of the contract in this application.
	 */
	public String getContractVSMId() {
		return contractVSMId;
	}

	public void setContractVSMId(String contractVSMId) {
		this.contractVSMId = contractVSMId;
	}

	/**
	 * A ContractEntityStatus name; DELETED when the contract was deleted there.
	 */
	public String getEntityStatus() {
		return entityStatus;
	}

	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}

	/**
	 * The time zone id the contract dates are given in.
	 */
	public String getContractTimeZone() {
		return contractTimeZone;
	}

	public void setContractTimeZone(String contractTimeZone) {
		this.contractTimeZone = contractTimeZone;
	}

	public ContractHeader getContractHeader() {
		return contractHeader;
	}

	public void setContractHeader(ContractHeader contractHeader) {
		this.contractHeader = contractHeader;
	}

	/**
	 * The terms requested by the sync configuration (SyncRequestParams).
	 */
	public List<ContractTerm> getContractTerms() {
		return contractTerms;
	}

	public void setContractTerms(List<ContractTerm> contractTerms) {
		this.contractTerms = contractTerms;
	}
}
