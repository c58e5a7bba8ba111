/*
 * Serializable holder of one contract term's name, data type and text values.
 */
package com.ibm.emptoris.contracts.sync.dto;

import java.io.Serializable;
import java.util.List;

/**
 * One term of a synchronized contract: its name, its data type (a ContractTermDataType name) and
 * its values as text.
 */
public class ContractTerm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String termName;
	/**
	 * Plain text; ContractTermDataType.valueOf(dataType) turns it into the enum and throws
	 * IllegalArgumentException for an unknown name such as "decimal".
	 */
	private String dataType;
	private List<String> termValue;

	public String getTermName() {
		return termName;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * The values; a single-valued term has one.
	 */
	public List<String> getTermValue() {
		return termValue;
	}

	/**
	 * Stores the caller's list itself, not a copy.
	 */
	public void setTermValue(List<String> termValue) {
		this.termValue = termValue;
	}
}
