/*
 * Holds an editable in-memory XML tree that is built from a W3C DOM node or by hand, looked up by
 * case-insensitive names and dotted paths, and written back out as XML text. The DOM constructor
 * wraps every non-text child node in a new Element, recursing down the tree. Text and CDATA are
 * folded into the element's own text, and single-word values containing % or + are URL-decoded.
 * Each element keeps a parent link, and getPath uses it to build the dotted path that evaluate
 * compares with an expression's left side. getValues and getElements walk a path through every
 * child whose name matches and filter at the last step with evaluate. toXML writes the tree with
 * two spaces of indentation per level and treats elements named "#cdata-section" as CDATA blocks.
 */
package com.jalvolio.xml;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The attribute and child lists stay null until they are first needed. The getters return a fresh
 * empty list in that case, so anything added to that returned list is not kept.
 */
public class Element
{
	/**
	 * Null for a root. The constructors and addChild set it, and getPath follows it upwards.
	 */
	private Element _parent;
	private String _name;
	/**
	 * Null means there is no text. The DOM constructor also sets whitespace-only text to null,
	 * while setText stores "" for null.
	 */
	private String _text;
	private ArrayList<Attribute> _attributes;
	/**
	 * Null and empty mean different things to toXML: an element with an empty but existing list is
	 * written with a start and an end tag instead of being self-closing.
	 */
	private ArrayList<Element> _children;

	/**
	 * Set only by setUnparsedText. It makes toXML wrap the text in CDATA instead of escaping it.
	 */
	private boolean _unparsed = false;

	public Element(String name) {
		this(null, name);
	}
//-----------------------------------------------------------------------------------------------------------------------
	Element(Element parent, String name)
	{
		_parent = parent;
		_name = name;
	}
//-----------------------------------------------------------------------------------------------------------------------
	Element(Element parent, Node node)
	{
		// Builds the whole subtree from a DOM node by recursion. Only text and CDATA children feed
		// _text; every other child node becomes a child Element, including comments, which are
		// named "#comment".
		_parent = parent;
		_name = node.getNodeName();

		// -----------------------------------------------------------------------------------------------------------------------
		// Parse the attributes
		// -----------------------------------------------------------------------------------------------------------------------
		NamedNodeMap attributes = node.getAttributes();
		// DOM returns null here for node types that are not elements, such as text nodes.
		if (attributes != null)
		{
			int numAttributes = attributes.getLength();
			if (numAttributes > 0)
			{
				// The list is created only when there is at least one attribute, so with zero
				// attributes it stays null and toString prints no parentheses.
				_attributes = new ArrayList<Attribute>();

				for (int i=0; i<numAttributes; i++) {
					_attributes.add(new Attribute(this, attributes.item(i)));
				}
			}
		}

		NodeList children = node.getChildNodes();
		int numChildren = children.getLength();

		if (numChildren > 0)
		{
			// Created whenever the node has any child node, even if that is only text, so toXML
			// later writes explicit start and end tags for such elements.
			_children = new ArrayList<Element>();

			for (int i=0; i<numChildren; i++)
			{
				Node child = children.item(i);

				if (child.getNodeType() == Node.CDATA_SECTION_NODE)
				{
					// Takes the text content of this whole node, not just the CDATA section's
					// value, and replaces any text gathered so far. Text nodes that come after it
					// are still appended.
					_text = node.getTextContent();
				}
				else
				{
					if (child.getNodeType() == Node.TEXT_NODE)
					{
						String text = child.getNodeValue();

						if (text != null) {

							// if it contains % or + and it's one word we need to decode it
							if (text != null && text.indexOf(" ") == -1 && (text.indexOf("%") != -1 || text.indexOf("+") != -1)) {
								try {
									text = java.net.URLDecoder.decode(text, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									// Every Java platform must support UTF-8, so this is wrapped
									// as a runtime exception rather than declared.
									throw new RMRuntimeException(e);
								} catch (IllegalArgumentException e) {
									// not a valid encoded value, so the text is kept as it is
								}
							}

							// make sure we have something
							if (text.length() > 0)
							{
								// Several text nodes are joined in document order, so "a<b/>c"
								// gives this element the text "ac" and a child named b.
								if (_text != null) {
									_text = _text + text;
								} else {
									_text = text;
								}
							}
						}
					}
					else
					{
						_children.add(new Element(this, children.item(i)));
					}
				}
			}
		}
		else
		{
			// This branch is for nodes with no children. For an element node getNodeValue returns
			// null, so an empty <a/> keeps null text.
			_text = node.getNodeValue();

			// if it contains % or + and it's one word we need to decode it
			if (_text != null && _text.indexOf(" ") == -1 && (_text.indexOf("%") != -1 || _text.indexOf("+") != -1)) {
				try {
					_text = java.net.URLDecoder.decode(_text, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new RMRuntimeException(e);
				}
			}
		}

		// -----------------------------------------------------------------------------------------------------------------------
		// If the string was only whitespace then make the text null
		// -----------------------------------------------------------------------------------------------------------------------
		if (_text != null)
		{
			// Whitespace-only text, such as the "\n  " indentation between tags, becomes null so
			// it is not treated as content.
			boolean allWhiteSpace = true;

			for (char c : _text.toCharArray())
			{
				if (!Character.isWhitespace(c))
				{
					allWhiteSpace = false;
					break;
				}
			}

			if (allWhiteSpace) {
				_text = null;
			}
		}
	}
//-----------------------------------------------------------------------------------------------------------------------
	public Element getParent() {
		return _parent;
	}
//-----------------------------------------------------------------------------------------------------------------------
	public void setParent(Element parent) {
		_parent = parent;
	}
//-----------------------------------------------------------------------------------------------------------------------
	public String getName() {
		return _name;
	}
//-----------------------------------------------------------------------------------------------------------------------
	public void setName(String name) {
		_name = name;
	}
//-----------------------------------------------------------------------------------------------------------------------
	public String getText() {
		return _text;
	}

	/**
	 * setText trims the text and turns null into "".
	 */
	public Element addChild(String name, String text) {
		Element e = addChild(name);
		e.setText(text);
		return e;
	}
//-----------------------------------------------------------------------------------------------------------------------
	public Element addChild(String name)
	{
		Element child = new Element(this, name);
		addChild(child);
		return child;
	}
//-----------------------------------------------------------------------------------------------------------------------
	public void addChild(Element child)
	{
		if (_children == null) {
			_children = new ArrayList<Element>();
		}

		// Re-parents the child so that getPath and evaluate see it under this element.
		child.setParent(this);
		_children.add(child);
	}
//-----------------------------------------------------------------------------------------------------------------------
	public void removeChild(String name)
	{
		if (_children != null)
		{
			for (Element child : _children)
			{
				// Only the first case-insensitive match is removed. Returning right after remove
				// keeps the for-each loop from going on over a list that has just changed, which
				// would throw ConcurrentModificationException.
				if (child.getName().equalsIgnoreCase(name))
				{
					_children.remove(child);
					return;
				}
			}
		}
	}

	/**
	 * Package-private. Unlike setAttribute, it appends without checking for an existing attribute
	 * of the same name.
	 */
	void addAttribute(Attribute attribute)
	{
		if (_attributes == null) {
			_attributes = new ArrayList<Attribute>();
		}

		_attributes.add(attribute);
	}
//-----------------------------------------------------------------------------------------------------------------------
	public List<Attribute> getAttributes()
	{
		if (_attributes == null) {
			// A fresh list each time: callers cannot add attributes through it.
			return new ArrayList<Attribute>();
		} else {
			return _attributes;
		}
	}
//-----------------------------------------------------------------------------------------------------------------------
	public void setAttribute(String name, String value)
	{
		// The value is trimmed, and null or blank values are stored as "".
		if (value != null) {
			value = value.trim();
		}

		if (value == null || value.trim().length() == 0) {
			value = "";
		}

		// Passes this element as the attribute's owner.
		setAttribute(new Attribute(this, name, value));
	}
//-----------------------------------------------------------------------------------------------------------------------
	public void setAttribute(Attribute attribute)
	{
		if (_attributes == null) {
			_attributes = new ArrayList<Attribute>();
		}

		String attributeName = attribute.getName();

		for (Attribute anAttribute : _attributes)
		{
			// Names are matched case-insensitively. The break is needed because the list was just
			// changed during iteration. The replacement goes on the end, so setting "id" on [id,
			// name] gives [name, id].
			if (anAttribute.getName().equalsIgnoreCase(attributeName))
			{
				_attributes.remove(anAttribute);
				break;
			}
		}

		_attributes.add(attribute);
	}
//-----------------------------------------------------------------------------------------------------------------------
	public List<Element> getChildren() {
		if (_children == null) {
			return new ArrayList<Element>();
		} else {
			return _children;
		}
	}

	public Element getChild(int index)
	{
		// Throws IndexOutOfBoundsException for an index that is out of range, including when there
		// are no children.
		return getChildren().get(index);
	}

//-----------------------------------------------------------------------------------------------------------------------
	public boolean hasChildren() {
		return getChildCount() > 0;
	}
//-----------------------------------------------------------------------------------------------------------------------
	public int getChildCount() {
		return getChildren().size();
	}
//-----------------------------------------------------------------------------------------------------------------------
	public Element getElement(String path)
	{
		// Resolves a dotted path one segment per level, following only the first child whose name
		// matches case-insensitively. For "a.b.c" it takes the first a and recurses into it with
		// "b.c". If that first a has no b, the lookup fails even when a later a has one.
		if (_children != null)
		{
			String firstElement = path;
			String remainingElements = null;
			int index = path.indexOf(".");
			
			if (index != -1)
			{
				firstElement = path.substring(0, index);
				remainingElements = path.substring(index + 1);
			}
			
			for (Element child : _children)
			{
				if (child.getName().equalsIgnoreCase(firstElement))
				{
					if (remainingElements != null) {
						return child.getElement(remainingElements);
					} else {
						return child;
					}
				}
			}
		}
		
		// Also reached when this element has no children. Unlike getElement(path, boolean), it
		// throws instead of returning null.
		throw new RMRuntimeException("Couldn't find path '" + path + "' within " + this + "!");
	}

	// =======================================================================================================================
	public Attribute getAttribute(String attributeName)
	{
		if (_attributes != null) 
		{
			for (Attribute attribute : _attributes) {
				if (attribute.getName().equalsIgnoreCase(attributeName))
				{
					return attribute;
				}
			}
		}
		
		// Missing attributes throw. Use hasAttribute to test for one first.
		throw new RMRuntimeException("Unable to find attribute '" + attributeName + "' within " + this + "!");
	}
	
//-----------------------------------------------------------------------------------------------------------------------
	public String toXML(int indent)
	{
		// An indent of -1 is passed on unchanged to the children, so the output keeps its newlines
		// but has no indentation at all. An indent of 0 leaves the root flush and indents each
		// deeper level by two more spaces.
		StringBuffer xml = new StringBuffer();
		
		//---------------------------------------------------------------------------------------------------------------------------
		// Add the indent and the start tag
		//---------------------------------------------------------------------------------------------------------------------------
		xml.append(getIndent(indent));
		
		// "#cdata-section" is the DOM node name for CDATA, so such elements are written as a CDATA
		// block. Any attributes would still follow the opening "<![CDATA[".
		if (getName().equals("#cdata-section")) {
			xml.append("<![CDATA[");
		} else {
			xml.append("<");
			xml.append(getName());
		}

		//---------------------------------------------------------------------------------------------------------------------------
		// Add the attributes
		//---------------------------------------------------------------------------------------------------------------------------
		if (_attributes != null) 
		{
			for (Attribute attribute : _attributes)
			{
				xml.append(" ");
				xml.append(attribute.getName());
				xml.append("=\"");

				String value = attribute.getValue();
				// Attribute values go through StringUtil.forXML before they are quoted.
				value = StringUtil.forXML(value);
				
				xml.append(value);
				xml.append("\"");
			}
		}
		
		// The element is self-closing only when both text and children are null. After
		// setText(null) the text is "", so the output is "<a></a>".
		if (_text == null && _children == null) {
			
			if (getName().equals("#cdata-section")) {
				xml.append("]]>");
			} else {
				xml.append("/>");
			}
		} else {
			if (getName().equals("#cdata-section")) {
				xml.append("");
			} else {
				xml.append(">");
			}
			
			// Text comes right after the start tag and before any child lines.
			if (_text != null) {

				// ---------------------------------------------------------------------------------------------------------------------------
				// Add the text
				// ---------------------------------------------------------------------------------------------------------------------------
				if (!_unparsed) {
					// Normal text is escaped, while unparsed text is written raw inside a CDATA
					// wrapper.
					xml.append(StringUtil.forXML(_text));
				} else {
					xml.append("<![CDATA[");
					xml.append(_text);
					xml.append("]]>");
				}
			}
			
			//---------------------------------------------------------------------------------------------------------------------------
			// Add the children
			//---------------------------------------------------------------------------------------------------------------------------
			if (_children != null && _children.size() > 0) {
				// Each child goes on its own line, and the closing tag is then indented to this
				// element's level.
				xml.append("\n");
				
				for (Element child : _children) {
					
					int newIndent = -1;
					// -1 means no indentation and is kept as it is down the tree.
					if (indent != -1) {
						newIndent = indent + 1;
					}
					
					xml.append(child.toXML(newIndent));
					xml.append("\n");
				}
				xml.append(getIndent(indent));
			}
			
			//---------------------------------------------------------------------------------------------------------------------------
			// Add the end tag
			//---------------------------------------------------------------------------------------------------------------------------
			if (getName().equals("#cdata-section")) {
				xml.append("]]>");
			} else {
				xml.append("</");
				xml.append(getName());
				xml.append(">");
			}
		}
		
		return xml.toString();
	}
	
//-----------------------------------------------------------------------------------------------------------------------
	private static String getIndent(int indent)
	{
		StringBuffer sb = new StringBuffer();

		// Two spaces per level, so an indent of 3 gives six spaces. Zero or a negative value gives
		// "".
		for (int i=0; i<indent; i++) {
			sb.append("  ");
		}
		
		return sb.toString();
	}
	
//-----------------------------------------------------------------------------------------------------------------------
	public boolean hasAttribute(String attributeName)
	{
		if (_attributes != null)	{
			for (Attribute attribute : _attributes) {
				// Case-insensitive, like every name lookup in this class.
				if (attribute.getName().equalsIgnoreCase(attributeName)) {
					return true;
				}
			}
		}
		return false;
	}
//-----------------------------------------------------------------------------------------------------------------------
	public boolean hasChild(String name)
	{
		if (_children != null) {
			for (Element child : _children) {
				if (child.getName().equalsIgnoreCase(name)) {
					return true;
				}
			}
		}
		return false;
	}
//-----------------------------------------------------------------------------------------------------------------------
	public Element getChild(String name) {
		// Throws if no child matches.
		return getChild(name, false);
	}
//-----------------------------------------------------------------------------------------------------------------------
	public Element getOrCreateChild(String name) {
		// Appends a new child under the requested name when none matches.
		return getChild(name, true);
	}
//-----------------------------------------------------------------------------------------------------------------------
	private Element getChild(String name, boolean createIfNotFound)
	{
		if (_children != null)
		{
			for (Element child : _children) {
				if (child.getName().equalsIgnoreCase(name)) {
					return child;
				}
			}
		}

		if (createIfNotFound) {
			return addChild(name);
		} else {
			throw new RMRuntimeException("Could not find '" + name + "' within " + this + "!");
		}
	}

//-----------------------------------------------------------------------------------------------------------------------
	public void setText(Object text)
	{
		if (text == null) {
			_text = "";
		} else {
			// Null becomes "" rather than null, so toXML writes a start and an end tag. Any other
			// object is stored as its trimmed toString().
			_text = text.toString().trim();
		}
	}

//-----------------------------------------------------------------------------------------------------------------------
	public Element getElement(String path, boolean createIfNotFound)
	{
		// Returns null instead of throwing when nothing is found and creation is off. With
		// creation on it builds each missing segment, so "a.b" on a bare element creates a and
		// then b under it.
		if (_children == null)
		{
			if (!createIfNotFound)
			{
				return null;
			}
			else
			{
				_children = new ArrayList<Element>();
			}
		}
		
		String firstElement = path;
		String remainingElements = null;
		int index = path.indexOf(".");
		
		if (index != -1)
		{
			firstElement = path.substring(0, index);
			remainingElements = path.substring(index + 1);
		}

		Element firstChild = null;
		
		// hasChild and getChild both match case-insensitively, so the child found here is the
		// first match.
		if (hasChild(firstElement))
		{
			firstChild = getChild(firstElement);
		}
		else
		{
			if (!createIfNotFound) {
				return null;
			} else {
				// doesn't exist so create it
				firstChild = new Element(this, firstElement);
				addChild(firstChild);
			}
		}
		
		if (remainingElements != null) {
			return firstChild.getElement(remainingElements, createIfNotFound);
		} else {
			return firstChild;
		}
	}

	/**
	 * All but the last segment fan out across every child with a matching name, so "item.price"
	 * collects from all item children. The last segment names an attribute of the element reached,
	 * or failing that a child whose text is taken; an attribute wins if both exist. The filter is
	 * evaluated on that same element.
	 */
	public List<String> getValues(String path, Expression expr)
	{
		String firstElement = path;
		String remainingElements = null;
		int index = path.indexOf(".");
		
		if (index != -1)
		{
			firstElement = path.substring(0, index);
			remainingElements = path.substring(index + 1);
		}

		ArrayList<String> values = new ArrayList<String>();

		if (remainingElements == null)
		{
			if (expr == null || evaluate(expr)) {

				if (hasAttribute(firstElement)) {
					values.add(getAttribute(firstElement).getValue());
				} else {
					// getChild throws when the name is neither an attribute nor a child.
					values.add(getChild(firstElement).getText());
				}
			}
		}
		else
		{
			// A path with more segments on an element without children throws. With children but
			// no match, the result is simply empty.
			if (_children == null)
			{
				throw new RMRuntimeException(MessageAdministration.ASKED_FOR_PATH_BUT_NO_CHILD_NODES_DEFINED_ON_THIS.args(path, this).getTranslatedText());
			}
			
			for (Element child : _children)
			{
				if (child.getName().equalsIgnoreCase(firstElement))
				{
					values.addAll(child.getValues(remainingElements, expr));
				}
			}
		}

		return values;
	}

	public List<Element> getElements(String path, Expression expr)
	{
		String firstElement = path;
		String remainingElements = null;
		int index = path.indexOf(".");

		if (index != -1)
		{
			firstElement = path.substring(0, index);
			remainingElements = path.substring(index + 1);
		}

		ArrayList<Element> elements = new ArrayList<Element>();

		if (remainingElements == null)
		{
			if (expr == null || evaluate(expr)) {

				// When the last segment is an attribute name, this element itself is returned, so
				// "row.id" yields the matching row elements. Otherwise the first matching child is
				// returned.
				if (hasAttribute(firstElement)) {
					elements.add(this);
				} else {
					elements.add(getChild(firstElement));
				}
			}
		}
		else
		{
			if (_children == null)
			{
				throw new RMRuntimeException("Asked for " + path + " but no children defined on " + this + "!");
			}

			for (Element child : _children)
			{
				if (child.getName().equalsIgnoreCase(firstElement))
				{
					elements.addAll(child.getElements(remainingElements, expr));
				}
			}
		}

		return elements;
	}

	//-----------------------------------------------------------------------------------------------------------------------
	public boolean evaluate(Expression expr)
	{
		// The left side must be a String dotted path. The part before its last dot must exactly
		// equal this element's getPath(), which is case-sensitive and starts at the root, and the
		// last part names an attribute. For element b under root a, a left side of "a.b.type" and
		// a right side of "x" give true when b's type attribute is "x".
		String path = (String) expr.getLeft();
		int index = path.lastIndexOf(".");

		if (index == -1)
		{
			// A left side with no dot has no attribute part.
			throw new RMRuntimeException();
		}

		String elementPath = path.substring(0, index);

		if (!elementPath.equals(getPath()))
		{
			throw new RMRuntimeException("Expecting elementPath (" + elementPath + ") to equal our path (" + getPath() + ")!");
		}

		String attribute = path.substring(index + 1);
		// getAttribute throws if the named attribute is missing.
		String attributeValue = getAttribute(attribute).getValue();

		return ObjectUtil.equals(attributeValue, expr.getRight());
	}

//-----------------------------------------------------------------------------------------------------------------------
	public String getPath()
	{
		StringBuffer path = new StringBuffer();

		if (_parent != null)
		{
			// Builds the path recursively from the root down, so root a with child b gives "a.b".
			path.append(_parent.getPath());
			path.append(".");
		}

		path.append(getName());		

		return path.toString();
	}
//-----------------------------------------------------------------------------------------------------------------------
	public void replaceAttributeText(String replace, String with)
	{
		List<Attribute> attributes = getAttributes();

		for (Attribute attribute : attributes)
		{
			// Passes each attribute to Attribute.replace, then recurses through all descendants.
			attribute.replace(replace, with);
		}
		
		List<Element> children = getChildren();

		for (Element child : children) {
			child.replaceAttributeText(replace, with);
		}
	}
	
//-----------------------------------------------------------------------------------------------------------------------
	public void setUnparsedText(String text) {
		setText(text);
		// The flag is never cleared, so text set later through setText is also written as CDATA.
		_unparsed = true;
	}
	
//-----------------------------------------------------------------------------------------------------------------------
	@Override 
	public String toString()
	{
		// Used in this class's exception messages. Only non-blank attributes are listed, trimmed,
		// as in "row (id=1, type=x)". If every attribute is blank the output is "row ()".
		StringBuffer sb = new StringBuffer();
		sb.append(getName());
	
		if (_attributes != null)
		{
			sb.append(" (");

			StringBuffer attributes = new StringBuffer();
			
			for (Attribute attribute : _attributes)
			{
				String attributeValue = attribute.getValue();
				
				if (attributeValue != null && attributeValue.trim().length() > 0)
				{
					if (attributes.length() > 0) {
						attributes.append(", ");
					}
					
					attributes.append(attribute.getName());
					attributes.append("=");
					attributes.append(attributeValue.trim());
				}
			}

			sb.append(attributes);
			sb.append(")");
		}

		return sb.toString();
	}
}
