<%@ page contentType="text/html; charset=UTF-8" import="java.util.Map, com.jalvolio.rest.ChangePasswordResource, com.jalvolio.rest.model.ChangePasswordRequest, com.jalvolio.rest.model.ChangePasswordResponse, com.jalvolio.rest.model.PasswordRequirementsResponse, com.jalvolio.util.StringUtil"
%><%--
  The password change of the post-login workflow: post_login.jsp sends a signed-in user here while
  the user's password has expired or is temporary (the user registry's
  getPostLoginWorkflowRedirectUrl). The page shows the password rules and, for a user who has none
  yet, asks for a security question and answer; the password-change service (/jaxrs/pwd:
  ChangePasswordResource) checks and changes the password, and the user goes back to
  post_login.jsp, which asks for the new password.
--%><%
  ChangePasswordResource service = new ChangePasswordResource();
  String error = null;
  if ("POST".equals(request.getMethod())) {
      ChangePasswordRequest change = new ChangePasswordRequest();
      change.setCurrentPassword(request.getParameter("currentPassword"));
      change.setNewPassword(request.getParameter("newPassword"));
      change.setConfirmedNewPassword(request.getParameter("confirmedNewPassword"));
      change.setSecurityQuestion(request.getParameter("securityQuestion"));
      change.setSecurityAnswer(request.getParameter("securityAnswer"));
      ChangePasswordResponse answer = service.submitChangePassword(request, response, change);
      if (answer.isSuccess()) {
          response.sendRedirect("post_login.jsp");
          return;
      }
      error = answer.getErrorMessage();
  }
  PasswordRequirementsResponse rules = service.getRequirementsForChangePassword(request, response);
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Change Password</title>
</head>
<body style="font-family: Helvetica, Arial, sans-serif; font-size: 10pt; margin: 40px;">
<h1 style="font-size: 14pt;">Change Password</h1>
<% if (error != null) { %><p id="error" style="color: #c00;"><%= StringUtil.forXML(error) %></p><% } %>
<ul>
<% for (String rule : new String[] { rules.getPasswordMustBeAtlestSizeMsg(), rules.getPasswordMinSplCharsMsg(), rules.getPasswordMinNumCharsMsg(),
        rules.getPasswordMinNumUpCaseCharsMsg(), rules.getPasswordMinNumLowerCaseCharsMsg(), rules.getAllowConsecutiveIdenticalCharsInPasswordMsg(),
        rules.getAllowPasswordCharsRepeatMsg(), rules.getAllowUsernameCharsInPasswordMsg() }) {
     if (rule != null) { %><li><%= StringUtil.forXML(rule) %></li>
<% } } %></ul>
<form method="post" action="changePassword.jsp">
<p><label>Current password <input type="password" name="currentPassword"></label></p>
<p><label>New password <input type="password" name="newPassword"></label></p>
<p><label>Confirm new password <input type="password" name="confirmedNewPassword"></label></p>
<% if (rules.isSecurityQuestionRequired()) { %>
<p><label>Security question <select name="securityQuestion">
<% for (Map.Entry<String, String> question : rules.getListOfSecurityQuestions().entrySet()) { %><option value="<%= StringUtil.forXML(question.getKey()) %>"><%= StringUtil.forXML(question.getValue()) %></option>
<% } %></select></label></p>
<p><label>Answer <input type="text" name="securityAnswer"></label></p>
<% } %>
<p><button type="submit">Change Password</button></p>
</form>
</body>
</html>
