/*
 * Declares the contract for authenticating a user from an identifier and a credential, returning a
 * Spring Security User.
 */
package com.garvitix.watchapm.context.security.service;

import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public interface AuthenticationUserDetailsService {

	public User loadUserByUsername(String cuid, String credential) throws UsernameNotFoundException;
}
