package com.jalvolio.jdbc;

import com.jalvolio.jdbc.dialect.DatabaseDialect;

import java.sql.Connection;

/**
 * A connection that passes every call on to the connection it wraps; subclasses change the calls
 * they need to (returning to the pool on close, tracing statements).
 */
public class ConnectionWrapper implements Connection {

    private final Connection _con;

    public ConnectionWrapper(Connection con) {
        _con = con;
    }

    /**
     * @return the wrapped connection
     */
    public Connection getConnection() {
        return _con;
    }

    @Override
    public java.sql.Statement createStatement() throws java.sql.SQLException {
        return new StatementWrapper(_con.createStatement());
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(java.lang.String arg0) throws java.sql.SQLException {
        return _con.prepareStatement(DatabaseDialect.toDialect(arg0));
    }

    @Override
    public java.sql.CallableStatement prepareCall(java.lang.String arg0) throws java.sql.SQLException {
        return _con.prepareCall(DatabaseDialect.toDialect(arg0));
    }

    @Override
    public java.lang.String nativeSQL(java.lang.String arg0) throws java.sql.SQLException {
        return _con.nativeSQL(arg0);
    }

    @Override
    public void setAutoCommit(boolean arg0) throws java.sql.SQLException {
        _con.setAutoCommit(arg0);
    }

    @Override
    public boolean getAutoCommit() throws java.sql.SQLException {
        return _con.getAutoCommit();
    }

    @Override
    public void commit() throws java.sql.SQLException {
        _con.commit();
    }

    @Override
    public void rollback() throws java.sql.SQLException {
        _con.rollback();
    }

    @Override
    public void close() throws java.sql.SQLException {
        _con.close();
    }

    @Override
    public boolean isClosed() throws java.sql.SQLException {
        return _con.isClosed();
    }

    @Override
    public java.sql.DatabaseMetaData getMetaData() throws java.sql.SQLException {
        return _con.getMetaData();
    }

    @Override
    public void setReadOnly(boolean arg0) throws java.sql.SQLException {
        _con.setReadOnly(arg0);
    }

    @Override
    public boolean isReadOnly() throws java.sql.SQLException {
        return _con.isReadOnly();
    }

    @Override
    public void setCatalog(java.lang.String arg0) throws java.sql.SQLException {
        _con.setCatalog(arg0);
    }

    @Override
    public java.lang.String getCatalog() throws java.sql.SQLException {
        return _con.getCatalog();
    }

    @Override
    public void setTransactionIsolation(int arg0) throws java.sql.SQLException {
        _con.setTransactionIsolation(arg0);
    }

    @Override
    public int getTransactionIsolation() throws java.sql.SQLException {
        return _con.getTransactionIsolation();
    }

    @Override
    public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
        return _con.getWarnings();
    }

    @Override
    public void clearWarnings() throws java.sql.SQLException {
        _con.clearWarnings();
    }

    @Override
    public java.sql.Statement createStatement(int arg0, int arg1) throws java.sql.SQLException {
        return new StatementWrapper(_con.createStatement(arg0, arg1));
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(java.lang.String arg0, int arg1, int arg2) throws java.sql.SQLException {
        return _con.prepareStatement(DatabaseDialect.toDialect(arg0), arg1, arg2);
    }

    @Override
    public java.sql.CallableStatement prepareCall(java.lang.String arg0, int arg1, int arg2) throws java.sql.SQLException {
        return _con.prepareCall(DatabaseDialect.toDialect(arg0), arg1, arg2);
    }

    @Override
    public java.util.Map<java.lang.String, java.lang.Class<?>> getTypeMap() throws java.sql.SQLException {
        return _con.getTypeMap();
    }

    @Override
    public void setTypeMap(java.util.Map<java.lang.String, java.lang.Class<?>> arg0) throws java.sql.SQLException {
        _con.setTypeMap(arg0);
    }

    @Override
    public void setHoldability(int arg0) throws java.sql.SQLException {
        _con.setHoldability(arg0);
    }

    @Override
    public int getHoldability() throws java.sql.SQLException {
        return _con.getHoldability();
    }

    @Override
    public java.sql.Savepoint setSavepoint() throws java.sql.SQLException {
        return _con.setSavepoint();
    }

    @Override
    public java.sql.Savepoint setSavepoint(java.lang.String arg0) throws java.sql.SQLException {
        return _con.setSavepoint(arg0);
    }

    @Override
    public void rollback(java.sql.Savepoint arg0) throws java.sql.SQLException {
        _con.rollback(arg0);
    }

    @Override
    public void releaseSavepoint(java.sql.Savepoint arg0) throws java.sql.SQLException {
        _con.releaseSavepoint(arg0);
    }

    @Override
    public java.sql.Statement createStatement(int arg0, int arg1, int arg2) throws java.sql.SQLException {
        return new StatementWrapper(_con.createStatement(arg0, arg1, arg2));
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(java.lang.String arg0, int arg1, int arg2, int arg3) throws java.sql.SQLException {
        return _con.prepareStatement(DatabaseDialect.toDialect(arg0), arg1, arg2, arg3);
    }

    @Override
    public java.sql.CallableStatement prepareCall(java.lang.String arg0, int arg1, int arg2, int arg3) throws java.sql.SQLException {
        return _con.prepareCall(DatabaseDialect.toDialect(arg0), arg1, arg2, arg3);
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(java.lang.String arg0, int arg1) throws java.sql.SQLException {
        return _con.prepareStatement(DatabaseDialect.toDialect(arg0), arg1);
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(java.lang.String arg0, int[] arg1) throws java.sql.SQLException {
        return _con.prepareStatement(DatabaseDialect.toDialect(arg0), arg1);
    }

    @Override
    public java.sql.PreparedStatement prepareStatement(java.lang.String arg0, java.lang.String[] arg1) throws java.sql.SQLException {
        return _con.prepareStatement(DatabaseDialect.toDialect(arg0), arg1);
    }

    @Override
    public java.sql.Clob createClob() throws java.sql.SQLException {
        return _con.createClob();
    }

    @Override
    public java.sql.Blob createBlob() throws java.sql.SQLException {
        return _con.createBlob();
    }

    @Override
    public java.sql.NClob createNClob() throws java.sql.SQLException {
        return _con.createNClob();
    }

    @Override
    public java.sql.SQLXML createSQLXML() throws java.sql.SQLException {
        return _con.createSQLXML();
    }

    @Override
    public boolean isValid(int arg0) throws java.sql.SQLException {
        return _con.isValid(arg0);
    }

    @Override
    public void setClientInfo(java.lang.String arg0, java.lang.String arg1) throws java.sql.SQLClientInfoException {
        _con.setClientInfo(arg0, arg1);
    }

    @Override
    public void setClientInfo(java.util.Properties arg0) throws java.sql.SQLClientInfoException {
        _con.setClientInfo(arg0);
    }

    @Override
    public java.lang.String getClientInfo(java.lang.String arg0) throws java.sql.SQLException {
        return _con.getClientInfo(arg0);
    }

    @Override
    public java.util.Properties getClientInfo() throws java.sql.SQLException {
        return _con.getClientInfo();
    }

    @Override
    public java.sql.Array createArrayOf(java.lang.String arg0, java.lang.Object[] arg1) throws java.sql.SQLException {
        return _con.createArrayOf(arg0, arg1);
    }

    @Override
    public java.sql.Struct createStruct(java.lang.String arg0, java.lang.Object[] arg1) throws java.sql.SQLException {
        return _con.createStruct(arg0, arg1);
    }

    @Override
    public void setSchema(java.lang.String arg0) throws java.sql.SQLException {
        _con.setSchema(arg0);
    }

    @Override
    public java.lang.String getSchema() throws java.sql.SQLException {
        return _con.getSchema();
    }

    @Override
    public void abort(java.util.concurrent.Executor arg0) throws java.sql.SQLException {
        _con.abort(arg0);
    }

    @Override
    public void setNetworkTimeout(java.util.concurrent.Executor arg0, int arg1) throws java.sql.SQLException {
        _con.setNetworkTimeout(arg0, arg1);
    }

    @Override
    public int getNetworkTimeout() throws java.sql.SQLException {
        return _con.getNetworkTimeout();
    }

    @Override
    public <T> T unwrap(java.lang.Class<T> arg0) throws java.sql.SQLException {
        return _con.unwrap(arg0);
    }

    @Override
    public boolean isWrapperFor(java.lang.Class<?> arg0) throws java.sql.SQLException {
        return _con.isWrapperFor(arg0);
    }

}
