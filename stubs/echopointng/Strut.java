/*
 * Stand-in for EchoPointNG's echopointng.Strut (an empty block of a fixed size, to hold space),
 * written from this project's calls. Built on Echo2's Grid, which renders an empty table of the
 * given width and height.
 */
package echopointng;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;

public class Strut extends Grid {

    /**
     * A strut the given number of pixels wide and high.
     */
    public Strut(int width, int height) {
        super();
        setWidth(new Extent(width));
        setHeight(new Extent(height));
    }

    @Override
    public boolean isValidChild(Component child) {
        return false;
    }
}
