/*
 * Stand-in for EchoPointNG's echopointng.LabelEx (an extended label), written from this project's
 * calls. Built on Echo2's Label, so Echo2's own label peer renders it; the box settings the library
 * adds (width, height, insets, border) are kept as properties, which that peer does not draw.
 */
package echopointng;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;

public class LabelEx extends Label {

    public static final String PROPERTY_INTERPRET_NEWLINES = "intepretNewlines";
    public static final String PROPERTY_WIDTH = "width";
    public static final String PROPERTY_HEIGHT = "height";
    public static final String PROPERTY_INSETS = "insets";
    public static final String PROPERTY_BORDER = "border";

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
        // Echo2's label peer does not read this property, so newlines show as they would in plain
        // text here, unlike EchoPointNG's LabelEx, which turns them into line breaks when it is
        // set.
        setProperty(PROPERTY_INTERPRET_NEWLINES, Boolean.valueOf(newValue));
    }

    public boolean isIntepretNewlines() {
        return Boolean.TRUE.equals(getProperty(PROPERTY_INTERPRET_NEWLINES));
    }

    public void setWidth(Extent newValue) {
        setProperty(PROPERTY_WIDTH, newValue);
    }

    public Extent getWidth() {
        return (Extent) getProperty(PROPERTY_WIDTH);
    }

    public void setHeight(Extent newValue) {
        setProperty(PROPERTY_HEIGHT, newValue);
    }

    public Extent getHeight() {
        return (Extent) getProperty(PROPERTY_HEIGHT);
    }

    public void setInsets(Insets newValue) {
        setProperty(PROPERTY_INSETS, newValue);
    }

    public Insets getInsets() {
        return (Insets) getProperty(PROPERTY_INSETS);
    }

    public void setBorder(Border newValue) {
        setProperty(PROPERTY_BORDER, newValue);
    }

    public Border getBorder() {
        return (Border) getProperty(PROPERTY_BORDER);
    }
}
