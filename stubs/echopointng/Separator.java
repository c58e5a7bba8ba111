/*
 * Stand-in for EchoPointNG's echopointng.Separator (a dividing line between menu entries), written
 * from this project's calls. It is a MenuItem whose face is a thin, disabled, text-less bar in the
 * top colour, so Echo2 draws it as a line.
 */
package echopointng;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

public class Separator extends MenuItem {

    private final Extent _topSize = new Extent(1);
    private Extent _bottomSize = new Extent(1);

    public Separator() {
        super(null);
        Button face = getFace();
        face.setEnabled(false);
        face.setInsets(new Insets(0));
        face.setBackground(Color.LIGHTGRAY);
        face.setDisabledBackground(Color.LIGHTGRAY);
        updateHeight();
    }

    public void setTopColor(Color color) {
        getFace().setBackground(color);
        getFace().setDisabledBackground(color);
    }

    public void setBottomSize(Extent size) {
        _bottomSize = size;
        updateHeight();
    }

    private void updateHeight() {
        getFace().setHeight(new Extent(_topSize.getValue() + _bottomSize.getValue()));
    }
}
