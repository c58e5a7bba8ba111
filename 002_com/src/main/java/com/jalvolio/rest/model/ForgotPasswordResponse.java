/*
 * Plain bean result of a forgot password call: it reports success unless told otherwise and starts
 * with empty message texts, so a reply can be returned without setting every field.
 */
package com.jalvolio.rest.model;

/**
 * Response body of the forgot password call; the first pass gives the security question to answer.
 */
public class ForgotPasswordResponse
{
    private String username;
    private String securityQuestion;
    /**
     * Starts true, so a handler has to call setIsSuccess(false) for a failure to show.
     */
    private boolean isSuccess = true;
    /**
     * The messages start as empty strings, not null, so a reply carries null for them only if a
     * setter puts it there.
     */
    private String errorMessage = "";
    private String responseMessage = "";

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getSecurityQuestion()
    {
        return securityQuestion;
    }

    public void setSecurityQuestion(String securityQuestion)
    {
        this.securityQuestion = securityQuestion;
    }

    public boolean isSuccess()
    {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess)
    {
        this.isSuccess = isSuccess;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public String getResponseMessage()
    {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage)
    {
        this.responseMessage = responseMessage;
    }
}
