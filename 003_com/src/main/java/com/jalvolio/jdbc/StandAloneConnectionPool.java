/*
 * Keeps a pool of JDBC connections opened directly through DriverManager, configured from a
 * properties file or from explicit arguments. Initialization loads the driver class, stores the
 * connection settings and opens one short-lived connection to detect the database product and set
 * the static DatabaseDialect. getConnection reuses an idle connection or opens a new one with
 * auto-commit off, and hands it out wrapped in ConnectionInUse; closeConnection puts the unwrapped
 * connection back on the idle list instead of closing it. dispose closes the idle connections and
 * nulls the list, after which taking or returning a connection throws.
 */
package com.jalvolio.jdbc;

import com.jalvolio.config.RMProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * A ConnectionPool that opens its connections directly through the JDBC
 * DriverManager, without the rest of the application.
 *
 */
public class StandAloneConnectionPool extends ConnectionPool {
    
    /**
     * Idle physical connections, oldest returned first; null once dispose has run.
     */
    private volatile List<Connection> _availableConnections = Collections.synchronizedList(new ArrayList<Connection>());
    private String _url;
    private String _currentSchema;
    private String _username;
    private String _password;

    public StandAloneConnectionPool(String name) {
        super(false);
        // The name is used as a resource base, so "db" loads db.properties. The driver, url,
        // username and password keys are read with no default, and currentschema may be absent.
        InputStream is = StreamUtil.getStream(name + ".properties");
        if (is == null) {
            throw new RMRuntimeException("Could not find " + name + ".properties!");
        }
        Properties props = new Properties();
        try {
            props.load(is);
        } catch (IOException e) {
            throw new RMRuntimeException(e);
        }
        RMProperties rmProps = new RMProperties<Object>(props);
        String driverName = rmProps.getString("jalvolio.jdbc.driver");
        String url = rmProps.getString("jalvolio.jdbc.url");
        String currentSchema = rmProps.getString("jalvolio.jdbc.currentschema", null);
        String username = rmProps.getString("jalvolio.jdbc.username");
        String password = rmProps.getString("jalvolio.jdbc.password");
        init(driverName, url, currentSchema, username, password);
    }
    
    
    public StandAloneConnectionPool(String driverName, String url, String currentSchema, String username, String password) {
        super(false);
        init(driverName, url, currentSchema, username, password);
    }
    
    private void init(String driverName, String url, String currentSchema, String username, String password) {
        try {
            // Loading the driver class lets DriverManager find it; a missing driver fails at
            // construction.
            Class.forName(driverName);
        } catch (ClassNotFoundException e) {
            throw new RMRuntimeException(e);
        }
        _url = url;
        _currentSchema = currentSchema;
        _username = username;
        _password = password;
        // Runs last, because it needs the url and credentials set just above.
        initDialect();
    }

    @Override
    public Connection getConnection() {
        Connection con = null;
        synchronized (this) {
            if (_availableConnections == null) {
                throw new RMRuntimeException("Connection pool has been disposed.");
            }
            if (!_availableConnections.isEmpty()) {
                // Takes the head of the list; since returned connections go to the tail, the
                // oldest idle one is reused first.
                con = _availableConnections.remove(0);
            }
        }
        if (con == null) {
            try {
                // Opening a new connection happens outside the lock, so other threads can take or
                // return connections while it is slow.
                con = getDBConnection();
                // Auto-commit is off, so work done through these connections must be committed
                // explicitly.
                con.setAutoCommit(false);
                // SQL Server: make sure row counts are reported for updates.
                if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER) {
                    Statement stmt = con.createStatement();
                    stmt.executeUpdate("SET NOCOUNT OFF");
                    stmt.close();
                }
            } catch (SQLException e) {
                throw new RMRuntimeException(e);
            }
        }
        // Callers only ever get the wrapper; closeConnection accepts only this type.
        con = new ConnectionInUse(this, con);
        addConnectionInUse(con);
        return con;
    }

    @Override
    protected void initDialect() {
        Connection con = null;
        try {

            // A throwaway connection used only to read the product name; the finally block closes
            // it and ignores errors on close.
            con = getDBConnection();
            DatabaseMetaData dmd = con.getMetaData();
            String dbName = dmd.getDatabaseProductName().toLowerCase();
            if (dbName.indexOf("oracle") != -1) {
                // Detection is a substring match on the lower-cased product name; any other
                // product stops initialization with an exception.
                DatabaseDialect.setDialect(DatabaseDialect.ORACLE);
            } else if (dbName.indexOf("mysql") != -1) {
                DatabaseDialect.setDialect(DatabaseDialect.MYSQL);
            } else if (dbName.indexOf("microsoft sql server") != -1) {
                DatabaseDialect.setDialect(DatabaseDialect.SQLSERVER);
            } else if (dbName.indexOf("db2") != -1) {
                DatabaseDialect.setDialect(DatabaseDialect.DB2);
            } else {
                throw new RMRuntimeException("Unrecognized database product name: " + dbName);
            }
        } catch (SQLException e) {
            throw new RMRuntimeException(e);
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    private Connection getDBConnection() throws SQLException {
        // Without a schema the plain three-argument form is used.
        if (_currentSchema == null) {
            return DriverManager.getConnection(_url, _username, _password);
        } else {
            Properties dbProps = new Properties();
            // Null checks are needed because Properties rejects null values.
            if (_username != null) {
                dbProps.setProperty("user", _username);
            }
            if (_password != null) {
                dbProps.setProperty("password", _password);
            }
            if (_currentSchema != null) {
                dbProps.setProperty("currentSchema", _currentSchema);
            }
            return DriverManager.getConnection(_url, dbProps);
        }
    }

    @Override
    protected void closeConnection(Connection con) {
        // Only wrappers made by getConnection can come back; anything else throws.
        if (con instanceof ConnectionInUse) {
            synchronized (this) {
                if (_availableConnections == null) {
                    throw new RMRuntimeException("Connection pool has been disposed.");
                }
                // The physical connection is kept open for reuse; the idle list has no size limit.
                _availableConnections.add(((ConnectionInUse) con).getConnection());
            }
        } else {
            throw new RMRuntimeException();
        }
    }

    /**
     * Closes only idle connections and ignores close errors. Connections still handed out are not
     * closed here, and returning one later throws because the list is gone.
     */
    public synchronized void dispose() {
        List<Connection> toClear = _availableConnections;
        _availableConnections = null;
        for (Connection con : toClear) {
            try {
                con.close();
            } catch (SQLException e) {
            }
        }
    }


    public String getUsername() {
        return _username;
    }

}
