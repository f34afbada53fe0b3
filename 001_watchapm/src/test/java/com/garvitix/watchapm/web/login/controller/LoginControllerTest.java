/*
 * Exercises the anonymous account endpoints under /init, plus the session-bound updatePwd, through
 * MockMvc against the real database, with users written directly by JDBC. Every user id a test
 * makes goes through newUserId into userIds, and deleteUsers removes those users with their group
 * memberships and log history, plus any node group whose id starts with "t6-". insertUser stores
 * an approved user whose pwd column holds the SHA-256 of the given password, so a test can log in
 * or change the password at once. The registration test runs a GreenMail SMTP server on the host
 * and port from appProp and reads back the mails the controller sends.
 */
package com.garvitix.watchapm.web.login.controller;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garvitix.watchapm.WebTestBase;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Resource;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** The account jobs of LoginController (/init/*), anonymous except updatePwd. */
public class LoginControllerTest extends WebTestBase {

	/**
	 * appProp supplies the expected site administrator settings, the mail server address, the
	 * default password and the password type that the assertions compare against.
	 */
	@Resource(name = "appProp")
	private Properties appProp;

	@Resource(name = "mailMessage")
	private Properties mailMessage;

	/**
	 * JUnit 4 builds a new instance for each test method, so this list holds only the ids of the
	 * test that is ending when deleteUsers runs.
	 */
	private final List<String> userIds = new ArrayList<String>();

	/**
	 * The "t6-" prefix plus System.nanoTime keeps ids distinct between runs, and registering the
	 * id here means it is cleaned up even if the test fails before inserting it.
	 */
	private String newUserId() {
		String userId = "t6-" + System.nanoTime();
		userIds.add(userId);
		return userId;
	}

	/** An approved user with a valid SHA-256 password. */
	private String insertUser(String password) {
		String userId = newUserId();
		// The row is stored as approved ('Y') with pwd_typ 'sha256' and the hash from
		// CmmUtil.makeSHA256, the same form the tests later compare the pwd column against.
		jdbc.update("INSERT INTO tb_user (user_id, user_nm, pwd, pwd_typ, pwd_chng_dt, approval_stts)"
				+ " VALUES (?, '시험사용자', ?, 'sha256', NOW(), 'Y')", userId, CmmUtil.makeSHA256(password));
		return userId;
	}

	@After
	public void deleteUsers() {
		for (String userId : userIds) {
			// The membership rows that name the user are deleted before the user row itself.
			jdbc.update("DELETE FROM tb_user_svc_group_mbr WHERE user_id = ?", userId);
			jdbc.update("DELETE FROM tb_user WHERE user_id = ?", userId);
			jdbc.update("DELETE FROM tb_log_hist WHERE user_id = ?", userId);
		}
		// Node group ids are not tracked in userIds, so groups made by the registration tests are
		// matched by their shared "t6-" prefix.
		jdbc.update("DELETE FROM tb_node_group WHERE node_group_id LIKE 't6-%'");
	}

	@Test
	public void siteAdminInfoAnswersTheSettings() throws Exception {
		// Posted with no session; the expected values come from appProp so the test follows
		// whatever the settings hold.
		mvc.perform(post("/init/siteAdminInfo"))
			.andExpect(jsonPath("$.resultCode").value("success"))
			.andExpect(jsonPath("$.SITE_ADMIN_NM").value(appProp.getProperty("site.admin.name")))
			.andExpect(jsonPath("$.SITE_ADMIN_EMAIL").value(appProp.getProperty("site.admin.email")))
			.andExpect(jsonPath("$.connectMode").value(appProp.getProperty("connect.mode")));
	}

	@Test
	public void updateChgPwdChangesThePasswordForTheNextLogin() throws Exception {
		String userId = insertUser("Old1234!");

		mvc.perform(post("/init/updateChgPwd").param("userId", userId)
				.param("password1", "Old1234!").param("password2", "New1234!").param("password3", "New1234!"))
			.andExpect(jsonPath("$.result").value("success"));

		// After the change the old password must fail with code 0106 and the new one must log in,
		// which shows the stored hash was replaced and not added to.
		mvc.perform(post("/login").param("username", userId).param("password", "Old1234!"))
			.andExpect(jsonPath("$.resultCode").value("0106"));
		mvc.perform(post("/login").param("username", userId).param("password", "New1234!"))
			.andExpect(jsonPath("$.resultCode").value("success"));
	}

	@Test
	public void updateChgPwdRefusesBadInput() throws Exception {
		String userId = insertUser("Old1234!");
		// Each row gives user id, current password, new password, repeated new password and the
		// code expected: a wrong current password, a mismatched repeat, an empty repeat, an
		// unchanged password and an unknown user.
		String[][] cases = {
				// user, old, new, new again, code
				{ userId, "Wrong123!", "New1234!", "New1234!", "0122" },
				{ userId, "Old1234!", "New1234!", "Other123!", "0124" },
				{ userId, "Old1234!", "New1234!", "", "0151" },
				{ userId, "Old1234!", "Old1234!", "Old1234!", "0123" },
				{ "t6-nobody", "Old1234!", "New1234!", "New1234!", "0102" } };
		for (String[] c : cases) {
			mvc.perform(post("/init/updateChgPwd").param("userId", c[0])
					.param("password1", c[1]).param("password2", c[2]).param("password3", c[3]))
				.andExpect(jsonPath("$.result").value("fail"))
				.andExpect(jsonPath("$.resultCode").value(c[4]));
		}
		// None of the refused cases may touch the stored hash, so it must still be the hash of
		// "Old1234!".
		assertEquals(CmmUtil.makeSHA256("Old1234!"),
				jdbc.queryForObject("SELECT pwd FROM tb_user WHERE user_id = ?", String.class, userId));
	}

	@Test
	public void updatePwdStoresTheNewPasswordHashedAndRefusesAWrongOldOne() throws Exception {
		String userId = insertUser("Old1234!");
		// Unlike the other endpoints here, updatePwd is called with a logged-in session.
		MockHttpSession session = login(userId, "Old1234!");

		// A wrong old password answers code 0151 on this endpoint, while updateChgPwd answers 0122
		// for the same mistake.
		mvc.perform(post("/init/updatePwd").session(session).param("oldPwd", "Wrong123!").param("pwd1", "New1234!"))
			.andExpect(jsonPath("$.result").value("fail"))
			.andExpect(jsonPath("$.resultCode").value("0151"));
		mvc.perform(post("/init/updatePwd").session(session).param("oldPwd", "Old1234!").param("pwd1", "New1234!"))
			.andExpect(jsonPath("$.result").value("success"));

		Map<String, Object> row = jdbc.queryForMap("SELECT pwd, pwd_typ FROM tb_user WHERE user_id = ?", userId);
		assertEquals(CmmUtil.makeSHA256("New1234!"), row.get("pwd"));
		assertEquals(appProp.getProperty("user.pwdType"), row.get("pwd_typ"));
	}

	@Test
	public void selectRegUserInfoListsTheNodeGroups() throws Exception {
		String nodeGroupId = "t6-" + System.nanoTime();
		jdbc.update("INSERT INTO tb_node_group (node_group_id, node_group_nm) VALUES (?, '가입용 그룹')", nodeGroupId);

		mvc.perform(post("/init/selectRegUserInfo"))
			.andExpect(jsonPath("$.result").value("success"))
			.andExpect(jsonPath("$.nodeGroups[*].nodeGroupId", hasItem(nodeGroupId)));
	}

	@Test
	public void insertUserStoresTheApplicantAndMailsItAndTheAdmins() throws Exception {
		String nodeGroupId = "t6-" + System.nanoTime();
		jdbc.update("INSERT INTO tb_node_group (node_group_id, node_group_nm) VALUES (?, '가입용 그룹')", nodeGroupId);
		String userId = newUserId();
		// GreenMail listens where the application is configured to send mail (mail.host and
		// mail.port), so the controller's messages arrive here.
		GreenMail smtp = new GreenMail(new ServerSetup(Integer.parseInt(appProp.getProperty("mail.port")),
				appProp.getProperty("mail.host"), ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			mvc.perform(post("/init/insertUser").param("userId", userId).param("userNm", "신청자")
					.param("deptNm", "운영팀").param("phone", "010-0000-0000").param("email", userId + "@localhost")
					.param("svcGrpList", nodeGroupId))
				.andExpect(jsonPath("$.result").value("success"));

			Map<String, Object> row = jdbc.queryForMap(
					"SELECT pwd, user_typ, approval_stts, mobile FROM tb_user WHERE user_id = ?", userId);
			// A new applicant is stored as user type "user" and pending ('P'), with the pwd column
			// equal to the configured default.password value as it stands.
			assertEquals(appProp.getProperty("default.password"), row.get("pwd"));
			assertEquals("user", row.get("user_typ"));
			assertEquals("P", row.get("approval_stts"));
			assertEquals("010-0000-0000", row.get("mobile"));
			assertEquals(nodeGroupId, jdbc.queryForObject(
					"SELECT node_group_id FROM tb_user_svc_group_mbr WHERE user_id = ?", String.class, userId));

			// Waits up to 5000 ms for two messages, one for the applicant and one for the site
			// administrator; the later casts and lookups need both.
			assertTrue(smtp.waitForIncomingEmail(5000, 2));
			MimeMessage toUser = null;
			MimeMessage toAdmin = null;
			for (MimeMessage m : smtp.getReceivedMessages()) {
				// Messages are told apart by their first recipient: the applicant's address
				// contains the user id, the administrator's equals site.admin.email.
				String to = m.getAllRecipients()[0].toString();
				if (to.contains(userId)) {
					toUser = m;
				} else if (to.contains(appProp.getProperty("site.admin.email"))) {
					toAdmin = m;
				}
			}
			assertEquals(mailMessage.getProperty("UserRegTitle"), toUser.getSubject());
			assertTrue(((String) toUser.getContent()).contains("신청자 님"));
			assertEquals(mailMessage.getProperty("UserRegToAdminTitle"), toAdmin.getSubject());
			assertTrue(((String) toAdmin.getContent()).contains("관리자 님"));
		} finally {
			// Stopping in finally frees the SMTP port even when an assertion fails.
			smtp.stop();
		}
	}

	@Test
	public void insertUserRefusesATakenIdAndAMissingIdOrName() throws Exception {
		String userId = insertUser("Old1234!");
		// Cases are an id already taken, an empty id and an empty name; the third id goes through
		// newUserId so it would be deleted if it were stored anyway.
		String[][] cases = { { userId, "신청자", "0103" }, { "", "신청자", "0101" }, { newUserId(), "", "0101" } };
		for (String[] c : cases) {
			mvc.perform(post("/init/insertUser").param("userId", c[0]).param("userNm", c[1]))
				.andExpect(jsonPath("$.result").value("fail"))
				.andExpect(jsonPath("$.resultCode").value(c[2]));
		}
	}

	@Test
	public void logoutSuccessAnswersSuccess() throws Exception {
		mvc.perform(post("/init/logoutSuccess")).andExpect(jsonPath("$.resultCode").value("success"));
	}
}
