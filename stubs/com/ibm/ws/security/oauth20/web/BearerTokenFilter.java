/*
 * Stand-in for the part of the WebSphere application server's OAuth 2.0 provider that
 * authenticates a request by the bearer token it carries ("Authorization: Bearer <token>"): a
 * token that TokenEndpoint issued and that has not expired makes the request that of the user it
 * was issued to; any other request is refused (401).
 */
package com.ibm.ws.security.oauth20.web;

import java.io.IOException;
import java.security.Principal;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

public class BearerTokenFilter implements Filter {

    public void init(FilterConfig config) {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        String authorization = ((HttpServletRequest) request).getHeader("Authorization");
        final String user = authorization != null && authorization.startsWith("Bearer ")
            ? TokenEndpoint.getUser(authorization.substring("Bearer ".length()).trim()) : null;
        if (user == null) {
            ((HttpServletResponse) response).setHeader("WWW-Authenticate", "Bearer");
            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }
        chain.doFilter(new HttpServletRequestWrapper((HttpServletRequest) request) {
            @Override
            public Principal getUserPrincipal() {
                return new Principal() {
                    public String getName() {
                        return user;
                    }
                };
            }

            @Override
            public String getRemoteUser() {
                return user;
            }

            @Override
            public String getAuthType() {
                return "Bearer";
            }
        }, response);
    }

    public void destroy() {
    }
}
