/*
 * Wraps an XML document as a tree of Elements. A document comes from one of three sources: parsed
 * from a String or an InputStream, given a ready Element, or started empty with a root named
 * "root". Parsing goes through a JAXP DocumentBuilder that refuses DOCTYPE declarations, and then
 * wraps the DOM document element as the root Element. Null input and every parser failure become
 * InvalidXMLException. Output always regenerates text from the current tree through toXML, which
 * prefixes a UTF-8 declaration. Each of write and getInputStream encodes UTF-8 to match that
 * declaration.
 */
package com.jalvolio.xml;

import com.jalvolio.exception.InvalidXMLException;
import com.jalvolio.i18n.MessageCommon;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An XML document as a tree of Elements: read from text or a stream, or built from an empty root
 * element, and written back with toXML().
 */
public class XMLDocument
{
	private Element _root;

	/**
	 * A document with an empty root element, to be named and filled.
	 */
	public XMLDocument()
	{
		// The default root is named "root" and has no parent.
		_root = new Element("root");
	}

	public XMLDocument(Element root)
	{
		_root = root;
	}

	/**
	 * Reads the document from its text.
	 */
	public XMLDocument(String xml) throws InvalidXMLException
	{
		// Null text is rejected with an empty message detail instead of failing inside the parser.
		if (xml == null)
		{
			throw new InvalidXMLException(MessageCommon.INVALID_XML.args(""));
		}
		parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * Reads the document from the stream (which stays open).
	 */
	public XMLDocument(InputStream in) throws InvalidXMLException
	{
		if (in == null)
		{
			throw new InvalidXMLException(MessageCommon.INVALID_XML.args(""));
		}
		// A byte-stream InputSource lets the parser detect the encoding from the XML declaration;
		// the stream is not closed here.
		parse(new InputSource(in));
	}

	private void parse(InputSource source) throws InvalidXMLException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			// With this feature set, any DOCTYPE makes parsing fail, which also keeps external
			// entities out. The feature is specific to Xerces-based parsers; a parser that does
			// not know it throws ParserConfigurationException, which is caught below.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(source);
			// The root is built with a null parent from the DOM document element.
			_root = new Element(null, doc.getDocumentElement());
		}
		catch (ParserConfigurationException e)
		{
			// All three failure kinds map to the same InvalidXMLException, carrying the parser's
			// message and cause.
			throw new InvalidXMLException(MessageCommon.INVALID_XML.args(e.getMessage()), e);
		}
		catch (SAXException e)
		{
			throw new InvalidXMLException(MessageCommon.INVALID_XML.args(e.getMessage()), e);
		}
		catch (IOException e)
		{
			throw new InvalidXMLException(MessageCommon.INVALID_XML.args(e.getMessage()), e);
		}
	}

	public Element getRoot()
	{
		return _root;
	}

	public void setRoot(Element root)
	{
		_root = root;
	}

	/**
	 * The document as text, with an XML declaration, indented.
	 */
	public String toXML()
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + _root.toXML(0);
	}

	/**
	 * Writes the document, in UTF-8, to the stream.
	 */
	public void write(OutputStream out) throws IOException
	{
		out.write(toXML().getBytes(StandardCharsets.UTF_8));
		// The stream is flushed but left open, because it belongs to the caller.
		out.flush();
	}

	/**
	 * Writes the document, in UTF-8, into the file (made or replaced).
	 */
	public void write(java.io.File file) throws IOException
	{
		// The FileOutputStream truncates an existing file, and the finally closes it even when
		// writing fails.
		OutputStream out = new java.io.FileOutputStream(file);
		try
		{
			write(out);
		}
		finally
		{
			out.close();
		}
	}

	/** The document as a stream of its UTF-8 text. */
	public InputStream getInputStream()
	{
		// The stream holds a snapshot of the text; later changes to the tree do not appear in it.
		return new ByteArrayInputStream(toXML().getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String toString()
	{
		return toXML();
	}
}
