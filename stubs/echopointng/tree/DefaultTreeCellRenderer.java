/*
 * Stand-in for EchoPointNG's echopointng.tree.DefaultTreeCellRenderer, written from this project's calls (the Swing-style
 * tree model that echopointng.Tree shows).
 */
package echopointng.tree;

import echopointng.Tree;
import echopointng.xhtml.XhtmlFragment;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Font;
import nextapp.echo2.app.Label;

/**
 * The cell of one tree node: an Echo2 Button showing the node's text and icon, so a click on it
 * selects the node. As a renderer it gives each node a new cell showing the node's toString.
 */
public class DefaultTreeCellRenderer extends Button implements TreeCellRenderer {

    public static final String PROPERTY_SELECTED_BACKGROUND = "selectedBackground";
    public static final String PROPERTY_SELECTED_FONT = "selectedFont";
    public static final String PROPERTY_SELECTED_FOREGROUND = "selectedForeground";

    public DefaultTreeCellRenderer() {
        super();
        setLineWrap(false);
    }

    public Color getSelectedBackground() {
        return (Color) getProperty(PROPERTY_SELECTED_BACKGROUND);
    }

    public void setSelectedBackground(Color newValue) {
        setProperty(PROPERTY_SELECTED_BACKGROUND, newValue);
    }

    public Font getSelectedFont() {
        return (Font) getProperty(PROPERTY_SELECTED_FONT);
    }

    public void setSelectedFont(Font newValue) {
        setProperty(PROPERTY_SELECTED_FONT, newValue);
    }

    public Color getSelectedForeground() {
        return (Color) getProperty(PROPERTY_SELECTED_FOREGROUND);
    }

    public void setSelectedForeground(Color newValue) {
        setProperty(PROPERTY_SELECTED_FOREGROUND, newValue);
    }

    /**
     * A new cell for the node, showing its toString, in this renderer's selected look while the
     * node is selected.
     */
    public Component getTreeCellRendererComponent(Tree tree, Object node, boolean selected, boolean expanded, boolean leaf) {
        DefaultTreeCellRenderer cell = new DefaultTreeCellRenderer();
        cell.setText(String.valueOf(node));
        if (selected) {
            cell.setBackground(getSelectedBackground());
            cell.setForeground(getSelectedForeground());
            cell.setFont(getSelectedFont());
        }
        return cell;
    }

    public Label getTreeCellRendererText(Tree tree, Object node, boolean selected, boolean expanded, boolean leaf) {
        return null;
    }

    public XhtmlFragment getTreeCellRendererXhtml(Tree tree, Object node, boolean selected, boolean expanded, boolean leaf) {
        return null;
    }
}
