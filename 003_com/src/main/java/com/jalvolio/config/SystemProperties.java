/*
 * All fields are statics, set in declaration order the first time the class is used; a system
 * property changed after that has no effect unless the field is assigned directly. The non-final
 * fields are plain statics with no locking around them. Boolean.getBoolean makes STANDALONE,
 * ENABLE_CC_LOGS and GENERATE_RENDER_IDS false unless the property is "true", while
 * SQL_ACCESS_ENABLED is true unless set otherwise. Integer.getInteger gives -1 for PORT when the
 * value is missing or not a number. The provider name is trimmed and upper-cased, so " hibernate"
 * selects HIBERNATE; an unknown name makes valueOf throw, and class initialisation fails with it.
 */
package com.jalvolio.config;

import com.jalvolio.or.PersistenceServiceProvider;

import java.io.File;

/**
 * Settings of the running JVM and of the deployment, read once from Java system properties when
 * the class loads (for example -Djalvolio.registries=... on the command line). The servlet context
 * listener may overwrite APP, MODE, SERVER, JALVOLIO_HOME and PORT from the web application's
 * context parameters before the system is initialized.
 */
public class SystemProperties {

    /**
     * Prefix of the system properties of the application.
     */
    public static final String PREFIX = "jalvolio.";

    /**
     * Comma separated class names of the ComponentRegistry subclasses to load after the platform
     * registry.
     */
    public static String REGISTRIES = System.getProperty(PREFIX + "registries");

    /**
     * Class name of the application served, normally set from the "jalvolio.app" context
     * parameter.
     */
    public static String APP = System.getProperty(PREFIX + "app");

    /**
     * Run mode, such as dev, design, unit-test or diagnostic; null for a normal run.
     */
    public static String MODE = System.getProperty(PREFIX + "mode");

    /**
     * Server type: "app" (integrated server), "job", "tem" (application server only) or "ti".
     */
    public static String SERVER = System.getProperty(PREFIX + "server", "app");

    /**
     * Home folder of the file repository; null means the default below the user's folder.
     */
    public static String JALVOLIO_HOME = System.getProperty(PREFIX + "home");

    /**
     * HTTP port of this node, set by the servlet context listener at start; -1 until known.
     */
    public static int PORT = Integer.getInteger(PREFIX + "server.port", -1).intValue();

    /**
     * True when running outside an application server (tools and tests), so no container
     * resources such as JNDI data sources are used.
     */
    public static boolean STANDALONE = Boolean.getBoolean(PREFIX + "standalone");

    /**
     * Whether screens and jobs that run free SQL are offered.
     */
    public static boolean SQL_ACCESS_ENABLED =
            Boolean.parseBoolean(System.getProperty(PREFIX + "sqlAccessEnabled", "true"));

    /**
     * Whether connection and transaction tracing is written to the log.
     */
    public static boolean ENABLE_CC_LOGS = Boolean.getBoolean(PREFIX + "enableCCLogs");

    /**
     * Whether rendered components get generated ids (used by UI test tools).
     */
    public static boolean GENERATE_RENDER_IDS = Boolean.getBoolean(PREFIX + "generateRenderIds");

    /**
     * The persistence provider; HIBERNATE unless jalvolio.persistence.provider names another.
     */
    public static PersistenceServiceProvider PERSISTENCE_SERVICE_PROVIDER =
            PersistenceServiceProvider.valueOf(System.getProperty(PREFIX + "persistence.provider",
                    PersistenceServiceProvider.HIBERNATE.name()).trim().toUpperCase());

    /**
     * Read directly from the JVM, not under PREFIX: "\n" on Unix-like systems, "\r\n" on Windows.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * As the JVM reports it, for example "Linux"; it cannot be overridden through PREFIX.
     */
    public static final String OS_NAME = System.getProperty("os.name");

    /**
     * jalvolio.tempDirectory wins over java.io.tmpdir; the File is only a path, and the folder is
     * neither created nor checked here.
     */
    public static File TEMP_DIRECTORY = new File(System.getProperty(PREFIX + "tempDirectory",
            System.getProperty("java.io.tmpdir")));

    /**
     * Only static members, so instances are never made.
     */
    private SystemProperties() {
    }
}
