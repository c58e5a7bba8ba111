package com.jalvolio.jdbc;

import java.sql.PreparedStatement;

/**
 * A prepared statement that passes every call on to the statement it wraps; subclasses change the
 * calls they need to.
 */
public class PreparedStatementWrapper extends StatementWrapper implements PreparedStatement {

    private final PreparedStatement _ps;

    public PreparedStatementWrapper(PreparedStatement ps) {
        super(ps);
        _ps = ps;
    }

    /**
     * @return the wrapped statement
     */
    public PreparedStatement getPreparedStatement() {
        return _ps;
    }

    @Override
    public java.sql.ResultSet executeQuery() throws java.sql.SQLException {
        return _ps.executeQuery();
    }

    @Override
    public int executeUpdate() throws java.sql.SQLException {
        return _ps.executeUpdate();
    }

    @Override
    public void setNull(int arg0, int arg1) throws java.sql.SQLException {
        _ps.setNull(arg0, arg1);
    }

    @Override
    public void setBoolean(int arg0, boolean arg1) throws java.sql.SQLException {
        _ps.setBoolean(arg0, arg1);
    }

    @Override
    public void setByte(int arg0, byte arg1) throws java.sql.SQLException {
        _ps.setByte(arg0, arg1);
    }

    @Override
    public void setShort(int arg0, short arg1) throws java.sql.SQLException {
        _ps.setShort(arg0, arg1);
    }

    @Override
    public void setInt(int arg0, int arg1) throws java.sql.SQLException {
        _ps.setInt(arg0, arg1);
    }

    @Override
    public void setLong(int arg0, long arg1) throws java.sql.SQLException {
        _ps.setLong(arg0, arg1);
    }

    @Override
    public void setFloat(int arg0, float arg1) throws java.sql.SQLException {
        _ps.setFloat(arg0, arg1);
    }

    @Override
    public void setDouble(int arg0, double arg1) throws java.sql.SQLException {
        _ps.setDouble(arg0, arg1);
    }

    @Override
    public void setBigDecimal(int arg0, java.math.BigDecimal arg1) throws java.sql.SQLException {
        _ps.setBigDecimal(arg0, arg1);
    }

    @Override
    public void setString(int arg0, java.lang.String arg1) throws java.sql.SQLException {
        _ps.setString(arg0, arg1);
    }

    @Override
    public void setBytes(int arg0, byte[] arg1) throws java.sql.SQLException {
        _ps.setBytes(arg0, arg1);
    }

    @Override
    public void setDate(int arg0, java.sql.Date arg1) throws java.sql.SQLException {
        _ps.setDate(arg0, arg1);
    }

    @Override
    public void setTime(int arg0, java.sql.Time arg1) throws java.sql.SQLException {
        _ps.setTime(arg0, arg1);
    }

    @Override
    public void setTimestamp(int arg0, java.sql.Timestamp arg1) throws java.sql.SQLException {
        _ps.setTimestamp(arg0, arg1);
    }

    @Override
    public void setAsciiStream(int arg0, java.io.InputStream arg1, int arg2) throws java.sql.SQLException {
        _ps.setAsciiStream(arg0, arg1, arg2);
    }

    @Override
    public void setUnicodeStream(int arg0, java.io.InputStream arg1, int arg2) throws java.sql.SQLException {
        _ps.setUnicodeStream(arg0, arg1, arg2);
    }

    @Override
    public void setBinaryStream(int arg0, java.io.InputStream arg1, int arg2) throws java.sql.SQLException {
        _ps.setBinaryStream(arg0, arg1, arg2);
    }

    @Override
    public void clearParameters() throws java.sql.SQLException {
        _ps.clearParameters();
    }

    @Override
    public void setObject(int arg0, java.lang.Object arg1, int arg2) throws java.sql.SQLException {
        _ps.setObject(arg0, arg1, arg2);
    }

    @Override
    public void setObject(int arg0, java.lang.Object arg1) throws java.sql.SQLException {
        _ps.setObject(arg0, arg1);
    }

    @Override
    public boolean execute() throws java.sql.SQLException {
        return _ps.execute();
    }

    @Override
    public void addBatch() throws java.sql.SQLException {
        _ps.addBatch();
    }

    @Override
    public void setCharacterStream(int arg0, java.io.Reader arg1, int arg2) throws java.sql.SQLException {
        _ps.setCharacterStream(arg0, arg1, arg2);
    }

    @Override
    public void setRef(int arg0, java.sql.Ref arg1) throws java.sql.SQLException {
        _ps.setRef(arg0, arg1);
    }

    @Override
    public void setBlob(int arg0, java.sql.Blob arg1) throws java.sql.SQLException {
        _ps.setBlob(arg0, arg1);
    }

    @Override
    public void setClob(int arg0, java.sql.Clob arg1) throws java.sql.SQLException {
        _ps.setClob(arg0, arg1);
    }

    @Override
    public void setArray(int arg0, java.sql.Array arg1) throws java.sql.SQLException {
        _ps.setArray(arg0, arg1);
    }

    @Override
    public java.sql.ResultSetMetaData getMetaData() throws java.sql.SQLException {
        return _ps.getMetaData();
    }

    @Override
    public void setDate(int arg0, java.sql.Date arg1, java.util.Calendar arg2) throws java.sql.SQLException {
        _ps.setDate(arg0, arg1, arg2);
    }

    @Override
    public void setTime(int arg0, java.sql.Time arg1, java.util.Calendar arg2) throws java.sql.SQLException {
        _ps.setTime(arg0, arg1, arg2);
    }

    @Override
    public void setTimestamp(int arg0, java.sql.Timestamp arg1, java.util.Calendar arg2) throws java.sql.SQLException {
        _ps.setTimestamp(arg0, arg1, arg2);
    }

    @Override
    public void setNull(int arg0, int arg1, java.lang.String arg2) throws java.sql.SQLException {
        _ps.setNull(arg0, arg1, arg2);
    }

    @Override
    public void setURL(int arg0, java.net.URL arg1) throws java.sql.SQLException {
        _ps.setURL(arg0, arg1);
    }

    @Override
    public java.sql.ParameterMetaData getParameterMetaData() throws java.sql.SQLException {
        return _ps.getParameterMetaData();
    }

    @Override
    public void setRowId(int arg0, java.sql.RowId arg1) throws java.sql.SQLException {
        _ps.setRowId(arg0, arg1);
    }

    @Override
    public void setNString(int arg0, java.lang.String arg1) throws java.sql.SQLException {
        _ps.setNString(arg0, arg1);
    }

    @Override
    public void setNCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws java.sql.SQLException {
        _ps.setNCharacterStream(arg0, arg1, arg2);
    }

    @Override
    public void setNClob(int arg0, java.sql.NClob arg1) throws java.sql.SQLException {
        _ps.setNClob(arg0, arg1);
    }

    @Override
    public void setClob(int arg0, java.io.Reader arg1, long arg2) throws java.sql.SQLException {
        _ps.setClob(arg0, arg1, arg2);
    }

    @Override
    public void setBlob(int arg0, java.io.InputStream arg1, long arg2) throws java.sql.SQLException {
        _ps.setBlob(arg0, arg1, arg2);
    }

    @Override
    public void setNClob(int arg0, java.io.Reader arg1, long arg2) throws java.sql.SQLException {
        _ps.setNClob(arg0, arg1, arg2);
    }

    @Override
    public void setSQLXML(int arg0, java.sql.SQLXML arg1) throws java.sql.SQLException {
        _ps.setSQLXML(arg0, arg1);
    }

    @Override
    public void setObject(int arg0, java.lang.Object arg1, int arg2, int arg3) throws java.sql.SQLException {
        _ps.setObject(arg0, arg1, arg2, arg3);
    }

    @Override
    public void setAsciiStream(int arg0, java.io.InputStream arg1, long arg2) throws java.sql.SQLException {
        _ps.setAsciiStream(arg0, arg1, arg2);
    }

    @Override
    public void setBinaryStream(int arg0, java.io.InputStream arg1, long arg2) throws java.sql.SQLException {
        _ps.setBinaryStream(arg0, arg1, arg2);
    }

    @Override
    public void setCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws java.sql.SQLException {
        _ps.setCharacterStream(arg0, arg1, arg2);
    }

    @Override
    public void setAsciiStream(int arg0, java.io.InputStream arg1) throws java.sql.SQLException {
        _ps.setAsciiStream(arg0, arg1);
    }

    @Override
    public void setBinaryStream(int arg0, java.io.InputStream arg1) throws java.sql.SQLException {
        _ps.setBinaryStream(arg0, arg1);
    }

    @Override
    public void setCharacterStream(int arg0, java.io.Reader arg1) throws java.sql.SQLException {
        _ps.setCharacterStream(arg0, arg1);
    }

    @Override
    public void setNCharacterStream(int arg0, java.io.Reader arg1) throws java.sql.SQLException {
        _ps.setNCharacterStream(arg0, arg1);
    }

    @Override
    public void setClob(int arg0, java.io.Reader arg1) throws java.sql.SQLException {
        _ps.setClob(arg0, arg1);
    }

    @Override
    public void setBlob(int arg0, java.io.InputStream arg1) throws java.sql.SQLException {
        _ps.setBlob(arg0, arg1);
    }

    @Override
    public void setNClob(int arg0, java.io.Reader arg1) throws java.sql.SQLException {
        _ps.setNClob(arg0, arg1);
    }

}
