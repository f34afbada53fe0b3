/*
 * Checks that TextService resolves a service hash to its name through the collector. The resolved
 * name must then be held in TextProxy's service table but not in its sql table, and an unknown
 * hash must give null.
 */
package com.garvitix.watchapm.common.server.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garvitix.watchapm.common.scouterCommon.client.CollectorLogin;
import com.garvitix.watchapm.common.scouterCommon.client.model.TextProxy;
import com.garvitix.watchapm.stubs.ScouterStubs;

import org.junit.Test;

import scouter.util.HashUtil;

public class TextServiceTest {

	@Test
	public void resolvesAServiceHashThroughTheCollector() throws Exception {
		ScouterStubs.ensureStarted();
		int serverId = CollectorLogin.open(ScouterStubs.PORT).getId();
		int hash = HashUtil.hash("/standin/orders");
		long now = System.currentTimeMillis();

		// Polls up to 20 times, 500 ms apart, because the agent may not yet have sent the name.
		for (int i = 0; i < 20 && TextService.getService(serverId, now, hash) == null; i++) {
			Thread.sleep(500);
		}
		assertEquals("/standin/orders", TextService.getService(serverId, now, hash));
		assertEquals("/standin/orders", TextProxy.service.getText(hash));
		assertNull(TextService.getService(serverId, now, HashUtil.hash("no such service")));
		assertNull(TextProxy.sql.getText(hash));
	}
}
