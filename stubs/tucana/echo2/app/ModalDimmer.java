/*
 * Stand-in for the Tucana add-on's tucana.echo2.app.ModalDimmer (which greys out the page behind a
 * modal window), written from this project's calls. It sits among the floating panes of a content
 * pane, as the add-on does, and keeps its settings; it is built on Echo2's WindowPane and stays
 * hidden, so Echo2 draws nothing for it and modal windows block the page by Echo2's own means.
 */
package tucana.echo2.app;

import nextapp.echo2.app.WindowPane;

public class ModalDimmer extends WindowPane {

    public static final String PROPERTY_DIM_OPACITY = "dimOpacity";
    public static final String PROPERTY_DIM_ANIMATION_SPEED = "dimAnimationSpeed";

    public ModalDimmer() {
        super();
        super.setVisible(false);
    }

    /**
     * The darkness of the grey, from 0 (none) to 1.
     */
    public void setDimOpacity(float opacity) {
        setProperty(PROPERTY_DIM_OPACITY, new Float(opacity));
    }

    public void setDimAnimationSpeed(float speed) {
        setProperty(PROPERTY_DIM_ANIMATION_SPEED, new Float(speed));
    }

    /**
     * The dimmer draws nothing itself, so it is never shown.
     */
    @Override
    public void setVisible(boolean visible) {
    }
}
