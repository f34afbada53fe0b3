/*
 * Exercises ApmService's reads against a running collector. The first test waits for the agent's
 * figures and checks that counters, active services, visitors, and service and error summaries
 * agree with one another and with the agent. The second test logs into a port with no collector
 * and expects an empty or sentinel answer from each call. Both tests query from the start time
 * that login fixes.
 */
package com.garvitix.watchapm.common.server.service;

import static com.garvitix.watchapm.common.scouterCommon.client.CollectorLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvitix.watchapm.common.scouterCommon.client.CollectorLogin;
import com.garvitix.watchapm.common.server.vo.StatsError;
import com.garvitix.watchapm.common.server.vo.StatsGlob;
import com.garvitix.watchapm.common.server.vo.StatsText;
import com.garvitix.watchapm.stubs.ScouterStubs;
import com.garvitix.watchapm.stubs.StandInAgent;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import scouter.util.HashUtil;

public class ApmServiceTest {

	static int serverId;
	static int objHash;
	static Date start;

	@BeforeClass
	public static void login() throws Exception {
		StandInAgent agent = ScouterStubs.ensureStarted();
		serverId = CollectorLogin.open(ScouterStubs.PORT).getId();
		objHash = agent.getJavaObjHash();
		// One hour back, so figures already produced fall inside every query window.
		start = new Date(System.currentTimeMillis() - 3600000L);
	}

	@Test
	public void readsTheFiguresTheAgentProduced() throws Exception {
		// Ten minutes ahead, so data that arrives while the test waits is still covered.
		final Date end = new Date(System.currentTimeMillis() + 600000L);
		waitFor("the service summary", 40000, new Callable<Boolean>() {
			public Boolean call() {
				return ApmService.getServiceCount(serverId, objHash, start, end) > 0;
			}
		});
		waitFor("the TPS counter", 20000, new Callable<Boolean>() {
			public Boolean call() {
				return ApmService.getCounter(serverId, objHash, "TPS") > 0;
			}
		});
		assertTrue(ApmService.getCounter(serverId, objHash, "HeapUsed") > 0);

		boolean tps = false;
		// Passes if any point in the TPS series is positive; an empty series fails.
		for (double v : ApmService.getTodayCounter(serverId, objHash, "TPS", start, end).values()) {
			tps |= v > 0;
		}
		assertTrue(tps);
		assertEquals(3, ApmService.getActiveService(serverId, objHash).size());
		// the agent's two workers are its two users
		waitFor("the visitors", 30000, new Callable<Boolean>() {
			public Boolean call() {
				return ApmService.getVisitor(serverId, objHash, start, end).containsValue(2L);
			}
		});

		Set<StatsText> texts = new HashSet<StatsText>();
		List<StatsGlob> services = ApmService.getServiceList(serverId, objHash, start, end, "LOAD_SERVICE_SUMMARY", texts);
		int count = 0;
		// The per-service counts must add up to getServiceCount's total for the same window;
		// getServiceList also fills texts with the hash-to-name entries that the next loop
		// searches.
		for (StatsGlob s : services) {
			count += s.getCnt();
		}
		assertEquals(ApmService.getServiceCount(serverId, objHash, start, end), count);
		String primes = null;
		for (StatsText t : texts) {
			if (t.getTid() == HashUtil.hash("/standin/primes")) {
				primes = t.getTxt();
			}
		}
		assertEquals("/standin/primes", primes);

		waitFor("a service error", 60000, new Callable<Boolean>() {
			public Boolean call() {
				// Only the first entry's count is polled, and a fresh set is passed so that texts
				// is not changed here.
				return ApmService.getServiceError(serverId, objHash, start, end, "LOAD_SERVICE_ERROR_SUMMARY", new HashSet<StatsText>()).get(0).getCnt() > 0;
			}
		});
		StatsError error = ApmService.getServiceError(serverId, objHash, start, end, "LOAD_SERVICE_ERROR_SUMMARY", texts).get(0);
		// The first error must be a NoSuchElementException on the /standin/order service, both
		// compared as HashUtil hashes.
		assertEquals(HashUtil.hash("java.util.NoSuchElementException"), error.getErrorTid());
		assertEquals(HashUtil.hash("/standin/order"), error.getSvcTid());
	}

	@Test
	public void givesTheCodesEmptyAnswersWhenTheCollectorIsDown() throws Exception {
		// Port 6199 has no collector, so this server's login cannot succeed.
		int down = CollectorLogin.open(6199).getId();
		Date end = new Date();
		// The service count reports failure as -1, while getCounter gives 0 and the collection
		// calls give empty results.
		assertEquals(-1, ApmService.getServiceCount(down, objHash, start, end));
		assertEquals(0, ApmService.getCounter(down, objHash, "TPS"), 0);
		assertTrue(ApmService.getTodayCounter(down, objHash, "TPS", start, end).isEmpty());
		assertTrue(ApmService.getActiveService(down, objHash).isEmpty());
		assertTrue(ApmService.getVisitor(down, objHash, start, end).isEmpty());
		Set<StatsText> texts = new HashSet<StatsText>();
		assertTrue(ApmService.getServiceList(down, objHash, start, end, "LOAD_SERVICE_SUMMARY", texts).isEmpty());
		assertTrue(ApmService.getServiceError(down, objHash, start, end, "LOAD_SERVICE_ERROR_SUMMARY", texts).isEmpty());
		// A failed call must add no text entries to the set it is given.
		assertTrue(texts.isEmpty());
	}
}
