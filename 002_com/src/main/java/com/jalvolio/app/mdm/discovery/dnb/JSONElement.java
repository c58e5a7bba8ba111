package com.jalvolio.app.mdm.discovery.dnb;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A map view of a JSON object: nested objects become JSONElements, arrays become Lists and scalars
 * are normalized by toValue.
 */
public class JSONElement {

	private Map<String, Object> _values = new HashMap<String, Object>();
	
	public JSONElement() {
	}

	public JSONElement(String json) throws ParseException {
		this(new JSONObject(json));
	}

	public JSONElement(JSONObject object) {
		for (Iterator keys = object.keys(); keys.hasNext();) {
			String key = (String)keys.next();
			// A JSON null is kept as a key with a null value, so getKeys still lists it.
			if (object.isNull(key)) {
				_values.put(key, null);
			} else {
				Object value = object.get(key);
				if (value instanceof JSONArray) {
					JSONArray array = (JSONArray)value;
					int length = array.length();
					List<Object> elements = new ArrayList<Object>();
					for (int ii = 0; ii < length; ii++) {
						// Null array entries are dropped, so a list can be shorter than the JSON
						// array.
						if (!array.isNull(ii)) {
							Object element = array.get(ii);
							if (element instanceof JSONArray) {
								// Arrays nested directly inside arrays are rejected.
								throw new UnsupportedOperationException();								
							} else if (element instanceof JSONObject) {
								elements.add(new JSONElement((JSONObject)element));
							} else {
								elements.add(toValue(element));
							}
						}
					}
					_values.put(key, elements);
				} else if (value instanceof JSONObject) {
					_values.put(key, new JSONElement((JSONObject)value));
				} else {
					_values.put(key, toValue(object.get(key)));
				}
			}
		}
	}
	
	public Set<String> getKeys() {
		return _values.keySet();
	}

	/**
	 * Two spaces per level: level 3 gives six spaces.
	 */
	private static String getIndent(int level) {
		StringBuffer indent = new StringBuffer();
		for (int ii = 0; ii < level; ii++) {
			indent.append("  ");
		}
		return indent.toString();
	}

	public void set(String name, Object value) {
		_values.put(name, value);
	}
	
	/**
	 * Wraps a single value in a one-element list, for fields that take an array.
	 */
	public void setArray(String name, String value) {
		List<String> array = new ArrayList<String>();
		array.add(value);
		set(name, array);
	}
	
	public void setArray(String name, int value) {
		List<Integer> array = new ArrayList<Integer>();
		array.add(value);
		set(name, array);
	}
	
	public Object get(String name) {
		return _values.get(name);
	}

	public String getString(String name) {
		Object value = get(name);
		if (value == null) {
			return null;
		} else if (value instanceof String) {
			return (String)value;
		}
		return value.toString();
	}

	public Integer getInt(String name) {
		// These casts throw ClassCastException when the stored type differs; toValue turns "42"
		// into an Integer, so getString is the lenient reader. Number text kept as a string,
		// such as "007", is read as its number.
		Object value = get(name);
		if (value instanceof String) {
			return Integer.valueOf((String)value);
		}
		return (Integer)value;
	}

	public Boolean getBoolean(String name) {
		return (Boolean)get(name);
	}

	public List<Object> getList(String name) {
		return (List<Object>)get(name);
	}

	public JSONElement getElement(String name) {
		return (JSONElement)get(name);
	}

	public List<JSONElement> getElements(String name) {
		return (List<JSONElement>)get(name);
	}

	public JSONElement add(String name) {
		JSONElement e = new JSONElement();
		_values.put(name, e);
		return e;
	}

	/**
	 * Blank strings become null; "true" and "false" in any case become Booleans; text that parses
	 * as an int and reads the same as that int becomes an Integer; anything else stays as trimmed
	 * text. For example, " 42 " becomes 42, while " 007 " stays "007".
	 */
	private static Object toValue(Object o) {
		if (o == null) {
			return null;
		}
		String s = null;
		if (o instanceof String) {
			s = (String)o;
		} else {
			s = o.toString();
		}
		s = s.trim();
		if (s.length() == 0) {
			return null;
		}
		if (s.equalsIgnoreCase("true")) {
			return true;
		} else if (s.equalsIgnoreCase("false")) {
			return false;
		}
		// A value outside int range, or a decimal, fails to parse and stays a string; so does
		// text such as a postal code "02134", whose leading zeros the Integer would lose.
		try {
			Integer i = Integer.parseInt(s);
			if (i.toString().equals(s)) {
				return i;
			}
		} catch (Throwable t) {
			// Ignore.
		}
		return s;
	}

	@Override
	public String toString() {
		return toString(0);
	}

	/**
	 * Keys come out in HashMap order, and strings are written without escaping.
	 */
	String toString(int level) {
		StringBuffer sb = new StringBuffer();
		sb.append("{\n");
		int counter = 0;
		for (String key : _values.keySet()) {
			if (counter > 0) {
				sb.append(",\n");
			}
			sb.append(getIndent(level + 1) + "\"");
			sb.append(key);
			sb.append("\": ");
			Object value = _values.get(key);
			if (value == null) {
				sb.append("null");
			} else if (value instanceof Collection) {
				if (((Collection<Object>)value).isEmpty()) {
					sb.append("[ ]");
				} else {
					sb.append("[\n");
					int counter2 = 0;
					for (Object element : (Collection<Object>)value) {
						if (counter2 > 0) {
							sb.append(",\n");
						}
						sb.append(getIndent(level + 1));
						if (element instanceof JSONElement) {
							sb.append(((JSONElement)element).toString(level + 1));
						} else if (element instanceof String) {
							sb.append("\"" + element + "\"");
						} else {
							sb.append(element);
						}
						counter2++;
					}
					sb.append("\n" + getIndent(level + 1) + "]");
				}
			} else if (value instanceof JSONElement) {
				// Nested objects are indented two levels deeper than their parent.
				sb.append(((JSONElement)value).toString(level + 2));
			} else if (value instanceof String) {
				sb.append("\"");
				sb.append(value);
				sb.append("\"");
			} else {
				sb.append(value);
			}
			counter++;
		}
		sb.append("\n" + getIndent(level) + "}");
		return sb.toString();
	}

}
