/*
 * Stand-in for the CAS sign-in (server and client filters), which is not rebuilt here: where the
 * request names a user in the parameter casUser, its principal becomes a cas-client-core
 * AttributePrincipalImpl of that name, with the attribute userId taken from the parameter casUserId.
 */
package com.alnedex.cas;

import java.io.IOException;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.jasig.cas.client.authentication.AttributePrincipalImpl;

public class CasSignInStandInFilter implements Filter {

	@Override
	public void init(FilterConfig config) {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		String user = request.getParameter("casUser");
		if (user == null || user.isEmpty()) {
			chain.doFilter(request, response);
			return;
		}
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("userId", request.getParameter("casUserId"));
		final Principal principal = new AttributePrincipalImpl(user, attributes);
		chain.doFilter(new HttpServletRequestWrapper((HttpServletRequest) request) {
			@Override
			public Principal getUserPrincipal() {
				return principal;
			}

			@Override
			public String getRemoteUser() {
				return principal.getName();
			}
		}, response);
	}

	@Override
	public void destroy() {
	}
}
