package com.garvitix.watchapm.web.dashBoard.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.garvitix.watchapm.WebTestBase;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentModelThread;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentObject;
import com.garvitix.watchapm.common.server.service.WatchSvrService;
import com.garvitix.watchapm.common.server.service.impl.WatchSvrServiceImpl;
import com.garvitix.watchapm.common.util.crypto.AES256Cipher;
import com.garvitix.watchapm.stubs.ScouterStubs;
import com.garvitix.watchapm.stubs.StandInAgent;

import java.util.Properties;

import javax.annotation.Resource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import scouter.util.HashUtil;

public class DashBoardControllersTest extends WebTestBase {

	private static final String SVR_ID = Integer.toString(HashUtil.hash(ScouterStubs.HOST + ScouterStubs.PORT));

	@Resource(name = "appProp")
	private Properties appProp;

	private final String prefix = "t10-" + System.nanoTime();
	private StandInAgent agent;
	private int deadId;
	private boolean svrInserted;
	private MockHttpSession admin;

	private void runWatchSvrOnce() {
		WatchSvrServiceImpl impl = (WatchSvrServiceImpl) wac.getBean(WatchSvrService.class);
		ReflectionTestUtils.setField(impl, "inited", false);
		impl.runIt(false);
	}

	@Before
	public void connect() throws Exception {
		agent = ScouterStubs.ensureStarted();
		svrInserted = jdbc.update("INSERT IGNORE INTO tb_server (svr_id, svr_nm, addr, port, user, pwd, use_yn)"
				+ " VALUES (?, 'collector 6100', ?, ?, 'admin', ?, 'Y')", SVR_ID, ScouterStubs.HOST,
				Integer.toString(ScouterStubs.PORT), new AES256Cipher(appProp.getProperty("aes256.key")).aesEncode("admin")) == 1;
		runWatchSvrOnce();
		for (int i = 0; i < 40; i++) {
			AgentObject a = AgentModelThread.getInstance().getAgentObject(agent.getJavaObjHash());
			if (a != null && a.isAlive()) break;
			Thread.sleep(500);
		}
		deadId = (int) (System.nanoTime() & 0x3fffffff);
		String host = "/" + StandInAgent.localHostName();
		jdbc.update("INSERT INTO tb_node (node_id, svr_id, node_nm, par_id, par_nm, node_typ, node_stts) VALUES (?, ?, ?, ?, ?, 'javaee', 'Y')",
				agent.getJavaObjHash(), SVR_ID, host + "/standin-test", agent.getHostObjHash(), host);
		jdbc.update("INSERT INTO tb_node (node_id, svr_id, node_nm, par_id, par_nm, node_typ, node_stts) VALUES (?, ?, ?, ?, ?, 'javaee', 'Y')",
				deadId, SVR_ID, prefix + "-dead", agent.getHostObjHash(), host);
		jdbc.update("INSERT INTO tb_node_group (node_group_id, node_group_nm) VALUES (?, ?)", prefix, prefix);
		jdbc.update("INSERT INTO tb_node_group_mbr (node_group_id, node_id, svr_id) VALUES (?, ?, ?)", prefix, agent.getJavaObjHash(), SVR_ID);
		jdbc.update("INSERT INTO tb_node_group_mbr (node_group_id, node_id, svr_id) VALUES (?, ?, ?)", prefix, deadId, SVR_ID);
		jdbc.update("INSERT INTO tb_user_svc_group_mbr (user_id, node_group_id) VALUES ('admin', ?)", prefix);
		admin = loginAdmin();
	}

	@After
	public void cleanUp() {
		jdbc.update("DELETE FROM tb_user_svc_group_mbr WHERE node_group_id = ?", prefix);
		jdbc.update("DELETE FROM tb_node_group_mbr WHERE node_group_id = ?", prefix);
		jdbc.update("DELETE FROM tb_node_group WHERE node_group_id = ?", prefix);
		jdbc.update("DELETE FROM tb_node WHERE node_id IN (?, ?)", agent.getJavaObjHash(), deadId);
		if (svrInserted) {
			jdbc.update("DELETE FROM tb_server WHERE svr_id = ?", SVR_ID);
			runWatchSvrOnce();
		}
	}

	private String call(String url, String... params) throws Exception {
		MockHttpServletRequestBuilder b = post(url).session(admin);
		for (int i = 0; i < params.length; i += 2) b.param(params[i], params[i + 1]);
		String s = mvc.perform(b).andReturn().getResponse().getContentAsString();
		System.out.println("### " + url + " -> " + s);
		return s;
	}

	@Test
	public void explore() throws Exception {
		String oid = SVR_ID + "_" + agent.getJavaObjHash() + "," + SVR_ID + "_" + deadId;
		long now = System.currentTimeMillis();
		call("/dashBoard/selectDashBoardCollectData", "oid", oid, "uxid", "1");
		call("/dashBoard/selectDashBoardLoadData", "oid", oid);
		call("/dashBoard/loadtimeGraph", "oid", oid);
		call("/dashBoard/loadCounter", "oid", oid, "yyyymmdd", scouter.util.DateUtil.yyyymmdd(), "counter", "ServiceCall");
		call("/dashBoard/xLogData", "oid", oid);
		String list = call("/dashBoard/xLogList", "oid", oid, "sTime", String.valueOf(now - 60000), "eTime", String.valueOf(now), "minValue", "0", "maxValue", "100000", "errorFilter", "true", "normalFilter", "false");
		String tx = list.replaceAll("(?s).*?\"txid\":\"([^\"]+)\".*", "$1");
		String end = list.replaceAll("(?s).*?\"endTime\":(\\d+).*", "$1");
		call("/dashBoard/xLogProfile", "serverId", SVR_ID, "txId", tx, "eTime", end);
		call("/dashBoard/xLogFlow", "serverId", SVR_ID, "txId", tx, "eTime", end);
		call("/dashBoard/xLogProfileText", "serverId", SVR_ID, "txId", tx, "eTime", end);
		long tid = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("standin-worker-0")) tid = t.getId();
		System.out.println("### tid " + tid + " " + java.lang.management.ManagementFactory.getRuntimeMXBean().getName());
		for (Thread t : Thread.getAllStackTraces().keySet()) System.out.println("### thread " + t.getId() + " " + t.getName());
		call("/dashBoard/runTimeProfileText", "nodeId", String.valueOf(agent.getJavaObjHash()), "threadId", String.valueOf(tid), "txId", tx, "elapsed", "100");
		call("/dashBoard/exceptionList", "yyyymmdd", "", "sttsLvl", "all");
		call("/dashBoard/activeThreadList", "oid", oid);
		call("/dashBoard/disconnectedAgentList");
		call("/dashBoard/monitoringInfo");
		call("/dashBoard/requestChart", "nodeGroupId", prefix);
		call("/dashBoard/errorRateChart", "nodeGroupId", prefix);
		call("/dashBoard/monitoringXLogData", "oid", oid);
		call("/dashBoard/topologyData", "nodeGroupId", prefix, "oid", oid);
	}
}
