<%@ page session="false" import="java.net.URLEncoder"
%><%--
  Where the security application sends the browser to log in: when /melnenix/security is opened
  without a dialog to show, and once a forgotten user name or password dialog closes
  (login.jsp?language=fr). The users of this program log in on the login page of the supplier
  master (/melnenix/vsm), which takes the language along.
--%><%
  String language = request.getParameter("language");
  response.sendRedirect("vsm" + (language == null || language.isEmpty() ? "" : "?language=" + URLEncoder.encode(language, "UTF-8")));
%>
