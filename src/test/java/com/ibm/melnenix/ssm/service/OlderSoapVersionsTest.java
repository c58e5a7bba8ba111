/*
 * Calls each older SOAP version through its published endpoint path as admin, making an object and
 * reading it back or resolving a key. Each version has its own generated types under its own
 * package, and they share simple names, so every type is fully qualified. The web server must be
 * started, and admin granted web services access, before any port is requested. Each test uses its
 * own code, data or key, so they do not depend on one another or on the order they run in.
 */
package com.ibm.melnenix.ssm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.jalvolio.system.TestWeb;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The older SOAP versions (10.0.2.2, 10.0.2.0 and 10.0.1.0), which keep their own types and
 * processors: for each, a category made and read back through the published endpoint.
 */
public class OlderSoapVersionsTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        // The endpoints have to be served before any port is made, and the grant lets the admin
        // credentials call them.
        TestWeb.start();
        TestSoap.grantRole("admin", TestSoap.WEB_SERVICES_ACCESS);
    }

    @Test
    public void version10022() throws Exception
    {
        // port takes the service class, the endpoint interface, the path under the web server, and
        // then the username and password.
        com.ibm.melnenix.ssm.service.v10_0_2_2.v10.category.CategoryServiceSEI service = TestSoap.port(
            com.ibm.melnenix.ssm.service.v10_0_2_2.v10.category.CategoryService.class,
            com.ibm.melnenix.ssm.service.v10_0_2_2.v10.category.CategoryServiceSEI.class, "/v10_0_2_2/CategoryService", "admin", "admin");
        com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category category = new com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category();
        // The code is unique to this version, so the search by code finds exactly the category
        // made here.
        category.setCode("WS-10022");
        category.setName("Category 10.0.2.2");
        category.setDataSource(new com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.DataSourceKey("Master"));
        // With true as the second argument, a non-null returned key shows the create went through.
        assertNotNull(service.create(category, true));
        com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria criteria = new com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria();
        criteria.setWheres(Arrays.<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.TypedWhere>asList(
            new com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesString("code", "WS-10022")));
        // The first match of the code must carry the name just sent, which shows the create and
        // the read used the same endpoint.
        assertEquals("Category 10.0.2.2", service.getCategories(criteria).getCategories().get(0).getName());
    }

    @Test
    public void version10020() throws Exception
    {
        // The package is plain v10, while the path still says v10_0_2_0; both belong to this
        // version.
        com.ibm.melnenix.ssm.service.v10.category.CategoryServiceSEI service = TestSoap.port(
            com.ibm.melnenix.ssm.service.v10.category.CategoryService.class,
            com.ibm.melnenix.ssm.service.v10.category.CategoryServiceSEI.class, "/v10_0_2_0/CategoryService", "admin", "admin");
        com.ibm.melnenix.ssm.service.v10.type.Category category = new com.ibm.melnenix.ssm.service.v10.type.Category();
        category.setCode("WS-10020");
        category.setName("Category 10.0.2.0");
        category.setDataSource(new com.ibm.melnenix.ssm.service.v10.type.key.DataSourceKey("Master"));
        assertNotNull(service.create(category, true));
        com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria criteria = new com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria();
        criteria.setWheres(Arrays.<com.ibm.melnenix.ssm.service.v10.type.criteria.TypedWhere>asList(
            new com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesString("code", "WS-10020")));
        assertEquals("Category 10.0.2.0", service.getCategories(criteria).getCategories().get(0).getName());
    }

    @Test
    public void version10010() throws Exception
    {
        // This version passes its implementation class where the other versions pass a service
        // class.
        com.ibm.melnenix.ssm.service.v10_0_1_0.v10.CategoryServiceSEI service = TestSoap.port(
            com.ibm.melnenix.ssm.service.v10_0_1_0.v10.CategoryServiceImpl.class,
            com.ibm.melnenix.ssm.service.v10_0_1_0.v10.CategoryServiceSEI.class, "/v10_0_1_0/CategoryService", "admin", "admin");
        com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category category = new com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category();
        category.setCode("WS-10010");
        category.setName("Category 10.0.1.0");
        category.setDataSource(new com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.DataSourceKey("Master"));
        assertNotNull(service.create(category, true));
        com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria criteria = new com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria();
        criteria.setWheres(Arrays.<com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.TypedWhere>asList(
            new com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesString("code", "WS-10010")));
        assertEquals("Category 10.0.1.0", service.getCategories(criteria).getCategories().get(0).getName());
    }

    /** 10.0.1.0's user and supplier services are published beside its others: a supplier made, a user read. */
    @Test
    public void version10010UsersAndSuppliers() throws Exception
    {
        com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Supplier supplier = new com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Supplier();
        supplier.setCompanyName("Supplier 10.0.1.0");
        // The supplier uses the "ESP" data source, unlike the categories, which use "Master".
        supplier.setDataSource(new com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.DataSourceKey("ESP"));
        assertNotNull(TestSoap.port(com.ibm.melnenix.ssm.service.v10_0_1_0.v10.SupplierServiceImpl.class,
            com.ibm.melnenix.ssm.service.v10_0_1_0.v10.SupplierServiceSEI.class, "/v10_0_1_0/SupplierService", "admin", "admin").create(supplier, true));
        com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria criteria = new com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria();
        criteria.setWheres(Arrays.<com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.TypedWhere>asList(
            new com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesString("username", "admin")));
        // Exactly one user must match the username "admin".
        assertEquals(1, TestSoap.port(com.ibm.melnenix.ssm.service.v10_0_1_0.v10.UserServiceImpl.class,
            com.ibm.melnenix.ssm.service.v10_0_1_0.v10.UserServiceSEI.class, "/v10_0_1_0/UserService", "admin", "admin")
            .getApplicationUsers(criteria).getUsers().size());
    }

    /** 10.0.2.0: a user sent with an empty internal id beside its username is found by the username. */
    @Test
    public void version10020UserWithAnEmptyInternalId() throws Exception
    {
        com.ibm.melnenix.ssm.service.v10.user.UserServiceSEI service = TestSoap.port(
            com.ibm.melnenix.ssm.service.v10.user.UserService.class,
            com.ibm.melnenix.ssm.service.v10.user.UserServiceSEI.class, "/v10_0_2_0/UserService", "admin", "admin");
        com.ibm.melnenix.ssm.service.v10.type.InternalUser user = new com.ibm.melnenix.ssm.service.v10.type.InternalUser();
        // The internal id is an empty string, not null. Only the username is there to identify the
        // user.
        user.setInternalId("");
        user.setUsername("admin");
        user.setLastName("Administrator 10.0.2.0");
        // The update's result is not checked; the read below shows whether the last name was
        // stored.
        service.update(user, true);
        com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria criteria = new com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria();
        criteria.setWheres(Arrays.<com.ibm.melnenix.ssm.service.v10.type.criteria.TypedWhere>asList(
            new com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesString("username", "admin")));
        // The first user found by username must now have the new last name.
        assertEquals("Administrator 10.0.2.0", service.getApplicationUsers(criteria).getUsers().get(0).getLastName());
    }

    /** 10.0.1.0: a user key whose internal id is sent empty is found by its username. */
    @Test
    public void version10010UserKeyWithAnEmptyInternalId() throws Exception
    {
        // The constructor is given null as the internal id, which is then set to an empty string,
        // so the key is sent with an empty id and not an absent one.
        com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.UserKey user = new com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.UserKey("admin", null);
        user.setInternalId("");
        // A non-empty role list shows the key resolved to the admin user through the username.
        assertFalse(TestSoap.port(com.ibm.melnenix.ssm.service.v10_0_1_0.v10.UserServiceImpl.class,
            com.ibm.melnenix.ssm.service.v10_0_1_0.v10.UserServiceSEI.class, "/v10_0_1_0/UserService", "admin", "admin")
            .getAssignedRoles(user).isEmpty());
    }

    /** 10.0.2.2: contract keys that give only their contract numbers, which differ, name different contracts. */
    @Test
    public void version10022ContractKeysByNumber() throws Exception
    {
        com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ContractKey first = new com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ContractKey();
        first.setContractNumber("1");
        com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ContractKey second = new com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ContractKey();
        second.setContractNumber("2");
        // Only the contract numbers are set, and different numbers must give different key
        // identifiers.
        assertNotEquals(first.getKeyIdentifier(), second.getKeyIdentifier());
    }

    @Test
    public void version10022DeletedProjectStaysOutOfARepeatedSearch() throws Exception
    {
        // The project is made as admin, and only its name is kept for the key.
        String name = com.jalvolio.app.pm.PgmTestData.asAdmin(() -> com.jalvolio.app.pm.PgmTestData.runningProject("WS 10022 Program", "admin", 0).getName());
        // RECORD_STATE is set straight in the database, with no model call in between.
        com.jalvolio.util.JDBCUtil.executeUpdate("UPDATE PROJECT SET RECORD_STATE = 1 WHERE NAME = ?", name);
        String found = com.jalvolio.app.pm.PgmTestData.asAdmin(() -> {
            com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.ProjectCriteria criteria = new com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.ProjectCriteria(
                new com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ProjectKey(name));
            // Two locators built from the same criteria search one after the other. Both must
            // count 0, so the result reads "0, 0".
            return new com.ibm.melnenix.ssm.service.v10_0_2_2.ObjectLocator(criteria).find().getTotalCount() + ", "
                + new com.ibm.melnenix.ssm.service.v10_0_2_2.ObjectLocator(criteria).find().getTotalCount();
        });
        assertEquals("0, 0", found);
    }
}
