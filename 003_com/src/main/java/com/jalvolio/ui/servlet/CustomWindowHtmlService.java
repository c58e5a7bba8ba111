package com.jalvolio.ui.servlet;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.style.BaseHtmlDocument;
import com.jalvolio.util.CookieUtil;

import java.io.IOException;

import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.WindowHtmlService;
import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.ContentType;
import nextapp.echo2.webrender.service.CoreServices;

import org.w3c.dom.Node;

/**
 * A <code>Service</code> which renders the top-level <code>WindowPane</code>, i.e., the HTML page.
 */
public class CustomWindowHtmlService extends WindowHtmlService
{

	/**
	 * @see nextapp.echo2.webrender.Service#service(nextapp.echo2.webrender.Connection)
	 */
	@Override
	public void service(Connection conn) throws IOException
	{
		ContainerInstance ci = (ContainerInstance)conn.getUserInstance();
		conn.setContentType(ContentType.TEXT_HTML);

		// Determine if application in debug mode.
		boolean debug = !"false".equals(conn.getServlet().getInitParameter("echo2.debug"));
		String userAgent = conn.getRequest().getHeader("user-agent");

		// Compute version of IE emulation with browser version and render document base.
		int ver = RequestContext.getInternetExplorerVersion(userAgent);
		String emulateIEVer = RequestContext.getXUACompatible(ver);
		BaseHtmlDocument baseDoc = new BaseHtmlDocument("c_root", emulateIEVer);
		baseDoc.setGenarator("NextApp Echo v2.1.1");

		String lang = CookieUtil.processLanguage(conn.getRequest(), conn.getResponse());
		/*
		 * Only use language code and not country code for html lang attribute.
		 */
		if (lang != null && lang.indexOf('_') != -1)
		{
			lang = lang.substring(0, lang.indexOf('_'));
		}
		baseDoc.getDocument().getDocumentElement().setAttribute("lang", lang);
		
		Node title = baseDoc.getHeadElement().getElementsByTagName("title").item(0);
		// The title is filled only when the base document already has a title element.
		if(title!=null)
		{
			title.setTextContent(MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args( //
					BrandingUtility.getProperty(Branding.BROWSER_TITLE.getName()), MessageAdministration.LOADING_CONTENT) //
					.getTranslatedText());
		}

		/*
		 * Install the Echo client engine by hand: include its script and initialize it on page load.
		 */
		baseDoc.addJavaScriptInclude(ci.getServiceUri(CoreServices.CLIENT_ENGINE));

		// add script to make sure client engine is loaded into memory
		baseDoc.getBodyElement().setAttribute("onload","EchoClientEngine.init('" + ci.getServletUri() + "', " + debug + ");");

		// now render base document
		baseDoc.render(conn.getWriter());
	}
}
