<%@ page contentType="text/html; charset=UTF-8" import="com.jalvolio.ui.servlet.RequestContext, com.jalvolio.util.StringUtil, com.melnenix.framework.sso.SSMUserRegistryImpl"
%><%--
  The terms of use of the post-login workflow: post_login.jsp sends a signed-in user here while the
  active terms of use are due (the user registry's getPostLoginWorkflowRedirectUrl). The page shows
  them; Accept records the acceptance and goes back to post_login.jsp, Decline records the refusal
  and ends the session.
--%><%
  String username = request.getRemoteUser();
  String action = "POST".equals(request.getMethod()) ? request.getParameter("action") : null;
  String html = null;
  String url = null;
  RequestContext.createInstance(application, "tou_prompt", request);
  SSMUserRegistryImpl registry = new SSMUserRegistryImpl();
  try {
      if (action != null) {
          registry.setTouAccepted(username, "accept".equals(action));
      } else {
          String language = registry.getUserLanguage(username);
          html = registry.getActiveTermsOfUseHtml(username, language);
          url = registry.getActiveTermsOfUseUrl(username, language);
      }
  } finally {
      registry.disposeApplicationInstance();
      RequestContext.clearInstance();
  }
  if ("accept".equals(action)) {
      session.setAttribute("tou_action_performed", "true");
      response.sendRedirect("post_login.jsp");
      return;
  }
  if (action != null) {
      session.invalidate();
      response.sendRedirect("logout.html");
      return;
  }
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Terms of Use</title>
</head>
<body style="font-family: Helvetica, Arial, sans-serif; font-size: 10pt; margin: 40px;">
<h1 style="font-size: 14pt;">Terms of Use</h1>
<% if (!html.isEmpty()) { %>
<div id="terms" style="border: 1px solid #ccc; padding: 10px; max-height: 60vh; overflow: auto;"><%= html %></div>
<% } else if (!url.isEmpty()) { %>
<p><a id="terms" href="<%= StringUtil.forXML(url) %>" target="_blank">Read the terms of use</a></p>
<% } %>
<form method="post" action="tou_prompt.jsp">
<p><button type="submit" name="action" value="accept">Accept</button>
<button type="submit" name="action" value="decline">Decline</button></p>
</form>
</body>
</html>
