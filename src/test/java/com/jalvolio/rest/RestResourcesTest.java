/*
 * Drives the web application over real HTTP connections. A one-time setup starts the test web
 * server and creates four internal users through the SOAP UserService. Each test then sends
 * requests through call and checks the status code and body text that it returns. Rights are
 * judged by the server's answers and by side effects read back over JDBC through count: whether an
 * old password still signs in, which mails were queued in EMAIL and EMAIL_ADDRESS, and which
 * contact status was stored. Several tests probe /jaxrs/pwd/requirements with BASIC credentials,
 * where 200 means the password is accepted and 401 that it is not.
 */
package com.jalvolio.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.melnenix.ssm.service.TestSoap;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.InternalContact;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.InternalUser;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.user.UserService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.user.UserServiceSEI;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.TestSystem;
import com.jalvolio.system.TestWeb;
import com.jalvolio.ui.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JAX-RS resources under /jaxrs as the browser pages call them: the calls made for a user are
 * authenticated by the container (HTTP BASIC) and served once the user is through the post-login
 * workflow; the calls of the login page are open.
 */
public class RestResourcesTest
{
    /**
     * Content types passed by post and json; the server reads the body as form fields or as JSON
     * to match.
     */
    private static final String FORM = "application/x-www-form-urlencoded";
    private static final String JSON = "application/json";

    @BeforeClass
    public static void start() throws Exception
    {
        TestWeb.start();
        // The role is granted before the SOAP port below is opened with admin's credentials.
        TestSoap.grantRole("admin", TestSoap.WEB_SERVICES_ACCESS);
        UserServiceSEI users = TestSoap.port(UserService.class, UserServiceSEI.class, "/v10_0_2_7/UserService", "admin", "admin");
        for (String name : new String[] {"restuser", "pwduser", "resetuser", "forgotuser"})
        {
            InternalUser user = new InternalUser();
            user.setUsername(name);
            user.setFirstName("Rest");
            user.setLastName(name);
            user.setEmail(name + "@example.com");
            users.create(user, true);
            // Sets the known password after the user exists; the tests rely on this exact value.
            TestSoap.setPassword(name, "Rest-pass-1");
        }
    }

    /** A call as the browser page makes it, after the post-login workflow or not. */
    static String call(String method, String path, String user, String password, boolean loggedIn, String contentType, String body) throws Exception
    {
        // Each call opens its own connection to the URL that TestWeb.start() returns, with path
        // appended unchanged, so any query string must already be percent-encoded.
        HttpURLConnection c = (HttpURLConnection) new URL(TestWeb.start() + path).openConnection();
        c.setRequestMethod(method);
        // Redirects are not followed, so a 302 to the post-login page reaches the caller as "302 "
        // plus the Location header instead of the page it points to.
        c.setInstanceFollowRedirects(false);
        // This Authenticator supplies no credentials and is set on this connection only, so a 401
        // challenge is returned to the test rather than answered by any JVM-wide default
        // authenticator.
        c.setAuthenticator(new Authenticator()
        {
        });
        // The cookie marks the post-login workflow as done; without it, a signed-in request gets
        // the redirect that suspendAndActivateUser and applicationPages check.
        if (loggedIn)
        {
            c.setRequestProperty("Cookie", "postLoginWorkflowComplete=true");
        }
        if (user != null)
        {
            // Credentials are sent up front as a BASIC header, user:password in UTF-8 and then
            // Base64, so "admin:admin" becomes "YWRtaW46YWRtaW4="; with user null no header is
            // sent and the request is anonymous.
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        }
        if (body != null)
        {
            // contentType is used only when there is a body; GET calls pass null for both.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream())
            {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request, so all headers and the body must be set before this
        // point.
        int status = c.getResponseCode();
        if (status == 302)
        {
            return status + " " + c.getHeaderField("Location");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Statuses of 400 and above are read from the error stream because getInputStream throws
        // for them; either stream may be absent, hence the null check.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream())
        {
            if (in != null)
            {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream and never 0 for this non-empty buffer,
                // so the loop ends exactly at the end of the body.
                for (int n; (n = in.read(buffer)) > 0;)
                {
                    bytes.write(buffer, 0, n);
                }
            }
        }
        // Every result other than a redirect is the status code, a space and the body decoded as
        // UTF-8, for example "200 OK", or "401 " followed by whatever error page the server sent.
        return status + " " + new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String post(String path, String user, String password, String form) throws Exception
    {
        // A form POST as a signed-in browser page sends it, with the post-login cookie set.
        return call("POST", path, user, password, true, FORM, form);
    }

    private static String json(String path, String user, String password, String body) throws Exception
    {
        // A JSON POST with the post-login cookie set; credentials may be null for the open
        // login-page calls.
        return call("POST", path, user, password, true, JSON, body);
    }

    /** Suspending and activating a user: only someone who may administer the user. */
    @Test
    public void suspendAndActivateUser() throws Exception
    {
        // With no credentials, the container refuses the request with 401 before the resource
        // runs.
        assertTrue(post("/jaxrs/suspendUser", null, null, "username=restuser").startsWith("401 "));
        // Valid credentials but no post-login cookie: the request is redirected to the post-login
        // page with SSM as the target.
        String redirect = call("POST", "/jaxrs/suspendUser", "admin", "admin", false, FORM, "username=restuser");
        assertTrue(redirect, redirect.startsWith("302 ") && redirect.contains("/post_login.jsp?targetApp=SSM"));
        // A refusal comes back as status 200, with the reason as plain body text, not as an error
        // status.
        assertEquals("200 User: restuser is not authorized to administer: admin", post("/jaxrs/suspendUser", "restuser", "Rest-pass-1", "username=admin"));
        assertEquals("200 OK", post("/jaxrs/suspendUser", "admin", "admin", "username=restuser"));
        // Once restuser is suspended, its credentials no longer pass the container.
        assertTrue(call("GET", "/jaxrs/pwd/requirements", "restuser", "Rest-pass-1", true, null, null).startsWith("401 "));
        // activating resets the password and mails the new one
        assertEquals("200 OK", post("/jaxrs/activateUser", "admin", "admin", "username=restuser"));
        // Activation also replaced the password, so the old one is still refused; the mail checked
        // next carries the new one.
        assertTrue(call("GET", "/jaxrs/pwd/requirements", "restuser", "Rest-pass-1", true, null, null).startsWith("401 "));
        assertTrue(mailed("restuser@example.com", "Reset Password"));
        // An unknown address is reported in the body, with status 200 as well.
        assertEquals("200 Contact not found with email address: nobody@example.com", post("/jaxrs/suspendContact", "admin", "admin", "username=nobody@example.com"));
    }

    /** An administrator resets a user's password: the old one stops working, the new one is mailed with the link to this program. */
    @Test
    public void resetPassword() throws Exception
    {
        // The password works before the reset; this is the baseline for the check after it.
        assertTrue(call("GET", "/jaxrs/pwd/requirements", "resetuser", "Rest-pass-1", true, null, null).startsWith("200 "));
        assertEquals("200 OK", post("/jaxrs/resetPassword", "admin", "admin", "username=resetuser"));
        // After the reset, the old password is refused.
        assertTrue(call("GET", "/jaxrs/pwd/requirements", "resetuser", "Rest-pass-1", true, null, null).startsWith("401 "));
        // the mail of the creation and that of the reset
        assertEquals(2, count("SELECT COUNT(*) FROM EMAIL E, EMAIL_ADDRESS A WHERE A.EMAIL_ID = E.EMAIL_ID AND A.ADDRESS = ? AND E.SUBJECT = 'Reset Password'"
            + " AND E.BODY LIKE '%URL: http://localhost:8080/melnenix/vsm?kindOfAuth=Internal<BR/>%'", "resetuser@example.com"));
    }

    /** Forgot password, second step, with no security questions: the password is reset and mailed. */
    @Test
    public void forgotPassword() throws Exception
    {
        // The forgot-password call is anonymous; firstPass false asks for the second step
        // directly.
        String reset = json("/jaxrs/forgotPassword", null, null, "{\"username\":\"forgotuser\",\"firstPass\":false}");
        assertTrue(reset, reset.contains("\"success\":true") && reset.contains("Your password has been reset"));
        // The reset replaced forgotuser's password, so Rest-pass-1 is refused from now on.
        assertTrue(call("GET", "/jaxrs/pwd/requirements", "forgotuser", "Rest-pass-1", true, null, null).startsWith("401 "));
        assertTrue(mailed("forgotuser@example.com", "Forgot Password Notification"));
    }

    /** Suspending and unsuspending a contact, found by its e-mail address. */
    @Test
    public void suspendAndUnsuspendContact() throws Exception
    {
        InternalContact contact = new InternalContact();
        contact.setFirstName("Rest");
        contact.setLastName("Contact");
        contact.setEmail("restcontact@example.com");
        // The contact is created through SOAP as admin, with the same create flag as the users in
        // start.
        TestSoap.port(UserService.class, UserServiceSEI.class, "/v10_0_2_7/UserService", "admin", "admin").create(contact, true);
        // Joins the application user to the contact by USER_CUID = C_ID and filters by the
        // contact's e-mail address; each check appends its own status literal.
        String status = "SELECT COUNT(*) FROM APPLICATION_USER U, CONTACT C WHERE U.USER_CUID = C.C_ID AND C.CONTACT_EMAIL = ? AND U.USER_STATUS = ";
        // The contact is named by its e-mail address in the username field.
        assertEquals("200 OK", post("/jaxrs/suspendContact", "admin", "admin", "username=restcontact@example.com"));
        // Suspending stores the status 'inactive'.
        assertEquals(1, count(status + "'inactive'", "restcontact@example.com"));
        assertEquals("200 OK", post("/jaxrs/unsuspendContact", "admin", "admin", "username=restcontact@example.com"));
        // Unsuspending stores 'None', not a separate active value.
        assertEquals(1, count(status + "'None'", "restcontact@example.com"));
    }

    /** A user changes the password, which must meet the policy. */
    @Test
    public void changePassword() throws Exception
    {
        // The requirements reply carries the policy message that the too-short submit below must
        // return.
        assertTrue(call("GET", "/jaxrs/pwd/requirements", "pwduser", "Rest-pass-1", true, null, null).contains("\"passwordMustBeAtlestSizeMsg\":\"Password must be at least 8 characters long.\""));
        // "Ab-1" has 4 characters, below the minimum of 8, so the submit is refused with that
        // message.
        String tooShort = json("/jaxrs/pwd/submit", "pwduser", "Rest-pass-1", "{\"currentPassword\":\"Rest-pass-1\",\"newPassword\":\"Ab-1\",\"confirmedNewPassword\":\"Ab-1\"}");
        assertTrue(tooShort, tooShort.contains("\"errorMessage\":\"Password must be at least 8 characters long.\""));
        // The BASIC credentials are right but the currentPassword in the body is wrong, and the
        // submit is refused on the body's value.
        String wrongCurrent = json("/jaxrs/pwd/submit", "pwduser", "Rest-pass-1", "{\"currentPassword\":\"nope\",\"newPassword\":\"Newer-pass-29\",\"confirmedNewPassword\":\"Newer-pass-29\"}");
        assertTrue(wrongCurrent, wrongCurrent.contains("\"errorMessage\":\"The current password is incorrect."));
        String changed = json("/jaxrs/pwd/submit", "pwduser", "Rest-pass-1", "{\"currentPassword\":\"Rest-pass-1\",\"newPassword\":\"Newer-pass-29\",\"confirmedNewPassword\":\"Newer-pass-29\"}");
        assertTrue(changed, changed.contains("\"responseMessage\":\"Password changed successfully\""));
        // After the change the BASIC password must switch: the old one gets 401 and the new one
        // gets 200.
        assertTrue(call("GET", "/jaxrs/pwd/requirements", "pwduser", "Rest-pass-1", true, null, null).startsWith("401 "));
        assertTrue(call("GET", "/jaxrs/pwd/requirements", "pwduser", "Newer-pass-29", true, null, null).startsWith("200 "));
    }

    /** Forgot user name: the user names go by mail to a valid address (the same reply for any). */
    @Test
    public void forgotUsername() throws Exception
    {
        // An address that fails validation gets an error message in the JSON body.
        assertTrue(json("/jaxrs/forgotUsername", null, null, "{\"emailAddress\":\"nope\"}").contains("\"errorMessage\":\"Please enter a valid email address.\""));
        // A valid address gets the success reply, and a mail is queued for it.
        String sent = json("/jaxrs/forgotUsername", null, null, "{\"emailAddress\":\"restuser@example.com\"}");
        assertTrue(sent, sent.contains("\"success\":true") && sent.contains("Your username has been sent"));
        assertTrue(mailed("restuser@example.com", "Forgot Username Notification"));
    }

    /** Whether a mail with the subject is queued for the address. */
    private static boolean mailed(String address, String subject) throws Exception
    {
        // Only recipients of type 'to' are counted, and any count above zero returns true, so an
        // earlier mail with the same subject to the same address also satisfies it.
        return count("SELECT COUNT(*) FROM EMAIL E, EMAIL_ADDRESS A WHERE A.EMAIL_ID = E.EMAIL_ID AND A.ADDRESS = ? AND A.TYPE = 'to' AND E.SUBJECT = ?", address, subject) > 0;
    }

    /**
     * Runs a COUNT query on its own connection from the test data source, closed by
     * try-with-resources; args bind as strings to the ? placeholders in order.
     */
    private static int count(String sql, String... args) throws Exception
    {
        try (Connection c = TestSystem.getDataSource().getConnection();
             PreparedStatement s = c.prepareStatement(sql))
        {
            for (int i = 0; i < args.length; i++)
            {
                s.setString(i + 1, args[i]);
            }
            ResultSet rs = s.executeQuery();
            // COUNT(*) without GROUP BY yields exactly one row, so the result of the first next()
            // is not checked.
            rs.next();
            return rs.getInt(1);
        }
    }

    /** The login page's settings and texts. */
    @Test
    public void loginPage() throws Exception
    {
        // An anonymous GET returns the session timeout in seconds: 1800 is 30 minutes.
        assertEquals("200 {\"maxInactiveInterval\":1800}", call("GET", "/jaxrs/session-timeout-config", null, null, false, null, null));
        assertTrue(call("GET", "/jaxrs/renderForgotUsernamePassword", null, null, false, null, null).contains("\"shouldRender\":false"));
        // Three keys are sent: an empty PRODUCT_NAME, a key whose text equals itself, and x with
        // the text "1; EXEC x".
        String texts = call("POST", "/jaxrs/translationResource", null, null, false, JSON, "{\"language\":\"en\",\"translationMap\":{\"PRODUCT_NAME\":\"\",\"Name\":\"Name\",\"x\":\"1; EXEC x\"}}");
        // The reply fills PRODUCT_NAME with the product name, returns "Name" as given and returns
        // x as an empty string.
        assertTrue(texts, texts.contains("\"x\":\"\"") && texts.contains("\"Name\":\"Name\"") && texts.contains("\"PRODUCT_NAME\":\"IBM Melnenix Strategic Supply Management\""));
    }

    /**
     * The application pages: the first page of a new session loads the session-timeout and
     * navigation scripts; a signed-in caller goes through the post-login workflow first.
     */
    @Test
    public void applicationPages() throws Exception
    {
        // An anonymous first request gets the page itself, which references the session-timeout
        // script and the VSM navigation page.
        String page = call("GET", "/vsm", null, null, false, null, null);
        assertTrue(page, page.startsWith("200 ") && page.contains("/js/session-timeout.js") && page.contains("navigation.jsp?app=VSM"));
        // The same request with credentials but no cookie is redirected to the post-login workflow
        // first.
        String redirect = call("GET", "/vsm", "admin", "admin", false, null, null);
        assertTrue(redirect, redirect.startsWith("302 ") && redirect.contains("/post_login.jsp?targetApp=SSM"));
    }

    /** /rest: the web services' operations over plain HTTP, answered in XML. */
    @Test
    public void restServlet() throws Exception
    {
        // The unknown service name is echoed in the info element in its encoded form.
        assertTrue(call("GET", "/rest?service=%3CNope%3E&operation=x", null, null, false, null, null).contains("<info>Unable to locate service '%3CNope%3E'!</info>"));
        assertTrue(call("GET", "/rest?service=RegionService10&operation=nope", null, null, false, null, null).contains("<info>nope is not a valid operation in class com.jalvolio.service.region.RegionService10!</info>"));
        // PUT is refused with 405, while the GET and POST calls below are served.
        assertTrue(call("PUT", "/rest?service=RegionService10&operation=readRegions", null, null, false, null, null).startsWith("405 "));
        // A wrong password is reported as the info text of the XML reply.
        assertTrue(call("GET", "/rest?service=RegionService10&operation=readRegions&user=admin&password=wrong", null, null, false, null, null).contains("<info>Error reading Region: Invalid Username Password</info>"));
        // Region code 001 reads as a single object named World; additionalAttributesToReturn asks
        // for the name attribute in the reply.
        String world = call("GET", "/rest?service=RegionService10&operation=readRegions&user=admin&password=admin&code=001&additionalAttributesToReturn=name", null, null, false, null, null);
        assertTrue(world, world.contains("<status>success</status>") && world.contains("<objects count=\"1\">") && world.contains("<value name=\"name\">World</value>"));
        // Creates region R77 under parent 001 with every field in the query string, where + stands
        // for a space, so the name is "Rest Region".
        String created = call("POST", "/rest?service=RegionService10&operation=createRegion&user=admin&password=admin&code=R77&name=Rest+Region&description=Made+over+REST&parent=001", null, null, false, null, null);
        assertTrue(created, created.contains("<status>success</status>"));
        // Reading R77 back confirms the name that was created.
        String read = call("GET", "/rest?service=RegionService10&operation=readRegions&user=admin&password=admin&code=R77&additionalAttributesToReturn=name", null, null, false, null, null);
        assertTrue(read, read.contains("<objects count=\"1\">") && read.contains("<value name=\"name\">Rest Region</value>"));
    }

    /** A user with sourcing enabled but no right to administer another user may not reset that user's password. */
    @Test
    public void resetPasswordNeedsTheRightToAdminister() throws Exception
    {
        // Two more users are created the same way as in start: espuser gets the suite application,
        // and esptarget is the user it tries to reset.
        UserServiceSEI users = TestSoap.port(UserService.class, UserServiceSEI.class, "/v10_0_2_7/UserService", "admin", "admin");
        for (String name : new String[] {"espuser", "esptarget"})
        {
            InternalUser user = new InternalUser();
            user.setUsername(name);
            user.setFirstName("Rest");
            user.setLastName(name);
            user.setEmail(name + "@example.com");
            users.create(user, true);
            TestSoap.setPassword(name, "Rest-pass-1");
        }
        // The model changes run inside an application instance authenticated as the admin user and
        // are committed through the current PersistenceService.
        Application app = Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            ApplicationUser user = (ApplicationUser) ApplicationUser.findByUsername("espuser");
            // A new, enabled suite application named ESP is attached to espuser; both objects are
            // saved before the commit.
            SuiteApplication esp = SuiteApplication.DEFINITION.newInstance();
            esp.setName("ESP");
            esp.setEnabled(Boolean.TRUE);
            user.addApplication(esp);
            esp.saveOrUpdate();
            user.saveOrUpdate();
            PersistenceService.getInstance().commit();
        }
        finally
        {
            // Dispose, close and clear run even if a save fails, so no application or persistence
            // instance is left on this thread.
            app.dispose();
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
        // Having ESP enabled does not give espuser the right to administer esptarget, so the reset
        // is refused in the body.
        assertEquals("200 User: espuser is not authorized to administer: esptarget", post("/jaxrs/resetPassword", "espuser", "Rest-pass-1", "username=esptarget"));
        // esptarget's password still works, which shows that nothing was reset.
        assertTrue(call("GET", "/jaxrs/pwd/requirements", "esptarget", "Rest-pass-1", true, null, null).startsWith("200 "));
    }

    /** /rest: an operation that the service has not is named in the error as the service is, encoded. */
    @Test
    public void restServletEncodesAnUnknownOperation() throws Exception
    {
        // The operation name is sent percent-encoded, as %3Cnope%3E.
        String error = call("GET", "/rest?service=RegionService10&operation=%3Cnope%3E", null, null, false, null, null);
        // The error names the operation in that same encoded form, as restServlet shows for an
        // unknown service.
        assertTrue(error, error.contains("<info>%3Cnope%3E is not a valid operation in class com.jalvolio.service.region.RegionService10!</info>"));
    }
}
