package com.jalvolio.version;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.gateway.seeddata.ApplicationUserUUIDIndexSeedData;
import com.jalvolio.jdbc.Row;
import com.jalvolio.metadata.ColumnDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.TableDefinition;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.TestSystem;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.install.handler.SeedDataReader;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Install and upgrade: a new install records the version of the software; a system whose VERSION
 * row says an older version runs the upgrade handlers at its start, as SystemInitializer does
 * (first those that run before the persistence service, then the rest), up to the current version.
 */
public class UpgradeTest
{
    private static final String CURRENT = "10.1.0.35.0";

    @BeforeClass
    public static void start() throws Exception
    {
        TestSystem.init();
    }

    private static String version()
    {
        Row row = JDBCUtil.executeQuery("SELECT MAJOR, MINOR, MAINTENANCE, PATCH_LEVEL, DEV_BUILD FROM VERSION WHERE SUBSYSTEM = ?",
            Application.NAME).getRow(0);
        return row.getInt(0) + "." + row.getInt(1) + "." + row.getInt(2) + "." + row.getInt(3) + "." + row.getInt(4);
    }

    /** A new install writes the version the last upgrade handler leads to. */
    @Test
    public void newInstallRecordsCurrentVersion() throws Exception
    {
        assertEquals(CURRENT, version());
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM VERSION"));
    }

    /**
     * The index of the users' UUIDs is made in this database though another database of the server has one
     * (the database metadata asked with a null catalog covers this database only).
     */
    @Test
    public void uuidIndexOfThisDatabase() throws Exception
    {
        String other = "`" + System.getProperty("jalvolio.test.db.name", "jalvolio_test") + "_other`";
        JDBCUtil.executeUpdate("CREATE DATABASE IF NOT EXISTS " + other);
        JDBCUtil.executeUpdate("CREATE TABLE IF NOT EXISTS " + other + ".APPLICATION_USER (UUID VARCHAR(255), INDEX OTHER_UUID_IDX (UUID))");
        JDBCUtil.executeUpdate("DROP INDEX " + ApplicationUserUUIDIndexSeedData.INDEX_NAME + " ON APPLICATION_USER");
        try
        {
            new ApplicationUserUUIDIndexSeedData().synchronize();
            assertEquals(1, JDBCUtil.executeQuery("SELECT COUNT(*) FROM information_schema.STATISTICS WHERE TABLE_SCHEMA = DATABASE()"
                + " AND INDEX_NAME = ?", ApplicationUserUUIDIndexSeedData.INDEX_NAME).getRow(0).getInt(0));
        }
        finally
        {
            JDBCUtil.executeUpdate("DROP DATABASE " + other);
        }
    }

    /**
     * The seed data loader, run as its main is: the base reference rows missing from the database
     * come back; those there already are left as they are (the administrator, moved to the
     * account of the application at the first start, stays there).
     */
    @Test
    public void seedDataReaderMain() throws Exception
    {
        int languages = JDBCUtil.executeCount("SELECT COUNT(*) FROM LANGUAGE");
        String account = JDBCUtil.executeQuery("SELECT AA_ID FROM APPLICATION_USER WHERE USERNAME = ?", "admin").getRow(0).getString(0);
        JDBCUtil.executeUpdate("DELETE FROM LANGUAGE WHERE LANGUAGE_CODE = ? AND COUNTRY_CODE = ?", "ja", "JP");

        SeedDataReader.main(new String[0]);

        assertEquals(languages, JDBCUtil.executeCount("SELECT COUNT(*) FROM LANGUAGE"));
        assertEquals("Japanese", JDBCUtil.executeQuery("SELECT NAME FROM LANGUAGE WHERE LANGUAGE_CODE = ? AND COUNTRY_CODE = ?", "ja", "JP").getRow(0).getString(0));
        assertEquals(account, JDBCUtil.executeQuery("SELECT AA_ID FROM APPLICATION_USER WHERE USERNAME = ?", "admin").getRow(0).getString(0));
    }

    /** A seed data row without the key of its table (a contact, key C_ID) is inserted with a key from the sequence. */
    @Test
    public void seedDataRowWithoutItsKeyIsInserted() throws Exception
    {
        TableDefinition contact = MetadataManager.getInstance().getTable("CONTACT");
        Map<ColumnDefinition, String> row = new HashMap<ColumnDefinition, String>();
        row.put(contact.getColumn("FIRST_NAME"), "Seed");
        row.put(contact.getColumn("LAST_NAME"), "Without key");

        new SeedDataReader().insertSeedData(contact, row, true);

        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM CONTACT WHERE LAST_NAME = 'Without key' AND C_ID IS NOT NULL"));
        JDBCUtil.executeUpdate("DELETE FROM CONTACT WHERE LAST_NAME = ?", "Without key");
    }

    /**
     * 10.1.0.0.10 kept the product name of the branding in PRODUCT_NAME_TOU: the handler to
     * 10.1.0.0.11 (before persistence) adds the new columns, copies the value over and drops the
     * old column; the chain then leads on to the current version.
     */
    @Test
    public void upgradeFrom10_1_0_0_10() throws Exception
    {
        JDBCUtil.executeUpdate("ALTER TABLE BRANDING DROP COLUMN PRODUCT_NAME_SSM");
        JDBCUtil.executeUpdate("ALTER TABLE BRANDING ADD PRODUCT_NAME_TOU VARCHAR(255)");
        JDBCUtil.executeUpdate("INSERT INTO BRANDING (BRANDING_ID, NAME, TYPE, PRODUCT_NAME_TOU) VALUES (?, ?, ?, ?)",
            9001L, "Old branding", "NavbarLogos", "Old Product");
        VersionManager.updateVersion(Application.NAME, new Version(10, 1, 0, 0, 10));

        VersionManager.getInstance().doUpgrade(true);
        assertEquals("10.1.0.0.10", version());
        Application app = Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            VersionManager.getInstance().doUpgrade();
        }
        finally
        {
            app.dispose();
            PersistenceService.closeInstance();
            Application.clearInstance();
        }

        assertEquals(CURRENT, version());
        Row branding = JDBCUtil.executeQuery("SELECT PRODUCT_NAME_SSM, TYPE FROM BRANDING WHERE BRANDING_ID = ?", 9001L).getRow(0);
        assertEquals("Old Product", branding.getString(0));
        assertEquals("LogosAndImages", branding.getString(1));
        assertEquals(0, JDBCUtil.executeCount("SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = DATABASE()"
            + " AND LOWER(TABLE_NAME) = 'branding' AND UPPER(COLUMN_NAME) = 'PRODUCT_NAME_TOU'"));
    }

    /**
     * 10.1.0.0.0 kept the contract number as text and the contract name required: the handler to
     * 10.1.0.0.2 makes the number an integer, the name optional and the title longer, with
     * statements the MariaDB dialect translates; the chain then leads on to the current version.
     */
    @Test
    public void upgradeFrom10_1_0_0_0() throws Exception
    {
        JDBCUtil.executeUpdate("ALTER TABLE ECM_CONTRACT MODIFY CONTRACT_NUMBER VARCHAR(255), MODIFY NAME VARCHAR(255) NOT NULL");
        JDBCUtil.executeUpdate("INSERT INTO ECM_CONTRACT (CONTRACT_ID, NAME, CONTRACT_NUMBER) VALUES (?, ?, ?)", 9002L, "Old contract", "42");
        VersionManager.updateVersion(Application.NAME, new Version(10, 1, 0, 0, 0));

        upgrade();

        assertEquals(CURRENT, version());
        assertEquals(42, JDBCUtil.executeQuery("SELECT CONTRACT_NUMBER FROM ECM_CONTRACT WHERE CONTRACT_ID = ?", 9002L).getRow(0).getInt(0));
        String column = "SELECT %s FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = DATABASE() AND LOWER(TABLE_NAME) = 'ecm_contract' AND UPPER(COLUMN_NAME) = ?";
        assertEquals("YES", JDBCUtil.executeQuery(String.format(column, "IS_NULLABLE"), "NAME").getRow(0).getString(0));
        assertEquals("int", JDBCUtil.executeQuery(String.format(column, "DATA_TYPE"), "CONTRACT_NUMBER").getRow(0).getString(0));
        assertEquals(3996, JDBCUtil.executeQuery(String.format(column, "CHARACTER_MAXIMUM_LENGTH"), "TITLE").getRow(0).getInt(0));
    }

    /** The upgrade as SystemInitializer runs it: the handlers before the persistence service, then the rest. */
    private static void upgrade() throws Exception
    {
        VersionManager.getInstance().doUpgrade(true);
        Application app = Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            VersionManager.getInstance().doUpgrade();
        }
        finally
        {
            app.dispose();
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
    }

    /**
     * A schema without a version row starts at the base handler: the tables of the metadata that
     * are missing are made, the seed data is synchronized (rows missing come back, none twice),
     * then the chain leads to the current version.
     */
    @Test
    public void noVersionRow() throws Exception
    {
        int references = JDBCUtil.executeCount("SELECT COUNT(*) FROM REFERENCE");
        JDBCUtil.executeUpdate("DROP TABLE SEARCH_SECURITY");
        JDBCUtil.executeUpdate("DROP SEQUENCE SEARCH_SECURITY_SEQ");
        JDBCUtil.executeUpdate("DELETE FROM REFERENCE WHERE CATEGORY = ? AND SUBCATEGORY = ?", "phone_type", "fax");
        JDBCUtil.executeUpdate("DELETE FROM VERSION");

        upgrade();

        assertEquals(CURRENT, version());
        assertEquals(0, JDBCUtil.executeCount("SELECT COUNT(*) FROM SEARCH_SECURITY"));
        assertEquals(references, JDBCUtil.executeCount("SELECT COUNT(*) FROM REFERENCE"));
        assertEquals("Fax", JDBCUtil.executeQuery("SELECT TEXT FROM REFERENCE WHERE CATEGORY = ? AND SUBCATEGORY = ?", "phone_type", "fax").getRow(0).getString(0));
    }
}
