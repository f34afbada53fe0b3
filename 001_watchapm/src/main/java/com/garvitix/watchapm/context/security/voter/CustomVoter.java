/*
 * Votes on web requests for Spring Security based on the user name and the request URL. Everyone
 * gets the login form, any user who is not anonymous gets the /userapyreq paths, and everything
 * else goes only to the configured admin id. Config attributes other than ROLE_USER are reported
 * as unsupported.
 */
package com.garvitix.watchapm.context.security.voter;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.FilterInvocation;

public class CustomVoter implements AccessDecisionVoter<Object> {

	private final static String ANONYMOUS_USER = "anonymousUser";

	private static Logger logger = LoggerFactory.getLogger(CustomVoter.class);

	@Value("#{sysProps['onm.admin']}")
	String admin;

	@Override
	public boolean supports( ConfigAttribute attribute ) {
		if ( attribute.getAttribute() != null && "ROLE_USER".equals(attribute.getAttribute()) ) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public boolean supports(Class<?> clazz) {
			return true;
	}

	@Override
	public int vote(Authentication authentication, Object object,
			Collection<ConfigAttribute> attributes) {
		int result = ACCESS_DENIED; // -1
		String userId = authentication.getName();

		// The cast assumes a FilterInvocation, even though supports(Class) accepts every class.
		FilterInvocation fi = (FilterInvocation)object;
		HttpServletRequest request = fi.getHttpRequest();

		String url = fi.getRequestUrl();

		// 로그인 페이지는 모두 접근 허용
		if ( "/login/form".equals(url)) {
			return ACCESS_GRANTED;
		}
		else if ( ANONYMOUS_USER.equals(userId) ) {
			result = ACCESS_DENIED;
		}
		else if ( url.startsWith("/userapyreq") ) {
			result = ACCESS_GRANTED;
		}
		else if ( admin.equals(userId) ) {
			result = ACCESS_GRANTED;
			// Only the admin branch sets the PROC_AUTH request attribute.
			request.setAttribute("PROC_AUTH", "auth_granted");
		}

		// No branch returns ACCESS_ABSTAIN, so every request that is not granted is logged as
		// denied.
		if( result == ACCESS_DENIED ) {
			logger.info( "USER[{}], URL[{}] DENIED", userId, url );
		}

		return result;
	}
}
