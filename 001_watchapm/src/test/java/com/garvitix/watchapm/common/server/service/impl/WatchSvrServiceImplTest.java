/*
 * Runs WatchSvrService against a stub collector process on port 6110 and drives its check loop by
 * hand through runOnce, asserting on ServerManager, the licence map, outgoing mail and SMS rows.
 * Each test inserts a server row, runs passes, deletes the row and then runs one more pass so the
 * service drops that server. The collector process is shared by the whole class; one test kills it
 * and restarts it.
 */
package com.garvitix.watchapm.common.server.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvitix.watchapm.common.scouterCommon.client.server.Server;
import com.garvitix.watchapm.common.scouterCommon.client.server.ServerManager;
import com.garvitix.watchapm.common.server.dao.ServerDao;
import com.garvitix.watchapm.common.server.service.WatchSvrService;
import com.garvitix.watchapm.common.server.vo.LicenseVO;
import com.garvitix.watchapm.common.util.crypto.AES256Cipher;
import com.garvitix.watchapm.common.vo.ServerInfoVO;
import com.garvitix.watchapm.stubs.ScouterStubs;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Resource;
import javax.mail.internet.MimeMessage;
import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.util.ReflectionTestUtils;

import scouter.util.HashUtil;
import scouter.util.LinkedMap;

/**
 * WatchSvrService against a collector of its own (port 6110), from a server row in the watchapm database.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath*:spring/context-*.xml")
public class WatchSvrServiceImplTest {

	private static final int PORT = 6110;
	/**
	 * Uses the same hash formula as insertServerRow, so for port 6110 this is the id the inserted
	 * row carries and the key that ServerManager and the licence map are read with.
	 */
	private static final int SVR_ID = HashUtil.hash("127.0.0.1" + PORT);

	/**
	 * Static so the class-level start and stop share it; the outage test reassigns it after its
	 * restart, and stopCollector then kills that new process.
	 */
	private static Process collector;

	@Autowired
	private WatchSvrService watchSvrService;

	@Resource(name = "serverDao")
	private ServerDao serverDao;

	@Resource(name = "appProp")
	private Properties appProp;

	@Resource(name = "mailMessage")
	private Properties mailMessage;

	@Autowired
	private DataSource dataSource;

	@BeforeClass
	public static void startCollector() throws Exception {
		collector = ScouterStubs.startCollector(PORT);
	}

	@AfterClass
	public static void stopCollector() throws Exception {
		collector.destroy();
		// waitFor blocks until the process has exited, so the port is released before anything
		// else runs.
		collector.waitFor();
	}

	private void insertServerRow() throws Exception {
		insertServerRow(PORT);
	}

	private void insertServerRow(int port) throws Exception {
		ServerInfoVO svr = new ServerInfoVO();
		svr.setSvrId(Integer.toString(HashUtil.hash("127.0.0.1" + port)));
		svr.setSvrNm("test collector " + port);
		svr.setAddr("127.0.0.1");
		svr.setPort(Integer.toString(port));
		svr.setUser("admin");
		svr.setPwd(new AES256Cipher(appProp.getProperty("aes256.key")).aesEncode("admin"));
		svr.setUseYn("Y");
		serverDao.insertScouterServer(svr);
	}

	/** One pass of the service's check loop (serverStart repeats it every 5 seconds). */
	private void runOnce() {
		WatchSvrServiceImpl impl = (WatchSvrServiceImpl) watchSvrService;
		// inited is forced back to false before every pass, so each runIt(false) starts from the
		// same flag state regardless of earlier passes or tests.
		ReflectionTestUtils.setField(impl, "inited", false);
		impl.runIt(false);
	}

	@Test
	public void logsInFromTheServerRowWithTheLicenceRefusedAndDropsTheServerWhenTheRowIsGone() throws Exception {
		insertServerRow();
		try {
			runOnce();

			Server server = ServerManager.getInstance().getServer(SVR_ID);
			assertTrue(server.isOpen());
			assertEquals("admin", server.getUserId());
			// the pass after the login checked the session and read the collector's memory
			assertTrue(server.getTotalMemory() > 0);
			LicenseVO licence = watchSvrService.getSvrLicenseKeyMap().get(SVR_ID);
			assertTrue(licence.isNetworkStat());
			assertFalse(licence.isLicenseStat());
			assertEquals("test collector " + PORT, licence.getNodeName());
		} finally {
			// Deleting in finally keeps the row from outliving a failed assertion; the pass after
			// it must then remove the server and its licence entry.
			serverDao.deleteScouterServerByPk(Integer.toString(SVR_ID));
		}
		runOnce();
		assertNull(ServerManager.getInstance().getServer(SVR_ID));
		assertNull(watchSvrService.getSvrLicenseKeyMap().get(SVR_ID));
	}

	@Test
	public void alertsTheAdministratorsWhileTheCollectorIsDownAndLogsInAgainAfterItsRestart() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		String userId = "alert-" + System.nanoTime();
		GreenMail smtp = new GreenMail(new ServerSetup(Integer.parseInt(appProp.getProperty("mail.port")),
				appProp.getProperty("mail.host"), ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		insertServerRow();
		jdbc.update("INSERT INTO tb_user (user_id, user_nm, email, email_alert_yn, mobile, mobile_alert_yn, user_typ)"
				+ " VALUES (?, '알림관리자', ?, 'Y', '010-1234-5678', 'Y', 'admin')", userId, userId + "@localhost");
		try {
			runOnce();
			assertTrue(ServerManager.getInstance().getServer(SVR_ID).isOpen());

			collector.destroy();
			collector.waitFor();
			int cnt = Integer.parseInt(appProp.getProperty("svr.conn.fail.check.cnt"));
			// the session check fails, then each pass is a failed login; past cnt of them the alert goes out
			for (int i = 0; i < cnt + 2; i++) {
				runOnce();
			}
			assertFalse(watchSvrService.getSvrLicenseKeyMap().get(SVR_ID).isNetworkStat());
			assertFalse(ServerManager.getInstance().getServer(SVR_ID).isOpen());

			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			MimeMessage mail = null;
			for (MimeMessage m : smtp.getReceivedMessages()) {
				// Other users in tb_user may receive the same alert, so the message is picked by a
				// first recipient that contains this run's user id.
				if (m.getAllRecipients()[0].toString().contains(userId)) {
					mail = m;
				}
			}
			assertEquals(mailMessage.getProperty("EventOccurrenceTitle"), mail.getSubject());
			assertTrue(((String) mail.getContent()).contains("test collector " + PORT));
			// dest_info joins the user name and the mobile number without hyphens, so
			// 010-1234-5678 becomes 알림관리자^01012345678.
			List<Map<String, Object>> sms = jdbc.queryForList(
					"SELECT sms_msg FROM tb_sms_agent_send WHERE dest_info = ?", "알림관리자^01012345678");
			assertEquals(1, sms.size());
			assertTrue(((String) sms.get(0).get("sms_msg")).contains("test collector " + PORT));

			collector = ScouterStubs.startCollector(PORT);
			runOnce();
			assertTrue(ServerManager.getInstance().getServer(SVR_ID).isOpen());
			assertTrue(watchSvrService.getSvrLicenseKeyMap().get(SVR_ID).isNetworkStat());
		} finally {
			smtp.stop();
			jdbc.update("DELETE FROM tb_sms_agent_send WHERE dest_info = ?", "알림관리자^01012345678");
			jdbc.update("DELETE FROM tb_user WHERE user_id = ?", userId);
			serverDao.deleteScouterServerByPk(Integer.toString(SVR_ID));
			// This pass drops the deleted server from ServerManager and the licence map, so later
			// tests start without it.
			runOnce();
		}
	}

	@Test
	public void theAlertResetsTheCountOfTheCollectorItIsAbout() throws Exception {
		// 6119, where this class starts no collector, so every login to it fails.
		int downPort = PORT + 9;
		int downId = HashUtil.hash("127.0.0.1" + downPort);
		int otherId = 424242;
		int cnt = Integer.parseInt(appProp.getProperty("svr.conn.fail.check.cnt"));
		@SuppressWarnings("unchecked")
		LinkedMap<Integer, Integer> counts = (LinkedMap<Integer, Integer>) ReflectionTestUtils.getField(watchSvrService, "svrConnFailCntMap");
		// another collector is past the count when this one (nobody answers on its port) fails to log in
		counts.put(otherId, cnt + 1);
		insertServerRow(downPort);
		try {
			runOnce();
			// One failed login moves the down collector to 1, and the other collector's count,
			// already past the limit, is reset to 0.
			assertEquals(Integer.valueOf(0), counts.get(otherId));
			assertEquals(Integer.valueOf(1), counts.get(downId));
		} finally {
			// Removing the fake id keeps it out of the shared map for the tests that follow.
			counts.remove(otherId);
			serverDao.deleteScouterServerByPk(Integer.toString(downId));
			runOnce();
		}
	}
}
