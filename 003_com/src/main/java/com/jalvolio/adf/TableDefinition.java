/*
 * Holds one table's metadata as a plain bean: its name, index text, key sequence and increment,
 * and columns. The column list is created once and handed out live, so callers fill it in place.
 * Columns may point back to TableDefinition objects, so serializing a table carries the tables it
 * references.
 */
package com.jalvolio.adf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A table as a metadata file declares it, with its columns.
 * <pre>
 *   &lt;tables name="ORDERS" sequenceName="ORDERS_SEQ"&gt;
 *     &lt;columns name="ID" type="integer" partOfKey="true" partOfKeyIndex="0" size="10" precision="0" nullable="false"/&gt;
 *   &lt;/tables&gt;
 * </pre>
 */
public class TableDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _name;
    private String _indexes;
    private String _sequenceName;
    /**
     * Unless set, the sequence advances by 1.
     */
    private int _sequenceIncrementBy = 1;
    /**
     * Final and returned directly by getColumns, in insertion order, so callers add columns to
     * this list.
     */
    private final List<ColumnDefinition> _columns = new ArrayList<ColumnDefinition>();

    public TableDefinition() {
    }

    public TableDefinition(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    /** The indexes of the table, as the schema manager reads them ("NAME(COL1,COL2);..."). */
    public String getIndexes() {
        return _indexes;
    }

    public void setIndexes(String indexes) {
        _indexes = indexes;
    }

    public String getSequenceName() {
        return _sequenceName;
    }

    public void setSequenceName(String sequenceName) {
        _sequenceName = sequenceName;
    }

    public int getSequenceIncrementBy() {
        return _sequenceIncrementBy;
    }

    public void setSequenceIncrementBy(int sequenceIncrementBy) {
        _sequenceIncrementBy = sequenceIncrementBy;
    }

    public List<ColumnDefinition> getColumns() {
        return _columns;
    }

    @Override
    public String toString() {
        // May be null when no name was set.
        return _name;
    }
}
