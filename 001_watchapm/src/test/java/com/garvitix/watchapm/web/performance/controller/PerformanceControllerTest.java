/*
 * Drives the /performance endpoints against a live agent of this JVM through the collector started
 * by ScouterStubs. The first connect starts one StandInAgent for the class, and before every test
 * connect adds the collector's tb_server row, runs WatchSvrService once, waits until the agent's
 * Java and host objects are listed, then inserts their node rows, a node group named by prefix and
 * the admin's membership, and logs in as admin. cleanUp removes those rows, and only a server row
 * this test added; stopAgent stops the agent and deletes its dump folder. Requests go through call
 * and answers are read with JsonPath.
 */
package com.garvitix.watchapm.web.performance.controller;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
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

import java.io.File;
import java.io.FileInputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.annotation.Resource;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import scouter.util.DateUtil;
import scouter.util.FormatUtil;
import scouter.util.HashUtil;

/**
 * /performance/* for a stand-in agent of this JVM (its Java object and its host object, in a node group of the
 * administrator) through the collector on 127.0.0.1:6100, logged in by WatchSvrService from its server row.
 * Statistics and event-monitoring rows are inserted as input.
 */
public class PerformanceControllerTest extends WebTestBase {

	/**
	 * An empty class whose instances are kept in probes so the heap histogram has a class the test
	 * can search for by name.
	 */
	static class Probe {
	}

	/**
	 * Hashing the collector host and port gives the same server id on every run against the same
	 * collector, which is why the insert below may find the row already there.
	 */
	private static final String SVR_ID = Integer.toString(HashUtil.hash(ScouterStubs.HOST + ScouterStubs.PORT));
	/**
	 * The part of the runtime name before '@' is taken as the process id; it is matched in the
	 * host's process list and it names the agent and its dump folder.
	 */
	private static final String PID = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
	/**
	 * Static so one agent serves every test of the class; it is created in the first connect and
	 * stopped in stopAgent.
	 */
	private static StandInAgent agent;
	/**
	 * Static so the Probe objects stay reachable while the histogram is taken.
	 */
	private static List<Probe> probes = new ArrayList<Probe>();

	@Resource(name = "appProp")
	private Properties appProp;

	/**
	 * Unique per test instance; used as node group id, metric id and the id of the user without
	 * the thread right.
	 */
	private final String prefix = "t11-" + System.nanoTime();
	private int java;
	private int host;
	/**
	 * True only when this test's INSERT IGNORE added the server row, so cleanUp never deletes a
	 * row it found already there.
	 */
	private boolean svrInserted;
	private MockHttpSession admin;

	/**
	 * Clears the service's private inited field by reflection before runIt(false), so each call
	 * here runs the service with the flag cleared after tb_server has just changed.
	 */
	private void runWatchSvrOnce() {
		WatchSvrServiceImpl impl = (WatchSvrServiceImpl) wac.getBean(WatchSvrService.class);
		ReflectionTestUtils.setField(impl, "inited", false);
		impl.runIt(false);
	}

	/**
	 * Polls up to 40 times at 500 ms, about 20 seconds, and returns silently if the object never
	 * shows; the later requests are what fail then.
	 */
	private static void waitListed(int objHash) throws InterruptedException {
		for (int i = 0; i < 40 && AgentModelThread.getInstance().getAgentObject(objHash) == null; i++) {
			Thread.sleep(500);
		}
	}

	@Before
	public void connect() throws Exception {
		// The collector is checked on every test, but the agent is created only when the static
		// field is still null.
		ScouterStubs.ensureStarted();
		if (agent == null) {
			// this run's own agent: its threads and files are this JVM's
			agent = new StandInAgent(ScouterStubs.HOST, ScouterStubs.PORT, "perftest-host-" + PID, "perftest");
			agent.start();
		}
		java = agent.getJavaObjHash();
		host = agent.getHostObjHash();
		// INSERT IGNORE reports 1 only when the row is new and 0 when the server id already
		// exists; the password is stored encrypted with the aes256.key cipher.
		svrInserted = jdbc.update("INSERT IGNORE INTO tb_server (svr_id, svr_nm, addr, port, user, pwd, use_yn)"
				+ " VALUES (?, 'collector 6100', ?, ?, 'admin', ?, 'Y')", SVR_ID, ScouterStubs.HOST,
				Integer.toString(ScouterStubs.PORT), new AES256Cipher(appProp.getProperty("aes256.key")).aesEncode("admin")) == 1;
		runWatchSvrOnce();
		// Both objects must be listed by the collector before node rows and requests refer to
		// them.
		waitListed(java);
		waitListed(host);
		String hostNm = "/perftest-host-" + PID;
		String node = "INSERT INTO tb_node (node_id, svr_id, node_nm, par_id, par_nm, node_typ, node_stts) VALUES (?, ?, ?, ?, ?, ?, 'Y')";
		// The Java node is placed under the host node: its par_id is the host's hash and its name
		// extends the host name with "/perftest".
		jdbc.update(node, java, SVR_ID, hostNm + "/perftest", host, hostNm, "javaee");
		jdbc.update(node, host, SVR_ID, hostNm, host, hostNm, "host");
		jdbc.update("INSERT INTO tb_node_group (node_group_id, node_group_nm) VALUES (?, ?)", prefix, prefix);
		jdbc.update("INSERT INTO tb_node_group_mbr (node_group_id, node_id, svr_id, seq) VALUES (?, ?, ?, 1), (?, ?, ?, 2)",
				prefix, java, SVR_ID, prefix, host, SVR_ID);
		jdbc.update("INSERT INTO tb_user_svc_group_mbr (user_id, node_group_id) VALUES ('admin', ?)", prefix);
		// Logged in only after the group membership rows exist.
		admin = loginAdmin();
	}

	@After
	public void cleanUp() {
		// Statistics, metric and membership rows are removed before the group and node rows they
		// refer to.
		jdbc.update("DELETE FROM tb_metric_stts WHERE node_id = ?", java);
		jdbc.update("DELETE FROM tb_node_metric WHERE node_id = ?", java);
		jdbc.update("DELETE FROM tb_metric WHERE metric_id = ?", prefix);
		jdbc.update("DELETE FROM tb_stats_trend WHERE node_id IN (?, ?)", java, host);
		jdbc.update("DELETE FROM tb_stats_disk WHERE node_id = ?", host);
		jdbc.update("DELETE FROM tb_user_svc_group_mbr WHERE node_group_id = ?", prefix);
		jdbc.update("DELETE FROM tb_node_group_mbr WHERE node_group_id = ?", prefix);
		jdbc.update("DELETE FROM tb_node_group WHERE node_group_id = ?", prefix);
		jdbc.update("DELETE FROM tb_node WHERE node_id IN (?, ?)", java, host);
		jdbc.update("DELETE FROM tb_user WHERE user_id = ?", prefix);
		jdbc.update("DELETE FROM tb_log_hist WHERE user_id IN ('admin', ?)", prefix);
		if (svrInserted) {
			jdbc.update("DELETE FROM tb_server WHERE svr_id = ?", SVR_ID);
			// The service runs again once the server row is gone.
			runWatchSvrOnce();
		}
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		if (agent != null) {
			agent.stop();
			// The folder name is built from the host and object names given to the agent;
			// listFiles returns null when the folder is missing, hence the empty array.
			File dir = new File(System.getProperty("java.io.tmpdir"), "watchapm-standin_perftest-host-" + PID + "_perftest");
			for (File f : dir.listFiles() == null ? new File[0] : dir.listFiles()) {
				f.delete();
			}
			dir.delete();
		}
	}

	/**
	 * params alternate name and value; String.valueOf lets numbers such as node and thread ids be
	 * passed directly, and every request carries a browser User-Agent.
	 */
	private ResultActions call(MockHttpSession session, String url, Object... params) throws Exception {
		MockHttpServletRequestBuilder request = post(url).session(session).header("User-Agent", "Mozilla/5.0");
		for (int i = 0; i < params.length; i += 2) {
			request.param((String) params[i], String.valueOf(params[i + 1]));
		}
		return mvc.perform(request);
	}

	private String body(ResultActions result) throws Exception {
		return result.andReturn().getResponse().getContentAsString();
	}

	/**
	 * Posts one tab of /performance/performance for a node and already asserts the answer is
	 * "success".
	 */
	private ResultActions tab(String tabName, int nodeId) throws Exception {
		return call(admin, "/performance/performance", "tabName", tabName, "nodeId", nodeId).andExpect(jsonPath("$.result").value("success"));
	}

	/**
	 * Epoch milliseconds of hour:minute:00 today in the default time zone, built from DateUtil's
	 * yyyyMMdd; for example today(0, 5) is 00:05:00 today.
	 */
	private static long today(int hour, int minute) {
		return DateUtil.getTime(DateUtil.yyyymmdd() + String.format("%02d%02d00", hour, minute), "yyyyMMddHHmmss");
	}

	/**
	 * Starts a thread that sleeps 600000 ms (ten minutes) and ends quietly when interrupted, a
	 * live target for the thread list and thread control requests.
	 */
	private static Thread sleeper(String name) {
		Thread t = new Thread(name) {
			public void run() {
				try {
					Thread.sleep(600000);
				} catch (InterruptedException e) {
					// ends
				}
			}
		};
		t.start();
		return t;
	}

	@Test
	public void tabsShowTheObjectTheHostAndTheirTrends() throws Exception {
		tab("agentConfigInfoTab", java).andExpect(jsonPath("$.configInfo[?(@.name == 'java.version')].value").value(hasItem(System.getProperty("java.version"))));

		String processes = body(tab("hostProcessTab", host));
		// Exactly one process entry has this JVM's PID, and its name is "java".
		assertEquals(JsonPath.read(processes, "$.processInfo[?(@.sPid == '" + PID + "')].sName"), Collections.singletonList("java"));
		// by cpu, highest first
		List<String> cpu = JsonPath.read(processes, "$.processInfo[*].sCpu");
		// Each CPU value is parsed after removing thousands commas and must not be lower than the
		// one after it.
		for (int i = 1; i < cpu.size(); i++) {
			assertTrue(Double.parseDouble(cpu.get(i - 1).replace(",", "")) >= Double.parseDouble(cpu.get(i).replace(",", "")));
		}

		// disk use: 00:05 two devices at 25% together, 00:10 none used (the value before holds), 00:15 the last one
		String disk = "INSERT INTO tb_stats_disk (node_id, stats_dt, device, total, used, free, percent) VALUES (?, ?, ?, ?, ?, 0, 0)";
		// At 00:05 the used space is 50 + 50 of 100 + 300, so 100 / 400 = 25 %; the 00:10 row uses
		// 0, yet slot 2 is still expected to read 25.
		jdbc.update(disk, host, new Timestamp(today(0, 5)), "/dev/a", 100, 50);
		jdbc.update(disk, host, new Timestamp(today(0, 5)), "/dev/b", 300, 50);
		jdbc.update(disk, host, new Timestamp(today(0, 10)), "/dev/a", 100, 0);
		jdbc.update(disk, host, new Timestamp(today(0, 15)), "/dev/a", 100, 90);
		tab("hostDiskInfoTab", host)
			.andExpect(jsonPath("$.diskInfo[?(@.sMount == '/')].sTotal").value(hasItem(FormatUtil.printMem(new File("/").getTotalSpace()))))
			.andExpect(jsonPath("$.diskChart[0].DiskData.realDate").value(DateUtil.yyyymmdd()))
			.andExpect(jsonPath("$.diskChart[0].DiskData.realTimeValue[1]").value(25))
			.andExpect(jsonPath("$.diskChart[0].DiskData.realTimeValue[2]").value(25))
			.andExpect(jsonPath("$.diskChart[0].DiskData.loadTimeValue").value(hasItem(0)));

		// The stream keeps the temporary file open while the tab is read, so its canonical path
		// must appear among the agent's open files; finally closes and deletes it.
		File file = File.createTempFile("perftest", ".txt");
		FileInputStream in = new FileInputStream(file);
		try {
			tab("agentFileOpenTab", java).andExpect(jsonPath("$.fileOpenData[*].name").value(hasItem(file.getCanonicalPath())));
		} finally {
			in.close();
			file.delete();
		}
		tab("agentSocketOpenTab", java).andExpect(jsonPath("$.socketOpenData[?(@.host == '127.0.0.1')].port").value(hasItem(ScouterStubs.PORT)));

		Thread probe = sleeper("perftest-probe");
		try {
			String threads = body(tab("agentThreadListTab", java));
			// The probe is asleep, so its state must read TIMED_WAITING.
			assertEquals(JsonPath.read(threads, "$.activeThreadData[?(@.id == " + probe.getId() + ")].stat"), Collections.singletonList("TIMED_WAITING"));
			// the agent's own threads are hidden
			for (Object name : (List<?>) JsonPath.read(threads, "$.activeThreadData[*].name")) {
				assertFalse(name.toString().toUpperCase().contains("SCOUTER"));
			}
		} finally {
			probe.interrupt();
		}

		String netStat = body(tab("hostNetStatTab", host));
		// Exactly one entry listens on the collector port, and no entry may come back with an
		// empty status.
		assertEquals(1, ((List<?>) JsonPath.read(netStat, "$.hostNetStatData[?(@.port == " + ScouterStubs.PORT + " && @.status == 'LISTEN')]")).size());
		assertTrue(((List<?>) JsonPath.read(netStat, "$.hostNetStatData[?(@.status == '')]")).isEmpty());

		// event monitoring: the node's metrics with their state, and today's and yesterday's ProcCpu / ProcMem (MB)
		jdbc.update("INSERT INTO tb_metric (metric_id, metric_nm) VALUES (?, 'Process CPU')", prefix);
		jdbc.update("INSERT INTO tb_node_metric (metric_id, node_id, svr_id, period, max_retry, param_var0) VALUES (?, ?, ?, 5, 3, '80')", prefix, java, SVR_ID);
		// The metric's state row gives the values the monitoring list must show: level "critical"
		// and check value 91.5.
		jdbc.update("INSERT INTO tb_metric_stts (metric_id, node_id, chk_val, stts_lvl, last_dt) VALUES (?, ?, 91.5, 'critical', NOW())", prefix, java);
		String trend = "INSERT INTO tb_stats_trend (metric_id, node_id, trend_dt, avg_val, sum_val) VALUES (?, ?, ?, ?, 0)";
		// Yesterday's rows are today's minus 86400000 ms; 12.4 at 00:05 must show as 12 in
		// realTimeValue[1] and yesterday's 7 as loadTimeValue[1], while ProcMem 3 * 1024 * 1024 =
		// 3145728 must show as 3, in MB.
		jdbc.update(trend, "ProcCpu", java, new Timestamp(today(0, 5)), 12.4);
		jdbc.update(trend, "ProcCpu", java, new Timestamp(today(0, 10)), 30);
		jdbc.update(trend, "ProcCpu", java, new Timestamp(today(0, 5) - 86400000L), 7);
		jdbc.update(trend, "ProcCpu", java, new Timestamp(today(0, 10) - 86400000L), 8);
		jdbc.update(trend, "ProcMem", java, new Timestamp(today(0, 5)), 3 * 1024 * 1024);
		jdbc.update(trend, "ProcMem", java, new Timestamp(today(0, 10)), 0);
		call(admin, "/performance/performance", "tabName", "agentMonitoringTab", "nodeId", java)
			.andExpect(jsonPath("$.result").value("success"))
			.andExpect(jsonPath("$.monitoring[0].metricNm").value("Process CPU"))
			.andExpect(jsonPath("$.monitoring[0].sttsLvl").value("critical"))
			.andExpect(jsonPath("$.monitoring[0].chkVal").value(91.5))
			.andExpect(jsonPath("$.monitoringChart[0].ProcCpuData.realTimeValue[1]").value(12))
			.andExpect(jsonPath("$.monitoringChart[0].ProcCpuData.loadTimeValue[1]").value(7))
			.andExpect(jsonPath("$.monitoringChart[1].ProcMemData.realTimeValue[1]").value(3));
	}

	/**
	 * Returns the first value listed under the key in threadActionData; get(0) throws when the key
	 * is absent, failing the test.
	 */
	private String detail(String json, String key) {
		List<String> values = JsonPath.read(json, "$.threadActionData[?(@.key == '" + key + "')].value");
		return String.valueOf(values.get(0));
	}

	@Test
	public void threadDetailAndControl() throws Exception {
		Thread probe = sleeper("perftest-probe");
		Thread other = sleeper("perftest-other");
		// Gives both threads time to reach Thread.sleep before their state is read.
		Thread.sleep(200);
		call(admin, "/performance/threadDtl", "nodeId", java, "threadId", probe.getId())
			.andExpect(jsonPath("$.result").value("success"))
			.andExpect(jsonPath("$.threadDtlData.ThreadName").value("perftest-probe"))
			.andExpect(jsonPath("$.threadDtlData.State").value("TIMED_WAITING"))
			.andExpect(jsonPath("$.threadDtlData.StackTrace").value(org.hamcrest.CoreMatchers.containsString("java.lang.Thread.sleep")));

		// As the answers show: action 3 gives "suspend: done" with Suspended true, 4 turns
		// Suspended back to false, 1 leaves the probe TERMINATED and 2 gives "stop: done" on the
		// other thread, which must then be dead.
		String json = body(call(admin, "/performance/threadControlAction", "nodeId", java, "threadId", probe.getId(), "action", 3));
		assertEquals("suspend: done", detail(json, "Action"));
		assertEquals("true", detail(json, "Suspended"));
		json = body(call(admin, "/performance/threadControlAction", "nodeId", java, "threadId", probe.getId(), "action", 4));
		assertEquals("false", detail(json, "Suspended"));
		json = body(call(admin, "/performance/threadControlAction", "nodeId", java, "threadId", probe.getId(), "action", 1));
		assertEquals("TERMINATED", detail(json, "State"));
		assertFalse(probe.isAlive());
		json = body(call(admin, "/performance/threadControlAction", "nodeId", java, "threadId", other.getId(), "action", 2));
		assertEquals("stop: done", detail(json, "Action"));
		assertFalse(other.isAlive());
	}

	@Test
	public void dumpsAreTakenListedViewedAndDownloaded() throws Exception {
		// Every dump action from 1 to 5 must answer "success".
		for (int action = 1; action <= 5; action++) {
			call(admin, "/performance/dumpAction", "nodeId", java, "dumpAction", action).andExpect(jsonPath("$.result").value("success"));
		}
		// written in the afternoon: listed with the 24-hour time
		File dir = new File(System.getProperty("java.io.tmpdir"), "watchapm-standin_perftest-host-" + PID + "_perftest");
		// A fixed afternoon time, 15:04:05, is stamped on every file so the listing must show it
		// in 24-hour form.
		long afternoon = new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse("20261211 15:04:05").getTime();
		for (File f : dir.listFiles()) {
			f.setLastModified(afternoon);
		}
		String list = body(call(admin, "/performance/threadDumpList", "nodeId", java).andExpect(jsonPath("$.result").value("success")));
		List<String> names = JsonPath.read(list, "$.dumpFileData[*].sName");
		// dumpFileData holds four names after the five actions; the .hprof file is read from
		// heapDumpFileData instead.
		assertEquals(4, names.size());
		assertEquals("20261211 15:04:05", JsonPath.read(list, "$.dumpFileData[0].sLastModifed"));
		String threadDump = null;
		// Keeps the last listed name that starts with "thread_dump_".
		for (String name : names) {
			threadDump = name.startsWith("thread_dump_") ? name : threadDump;
		}
		call(admin, "/performance/threadDumpFileView", "nodeId", java, "fileName", threadDump)
			.andExpect(jsonPath("$.result").value("success"))
			.andExpect(jsonPath("$.dumpFileViewData").value(org.hamcrest.CoreMatchers.containsString("Full thread dump")));

		String hprof = JsonPath.read(list, "$.heapDumpFileData[0].sName");
		assertTrue(hprof.endsWith("__perftest-host-" + PID + "_perftest.hprof"));
		byte[] bytes = call(admin, "/performance/dumpFileDownLoad", "nodeId", java, "fileName", hprof)
			.andExpect(header().string("Content-Disposition", "attachment; filename=\"" + hprof + "\""))
			.andReturn().getResponse().getContentAsByteArray();
		// The downloaded bytes must equal the file on disk, and Content-Disposition must name the
		// file as an attachment.
		assertArrayEquals(Files.readAllBytes(new File(dir, hprof).toPath()), bytes);
		// Empties the folder so these dumps do not show in the listings of other tests.
		for (File f : dir.listFiles()) {
			f.delete();
		}
	}

	@Test
	public void classesAndHeapHistogramPagedAndSearched() throws Exception {
		// 1500 instances kept in the static list, so a search by Probe's class name gives a single
		// page with Probe first and a count of at least 1500.
		for (int i = 0; i < 1500; i++) {
			probes.add(new Probe());
		}
		String probe = body(call(admin, "/performance/classInfo", "tabName", "heapHistogramTab", "nodeId", java, "currentPage", 1, "classSearchValue", Probe.class.getName())
			.andExpect(jsonPath("$.totalPage").value(1))
			.andExpect(jsonPath("$.heapHistogramData[0].name").value(Probe.class.getName())));
		assertTrue((Integer) JsonPath.read(probe, "$.heapHistogramCount") >= 1500);
		// With an empty search, page 2 holds 100 entries in descending count order and there are
		// more than two pages.
		String histo = body(call(admin, "/performance/classInfo", "tabName", "heapHistogramTab", "nodeId", java, "currentPage", 2, "classSearchValue", ""));
		List<Integer> counts = JsonPath.read(histo, "$.heapHistogramData[*].count");
		assertEquals(100, counts.size());
		assertTrue(counts.get(0) >= counts.get(99));
		assertTrue((Integer) JsonPath.read(histo, "$.totalPage") > 2);

		call(admin, "/performance/classInfo", "tabName", "loadedClassListTab", "nodeId", java, "currentPage", 1, "classSearchValue", "PerformanceControllerTest")
			.andExpect(jsonPath("$.totalPage").value(1))
			.andExpect(jsonPath("$.classListData[?(@.name == '" + getClass().getName() + "')].superClass").value(hasItem("com.garvitix.watchapm.WebTestBase")));
		call(admin, "/performance/classInfo", "tabName", "loadedClassListTab", "nodeId", java, "currentPage", 2, "classSearchValue", "java.util.")
			.andExpect(jsonPath("$.currentPage").value(2))
			.andExpect(jsonPath("$.classListData.length()").value(100));
		// The view of this class's file must contain the text
		// ".classesAndHeapHistogramPagedAndSearched()".
		call(admin, "/performance/classFileView", "nodeId", java, "fileName", getClass().getName())
			.andExpect(jsonPath("$.result").value("success"))
			.andExpect(jsonPath("$.classFileViewData").value(org.hamcrest.CoreMatchers.containsString(".classesAndHeapHistogramPagedAndSearched()")));
	}

	@Test
	public void heapAndMemoryCountersOfThePastMinutes() throws Exception {
		String json = null;
		// Polls up to 20 times, one second apart, until HeapPct has values, since the counters
		// fill only after the agent has reported.
		for (int i = 0; i < 20; i++) {
			json = body(call(admin, "/performance/selectJavaHeapMems", "nodeId", java, "sid", "HeapTotUsage,HeapPct,GcTime,Unknown"));
			if (((List<?>) JsonPath.read(json, "$[1].values")).size() > 0) {
				break;
			}
			Thread.sleep(1000);
		}
		// The unknown counter name is dropped from the answer, leaving the three known keys in
		// request order.
		assertEquals(Arrays.asList("HeapTotUsage", "HeapPct", "GcTime"), JsonPath.read(json, "$[*].key"));
		// HeapTotUsage: total and used, HeapPct: one series
		List<List<Integer>> totUsage = JsonPath.read(json, "$[0].values");
		assertEquals(2, totUsage.size());
		// The first series is the total and the second the used heap; total must be at least used,
		// and used above zero.
		assertTrue(totUsage.get(0).get(0) >= totUsage.get(1).get(0) && totUsage.get(1).get(0) > 0);
		List<List<Integer>> pct = JsonPath.read(json, "$[1].values");
		assertEquals(1, pct.size());
		// used of the maximum heap, in whole percent (below 1 % it reads 0)
		long maxMb = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax() / 1048576;
		assertEquals(totUsage.get(1).get(0) * 100.0 / maxMb, pct.get(0).get(0), 1.0);
	}

	@Test
	public void unknownOrDeadObjectsAndAUserWithoutTheThreadRight() throws Exception {
		// A value masked to 30 bits, so non-negative; it is taken as the id of no listed object.
		int unknown = (int) (System.nanoTime() & 0x3fffffff);
		call(admin, "/performance/performance", "tabName", "agentConfigInfoTab", "nodeId", unknown).andExpect(jsonPath("$.result").value("fail"));
		call(admin, "/performance/threadDtl", "nodeId", unknown, "threadId", 1).andExpect(jsonPath("$.result").value("fail"));
		call(admin, "/performance/threadControlAction", "nodeId", unknown, "threadId", 1, "action", 1).andExpect(jsonPath("$.result").value("fail"));
		call(admin, "/performance/dumpAction", "nodeId", unknown, "dumpAction", 3).andExpect(jsonPath("$.result").value("fail"));
		call(admin, "/performance/threadDumpList", "nodeId", unknown).andExpect(jsonPath("$.result").value("fail"));
		call(admin, "/performance/threadDumpFileView", "nodeId", unknown, "fileName", "x.txt").andExpect(jsonPath("$.result").value("fail"));
		call(admin, "/performance/classFileView", "nodeId", unknown, "fileName", "java.lang.String").andExpect(jsonPath("$.result").value("fail"));
		// A download for an unknown object answers an empty body rather than a "fail" field.
		assertEquals(0, call(admin, "/performance/dumpFileDownLoad", "nodeId", unknown, "fileName", "x.hprof").andReturn().getResponse().getContentAsByteArray().length);
		// a file name outside the dump folder: the error view
		call(admin, "/performance/dumpFileDownLoad", "nodeId", java, "fileName", "~/x.hprof")
			.andExpect(forwardedUrl("/WEB-INF/views/common/error.jsp"));

		// an object the collector still lists but which no longer answers
		StandInAgent gone = new StandInAgent(ScouterStubs.HOST, ScouterStubs.PORT, "perftest-gone-host-" + PID, "perftest-gone");
		gone.start();
		waitListed(gone.getJavaObjHash());
		gone.stop();
		int dead = gone.getJavaObjHash();
		tab("agentConfigInfoTab", dead).andExpect(jsonPath("$.configInfo.length()").value(0));
		call(admin, "/performance/dumpAction", "nodeId", dead, "dumpAction", 3).andExpect(jsonPath("$.result").value("fail"));
		call(admin, "/performance/threadDumpList", "nodeId", dead)
			.andExpect(jsonPath("$.result").value("success"))
			.andExpect(jsonPath("$.dumpFileData.length()").value(0));

		// a user without the thread-action right takes no dump
		jdbc.update("INSERT INTO tb_user (user_id, user_nm, pwd, pwd_typ, pwd_chng_dt, approval_stts, thread_act_auth_yn) VALUES (?, ?, ?, 'sha256', NOW(), 'Y', 'N')",
				prefix, prefix, CmmUtil.makeSHA256("Test1234!"));
		jdbc.update("INSERT INTO tb_user_svc_group_mbr (user_id, node_group_id) VALUES (?, ?)", prefix, prefix);
		MockHttpSession user = login(prefix, "Test1234!");
		call(user, "/performance/dumpAction", "nodeId", java, "dumpAction", 3).andExpect(jsonPath("$.result").value("fail"));
		Thread kept = sleeper("perftest-kept");
		// The stop request is refused and the thread must still be alive; it is interrupted
		// afterwards so it ends.
		call(user, "/performance/threadControlAction", "nodeId", java, "threadId", kept.getId(), "action", 2).andExpect(jsonPath("$.result").value("fail"));
		assertTrue(kept.isAlive());
		kept.interrupt();
		// The list this user sees holds no "thread_dump_" names.
		call(user, "/performance/threadDumpList", "nodeId", java).andExpect(jsonPath("$.dumpFileData[*].sName").value(not(hasItem(org.hamcrest.CoreMatchers.startsWith("thread_dump_")))));
	}
}
