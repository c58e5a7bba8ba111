/*
 * Answers a JSON POST by translating each entry of the request's translation map into the
 * requested language and returning the results in a TranslationResponse. Each call opens a
 * RequestContext, resolves one application account from the database by a fixed company name, and
 * builds a TextManager for the locale and that account. The PRODUCT_NAME and BROWSER_TITLE keys
 * take their text from that account's branding properties instead. Every other value is screened
 * against a token list and then translated as a Message. Exceptions inside the try are logged and
 * reported through the response's success flag and error message, and the finally block clears the
 * RequestContext.
 */
package com.jalvolio.rest;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.html.jsoup.HtmlUtil;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.rest.model.TranslationRequest;
import com.jalvolio.rest.model.TranslationResponse;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.JDBCUtil;

import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

import org.apache.log4j.Logger;

/**
 * REST service for translating texts.
 *
 */
@Path("/translationResource")
public class TranslationResource
{
   private static final Logger s_log = Logger.getLogger( TranslationResource.class.getName() );
   /**
    * Tokens are matched as case-insensitive substrings of request values, and a value holding any
    * of them is blanked before translation. Example: "Execute now" lowercases to "execute now",
    * which contains "exec", so it is translated as empty text.
    */
   final String[] blackListed = {")", ";", "EXEC", "--"};
   /**
    * JAX-RS injects this and servletRequest per request, and both are handed to
    * RequestContext.createInstance.
    */
   @Context
   ServletContext servletContext;
   @Context
   HttpServletRequest servletRequest;
    
    /**
     * Translates an almost arbitrary text string to your requested locale.
     * Values containing a blacklisted token are translated as empty text.
     */
    @POST
    @Consumes( { "application/json" } )
    @Produces( { "application/json" } )
    public TranslationResponse translate( @Context HttpServletResponse servletResponse, TranslationRequest request )
    {
        // Sets up the per-request context before anything else runs; the finally block below
        // clears it.
        RequestContext.createInstance( servletContext,
                                       this.getClass( ).getSimpleName( ),
                                       servletRequest );
        ForgotUsernamePasswordUtility.resetCache( servletResponse );
        // Called outside the try block, so a failed lookup reaches the caller as a
        // RuntimeException instead of becoming an error response.
        ApplicationAccount applicationAccount = constructApplicationAccount();
        String aa_id = applicationAccount.getId();
       TranslationResponse response = new TranslationResponse();
       
       try
       {
           Locale locale = Language.getLocaleFromString( request.getLanguage( ) );
           // The TextManager is bound to both the locale and the account, and every non-branding
           // entry is translated through it.
           TextManager textManager = TextManager.getInstance(locale, applicationAccount);
           // Entries are written into the map taken from the response, so entries put before an
           // exception stay in it.
           Map<String, String> responseMap = response.getTranslationMap();
            
           // The entry is untyped and its key and value are cast to String, so a non-String entry
           // throws ClassCastException and lands in the catch.
           for ( Map.Entry<?,?> text : request.getTranslationMap( ).entrySet( ) )
           {
        	   String key = (String)text.getKey();
        	   String translation = null;
        	   // The branding keys bypass the token screen and Message translation, and the
        	   // request's value for them is ignored.
        	   if("PRODUCT_NAME".equals(key)) {
        		   translation = BrandingUtility.getProperty(aa_id, Branding.PRODUCT_NAME_SSM.getName());
        	   }else if("BROWSER_TITLE".equals(key)) {
        		   translation = BrandingUtility.getProperty(aa_id, Branding.BROWSER_TITLE_SSM.getName());
        	   }else {
        		   boolean flag = false;
        		   String value = (String)text.getValue();
        		   // Null and empty values skip the token screen and go straight to translation.
        		   if (!"".equals(value) && null != value){
        			   for (String listValue : blackListed){
        				   // The loop keeps scanning after a match; a single match is enough to
        				   // set the flag.
        				   if (value.toLowerCase().contains(listValue.toLowerCase())){
        					   flag = true;
        				   }
        			   }
        		   }
        		   if(flag) {value = "";}
        		   translation = getTranslations(value, textManager);
        	   }
               // Both key and translation pass through HtmlUtil.cleanUp before storage. If two
               // keys become equal after cleanup, Map.put keeps the later one.
               responseMap.put(HtmlUtil.cleanUp(key),HtmlUtil.cleanUp(translation));
           }

           // This is reached only after every entry has been processed without an exception.
           response.setResponseMessage( "Text has been translated" );
       }
       catch ( Exception exception )
       {
    	   // Any Exception thrown in the loop stops it, so the remaining entries are not
    	   // translated.
    	   s_log.error( "An exception occured while trying to translate for locale " +
                        request.getLanguage(), exception );
           response.setSuccess( false );
           response.setErrorMessage( "Failed to translate" );
       }
       finally
       {
           RequestContext.clearInstance( );
       }

        // Returned in both cases; a failure shows as success false with "Failed to translate".
        return response;
    }
    
    /**
     * Gets the translation for input text.
     * @param key text to translate
     * @param textManager text manager of the requested locale
     * @return the translated text
     */
    private String getTranslations(String key, TextManager textManager)
    {
        // Wraps the text in a Message and resolves it with the TextManager for the locale and
        // account. Blanked values arrive here as "".
        return new Message(key).getTranslatedText(textManager);
    }
    
    /**
     * Finds the account used for translations and branding by querying for an active row
     * (record_state 0) with a fixed company name. Only the id is set on the new instance.
     */
    private ApplicationAccount constructApplicationAccount( )
   {
      ResultSet rs = JDBCUtil.executeQuery( "SELECT aa_id FROM application_account WHERE company_name = ? AND record_state = 0",
                                            new Object[]{
                                               "Melnenix"
                                            } );
      // Exactly one row is required; zero or several matching rows both lead to the
      // RuntimeException below.
      if( rs.getRowCount( ) == 1 )
      {
         ApplicationAccount aa = ApplicationAccount.DEFINITION.newInstance( );
         aa.setId( rs.getRow( 0 ).getString( 0 ) );
         return aa;
      }

      throw new RuntimeException( "company_name [" + "Melnenix" + "] not found" );
   }
}
