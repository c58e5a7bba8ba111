/*
 * Accepts a client's serialized configuration over HTTP POST and stores it with the sync server of
 * a registry bean looked up once in init. doPost decodes the body with the sync transport and
 * accepts only a config that has a client URL. It then starts the server if it is not running,
 * saves the config and answers OK as plain text. Each failure is answered with status 400 instead.
 */
package com.melnenix.sync.server.servlet;

import com.melnenix.sync.common.HttpSyncTransport;
import com.melnenix.sync.common.config.HttpSyncClientConfig;
import com.melnenix.sync.server.ClientConfig;
import com.melnenix.sync.service.SynchronizationServiceRegistry;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The configuration end point of this application's sync server: a client POSTs its
 * {@link HttpSyncClientConfig} here (the path {@code <server URL>/configure}), and the server
 * starts sending it the DTOs it asked for. The server is the one of the Spring bean named by the
 * init parameter "serviceRegistry" (default "serviceRegistry").
 */
public class HttpSyncServerConfigServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Logger s_log = Logger.getLogger(HttpSyncServerConfigServlet.class.getName());

	private SynchronizationServiceRegistry registry;

	@Override
	public void init() throws ServletException {
		super.init();
		String beanName = getInitParameter("serviceRegistry");
		WebApplicationContext ctx = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
		// getBean with a type fails when the bean is missing or of another type, so the servlet
		// does not start without a registry.
		registry = ctx.getBean(beanName == null ? "serviceRegistry" : beanName, SynchronizationServiceRegistry.class);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		Object message;
		try {
			// Any decoding failure becomes a 400 carrying the exception message rather than a
			// server error.
			message = HttpSyncTransport.read(req.getInputStream());
		} catch (Exception e) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unreadable client configuration: " + e.getMessage());
			return;
		}
		if (!(message instanceof HttpSyncClientConfig) || ((HttpSyncClientConfig) message).getClientUrl() == null) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Not a client configuration");
			return;
		}
		HttpSyncClientConfig config = (HttpSyncClientConfig) message;
		try {
			if (!registry.getSyncServer().isStarted()) {
				registry.getSyncServer().start();
			}
			registry.getSyncServer().getClientConfigDao().save(new ClientConfig(config));
		} catch (RuntimeException e) {
			// Runtime failures from start or save are logged with the config and sent back as 400;
			// String.valueOf turns a null message into the text null.
			s_log.error("Could not configure " + config, e);
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, String.valueOf(e.getMessage()));
			return;
		}
		s_log.info("Sync client configured: " + config);
		resp.setContentType("text/plain;charset=UTF-8");
		resp.getWriter().write("OK");
	}
}
