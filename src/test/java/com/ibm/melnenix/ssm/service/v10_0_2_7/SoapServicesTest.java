package com.ibm.melnenix.ssm.service.v10_0_2_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.melnenix.ssm.service.TestSoap;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.category.CategoryService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.category.CategoryServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.organization.OrganizationService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.organization.OrganizationServiceSEI;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.TypedWhere;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.DataSourceKey;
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
}
