/*
 * Plain bean result of the forgot user name call that reports success and empty messages until a
 * setter changes them.
 */
package com.jalvolio.rest.model;

/**
 * Response body of the forgot user name call.
 */
public class ForgotUsernameResponse
{
    /**
     * Starts true, so a failure has to be set with setSuccess(false).
     */
    private boolean success = true;
    private String errorMessage = "";
    private String responseMessage = "";

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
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
