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
}
