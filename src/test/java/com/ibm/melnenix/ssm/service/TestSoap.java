/*
 * Gives tests SOAP clients and user setup. port builds a JAX-WS proxy from the endpoint class's
 * @WebService names and the WSDL at the given path. It sets credentials both for downloading the
 * WSDL and for each call. setPassword and grantRole change a user inside an admin Application and
 * commit. They always dispose the app and clear the persistence and application instances, so the
 * thread keeps no session afterwards.
 */
package com.ibm.melnenix.ssm.service;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.security.auth.DefaultAuthenticationProvider;
import com.jalvolio.system.TestWeb;
import com.jalvolio.ui.app.Application;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;

import javax.jws.WebService;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;

/**
 * A client of the JAX-WS endpoints that web.xml and sun-jaxws.xml publish, in the web application
 * that TestWeb runs: it reads the endpoint's WSDL and calls it over HTTP as the given user
 * (HTTP BASIC, as the container authenticates the callers).
 */
public final class TestSoap
{
    /**
     * The role reference in the form that updateRoles takes.
     */
    public static final String WEB_SERVICES_ACCESS = "Roles.Root.Web Services Access";

    private TestSoap()
    {
    }

    /**
     * @param endpoint the endpoint class (its @WebService names the service and port)
     * @param sei the service endpoint interface
     * @param path the endpoint's path below the context, e.g. /v10_0_2_7/CategoryService
     */
    public static <T> T port(Class<?> endpoint, Class<T> sei, String path, final String user, final String password) throws Exception
    {
        // This is null when the class has no @WebService, and the namespace lookup below then
        // throws NullPointerException.
        WebService ws = endpoint.getAnnotation(WebService.class);
        // The default Authenticator is JVM-wide, so the last call to port wins. It answers the
        // WSDL download, which the request context credentials below do not cover.
        Authenticator.setDefault(new Authenticator()
        {
            protected PasswordAuthentication getPasswordAuthentication()
            {
                return new PasswordAuthentication(user, password.toCharArray());
            }
        });
        // The WSDL URL is the base URL from TestWeb.start plus the path and "?wsdl", e.g.
        // .../v10_0_2_0/CategoryService?wsdl.
        Service service = Service.create(new URL(TestWeb.start() + path + "?wsdl"), new QName(ws.targetNamespace(), ws.serviceName()));
        // The username and password set on the request context send BASIC credentials with every
        // call made through the proxy.
        T port = service.getPort(new QName(ws.targetNamespace(), ws.portName()), sei);
        ((BindingProvider) port).getRequestContext().put(BindingProvider.USERNAME_PROPERTY, user);
        ((BindingProvider) port).getRequestContext().put(BindingProvider.PASSWORD_PROPERTY, password);
        return port;
    }

    /** Sets a user's password, as the user does on changing it. */
    public static void setPassword(String username, String password) throws Exception
    {
        Application app = Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            ApplicationUser user = ApplicationUser.findByUsername(username);
            ((DefaultAuthenticationProvider) AuthenticationProviderFactory.getInstance().getAuthenticationProvider()).setPassword(user, password);
            PersistenceService.getInstance().saveOrUpdate(user);
            PersistenceService.getInstance().commit();
        }
        finally
        {
            // Runs in finally, so a failure does not leave these instances behind for the next
            // test.
            app.dispose();
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
    }

    /** Gives a user a role, as an administrator does on the user's form. */
    public static void grantRole(String username, String roleRef) throws Exception
    {
        Application app = Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            // Changes the user's roles; the commit persists them.
            ApplicationUser.findByUsername(username).updateRoles(roleRef);
            PersistenceService.getInstance().commit();
        }
        finally
        {
            app.dispose();
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
    }
}
