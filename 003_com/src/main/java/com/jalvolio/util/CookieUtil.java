package com.jalvolio.util;

import com.jalvolio.config.AppServerContextProperties;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Static functions to manipulate suite-wide cookies.
 * 
 * Sharing the same cookie across apps requires that:
 *  1) The cookie name is the same across all of the apps. 
 *  2) The cookie path is the same across all of the apps (using the default path is not recommended, since it could change based on the 
 *     usage of URL rewriting.)
 */
public class CookieUtil {

    public static final String ERROR_PARAM_NAME = "error";
    public static final String TIMEOUT_PARAM_NAME = "timeout";
    public static final String KIND_OF_AUTH_PARAM_NAME = "kindOfAuth";
    public static final String EXTERNAL_AUTH_COOKIE_NAME = "isExternalAuth";
    public static final String TARGET_APP_PARAM_NAME = "targetApp";
    public static final String TARGET_URL_COOKIE_NAME = "targetUrl";
    public static final String LANDING_APP_COOKIE_NAME = "landingApp";
    public static final String POST_LOGIN_WORKFLOW_COMPLETE_COOKIE_NAME = "postLoginWorkflowComplete";
    public static final String LANGUAGE = "language";
    
    /**
     * Order matters: the resolved language is the code at the matched index, and index 0 is the
     * final fallback.
     */
    public static String[] LOCALE_CODES = {"en_US" /*1033*/, "es_ES" /*3082*/, "it_IT" /*1040*/, "fr_FR" /*1036*/, "de_DE" /*1031*/,
            "pt_BR" /*1046*/, "ja_JP" /*1041*/, "zh_CN" /*2052*/, "zh_TW" /*1028*/, "ko_KR" /*1042*/};
    public static List<String> TARGET_APPS = Arrays.asList(new String[]{"SSM", "SLM", "ECM", "ESP", "Spend"});
    public static List<String> LANDING_APPS = Arrays.asList(new String[]{"VSM", "PGM", "NONE"});
    public static List<String> TRUE_FALSE = Arrays.asList(new String[]{Boolean.TRUE.toString(), Boolean.FALSE.toString()});
    
    /**
     * Cookie names listed here only accept the listed values; names without an entry skip that
     * check and are only checked for CR and LF.
     */
    public static Map<String, List<String>> WHITELISTS = new HashMap<String, List<String>>();
    static {
        WHITELISTS.put(CookieUtil.LANGUAGE, Arrays.asList(CookieUtil.LOCALE_CODES));
        WHITELISTS.put(CookieUtil.TARGET_APP_PARAM_NAME, CookieUtil.TARGET_APPS);
        WHITELISTS.put(CookieUtil.LANDING_APP_COOKIE_NAME, CookieUtil.LANDING_APPS);
        WHITELISTS.put(CookieUtil.EXTERNAL_AUTH_COOKIE_NAME, CookieUtil.TRUE_FALSE);
        WHITELISTS.put(CookieUtil.POST_LOGIN_WORKFLOW_COMPLETE_COOKIE_NAME, CookieUtil.TRUE_FALSE);
    }

    /**
     * Returns the locale index which corresponds to the language code among locale codes.
     * 
     * @param lang the language code
     * @param localeCodes the locale codes
     * @return the locale index
     */
    public static int getLangIdx(String lang, String[] localeCodes) {
        // Returns -1 when lang is null or nothing matches. Tries an exact match, then lang
        // starting with a code (e.g. "en_US_POSIX" matches "en_US"), then codes sharing the first
        // two characters (e.g. "es_MX" matches "es_ES"). Within each pass the first code in array
        // order wins.
        int langIdx = -1;
        
        if (lang != null) {
            // attempt to find an exact match  
            for (int i = 0; i < localeCodes.length; i++) {
                if (localeCodes[i].equals(lang)) {
                    langIdx = i;
                    break;
                }
            }

            // attempt to find a substring match
            if (langIdx == -1) {
                for (int i = 0; i < localeCodes.length; i++) {
                    if (lang.startsWith(localeCodes[i])) {
                        langIdx = i;
                        break;
                    }
                }
            }

            // attempt to find just the language prefix
            if (langIdx == -1 && lang.length() >= 2) {
                String code = lang.substring(0, 2);

                for (int i = 0; i < localeCodes.length; i++) {
                    if (localeCodes[i].startsWith(code)) {
                        langIdx = i;
                        break;
                    }
                }
            }
        }
        
        return langIdx;
    }
    
    public static String processLanguage(HttpServletRequest request, HttpServletResponse response) {
        return processLanguage(request, response, null);
    }
    
    /**
     * Process the Language cookie and update the Response.
     * 
     * @param request the Request
     * @param response the Response
     * @param localeCodes Optional list of locale codes. If this value is not set, the default locale code list is used.
     * @return the language
     */
    public static String processLanguage(HttpServletRequest request, HttpServletResponse response, String[] localeCodes) {
        // A null or empty array falls back to the suite defaults, so the index used below is
        // always within a non-empty array.
        if (localeCodes == null || localeCodes.length == 0) {
            localeCodes = LOCALE_CODES;
        }
        
        // Precedence is request parameter, then language cookie, then request locale, then server
        // default locale, then the first code.
        String lang = request.getParameter(LANGUAGE);
        int langIdx = getLangIdx(lang, localeCodes);
        
        // attempt to set the language based on the language cookie
        if (langIdx == -1) {
            Cookie languageCookie = getCookieByName(LANGUAGE, request.getCookies());
            
            if (languageCookie != null) {
                lang = languageCookie.getValue();
                langIdx = CookieUtil.getLangIdx(lang, localeCodes);
            }
        }
        
        // attempt to set the language based on the locale of the request 
        if (langIdx == -1) {
            Locale locale = request.getLocale();
            
            if (locale != null) {
                langIdx = CookieUtil.getLangIdx(locale.toString(), localeCodes);
            }
        }
        
        // attempt to set the language based on the default locale, as a fallback
        if (langIdx == -1) {
            Locale locale = Locale.getDefault();
            
            if (locale != null) {
                langIdx = CookieUtil.getLangIdx(locale.toString(), localeCodes);
            }
        }
        
        // as a last resort, pick the first locale as the default
        if (langIdx == -1) {
            langIdx = 0;
        }
        
        // Always returns a code from the list, never the raw input. Codes from a caller's own list
        // may be outside the default language whitelist in validate.
        lang = localeCodes[langIdx];
        
        // A null response resolves the language without writing the cookie.
        if (response != null) {          
            if (WHITELISTS.get(LANGUAGE).contains(lang)) {
                CookieUtil.addSuiteWideCookie(response, LANGUAGE, lang);
            } else {
                addCookie(response, LANGUAGE, lang);
            }
        }
        
        return lang;
    }
    
    /**
     * Returns the first cookie from the provided array of cookies which has the provided name.
     *  
     * @param cookieName the cookie name
     * @param cookies the array of cookies
     * @return the first cookie with the provided name, otherwise null
     */
    public static Cookie getCookieByName(String cookieName, Cookie[] cookies) {
        Cookie result = null;
        
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                // Names are compared case-sensitively, and only the first match is returned when
                // duplicates exist.
                if (cookie.getName().equals(cookieName)) {
                    result = cookie;
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Performs basic input validation for cookie values which are sent as input from end users.
     * 
     * <p />The cookie value is validated to prevent HTTP Response Splitting attacks. Input validation of the cookie name against a whitelist of
     * acceptable values can optionally be performed first, but must be explicitly mapped in the WHITELISTS static variable of this class.
     * 
     * @param name the cookie name
     * @param value the cookie value
     * @throws IllegalArgumentException if there is an error validating the cookie name or value
     */
    private static void validate(String name, String value) {
        // optional check that the cookie value matches allowed values for the purpose of storing the value
        List<String> whitelist = WHITELISTS.get(name);
        
        // The value is checked against the whitelist before the CR/LF checks, so a value outside a
        // whitelist fails even if it has no line breaks.
        if (whitelist != null && !whitelist.contains(value)) {
            throw new IllegalArgumentException();
        }
        
        // check that the cookie name and value do not contain Carriage Return or Line Feed characters
        if ((value.indexOf((char) 13) == -1) && (value.indexOf((char) 10) == -1) && 
            (name.indexOf((char) 13) == -1) && (name.indexOf((char) 10) == -1)) {
            // cookie is valid
        } else {
            // cookie is not valid
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Adds a suite-wide Cookie to the Response.
     * 
     * <p><b>Security:</b> The cookie is marked "HttpOnly", so browsers that honour the
     * property do not expose it to scripts via document.cookie. This helps to protect
     * against cookie theft through Cross-Site Scripting (XSS) attacks.
     * 
     * @param response the Response
     * @param name the cookie name
     * @param value the cookie value
     * @return the Cookie which was added to the Response
     */
    public static Cookie addSuiteWideCookie(HttpServletResponse response, String name, String value) {
        // Throws IllegalArgumentException before anything is added to the response.
        validate(name, value);
        
        return addCookie(response, name, value);
    }
    
    private static Cookie addCookie(HttpServletResponse response, String name, String value) {
        Cookie cookie = new Cookie(name, value);
        // The path must be identical in every app for the cookie to be shared, and to be removed
        // later.
        cookie.setPath("/"); // the value "/" will set the path used by all apps 
        cookie.setHttpOnly(true);
        response.addCookie(cookie);
        
        return cookie;
    }
    
    /**
     * Removes a suite-wide Cookie from the Response so that it will be tagged to be void on the client side.
     * 
     * @param response the Response
     * @param cookie the Cookie to be removed
     */
    public static void removeSuiteWideCookie(HttpServletResponse response, Cookie cookie) {
        // Removal sends a cookie with the same name and path, an empty value and max age 0; a
        // different path would not clear the browser's cookie. The empty value is not validated.
        Cookie clone = new Cookie(cookie.getName(), "");
        clone.setPath("/"); // the value "/" will set the path used by all apps 
        clone.setHttpOnly(true);
        clone.setMaxAge(0);
        response.addCookie(clone);
    }

    /**
     * Edits an active suite-wide Cookie so that modifications can be persisted on the client side.
     * 
     * <p><b>Security:</b> Refer to the "Security" notes above under the addSuiteWideCookie method.
     * 
     * @param request the Request
     * @param response the Response
     * @param name The cookie name
     * @param value The new cookie value
     */
    public static void editSuiteWideCookie(HttpServletRequest request, HttpServletResponse response, String name, String value) {
        validate(name, value);
        
        // Does nothing if the request carries no cookie of this name. The request's cookie object
        // itself is modified and sent back.
        Cookie cookie = CookieUtil.getCookieByName(name, request.getCookies());
        
        if (cookie != null) {
            cookie.setValue(value);
            cookie.setPath("/"); // the value "/" will set the path used by all apps 
            cookie.setHttpOnly(true);
            response.addCookie(cookie);
        }
    }
    
    /**
     * Returns a validated Cookie path.
     * 
     * @param path Path for the Cookie.  This may or may not begin with a "/";
     * 
     * @return A Validated Path for the Cookie (with a default of returning the
     *         app context path if the input path is null or empty).
     */
    public static String getValidatedPath(String path) {
        // Null or empty paths fall back to the app context path rather than the suite-wide "/".
        // For example, "reports" becomes "/reports".
        if (StringUtil.isEmptyString(path)) {
            return AppServerContextProperties.CONTEXT_PATH;
        } else if (!path.startsWith("/")) {
            return ("/" + path);
        } else {
            return path;
        }
    }
    
    /**
     * Adds a Cookie to the Response.
     * 
     * <p><b>Security:</b> Refer to the "Security" notes above under the addSuiteWideCookie method.
     * 
     * @param response the  Response
     * @param name The cookie name
     * @param value The cookie value
     * @param path The cookie path
     */
    public static void addCookie(HttpServletResponse response, String name, String value, String path) {
        validate(name, value);
        
        Cookie cookie = new Cookie(name, value);
        cookie.setPath(CookieUtil.getValidatedPath(path));    
        cookie.setHttpOnly(true);
        response.addCookie(cookie);
    }
    
    /**
     * Removes a Cookie from the Response so that it will be tagged to be void on
     * client side.
     * 
     * @param response The Response
     * @param cookie The Cookie
     * @param path The cookie path
     */
    public static void removeCookie(HttpServletResponse response, Cookie cookie, String path) {
        // Must be called with the same path used when the cookie was added, or the browser keeps
        // the original.
        Cookie clone = new Cookie(cookie.getName(), "");
        
        clone.setPath(CookieUtil.getValidatedPath(path));    
        clone.setHttpOnly(true);
        
        clone.setMaxAge(0);
        response.addCookie(clone);
    }
    
    /**
    * Returns the encoded Request Parameter String
    * 
    * Note: Request Parameter is of the form: &lt;parm1&gt;=&lt;value1&gt;&amp;&lt;parm2&gt;=&lt;value2&gt;
    * 
    * @param params Map
    * @return the encoded Request Parameter String
    */
    public static String getEncodedRequestParameterString(Map<String, String[]> params) {
        StringBuilder paramString = new StringBuilder();
        
        // Each value of a multi-valued parameter becomes its own pair, e.g. {a: [1, 2]} gives
        // "a=1&a=2". Pair order follows the map's iteration order.
        for (String key : params.keySet()) {
            String[] values = params.get(key);
            
            for (String value : values) {
                paramString.append(paramString.length() == 0 ? "" : "&");
                paramString.append(CookieUtil.encode(key));
                paramString.append("=");
                paramString.append(CookieUtil.encode(value));
            }
        }
        
        return paramString.toString();
    }
    /**
     * Encodes a String using the UTF-8 format.
     * 
     * @param string String to encode.
     * 
     * @return Encoded String
     */
    public static String encode(String string) {
        try {            
            // UTF-8 is always supported, so this exception is not expected. Spaces become "+", as
            // form encoding does.
            return URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {            
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Decodes a String using the UTF-8 format.
     * 
     * @param string String to decode.
     * 
     * @return Decoded String
     */
    public static String decode(String string) {        
        try {            
            return URLDecoder.decode(string, "UTF-8");  
        } catch (UnsupportedEncodingException e) {            
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Builds a URL by appending the specified name and value as a query string
     * parameter to a given URL.
     * 
     * @param input the URL
     * @param paramName the parameter name
     * @param paramValue the parameter value
     * @return The URL with an appended query string parameter.
     */
    public static String appendQueryParam(String input, String paramName, String paramValue) {
        StringBuilder url = new StringBuilder(input);
        // A "?" anywhere in the input, even inside a fragment, is treated as an existing query
        // string.
        CookieUtil.appendQueryParam(url, input.contains("?"), paramName, paramValue);
        return url.toString();
    }

    /**
     * Appends the specified name and value as a query string parameter to the
     * given URL.
     * 
     * @param url the URL to append to
     * @param hasParams indicates whether the URL already has query string parameters appended 
     * @param paramName the parameter name
     * @param paramValue the parameter value
     */
    public static void appendQueryParam(StringBuilder url, boolean hasParams, String paramName, String paramValue) {
        url.append(hasParams ? "&" : "?");
        url.append(encode(paramName));
        url.append("=");
        url.append(encode(paramValue));
    }
}
