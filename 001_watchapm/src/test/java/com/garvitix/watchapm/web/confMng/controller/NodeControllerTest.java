/*
 * Drives NodeController's /confMng node jobs through MockMvc, as an admin or as a plain user, and
 * checks both the JSON replies and the tb_node, group-member, metric and config rows the jobs
 * leave behind. Before each test, openCollector makes sure the ScouterStubs collector is running
 * and that ServerManager holds an open, logged-in Server for it, so jobs that ask the collector
 * about agents or configuration have one to ask. Each test keys the rows it creates by a
 * per-instance nanoTime prefix or records their ids in nodeIds. After each test, even a failed
 * one, deleteRows stops any StandInAgent that was started and deletes those rows.
 */
package com.garvitix.watchapm.web.confMng.controller;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garvitix.watchapm.WebTestBase;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentModelThread;
import com.garvitix.watchapm.common.scouterCommon.client.net.LoginMgr;
import com.garvitix.watchapm.common.scouterCommon.client.server.Server;
import com.garvitix.watchapm.common.scouterCommon.client.server.ServerManager;
import com.garvitix.watchapm.common.vo.NodeVO;
import com.garvitix.watchapm.stubs.ScouterStubs;
import com.garvitix.watchapm.stubs.StandInAgent;
import com.garvitix.watchapm.web.common.util.CmmUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import scouter.util.CipherUtil;
import scouter.util.HashUtil;

/** NodeController's node and agent configuration jobs, against the collector on 127.0.0.1:6100 and the stand-in agent. */
public class NodeControllerTest extends WebTestBase {

	/**
	 * Hash of the host string followed by the port digits. It is the key for looking up the
	 * collector's Server in ServerManager and the svr_id of every node this class inserts.
	 */
	private static final int SVR_ID = HashUtil.hash(ScouterStubs.HOST + ScouterStubs.PORT);

	// an agent of the test alone: the collector hands a request for an object to one of its agents, and other
	// test runs may have a stand-in agent of the same name
	private StandInAgent agent;

	/**
	 * Every node id that a test creates, directly or through addNode. Ids are added before the
	 * insert or request, so a failing assertion still leaves them for deleteRows. Deleting an id
	 * that has no rows changes nothing.
	 */
	private final List<Integer> nodeIds = new ArrayList<Integer>();

	/**
	 * JUnit builds a new instance for each test, so each test gets its own value. It serves as
	 * node group id, metric id, config group name, user id and node-name stem, and deleteRows
	 * matches on it.
	 */
	private final String prefix = "t8n-" + System.nanoTime();

	/**
	 * Reuses a Server that an earlier test left open. Only when there is none, or it is closed,
	 * does it register a new one with admin credentials, the password already SHA-256 hashed, and
	 * log in through LoginMgr.
	 */
	@Before
	public void openCollector() throws Exception {
		ScouterStubs.ensureStarted();
		Server server = ServerManager.getInstance().getServer(SVR_ID);
		if (server == null || !server.isOpen()) {
			server = new Server(ScouterStubs.HOST, String.valueOf(ScouterStubs.PORT), "collector " + ScouterStubs.PORT);
			server.setUserId("admin");
			server.setPassword(CipherUtil.sha256("admin"));
			ServerManager.getInstance().addServer(server);
			LoginMgr.login(server.getId(), server.getUserId(), server.getPassword(), null, false);
		}
	}

	@After
	public void deleteRows() throws Exception {
		// agent is null in tests that never called startAgent.
		if (agent != null) {
			agent.stop();
		}
		// Removes the metric and metric-status rows carrying each node id before the node row
		// itself.
		for (int nodeId : nodeIds) {
			jdbc.update("DELETE FROM tb_node_metric WHERE node_id = ?", nodeId);
			jdbc.update("DELETE FROM tb_metric_stts WHERE node_id = ?", nodeId);
			jdbc.update("DELETE FROM tb_node WHERE node_id = ?", nodeId);
		}
		jdbc.update("DELETE FROM tb_node_group_mbr WHERE node_group_id = ?", prefix);
		jdbc.update("DELETE FROM tb_node_group WHERE node_group_id = ?", prefix);
		jdbc.update("DELETE FROM tb_metric WHERE metric_id = ?", prefix);
		jdbc.update("DELETE FROM tb_conf_item WHERE grp_nm = ?", prefix);
		jdbc.update("DELETE FROM tb_user WHERE user_id = ?", prefix);
	}

	private int insertNode(int nodeId, String nodeNm, String nodeTyp, int parId) {
		nodeIds.add(nodeId);
		jdbc.update("INSERT INTO tb_node (node_id, svr_id, node_nm, node_ip, par_id, par_nm, node_typ, sub_typ, node_stts, inpt_dt)"
				+ " VALUES (?, ?, ?, '127.0.0.1', ?, ?, ?, 'linux', 'Y', NOW())",
				nodeId, SVR_ID, nodeNm, parId, prefix + "-host", nodeTyp);
		return nodeId;
	}

	/**
	 * Polls AgentModelThread up to 40 times, 500 ms apart, so for at most about 20 seconds, until
	 * the agent's Java object is known. If it never appears the loop simply ends, and the
	 * assertions that follow fail.
	 */
	private void startAgent() throws Exception {
		agent = new StandInAgent(ScouterStubs.HOST, ScouterStubs.PORT, StandInAgent.localHostName(), prefix);
		agent.start();
		for (int i = 0; i < 40 && AgentModelThread.getInstance().getAgentObject(agent.getJavaObjHash()) == null; i++) {
			Thread.sleep(500);
		}
	}

	@Test
	public void nodesAreListedSearchedExportedChangedAndDeleted() throws Exception {
		MockHttpSession admin = loginAdmin();
		// a host needs no collector licence; it joins the node group it is added with and gets the host metrics
		jdbc.update("INSERT INTO tb_node_group (node_group_id, node_group_nm) VALUES (?, ?)", prefix, prefix);
		jdbc.update("INSERT INTO tb_metric (metric_id, node_typ, metric_nm, def_period) VALUES (?, 'host', ?, 60)", prefix, prefix);
		// The cast keeps the low 32 bits of nanoTime. wasId below is hostId + 1, which wraps to
		// Integer.MIN_VALUE if hostId is Integer.MAX_VALUE; that is still a usable id.
		int hostId = (int) System.nanoTime();
		// Recorded before the request because addNode itself inserts this row.
		nodeIds.add(hostId);
		mvc.perform(post("/confMng/addNode").session(admin).param("svrId", String.valueOf(SVR_ID)).param("nodeId", String.valueOf(hostId))
				.param("nodeNm", prefix + "-host").param("parNm", prefix + "-host").param("nodeIp", "127.0.0.1")
				.param("nodeTyp", "host").param("subTyp", "linux").param("nodeGroupId", prefix))
			.andExpect(jsonPath("$.result").value("success"));
		// addNode must leave the host in use (Y), put it in the prefix group, and give it the
		// prefix metric with def_period 60 copied as its period, plus one metric-status row.
		assertEquals("Y", jdbc.queryForObject("SELECT node_stts FROM tb_node WHERE node_id = ?", String.class, hostId));
		assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tb_node_group_mbr WHERE node_group_id = ? AND node_id = ?",
				Integer.class, prefix, hostId));
		assertEquals(60, (int) jdbc.queryForObject("SELECT period FROM tb_node_metric WHERE metric_id = ? AND node_id = ?", Integer.class, prefix, hostId));
		assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tb_metric_stts WHERE metric_id = ? AND node_id = ?", Integer.class, prefix, hostId));
		// Inserted directly as a javaee child of the host (par_id hostId), so the family queries
		// below can see the link.
		int wasId = insertNode(hostId + 1, prefix + "-was", "javaee", hostId);

		// sch_nodeNm prefix matches both nodes. Adding sch_nodeTyp javaee to the searchText query
		// narrows it to the child alone.
		mvc.perform(post("/confMng/listNode").session(admin).param("sch_nodeNm", prefix))
			.andExpect(jsonPath("$.result").value("success"))
			.andExpect(jsonPath("$.nodes.length()").value(2));
		mvc.perform(post("/confMng/listNode").session(admin).param("searchText", prefix).param("sch_nodeTyp", "javaee"))
			.andExpect(jsonPath("$.nodes.length()").value(1))
			.andExpect(jsonPath("$.nodes[0].nodeId").value(wasId));
		// family host returns the host without the javaee node. listNodeByFamily with parId
		// returns only the host's single child.
		mvc.perform(post("/confMng/listHostByFamily").session(admin).param("family", "host"))
			.andExpect(jsonPath("$[*].nodeId", hasItem(hostId)))
			.andExpect(jsonPath("$[*].nodeId", not(hasItem(wasId))));
		mvc.perform(post("/confMng/listNodeByFamily").session(admin).param("parId", String.valueOf(hostId)))
			.andExpect(jsonPath("$.length()").value(1))
			.andExpect(jsonPath("$[0].nodeNm").value(prefix + "-was"));
		mvc.perform(post("/confMng/getNode").session(admin).param("nodeId", String.valueOf(wasId)))
			.andExpect(jsonPath("$.nodeNm").value(prefix + "-was"))
			.andExpect(jsonPath("$.parId").value(hostId));

		// exportNode fills the model for the NodeExport view instead of answering JSON. Both rows
		// have par_nm prefix-host: the host got it from addNode's parNm, the child from
		// insertNode.
		List<?> exported = (List<?>) mvc.perform(post("/confMng/exportNode").session(admin).param("sch_nodeNm", prefix))
			.andExpect(forwardedUrl("/WEB-INF/views/org/NodeExport.jsp"))
			.andReturn().getModelAndView().getModel().get("nodes");
		assertEquals(2, exported.size());
		assertEquals(prefix + "-host", ((NodeVO) exported.get(0)).getParNm());

		// The alias is non-ASCII text and is read back unchanged from the database, together with
		// the changed IP.
		mvc.perform(post("/confMng/updateNode").session(admin).param("nodeId", String.valueOf(hostId))
				.param("nodeNm", prefix + "-host").param("nodeAliasNm", "웹 서버").param("nodeIp", "127.0.0.2")
				.param("nodeTyp", "host").param("alertYn", "N"))
			.andExpect(jsonPath("$.result").value("success"));
		assertEquals("웹 서버", jdbc.queryForObject("SELECT node_alias_nm FROM tb_node WHERE node_id = ?", String.class, hostId));
		assertEquals("127.0.0.2", jdbc.queryForObject("SELECT node_ip FROM tb_node WHERE node_id = ?", String.class, hostId));

		// The host is deleted through deleteNode and the child through deleteNodeList with one id.
		// The checks then find no node with par_nm prefix-host, and the host's group-membership
		// and metric-status rows are gone as well.
		mvc.perform(post("/confMng/deleteNode").session(admin).param("nodeId", String.valueOf(hostId)))
			.andExpect(jsonPath("$.result").value("success"));
		mvc.perform(post("/confMng/deleteNodeList").session(admin).param("ids", String.valueOf(wasId)))
			.andExpect(jsonPath("$.result").value("success"));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tb_node WHERE par_nm = ?", Integer.class, prefix + "-host"));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tb_node_group_mbr WHERE node_group_id = ?", Integer.class, prefix));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tb_metric_stts WHERE node_id = ?", Integer.class, hostId));
	}

	/**
	 * A JsonPath filter on nodeId yields a list, hence hasItem. The agent's Java object is
	 * expected as javaee under SVR_ID, and its host object as host.
	 */
	@Test
	public void listWaitObjNodeListsTheLiveAgentsThatAreNotNodesYet() throws Exception {
		MockHttpSession admin = loginAdmin();
		startAgent();

		mvc.perform(post("/confMng/listWaitObjNode").session(admin))
			.andExpect(jsonPath("$[?(@.nodeId == " + agent.getJavaObjHash() + ")].nodeTyp", hasItem("javaee")))
			.andExpect(jsonPath("$[?(@.nodeId == " + agent.getJavaObjHash() + ")].svrId", hasItem(SVR_ID)))
			.andExpect(jsonPath("$[?(@.nodeId == " + agent.getHostObjHash() + ")].nodeTyp", hasItem("host")));

		// Once a tb_node row exists for the Java object, listWaitObjNode must stop listing it.
		insertNode(agent.getJavaObjHash(), prefix, "javaee", agent.getHostObjHash());
		mvc.perform(post("/confMng/listWaitObjNode").session(admin))
			.andExpect(jsonPath("$[*].nodeId", not(hasItem(agent.getJavaObjHash()))));
	}

	/**
	 * The user row is inserted with the SHA-256 of the password and approval_stts Y, so login can
	 * succeed.
	 */
	@Test
	public void aPlainUserIsRefusedTheAdminJobsAndANodeNeedsItsIpAndAValidLicenceKey() throws Exception {
		jdbc.update("INSERT INTO tb_user (user_id, user_nm, pwd, pwd_typ, pwd_chng_dt, approval_stts, user_typ)"
				+ " VALUES (?, '시험사용자', ?, 'sha256', NOW(), 'Y', 'user')", prefix, CmmUtil.makeSHA256("User1234!"));
		MockHttpSession user = login(prefix, "User1234!");
		int nodeId = insertNode((int) System.nanoTime(), prefix + "-host", "host", 0);

		mvc.perform(post("/confMng/listNode").session(user))
			.andExpect(jsonPath("$.result").value("fail"))
			.andExpect(jsonPath("$.resultCode").value("0999"));
		mvc.perform(post("/confMng/deleteNode").session(user).param("nodeId", String.valueOf(nodeId)))
			.andExpect(jsonPath("$.resultCode").value("0999"));
		mvc.perform(post("/confMng/deleteNodeList").session(user).param("ids", String.valueOf(nodeId)))
			.andExpect(jsonPath("$.resultCode").value("0999"));
		mvc.perform(post("/confMng/updateNode").session(user).param("nodeId", String.valueOf(nodeId))
				.param("nodeIp", "127.0.0.3").param("nodeTyp", "host"))
			.andExpect(jsonPath("$.resultCode").value("0999"));
		mvc.perform(post("/confMng/addNode").session(user).param("nodeId", "1").param("nodeIp", "127.0.0.3").param("nodeTyp", "host"))
			.andExpect(jsonPath("$.resultCode").value("0999"));
		// The IP is still the one insertNode wrote, so the refused updateNode changed nothing.
		assertEquals("127.0.0.1", jdbc.queryForObject("SELECT node_ip FROM tb_node WHERE node_id = ?", String.class, nodeId));

		MockHttpSession admin = loginAdmin();
		// This admin request carries only nodeId and nodeTyp, no nodeIp, and the expected code is
		// 0101.
		mvc.perform(post("/confMng/updateNode").session(admin).param("nodeId", String.valueOf(nodeId)).param("nodeTyp", "host"))
			.andExpect(jsonPath("$.resultCode").value("0101"));
		// a node licence key: another node's key (0160), one that does not decode (0161)
		jdbc.update("UPDATE tb_node SET license = ? WHERE node_id = ?", prefix, nodeId);
		// Registers the id the addNode attempts would use, in case either of them writes a row.
		nodeIds.add(nodeId + 1);
		// The first key is the very license value just stored on the existing node; the second is
		// arbitrary text.
		String[][] keys = { { prefix, "0160" }, { "not-a-key", "0161" } };
		for (String[] key : keys) {
			mvc.perform(post("/confMng/addNode").session(admin).param("nodeId", String.valueOf(nodeId + 1)).param("nodeNm", prefix)
					.param("nodeIp", "127.0.0.1").param("nodeTyp", "host").param("license", key[0]))
				.andExpect(jsonPath("$.resultCode").value(key[1]));
		}
		// Only the node from insertNode matches prefix%, so neither addNode attempt stored a row.
		assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tb_node WHERE node_nm LIKE ?", Integer.class, prefix + "%"));
	}

	/**
	 * Needs a live agent: listConfig and updateConfig reach it through the collector for the node
	 * whose id is the agent's Java object hash.
	 */
	@Test
	public void theAgentsConfigurationIsListedWithItsItemDefinitionsAndChanged() throws Exception {
		MockHttpSession admin = loginAdmin();
		startAgent();
		int nodeId = insertNode(agent.getJavaObjHash(), prefix, "javaee", agent.getHostObjHash());
		// a definition puts worker_pause_ms into its group; items without one go to "Etc"
		jdbc.update("INSERT INTO tb_conf_item (node_typ, item_id, item_nm, grp_nm, data_typ, seq)"
				+ " VALUES ('javaee', 'worker_pause_ms', '작업 간격', ?, 'Number', 1)", prefix);
		// Selects the first item of the group named prefix. The filter yields a list, so the
		// checks use hasItem.
		String group = "$.confGrps[?(@.grpNm == '" + prefix + "')].items[0]";

		// The defined item shows its item_nm and a defVal of 100. dump_dir has no definition row
		// and is listed under Etc.
		mvc.perform(post("/confMng/listConfig").session(admin).param("nodeId", String.valueOf(nodeId)))
			.andExpect(jsonPath("$.result").value("success"))
			.andExpect(jsonPath(group + ".itemNm", hasItem("작업 간격")))
			.andExpect(jsonPath(group + ".defVal", hasItem("100")))
			.andExpect(jsonPath("$.confGrps[?(@.grpNm == 'Etc')].items[*].itemId", hasItem("dump_dir")));

		// Items are sent as parameters named key_ plus the item id. The reply echoes the node
		// name, and the next listing shows curVal 150.
		mvc.perform(post("/confMng/updateConfig").session(admin).param("nodeId", String.valueOf(nodeId)).param("key_worker_pause_ms", "150"))
			.andExpect(jsonPath("$.result").value("success"))
			.andExpect(jsonPath("$.nodeNm").value(prefix));
		mvc.perform(post("/confMng/listConfig").session(admin).param("nodeId", String.valueOf(nodeId)))
			.andExpect(jsonPath(group + ".curVal", hasItem("150")));

		// a value equal to the default is left out of what is sent: the agent is back on its default
		mvc.perform(post("/confMng/updateConfig").session(admin).param("nodeId", String.valueOf(nodeId)).param("key_worker_pause_ms", "100"))
			.andExpect(jsonPath("$.result").value("success"));
		// After 100, equal to the default, is sent, the listing shows curVal 100 again.
		mvc.perform(post("/confMng/listConfig").session(admin).param("nodeId", String.valueOf(nodeId)))
			.andExpect(jsonPath(group + ".curVal", hasItem("100")));
	}
}
