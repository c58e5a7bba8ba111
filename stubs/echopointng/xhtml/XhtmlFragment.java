/*
 * Stand-in for EchoPointNG's echopointng.xhtml.XhtmlFragment (a piece of XHTML shown as it is),
 * written from this project's calls. Built on Echo2's Label so that Echo2 renders it; Echo2 2.1
 * cannot put raw markup on the page, so the label shows the fragment's text.
 */
package echopointng.xhtml;

import echopointng.DirectHtml;

import nextapp.echo2.app.Label;

public class XhtmlFragment extends Label {

    public XhtmlFragment(String fragment) {
        super(DirectHtml.toPlainText(fragment));
    }
}
