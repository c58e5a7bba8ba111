/*
 * Starts one embedded Tomcat per JVM and sends HTTP requests to it for tests. The server serves
 * the webapp directory on a free loopback port. start() initialises the system on every call, but
 * builds and starts the server only while no URL is cached. call() goes through start(), so a test
 * may send a request without starting anything first. The only shared state is the two static
 * fields, which start()'s class lock guards.
 */
package com.jalvolio.system;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.apache.catalina.Context;
import org.apache.catalina.Lifecycle;
import org.apache.catalina.LifecycleEvent;
import org.apache.catalina.LifecycleListener;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.realm.JAASRealm;
import org.apache.catalina.servlets.DefaultServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * The web application as deployed, in an embedded Tomcat on a loopback port, for the tests of its
 * servlets, filters and services: the context /melnenix with src/main/webapp and its web.xml (all
 * but ApplicationServletContextListener, whose system start TestSystem.init() stands for), and the
 * JAASRealm that ./run gives the context.
 */
public final class TestWeb
{
    /**
     * Holds the started server so that it stays referenced; the code here never stops it.
     */
    private static Tomcat s_tomcat;
    /**
     * Set only after a successful start, so it doubles as the started-once flag. A start that
     * throws leaves it null, and the next call tries again.
     */
    private static String s_url;

    private TestWeb()
    {
    }

    /**
     * Starts the system and the web application once per JVM.
     *
     * @return the URL of the context, e.g. http://127.0.0.1:12345/melnenix
     */
    public static synchronized String start() throws Exception
    {
        // Runs before the cached-URL check, so every request made through call() also passes
        // through TestSystem.init().
        TestSystem.init();
        if (s_url != null)
        {
            return s_url;
        }
        // Sets ssm.web.url only when it is unset, so a value given on the command line wins. It
        // carries no port, because the real port is known only after the start.
        System.setProperty("ssm.web.url", System.getProperty("ssm.web.url", "http://127.0.0.1/melnenix"));
        Tomcat tomcat = new Tomcat();
        // Every start gets a new temporary base directory for Tomcat's work files.
        tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
        Connector connector = new Connector();
        connector.setPort(0);
        connector.setProperty("address", "127.0.0.1");
        tomcat.setConnector(connector);

        // Without Tomcat's global web.xml, only the webapp's own web.xml declares servlets, which
        // is why a servlet named default is added explicitly below.
        tomcat.setAddDefaultWebXmlToWebapp(false);
        final Context context = tomcat.addWebapp("/melnenix", new File("src/main/webapp").getAbsolutePath());
        // as in the container: the libraries' initializers do not run (web.xml's absolute-ordering)
        ((StandardContext) context).setContainerSciFilter(".*");
        ((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
        Tomcat.addServlet(context, "default", new DefaultServlet());
        // Acts at CONFIGURE_START, when the context's configuration has been read but its
        // listeners have not started. Removing the listener here keeps TestSystem.init() the only
        // system start.
        context.addLifecycleListener(new LifecycleListener()
        {
            public void lifecycleEvent(LifecycleEvent event)
            {
                if (Lifecycle.CONFIGURE_START_EVENT.equals(event.getType()))
                {
                    context.removeApplicationListener("com.jalvolio.ui.servlet.ApplicationServletContextListener");
                }
            }
        });
        // The realm authenticates with the login configuration entry melnenix in jaas.config.
        // Principals of class UserPrincipal are taken as the user.
        JAASRealm realm = new JAASRealm();
        realm.setAppName("melnenix");
        realm.setConfigFile("jaas.config");
        realm.setUserClassNames("com.sun.security.auth.UserPrincipal");
        context.setRealm(realm);
        // Credentials sent with a request are checked even for URLs that web.xml does not protect,
        // so a call() with a user is authenticated everywhere.
        context.setPreemptiveAuthentication(true);

        // The server is started before the fields are set, so s_url never names a server whose
        // start failed.
        tomcat.start();
        s_tomcat = tomcat;
        s_url = "http://127.0.0.1:" + connector.getLocalPort() + "/melnenix";
        return s_url;
    }

    /**
     * A request to the web application.
     *
     * @param method GET or POST
     * @param path the path below the context, with its query
     * @param user the user for HTTP BASIC, or null
     * @param password the password
     * @param contentType the type of the body, or null for none
     * @param body the body, or null
     * @return the status code, a blank, and the body of the answer
     */
    public static String call(String method, String path, String user, String password, String contentType, String body) throws Exception
    {
        // After the first start, start() only returns the cached base URL. The path is appended as
        // it is, so it has to begin with a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
        c.setRequestMethod(method);
        // no other credentials than the given ones (none from a default Authenticator)
        c.setAuthenticator(new Authenticator()
        {
        });
        if (user != null)
        {
            // Sends the BASIC header at once instead of waiting for a 401 challenge; e.g. user u
            // and password p are sent as Basic plus the Base64 of u:p.
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        }
        if (body != null)
        {
            // The body is written before getResponseCode(), because that call sends the request.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream())
            {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Sends the request if it has not been sent yet, and blocks until the status arrives.
        int status = c.getResponseCode();
        // For a status of 400 or more, getInputStream() throws, so the body comes from the error
        // stream instead. That stream can be null when the answer has no body, which leaves the
        // body empty.
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null)
        {
            try (InputStream i = in)
            {
                byte[] buffer = new byte[8192];
                // Copies the stream in 8 KB chunks until read returns -1 at the end.
                for (int n; (n = i.read(buffer)) > 0;)
                {
                    bytes.write(buffer, 0, n);
                }
            }
        }
        // For example 404 followed by a blank and the error page, or 200 followed by a blank alone
        // for an empty body.
        return status + " " + new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
