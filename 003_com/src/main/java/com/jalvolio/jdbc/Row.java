/*
 * Holds one result-set row as an in-memory list of values so it can be read after the JDBC cursor
 * has moved on. The constructor copies every column at once, choosing a JDBC getter by the column
 * type the wrapping ResultSet reports, and the typed getters then convert the stored objects
 * leniently. Name lookups go through that ResultSet's column index, and toDisplay pairs its column
 * names with the values by position. Only reading and comparison are supported; every other
 * Persistent operation throws UnsupportedOperationException.
 */
package com.jalvolio.jdbc;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.CloneSetting;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ArrayUtil;
import com.jalvolio.util.Utility;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Row extends Persistent {
    
    private static final long serialVersionUID = -3343332831304547436L;
    
    /**
     * Zero-based column values in result-set order, filled once by the constructor.
     */
    private final ArrayList<Object> _values = new ArrayList<Object>();
    /**
     * Supplies column types, names and name-to-index lookup; the row keeps only values.
     */
    private final ResultSet _rs;
    
    /**
     * Reads the current row of sqlRs, so the caller must have positioned that cursor first. The
     * wrapper rs is indexed from zero and JDBC from one, hence getColumnType(i-1) beside
     * getXxx(i).
     */
    public Row(ResultSet rs, int numColumns, java.sql.ResultSet sqlRs) throws SQLException {
        _rs = rs;
        for (int i=1; i<=numColumns; i++) {
            Object value = null;
            switch (rs.getColumnType(i-1)) {
                case Types.BINARY :
                case Types.LONGVARBINARY :
                case Types.BLOB :
                case Types.VARBINARY : {
                    // Binary columns hold serialized Java objects and are turned back into objects
                    // here, not kept as raw bytes.
                    value = convertBinary(sqlRs.getBinaryStream(i));
                    break;
                }
                case Types.TIMESTAMP: {
                    // getTimestamp keeps the time part and the fraction of a second, so timestamps
                    // come back as java.sql.Timestamp.
                    value = sqlRs.getTimestamp(i);
                    break;
                }
                case Types.CLOB: {
                    // The CLOB is read into a String now, so the value does not depend on the
                    // statement staying open.
                    value = sqlRs.getString(i);
                    break;
                }
                default: {
                    value = sqlRs.getObject(i);
                }
            }
            _values.add(value);
        }
    }
    
    /**
     * Reads the whole stream and unserializes it. A null or empty stream gives null, and so does
     * any failure while reading or unserializing, so a broken stored object reads the same as an
     * empty column.
     */
    public Object convertBinary(InputStream is) {
        try {
            byte[] bytein = Utility.getBytes(is);
            if ((bytein == null) || ((bytein != null) && (bytein.length == 0))) {
                return null;
            }
            return Utility.unserialize(bytein);
        } catch (Exception e) {
            // Values that cannot be deserialized are returned as null.
            return null;
        }
    }
    
    
    /**
     * @return Returns the values.
     */
    public java.util.ArrayList getInternalValues() {
        // Returns the live list, not a copy, so changes made through it change this row.
        return _values;
    }
    
    /**
     * Answered by the ResultSet, since every row of it shares the same columns.
     */
    public boolean containsColumn(String columnName) {
        return _rs.containsColumn(columnName);
    }
    
    /**
     * Lenient: null gives 0, an Integer is returned as is, and anything else is parsed from its
     * toString(). A Long 42 or the string "42" gives 42, while "3.7" or "abc" fails parseInt and
     * gives 0, so 0 cannot tell a missing value from an unreadable one.
     */
    public int getInt(int index) {
        Object value = getValue(index);
        if (value == null) return 0;
        if (value instanceof Integer) return ((Integer) value).intValue();
        int intValue;
        try {
            intValue = Integer.parseInt(value.toString());
            return intValue;
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    /**
     * Resolves the name to an index through the ResultSet, then reads by position.
     */
    @Override
    public Object getValue(String columnName) {
        return getValue(getColumnIndex(columnName));
    }
    
    private int getColumnIndex(String columnName) {
        return _rs.getColumnIndex(columnName);
    }
    
    /**
     * Same conversion as getInt(int), after the name is resolved to an index.
     */
    public int getInt(String columnName) {
        Object value = getValue(columnName);
        if (value == null) return 0;
        if (value instanceof Integer) return ((Integer) value).intValue();
        int intValue;
        try {
            intValue = Integer.parseInt(value.toString());
            return intValue;
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }
    
    /**
     * Same rules as getInt: null or unparsable text gives 0L. A BigDecimal 7 reaches the parse as
     * "7" and gives 7.
     */
    public long getLong(int index) {
        Object value = getValue(index);
        if (value == null) return 0L;
        if (value instanceof Long) return ((Long) value).longValue();
        long longValue;
        try {
            longValue = Long.parseLong(value.toString());
            return longValue;
        } catch (NumberFormatException nfe) {
            return 0L;
        }
    }
    
    /**
     * Only String values are trimmed, so "abc  " gives "abc"; other types come back from
     * toString() untrimmed, and null stays null.
     */
    public String getString(int column) {
        Object value = getValue(column);
        if (value == null) return null;
        if (value instanceof String) {
            return ((String) value).trim();
        } else {
            return value.toString();
        }
    }

    public String getString(String columnName) {
        return getString(getColumnIndex(columnName));
    }

    public Date getDate(String columnName) {
        return getDate(getColumnIndex(columnName));
    }

    /**
     * Any java.util.Date passes, including the Timestamp values the constructor stores, and null
     * gives null. Other types are not converted; for example a String date throws
     * RMRuntimeException.
     */
    public Date getDate(int index) {
        Object value = getValue(index);
        if (value == null) return null;
        if (value instanceof Date) {
            return (Date) value;
        } else {
            throw new RMRuntimeException("Unexpected request to return column " + index + " as date "  +
                                                   "(value is a " + value.getClass().getName() + ")");
        }
    }
    
    /**
     * True only for t, true, y, yes or 1 after trimming, in any case, so " Yes " is true while
     * "0", "2", "no" or null are false.
     */
    public boolean getBoolean(String columnName) {
        Object value = getValue(columnName);
        if (value == null) return false;
        String lc = value.toString().trim().toLowerCase();
        if (lc.equalsIgnoreCase("t") ||
            lc.equalsIgnoreCase("true") ||
            lc.equalsIgnoreCase("y") ||
            lc.equalsIgnoreCase("yes") ||
            lc.equalsIgnoreCase("1")) {
            
            return true;
        } else {
            return false;
        }
    }

    /**
     * Zero-based; an index outside 0 to column count minus 1 throws IndexOutOfBoundsException from
     * the list.
     */
    public Object getValue(int columnIndex) {
        return _values.get(columnIndex);
    }

    /**
     * Equality over chosen columns only. Both rows must have the same number of columns, and each
     * index in columnsToCompare must be a valid zero-based position; columns not listed are
     * ignored.
     */
    public boolean equals(Object o, int[] columnsToCompare) {
        if (o == null) return false;
        if (!(o instanceof Row)) return false;
        final Row that = (Row) o;
        final int ourNumColumns = _values.size();
        final int theirNumColumns = that._values.size();
        if (ourNumColumns != theirNumColumns) {
            return false;
        }
        final int numColumnsToCompare = columnsToCompare.length;
        for (int i=0; i<numColumnsToCompare; i++) {
            Object ourValue = _values.get(columnsToCompare[i]);
            Object theirValue = that._values.get(columnsToCompare[i]);
            // Two nulls count as equal, so that column is skipped.
            if ((ourValue != null) || (theirValue != null)) {
                if (valuesDifferent(ourValue, theirValue)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Null is equal only to null.
     */
    private static boolean valuesDifferent(Object ourValue, Object theirValue) {
        if ((ourValue == null) && (theirValue == null)) return false;
        if ((ourValue == null) && (theirValue != null)) return true;
        if ((ourValue != null) && (theirValue == null)) return true;
        // Arrays are compared through ArrayUtil.arraysEqual, since equals() on Java arrays
        // compares only references.
        if (ourValue.getClass().isArray()) {
            return !ArrayUtil.arraysEqual((Object[]) ourValue, (Object[]) theirValue);
        } else {
            return !ourValue.equals(theirValue);
        }
    }
    
    /**
     * Like getInt but for doubles: an Integer 4 becomes "4" and then 4.0, text such as "1.5e2"
     * gives 150.0, and null or unparsable text gives 0.0.
     */
    public double getDouble(int index) {
        Object value = getValue(index);
        if (value == null) return 0.0D;
        if (value instanceof Double) return ((Double) value).doubleValue();
        double doubleValue;
        try {
            doubleValue = Double.parseDouble(value.toString());
            return doubleValue;
        } catch (NumberFormatException nfe) {
            return 0.0D;
        }
    }

    // All methods below here are unsupported.
    @Override
    public void addValue(Attribute relationship, Persistent related) {
        // Rows cannot be changed or saved, so relationship edits are rejected outright.
        throw new UnsupportedOperationException();
    }

    @Override
    public void attachFile(File file) throws RMException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void delete() throws PersistenceException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void delete(boolean physical) throws PersistenceException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String dump() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<BusinessProcess> getActiveWorkflows() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ApplicationAccount getApplicationAccount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getAttachmentFileNames() throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public Attribute[] getAttributesForColumns(String[] columnNames) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CurrencyAmount getCurrencyAmount(Attribute attribute) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getCustomValue(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Date getDate(Attribute attribute) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BusinessObjectDefinition<? extends Persistent> getDefinition() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Double getDouble(Attribute attribute) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getFormattedValue(Attribute attribute) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Serializable getIdentifier() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getIdString() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<InboxItem> getIncompleteInboxItems() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Serializable getPrimaryKey() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getValue(Attribute attribute, boolean invokeMethod) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getValue(Attribute attribute) {
        // Attribute-based lookups are not supported; read by column index or name instead.
        throw new UnsupportedOperationException();
    }

    @Override
    protected Map<String, Object> getValues() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasUnsavedChanges() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isDeletable() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSaved() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSaving() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isTemplate() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isUpdatable() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onInsert() throws RMException {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onUpdate() throws RMException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refresh() throws PersistenceException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeAllValues(Attribute relationship) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeValue(Attribute relationship, Persistent related) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCurrencyAmount(Attribute attribute, CurrencyAmount currencyAmount) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCustomValue(String name, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDefaults() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setValue(Attribute attribute, Object value, boolean invokeMethod) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setValue(Attribute attribute, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setValue(String name, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void setValues(Map<String, Object> values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setWorkflowsEnabled(boolean workflowsEnabled) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected CloneSetting getCloneSetting(Attribute attribute) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void validateDelete() throws ValidationException {
        throw new UnsupportedOperationException();
    }

    /**
     * Pairs the ResultSet's column names with the values by position, e.g. "Row(ID=1, NAME=abc)";
     * a null value is shown as null.
     */
    @Override
    public String toDisplay() {
        StringBuffer sb = new StringBuffer();
        sb.append("Row(");
        ArrayList<String> columnNames = _rs.getColumnNames();
        int numColumns = columnNames.size();
        for (int i=0; i<numColumns; i++) {
            if (i > 0) sb.append(", ");
            String columnName = columnNames.get(i);
            sb.append(columnName);
            sb.append("=");
            sb.append(_values.get(i));
        }
        sb.append(")");
        return sb.toString();
    }
    @Override
    public String toString(){
    	// Delegates to toDisplay so logs and debuggers show the column values.
    	return toDisplay();
    }
}
