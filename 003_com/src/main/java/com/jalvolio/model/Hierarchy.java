/*
 * Contract for tree-shaped business objects, so generic code can walk children, test ancestry and
 * refresh the ancestor data each node keeps down through a subtree.
 */
package com.jalvolio.model;

import java.util.Set;

/**
 * A business object arranged in a tree (regions, categories, organizations, industry codes).
 */
public interface Hierarchy
{
    /**
     * @return the direct children
     */
    Set<? extends Hierarchy> getChildren();

    /**
     * @return whether this object is the given one or lies below it
     */
    boolean isDescendant(Hierarchy hierarchy);

    /**
     * Recomputes what this object keeps about its ancestors (level, path), and does so for its
     * children.
     */
    void updateParentInfo();

    boolean isLogicallyDeleted();

    String toDisplay();
}
