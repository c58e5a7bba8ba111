/*
 * Holds one constant, DELETED, matched by name to ContractDTO's entity status.
 */
package com.ibm.emptoris.contracts.sync.dto;

/**
 * The status of a synchronized contract in the contract management system, by its name in
 * ContractDTO.getEntityStatus().
 */
public enum ContractEntityStatus {
	DELETED
}
