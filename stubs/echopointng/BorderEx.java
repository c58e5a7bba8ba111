/*
 * Stand-in for EchoPointNG's echopointng.BorderEx (a border whose four sides differ), written from
 * this project's calls. It is an Echo2 Border, so Echo2 draws it; Echo2 2.1 draws one border all
 * round, so the first side given (the left one) is the one drawn.
 */
package echopointng;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Extent;

/**
 * Keeps only the left side, ignoring the other sides, unlike EchoPointNG's BorderEx.
 */
public class BorderEx extends Border {

    /**
     * The sides in the order left, top, right, bottom, each with size in pixels, colour and style.
     */
    public BorderEx(int leftSize, Color leftColor, int leftStyle,
                    int topSize, Color topColor, int topStyle,
                    int rightSize, Color rightColor, int rightStyle,
                    int bottomSize, Color bottomColor, int bottomStyle) {
        super(new Extent(leftSize), leftColor, leftStyle);
    }
}
