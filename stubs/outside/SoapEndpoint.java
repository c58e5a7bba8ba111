/*
 * Part of the replacements for the outside servers (see OutsideServers): the SOAP plumbing of the
 * replacements of the contract-management and Equifax services. It runs Axis 1's own server engine
 * (the library the program's clients of those services are built on) behind the JDK's HTTP server:
 * each POST to <path>/<service name> is handed to the engine as the request of that service, and the
 * engine's answer (or fault) is written back.
 */
package outside;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.providers.java.JavaProvider;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;

public class SoapEndpoint implements HttpHandler {

    private final SimpleProvider _config = new SimpleProvider();
    private final AxisServer _engine = new AxisServer(_config);

    /**
     * Deploys a service whose operations are the public methods of the given object, called for
     * every request. Its types are then mapped with {@link #getTypeMapping}.
     */
    public SOAPService deploy(String name, final Object implementation) {
        RPCProvider provider = new RPCProvider() {
            private static final long serialVersionUID = 1L;

            @Override
            protected Object makeNewServiceObject(MessageContext context, String className) {
                return implementation;
            }
        };
        SOAPService service = new SOAPService(provider);
        service.setOption(JavaProvider.OPTION_CLASSNAME, implementation.getClass().getName());
        service.setOption(JavaProvider.OPTION_ALLOWEDMETHODS, "*");
        service.setName(name);
        _config.deployService(name, service);
        // the service's types then fall back on the engine's
        service.setEngine(_engine);
        return service;
    }

    /** The type mapping of a service for SOAP-encoded messages, or for literal ones. */
    public static TypeMapping getTypeMapping(SOAPService service, boolean encoded) {
        return service.getTypeMappingRegistry().getOrMakeTypeMapping(encoded ? Constants.URI_SOAP11_ENC : "");
    }

    /** A header of the request being served, or null. */
    public static SOAPHeaderElement getRequestHeader(QName name) throws AxisFault {
        return MessageContext.getCurrentContext().getRequestMessage().getSOAPEnvelope().getHeaderByName(
            name.getNamespaceURI(), name.getLocalPart(), true);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        MessageContext context = new MessageContext(_engine);
        Message response;
        int status = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new AxisFault("Only POST is served here");
            }
            context.setTargetService(path.substring(path.lastIndexOf('/') + 1));
            Message request = new Message(exchange.getRequestBody(), false,
                exchange.getRequestHeaders().getFirst("Content-Type"), null);
            context.setRequestMessage(request);
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            if (action != null) {
                context.setSOAPActionURI(action.replace("\"", ""));
            }
            _engine.invoke(context);
            response = context.getResponseMessage();
        } catch (AxisFault fault) {
            response = new Message(fault);
            response.setMessageContext(context);
            status = 500;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            response.writeTo(body);
        } catch (javax.xml.soap.SOAPException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", response.getContentType(context.getSOAPConstants()));
        exchange.sendResponseHeaders(status, body.size());
        OutputStream out = exchange.getResponseBody();
        out.write(body.toByteArray());
        out.close();
    }
}
