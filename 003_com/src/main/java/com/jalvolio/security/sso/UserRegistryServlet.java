/*
 * Answers user-registry queries over HTTP as small XML documents. doGet sets up a UTF-8 XML
 * response and writes whatever getUserRegistryData(request) returns. The two-argument
 * getUserRegistryData picks one UserRegistryImpl call from the "action" parameter, reads that
 * action's own parameters and serializes the result with XXWriter. A RequestContext instance is
 * created for each call and always cleared afterwards, and the registry's application instance is
 * always disposed, so no per-request state outlives the request. Failures, including a non-numeric
 * "limit", come back as an <error> element in the response body rather than as an HTTP error.
 */
package com.jalvolio.security.sso;

import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserRegistryServlet extends HttpServlet {
    public UserRegistryServlet() {
        super();
    }


    public void init(ServletConfig servletConfig) throws ServletException {
        super.init(servletConfig);
    }

    public void destroy() {
        super.destroy();
    }

    /** Parameter name for action to be performed by this servlet. */
    public static final String ACTION = "action";
    /**
     * Request parameter names read by getUserRegistryData; which of them an action reads depends
     * on the action.
     */
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String USERID = "userId";
    public static final String GROUPNAME = "groupName";
    public static final String GROUPID = "groupId";
    public static final String PATTERN = "pattern";
    public static final String LIMIT = "limit";


    /**
     * Writes XML by hand, and Java chooses the toXML overload from the static type of each
     * registry call's result. For example, a Result holding "a" and "b" with hasMore false becomes
     * <result><list><string>a</string><string>b</string></list><more>false</more></result> for
     * values without XML special characters.
     */
    @SuppressWarnings({ "rawtypes", "serial" })
    public static class XXWriter {
        public void alias(String name, Class type) {
        }

        public String toXML(String value) {
            // String content is escaped with StringUtil.forXML, while Boolean and the more flag
            // are appended unescaped.
            return new StringBuffer("<string>").append(StringUtil.forXML(value)).append("</string>").toString();
        }

        public String toXML(Boolean value) {
            // A null Boolean is appended by StringBuffer as the text "null".
            return new StringBuffer("<boolean>").append(value).append("</boolean>").toString();
        }

        public String toXML(List<String> list) {
            StringBuffer ret = new StringBuffer("<list>");
            // Each element becomes its own <string> element, so an empty list yields
            // "<list></list>".
            for (String e : list) {
                ret.append(this.toXML(e));
            }
            ret.append("</list>");
            return ret.toString();
        }

        public String toXML(UserRegistryImpl.Result result) {
            StringBuffer ret = new StringBuffer("<result>");
            ret.append(this.toXML(result.getList()));
            ret.append("<more>").append(result.hasMore()).append("</more>");
            ret.append("</result>");
            return ret.toString();
        }
    }

    /**
     * NOTE: Derived class must override this method...
     *
     * @param request
     * @return XML
     */
    public String getUserRegistryData(HttpServletRequest request) {
        // The base class returns an empty body, so doGet writes nothing unless a subclass supplies
        // its registry to the two-argument form.
        return "";
    }

    /**
     * Gets user registry data.
     *
     * @param request The http request
     * @param userRegistry
     * @return The user registry in XML format (at least as far as this code is
     *         concerned!).
     */
    public String getUserRegistryData(HttpServletRequest request, UserRegistryImpl userRegistry) {
        // The context is created before any registry call so those calls can use it, and the
        // finally block clears it on every path.
        RequestContext.createInstance(getServletContext(), getServletName(), request);
        XXWriter xstream = new XXWriter();
        String action = request.getParameter(ACTION);
        String ret = null;
        try {
            if ("checkPassword".equals(action)) {
                String username = request.getParameter(USERNAME);
                String password = request.getParameter(PASSWORD);
                ret = xstream.toXML(userRegistry.checkPassword(username, password));
            } else if ("getUserDisplayName".equals(action)) {
                String username = request.getParameter(USERNAME);
                ret = xstream.toXML(userRegistry.getUserDisplayName(username));
            } else if ("isValidUser".equals(action)) {
                String username = request.getParameter(USERNAME);
                ret = xstream.toXML(userRegistry.isValidUser(username));
            } else if ("getUniqueUserId".equals(action)) {
                String username = request.getParameter(USERNAME);
                ret = xstream.toXML(userRegistry.getUniqueUserId(username));
            } else if ("getUserSecurityName".equals(action)) {
                String userId = request.getParameter(USERID);
                ret = xstream.toXML(userRegistry.getUserSecurityName(userId));
            } else if ("getUsers".equals(action)) {
                String pattern = request.getParameter(PATTERN);
                String limitStr = request.getParameter(LIMIT);
                // A missing "limit" becomes -1. A non-numeric value makes parseInt throw
                // NumberFormatException, which the catch turns into an <error> element.
                int limit = (limitStr == null) ? -1 : Integer.parseInt(limitStr);
                ret = xstream.toXML(userRegistry.getUsers(pattern, limit));
            } else if ("getGroupDisplayName".equals(action)) {
                String groupName = request.getParameter(GROUPNAME);
                ret = xstream.toXML(userRegistry.getGroupDisplayName(groupName));
            } else if ("isValidGroup".equals(action)) {
                String groupName = request.getParameter(GROUPNAME);
                ret = xstream.toXML(userRegistry.isValidGroup(groupName));
            } else if ("getUniqueGroupId".equals(action)) {
                String groupName = request.getParameter(GROUPNAME);
                ret = xstream.toXML(userRegistry.getUniqueGroupId(groupName));
            } else if ("getGroupSecurityName".equals(action)) {
                String groupId = request.getParameter(GROUPID);
                ret = xstream.toXML(userRegistry.getGroupSecurityName(groupId));
            } else if ("getGroups".equals(action)) {
                String pattern = request.getParameter(PATTERN);
                String limitStr = request.getParameter(LIMIT);
                int limit = (limitStr == null) ? -1 : Integer.parseInt(limitStr);
                // Unlike getUsers, a missing pattern here is replaced by "%" before the registry
                // call.
                ret = xstream.toXML(userRegistry.getGroups((pattern == null) ? "%" : pattern, limit));
            } else if ("getUniqueGroupIds".equals(action)) {
                String userId = request.getParameter(USERID);
                ret = xstream.toXML(userRegistry.getUniqueGroupIds(userId));
            } else if ("getGroupsForUser".equals(action)) {
                String username = request.getParameter(USERNAME);
                ret = xstream.toXML(userRegistry.getGroupsForUser(username));
            } else if ("getUsersForGroup".equals(action)) {
                String groupName = request.getParameter(GROUPNAME);
                String limitStr = request.getParameter(LIMIT);
                int limit = (limitStr == null) ? -1 : Integer.parseInt(limitStr);
                ret = xstream.toXML(userRegistry.getUsersForGroup(groupName, limit));
            } else {
                // An unknown action produces an error element instead of an exception, with the
                // action text escaped.
                ret = "<error>Unsupported action: " + StringUtil.forXML(action) + "</error>";
            }
            return ret;
        } catch (Throwable e) {
            // Report the failure to the caller as an XML error element.
            String message = e.getMessage();
            // Some throwables carry no message; toString then still gives at least the class name.
            if (message == null) {
                message = e.toString();
            }
            return "<error>" + StringUtil.forXML(message) + "</error>";
        } finally {
            // Runs after either return, so the registry instance is disposed and the context
            // cleared even when a registry call threw.
            userRegistry.disposeApplicationInstance();
            RequestContext.clearInstance();
        }
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Content type and encoding are set before getWriter, because the writer's character
        // encoding is fixed once it is obtained.
        response.setContentType("text/xml");
        response.setCharacterEncoding("UTF-8");
        PrintWriter writer = response.getWriter();
        // The request encoding must be set before getUserRegistryData reads any parameter; after
        // parameters are parsed it no longer takes effect.
        request.setCharacterEncoding("UTF-8");
        // We have to get the underlying data from derived class so it can do
        // its data access with appropriate configuration set.
        String ret = getUserRegistryData(request);
        writer.write(ret);
        writer.flush();
        writer.close();
    }
}
