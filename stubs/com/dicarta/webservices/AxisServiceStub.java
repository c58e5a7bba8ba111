/*
 * Stand-in for the Axis-generated binding-stub plumbing of the client of the outside
 * contract-management SOAP service,
 * which no registry serves. Each operation sends its request
 * object to the service endpoint as an Axis call and returns the response object; the
 * request and response classes, and the classes they hold, are sent as beans (enumerations as
 * their values) in the namespace that Axis derives from their Java package. The replacement of the
 * service (stubs/outside/ContractManagementServer) maps them the same way.
 */
package com.dicarta.webservices;

import com.dicarta.webservices.faults.ObjectNotFoundFault;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.w3c.dom.Element;

public abstract class AxisServiceStub extends Stub {

    private final String _namespace;

    protected AxisServiceStub(URL endpointURL, Service service) {
        super.cachedEndpoint = endpointURL;
        super.service = service;
        _namespace = namespaceOf(getClass());
    }

    /**
     * Calls an operation of the service.
     *
     * @throws ObjectNotFoundFault if the service reports that the object asked for does not exist
     * @throws RemoteException if the call fails or the service reports another fault
     */
    protected Object invoke(String operation, Object request, Class<?> responseType) throws RemoteException {
        Call call;
        try {
            call = (Call) service.createCall();
        } catch (ServiceException e) {
            throw AxisFault.makeFault(e);
        }
        call.setTargetEndpointAddress(cachedEndpoint);
        if (cachedUsername != null) {
            call.setUsername(cachedUsername);
        }
        if (cachedPassword != null) {
            call.setPassword(cachedPassword);
        }
        if (cachedTimeout != null) {
            call.setTimeout(cachedTimeout);
        }
        call.setOperationName(new QName(_namespace, operation));

        Set<Class<?>> registered = new HashSet<Class<?>>();
        register(call.getTypeMapping(), request.getClass(), registered);
        register(call.getTypeMapping(), responseType, registered);
        call.addParameter("request", typeOf(request.getClass()), request.getClass(), ParameterMode.IN);
        call.setReturnType(typeOf(responseType), responseType);
        try {
            return call.invoke(new Object[] { request });
        } catch (AxisFault fault) {
            if (isFault(fault, "ObjectNotFoundFault")) {
                throw new ObjectNotFoundFault(fault.getFaultString());
            }
            throw fault;
        }
    }

    private static boolean isFault(AxisFault fault, String name) {
        if (fault.getFaultCode() != null && name.equals(fault.getFaultCode().getLocalPart())) {
            return true;
        }
        Element[] details = fault.getFaultDetails();
        if (details != null) {
            for (Element detail : details) {
                if (name.equals(detail.getLocalName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static QName typeOf(Class<?> type) {
        if (type == String.class) {
            return Constants.XSD_STRING;
        }
        return new QName(namespaceOf(type), type.getSimpleName());
    }

    /**
     * The namespace Axis derives from a Java package: com.example.service gives
     * http://service.example.com.
     */
    private static String namespaceOf(Class<?> type) {
        String[] parts = type.getPackage().getName().split("\\.");
        StringBuilder namespace = new StringBuilder("http://");
        for (int i = parts.length - 1; i >= 0; i--) {
            namespace.append(parts[i]);
            if (i > 0) {
                namespace.append('.');
            }
        }
        return namespace.toString();
    }

    private static boolean isEnumeration(Class<?> type) {
        try {
            Method fromString = type.getMethod("fromString", String.class);
            return Modifier.isStatic(fromString.getModifiers());
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Registers the serializers of a class of the service and of the classes its properties hold.
     * Java and Axis types are left to Axis' own mappings.
     */
    public static void register(TypeMapping mapping, Class<?> type, Set<Class<?>> registered) throws AxisFault {
        if (type.isArray()) {
            register(mapping, type.getComponentType(), registered);
            return;
        }
        if (type.isPrimitive() || !type.getName().startsWith("com.dicarta.") || !registered.add(type)) {
            return;
        }
        QName qname = typeOf(type);
        if (isEnumeration(type)) {
            mapping.register(type, qname, new EnumSerializerFactory(type, qname), new EnumDeserializerFactory(type, qname));
            return;
        }
        mapping.register(type, qname, new BeanSerializerFactory(type, qname), new BeanDeserializerFactory(type, qname));
        try {
            for (PropertyDescriptor property : Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors()) {
                if (property.getPropertyType() != null) {
                    register(mapping, property.getPropertyType(), registered);
                }
            }
        } catch (IntrospectionException e) {
            throw AxisFault.makeFault(e);
        }
    }
}
