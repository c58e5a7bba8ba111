/*
 * Exercises the versioned SOAP services over real HTTP against a test server that start() launches
 * once for the whole class, with the admin user granted the Web Services Access role. Most tests
 * obtain a typed client through port(), which logs in as admin/admin. They build objects, create
 * them through the service, then read them back with a single-attribute Criteria from where(). A
 * raw HTTP helper, call(), covers what a typed client cannot show: status codes, unauthenticated
 * requests, the SSO endpoint and the bearer-token endpoints. The tests share one server and
 * database, so each one uses its own distinct names and codes.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.melnenix.ssm.service.TestSoap;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.category.CategoryService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.category.CategoryServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.group.GroupService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.group.GroupServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.oauthUserToken.OAuthUserTokenService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.oauthUserToken.OAuthUserTokenServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.organization.OrganizationService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.organization.OrganizationServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.request.RequestService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.request.RequestServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.supplier.SupplierService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.supplier.SupplierServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.transportUtility.TransportUtilityService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.transportUtility.TransportUtilityServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.InternalUser;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.TypedWhere;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ContractKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.UserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.user.UserService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.user.UserServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.project.ProjectService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.project.ProjectServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.task.TaskService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.task.TaskServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ProjectKey;
import com.ibm.ws.security.oauth20.api.OAuth20ProviderFactory;
import com.ibm.ws.security.oauth20.plugins.BaseClient;
import com.ibm.ws.security.oauth20.plugins.db.CachedDBClientProvider;
import com.jalvolio.system.TestWeb;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.TEA;

import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import javax.xml.ws.soap.SOAPFaultException;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SOAP services of version 10.0.2.7 as their callers use them: over HTTP, authenticated by the
 * container, as a user with the Web Services Access role.
 */
public class SoapServicesTest
{
    /**
     * Path prefix of this version's endpoints, with both slashes included. It is joined directly
     * to service names, for example V + "CategoryService" gives "/v10_0_2_7/CategoryService".
     */
    private static final String V = "/v10_0_2_7/";

    /**
     * Runs once before any test. The system properties must be set before TestWeb.start(), which
     * presumably reads them while booting. The role must be granted after it, because granting
     * needs the running application.
     */
    @BeforeClass
    public static void start() throws Exception
    {
        // this instance's OAuth provider, and its client for the transport utility's source (itself)
        System.setProperty("oauth.provider.nogame", "TestProvider");
        // The transport utility resolves its source's OAuth provider by this name. It is the same
        // provider the test registers clients on in
        // transportUtilityReadsTheSourceWithAnOAuthToken.
        System.setProperty("source.oauth.provider.name", "TestProvider");
        // This instance's label, "target". It matches the client id registered later as the OAuth
        // client of the transport utility.
        System.setProperty("installation.label", "target");
        // The client secret is stored in the form TEA's encrypt produces. The plain
        // "target-secret" is what the token requests later send, so the two must stay in step.
        System.setProperty("oauth.client.secret", TEA.getInstance().encrypt("target-secret"));
        TestWeb.start();
        // Without this role every service call fails with the fault checked in
        // callersAreAuthenticatedAndNeedTheRole.
        TestSoap.grantRole("admin", TestSoap.WEB_SERVICES_ACCESS);
    }

    /**
     * Endpoint paths follow the endpoint class's simple name. For example, CategoryService.class
     * gives "/v10_0_2_7/CategoryService". The client authenticates as admin/admin.
     */
    private static <T> T port(Class<?> endpoint, Class<T> sei) throws Exception
    {
        return TestSoap.port(endpoint, sei, V + endpoint.getSimpleName(), "admin", "admin");
    }

    /**
     * Builds a Criteria whose only condition is a string match on one attribute. It is used to
     * read back the one object a test just created.
     */
    private static Criteria where(String attribute, String value)
    {
        Criteria criteria = new Criteria();
        criteria.setWheres(Arrays.<TypedWhere>asList(new WhereMatchesString(attribute, value)));
        return criteria;
    }

    /** Callers are authenticated by the container, and need the Web Services Access role. */
    @Test
    public void callersAreAuthenticatedAndNeedTheRole() throws Exception
    {
        // With no credentials, even the WSDL is refused with 401. This shows authentication
        // happens in the container, before the service runs.
        assertTrue(TestWeb.call("GET", V + "CategoryService?wsdl", null, null, null, null).startsWith("401 "));
        // A wrong password is also refused with 401 at the HTTP level, not as a SOAP fault.
        assertTrue(TestWeb.call("GET", V + "CategoryService?wsdl", "admin", "wrong", null, null).startsWith("401 "));
        // Gives sadmin a known password. The user then authenticates, but has no Web Services
        // Access role.
        TestSoap.setPassword("sadmin", "Sadmin-pass-1");
        try
        {
            // sadmin passes container authentication, so the refusal comes from the service as a
            // SOAPFaultException rather than a 401.
            TestSoap.port(CategoryService.class, CategoryServiceSEI.class, V + "CategoryService", "sadmin", "Sadmin-pass-1").getCategories(new Criteria());
            fail("a user without the Web Services Access role was served");
        }
        catch (SOAPFaultException expected)
        {
            // The fault message names the user, which is how this refusal is told apart from a
            // login failure.
            assertTrue(expected.getMessage(), expected.getMessage().contains("Web Services Access not authorized for user:sadmin"));
        }
    }

    @Test
    public void category() throws Exception
    {
        CategoryServiceSEI service = port(CategoryService.class, CategoryServiceSEI.class);
        Category category = new Category();
        category.setCode("WS-CAT");
        category.setName("Web service category");
        // A category is created with a data source key, "Master" here.
        category.setDataSource(new DataSourceKey("Master"));
        assertNotNull(service.create(category, true));
        // Reads back by code. get(0) assumes exactly one match, which the unique code "WS-CAT"
        // gives.
        assertEquals("Web service category", service.getCategories(where("code", "WS-CAT")).getCategories().get(0).getName());
    }

    @Test
    public void organization() throws Exception
    {
        OrganizationServiceSEI service = port(OrganizationService.class, OrganizationServiceSEI.class);
        Organization org = new Organization();
        org.setCode("WS-ORG");
        org.setName("Web service organization");
        assertNotNull(service.create(org));
        assertEquals("Web service organization", service.getOrganizations(where("code", "WS-ORG")).getOrganizations().get(0).getName());
        // organizations only: the regions of the same table are none
        for (Organization each : service.getOrganizations(new Criteria()).getOrganizations())
        {
            // Every organization the service returns must carry a UUID. The organization's name
            // serves as the assertion message, so a failure identifies the row.
            assertNotNull(each.getName(), each.getUuid());
        }
    }

    /**
     * A key that identifies a user by username only.
     */
    private static UserKey user(String username)
    {
        UserKey key = new UserKey();
        key.setUsername(username);
        return key;
    }

    @Test
    public void group() throws Exception
    {
        GroupServiceSEI service = port(GroupService.class, GroupServiceSEI.class);
        Group group = new Group();
        group.setName("WS-GROUP");
        group.setDescription("Web service group");
        // "Internal" is accepted as a group type. The second create below uses "Neither" to see
        // the refusal.
        group.setType("Internal");
        assertNotNull(service.create(group));
        assertEquals("Web service group", service.getGroups(where("name", "WS-GROUP")).getGroups().get(0).getDescription());
        // The same Group object is reused with a new name. A fault can then only come from the
        // type, not from a duplicate name.
        group.setName("WS-GROUP-2");
        group.setType("Neither");
        try
        {
            service.create(group);
            fail("a group of an unknown type was created");
        }
        catch (SOAPFaultException expected)
        {
            // The fault quotes the rejected value.
            assertTrue(expected.getMessage(), expected.getMessage().contains("Invalid Type value: Neither"));
        }
    }

    @Test
    public void user() throws Exception
    {
        UserServiceSEI service = port(UserService.class, UserServiceSEI.class);
        InternalUser user = new InternalUser();
        user.setUsername("wsuser");
        user.setFirstName("Web");
        user.setLastName("User");
        user.setEmail("wsuser@example.com");
        assertNotNull(service.create(user, true));
        assertEquals("User", service.getApplicationUsers(where("username", "wsuser")).getUsers().get(0).getLastName());
        // Sets a known password so the test can check that resetPassword makes it stop working.
        TestSoap.setPassword("wsuser", "Ws-pass-12");
        service.resetPassword(user("wsuser"));
        // the old password no longer logs in
        assertTrue(call("GET", "/jaxrs/pwd/requirements", null, "Authorization", "Basic " + Base64.getEncoder().encodeToString("wsuser:Ws-pass-12".getBytes(StandardCharsets.UTF_8))).startsWith("401 "));
    }

    @Test
    public void supplier() throws Exception
    {
        SupplierServiceSEI service = port(SupplierService.class, SupplierServiceSEI.class);
        Supplier supplier = new Supplier();
        supplier.setCompanyName("WS Supplier");
        supplier.setDataSource(new DataSourceKey("ESP"));
        assertNotNull(service.create(supplier, true));
        // Reading back by company name must return exactly one supplier, so the create added no
        // duplicate.
        assertEquals(1, service.getSuppliers(where("companyName", "WS Supplier")).getSupplier().size());
    }

    @Test
    public void request() throws Exception
    {
        RequestServiceSEI service = port(RequestService.class, RequestServiceSEI.class);
        Request request = new Request();
        request.setName("WS Request");
        request.setDescription("A request over the web service");
        // Create takes a state argument alongside the request, "Draft" here.
        assertNotNull(service.create(request, "Draft"));
        assertEquals(1, service.getRequests(where("name", "WS Request")).getRequests().size());
    }

    @Test
    public void oauthUserToken() throws Exception
    {
        OAuthUserTokenServiceSEI service = port(OAuthUserTokenService.class, OAuthUserTokenServiceSEI.class);
        OAuthUserToken token = new OAuthUserToken();
        token.setUser(user("admin"));
        token.setClientId("client");
        token.setComponentId("component");
        token.setHostname("localhost");
        // Host and port describe where the token is used. They are stored as given and are not
        // contacted by this test.
        token.setPort(443);
        token.setAccessToken("access");
        token.setRefreshToken("refresh");
        assertNotNull(service.create(token));
        // The read-back is filtered on clientId. In this shared database, "client" is used only by
        // this test.
        assertEquals("access", service.getOAuthUserTokens(where("clientId", "client")).getOAuthUserTokens().get(0).getAccessToken());
    }

    /** A task's owner must be one the task may have: the refusal names the user and the task. */
    @Test
    public void taskOwnerRefused() throws Exception
    {
        Project project = new Project();
        project.setName("WS Project");
        project.setType("Sourcing");
        project.setCurrencyCode("USD");
        project.setStartDate(new Date());
        // The task needs an existing project, referenced by name below. The project is created
        // through the service with the state "Unscheduled".
        port(ProjectService.class, ProjectServiceSEI.class).create(project, "Unscheduled");
        Task task = new Task();
        task.setName("WS Task");
        // The project is referenced by name, so it must match the project created just above.
        task.setProject(new ProjectKey("WS Project"));
        task.setDuration(2.0);
        task.setDurationUnits("Days");
        task.setScheduledStartDate(new Date());
        // admin is set as owner. The service refuses this, and the fault must name both the user
        // and the task.
        task.setOwner(user("admin"));
        try
        {
            port(TaskService.class, TaskServiceSEI.class).create(task);
            fail("the owner was taken");
        }
        catch (SOAPFaultException expected)
        {
            // The message shows the exact wording the caller receives, naming the user and the
            // task.
            assertTrue(expected.getMessage(), expected.getMessage().contains("User admin is not permitted to be the owner of the task WS Task"));
        }
    }

    /** A request with headers (name, value, ...); @return the status, a blank and the body */
    private static String call(String method, String path, String body, String... headers) throws Exception
    {
        // TestWeb.start() is used here for the base URL it returns. The path is appended as given,
        // so it must start with a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(TestWeb.start() + path).openConnection();
        c.setRequestMethod(method);
        // Redirects are not followed, so a redirect status comes back as it is and tests can
        // compare the status prefix.
        c.setInstanceFollowRedirects(false);
        // no other credentials than the given ones (none from a default Authenticator)
        c.setAuthenticator(new Authenticator()
        {
        });
        // Headers are passed as flat name/value pairs, so an even count is required. For example,
        // ("SOAPAction", "\"\"", "Content-Type", "text/xml") sets two headers.
        for (int i = 0; i < headers.length; i += 2)
        {
            c.setRequestProperty(headers[i], headers[i + 1]);
        }
        // The body is written only when given. setDoOutput must come before getOutputStream, or
        // the connection refuses the write.
        if (body != null)
        {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // For statuses of 400 and above, the body is in the error stream, which may be null. In
        // that case the result is just the status and a blank, such as "401 ".
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return c.getResponseCode() + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The suite's SSO services (Axis, /services): listed, then a supplier is created for an authenticated caller. */
    @Test
    public void ssoServicesCreateASupplier() throws Exception
    {
        // An RPC/encoded SOAP 1.1 envelope for createOrUpdateSupplier. It carries a typed supplier
        // with company name, data source, data source application id and an empty map of external
        // identifiers.
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soapenv:Body><ns:createOrUpdateSupplier xmlns:ns=\"urn:sso\""
            + " soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><supplier xsi:type=\"dto:SupplierOrganizationDTO\""
            + " xmlns:dto=\"http://dto.sync.framework.melnenix.com\"><companyName xsi:type=\"xsd:string\">SSO Supplier</companyName>"
            + "<dataSource xsi:type=\"xsd:string\">ESP</dataSource><dataSourceAppId xsi:type=\"xsd:string\">SSO-1</dataSourceAppId>"
            + "<externalIdentifiers xsi:type=\"apachesoap:Map\" xmlns:apachesoap=\"http://xml.apache.org/xml-soap\"/></supplier>"
            + "</ns:createOrUpdateSupplier></soapenv:Body></soapenv:Envelope>";
        // the list of the services, where a client finds the WSDL, shows its operations and leaves them
        assertTrue(call("GET", "/services", null).contains("<li>createOrUpdateSupplier"));
        // The same envelope without an Authorization header is refused with 401, before the
        // service is reached.
        assertTrue(call("POST", "/services/SSOServices", envelope, "SOAPAction", "\"\"").startsWith("401 "));
        // Basic credentials are the Base64 of "admin:admin". The empty quoted SOAPAction and the
        // text/xml content type are what a SOAP 1.1 call sends.
        String answer = call("POST", "/services/SSOServices", envelope, "SOAPAction", "\"\"", "Content-Type", "text/xml; charset=utf-8",
            "Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)));
        // Success is a 200 whose body contains a supplierId element. The answer is used as the
        // assertion message so a failure shows the fault.
        assertTrue(answer, answer.startsWith("200 ") && answer.contains("<supplierId xsi:type=\"xsd:string\">"));
        // Checks the database directly, so the supplier must exist exactly once, not only appear
        // in the answer.
        assertEquals(1, JDBCUtil.executeQuery("SELECT COUNT(*) FROM SUPPLIER WHERE COMPANY_NAME = ?", "SSO Supplier").getRow(0).getInt(0));
    }

    /**
     * Transport utility between two instances of this program (here this one is both): the target
     * refreshes the user's token at the source's OAuth provider, then reads the group, and the
     * organization with its parents, from the source's auth-token endpoints with the token.
     */
    @Test
    public void transportUtilityReadsTheSourceWithAnOAuthToken() throws Exception
    {
        // The transport utility's source is this same server, so the target reads from itself.
        System.setProperty("com.ibm.ssm.transport.source.location", TestWeb.start());
        // Registers on the provider the OAuth client "target" with the plain secret matching the
        // encrypted one set in start().
        CachedDBClientProvider clients = new CachedDBClientProvider();
        clients.init(OAuth20ProviderFactory.getOAuth20Provider("TestProvider").getConfiguration());
        clients.update(new BaseClient("TestProvider", "target", "target-secret", "Target", null, true));
        String form = "application/x-www-form-urlencoded";
        // A password grant with a wrong user password is refused with invalid_grant. This shows
        // the client itself is accepted and only the user check failed.
        assertTrue(TestWeb.call("POST", "/oauth2/endpoint/TestProvider/token", null, null, form,
            "grant_type=password&client_id=target&client_secret=target-secret&username=admin&password=wrong").contains("\"error\":\"invalid_grant\""));
        // substring(4) drops the "200 " status prefix, leaving the JSON token response with
        // access_token and refresh_token.
        JSONObject issued = new JSONObject(TestWeb.call("POST", "/oauth2/endpoint/TestProvider/token", null, null, form,
            "grant_type=password&client_id=target&client_secret=target-secret&username=admin&password=admin").substring(4));
        // The auth-token variant of the endpoints refuses a request with no bearer token.
        assertTrue(call("GET", V + "auth-token/CategoryService?wsdl", null).startsWith("401 "));
        // The same WSDL is served once the issued access token is presented as a bearer token.
        assertTrue(call("GET", V + "auth-token/CategoryService?wsdl", null, "Authorization", "Bearer " + issued.getString("access_token")).startsWith("200 "));

        OAuthUserToken token = new OAuthUserToken();
        token.setUser(user("admin"));
        token.setClientId("target");
        token.setComponentId("TestProvider");
        token.setHostname("127.0.0.1");
        // The port is taken from the server's own base URL, so the stored token points at this
        // instance.
        token.setPort(new URL(TestWeb.start()).getPort());
        token.setAccessToken(issued.getString("access_token"));
        token.setRefreshToken(issued.getString("refresh_token"));
        // Stores the issued token pair for admin under client "target" and component
        // "TestProvider". These are the values the transport utility looks up when it calls the
        // source.
        port(OAuthUserTokenService.class, OAuthUserTokenServiceSEI.class).create(token);
        Group group = new Group();
        group.setName("WS-TRANSPORTED");
        group.setType("Internal");
        GroupServiceSEI groups = port(GroupService.class, GroupServiceSEI.class);
        groups.create(group);
        OrganizationServiceSEI organizations = port(OrganizationService.class, OrganizationServiceSEI.class);
        Organization top = new Organization();
        top.setCode("WS-TOP");
        top.setName("Transported top");
        organizations.create(top);
        Organization child = new Organization();
        child.setCode("WS-CHILD");
        child.setName("Transported child");
        // The parent is keyed by code alone, with the first key argument left null. It must be
        // created before the child.
        child.setParent(new OrganizationKey(null, "WS-TOP"));
        organizations.create(child);

        TransportUtilityServiceSEI transport = port(TransportUtilityService.class, TransportUtilityServiceSEI.class);
        // Each sync is given the object as read back from the service, so it carries the UUID that
        // transportUtilityNeedsTheUuid shows is required.
        transport.syncGroup(groups.getGroups(where("name", "WS-TRANSPORTED")).getGroups().get(0));
        transport.syncOrganization(organizations.getOrganizations(where("code", "WS-CHILD")).getOrganizations().get(0));
        // each call refreshed the token at the provider: the one stored is a new one
        String stored = port(OAuthUserTokenService.class, OAuthUserTokenServiceSEI.class).getOAuthUserTokens(where("clientId", "target")).getOAuthUserTokens().get(0).getAccessToken();
        // The stored access token differs from the issued one, which shows at least one refresh
        // happened before the source was read.
        assertTrue(stored, !stored.equals(issued.getString("access_token")));
    }

    /** Transport utility: pulls a group from the source system by its UUID (up to that system's boundary). */
    @Test
    public void transportUtilityNeedsTheUuid() throws Exception
    {
        // Only the group's name is given below, with no UUID.
        TransportUtilityServiceSEI service = port(TransportUtilityService.class, TransportUtilityServiceSEI.class);
        GroupKey group = new GroupKey();
        group.setName("WS-SOURCE-GROUP");
        try
        {
            // The call must fail as a SOAP fault before any request to the source.
            service.syncGroup(group);
            fail("a group without UUID was synchronised");
        }
        catch (SOAPFaultException expected)
        {
            // The fault names the group, so the caller can tell which key lacked its UUID.
            assertTrue(expected.getMessage(), expected.getMessage().contains("No UUID found on group WS-SOURCE-GROUP"));
        }
    }

    /** Contract keys that give only their contract numbers, which differ, name different contracts. */
    @Test
    public void contractKeysByNumber() throws Exception
    {
        // Keys that set only a contract number.
        ContractKey first = new ContractKey();
        first.setContractNumber("1");
        ContractKey second = new ContractKey();
        second.setContractNumber("2");
        // With numbers "1" and "2", the key identifiers must differ.
        assertNotEquals(first.getKeyIdentifier(), second.getKeyIdentifier());
    }

    /** A project criteria searched twice (as a count, then a fetch) leaves a deleted project out both times. */
    @Test
    public void deletedProjectStaysOutOfARepeatedSearch() throws Exception
    {
        // The project is created through the service, then marked in the table below, bypassing
        // the service's own delete.
        Project project = new Project();
        project.setName("WS Deleted Project");
        project.setType("Sourcing");
        project.setCurrencyCode("USD");
        project.setStartDate(new Date());
        port(ProjectService.class, ProjectServiceSEI.class).create(project, "Unscheduled");
        // Writes RECORD_STATE straight into the PROJECT row. The test treats this as the project's
        // deleted state.
        JDBCUtil.executeUpdate("UPDATE PROJECT SET RECORD_STATE = 1 WHERE NAME = ?", "WS Deleted Project");
        // Runs as admin through PgmTestData.asAdmin. The returned string joins both totals, so one
        // assertion checks both searches.
        String found = com.jalvolio.app.pm.PgmTestData.asAdmin(() -> {
            com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.ProjectCriteria criteria = new com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.ProjectCriteria(new ProjectKey("WS Deleted Project"));
            // The same criteria object is searched twice by two locators, as a count would be
            // followed by a fetch. The first search must not change the criteria so that the
            // second lets the row back in.
            return new ObjectLocator(criteria).find().getTotalCount() + ", " + new ObjectLocator(criteria).find().getTotalCount();
        });
        // "0, 0" means both searches left the deleted project out. A result like "0, 1" would show
        // the second one finding it.
        assertEquals("0, 0", found);
    }
}
