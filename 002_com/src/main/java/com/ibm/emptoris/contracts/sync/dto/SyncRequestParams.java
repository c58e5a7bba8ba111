/*
 * Each selected term key is selectedTerm.name() followed by its index, from zero.
 */
package com.ibm.emptoris.contracts.sync.dto;

/**
 * Keys of the request configuration of the ContractDTO sync: getTermsData asks for the contract
 * terms, and selectedTerm0, selectedTerm1, ... name the terms wanted.
 */
public enum SyncRequestParams {
	getTermsData,
	selectedTerm
}
