/*
 * Passes the submitted user ID and password to loadUserByUsername and turns the loaded user's
 * authorities into a new UsernamePasswordAuthenticationToken; supports accepts that token class
 * and its subclasses only.
 */
package com.garvitix.watchapm.context.security;

import com.garvitix.watchapm.context.security.service.AuthenticationUserDetailsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.User;

/**
 * 로그인 폼의 사용자 ID와 비밀번호를 AuthenticationUserDetailsService에 넘겨 인증한다.
 */
public class CustomAuthenticationProvider implements AuthenticationProvider {

	@Autowired
	private AuthenticationUserDetailsService authenticationUserDetailsService;

	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		String userId = authentication.getName();
		// Credentials are cast to String, so the incoming token must hold the raw password text.
		String password = (String) authentication.getCredentials();

		User user = authenticationUserDetailsService.loadUserByUsername(userId, password);

		// The new token keeps the user ID and password and only the authorities of the loaded
		// User, not the User object itself.
		return new UsernamePasswordAuthenticationToken(userId, password, user.getAuthorities());
	}

	@Override
	public boolean supports(Class<?> authentication) {
		return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
	}
}
