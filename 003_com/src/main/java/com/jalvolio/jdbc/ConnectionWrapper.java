/*
 * Hands each JDBC connection call straight to the one connection given at construction, which is
 * held in a final field and never replaced. Two kinds of call are changed on the way through.
 * Every statement from createStatement comes back inside a StatementWrapper. Every SQL string for
 * prepareStatement or prepareCall is first run through DatabaseDialect.toDialect, and the driver's
 * prepared or callable statement is then returned unwrapped. Transaction, savepoint, metadata, LOB
 * and client-info calls pass through unchanged, so all connection state lives in the wrapped
 * object.
 */
package com.jalvolio.jdbc;

import com.jalvolio.jdbc.dialect.DatabaseDialect;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A connection that passes every call on to the connection it wraps; subclasses change the calls
 * they need to (returning to the pool on close, tracing statements).
 */
public class ConnectionWrapper implements Connection {

    /**
     * The single target of every call. It is set once and read by every method, so a subclass that
     * overrides a method still reaches the same driver connection through the remaining methods.
     */
    private final Connection _con;

    /**
     * There is no null check, so a null argument only fails later, with a NullPointerException on
     * the first delegated call.
     */
    public ConnectionWrapper(Connection con) {
        _con = con;
    }

    /**
     * @return the wrapped connection
     */
    public Connection getConnection() {
        // Calls made on this object skip any overrides a subclass adds, such as a changed close.
        return _con;
    }

    /**
     * Only the three createStatement overloads wrap their result; the prepare methods below return
     * the driver's objects directly.
     */
    @Override
    public Statement createStatement() throws SQLException {
        return new StatementWrapper(_con.createStatement());
    }

    /**
     * The driver receives the string returned by DatabaseDialect.toDialect, not the caller's text.
     * The static call is given no connection, so the conversion cannot depend on which connection
     * is used.
     */
    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return _con.prepareStatement(DatabaseDialect.toDialect(sql));
    }

    /**
     * Callable statements get the same DatabaseDialect.toDialect conversion as prepared ones
     * before the driver sees them.
     */
    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        return _con.prepareCall(DatabaseDialect.toDialect(sql));
    }

    /**
     * This call skips DatabaseDialect.toDialect, so the driver translates the caller's text
     * exactly as given.
     */
    @Override
    public String nativeSQL(String sql) throws SQLException {
        return _con.nativeSQL(sql);
    }

    /**
     * By JDBC rules, switching auto-commit on in the middle of a transaction commits that
     * transaction.
     */
    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        _con.setAutoCommit(autoCommit);
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        return _con.getAutoCommit();
    }

    /**
     * This commits on the wrapped connection; commit and rollback are meaningful only while
     * auto-commit is off.
     */
    @Override
    public void commit() throws SQLException {
        _con.commit();
    }

    @Override
    public void rollback() throws SQLException {
        _con.rollback();
    }

    /**
     * The driver connection is closed directly; a subclass overrides this method to do something
     * else on close.
     */
    @Override
    public void close() throws SQLException {
        _con.close();
    }

    /**
     * It reports the driver's state, so the result also reflects a close made through
     * getConnection().
     */
    @Override
    public boolean isClosed() throws SQLException {
        return _con.isClosed();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        return _con.getMetaData();
    }

    /**
     * This is passed to the driver as a hint; the wrapper itself enforces nothing.
     */
    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        _con.setReadOnly(readOnly);
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return _con.isReadOnly();
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        _con.setCatalog(catalog);
    }

    @Override
    public String getCatalog() throws SQLException {
        return _con.getCatalog();
    }

    /**
     * The level is one of the Connection.TRANSACTION_* constants and is handed on without being
     * checked.
     */
    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        _con.setTransactionIsolation(level);
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        return _con.getTransactionIsolation();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return _con.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException {
        _con.clearWarnings();
    }

    /**
     * The result-set type and concurrency go to the driver unchanged, and the statement it returns
     * is then wrapped like the no-argument form.
     */
    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return new StatementWrapper(_con.createStatement(resultSetType, resultSetConcurrency));
    }

    /**
     * This overload uses the same DatabaseDialect.toDialect step, then passes the cursor type and
     * concurrency on as given.
     */
    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return _con.prepareStatement(DatabaseDialect.toDialect(sql), resultSetType, resultSetConcurrency);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return _con.prepareCall(DatabaseDialect.toDialect(sql), resultSetType, resultSetConcurrency);
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return _con.getTypeMap();
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        _con.setTypeMap(map);
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        _con.setHoldability(holdability);
    }

    @Override
    public int getHoldability() throws SQLException {
        return _con.getHoldability();
    }

    /**
     * The savepoint belongs to the wrapped connection, so it can only be used with rollback or
     * releaseSavepoint on that same connection.
     */
    @Override
    public Savepoint setSavepoint() throws SQLException {
        return _con.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        return _con.setSavepoint(name);
    }

    /**
     * This undoes only the work done after the savepoint was set; the transaction itself stays
     * open.
     */
    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        _con.rollback(savepoint);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        _con.releaseSavepoint(savepoint);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return new StatementWrapper(_con.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return _con.prepareStatement(DatabaseDialect.toDialect(sql), resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return _con.prepareCall(DatabaseDialect.toDialect(sql), resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    /**
     * The generated-keys flag, like the column indexes and names in the next two overloads, is
     * passed on as given once the SQL has been converted.
     */
    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return _con.prepareStatement(DatabaseDialect.toDialect(sql), autoGeneratedKeys);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return _con.prepareStatement(DatabaseDialect.toDialect(sql), columnIndexes);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return _con.prepareStatement(DatabaseDialect.toDialect(sql), columnNames);
    }

    @Override
    public Clob createClob() throws SQLException {
        return _con.createClob();
    }

    @Override
    public Blob createBlob() throws SQLException {
        return _con.createBlob();
    }

    @Override
    public NClob createNClob() throws SQLException {
        return _con.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return _con.createSQLXML();
    }

    /**
     * The timeout is in seconds, and 0 means no limit. Any check runs entirely in the driver.
     */
    @Override
    public boolean isValid(int timeout) throws SQLException {
        return _con.isValid(timeout);
    }

    /**
     * The signature allows only SQLClientInfoException, which is also all the wrapped call can
     * throw.
     */
    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        _con.setClientInfo(name, value);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        _con.setClientInfo(properties);
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        return _con.getClientInfo(name);
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        return _con.getClientInfo();
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return _con.createArrayOf(typeName, elements);
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return _con.createStruct(typeName, attributes);
    }

    @Override
    public void setSchema(String schema) throws SQLException {
        _con.setSchema(schema);
    }

    @Override
    public String getSchema() throws SQLException {
        return _con.getSchema();
    }

    /**
     * The driver connection is aborted directly, with no step added by this class.
     */
    @Override
    public void abort(Executor executor) throws SQLException {
        _con.abort(executor);
    }

    /**
     * The timeout is in milliseconds and the executor runs the driver's abort work. Both are
     * passed on unchanged.
     */
    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        _con.setNetworkTimeout(executor, milliseconds);
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        return _con.getNetworkTimeout();
    }

    /**
     * Because both methods delegate entirely, the wrapper never names itself: asking for
     * ConnectionWrapper.class is answered by the driver connection alone.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return _con.unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return _con.isWrapperFor(iface);
    }

}
