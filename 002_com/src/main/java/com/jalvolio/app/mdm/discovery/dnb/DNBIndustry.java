/*
 * Builds an industry tree from parsed JSON. Each node reads its "code" and "name", adds one child
 * per entry of childIndustries.dnbicInfo with itself as parent, and sorts those children by full
 * name. A full name joins the names from the root down with " > ", so root "A", child "B" and
 * grandchild "C" give "A > B > C".
 */
package com.jalvolio.app.mdm.discovery.dnb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DNBIndustry implements Comparable<DNBIndustry> {

	private int _code;
	private String _name;
	private DNBIndustry _parent;
	private List<DNBIndustry> _children;
	private String _fullName;

	public DNBIndustry(JSONElement element) {
		this(null, element);
	}

	public DNBIndustry(DNBIndustry parent, JSONElement element) {
		_parent = parent;
		// The "code" key must be present, because getInt returns null for a missing key and
		// unboxing that into the int field throws.
		_code = element.getInt("code");
		_name = element.getString("name");
		JSONElement childIndustries = element.getElement("childIndustries");
		if (childIndustries != null) {
			List<Object> dnbicInfo = childIndustries.getList("dnbicInfo");
			if (dnbicInfo != null) {
				for (Object child : dnbicInfo) {
					if (_children == null) {
						_children = new ArrayList<DNBIndustry>();
					}
					_children.add(new DNBIndustry(this, (JSONElement)child));
				}
			}
		}
		if (_children != null) {
			// Sorting runs only after every child exists. Each comparison reads this node's name,
			// already set above, through the children's full names.
			Collections.sort(_children);
		}
	}

	public int getCode() {
		return _code;
	}

	public String getName() {
		return _name;
	}

	/**
	 * Null, not an empty list, for a node with no children.
	 */
	public List<DNBIndustry> getChildren() {
		return _children;
	}

	public String getFullName() {
		if (_parent == null) {
			return _name;
		} else if (_fullName == null) {
			// Cached on first use; a root needs no cache since its full name is its own name.
			_fullName = _parent.getFullName() + " > " + _name;
		}
		return _fullName;
	}
	
	@Override
	public int compareTo(DNBIndustry that) {
		if (that != null) {
			return getFullName().compareTo(that.getFullName());
		}
		return 0;
	}	

	/**
	 * Shows only this node's own name; getFullName gives the whole path.
	 */
	public String toString() {
		return getName();
	}

}
