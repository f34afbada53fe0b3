package com.garvitix.watchapm.context.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.garvitix.watchapm.WebTestBase;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class LoginTest extends WebTestBase {

	@Test
	public void adminLogsInAndReachesControllers() throws Exception {
		MockHttpSession session = new MockHttpSession();
		mvc.perform(post("/login").session(session).param("username", "admin").param("password", ADMIN_PASSWORD))
			.andExpect(status().isOk())
			.andExpect(jsonPath("$.resultCode").value("success"));
		AuthenticationInfo info = (AuthenticationInfo) session.getAttribute("authenticationInfo");
		assertNotNull(info);
		assertEquals("admin", info.getUserId());

		mvc.perform(post("/confMng/listCode").session(session).param("code", "USER_TYP"))
			.andExpect(status().isOk())
			.andExpect(jsonPath("$[0].cdGroupId").value("USER_TYP"));
	}
}
