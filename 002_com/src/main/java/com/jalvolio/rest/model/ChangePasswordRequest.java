/*
 * Carries the fields of a change password request as plain bean properties with getters, setters
 * and no checks; a field whose setter is never called stays null.
 */
package com.jalvolio.rest.model;

/**
 * Request body of the change password call.
 */
public class ChangePasswordRequest
{
    private String currentPassword;
    private String newPassword;
    /**
     * Nothing in this class compares it with newPassword; the two values are held and returned
     * independently.
     */
    private String confirmedNewPassword;
    /**
     * securityQuestion and securityAnswer are plain strings with no link to the question list held
     * in ForgotUsernamePasswordUtility.
     */
    private String securityQuestion;
    private String securityAnswer;

    public String getCurrentPassword()
    {
        return currentPassword;
    }

    public void setCurrentPassword(String currentPassword)
    {
        this.currentPassword = currentPassword;
    }

    public String getNewPassword()
    {
        return newPassword;
    }

    public void setNewPassword(String newPassword)
    {
        this.newPassword = newPassword;
    }

    public String getConfirmedNewPassword()
    {
        return confirmedNewPassword;
    }

    public void setConfirmedNewPassword(String confirmedNewPassword)
    {
        this.confirmedNewPassword = confirmedNewPassword;
    }

    public String getSecurityQuestion()
    {
        return securityQuestion;
    }

    public void setSecurityQuestion(String securityQuestion)
    {
        this.securityQuestion = securityQuestion;
    }

    public String getSecurityAnswer()
    {
        return securityAnswer;
    }

    public void setSecurityAnswer(String securityAnswer)
    {
        this.securityAnswer = securityAnswer;
    }
}
