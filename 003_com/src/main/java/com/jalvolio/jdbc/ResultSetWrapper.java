package com.jalvolio.jdbc;

import java.sql.ResultSet;

/**
 * A result set that passes every call on to the result set it wraps; subclasses change the calls
 * they need to.
 */
public class ResultSetWrapper implements ResultSet {

    private final ResultSet _rs;

    public ResultSetWrapper(ResultSet rs) {
        _rs = rs;
    }

    /**
     * @return the wrapped result set
     */
    public ResultSet getResultSet() {
        return _rs;
    }

    @Override
    public boolean next() throws java.sql.SQLException {
        return _rs.next();
    }

    @Override
    public void close() throws java.sql.SQLException {
        _rs.close();
    }

    @Override
    public boolean wasNull() throws java.sql.SQLException {
        return _rs.wasNull();
    }

    @Override
    public java.lang.String getString(int arg0) throws java.sql.SQLException {
        return _rs.getString(arg0);
    }

    @Override
    public boolean getBoolean(int arg0) throws java.sql.SQLException {
        return _rs.getBoolean(arg0);
    }

    @Override
    public byte getByte(int arg0) throws java.sql.SQLException {
        return _rs.getByte(arg0);
    }

    @Override
    public short getShort(int arg0) throws java.sql.SQLException {
        return _rs.getShort(arg0);
    }

    @Override
    public int getInt(int arg0) throws java.sql.SQLException {
        return _rs.getInt(arg0);
    }

    @Override
    public long getLong(int arg0) throws java.sql.SQLException {
        return _rs.getLong(arg0);
    }

    @Override
    public float getFloat(int arg0) throws java.sql.SQLException {
        return _rs.getFloat(arg0);
    }

    @Override
    public double getDouble(int arg0) throws java.sql.SQLException {
        return _rs.getDouble(arg0);
    }

    @Override
    public java.math.BigDecimal getBigDecimal(int arg0, int arg1) throws java.sql.SQLException {
        return _rs.getBigDecimal(arg0, arg1);
    }

    @Override
    public byte[] getBytes(int arg0) throws java.sql.SQLException {
        return _rs.getBytes(arg0);
    }

    @Override
    public java.sql.Date getDate(int arg0) throws java.sql.SQLException {
        return _rs.getDate(arg0);
    }

    @Override
    public java.sql.Time getTime(int arg0) throws java.sql.SQLException {
        return _rs.getTime(arg0);
    }

    @Override
    public java.sql.Timestamp getTimestamp(int arg0) throws java.sql.SQLException {
        return _rs.getTimestamp(arg0);
    }

    @Override
    public java.io.InputStream getAsciiStream(int arg0) throws java.sql.SQLException {
        return _rs.getAsciiStream(arg0);
    }

    @Override
    public java.io.InputStream getUnicodeStream(int arg0) throws java.sql.SQLException {
        return _rs.getUnicodeStream(arg0);
    }

    @Override
    public java.io.InputStream getBinaryStream(int arg0) throws java.sql.SQLException {
        return _rs.getBinaryStream(arg0);
    }

    @Override
    public java.lang.String getString(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getString(arg0);
    }

    @Override
    public boolean getBoolean(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getBoolean(arg0);
    }

    @Override
    public byte getByte(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getByte(arg0);
    }

    @Override
    public short getShort(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getShort(arg0);
    }

    @Override
    public int getInt(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getInt(arg0);
    }

    @Override
    public long getLong(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getLong(arg0);
    }

    @Override
    public float getFloat(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getFloat(arg0);
    }

    @Override
    public double getDouble(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getDouble(arg0);
    }

    @Override
    public java.math.BigDecimal getBigDecimal(java.lang.String arg0, int arg1) throws java.sql.SQLException {
        return _rs.getBigDecimal(arg0, arg1);
    }

    @Override
    public byte[] getBytes(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getBytes(arg0);
    }

    @Override
    public java.sql.Date getDate(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getDate(arg0);
    }

    @Override
    public java.sql.Time getTime(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getTime(arg0);
    }

    @Override
    public java.sql.Timestamp getTimestamp(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getTimestamp(arg0);
    }

    @Override
    public java.io.InputStream getAsciiStream(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getAsciiStream(arg0);
    }

    @Override
    public java.io.InputStream getUnicodeStream(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getUnicodeStream(arg0);
    }

    @Override
    public java.io.InputStream getBinaryStream(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getBinaryStream(arg0);
    }

    @Override
    public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
        return _rs.getWarnings();
    }

    @Override
    public void clearWarnings() throws java.sql.SQLException {
        _rs.clearWarnings();
    }

    @Override
    public java.lang.String getCursorName() throws java.sql.SQLException {
        return _rs.getCursorName();
    }

    @Override
    public java.sql.ResultSetMetaData getMetaData() throws java.sql.SQLException {
        return _rs.getMetaData();
    }

    @Override
    public java.lang.Object getObject(int arg0) throws java.sql.SQLException {
        return _rs.getObject(arg0);
    }

    @Override
    public java.lang.Object getObject(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getObject(arg0);
    }

    @Override
    public int findColumn(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.findColumn(arg0);
    }

    @Override
    public java.io.Reader getCharacterStream(int arg0) throws java.sql.SQLException {
        return _rs.getCharacterStream(arg0);
    }

    @Override
    public java.io.Reader getCharacterStream(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getCharacterStream(arg0);
    }

    @Override
    public java.math.BigDecimal getBigDecimal(int arg0) throws java.sql.SQLException {
        return _rs.getBigDecimal(arg0);
    }

    @Override
    public java.math.BigDecimal getBigDecimal(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getBigDecimal(arg0);
    }

    @Override
    public boolean isBeforeFirst() throws java.sql.SQLException {
        return _rs.isBeforeFirst();
    }

    @Override
    public boolean isAfterLast() throws java.sql.SQLException {
        return _rs.isAfterLast();
    }

    @Override
    public boolean isFirst() throws java.sql.SQLException {
        return _rs.isFirst();
    }

    @Override
    public boolean isLast() throws java.sql.SQLException {
        return _rs.isLast();
    }

    @Override
    public void beforeFirst() throws java.sql.SQLException {
        _rs.beforeFirst();
    }

    @Override
    public void afterLast() throws java.sql.SQLException {
        _rs.afterLast();
    }

    @Override
    public boolean first() throws java.sql.SQLException {
        return _rs.first();
    }

    @Override
    public boolean last() throws java.sql.SQLException {
        return _rs.last();
    }

    @Override
    public int getRow() throws java.sql.SQLException {
        return _rs.getRow();
    }

    @Override
    public boolean absolute(int arg0) throws java.sql.SQLException {
        return _rs.absolute(arg0);
    }

    @Override
    public boolean relative(int arg0) throws java.sql.SQLException {
        return _rs.relative(arg0);
    }

    @Override
    public boolean previous() throws java.sql.SQLException {
        return _rs.previous();
    }

    @Override
    public void setFetchDirection(int arg0) throws java.sql.SQLException {
        _rs.setFetchDirection(arg0);
    }

    @Override
    public int getFetchDirection() throws java.sql.SQLException {
        return _rs.getFetchDirection();
    }

    @Override
    public void setFetchSize(int arg0) throws java.sql.SQLException {
        _rs.setFetchSize(arg0);
    }

    @Override
    public int getFetchSize() throws java.sql.SQLException {
        return _rs.getFetchSize();
    }

    @Override
    public int getType() throws java.sql.SQLException {
        return _rs.getType();
    }

    @Override
    public int getConcurrency() throws java.sql.SQLException {
        return _rs.getConcurrency();
    }

    @Override
    public boolean rowUpdated() throws java.sql.SQLException {
        return _rs.rowUpdated();
    }

    @Override
    public boolean rowInserted() throws java.sql.SQLException {
        return _rs.rowInserted();
    }

    @Override
    public boolean rowDeleted() throws java.sql.SQLException {
        return _rs.rowDeleted();
    }

    @Override
    public void updateNull(int arg0) throws java.sql.SQLException {
        _rs.updateNull(arg0);
    }

    @Override
    public void updateBoolean(int arg0, boolean arg1) throws java.sql.SQLException {
        _rs.updateBoolean(arg0, arg1);
    }

    @Override
    public void updateByte(int arg0, byte arg1) throws java.sql.SQLException {
        _rs.updateByte(arg0, arg1);
    }

    @Override
    public void updateShort(int arg0, short arg1) throws java.sql.SQLException {
        _rs.updateShort(arg0, arg1);
    }

    @Override
    public void updateInt(int arg0, int arg1) throws java.sql.SQLException {
        _rs.updateInt(arg0, arg1);
    }

    @Override
    public void updateLong(int arg0, long arg1) throws java.sql.SQLException {
        _rs.updateLong(arg0, arg1);
    }

    @Override
    public void updateFloat(int arg0, float arg1) throws java.sql.SQLException {
        _rs.updateFloat(arg0, arg1);
    }

    @Override
    public void updateDouble(int arg0, double arg1) throws java.sql.SQLException {
        _rs.updateDouble(arg0, arg1);
    }

    @Override
    public void updateBigDecimal(int arg0, java.math.BigDecimal arg1) throws java.sql.SQLException {
        _rs.updateBigDecimal(arg0, arg1);
    }

    @Override
    public void updateString(int arg0, java.lang.String arg1) throws java.sql.SQLException {
        _rs.updateString(arg0, arg1);
    }

    @Override
    public void updateBytes(int arg0, byte[] arg1) throws java.sql.SQLException {
        _rs.updateBytes(arg0, arg1);
    }

    @Override
    public void updateDate(int arg0, java.sql.Date arg1) throws java.sql.SQLException {
        _rs.updateDate(arg0, arg1);
    }

    @Override
    public void updateTime(int arg0, java.sql.Time arg1) throws java.sql.SQLException {
        _rs.updateTime(arg0, arg1);
    }

    @Override
    public void updateTimestamp(int arg0, java.sql.Timestamp arg1) throws java.sql.SQLException {
        _rs.updateTimestamp(arg0, arg1);
    }

    @Override
    public void updateAsciiStream(int arg0, java.io.InputStream arg1, int arg2) throws java.sql.SQLException {
        _rs.updateAsciiStream(arg0, arg1, arg2);
    }

    @Override
    public void updateBinaryStream(int arg0, java.io.InputStream arg1, int arg2) throws java.sql.SQLException {
        _rs.updateBinaryStream(arg0, arg1, arg2);
    }

    @Override
    public void updateCharacterStream(int arg0, java.io.Reader arg1, int arg2) throws java.sql.SQLException {
        _rs.updateCharacterStream(arg0, arg1, arg2);
    }

    @Override
    public void updateObject(int arg0, java.lang.Object arg1, int arg2) throws java.sql.SQLException {
        _rs.updateObject(arg0, arg1, arg2);
    }

    @Override
    public void updateObject(int arg0, java.lang.Object arg1) throws java.sql.SQLException {
        _rs.updateObject(arg0, arg1);
    }

    @Override
    public void updateNull(java.lang.String arg0) throws java.sql.SQLException {
        _rs.updateNull(arg0);
    }

    @Override
    public void updateBoolean(java.lang.String arg0, boolean arg1) throws java.sql.SQLException {
        _rs.updateBoolean(arg0, arg1);
    }

    @Override
    public void updateByte(java.lang.String arg0, byte arg1) throws java.sql.SQLException {
        _rs.updateByte(arg0, arg1);
    }

    @Override
    public void updateShort(java.lang.String arg0, short arg1) throws java.sql.SQLException {
        _rs.updateShort(arg0, arg1);
    }

    @Override
    public void updateInt(java.lang.String arg0, int arg1) throws java.sql.SQLException {
        _rs.updateInt(arg0, arg1);
    }

    @Override
    public void updateLong(java.lang.String arg0, long arg1) throws java.sql.SQLException {
        _rs.updateLong(arg0, arg1);
    }

    @Override
    public void updateFloat(java.lang.String arg0, float arg1) throws java.sql.SQLException {
        _rs.updateFloat(arg0, arg1);
    }

    @Override
    public void updateDouble(java.lang.String arg0, double arg1) throws java.sql.SQLException {
        _rs.updateDouble(arg0, arg1);
    }

    @Override
    public void updateBigDecimal(java.lang.String arg0, java.math.BigDecimal arg1) throws java.sql.SQLException {
        _rs.updateBigDecimal(arg0, arg1);
    }

    @Override
    public void updateString(java.lang.String arg0, java.lang.String arg1) throws java.sql.SQLException {
        _rs.updateString(arg0, arg1);
    }

    @Override
    public void updateBytes(java.lang.String arg0, byte[] arg1) throws java.sql.SQLException {
        _rs.updateBytes(arg0, arg1);
    }

    @Override
    public void updateDate(java.lang.String arg0, java.sql.Date arg1) throws java.sql.SQLException {
        _rs.updateDate(arg0, arg1);
    }

    @Override
    public void updateTime(java.lang.String arg0, java.sql.Time arg1) throws java.sql.SQLException {
        _rs.updateTime(arg0, arg1);
    }

    @Override
    public void updateTimestamp(java.lang.String arg0, java.sql.Timestamp arg1) throws java.sql.SQLException {
        _rs.updateTimestamp(arg0, arg1);
    }

    @Override
    public void updateAsciiStream(java.lang.String arg0, java.io.InputStream arg1, int arg2) throws java.sql.SQLException {
        _rs.updateAsciiStream(arg0, arg1, arg2);
    }

    @Override
    public void updateBinaryStream(java.lang.String arg0, java.io.InputStream arg1, int arg2) throws java.sql.SQLException {
        _rs.updateBinaryStream(arg0, arg1, arg2);
    }

    @Override
    public void updateCharacterStream(java.lang.String arg0, java.io.Reader arg1, int arg2) throws java.sql.SQLException {
        _rs.updateCharacterStream(arg0, arg1, arg2);
    }

    @Override
    public void updateObject(java.lang.String arg0, java.lang.Object arg1, int arg2) throws java.sql.SQLException {
        _rs.updateObject(arg0, arg1, arg2);
    }

    @Override
    public void updateObject(java.lang.String arg0, java.lang.Object arg1) throws java.sql.SQLException {
        _rs.updateObject(arg0, arg1);
    }

    @Override
    public void insertRow() throws java.sql.SQLException {
        _rs.insertRow();
    }

    @Override
    public void updateRow() throws java.sql.SQLException {
        _rs.updateRow();
    }

    @Override
    public void deleteRow() throws java.sql.SQLException {
        _rs.deleteRow();
    }

    @Override
    public void refreshRow() throws java.sql.SQLException {
        _rs.refreshRow();
    }

    @Override
    public void cancelRowUpdates() throws java.sql.SQLException {
        _rs.cancelRowUpdates();
    }

    @Override
    public void moveToInsertRow() throws java.sql.SQLException {
        _rs.moveToInsertRow();
    }

    @Override
    public void moveToCurrentRow() throws java.sql.SQLException {
        _rs.moveToCurrentRow();
    }

    @Override
    public java.sql.Statement getStatement() throws java.sql.SQLException {
        return _rs.getStatement();
    }

    @Override
    public java.lang.Object getObject(int arg0, java.util.Map<java.lang.String, java.lang.Class<?>> arg1) throws java.sql.SQLException {
        return _rs.getObject(arg0, arg1);
    }

    @Override
    public java.sql.Ref getRef(int arg0) throws java.sql.SQLException {
        return _rs.getRef(arg0);
    }

    @Override
    public java.sql.Blob getBlob(int arg0) throws java.sql.SQLException {
        return _rs.getBlob(arg0);
    }

    @Override
    public java.sql.Clob getClob(int arg0) throws java.sql.SQLException {
        return _rs.getClob(arg0);
    }

    @Override
    public java.sql.Array getArray(int arg0) throws java.sql.SQLException {
        return _rs.getArray(arg0);
    }

    @Override
    public java.lang.Object getObject(java.lang.String arg0, java.util.Map<java.lang.String, java.lang.Class<?>> arg1) throws java.sql.SQLException {
        return _rs.getObject(arg0, arg1);
    }

    @Override
    public java.sql.Ref getRef(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getRef(arg0);
    }

    @Override
    public java.sql.Blob getBlob(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getBlob(arg0);
    }

    @Override
    public java.sql.Clob getClob(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getClob(arg0);
    }

    @Override
    public java.sql.Array getArray(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getArray(arg0);
    }

    @Override
    public java.sql.Date getDate(int arg0, java.util.Calendar arg1) throws java.sql.SQLException {
        return _rs.getDate(arg0, arg1);
    }

    @Override
    public java.sql.Date getDate(java.lang.String arg0, java.util.Calendar arg1) throws java.sql.SQLException {
        return _rs.getDate(arg0, arg1);
    }

    @Override
    public java.sql.Time getTime(int arg0, java.util.Calendar arg1) throws java.sql.SQLException {
        return _rs.getTime(arg0, arg1);
    }

    @Override
    public java.sql.Time getTime(java.lang.String arg0, java.util.Calendar arg1) throws java.sql.SQLException {
        return _rs.getTime(arg0, arg1);
    }

    @Override
    public java.sql.Timestamp getTimestamp(int arg0, java.util.Calendar arg1) throws java.sql.SQLException {
        return _rs.getTimestamp(arg0, arg1);
    }

    @Override
    public java.sql.Timestamp getTimestamp(java.lang.String arg0, java.util.Calendar arg1) throws java.sql.SQLException {
        return _rs.getTimestamp(arg0, arg1);
    }

    @Override
    public java.net.URL getURL(int arg0) throws java.sql.SQLException {
        return _rs.getURL(arg0);
    }

    @Override
    public java.net.URL getURL(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getURL(arg0);
    }

    @Override
    public void updateRef(int arg0, java.sql.Ref arg1) throws java.sql.SQLException {
        _rs.updateRef(arg0, arg1);
    }

    @Override
    public void updateRef(java.lang.String arg0, java.sql.Ref arg1) throws java.sql.SQLException {
        _rs.updateRef(arg0, arg1);
    }

    @Override
    public void updateBlob(int arg0, java.sql.Blob arg1) throws java.sql.SQLException {
        _rs.updateBlob(arg0, arg1);
    }

    @Override
    public void updateBlob(java.lang.String arg0, java.sql.Blob arg1) throws java.sql.SQLException {
        _rs.updateBlob(arg0, arg1);
    }

    @Override
    public void updateClob(int arg0, java.sql.Clob arg1) throws java.sql.SQLException {
        _rs.updateClob(arg0, arg1);
    }

    @Override
    public void updateClob(java.lang.String arg0, java.sql.Clob arg1) throws java.sql.SQLException {
        _rs.updateClob(arg0, arg1);
    }

    @Override
    public void updateArray(int arg0, java.sql.Array arg1) throws java.sql.SQLException {
        _rs.updateArray(arg0, arg1);
    }

    @Override
    public void updateArray(java.lang.String arg0, java.sql.Array arg1) throws java.sql.SQLException {
        _rs.updateArray(arg0, arg1);
    }

    @Override
    public java.sql.RowId getRowId(int arg0) throws java.sql.SQLException {
        return _rs.getRowId(arg0);
    }

    @Override
    public java.sql.RowId getRowId(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getRowId(arg0);
    }

    @Override
    public void updateRowId(int arg0, java.sql.RowId arg1) throws java.sql.SQLException {
        _rs.updateRowId(arg0, arg1);
    }

    @Override
    public void updateRowId(java.lang.String arg0, java.sql.RowId arg1) throws java.sql.SQLException {
        _rs.updateRowId(arg0, arg1);
    }

    @Override
    public int getHoldability() throws java.sql.SQLException {
        return _rs.getHoldability();
    }

    @Override
    public boolean isClosed() throws java.sql.SQLException {
        return _rs.isClosed();
    }

    @Override
    public void updateNString(int arg0, java.lang.String arg1) throws java.sql.SQLException {
        _rs.updateNString(arg0, arg1);
    }

    @Override
    public void updateNString(java.lang.String arg0, java.lang.String arg1) throws java.sql.SQLException {
        _rs.updateNString(arg0, arg1);
    }

    @Override
    public void updateNClob(int arg0, java.sql.NClob arg1) throws java.sql.SQLException {
        _rs.updateNClob(arg0, arg1);
    }

    @Override
    public void updateNClob(java.lang.String arg0, java.sql.NClob arg1) throws java.sql.SQLException {
        _rs.updateNClob(arg0, arg1);
    }

    @Override
    public java.sql.NClob getNClob(int arg0) throws java.sql.SQLException {
        return _rs.getNClob(arg0);
    }

    @Override
    public java.sql.NClob getNClob(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getNClob(arg0);
    }

    @Override
    public java.sql.SQLXML getSQLXML(int arg0) throws java.sql.SQLException {
        return _rs.getSQLXML(arg0);
    }

    @Override
    public java.sql.SQLXML getSQLXML(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getSQLXML(arg0);
    }

    @Override
    public void updateSQLXML(int arg0, java.sql.SQLXML arg1) throws java.sql.SQLException {
        _rs.updateSQLXML(arg0, arg1);
    }

    @Override
    public void updateSQLXML(java.lang.String arg0, java.sql.SQLXML arg1) throws java.sql.SQLException {
        _rs.updateSQLXML(arg0, arg1);
    }

    @Override
    public java.lang.String getNString(int arg0) throws java.sql.SQLException {
        return _rs.getNString(arg0);
    }

    @Override
    public java.lang.String getNString(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getNString(arg0);
    }

    @Override
    public java.io.Reader getNCharacterStream(int arg0) throws java.sql.SQLException {
        return _rs.getNCharacterStream(arg0);
    }

    @Override
    public java.io.Reader getNCharacterStream(java.lang.String arg0) throws java.sql.SQLException {
        return _rs.getNCharacterStream(arg0);
    }

    @Override
    public void updateNCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws java.sql.SQLException {
        _rs.updateNCharacterStream(arg0, arg1, arg2);
    }

    @Override
    public void updateNCharacterStream(java.lang.String arg0, java.io.Reader arg1, long arg2) throws java.sql.SQLException {
        _rs.updateNCharacterStream(arg0, arg1, arg2);
    }

    @Override
    public void updateAsciiStream(int arg0, java.io.InputStream arg1, long arg2) throws java.sql.SQLException {
        _rs.updateAsciiStream(arg0, arg1, arg2);
    }

    @Override
    public void updateBinaryStream(int arg0, java.io.InputStream arg1, long arg2) throws java.sql.SQLException {
        _rs.updateBinaryStream(arg0, arg1, arg2);
    }

    @Override
    public void updateCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws java.sql.SQLException {
        _rs.updateCharacterStream(arg0, arg1, arg2);
    }

    @Override
    public void updateAsciiStream(java.lang.String arg0, java.io.InputStream arg1, long arg2) throws java.sql.SQLException {
        _rs.updateAsciiStream(arg0, arg1, arg2);
    }

    @Override
    public void updateBinaryStream(java.lang.String arg0, java.io.InputStream arg1, long arg2) throws java.sql.SQLException {
        _rs.updateBinaryStream(arg0, arg1, arg2);
    }

    @Override
    public void updateCharacterStream(java.lang.String arg0, java.io.Reader arg1, long arg2) throws java.sql.SQLException {
        _rs.updateCharacterStream(arg0, arg1, arg2);
    }

    @Override
    public void updateBlob(int arg0, java.io.InputStream arg1, long arg2) throws java.sql.SQLException {
        _rs.updateBlob(arg0, arg1, arg2);
    }

    @Override
    public void updateBlob(java.lang.String arg0, java.io.InputStream arg1, long arg2) throws java.sql.SQLException {
        _rs.updateBlob(arg0, arg1, arg2);
    }

    @Override
    public void updateClob(int arg0, java.io.Reader arg1, long arg2) throws java.sql.SQLException {
        _rs.updateClob(arg0, arg1, arg2);
    }

    @Override
    public void updateClob(java.lang.String arg0, java.io.Reader arg1, long arg2) throws java.sql.SQLException {
        _rs.updateClob(arg0, arg1, arg2);
    }

    @Override
    public void updateNClob(int arg0, java.io.Reader arg1, long arg2) throws java.sql.SQLException {
        _rs.updateNClob(arg0, arg1, arg2);
    }

    @Override
    public void updateNClob(java.lang.String arg0, java.io.Reader arg1, long arg2) throws java.sql.SQLException {
        _rs.updateNClob(arg0, arg1, arg2);
    }

    @Override
    public void updateNCharacterStream(int arg0, java.io.Reader arg1) throws java.sql.SQLException {
        _rs.updateNCharacterStream(arg0, arg1);
    }

    @Override
    public void updateNCharacterStream(java.lang.String arg0, java.io.Reader arg1) throws java.sql.SQLException {
        _rs.updateNCharacterStream(arg0, arg1);
    }

    @Override
    public void updateAsciiStream(int arg0, java.io.InputStream arg1) throws java.sql.SQLException {
        _rs.updateAsciiStream(arg0, arg1);
    }

    @Override
    public void updateBinaryStream(int arg0, java.io.InputStream arg1) throws java.sql.SQLException {
        _rs.updateBinaryStream(arg0, arg1);
    }

    @Override
    public void updateCharacterStream(int arg0, java.io.Reader arg1) throws java.sql.SQLException {
        _rs.updateCharacterStream(arg0, arg1);
    }

    @Override
    public void updateAsciiStream(java.lang.String arg0, java.io.InputStream arg1) throws java.sql.SQLException {
        _rs.updateAsciiStream(arg0, arg1);
    }

    @Override
    public void updateBinaryStream(java.lang.String arg0, java.io.InputStream arg1) throws java.sql.SQLException {
        _rs.updateBinaryStream(arg0, arg1);
    }

    @Override
    public void updateCharacterStream(java.lang.String arg0, java.io.Reader arg1) throws java.sql.SQLException {
        _rs.updateCharacterStream(arg0, arg1);
    }

    @Override
    public void updateBlob(int arg0, java.io.InputStream arg1) throws java.sql.SQLException {
        _rs.updateBlob(arg0, arg1);
    }

    @Override
    public void updateBlob(java.lang.String arg0, java.io.InputStream arg1) throws java.sql.SQLException {
        _rs.updateBlob(arg0, arg1);
    }

    @Override
    public void updateClob(int arg0, java.io.Reader arg1) throws java.sql.SQLException {
        _rs.updateClob(arg0, arg1);
    }

    @Override
    public void updateClob(java.lang.String arg0, java.io.Reader arg1) throws java.sql.SQLException {
        _rs.updateClob(arg0, arg1);
    }

    @Override
    public void updateNClob(int arg0, java.io.Reader arg1) throws java.sql.SQLException {
        _rs.updateNClob(arg0, arg1);
    }

    @Override
    public void updateNClob(java.lang.String arg0, java.io.Reader arg1) throws java.sql.SQLException {
        _rs.updateNClob(arg0, arg1);
    }

    @Override
    public <T> T getObject(int arg0, java.lang.Class<T> arg1) throws java.sql.SQLException {
        return _rs.getObject(arg0, arg1);
    }

    @Override
    public <T> T getObject(java.lang.String arg0, java.lang.Class<T> arg1) throws java.sql.SQLException {
        return _rs.getObject(arg0, arg1);
    }

    @Override
    public <T> T unwrap(java.lang.Class<T> arg0) throws java.sql.SQLException {
        return _rs.unwrap(arg0);
    }

    @Override
    public boolean isWrapperFor(java.lang.Class<?> arg0) throws java.sql.SQLException {
        return _rs.isWrapperFor(arg0);
    }

}
