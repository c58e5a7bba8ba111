/*
 * Stand-in for EchoPointNG's echopointng.ContainerEx (a sized, scrollable box around components),
 * written from this project's calls. Built on Echo2's Column, so Echo2's column peer renders the
 * children one below the other with the box's border, insets and background; the size and scroll
 * settings are kept as properties, which echopointng.peer.ContainerExPeer renders. A pane container,
 * so a split pane may sit in the box.
 */
package echopointng;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.PaneContainer;

/**
 * Each setter only records its value under its PROPERTY_ name; the child constructor adds that
 * child as the column's first entry.
 */
public class ContainerEx extends Column implements PaneContainer {

    public static final String PROPERTY_WIDTH = "width";
    public static final String PROPERTY_HEIGHT = "height";
    public static final String PROPERTY_SCROLL_BAR_POLICY = "scrollBarPolicy";

    public ContainerEx() {
        super();
    }

    /**
     * A container holding the given component.
     */
    public ContainerEx(Component child) {
        this();
        add(child);
    }

    public void setWidth(Extent width) {
        setProperty(PROPERTY_WIDTH, width);
    }

    public void setHeight(Extent height) {
        setProperty(PROPERTY_HEIGHT, height);
    }

    public void setScrollBarPolicy(int policy) {
        setProperty(PROPERTY_SCROLL_BAR_POLICY, Integer.valueOf(policy));
    }
}
