/*
 * An immutable record of one component's import outcome, returned by Importable.save. The
 * four-argument constructor leaves the saved ref null.
 */
package com.jalvolio.config.importexport;

import com.jalvolio.i18n.Message;

import java.io.Serializable;

/**
 * The outcome of importing one component: its name and component type, whether it was saved, a
 * description of the outcome for the user and, when saved, the ref it was saved under.
 */
public class ImportResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String _name;
    private final String _type;
    private final boolean _successful;
    private final Message _resultDescription;
    private final String _ref;

    public ImportResult(String name, String type, boolean successful, Message resultDescription) {
        this(name, type, successful, resultDescription, null);
    }

    /**
     * Nothing is checked, so a successful result can still carry a null ref when the saved ref is
     * unknown.
     */
    public ImportResult(String name, String type, boolean successful, Message resultDescription, String ref) {
        _name = name;
        _type = type;
        _successful = successful;
        _resultDescription = resultDescription;
        _ref = ref;
    }

    public String getName() {
        return _name;
    }

    /**
     * @return the component type, such as "report" or "query"
     */
    public String getType() {
        return _type;
    }

    public boolean wasSuccessful() {
        return _successful;
    }

    public Message getResultDescription() {
        return _resultDescription;
    }

    /**
     * @return the ref the component was saved under (which may differ from the ref in the import
     *         file), or null when unknown
     */
    public String getRef() {
        return _ref;
    }

    @Override
    public String toString() {
        // For logs: a saved query named Orders reads "query Orders: imported (...)" with the
        // description in the brackets. The ref is not shown.
        return _type + " " + _name + ": " + (_successful ? "imported" : "failed") + " (" + _resultDescription + ")";
    }
}
