/*
 * Produces XML bytes for a DownloadData, encoded as UTF-8. An XMLDownloadData supplies its own XML
 * text. For any other data, a document is built whose root is named after the plural of the
 * definition's lowercased ref, or "objects" when there is none. The root carries the title as an
 * attribute when one is given and holds one child element per row, whose attributes are named from
 * the column labels.
 */
package com.jalvolio.file.download;

import com.jalvolio.util.StringUtil;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Produces an XML file of the download data.
 */
public class XMLDownloadHandler extends AbstractDownloadHandler {
	/**
	 * @see com.jalvolio.file.download.AbstractDownloadHandler#getContentType()
	 */
	@Override
	protected String getContentType() {
		return "text/xml";
	}

	/**
	 * @see com.jalvolio.file.download.AbstractDownloadHandler#toBytes(String, com.jalvolio.file.download.DownloadData)
	 */
	@Override
	protected byte[] toBytes(String title, DownloadData data) {
		// XMLDownloadData brings its own XML and is encoded as UTF-8.
		if (data instanceof XMLDownloadData) {
			try {
				return ((XMLDownloadData) data).toXML().getBytes("UTF-8");
			}
			catch (UnsupportedEncodingException e) {
				// UTF-8 support is required of every Java platform, so this default-encoding
				// fallback is not expected to run.
				return ((XMLDownloadData) data).toXML().getBytes();
			}
		}
		XMLDocument doc = new XMLDocument();
		String objectsTag = "objects";
		String objectTag = "object";
		if (data.getFrom() != null) {
			objectTag = data.getFrom().getRef().toLowerCase();
			objectsTag = StringUtil.getPlural(objectTag);
		}
		Element objects = doc.getRoot();
		objects.setName(objectsTag);
		if (title != null) {
			objects.setAttribute("title", title);
		}
		Iterator<DownloadRow> rows = data.iterator();
		List<DownloadColumn> header = data.getHeader();
		List<String> attributeNames = new ArrayList<String>();
		for (DownloadColumn dc : header) {
			// create column Name
			String label = dc.getLabel();
			// For example a label "Due Date" becomes the attribute name "due_date".
			String attributeName = label.toLowerCase().replace(" ", "_");
			attributeNames.add(attributeName);
		}
		while (rows.hasNext()) {
			objects.addChild(createElement(objectTag, attributeNames, rows.next()));
		}
		try {
			return doc.toXML().getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return doc.toXML().getBytes();
		}
	}
	
	/**
	 * Pairs each row value with the attribute name at the same position; null becomes empty, a
	 * Date becomes its epoch milliseconds, anything else its toString, and empty strings produce
	 * no attribute at all.
	 */
	private static Element createElement(String tag, List<String> attributeNames, DownloadRow row) {
		Element object = new Element(tag);
		int counter = 0;
		for (Object value : row.getValues()) {
			String stringValue = null;
			if (value == null) {
				stringValue = "";
			} else if (value instanceof Date) {
				stringValue = "" + ((Date) value).getTime();
			} else {
				stringValue = value.toString();
			}
			if (stringValue.length() > 0) {
				object.setAttribute(attributeNames.get(counter), stringValue);
			}
			counter++;
		}
		return object;
	}

	/**
	 * @see com.jalvolio.file.download.AbstractDownloadHandler#getFileNameExtension()
	 */
	@Override
	public String getFileNameExtension() {
		return ".xml";
	}
}
