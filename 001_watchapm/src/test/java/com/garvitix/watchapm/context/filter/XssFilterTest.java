/*
 * Feeds XssFilter a request with a script-like parameter name, a quoted SQL value and a
 * script-like header, then checks the request that the chain receives.
 */
package com.garvitix.watchapm.context.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class XssFilterTest {

	@Test
	public void parameterNamesReachTheChainEscaped() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/confMng/listNode");
		// Parameter names are rewritten: this name is expected under the escaped key asserted
		// below, while the qry value keeps its quotes.
		request.addParameter("<script>alert(1)</script>", "x");
		request.addParameter("qry", "SELECT * FROM t WHERE a = 'b'");
		request.addHeader("X-Forwarded-For", "<script>x</script>");
		MockFilterChain chain = new MockFilterChain();

		new XssFilter().doFilter(request, new MockHttpServletResponse(), chain);

		// MockFilterChain records the request the filter passed on, so the assertions read what
		// downstream code would see.
		ServletRequest passed = chain.getRequest();
		assertTrue(passed.getParameterMap().containsKey("&lt;_script_&gt;_alert_(1)&lt;_/script_&gt;"));
		// values pass as they came: the read-only SQL job needs its quotes
		assertEquals("SELECT * FROM t WHERE a = 'b'", passed.getParameter("qry"));
		// a header is read escaped
		assertEquals("&lt;_script_&gt;x&lt;_/script_&gt;", ((HttpServletRequest) passed).getHeader("X-Forwarded-For"));
	}
}
