/*
 * Tests ServerController's collector jobs: adding, listing, exporting, reading, changing and
 * deleting tb_server rows, plus addNode's and updateNode's licence checks on them. Port 6120 has a
 * ScouterStubs collector process, started once for the class; no collector is started on port
 * 6121. WatchSvrService's check pass is what logs in to the collectors, so tests call runOnce
 * after changing rows and then inspect ServerManager or the licence map. deleteRows clears the
 * server, node and user rows and runs one more pass, so no connection from one test carries into
 * the next.
 */
package com.garvitix.watchapm.web.confMng.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garvitix.watchapm.WebTestBase;
import com.garvitix.watchapm.common.scouterCommon.client.server.ServerManager;
import com.garvitix.watchapm.common.server.service.WatchSvrService;
import com.garvitix.watchapm.common.server.service.impl.WatchSvrServiceImpl;
import com.garvitix.watchapm.common.util.crypto.AES256Cipher;
import com.garvitix.watchapm.common.vo.ServerInfoVO;
import com.garvitix.watchapm.stubs.ScouterStubs;
import com.garvitix.watchapm.web.common.util.CmmUtil;

import java.util.List;
import java.util.Properties;

import javax.annotation.Resource;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.ResultActions;

import scouter.util.HashUtil;

/**
 * ServerController's collector jobs against a collector of its own (port 6120), and addNode's licence check on it.
 * The program logs in to the collectors of the server rows in WatchSvrService's check loop; runOnce is one pass of it.
 */
public class ServerControllerTest extends WebTestBase {

	private static final int PORT = 6120;
	private static final int DOWN_PORT = 6121;
	/**
	 * The same hash of address and port the client uses for a Server id. tb_server stores it as
	 * text, hence String.valueOf in the queries.
	 */
	private static final int SVR_ID = HashUtil.hash("127.0.0.1" + PORT);
	private static final int DOWN_SVR_ID = HashUtil.hash("127.0.0.1" + DOWN_PORT);

	/**
	 * One process serves the whole class. stopCollector kills it and waits until it has exited.
	 */
	private static Process collector;

	@Autowired
	private WatchSvrService watchSvrService;

	@Resource(name = "appProp")
	private Properties appProp;

	private final String prefix = "t8s-" + System.nanoTime();

	@BeforeClass
	public static void startCollector() throws Exception {
		collector = ScouterStubs.startCollector(PORT);
	}

	@AfterClass
	public static void stopCollector() throws Exception {
		collector.destroy();
		collector.waitFor();
	}

	@After
	public void deleteRows() {
		jdbc.update("DELETE FROM tb_server WHERE svr_id IN (?, ?)", String.valueOf(SVR_ID), String.valueOf(DOWN_SVR_ID));
		jdbc.update("DELETE FROM tb_node WHERE node_nm = ?", prefix);
		jdbc.update("DELETE FROM tb_user WHERE user_id = ?", prefix);
		// This pass drops the ServerManager connections of the rows just deleted.
		runOnce();
	}

	/**
	 * Clears the private inited flag through reflection, then calls runIt(false) on the
	 * implementation, giving one synchronous pass over the current tb_server rows.
	 */
	private void runOnce() {
		ReflectionTestUtils.setField(watchSvrService, "inited", false);
		((WatchSvrServiceImpl) watchSvrService).runIt(false);
	}

	/**
	 * Names the server prefix-port, so each port gets its own name, and sends admin/admin as
	 * credentials.
	 */
	private ResultActions addSvr(MockHttpSession session, int port) throws Exception {
		return mvc.perform(post("/confMng/addSvr").session(session).param("svrNm", prefix + "-" + port)
				.param("addr", "127.0.0.1").param("port", String.valueOf(port)).param("user", "admin").param("pwd", "admin"));
	}

	@Test
	public void aCollectorIsAddedLoggedInListedExportedChangedAndDropped() throws Exception {
		MockHttpSession admin = loginAdmin();
		addSvr(admin, PORT).andExpect(jsonPath("$.result").value("success"));
		// The stored pwd must differ from the plain text, yet decrypt to it with the configured
		// aes256.key.
		String pwd = jdbc.queryForObject("SELECT pwd FROM tb_server WHERE svr_id = ?", String.class, String.valueOf(SVR_ID));
		assertNotEquals("admin", pwd);
		assertEquals("admin", new AES256Cipher(appProp.getProperty("aes256.key")).aesDecode(pwd));

		// The row alone does not open a connection; the pass does.
		runOnce();
		assertTrue(ServerManager.getInstance().getServer(SVR_ID).isOpen());

		// The listing hands back the decrypted password, networkStat true for the reachable
		// collector, and licenseStat false.
		mvc.perform(post("/confMng/listSvr").session(admin).param("searchText", prefix))
			.andExpect(jsonPath("$.result").value("success"))
			.andExpect(jsonPath("$.totalCount").value(1))
			.andExpect(jsonPath("$.svrs[0].svrId").value(String.valueOf(SVR_ID)))
			.andExpect(jsonPath("$.svrs[0].pwd").value("admin"))
			.andExpect(jsonPath("$.svrs[0].networkStat").value(true))
			.andExpect(jsonPath("$.svrs[0].licenseStat").value(false));
		List<?> exported = (List<?>) mvc.perform(post("/confMng/exportSvr").session(admin).param("searchText", prefix))
			.andExpect(forwardedUrl("/WEB-INF/views/org/SvrExport.jsp"))
			.andReturn().getModelAndView().getModel().get("svrs");
		assertEquals(1, exported.size());
		assertEquals(prefix + "-" + PORT, ((ServerInfoVO) exported.get(0)).getSvrNm());
		mvc.perform(post("/confMng/getSvr").session(admin).param("svrId", String.valueOf(SVR_ID)))
			.andExpect(jsonPath("$.addr").value("127.0.0.1"))
			.andExpect(jsonPath("$.pwd").value("admin"));

		mvc.perform(post("/confMng/updateSvr").session(admin).param("svrId", String.valueOf(SVR_ID)).param("svrNm", prefix + "-changed")
				.param("addr", "127.0.0.1").param("port", String.valueOf(PORT)).param("user", "admin").param("pwd", "admin").param("useYn", "Y"))
			.andExpect(jsonPath("$.result").value("success"));
		assertEquals(prefix + "-changed", jdbc.queryForObject("SELECT svr_nm FROM tb_server WHERE svr_id = ?", String.class, String.valueOf(SVR_ID)));
		// Same address and port give the same SVR_ID, and this second add must answer the code
		// 0153 : .
		addSvr(admin, PORT).andExpect(jsonPath("$.resultCode").value("0153 : "));

		mvc.perform(post("/confMng/deleteSvr").session(admin).param("svrId", String.valueOf(SVR_ID)))
			.andExpect(jsonPath("$.result").value("success"));
		// After the row is deleted, a pass leaves neither a Server nor a licence entry for the id.
		runOnce();
		assertNull(ServerManager.getInstance().getServer(SVR_ID));
		assertNull(watchSvrService.getSvrLicenseKeyMap().get(SVR_ID));
	}

	@Test
	public void addNodeIsRefusedByTheCollectorsLicenceCheck() throws Exception {
		MockHttpSession admin = loginAdmin();
		// The second server points at the port with no collector.
		addSvr(admin, PORT).andExpect(jsonPath("$.result").value("success"));
		addSvr(admin, DOWN_PORT).andExpect(jsonPath("$.result").value("success"));
		runOnce();
		assertFalse(watchSvrService.getSvrLicenseKeyMap().get(SVR_ID).isLicenseStat());

		int nodeId = (int) System.nanoTime();
		// the collector answers without a licence: 0162; the one nobody answers on: 0163; one not logged in: 0162
		int[][] cases = { { SVR_ID, 162 }, { DOWN_SVR_ID, 163 }, { 1, 162 } };
		for (int[] c : cases) {
			mvc.perform(post("/confMng/addNode").session(admin).param("svrId", String.valueOf(c[0])).param("nodeId", String.valueOf(nodeId))
					.param("nodeNm", prefix).param("nodeIp", "127.0.0.1").param("nodeTyp", "javaee").param("subTyp", "tomcat"))
				.andExpect(jsonPath("$.result").value("fail"))
				.andExpect(jsonPath("$.resultCode").value("0" + c[1]))
				.andExpect(jsonPath("$.nodeNm").value(prefix));
		}
		// None of the three attempts wrote a row.
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tb_node WHERE node_id = ?", Integer.class, nodeId));
		// a waiting agent of that collector is not switched into use either
		jdbc.update("INSERT INTO tb_node (node_id, svr_id, node_nm, node_typ, node_stts) VALUES (?, ?, ?, 'javaee', 'N')", nodeId, SVR_ID, prefix);
		// Switching the waiting node to Y is refused with 0162, and node_stts stays N.
		mvc.perform(post("/confMng/updateNode").session(admin).param("nodeId", String.valueOf(nodeId)).param("nodeNm", prefix)
				.param("nodeIp", "127.0.0.1").param("nodeTyp", "javaee").param("nodeStts", "Y"))
			.andExpect(jsonPath("$.resultCode").value("0162"));
		assertEquals("N", jdbc.queryForObject("SELECT node_stts FROM tb_node WHERE node_id = ?", String.class, nodeId));

		// deleteSvrList takes comma-separated ids. After the next pass, even the unreachable
		// server is gone from ServerManager.
		mvc.perform(post("/confMng/deleteSvrList").session(admin).param("ids", SVR_ID + "," + DOWN_SVR_ID))
			.andExpect(jsonPath("$.result").value("success"));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tb_server WHERE svr_id IN (?, ?)", Integer.class,
				String.valueOf(SVR_ID), String.valueOf(DOWN_SVR_ID)));
		runOnce();
		assertNull(ServerManager.getInstance().getServer(DOWN_SVR_ID));
	}

	@Test
	public void aPlainUserIsRefusedAndACollectorNeedsItsFields() throws Exception {
		// Each admin request gets a fresh session from loginAdmin.
		addSvr(loginAdmin(), DOWN_PORT).andExpect(jsonPath("$.result").value("success"));
		// This addSvr sends no svrNm and no pwd, and the updateSvr below sends no svrNm and no
		// user; both expect 0101.
		mvc.perform(post("/confMng/addSvr").session(loginAdmin()).param("addr", "127.0.0.1").param("port", String.valueOf(PORT)).param("user", "admin"))
			.andExpect(jsonPath("$.resultCode").value("0101"));
		mvc.perform(post("/confMng/updateSvr").session(loginAdmin()).param("svrId", String.valueOf(DOWN_SVR_ID))
				.param("addr", "127.0.0.1").param("port", String.valueOf(DOWN_PORT)).param("pwd", "admin"))
			.andExpect(jsonPath("$.resultCode").value("0101"));

		jdbc.update("INSERT INTO tb_user (user_id, user_nm, pwd, pwd_typ, pwd_chng_dt, approval_stts, user_typ)"
				+ " VALUES (?, '시험사용자', ?, 'sha256', NOW(), 'Y', 'user')", prefix, CmmUtil.makeSHA256("User1234!"));
		MockHttpSession user = login(prefix, "User1234!");
		mvc.perform(post("/confMng/listSvr").session(user)).andExpect(jsonPath("$.resultCode").value("0999"));
		// nor does it read a collector's password
		mvc.perform(post("/confMng/getSvr").session(user).param("svrId", String.valueOf(DOWN_SVR_ID)))
			.andExpect(forwardedUrl("/WEB-INF/views/common/error.jsp"));
		// Neither the add nor any of the three jobs below changes anything: the row keeps the name
		// addSvr gave it.
		addSvr(user, PORT).andExpect(jsonPath("$.resultCode").value("0999"));
		for (String job : new String[] { "updateSvr", "deleteSvr", "deleteSvrList" }) {
			mvc.perform(post("/confMng/" + job).session(user).param("svrId", String.valueOf(DOWN_SVR_ID)).param("ids", String.valueOf(DOWN_SVR_ID))
					.param("svrNm", "x").param("addr", "127.0.0.1").param("port", String.valueOf(DOWN_PORT)).param("user", "admin").param("pwd", "admin"))
				.andExpect(jsonPath("$.resultCode").value("0999"));
		}
		assertEquals(prefix + "-" + DOWN_PORT,
				jdbc.queryForObject("SELECT svr_nm FROM tb_server WHERE svr_id = ?", String.class, String.valueOf(DOWN_SVR_ID)));

		// a password that cannot be encrypted (no usable key) is not stored as it came
		Object controller = AopTestUtils.getUltimateTargetObject(wac.getBean(ServerController.class));
		ReflectionTestUtils.setField(controller, "aes256Key", "");
		try {
			addSvr(loginAdmin(), PORT).andExpect(forwardedUrl("/WEB-INF/views/common/error.jsp"));
		} finally {
			ReflectionTestUtils.setField(controller, "aes256Key", appProp.getProperty("aes256.key"));
		}
		// The add ended on the error page and wrote no row.
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tb_server WHERE svr_id = ?", Integer.class, String.valueOf(SVR_ID)));
	}
}
