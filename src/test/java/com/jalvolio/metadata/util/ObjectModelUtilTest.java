/*
 * Builds a fresh database on the test server and writes a connection properties file pointing at
 * it. It then calls the tool's main with arguments naming the table, the output file and the
 * connection. The tests search the ADF XML the tool wrote for the class name, attribute types and
 * column details it derived.
 */
package com.jalvolio.metadata.util;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

/**
 * The command-line tool that reverse-engineers database tables into ADF metadata, run as its main
 * is run: on a database of its own, named by a connection properties file.
 */
public class ObjectModelUtilTest
{
    /**
     * System properties can override the server address and credentials; the defaults point at a
     * local MariaDB.
     */
    private static final String URL = System.getProperty("jalvolio.test.db.url", "jdbc:mariadb://127.0.0.1:3306/");
    /**
     * The suffix keeps this database apart from the one other tests use.
     */
    private static final String DB = System.getProperty("jalvolio.test.db.name", "jalvolio_test") + "_model";
    private static final String USER = System.getProperty("jalvolio.test.db.user", "jalvolio_test");
    private static final String PASSWORD = System.getProperty("jalvolio.test.db.password", "jalvolio_test");

    /** Makes the database with its tables and runs the main on it; @return the ADF written */
    private static String run(String urlOptions, String... args) throws Exception
    {
        try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement())
        {
            // Dropped and created again on every run, so each test starts with exactly these two
            // tables.
            s.execute("DROP DATABASE IF EXISTS `" + DB + "`");
            s.execute("CREATE DATABASE `" + DB + "`");
            s.execute("CREATE TABLE `" + DB + "`.PURCHASE_ORDERS (ORDER_ID INTEGER NOT NULL PRIMARY KEY,"
                + " ORDER_NAME VARCHAR(80) NOT NULL, APPROVED CHAR(1), AMOUNT DECIMAL(12,2), ORDERED_ON TIMESTAMP NULL,"
                + " LINE_COUNT SMALLINT, PRIORITY TINYINT, SERIAL_NUMBER BIGINT, RUSH BIT, CLOSED BOOLEAN)");
            // A second table that must not show up in the output, since only purchase_orders is
            // requested.
            s.execute("CREATE TABLE `" + DB + "`.OTHER_THINGS (THING_ID INTEGER NOT NULL PRIMARY KEY)");
        }
        File dir = Files.createTempDirectory("objectmodel").toFile();
        try (FileWriter w = new FileWriter(new File(dir, "model.properties")))
        {
            w.write("jalvolio.jdbc.driver=org.mariadb.jdbc.Driver\njalvolio.jdbc.url=" + URL + DB
                // this database's tables only: other test databases on the server may hold the same table
                + "?useMysqlMetadata=true&nullDatabaseMeansCurrent=true" + urlOptions + "\njalvolio.jdbc.username=" + USER + "\njalvolio.jdbc.password=" + PASSWORD + "\n");
        }
        File adf = new File(dir, "Model.adf");
        // The six fixed arguments come first and the test's own follow; two extra arguments give
        // an array of eight.
        String[] all = new String[args.length + 6];
        System.arraycopy(new String[] { "-tableName", "purchase_orders", "-metadataFile", adf.getPath(), "-connection",
            new File(dir, "model").getPath() }, 0, all, 0, 6);
        System.arraycopy(args, 0, all, 6, args.length);
        ObjectModelUtil.main(all);
        return new String(Files.readAllBytes(adf.toPath()), "UTF-8");
    }

    @Test
    public void reverseEngineerTable() throws Exception
    {
        // No URL options are added, and the package becomes the prefix of the generated class
        // name.
        String xml = run("", "-package", "com.example.model");
        // The plural table name PURCHASE_ORDERS becomes the singular class name PurchaseOrder.
        assertTrue(xml, xml.contains("className=\"com.example.model.PurchaseOrder\""));
        // the types: the class, then Boolean, Date, Float, Integer, Long, Object, String; a CHAR(1) is a flag
        assertTrue(xml, xml.contains("<attributes name=\"approved\" type=\"//@types.0/@types.1\""));
        // The primary key ORDER_ID becomes the required id attribute, with type index 4, which is
        // Integer.
        assertTrue(xml, xml.contains("<attributes name=\"id\" type=\"//@types.0/@types.4\" required=\"true\""));
        assertTrue(xml, xml.contains("<columns name=\"ORDER_NAME\" type=\"varchar\" partOfKey=\"false\" partOfKeyIndex=\"-1\" size=\"80\""));
        // Upper-casing the XML catches the other table under any casing.
        assertTrue(xml, !xml.toUpperCase().contains("OTHER_THINGS"));
        // the integer and flag types of MariaDB's columns
        for (String typed : new String[] {"lineCount\" type=\"//@types.0/@types.4", "priority\" type=\"//@types.0/@types.4",
            "serialNumber\" type=\"//@types.0/@types.5", "rush\" type=\"//@types.0/@types.1", "closed\" type=\"//@types.0/@types.1"})
        {
            assertTrue(xml, xml.contains("<attributes name=\"" + typed + "\""));
        }
    }

    /** The schema given is the one read (here on a connection that takes schemas for databases). */
    @Test
    public void givenSchema() throws Exception
    {
        // useCatalogTerm=Schema makes the connection report databases as schemas, so -schema names
        // the database. With no package given, the class gets the default package.
        String xml = run("&useCatalogTerm=Schema", "-schema", DB);
        assertTrue(xml, xml.contains("className=\"com.jalvolio.model.PurchaseOrder\""));
    }
}
