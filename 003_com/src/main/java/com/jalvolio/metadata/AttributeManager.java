/*
 * Wraps one attribute definition and resolves its sort-by and search-by names against the business
 * object that declares it.
 */
package com.jalvolio.metadata;

import java.io.Serializable;

/**
 * Decides which attribute a query searches and sorts by for an attribute: the one its metadata
 * names, else the attribute itself. Applications may supply their own (see ComponentFactory).
 */
public class AttributeManager implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Protected so subclasses can base their own choices on the same definition.
     */
    protected final AttributeDefinition _attribute;

    public AttributeManager(AttributeDefinition attribute) {
        _attribute = attribute;
    }

    public AttributeDefinition getAttribute() {
        return _attribute;
    }

    public Attribute getSortByAttribute() {
        return resolve(_attribute._sortByAttributeName);
    }

    public Attribute getSearchByAttribute() {
        return resolve(_attribute._searchByAttributeName);
    }

    private Attribute resolve(String name) {
        // A null, blank or undefined name falls back to the attribute itself; otherwise the
        // trimmed name is used, so " code " finds the attribute code.
        if (name != null && name.trim().length() > 0 && _attribute.getDeclaredBy().isAttributeDefined(name.trim())) {
            return _attribute.getDeclaredBy().getAttribute(name.trim());
        }
        return _attribute;
    }
}
