/*
 * Holds one country from the discovery reference data: id, short code, name and its states. States
 * are kept sorted in a list and also indexed from state name to code for getStateCode. Countries
 * order by name.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DNBCountry implements Serializable,Comparable<DNBCountry> {

	private int _id;
	private String _code;
	private String _name;
	private List<DNBState> _states = new ArrayList<DNBState>();
	private Map<String,String> _stateCodesByName = new HashMap<String,String>();
	
	public DNBCountry(int id, String code, String name) {
		_id = id;
		_code = code;
		_name = name;
	}
	
	public int getId() {
		return _id;
	}
	
	public String getCode() {
		return _code;
	}
	
	public String getName() {
		return _name;
	}
	
	/**
	 * Package-private so that only the client in this package fills in states. The list is
	 * re-sorted on each add. A duplicate state name leaves both entries in the list, while the
	 * later code replaces the earlier one in the map.
	 */
	void addState(DNBState state) {
		_states.add(state);
		Collections.sort(_states);
		_stateCodesByName.put(state.getName(), state.getCode());
	}
	
	public String getStateCode(String name) {
		return _stateCodesByName.get(name);
	}
	
	/**
	 * Returns the internal list rather than a copy.
	 */
	public List<DNBState> getStates() {
		return _states;
	}

	@Override
	public int compareTo(DNBCountry that) {
		if (that == null) {
			return 0;
		}
		return this.getName().compareTo(that.getName());
	}
	
	@Override
	public String toString() {
		return _name + " (" + _code + ")";
	}
}
