package com.jalvolio.ui.servlet;

import com.jalvolio.app.mdm.misc.CustomWindowHtmlService;

import java.io.IOException;

import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.Service;

/**
 * Service that creates a new Echo instance (new application, container and views).
 */
public class CustomNewInstanceService implements Service
{

	/**
	 * @see nextapp.echo2.webrender.Service#getId()
	 */
	@Override
	public String getId()
	{
		// This id names the Echo new-instance service; reusing it lets this service take that
		// service's place when the custom services are installed.
		return "Echo.NewInstance";
	}

	/**
	 * @see nextapp.echo2.webrender.Service#getVersion()
	 */
	@Override
	public int getVersion()
	{
		return -1;
	}


	/**
	 * @see nextapp.echo2.webrender.Service#service(nextapp.echo2.webrender.Connection)
	 */
	@Override
	public void service(Connection conn) throws IOException
	{
		// Create new instance.
		ContainerInstance.newInstance(conn);

		// render view
		new CustomWindowHtmlService().service(conn);
	}
}
