/*
 * Finds the web service classes by scanning the class path once, and caches them in a singleton.
 * getServices lists the Axis descriptions backed by those classes, by asking
 * WebServiceServlet.getServer, which in turn calls getServiceClasses to know what to deploy.
 * invokeService calls an operation's Java method by reflection. Each argument is taken from the
 * request parameters under the Axis parameter name, or else the Java parameter name, and convert
 * narrows String[] request values to the parameter's type.
 */
package com.jalvolio.service;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.axis.ConfigurationException;
import org.apache.axis.description.JavaServiceDesc;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.description.ServiceDesc;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;

/**
 * Knows the web services of the application: the concrete subclasses of
 * {@link AbstractWebService} below the package com.jalvolio.service (one per business object and
 * version, e.g. com.jalvolio.service.region.RegionService10), which {@link WebServiceServlet}
 * deploys under their simple class names; and invokes their operations for the REST servlet.
 */
public class WebServiceManager
{
    private static final Logger s_log = Logger.getLogger(WebServiceManager.class.getName());

    /** The package below which the services are found. */
    public static final String SERVICE_PACKAGE = "com.jalvolio.service";

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final WebServiceManager s_instance = new WebServiceManager();

    /**
     * Stays null until the first getServiceClasses call, then holds the sorted list. The class
     * path is never rescanned after that.
     */
    private List<Class<?>> _serviceClasses;

    private WebServiceManager()
    {
    }

    public static WebServiceManager getInstance()
    {
        return s_instance;
    }

    /**
     * @return the service classes, sorted by name
     */
    public synchronized List<Class<?>> getServiceClasses()
    {
        if (_serviceClasses == null)
        {
            List<Class<?>> classes = new ArrayList<Class<?>>();
            // Passing false turns off the default component filters, so the AssignableTypeFilter
            // alone picks the candidates.
            ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
            scanner.addIncludeFilter(new AssignableTypeFilter(AbstractWebService.class));
            for (BeanDefinition candidate : scanner.findCandidateComponents(SERVICE_PACKAGE))
            {
                try
                {
                    Class<?> c = Class.forName(candidate.getBeanClassName());
                    // Abstract and non-public classes are skipped, so only classes that can be
                    // created from outside the package are listed.
                    if (!Modifier.isAbstract(c.getModifiers()) && Modifier.isPublic(c.getModifiers()))
                    {
                        // Only checks that a public no-argument constructor exists. A class
                        // without one throws NoSuchMethodException, which skips it with a warning
                        // instead of failing the whole scan.
                        c.getConstructor();
                        classes.add(c);
                    }
                }
                catch (ClassNotFoundException e)
                {
                    // A class that cannot be loaded is logged and left out; the scan goes on with
                    // the other candidates.
                    s_log.error("Web service class not loadable: " + candidate.getBeanClassName(), e);
                }
                catch (NoSuchMethodException e)
                {
                    s_log.warn("Web service class without a public no-argument constructor: " + candidate.getBeanClassName());
                }
            }
            // Sorting by fully qualified name makes the order independent of scan order. For
            // example, ...region.RegionService10 comes before ...region.RegionService11.
            java.util.Collections.sort(classes, new java.util.Comparator<Class<?>>()
            {
                public int compare(Class<?> c1, Class<?> c2)
                {
                    return c1.getName().compareTo(c2.getName());
                }
            });
            _serviceClasses = classes;
            s_log.info("Web services found: " + classes.size());
        }
        return _serviceClasses;
    }

    /**
     * @return the descriptions of the deployed web services
     */
    public List<JavaServiceDesc> getServices()
    {
        List<JavaServiceDesc> services = new ArrayList<JavaServiceDesc>();
        try
        {
            // Goes through the shared engine, which is built on the first call if it does not
            // exist yet.
            Iterator<?> iterator = WebServiceServlet.getServer().getConfig().getDeployedServices();
            while (iterator.hasNext())
            {
                ServiceDesc desc = (ServiceDesc) iterator.next();
                // Skips descriptions that are not Java-backed, that have no implementation class,
                // or whose class does not extend AbstractWebService.
                if (desc instanceof JavaServiceDesc && ((JavaServiceDesc) desc).getImplClass() != null
                    && AbstractWebService.class.isAssignableFrom(((JavaServiceDesc) desc).getImplClass()))
                {
                    services.add((JavaServiceDesc) desc);
                }
            }
        }
        catch (ConfigurationException e)
        {
            // The checked Axis exception is wrapped so callers need not declare it.
            throw new RMRuntimeException(e);
        }
        return services;
    }

    /**
     * Invokes an operation of a service with the request's parameters: each parameter of the
     * operation takes the request parameter of its name (the first value of several).
     *
     * @param operation the operation
     * @param service the service instance
     * @param method the operation's method
     * @param parameterValues the request parameters (String[] values) and others
     * @return what the operation returns, as text
     * @throws Exception what the operation throws
     */
    @SuppressWarnings("rawtypes")
    public String invokeService(OperationDesc operation, AbstractWebService service, Method method,
        Map<String, Object> parameterValues) throws Exception
    {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        List<?> parameters = operation.getParameters();
        java.lang.reflect.Parameter[] javaParameters = method.getParameters();
        // Loops over the Java parameters, not the Axis ones. If Axis describes fewer parameters
        // than the method has, the rest get no Axis name.
        for (int i = 0; i < types.length; i++)
        {
            String name = (i < parameters.size()) ? ((ParameterDesc) parameters.get(i)).getName() : null;
            Object value = (name == null) ? null : parameterValues.get(name);
            // Falls back to the Java parameter name when the Axis name is missing or gives no
            // value. That name is present only if the class was compiled with parameter names
            // kept; otherwise the argument stays null.
            if (value == null && javaParameters[i].isNamePresent())
            {
                value = parameterValues.get(javaParameters[i].getName());
            }
            args[i] = convert(value, types[i]);
        }
        try
        {
            Object result = method.invoke(service, args);
            // The result is turned into text with toString, so a void method or a null result
            // gives null.
            return (result == null) ? null : result.toString();
        }
        catch (InvocationTargetException e)
        {
            // Unwraps the reflection wrapper so callers see the operation's own exception. A cause
            // that is not an Exception, such as an Error, is rethrown still wrapped.
            Throwable cause = e.getCause();
            if (cause instanceof Exception)
            {
                throw (Exception) cause;
            }
            throw e;
        }
    }

    /**
     * Here is how a request value becomes an argument. String[]{"5","6"} becomes "5" for a String
     * parameter and stays the whole array for a String[] parameter. It becomes null for any other
     * array type, and an empty array gives null. For an Integer parameter the same value throws,
     * because "5" is neither an Integer nor convertible by this method.
     */
    private static Object convert(Object value, Class<?> type)
    {
        if (value instanceof String[])
        {
            String[] values = (String[]) value;
            if (type.isArray())
            {
                return type.getComponentType() == String.class ? values : null;
            }
            value = (values.length == 0) ? null : values[0];
        }
        if (value == null || type.isInstance(value))
        {
            return value;
        }
        if (type == String.class)
        {
            return value.toString();
        }
        throw new RMRuntimeException("Cannot pass " + value + " as " + type.getName());
    }
}
