/*
 * Sends signed-in users to a post-login workflow page until a postLoginWorkflowComplete cookie
 * reads true, and lets every other request through. Before the first redirect it stores the URL
 * the user asked for in a targetUrl cookie scoped to the context path. init builds the redirect
 * address once from GatewayProperties.SSM_WEB_URL, and doFilter relies on it, so the container
 * must call init before filtering.
 */
package com.melnenix.framework.sso;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.util.CookieUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PostLoginWorkflowFilter implements Filter {

	/**
	 * Absolute redirect target, fixed in init and shared by all requests, with targetApp=SSM
	 * always appended.
	 */
	private String postLoginWorkflowUrl;
	
	public PostLoginWorkflowFilter() {
	}

	public void init(FilterConfig filterConfig) throws ServletException {
    	String ssmWebUrl = GatewayProperties.SSM_WEB_URL;
	    postLoginWorkflowUrl = ssmWebUrl + "/post_login.jsp" + "?" + "targetApp" + "=" + "SSM";

	}
	
	private String getTargetUrl( HttpServletRequest request) {
			
			String result;
			
			String contextPath = request.getContextPath();
			String qualifiedRequestURL = request.getRequestURL().toString();
			
			// If the context path is the root (""), indexOf returns 0 and the whole absolute URL,
			// scheme and host included, is kept.
			int idx = qualifiedRequestURL.indexOf(contextPath);
			if (idx >= 0) {
				
				StringBuilder targetUrl = new StringBuilder( qualifiedRequestURL.substring( idx));
				// Landing-page and jaxrs requests are not kept as targets; the user goes to the
				// context root instead.
				if ((targetUrl.indexOf("sso_landing.jsp") >= 0) || (targetUrl.indexOf("jaxrs") >= 0)) {
					targetUrl.setLength(0);
					targetUrl.append(contextPath);
				} 
				else { 
					String queryString = request.getQueryString();
					if(queryString != null) {
						targetUrl.append( '?').append( queryString);
					}
					// This trims only when serviceId is the first query parameter, and everything
					// after it is dropped too; in ?a=1&serviceId=7 it stays.
					idx = targetUrl.indexOf("?serviceId=");
					if (idx >= 0) {
						targetUrl.setLength(idx);
					}
				
				}
				
				result = targetUrl.toString();
			}
			else {
				result = contextPath;
			}
			
			
		
		return result;
	}
	
	
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
    	HttpServletRequest request = (HttpServletRequest)servletRequest;
	    HttpServletResponse response = (HttpServletResponse)servletResponse;
	    // Anonymous requests skip the workflow and go straight down the chain.
	    if( request.getUserPrincipal() != null) { 
	    	Cookie[] cookies = request.getCookies();
	    	Cookie postLoginWorkflowCompleteCookie = CookieUtil.getCookieByName( "postLoginWorkflowComplete", cookies);
	    	// A missing cookie, or any value other than a case-insensitive "true", counts as not
	    	// complete.
	    	if ((postLoginWorkflowCompleteCookie == null) || (!Boolean.parseBoolean( postLoginWorkflowCompleteCookie.getValue()))) {
	    		
	    		Cookie targetUrlCookie =  CookieUtil.getCookieByName( "targetUrl", cookies);
	    		// An existing targetUrl is never overwritten, so repeat redirects keep the first
	    		// page requested.
	    		if (targetUrlCookie == null) {
		    		
	    			String targetUrl = getTargetUrl( request);
	    			String cookiePath = request.getContextPath();
	    			
	    			CookieUtil.addCookie(response, "targetUrl", targetUrl, cookiePath); 
		    	}
	    		// Redirect to the post-login workflow until it has been completed
				response.sendRedirect( postLoginWorkflowUrl);
				// Returning here stops the chain from running, so the protected resource is not
				// served.
				return;
	    	} 
	    }
	    
	    filterChain.doFilter(servletRequest, servletResponse);
	}

	
	public void destroy() {
	}
}
