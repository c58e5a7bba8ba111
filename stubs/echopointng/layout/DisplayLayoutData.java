/*
 * Stand-in for EchoPointNG's echopointng.layout.DisplayLayoutData (layout data placing a component
 * at a position), written from this project's calls.
 */
package echopointng.layout;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.LayoutData;

public class DisplayLayoutData implements LayoutData {

    private Extent _left;
    private Extent _top;

    public Extent getLeft() {
        return _left;
    }

    public void setLeft(Extent left) {
        _left = left;
    }

    public Extent getTop() {
        return _top;
    }

    public void setTop(Extent top) {
        _top = top;
    }
}
