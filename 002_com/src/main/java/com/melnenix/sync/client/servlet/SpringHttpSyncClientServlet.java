/*
 * A generic servlet base in which each subclass fixes T, which is found by reflection when the
 * instance is built. A POST is read with HttpSyncTransport, with the package of T as a hint, and
 * is passed to receive, which checks the type and calls the subclass's sync. An unreadable body
 * answers 400, a failure in receive or sync answers 500 with the message, and success answers 200
 * "OK".
 */
package com.melnenix.sync.client.servlet;

import com.melnenix.sync.common.HttpSyncTransport;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The receiving end of the data-sync framework: a sync server POSTs one serialized DTO of type T
 * per request; the servlet reads it and hands it to {@link #sync(Object)}. A 200 answer tells the
 * server the DTO was applied; any failure answers 500 with the error text, so the server keeps the
 * sync record as failed and retries it. When the web application has a Spring context, the servlet
 * is autowired from it at init.
 */
public abstract class SpringHttpSyncClientServlet<T> extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Logger s_log = Logger.getLogger(SpringHttpSyncClientServlet.class.getName());

	/**
	 * Null when T does not resolve to a class, as in a subclass that is still generic; receive
	 * then accepts any non-null object, and read gets no package.
	 */
	private final Class<?> dtoType = findDtoType(getClass());

	@Override
	public void init() throws ServletException {
		super.init();
		// Without a Spring root context the servlet runs without autowiring.
		WebApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(getServletContext());
		if (ctx != null) {
			ctx.getAutowireCapableBeanFactory().autowireBean(this);
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		Object message;
		try {
			// The package name with its trailing dot: for a.b.Dto this is "a.b.".
			String dtoPackage = (dtoType == null) ? null : dtoType.getName().substring(0, dtoType.getName().lastIndexOf('.') + 1);
			message = HttpSyncTransport.read(req.getInputStream(), dtoPackage);
		} catch (Exception e) {
			s_log.error("Unreadable sync message", e);
			// The body could not be turned into an object, so 400 marks the request itself as bad
			// rather than a sync failure.
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unreadable sync message: " + e.getMessage());
			return;
		}
		try {
			receive(message);
		} catch (Exception e) {
			s_log.error("Sync of " + message + " failed", e);
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			resp.setContentType("text/plain;charset=UTF-8");
			// A null exception message is written as the text "null".
			resp.getWriter().write(String.valueOf(e.getMessage()));
			return;
		}
		resp.setStatus(HttpServletResponse.SC_OK);
		resp.setContentType("text/plain;charset=UTF-8");
		resp.getWriter().write("OK");
	}

	/**
	 * Applies one DTO that reached this client, over HTTP or from a transmitter in the same JVM.
	 *
	 * @throws IllegalArgumentException when the object is not a DTO of this client's type
	 */
	@SuppressWarnings("unchecked")
	public void receive(Object message) throws Exception {
		// Null is always rejected; an object of another type is rejected only when T is known,
		// otherwise the cast below is unchecked.
		if (message == null || (dtoType != null && !dtoType.isInstance(message))) {
			throw new IllegalArgumentException("Unexpected sync message "
				+ (message == null ? null : message.getClass().getName()) + ", expected " + dtoType);
		}
		sync((T) message);
	}

	/**
	 * Executed by {@link #doPost(HttpServletRequest, HttpServletResponse)} to process the synchronization request.
	 */
	protected abstract void sync(T dto) throws Exception;

	private static Class<?> findDtoType(Class<?> c) {
		// Walks up from the concrete class until a superclass is written as
		// SpringHttpSyncClientServlet<X>. For A extends SpringHttpSyncClientServlet<Dto>, it
		// returns Dto on the first step, and for B extends A on the second. A type variable or a
		// parameterized argument gives null.
		while (c != null && c != SpringHttpSyncClientServlet.class) {
			Type t = c.getGenericSuperclass();
			if (t instanceof ParameterizedType
				&& ((ParameterizedType) t).getRawType() == SpringHttpSyncClientServlet.class) {
				Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
				return (arg instanceof Class) ? (Class<?>) arg : null;
			}
			c = c.getSuperclass();
		}
		return null;
	}
}
