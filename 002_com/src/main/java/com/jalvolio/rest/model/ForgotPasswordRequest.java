/*
 * Plain bean properties with no checks; which of them a pass needs depends on firstPass.
 */
package com.jalvolio.rest.model;

/**
 * Request body of the forgot password call: the first pass names the user, the second answers the security question.
 */
public class ForgotPasswordRequest
{
    private String username;
    /**
     * A primitive boolean defaults to false, so a body that leaves it out reads as the second
     * pass, not the first.
     */
    private boolean firstPass;
    private String securityQuestion;
    private String securityAnswer;

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public boolean isFirstPass()
    {
        return firstPass;
    }

    public void setFirstPass(boolean firstPass)
    {
        this.firstPass = firstPass;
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
