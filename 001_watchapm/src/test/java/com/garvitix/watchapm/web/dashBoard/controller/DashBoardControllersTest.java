/*
 * Integration tests that post form parameters to the /dashBoard endpoints through MockMvc and
 * check the JSON answers with jsonPath. Before each test, connect inserts a server row for the
 * collector and runs one pass of WatchSvrService. It then waits for AgentModelThread to report the
 * agent's Java object alive and inserts two nodes, a node group holding both, and the
 * administrator's membership in that group. Each test inserts trend, service-statistics and event
 * rows with timestamps built from local midnight or the last finished five-minute slot, then calls
 * the endpoints with the oid string of both server-qualified node ids. cleanUp deletes every
 * inserted row by the prefix or the two node ids.
 */
package com.garvitix.watchapm.web.dashBoard.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garvitix.watchapm.WebTestBase;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentModelThread;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentObject;
import com.garvitix.watchapm.common.server.service.WatchSvrService;
import com.garvitix.watchapm.common.server.service.impl.WatchSvrServiceImpl;
import com.garvitix.watchapm.common.util.crypto.AES256Cipher;
import com.garvitix.watchapm.stubs.ScouterStubs;
import com.garvitix.watchapm.stubs.StandInAgent;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.jayway.jsonpath.JsonPath;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Resource;

import org.hamcrest.CoreMatchers;
import org.hamcrest.Matcher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import scouter.util.DateUtil;
import scouter.util.HashUtil;

/**
 * The dashboards (/dashBoard/*) of the administrator, whose node group holds the stand-in agent's Java object
 * (its host object as the host) and a node without an agent, against the collector on 127.0.0.1:6100 logged in
 * by WatchSvrService from its server row. The collector sends no licence, so the per-collector real-time figures
 * (getRealTimeGroup, getActiveService, getCounterPastTime, the speed bar, the active threads, the XLog counts)
 * are the code's empty or zero answer. Statistics and event rows are inserted as input.
 */
public class DashBoardControllersTest extends WebTestBase {

	/**
	 * The decimal string of HashUtil.hash over host followed by port; the same value is the svr_id
	 * of the server row, the serverId parameter and the part before each underscore in oid.
	 */
	private static final String SVR_ID = Integer.toString(HashUtil.hash(ScouterStubs.HOST + ScouterStubs.PORT));
	/**
	 * Five minutes is 5 × 60 × 1000 = 300000 ms and a day is 24 × 3600 × 1000 = 86400000 ms, so a
	 * day holds 288 five-minute slots, the length expected of loadTimeValue.
	 */
	private static final long FIVE_MINUTE = 300000L;
	private static final long DAY = 86400000L;

	/**
	 * Supplies aes256.key, the key AES256Cipher uses to encrypt the collector password stored in
	 * the server row.
	 */
	@Resource(name = "appProp")
	private Properties appProp;

	/**
	 * Distinct per test instance through nanoTime; it serves as the node group id and name, the
	 * event id prefix, the name of the node without an agent and the push-alert user's id, and
	 * cleanUp deletes by it.
	 */
	private final String prefix = "t10-" + System.nanoTime();
	private StandInAgent agent;
	private int javaId;
	/**
	 * Node id that no agent reports; it yields the not-alive and disconnected answers.
	 */
	private int deadId;
	/**
	 * Comma-joined server-qualified node ids, for example "123_456,123_789", passed as the oid
	 * parameter.
	 */
	private String oid;
	/**
	 * True only when this run's INSERT IGNORE added the server row, so cleanUp removes only a row
	 * it created.
	 */
	private boolean svrInserted;
	private MockHttpSession admin;

	/** One pass of WatchSvrService's check loop (the scheduler repeats it). */
	private void runWatchSvrOnce() {
		// Sets the private inited field to false through reflection before runIt(false), so every
		// call starts from that value whatever earlier passes left in it.
		WatchSvrServiceImpl impl = (WatchSvrServiceImpl) wac.getBean(WatchSvrService.class);
		ReflectionTestUtils.setField(impl, "inited", false);
		impl.runIt(false);
	}

	@Before
	public void connect() throws Exception {
		// Gets the running agent from ScouterStubs; its Java object hash becomes the live node id.
		agent = ScouterStubs.ensureStarted();
		javaId = agent.getJavaObjHash();
		// Masking with 0x3fffffff keeps the low 30 bits, so the id lies in 0..1073741823 and is
		// never negative.
		deadId = (int) (System.nanoTime() & 0x3fffffff);
		oid = SVR_ID + "_" + javaId + "," + SVR_ID + "_" + deadId;
		// With INSERT IGNORE an existing row for SVR_ID makes update return 0 and is left in
		// place; the stored pwd is the AES256 encoding of "admin".
		svrInserted = jdbc.update("INSERT IGNORE INTO tb_server (svr_id, svr_nm, addr, port, user, pwd, use_yn)"
				+ " VALUES (?, 'collector 6100', ?, ?, 'admin', ?, 'Y')", SVR_ID, ScouterStubs.HOST,
				Integer.toString(ScouterStubs.PORT), new AES256Cipher(appProp.getProperty("aes256.key")).aesEncode("admin")) == 1;
		// The pass runs after the insert so the service finds the new server row.
		runWatchSvrOnce();
		// Polls up to 40 times, 500 ms apart, about 20 s in all; if the agent never shows alive,
		// setup goes on and the assertions that need a live agent fail instead.
		for (int i = 0; i < 40; i++) {
			AgentObject a = AgentModelThread.getInstance().getAgentObject(javaId);
			if (a != null && a.isAlive()) {
				break;
			}
			Thread.sleep(500);
		}
		// Host name with a leading slash, for example "/box", which makes the live node
		// "/box/standin-test".
		String host = "/" + StandInAgent.localHostName();
		String node = "INSERT INTO tb_node (node_id, svr_id, node_nm, par_id, par_nm, node_typ, node_stts) VALUES (?, ?, ?, ?, ?, 'javaee', 'Y')";
		// Both nodes get the host object hash as par_id and the host name as par_nm, placing them
		// under one host.
		jdbc.update(node, javaId, SVR_ID, host + "/standin-test", agent.getHostObjHash(), host);
		jdbc.update(node, deadId, SVR_ID, prefix + "-dead", agent.getHostObjHash(), host);
		jdbc.update("INSERT INTO tb_node_group (node_group_id, node_group_nm) VALUES (?, ?)", prefix, prefix);
		// seq 1 goes to the live node and 2 to the other; the tests read the live node at index 0
		// and the other at index 1.
		jdbc.update("INSERT INTO tb_node_group_mbr (node_group_id, node_id, svr_id, seq) VALUES (?, ?, ?, 1), (?, ?, ?, 2)",
				prefix, javaId, SVR_ID, prefix, deadId, SVR_ID);
		// Grants the administrator the new node group, so its nodes appear in the admin's
		// dashboards.
		jdbc.update("INSERT INTO tb_user_svc_group_mbr (user_id, node_group_id) VALUES ('admin', ?)", prefix);
		admin = loginAdmin();
	}

	@After
	public void cleanUp() {
		// Deletes run child rows first: events, statistics and memberships before the group, the
		// group members before the nodes.
		jdbc.update("DELETE FROM tb_event_hist WHERE event_id LIKE ?", prefix + "%");
		jdbc.update("DELETE FROM tb_stats_trend WHERE node_id IN (?, ?)", javaId, deadId);
		jdbc.update("DELETE FROM tb_stats_svc WHERE node_id IN (?, ?)", javaId, deadId);
		jdbc.update("DELETE FROM tb_user_svc_group_mbr WHERE node_group_id = ?", prefix);
		jdbc.update("DELETE FROM tb_node_group_mbr WHERE node_group_id = ?", prefix);
		jdbc.update("DELETE FROM tb_node_group WHERE node_group_id = ?", prefix);
		jdbc.update("DELETE FROM tb_node WHERE node_id IN (?, ?)", javaId, deadId);
		// Removes the push-alert user and its log history created by the first test.
		jdbc.update("DELETE FROM tb_user WHERE user_id = ?", prefix);
		jdbc.update("DELETE FROM tb_log_hist WHERE user_id = ?", prefix);
		// A second watch pass after the delete lets the service see the server row removed.
		if (svrInserted) {
			jdbc.update("DELETE FROM tb_server WHERE svr_id = ?", SVR_ID);
			runWatchSvrOnce();
		}
	}

	/**
	 * params are flat name/value pairs, so call(s, url, "oid", x, "uxid", "1") sends oid=x and
	 * uxid=1; an odd count throws ArrayIndexOutOfBoundsException on the last name.
	 */
	private ResultActions call(MockHttpSession session, String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post(url).session(session);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request);
	}

	/**
	 * The raw response text, for values read with JsonPath later or polled on.
	 */
	private String body(ResultActions result) throws Exception {
		return result.andReturn().getResponse().getContentAsString();
	}

	/**
	 * Inserts one tb_stats_trend row; the tests sum sum_val for five-minute figures and read
	 * avg_val for the 24-hour graphs.
	 */
	private void trend(String metricId, int nodeId, long time, double avg, double sum) {
		jdbc.update("INSERT INTO tb_stats_trend (metric_id, node_id, trend_dt, avg_val, sum_val) VALUES (?, ?, ?, ?, ?)",
				metricId, nodeId, new Timestamp(time), avg, sum);
	}

	/**
	 * The event id is the prefix plus id, chk_val is fixed at 90 and the message is "metric
	 * level", for example "ErrorRate critical"; a null treatUid is how the tests insert an
	 * unprocessed event.
	 */
	private void event(String id, int nodeId, long time, String level, String metricNm, String treatUid) {
		jdbc.update("INSERT INTO tb_event_hist (event_id, event_dt, node_id, node_nm, metric_id, metric_nm, chk_val, stts_lvl, event_msg, treat_uid)"
				+ " VALUES (?, ?, ?, 'node', ?, ?, 90, ?, ?, ?)", prefix + id, new Timestamp(time), nodeId, metricNm, metricNm, level,
				metricNm + " " + level, treatUid);
	}

	/**
	 * Matches a JSON array exactly, element by element and in order.
	 */
	private static Matcher<Object> list(Object... items) {
		return CoreMatchers.<Object>equalTo(Arrays.asList(items));
	}

	/**
	 * Parses today's yyyyMMdd back in the default time zone, giving local midnight in epoch
	 * milliseconds.
	 */
	private static long midnight() throws Exception {
		return new SimpleDateFormat("yyyyMMdd").parse(DateUtil.yyyymmdd()).getTime();
	}

	/** The start of the last finished five minutes, as the control dashboard takes it (not within 15 s of its end). */
	private static long recentFiveMinute() throws InterruptedException {
		long now = System.currentTimeMillis();
		// Within 15 s of the slot end it sleeps past the boundary; at 290000 ms into a slot,
		// 290000 > 285000, so it sleeps 300000 − 290000 + 1000 = 11000 ms.
		if (now % FIVE_MINUTE > FIVE_MINUTE - 15000L) {
			Thread.sleep(FIVE_MINUTE - now % FIVE_MINUTE + 1000L);
		}
		// Floors to the current slot and steps back one; at 12:07:30 this returns 12:00:00.
		return System.currentTimeMillis() / FIVE_MINUTE * FIVE_MINUTE - FIVE_MINUTE;
	}

	@Test
	public void collectAndLoadDataAnswerTheCollectorsFiguresTheTrendsAndTheEvents() throws Exception {
		long today = midnight();
		long yesterday = today - DAY;
		long currentDt = recentFiveMinute();
		// ServiceCall avg values per slot of today: slot 1 is 10 and slot 2 is 20 + 5 = 25 over
		// both nodes, the realTimeValue list 0, 10, 25; the sums 30 and 60 give the loadCounter
		// list 0, 30, 60 for the live node.
		trend("ServiceCall", javaId, today + FIVE_MINUTE, 10, 30);
		trend("ServiceCall", javaId, today + 2 * FIVE_MINUTE, 20, 60);
		trend("ServiceCall", deadId, today + 2 * FIVE_MINUTE, 5, 15);
		trend("ServiceCall", javaId, today + 3 * FIVE_MINUTE, 1, 3);
		// Slot 12 of yesterday with value 7 is read back as loadTimeValue[12] when the load date
		// is yesterday.
		trend("ServiceCall", javaId, yesterday + 12 * FIVE_MINUTE, 7, 7);
		// Visitor slots 1 and 10 fall at 5 and 50 minutes, hour 0, so that hour gives 3 + 4 = 7;
		// slot 13 lies at 65 minutes, in hour 1.
		trend("Visitor", javaId, today + FIVE_MINUTE, 3, 3);
		trend("Visitor", javaId, today + 10 * FIVE_MINUTE, 4, 4);
		trend("Visitor", javaId, today + 13 * FIVE_MINUTE, 1, 1);
		// Rows in the last finished slot give prevTotal 120 + 80 = 200, the dead node's row being
		// a minute into the slot; the 999 row lies a slot earlier and is not counted, and the row
		// seven days back gives week5Total 50.
		trend("ElapsedTime", javaId, currentDt, 1, 120);
		trend("ElapsedTime", deadId, currentDt + 60000L, 1, 80);
		trend("ElapsedTime", javaId, currentDt - FIVE_MINUTE, 1, 999);
		trend("ElapsedTime", javaId, currentDt - 7 * DAY, 1, 50);
		// 36000000 ms is 10 hours, so these events fall at 10:00 and 10:30 yesterday; e0 is
		// processed by admin, leaving one unprocessed critical and one unprocessed warn.
		event("-e0", javaId, yesterday + 36000000L, "critical", "ErrorRate", "admin");
		event("-e1", javaId, yesterday + 36000000L, "critical", "ErrorRate", null);
		event("-e2", deadId, yesterday + 37800000L, "warn", "HeapUsed", null);

		// real time: the collector's visitor count of today; the licence-checked figures are zero / empty
		call(admin, "/dashBoard/selectDashBoardCollectData", "oid", oid, "uxid", "1", "nodeGroupId", prefix)
			.andExpect(jsonPath("$.nodeGroupId").value(prefix))
			.andExpect(jsonPath("$.counterRecents[*].key", list("TotalElapsedTime", "TotalTpsTime",
					"TotalCurrentActive", "TotalAgentCount", "TotalPrev5minUser", "TotalTodayUser")))
			.andExpect(jsonPath("$.counterRecents[*].value", list(0, 0, 0, 2, 0, 2)))
			.andExpect(jsonPath("$.realtimeGraphs[*].key", list("ActiveService", "RealActiveService", "ProcCpu",
					"HeapUsed", "CompCpu", "ConDBConnect", "ActiveThreadList")))
			.andExpect(jsonPath("$.realtimeGraphs[0].values[0].objNms.length()").value(0))
			.andExpect(jsonPath("$.realtimeGraphs[1].values[0].nodeAlive").value(true))
			.andExpect(jsonPath("$.realtimeGraphs[1].values[0].value.act1").doesNotExist())
			.andExpect(jsonPath("$.realtimeGraphs[1].values[1].nodeAlive").value(false))
			.andExpect(jsonPath("$.realtimeGraphs[1].values[1].value.act1").value(0))
			.andExpect(jsonPath("$.realtimeGraphs[4].values[0].name").value("/" + StandInAgent.localHostName()))
			.andExpect(jsonPath("$.realtimeGraphs[6].values.length()").value(0))
			.andExpect(jsonPath("$.xLogCntInfo.length()").value(0))
			.andExpect(jsonPath("$.speedBarData[1].value.tps").value(0));

		// load: the unprocessed events (the node without an agent as the normal count), the five-minute sums
		call(admin, "/dashBoard/selectDashBoardLoadData", "oid", oid)
			.andExpect(jsonPath("$.counterExceptions[*].value", list(1, 1, 1)))
			.andExpect(jsonPath("$.groupExceptionCounter.groupResults[?(@.nodeGroupId == '" + prefix + "')].nodeStatus", hasItem("critical")))
			.andExpect(jsonPath("$.groupExceptionCounter.groupResults[?(@.nodeGroupId == '" + prefix + "')].warn", hasItem(1)))
			.andExpect(jsonPath("$.groupExceptionCounter.groupResults[?(@.nodeGroupId == '" + prefix + "')].metricNm", hasItem("HeapUsed")))
			.andExpect(jsonPath("$.counterRecentsStats[0].prev5Total").value(200))
			.andExpect(jsonPath("$.counterRecentsStats[0].week5Total").value(50))
			.andExpect(jsonPath("$.exceptionsList.length()").value(0));

		// 24 hours: today's five minutes summed over the nodes (up to the last one), a day before, visitors by the hour
		call(admin, "/dashBoard/loadtimeGraph", "oid", oid, "serviceCallLoadDate", DateUtil.yyyymmdd(yesterday))
			.andExpect(jsonPath("$[1].key").value("ServiceCount24"))
			.andExpect(jsonPath("$[1].values.realTimeValue.value", list(0, 10, 25)))
			.andExpect(jsonPath("$[1].values.loadDate").value(DateUtil.yyyymmdd(yesterday)))
			.andExpect(jsonPath("$[1].values.loadTimeValue.value.length()").value(288))
			.andExpect(jsonPath("$[1].values.loadTimeValue.value[12]").value(7))
			.andExpect(jsonPath("$[2].values.realTimeValue.value", list(7)));
		// Per-node ServiceCall sum_val lists of today, live node first.
		call(admin, "/dashBoard/loadCounter", "oid", oid, "yyyymmdd", DateUtil.yyyymmdd(today), "counter", "ServiceCall")
			.andExpect(jsonPath("$[0].nodeId").value(javaId))
			.andExpect(jsonPath("$[0].list", list(0, 30, 60)))
			.andExpect(jsonPath("$[1].nodeNm").value(prefix + "-dead"))
			.andExpect(jsonPath("$[1].list", list(0, 0)));

		// a user with push alerts gets the new events of alerting nodes after the ones he has seen
		jdbc.update("INSERT INTO tb_user (user_id, user_nm, pwd, pwd_typ, pwd_chng_dt, approval_stts, push_alert_yn)"
				+ " VALUES (?, '알림사용자', ?, 'sha256', NOW(), 'Y', 'Y')", prefix, CmmUtil.makeSHA256("Push1234!"));
		// The user inserted above has push_alert_yn 'Y', a SHA-256 password and membership in the
		// same node group.
		jdbc.update("INSERT INTO tb_user_svc_group_mbr (user_id, node_group_id) VALUES (?, ?)", prefix, prefix);
		MockHttpSession pushUser = login(prefix, "Push1234!");
		// With no recent event for the user, exceptionsList comes back as an empty string.
		call(pushUser, "/dashBoard/selectDashBoardLoadData", "oid", oid).andExpect(jsonPath("$.exceptionsList").value(""));
		// A warn event timed now, unprocessed, on the live node.
		event("-e3", javaId, System.currentTimeMillis(), "warn", "TPS", null);
		// Resets the session time the first call stored, so the next call looks for new events at
		// once and returns just this one.
		pushUser.setAttribute("counterExceptionsNextDate", 0L);
		call(pushUser, "/dashBoard/selectDashBoardLoadData", "oid", oid)
			.andExpect(jsonPath("$.exceptionsList[*].eventId", list(prefix + "-e3")));
	}

	@Test
	public void aTransactionOfTheStandInShowsWithItsStepsSqlAndErrorTexts() throws Exception {
		String list = "[]";
		// The agent's failing transaction may not be collected yet, so the list over the last two
		// minutes, errors only, is polled up to 40 times, 500 ms apart.
		for (int i = 0; i < 40 && "[]".equals(list); i++) {
			long now = System.currentTimeMillis();
			list = body(call(admin, "/dashBoard/xLogList", "oid", oid, "sTime", String.valueOf(now - 120000L), "eTime", String.valueOf(now),
					"minValue", "0", "maxValue", "100000", "normalFilter", "false", "errorFilter", "true"));
			if ("[]".equals(list)) {
				Thread.sleep(500);
			}
		}
		// Every XLog returned must be the live node's /standin/order request ending in
		// NoSuchElementException.
		List<Map<String, Object>> xlogs = JsonPath.read(list, "$");
		for (Map<String, Object> x : xlogs) {
			assertEquals(javaId, x.get("objHash"));
			assertEquals("/standin/order", x.get("serviceName"));
			assertEquals("java.util.NoSuchElementException", x.get("errorMsg"));
		}
		// The first XLog's txid and endTime locate its profile in the next calls.
		String txId = (String) xlogs.get(0).get("txid");
		String eTime = String.valueOf(xlogs.get(0).get("endTime"));

		// the header, the steps (the SQL with its parameter for the administrator), the error, the end; and the text
		String profile = body(call(admin, "/dashBoard/xLogProfile", "serverId", SVR_ID, "txId", txId, "eTime", eTime)
			.andExpect(jsonPath("$.xLogProfile.txId").value(txId))
			.andExpect(jsonPath("$.xLogProfile.value.serviceName").value("/standin/order"))
			.andExpect(jsonPath("$.xLogProfile.value.sqlCount").value(1))
			.andExpect(jsonPath("$.xLogProfile.logSteps[0].contents").value("start transaction"))
			.andExpect(jsonPath("$.xLogProfile.logSteps[1].sqlSumData.sqlText").value("SELECT amount FROM orders WHERE id = ?"))
			.andExpect(jsonPath("$.xLogProfile.logSteps[2].contents").value("java.util.NoSuchElementException"))
			.andExpect(jsonPath("$.xLogProfile.logSteps[3].contents").value("  end of transaction")));
		// The bind value sent with the SQL; in contents it is substituted for the placeholder and
		// followed by " [".
		String param = JsonPath.read(profile, "$.xLogProfile.logSteps[1].sqlSumData.bindParam");
		assertTrue(((String) JsonPath.read(profile, "$.xLogProfile.logSteps[1].contents"))
				.startsWith("SELECT amount FROM orders WHERE id = " + param + " ["));
		// The plain-text rendering of the same profile, checked line by line.
		String text = JsonPath.read(profile, "$.text");
		assertTrue(text.contains("service  = /standin/order\n"));
		assertTrue(text.contains("error    = java.util.NoSuchElementException\n"));
		assertTrue(text.contains("  SELECT amount FROM orders WHERE id = " + param + " ["));
		assertTrue(text.contains("  end of transaction\n"));
		// The text-only endpoint must return exactly the text of the full profile call.
		call(admin, "/dashBoard/xLogProfileText", "serverId", SVR_ID, "txId", txId, "eTime", eTime)
			.andExpect(jsonPath("$.text").value(text));

		// The flow lists the transaction under the live node with its SQL and bind parameter.
		call(admin, "/dashBoard/xLogFlow", "serverId", SVR_ID, "txId", txId, "eTime", eTime)
			.andExpect(jsonPath("$[0].txid").value(txId))
			.andExpect(jsonPath("$[0].objName").value("/" + StandInAgent.localHostName() + "/standin-test"))
			.andExpect(jsonPath("$[0].step[0].sql").value("SELECT amount FROM orders WHERE id = ?"))
			.andExpect(jsonPath("$[0].step[0].param").value(param));

		// a thread of the agent with the profile text of the transaction; a node without an agent fails
		long threadId = 0;
		// Takes the id of a thread named standin-worker-; if several exist the last one found
		// wins, and if none, threadId stays 0.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("standin-worker-")) {
				threadId = t.getId();
			}
		}
		// The thread detail comes back with the profile text of the running transaction, SQL
		// placeholder still unfilled.
		call(admin, "/dashBoard/runTimeProfileText", "nodeId", String.valueOf(javaId), "threadId", String.valueOf(threadId),
				"txId", txId, "elapsed", "100")
			.andExpect(jsonPath("$.result").value("success"))
			.andExpect(jsonPath("$.threadDtlData.ThreadId").value((int) threadId))
			.andExpect(jsonPath("$.threadDtlData.State").exists())
			.andExpect(jsonPath("$.threadDtlData.profileText", containsString("SELECT amount FROM orders WHERE id = ? [")));
		// The node without an agent gives fail and no thread data.
		call(admin, "/dashBoard/runTimeProfileText", "nodeId", String.valueOf(deadId), "threadId", "1", "txId", txId, "elapsed", "100")
			.andExpect(jsonPath("$.result").value("fail"))
			.andExpect(jsonPath("$.threadDtlData.ThreadId").doesNotExist());

		// no filter, no list; the XLog counts stop at the licence refusal
		call(admin, "/dashBoard/xLogList", "oid", oid, "sTime", "0", "eTime", eTime, "minValue", "0", "maxValue", "100000",
				"normalFilter", "false", "errorFilter", "false")
			.andExpect(jsonPath("$.length()").value(0));
		// Both XLog count endpoints give empty arrays, as the collector sends no licence.
		call(admin, "/dashBoard/xLogData", "oid", oid).andExpect(jsonPath("$.length()").value(0));
		call(admin, "/dashBoard/xLogLoadData", "oid", oid, "yyyymmdd", DateUtil.yyyymmdd(), "sHHmm", "0000", "eHHmm", "2359",
				"normalFilter", "true", "errorFilter", "true", "serviceNm", "/standin/order")
			.andExpect(jsonPath("$.length()").value(0));
	}

	@Test
	public void exceptionsAreListedByConditionAndNodesWithoutAnAgentAsDisconnected() throws Exception {
		// Yesterday's local midnight; day is the yyyy/MM/dd form the exceptionList parameter
		// takes.
		long yesterday = midnight() - DAY;
		String day = new SimpleDateFormat("yyyy/MM/dd").format(yesterday);
		// Events at 10:00, 10:30 and 11:00 yesterday (36000000, 37800000 and 39600000 ms after
		// midnight); only e2 is processed.
		event("-e1", javaId, yesterday + 36000000L, "critical", "ErrorRate", null);
		event("-e2", deadId, yesterday + 37800000L, "warn", "HeapUsed", "admin");
		event("-e3", deadId, yesterday + 39600000L, "critical", "HeapUsed", null);

		// The 10:00–10:30 window keeps e1 and e2, the 10:30 event included, newest first, and
		// drops e3 at 11:00.
		call(admin, "/dashBoard/exceptionList", "yyyymmdd", day, "sTime", "10:00", "eTime", "10:30", "sttsLvl", "all", "unProcessEvent", "false")
			.andExpect(jsonPath("$[*].eventId", list(prefix + "-e2", prefix + "-e1")))
			.andExpect(jsonPath("$[1].nodeNm").value("/" + StandInAgent.localHostName() + "/standin-test"))
			.andExpect(jsonPath("$[1].eventMsg").value("ErrorRate critical"));
		// A node name filter with critical level, no date given, keeps e3 only.
		call(admin, "/dashBoard/exceptionList", "nodeNm", prefix + "-dead", "sttsLvl", "critical", "unProcessEvent", "false")
			.andExpect(jsonPath("$[*].eventId", list(prefix + "-e3")));
		// "Heap" matches HeapUsed in part; the unprocessed flag then drops e2, treated by admin.
		call(admin, "/dashBoard/exceptionList", "yyyymmdd", day, "metricNm", "Heap", "sttsLvl", "all", "unProcessEvent", "true")
			.andExpect(jsonPath("$[*].eventId", list(prefix + "-e3")));
		// without a level or the unprocessed flag: all the events of the day
		call(admin, "/dashBoard/exceptionList", "yyyymmdd", day)
			.andExpect(jsonPath("$[*].eventId", list(prefix + "-e3", prefix + "-e2", prefix + "-e1")));

		// No licence, so no active threads.
		call(admin, "/dashBoard/activeThreadList", "oid", oid).andExpect(jsonPath("$.length()").value(0));

		// Only the node without an agent is listed for the group, as not alive.
		call(admin, "/dashBoard/disconnectedAgentList")
			.andExpect(jsonPath("$.resultList[?(@.nodeGroupNm == '" + prefix + "')].nodeNm", list(prefix + "-dead")))
			.andExpect(jsonPath("$.resultList[?(@.nodeGroupNm == '" + prefix + "')].nodeTyp", list("javaee")))
			.andExpect(jsonPath("$.resultList[?(@.nodeGroupNm == '" + prefix + "')].nodeStts", list("false")));
	}

	@Test
	public void theControlDashboardSumsTheGroupsFiveMinutesAndTheEventsAreProcessed() throws Exception {
		long currentDt = recentFiveMinute();
		// Service statistics rows; the last finished slot sums to 40 + 10 = 50 calls and 3 + 1 = 4
		// errors, while the 1000/100 row a slot earlier is outside it.
		String stats = "INSERT INTO tb_stats_svc (node_id, stats_dt, svc_tid, cnt, error) VALUES (?, ?, 1, ?, ?)";
		jdbc.update(stats, javaId, new Timestamp(currentDt), 40, 3);
		jdbc.update(stats, deadId, new Timestamp(currentDt + 60000L), 10, 1);
		jdbc.update(stats, javaId, new Timestamp(currentDt - FIVE_MINUTE), 1000, 100);
		// 300 is the current elapsed-time sum and 100, seven days earlier, the comparison value.
		trend("ElapsedTime", javaId, currentDt, 1, 300);
		trend("ElapsedTime", deadId, currentDt - 7 * DAY, 1, 100);
		// e1 is unprocessed and critical, making the group critical and listed; e2, treated by
		// admin, is absent from eventHistList.
		event("-e1", javaId, System.currentTimeMillis(), "critical", "ErrorRate", null);
		event("-e2", deadId, System.currentTimeMillis(), "warn", "HeapUsed", "admin");
		String group = "$.groupExceptionInfo[?(@.nodeGroupId == '" + prefix + "')]";

		String info = body(call(admin, "/dashBoard/monitoringInfo")
			.andExpect(jsonPath(group + ".svcStatsCnt", hasItem(50)))
			.andExpect(jsonPath(group + ".svcStatsErrorCnt", hasItem(4)))
			.andExpect(jsonPath(group + ".elapseTimeCurrentCnt", hasItem(300)))
			.andExpect(jsonPath(group + ".elapseTimeCompareCnt", hasItem(100)))
			.andExpect(jsonPath(group + ".elapseTimeRealTimeCnt", hasItem(0)))
			.andExpect(jsonPath(group + ".nodeStatus", hasItem("critical")))
			.andExpect(jsonPath("$.eventHistList[*].eventId", hasItem(prefix + "-e1")))
			.andExpect(jsonPath("$.eventHistList[*].eventId", not(hasItem(prefix + "-e2")))));
		// The rate comes from the collector, so only its range 0–100 is checked.
		double errorRate = ((Number) ((List<?>) JsonPath.read(info, group + ".errorRate")).get(0)).doubleValue();
		assertTrue(errorRate >= 0 && errorRate <= 100);

		// Marks e1 processed by admin; the query below reads treat_uid back.
		call(admin, "/dashBoard/updateHistException", "eventId", prefix + "-e1", "userId", "admin")
			.andExpect(jsonPath("$.result").value("success"));
		assertEquals("admin", jdbc.queryForObject("SELECT treat_uid FROM tb_event_hist WHERE event_id = ?", String.class, prefix + "-e1"));
		// an unprocessed normal event leaves the group normal
		event("-e3", javaId, System.currentTimeMillis(), "normal", "ErrorRate", null);
		// The remaining unprocessed event is normal, so the group turns normal and e1 leaves the
		// list.
		call(admin, "/dashBoard/monitoringInfo")
			.andExpect(jsonPath(group + ".nodeStatus", hasItem("normal")))
			.andExpect(jsonPath("$.eventHistList[*].eventId", not(hasItem(prefix + "-e1"))));
		// Without eventId the update fails with code 0101.
		call(admin, "/dashBoard/updateHistException", "userId", "admin")
			.andExpect(jsonPath("$.result").value("fail"))
			.andExpect(jsonPath("$.resultCode").value("0101"))
			.andExpect(jsonPath("$.resultMsg").value("필수 입력 항목이 누락되었습니다."));

		// the error rate of today's five minutes from the collector, up to the current (or the last reported) one
		String chart = body(call(admin, "/dashBoard/errorRateChart", "nodeGroupId", prefix));
		// One rate per five-minute slot of today so far; at 10:07, 36420000 / 300000 gives slot
		// 121, so 121 or 122 entries pass.
		List<Integer> rates = JsonPath.read(chart, "$.errorRateChartDatas");
		int slot = (int) (DateUtil.getDateMillis(System.currentTimeMillis()) / FIVE_MINUTE);
		assertTrue(rates.size() == slot || rates.size() == slot + 1);
		for (int rate : rates) {
			assertTrue(rate >= 0 && rate <= 100);
		}
		// An unknown node group yields an empty chart.
		call(admin, "/dashBoard/errorRateChart", "nodeGroupId", "none").andExpect(jsonPath("$.errorRateChartDatas.length()").value(0));
		// the stand-in registers no request-processor objects under its Java object
		call(admin, "/dashBoard/requestChart", "nodeGroupId", prefix).andExpect(jsonPath("$.requestChartList.length()").value(0));
		// No licence, so no XLog data.
		call(admin, "/dashBoard/monitoringXLogData", "oid", oid).andExpect(jsonPath("$.length()").value(0));
	}

	@Test
	public void topologyShowsTheGroupsNodesWithTheirAgentsState() throws Exception {
		String host = "/" + StandInAgent.localHostName();
		// Level 1 holds the two nodes, the live one tied to the group and reporting tomcat; level
		// 2 holds the same nodes tied to the host hash.
		call(admin, "/dashBoard/topologyData", "nodeGroupId", prefix, "oid", oid)
			.andExpect(jsonPath("$.nodeGroupId").value(prefix))
			.andExpect(jsonPath("$.topologyList[*].level", list(1, 1, 2, 2)))
			.andExpect(jsonPath("$.topologyList[0].key").value(String.valueOf(javaId)))
			.andExpect(jsonPath("$.topologyList[0].outgoing").value(prefix))
			.andExpect(jsonPath("$.topologyList[0].subTyp").value("tomcat"))
			.andExpect(jsonPath("$.topologyList[0].nodeAlive").value(true))
			.andExpect(jsonPath("$.topologyList[0].compCpu.user").value(0))
			.andExpect(jsonPath("$.topologyList[1].nodeAlive").value(false))
			.andExpect(jsonPath("$.topologyList[2].name").value(host + "/standin-test"))
			.andExpect(jsonPath("$.topologyList[2].outgoing").value(String.valueOf(agent.getHostObjHash())))
			.andExpect(jsonPath("$.topologyList[2].activeServiceCnt").value(0))
			.andExpect(jsonPath("$.topologyList[3].nodeStatus").value("normal"))
			.andExpect(jsonPath("$.realtimeGraphs[4].values[0].name").value(host))
			.andExpect(jsonPath("$.groupExceptionCounter.groupResults[?(@.nodeGroupId == '" + prefix + "')].nodeStatus", hasItem("normal")));
		// an unprocessed critical event marks its node, as host and as node
		event("-t1", javaId, System.currentTimeMillis(), "critical", "Cpu", null);
		// The unprocessed critical event turns both entries of the live node critical, at level 1
		// and at level 2.
		call(admin, "/dashBoard/topologyData", "nodeGroupId", prefix, "oid", oid)
			.andExpect(jsonPath("$.topologyList[*].nodeStatus", list("critical", "normal", "critical", "normal")));
	}
}
