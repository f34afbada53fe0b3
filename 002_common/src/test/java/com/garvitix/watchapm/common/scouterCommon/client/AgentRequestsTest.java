/*
 * Drives the client's agent-side loaders and actions through a running collector to an agent
 * started in this JVM, then checks each answer against facts the test can read locally: its own
 * threads, properties, open files, sockets, heap, classes, process, disks and listening port. The
 * static server, agent, java and host fields are set once in startAgent and read by every test, so
 * that method must finish before any test runs. Thread, class, dump and configuration requests go
 * to the java object hash, while process, disk and netstat requests go to the host object hash.
 * The last test shows that a stopped agent or an unreachable server gives empty lists, false, ""
 * or a zero-length array, never an exception.
 */
package com.garvitix.watchapm.common.scouterCommon.client;

import static com.garvitix.watchapm.common.scouterCommon.client.CollectorLogin.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvitix.watchapm.common.scouterCommon.client.context.actions.OpenCxtmenuDumpActiveServiceListAction;
import com.garvitix.watchapm.common.scouterCommon.client.context.actions.OpenCxtmenuDumpHeapHistoAction;
import com.garvitix.watchapm.common.scouterCommon.client.context.actions.OpenCxtmenuDumpThreadDumpAction;
import com.garvitix.watchapm.common.scouterCommon.client.context.actions.OpenCxtmenuDumpThreadListAction;
import com.garvitix.watchapm.common.scouterCommon.client.heapdump.actions.HeapDumpAction;
import com.garvitix.watchapm.common.scouterCommon.client.heapdump.views.HeapDumpListView;
import com.garvitix.watchapm.common.scouterCommon.client.host.views.DiskUsageView;
import com.garvitix.watchapm.common.scouterCommon.client.host.views.NetStatView;
import com.garvitix.watchapm.common.scouterCommon.client.host.views.TopView;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentDataProxy;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentModelThread;
import com.garvitix.watchapm.common.scouterCommon.client.model.XLogProxy;
import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.server.Server;
import com.garvitix.watchapm.common.scouterCommon.client.views.HeapHistoView;
import com.garvitix.watchapm.common.scouterCommon.client.views.ObjectClassListView;
import com.garvitix.watchapm.common.scouterCommon.client.views.ObjectDumpFileDetailView;
import com.garvitix.watchapm.common.scouterCommon.client.views.ObjectDumpFileListView;
import com.garvitix.watchapm.common.scouterCommon.client.views.ObjectFileOpenView;
import com.garvitix.watchapm.common.scouterCommon.client.views.ObjectFileSocketView;
import com.garvitix.watchapm.common.scouterCommon.client.views.ObjectThreadDetailView;
import com.garvitix.watchapm.common.scouterCommon.client.views.ObjectThreadListView;
import com.garvitix.watchapm.common.scouterCommon.client.vo.ClassData;
import com.garvitix.watchapm.common.scouterCommon.client.vo.DiskData;
import com.garvitix.watchapm.common.scouterCommon.client.vo.FileData;
import com.garvitix.watchapm.common.scouterCommon.client.vo.FileOpenObject;
import com.garvitix.watchapm.common.scouterCommon.client.vo.HeapHistoData;
import com.garvitix.watchapm.common.scouterCommon.client.vo.NetStatData;
import com.garvitix.watchapm.common.scouterCommon.client.vo.ProcessVO;
import com.garvitix.watchapm.common.scouterCommon.client.vo.SocketObject;
import com.garvitix.watchapm.common.scouterCommon.client.vo.ThreadObject;
import com.garvitix.watchapm.common.scouterCommon.client.vo.VariableDataVO;
import com.garvitix.watchapm.stubs.ScouterStubs;
import com.garvitix.watchapm.stubs.StandInAgent;

import java.io.File;
import java.io.FileInputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import scouter.lang.pack.MapPack;
import scouter.lang.value.ListValue;

/**
 * The agent-side requests, from the client's loaders and actions through the real collector to a stand-in agent
 * that runs in this JVM (so what it answers is this JVM's and this machine's).
 */
public class AgentRequestsTest {

	/**
	 * Empty class whose only purpose is to give the heap histogram a class name that nothing but
	 * this test creates.
	 */
	static class Probe {
	}

	static Server server;
	static StandInAgent agent;
	static int java;
	static int host;
	/**
	 * Static list that keeps every Probe reachable, so garbage collection cannot remove them
	 * before the histogram is read; it is never cleared.
	 */
	static List<Probe> probes = new ArrayList<Probe>();
	// names of this run's own: the test JVMs of other runs may still have theirs
	static String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];

	/**
	 * The object hashes come from the agent after start, and the wait holds until AgentModelThread
	 * knows both objects, because the loaders below ask about objects the client must already have
	 * registered.
	 */
	@BeforeClass
	public static void startAgent() throws Exception {
		ScouterStubs.ensureStarted();
		server = CollectorLogin.open(ScouterStubs.PORT);
		agent = new StandInAgent("127.0.0.1", ScouterStubs.PORT, "agentreq-host-" + pid, "agentreq");
		agent.start();
		java = agent.getJavaObjHash();
		host = agent.getHostObjHash();
		waitFor("the agent's objects", 20000, new Callable<Boolean>() {
			public Boolean call() {
				return AgentModelThread.getInstance().getAgentObject(java) != null && AgentModelThread.getInstance().getAgentObject(host) != null;
			}
		});
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		// dump_dir is read before agent.stop, because config() asks the agent through the
		// collector and a stopped agent answers nothing, as the last test shows.
		File dir = new File(config().get("dump_dir")[0]);
		agent.stop();
		// listFiles returns null when the directory does not exist, so an empty array stands in
		// and the loop simply does nothing.
		for (File f : dir.listFiles() == null ? new File[0] : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
	}

	/**
	 * Folds the key/value rows of ObjectThreadDetailView into one map for lookup by item name; if
	 * a key repeats, the later row wins.
	 */
	private static Map<String, Object> detail(List<Map<String, Object>> rows) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Map<String, Object> row : rows) {
			map.put((String) row.get("key"), row.get("value"));
		}
		return map;
	}

	/**
	 * The thread sleeps 600000 ms (ten minutes), long enough to stay TIMED_WAITING for the whole
	 * test; an interrupt lands in the catch, run returns and the thread ends.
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
	public void threadsAreListedDetailedAndControlled() throws Exception {
		Thread probe = sleeper("agentreq-probe");
		Thread other = sleeper("agentreq-other");
		// Gives both threads 200 ms to reach Thread.sleep, so the agent reports TIMED_WAITING
		// rather than RUNNABLE.
		Thread.sleep(200);
		ThreadObject listed = null;
		// Matched by thread id, since names need not be unique; if the probe is not listed, listed
		// stays null and the next assert fails with a NullPointerException.
		for (ThreadObject t : ObjectThreadListView.reload(server.getId(), java)) {
			if (t.getId() == probe.getId()) {
				listed = t;
			}
		}
		assertEquals("agentreq-probe", listed.getName());
		assertEquals("TIMED_WAITING", listed.getStat());

		Map<String, Object> d = detail(ObjectThreadDetailView.reload(java, probe.getId(), server.getId()));
		assertEquals("agentreq-probe", d.get("Thread Name"));
		assertTrue(((String) d.get("Stack Trace")).contains("java.lang.Thread.sleep"));

		// The order matters: resume must undo suspend before the interrupt, or the thread could
		// not leave sleep and reach TERMINATED; stop is tried on the second thread because the
		// probe is already dead by then.
		d = detail(ObjectThreadDetailView.controlThread(server.getId(), java, probe.getId(), "suspend"));
		assertEquals("suspend: done", d.get("Action"));
		assertEquals(true, d.get("Suspended"));
		d = detail(ObjectThreadDetailView.controlThread(server.getId(), java, probe.getId(), "resume"));
		assertEquals(false, d.get("Suspended"));
		d = detail(ObjectThreadDetailView.controlThread(server.getId(), java, probe.getId(), "interrupt"));
		assertEquals("TERMINATED", d.get("State"));
		assertFalse(probe.isAlive());
		d = detail(ObjectThreadDetailView.controlThread(server.getId(), java, other.getId(), "stop"));
		assertEquals("stop: done", d.get("Action"));
		assertFalse(other.isAlive());
	}

	@Test
	public void environmentOpenFilesAndSockets() throws Exception {
		boolean version = false;
		// The flag is OR-accumulated, so a single entry whose name is java.version and whose value
		// matches this JVM's is enough.
		for (VariableDataVO v : AgentDataProxy.getEnv(java, server.getId())) {
			version |= v.getName().equals("java.version") && v.getValue().equals(System.getProperty("java.version"));
		}
		assertTrue(version);

		File file = File.createTempFile("agentreq", ".txt");
		// Holding the stream open keeps the temp file on the agent's open-file list; the
		// comparison uses the canonical path, and finally closes and deletes the file whatever the
		// asserts do.
		FileInputStream in = new FileInputStream(file);
		try {
			boolean open = false;
			for (FileOpenObject f : ObjectFileOpenView.load(server.getId(), java, 0L)) {
				open |= f.getName().equals(file.getCanonicalPath()) && f.getType().equals("file");
			}
			assertTrue(open);
		} finally {
			in.close();
			file.delete();
		}

		boolean collector = false;
		for (SocketObject s : ObjectFileSocketView.load(server.getId(), java, 0L)) {
			collector |= s.getHost().equals("127.0.0.1") && s.getPort() == ScouterStubs.PORT && s.getCount() > 0;
		}
		assertTrue(collector);
	}

	@Test
	public void heapHistogramAndLoadedClasses() throws Exception {
		// 1500 new probes; the check is >= 1500 because earlier runs of this method in the same
		// JVM leave more in the static list.
		for (int i = 0; i < 1500; i++) {
			probes.add(new Probe());
		}
		HeapHistoData histo = null;
		for (HeapHistoData h : HeapHistoView.load(server.getId(), java)) {
			if (h.getName().equals(Probe.class.getName())) {
				histo = h;
			}
		}
		assertTrue(histo.getCount() >= 1500);
		assertTrue(histo.getSize() > 0);

		// The name filter matches only this class and its nested and anonymous classes, so a
		// single page is expected.
		Map<String, Object> page = ObjectClassListView.load(server.getId(), java, "AgentRequestsTest", 1);
		assertEquals(1, page.get("totalPage"));
		ClassData self = null;
		for (ClassData c : (List<ClassData>) page.get("ClassData")) {
			if (c.getName().equals(AgentRequestsTest.class.getName())) {
				self = c;
			}
		}
		assertEquals("class", self.getType());
		assertEquals("java.lang.Object", self.getSuperClass());
		assertTrue(self.getResource().contains("test-classes"));

		// paged: 100 a page, by name
		Map<String, Object> first = ObjectClassListView.load(server.getId(), java, "java.util.", 1);
		Map<String, Object> second = ObjectClassListView.load(server.getId(), java, "java.util.", 2);
		assertTrue((Integer) first.get("totalPage") > 1);
		List<ClassData> p1 = (List<ClassData>) first.get("ClassData");
		assertEquals(100, p1.size());
		// The last name on page 1 (index 99 of a full 100) must sort at or before the first name
		// on page 2, which shows the paging follows name order across the page boundary.
		assertTrue(p1.get(99).getName().compareTo(((List<ClassData>) second.get("ClassData")).get(0).getName()) <= 0);

		String desc = ObjectClassListView.openDescription(server.getId(), java, AgentRequestsTest.class.getName());
		// The description text lists methods with their full signatures, so this very test method
		// must appear in it.
		assertTrue(desc.contains("public void " + AgentRequestsTest.class.getName() + ".heapHistogramAndLoadedClasses()"));
	}

	/**
	 * Returns the first file whose name starts with the prefix, or null if none does.
	 */
	private static FileData named(List<FileData> files, String prefix) {
		for (FileData f : files) {
			if (f.getName().startsWith(prefix)) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void dumpsAreWrittenListedReadAndDownloaded() throws Exception {
		// Each action asks the agent to write one dump file; the listing that follows is matched
		// by the name prefixes those files get.
		assertTrue(OpenCxtmenuDumpThreadDumpAction.load(server.getId(), java));
		assertTrue(OpenCxtmenuDumpThreadListAction.run(server.getId(), java));
		assertTrue(OpenCxtmenuDumpActiveServiceListAction.run(server.getId(), java));
		assertTrue(OpenCxtmenuDumpHeapHistoAction.run(server.getId(), java));
		List<FileData> files = ObjectDumpFileListView.load(server.getId(), java);
		FileData threadDump = named(files, "thread_dump_");
		assertTrue(threadDump.getSize() > 0 && threadDump.getLastModifed() > 0);
		String text = ObjectDumpFileDetailView.load(server.getId(), java, threadDump.getName());
		// The size in the listing must equal the UTF-8 byte length of the returned text, which
		// shows the whole file came back.
		assertEquals(threadDump.getSize(), text.getBytes("UTF-8").length);
		assertTrue(text.contains("\"" + Thread.currentThread().getName() + "\""));
		assertTrue(ObjectDumpFileDetailView.load(server.getId(), java, named(files, "thread_list_").getName()).startsWith("id\tname\tstat"));
		assertTrue(ObjectDumpFileDetailView.load(server.getId(), java, named(files, "active_service_").getName()).startsWith("thread\ttxid"));
		assertTrue(ObjectDumpFileDetailView.load(server.getId(), java, named(files, "heap_histo_").getName()).contains("java.lang.String"));

		// The asserted hprof name below shows the slashes of the object name turned into
		// underscores.
		assertTrue(HeapDumpAction.load(server.getId(), java, "_/agentreq-host-" + pid + "/agentreq"));
		FileData hprof = HeapDumpListView.load(server.getId(), java, "/agentreq-host-" + pid + "/agentreq").get(0);
		assertTrue(hprof.getName().endsWith("__agentreq-host-" + pid + "_agentreq.hprof"));
		byte[] bytes = XLogProxy.getHeapdumpByteArray(server.getId(), java, hprof.getName());
		// Comparing against the file on disk works only because the agent runs on this machine and
		// writes into the same dump_dir.
		assertArrayEquals(Files.readAllBytes(new File(config().get("dump_dir")[0], hprof.getName()).toPath()), bytes);
	}

	@Test
	public void hostProcessesDisksAndSockets() throws Exception {
		ProcessVO self = null;
		// The host object's process list is searched for this JVM's own pid, which is compared as
		// text.
		for (ProcessVO p : TopView.load(server.getId(), host)) {
			if (String.valueOf(p.pid).equals(pid)) {
				self = p;
			}
		}
		assertEquals("java", self.name);
		// time is the process start in ms, so it must be positive and earlier than now.
		assertTrue(self.mem > 0 && self.time > 0 && self.time < System.currentTimeMillis());

		DiskData root = null;
		for (DiskData d : DiskUsageView.load(server.getId(), host)) {
			if (d.mount.equals("/")) {
				root = d;
			}
		}
		// Totals are in bytes and must match what Java reports for the same mount; pct is a
		// percentage, so it must lie in (0, 100].
		assertEquals(new File("/").getTotalSpace(), root.total);
		assertTrue(root.used > 0 && root.pct > 0 && root.pct <= 100);

		boolean listen = false;
		for (NetStatData n : NetStatView.load(server.getId(), host)) {
			// The collector's listening port must appear in the host's netstat with status LISTEN.
			listen |= n.getLocalPort() == ScouterStubs.PORT && "LISTEN".equals(n.getStatus());
		}
		assertTrue(listen);
	}

	/** The configuration as NodeController reads it: key -> { value, default }. */
	private static Map<String, String[]> config() throws Exception {
		MapPack param = new MapPack();
		param.put("objHash", java);
		TcpProxy tcp = TcpProxy.getTcpProxy(server.getId());
		try {
			// The command is sent by its string name; the answer holds three parallel lists, key,
			// value and default, read together by the same index.
			MapPack out = (MapPack) tcp.getSingle("LIST_CONFIGURE_WAS", param);
			Map<String, String[]> map = new HashMap<String, String[]>();
			ListValue key = out.getList("key");
			for (int i = 0; i < key.size(); i++) {
				map.put(key.getString(i), new String[] { out.getList("value").getString(i), out.getList("default").getString(i) });
			}
			return map;
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
	}

	private static String setConfig(String content) throws Exception {
		MapPack param = new MapPack();
		param.put("objHash", java);
		param.put("setConfig", content);
		TcpProxy tcp = TcpProxy.getTcpProxy(server.getId());
		try {
			// The result is returned as text, and the test expects "true" when the change is
			// accepted.
			return ((MapPack) tcp.getSingle("SET_CONFIGURE_WAS", param)).getText("result");
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
	}

	@Test
	public void configurationIsListedAndChanged() throws Exception {
		// Each entry is { value, default }: setting 150 changes only the value, and an empty
		// configuration brings the value back to its default of 100.
		assertArrayEquals(new String[] { "100", "100" }, config().get("worker_pause_ms"));
		assertEquals("true", setConfig("worker_pause_ms=150\n"));
		assertArrayEquals(new String[] { "150", "100" }, config().get("worker_pause_ms"));
		// what the new configuration leaves out takes its default
		assertEquals("true", setConfig(""));
		assertArrayEquals(new String[] { "100", "100" }, config().get("worker_pause_ms"));
	}

	@Test
	public void anObjectNotAliveOrACollectorDownGivesEmptyResults() throws Exception {
		// This agent registers and then stops, so the collector still knows its object hashes
		// while nothing answers for them.
		final StandInAgent gone = new StandInAgent("127.0.0.1", ScouterStubs.PORT, "agentreq-gone-host-" + pid, "agentreq-gone");
		gone.start();
		waitFor("the other agent", 20000, new Callable<Boolean>() {
			public Boolean call() {
				return AgentModelThread.getInstance().getAgentObject(gone.getJavaObjHash()) != null;
			}
		});
		gone.stop();
		// A server entry on port 6199, which this test takes to have no collector behind it.
		Server down = CollectorLogin.open(6199);
		// Each row is { server id, java hash, host hash }: the first covers the stopped agent on
		// the live collector, the second the live agent's hashes on the unreachable server.
		for (int[] target : new int[][] { { server.getId(), gone.getJavaObjHash(), gone.getHostObjHash() }, { down.getId(), java, host } }) {
			int svr = target[0];
			assertTrue(ObjectThreadListView.reload(svr, target[1]).isEmpty());
			assertTrue(ObjectThreadDetailView.reload(target[1], 1L, svr).isEmpty());
			assertTrue(ObjectThreadDetailView.controlThread(svr, target[1], 1L, "interrupt").isEmpty());
			assertTrue(AgentDataProxy.getEnv(target[1], svr).isEmpty());
			assertTrue(ObjectFileOpenView.load(svr, target[1], 0L).isEmpty());
			assertTrue(ObjectFileSocketView.load(svr, target[1], 0L).isEmpty());
			assertTrue(HeapHistoView.load(svr, target[1]).isEmpty());
			assertTrue(ObjectClassListView.load(svr, target[1], "", 1).isEmpty());
			assertEquals("", ObjectClassListView.openDescription(svr, target[1], "java.lang.String"));
			assertFalse(OpenCxtmenuDumpThreadDumpAction.load(svr, target[1]));
			assertFalse(OpenCxtmenuDumpThreadListAction.run(svr, target[1]));
			assertFalse(OpenCxtmenuDumpActiveServiceListAction.run(svr, target[1]));
			assertFalse(OpenCxtmenuDumpHeapHistoAction.run(svr, target[1]));
			assertFalse(HeapDumpAction.load(svr, target[1], "_gone"));
			assertTrue(ObjectDumpFileListView.load(svr, target[1]).isEmpty());
			assertTrue(HeapDumpListView.load(svr, target[1], "gone").isEmpty());
			assertEquals("", ObjectDumpFileDetailView.load(svr, target[1], "thread_dump_x.txt"));
			// A failed download still yields an array, just of length zero.
			assertEquals(0, XLogProxy.getHeapdumpByteArray(svr, target[1], "x.hprof").length);
			assertTrue(TopView.load(svr, target[2]).isEmpty());
			assertTrue(DiskUsageView.load(svr, target[2]).isEmpty());
			assertTrue(NetStatView.load(svr, target[2]).isEmpty());
		}
	}
}
