package com.jalvolio.app.mdm.util;

import com.jalvolio.exception.RMException;

/**
 * Makes the universal (VSM) identifiers of the master records of one type.
 */
public interface IdentifierGenerator {

	/**
	 * @return the name of the record type (and of the sequence) the identifiers are made for
	 */
	String getName();

	/**
	 * @return a new identifier, never given out before
	 * @throws RMException when the next number cannot be drawn
	 */
	String generate() throws RMException;
}
