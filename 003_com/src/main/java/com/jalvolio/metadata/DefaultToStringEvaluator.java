/*
 * Chooses between the business object's display script and its list of to-string attributes,
 * falling back to the primary key. The two static helpers are package-visible. evaluate is also
 * used by DefaultToTreeStringEvaluator, so both evaluators handle scripts the same way.
 */
package com.jalvolio.metadata;

import com.jalvolio.log.Logger;
import com.jalvolio.or.Persistent;

import java.io.Serializable;

import bsh.EvalError;
import bsh.Interpreter;

/**
 * Shows an object by its business object's display implementation (a script that sees the object
 * as "object"), when configured, else by the formatted values of its to-string attributes, joined
 * by ", "; without those, by its key.
 */
public class DefaultToStringEvaluator implements ToStringEvaluator, Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(DefaultToStringEvaluator.class.getName());

    private final BusinessObjectDefinition<?> _bod;

    public DefaultToStringEvaluator(BusinessObjectDefinition<?> bod) {
        _bod = bod;
    }

    public Object toString(Persistent object) {
        if (object == null) {
            return null;
        }
        String script = _bod.getDisplayImpl();
        // A script that is blank or only whitespace counts as none.
        if (script != null && script.trim().length() > 0) {
            return evaluate(script, object);
        }
        return joinValues(object, _bod.getToStringAttributes());
    }

    static String evaluate(String script, Persistent object) {
        // A new interpreter per call, so variables set by one object's script never reach the next
        // one.
        Interpreter interpreter = new Interpreter();
        try {
            interpreter.set("object", object);
            Object result = interpreter.eval(script);
            // A non-String result becomes text through its toString. A null result stays null.
            return result == null ? null : result.toString();
        } catch (EvalError e) {
            s_log.error("Display script failed for " + object.getClass().getName(), e);
            // A failing script is logged at error level and the object falls back to its primary
            // key, e.g. "42". A null key gives "null" through String.valueOf.
            return String.valueOf(object.getPrimaryKey());
        }
    }

    static String joinValues(Persistent object, java.util.List<Attribute> attributes) {
        // With no attributes the key is used, and a null key gives "" here, unlike the "null" that
        // evaluate gives.
        if (attributes == null || attributes.isEmpty()) {
            Object key = object.getPrimaryKey();
            return key == null ? "" : key.toString();
        }
        StringBuilder sb = new StringBuilder();
        for (Attribute attribute : attributes) {
            // The separator goes only between values, so "Smith" and "Anna" give "Smith, Anna".
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(object.getFormattedValue(attribute));
        }
        return sb.toString();
    }
}
