/*
 * Sends every java.sql.ResultSet call to the result set given at construction, changing no
 * argument and no return value. Cursor movement, column reads, row updates and LOB access all
 * happen in the wrapped object, which keeps the cursor position, closed flag and warnings. A
 * subclass overrides only the calls it needs to change and inherits the pass-through for the rest.
 * The name ResultSet here means java.sql.ResultSet, because the single-type import takes
 * precedence over the same-named class in this package.
 */
package com.jalvolio.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A result set that passes every call on to the result set it wraps; subclasses change the calls
 * they need to.
 */
public class ResultSetWrapper implements ResultSet {

    /**
     * This is the only state the wrapper holds. It is final, so one wrapper always serves one
     * driver result set.
     */
    private final ResultSet _rs;

    /**
     * There is no null check; a null argument only fails later, with a NullPointerException on the
     * first delegated call.
     */
    public ResultSetWrapper(ResultSet rs) {
        _rs = rs;
    }

    /**
     * @return the wrapped result set
     */
    public ResultSet getResultSet() {
        // Calls made on this object skip any subclass overrides, but they still move the one
        // cursor the wrapper shares.
        return _rs;
    }

    /**
     * The cursor starts before the first row, so next must return true before any getter has a
     * current row to read. It returns false once it passes the last row.
     */
    @Override
    public boolean next() throws SQLException {
        return _rs.next();
    }

    @Override
    public void close() throws SQLException {
        _rs.close();
    }

    /**
     * This refers to the last column read from the wrapped result set. Because the getters share
     * that object, a read made through getResultSet() in between also changes the answer.
     */
    @Override
    public boolean wasNull() throws SQLException {
        return _rs.wasNull();
    }

    /**
     * Column indexes here start at 1, as JDBC requires, unlike this package's own ResultSet, which
     * counts from 0.
     */
    @Override
    public String getString(int columnIndex) throws SQLException {
        return _rs.getString(columnIndex);
    }

    /**
     * For SQL NULL the primitive getters return false or 0, so wasNull is the only way to tell a
     * stored 0 from a null.
     */
    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        return _rs.getBoolean(columnIndex);
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        return _rs.getByte(columnIndex);
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        return _rs.getShort(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        return _rs.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        return _rs.getLong(columnIndex);
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        return _rs.getFloat(columnIndex);
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        return _rs.getDouble(columnIndex);
    }

    /**
     * This is the deprecated form with an explicit scale, passed on as the interface requires.
     */
    @Override
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        return _rs.getBigDecimal(columnIndex, scale);
    }

    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        return _rs.getBytes(columnIndex);
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        return _rs.getDate(columnIndex);
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        return _rs.getTime(columnIndex);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return _rs.getTimestamp(columnIndex);
    }

    /**
     * Under JDBC, a column stream must be read fully before any other column is read, because the
     * next getter call may close it.
     */
    @Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        return _rs.getAsciiStream(columnIndex);
    }

    /**
     * This is the deprecated Unicode stream getter, kept only because the interface declares it.
     */
    @Override
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        return _rs.getUnicodeStream(columnIndex);
    }

    @Override
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        return _rs.getBinaryStream(columnIndex);
    }

    /**
     * Labels are matched by the driver without regard to case. When two columns share a label,
     * JDBC uses the first one.
     */
    @Override
    public String getString(String columnLabel) throws SQLException {
        return _rs.getString(columnLabel);
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        return _rs.getBoolean(columnLabel);
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException {
        return _rs.getByte(columnLabel);
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        return _rs.getShort(columnLabel);
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        return _rs.getInt(columnLabel);
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        return _rs.getLong(columnLabel);
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        return _rs.getFloat(columnLabel);
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        return _rs.getDouble(columnLabel);
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return _rs.getBigDecimal(columnLabel, scale);
    }

    @Override
    public byte[] getBytes(String columnLabel) throws SQLException {
        return _rs.getBytes(columnLabel);
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        return _rs.getDate(columnLabel);
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException {
        return _rs.getTime(columnLabel);
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return _rs.getTimestamp(columnLabel);
    }

    @Override
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        return _rs.getAsciiStream(columnLabel);
    }

    @Override
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        return _rs.getUnicodeStream(columnLabel);
    }

    @Override
    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        return _rs.getBinaryStream(columnLabel);
    }

    /**
     * Warnings build up on the wrapped result set. JDBC clears them when the next row is read.
     */
    @Override
    public SQLWarning getWarnings() throws SQLException {
        return _rs.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException {
        _rs.clearWarnings();
    }

    /**
     * The name is the driver's name for the cursor and can be used in positioned updates.
     */
    @Override
    public String getCursorName() throws SQLException {
        return _rs.getCursorName();
    }

    /**
     * This describes the wrapped result set's columns with 1-based indexes.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        return _rs.getMetaData();
    }

    @Override
    public Object getObject(int columnIndex) throws SQLException {
        return _rs.getObject(columnIndex);
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        return _rs.getObject(columnLabel);
    }

    /**
     * This turns a label into a 1-based index. Unlike getColumnIndex in this package's ResultSet,
     * which returns -1, the driver throws SQLException when the label is not found.
     */
    @Override
    public int findColumn(String columnLabel) throws SQLException {
        return _rs.findColumn(columnLabel);
    }

    @Override
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        return _rs.getCharacterStream(columnIndex);
    }

    @Override
    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return _rs.getCharacterStream(columnLabel);
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return _rs.getBigDecimal(columnIndex);
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return _rs.getBigDecimal(columnLabel);
    }

    /**
     * On a TYPE_FORWARD_ONLY result set, the driver may refuse these position checks and the moves
     * below and throw SQLException.
     */
    @Override
    public boolean isBeforeFirst() throws SQLException {
        return _rs.isBeforeFirst();
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        return _rs.isAfterLast();
    }

    @Override
    public boolean isFirst() throws SQLException {
        return _rs.isFirst();
    }

    @Override
    public boolean isLast() throws SQLException {
        return _rs.isLast();
    }

    /**
     * This moves the shared cursor, so the next call to next() reads the first row again.
     */
    @Override
    public void beforeFirst() throws SQLException {
        _rs.beforeFirst();
    }

    @Override
    public void afterLast() throws SQLException {
        _rs.afterLast();
    }

    @Override
    public boolean first() throws SQLException {
        return _rs.first();
    }

    @Override
    public boolean last() throws SQLException {
        return _rs.last();
    }

    /**
     * Rows are numbered from 1, and 0 means there is no current row, such as before the first row
     * or after the last.
     */
    @Override
    public int getRow() throws SQLException {
        return _rs.getRow();
    }

    /**
     * A negative value counts back from the end: absolute(-1) is the last row, and absolute(0)
     * moves before the first row.
     */
    @Override
    public boolean absolute(int row) throws SQLException {
        return _rs.absolute(row);
    }

    /**
     * The move counts from the current row, so relative(1) acts like next() and relative(-1) like
     * previous().
     */
    @Override
    public boolean relative(int rows) throws SQLException {
        return _rs.relative(rows);
    }

    @Override
    public boolean previous() throws SQLException {
        return _rs.previous();
    }

    /**
     * Fetch direction and size are hints to the driver. The driver may ignore them without telling
     * the caller.
     */
    @Override
    public void setFetchDirection(int direction) throws SQLException {
        _rs.setFetchDirection(direction);
    }

    @Override
    public int getFetchDirection() throws SQLException {
        return _rs.getFetchDirection();
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        _rs.setFetchSize(rows);
    }

    @Override
    public int getFetchSize() throws SQLException {
        return _rs.getFetchSize();
    }

    /**
     * The type and concurrency were fixed when the statement that produced this result set was
     * created. For example, they come from the arguments to createStatement(type, concurrency).
     */
    @Override
    public int getType() throws SQLException {
        return _rs.getType();
    }

    @Override
    public int getConcurrency() throws SQLException {
        return _rs.getConcurrency();
    }

    /**
     * These three checks report on the current row, and drivers that cannot detect the change
     * always return false.
     */
    @Override
    public boolean rowUpdated() throws SQLException {
        return _rs.rowUpdated();
    }

    @Override
    public boolean rowInserted() throws SQLException {
        return _rs.rowInserted();
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        return _rs.rowDeleted();
    }

    /**
     * The update methods change only the current row, or the insert row, held in memory. The
     * database is changed only by updateRow or insertRow, and only on a CONCUR_UPDATABLE result
     * set.
     */
    @Override
    public void updateNull(int columnIndex) throws SQLException {
        _rs.updateNull(columnIndex);
    }

    @Override
    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        _rs.updateBoolean(columnIndex, x);
    }

    @Override
    public void updateByte(int columnIndex, byte x) throws SQLException {
        _rs.updateByte(columnIndex, x);
    }

    @Override
    public void updateShort(int columnIndex, short x) throws SQLException {
        _rs.updateShort(columnIndex, x);
    }

    @Override
    public void updateInt(int columnIndex, int x) throws SQLException {
        _rs.updateInt(columnIndex, x);
    }

    @Override
    public void updateLong(int columnIndex, long x) throws SQLException {
        _rs.updateLong(columnIndex, x);
    }

    @Override
    public void updateFloat(int columnIndex, float x) throws SQLException {
        _rs.updateFloat(columnIndex, x);
    }

    @Override
    public void updateDouble(int columnIndex, double x) throws SQLException {
        _rs.updateDouble(columnIndex, x);
    }

    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        _rs.updateBigDecimal(columnIndex, x);
    }

    @Override
    public void updateString(int columnIndex, String x) throws SQLException {
        _rs.updateString(columnIndex, x);
    }

    @Override
    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        _rs.updateBytes(columnIndex, x);
    }

    @Override
    public void updateDate(int columnIndex, Date x) throws SQLException {
        _rs.updateDate(columnIndex, x);
    }

    @Override
    public void updateTime(int columnIndex, Time x) throws SQLException {
        _rs.updateTime(columnIndex, x);
    }

    @Override
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        _rs.updateTimestamp(columnIndex, x);
    }

    /**
     * This int-length overload has a long-length twin further down, which is needed for streams
     * longer than Integer.MAX_VALUE.
     */
    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        _rs.updateAsciiStream(columnIndex, x, length);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        _rs.updateBinaryStream(columnIndex, x, length);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException {
        _rs.updateCharacterStream(columnIndex, reader, length);
    }

    /**
     * For numeric values the last argument is the scale, and for stream or reader values it is the
     * length.
     */
    @Override
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        _rs.updateObject(columnIndex, x, scaleOrLength);
    }

    @Override
    public void updateObject(int columnIndex, Object x) throws SQLException {
        _rs.updateObject(columnIndex, x);
    }

    /**
     * The label overloads match columns the same way as the label getters, leaving case to the
     * driver.
     */
    @Override
    public void updateNull(String columnLabel) throws SQLException {
        _rs.updateNull(columnLabel);
    }

    @Override
    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        _rs.updateBoolean(columnLabel, x);
    }

    @Override
    public void updateByte(String columnLabel, byte x) throws SQLException {
        _rs.updateByte(columnLabel, x);
    }

    @Override
    public void updateShort(String columnLabel, short x) throws SQLException {
        _rs.updateShort(columnLabel, x);
    }

    @Override
    public void updateInt(String columnLabel, int x) throws SQLException {
        _rs.updateInt(columnLabel, x);
    }

    @Override
    public void updateLong(String columnLabel, long x) throws SQLException {
        _rs.updateLong(columnLabel, x);
    }

    @Override
    public void updateFloat(String columnLabel, float x) throws SQLException {
        _rs.updateFloat(columnLabel, x);
    }

    @Override
    public void updateDouble(String columnLabel, double x) throws SQLException {
        _rs.updateDouble(columnLabel, x);
    }

    @Override
    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        _rs.updateBigDecimal(columnLabel, x);
    }

    @Override
    public void updateString(String columnLabel, String x) throws SQLException {
        _rs.updateString(columnLabel, x);
    }

    @Override
    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        _rs.updateBytes(columnLabel, x);
    }

    @Override
    public void updateDate(String columnLabel, Date x) throws SQLException {
        _rs.updateDate(columnLabel, x);
    }

    @Override
    public void updateTime(String columnLabel, Time x) throws SQLException {
        _rs.updateTime(columnLabel, x);
    }

    @Override
    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        _rs.updateTimestamp(columnLabel, x);
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        _rs.updateAsciiStream(columnLabel, x, length);
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        _rs.updateBinaryStream(columnLabel, x, length);
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
        _rs.updateCharacterStream(columnLabel, reader, length);
    }

    @Override
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        _rs.updateObject(columnLabel, x, scaleOrLength);
    }

    @Override
    public void updateObject(String columnLabel, Object x) throws SQLException {
        _rs.updateObject(columnLabel, x);
    }

    /**
     * The cursor must be on the insert row, reached through moveToInsertRow, or the driver throws
     * SQLException.
     */
    @Override
    public void insertRow() throws SQLException {
        _rs.insertRow();
    }

    /**
     * This writes the pending updates for the current row. It must come before the cursor moves,
     * because moving drops them.
     */
    @Override
    public void updateRow() throws SQLException {
        _rs.updateRow();
    }

    /**
     * This removes the current row from the database. The cursor stays where it was, as rowDeleted
     * may show.
     */
    @Override
    public void deleteRow() throws SQLException {
        _rs.deleteRow();
    }

    /**
     * Any updates made with update methods and not yet written by updateRow are lost when the row
     * is refreshed.
     */
    @Override
    public void refreshRow() throws SQLException {
        _rs.refreshRow();
    }

    /**
     * Only pending changes are dropped. A row already written with updateRow stays written.
     */
    @Override
    public void cancelRowUpdates() throws SQLException {
        _rs.cancelRowUpdates();
    }

    /**
     * The driver remembers the current row, and moveToCurrentRow later returns the cursor there.
     */
    @Override
    public void moveToInsertRow() throws SQLException {
        _rs.moveToInsertRow();
    }

    @Override
    public void moveToCurrentRow() throws SQLException {
        _rs.moveToCurrentRow();
    }

    /**
     * The statement comes straight from the wrapped result set, so the caller may get the driver's
     * own statement instead of a wrapper.
     */
    @Override
    public Statement getStatement() throws SQLException {
        return _rs.getStatement();
    }

    /**
     * The map sends SQL user-defined type names to Java classes for this one call and overrides
     * the connection's type map.
     */
    @Override
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        return _rs.getObject(columnIndex, map);
    }

    @Override
    public Ref getRef(int columnIndex) throws SQLException {
        return _rs.getRef(columnIndex);
    }

    /**
     * Under JDBC, LOB objects stay valid at least for the transaction that produced them. They
     * hold no reference to this wrapper.
     */
    @Override
    public Blob getBlob(int columnIndex) throws SQLException {
        return _rs.getBlob(columnIndex);
    }

    @Override
    public Clob getClob(int columnIndex) throws SQLException {
        return _rs.getClob(columnIndex);
    }

    @Override
    public Array getArray(int columnIndex) throws SQLException {
        return _rs.getArray(columnIndex);
    }

    @Override
    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        return _rs.getObject(columnLabel, map);
    }

    @Override
    public Ref getRef(String columnLabel) throws SQLException {
        return _rs.getRef(columnLabel);
    }

    @Override
    public Blob getBlob(String columnLabel) throws SQLException {
        return _rs.getBlob(columnLabel);
    }

    @Override
    public Clob getClob(String columnLabel) throws SQLException {
        return _rs.getClob(columnLabel);
    }

    @Override
    public Array getArray(String columnLabel) throws SQLException {
        return _rs.getArray(columnLabel);
    }

    /**
     * The calendar supplies the time zone the driver uses to build the value when the column has
     * none.
     */
    @Override
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        return _rs.getDate(columnIndex, cal);
    }

    @Override
    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        return _rs.getDate(columnLabel, cal);
    }

    @Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return _rs.getTime(columnIndex, cal);
    }

    @Override
    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        return _rs.getTime(columnLabel, cal);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        return _rs.getTimestamp(columnIndex, cal);
    }

    @Override
    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        return _rs.getTimestamp(columnLabel, cal);
    }

    /**
     * The driver throws SQLException when the stored text is not a valid URL.
     */
    @Override
    public URL getURL(int columnIndex) throws SQLException {
        return _rs.getURL(columnIndex);
    }

    @Override
    public URL getURL(String columnLabel) throws SQLException {
        return _rs.getURL(columnLabel);
    }

    @Override
    public void updateRef(int columnIndex, Ref x) throws SQLException {
        _rs.updateRef(columnIndex, x);
    }

    @Override
    public void updateRef(String columnLabel, Ref x) throws SQLException {
        _rs.updateRef(columnLabel, x);
    }

    @Override
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        _rs.updateBlob(columnIndex, x);
    }

    @Override
    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        _rs.updateBlob(columnLabel, x);
    }

    @Override
    public void updateClob(int columnIndex, Clob x) throws SQLException {
        _rs.updateClob(columnIndex, x);
    }

    @Override
    public void updateClob(String columnLabel, Clob x) throws SQLException {
        _rs.updateClob(columnLabel, x);
    }

    @Override
    public void updateArray(int columnIndex, Array x) throws SQLException {
        _rs.updateArray(columnIndex, x);
    }

    @Override
    public void updateArray(String columnLabel, Array x) throws SQLException {
        _rs.updateArray(columnLabel, x);
    }

    /**
     * RowId values come from the driver and the database, and they are meant only for use against
     * that same database.
     */
    @Override
    public RowId getRowId(int columnIndex) throws SQLException {
        return _rs.getRowId(columnIndex);
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException {
        return _rs.getRowId(columnLabel);
    }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        _rs.updateRowId(columnIndex, x);
    }

    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        _rs.updateRowId(columnLabel, x);
    }

    /**
     * Holdability says whether the driver keeps this result set open across a commit. It comes
     * from the statement settings.
     */
    @Override
    public int getHoldability() throws SQLException {
        return _rs.getHoldability();
    }

    /**
     * This reports the wrapped result set's state, so it also reflects a close made through
     * getResultSet() or by closing the statement.
     */
    @Override
    public boolean isClosed() throws SQLException {
        return _rs.isClosed();
    }

    /**
     * The N methods carry national-character data. The driver may encode it differently from the
     * plain string forms.
     */
    @Override
    public void updateNString(int columnIndex, String nString) throws SQLException {
        _rs.updateNString(columnIndex, nString);
    }

    @Override
    public void updateNString(String columnLabel, String nString) throws SQLException {
        _rs.updateNString(columnLabel, nString);
    }

    @Override
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        _rs.updateNClob(columnIndex, nClob);
    }

    @Override
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        _rs.updateNClob(columnLabel, nClob);
    }

    @Override
    public NClob getNClob(int columnIndex) throws SQLException {
        return _rs.getNClob(columnIndex);
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException {
        return _rs.getNClob(columnLabel);
    }

    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        return _rs.getSQLXML(columnIndex);
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        return _rs.getSQLXML(columnLabel);
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        _rs.updateSQLXML(columnIndex, xmlObject);
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        _rs.updateSQLXML(columnLabel, xmlObject);
    }

    @Override
    public String getNString(int columnIndex) throws SQLException {
        return _rs.getNString(columnIndex);
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        return _rs.getNString(columnLabel);
    }

    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        return _rs.getNCharacterStream(columnIndex);
    }

    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return _rs.getNCharacterStream(columnLabel);
    }

    /**
     * Where a length is given, the driver expects exactly that many characters or bytes from the
     * reader or stream.
     */
    @Override
    public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        _rs.updateNCharacterStream(columnIndex, reader, length);
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        _rs.updateNCharacterStream(columnLabel, reader, length);
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        _rs.updateAsciiStream(columnIndex, x, length);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        _rs.updateBinaryStream(columnIndex, x, length);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        _rs.updateCharacterStream(columnIndex, reader, length);
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        _rs.updateAsciiStream(columnLabel, x, length);
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        _rs.updateBinaryStream(columnLabel, x, length);
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        _rs.updateCharacterStream(columnLabel, reader, length);
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        _rs.updateBlob(columnIndex, inputStream, length);
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        _rs.updateBlob(columnLabel, inputStream, length);
    }

    @Override
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        _rs.updateClob(columnIndex, reader, length);
    }

    @Override
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        _rs.updateClob(columnLabel, reader, length);
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        _rs.updateNClob(columnIndex, reader, length);
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        _rs.updateNClob(columnLabel, reader, length);
    }

    /**
     * With no length, the driver reads the reader or stream to its end. It must stay open until
     * updateRow or insertRow runs.
     */
    @Override
    public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
        _rs.updateNCharacterStream(columnIndex, reader);
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        _rs.updateNCharacterStream(columnLabel, reader);
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        _rs.updateAsciiStream(columnIndex, x);
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        _rs.updateBinaryStream(columnIndex, x);
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
        _rs.updateCharacterStream(columnIndex, reader);
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        _rs.updateAsciiStream(columnLabel, x);
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        _rs.updateBinaryStream(columnLabel, x);
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        _rs.updateCharacterStream(columnLabel, reader);
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        _rs.updateBlob(columnIndex, inputStream);
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        _rs.updateBlob(columnLabel, inputStream);
    }

    @Override
    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        _rs.updateClob(columnIndex, reader);
    }

    @Override
    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        _rs.updateClob(columnLabel, reader);
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        _rs.updateNClob(columnIndex, reader);
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        _rs.updateNClob(columnLabel, reader);
    }

    /**
     * The driver converts the column to the requested class and throws SQLException when it
     * cannot.
     */
    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        return _rs.getObject(columnIndex, type);
    }

    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return _rs.getObject(columnLabel, type);
    }

    /**
     * Because both methods delegate entirely, the wrapper never names itself: asking for
     * ResultSetWrapper.class is answered by the wrapped result set alone.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return _rs.unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return _rs.isWrapperFor(iface);
    }

}
