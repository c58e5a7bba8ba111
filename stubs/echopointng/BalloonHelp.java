/*
 * Stand-in for EchoPointNG's echopointng.BalloonHelp (an icon that pops up a help box), written
 * from this project's calls. Built on Echo2's own components so that Echo2 renders it: a Column
 * holding a toggle Button with the icon and, below it, the pop-up component, shown while the
 * toggle is on.
 */
package echopointng;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Border;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Clicking the icon button flips the visibility of the pop-up box, which is also what isExpanded
 * reports. setPopUp swaps the single child of that box, width and height size only the button, and
 * alignment and always-on-top are only recorded as properties. Turning focus traversal off or on
 * applies to the button as well.
 */
public class BalloonHelp extends Column {

    public static final String PROPERTY_POPUP_ALIGNMENT = "popUpAlignment";
    public static final String PROPERTY_POPUP_ALWAYS_ON_TOP = "popUpAlwaysOnTop";

    private final Button _toggle;
    private final Column _popUpBox;
    private Component _popUp;

    public BalloonHelp() {
        super();
        _toggle = new Button();
        _toggle.setInsets(new Insets(0));
        _toggle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setExpanded(!isExpanded());
            }
        });
        add(_toggle);

        _popUpBox = new Column();
        _popUpBox.setBorder(new Border(1, Color.DARKGRAY, Border.STYLE_SOLID));
        _popUpBox.setBackground(new Color(0xffffe0));
        _popUpBox.setInsets(new Insets(4));
        _popUpBox.setVisible(false);
        add(_popUpBox);
    }

    public boolean isExpanded() {
        return _popUpBox.isVisible();
    }

    public void setExpanded(boolean expanded) {
        _popUpBox.setVisible(expanded);
    }

    public Component getPopUp() {
        return _popUp;
    }

    public void setPopUp(Component popUp) {
        if (_popUp != null) {
            _popUpBox.remove(_popUp);
        }
        _popUp = popUp;
        if (popUp != null) {
            _popUpBox.add(popUp);
        }
    }

    public void setToggleIcon(ImageReference icon) {
        _toggle.setIcon(icon);
    }

    public void setWidth(Extent width) {
        _toggle.setWidth(width);
    }

    public void setHeight(Extent height) {
        _toggle.setHeight(height);
    }

    public void setPopUpAlignment(Alignment alignment) {
        setProperty(PROPERTY_POPUP_ALIGNMENT, alignment);
    }

    public void setPopUpAlwaysOnTop(boolean alwaysOnTop) {
        setProperty(PROPERTY_POPUP_ALWAYS_ON_TOP, Boolean.valueOf(alwaysOnTop));
    }

    @Override
    public void setFocusTraversalParticipant(boolean participant) {
        super.setFocusTraversalParticipant(participant);
        _toggle.setFocusTraversalParticipant(participant);
    }
}
