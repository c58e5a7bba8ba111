package com.ibm.melnenix.ssm.service.v10_0_2_7;

import static org.junit.Assert.assertEquals;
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
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.UserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.user.UserService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.user.UserServiceSEI;
import com.jalvolio.system.TestWeb;

import java.util.Arrays;

import javax.xml.ws.soap.SOAPFaultException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SOAP services of version 10.0.2.7 as their callers use them: over HTTP, authenticated by the
 * container, as a user with the Web Services Access role.
 */
public class SoapServicesTest
{
    private static final String V = "/v10_0_2_7/";

    @BeforeClass
    public static void start() throws Exception
    {
        TestWeb.start();
        TestSoap.grantRole("admin", TestSoap.WEB_SERVICES_ACCESS);
    }

    private static <T> T port(Class<?> endpoint, Class<T> sei) throws Exception
    {
        return TestSoap.port(endpoint, sei, V + endpoint.getSimpleName(), "admin", "admin");
    }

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
        assertTrue(TestWeb.call("GET", V + "CategoryService?wsdl", null, null, null, null).startsWith("401 "));
        assertTrue(TestWeb.call("GET", V + "CategoryService?wsdl", "admin", "wrong", null, null).startsWith("401 "));
        TestSoap.setPassword("sadmin", "Sadmin-pass-1");
        try
        {
            TestSoap.port(CategoryService.class, CategoryServiceSEI.class, V + "CategoryService", "sadmin", "Sadmin-pass-1").getCategories(new Criteria());
            fail("a user without the Web Services Access role was served");
        }
        catch (SOAPFaultException expected)
        {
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
        category.setDataSource(new DataSourceKey("Master"));
        assertNotNull(service.create(category, true));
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
    }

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
        group.setType("Internal");
        assertNotNull(service.create(group));
        assertEquals("Web service group", service.getGroups(where("name", "WS-GROUP")).getGroups().get(0).getDescription());
        group.setName("WS-GROUP-2");
        group.setType("Neither");
        try
        {
            service.create(group);
            fail("a group of an unknown type was created");
        }
        catch (SOAPFaultException expected)
        {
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
    }

    @Test
    public void supplier() throws Exception
    {
        SupplierServiceSEI service = port(SupplierService.class, SupplierServiceSEI.class);
        Supplier supplier = new Supplier();
        supplier.setCompanyName("WS Supplier");
        supplier.setDataSource(new DataSourceKey("ESP"));
        assertNotNull(service.create(supplier, true));
        assertEquals(1, service.getSuppliers(where("companyName", "WS Supplier")).getSupplier().size());
    }

    @Test
    public void request() throws Exception
    {
        RequestServiceSEI service = port(RequestService.class, RequestServiceSEI.class);
        Request request = new Request();
        request.setName("WS Request");
        request.setDescription("A request over the web service");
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
        token.setPort(443);
        token.setAccessToken("access");
        token.setRefreshToken("refresh");
        assertNotNull(service.create(token));
        assertEquals("access", service.getOAuthUserTokens(where("clientId", "client")).getOAuthUserTokens().get(0).getAccessToken());
    }

    /** Transport utility: pulls a group from the source system by its UUID (up to that system's boundary). */
    @Test
    public void transportUtilityNeedsTheUuid() throws Exception
    {
        TransportUtilityServiceSEI service = port(TransportUtilityService.class, TransportUtilityServiceSEI.class);
        GroupKey group = new GroupKey();
        group.setName("WS-SOURCE-GROUP");
        try
        {
            service.syncGroup(group);
            fail("a group without UUID was synchronised");
        }
        catch (SOAPFaultException expected)
        {
            assertTrue(expected.getMessage(), expected.getMessage().contains("No UUID found on group WS-SOURCE-GROUP"));
        }
    }
}
