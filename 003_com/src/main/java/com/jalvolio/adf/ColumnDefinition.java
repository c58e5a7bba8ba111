/*
 * Holds one column's metadata as a plain bean: its type, whether and where it sits in the key,
 * size, precision, nullability and default. A reference to another table is held two ways: as raw
 * text, which is transient and lost on serialization, and as the TableDefinition it resolves to,
 * which is serialized with the column.
 */
package com.jalvolio.adf;

import java.io.Serializable;

/**
 * A column of a table as a metadata file declares it. A column that refers to another table names
 * it in "references" (the table's name, or "//@tables.0/@tables.N").
 */
public class ColumnDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _name;
    private ColumnType _type;
    private boolean _partOfKey = false;
    /**
     * -1 means no key position was given; in a key, e.g. partOfKeyIndex="0", it gives the column's
     * place in that key.
     */
    private int _partOfKeyIndex = -1;
    /**
     * Size and precision stay -1 when the metadata gives none.
     */
    private int _size = -1;
    private int _precision = -1;
    private boolean _nullable = true;
    private String _default;
    /**
     * The table object itself, so serializing a column also serializes that table and its columns.
     */
    private TableDefinition _references;
    /** The "references" text as read, until the reader resolves it. */
    private transient String _referencesText;

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public ColumnType getType() {
        return _type;
    }

    public void setType(ColumnType type) {
        _type = type;
    }

    public boolean isPartOfKey() {
        return _partOfKey;
    }

    public void setPartOfKey(boolean partOfKey) {
        _partOfKey = partOfKey;
    }

    public int getPartOfKeyIndex() {
        return _partOfKeyIndex;
    }

    public void setPartOfKeyIndex(int partOfKeyIndex) {
        _partOfKeyIndex = partOfKeyIndex;
    }

    public int getSize() {
        return _size;
    }

    public void setSize(int size) {
        _size = size;
    }

    public int getPrecision() {
        return _precision;
    }

    public void setPrecision(int precision) {
        _precision = precision;
    }

    public boolean isNullable() {
        return _nullable;
    }

    public void setNullable(boolean nullable) {
        _nullable = nullable;
    }

    /** The default value as text, or null. */
    public String getDefault() {
        return _default;
    }

    public void setDefault(String defaultValue) {
        _default = defaultValue;
    }

    public TableDefinition getReferences() {
        return _references;
    }

    public void setReferences(TableDefinition references) {
        _references = references;
    }

    /**
     * Package-private: only code in com.jalvolio.adf can read or set the raw text.
     */
    String getReferencesText() {
        return _referencesText;
    }

    void setReferencesText(String referencesText) {
        _referencesText = referencesText;
    }

    @Override
    public String toString() {
        // May be null when no name was set.
        return _name;
    }
}
