/*
 * Nodes of a pivot header tree are made only through the package-private constructor and
 * getOrAddChild, so a tree grows from its root one level per call, and addResult attaches group by
 * results to the node reached. Expanding only changes what getChildren shows. getAllChildren and
 * getResults always give the full lists, as read-only views.
 */
package com.jalvolio.ui.table.pivot;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.GroupByResult;
import com.jalvolio.util.ObjectUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A value of a level of the row or column hierarchy of a pivot table, with the group by results
 * it stands for and the values of the next level below it. The children are given only while the
 * value is expanded (the roots are always expanded).
 */
public class HierarchicalValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HierarchicalValue _parent;
    private final PivotTableColumn _column;
    private final Object _value;
    private final Message _label;
    /**
     * Kept in the order values were first added; getOrAddChild is the only place it grows, and
     * nothing here removes children.
     */
    private final List<HierarchicalValue> _children = new ArrayList<HierarchicalValue>();
    private final List<GroupByResult> _results = new ArrayList<GroupByResult>();
    /**
     * Starts false, so a new value shows no children until setExpanded(true) is called.
     */
    private boolean _expanded;

    HierarchicalValue(HierarchicalValue parent, PivotTableColumn column, Object value, Message label) {
        _parent = parent;
        _column = column;
        _value = value;
        _label = label;
    }

    public HierarchicalValue getParent() {
        return _parent;
    }

    public PivotTableColumn getColumn() {
        return _column;
    }

    /**
     * @return the value of the level's attribute (null for a root)
     */
    public Object getValue() {
        return _value;
    }

    public boolean isRoot() {
        return _parent == null;
    }

    public boolean isExpanded() {
        return _expanded;
    }

    public void setExpanded(boolean expanded) {
        _expanded = expanded;
    }

    /**
     * @return the values of the next level, while expanded (empty otherwise)
     */
    public List<HierarchicalValue> getChildren() {
        if (!_expanded) {
            return Collections.emptyList();
        }
        // A read-only view rather than a copy, so children added later show through it.
        return Collections.unmodifiableList(_children);
    }

    /**
     * @return the values of the next level, expanded or not
     */
    public List<HierarchicalValue> getAllChildren() {
        return Collections.unmodifiableList(_children);
    }

    /**
     * @return the group by results this value stands for
     */
    public List<GroupByResult> getResults() {
        return Collections.unmodifiableList(_results);
    }

    void addResult(GroupByResult result) {
        _results.add(result);
    }

    /**
     * @return the child for the value, made when there is none yet
     */
    HierarchicalValue getOrAddChild(PivotTableColumn column, Object value, Message label) {
        // Linear search by value, so a level with n distinct values costs up to n comparisons per
        // lookup; the first child with an equal value wins.
        for (HierarchicalValue child : _children) {
            if (ObjectUtil.equals(child._value, value)) {
                return child;
            }
        }
        // When an existing child is found instead, the column and label passed are ignored, so the
        // first call for a value fixes them.
        HierarchicalValue child = new HierarchicalValue(this, column, value, label);
        _children.add(child);
        return child;
    }

    @Override
    public String toString() {
        // A value without a label prints as the empty string rather than null.
        return _label == null ? "" : _label.getTranslatedText();
    }
}
