/*
 * Checks the session endpoints under /cmmn: authInfo with and without a login, serverDate, logout
 * and agentNodeList. Each test instance gets a user id made unique by System.nanoTime, and the
 * same string also names the node group, so @After can delete every row by it. The licence test
 * adds a collector row to tb_server and runs one pass of the server-watch service against the stub
 * collector. It then logs in and expects the refusal message in authInfo. It removes the row and
 * runs the service again only when it inserted that row itself.
 */
package com.garvitix.watchapm.web.common.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garvitix.watchapm.WebTestBase;
import com.garvitix.watchapm.common.server.service.WatchSvrService;
import com.garvitix.watchapm.common.server.service.impl.WatchSvrServiceImpl;
import com.garvitix.watchapm.common.util.crypto.AES256Cipher;
import com.garvitix.watchapm.stubs.ScouterStubs;
import com.garvitix.watchapm.web.common.consts.CommonConst;
import com.garvitix.watchapm.web.common.util.CmmUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;

import javax.annotation.Resource;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.util.ReflectionTestUtils;

import scouter.util.HashUtil;

/** The session jobs of CommonController (/cmmn/*). */
public class CommonControllerTest extends WebTestBase {

	@Resource(name = "appProp")
	private Properties appProp;

	/**
	 * Serves both as the user id and as the node group id.
	 */
	private final String userId = "t6-" + System.nanoTime();

	/** An approved user with a valid SHA-256 password, logged in. */
	private MockHttpSession loginNewUser() throws Exception {
		// Approved and with a fresh change date, so the login is not refused for approval or for
		// password age.
		jdbc.update("INSERT INTO tb_user (user_id, user_nm, email, pwd, pwd_typ, pwd_chng_dt, approval_stts)"
				+ " VALUES (?, '세션사용자', 'session@localhost', ?, 'sha256', NOW(), 'Y')",
				userId, CmmUtil.makeSHA256("Pass1234!"));
		return login(userId, "Pass1234!");
	}

	@After
	public void deleteRows() {
		// Nodes go first, because the subquery finds them through tb_node_group_mbr, which the
		// next line empties.
		jdbc.update("DELETE FROM tb_node WHERE node_id IN (SELECT node_id FROM tb_node_group_mbr WHERE node_group_id = ?)", userId);
		jdbc.update("DELETE FROM tb_node_group_mbr WHERE node_group_id = ?", userId);
		jdbc.update("DELETE FROM tb_node_group WHERE node_group_id = ?", userId);
		jdbc.update("DELETE FROM tb_user_svc_group_mbr WHERE user_id = ?", userId);
		jdbc.update("DELETE FROM tb_user WHERE user_id = ?", userId);
		jdbc.update("DELETE FROM tb_log_hist WHERE user_id = ?", userId);
	}

	/** One pass of WatchSvrService's check loop (the scheduler repeats it). */
	private void runWatchSvrOnce() {
		WatchSvrServiceImpl impl = (WatchSvrServiceImpl) wac.getBean(WatchSvrService.class);
		// The private inited flag is reset by reflection before each call, so every call to runIt
		// starts as a first pass.
		ReflectionTestUtils.setField(impl, "inited", false);
		impl.runIt(false);
	}

	@Test
	public void authInfoAnswersTheSessionUserAndTheRefusedLicenceOfTheCollector() throws Exception {
		ScouterStubs.ensureStarted();
		// The server id is the HashUtil hash of host and port joined into one string, written as
		// decimal text.
		String svrId = Integer.toString(HashUtil.hash(ScouterStubs.HOST + ScouterStubs.PORT));
		// INSERT IGNORE leaves an existing row alone and reports 0 rows, so inserted is false and
		// the finally block keeps that row.
		boolean inserted = jdbc.update("INSERT IGNORE INTO tb_server (svr_id, svr_nm, addr, port, user, pwd, use_yn)"
				+ " VALUES (?, 'collector 6100', ?, ?, 'admin', ?, 'Y')", svrId, ScouterStubs.HOST,
				Integer.toString(ScouterStubs.PORT), new AES256Cipher(appProp.getProperty("aes256.key")).aesEncode("admin")) == 1;
		// The name is read back because an existing row may carry a different name than the one
		// inserted.
		String svrNm = jdbc.queryForObject("SELECT svr_nm FROM tb_server WHERE svr_id = ?", String.class, svrId);
		try {
			runWatchSvrOnce();
			MockHttpSession session = loginNewUser();

			mvc.perform(post("/cmmn/authInfo").session(session))
				.andExpect(jsonPath("$.name").value(userId))
				.andExpect(jsonPath("$.userInfo.userNm").value("세션사용자"))
				.andExpect(jsonPath("$.userInfo.email").value("session@localhost"))
				.andExpect(jsonPath("$.userInfo.connectMode").value(appProp.getProperty("connect.mode")))
				.andExpect(jsonPath("$.licenseMsg", containsString(svrNm + "<br>" + ScouterStubs.HOST + "<br><b> 라이센스 확인 필요<b>")));
		} finally {
			if (inserted) {
				jdbc.update("DELETE FROM tb_server WHERE svr_id = ?", svrId);
				// One more pass after the delete, so the service runs without the test's server
				// row.
				runWatchSvrOnce();
			}
		}
	}

	@Test
	public void authInfoWithoutASessionIsAnonymous() throws Exception {
		// Without a session the name is anonymousUser and licenseMsg is empty.
		mvc.perform(post("/cmmn/authInfo"))
			.andExpect(jsonPath("$.name").value("anonymousUser"))
			.andExpect(jsonPath("$.licenseMsg").value(""));
	}

	@Test
	public void serverDateAnswersTheServerTime() throws Exception {
		long before = System.currentTimeMillis();
		String body = mvc.perform(post("/cmmn/serverDate")).andReturn().getResponse().getContentAsString();
		// The regex keeps only the digits after "timeMillis":, and they must lie between the times
		// taken before and after the call.
		long time = Long.parseLong(body.replaceAll(".*\"timeMillis\":(\\d+).*", "$1"));
		assertTrue(before <= time && time <= System.currentTimeMillis());
		// The same instant, formatted with DATE_FORMAT_01 in the Korean locale, must also appear
		// in the body.
		assertTrue(body.contains(new SimpleDateFormat(CommonConst.DATE_FORMAT_01, Locale.KOREA).format(time)));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		MockHttpSession session = loginNewUser();

		mvc.perform(post("/cmmn/logout").session(session)).andExpect(jsonPath("$.result").value(1));
		assertTrue(session.isInvalid());
	}

	@Test
	public void agentNodeListAnswersTheNodesOfTheUsersGroups() throws Exception {
		// The mask keeps the 30 low bits, so the id is a non-negative value that fits the int
		// cast.
		int nodeId = (int) (System.nanoTime() & 0x3fffffff);
		jdbc.update("INSERT INTO tb_node_group (node_group_id, node_group_nm) VALUES (?, '세션 그룹')", userId);
		// node_typ javaee matches the family parameter below, and par_nm becomes the server name
		// in the answer.
		jdbc.update("INSERT INTO tb_node (node_id, svr_id, node_nm, par_id, par_nm, node_typ) VALUES (?, 6100, '/host1/app1', 77, '/host1', 'javaee')", nodeId);
		jdbc.update("INSERT INTO tb_node_group_mbr (node_group_id, node_id, svr_id) VALUES (?, ?, 6100)", userId, nodeId);
		jdbc.update("INSERT INTO tb_user_svc_group_mbr (user_id, node_group_id) VALUES (?, ?)", userId, userId);
		MockHttpSession session = loginNewUser();

		mvc.perform(post("/cmmn/agentNodeList").session(session).param("family", "javaee"))
			.andExpect(jsonPath("$[0].nodeGroupId").value(userId))
			.andExpect(jsonPath("$[0].nodeGroupNm").value("세션 그룹"))
			.andExpect(jsonPath("$[0].hostSize").value(1))
			.andExpect(jsonPath("$[0].serverList[0].serverNm").value("/host1"))
			.andExpect(jsonPath("$[0].serverList[0].nodeList[0].nodeId").value(nodeId))
			.andExpect(jsonPath("$[0].serverList[0].nodeList[0].nodeNm").value("/host1/app1"))
			.andExpect(jsonPath("$[0].serverList[0].nodeList[0].svrId").value(6100));
	}
}
