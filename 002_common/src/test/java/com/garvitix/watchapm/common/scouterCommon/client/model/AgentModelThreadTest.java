/*
 * Checks that the AgentModelThread singleton lists the objects an agent registers with the
 * collector, and marks one as not alive after its agent stops. login runs once for the class: it
 * starts or reuses the collector and the shared agent through ScouterStubs, then logs into that
 * collector, and keeps both in static fields.
 */
package com.garvitix.watchapm.common.scouterCommon.client.model;

import static com.garvitix.watchapm.common.scouterCommon.client.CollectorLogin.waitFor;
import static org.junit.Assert.assertEquals;

import com.garvitix.watchapm.common.scouterCommon.client.CollectorLogin;
import com.garvitix.watchapm.common.scouterCommon.client.server.Server;
import com.garvitix.watchapm.stubs.ScouterStubs;
import com.garvitix.watchapm.stubs.StandInAgent;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

public class AgentModelThreadTest {

	static Server server;
	static StandInAgent agent;

	@BeforeClass
	public static void login() throws Exception {
		agent = ScouterStubs.ensureStarted();
		server = CollectorLogin.open(ScouterStubs.PORT);
	}

	@Test
	public void listsTheAgentsObjectsAndMarksSilentOnesDead() throws Exception {
		final AgentModelThread model = AgentModelThread.getInstance();
		// The model fills in asynchronously, so the test polls for up to 20 s until both the Java
		// object and the host object are present, and only then reads them.
		waitFor("the stand-in's objects", 20000, new Callable<Boolean>() {
			public Boolean call() {
				return model.getAgentObject(agent.getJavaObjHash()) != null && model.getAgentObject(agent.getHostObjHash()) != null;
			}
		});
		AgentObject java = model.getAgentObject(agent.getJavaObjHash());
		assertEquals("tomcat", java.getObjType());
		assertEquals("standin-test", java.getDisplayName());
		assertEquals(server.getId(), java.getServerId());
		assertEquals(true, java.isAlive());
		assertEquals("linux", model.getAgentObject(agent.getHostObjHash()).getObjType());

		// an object whose heartbeats stop turns dead
		final StandInAgent other = new StandInAgent("127.0.0.1", ScouterStubs.PORT, "deadtest-host", "deadtest");
		other.start();
		waitFor("the other agent alive", 20000, new Callable<Boolean>() {
			public Boolean call() {
				AgentObject o = model.getAgentObject(other.getJavaObjHash());
				return o != null && o.isAlive();
			}
		});
		other.stop();
		// The object must still be listed while no longer alive, and the wait is longer than the
		// earlier ones.
		waitFor("the other agent dead", 30000, new Callable<Boolean>() {
			public Boolean call() {
				AgentObject o = model.getAgentObject(other.getJavaObjHash());
				return o != null && !o.isAlive();
			}
		});
		// The shared agent keeps running, so stopping the other agent must leave its object alive.
		assertEquals(true, model.getAgentObject(agent.getJavaObjHash()).isAlive());
	}
}
