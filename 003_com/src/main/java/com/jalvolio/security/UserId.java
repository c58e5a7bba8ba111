/*
 * Carries who a caller is as a plain serializable value: account id and name, user id, username
 * and an optional password. getInstance builds one from the running Application, always without a
 * password. When there is no Application it falls back to an instance whose fields are all null.
 * The setters let callers fill in or change any field afterwards.
 */
package com.jalvolio.security;

import com.jalvolio.ui.app.Application;

import java.io.Serializable;

/**
 * Identifies a user within an application account: the account id and name, the user id, the
 * username and (only while logging in) the password. It travels with cluster messages and web
 * service requests, so it is serializable.
 */
public class UserId implements Serializable
{
    /**
     * A fixed version number keeps serialized instances readable as long as the fields change only
     * in compatible ways.
     */
    private static final long serialVersionUID = 1L;

    private String _applicationAccountId;
    private String _applicationAccountName;
    private String _userId;
    private String _username;
    private String _password;

    /**
     * Leaves every field null; getInstance uses it when no Application exists.
     */
    public UserId()
    {
    }

    public UserId(String applicationAccountId, String applicationAccountName, String userId, String username, String password)
    {
        _applicationAccountId = applicationAccountId;
        _applicationAccountName = applicationAccountName;
        _userId = userId;
        _username = username;
        _password = password;
    }

    /**
     * @return the user id of the current application instance (without password), or an empty
     *         user id when there is no application instance
     */
    public static UserId getInstance()
    {
        // A new object is built on each call, so changing the result affects neither the
        // application nor later calls.
        Application app = Application.getInstance();
        if (app == null) {
            return new UserId();
        }
        // The password argument is always null here, so an instance from getInstance never holds
        // one.
        return new UserId(app.getApplicationAccountId(), app.getApplicationAccountName(), app.getUserId(), app.getUsername(), null);
    }

    public String getApplicationAccountId()
    {
        return _applicationAccountId;
    }

    public void setApplicationAccountId(String applicationAccountId)
    {
        _applicationAccountId = applicationAccountId;
    }

    public String getApplicationAccountName()
    {
        return _applicationAccountName;
    }

    public void setApplicationAccountName(String applicationAccountName)
    {
        _applicationAccountName = applicationAccountName;
    }

    public String getUserId()
    {
        return _userId;
    }

    public void setUserId(String userId)
    {
        _userId = userId;
    }

    public String getUsername()
    {
        return _username;
    }

    public void setUsername(String username)
    {
        _username = username;
    }

    public String getPassword()
    {
        return _password;
    }

    public void setPassword(String password)
    {
        _password = password;
    }

    /**
     * The password is never part of the text.
     */
    @Override
    public String toString()
    {
        // Null fields print as "null". For example, username admin, user id 17, account Main and
        // account id 3 give "admin (17) @ Main (3)".
        return _username + " (" + _userId + ") @ " + _applicationAccountName + " (" + _applicationAccountId + ")";
    }
}
