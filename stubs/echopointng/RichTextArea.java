/*
 * Stand-in for EchoPointNG's echopointng.RichTextArea (a text area edited as formatted HTML),
 * written from this project's calls. Built on Echo2's TextArea, which Echo2 renders; the text is
 * the HTML source, edited as plain text.
 */
package echopointng;

import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.text.Document;

public class RichTextArea extends TextArea {

    public RichTextArea(Document document) {
        super(document);
    }
}
