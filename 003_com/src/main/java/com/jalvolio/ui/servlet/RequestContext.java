/*
 * Keeps request data for the current thread in one RequestContext, reading each value from the
 * HttpServletRequest at most once. createInstance parses the serviceId parameter and the user
 * agent right away. Most other getters fill their field on the first call and cache it.
 * createHeadlessInstance stores an instance with no request or servlet context; getters that check
 * for a missing request then return null, and deriveUrl falls back to configured defaults.
 * getInstance returns the value stored for the current thread, so it is null until one of the
 * create methods has run on that thread. clearInstance removes it.
 */
package com.jalvolio.ui.servlet;

import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.image.StreamImageService;

/**
 * RequestContext caches request-related data that is needed in numerous other
 * objects. The thread-local cache allows the data to be retrieved from the
 * {@link HttpServletRequest} only once during a request.
 */
public class RequestContext {

    /**
     * Matched as substrings of the lowercased user-agent header. The "msie " token ends in a
     * space, so the version digits start right after it.
     */
    private static final String USER_AGENT_CHROME = "chrome";
    private static final String USER_AGENT_FIREFOX = "firefox";
    private static final String USER_AGENT_SAFARI = "safari";
    private static final String USER_AGENT_MSIE = "msie ";

    private static final String PARAM_SERVICE_ID = "serviceId";

    /**
     * One instance per thread. A ThreadLocal value stays on a pooled thread until clearInstance
     * removes it, so a later request on that thread could otherwise see stale data.
     */
    private static ThreadLocal<RequestContext> s_instances = new ThreadLocal<>();

    private String _servletName;
    private ServletContext _context;
    private HttpServletRequest _request;
    private File _webappRoot;
    private String _protocol;
    private String _server;
    /**
     * -1 means the port has not been read yet.
     */
    private int _port = -1;
    private String _webappName;
    private String _servletMapping;
    private String _userAgent;
    private boolean _imageRequest = false;
    private boolean _synchronizeRequest = false;
    private String _serviceId;
    private boolean _chrome = false;
    private boolean _firefox = false;
    private boolean _internetExplorer = false;
    /**
     * Stays 0 unless the user agent is classed as Internet Explorer.
     */
    private int _internetExplorerVersion = 0;
    private String _url;
    private String _baseUrl;

    public static final String IE_EDGE = "IE=Edge";
    public static final String IE_8 = "IE=8";
    public static final String JALVOLIO_SERVLET_CONTEXT = "jalvolio";
    public static final String MELNENIX_SERVLET_CONTEXT = "melnenix";

    /**
     * Needs a non-null request, because the serviceId parameter and the user-agent header are read
     * at once.
     */
    private RequestContext(ServletContext context, String servletName, HttpServletRequest request) {
        _context = context;
        _servletName = servletName;
        _request = request;
        _serviceId = _request.getParameter(PARAM_SERVICE_ID);
        if (_serviceId != null) {
            // Either the stream image service id or the transparent-image id marks an image
            // request. Both comparisons ignore case.
            if (_serviceId.equalsIgnoreCase(StreamImageService.INSTANCE.getId()) || _serviceId.equalsIgnoreCase("Echo.TriCellTable.TransparentImage")) {
                _imageRequest = true;
            }
            if (_serviceId.equalsIgnoreCase("Echo.Synchronize")) {
                _synchronizeRequest = true;
            }
        }

        // Chrome is tested before Safari, so a user agent containing both "chrome" and "safari" is
        // classed as Chrome.
        String userAgent = getUserAgent();
        // A missing header becomes "", which matches no token. getInternetExplorerVersion then
        // returns 0, so the browser defaults to Firefox.
        String agent = userAgent == null ? "" : userAgent.toLowerCase();
        if (agent.indexOf(USER_AGENT_CHROME) != -1) {
            _chrome = true;
            _firefox = false;
            _internetExplorer = false;
        } else if (agent.indexOf(USER_AGENT_SAFARI) != -1) {
            // Safari is handled like Firefox
            _chrome = false;
            _firefox = true;
            _internetExplorer = false;
        } else if (agent.indexOf(USER_AGENT_FIREFOX) != -1) {
            _chrome = false;
            _firefox = true;
            _internetExplorer = false;
        } else {
            // Reached only when none of the three tokens matched; a result of 0 means no IE
            // version was found.
            int ver = getInternetExplorerVersion(agent);
            if (ver == 0) {
                // default to Firefox
                _chrome = false;
                _firefox = true;
                _internetExplorer = false;
            } else {
                _chrome = false;
                _firefox = false;
                _internetExplorer = true;
                _internetExplorerVersion = ver;
            }
        }
    }

    /**
     * @param agent
     * @return the version of IE in the user agent string, else 0 if not an IE browser
     */
    public static int getInternetExplorerVersion(String agent) {
        // A null agent counts as not IE.
        if (agent == null) {
            return 0;
        }
        
        agent = agent.toLowerCase();

        // A Chrome, Firefox or Safari token wins over any "msie" token, so such agents always give
        // 0.
        if (agent.indexOf(USER_AGENT_CHROME) != -1) {
            return 0;
        } else if (agent.indexOf(USER_AGENT_FIREFOX) != -1) {
            return 0;
        } else if (agent.indexOf(USER_AGENT_SAFARI) != -1) {
            return 0;
        }

        // Parses the digits directly after "msie " as an integer.
        int msie = agent.indexOf(USER_AGENT_MSIE);
        int ver = 0;
        if (msie >= 0) {
            int len = agent.length();
            // For example, "msie 10.0;" gives 1, then 1*10+0 = 10, and stops at '.'. If no digit
            // follows the token, the result is 0 and the agent is treated as non-IE.
            for (int i = msie + USER_AGENT_MSIE.length(); i < len; ++i) {
                char c = agent.charAt(i);
                if ((c >= '0') && (c <= '9')) {
                    if (ver != 0) {
                        ver = ver * 10;
                    }
                    ver = ver + (c - '0');
                } else {
                    break;
                }
            }
            return ver;
        }

        // Without an "msie" token, look for a version identifier in the "rv" code,
        // which often matches the IE version
        String[] elements = agent.split(" ");
        // 0 - Mozilla/5.0
        // 1 - (Windows NT 6.1
        // 2 - Trident/7.0
        // 3 - rv:11.0)
        // 4 - like
        // 5 - Gecko
        for (String element : elements) {
            if (element.startsWith("rv:")) {
                // Removes lowercase letters, ')' and ':', so "rv:11.0)" becomes "11.0" and then
                // 11. The loop does not stop, so the last "rv:" token wins. When parsing yields
                // null, ver keeps its earlier value.
                Double version = StringUtil.parseDouble(element.replaceAll("[a-z):]", ""));
                if (version != null) {
                    ver = version.intValue();
                }
            }
        }

        return ver;
    }

    /**
     * Headless form: every field keeps its default, and _request and _context stay null.
     */
    private RequestContext() {
        //nothing to do
    }

    /**
     * Replaces any instance already stored for this thread.
     */
    public static RequestContext createInstance(ServletContext context, String servletName, HttpServletRequest request) {
        RequestContext appCtx = new RequestContext(context, servletName, request);
        s_instances.set(appCtx);
        return appCtx;
    }

    public static void createHeadlessInstance() {
        s_instances.set(new RequestContext());
    }

    public static RequestContext getInstance() {
        return s_instances.get();
    }

    public static void clearInstance() {
        s_instances.remove();
    }

    public String getWebappName() {
        // Cached after the first call. A context path of "/app" gives "app"; the root context ""
        // stays "".
        if (_webappName == null && _request != null) {
            _webappName = _request.getContextPath();
            if (_webappName.startsWith("/")) {
                _webappName = _webappName.substring(1);
            }
        }
        return _webappName;
    }

    public String getUrl() {
        if (_url == null && _request != null) {
            // getRequestURL gives scheme, host, port and path but no query string.
            _url = _request.getRequestURL().toString();
        }
        return _url;
    }

    public String getBaseUrl() {
        // Only a derived URL is cached; a null result is worked out again on each call.
        if (_baseUrl != null) {
            return _baseUrl;
        }
        String url = null;
        if (ApplicationProperties.MULTI_CUSTOMER_ENABLED) {
            // Reads the server name from the thread's current instance, not necessarily from this
            // object.
            String server = getInstance().getServer();
            if (server != null) {
                // Use the customer's own domain if it matches the server the request was made to
                ApplicationAccount customer = Application.getInstance().getApplicationAccount();
                if (customer != null && customer.getDomainName() != null &&
                        customer.getDomainName().equalsIgnoreCase(server)) {
                    url = deriveUrl(customer, true);
                } else {
                    url = Node.getInstance().getExternalAccessUrl();
                }
            } else {
                url = Node.getInstance().getExternalAccessUrl();
            }
        } else {
            url = Node.getInstance().getExternalAccessUrl();
        }

        if (url != null) {
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }

            if (!getWebappName().isEmpty() && url.endsWith(getWebappName())) {
                url = url.substring(0, url.lastIndexOf("/"));
            }
            _baseUrl = url;
        } else if (getUrl() != null) {
            // no external URL configured: take the part of the request URL before the servlet URI
            String uri = Application.getInstance().getContext().getServletUri();
            _baseUrl = _url.substring(0, _url.indexOf(uri));
        }
        return _baseUrl;
    }

    public String getServletMapping() {
        if (_servletMapping == null && _request != null) {
            // For example, URI "/app/main/x" has its second slash after "app", giving "main/x". A
            // URI with no second slash is kept whole, leading slash included.
            _servletMapping = _request.getRequestURI();
            int index = _servletMapping.indexOf("/", 1);
            if (index != -1) {
                _servletMapping = _servletMapping.substring(index + 1);
            }
        }
        return _servletMapping;
    }

    public static String getXUACompatible(int version) {
        // Versions 11 and up get "IE=Edge", 8 to 10 get "IE=8", and lower versions get no header
        // value.
        if (version >= 11) {
            return "IE=Edge";
        } else if (version >= 8) {
            return "IE=8";
        }
        return null;
    }

    public String getXUACompatible() {
        if (_internetExplorer) {
            return getXUACompatible(_internetExplorerVersion);
        }
        return null;
    }

    public boolean isInternetExplorer() {
        return _internetExplorer;
    }

    public int getInternetExplorerVersion() {
        // Returns -1 for non-IE browsers so the result cannot be mistaken for a parsed version.
        return !_internetExplorer ? -1 : _internetExplorerVersion;
    }

    public boolean isInternetExplorer6() {
        return _internetExplorer && _internetExplorerVersion == 6;
    }

    public boolean isFirefox() {
        return _firefox;
    }

    public boolean isChrome() {
        return _chrome;
    }


    public int getPort() {
        if (_port == -1) {
            // Reads the request without a null check, so this relies on a request-backed instance.
            _port = _request.getServerPort();
        }
        return _port;
    }

    public String getServer() {
        if (_server == null && _request != null) {
            _server = _request.getServerName();
        }
        return _server;
    }

    public String getProtocol() {
        if (_protocol == null && _request != null) {
            String externalAccessURL = Node.getInstance().getApplicationUrl();
            if (externalAccessURL == null) {
                _protocol = _request.getScheme();
            } else {
                _protocol = externalAccessURL.substring(0, externalAccessURL.indexOf(":"));
            }
        }
        return _protocol;
    }

    public File getWebappRoot() {
        if (_webappRoot == null) {
            // Resolves the webapp root directory on disk through the servlet context.
            _webappRoot = new File(_context.getRealPath("/"));
        }
        return _webappRoot;
    }

    private String getUserAgent() {
        if (_userAgent == null) {
            _userAgent = _request.getHeader("user-agent");
        }
        return _userAgent;
    }

    /**
     * Sets the session timeout value
     * 
     * @param seconds
     */
    public void setTimeout(int seconds) {
        if (_request != null) {
            // getSession(false) never creates a session, so with no session this does nothing.
            HttpSession session = _request.getSession(false);
            if (session != null) {
                session.setMaxInactiveInterval(seconds);
                SessionManager.s_log.debug("Session Timeout set as: " + seconds + " secs for session " + session.getId());
            }
        }
    }

    public boolean isImageRequest() {
        return _imageRequest;
    }

    public boolean isSynchronizeRequest() {
        return _synchronizeRequest;
    }

    Application getApplicationFromSession() {
        // Casts the container's application instance to Application; the result is null when there
        // is no session or container.
        ContainerInstance ci = getContainerInstance();
        if (ci != null) {
            return (Application) ci.getApplicationInstance();
        }
        return null;
    }

    /**
     * Retrieves the ContainerInstance from the session, if it exists.
     * 
     * @return the ContainerInstance, or <code>null</code> if the session/container
     *         instance does not exist.
     */
    public ContainerInstance getContainerInstance() {
        return getContainerInstance(_servletName);
    }

    public ContainerInstance getContainerInstance(String servletName) {
        if (_request == null) {
            return null;
        }

        // retrieve http session
        HttpSession session = _request.getSession(false);
        if (session != null) {
            // Container instances are stored in the session per servlet name, so a different
            // servlet name can give a different container.
            return SessionManager.getContainerInstance(session, servletName);
        }
        return null;
    }

    public boolean isFullRefresh() {
        // No serviceId parameter means a plain page load and not a service call.
        return _serviceId == null;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Produces text such as "/app/main{a=1, b=2}". Each value is the parameter's first value,
        // and a missing value prints as "null".
        sb.append(_request.getRequestURI() + "{");

        Enumeration parameterNames = _request.getParameterNames();
        int numParameters = 0;
        while (parameterNames.hasMoreElements()) {
            Object param = parameterNames.nextElement();
            Object value = _request.getParameter(param.toString());

            if (numParameters > 0) {
                sb.append(", ");
            }
            sb.append(param);
            sb.append("=");
            sb.append(value + "");
            numParameters++;
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Returns the default servlet context used when a url is derived, depending on the branding.
     */
    public static String deriveServletContext() {
        // The branding flag picks between the two context names.
        if (AppServerContextProperties.MELNENIX_BRANDING) {
            return MELNENIX_SERVLET_CONTEXT;
        }
        return JALVOLIO_SERVLET_CONTEXT;
    }

    /**
     * Returns the first code of the current application as the servlet mapping, or the
     * configured default mapping if there is none or it is the application's simple class name.
     */
    public static String deriveServletMapping() {
        Application app = Application.getInstance();
        // A missing application gives an empty list, so appCode is null and the default mapping is
        // used; app.getClass() is not reached in that case.
        List<String> appCodes = app == null ? Collections.EMPTY_LIST : app.getCodes();
        String appCode = appCodes.size() == 0 ? null : appCodes.get(0);

        // A code equal to the application's simple class name is treated as no code.
        if (appCode == null || appCode.equals(app.getClass().getSimpleName())) {
            return AppServerContextProperties.APPLICATION_SERVLET_MAPPING;
        }
        return appCode;
    }

    public String deriveUrl(ApplicationAccount customer) {
        return deriveUrl(customer, false);
    }

    /**
     * Builds a URL from the customer's configured domain name, or returns null if the customer
     * has none.
     */
    public String deriveUrl(ApplicationAccount customer, boolean skipServletMapping) {
        // With no customer or no domain name there is nothing to build a URL from.
        if (customer == null) {
            return null;
        }
        String domainName = customer.getDomainName();
        if (domainName == null) {
            return null;
        }
        String protocol = getProtocol();
        // The protocol is null only when there is no request.
        if (protocol == null) {
            // default to https
            protocol = "https";
        }

        // fall back to the defaults when there is no request
        String webAppName = getWebappName();
        // The webapp name is null only when there is no request.
        if (webAppName == null) {
            webAppName = deriveServletContext();
        }

        if (!skipServletMapping) {
            String servletMapping = getServletMapping();
            if (servletMapping == null) {
                servletMapping = AppServerContextProperties.APPLICATION_SERVLET_MAPPING;
            }
            return protocol + "://" + domainName + "/" + webAppName + "/" + servletMapping;
        } else {
            return protocol + "://" + domainName + "/" + webAppName;
        }
    }

    public HttpServletRequest getRequest() {
        return _request;
    }

    /**
     * @return true if the server name of the request belongs to an application account.
     */
    public boolean isCustomerSpecificURL() {
        // See if any account has the server name as its domain name
        String server = getInstance().getServer();
        // A non-null account id means some account uses the request's server name as its domain.
        if (ApplicationAccount.getApplicationAccountId(server) != null) {
            return true;
        }
        return false;
    }

    /**
     * @return whether any application in the session belongs to an administrator or system administrator
     */
    public static boolean isAdministratorOrSystemAdministrator(ServletRequest request) {
        // Non-HTTP requests and requests without a session give false. Otherwise every session
        // attribute that is a ContainerInstance is checked, and the first application that is an
        // administrator or system administrator gives true.
        if (request instanceof HttpServletRequest) {
            HttpSession session = ((HttpServletRequest) request).getSession(false);
            if (session != null) {
                Enumeration attributeNames = session.getAttributeNames();
                while (attributeNames.hasMoreElements()) {
                    Object value = session.getAttribute(attributeNames.nextElement().toString());
                    if (value != null && value instanceof ContainerInstance) {
                        Application app = (Application) ((ContainerInstance) value).getApplicationInstance();
                        if (app.isAdministrator() || app.isSystemAdministrator()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public ServletContext getContext() {
        return _context;
    }

    public String getServletName() {
        return _servletName;
    }

}
