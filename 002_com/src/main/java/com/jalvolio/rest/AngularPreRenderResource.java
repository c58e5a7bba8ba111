/*
 * Serves two JSON GET endpoints that tell the login page what to display. Each calls
 * `ForgotUsernamePasswordUtility.resetCache` on the servlet response first, then fills a small
 * response bean. `renderForgotUsernamePassword` looks up the contact email of the user named
 * admin. `renderLoginPage` reads the `slm.web.url` and `esp.web.url` system properties and the
 * gateway self-registration flag. On any exception an endpoint logs it, marks the bean
 * unsuccessful with a fixed message, sends status 500, and still returns the bean.
 */
package com.jalvolio.rest;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;

@Path("/")
public class AngularPreRenderResource
{
	private static final Logger s_log = Logger.getLogger(AngularPreRenderResource.class.getName());
	/**
	 * Lets the client determine whether the forgot username/password link needs to be rendered on the UI,
	 * which is the case when the admin user has an email address.
	 */
	@Path("renderForgotUsernamePassword")
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Deprecated
    public RenderForgotUsernamePasswordResponse checkForRenderUsernamePassword(@Context HttpServletResponse servletResponse) throws Exception
    {
		// Called before any work, so it also applies to responses that end in an error.
		ForgotUsernamePasswordUtility.resetCache(servletResponse);
		RenderForgotUsernamePasswordResponse response = new RenderForgotUsernamePasswordResponse(); 
		
		try
        {
			// The JDBC query needs the persistence service initialized; the `finally` block tears
			// it down again.
			DoAction.initPersistenceService();
        	// Joins APPLICATION_USER to CONTACT through USER_CUID = C_ID for the fixed username
        	// admin; no request data enters the statement.
        	String getAdminEmailSQL = "SELECT C.CONTACT_EMAIL FROM CONTACT C, APPLICATION_USER A WHERE A.USER_CUID = C.C_ID AND A.USERNAME='admin'"; 
        	ResultSet crs = JDBCUtil.executeQuery( getAdminEmailSQL );
        	
        	//find admin's email
        	String adminEmail = null;
        	
        	// Exactly one row is required. With zero rows or several rows `adminEmail` stays null
        	// and the link is not rendered.
        	if( crs.getRowCount() == 1 )
        	{
        		adminEmail = crs.getRow( 0 ).getString( 0 );
        	}
            // A null or empty email leaves `shouldRender` at its default of false.
            if (!StringUtil.isEmptyString(adminEmail))
            {
            	response.setShouldRender(true);
            }
        }
        catch (Exception exception) 
        {
        	s_log.error("An exception occured while trying to render the forgot username password link", exception);
        	response.setIsSuccess(false);
        	response.setErrorMessage("Failed to process correctly");
        	// The bean already has `isSuccess` false and the error text before the 500 status is
        	// sent.
        	servletResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } 
		finally 
        {
        	// Runs whether the query succeeded or threw.
        	DoAction.cleanupPersistenceService();
        }
        return response;
    }
	

	/**
	 * Lets the client determine whether the SLM/ESP web urls are configured.
	 * If available the registration link and patent info are shown, else not.
	 */
    @Path("renderLoginPage")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public RenderLoginResponse checkForRenderLogin(@Context HttpServletResponse servletResponse) throws Exception
    {
        ForgotUsernamePasswordUtility.resetCache(servletResponse);
        RenderLoginResponse response = new RenderLoginResponse();

        try
        {
            String slmWebUrl = System.getProperty("slm.web.url");
            String espWebUrl = System.getProperty("esp.web.url");
            // The registration link needs both a configured SLM URL and self-registration enabled
            // in the gateway properties.
            if ((slmWebUrl != null) && GatewayProperties.isSupplierSelfRegistrationEnabled())
            {
                String regnPath = "/supplierReg/auth/?wicket:interface=:0::IUrlProcessingListener::";
                // The link is the configured SLM base URL with the fixed registration path
                // appended.
                String slmurl = slmWebUrl.concat(regnPath);
                response.setRenderRegistrationLink(true);
                response.setRegistrationLink(slmurl);
            }
            // Patent info depends on either URL alone. For example, with only `esp.web.url` set,
            // patent info is rendered and the registration link is not.
            if (slmWebUrl != null || espWebUrl != null)
            {
                response.setRenderPatentInfo(true);
                response.setPatentInfo("http://www.ibm.com/software/commerce/melnenix/patents/");
            }
        }
        catch (Exception exception)
        {
            s_log.error("An exception occured while trying to render patent info and registration link", exception);
            response.setIsSuccess(false);
            response.setErrorMessage("Failed to process correctly");
            servletResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        return response;
    }

	/**
	 * Non-static inner bean returned as the JSON body. Its fields are public and also have
	 * accessors.
	 */
	class RenderForgotUsernamePasswordResponse implements Serializable 
	{

		/**
		 * These defaults are what the client receives when no condition in the endpoint changes
		 * them.
		 */
		public boolean isSuccess = true;
		public boolean shouldRender = false;
		public String errorMessage = "";

		public boolean isSuccess() {
			return isSuccess;
		}

		public boolean isShouldRender() {
			return shouldRender;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public void setIsSuccess(boolean isSuccess) {
			this.isSuccess = isSuccess;
		}

		public void setShouldRender(boolean shouldRender) {
			this.shouldRender = shouldRender;
		}

		public void setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
		}
	}
	
	/**
	 * Defaults are success true, both render flags false and empty strings, so a response with no
	 * URLs configured reports nothing to render.
	 */
	class RenderLoginResponse implements Serializable 
	{
		public boolean isSuccess = true;
		public boolean renderPatentInfo = false;
		public boolean renderRegistrationLink = false;
		public String registrationLink = "";
		public String patentInfo = "";
		public String errorMessage = "";
		public String getPatentInfo() {
			return patentInfo;
		}
		public void setPatentInfo(String patentInfo) {
			this.patentInfo = patentInfo;
		}
		public String getRegistrationLink() {
			return registrationLink;
		}
		public void setRegistrationLink(String registrationLink) {
			this.registrationLink = registrationLink;
		}
		public boolean isSuccess() {
			return isSuccess;
		}
		public boolean isRenderPatentInfo() {
			return renderPatentInfo;
		}
		public boolean isRenderRegistrationLink() {
			return renderRegistrationLink;
		}
		public void setIsSuccess(boolean isSuccess) {
			this.isSuccess = isSuccess;
		}
		public void setRenderPatentInfo(boolean renderPatentInfo) {
			this.renderPatentInfo = renderPatentInfo;
		}
		public void setRenderRegistrationLink(boolean renderRegistrationLink) {
			this.renderRegistrationLink = renderRegistrationLink;
		}
		public String getErrorMessage() {
			return errorMessage;
		}
		public void setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
		}
	}
}
