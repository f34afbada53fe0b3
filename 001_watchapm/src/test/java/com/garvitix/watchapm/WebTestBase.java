/*
 * Gives web tests a MockMvc built over the full web application context, with the security chain
 * and XssFilter in front, plus a JdbcTemplate on the same DataSource. setUpMvc runs before each
 * test, so mvc and jdbc are rebuilt per test and are null until then. login posts credentials to
 * /login on a session that the caller reuses for later requests.
 */
package com.garvitix.watchapm;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.setup.MockMvcBuilders.webAppContextSetup;

import com.garvitix.watchapm.context.filter.XssFilter;

import javax.servlet.Filter;
import javax.sql.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.context.WebApplicationContext;

/**
 * The web application as web.xml joins it (root, security and servlet contexts, the security and XSS
 * filters), driven through MockMvc against the watchapm database. The Quartz start of the collector
 * connections (scheduler-context.xml) is left out.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({
	@ContextConfiguration(name = "root", locations = { "classpath*:spring/context-*.xml", "file:src/main/webapp/WEB-INF/spring/security-context.xml" }),
	@ContextConfiguration(name = "servlet", locations = "file:src/main/webapp/WEB-INF/spring/servlet-context.xml") })
public abstract class WebTestBase {

	public static final String ADMIN_PASSWORD = "Admin1234!";

	@Autowired
	protected WebApplicationContext wac;

	@Autowired
	@Qualifier("springSecurityFilterChain")
	private Filter springSecurityFilterChain;

	protected JdbcTemplate jdbc;

	protected MockMvc mvc;

	@Before
	public void setUpMvc() {
		// Filters run in the order added, so the security chain sees each request before
		// XssFilter; MockMvc applies no servlet filters unless they are added here.
		mvc = webAppContextSetup(wac).addFilters(springSecurityFilterChain, new XssFilter()).build();
		jdbc = new JdbcTemplate(wac.getBean(DataSource.class));
	}

	// The login response is never checked, so a rejected login still returns the session, and the
	// failure only shows in later requests.
	protected MockHttpSession login(String userId, String password) throws Exception {
		MockHttpSession session = new MockHttpSession();
		mvc.perform(post("/login").session(session).param("username", userId).param("password", password));
		return session;
	}

	protected MockHttpSession loginAdmin() throws Exception {
		return login("admin", ADMIN_PASSWORD);
	}
}
