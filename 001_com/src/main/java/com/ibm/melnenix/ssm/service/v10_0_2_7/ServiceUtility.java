/*
 * Singleton helper for the v10_0_2_7 web service layer. createApplicationInstance opens a request
 * by binding a servlet or headless request context, a gateway application, its persistence service
 * and the logged-in caller. clearApplicationInstance closes the request and clears the shared
 * converter cache. Failures become SSMFaultException beans after the persistence instance is
 * rolled back. The remaining helpers map user types to key objects, build reflective
 * name-to-accessor maps over annotated fields, turn XML custom attribute values into typed values
 * through the business object definition, and check string lengths.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.BODFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.CustomAttribute;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ExternalContact;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ExternalUser;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.InternalContact;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.InternalUser;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.UnaffiliatedContact;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMReason;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AdfGroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ContactKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.UserKey;
import com.jalvolio.app.pm.batch.ServiceHeadlessGatewayApplication;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.org.OrganizationDetail;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.UserId;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.w3c.dom.Element;

public class ServiceUtility {

	/**
	 * The logger is registered under ServiceProcessor's class name, so output from these helpers
	 * appears in that category.
	 */
	public final static Logger s_log = Logger.getLogger(ServiceProcessor.class.getName());

	private static ServiceUtility s_instance = new ServiceUtility();

	/**
	 * Private so that the eagerly created s_instance is the only instance.
	 */
	private ServiceUtility() {

	}

	public static ServiceUtility getInstance() {
		return s_instance;
	}



	/**
	 * Logs the thrown Exception under a new trace ID, rolls back the persistence
	 * instance and throws an SSMFaultException carrying the trace ID and the
	 * chain of causes.
	 * 
	 * @throws SSMFaultException always
	 */
	public SSMFaultException createSSMFaultException(String prefix, Throwable t) throws SSMFaultException {
		// The same trace ID is logged with the stack trace and placed in the fault bean, so a
		// client-side fault can be matched to its log entry.
		String traceId = createTraceId(prefix);
		s_log.error(traceId, t);
		// Pending persistence changes are rolled back before the fault is thrown, so a failed call
		// leaves nothing half-written.
		getInstance().rollbackInstance();
		SSMReason bean = getInstance().createBean(t);
		bean.setTraceId(traceId);
		// The message comes from t, but the cause handed on is t's own cause, not t; the bean
		// chain built above still starts at t.
		throw new SSMFaultException(t.getMessage(), bean, t.getCause());
	}

	/**
	 * Logs the thrown RMException under a new trace ID, rolls back the persistence
	 * instance and throws an SSMFaultException carrying the trace ID and the
	 * chain of causes.
	 * 
	 * @throws SSMFaultException always
	 */
	public SSMFaultException createSSMFaultException(String prefix, RMException rme) throws SSMFaultException {
		String traceId = createTraceId(prefix);
		s_log.error(traceId, rme);
		getInstance().rollbackInstance();
		SSMReason bean = getInstance().createBean(rme);
		bean.setTraceId(traceId);
		// Unlike the Throwable overload, the RMException itself is passed as the cause.
		throw new SSMFaultException(rme.getMessage(), bean, rme);
	}	

	/** 
	 * Creates a trace ID from the prefix, the thread name and the current time.
	 * @return traceID
	 */
	private String createTraceId(String prefix) {
		StringBuilder buf = new StringBuilder(prefix);

		buf.append(":");
		buf.append(Thread.currentThread().getName());
		buf.append(":");
		// The mask keeps the low 35 bits of the epoch milliseconds, so the hex part repeats about
		// every 397 days; for example, prefix "getUser" on thread "http-1" gives "getUser:http-1:"
		// followed by that hex value.
		buf.append(Long.toHexString(new Date().getTime() & 0x7ffffffffL));
		return buf.toString();
	}


	/**
	 * Always returns a bean, even an empty one when rme is null; the code and message come from
	 * the translated reason when one is present.
	 */
	private SSMReason createBean(RMException rme) {
		SSMReason bean = new SSMReason();
		if (rme != null) {
			if (rme.getReason() != null) {
				bean.setCode(rme.getReason().toString());
				bean.setMessage(rme.getReason().getTranslatedText());
			}
			// getCause() is typed Throwable, so the chain below an RMException is built by the
			// Throwable overload, which uses class names as codes.
			bean.setReason(createBean(rme.getCause()));
		}
		return bean;
	}

	/**
	 * Returns null for null input, which ends the recursive reason chain.
	 */
	private SSMReason createBean(Throwable t) {
		SSMReason bean = null;
		if (t != null) {
			bean = new SSMReason();
			bean.setCode(t.getClass().getName());
			bean.setMessage(t.getMessage());
			if (t.getCause() != null) {
				bean.setReason(createBean(t.getCause()));
			} else if (t instanceof SQLException) {
				SQLException se = (SQLException) t;
				bean.setReason(createBean(se.getNextException()));
			}
		}
		return bean;
	}
	
	/**
	 * Checks run in this order and the first match wins; anything else, including
	 * UnaffiliatedContact and null, maps to Contact.
	 */
	public String convertUserTypeToBusinessObject(Object type){
		if(type instanceof ExternalContact){
			return ApplicationUser.UserType.External_Contact.name();
		}
		else if(type instanceof ExternalUser){
			return ApplicationUser.UserType.External_User.name();
		}
		else if(type instanceof InternalContact){
			return ApplicationUser.UserType.Internal_Contact.name();
		}
		else if(type instanceof InternalUser){
			return ApplicationUser.UserType.Internal_User.name();
		}
		return ApplicationUser.UserType.Contact.name();
	}

	/**
	 * Keys by group name; when two groups share a name, the later one in iteration order replaces
	 * the earlier.
	 */
	public <R extends AdfGroup> Map<String, R> mapList(Collection<R> groups) {
		Map<String, R> mappedGroups = new HashMap<String, R>();
		for (R group : groups) {
			mappedGroups.put(group.getName(), group);
		}
		return mappedGroups;
	}



	public <T> void createApplicationInstance(WebServiceContext context, Class<T> clazz) throws RMException {
		try{
			// a web service request of this version (ServiceRequestContext), until clearApplicationInstance
			ServiceRequestContext.startWebServiceRequest("v10_0_2_7");

			// The caller must be authenticated; without a principal the request fails before any
			// context is bound.
			String actorName = null;
			if (context!=null && context.getUserPrincipal() != null)
				actorName = context.getUserPrincipal().getName();
			if(actorName == null) {
				throw new RMException(MessageWS.NO_USER_PRINCIPAL_EXCEPTION);
			}
			s_log.debug("web service actor  is"+actorName);            
			// context is known to be non-null here, because actorName can only be set when context
			// is non-null.
			Object servletContext= context.getMessageContext().get(MessageContext.SERVLET_CONTEXT);
			Object servletRequest = context.getMessageContext().get(MessageContext.SERVLET_REQUEST);
			// Without a servlet context and HTTP request, an error is logged and processing
			// continues with a headless request context.
			if(servletContext instanceof ServletContext && servletRequest instanceof HttpServletRequest){
				RequestContext.createInstance((ServletContext) servletContext, clazz.getSimpleName(), (HttpServletRequest) servletRequest);
			}
			else{
				s_log.error("invalid context. servletContext:"+(servletContext==null? "null" : servletContext.getClass().getName())+"  servletRequest:" +(servletRequest==null ? "null" : servletRequest.getClass().getName()));
				RequestContext.createHeadlessInstance();
			}
			ServiceHeadlessGatewayApplication app = new ServiceHeadlessGatewayApplication();
			// The application and its persistence service are installed as current instances
			// before the user lookup, since findByUsername runs through them.
			Application.setInstance(app);
			PersistenceService.setInstance(app.getPersistenceService());
			ApplicationUser user = (ApplicationUser) ApplicationUser.findByUsername(actorName);
			ApplicationAccount account = user.getApplicationAccount();
			UserId userId = new UserId(account.getId(), account.getCompanyName(), user.getId(), actorName, null);
			app.setLoggedIn(userId);
			// code lists are available without the web services role
			if(Application.getInstance().getApplicationUser().getRoleRefs().contains("Roles.Root.Web Services Access") || BODFactory.getInstance().getBusinessObjectDefinition(clazz).getClassName().equals("com.jalvolio.model.CodeList")){
				
			}
			else{
				throw new RMException(MessageWS.WEB_SERVICES_NOT_ENABLED_FOR_USER.args(actorName));
			}
		}catch(RMException rme){
			// RMExceptions, including the two raised above, pass through unchanged; any other
			// failure is wrapped in UNABLE_CREATE_WEB_SERVICE_CONTEXT.
			throw rme;
		}
		catch(Throwable t){
			throw new RMException(MessageWS.UNABLE_CREATE_WEB_SERVICE_CONTEXT , t);
		}
	}
	
	
	public String getBusinessObjectXsdName(Class<?> clazz){
		XmlRootElement rootElement = clazz.getAnnotation(XmlRootElement.class);
		// Falls back to the simple class name when there is no @XmlRootElement.
		return rootElement == null ? clazz.getSimpleName() : rootElement.name();
	}

	public String getBusinessObjectXsdNamespace(Class<?> clazz){
		String namespace = null;
		if (clazz != null){
			XmlRootElement rootElement = clazz.getAnnotation(XmlRootElement.class);
			if (rootElement == null)
				s_log.error("The root element is missing for "+clazz.getName());
			namespace = rootElement == null ? null : rootElement.namespace();
			// "##default" is the JAXB marker for an unset namespace; in that case, or with no root
			// element, a non-empty package-level @XmlSchema namespace is used, otherwise the
			// element's value (possibly "##default") or null stays.
			if ((rootElement == null) || ("##default").equals(rootElement.namespace())){
				XmlSchema xmlSchema = clazz.getPackage().getAnnotation(XmlSchema.class);
				if (xmlSchema != null && !StringUtil.isEmptyString(xmlSchema.namespace()))
					namespace = xmlSchema.namespace();
			}
		}
		return namespace;
	}

	public void clearApplicationInstance(){
		ServiceRequestContext.endWebServiceRequest();
		// Converted objects cached during the request are dropped so they are not carried into the
		// next request.
		ConverterFactory.getInstance().getConvertedPojos().clear();
			if(Application.getInstance()!=null)
				Application.getInstance().dispose();
	}

	public void rollbackInstance(){
		PersistenceService.rollbackInstance();		
	}
	
	public  <T extends AdfGroupKey> String convertGroups(List<T> groups) throws RMException {
		if(groups == null){
			return null;
		}
		// Produces a comma-separated list; for example, keys named "A" and "" (resolving to group
		// "B") give "A,B", and an empty list gives "".
		StringBuffer buf = new StringBuffer();
		for (T group : groups) {
			if (buf.length() > 0)
				buf.append(",");
			String name = group.getName();
			if (StringUtil.isEmptyString(name))
				name = ((AdfGroup) group.resolve(false)).getName();
			buf.append(name);
		}
		return buf.toString();
	}
	
	public ApplicationUserKey createApplicationUserPojo(ApplicationUser user, boolean isLinked){
		// With isLinked a bare key (ContactKey or UserKey) is returned, otherwise the full type; a
		// type matching none of the four names, null included, falls to the unaffiliated case.
		if (ApplicationUser.UserType.External_Contact.name().equals(user.getType())) {
			s_log.debug("creating a new type:" + (isLinked ? ContactKey.class.getName() : ExternalContact.class.getName()));
			return isLinked ? new ContactKey() : new ExternalContact();
		} else if (ApplicationUser.UserType.External_User.name().equals(user.getType())) {
			s_log.debug("creating a new type:" + (isLinked ? UserKey.class.getName() : ExternalUser.class.getName()));
			return  isLinked ?  new UserKey() : new ExternalUser();
		} else if (ApplicationUser.UserType.Internal_Contact.name().equals(user.getType())) {
			s_log.debug("creating a new type:" + (isLinked ? ContactKey.class.getName() : InternalContact.class.getName()));
			return  isLinked ?  new ContactKey() : new InternalContact();
		} else if (ApplicationUser.UserType.Internal_User.name().equals(user.getType())) {
			s_log.debug("creating a new type:" + (isLinked ? UserKey.class.getName() : InternalUser.class.getName()));
			return  isLinked ?  new UserKey() : new InternalUser();
		} else {
			s_log.debug("creating a new type:" + (isLinked ? ContactKey.class.getName() :  UnaffiliatedContact.class.getName()));
			return isLinked ? new ContactKey() : new UnaffiliatedContact();
		}
	}
	
	/**
	 * Returns null when the organization has no applications; "a,b" yields two DataSourceKeys, and
	 * String.split drops trailing empty entries but keeps inner ones.
	 */
	public  List<DataSourceKey> convertApplications(OrganizationDetail organization)  {
		List<DataSourceKey> applications = null;
		if (!StringUtil.isEmptyString(organization.getOrgApps())) {
			String orgApps = organization.getOrgApps();
			if (orgApps != null) {
				applications = new ArrayList<DataSourceKey>();
				for (String app : orgApps.split(",")) {
					applications.add(new DataSourceKey(app));
				}
			}        
		}
		return applications;
	}

	public List<String> getPseudoCustomAttributes(Class<?> clazz) {
		PersistentType annot = clazz.getAnnotation(PersistentType.class);
		// Arrays.asList gives a fixed-size list backed by the annotation's array, whereas the
		// fallback is an empty, growable list.
		return (annot != null && annot.pseudoCustomAttributes() != null) ?  Arrays.asList(annot.pseudoCustomAttributes()) : new ArrayList<String>();
	}


	/**
	 * Maps each mapped field's public setter by its exposed field name; a field whose set-name has
	 * no public method is left out.
	 */
	public Map<String, Method> getNameSetterMap(Object wsObject) {
		Map<String, Method> nameSetterMap = new HashMap<String, Method>();
		Method setter;
		// Filled by method() on its first call and reused for every field, so getMethods() runs
		// once per call here.
		Map<String, Method> methods = new HashMap<String, Method>();

		for (Field field : getInstance().getFields(wsObject)) {         
			setter = method(wsObject.getClass(), methodName(field, "set"), methods);
			if (setter != null && Modifier.isPublic(setter.getModifiers())){
				nameSetterMap.put(getFieldName(field), setter);
			}
		}
		return nameSetterMap;
	} 
	
	/**
	 * Like getNameGetterMap4's setter counterpart, but fields flagged skipAutoAssign are left out
	 * and only get-prefixed names are looked up.
	 */
	public Map<String, Method> getNameGetterMap4(Object wsObject) {
		Map<String, Method> nameSetterMap = new HashMap<String, Method>();
		Method setter;
		Map<String, Method> methods = new HashMap<String, Method>();

		for (Field field : getInstance().getFields(wsObject)) {
			if(skipAssign(field)){
				continue;
			}
			
			setter = method(wsObject.getClass(), methodName(field, "get"), methods);
			if (setter != null && Modifier.isPublic(setter.getModifiers()))
				nameSetterMap.put(getFieldName(field), setter);
		}
		return nameSetterMap;
	} 

	 /**
	  * Collects the declared fields of every class from the object's class up to Object, static
	  * and private ones included, keeping those that are mapped.
	  */
	 private Set<Field> getFields(Object obj) {
		Set<Field> fields = new HashSet<Field>();
		List<Class<?>> classes = new ArrayList<Class<?>>();
		Class<?> clazz = obj == null ? null : obj.getClass();
		while (clazz != null) {
			classes.add(clazz);
			clazz = clazz.getSuperclass();
		}
		// The walk runs from the root class down, but the HashSet does not keep that order.
		for (int idx = classes.size() - 1; idx > -1; idx--) {
			Class<?> clz = classes.get(idx);
			for (Field field : clz.getDeclaredFields()) {
				if (isMapped(field))
					fields.add(field);
			}
		}
		return fields;
	}

	private boolean isMapped(Field field) {
		PersistentField fieldAnnot = field.getAnnotation(PersistentField.class);
		// Fields without @PersistentField count as mapped.
		if (fieldAnnot == null)
			return true;
		return fieldAnnot.isMapped();
	}
	
	private boolean skipAssign(Field field) {
		PersistentField fieldAnnot = field.getAnnotation(PersistentField.class);
		if (fieldAnnot != null) {
			return fieldAnnot.skipAutoAssign();
		}
		return false;
	}

	private String fixFieldName(String fieldName) {
		// Only one leading underscore is removed; for example, "_name" becomes "name".
		if (fieldName.charAt(0) == '_')
			fieldName = fieldName.substring(1);
		return fieldName;
	}

	private String getFieldName(Field field){
		PersistentField fieldAnnot = field.getAnnotation(PersistentField.class);
		// A non-empty fieldName in the annotation overrides the Java field name as the map key.
		if (fieldAnnot != null && fieldAnnot.fieldName() != null && !fieldAnnot.fieldName().isEmpty())
			return fieldAnnot.fieldName();
		return fixFieldName(field.getName());
	}


	/**
	 * For example, field "_firstName" with prefix "set" gives "setFirstName".
	 */
	private String methodName(Field field, String prefix) {
		StringBuffer name = new StringBuffer(fixFieldName(field.getName()));
		name.setCharAt(0, Character.toUpperCase(name.charAt(0)));
		name.insert(0, prefix);
		return name.toString();
	}

	/**
	 * The cache is filled from clazz only when empty, so a map must be used with one class;
	 * overloaded methods collapse to whichever getMethods() lists last.
	 */
	private Method method(Class<?> clazz, String methodName, Map<String, Method> methods) {
		if (methods.isEmpty()) {
			for (Method method : clazz.getMethods()) {
				methods.put(method.getName(), method);
			}
		}
		return methods.get(methodName);
	}
	
	/**
	 * Converts each attribute's value in place and returns the same list; null gives null.
	 */
	public List<CustomAttribute> convertFromXml(List<CustomAttribute> customAttributes, BusinessObjectDefinition<? extends Persistent> bod) throws RMException{
		if(customAttributes!=null)
			for(CustomAttribute customAttribute : customAttributes){
				convertFromXml(customAttribute, bod);
			}
		return customAttributes;
	}
	
	private void convertFromXml(CustomAttribute customAttribute, BusinessObjectDefinition<? extends Persistent> bod) throws RMException{
		// Only Element and XMLGregorianCalendar values are converted; any other value, or a name
		// unknown to the definition, is left as it is.
		if(customAttribute.getValue() instanceof Element){
			Attribute attribute = bod.getAttribute(customAttribute.getName());
			if(attribute!=null)
				try{
					if(attribute.getType() instanceof BusinessObjectDefinition){
						Class<?> clazz = BODFactory.getInstance().getType((BusinessObjectDefinition) attribute.getType());
						String namespace = getInstance().getBusinessObjectXsdNamespace(clazz);
						// Without a namespace the value stays a DOM Element.
						if(namespace!=null){
							JAXBContext jaxbContext = JAXBContext.newInstance( clazz );              
							Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
							Element xml = (Element)customAttribute.getValue();
							// The node is renamed to the type's namespace and root name so the
							// unmarshaller recognises it as the bound class's root element.
							xml.getOwnerDocument().renameNode(xml, namespace, getInstance().getBusinessObjectXsdName(clazz));
							customAttribute.setValue(jaxbUnmarshaller.unmarshal(xml));
						}
					}
					else{
						String value = ((Element)customAttribute.getValue()).getTextContent();
						if(attribute.getType()== SimpleType.DATE && value!=null && !value.isEmpty()){
							// Dates are parsed as xsd:dateTime text and stored through the
							// attribute type from epoch milliseconds.
							Calendar cal = DatatypeConverter.parseDate(value);
							customAttribute.setValue(attribute.getType().toValue(cal==null? null: cal.getTimeInMillis()));
						}
						else
							customAttribute.setValue(attribute.getType().toValue(value));
					}
				}catch(Throwable t){
					// Any failure is reported with the definition name, attribute type, raw text
					// and attribute name.
					throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(bod.getSimpleName(), attribute.getType().getSimpleName(), ((Element)customAttribute.getValue()).getTextContent(), attribute.getName()),t);
				}
				
		}
		else if(customAttribute.getValue() instanceof XMLGregorianCalendar){
			Attribute attribute = bod.getAttribute(customAttribute.getName());
			// Calendar values are converted only for DATE attributes; for other types the
			// XMLGregorianCalendar is kept.
			if(attribute!=null && attribute.getType() == SimpleType.DATE){
				Calendar cal = ((XMLGregorianCalendar)customAttribute.getValue()).toGregorianCalendar();
				customAttribute.setValue(attribute.getType().toValue(cal==null? null : cal.getTimeInMillis()));
			}
		}
	}
	
	public void validateLength(Attribute attr, Object value, List<Message> errors){
		// Only non-custom STRING attributes holding a String are checked.
		if (!attr.isCustom() && value instanceof String){
			if(SimpleType.STRING.equals(attr.getType())){
				int maxSize = attr.getSize();
				int actualSize =((String)value).length();
				// A size of 0 or less means no limit; with size 10 an 11-character value adds
				// LENGTH_TOO_LONG to errors instead of throwing.
				if(maxSize > 0 && actualSize > maxSize)
					errors.add(MessageVSM.LENGTH_TOO_LONG.args(attr.getFullName(), maxSize));
			}
		}
	}
		
}
