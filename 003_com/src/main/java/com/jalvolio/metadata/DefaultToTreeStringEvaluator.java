/*
 * Chooses the tree text of an object from the business object's tree display script through
 * DefaultToStringEvaluator.evaluate. A failing tree script therefore also falls back to the
 * primary key. Without a script the object's toDisplay is used.
 */
package com.jalvolio.metadata;

import com.jalvolio.or.Persistent;

import java.io.Serializable;

/**
 * Shows an object in a tree by its business object's tree display implementation (a script that
 * sees the object as "object"), when configured, else as it is shown elsewhere.
 */
public class DefaultToTreeStringEvaluator implements ToTreeStringEvaluator, Serializable {

    private static final long serialVersionUID = 1L;

    private final BusinessObjectDefinition<?> _bod;

    public DefaultToTreeStringEvaluator(BusinessObjectDefinition<?> bod) {
        _bod = bod;
    }

    public Object toString(Persistent object) {
        if (object == null) {
            return null;
        }
        String script = _bod.getTreeDisplayImpl();
        // A blank or whitespace-only script counts as none.
        if (script != null && script.trim().length() > 0) {
            return DefaultToStringEvaluator.evaluate(script, object);
        }
        return object.toDisplay();
    }
}
