/*
 * Five data types; Enum.valueOf matches their names case-sensitively.
 */
package com.ibm.emptoris.contracts.sync.dto;

/**
 * The data types of a contract term, by their names in ContractTerm.getDataType().
 */
public enum ContractTermDataType {
	String,
	Decimal,
	Currency,
	Percent,
	Date
}
