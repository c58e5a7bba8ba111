/*
 * Extends StatementWrapper with the PreparedStatement calls, sending each parameter setter,
 * execute, batch and metadata call straight to the wrapped prepared statement. The same object is
 * handed to the superclass constructor and also kept here with its PreparedStatement type. Plain
 * Statement calls therefore take the superclass path, while the methods in this file use the typed
 * field without casting. The wrapper keeps no state of its own: bound parameters, batches and
 * results all live in the wrapped statement.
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
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A prepared statement that passes every call on to the statement it wraps; subclasses change the
 * calls they need to.
 */
public class PreparedStatementWrapper extends StatementWrapper implements PreparedStatement {

    /**
     * This is the same object the superclass received, held here with its PreparedStatement type
     * so no method in this class needs a cast.
     */
    private final PreparedStatement _ps;

    /**
     * Java requires super(ps) to come first. Both references point to one object, so any change to
     * its state is seen from either path.
     */
    public PreparedStatementWrapper(PreparedStatement ps) {
        super(ps);
        _ps = ps;
    }

    /**
     * @return the wrapped statement
     */
    public PreparedStatement getPreparedStatement() {
        // Calls made on this object skip any overrides a subclass of this wrapper adds.
        return _ps;
    }

    /**
     * The driver's result set is returned directly, not inside a ResultSetWrapper. It uses the SQL
     * the statement was prepared with, so no string is taken here.
     */
    @Override
    public java.sql.ResultSet executeQuery() throws SQLException {
        return _ps.executeQuery();
    }

    /**
     * The count of affected rows comes from the driver. Under JDBC, a statement that returns rows
     * makes this call throw SQLException.
     */
    @Override
    public int executeUpdate() throws SQLException {
        return _ps.executeUpdate();
    }

    /**
     * Parameter indexes start at 1, as with every setter here. A JDBC type from java.sql.Types
     * must be given because a null value carries no type.
     */
    @Override
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        _ps.setNull(parameterIndex, sqlType);
    }

    @Override
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        _ps.setBoolean(parameterIndex, x);
    }

    @Override
    public void setByte(int parameterIndex, byte x) throws SQLException {
        _ps.setByte(parameterIndex, x);
    }

    @Override
    public void setShort(int parameterIndex, short x) throws SQLException {
        _ps.setShort(parameterIndex, x);
    }

    @Override
    public void setInt(int parameterIndex, int x) throws SQLException {
        _ps.setInt(parameterIndex, x);
    }

    @Override
    public void setLong(int parameterIndex, long x) throws SQLException {
        _ps.setLong(parameterIndex, x);
    }

    @Override
    public void setFloat(int parameterIndex, float x) throws SQLException {
        _ps.setFloat(parameterIndex, x);
    }

    @Override
    public void setDouble(int parameterIndex, double x) throws SQLException {
        _ps.setDouble(parameterIndex, x);
    }

    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        _ps.setBigDecimal(parameterIndex, x);
    }

    /**
     * The bound value stays in the wrapped statement until it is replaced or clearParameters is
     * called. That lets the statement run again with only some parameters changed.
     */
    @Override
    public void setString(int parameterIndex, String x) throws SQLException {
        _ps.setString(parameterIndex, x);
    }

    @Override
    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        _ps.setBytes(parameterIndex, x);
    }

    @Override
    public void setDate(int parameterIndex, Date x) throws SQLException {
        _ps.setDate(parameterIndex, x);
    }

    @Override
    public void setTime(int parameterIndex, Time x) throws SQLException {
        _ps.setTime(parameterIndex, x);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        _ps.setTimestamp(parameterIndex, x);
    }

    /**
     * With stream setters, the driver may read the stream only when the statement runs, so the
     * caller must keep it open until then.
     */
    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        _ps.setAsciiStream(parameterIndex, x, length);
    }

    /**
     * This is the deprecated JDBC form. It is still passed on, because the interface requires it.
     */
    @Override
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        _ps.setUnicodeStream(parameterIndex, x, length);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        _ps.setBinaryStream(parameterIndex, x, length);
    }

    /**
     * This clears the values in the wrapped statement immediately; any batch already added keeps
     * its own copies.
     */
    @Override
    public void clearParameters() throws SQLException {
        _ps.clearParameters();
    }

    /**
     * The target type is a java.sql.Types constant, and any conversion to it is done by the
     * driver.
     */
    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        _ps.setObject(parameterIndex, x, targetSqlType);
    }

    @Override
    public void setObject(int parameterIndex, Object x) throws SQLException {
        _ps.setObject(parameterIndex, x);
    }

    /**
     * Returns true when the first result is a result set and false when it is an update count. The
     * results are then read through the inherited Statement methods.
     */
    @Override
    public boolean execute() throws SQLException {
        return _ps.execute();
    }

    /**
     * This adds the currently bound parameter set to the wrapped statement's batch. Running the
     * batch uses the inherited executeBatch, since it is not declared here.
     */
    @Override
    public void addBatch() throws SQLException {
        _ps.addBatch();
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        _ps.setCharacterStream(parameterIndex, reader, length);
    }

    @Override
    public void setRef(int parameterIndex, Ref x) throws SQLException {
        _ps.setRef(parameterIndex, x);
    }

    @Override
    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        _ps.setBlob(parameterIndex, x);
    }

    @Override
    public void setClob(int parameterIndex, Clob x) throws SQLException {
        _ps.setClob(parameterIndex, x);
    }

    @Override
    public void setArray(int parameterIndex, Array x) throws SQLException {
        _ps.setArray(parameterIndex, x);
    }

    /**
     * The driver may return null here when it cannot describe the columns before the statement has
     * run.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        return _ps.getMetaData();
    }

    /**
     * Under JDBC, the calendar supplies the time zone used to build the value when the database
     * column has none. The Time and Timestamp overloads work the same way.
     */
    @Override
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        _ps.setDate(parameterIndex, x, cal);
    }

    @Override
    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        _ps.setTime(parameterIndex, x, cal);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        _ps.setTimestamp(parameterIndex, x, cal);
    }

    @Override
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        _ps.setNull(parameterIndex, sqlType, typeName);
    }

    @Override
    public void setURL(int parameterIndex, URL x) throws SQLException {
        _ps.setURL(parameterIndex, x);
    }

    /**
     * This describes the parameter markers of the prepared SQL, such as their count and types, as
     * the driver reports them.
     */
    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException {
        return _ps.getParameterMetaData();
    }

    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        _ps.setRowId(parameterIndex, x);
    }

    /**
     * The N setters send national-character data, which the driver may encode differently from
     * setString.
     */
    @Override
    public void setNString(int parameterIndex, String value) throws SQLException {
        _ps.setNString(parameterIndex, value);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        _ps.setNCharacterStream(parameterIndex, value, length);
    }

    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        _ps.setNClob(parameterIndex, value);
    }

    /**
     * With a length given, the driver expects exactly that many characters; the no-length
     * overloads below read to the end of the reader.
     */
    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        _ps.setClob(parameterIndex, reader, length);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
        _ps.setBlob(parameterIndex, inputStream, length);
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        _ps.setNClob(parameterIndex, reader, length);
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        _ps.setSQLXML(parameterIndex, xmlObject);
    }

    /**
     * For numeric target types the last argument is the scale, and for stream or reader values it
     * is the length.
     */
    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        _ps.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
    }

    /**
     * The long-length stream overloads sit beside the older int ones, so streams longer than
     * Integer.MAX_VALUE can be described.
     */
    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        _ps.setAsciiStream(parameterIndex, x, length);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        _ps.setBinaryStream(parameterIndex, x, length);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        _ps.setCharacterStream(parameterIndex, reader, length);
    }

    /**
     * With no length, the driver reads until the end of the stream, which must still be open when
     * the statement runs.
     */
    @Override
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        _ps.setAsciiStream(parameterIndex, x);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        _ps.setBinaryStream(parameterIndex, x);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        _ps.setCharacterStream(parameterIndex, reader);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        _ps.setNCharacterStream(parameterIndex, value);
    }

    @Override
    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        _ps.setClob(parameterIndex, reader);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        _ps.setBlob(parameterIndex, inputStream);
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        _ps.setNClob(parameterIndex, reader);
    }

}
