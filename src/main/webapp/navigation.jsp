<%@ page contentType="text/html; charset=UTF-8" session="false" import="java.util.ArrayList, java.util.List, com.jalvolio.app.mdm.misc.CustomWindowHtmlService, com.jalvolio.config.property.system.SuiteApplicationDefinition, com.jalvolio.config.property.system.SuiteApplicationsProperty, com.jalvolio.util.StringUtil"
%><%--
  The suite header's navigation: CustomWindowHtmlService loads it (navigation.jsp?app=VSM or PGM)
  into the page's #navigation dialog, which the header's title opens. A link to each application of
  the suite: the supplier master and the applications this deployment installs (suite.apps); the
  one showing is marked.
--%><%
  String current = request.getParameter("app");
  List<String> apps = new ArrayList<String>();
  apps.add("VSM");
  apps.addAll(SuiteApplicationsProperty.getInstance().getInstalledAppNames());
%><div class="modal-dialog">
  <div class="modal-content">
    <div class="modal-header">
      <button type="button" class="close" data-dismiss="modal" aria-label="Close">&times;</button>
    </div>
    <div class="modal-body">
      <ul>
<% for (String app : apps) { %>
        <li<%= app.equals(current) ? " class=\"active\"" : "" %>><a class="<%= CustomWindowHtmlService.SSM_ANCHOR_CLASS %>" href="<%= StringUtil.forXML(SuiteApplicationDefinition.getAnchorUrl(app)) %>"><%= StringUtil.forXML(SuiteApplicationDefinition.getDisplayNameBasedOnCode(app)) %></a></li>
<% } %>
      </ul>
    </div>
  </div>
</div>
