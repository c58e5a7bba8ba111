/*
 * Stand-in for EchoPointNG's echopointng.tree.TreeIcons, written from this project's calls (the Swing-style
 * tree model that echopointng.Tree shows).
 */
package echopointng.tree;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import nextapp.echo2.app.ImageReference;

/**
 * The images a tree draws beside its nodes, by name. A name with no image set is drawn as text
 * ("+" and "-" for the expand and collapse handles).
 */
public class TreeIcons implements Serializable {

    public static final String ICON_PLUS = "plus";
    public static final String ICON_MINUS = "minus";
    public static final String ICON_JOIN = "join";
    public static final String ICON_JOINBOTTOM = "joinBottom";
    public static final String ICON_JOINTOP = "joinTop";
    public static final String ICON_LEAFBLANK = "leafBlank";

    private final Map<String, ImageReference> _icons = new HashMap<String, ImageReference>();

    public void setIcon(String iconName, ImageReference icon) {
        _icons.put(iconName, icon);
    }

    public ImageReference getIcon(String iconName) {
        return _icons.get(iconName);
    }
}
