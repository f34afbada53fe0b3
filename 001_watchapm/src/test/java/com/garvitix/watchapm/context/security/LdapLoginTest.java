/*
 * Runs the web login against a real LDAP listener. An UnboundID in-memory directory is started
 * once per class on the host, port and base DN that the KtLdapUtil bean holds, filled from an LDIF
 * file, and shut down after the last test. Before each test the ldapMode flag is forced on in the
 * unwrapped user-details service and success handler. After each test both flags are put back, and
 * every row the two directory ids left in tb_log_hist, tb_user_svc_group_mbr and tb_user is
 * deleted. The tests post to /login and check the JSON result code, the session's
 * AuthenticationInfo, the fail counter and the lock, and in kt connect mode the registration that
 * follows a refused login.
 */
package com.garvitix.watchapm.context.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garvitix.watchapm.WebTestBase;
import com.garvitix.watchapm.context.security.handler.AuthSuccessHandler;
import com.garvitix.watchapm.context.security.service.impl.AuthenticationUserDetailsServiceImpl;
import com.garvitix.watchapm.context.security.util.KtLdapUtil;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.login.controller.LoginController;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.Properties;

import javax.annotation.Resource;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Login with ldap.mode true against UnboundID's in-memory directory on the configured ldap.host/ldap.port,
 * loaded with 003_ldap's watchapm.ldif (ldapuser1 / Ldap1234!, ldapuser2 / Ldap5678!). The mode is switched
 * on the beans for each test and switched back after.
 */
public class LdapLoginTest extends WebTestBase {

	private static InMemoryDirectoryServer directory;

	@Resource(name = "appProp")
	private Properties appProp;

	private AuthenticationUserDetailsServiceImpl userDetailsService;
	private AuthSuccessHandler successHandler;
	private boolean shippedLdapMode;

	@Before
	public void ldapModeOn() throws Exception {
		// Only the first test starts the server and later ones reuse it, since its listener
		// already holds the port.
		if (directory == null) {
			KtLdapUtil ldap = wac.getBean(KtLdapUtil.class);
			InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(ldap.ldapBaseDn);
			// A null schema turns off schema checking in the in-memory server, so the LDIF entries
			// load whatever object classes they use.
			config.setSchema(null);
			// Binds plain LDAP with no StartTLS factory to the same host and port the application
			// reads from KtLdapUtil, so its directory calls reach this server.
			config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(ldap.ldapHost), Integer.parseInt(ldap.ldapPort), null));
			directory = new InMemoryDirectoryServer(config);
			// The path is relative to the working directory, so the test expects to run from its
			// module's directory with the sibling module beside it; the true flag clears the
			// directory before the import.
			directory.importFromLDIF(true, "../003_ldap/src/test/resources/watchapm.ldif");
			directory.startListening();
		}
		// The beans may be proxies, and a field written on a proxy leaves the target's value
		// untouched, so the ultimate target is taken before ldapMode is set.
		userDetailsService = AopTestUtils.getUltimateTargetObject(wac.getBean(AuthenticationUserDetailsServiceImpl.class));
		successHandler = AopTestUtils.getUltimateTargetObject(wac.getBean(AuthSuccessHandler.class));
		// Only the service's value is saved, and @After gives that value back to both beans.
		shippedLdapMode = userDetailsService.ldapMode;
		userDetailsService.ldapMode = true;
		successHandler.ldapMode = true;
	}

	@After
	public void ldapModeBack() {
		userDetailsService.ldapMode = shippedLdapMode;
		successHandler.ldapMode = shippedLdapMode;
		// The kt-mode test registers the second directory user, so both ids are removed from every
		// table that a login or a registration writes.
		jdbc.update("DELETE FROM tb_log_hist WHERE user_id IN ('ldapuser1', 'ldapuser2')");
		jdbc.update("DELETE FROM tb_user_svc_group_mbr WHERE user_id IN ('ldapuser1', 'ldapuser2')");
		jdbc.update("DELETE FROM tb_user WHERE user_id IN ('ldapuser1', 'ldapuser2')");
	}

	@AfterClass
	public static void stopDirectory() {
		// shutDown(true) also closes open client connections, and clearing the field lets the next
		// run of this class start a fresh server.
		if (directory != null) directory.shutDown(true);
		directory = null;
	}

	private ResultActions login(MockHttpSession session, String userId, String password) throws Exception {
		return mvc.perform(post("/login").session(session).param("username", userId).param("password", password));
	}

	/**
	 * Registers the first directory user locally as approved, with a department, phone and email
	 * unlike the directory's and a chosen fail count.
	 */
	private void insertLdapUser1(int loginFailCnt) {
		jdbc.update("INSERT INTO tb_user (user_id, user_cd, user_nm, dept_nm, mobile, email, approval_stts, login_fail_cnt)"
				+ " VALUES ('ldapuser1', 'ldapuser1', 'Lee DB', 'DB Dept', '01000000000', 'db@watchapm.local', 'Y', ?)", loginFailCnt);
	}

	@Test
	public void directoryUserLogsInWithTheDirectoryPasswordAndGetsTheDirectoryProfile() throws Exception {
		insertLdapUser1(0);
		MockHttpSession session = new MockHttpSession();
		login(session, "ldapuser1", "Ldap1234!").andExpect(jsonPath("$.resultCode").value("success"));

		// The user name matches the local row, while department, mobile and email equal the
		// directory's values rather than the ones insertLdapUser1 wrote, so a directory login
		// takes those fields from the directory.
		AuthenticationInfo info = (AuthenticationInfo) session.getAttribute("authenticationInfo");
		assertEquals("ldapuser1", info.getUserId());
		assertEquals("Lee DB", info.getUserNm());
		assertEquals("APM Operations", info.getDeptNm());
		assertEquals("01011112222", info.getMobile());
		assertEquals("ldapuser1@watchapm.local", info.getEmail());
	}

	@Test
	public void wrongPasswordCountsAndLocksUnknownUsersAreRefused() throws Exception {
		insertLdapUser1(8); // default.maxLoginFailCnt is 10
		// Starting from 8 failures, one wrong password gives 9 and leaves the account unlocked,
		// and the next gives 10 and locks it; after that even the right password is refused with
		// 0104.
		login(new MockHttpSession(), "ldapuser1", "wrong").andExpect(jsonPath("$.resultCode").value("LDAPE2"))
				.andExpect(jsonPath("$.AuthMsg").exists());
		assertEquals("9 N", jdbc.queryForObject("SELECT CONCAT(login_fail_cnt, ' ', locked_yn) FROM tb_user WHERE user_id = 'ldapuser1'", String.class));
		login(new MockHttpSession(), "ldapuser1", "wrong").andExpect(jsonPath("$.resultCode").value("LDAPE2"));
		assertEquals("10 Y", jdbc.queryForObject("SELECT CONCAT(login_fail_cnt, ' ', locked_yn) FROM tb_user WHERE user_id = 'ldapuser1'", String.class));
		login(new MockHttpSession(), "ldapuser1", "Ldap1234!").andExpect(jsonPath("$.resultCode").value("0104"));

		// not in the directory
		login(new MockHttpSession(), "nobody", "Ldap1234!").andExpect(jsonPath("$.resultCode").value("LDAPE0"));
		// in the directory, not registered here: the answer carries the directory profile
		login(new MockHttpSession(), "ldapuser2", "Ldap5678!").andExpect(jsonPath("$.resultCode").value("0102"))
				.andExpect(jsonPath("$.resultData.userNm").value("Park Newcomer"));
	}

	@Test
	public void ktModeRegistersTheRefusedDirectoryUserFromTheKeptProfile() throws Exception {
		// connectMode is switched on the controller and the service together and restored in
		// finally, so a failing assertion does not leave kt mode on for later tests.
		LoginController loginController = AopTestUtils.getUltimateTargetObject(wac.getBean(LoginController.class));
		String shippedConnectMode = loginController.connectMode;
		loginController.connectMode = "kt";
		userDetailsService.connectMode = "kt";
		// The SMTP server listens where the application's mail.host and mail.port point, so the
		// registration mail is delivered to it.
		GreenMail smtp = new GreenMail(new ServerSetup(Integer.parseInt(appProp.getProperty("mail.port")),
				appProp.getProperty("mail.host"), ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			MockHttpSession session = new MockHttpSession();
			// The refused login keeps the directory profile in the session, and selectRegUserInfo
			// reads it back from there, which is why the same session is passed on.
			login(session, "ldapuser2", "Ldap5678!").andExpect(jsonPath("$.resultCode").value("0102"));

			mvc.perform(post("/init/selectRegUserInfo").session(session))
				.andExpect(jsonPath("$.result").value("success"))
				.andExpect(jsonPath("$.nodeGroups").isArray())
				.andExpect(jsonPath("$.regUserInfo.userId").value("ldapuser2"))
				.andExpect(jsonPath("$.regUserInfo.userNm").value("Park Newcomer"))
				.andExpect(jsonPath("$.regUserInfo.cmpnNm").value("Garvitix"))
				.andExpect(jsonPath("$.regUserInfo.agencyName").value("Support Division"))
				.andExpect(jsonPath("$.regUserInfo.deptNm").value("Service Desk"))
				.andExpect(jsonPath("$.regUserInfo.phone").value("01033334444"))
				.andExpect(jsonPath("$.regUserInfo.email").value("ldapuser2@watchapm.local"))
				.andExpect(jsonPath("$.regUserInfo.connectMode").value("kt"));

			// no kept profile, or another id than the refused login's
			mvc.perform(post("/init/insertUser").param("userId", "ldapuser2").param("userNm", "Park Newcomer"))
				.andExpect(jsonPath("$.resultCode").value("0010"));
			// The two refusals carry different codes: 0010 when no session is sent, and 0011 when
			// the session's refused id is not the one posted.
			mvc.perform(post("/init/insertUser").session(session).param("userId", "ldapuser1").param("userNm", "Park Newcomer"))
				.andExpect(jsonPath("$.resultCode").value("0011"));

			mvc.perform(post("/init/insertUser").session(session).param("userId", "ldapuser2").param("userNm", "Park Newcomer")
					.param("deptNm", "Service Desk").param("phone", "01033334444").param("email", "ldapuser2@watchapm.local"))
				.andExpect(jsonPath("$.result").value("success"));
			// The registered row is stored as pending, 'P', not approved.
			assertEquals("Park Newcomer P", jdbc.queryForObject(
					"SELECT CONCAT(user_nm, ' ', approval_stts) FROM tb_user WHERE user_id = 'ldapuser2'", String.class));
			// Waits up to 5000 ms for at least one message.
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			boolean mailedTheApplicant = false;
			// Every received message is checked, and one whose first recipient carries the
			// applicant's name and address is enough; other mails may go to other recipients.
			for (MimeMessage m : smtp.getReceivedMessages()) {
				mailedTheApplicant |= m.getAllRecipients()[0].toString().contains("Park Newcomer <ldapuser2@watchapm.local>");
			}
			assertTrue(mailedTheApplicant);
		} finally {
			smtp.stop();
			loginController.connectMode = shippedConnectMode;
			userDetailsService.connectMode = shippedConnectMode;
		}
	}
}
