/*
 * Builds and writes the first HTML page of an Echo2 application window. service() picks an
 * Internet Explorer compatibility mode from the user agent and sets the page language. It then
 * includes the Echo client engine script and wires body onload to start the engine and then call
 * initGateway(). MyHtmlDocument fills the head and body in its constructor: a favicon whose URL
 * carries the branding deploy time, and an inline body style. For VSM and PGM requests it also
 * adds stylesheets, jQuery-based scripts, navigation and idle-timeout divs, and the script that
 * defines initGateway and initSessionTimeout. For any other app it emits an empty initGateway, so
 * the onload call still has a target.
 */
package com.jalvolio.app.mdm.misc;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.style.BaseHtmlDocument;
import com.jalvolio.util.CookieUtil;
import com.jalvolio.util.StringUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.WindowHtmlService;
import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.ContentType;
import nextapp.echo2.webrender.output.CssStyle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CustomWindowHtmlService extends WindowHtmlService {
    
    /**
     * Written to when the request's app attribute names neither VSM nor PGM.
     */
    static final Logger s_log = Logger.getLogger(CustomWindowHtmlService.class.getName());

    public static final String SSM_ANCHOR_CLASS = "SSM_ANCHOR";
    
    @Override
    public void service(Connection conn) throws IOException {
        // The container instance supplies the servlet URI used for the engine script and its init
        // call.
        ContainerInstance ci = (ContainerInstance)conn.getUserInstance();
        conn.setContentType(ContentType.TEXT_HTML);
        // Debug is on unless the init parameter is exactly "false"; a missing parameter gives
        // null, which is not equal to "false", so debug stays on.
        boolean debug = !"false".equals(conn.getServlet().getInitParameter("echo2.debug"));
        String userAgent = conn.getRequest().getHeader("user-agent");
        // The detected IE version is mapped to an X-UA-Compatible value and handed to the document
        // constructor.
        int ver = RequestContext.getInternetExplorerVersion(userAgent);
        String emulateIEVer = RequestContext.getXUACompatible(ver);
        BaseHtmlDocument baseDoc = new MyHtmlDocument("c_root", emulateIEVer);
        // <meta name="generator" content="NextApp Echo v2.1.1" />
    	baseDoc.setGenarator("NextApp Echo v2.1.1");
        String lang = CookieUtil.processLanguage(conn.getRequest(), conn.getResponse());
        // For example "en_US" has '_' at index 2, so substring(0, 2) leaves "en"; a value without
        // '_' such as "fr" is kept whole.
        if (lang != null && lang.indexOf('_') != -1) {
        	// keep only the language part of the locale
        	lang = lang.substring(0, lang.indexOf('_'));
        }
        // The result is put on the root html element as its lang attribute.
        baseDoc.getDocument().getDocumentElement().setAttribute("lang", lang);
        
        // The same cleaned URI feeds both the script include and the EchoClientEngine.init
        // argument, so both point at one servlet.
        String servletUri = StringUtil.cleanUri(ci.getServletUri());
        baseDoc.addJavaScriptInclude(servletUri + "?serviceId=Echo.ClientEngine");
		// debug is concatenated as a bare true or false JavaScript literal. initGateway runs right
		// after the engine starts and is defined by script that MyHtmlDocument added.
		baseDoc.getBodyElement().setAttribute("onload", 
				"EchoClientEngine.init('" + servletUri + "', " + debug +");"
				+ "initGateway();"
        		);
        // Rendering happens last, after the content type has been set and every element and
        // attribute is in the DOM.
        baseDoc.render(conn.getWriter());
    }

    /**
     * All head and body content is built in the constructor, using "c_root" as the content id.
     */
    private static final class MyHtmlDocument extends BaseHtmlDocument {
        private MyHtmlDocument(String contentId, String emulateIEVer) {
			super(contentId, emulateIEVer);
	        // The account id is looked up with the SSM context root minus its first character.
	        String aa_id = ApplicationAccount.getCurrentApplicationAccountId(SuiteApplicationDefinition.SSM_CONTEXT_ROOT.substring(1));
	        // The deploy time of the active logos-and-images branding becomes a query parameter.
	        // The favicon URL therefore changes each time that value changes, and a browser does
	        // not reuse an older cached icon.
	        long lastModifiedTime = BrandingUtility.getActiveBrandingDeployTime(aa_id, Branding.BrandingType.LogosAndImages);
	        
	        // <link rel="icon" type="image/x-icon" href="favicon.ico" />
	        Element favicon = getDocument().createElement("link");
	        favicon.setAttribute("rel", "icon");
	        favicon.setAttribute("type", "image/x-icon");
	        favicon.setAttribute("href", "favicon.ico?_=" + lastModifiedTime);
	        getHeadElement().appendChild(favicon);
	        // Runs inside the constructor, after the favicon link and before the body style is
	        // set.
	        addSessionTimeout();
            // style
            CssStyle cssStyle = new CssStyle();
            // The body fills the window and hides overflow; initGateway later sets overflow to
            // auto on the html element.
            cssStyle.setAttribute("position", "absolute");
            cssStyle.setAttribute("font-family", "\"Helvetica Neue for IBM\", \"Helvetica Neue\", Helvetica, Arial, sans-serif");
            cssStyle.setAttribute("font-size", "10pt");
            cssStyle.setAttribute("height", "100%");
            cssStyle.setAttribute("width", "100%");
            cssStyle.setAttribute("padding", "0px");
            cssStyle.setAttribute("margin", "0px");
            cssStyle.setAttribute("overflow", "hidden");
            Element bodyElement = getBodyElement();
            bodyElement.setAttribute("style", cssStyle.renderInline());
        }
        /**
         * Finds the first head element by tag name and appends to it, so links appear in the order
         * the calls are made.
         */
        public void addStylesheetLink(String uri) {
    		Document document = getDocument();
    		Element headElement = (Element)document.getElementsByTagName("head").item(0);
    		// <link rel='stylesheet' type='text/css' href='<uri>' />
    		Element linkElement = document.createElement("link");
    		linkElement.setAttribute("rel", "stylesheet");
    		linkElement.setAttribute("type", "text/css");
    		linkElement.setAttribute("href", uri);
    		headElement.appendChild(linkElement);
    	}
    	protected void addSessionTimeout() {
    		// getInstance can return null. In that case only a stub initSessionTimeout is emitted,
    		// and no styles, scripts or divs are added.
    		RequestContext reqContext = RequestContext.getInstance();
    		String appName;
    		if (reqContext == null) {
    			addJavaScriptText("function initSessionTimeout() {}");
    			return;
    		}
	    		HttpServletRequest request = reqContext.getRequest();
	    		// The attribute holds a fully qualified class name, which is compared against the
	    		// two application classes.
	    		String appClassName = (String)request.getAttribute("jalvolio.app");
		    	// Only VSM and PGM pages get the navigation popup and session timeout. The app is
		    	// matched by the class name stored in the "jalvolio.app" request attribute.
		    	if (VSMApplication.class.getName().equals(appClassName)) {
		    		appName = "VSM";
		    	} else if (PGMApplication.class.getName().equals(appClassName)) {
		    		appName = "PGM";
		    	} else {
		    		// The logged text includes the attribute value, which may be null.
		    		s_log.error("CustomWindowHtmlService.init(\"" + appClassName + "\")");
		    		// exit if not VSM or PGM
	    			addJavaScriptText("function initGateway() {}");
	    			return;
		    	}

	    	// Everything is appended in order: jQuery comes before bootstrap.js and the idle-timer
	    	// plugins, because those scripts extend the jQuery object when they load.
	    	addStylesheetLink(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/css/helvneueibm.css");
		    addStylesheetLink(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/css/bootstrap.css");
		    addStylesheetLink(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/css/nav-popup.css");
	    	addStylesheetLink(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/css/timeout.css");
			addJavaScriptInclude(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/js/jquery-1.8.3.min.js");
			addJavaScriptInclude(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/js/bootstrap.js");
			addJavaScriptInclude(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/js/jquery.idle-timer.js");
			addJavaScriptInclude(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/js/jquery.idle-timeout.js");
			addJavaScriptInclude(SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/js/session-timeout.js");

			// noConflict(true) gives back any earlier jQuery and $ globals and keeps this instance
			// as jquery183. initGateway makes the page scrollable, loads navigation.jsp for the
			// app into #navigation, then calls initSessionTimeout. That function fetches the
			// timeout config as uncached JSON and passes it to SESSION_TIMEOUT with 'base'.
			addJavaScriptText( "\n"
					+ "var jquery183 = jQuery.noConflict(true);\n"
					+ "function initGateway() {\n"
					+ "    document.getElementsByTagName('html')[0].style.overflow='auto';\n"
					+ "    jquery183('#navigation').load('" + SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/navigation.jsp?app=" + appName + "');\n"
					+ "    initSessionTimeout();\n"
					+ "}\n"
					+ "function initSessionTimeout() {\n"
					+ "    jquery183.ajax({\n"
					+ "        url: '" + SuiteApplicationDefinition.SSM_CONTEXT_ROOT + "/jaxrs/session-timeout-config',\n"
					+ "        dataType: 'json',\n"
					+ "        cache: false,\n"
					+ "        success: function(data) {\n"
					+ "            SESSION_TIMEOUT.config(data, 'base');\n"
					+ "            SESSION_TIMEOUT.display();\n"
					+ "        }\n"
					+ "    });\n"
					+ "}\n");

	        Element bodyElement = getBodyElement();
			// <div id='navigation' class="modal fade in" tabindex="-1" role="dialog" aria-hidden="true" aria-labelledby="navigation">
			Element navigationElement = getDocument().createElement("div"); 
			navigationElement.setAttribute("id", "navigation");
			// class modal (Bootstrap)
			navigationElement.setAttribute("class", "modal fade in");
			navigationElement.setAttribute("tabindex", "-1");
			navigationElement.setAttribute("role", "dialog");
			navigationElement.setAttribute("aria-hidden", "true");
			navigationElement.setAttribute("aria-labelledby", "navigation");
			// A text, as in idletimeout below: an empty div is written as <div/>, which an HTML
			// parser leaves open, so the page's content would land in it and be replaced by the load.
			navigationElement.setTextContent(" ");
			// insertBefore the first child places the modal at the top of the body, ahead of the
			// Echo content.
			bodyElement.insertBefore(navigationElement, bodyElement.getFirstChild());

			// <div id="idletimeout"> </div>
			Element idletimeoutElement = getDocument().createElement("div"); 
			idletimeoutElement.setAttribute("id", "idletimeout");
			idletimeoutElement.setTextContent(" ");
			// This is also inserted as the first child, so in the final body idletimeout comes
			// before navigation.
			bodyElement.insertBefore(idletimeoutElement, bodyElement.getFirstChild());
    	}
    }
}
