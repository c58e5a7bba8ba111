package com.jalvolio.ui.servlet;

import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.system.Node;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ServerType;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Initializes the system when the servlet context starts.
 */
public class ApplicationServletContextListener implements ServletContextListener
{

	public void contextDestroyed(ServletContextEvent e)
	{
	}

	/**
	 * Any failure, including Errors, goes to a system shutdown instead of leaving a
	 * half-initialized context running.
	 */
	public void contextInitialized(ServletContextEvent e)
	{
		try
		{
			// Parameters and the port are set before SystemInitializer.init(), which runs after
			// the SystemProperties fields are assigned.
			initParameters(e);

			initPort(e);

			SystemInitializer.init();

			System.out.println(AppServerContextProperties.IBM_MELNENIX + " startup: System initialization successful.");
		}
		catch (Throwable t)
		{
			System.out.println(AppServerContextProperties.IBM_MELNENIX + " startup: System initialization failed.");
			ShutdownService.initiateSystemShutdown(t);
		}
	}

	private void initParameters(ServletContextEvent e)
	{
		String app = e.getServletContext().getInitParameter(ApplicationServlet.APPLICATION_CLASS_NAME);
		if (app != null)
		{
			initApp(app);
		}
		String mode = e.getServletContext().getInitParameter("jalvolio.mode");
		if (mode != null)
		{
			SystemProperties.MODE = mode;
			// The derived Mode, ServerType and Node values are reset after their property changes,
			// so they are read again from the new values.
			Mode.reset();
		}
		String serverType = e.getServletContext().getInitParameter("jalvolio.server");
		if (serverType != null)
		{
			SystemProperties.SERVER = serverType;
			ServerType.reset();
			Node.reset();
		}
		String jalvolioHome = e.getServletContext().getInitParameter("jalvolio.home");
		if (jalvolioHome != null)
		{
			SystemProperties.JALVOLIO_HOME = jalvolioHome;
		}
	}

	/**
	 * @param app
	 *           application init parameter from the web.xml file
	 */
	protected void initApp(String app)
	{
		SystemProperties.APP = app;
	}

	private static void initPort(ServletContextEvent e)
	{
		// default port number
		int port = -1;

		// port number may be set explicitly through a system property
		String portString = System.getProperty("jalvolio.server.port");
		if (portString != null)
		{
			// The system property takes priority; a non-numeric value throws
			// NumberFormatException, which leads to shutdown.
			port = Integer.parseInt(portString);
		}
		else
		{

			try
			{ // attempt dynamic port discovery from the connectors of the server
				ServletContext ctx = e.getServletContext();
				// Reflective path into the servlet container's internals; if any step fails or
				// gives no array, the catch reads the database instead.
				Object[] connectors = (Object[])ObjectUtil.getFieldValue(ctx,
						"context.context.parent.parent.service.connectors");
				for (Object connector : connectors)
				{
					String protocolHandlerClassName = ObjectUtil.getFieldValue(connector, "protocolHandler")
							.getClass().getName();

					// take the port of the first HTTP/1.x connector
					if (protocolHandlerClassName
							.toLowerCase()
							.indexOf(".http1") != -1)
					{
						port = Integer.parseInt(ObjectUtil.getFieldValue(connector, "port").toString());
						// Only the first connector with ".http1" in its handler class name counts;
						// if none matches, port stays -1.
						break; // beware of ajp connectors
					}

				}
			}
			catch (Throwable t)
			{ // fall back to getting TCP/IP port num from the PROPERTY table if connectors cannot be inspected
				ResultSet rs = JDBCUtil
						.executeQuery("SELECT CURRENT_VALUE FROM PROPERTY WHERE CONFIGURATION_ID = 1 " +
								"AND PROP_NAME = 'LOTS.server.portNumber'");

				// default port number may get overruled by port number in the PROPERTY table
				port = 0;
				// On the database fallback the port is 0 unless a row holds a value; -1 is used
				// only when discovery runs but finds no HTTP/1.x connector.
				if (rs.getRowCount() > 0)
				{
					portString = rs.getRow(0).getString(0);
					if (portString != null)
					{
						port = Integer.parseInt(portString);
					}
				}
			}
		}

		SystemProperties.PORT = port;
	}

}
