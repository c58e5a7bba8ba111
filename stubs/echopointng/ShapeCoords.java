/*
 * Stand-in for the clickable area of EchoPointNG's echopointng.ImageMap, written from this
 * project's calls: a rectangle or polygon on the image, with the action command it fires and the
 * text that describes it.
 */
package echopointng;

import java.io.Serializable;

public class ShapeCoords implements Serializable {

    private final int[] _coords;
    private final boolean _rectangle;
    private final String _actionCommand;
    private String _altText;

    /**
     * A rectangle from its left, top, right and bottom edges.
     */
    public ShapeCoords(int left, int top, int right, int bottom, String actionCommand) {
        _coords = new int[] {left, top, right, bottom};
        _rectangle = true;
        _actionCommand = actionCommand;
    }

    /**
     * A polygon from its corners, given as x0, y0, x1, y1, ...
     */
    public ShapeCoords(int[] polygon, String actionCommand) {
        _coords = polygon.clone();
        _rectangle = false;
        _actionCommand = actionCommand;
    }

    public String getActionCommand() {
        return _actionCommand;
    }

    public String getAltText() {
        return _altText;
    }

    public void setAltText(String altText) {
        _altText = altText;
    }

}
