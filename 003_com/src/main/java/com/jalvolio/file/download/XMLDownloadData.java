/*
 * Wraps an XML element that is already built as DownloadData, so handlers can read the tree
 * through getRoot or take its text from toXML.
 */
package com.jalvolio.file.download;

import com.jalvolio.xml.Element;

/**
 * Download data that is already an XML element (such as an export of the groups).
 */
public class XMLDownloadData extends DownloadData
{
    private final Element _root;

    public XMLDownloadData(Element root)
    {
        super();
        _root = root;
    }

    public Element getRoot()
    {
        return _root;
    }

    public String toXML()
    {
        return _root.toXML(0);
    }
}
