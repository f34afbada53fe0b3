/*
 * Exercises the form login through MockMvc against users written straight into tb_user. The tests
 * cover a full admin session that reaches a protected controller, leaves a log row and logs out, a
 * request without a session, and the refusal codes for unknown users, wrong passwords, lockout and
 * missing or old password change dates. @After removes the test user and the rows the admin
 * scenario adds. refusedLogins also calls it between its scenarios, so each scenario starts from a
 * fresh row.
 */
package com.garvitix.watchapm.context.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.garvitix.watchapm.WebTestBase;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.util.CmmUtil;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

public class LoginTest extends WebTestBase {

	private static final String USER = "logintest";
	private static final String PWD = "Test1234!";

	@After
	public void removeUser() {
		jdbc.update("DELETE FROM tb_user WHERE user_id = ?", USER);
		jdbc.update("DELETE FROM tb_log_hist WHERE user_id = ?", "admin");
		jdbc.update("DELETE FROM tb_user_svc_group_mbr WHERE node_group_id = 'LOGINTEST'");
		jdbc.update("DELETE FROM tb_node_group_mbr WHERE node_group_id = 'LOGINTEST'");
		jdbc.update("DELETE FROM tb_node_group WHERE node_group_id = 'LOGINTEST'");
		jdbc.update("DELETE FROM tb_node WHERE node_id = 424242");
	}

	/**
	 * pwdChngDt is pasted into the SQL as text rather than bound, so callers pass expressions such
	 * as NOW(), NULL or a DATE_SUB; the password is stored as the SHA-256 of PWD with type sha256.
	 */
	private void insertUser(String pwdChngDt, int loginFailCnt) {
		jdbc.update("INSERT INTO tb_user (user_id, user_nm, pwd, pwd_typ, pwd_chng_dt, approval_stts, login_fail_cnt) VALUES (?, ?, ?, 'sha256', "
				+ pwdChngDt + ", 'Y', ?)", USER, "Login Test", CmmUtil.makeSHA256(PWD), loginFailCnt);
	}

	private ResultActions tryLogin(String userId, String password) throws Exception {
		return mvc.perform(post("/login").param("username", userId).param("password", password));
	}

	@Test
	public void adminLogsInReachesControllersAndLogsOut() throws Exception {
		// A node group holding one node is tied to admin, so the login's AuthenticationInfo
		// carries a member and a node list, and the node's par_nm becomes its host name.
		jdbc.update("INSERT INTO tb_node_group (node_group_id, node_group_nm) VALUES ('LOGINTEST', 'Login group')");
		jdbc.update("INSERT INTO tb_node (node_id, svr_id, node_nm, par_id, par_nm) VALUES (424242, 1, '/host1/was1', 4242, '/host1')");
		jdbc.update("INSERT INTO tb_node_group_mbr (node_group_id, node_id, svr_id) VALUES ('LOGINTEST', 424242, 1)");
		jdbc.update("INSERT INTO tb_user_svc_group_mbr (user_id, node_group_id) VALUES ('admin', 'LOGINTEST')");

		MockHttpSession session = new MockHttpSession();
		mvc.perform(post("/login").session(session).param("username", "admin").param("password", ADMIN_PASSWORD))
			.andExpect(status().isOk())
			.andExpect(jsonPath("$.resultCode").value("success"));
		AuthenticationInfo info = (AuthenticationInfo) session.getAttribute("authenticationInfo");
		assertNotNull(info);
		assertEquals("admin", info.getUserId());
		assertEquals("LOGINTEST", info.getMbrs().get(0).getNodeGroupId());
		assertEquals(424242, info.getNodeList().get(0).getNodeId());
		assertEquals("/host1", info.getNodeList().get(0).getHostNm());

		// the session reaches a protected controller, and the request leaves its log row
		mvc.perform(post("/confMng/listCode").session(session).param("code", "USER_TYP"))
			.andExpect(status().isOk())
			.andExpect(jsonPath("$[0].cdGroupId").value("USER_TYP"));
		// Exactly one log row must exist for that URI; @After clears admin's log rows so rows from
		// earlier runs do not add to the count.
		assertEquals(Integer.valueOf(1), jdbc.queryForObject(
				"SELECT COUNT(*) FROM tb_log_hist WHERE user_id = 'admin' AND request_uri = '/confMng/listCode'", Integer.class));

		mvc.perform(post("/logout").session(session)).andExpect(status().isOk());
		assertTrue(session.isInvalid());
	}

	@Test
	public void requestWithoutSessionIsRefused() throws Exception {
		mvc.perform(post("/confMng/listCode").param("code", "USER_TYP")).andExpect(status().isForbidden());
	}

	@Test
	public void refusedLogins() throws Exception {
		// An unknown id gets 0102, the same code the LDAP test sees for a directory user who is
		// not registered here.
		tryLogin("nobody", PWD).andExpect(jsonPath("$.resultCode").value("0102"));

		insertUser("NOW()", 0);
		// After the first wrong password the message carries the fail count, 1.
		tryLogin(USER, "wrong").andExpect(jsonPath("$.resultCode").value("0106"))
			.andExpect(jsonPath("$.AuthMsg").value(org.hamcrest.CoreMatchers.containsString("1")));
		// Setting the counter to 9 makes the next failure reach 10, which locks the row and
		// returns 0104; the right password is then refused with 0104 as well.
		jdbc.update("UPDATE tb_user SET login_fail_cnt = 9 WHERE user_id = ?", USER);
		tryLogin(USER, "wrong").andExpect(jsonPath("$.resultCode").value("0104"));
		assertEquals("Y", jdbc.queryForObject("SELECT locked_yn FROM tb_user WHERE user_id = ?", String.class, USER));
		tryLogin(USER, PWD).andExpect(jsonPath("$.resultCode").value("0104"));
		removeUser();

		insertUser("NULL", 0);
		// the change is asked for only with the right password
		tryLogin(USER, "wrong").andExpect(jsonPath("$.resultCode").value("0106"));
		tryLogin(USER, PWD).andExpect(jsonPath("$.resultCode").value("0120"));
		removeUser();

		// A change date 100 days back is refused with 0121 even with the right password.
		insertUser("DATE_SUB(NOW(), INTERVAL 100 DAY)", 0);
		tryLogin(USER, PWD).andExpect(jsonPath("$.resultCode").value("0121"));
	}
}
