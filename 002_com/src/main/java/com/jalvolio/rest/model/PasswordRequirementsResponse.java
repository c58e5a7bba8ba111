/*
 * Carries password rules and security-question data back to a REST caller. It holds minimum counts
 * for length and character classes, a display message per rule, the question setup, and a success
 * flag with error and response messages. It has no logic; values are only stored and read through
 * getters and setters. Fields keep Java defaults until set: counts are 0, and the messages and
 * question map are null. The success flag starts true, and the error and response messages start
 * as empty strings.
 */
package com.jalvolio.rest.model;

import java.util.Map;

public class PasswordRequirementsResponse
{
    // Password Requirement
    private int passwordMustBeAtlestSize;
    /**
     * Each int count pairs with the matching ...Msg string below, but the class does not check
     * that both are set together.
     */
    private int passwordMinSplChars;
    private int passwordMinNumChars;
    private int passwordMinNumUpCaseChars;
    private int passwordMinNumLowerCaseChars;
    private String passwordMustBeAtlestSizeMsg;
    private String passwordMinSplCharsMsg;
    private String passwordMinNumCharsMsg;
    private String passwordMinNumUpCaseCharsMsg;
    private String passwordMinNumLowerCaseCharsMsg;
    /**
     * These three rules have only messages here, with no numeric or boolean setting beside them.
     */
    private String allowConsecutiveIdenticalCharsInPasswordMsg;
    private String allowPasswordCharsRepeatMsg;
    private String allowUsernameCharsInPasswordMsg;
    
    private String securityQuestion;    
    /**
     * The setter stores the reference it is given, so later changes to the caller's map show
     * through the getter.
     */
    private Map<String, String> listOfSecurityQuestions;
    /**
     * Starts false, so the question counts as optional unless a caller sets it.
     */
    private boolean securityQuestionRequired = false;

    /**
     * Starts true, so a failed call must set it to false explicitly.
     */
    private boolean isSuccess = true;
    /**
     * Empty rather than null by default, so a reader gets "" when nothing was set.
     */
    private String errorMessage = "";
    private String responseMessage = "";
    /**
     * Returns the stored minimum size, which is 0 if never set.
     */
    public int getPasswordMustBeAtlestSize( ) {
        return passwordMustBeAtlestSize;
    }

    
    public int getPasswordMinSplChars( ) {
        return passwordMinSplChars;
    }

    
    public int getPasswordMinNumChars( ) {
        return passwordMinNumChars;
    }

    
    public int getPasswordMinNumUpCaseChars( ) {
        return passwordMinNumUpCaseChars;
    }

    
    public int getPasswordMinNumLowerCaseChars( ) {
        return passwordMinNumLowerCaseChars;
    }


    
    public String getPasswordMustBeAtlestSizeMsg( ) {
        return passwordMustBeAtlestSizeMsg;
    }
    
    public String getPasswordMinSplCharsMsg( ) {
        return passwordMinSplCharsMsg;
    }
    
    public String getPasswordMinNumCharsMsg( ) {
        return passwordMinNumCharsMsg;
    }
    
    public String getPasswordMinNumUpCaseCharsMsg( ) {
        return passwordMinNumUpCaseCharsMsg;
    }
    
    public String getPasswordMinNumLowerCaseCharsMsg( ) {
        return passwordMinNumLowerCaseCharsMsg;
    }

    
    public String getSecurityQuestion( ) {
        return securityQuestion;
    }

    /**
     * Under JavaBeans naming, this boolean getter exposes a property called success.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setPasswordMustBeAtlestSize( int passwordMustBeAtlestSize ) {
        this.passwordMustBeAtlestSize = passwordMustBeAtlestSize;
    }


    public void setPasswordMinSplChars( int passwordMinSplChars ) {
        this.passwordMinSplChars = passwordMinSplChars;
    }


    public void setPasswordMinNumChars( int passwordMinNumChars ) {
        this.passwordMinNumChars = passwordMinNumChars;
    }


    public void setPasswordMinNumUpCaseChars( int passwordMinNumUpCaseChars ) {
        this.passwordMinNumUpCaseChars = passwordMinNumUpCaseChars;
    }

    
    public void setPasswordMinNumLowerCaseChars( int passwordMinNumLowerCaseChars ) {
        this.passwordMinNumLowerCaseChars = passwordMinNumLowerCaseChars;
    }

    public void setPasswordMustBeAtlestSizeMsg( String passwordMustBeAtlestSizeMsg ) {
        this.passwordMustBeAtlestSizeMsg = passwordMustBeAtlestSizeMsg;
    }
    
    public void setPasswordMinSplCharsMsg( String passwordMinSplCharsMsg ) {
        this.passwordMinSplCharsMsg = passwordMinSplCharsMsg;
    }
    
    public void setPasswordMinNumCharsMsg( String passwordMinNumCharsMsg ) {
        this.passwordMinNumCharsMsg = passwordMinNumCharsMsg;
    }

    public void setPasswordMinNumUpCaseCharsMsg( String passwordMinNumUpCaseCharsMsg ) {
        this.passwordMinNumUpCaseCharsMsg = passwordMinNumUpCaseCharsMsg;
    }
    
    public void setPasswordMinNumLowerCaseCharsMsg( String passwordMinNumLowerCaseCharsMsg ) {
        this.passwordMinNumLowerCaseCharsMsg = passwordMinNumLowerCaseCharsMsg;
    }

    public void setSecurityQuestion( String securityQuestion ) {
        this.securityQuestion = securityQuestion;
    }

    /**
     * Under JavaBeans naming, this setter maps to a property called isSuccess, not success, so it
     * and isSuccess() do not form one bean property.
     */
    public void setIsSuccess( boolean isSuccess ) {
        this.isSuccess = isSuccess;
    }

    public void setErrorMessage( String errorMessage ) {
        this.errorMessage = errorMessage;
    }


    public void setResponseMessage( String responseMessage ) {
        this.responseMessage = responseMessage;
    }

    /**
     * May return null, since the field has no initializer.
     */
    public Map<String, String> getListOfSecurityQuestions() {
        return listOfSecurityQuestions;
    }

    public void setListOfSecurityQuestions(Map<String, String> listOfSecurityQuestions) {
        this.listOfSecurityQuestions = listOfSecurityQuestions;
    }

    /**
     * Returns false unless setSecurityQuestionRequired was called with true.
     */
    public boolean isSecurityQuestionRequired() {
        return securityQuestionRequired;
    }

    public void setSecurityQuestionRequired(boolean securityQuestionRequired) {
        this.securityQuestionRequired = securityQuestionRequired;
    }
    
    /**
     * Returns null until set; there is no default text.
     */
    public String getAllowConsecutiveIdenticalCharsInPasswordMsg() {
        return allowConsecutiveIdenticalCharsInPasswordMsg;
    }


    public void setAllowConsecutiveIdenticalCharsInPasswordMsg( String allowConsecutiveIdenticalCharsInPasswordMsg ) {
        this.allowConsecutiveIdenticalCharsInPasswordMsg = allowConsecutiveIdenticalCharsInPasswordMsg;
    }

    public String getAllowPasswordCharsRepeatMsg() {
        return allowPasswordCharsRepeatMsg;
    }


    public void setAllowPasswordCharsRepeatMsg( String allowPasswordCharsRepeatMsg ) {
        this.allowPasswordCharsRepeatMsg = allowPasswordCharsRepeatMsg;
    }

    public String getAllowUsernameCharsInPasswordMsg() {
        return allowUsernameCharsInPasswordMsg;
    }


    /**
     * Like every setter here, it stores the value with no validation.
     */
    public void setAllowUsernameCharsInPasswordMsg( String allowUsernameCharsInPasswordMsg ) {
        this.allowUsernameCharsInPasswordMsg = allowUsernameCharsInPasswordMsg;
    }
}
