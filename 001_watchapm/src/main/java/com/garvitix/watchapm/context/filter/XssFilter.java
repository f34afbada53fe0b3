/*
 * Wraps each incoming request in an XssRequestWrapper and passes the wrapper down the chain, so
 * every later filter and handler reads the request through it; init and destroy do nothing.
 */
package com.garvitix.watchapm.context.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * 요청 파라미터를 XssRequestWrapper로 감싸 위험 태그를 치환한다.
 */
public class XssFilter implements Filter {

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// The cast assumes an HTTP request; a plain ServletRequest would fail here with
		// ClassCastException.
		chain.doFilter(new XssRequestWrapper((HttpServletRequest) request), response);
	}

	@Override
	public void destroy() {
	}
}
