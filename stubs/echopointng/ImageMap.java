/*
 * Stand-in for EchoPointNG's echopointng.ImageMap (an image with clickable areas), written from
 * this project's calls. Built on Echo2's own components so that Echo2 renders it: a Column with
 * the image (a Label) and, below it, a row of Buttons, one per area that has a command, named by
 * the area's text; clicking one fires the action listeners with the area's action command.
 */
package echopointng;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class ImageMap extends Column {

    private final Label _image = new Label();
    private final Row _areas = new Row();
    private final List<ShapeCoords> _coords = new ArrayList<ShapeCoords>();

    public ImageMap() {
        super();
        add(_image);
        _areas.setCellSpacing(new Extent(6));
        add(_areas);
    }

    public void setImage(ImageReference image) {
        _image.setIcon(image);
    }

    public void addCoord(final ShapeCoords coord) {
        _coords.add(coord);
        if (coord.getActionCommand() == null) {
            return;
        }
        String text = coord.getAltText() != null ? coord.getAltText() : coord.getActionCommand();
        Button area = new Button(text);
        area.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireActionPerformed(new ActionEvent(ImageMap.this, coord.getActionCommand()));
            }
        });
        _areas.add(area);
    }

    public void addActionListener(ActionListener l) {
        getEventListenerList().addListener(ActionListener.class, l);
    }

    protected void fireActionPerformed(ActionEvent e) {
        if (!hasEventListenerList()) {
            return;
        }
        EventListener[] listeners = getEventListenerList().getListeners(ActionListener.class);
        for (int i = 0; i < listeners.length; ++i) {
            ((ActionListener) listeners[i]).actionPerformed(e);
        }
    }
}
