/*
 * Helpers for the web service layer, shared through one singleton. createApplicationInstance opens
 * a service request, builds a request context and a headless gateway application, logs the caller
 * in and checks web service access. clearApplicationInstance ends the request, clears the
 * converter factory's converted objects and disposes the application. On failure,
 * createSSMFaultException logs a trace id, rolls back persistence and throws a fault that carries
 * the chain of causes. The other methods convert between model objects, service key and user
 * types, and XML names and namespaces.
 */
package com.ibm.melnenix.ssm.service;

import com.ibm.melnenix.ssm.service.type.converter.BODFactory;
import com.ibm.melnenix.ssm.service.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10.type.ExternalContact;
import com.ibm.melnenix.ssm.service.v10.type.ExternalUser;
import com.ibm.melnenix.ssm.service.v10.type.InternalContact;
import com.ibm.melnenix.ssm.service.v10.type.InternalUser;
import com.ibm.melnenix.ssm.service.v10.type.UnaffiliatedContact;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMReason;
import com.ibm.melnenix.ssm.service.v10.type.key.AdfGroupKey;
import com.ibm.melnenix.ssm.service.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10.type.key.ContactKey;
import com.ibm.melnenix.ssm.service.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10.type.key.UserKey;
import com.jalvolio.app.HeadlessGatewayApplication;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.module.RequestManagementModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.org.OrganizationDetail;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.UserId;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

public class ServiceUtility
{

    /**
     * The logger is named after ServiceProcessor, not this class, so entries from here appear
     * under that name.
     */
    public final static Logger s_log = Logger.getLogger(ServiceProcessor.class.getName());

    /**
     * Created eagerly when the class loads; the private constructor below stops any other instance
     * from being made.
     */
    private static ServiceUtility s_instance = new ServiceUtility();
    
    private ServiceUtility(){}

    /**
     * An inner (non-static) class. It registers the application codes in both lower and upper
     * case, and it builds the module list again on every call to getAllModules.
     */
    private class ServiceHeadlessGatewayApplication extends HeadlessGatewayApplication
    {
        private ServiceHeadlessGatewayApplication()
        {
            addCode("vsm");
            addCode("pgm");
            addCode("PGM");
            addCode("VSM");
        }

        @Override
        public List<Module> getAllModules()
        {
            ArrayList<Module> modules = new ArrayList<Module>();

            modules.add(new GatewayAdministrationModule());
            modules.add(new VirtualSupplierMasterModule());

            // Reads the user from the current Application instance, so this relies on the login
            // that createApplicationInstance performs after setInstance.
            ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();

            // The program management and request management modules are added only when the user
            // has the PGM suite app enabled.
            if (user.isSuiteAppEnabled("PGM"))
            {
                modules.add(new ProgramManagementModule());
                modules.add(new RequestManagementModule());
            }

            if (getSecurityManager() != null)
            {
                // Adds the security manager's instances of kind "module"; each one is cast to
                // Module.
                Collection customModules = getSecurityManager().createInstances(null, null, "module");

                for (Object o : customModules)
                {
                    modules.add((Module)o);
                }
            }

            return modules;
        }
    }

    public static ServiceUtility getInstance()
    {
        return s_instance;
    }

    /**
     * Never returns normally; it always throws the fault it builds. The steps run in order: log
     * with a fresh trace id, roll back persistence, then build the reason chain. The fault's cause
     * is t.getCause(), not t itself.
     */
    public SSMFaultException createSSMFaultException(String prefix, Throwable t) throws SSMFaultException
    {
        String traceId = createTraceId(prefix);

        s_log.error(traceId, t);

        getInstance().rollbackInstance();

        SSMReason bean = getInstance().createBean(t);
        bean.setTraceId(traceId);

        throw new SSMFaultException(t.getMessage(), bean, t.getCause());
    }

    /**
     * Java chooses this overload when the argument's static type is RMException. Here the fault's
     * cause is the RMException itself, and the reason code and message come from its reason.
     */
    public SSMFaultException createSSMFaultException(String prefix, RMException rme) throws SSMFaultException
    {
        String traceId = createTraceId(prefix);

        s_log.error(traceId, rme);

        getInstance().rollbackInstance();

        SSMReason bean = getInstance().createBean(rme);
        bean.setTraceId(traceId);

        throw new SSMFaultException(rme.getMessage(), bean, rme);
    }

    private String createTraceId(String prefix)
    {
        // For example, prefix "getUser" on thread "http-1" gives "getUser:http-1:" followed by a
        // hex time.
        StringBuilder buf = new StringBuilder(prefix);

        buf.append(":");
        buf.append(Thread.currentThread().getName());
        buf.append(":");
        // The mask 0x7ffffffffL keeps the low 35 bits of the epoch milliseconds, so the hex part
        // has at most 9 digits.
        buf.append(Long.toHexString(new Date().getTime() & 0x7ffffffffL));

        return buf.toString();
    }

    /**
     * Always returns a bean, even for a null rme. The code and message are set only when the
     * exception has a reason, and the cause is nested as this bean's reason.
     */
    private SSMReason createBean(RMException rme)
    {
        SSMReason bean = new SSMReason();

        if (rme != null)
        {
            if (rme.getReason() != null)
            {
                bean.setCode(rme.getReason().toString());
                bean.setMessage(rme.getReason().getTranslatedText());
            }

            bean.setReason(createBean(rme.getCause()));
        }

        return bean;
    }

    /**
     * Returns null for a null throwable, which ends the recursion. Otherwise the code is the class
     * name. The method follows getCause first; only an SQLException with no cause follows
     * getNextException instead. For example, a cause-less SQLException whose next exception is X
     * yields a bean for the SQLException with X's bean nested inside.
     */
    private SSMReason createBean(Throwable t)
    {
        SSMReason bean = null;

        if (t != null)
        {
            bean = new SSMReason();
            bean.setCode(t.getClass().getName());
            bean.setMessage(t.getMessage());

            if (t.getCause() != null)
            {
                bean.setReason(createBean(t.getCause()));
            }
            else if (t instanceof SQLException)
            {
                bean.setReason(createBean(((SQLException)t).getNextException()));
            }
        }

        return bean;
    }



	/**
	 * Maps a service user type to a UserType name. Anything that is not one of the four checked
	 * classes, including null and UnaffiliatedContact, gives Contact.
	 */
	public String convertUserTypeToBusinessObject(Object type)
	{
		if (type instanceof ExternalContact)
		{
			return ApplicationUser.UserType.External_Contact.name();
		}
		else if (type instanceof ExternalUser)
		{
			return ApplicationUser.UserType.External_User.name();
		}
		if (type instanceof InternalContact)
		{
			return ApplicationUser.UserType.Internal_Contact.name();
		}
		else if (type instanceof InternalUser)
		{
			return ApplicationUser.UserType.Internal_User.name();
		}

		return ApplicationUser.UserType.Contact.name();
	}
	
    /**
     * Keys each group by its name. If two groups share a name, the later one in iteration order
     * wins. The groups collection must not be null.
     */
    public <R extends AdfGroup>Map<String, R> mapList(Collection<R> groups)
    {
    	Map<String, R> mappedGroups = new HashMap<String, R>();

    	for (R group : groups)
    	{
    		mappedGroups.put(group.getName(),group);
    	}
    	
    	return mappedGroups;
    }

    /**
     * On success, the calling thread holds an open service request, a request context and a
     * logged-in application; clearApplicationInstance undoes this. Every failure leaves as an
     * RMException.
     */
    public <T>void createApplicationInstance(WebServiceContext context, Class<T> clazz) throws RMException
    {
        try
        {
            // a web service request of this version (ServiceRequestContext), until clearApplicationInstance
            ServiceRequestContext.startWebServiceRequest("v10_0_2_0");
            String actorName = null;

            // A null context or a missing principal leaves actorName null and is rejected below,
            // so context is non-null from here on.
            if ((context != null ) && ( context.getUserPrincipal() != null ))
            {
                actorName = context.getUserPrincipal().getName();
            }

            if (actorName == null )
            {
                throw new RMException(MessageWS.NO_USER_PRINCIPAL_EXCEPTION);
            }

            s_log.debug("web service actor  is" + actorName);


            Object servletContext = context.getMessageContext().get(MessageContext.SERVLET_CONTEXT);
            Object servletRequest = context.getMessageContext().get(MessageContext.SERVLET_REQUEST);

            // A servlet-backed request context is built only when both servlet objects are
            // present. Otherwise the error is logged and a headless context is used, so the
            // request still proceeds.
            if ((servletContext instanceof javax.servlet.ServletContext) && (servletRequest instanceof javax.servlet.http.HttpServletRequest))
            {
                RequestContext.createInstance((ServletContext)servletContext, clazz.getSimpleName(), (HttpServletRequest)servletRequest);
            }
            else
            {
                s_log.error("invalid context. servletContext:" + (servletContext == null ? "null" : servletContext.getClass().getName()) + "  servletRequest:" + (servletRequest == null ? "null" : servletRequest.getClass().getName()));
                RequestContext.createHeadlessInstance();
            }

            // The application and its persistence service are installed before the user lookup and
            // login that follow.
            ServiceHeadlessGatewayApplication app = new ServiceHeadlessGatewayApplication();

            Application.setInstance(app);
            PersistenceService.setInstance(app.getPersistenceService());

            ApplicationUser user = (ApplicationUser)ApplicationUser.findByUsername(actorName);
            ApplicationAccount account = user.getApplicationAccount();
            UserId userId = new UserId(account.getId(),account.getCompanyName(),  user.getId(), actorName, null);

            app.setLoggedIn(userId);


            // The caller needs the "Roles.Root.Web Services Access" role, unless the requested
            // class's business object definition is com.jalvolio.model.CodeList.
            if (!Application.getInstance().getApplicationUser().getRoleRefs().contains("Roles.Root.Web Services Access") && !BODFactory.getInstance().getBusinessObjectDefinition(clazz).getClassName().equals("com.jalvolio.model.CodeList"))
            {
                throw new RMException(MessageWS.WEB_SERVICES_NOT_ENABLED_FOR_USER.args(actorName));
            }
        }
        catch (RMException rme)
        {
            throw rme;
        }
        catch (Throwable t)
        {
            throw new RMException(MessageWS.UNABLE_CREATE_WEB_SERVICE_CONTEXT, t);
        }
    }

    /**
     * Returns the XML root element name of the class, or its simple name when it has no root element.
     */
    public String getBusinessObjectXsdName(Class<?> clazz)
    {
        XmlRootElement rootElement = clazz.getAnnotation(XmlRootElement.class);

        // An annotation without an explicit name yields JAXB's "##default" marker here, not the
        // class name.
        return rootElement == null ? clazz.getSimpleName() : rootElement.name();
    }

    /**
     * Returns null for a null class. Otherwise it uses the root element's namespace, but falls
     * back to the package's XmlSchema namespace when the root element is missing or its namespace
     * is "##default". If that fallback is absent or empty, the result stays null (no root element)
     * or "##default".
     */
    public String getBusinessObjectXsdNamespace(Class<?> clazz) 
    {
        String namespace = null;

        if (clazz != null)
        {
            XmlRootElement rootElement = clazz.getAnnotation(XmlRootElement.class);

            if (rootElement == null)
            {
                s_log.error("The root element is missing for " + clazz.getName());
            }

            namespace = rootElement == null ? null : rootElement.namespace();

            if ((rootElement == null) || "##default".equals(rootElement.namespace()))
            {
                XmlSchema xmlSchema = clazz.getPackage().getAnnotation(XmlSchema.class);

                if ((xmlSchema != null) && ( ! StringUtil.isEmptyString(xmlSchema.namespace())))
                {
                    namespace = xmlSchema.namespace();
                }
            }
        }

        return namespace;
    }

    /**
     * Ends what createApplicationInstance started. The converter factory's shared collection of
     * converted objects is cleared so they do not carry into the next request on this thread.
     */
    public void clearApplicationInstance()
    {
        ServiceRequestContext.endWebServiceRequest();
        ConverterFactory.getInstance().getConvertedPojos().clear();

        if (Application.getInstance() != null)
        {
            Application.getInstance().dispose();
        }
    }

    public void rollbackInstance()
    {
        PersistenceService.rollbackInstance();
    }
    
    /**
     * Returns null for a null list and "" for an empty one. Names are joined with commas, and an
     * empty name is filled in by resolving the key to its AdfGroup. For example, keys named "A"
     * and "" (resolving to "B") give "A,B".
     */
    public <T extends AdfGroupKey>String convertGroups(List<T> groups) throws RMException
    {
        if (groups == null)
        {
            return null;
        }

        StringBuffer buf = new StringBuffer();

        for (T group : groups)
        {
            if (buf.length() > 0)
            {
                buf.append(",");
            }

            String name = group.getName();

            if (StringUtil.isEmptyString(name))
            {
                // no name given, resolve the group from its key
                name = ((AdfGroup)group.resolve()).getName();
            }

            buf.append(name);
        }

        return buf.toString();
    }

    /**
     * Chooses the type from user.getType(). When isLinked is true, only a key is returned:
     * ContactKey for contacts and UserKey for users. Any unrecognised type is treated as an
     * unaffiliated contact.
     */
    public ApplicationUserKey createApplicationUserPojo(ApplicationUser user, boolean isLinked)
    {
        if (ApplicationUser.UserType.External_Contact.name().equals(user.getType()))
        {
            ServiceUtility.s_log.debug("creating a new type:" + (isLinked ? ContactKey.class.getName() : ExternalContact.class.getName()));
            return isLinked ? new ContactKey() : new ExternalContact();
        }
        else if (ApplicationUser.UserType.External_User.name().equals(user.getType()))
        {
            ServiceUtility.s_log.debug("creating a new type:" + (isLinked ? UserKey.class.getName() : ExternalUser.class.getName()));
            return isLinked ? new UserKey() : new ExternalUser();
        }
        else if (ApplicationUser.UserType.Internal_Contact.name().equals(user.getType()))
        {
            ServiceUtility.s_log.debug("creating a new type:" + (isLinked ? ContactKey.class.getName() : InternalContact.class.getName()));
            return isLinked ? new ContactKey() : new InternalContact();
        }
        else if (ApplicationUser.UserType.Internal_User.name().equals(user.getType()))
        {
            ServiceUtility.s_log.debug("creating a new type:" + (isLinked ? UserKey.class.getName() : InternalUser.class.getName()));
            return isLinked ? new UserKey() : new InternalUser();
        }
        else
        {
            ServiceUtility.s_log.debug("creating a new type:" + (isLinked ? ContactKey.class.getName() : UnaffiliatedContact.class.getName()));
            return isLinked ? new ContactKey() : new UnaffiliatedContact();
        }
    }

    /**
     * Returns null, not an empty list, when the organization has no applications. Otherwise "A,B"
     * gives two keys. Items are not trimmed, and trailing empty items are dropped by split.
     */
    public List<DataSourceKey> convertApplications(OrganizationDetail organization)
    {
        List<DataSourceKey> applications = null;

        if (! StringUtil.isEmptyString(organization.getOrgApps()))
        {
            String orgApps = organization.getOrgApps();

            if (orgApps != null)
            {
                applications = new ArrayList<DataSourceKey>();

                for (String app : orgApps.split(","))
                {
                    applications.add(new DataSourceKey(app));
                }
            }
        }

        return applications;
    }

    public List<String> getPseudoCustomAttributes(Class<?> clazz)
    {
        // The annotation is inherited, so a superclass's PersistentType counts too. With the
        // annotation present, the result is a fixed-size view of its array; without it, the result
        // is a new, modifiable empty list.
        PersistentType annot = clazz.getAnnotation(PersistentType.class);

        return ((annot == null) || (annot.pseudoCustomAttributes() == null)) ? new ArrayList<String>() : Arrays.asList(annot.pseudoCustomAttributes());
    }
}
