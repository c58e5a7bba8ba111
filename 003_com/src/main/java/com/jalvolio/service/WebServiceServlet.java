/*
 * Builds one shared Axis engine lazily, on the first getServer call. Axis' default server
 * configuration is wrapped in a SimpleProvider. Each class from WebServiceManager is deployed as
 * an RPC SOAP service under its simple name, SSOServices is added, and every deployed service is
 * then described at once. init hands that same engine to the servlet through the servlet context
 * before Axis' own init runs.
 */
package com.jalvolio.service;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.ServletException;
import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.EngineConfigurationFactoryFinder;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.AxisServlet;

/**
 * The SOAP servlet of the application's web services (/services/&lt;name&gt;). Its Axis engine deploys each service that
 * {@link WebServiceManager} finds under the service's simple class name (RPC style, the
 * operations being the public methods the class declares), and the suite's SSOServices, on top of Axis' default server
 * configuration (transports and handlers). The REST servlet and the administration use the same
 * engine through {@link #getServer()}, also when this servlet is not mapped.
 */
public class WebServiceServlet extends AxisServlet
{
    private static final long serialVersionUID = 3541092783646521907L;

    private static final Logger s_log = Logger.getLogger(WebServiceServlet.class.getName());

    /**
     * Null until the first getServer call, then shared by every caller; it is guarded by
     * getServer's synchronization.
     */
    private static AxisServer s_server;

    /**
     * @return the Axis engine of the web services
     */
    public static synchronized AxisServer getServer()
    {
        if (s_server == null)
        {
            s_server = createServer();
        }
        return s_server;
    }

    private static AxisServer createServer()
    {
        // The defaults supply Axis' transports and handlers; SimpleProvider adds the deployed
        // services on top of them.
        EngineConfiguration defaults = EngineConfigurationFactoryFinder.newFactory().getServerEngineConfig();
        SimpleProvider configuration = new SimpleProvider(defaults);
        StringBuilder names = new StringBuilder();
        for (Class<?> serviceClass : WebServiceManager.getInstance().getServiceClasses())
        {
            // The service name is the simple class name, e.g. RegionService10 for
            // com.jalvolio.service.region.RegionService10.
            String name = serviceClass.getSimpleName();
            SOAPService service = new SOAPService(new RPCProvider());
            // RPCProvider uses className to instantiate the service. allowedMethods is a
            // space-separated list that limits which methods are exposed as operations.
            service.setOption("className", serviceClass.getName());
            service.setOption("allowedMethods", getOperationNames(serviceClass));
            service.setName(name);
            service.getServiceDescription().setName(name);
            configuration.deployService(name, service);
            // Deployed names are joined with ", " so the describing loop below can split them back
            // out. The same text also goes to the log.
            names.append(names.length() > 0 ? ", " : "").append(name);
        }

        // the suite's SSO services (createOrUpdateSupplier, createExternalUser): their Axis binding,
        // under the name of its port type, the DTOs it takes typed by their classes
        SOAPService sso = new SOAPService(new RPCProvider());
        sso.setOption("className", "com.melnenix.framework.remote.client.ws.SSOServicesSoapBindingImpl");
        sso.setOption("allowedMethods", "createOrUpdateSupplier createExternalUser");
        sso.setOption("axis.doAutoTypes", Boolean.TRUE);
        sso.setName("SSOServices");
        sso.getServiceDescription().setName("SSOServices");
        configuration.deployService("SSOServices", sso);
        names.append(", SSOServices");

        AxisServer server = new AxisServer(configuration);
        // describe the services now, SSOServices too: their classes and operations (a service not yet described
        // when the list of /services is shown would keep no operation)
        MessageContext context = new MessageContext(server);
        // Each name is split back out and its service described now, so the service list shows
        // operations from the start.
        for (String name : names.toString().split(", "))
        {
            try
            {
                // Fills the description's operations from the service class through this context.
                // An AxisFault for one service is logged and the others are still described, but a
                // configuration error aborts engine creation.
                configuration.getService(new QName("", name)).getInitializedServiceDesc(context);
            }
            catch (AxisFault e)
            {
                s_log.error("Could not describe the web service " + name, e);
            }
            catch (org.apache.axis.ConfigurationException e)
            {
                throw new RMRuntimeException(e);
            }
        }
        s_log.info("Web services deployed: " + names);
        return server;
    }

    /**
     * The operations of a service: the public methods its class declares, separated by spaces.
     */
    private static String getOperationNames(Class<?> serviceClass)
    {
        StringBuilder names = new StringBuilder();
        // getDeclaredMethods leaves out inherited methods, so methods from AbstractWebService or
        // Object never become operations. Overloaded methods repeat their name in the list.
        for (Method method : serviceClass.getDeclaredMethods())
        {
            if (Modifier.isPublic(method.getModifiers()) && !Modifier.isStatic(method.getModifiers()))
            {
                names.append(names.length() > 0 ? " " : "").append(method.getName());
            }
        }
        return names.toString();
    }

    /**
     * The servlet serves with the same engine (Axis takes the context's engine only when it bears
     * the servlet's name).
     */
    @Override
    public void init() throws ServletException
    {
        // The engine must carry the servlet's name before it is stored, or Axis would not use it.
        // super.init must come last so Axis finds the attribute already set.
        getServer().setName(getServletName());
        getServletContext().setAttribute(ATTR_AXIS_ENGINE, getServer());
        super.init();
    }
}
