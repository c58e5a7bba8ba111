/*
 * Serves the logged-in user's password change under /pwd. "requirements" returns the
 * password-policy limits from ApplicationProperties together with translated rule messages. When
 * the user's security question or answer is missing, it also returns five predefined questions.
 * "submit" validates the new password against the security policy, changes it through the
 * authentication provider, records the change, and then saves a security question and answer if
 * one was needed. Both endpoints return a freshly built response when no principal is present, and
 * create the application through `ForgotUsernamePasswordUtility.initApplication`. Both release the
 * application in `finally` and report failures through the response's success flag and message,
 * not through an HTTP status.
 */
package com.jalvolio.rest;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.InvalidLoginException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.SecurityPolicyException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.rest.model.ChangePasswordRequest;
import com.jalvolio.rest.model.ChangePasswordResponse;
import com.jalvolio.rest.model.PasswordRequirementsResponse;
import com.jalvolio.security.SecurityPolicyHelper;
import com.jalvolio.security.auth.AuthenticationException;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.LoginWorkflowUtility;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;

@Path("/pwd")
public class ChangePasswordResource {

    private static final Logger s_log = Logger.getLogger(ChangePasswordResource.class.getName());



	@SuppressWarnings("javadoc")
	@Path("requirements" )
	@Produces( MediaType.APPLICATION_JSON )
	@GET	
	public PasswordRequirementsResponse getRequirementsForChangePassword(@Context HttpServletRequest request, @Context HttpServletResponse servletResponse)
	{
		// Called before the principal check, so it also applies to the unauthenticated reply.
		ForgotUsernamePasswordUtility.resetCache(servletResponse);

		PasswordRequirementsResponse response= new PasswordRequirementsResponse(); 

		Application app = null;

		// handle unauthenticated prompt in case user is un-authenticated           
		if (request.getUserPrincipal() == null) {
				// Returns before the application is created, so `app` stays null and the `finally`
				// block is not reached.
				return response;
		}
		
		try
		{       
			String username=null;
			ApplicationUser user=null;
			boolean needSecurityQA = false;
			// Filled and attached only when the user still needs a security question and answer.
			Map<String,String> securityQuestions = new HashMap<String,String>();
			//create app  
			app = ForgotUsernamePasswordUtility.initApplication( request );

			// Minimum Password allowable length
			int passwordMustBeAtlestSize = ApplicationProperties.getPasswordMinimumLength();
		
			// Minimum Number Of Special Chars in Password
			int passwordMinSplChars = ApplicationProperties.getMinimumNumberOfSpecialCharsInPassword();	
		
			// Minimun Number of Numeric Chars in Password
			int passwordMinNumChars = ApplicationProperties.getMinimumNumberOfNumericCharsInPassword();
			
		    // Minimun Number of UpperCaseChars Chars in Password
			int passwordMinNumUpCaseChars = ApplicationProperties.getMinimumNumberOfUpperCaseCharsInPassword();
		    // Minimun Number of LowerCaseChars Chars in Password
			int passwordMinNumLowerCaseChars = ApplicationProperties.getMinimumNumberOfLowerCaseCharsInPassword();

		    
		    // These three flags reach the client only as the Y/N texts built below, not as boolean
		    // fields.
		    boolean allowConsecutiveIdenticalCharsInPassword = ApplicationProperties.allowConsecutiveIdenticalCharsInPassword();
		    boolean allowPasswordCharsRepeat = ApplicationProperties.allowPasswordCharsRepeat();
		    boolean allowUsernameCharsInPassword=ApplicationProperties.allowUsernameCharsInPassword();
		    
		    
		    // Setting up values in the response object 
		    response.setPasswordMustBeAtlestSize(passwordMustBeAtlestSize);
		    response.setPasswordMinSplChars(passwordMinSplChars);
		    response.setPasswordMinNumChars(passwordMinNumChars);
		    response.setPasswordMinNumUpCaseChars(passwordMinNumUpCaseChars);
		    response.setPasswordMinNumLowerCaseChars(passwordMinNumLowerCaseChars);

		    	    
		    // Each rule text takes its limit as the argument; for example, a minimum length of 8
		    // is formatted into the "at least" message with 8.
		    String passwordMustBeAtlestSizeMsg =Message.PASSWORD_MUST_BE_AT_LEAST_OBJECTS.args(passwordMustBeAtlestSize).getTranslatedText();
		    String passwordMinSplCharsMsg=MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_SPECIAL_CHARACTERS_OBJECTS.args(passwordMinSplChars).getTranslatedText();
		    String passwordMinNumCharsMsg=MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_NUMERIC_CHARACTER_OBJECTS.args(passwordMinNumChars).getTranslatedText();
		    String passwordMinNumUpCaseCharsMsg=MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_UPPER_CASE_OBJECTS.args(passwordMinNumUpCaseChars).getTranslatedText();
		    String passwordMinNumLowerCaseCharsMsg = MessageAdministration.PASSWORD_MUST_CONTAIN_MINIMUM_LOWER_CASE_OBJECTS.args(passwordMinNumLowerCaseChars).getTranslatedText();
		    // Each boolean becomes the YES_BIG_Y or NO_BIG_N message as the argument of its rule
		    // text.
		    String allowConsecutiveIdenticalCharsInPasswordMsg=MessageAdministration.ALLOW_MORE_THAN_TWO_CONSECUTIVE_IDENTICAL_CHARACTERS_IN_PASSWORD_Y_N.args(allowConsecutiveIdenticalCharsInPassword ? Message.YES_BIG_Y:Message.NO_BIG_N).getTranslatedText();
		    String allowPasswordCharsRepeatMsg=MessageAdministration.ALLOW_REPEATING_CHARACTERS_OR_NUMBERS_IN_PASSWORD_Y_N.args(allowPasswordCharsRepeat ? Message.YES_BIG_Y : Message.NO_BIG_N).getTranslatedText();
		    String allowUsernameCharsInPasswordMsg=MessageAdministration.ALLOW_THREE_OR_MORE_CHARACTERS_FROM_USERNAME_IN_PASSWORD_Y_N.args(allowUsernameCharsInPassword ? Message.YES_BIG_Y : Message.NO_BIG_N).getTranslatedText();   		    

		    // Setting up messages in the response object 
		    response.setPasswordMustBeAtlestSizeMsg(passwordMustBeAtlestSizeMsg);
		    response.setPasswordMinSplCharsMsg(passwordMinSplCharsMsg);
		    response.setPasswordMinNumCharsMsg(passwordMinNumCharsMsg);
		    response.setPasswordMinNumUpCaseCharsMsg(passwordMinNumUpCaseCharsMsg);
		    response.setPasswordMinNumLowerCaseCharsMsg(passwordMinNumLowerCaseCharsMsg);
		    response.setAllowConsecutiveIdenticalCharsInPasswordMsg(allowConsecutiveIdenticalCharsInPasswordMsg);
		    response.setAllowPasswordCharsRepeatMsg(allowPasswordCharsRepeatMsg);
		    response.setAllowUsernameCharsInPasswordMsg(allowUsernameCharsInPasswordMsg);
		    
		   
		    //obtain username from request
		    username=request.getUserPrincipal().getName();
		    
		    // Inner try: a failed user lookup reports its own reason, while the policy values
		    // already set stay in the response.
		    try
		    {
		    	// Looks up the user by the application's account id and the principal's name.
		    	user = ApplicationUser.findByCustomer(app.getApplicationAccountId(), username);
		    	// Sets the application locale from the user's language and country codes before
		    	// the question texts below are translated.
		    	app.setLocale(new Locale( user.getLanguage().getLanguageCode(), user.getLanguage().getCountryCode() ));	                            
		    	// When not applicable, `needSecurityQA` stays false and no question list is sent.
		    	if(user.isSecurityQuestionAndAnswerApplicable())
		    	{
		    		UserPreferences userPref = UserPreferences.getInstance(user);
		    		String securityQuestion = userPref.getString( ApplicationUser.SECURITY_QUESTION );
		    		String securityAnswer = userPref.getString( ApplicationUser.SECURITY_ANSWER );
		    		
		    		//Putting the security question in the response object 
		    		response.setSecurityQuestion(securityQuestion);
		    		// Either part missing counts as needing a new question and answer.
		    		if(StringUtil.isEmptyString(securityQuestion) || StringUtil.isEmptyString(securityAnswer))
				    	needSecurityQA = true;
		    	}
		    
		    	//getting the predefined security questions
		    	if(needSecurityQA){
		    		// Each entry maps the untranslated question text to its translated text. A
		    		// HashMap keeps no insertion order, so the five entries may come back in any
		    		// order.
		    		securityQuestions.put(MessageAdministration.SECURITY_QUESTION_OPTION_1.getUnTranslatedText(),
		    							  MessageAdministration.SECURITY_QUESTION_OPTION_1.getTranslatedText());
		    		securityQuestions.put(MessageAdministration.SECURITY_QUESTION_OPTION_2.getUnTranslatedText(),
		    							  MessageAdministration.SECURITY_QUESTION_OPTION_2.getTranslatedText());
		    		securityQuestions.put(MessageAdministration.SECURITY_QUESTION_OPTION_3.getUnTranslatedText(),
		    							  MessageAdministration.SECURITY_QUESTION_OPTION_3.getTranslatedText());
		    		securityQuestions.put(MessageAdministration.SECURITY_QUESTION_OPTION_4.getUnTranslatedText(),
		    							  MessageAdministration.SECURITY_QUESTION_OPTION_4.getTranslatedText());
		    		securityQuestions.put(MessageAdministration.SECURITY_QUESTION_OPTION_5.getUnTranslatedText(),
		    							  MessageAdministration.SECURITY_QUESTION_OPTION_5.getTranslatedText());
		    		//Putting security questions in the response object 
		    		response.setListOfSecurityQuestions(securityQuestions);
		    		// Only ever set to true here; otherwise the flag keeps the response's default.
		    		response.setSecurityQuestionRequired(needSecurityQA);
		    	}
		    	
		    }
		    catch (RMException e) {
		    	s_log.error("Exception occured while getting requirements for change password for user "+username,e);
		    	response.setIsSuccess(false);            
				// The client sees the translated reason carried by the RMException.
				response.setErrorMessage(e.getReason().getTranslatedText());
		    }
		}
		catch(Exception exception)
		{
			// Any other failure, including one from `initApplication`, gets the generic
			// reset-password error text.
			s_log.error(exception);
			response.setIsSuccess(false);            
			response.setErrorMessage(MessageVSM.RESET_PASSWORDS_ERROR.getTranslatedText());
		}
		finally
        {
            // `app` may be null here if `initApplication` threw.
            DoAction.cleanupApplication(app);    
        }
		
		return response;
	}

	
	@SuppressWarnings("javadoc")
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@POST
	@Path("submit" )	    
	public ChangePasswordResponse submitChangePassword(@Context HttpServletRequest request, @Context HttpServletResponse servletResponse, ChangePasswordRequest changePwdRequest) {

		ForgotUsernamePasswordUtility.resetCache(servletResponse);
		
		//create response object
		ChangePasswordResponse response= new ChangePasswordResponse(); 

		Application app = null;

		// handle unauthenticated prompt in case user is un-authenticated           
		if (request.getUserPrincipal() == null) {
				// Returns an untouched response without creating an application.
				return response;
		}
		try
		{
			//create app
			app = ForgotUsernamePasswordUtility.initApplication( request );
							
			ApplicationUser user=null;
			boolean needSecurityQA = false;
			
			//obtain username from request
			String username=request.getUserPrincipal().getName();
			
			// Same lookup as the requirements endpoint: account id plus principal name.
			user = ApplicationUser.findByCustomer(app.getApplicationAccountId(), username);
			if(user.isSecurityQuestionAndAnswerApplicable())
    		{
	    	UserPreferences userPref = UserPreferences.getInstance(user);
			String securityQuestion = userPref.getString( ApplicationUser.SECURITY_QUESTION );
    		String securityAnswer = userPref.getString( ApplicationUser.SECURITY_ANSWER );

    		// Checks before the change so the later save can use the question and answer from the
    		// request.
    		if(StringUtil.isEmptyString(securityQuestion) || StringUtil.isEmptyString(securityAnswer))
		    	needSecurityQA = true;
    		}
	    		
    		// Validation runs first, so a policy violation stops the request before the password
    		// is changed.
    		validatePassword( user,changePwdRequest);
			changePassword( app, user, changePwdRequest);
			// Saved only after the password change succeeded. A failed change leaves the stored
			// question and answer untouched.
			if(needSecurityQA){
				LoginWorkflowUtility.saveSecurityQAPreferences(changePwdRequest.getSecurityQuestion(), changePwdRequest.getSecurityAnswer(), user);
			}
			// Setting up values in the response object 
			response.setIsSuccess(true);
			// This success text is a fixed string and is not translated, unlike the error
			// messages.
			response.setResponseMessage("Password changed successfully");
		}catch(SecurityPolicyException e){
			s_log.error(e); 
		    response.setIsSuccess(false);            
			// Each handled exception type reports the translated text of its own reason.
			response.setErrorMessage(e.getReason().getTranslatedText());
		}
		catch(AuthenticationException e){
			s_log.error(e);			
			response.setIsSuccess(false);            
			response.setErrorMessage(e.getReason().getTranslatedText());
		}
		catch(InvalidLoginException e) {
			s_log.error(e);
		    response.setIsSuccess(false);            
			response.setErrorMessage(e.getReason().getTranslatedText());
		}
		catch(RMException exception) {
			s_log.error(exception);
		    response.setIsSuccess(false);            
			response.setErrorMessage(exception.getReason().getTranslatedText());
		}		
		catch(Exception exception){
			s_log.error(exception);
		    response.setIsSuccess(false);            
			// Exceptions without a handled type get the generic reset-password error text.
			response.setErrorMessage(MessageVSM.RESET_PASSWORDS_ERROR.getTranslatedText());
		}
		catch(Throwable error){
			s_log.error(error);
			response.setIsSuccess(false);            
			// Errors report their raw, untranslated message, which can be null.
			response.setErrorMessage(error.getMessage());
		}
		finally
        {
			// Runs on every path after the principal check.
			DoAction.cleanupApplication(app);   
        }
		
		return response;
	}

	/**
	 * Validates the password provided by the user against the security policy.
	 *
	 * @param user - User
	 * @param changePwdRequest - ChangePasswordRequest
	 */
	private void validatePassword( ApplicationUser user, ChangePasswordRequest changePwdRequest) throws SecurityPolicyException
	{
		SecurityPolicyHelper securityPolicyHelper = new SecurityPolicyHelper();
		// Hands the current, new and confirmation passwords to the helper, which reports a
		// violation as a SecurityPolicyException.
		securityPolicyHelper.validateChangePassword(user,changePwdRequest.getCurrentPassword(),changePwdRequest.getNewPassword(),changePwdRequest.getConfirmedNewPassword() );    		               		
	}

	/**
	 * Changes the user's password through the application's authentication provider.
	 *
	 * @param application - Application (application context)
	 * @param user - User
	 * @param request - ChangePasswordRequest
	 */
	private void changePassword( Application application, ApplicationUser user, ChangePasswordRequest request) throws PersistenceException, AuthenticationException, InvalidLoginException
	{
		// Reloads the user before the change. Reassigning the parameter affects only this method,
		// so the caller keeps its earlier instance.
		user = (ApplicationUser)user.refetch();
		application.getAuthenticationProvider().changePassword(user, request.getCurrentPassword(), request.getNewPassword() );
		// Tracking is written only after the provider call returns; if that call throws, nothing
		// is recorded.
		LoginWorkflowUtility.createTrackingForPasswordChange(user);
	}
}
