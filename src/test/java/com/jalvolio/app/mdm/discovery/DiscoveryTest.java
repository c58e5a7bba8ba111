package com.jalvolio.app.mdm.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.property.PropertyPane;
import com.jalvolio.app.admin.property.PropertySubModule;
import com.jalvolio.app.gateway.GatewayPropertyDefinitions;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.system.TestSystem;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.TEA;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import outside.Companies;
import outside.DnbServer;
import outside.EquifaxServer;

/**
 * Supplier Master > Discovery finds companies at the D&B and Equifax discovery services (here their
 * replacements, started in the test on the example companies) and onboards a supplier from one.
 */
public class DiscoveryTest
{
    /**
     * The same credentials are given to both stub servers and entered as the provider properties,
     * so searches authenticate only while the two agree.
     */
    private static final String USER = "discovery";
    private static final String PASSWORD = "Disc#2026";

    /**
     * Kept so that a test can add companies after the servers have started; the stubs read the
     * same object.
     */
    private static Companies s_companies;
    private static HttpServer s_http;
    /**
     * Base URL with the port chosen at bind time; each test appends the path its provider is
     * served under.
     */
    private static String s_url;

    @BeforeClass
    public static void startServers() throws Exception
    {
        // The path is relative to the working directory the tests run in.
        Companies companies = new Companies(new File("stubs/outside/companies.json"));
        s_companies = companies;
        // Port 0 lets the system pick a free port, read back below through getAddress().
        s_http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        new DnbServer(companies, "dnb-key", USER, PASSWORD).start(s_http);
        // The Equifax stub is mounted under "/webservices/", which is why its URL property ends in
        // "/webservices/WebServices.asmx", while the D&B stub's endpoint is configured as
        // "/DnBAPI/rest".
        new EquifaxServer(companies, USER, PASSWORD).start(s_http, "/webservices/");
        s_http.start();
        s_url = "http://127.0.0.1:" + s_http.getAddress().getPort();
        // Set before TestSystem.init(), so init runs with both provider labels already in place.
        System.setProperty("supplier.discoveryProviders", "D&B,Equifax");
        TestSystem.init();
    }

    @AfterClass
    public static void stopServers()
    {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        s_http.stop(0);
    }

    @After
    public void close()
    {
        // Closing after each test makes the next one start from a fresh login.
        TestUI.close();
    }

    /** Searches the service's pane for the company name; returns the table of what it found. */
    private static BaseTable search(String service, String companyName)
    {
        // Opens the provider's tab by its label in the Discovery tree.
        PgmTestData.click("Discovery", service);
        DiscoveryServicePane pane = TestUI.find(DiscoveryServicePane.class);
        // The UI messages are the failure text, so a pane that did not open reports why.
        assertNotNull(TestUI.messages().toString(), pane);
        // The first text field of the pane is taken as the company-name field.
        TestUI.type(TestUI.findAll(pane, TextField.class).get(0), companyName);
        PgmTestData.press(pane, "Search");
        // A null label makes the lookup match the result table of the pane.
        return TestUI.find(pane, BaseTable.class, null);
    }

    /** Onboards the supplier of the row; returns the supplier of the data source with the number. */
    private static Supplier onboard(BaseTable table, int row, Object number) throws Exception
    {
        table.selectRow(row);
        // Sync lets the pane register the selected row before Onboard... is pressed.
        TestUI.sync();
        PgmTestData.press(TestUI.find(DiscoveryServicePane.class), "Onboard...");
        // Confirms the onboarding question; the message then must report exactly one supplier.
        TestUI.press("Yes");
        assertEquals("[Onboard...: Onboarded 1 Supplier(s) successfully.]", TestUI.messages().toString());
        // The type of the number picks the column: a String such as "804735132" is matched as a
        // DUNS number, anything else, e.g. the Integer 100003, is turned into "100003" and matched
        // as an Equifax number.
        ObjectQuery<Supplier> query = Supplier.select().where(number instanceof String ? Supplier.DUNS_NUMBER.isEqualTo(number)
            : Supplier.EQUIFAX_NUMBER.isEqualTo(number.toString()));
        query.setApplyDatasetExpression(false);
        // executeSingle() expects exactly one supplier with that number; reload returns its stored
        // state.
        return PgmTestData.reload(query.executeSingle());
    }

    /** Enters the value in the property pane's control of the label. */
    private static void enter(PropertyPane pane, String label, Object value)
    {
        // Controls without a label are skipped; the first control whose translated label equals
        // the text takes the value.
        for (FormControl control : TestUI.findAll(pane, FormControl.class))
        {
            if (control.getLabel() != null && control.getLabel().getTranslatedText().equals(label))
            {
                control.setValue(value);
                return;
            }
        }
        // Reached only when no control has the label, so a renamed property fails the test here.
        throw new AssertionError("no property " + label);
    }

    @Test
    public void dnbFindsCompaniesAndOnboardsOne() throws Exception
    {
        // switched on by the administrator in Administration > Properties
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.selectSubModule(PropertySubModule.class);
        // Path in the Properties tree to the D&B group.
        PgmTestData.click("Properties", "Virtual Supply Master", "D&B");
        PropertyPane properties = TestUI.find(PropertyPane.class);
        enter(properties, "D&B Direct URL", s_url + "/DnBAPI/rest");
        enter(properties, "D&B Direct Key", "dnb-key");
        enter(properties, "D&B Direct Username", USER);
        enter(properties, "D&B Direct Password", PASSWORD);
        enter(properties, "Enable D&B Discovery", Boolean.TRUE);
        PgmTestData.press(properties, "Update Properties");
        // The session is closed after the update and a new one opened, so Discovery is used in a
        // session started after the properties were saved.
        TestUI.close();
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.selectSubModule(DiscoverySubModule.class);

        BaseTable table = search("D&B", "northwind");
        // Two companies match the term in the stub data, and row 0 is expected to be the one with
        // the given legal name.
        assertEquals(2, table.getRowCount());
        assertEquals("Northwind Traders Inc.", ((Supplier) table.getObject(0)).getLegalName());

        // Row 0 is onboarded and looked up by its DUNS number, passed as a String.
        Supplier supplier = onboard(table, 0, "804735132");
        assertEquals("Active", supplier.getStatus());
        assertEquals(Integer.valueOf(1250), supplier.getNumEmployees());
        assertEquals("Weehawken", supplier.getLegalAddress().getCity());
    }

    @Test
    public void equifaxFindsCompaniesAndOnboardsOne() throws Exception
    {
        TestUI.setProperty(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_ENABLED, "true");
        TestUI.setProperty(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_URL, s_url + "/webservices/WebServices.asmx");
        TestUI.setProperty(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_USERNAME, USER);
        // The property holds the TEA-encrypted form of the password, while the stub was given the
        // plain one.
        TestUI.setProperty(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_PASSWORD, TEA.getInstance().encrypt(PASSWORD));
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.selectSubModule(DiscoverySubModule.class);

        BaseTable table = search("Equifax", "contoso");
        assertEquals(1, table.getRowCount());

        // The Integer makes onboard() look the supplier up by its Equifax number.
        Supplier supplier = onboard(table, 0, 100003);
        assertEquals("Active", supplier.getStatus());
        assertEquals("Contoso Electronics", supplier.getLegalName());
        assertNotNull(supplier.getLegalAddress());
    }

    /**
     * Searched twice at Equifax, a company and its parent each stay one supplier; onboarding the
     * company takes the parent that the search found.
     */
    @Test
    public void equifaxParentFoundBySearchIsKept() throws Exception
    {
        TestUI.setProperty(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_ENABLED, "true");
        TestUI.setProperty(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_URL, s_url + "/webservices/WebServices.asmx");
        TestUI.setProperty(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_USERNAME, USER);
        TestUI.setProperty(GatewayPropertyDefinitions.EQUIFAX_DISCOVERY_PASSWORD, TEA.getInstance().encrypt(PASSWORD));
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.selectSubModule(DiscoverySubModule.class);

        search("Equifax", "northwind");
        // The same search runs twice and only the second result is used; the check below is that
        // repeating it adds no second supplier.
        BaseTable table = search("Equifax", "northwind");
        assertEquals(2, table.getRowCount());
        // Row order is not relied on: the row is chosen by legal name, 0 if it holds that company,
        // otherwise 1.
        int row = "Northwind Logistics LLC".equals(((Supplier) table.getObject(0)).getLegalName()) ? 0 : 1;
        Supplier supplier = onboard(table, row, 100002);
        ObjectQuery<Supplier> parents = Supplier.select().where(Supplier.EQUIFAX_NUMBER.isEqualTo("100001"));
        parents.setApplyDatasetExpression(false);
        // Logically deleted rows are counted as well, so a deleted duplicate of the parent would
        // also fail the count of one.
        parents.setShowLogicalDeletes(true);
        assertEquals(1, parents.execute().size());
        // The onboarded supplier's parent must be that single supplier with Equifax number 100001.
        assertEquals(parents.executeSingle().getId(), supplier.getParent().getId());
    }

    /** A company found at D&B keeps the leading zero of its postal code. */
    @Test
    public void dnbKeepsLeadingZerosOfThePostalCode() throws Exception
    {
        // Added to the shared company list after the servers started, with the postal code given
        // as the string "02110".
        s_companies.all().add(new org.json.JSONObject().put("name", "Tailspin Toys").put("duns", "327014588").put("street", "1 Harbor Way")
            .put("city", "Boston").put("state", "MA").put("stateName", "Massachusetts").put("postalCode", "02110").put("country", "United States"));
        TestUI.setProperty(GatewayPropertyDefinitions.DNB_DISCOVERY_ENABLED, "true");
        TestUI.setProperty(GatewayPropertyDefinitions.DNB_DISCOVERY_URL, s_url + "/DnBAPI/rest");
        TestUI.setProperty(GatewayPropertyDefinitions.DNB_DISCOVERY_KEY, "dnb-key");
        TestUI.setProperty(GatewayPropertyDefinitions.DNB_DISCOVERY_USERNAME, USER);
        TestUI.setProperty(GatewayPropertyDefinitions.DNB_DISCOVERY_PASSWORD, TEA.getInstance().encrypt(PASSWORD));
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.selectSubModule(DiscoverySubModule.class);

        BaseTable table = search("D&B", "tailspin");
        assertEquals(1, table.getRowCount());
        // Compared as a string, so a code that went through a number and came back as "2110"
        // fails.
        assertEquals("02110", ((Supplier) table.getObject(0)).getLegalAddress().getPostalCode());
    }
}
