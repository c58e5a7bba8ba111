/*
 * Starts the web server once and sends plain GET requests to the user registry endpoint, reading
 * each answer as the status code followed by the response body. One test checks the password, user
 * and group questions, including the answer to an unknown action; the other creates users through
 * the SOAP user service and checks the group member listing with and without a limit.
 */
package com.melnenix.framework.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.melnenix.ssm.service.TestSoap;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.InternalUser;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.user.UserService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.user.UserServiceSEI;
import com.jalvolio.system.TestWeb;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The HTTP back end of the server's user registry (/userRegistry?action=...), as the registry
 * calls it from the local host.
 */
public class UserRegistryServletTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        TestWeb.start();
    }

    private static String get(String query) throws Exception
    {
        // Only the method and path are passed; no body, headers or credentials are sent.
        return TestWeb.call("GET", "/userRegistry?" + query, null, null, null, null);
    }

    @Test
    public void answersTheRegistrysQuestions() throws Exception
    {
        assertEquals("200 <string>OK</string>", get("action=checkPassword&username=admin&password=admin"));
        // A wrong password and an unknown user get the same answer.
        assertEquals("200 <string>INVALID USERNAME/PASSWORD</string>", get("action=checkPassword&username=admin&password=wrong"));
        assertEquals("200 <string>INVALID USERNAME/PASSWORD</string>", get("action=checkPassword&username=nobody&password=x"));
        assertEquals("200 <boolean>true</boolean>", get("action=isValidUser&username=admin"));
        assertEquals("200 <boolean>false</boolean>", get("action=isValidUser&username=nobody"));
        String groups = get("action=getGroupsForUser&username=admin");
        assertTrue(groups, groups.startsWith("200 <list>") && groups.contains("<string>GATEWAY</string>"));
        assertEquals("200 <error>Unsupported action: nothing</error>", get("action=nothing"));
    }

    /** A limit keeps the first users by name, and says whether there are more. */
    @Test
    public void listsTheUsersOfAGroupUpToALimit() throws Exception
    {
        // The SOAP user service needs this role, so it is granted to admin before the port is
        // opened with admin's credentials.
        TestSoap.grantRole("admin", TestSoap.WEB_SERVICES_ACCESS);
        UserServiceSEI users = TestSoap.port(UserService.class, UserServiceSEI.class, "/v10_0_2_7/UserService", "admin", "admin");
        // The users are created as "zed" before "bea", so the sorted listing below proves the
        // order comes from the names, not from the creation order.
        for (String name : new String[] {"zed", "bea"})
        {
            InternalUser user = new InternalUser();
            user.setUsername(name);
            user.setFirstName("Reg");
            user.setLastName(name);
            users.create(user, true);
        }
        // Without a limit all three names come back in name order, with more set to false.
        assertEquals("200 <result><list><string>admin</string><string>bea</string><string>zed</string></list><more>false</more></result>", get("action=getUsersForGroup&groupName=GATEWAY"));
        // A limit of 2 keeps the first two names and sets more to true because "zed" was left out.
        assertEquals("200 <result><list><string>admin</string><string>bea</string></list><more>true</more></result>", get("action=getUsersForGroup&groupName=GATEWAY&limit=2"));
    }
}
