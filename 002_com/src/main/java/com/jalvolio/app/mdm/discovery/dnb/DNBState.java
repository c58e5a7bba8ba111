/*
 * Holds a state code and name, orders states by name, and prints as "Name (CODE)".
 */
package com.jalvolio.app.mdm.discovery.dnb;

import java.io.Serializable;

public class DNBState implements Serializable, Comparable<DNBState> {

	private String _code;
	private String _name;

	public DNBState(String code, String name) {
		_code = code;
		_name = name;
	}

	public String getCode() {
		return _code;
	}

	public String getName() {
		return _name;
	}

	@Override
	public int compareTo(DNBState that) {
		// A null argument compares as equal instead of throwing.
		if (that == null) {
			return 0;
		}
		return getName().compareTo(that.getName());
	}

	public String toString() {
		return _name + " (" + _code + ")";
	}
}
