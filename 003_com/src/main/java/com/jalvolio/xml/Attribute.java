/*
 * Name/value pair tied to its owning Element, built either from a DOM attribute node or from plain
 * strings. The value can be replaced through setValue or replace. The typed getters parse the
 * trimmed value afresh on each call, so they reflect the latest change. Number getters reject a
 * missing value with NumberFormatException that names the attribute, while getBoolean treats a
 * missing value as false.
 */
package com.jalvolio.xml;

import org.w3c.dom.Node;

/**
 * An attribute of an element: a name and a value.
 */
public class Attribute
{
	private final Element _element;
	private String _name;
	private String _value;

	Attribute(Element element, Node node)
	{
		// The DOM node supplies both the name and the value.
		this(element, node.getNodeName(), node.getNodeValue());
	}

	Attribute(Element element, String name, String value)
	{
		_element = element;
		_name = name;
		_value = value;
	}

	public Element getElement()
	{
		return _element;
	}

	public String getName()
	{
		return _name;
	}

	public String getValue()
	{
		return _value;
	}

	/**
	 * The value as a whole number.
	 *
	 * @throws NumberFormatException when the value is missing or no number
	 */
	public int getInt()
	{
		// A null value raises NumberFormatException naming the attribute instead of a
		// NullPointerException; trimming lets " 42 " parse to 42.
		if (_value == null)
		{
			throw new NumberFormatException("Attribute " + _name + " has no value");
		}
		return Integer.parseInt(_value.trim());
	}

	/**
	 * The value as a whole number.
	 *
	 * @throws NumberFormatException when the value is missing or no number
	 */
	public long getLong()
	{
		if (_value == null)
		{
			throw new NumberFormatException("Attribute " + _name + " has no value");
		}
		// As in getInt, " 9000000000 " parses after trimming, and it fits a long where it would
		// overflow an int.
		return Long.parseLong(_value.trim());
	}

	/**
	 * The value as a number.
	 *
	 * @throws NumberFormatException when the value is missing or no number
	 */
	public double getDouble()
	{
		if (_value == null)
		{
			throw new NumberFormatException("Attribute " + _name + " has no value");
		}
		// Double.parseDouble also accepts forms such as "1e3", which gives 1000.0.
		return Double.parseDouble(_value.trim());
	}

	/**
	 * The value as a flag: true only for "true" (any case); a missing value is false.
	 */
	public boolean getBoolean()
	{
		// "TRUE " gives true after trimming; "yes", "1" and null all give false.
		return (_value != null) && Boolean.parseBoolean(_value.trim());
	}

	public void setValue(String value)
	{
		_value = value;
	}

	/**
	 * Replaces each occurrence of the text in the value.
	 */
	public void replace(String replace, String with)
	{
		// An empty search string is skipped, because String.replace with an empty target inserts
		// between every character: "ab" would become "-a-b-" when replaced with "-". A null
		// replacement counts as empty, so "a${x}b" becomes "ab".
		if (_value != null && replace != null && replace.length() > 0)
		{
			_value = _value.replace(replace, with == null ? "" : with);
		}
	}

	@Override
	public String toString()
	{
		// A missing value prints as "name=null".
		return _name + "=" + _value;
	}
}
