/*
 * Drives the configuration and notice endpoints through MockMvc and checks each answer against the
 * rows in the database. @Before inserts two approved users with the same SHA-256 password, one of
 * type admin and one of type user, and logs the first in. The tests then add, list, export, read,
 * update and delete users, user groups, metrics, node metrics, alarm means, application settings
 * and notices, and finally post the same jobs as the plain user to check that they are refused.
 * @After deletes by the fixed ids and by the 'cfg-' and 'cfg.' prefixes, so every row a test
 * creates must use one of them. Requests go through call(), exports through exportRows(), and
 * database checks through value() and count().
 */
package com.garvitix.watchapm.web.confMng.controller;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garvitix.watchapm.WebTestBase;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.List;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The configuration screens (users, user groups, metrics, node metrics, alarm means, application settings,
 * codes and notices) through their controllers, as an administrator-type user and a plain user of this test.
 */
public class ConfMngControllersTest extends WebTestBase {

	private static final String ADMIN = "cfgadmin";
	private static final String PLAIN = "cfguser";
	private static final String PWD = "Cfg1234!";
	private static final String NEW_USER = "cfgnew";
	private static final String NODE_GROUP = "cfg-ng";
	private static final int NODE_ID = 991001;

	private MockHttpSession admin;

	@Before
	public void insertUsers() throws Exception {
		// Each pair is an id and its user_typ; user_cd repeats the id and the name appends "
		// name", giving for example cfgadmin name.
		for (String[] u : new String[][] { { ADMIN, "admin" }, { PLAIN, "user" } }) {
			jdbc.update("INSERT INTO tb_user (user_id, user_cd, user_nm, pwd, pwd_typ, pwd_chng_dt, approval_stts, user_typ)"
					+ " VALUES (?, ?, ?, ?, 'sha256', NOW(), 'Y', ?)", u[0], u[0], u[0] + " name", CmmUtil.makeSHA256(PWD), u[1]);
		}
		admin = login(ADMIN, PWD);
	}

	@After
	public void removeRows() {
		// The ids are quoted into one SQL list, ('cfgadmin', 'cfguser', 'cfgnew', 'cfgdel1',
		// 'cfgdel2'), which also covers the users that users() creates.
		String users = "('" + ADMIN + "', '" + PLAIN + "', '" + NEW_USER + "', 'cfgdel1', 'cfgdel2')";
		jdbc.update("DELETE FROM tb_user WHERE user_id IN " + users);
		jdbc.update("DELETE FROM tb_user_svc_group_mbr WHERE user_id IN " + users);
		jdbc.update("DELETE FROM tb_log_hist WHERE user_id IN " + users);
		jdbc.update("DELETE FROM tb_node_group WHERE node_group_id = ?", NODE_GROUP);
		// Members are deleted before their groups, since the subquery finds them through the group
		// names.
		jdbc.update("DELETE FROM tb_user_group_mbr WHERE user_group_id IN (SELECT user_group_id FROM tb_user_group WHERE user_group_nm LIKE 'cfg-%')");
		jdbc.update("DELETE FROM tb_user_group WHERE user_group_nm LIKE 'cfg-%'");
		// Matching on the name also catches the metric that missingOrDuplicateInputIsRefused adds
		// with a generated id.
		jdbc.update("DELETE FROM tb_metric WHERE metric_id LIKE 'cfg-%' OR metric_nm LIKE 'cfg-%'");
		jdbc.update("DELETE FROM tb_node_metric WHERE node_id = ?", NODE_ID);
		jdbc.update("DELETE FROM tb_metric_stts WHERE node_id = ?", NODE_ID);
		jdbc.update("DELETE FROM tb_alarm_met WHERE alarm_met_nm LIKE 'cfg-%'");
		jdbc.update("DELETE FROM tb_app_cfg WHERE cfg_id LIKE 'cfg.%'");
		jdbc.update("DELETE FROM tb_notice WHERE title LIKE 'cfg-%'");
	}

	/**
	 * Parameters come in name, value pairs, and an odd count throws
	 * ArrayIndexOutOfBoundsException; a repeated name such as groupMbr adds another value to the
	 * same parameter.
	 */
	private ResultActions call(MockHttpSession session, String url, String... params) throws Exception {
		MockHttpServletRequestBuilder req = post(url).session(session);
		for (int i = 0; i < params.length; i += 2) {
			req.param(params[i], params[i + 1]);
		}
		return mvc.perform(req);
	}

	/** the export forwards to its JSP with the list's rows in the model */
	private int exportRows(String url, String view, String key, String... params) throws Exception {
		// The model list is looked up under key and cast; a missing key gives null and then a
		// NullPointerException on size().
		List<?> rows = (List<?>) call(admin, url, params).andExpect(forwardedUrl("/WEB-INF/views/" + view + ".jsp"))
				.andReturn().getModelAndView().getModel().get(key);
		return rows.size();
	}

	/**
	 * queryForObject wants exactly one row, and zero or several rows throw.
	 */
	private String value(String sql, Object... args) {
		return jdbc.queryForObject(sql, String.class, args);
	}

	/**
	 * The Integer is unboxed, so a NULL result would throw.
	 */
	private int count(String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	/** updateUser with every field of the user screen */
	private ResultActions updateUser(String lockedYn, String approvalAct) throws Exception {
		// Only lockedYn and approvalAct vary between calls; serviceList ties the user to
		// NODE_GROUP, which users() inserts first.
		return call(admin, "/confMng/updateUser", "userId", NEW_USER, "userCd", NEW_USER, "userNm", "Cfg New", "userTyp", "user",
				"email", NEW_USER + "@localhost", "emailAlertYn", "Y", "mobileAlertYn", "N", "pushAlertYn", "N",
				"lockedYn", lockedYn, "approvalStts", "Y", "approvalAct", approvalAct, "sqlParmAuthYn", "Y",
				"sqlExecAuthYn", "N", "threadActAuthYn", "N", "eventSetAuthYn", "Y", "serviceList", NODE_GROUP);
	}

	@Test
	public void users() throws Exception {
		// The node group must exist before addUser names it in serviceList.
		jdbc.update("INSERT INTO tb_node_group (node_group_id, node_group_nm) VALUES (?, 'cfg node group')", NODE_GROUP);

		call(admin, "/confMng/addUser", "userId", NEW_USER, "userNm", "Cfg New", "userTyp", "user", "serviceList", NODE_GROUP)
			.andExpect(jsonPath("$.result").value("success"));
		// A user added by an administrator starts as pending, 'P'.
		assertEquals("P", value("SELECT approval_stts FROM tb_user WHERE user_id = ?", NEW_USER));

		call(admin, "/confMng/listUser", "sch_userId", NEW_USER)
			.andExpect(jsonPath("$.totalCount").value(1)).andExpect(jsonPath("$.users[0].userNm").value("Cfg New"));
		call(admin, "/confMng/selectUsers", "userNm", "Cfg", "approvalStts", "P")
			.andExpect(jsonPath("$.users[*].userId").value(hasItem(NEW_USER))).andExpect(jsonPath("$.connectMode").value("web"));
		assertEquals(1, exportRows("/confMng/exportUser", "org/UserExport", "users", "sch_userId", NEW_USER));
		call(admin, "/confMng/selectNodeGroup").andExpect(jsonPath("$.nodeGroups[*].nodeGroupId").value(hasItem(NODE_GROUP)));
		call(admin, "/confMng/selectUserSvcGroupMbrByUserId", "userId", NEW_USER)
			.andExpect(jsonPath("$.nodeGroups[0].nodeGroupNm").value("cfg node group"));
		call(admin, "/confMng/getUser", "userId", NEW_USER)
			.andExpect(jsonPath("$.userTyp").value("user")).andExpect(jsonPath("$.mbrs[0].nodeGroupId").value(NODE_GROUP));

		// approval with its mail, then lock and unlock
		GreenMail smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		// The SMTP server must be up before updateUser with approvalAct Y, whose approval mail has
		// to reach it within 5000 ms; finally stops it even when an assertion fails.
		smtp.start();
		try {
			updateUser("N", "Y").andExpect(jsonPath("$.result").value("success"));
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals(NEW_USER + "@localhost", ((InternetAddress) mail.getAllRecipients()[0]).getAddress());
			assertTrue(mail.getSubject().contains("Cfg New"));
		} finally {
			smtp.stop();
		}
		// Approval is Y, and the rights follow the posted flags: eventSetAuthYn Y and
		// sqlExecAuthYn N.
		assertEquals("Y|Y|N", value("SELECT CONCAT_WS('|', approval_stts, event_set_auth_yn, sql_exec_auth_yn) FROM tb_user WHERE user_id = ?", NEW_USER));
		updateUser("Y", "N").andExpect(jsonPath("$.result").value("success"));
		assertEquals("Y", value("SELECT locked_yn FROM tb_user WHERE user_id = ?", NEW_USER));
		updateUser("N", "N").andExpect(jsonPath("$.result").value("success"));
		assertEquals("N", value("SELECT locked_yn FROM tb_user WHERE user_id = ?", NEW_USER));

		// a user changes his own password, mobile and alerts
		MockHttpSession plain = login(PLAIN, PWD);
		// The plain user changes his own row, and the new password is stored as its SHA-256 hash.
		call(plain, "/confMng/updateUserInfoByMe", "userId", PLAIN, "pwd", "New1234!", "mobile", "010-1111-2222",
				"mobileAlertYn", "Y", "pushAlertYn", "N", "emailAlertYn", "N").andExpect(jsonPath("$.result").value("success"));
		assertEquals(CmmUtil.makeSHA256("New1234!") + "|010-1111-2222|Y",
				value("SELECT CONCAT_WS('|', pwd, mobile, mobile_alert_yn) FROM tb_user WHERE user_id = ?", PLAIN));
		// The session's AuthenticationInfo is updated as well, not only the row.
		assertEquals("010-1111-2222", ((AuthenticationInfo) plain.getAttribute("authenticationInfo")).getMobile());
		// but not another user's
		call(plain, "/confMng/updateUserInfoByMe", "userId", ADMIN, "pwd", "Taken123!", "email", "taken@x")
			.andExpect(jsonPath("$.resultCode").value("0999"));
		// CONCAT_WS skips NULLs, so the result equals the bare hash only if the admin's pwd is
		// unchanged and his email, which @Before never sets, is still NULL.
		assertEquals(CmmUtil.makeSHA256(PWD), value("SELECT CONCAT_WS('|', pwd, email) FROM tb_user WHERE user_id = ?", ADMIN));

		call(admin, "/confMng/deleteUser", "userId", NEW_USER).andExpect(jsonPath("$.result").value("success"));
		// Both counts must be 0, because deleteUser removes the membership rows along with the
		// user.
		assertEquals(0, count("SELECT COUNT(*) FROM tb_user_svc_group_mbr WHERE user_id = ?", NEW_USER)
				+ count("SELECT COUNT(*) FROM tb_user WHERE user_id = ?", NEW_USER));
		jdbc.update("INSERT INTO tb_user (user_id, user_nm) VALUES ('cfgdel1', 'd1'), ('cfgdel2', 'd2')");
		jdbc.update("INSERT INTO tb_user_svc_group_mbr (user_id, node_group_id) VALUES ('cfgdel1', ?), ('cfgdel2', ?)", NODE_GROUP, NODE_GROUP);
		// deleteUserList takes the ids as one comma-separated string and also removes their
		// memberships.
		call(admin, "/confMng/deleteUserList", "ids", "cfgdel1,cfgdel2").andExpect(jsonPath("$.result").value("success"));
		assertEquals(0, count("SELECT COUNT(*) FROM tb_user WHERE user_id LIKE 'cfgdel%'")
				+ count("SELECT COUNT(*) FROM tb_user_svc_group_mbr WHERE user_id LIKE 'cfgdel%'"));
	}

	@Test
	public void userGroups() throws Exception {
		// groupMbr is sent twice, giving two members; the group jobs answer "ok" rather than
		// "success".
		call(admin, "/confMng/addUserGroup", "userGroupNm", "cfg-group", "seq", "1", "groupMbr", ADMIN, "groupMbr", PLAIN)
			.andExpect(jsonPath("$.result").value("ok"));
		// The group id is generated, so it is read back by name.
		String id = value("SELECT user_group_id FROM tb_user_group WHERE user_group_nm = 'cfg-group'");

		call(admin, "/confMng/listUserGroup", "sch_userGroupNm", "cfg-group")
			.andExpect(jsonPath("$.totalCount").value(1)).andExpect(jsonPath("$.userGroups[0].mbrCnt").value(2));
		call(admin, "/confMng/addUserGroup", "userGroupNm", "cfg-group-b", "groupMbr", ADMIN).andExpect(jsonPath("$.result").value("ok"));
		// The search term also matches cfg-group-b, and countPerPage 1 still yields 2 rows, so the
		// export does not page.
		assertEquals(2, exportRows("/confMng/exportUserGroup", "org/UserGroupExport", "userGroups", "sch_userGroupNm", "cfg-group", "countPerPage", "1"));
		call(admin, "/confMng/getUserGroup", "userGroupId", id)
			.andExpect(jsonPath("$.userGroupNm").value("cfg-group")).andExpect(jsonPath("$.mbrs[1].userId").value(PLAIN));

		call(admin, "/confMng/updateUserGroup", "userGroupId", id, "userGroupNm", "cfg-group2", "seq", "2", "groupMbr", PLAIN)
			.andExpect(jsonPath("$.result").value("ok"));
		// Only PLAIN is left in GROUP_CONCAT, so updateUserGroup replaces the member list instead
		// of adding to it.
		assertEquals("cfg-group2|" + PLAIN, value("SELECT CONCAT_WS('|', g.user_group_nm, GROUP_CONCAT(m.user_id))"
				+ " FROM tb_user_group g JOIN tb_user_group_mbr m ON m.user_group_id = g.user_group_id WHERE g.user_group_id = ?", id));

		call(admin, "/confMng/deleteUserGroup", "userGroupId", id).andExpect(jsonPath("$.result").value("ok"));
		assertEquals(0, count("SELECT COUNT(*) FROM tb_user_group WHERE user_group_id = ?", id)
				+ count("SELECT COUNT(*) FROM tb_user_group_mbr WHERE user_group_id = ?", id));
	}

	@Test
	public void metrics() throws Exception {
		call(admin, "/confMng/addMetric", "metricId", "cfg-metric", "metricNm", "cfg metric", "nodeTyp", "javaee",
				"metricKey", "TPS", "defPeriod", "60").andExpect(jsonPath("$.result").value("success"));

		call(admin, "/confMng/listMetric", "sch_metricNm", "cfg metric", "sch_nodeTyp", "javaee")
			.andExpect(jsonPath("$.totalCount").value(1)).andExpect(jsonPath("$.metrics[0].metricId").value("cfg-metric"));
		assertEquals(1, exportRows("/confMng/exportMetric", "mntr/MetricExport", "metrics", "sch_metricNm", "cfg metric"));
		call(admin, "/confMng/getMetric", "metricId", "cfg-metric")
			.andExpect(jsonPath("$.metricKey").value("TPS")).andExpect(jsonPath("$.defPeriod").value(60));

		call(admin, "/confMng/updateMetric", "metricId", "cfg-metric", "metricNm", "cfg metric 2", "defPeriod", "30")
			.andExpect(jsonPath("$.result").value("success"));
		// metric_key keeps TPS although it was not posted, and inpt_uid records the session user.
		assertEquals("cfg metric 2|30|TPS|" + ADMIN,
				value("SELECT CONCAT_WS('|', metric_nm, def_period, metric_key, inpt_uid) FROM tb_metric WHERE metric_id = 'cfg-metric'"));

		call(admin, "/confMng/deleteMetric", "metricId", "cfg-metric").andExpect(jsonPath("$.result").value("success"));
		// Rows are inserted directly so that deleteMetricList has two ids to remove in one call.
		jdbc.update("INSERT INTO tb_metric (metric_id, metric_nm) VALUES ('cfg-m1', 'm1'), ('cfg-m2', 'm2')");
		call(admin, "/confMng/deleteMetricList", "ids", "cfg-m1,cfg-m2").andExpect(jsonPath("$.result").value("success"));
		assertEquals(0, count("SELECT COUNT(*) FROM tb_metric WHERE metric_id LIKE 'cfg-%'"));
	}

	@Test
	public void nodeMetrics() throws Exception {
		// cfg-nm2 is already on the node, and cfg-nm gets a status row so the list can join its
		// level.
		jdbc.update("INSERT INTO tb_metric (metric_id, metric_nm) VALUES ('cfg-nm', 'cfg node metric'), ('cfg-nm2', 'cfg other metric')");
		jdbc.update("INSERT INTO tb_node_metric (metric_id, node_id) VALUES ('cfg-nm2', ?)", NODE_ID);
		jdbc.update("INSERT INTO tb_metric_stts (metric_id, node_id, chk_val, stts_lvl, last_dt) VALUES ('cfg-nm', ?, 95, 'warn', NOW())", NODE_ID);

		call(admin, "/confMng/addNodeMetric", "metricId", "cfg-nm", "nodeId", "" + NODE_ID, "svrId", "1", "period", "60",
				"maxRetry", "3").andExpect(jsonPath("$.result").value("ok"));

		// The name filter matches only cfg node metric, so one row comes back with its warn level.
		call(admin, "/confMng/listNodeMetricWithStts", "sch_nodeId", "" + NODE_ID, "sch_metricNm", "cfg node")
			.andExpect(jsonPath("$.totalCount").value(1)).andExpect(jsonPath("$.nodeMetrics[0].metricNm").value("cfg node metric"))
			.andExpect(jsonPath("$.nodeMetrics[0].sttsLvl").value("warn"));
		// Both metrics of the node are exported even with countPerPage 1.
		assertEquals(2, exportRows("/confMng/exportNodeMetric", "org/NodeMetricExport", "nodeMetrics", "sch_nodeId", "" + NODE_ID, "countPerPage", "1"));
		// alertYn was not posted to addNodeMetric, yet it reads Y.
		call(admin, "/confMng/getNodeMetric", "metricId", "cfg-nm", "nodeId", "" + NODE_ID)
			.andExpect(jsonPath("$.result").value("success")).andExpect(jsonPath("$.nodeMetric.alertYn").value("Y"));

		call(admin, "/confMng/updateNodeMetric", "metricId", "cfg-nm", "nodeId", "" + NODE_ID, "svrId", "1", "alertYn", "N",
				"period", "30", "maxRetry", "5").andExpect(jsonPath("$.result").value("ok"));
		assertEquals("N|30|5", value("SELECT CONCAT_WS('|', alert_yn, period, max_retry) FROM tb_node_metric WHERE node_id = ? AND metric_id = 'cfg-nm'", NODE_ID));

		// only that metric of the node goes
		call(admin, "/confMng/deleteNodeMetric", "metricId", "cfg-nm", "nodeId", "" + NODE_ID).andExpect(jsonPath("$.result").value("ok"));
		call(admin, "/confMng/listNodeMetricWithStts", "sch_nodeId", "" + NODE_ID)
			.andExpect(jsonPath("$.totalCount").value(1)).andExpect(jsonPath("$.nodeMetrics[0].metricId").value("cfg-nm2"));
	}

	@Test
	public void alarmMets() throws Exception {
		call(admin, "/confMng/addAlarmMet", "alarmMetNm", "cfg-alarm", "seq", "1", "runCmd", "echo alarm")
			.andExpect(jsonPath("$.result").value("success"));
		// The id is generated, so it is read back by name.
		String id = value("SELECT alarm_met_id FROM tb_alarm_met WHERE alarm_met_nm = 'cfg-alarm'");

		call(admin, "/confMng/listAlarmMet", "sch_alarmMetNm", "cfg-alarm")
			.andExpect(jsonPath("$.totalCount").value(1)).andExpect(jsonPath("$.alarmMets[0].useYn").value("Y"));
		assertEquals(1, exportRows("/confMng/exportAlarmMet", "mntr/AlarmMetExport", "alarmMets", "sch_alarmMetNm", "cfg-alarm"));
		call(admin, "/confMng/getAlarmMet", "alarmMetId", id).andExpect(jsonPath("$.runCmd").value("echo alarm"));

		call(admin, "/confMng/updateAlarmMet", "alarmMetId", id, "alarmMetNm", "cfg-alarm2", "useYn", "N")
			.andExpect(jsonPath("$.result").value("success"));
		// run_cmd keeps its value although the update did not send it.
		assertEquals("cfg-alarm2|N|echo alarm", value("SELECT CONCAT_WS('|', alarm_met_nm, use_yn, run_cmd) FROM tb_alarm_met WHERE alarm_met_id = ?", id));

		call(admin, "/confMng/deleteAlarmMet", "alarmMetId", id).andExpect(jsonPath("$.result").value("success"));
		// The names begin with cfg-, so @After removes these rows if the list call fails.
		jdbc.update("INSERT INTO tb_alarm_met (alarm_met_id, alarm_met_nm) VALUES ('cfg-a1', 'cfg-a1'), ('cfg-a2', 'cfg-a2')");
		call(admin, "/confMng/deleteAlarmMetList", "ids", "cfg-a1,cfg-a2").andExpect(jsonPath("$.result").value("success"));
		assertEquals(0, count("SELECT COUNT(*) FROM tb_alarm_met WHERE alarm_met_nm LIKE 'cfg-%'"));
	}

	@Test
	public void appCfgs() throws Exception {
		// The cfg. prefix lets @After remove the setting whatever the outcome.
		call(admin, "/confMng/addAppCfg", "cfgId", "cfg.test.a", "dataTyp", "string", "val", "1", "configDesc", "cfg test")
			.andExpect(jsonPath("$.result").value("success"));

		call(admin, "/confMng/listAppCfg", "sch_configDesc", "cfg test")
			.andExpect(jsonPath("$.totalCount").value(1)).andExpect(jsonPath("$.appCfgs[0].cfgId").value("cfg.test.a"));
		assertEquals(1, exportRows("/confMng/exportAppCfg", "org/AppCfgExport", "appCfgs", "sch_configDesc", "cfg test"));
		call(admin, "/confMng/getAppCfg", "cfgId", "cfg.test.a").andExpect(jsonPath("$.val").value("1"));

		call(admin, "/confMng/updateAppCfg", "cfgId", "cfg.test.a", "val", "2").andExpect(jsonPath("$.result").value("success"));
		// config_desc survives an update that sent only val.
		assertEquals("2|cfg test", value("SELECT CONCAT_WS('|', val, config_desc) FROM tb_app_cfg WHERE cfg_id = 'cfg.test.a'"));

		call(admin, "/confMng/deleteAppCfg", "cfgId", "cfg.test.a").andExpect(jsonPath("$.result").value("success"));
		jdbc.update("INSERT INTO tb_app_cfg (cfg_id) VALUES ('cfg.test.b'), ('cfg.test.c')");
		call(admin, "/confMng/deleteAppCfgList", "ids", "cfg.test.b,cfg.test.c").andExpect(jsonPath("$.result").value("success"));
		assertEquals(0, count("SELECT COUNT(*) FROM tb_app_cfg WHERE cfg_id LIKE 'cfg.%'"));
	}

	@Test
	public void codesAndNotices() throws Exception {
		// The codes of APPROVAL_STTS come back in the order P, Y, N.
		call(admin, "/confMng/listCode", "code", "APPROVAL_STTS").andExpect(jsonPath("$[0].cdId").value("P"))
			.andExpect(jsonPath("$[1].cdId").value("Y")).andExpect(jsonPath("$[2].cdId").value("N"));

		call(admin, "/notice/addNotice", "title", "cfg-notice", "contents", "maintenance tonight").andExpect(jsonPath("$.result").value("success"));
		call(admin, "/notice/addNotice", "title", "cfg-other", "contents", "other", "noticeYn", "N").andExpect(jsonPath("$.result").value("success"));
		// MAX(seq) picks the newest row with that title.
		String seq = value("SELECT MAX(seq) FROM tb_notice WHERE title = 'cfg-notice'");
		// The notice added last, cfg-other, comes first, and inptUid records the admin.
		call(admin, "/notice/listNotice").andExpect(jsonPath("$.list[0].title").value("cfg-other"))
			.andExpect(jsonPath("$.list[1].title").value("cfg-notice")).andExpect(jsonPath("$.list[1].inptUid").value(ADMIN));
		call(admin, "/notice/selectNotice", "seq", seq).andExpect(jsonPath("$.notice.contents").value("maintenance tonight"));

		call(admin, "/notice/updateNotice", "seq", seq, "title", "cfg-changed", "contents", "postponed").andExpect(jsonPath("$.result").value("success"));
		// notice_yn was not posted in either call, yet it reads Y, and the other notice keeps its
		// content and N.
		assertEquals("cfg-changed|postponed|Y", value("SELECT CONCAT_WS('|', title, contents, notice_yn) FROM tb_notice WHERE seq = ?", seq));
		assertEquals("other|N", value("SELECT CONCAT_WS('|', contents, notice_yn) FROM tb_notice WHERE title = 'cfg-other'"));
		// seq 0 matches no notice and gets 0901.
		call(admin, "/notice/updateNotice", "seq", "0", "title", "cfg-none").andExpect(jsonPath("$.resultCode").value("0901"));
	}

	@Test
	public void missingOrDuplicateInputIsRefused() throws Exception {
		// Without userTyp the add is refused with 0101, and an id that already exists gets 0103.
		call(admin, "/confMng/addUser", "userId", NEW_USER, "userNm", "Cfg New").andExpect(jsonPath("$.resultCode").value("0101"));
		call(admin, "/confMng/addUser", "userId", PLAIN, "userNm", "dup", "userTyp", "user").andExpect(jsonPath("$.resultCode").value("0103"));
		call(admin, "/confMng/updateUser", "userId", PLAIN, "userTyp", "user").andExpect(jsonPath("$.resultCode").value("0101"));
		// Without a userId the call gets 0101, even in the admin's own session.
		call(admin, "/confMng/updateUserInfoByMe", "mobile", "010").andExpect(jsonPath("$.resultCode").value("0101"));
		call(admin, "/confMng/addMetric", "metricId", "cfg-metric").andExpect(jsonPath("$.resultCode").value("0101"));
		// Without a name a metric is refused, but without an id it is still added, with a
		// non-empty id that the server fills in, as the next line checks.
		call(admin, "/confMng/addMetric", "metricNm", "cfg-no-id").andExpect(jsonPath("$.result").value("success"));
		assertEquals(1, count("SELECT COUNT(*) FROM tb_metric WHERE metric_nm = 'cfg-no-id' AND metric_id <> ''"));
		call(admin, "/confMng/updateMetric", "metricNm", "no id").andExpect(jsonPath("$.resultCode").value("0101"));
		call(admin, "/confMng/addAlarmMet", "seq", "1").andExpect(jsonPath("$.resultCode").value("0101"));
		call(admin, "/confMng/updateAlarmMet", "alarmMetId", "x").andExpect(jsonPath("$.resultCode").value("0101"));
		// Neither refused add left a row behind.
		assertEquals(0, count("SELECT COUNT(*) FROM tb_user WHERE user_id = ?", NEW_USER) + count("SELECT COUNT(*) FROM tb_metric WHERE metric_id = 'cfg-metric'"));
	}

	@Test
	public void plainUserIsRefusedAdminJobs() throws Exception {
		MockHttpSession plain = login(PLAIN, PWD);
		// Each row is a URL followed by parameter pairs, and every call must get result fail with
		// code 0999.
		String[][] refused = {
			{ "/confMng/selectUsers" },
			{ "/confMng/addUser", "userId", NEW_USER, "userNm", "x", "userTyp", "user" },
			{ "/confMng/updateUser", "userId", ADMIN, "userNm", "x", "userTyp", "user" },
			{ "/confMng/deleteUser", "userId", ADMIN },
			{ "/confMng/deleteUserList", "ids", ADMIN },
			{ "/confMng/addMetric", "metricId", "cfg-metric", "metricNm", "x" },
			{ "/confMng/updateMetric", "metricId", "cfg-metric", "metricNm", "x" },
			{ "/confMng/deleteMetric", "metricId", "cfg-metric" },
			{ "/confMng/deleteMetricList", "ids", "cfg-metric" },
			{ "/confMng/listAlarmMet" },
			{ "/confMng/addAlarmMet", "alarmMetNm", "cfg-alarm" },
			{ "/confMng/updateAlarmMet", "alarmMetId", "x", "alarmMetNm", "x" },
			{ "/confMng/deleteAlarmMet", "alarmMetId", "x" },
			{ "/confMng/deleteAlarmMetList", "ids", "x" },
			{ "/confMng/addAppCfg", "cfgId", "cfg.test.a" },
			{ "/confMng/updateAppCfg", "cfgId", "cfg.test.a" },
			{ "/confMng/deleteAppCfg", "cfgId", "cfg.test.a" },
			{ "/confMng/deleteAppCfgList", "ids", "cfg.test.a" } };
		for (String[] r : refused) {
			// copyOfRange drops the URL and passes the rest to call() as pairs.
			call(plain, r[0], java.util.Arrays.copyOfRange(r, 1, r.length))
				.andExpect(jsonPath("$.result").value("fail")).andExpect(jsonPath("$.resultCode").value("0999"));
		}
		// Both users still exist, so no delete or update got through.
		assertEquals(2, count("SELECT COUNT(*) FROM tb_user WHERE user_id IN (?, ?)", ADMIN, PLAIN));
		assertEquals(0, count("SELECT COUNT(*) FROM tb_metric WHERE metric_id = 'cfg-metric'")
				+ count("SELECT COUNT(*) FROM tb_app_cfg WHERE cfg_id = 'cfg.test.a'"));

		// getAlarmMet answers nothing; getNodeMetric wants the event setting right
		call(plain, "/confMng/getAlarmMet", "alarmMetId", "x").andExpect(content().string(""));
		call(plain, "/confMng/getNodeMetric", "metricId", "x", "nodeId", "1").andExpect(jsonPath("$.result").value("fail"));

		// user groups and node metrics refuse by an exception, answered by the error view
		String[][] thrown = {
			{ "/confMng/addUserGroup", "userGroupNm", "cfg-group", "groupMbr", PLAIN },
			{ "/confMng/updateUserGroup", "userGroupId", "x", "userGroupNm", "cfg-group" },
			{ "/confMng/deleteUserGroup", "userGroupId", "x" },
			{ "/confMng/addNodeMetric", "metricId", "x", "nodeId", "" + NODE_ID },
			{ "/confMng/updateNodeMetric", "metricId", "x", "nodeId", "" + NODE_ID },
			{ "/confMng/deleteNodeMetric", "metricId", "x", "nodeId", "" + NODE_ID } };
		for (String[] r : thrown) {
			// These calls are checked only by the forward to the error JSP, not by a JSON code.
			call(plain, r[0], java.util.Arrays.copyOfRange(r, 1, r.length)).andExpect(forwardedUrl("/WEB-INF/views/common/error.jsp"));
		}
		// The refused calls wrote no group and no node metric.
		assertEquals(0, count("SELECT COUNT(*) FROM tb_user_group WHERE user_group_nm = 'cfg-group'")
				+ count("SELECT COUNT(*) FROM tb_node_metric WHERE node_id = ?", NODE_ID));
	}
}
