/*
 * Sets up, once per JVM, everything the system needs outside a web container: a newly dropped and
 * recreated MariaDB database with a pooled data source, the system properties that the container
 * and start script would give, and a JNDI factory that serves that data source under the names the
 * code looks up. init then runs SystemInitializer.init() against that database and starts the
 * Spring context of the data-sync beans. The data source field both holds the connection pool and
 * marks that init has already run, and Jndi reads it on every lookup, so JNDI lookups only find
 * the database after init. Tests call init (or something that does) first and later get the same
 * data source through getDataSource.
 */
package com.jalvolio.system;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

import com.jalvolio.util.ContextProvider;

import org.mariadb.jdbc.MariaDbPoolDataSource;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Starts the system once per JVM for the tests, the way ApplicationServletContextListener does in
 * the web container: the data source java:comp/env/jdbc/JalvolioDB (here on a fresh MariaDB
 * database that this class makes), the registries, then SystemInitializer.init(), which installs
 * the schema and the seed data.
 * <p>
 * Needs a MariaDB server (with lower_case_table_names=1, as ./run sets it) and a user that may
 * create the test database. Settings (system properties, defaults in brackets):
 * jalvolio.test.db.url [jdbc:mariadb://127.0.0.1:3306/], jalvolio.test.db.name [jalvolio_test],
 * jalvolio.test.db.user [jalvolio_test], jalvolio.test.db.password [jalvolio_test].
 */
public final class TestSystem
{
    /**
     * Each setting may be given as a system property; the URL is that of the server only, the
     * database name is appended to it.
     */
    private static final String URL = System.getProperty("jalvolio.test.db.url", "jdbc:mariadb://127.0.0.1:3306/");
    private static final String DB = System.getProperty("jalvolio.test.db.name", "jalvolio_test");
    private static final String USER = System.getProperty("jalvolio.test.db.user", "jalvolio_test");
    private static final String PASSWORD = System.getProperty("jalvolio.test.db.password", "jalvolio_test");

    /**
     * Null until init has run; as the first check in init it makes every later call return at
     * once.
     */
    private static DataSource s_dataSource;

    private TestSystem()
    {
    }

    /**
     * Makes a new, empty test database and initialises the system on it; later calls do nothing.
     */
    public static synchronized void init() throws Exception
    {
        if (s_dataSource != null)
        {
            return;
        }
        try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement())
        {
            // Dropping the database first means every JVM starts from an empty schema, with
            // nothing left from an earlier run.
            s.execute("DROP DATABASE IF EXISTS `" + DB + "`");
            // The binary collation compares strings case-sensitively.
            s.execute("CREATE DATABASE `" + DB + "` CHARACTER SET utf8mb4 COLLATE utf8mb4_bin");
        }
        // The credentials go in the URL, since the pool is built from it alone.
        s_dataSource = new MariaDbPoolDataSource(URL + DB + "?useMysqlMetadata=true&nullDatabaseMeansCurrent=true&readOnlyPropagatesToServer=false&user=" + USER + "&password=" + PASSWORD);

        // What web.xml, ./run and the listener give the system in the container
        File home = Files.createTempDirectory("jalvolio-home").toFile();
        // Makes every new InitialContext in the JVM use the Jndi class below, which serves the
        // data source made above.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
        System.setProperty("jalvolio.registries", "com.jalvolio.app.platform.PlatformRegistry,com.jalvolio.app.gateway.GatewayRegistry");
        System.setProperty("jalvolio.app", "com.jalvolio.app.VSMApplication");
        System.setProperty("jalvolio.mode", "production");
        System.setProperty("jalvolio.server", "app");
        System.setProperty("jalvolio.home", home.getPath());
        System.setProperty("jalvolio.server.port", "8080");
        System.setProperty("java.awt.headless", "true");
        // the search tests' LocalSolr: a loopback port free now, so no started Solr (./run's SOLR_PORT) is in the way
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            // A value set by the caller is kept; the free port is only the default.
            System.setProperty("ssm.indexserver.url", System.getProperty("ssm.indexserver.url", "http://127.0.0.1:" + free.getLocalPort() + "/solr/ssm"));
        }
        // the suite applications installed beside the supplier master: program management (PGM), whose roles need it
        System.setProperty("suite.apps", System.getProperty("suite.apps", "PGM"));

        // Also kept if the caller set it; the reset-password mail checked by the REST tests
        // carries this address.
        System.setProperty("ssm.web.url", System.getProperty("ssm.web.url", "http://localhost:8080/melnenix"));

        // Runs only after the data source and properties are in place, since it installs the
        // schema and seed data through them.
        SystemInitializer.init();
        // the Spring context of the data-sync beans, as web.xml's ContextLoaderListener starts it
        new ContextProvider().setApplicationContext(new FileSystemXmlApplicationContext(
            "file:" + new File("src/main/webapp/WEB-INF/applicationContext.xml").getAbsolutePath()));
    }

    /** The data source of the test database. */
    public static DataSource getDataSource()
    {
        return s_dataSource;
    }

    /**
     * The JNDI of the tests: java:comp/env (and java:/comp/env) with jdbc/JalvolioDB in it.
     */
    public static class Jndi implements InitialContextFactory
    {
        /**
         * Ignores the environment and returns a new proxy each time, all sharing the one data
         * source.
         */
        public Context getInitialContext(Hashtable<?, ?> environment)
        {
            InvocationHandler handler = new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                {
                    if (method.getName().equals("lookup"))
                    {
                        String name = String.valueOf(args[0]);
                        if (name.equals("java:comp/env") || name.equals("java:/comp/env"))
                        {
                            // Returning the context itself lets code look up java:comp/env first
                            // and then jdbc/JalvolioDB inside it.
                            return proxy;
                        }
                        // Also matches the full names, with or without the slash after "java:".
                        if (name.equals("jdbc/JalvolioDB") || name.endsWith("comp/env/jdbc/JalvolioDB"))
                        {
                            return s_dataSource;
                        }
                        // Any other name is reported as not bound, as a real naming context would.
                        throw new NameNotFoundException(name);
                    }
                    // close has nothing to release.
                    if (method.getName().equals("close"))
                    {
                        return null;
                    }
                    if (method.getName().equals("getEnvironment"))
                    {
                        return new Hashtable<Object, Object>();
                    }
                    // Every other Context method fails, so code that binds or lists names fails
                    // loudly here.
                    throw new UnsupportedOperationException(method.getName());
                }
            };
            return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class }, handler);
        }
    }
}
