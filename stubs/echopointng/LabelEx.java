/*
 * Stand-in for EchoPointNG's echopointng.LabelEx (an extended label), written from this project's
 * calls. Built on Echo2's Label, so Echo2's own label peer renders it.
 */
package echopointng;

import nextapp.echo2.app.Label;
import nextapp.echo2.app.ImageReference;

public class LabelEx extends Label {

    public static final String PROPERTY_INTERPRET_NEWLINES = "intepretNewlines";

    public LabelEx() {
        super();
    }

    public LabelEx(String text) {
        super(text);
    }

    public LabelEx(ImageReference icon) {
        super(icon);
    }

    public LabelEx(String text, ImageReference icon) {
        super(text, icon);
    }

    /**
     * Whether newlines in the text are to start new lines (the name keeps the library's spelling).
     */
    public void setIntepretNewlines(boolean newValue) {
        setProperty(PROPERTY_INTERPRET_NEWLINES, Boolean.valueOf(newValue));
    }
}
