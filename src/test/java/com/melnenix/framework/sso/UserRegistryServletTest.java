package com.melnenix.framework.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        return TestWeb.call("GET", "/userRegistry?" + query, null, null, null, null);
    }

    @Test
    public void answersTheRegistrysQuestions() throws Exception
    {
        assertEquals("200 <string>OK</string>", get("action=checkPassword&username=admin&password=admin"));
        assertEquals("200 <string>INVALID USERNAME/PASSWORD</string>", get("action=checkPassword&username=admin&password=wrong"));
        assertEquals("200 <string>INVALID USERNAME/PASSWORD</string>", get("action=checkPassword&username=nobody&password=x"));
        assertEquals("200 <boolean>true</boolean>", get("action=isValidUser&username=admin"));
        assertEquals("200 <boolean>false</boolean>", get("action=isValidUser&username=nobody"));
        String groups = get("action=getGroupsForUser&username=admin");
        assertTrue(groups, groups.startsWith("200 <list>") && groups.contains("<string>GATEWAY</string>"));
        assertEquals("200 <error>Unsupported action: nothing</error>", get("action=nothing"));
    }
}
