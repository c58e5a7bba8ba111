/*
 * A single bean property with no check of the address's form; it stays null if never set.
 */
package com.jalvolio.rest.model;

/**
 * Request body of the forgot user name call: the e-mail address the user names are sent to.
 */
public class ForgotUsernameRequest
{
    private String emailAddress;

    public String getEmailAddress()
    {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }
}
