/*
 * Stand-in for EchoPointNG's echopointng.ImageIcon (an image of a given size that can be clicked),
 * written from this project's calls. Built on Echo2's Button, which renders an icon at the given
 * width and height with a tool tip, and fires the action listeners when clicked.
 */
package echopointng;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;

public class ImageIcon extends Button {

    public static final String PROPERTY_MOUSE_CURSOR = "mouseCursor";

    /** Mouse cursor kinds, numbered as the library numbers them. */
    public static final int CURSOR_AUTO = 0;
    public static final int CURSOR_CROSSHAIR = 1;
    public static final int CURSOR_DEFAULT = 2;
    public static final int CURSOR_POINTER = 3;
    public static final int CURSOR_MOVE = 4;

    public ImageIcon() {
        super();
        setInsets(new Insets(0));
    }

    public ImageIcon(ImageReference icon) {
        this();
        setIcon(icon);
    }

    /**
     * Tells the action listeners that the icon was clicked.
     */
    public void fireActionPerformed() {
        super.fireActionPerformed(new ActionEvent(this, getActionCommand()));
    }

    /**
     * A click (or doAction on the model) goes through fireActionPerformed(), which subclasses may
     * extend.
     */
    @Override
    public void fireActionPerformed(ActionEvent e) {
        fireActionPerformed();
    }

    /**
     * The mouse cursor shown over the icon (one of the CURSOR_ kinds).
     */
    public void setMouseCursor(int newValue) {
        setProperty(PROPERTY_MOUSE_CURSOR, Integer.valueOf(newValue));
    }

    public int getMouseCursor() {
        Integer value = (Integer) getProperty(PROPERTY_MOUSE_CURSOR);
        return value == null ? CURSOR_AUTO : value.intValue();
    }
}
