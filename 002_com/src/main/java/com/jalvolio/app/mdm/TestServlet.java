/*
 * Handles every GET or POST the same way. It installs a fresh PersistenceService, creates one test
 * user linked to all application accounts, and clears the service again. Any failure during
 * creation is rethrown as a ServletException.
 */
package com.jalvolio.app.mdm;

import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.model.Contact;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Creates a test user with an account entry for every application account.
 *
 */
public class TestServlet extends HttpServlet
{

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        processRequest();
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        processRequest();
    }

    private static void processRequest() throws ServletException, IOException
    {
        setup();

        try
        {
            createUser();
        }
        catch (Throwable t)
        {
            throw new ServletException(t);
        }
        finally
        {
            // Runs whether createUser returns or throws, so the instance installed by setup is
            // cleared after every creation attempt.
            tearDown();
        }
    }

    private static void setup()
    {
        PersistenceService.setInstance(new PersistenceService());
    }

    private static void createUser() throws PersistenceException
    {
        String firstName = "User";
        // Names are unique per millisecond: a time of 12345 gives the display name "User 12345",
        // the username "user.12345" and an email address built from that username.
        String lastName = "" + System.currentTimeMillis();

        ApplicationUser user = ApplicationUser.DEFINITION.newInstance();
        user.setActive();
        user.setDisplayName(firstName + " " + lastName);
        user.setUsername(firstName.toLowerCase() + "." + lastName.toLowerCase());
        Contact contact = Contact.DEFINITION.newInstance();
        contact.setEmail(user.getUsername() + "@mail.example");
        contact.setFirstName(firstName);
        contact.setLastName(lastName);
        user.setContact(contact);
        // The user is committed before the loop, so it is persisted before account links are
        // attached to it.
        user.commit();

        for (ApplicationAccount appAcct : ApplicationAccount.select().execute())
        {
            // If several accounts match, the last one in query order becomes the default.
            if (appAcct.getCompanyName().equalsIgnoreCase("Jalvolio"))
            {
                user.setDefaultApplicationAccount(appAcct);
            }

            ApplicationUserAccount appUserAcct =
                    ApplicationUserAccount.DEFINITION.newInstance();
            appUserAcct.setAccount(appAcct);
            user.addApplicationUserAccount(appUserAcct);
            PersistenceService.getInstance().saveOrUpdate(appUserAcct);
        }

        // The second commit stores the default account and the new account links.
        user.commit();
    }

    private static void tearDown()
    {
        PersistenceService.clearInstance();
    }


}
