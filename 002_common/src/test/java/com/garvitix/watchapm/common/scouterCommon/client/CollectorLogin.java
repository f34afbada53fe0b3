package com.garvitix.watchapm.common.scouterCommon.client;

import static org.junit.Assert.assertTrue;

import com.garvitix.watchapm.common.scouterCommon.client.net.LoginMgr;
import com.garvitix.watchapm.common.scouterCommon.client.server.Server;
import com.garvitix.watchapm.common.scouterCommon.client.server.ServerManager;

import java.util.concurrent.Callable;

import scouter.util.CipherUtil;

/**
 * Test help: a collector registered and logged in as the program does it, and waiting for a figure.
 */
public class CollectorLogin {

	public static Server open(int port) {
		Server server = new Server("127.0.0.1", String.valueOf(port), "collector " + port);
		server.setUserId("admin");
		server.setPassword(CipherUtil.sha256("admin"));
		ServerManager.getInstance().addServer(server);
		LoginMgr.login(server.getId(), server.getUserId(), server.getPassword(), null, false);
		return server;
	}

	public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.call()) {
			// The deadline is checked only after a false result, so a condition that is already
			// true never fails; with 20000 ms this allows about 40 retries, 500 ms apart.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(500);
		}
	}
}
