package com.ibm.melnenix.ssm.service.v10_0_2_2;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.BODFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.CustomAttribute;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ExternalContact;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ExternalUser;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.InternalContact;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.InternalUser;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.UnaffiliatedContact;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMReason;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.AdfGroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ContactKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.UserKey;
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
import java.util.Iterator;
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

/**
 * The singleton used by webservices to control the entire lifecycle.
 *
 */
public class ServiceUtility {

    public static final Logger s_log = Logger.getLogger(ServiceProcessor.class.getName());

    /** The one and only instance of this class. */
    private static ServiceUtility s_instance = new ServiceUtility();

    /**
     * Private constructor enforces singleton pattern.
     */
    private ServiceUtility() {}

    /**
     * @return The one and only instance of this class.
     */
    public static ServiceUtility getInstance() {
        return s_instance;
    }

    /**
     * Creates a new TraceId, logs the error, rolls back the instance and
     * throws a new SSMFaultException with the new TraceId.
     * @param prefix to prepend to the generated TraceId.
     * @param t Throwable to extract info for error creation.
     * @return never returns normally.
     * @throws SSMFaultException always, carrying the TraceId and SSMReason.
     */
    public SSMFaultException createSSMFaultException(String prefix, Throwable t) throws SSMFaultException {
        // The TraceId is written to the log and also sent back in the fault, so a caller can match
        // a reported fault to the logged stack trace.
        String traceId = createTraceId(prefix);
        /* Log this error first, before the rollback. */
        s_log.error(traceId, t);
        /* Now rollback the instance. */
        ServiceUtility.getInstance().rollbackInstance();
        SSMReason bean = ServiceUtility.getInstance().createBean(t);
        bean.setTraceId(traceId);
        // Only the cause of t is attached as the fault's cause, not t itself; t appears only
        // through its message and the SSMReason chain.
        throw new SSMFaultException(t.getMessage(), bean, t.getCause() );
    }

    /**
     * Creates a new TraceId, logs the error, rolls back the instance and
     * throws a new SSMFaultException with the new TraceId.
     * @param prefix to prepend to the generated TraceId.
     * @param rme RMException to extract info for error creation.
     * @return never returns normally.
     * @throws SSMFaultException always, carrying the TraceId and SSMReason.
     */
    public SSMFaultException createSSMFaultException(String prefix, RMException rme) throws SSMFaultException {
        String traceId = createTraceId(prefix);
        /* Log this error first, before the rollback. */
        s_log.error(traceId, rme);
        /* Now rollback the instance. */
        ServiceUtility.getInstance().rollbackInstance();
        SSMReason bean = ServiceUtility.getInstance().createBean(rme);
        bean.setTraceId(traceId);
        // Unlike the Throwable overload, the RMException itself is passed as the cause here.
        throw new SSMFaultException(rme.getMessage(), bean, rme );
    }

    /**
     * Generates a new Trace Id, prefixed with @param prefix.
     * @param prefix to prepend to the new Trace Id.
     * @return The Trace Id.
     */
    private String createTraceId( String prefix ) {
        StringBuilder buf = new StringBuilder(prefix);
        buf.append(":");
        buf.append(Thread.currentThread().getName());
        buf.append(":");
        // The mask keeps the low 35 bits of the epoch milliseconds, so the hex suffix is at most 9
        // digits and wraps roughly every 397 days; the thread name and prefix carry the rest of
        // the uniqueness.
        buf.append(Long.toHexString(new Date().getTime() & 0x7FFFFFFFFL));
        return buf.toString();
    }

    /**
     * Wraps the RMException in an SSMReason bean.
     * Calls the recursive method createBean to wrap any Throwable causes.
     * @param rme RMException to extract info from.
     * @return The SSMReason with the error info.
     */
    private SSMReason createBean(RMException rme) {
        SSMReason bean = new SSMReason();
        // A null rme still yields an empty, non-null bean, so the caller can always set a TraceId
        // on it.
        if (rme != null) {
            if (rme.getReason() != null) {
                bean.setCode( rme.getReason().toString() );
                bean.setMessage( rme.getReason().getTranslatedText() );
            }
            // The cause chain is wrapped by the Throwable overload, which returns null when there
            // is no cause, so the nested reason may be null.
            bean.setReason(createBean(rme.getCause()));
        }
        return bean;
    }

    /**
     * Wraps the Throwable in an SSMReason bean.
     * Recursively moves into the cause of the throwable to wrap that, and then continues on until the cause is null.
     * @param t Throwable to use to extract info from.
     * @return The SSMReason with the error info.
     */
    private SSMReason createBean( Throwable t ) {
        SSMReason bean = null;
        if ( t != null ) {
            bean = new SSMReason();
            bean.setCode(t.getClass().getName());
            bean.setMessage(t.getMessage());

            // A regular cause takes precedence; the SQLException next-exception chain is followed
            // only when there is no cause, so both chains are never merged.
            if ( t.getCause() != null ) {
                bean.setReason(createBean(t.getCause()));
            } else if (t instanceof SQLException) {
                bean.setReason(createBean(((SQLException) t).getNextException()));
            }
        }
        return bean;
    }

    /**
     * Determines the user type based on instanceof of POJO.
     * @param type to be converted to a business object string.
     * @return business object type. Any other type maps to ApplicationUser.UserType.Contact.
     */
    public String convertUserTypeToBusinessObject( Object type ) {
        // The order matters only if these POJO types share a hierarchy; anything unmatched,
        // including null, falls through to Contact.
        if (type instanceof ExternalContact ) {
            return ApplicationUser.UserType.External_Contact.name();
        } else if (type instanceof ExternalUser ) {
            return ApplicationUser.UserType.External_User.name();
        } else if (type instanceof InternalContact ) {
            return ApplicationUser.UserType.Internal_Contact.name();
        } else if (type instanceof InternalUser) {
            return ApplicationUser.UserType.Internal_User.name();
        } else {
            /* UnaffiliatedContact. */
            return ApplicationUser.UserType.Contact.name();
        }
    }

    /**
     * @param <R> type to map.
     * @param groups to map.
     * @return The mapped groups.
     */
    public <R extends AdfGroup> Map<String,R> mapList( Collection<R> groups ) {
        Map<String,R> mappedGroups = new HashMap<String, R>();
        for ( R group : groups ) {
            // Groups with the same name overwrite each other, so the last one in iteration order
            // wins.
            mappedGroups.put(group.getName(), group);
        }
        return mappedGroups;
    }

    /**
     * Configures a new RequestContext, HeadlessGatewayApplication, PersistenceService, UserId.
     * @param context WebServiceContext from JAXWS.
     * @param clazz the web service type being accessed.
     * @throws RMException if there is no user principal, the user lacks web services access, or setup fails.
     */
    @SuppressWarnings("rawtypes")
    public <T> void createApplicationInstance(WebServiceContext context, Class<T> clazz) throws RMException {
            try {
                    // a web service request of this version (ServiceRequestContext), until clearApplicationInstance
                    ServiceRequestContext.startWebServiceRequest("v10_0_2_2");
                    String actorName = null;
                    // Without an authenticated principal there is no actor to log in as, so the
                    // call fails before any per-thread state is created.
                    if ( context != null && context.getUserPrincipal() != null ) {
                            actorName = context.getUserPrincipal().getName();
                    }
                    if (actorName == null) {
                    throw new RMException(MessageWS.NO_USER_PRINCIPAL_EXCEPTION);
                    }
                    s_log.debug( "web service actor  is" + actorName );

                    /* This maintains the state of the worker thread (same as the HttpServletRequest). */
                    Object servletContext = context.getMessageContext().get(MessageContext.SERVLET_CONTEXT);
                    Object servletRequest = context.getMessageContext().get(MessageContext.SERVLET_REQUEST);
                    // When the servlet objects are not available the request still proceeds with a
                    // headless RequestContext, and only an error is logged.
                    if ( servletContext instanceof ServletContext && servletRequest instanceof HttpServletRequest ) {
                            RequestContext.createInstance((ServletContext) servletContext, clazz.getSimpleName(), (HttpServletRequest) servletRequest);
                    } else {
                            s_log.error("invalid context. servletContext:" + (servletContext == null ? "null" : servletContext.getClass().getName()) + "  servletRequest:" + (servletRequest == null ? "null" : servletRequest.getClass().getName()) );
                            RequestContext.createHeadlessInstance();
                    }

                    ServiceHeadlessGatewayApplication app = new ServiceHeadlessGatewayApplication();
                    // The application instance must be set before the persistence service and
                    // before the user lookup below, which goes through persistence.
                    Application.setInstance(app);
                    PersistenceService.setInstance(app.getPersistenceService());

                    ApplicationUser user = (ApplicationUser) ApplicationUser.findByUsername(actorName);
                    ApplicationAccount account = user.getApplicationAccount();
                    UserId userId = new UserId(account.getId(), account.getCompanyName(), user.getId(), actorName, null);

                    // The role check below reads the user from Application.getInstance(), so it
                    // only works after the login here.
                    app.setLoggedIn(userId);

                    /* Only users with the web services role may proceed, except for code lists. */
                    if (!Application.getInstance().getApplicationUser().getRoleRefs().contains("Roles.Root.Web Services Access") && !BODFactory.getInstance().getBusinessObjectDefinition(clazz).getClassName().equals("com.jalvolio.model.CodeList")) {
                            throw new RMException(MessageWS.WEB_SERVICES_NOT_ENABLED_FOR_USER.args(actorName));
                    }
            } catch (RMException rme) {
                    throw rme;
            } catch (Throwable t) {
                            throw new RMException(MessageWS.UNABLE_CREATE_WEB_SERVICE_CONTEXT, t);
                    }
    }

    /**
     * @param clazz the class to inspect.
     * @return The name of the business object relevent to the xsd schema generation (@XmlElement, @XmlRootElement).
     */
    public String getBusinessObjectXsdName(Class<?> clazz) {
    javax.xml.bind.annotation.XmlRootElement rootElement = clazz.getAnnotation(javax.xml.bind.annotation.XmlRootElement.class);
    // Without @XmlRootElement the simple class name is used.
    return (rootElement == null ? clazz.getSimpleName() : rootElement.name());
    }

    /**
     * @param clazz the class to inspect.
     * @return The name of the business object namespace relevent to the xsd schema generation (@XmlElement, @XmlRootElement).
     */
    public String getBusinessObjectXsdNamespace(Class<?> clazz) {
    String namespace = null;
    if ( clazz != null ) {
            /* Can pass a class to allow the appropriate schema to be found as there is more than one ssm wsdl. */
            javax.xml.bind.annotation.XmlRootElement rootElement = clazz.getAnnotation(javax.xml.bind.annotation.XmlRootElement.class);
            if ( rootElement == null ) {
                    s_log.error("The root element is missing for " + clazz.getName());
            }
            namespace = (rootElement == null ? null : rootElement.namespace() );

            /* Look up at the package level for the namespace. */
            if ( rootElement == null || rootElement.namespace().equals("##default") ) {
                    javax.xml.bind.annotation.XmlSchema xmlSchema = clazz.getPackage().getAnnotation(javax.xml.bind.annotation.XmlSchema.class);
                    if ( xmlSchema != null && !StringUtil.isEmptyString(xmlSchema.namespace()) ) {
                            namespace = xmlSchema.namespace();
                    }
            }
    }
        // Returns null for a null class or when neither annotation gives a namespace.
        return namespace;
    }

    /**
     * Clears the converted POJOs, and then disposes the Application instance.
     */
    public void clearApplicationInstance() {
    ServiceRequestContext.endWebServiceRequest();
    // The converted POJOs are cleared before disposal so they are not carried into the next
    // request.
    ConverterFactory.getInstance().getConvertedPojos().clear();

    if ( Application.getInstance() != null ) {
            Application.getInstance().dispose();
    }
    }

    /**
     * Rolls back the persistence instance after an error occurs.
     */
    public void rollbackInstance() {
        PersistenceService.rollbackInstance();
    }

    /**
     * Converts the POJO adfgroup to a comma seperated string.
     */
    public <T extends AdfGroupKey> String convertGroups( List<T> groups ) throws RMException {
        // A null list gives null, while an empty list gives an empty string.
        if ( groups == null ) {
            return null;
        }

        StringBuffer buf = new StringBuffer();
        for ( T group : groups ) {
            if ( buf.length() > 0 ) {
                buf.append(",");
            }

            String name = group.getName();
            /* If no name then resolve. */
            if (StringUtil.isEmptyString(name)) {
                name = ((AdfGroup) group.resolve(false)).getName();
            }
            buf.append(name);
        }
        return buf.toString();
    }

    /**
     * Converts a ApplicationUser based on the type.
     */
    public ApplicationUserKey createApplicationUserPojo(ApplicationUser user, boolean isLinked) {
        // Comparing with the enum name on the left tolerates a null user type, which falls through
        // to the unaffiliated contact branch.
        if ( ApplicationUser.UserType.External_Contact.name().equals(user.getType())) {
            s_log.debug( "creating a new type:" + (isLinked ? ContactKey.class.getName() : ExternalContact.class.getName() ) );
            // Linked users are returned as bare keys; otherwise the full POJO for the type is
            // built.
            return (isLinked ? new ContactKey(): new ExternalContact() );
        } else if ( ApplicationUser.UserType.External_User.name().equals(user.getType())) {
            s_log.debug( "creating a new type:" + (isLinked ? UserKey.class.getName() : ExternalUser.class.getName() ) );
            return (isLinked ? new UserKey(): new ExternalUser() );
        } else if ( ApplicationUser.UserType.Internal_Contact.name().equals(user.getType())) {
            s_log.debug( "creating a new type:" + (isLinked ? ContactKey.class.getName() : InternalContact.class.getName() ) );
            return (isLinked ? new ContactKey(): new InternalContact() );
        } else if ( ApplicationUser.UserType.Internal_User.name().equals(user.getType())) {
            s_log.debug( "creating a new type:" + (isLinked ? UserKey.class.getName() : InternalUser.class.getName() ) );
            return (isLinked ? new UserKey(): new InternalUser() );
        } else {
            s_log.debug( "creating a new type:" + (isLinked ? ContactKey.class.getName() : UnaffiliatedContact.class.getName() ) );
            return (isLinked ? new ContactKey(): new UnaffiliatedContact() );
        }
    }

    /**
     * Converts the comma seperated application data sources of an organization to a list of keys.
     */
    public List<DataSourceKey> convertApplications( OrganizationDetail organization ) {
        List<DataSourceKey> applications = null;
        // An empty or null list of apps gives null rather than an empty list; "a,b" gives two
        // keys, and entries are not trimmed.
        if ( !StringUtil.isEmptyString(organization.getOrgApps())) {
            String orgApps = organization.getOrgApps();
            if ( orgApps != null ) {
                applications = new ArrayList<DataSourceKey>();
                /* One data source key per application name. */
                for ( String app : orgApps.split(",") ) {
                    applications.add(new  DataSourceKey(app));
                }
            }
        }
        return applications;
    }

    /**
     * Gets the pseudoCustomAttributes POJO annotation of a persistent class.
     * @param clazz The persistent class.
     * @return the pseudoCustomAttributes.
     */
    public List<String> getPseudoCustomAttributes(Class<?> clazz) {
        PersistentType annot = clazz.getAnnotation(PersistentType.class);
        // Always returns a list; Arrays.asList gives a fixed-size list, so callers must not add to
        // it.
        return (annot == null || annot.pseudoCustomAttributes() == null ? new ArrayList<String>() : Arrays.asList(annot.pseudoCustomAttributes()) );
    }

    /**
     * Map the name of the fields to the set methods for a web service object.
     * @param wsObject web service object.
     * @return the map of field names to set methods.
     */
    public Map<String,Method> getNameSetterMap(Object wsObject) {
        Map<String,Method> nameSetterMap = new HashMap<String,Method>();
        // This cache is filled once by method() from the first lookup and reused for every field
        // of the same class.
        Map<String,Method> methods = new HashMap<String,Method>();
        Iterator<Field> iter = getInstance().getFields(wsObject).iterator();
        while (iter.hasNext()) {
            Field field = iter.next();
            Method setter = method(wsObject.getClass(), methodName(field, "set"), methods);

            // Only public setters are kept; fields without a matching setXxx are left out of the
            // map.
            if (setter != null && Modifier.isPublic(setter.getModifiers())) {
            nameSetterMap.put(getFieldName(field), setter);
            }
        }
        return nameSetterMap;
    }

    /**
     * Map the name of the fields to the get methods for an object, skipping fields not auto assigned.
     * @param wsObject the object.
     * @return the map of field names to get methods.
     */
    public Map<String,Method> getNameGetterMap4(Object wsObject) {
        Map<String,Method> nameSetterMap = new HashMap<String,Method>();
        Map<String,Method> methods = new HashMap<String,Method>();
        Iterator<Field> iter = getInstance().getFields(wsObject).iterator();
        while (iter.hasNext()) {
            Field field = iter.next();
            // Fields marked skipAutoAssign are left out here, so they are never read for automatic
            // assignment.
            if (!skipAssign(field)) {
                Method setter = method(wsObject.getClass(), methodName(field, "get"), methods);

                if (setter != null && Modifier.isPublic(setter.getModifiers())) {
                    nameSetterMap.put(getFieldName(field), setter);
                }
            }
        }
        return nameSetterMap;
    }

    /**
     * @param obj to get fields from.
     * @return all mapped fields of the object.
     */
    private Set<Field> getFields( Object obj ) {
            Set<Field> fields = new HashSet<Field>();
            List<Class<?>> classes = new ArrayList<Class<?>>();
            // Collects the class and all its superclasses; a null object gives an empty set.
            for ( Class<?> clazz = (obj == null ? null : obj.getClass() ); clazz != null; clazz = clazz.getSuperclass() ) {
                    classes.add(clazz);
            }
            // Superclasses are walked first, from the root down; since fields go into a HashSet,
            // the order does not survive in the result.
            for (int idx=classes.size() - 1; idx > -1; idx-- ) {
            for (Field field : classes.get(idx).getDeclaredFields() ) {
                    if ( isMapped(field)) {
                            fields.add(field);
                    }
            }
            }
            return fields;
    }

    /**
     * PersistentField contains a property to tell if mapped or not,
     * and this is used for business object fields that don't go into
     * the database (JDBC) such as hashCode and userIsOwner.
     * @param field in question to check is mapped to the JDBC.
     * @return true it is a JDBC field, otherwise false.
     */
    private boolean isMapped( Field field ) {
        PersistentField fieldAnnot = field.getAnnotation(PersistentField.class);
    // Fields with no annotation count as mapped.
    return fieldAnnot == null || fieldAnnot.isMapped();
    }

    /**
     * @param field in question to check if auto assigning.
     * @return true if it is an JDBC field and autoassign is turned off, otherwise false.
     */
    private boolean skipAssign( Field field ) {
        PersistentField fieldAnnot = field.getAnnotation(PersistentField.class);
    return fieldAnnot != null && fieldAnnot.skipAutoAssign();
    }

    /**
     * Removes the proceeding underscore on field names.
     * @param fieldName name of field to fix.
     * @return field name without proceding underscore.
     */
    private String fixFieldName( String fieldName ) {
            // Assumes a non-empty name; an empty string would throw here.
            if (fieldName.charAt(0) == '_') {
            fieldName = fieldName.substring(1);
            }
            return fieldName;
        }

    /**
     * @param field to get the name from.
     * @return the name of a field. Which is either the name of the field or the PersistentField field name (used by ORRs).
     */
    private String getFieldName( Field field ) {
        PersistentField fieldAnnot = field.getAnnotation(PersistentField.class);
    // A non-empty annotation field name wins over the field's own name; for example, "_name"
    // without an annotation maps to "name".
    return (fieldAnnot != null && fieldAnnot.fieldName() != null && !fieldAnnot.fieldName().isEmpty() ? fieldAnnot.fieldName() : fixFieldName(field.getName()) );
    }

    /**
     * @param field to get the method name for in the prefix form.
     * @param prefix to prepend to the method name.
     * @return get/set method name for the field.
     */
    private String methodName(Field field, String prefix) {
// For example, field "_name" with prefix "set" gives "setName".
StringBuffer name = new StringBuffer(fixFieldName(field.getName()));
name.setCharAt(0, Character.toUpperCase(name.charAt(0)));
name.insert(0, prefix);
return name.toString();
    }

    /**
     * @param clazz the object that has the method.
     * @param methodName get method in question.
     * @param methods all the get/set methods for the object.
     * @return the requested method.
     */
    private Method method(Class<?> clazz, String methodName, Map<String,Method> methods) {
    if (methods.isEmpty()) {
            // getMethods returns only public methods, including inherited ones; overloads with the
            // same name overwrite each other, so only one of them is kept.
            for (Method method : clazz.getMethods()) {
                    methods.put(method.getName(), method);
            }
    }
    return methods.get(methodName);
}

    /**
     * Find the corresponding java type (POJO). The DO SimpleType with a CustomAttribute.
     * @param customAttributes to be converted to there appropiate Attribute.getType().
     * @param bod to grab the language type and database type for the value for.
     * @return the converted attributes.
     * @throws RMException if there is an error during the conversion process.
     */
    public List<CustomAttribute> convertFromXml(List<CustomAttribute> customAttributes, BusinessObjectDefinition<? extends Persistent> bod) throws RMException {
    if (customAttributes != null) {
    for (CustomAttribute customAttribute : customAttributes) {
    convertFromXml(customAttribute,bod);
    }
    }
    return customAttributes;
    }

    /**
     * Converts the customAttribute.getValue using the bod provided.
     * @param customAttribute to set the converted value of the object.
     * @param bod to grab the language type and database type for the value for.
     * @throws RMException if there is an error during the conversion process.
     */
    private void convertFromXml(CustomAttribute customAttribute, BusinessObjectDefinition<? extends Persistent> bod) throws RMException {
            // Only DOM elements and XMLGregorianCalendar values are converted; any other value is
            // left as it is.
            if (customAttribute.getValue() instanceof org.w3c.dom.Element ) {
                Attribute attribute = bod.getAttribute(customAttribute.getName());
                if ( attribute != null ) {
                    try {
                            /* Unmarshall xml element. */
                            if (attribute.getType() instanceof BusinessObjectDefinition ) {
                                    /* Unmarshall xml element to a POJO. */
                                    Class<?> clazz = BODFactory.getInstance().getType((BusinessObjectDefinition<?>) attribute.getType());
                                    String namespace = ServiceUtility.getInstance().getBusinessObjectXsdNamespace( clazz );

                                    // With no namespace the element stays unconverted.
                                    if ( namespace != null ) {
                                            JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
                                            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
                                            /* Rename the element to the xsd root element before unmarshalling. */
                                            Element xml = (Element) customAttribute.getValue();
                                            // renameNode changes the caller's DOM element in
                                            // place, so it matches the class's root element name
                                            // and namespace, which JAXB needs in order to
                                            // unmarshal it.
                                            xml.getOwnerDocument().renameNode(xml, namespace, ServiceUtility.getInstance().getBusinessObjectXsdName(clazz));

                                            customAttribute.setValue(jaxbUnmarshaller.unmarshal(xml));
                                    }
                            } else {
                                    String value = ((org.w3c.dom.Element) customAttribute.getValue() ).getTextContent();
                                    // Dates come in as xsd:dateTime text and go to toValue as
                                    // epoch milliseconds; an empty date string goes the plain text
                                    // route instead.
                                    if (attribute.getType() == SimpleType.DATE && value != null && !value.isEmpty() ) {
                                            Calendar cal = javax.xml.bind.DatatypeConverter.parseDate(value);
                                            customAttribute.setValue(attribute.getType().toValue( cal == null ? null : cal.getTimeInMillis()));
                                    } else {
                                            /* Convert to a language specific value. */
                                            customAttribute.setValue(attribute.getType().toValue(value));
                                    }
                            }
                    } catch (Throwable t) {
                            // Any conversion failure is reported with the object, type, raw text
                            // and attribute name.
                            throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(bod.getSimpleName(), attribute.getType().getSimpleName(), ((org.w3c.dom.Element) customAttribute.getValue()).getTextContent(), attribute.getName()),  t );
                    }
                }
            }
            else if (customAttribute.getValue() instanceof XMLGregorianCalendar ) {
                    Attribute attribute = bod.getAttribute(customAttribute.getName());
                    // A calendar for an attribute that is missing or not a date is kept unchanged.
                    if ( attribute != null && attribute.getType() == SimpleType.DATE ) {
                            /* Convert to a language specific value from a database value. */
                    Calendar cal = ((XMLGregorianCalendar) customAttribute.getValue()).toGregorianCalendar();
                    customAttribute.setValue(attribute.getType().toValue(cal == null ? null : cal.getTimeInMillis()));
                    }
            }
    }

    /**
     * Checks the maxSize override to validateLength that the length is not too long for a string.
     * <br><br> - if !attr.isCustom() we will not apply custom profile settings to a standard attribute
     * @param attr attribute to verify length for.
     * @param value to verify length.
     * @param errors to add errors to.
     */
    public void validateLength( Attribute attr, Object value, List<Message> errors) {
        // Only standard (non-custom) string attributes are checked; a size of 0 or less means no
        // limit.
        if (!attr.isCustom() && value instanceof String &&  SimpleType.STRING.equals(attr.getType())) {
            int maxSize = attr.getSize();
                    int actualSize = ((String) value).length();
                    if (maxSize > 0 && actualSize > maxSize) {
                        errors.add(MessageVSM.LENGTH_TOO_LONG.args(attr.getFullName(), maxSize));
                    }
            }
    }

}
