package com.ibm.melnenix.ssm.service.v10_0_2_7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.melnenix.ssm.service.TestSoap;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.attachment.AttachmentService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.attachment.AttachmentServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.category.CategoryService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.category.CategoryServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.group.GroupService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.group.GroupServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.milestone.MilestoneService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.milestone.MilestoneServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.oauthUserToken.OAuthUserTokenService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.oauthUserToken.OAuthUserTokenServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.organization.OrganizationService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.organization.OrganizationServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.project.ProjectService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.project.ProjectServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.request.RequestService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.request.RequestServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.supplier.SupplierService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.supplier.SupplierServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.task.TaskService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.task.TaskServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.transportUtility.TransportUtilityService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.transportUtility.TransportUtilityServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Attachment;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.InternalUser;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.TypedWhere;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AttachmentKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ProjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.UserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.user.UserService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.user.UserServiceSEI;
import com.jalvolio.system.TestWeb;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import javax.activation.DataHandler;
import javax.xml.ws.WebServiceException;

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
        try
        {
            TestSoap.port(CategoryService.class, CategoryServiceSEI.class, V + "CategoryService", "sadmin", "unknown");
            fail("a wrong password was let in");
        }
        catch (WebServiceException expected)
        {
            // the container refuses the caller: not even the WSDL can be read
        }
        TestSoap.setPassword("sadmin", "Sadmin-pass-1");
        try
        {
            TestSoap.port(CategoryService.class, CategoryServiceSEI.class, V + "CategoryService", "sadmin", "Sadmin-pass-1").getCategories(new Criteria());
            fail("a user without the Web Services Access role was served");
        }
        catch (SSMFaultException expected)
        {
            assertTrue(expected.getMessage(), expected.getMessage().contains("sadmin"));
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
    public void group() throws Exception
    {
        GroupServiceSEI service = port(GroupService.class, GroupServiceSEI.class);
        Group group = new Group();
        group.setName("WS Group");
        group.setDescription("made by a web service");
        assertNotNull(service.create(group));
        assertEquals("made by a web service", service.getGroups(where("name", "WS Group")).getGroups().get(0).getDescription());
        assertTrue(service.getRoles(where("name", "Web Services Access")).getTotalCount() == 1);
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

    @Test
    public void supplier() throws Exception
    {
        SupplierServiceSEI service = port(SupplierService.class, SupplierServiceSEI.class);
        Supplier supplier = new Supplier();
        supplier.setCompanyName("Web Service Supplier");
        supplier.setDataSource(new DataSourceKey("ESP"));
        Long id = service.create(supplier, true);
        assertNotNull(id);
        assertEquals(id, service.getSuppliers(where("companyName", "Web Service Supplier")).getSupplier().get(0).getInternalId());
    }

    @Test
    public void user() throws Exception
    {
        UserServiceSEI service = port(UserService.class, UserServiceSEI.class);
        InternalUser user = new InternalUser();
        user.setUsername("ws.user");
        user.setFirstName("Web");
        user.setLastName("Service");
        user.setEmail("ws.user@example.com");
        assertNotNull(service.create(user, true));
        assertEquals("Service", service.getApplicationUsers(where("username", "ws.user")).getUsers().get(0).getLastName());
        service.addGroups(new UserKey("ws.user", null), Arrays.asList(new GroupKey("WS Group")));
    }

    @Test
    public void request() throws Exception
    {
        RequestServiceSEI service = port(RequestService.class, RequestServiceSEI.class);
        Request request = new Request();
        request.setName("Web service request");
        Long id = service.create(request, "Draft");
        assertNotNull(id);
        assertEquals("Web service request", service.getRequests(where("name", "Web service request")).getRequests().get(0).getName());
    }

    @Test
    public void oauthUserToken() throws Exception
    {
        OAuthUserTokenServiceSEI service = port(OAuthUserTokenService.class, OAuthUserTokenServiceSEI.class);
        OAuthUserToken token = new OAuthUserToken();
        token.setUser(new UserKey("admin", null));
        token.setClientId("ws-client");
        token.setComponentId("ws-component");
        token.setAccessToken("access");
        token.setRefreshToken("refresh");
        assertNotNull(service.create(token));
        assertEquals(1, service.getOAuthUserTokens(where("clientId", "ws-client")).getTotalCount());
    }

    @Test
    public void projectMilestoneAndTask() throws Exception
    {
        ProjectServiceSEI projects = port(ProjectService.class, ProjectServiceSEI.class);
        Project project = new Project();
        project.setName("Web service project");
        assertNotNull(projects.create(project, "Unscheduled"));
        assertEquals(1, projects.getProjects(where("name", "Web service project")).getTotalCount());

        MilestoneServiceSEI milestones = port(MilestoneService.class, MilestoneServiceSEI.class);
        Milestone milestone = new Milestone();
        milestone.setName("Web service milestone");
        milestone.setProject(new ProjectKey("Web service project"));
        assertNotNull(milestones.create(milestone));
        assertEquals(1, milestones.getMilestones(where("name", "Web service milestone")).getTotalCount());

        TaskServiceSEI tasks = port(TaskService.class, TaskServiceSEI.class);
        Task task = new Task();
        task.setName("Web service task");
        task.setProject(new ProjectKey("Web service project"));
        assertNotNull(tasks.create(task));
        assertEquals(1, tasks.getTasks(where("name", "Web service task")).getTotalCount());
    }

    @Test
    public void attachment() throws Exception
    {
        OrganizationServiceSEI orgs = port(OrganizationService.class, OrganizationServiceSEI.class);
        Organization org = new Organization();
        org.setCode("WS-ATT");
        org.setName("Attachment holder");
        Long orgId = orgs.create(org);

        AttachmentServiceSEI service = port(AttachmentService.class, AttachmentServiceSEI.class);
        Attachment attachment = new Attachment();
        attachment.setName("notes.txt");
        attachment.setBusinessObject(new OrganizationKey(orgId));
        attachment.setAttachmentData(new DataHandler("attached text", "text/plain"));
        Long id = service.add(attachment);
        AttachmentKey key = new AttachmentKey();
        key.setInternalId(id);
        key.setBusinessObject(new OrganizationKey(orgId));
        InputStream in = service.getAttachment(key).getAttachmentData().getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0;)
        {
            bytes.write(b);
        }
        assertArrayEquals("attached text".getBytes("UTF-8"), bytes.toByteArray());
    }

    /** Pulls an organization from the source instance (com.ibm.ssm.transport.source.location). */
    @Test
    public void transportUtility() throws Exception
    {
        TransportUtilityServiceSEI service = port(TransportUtilityService.class, TransportUtilityServiceSEI.class);
        try
        {
            service.syncOrganization(new OrganizationKey(null, "WS-ORG"));
            fail("synchronized without a source instance");
        }
        catch (SSMFaultException expected)
        {
            System.out.println("TRANSPORT: " + expected.getMessage());
        }
    }
}
