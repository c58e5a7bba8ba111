<%@ page import="javax.servlet.http.Cookie, com.jalvolio.ui.servlet.RequestContext, com.jalvolio.util.CookieUtil, com.melnenix.framework.sso.SSMUserRegistryImpl"
%><%--
  The post-login workflow. PostLoginWorkflowFilter sends here (post_login.jsp?targetApp=SSM) a
  signed-in caller without the postLoginWorkflowComplete cookie, having kept the address it asked
  for in the targetUrl cookie; the security application sends here once an expired password is
  changed. While the user registry names a step still due (terms of use, password change), the
  caller goes there; else the login is recorded, the cookie set and the caller sent to the kept
  address, or to the user's landing application when none was kept.
--%><%
  String username = request.getRemoteUser();
  String next;
  String landing = null;
  RequestContext.createInstance(application, "post_login", request);
  SSMUserRegistryImpl registry = new SSMUserRegistryImpl();
  try {
      next = registry.getPostLoginWorkflowRedirectUrl(username);
      if (next == null) {
          registry.setPostLoginWorkflowComplete(username);
          landing = registry.getLandingApplication(username);
      }
  } finally {
      registry.disposeApplicationInstance();
      RequestContext.clearInstance();
  }
  if (next == null) {
      String contextPath = request.getContextPath();
      CookieUtil.addCookie(response, CookieUtil.POST_LOGIN_WORKFLOW_COMPLETE_COOKIE_NAME, "true", contextPath);
      Cookie target = CookieUtil.getCookieByName(CookieUtil.TARGET_URL_COOKIE_NAME, request.getCookies());
      if (target != null) {
          CookieUtil.removeCookie(response, target, contextPath);
      }
      if (target != null && !target.getValue().equals(contextPath)) {
          next = target.getValue();
      } else {
          next = contextPath + ("PGM".equals(landing) ? "/pgm" : "/vsm");
      }
  }
  response.sendRedirect(next);
%>
