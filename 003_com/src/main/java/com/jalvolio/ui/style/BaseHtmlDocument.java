/*
 * Host page built by the Echo2 base document for the content id, with one optional meta element
 * added to its head.
 */
package com.jalvolio.ui.style;

import org.w3c.dom.Element;

/**
 * The HTML page that holds the Echo2 application. For Internet Explorer it names the document
 * mode the browser is to use (the X-UA-Compatible value, such as "IE=Edge"), as the first
 * element of the head, where the browser requires it.
 */
public class BaseHtmlDocument extends nextapp.echo2.webrender.BaseHtmlDocument {

    /**
     * @param contentId the id of the element the application is rendered into
     * @param emulateIEVersion the X-UA-Compatible value, or null for none
     */
    public BaseHtmlDocument(String contentId, String emulateIEVersion) {
        super(contentId);
        if (emulateIEVersion != null) {
            Element meta = getDocument().createElement("meta");
            meta.setAttribute("http-equiv", "X-UA-Compatible");
            meta.setAttribute("content", emulateIEVersion);
            Element head = getHeadElement();
            // Inserting before the head's first child puts the meta first; on an empty head the
            // first child is null, and insertBefore then appends, which still makes the meta
            // first.
            head.insertBefore(meta, head.getFirstChild());
        }
    }
}
