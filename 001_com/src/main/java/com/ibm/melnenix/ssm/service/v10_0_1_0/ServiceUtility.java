/*
 * Singleton helpers for this version's web service layer. They set up and tear down an
 * authenticated application context for each request, turn failures into SSMFaultException with a
 * traced chain of reasons, and map user types and groups. A request starts with
 * createApplicationInstance, which begins the versioned request, looks up the caller inside a
 * short-lived PersistenceService, authenticates and checks the access role. It ends with
 * clearApplicationInstance, which ends the request, clears the converter cache and disposes the
 * application. The fault helpers log, roll back the persistence instance and then throw.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter.BODFactory;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ExternalContact;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ExternalUser;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.InternalContact;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.InternalUser;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.fault.SSMReason;
import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.UserId;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.Module;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.ws.WebServiceContext;

public class ServiceUtility {
	/**
	 * Logs under the ServiceProcessor class name, and ObjectLocator writes its query debug output
	 * through this logger too.
	 */
	public static final Logger s_log = Logger.getLogger(ServiceProcessor.class.getName());
	private static ServiceUtility s_instance;

	static {
		// Built in the static initializer, so getInstance never returns null and needs no locking.
		s_instance = new ServiceUtility();
	}

	private ServiceUtility() {
	}
	
	public static ServiceUtility getInstance() {
		return s_instance;
	}

	/**
	 * Declared to return a fault but always throws it. The cause passed on is t's own cause, while
	 * the reason chain starts at t.
	 */
	public SSMFaultException createSSMFaultException(String prefix, Throwable t)
			throws SSMFaultException {
		String traceId = createTraceId(prefix);
		s_log.error(traceId, t);
		// make call on instance
		getInstance().rollbackInstance();
		SSMReason bean = getInstance().createBean(t);
		bean.setTraceId(traceId);
		throw new SSMFaultException(t.getMessage(), bean, t.getCause());
	}

	/**
	 * This overload is picked at compile time for RMException arguments. Unlike the Throwable
	 * version, it keeps rme itself as the cause and builds the top reason from rme's translated
	 * reason text.
	 */
	public SSMFaultException createSSMFaultException(String prefix, RMException rme)
			throws SSMFaultException {
		String traceId = createTraceId(prefix);
		s_log.error(traceId, rme);
		// make call on instance
		getInstance().rollbackInstance();
		SSMReason bean = getInstance().createBean(rme);
		bean.setTraceId(traceId);
		throw new SSMFaultException(rme.getMessage(), bean, rme);
	}

	private String createTraceId(String prefix) {
		StringBuilder buf = new StringBuilder(prefix);
		buf.append(":");
		buf.append(Thread.currentThread().getName());
		buf.append(":");
		// Keeps the low 35 bits of the current millisecond time, in hex. For example, prefix ws,
		// thread http-1 and a masked time of 0x1a2b3c4d5 give ws:http-1:1a2b3c4d5. The id is both
		// logged and returned in the fault, so the two can be matched.
		buf.append(Long.toHexString((new Date().getTime()) & 0x7FFFFFFFFL));
		return buf.toString();
	}

	/**
	 * Always returns a bean, even for null. Code and message are set only when the exception has a
	 * reason. The nested chain comes from the Throwable overload, so it holds class names and
	 * plain messages and ends in null.
	 */
	private SSMReason createBean(RMException rme) {
		SSMReason bean = new SSMReason();
		if (rme != null) {
			if (rme.getReason() != null) {
				bean.setCode(rme.getReason().toString());
				bean.setMessage(rme.getReason().getTranslatedText());
			}
			bean.setReason(createBean(rme.getCause()));
		}
		return bean;
	}

	private SSMReason createBean(Throwable t) {
		SSMReason bean = null;
		if (t != null) {
			bean = new SSMReason();
			bean.setCode(t.getClass().getName());
			bean.setMessage(t.getMessage());
			bean.setReason(createBean(t.getCause()));
		}
		return bean;
	}

	/**
	 * Checks the four concrete types in order, and any other object, including null, maps to
	 * Contact.
	 */
	public String convertUserTypeToBusinessObject(Object type) {
		if (type instanceof ExternalContact) {
			return ApplicationUser.UserType.External_Contact.name();
		} else if (type instanceof ExternalUser) {
			return ApplicationUser.UserType.External_User.name();
		} else if (type instanceof InternalContact) {
			return ApplicationUser.UserType.Internal_Contact.name();
		} else if (type instanceof InternalUser) {
			return ApplicationUser.UserType.Internal_User.name();
		} else {
			return ApplicationUser.UserType.Contact.name();
		}
	}
	
	/**
	 * Groups are keyed by name, so when two share a name the later one wins.
	 */
	public <R extends AdfGroup> Map<String, R> mapList(Collection<R> groups) {
		Map<String, R> mappedGroups = new HashMap<String, R>();
		for(R group : groups) {
			mappedGroups.put(group.getName(), group);
		}
		return mappedGroups;
	}
	
	
	public <T> void createApplicationInstance(WebServiceContext context, Class<T> clazz) throws RMException {
		try {
			// a web service request of this version (ServiceRequestContext), until clearApplicationInstance
			ServiceRequestContext.startWebServiceRequest("v10_0_1_0");
			String actorName = null;
			if(context != null && context.getUserPrincipal() != null) {
				actorName = context.getUserPrincipal().getName();
			}
			if(actorName == null) {
				throw new RMException(MessageWS.NO_USER_PRINCIPAL_EXCEPTION);
			}
			s_log.debug("web service actor  is" + actorName);
			// A fresh PersistenceService is installed only for the user lookup. The finally block
			// closes and clears it before authentication, whether or not the lookup fails.
			PersistenceService.setInstance(new PersistenceService());
			
			ApplicationUser user;
			UserId userId;
			try {
				user = (ApplicationUser) ApplicationUser.findByUsername(actorName);
			
		 	ApplicationAccount account = user.getApplicationAccount();
		 	
				userId = new UserId(account.getId(), account.getCompanyName(), user.getId(), actorName, null);
			} finally {
				PersistenceService.closeInstance();
				PersistenceService.clearInstance();
			}
			Application.createAuthenticatedInstance(userId);
			
			// code lists are reachable without the web services access role
			if((!user.getRoleRefs().contains( "Roles.Root.Web Services Access")) &&  (!BODFactory.getInstance().getBusinessObjectDefinition(clazz).getClassName().equals("com.jalvolio.model.CodeList")))
			{
							
				// Refusal needs both conditions: the user lacks the access role, and the business
				// object definition for clazz is not the code list class.
				throw new RMException(MessageWS.WEB_SERVICES_NOT_ENABLED_FOR_USER.args(new Object[] {actorName}));
			}
		} catch (RMException rme) {
			// RMExceptions, including the two raised above, pass through unchanged, and anything
			// else is wrapped.
			throw rme;
		} catch (Throwable t) {
			throw new RMException(MessageWS.UNABLE_CREATE_WEB_SERVICE_CONTEXT, t);
		}
	}
	
	public void clearApplicationInstance() {
		// Ends the request begun in createApplicationInstance, then clears the converter's cached
		// objects so they do not carry into the next request.
		ServiceRequestContext.endWebServiceRequest();
		//clear the local converter cache
		ConverterFactory.getInstance().getConvertedPojos().clear();
		// Guarded because setup may have failed before any application was created.
		if(Application.getInstance() != null) {
			Application.getInstance().dispose();
		}
	}
	
	public void rollbackInstance() {
		// Rolls back the current persistence work. Both fault helpers call this before building
		// the fault.
		PersistenceService.rollbackInstance();
	}
	
	public Collection<com.jalvolio.ui.module.Module> getModules() throws RMException {
		return null;
	}
}
