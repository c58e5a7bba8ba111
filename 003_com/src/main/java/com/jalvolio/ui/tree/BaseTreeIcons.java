/*
 * Sets the plus, minus and leaf-blank icons once at construction, each loaded by name from the
 * icon resource path through BaseImage.
 */
package com.jalvolio.ui.tree;

import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import echopointng.tree.TreeIcons;

/**
 * The icons the application's trees draw beside their nodes: plus and minus to expand and collapse
 * a node, a blank beside a leaf.
 */
public class BaseTreeIcons extends TreeIcons {

    public BaseTreeIcons() {
        setIcon(ICON_PLUS, BaseImage.getImage(ResourcePath.IMAGE_ICON, "tree-plus"));
        setIcon(ICON_MINUS, BaseImage.getImage(ResourcePath.IMAGE_ICON, "tree-minus"));
        setIcon(ICON_LEAFBLANK, BaseImage.getImage(ResourcePath.IMAGE_ICON, "tree-blank"));
    }
}
