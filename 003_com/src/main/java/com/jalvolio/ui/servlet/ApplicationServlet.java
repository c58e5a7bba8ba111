package com.jalvolio.ui.servlet;

import com.jalvolio.app.DrillApplication;
import com.jalvolio.app.registry.RegistryManager;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.sso.UserRegistryImpl;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.app.DrillTask;
import com.jalvolio.ui.menu.BaseMenu;
import com.jalvolio.ui.menu.BaseMenuBar;
import com.jalvolio.util.ClassUtil;

import echopointng.MenuItem;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.HttpSession;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.WebContainerServlet;
import nextapp.echo2.webrender.ClientProperties;
import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.UserInstance;

/**
 * An HTTP servlet which services {@link Application}s.
 */
public final class ApplicationServlet extends WebContainerServlet
{

	/**
	 * log specific to this class
	 */
	private static final Logger s_log = Logger.getLogger(ApplicationServlet.class.getName());

	/**
	 * name of the Application class, used in shared service (WebContainerServlet) as init-parameter
	 */
	public static final String APPLICATION_CLASS_NAME = "jalvolio.app";

	/**
	 * Lower-case method names; service() lower-cases the request method before the lookup, so
	 * "GET" and "Get" both match.
	 */
	private static final List<String> s_allowedMethods = new ArrayList<String>();

	static
	{
		s_allowedMethods.add("get");
		s_allowedMethods.add("post");
	}

	public ApplicationServlet()
	{
		// The public constructor runs the uninstall call as the argument of this(...), so it
		// completes before the superclass constructor runs; the private constructor then installs
		// the custom services again.
		this(RegistryManager.getInstance().uninstallCustomEcho2Services());
	}
	
	/**
	 * Private constructor which installs the custom Echo2 services again after the public constructor
	 * has uninstalled them.
	 */
	private ApplicationServlet(boolean ignore)
	{
		// This runs after WebContainerServlet's constructor, so the custom Echo2 services end up
		// registered last.
		RegistryManager.getInstance().installCustomEcho2Services();
	}

	/**
	 * @see nextapp.echo2.webcontainer.WebContainerServlet#newApplicationInstance()
	 */
	@Override
	public final ApplicationInstance newApplicationInstance()
	{
		return createApplication();
	}

	/**
	 * Creates a new application instance of a user defined <code>Application</code> type.
	 * This is extracted to a separate method to allow a sub classed servlet to create
	 * an instance of a different type of application
	 * @return - an instance of the application class
	 */
	protected Application createApplication()
	{
		// get the fully qualified name of the application class, as an servlet initialization parameter
		String appClassName = getInitParameter(APPLICATION_CLASS_NAME);
		// A missing init-param is a deployment error and fails every new application instance; no
		// default class is tried.
		if (appClassName == null)
		{
			// no such application class defined
			throw new RMRuntimeException(this + " missing init-param!");
		}

		// create the Application
		try
		{
			// The instance must be an Application or this cast throws ClassCastException; only
			// RMException is wrapped.
			return (Application)ClassUtil.newInstance(appClassName);
		}
		catch (RMException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException
	{
		// prevent RM application from respond to HTTP methods other than GET or POST.
		if (!s_allowedMethods.contains(request.getMethod().toLowerCase()))
		{
			// Any method other than GET or POST is logged and answered with 405 before a
			// RequestContext is created, so no session or application state is touched.
			s_log.error("Rejecting attempt to invoke servlet using method '" + request.getMethod() + "'");
			response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
			return;
		}

		// The RequestContext is created here and must be cleared in the finally block below; paths
		// that return earlier never create it.
		RequestContext requestContext = RequestContext.createInstance(getServletContext(), getServletName(), request);
		Application app = requestContext.getApplicationFromSession();

		// invalidate session if remote_user <> current app user
		if (app != null && app.shouldValidateRemoteUser())
		{
			String remoteUser = request.getRemoteUser();
			remoteUser = UserRegistryImpl.getFilteredUserName(remoteUser);
			String appUser = app.getUsername();
			// A null on either side counts as a mismatch, so an application that validates the
			// remote user loses its session when the container reports no authenticated user.
			if (remoteUser == null || appUser == null || !remoteUser.equalsIgnoreCase(appUser))
			{
				s_log
						.warn("Remote user (" + remoteUser
								+ ") not the same as the current application user (" + appUser
								+ ") - invalidating session...");
				HttpSession session = request.getSession();
				// Only the HTTP session is invalidated; the local app still refers to the old
				// instance for the rest of this request.
				session.invalidate();
			}
		}

		// Echo.Debug is always refused. Services other than Echo.Synchronize are passed on without
		// the busy, drill and session handling below. A request without serviceId falls through
		// like a synchronize request.
		String serviceId = request.getParameter("serviceId");
		if (serviceId != null)
		{
			// don't allow potentially dangerous server side commands
			if (serviceId.equalsIgnoreCase("Echo.Debug"))
			{
				// A bare ServletException is thrown without a response body, so the container
				// decides what the client sees.
				throw new ServletException();
			}
			else if (!serviceId.equalsIgnoreCase("Echo.Synchronize"))
			{
				// all other services are fine
				super.service(request, response);
				return;
			}
		}

		// wrap the request when debug logging is enabled for the wrapper
		if (RequestWrapper.s_log.isDebugEnabled())
		{
			// The wrapper is used only when its own logger has debug enabled, so normal requests
			// pay no wrapping cost.
			request = new RequestWrapper(request);
		}
		// clearBusy is set only where this request itself called setBusy(), so the finally block
		// never clears a busy flag set by a concurrent request.
		boolean clearBusy = false;
		// wasLoggedIn holds the login state from before processing; the finally block compares it
		// with the later state to detect a login made by this request.
		boolean wasLoggedIn = false;
		try
		{
			// A GET with get=menu returns JSON from processMenu and skips the Echo pipeline,
			// though the finally block still runs.
			if (request.getMethod().equalsIgnoreCase("get")
					&& request.getParameter("get") != null
					&& request.getParameter("get").equalsIgnoreCase("menu"))
			{
				processMenu(requestContext, response);
				return;
			}
			if (SystemProperties.ENABLE_CC_LOGS)
			{
				s_log.info("zz ApplicationServlet.service() requestContext,serviceId-"
						+ requestContext
						+ ":"
						+ serviceId);
			}
			if (requestContext.isFullRefresh() || requestContext.isSynchronizeRequest())
			{
				// always reset the app server application class init-param
				String appClassName = getInitParameter(APPLICATION_CLASS_NAME);
				// The init-param is copied onto every full-refresh or synchronize request as a
				// request attribute.
				request.setAttribute(APPLICATION_CLASS_NAME, appClassName);

				// get the application instance for a full refresh
				app = requestContext.getApplicationFromSession();
				if (app != null)
				{
					wasLoggedIn = app.isLoggedIn();

					// check if we are currently viewing login screen and log out parameter passed
					String showLogin = request.getParameter("showlogin");
					if (request.getMethod().equalsIgnoreCase("get") && showLogin != null
							&& showLogin.equalsIgnoreCase("true"))
					{
						// end current session
						HttpSession session = request.getSession();
						session.invalidate();
					}

					if (app.isDisposed())
					{
						// already disposed, close the session.
						s_log.debug("app has been forceably disposed!");
						HttpSession session = request.getSession();
						if (SystemProperties.ENABLE_CC_LOGS)
						{
							s_log.info("zz ApplicationServlet.service() app has been forceably disposed!"
									+ session);
						}
						session.invalidate();
					}
					else
					{
						// A full refresh while busy resets the session instead of waiting. Leaked
						// pool connections are returned even if the reset fails.
						if (app.isBusy() && requestContext.isFullRefresh())
						{
							// Full refresh occurred while in the busy state.
							s_log.debug("full refresh was requested while app is busy!");
							if (SystemProperties.ENABLE_CC_LOGS)
							{
								s_log
										.info("zz ApplicationServlet.service() full refresh was requested while app is busy!");
							}
							try
							{
								// If the reset throws, app keeps the old instance and the session
								// is invalidated.
								app = SessionManager.getInstance().resetSessionForFullRefresh(request, app);
							}
							catch (Throwable t)
							{
								s_log.error(t);
								HttpSession session = request.getSession();
								session.invalidate();
							}
							finally
							{
								if (SystemProperties.ENABLE_CC_LOGS)
								{
									s_log
											.info("zz ApplicationServlet.service() returning leaked connections.");
								}
								ConnectionPoolFactory.getInstance().getConnectionPool()
										.returnLeakedConnections();
							}
						}
						else
						{
							if (app instanceof DrillApplication)
							{
								// For a drill application, a full refresh removes every
								// ContainerInstance in the session whose application is a
								// DrillApplication, so a fresh one is built. Other requests mark
								// it busy.
								if (requestContext.isFullRefresh())
								{
									if (SystemProperties.ENABLE_CC_LOGS)
									{
										s_log
												.info("zz ApplicationServlet.service() requestContext.isFullRefresh()");
									}
									HttpSession session = request.getSession();

									Enumeration attributeNames = session.getAttributeNames();
									while (attributeNames.hasMoreElements())
									{
										String aName = (String)attributeNames.nextElement();
										Object value = session.getAttribute(aName);

										// Attributes are removed while the name enumeration is
										// still being walked; the result depends on the
										// container's session implementation.
										if (value instanceof ContainerInstance
												&& ((ContainerInstance)value).getApplicationInstance() instanceof DrillApplication)
										{

											session.removeAttribute(aName);
										}
									}

								}
								else
								{
									if (SystemProperties.ENABLE_CC_LOGS)
									{
										s_log
												.info("zz ApplicationServlet.service() app.setBusy() instanceOf DrillApp");
									}
									app.setBusy();
									clearBusy = true;
								}

							}

							// all set - new window was opened (form within web app was being viewed which invoked
							// the drill)
							else if (DrillTask.isDrill(request))
							{

								app.setRequestParameters(new RequestParameters(request));

								// redirect to the requested URI
								response.sendRedirect(getRedirect(request));
								return;
							}
							else
							{
								if (SystemProperties.ENABLE_CC_LOGS)
								{
									s_log.info("zz ApplicationServlet.service() app.setBusy()");
								}
								app.setBusy();
								clearBusy = true;
							}

						}

					}

				}

			}

			// Every path that did not return earlier reaches the Echo container here, including
			// full refreshes and busy or disposed applications.
			// The response stays in the buffer until the end, so that a login can still move the
			// application into a new session below (that needs a new session cookie).
			response.setBufferSize(1024 * 1024);
			// an application disposed with its ended session clears the request context; the page of
			// the new session (CustomWindowHtmlService) reads the application from it
			if (RequestContext.getInstance() == null)
			{
				RequestContext.createInstance(getServletContext(), getServletName(), request);
			}
			super.service(request, new UnflushedResponse(response));
		}
		catch (ServletException e)
		{
			s_log.error(e);
			throw e;
		}
		catch (IOException e)
		{
			s_log.error(e);
			throw e;
		}
		catch (Throwable t)
		{
			s_log.error(t);
			// Unchecked throwables, Errors included, are logged and wrapped so the container
			// always gets a ServletException.
			throw new ServletException(t);
		}
		finally
		{
			// update the session manager with the application user id
			String auId = null;
			// If no application was known at the start, the session is read again so a login made
			// during this request still reports its user id.
			if (app != null)
			{
				auId = app.getUserId();
			}
			else
			{
				app = requestContext.getApplicationFromSession();
				if (app != null)
				{
					auId = app.getUserId();
				}
			}
			SessionManager.getInstance().update(request, auId);

			// clearBusy is true only when app was non-null, so this call cannot hit a null app.
			if (clearBusy)
			{
				app.clearBusy();
			}

			// clear the request context, the application cannot be touched after this point
			RequestContext.clearInstance();

			// if login succeeds, start a new session id
			if (app != null && !wasLoggedIn && app.isLoggedIn() && !app.isLoggedInViaSSO())
			{
				if (SystemProperties.ENABLE_CC_LOGS)
				{
					s_log.info("zz ApplicationServlet.service() starting new session.");
				}
				SessionManager.getInstance().startNewSession(request, getServletName());
			}

			if (SystemProperties.ENABLE_CC_LOGS)
			{
				s_log.info("zz ApplicationServlet.service() exit.");
			}

		}
	}

	@Override
	protected void process(HttpServletRequest request, HttpServletResponse response) throws IOException,
			ServletException
	{

		// Force IE to display the content according to the configured IE version.
		setIEHeaderIfNecessary(response);

		String serviceId = request.getParameter("serviceId");
		// Non-synchronize services are delegated with no PersistenceService binding or request
		// start/end tracking.
		if (serviceId != null && !serviceId.equalsIgnoreCase("Echo.Synchronize"))
		{
			// Process all other services (DownloadService et al).
			super.process(request, response);
			return;
		}

		// obtain application
		RequestContext appCtx = RequestContext.getInstance();
		// The PersistenceService is bound to this thread only for synchronize requests with an
		// application in session; the finally block below removes it.
		if (appCtx != null && appCtx.isSynchronizeRequest())
		{
			Application app = RequestContext.getInstance().getApplicationFromSession();

			if (app != null)
			{

				app.setRequestStart();

				PersistenceService.setInstance(app.getPersistenceService());
			}
		}

		// process request
		if (SystemProperties.ENABLE_CC_LOGS)
		{
			s_log.info("zz ApplicationServlet.process(),serviceId-" + serviceId);
		}

		try
		{
			super.process(request, response);
		}
		catch (Throwable t)
		{
			s_log.error(t);
			// The checked exceptions the signature allows and runtime exceptions are rethrown as
			// they are; anything else, including Errors, is wrapped.
			if (t instanceof ServletException)
			{
				throw (ServletException)t;
			}
			if (t instanceof IOException)
			{
				throw (IOException)t;
			}
			if (t instanceof RuntimeException)
			{
				throw (RuntimeException)t;
			}
			throw new ServletException(t);
		}
		finally
		{

			// indicate end of service
			if (appCtx != null && appCtx.isSynchronizeRequest())
			{
				// The context is read again here because processing may have cleared it.
				if (RequestContext.getInstance() != null)
				{
					Application app = RequestContext.getInstance().getApplicationFromSession();
					if (app != null)
					{
						app.setRequestEnd();

					}
				}
				// final destruction of PersistenceService happens here for synchronize service
				PersistenceService.disconnectInstance();

				if (ApplicationProperties.SESSION_FAILOVER_ENABLED)
				{
					// With failover on, the instance is also closed, so it is not kept across
					// requests.
					PersistenceService.closeInstance();
				}

				PersistenceService.clearInstance();

				if (SystemProperties.ENABLE_CC_LOGS)
				{
					s_log.info("zz ApplicationServlet.process() returning leaked connections.");
				}

				// guaranteed finally block to detect leaked connections
				ConnectionPoolFactory.getInstance().getConnectionPool().returnLeakedConnections();

			}

		}
	}

	/**
	 * Renders an IE header element if the client is an IE client and it is necessary.
	 * 
	 * @param response
	 *           HttpServletResponse
	 */
	private static void setIEHeaderIfNecessary(HttpServletResponse response)
	{
		RequestContext reqCtx = RequestContext.getInstance();
		// Headers are added only for IE clients; no X-UA-Compatible header is sent when no
		// emulation version applies.
		if (reqCtx != null && reqCtx.isInternetExplorer())
		{
			String emulateIEVer = reqCtx.getXUACompatible();
			if (emulateIEVer != null)
			{
				// Force IE into the right render mode by setting "X-UA-Compatible"
				response.setHeader("X-UA-Compatible", emulateIEVer);
			}
			ComponentFactory.getInstance().augmentIEHeaderIfNecessary(response);
		}
	}

	/**
	 * Get the page to redirect the user to, which is the URI of the request
	 * 
	 * @param request
	 * @return the new view to drill to
	 */
	private static String getRedirect(HttpServletRequest request)
	{

		// The URI excludes the query string, so the drill parameters are not resent; they were
		// already saved on the application.
		return request.getRequestURI();
	}

	/**
	 * @return list of the well known servlet names
	 */
	public static List<String> getServletNames()
	{
		// A new list is built on each call, so callers may change it.
		List<String> servletNames = new ArrayList<String>();
		// add the well known servlets
		servletNames.add("TEM");
		servletNames.add("Store");
		servletNames.add("RAILS");
		return servletNames;
	}
	
	
	/**
	 * Generates the Application Menu as a JSON object. If application is not logged in, log in first and only
	 * after that generate JSON
	 * 
	 * @param ctx
	 *           RequestContext
	 * @param response
	 *           HttpServletResponse
	 * @throws ServletException
	 * @throws IOException 
	 */
	private void processMenu(RequestContext ctx, HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
		Application app = ctx.getApplicationFromSession();
		// check if user needs to be logged in first
		if (app == null || !app.isLoggedIn())
		{
			
			try
			{
				// Connection's constructor is not public; the first declared constructor is taken
				// by reflection and must accept (servlet, request, response).
				Constructor c = Connection.class.getDeclaredConstructors()[0];
				c.setAccessible(true);
				Connection con = (Connection)c.newInstance(this,  ctx.getRequest(), response);
				// populate container instance
				ContainerInstance.newInstance(con);
				
				ContainerInstance ci = ctx.getContainerInstance();
				ClientProperties clientProperties = new ClientProperties();

				// setClientProperties is declared on UserInstance and is not accessible here;
				// empty ClientProperties are set so init can run without a browser handshake.
				Method m = UserInstance.class.getDeclaredMethod("setClientProperties", ClientProperties.class);
				m.setAccessible(true);
				m.invoke(ci, clientProperties);
				
				// The RequestContext may be cleared before or after init, so it is recreated from
				// the same request each time.
				if(RequestContext.getInstance() == null)
				{
					ctx = RequestContext.createInstance(ctx.getContext(), ctx.getServletName(), ctx.getRequest());
				}
				
				ci.init(con);
				
				if(RequestContext.getInstance() == null)
				{
					ctx = RequestContext.createInstance(ctx.getContext(), ctx.getServletName(), ctx.getRequest());
				}
				app = ctx.getApplicationFromSession();
			}
			catch (IllegalArgumentException e)
			{
				throw new ServletException(e);
			}
			catch (InstantiationException e)
			{
				throw new ServletException(e);
			}
			catch (IllegalAccessException e)
			{
				throw new ServletException(e);
			}
			catch (InvocationTargetException e)
			{
				throw new ServletException(e);
			}
			catch (SecurityException e)
			{
				throw new ServletException(e);
			}
			catch (NoSuchMethodException e)
			{
				throw new ServletException(e);
			}
		}
		// build json object
		if(app==null)
		{
			// A request that still has no application after the login attempt fails without a
			// response body.
			throw new ServletException();
		}
		// An application without modules produces an empty response body.
		String json = "";
		if (app instanceof ApplicationWithModules)
		{
			StringBuffer baseUrl = new StringBuffer();
			baseUrl.append(ctx.getProtocol());
			baseUrl.append("://");
			baseUrl.append(ctx.getServer());
			// The port is left out only when it is 80, even under https; for https on 443 the URL
			// still contains ":443".
			if (ctx.getPort() != 80)
			{
				baseUrl.append(":");
				baseUrl.append(ctx.getPort());
			}
			baseUrl.append("/");
			baseUrl.append(ctx.getWebappName());
			baseUrl.append("/");
			baseUrl.append(ctx.getServletMapping());

			ApplicationWithModules awm = (ApplicationWithModules)app;
			json = toJson(awm.getMenuBar(), baseUrl.toString(), ctx.getRequest());
		}

		// send json as a response
		response.setContentType("text/plain");
		response.setCharacterEncoding("UTF-8");
		PrintWriter pw = response.getWriter();
		pw.write(json);
		pw.flush();
		
		}finally
		{
			// clean up connections
			Application.clearInstance();
			PersistenceService.closeInstance();
			PersistenceService.clearInstance();
			
		}
	}

	/**
	 * Converts application menu bar to a JSON object.
	 * 
	 * @param mb
	 *           BaseMenuBar
	 * @param baseUrl
	 * @return String
	 */
	private static String toJson(BaseMenuBar mb, String baseUrl, HttpServletRequest request)
	{
		StringBuilder json = new StringBuilder();
		String jsoncallback = request.getParameter("jsoncallback");
		if (jsoncallback != null)
		{
			// only allow characters of a JavaScript function reference in the callback name
			jsoncallback = jsoncallback.replaceAll("[^\\w$.]", "");
		}
		// With no jsoncallback, the string "null" becomes the function name, because string
		// concatenation renders null that way.
		json.append(jsoncallback + "({\n");
		json.append("    \"menu\": [\n");
		int counter = 0;
		for (MenuItem mi : mb.getMenuItems())
		{
			if (mi instanceof BaseMenu)
			{
				// counter counts only BaseMenu items, so commas go only between written entries;
				// non-menu items are skipped.
				if (counter > 0)
				{
					json.append(",\n");
				}
				json.append(((BaseMenu)mi).toJson(baseUrl));
				++counter;
			}
		}
		json.append("    ]\n");
		json.append("});");
		return json.toString();
	}

	/**
	 * The response the Echo container writes to: a flush of its writer sends nothing, so that the
	 * response stays in the buffer until the servlet returns (see service).
	 */
	private static class UnflushedResponse extends HttpServletResponseWrapper
	{
		private PrintWriter _writer;

		UnflushedResponse(HttpServletResponse response)
		{
			super(response);
		}

		@Override
		public PrintWriter getWriter() throws IOException
		{
			if (_writer == null)
			{
				_writer = new PrintWriter(super.getWriter())
				{
					@Override
					public void flush()
					{
						// sent when the servlet returns
					}
				};
			}
			return _writer;
		}

		@Override
		public void flushBuffer()
		{
			// sent when the servlet returns
		}
	}
}
