package com.garvitix.watchapm.stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.ObjectName;

import com.sun.management.HotSpotDiagnosticMXBean;

import scouter.io.DataInputX;
import scouter.io.DataOutputX;
import scouter.lang.pack.MapPack;
import scouter.lang.value.ListValue;
import scouter.net.NetCafe;
import scouter.net.RequestCmd;
import scouter.net.TcpFlag;
import scouter.util.DateUtil;
import scouter.util.Hexa32;

/**
 * Stand-in for the agent side of the Scouter agents' TCP connection to the collector (the Java and host agents are
 * not served). The protocol is the collector's (scouter-server's TCP agent worker): the agent opens a socket, writes
 * NetCafe.TCP_AGENT and its objHash, then reads requests (command text, MapPack) and answers each with
 * (TcpFlag.HasNEXT, pack or blob)* TcpFlag.NoNEXT; KEEP_ALIVE gets an empty answer.
 *
 * Two connections per object of the StandInAgent answer the requests WatchAPM sends, from this process and machine:
 * its threads (list, detail with stack, interrupt/stop/suspend/resume), its dump folder (thread dump, thread list,
 * active services, heap histogram and heap dump files written there, listed, read and downloaded), its heap
 * histogram and loaded classes (the JVM's DiagnosticCommand MBean), a class's description (reflection), its system
 * properties, its open files and sockets (/proc/self/fd), its configuration, and for the host object the process
 * list (/proc), disk usage (/proc/mounts) and socket table (/proc/net).
 */
class StandInAgentRequests {

	private static final int CLASS_PAGE = 100;
	private static final String[] TCP_STATES = { "", "ESTABLISHED", "SYN_SENT", "SYN_RECV", "FIN_WAIT1", "FIN_WAIT2",
			"TIME_WAIT", "CLOSE", "CLOSE_WAIT", "LAST_ACK", "LISTEN", "CLOSING" };

	private final StandInAgent agent;
	private final List<Thread> threads = new ArrayList<Thread>();
	private final Set<Socket> sockets = Collections.synchronizedSet(new HashSet<Socket>());
	private volatile boolean running;

	StandInAgentRequests(StandInAgent agent) {
		this.agent = agent;
	}

	void start() {
		running = true;
		int n = 0;
		for (final int objHash : new int[] { agent.javaObjHash, agent.hostObjHash }) {
			for (int i = 0; i < 2; i++) {
				Thread t = new Thread("standin-scouter-tcp-" + n++) {
					public void run() {
						while (running) {
							connection(objHash);
							if (running) {
								ScouterStubs.sleep(1000);
							}
						}
					}
				};
				t.setDaemon(true);
				t.start();
				threads.add(t);
			}
		}
	}

	void stop() throws InterruptedException {
		running = false;
		synchronized (sockets) {
			for (Socket s : sockets) {
				close(s);
			}
		}
		for (Thread t : threads) {
			t.join();
		}
		threads.clear();
	}

	private void connection(int objHash) {
		Socket socket = new Socket();
		sockets.add(socket);
		try {
			if (!running) {
				return;
			}
			socket.connect(agent.collector, 3000);
			// the collector sends KEEP_ALIVE to an idle connection every 5 to 10 seconds
			socket.setSoTimeout(60000);
			DataInputX in = new DataInputX(new BufferedInputStream(socket.getInputStream()));
			DataOutputX out = new DataOutputX(new BufferedOutputStream(socket.getOutputStream()));
			out.writeInt(NetCafe.TCP_AGENT);
			out.writeInt(objHash);
			out.flush();
			while (running) {
				String cmd = in.readText();
				MapPack param = (MapPack) in.readPack();
				try {
					answer(cmd, param, out);
				} catch (Exception e) {
					// what could not be done gets no answer
					System.err.println("stand-in agent " + cmd + ": " + e);
				}
				out.writeByte(TcpFlag.NoNEXT);
				out.flush();
			}
		} catch (IOException e) {
			// the collector is down or closed the connection: connect again
		} finally {
			sockets.remove(socket);
			close(socket);
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	private void answer(String cmd, MapPack param, DataOutputX out) throws Exception {
		if (RequestCmd.OBJECT_DUMP_FILE_DETAIL.equals(cmd) || RequestCmd.OBJECT_DOWNLOAD_HEAP_DUMP.equals(cmd)) {
			File file = dumpFile(param.getText("name"));
			if (file.isFile()) {
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[65536];
					for (int n; (n = in.read(buf)) > 0;) {
						out.writeByte(TcpFlag.HasNEXT);
						out.writeBlob(buf, 0, n);
					}
				} finally {
					in.close();
				}
			}
			return;
		}
		MapPack m = new MapPack();
		switch (cmd) {
		case RequestCmd.OBJECT_THREAD_LIST:
			m = threadList();
			break;
		case RequestCmd.OBJECT_THREAD_DETAIL:
			m = threadDetail(param.getLong("id"), null);
			break;
		case RequestCmd.OBJECT_THREAD_CONTROL:
			m = threadDetail(param.getLong("id"), param.getText("action"));
			break;
		case RequestCmd.OBJECT_ENV:
			Properties props = System.getProperties();
			for (String key : props.stringPropertyNames()) {
				m.put(key, props.getProperty(key));
			}
			break;
		case RequestCmd.OBJECT_FILE_SOCKET:
			openFiles(m);
			break;
		case RequestCmd.OBJECT_SOCKET:
			sockets(m);
			break;
		case RequestCmd.OBJECT_DUMP_FILE_LIST:
		case RequestCmd.OBJECT_LIST_HEAP_DUMP:
			dumpFiles(m, RequestCmd.OBJECT_LIST_HEAP_DUMP.equals(cmd));
			break;
		case RequestCmd.OBJECT_HEAPHISTO:
			ListValue lines = m.newList("heaphisto");
			for (String line : diagnostic("gcClassHistogram").split("\n")) {
				lines.add(line);
			}
			break;
		case RequestCmd.OBJECT_CLASS_LIST:
			classList(m, param.getInt("page"), param.getText("filter"));
			break;
		case RequestCmd.OBJECT_CLASS_DESC:
			m.put("class", classDescription(param.getText("class")));
			break;
		case RequestCmd.HOST_TOP:
			processes(m);
			break;
		case RequestCmd.HOST_DISK_USAGE:
			disks(m);
			break;
		case RequestCmd.HOST_NET_STAT:
			netStat(m);
			break;
		case RequestCmd.OBJECT_CALL_HEAP_DUMP:
			File hprof = dumpFile(param.getText("name") + ".hprof");
			hprof.getParentFile().mkdirs();
			ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(hprof.getPath(), true);
			m.put("name", hprof.getName());
			break;
		case RequestCmd.TRIGGER_THREAD_DUMP:
			m = writeDump("thread_dump", diagnostic("threadPrint", "-l"));
			break;
		case RequestCmd.TRIGGER_THREAD_LIST:
			m = writeDump("thread_list", table(threadList(), "id", "name", "stat", "cpu", "txid", "elapsed", "service"));
			break;
		case RequestCmd.TRIGGER_ACTIVE_SERVICE_LIST:
			m = writeDump("active_service", table(activeServices(), "thread", "txid", "elapsed", "service"));
			break;
		case RequestCmd.TRIGGER_HEAPHISTO:
			m = writeDump("heap_histo", diagnostic("gcClassHistogram"));
			break;
		case RequestCmd.LIST_CONFIGURE_WAS:
			ListValue key = m.newList("key");
			ListValue value = m.newList("value");
			ListValue def = m.newList("default");
			for (Map.Entry<String, String> e : agent.settings.entrySet()) {
				key.add(e.getKey());
				value.add(e.getValue());
				def.add(agent.defaults.containsKey(e.getKey()) ? agent.defaults.get(e.getKey()) : "");
			}
			break;
		case RequestCmd.SET_CONFIGURE_WAS:
			// the new configuration file: what it leaves out takes its default
			Properties conf = new Properties();
			conf.load(new StringReader(param.getText("setConfig")));
			Map<String, String> settings = new LinkedHashMap<String, String>(agent.defaults);
			for (String k : conf.stringPropertyNames()) {
				settings.put(k, conf.getProperty(k).trim());
			}
			agent.settings = settings;
			m.put("result", "true");
			break;
		default:
			// KEEP_ALIVE and what WatchAPM does not ask
			return;
		}
		out.writeByte(TcpFlag.HasNEXT);
		out.writePack(m);
	}

	private MapPack threadList() {
		ThreadMXBean mx = ManagementFactory.getThreadMXBean();
		MapPack m = new MapPack();
		ListValue id = m.newList("id");
		ListValue name = m.newList("name");
		ListValue stat = m.newList("stat");
		ListValue cpu = m.newList("cpu");
		ListValue txid = m.newList("txid");
		ListValue elapsed = m.newList("elapsed");
		ListValue service = m.newList("service");
		long now = System.currentTimeMillis();
		for (ThreadInfo t : mx.getThreadInfo(mx.getAllThreadIds())) {
			if (t == null) {
				continue;
			}
			Object[] tx = agent.active.get(t.getThreadId());
			id.add(t.getThreadId());
			name.add(t.getThreadName());
			stat.add(t.getThreadState().name());
			cpu.add(Math.max(0, mx.getThreadCpuTime(t.getThreadId()) / 1000000L));
			txid.add(tx == null ? "" : Hexa32.toString32((Long) tx[0]));
			elapsed.add(tx == null ? 0 : now - (Long) tx[1]);
			service.add(tx == null ? "" : (String) tx[2]);
		}
		return m;
	}

	private MapPack activeServices() {
		MapPack m = new MapPack();
		ListValue thread = m.newList("thread");
		ListValue txid = m.newList("txid");
		ListValue elapsed = m.newList("elapsed");
		ListValue service = m.newList("service");
		long now = System.currentTimeMillis();
		for (Map.Entry<Long, Object[]> e : agent.active.entrySet()) {
			thread.add(e.getKey());
			txid.add(Hexa32.toString32((Long) e.getValue()[0]));
			elapsed.add(now - (Long) e.getValue()[1]);
			service.add((String) e.getValue()[2]);
		}
		return m;
	}

	/**
	 * The thread's details, after the control action when there is one (with what it did).
	 */
	@SuppressWarnings("deprecation")
	private MapPack threadDetail(long id, String action) {
		MapPack m = new MapPack();
		m.put("Thread Id", id);
		if (action != null) {
			Thread target = null;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getId() == id) {
					target = t;
				}
			}
			String result = "done";
			try {
				if (target == null) {
					result = "no such thread";
				} else if ("interrupt".equals(action)) {
					target.interrupt();
					target.join(1000);
				} else if ("stop".equals(action)) {
					target.stop();
					target.join(1000);
				} else if ("suspend".equals(action)) {
					target.suspend();
				} else if ("resume".equals(action)) {
					target.resume();
				} else {
					result = "unknown action";
				}
			} catch (Throwable e) {
				result = e.toString();
			}
			m.put("Action", action + ": " + result);
		}
		ThreadMXBean mx = ManagementFactory.getThreadMXBean();
		ThreadInfo t = mx.getThreadInfo(id, Integer.MAX_VALUE);
		if (t == null) {
			m.put("State", "TERMINATED");
			return m;
		}
		m.put("Thread Name", t.getThreadName());
		m.put("State", t.getThreadState().name());
		m.put("Suspended", t.isSuspended());
		m.put("Thread Cpu Time", Math.max(0, mx.getThreadCpuTime(id) / 1000000L));
		m.put("Blocked Count", t.getBlockedCount());
		m.put("Waited Count", t.getWaitedCount());
		if (t.getLockName() != null) {
			m.put("Lock Name", t.getLockName());
		}
		if (t.getLockOwnerName() != null) {
			m.put("Lock Owner Name", t.getLockOwnerName());
		}
		Object[] tx = agent.active.get(id);
		if (tx != null) {
			m.put("Service Txid", Hexa32.toString32((Long) tx[0]));
			m.put("Service Name", (String) tx[2]);
			m.put("Service Elapsed", System.currentTimeMillis() - (Long) tx[1]);
		}
		StringBuilder stack = new StringBuilder();
		for (StackTraceElement e : t.getStackTrace()) {
			stack.append(e).append('\n');
		}
		m.put("Stack Trace", stack.toString());
		return m;
	}

	private static String[] fds() {
		String[] fds = new File("/proc/self/fd").list();
		return fds == null ? new String[0] : fds;
	}

	private static String link(String fd) {
		try {
			return Files.readSymbolicLink(Paths.get("/proc/self/fd", fd)).toString();
		} catch (IOException e) {
			// closed meanwhile
			return null;
		}
	}

	private void openFiles(MapPack m) {
		ListValue fd = m.newList("fd");
		ListValue type = m.newList("type");
		ListValue name = m.newList("name");
		String[] fds = fds();
		Arrays.sort(fds, new Comparator<String>() {
			public int compare(String a, String b) {
				return Integer.parseInt(a) - Integer.parseInt(b);
			}
		});
		for (String f : fds) {
			String target = link(f);
			if (target != null) {
				fd.add(Integer.parseInt(f));
				type.add(target.startsWith("/") ? "file" : target.indexOf(':') > 0 ? target.substring(0, target.indexOf(':')) : "other");
				name.add(target);
			}
		}
	}

	/**
	 * Its connected TCP sockets, by remote host and port.
	 */
	private void sockets(MapPack m) throws IOException {
		Set<String> inodes = new HashSet<String>();
		for (String f : fds()) {
			String target = link(f);
			if (target != null && target.startsWith("socket:[")) {
				inodes.add(target.substring(8, target.length() - 1));
			}
		}
		Map<String, Integer> count = new LinkedHashMap<String, Integer>();
		for (Object[] row : netRows()) {
			if (((String) row[0]).startsWith("tcp") && inodes.contains(row[6]) && (Integer) row[4] != 0) {
				String remote = InetAddress.getByAddress((byte[]) row[3]).getHostAddress() + " " + row[4];
				count.put(remote, count.containsKey(remote) ? count.get(remote) + 1 : 1);
			}
		}
		ListValue host = m.newList("host");
		ListValue port = m.newList("port");
		ListValue n = m.newList("count");
		ListValue service = m.newList("service");
		ListValue stack = m.newList("stack");
		for (Map.Entry<String, Integer> e : count.entrySet()) {
			String[] hostPort = e.getKey().split(" ");
			host.add(hostPort[0]);
			port.add(Long.parseLong(hostPort[1]));
			n.add(e.getValue());
			// the stand-in does not trace who opened a socket
			service.add("");
			stack.add("");
		}
	}

	/**
	 * The rows of /proc/net/{tcp,tcp6,udp,udp6}: proto, local ip, local port, remote ip, remote port, state, inode.
	 */
	private static List<Object[]> netRows() throws IOException {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (String proto : new String[] { "tcp", "tcp6", "udp", "udp6" }) {
			File file = new File("/proc/net/" + proto);
			if (!file.exists()) {
				continue;
			}
			List<String> lines = Files.readAllLines(file.toPath());
			for (String line : lines.subList(1, lines.size())) {
				String[] f = line.trim().split("\\s+");
				String[] local = f[1].split(":");
				String[] remote = f[2].split(":");
				int state = Integer.parseInt(f[3], 16);
				rows.add(new Object[] { proto, ip(local[0]), Integer.parseInt(local[1], 16), ip(remote[0]),
						Integer.parseInt(remote[1], 16), proto.startsWith("tcp") && state < TCP_STATES.length ? TCP_STATES[state] : "", f[9] });
			}
		}
		return rows;
	}

	/**
	 * An address of /proc/net: 32-bit words in the host's byte order.
	 */
	private static byte[] ip(String hex) {
		ByteBuffer b = ByteBuffer.allocate(hex.length() / 2).order(ByteOrder.nativeOrder());
		for (int i = 0; i < hex.length(); i += 8) {
			b.putInt((int) Long.parseLong(hex.substring(i, i + 8), 16));
		}
		return b.array();
	}

	private static String address(byte[] ip, int port) throws IOException {
		String host = ip.length == 4 ? InetAddress.getByAddress(ip).getHostAddress() : Inet6Address.getByAddress(null, ip, -1).getHostAddress();
		return host + ":" + port;
	}

	private static void netStat(MapPack m) throws IOException {
		ListValue proto = m.newList("Proto");
		ListValue local = m.newList("LocalAddr");
		ListValue remote = m.newList("RemoteAddr");
		ListValue status = m.newList("Status");
		for (Object[] row : netRows()) {
			proto.add((String) row[0]);
			local.add(address((byte[]) row[1], (Integer) row[2]));
			remote.add(address((byte[]) row[3], (Integer) row[4]));
			status.add((String) row[5]);
		}
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
	}

	/**
	 * The processes of this machine, as ps shows them: %CPU over the process's life, resident memory, start time.
	 */
	private static void processes(MapPack m) throws IOException {
		// Process rows come only from /proc and /etc/passwd, so this answers only on Linux, while
		// the Scouter host agent gathers its process list through the Sigar library.
		long bootTime = 0;
		for (String line : read("/proc/stat").split("\n")) {
			if (line.startsWith("btime ")) {
				bootTime = Long.parseLong(line.substring(6).trim()) * 1000L;
			}
		}
		double uptime = Double.parseDouble(read("/proc/uptime").split(" ")[0]);
		Map<String, String> users = new HashMap<String, String>();
		for (String line : read("/etc/passwd").split("\n")) {
			String[] f = line.split(":");
			if (f.length > 2) {
				users.put(f[2], f[0]);
			}
		}
		ListValue pid = m.newList("PID");
		ListValue user = m.newList("USER");
		ListValue cpu = m.newList("CPU");
		ListValue mem = m.newList("MEM");
		ListValue time = m.newList("TIME");
		ListValue name = m.newList("NAME");
		for (String p : new File("/proc").list()) {
			if (!p.matches("\\d+")) {
				continue;
			}
			String stat;
			String status;
			try {
				stat = read("/proc/" + p + "/stat");
				status = read("/proc/" + p + "/status");
			} catch (IOException e) {
				// ended meanwhile
				continue;
			}
			// clock ticks: USER_HZ, 100 a second
			String[] f = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
			long ticks = Long.parseLong(f[11]) + Long.parseLong(f[12]);
			long start = Long.parseLong(f[19]);
			double seconds = uptime - start / 100.0;
			String uid = "";
			long rss = 0;
			for (String line : status.split("\n")) {
				if (line.startsWith("Uid:")) {
					uid = line.substring(4).trim().split("\\s+")[0];
				} else if (line.startsWith("VmRSS:")) {
					rss = Long.parseLong(line.substring(6).trim().split("\\s+")[0]) * 1024L;
				}
			}
			pid.add(Long.parseLong(p));
			user.add(users.containsKey(uid) ? users.get(uid) : uid);
			cpu.add((float) (seconds > 0 ? ticks / 100.0 / seconds * 100 : 0));
			mem.add(rss);
			time.add(bootTime + start * 10L);
			name.add(stat.substring(stat.indexOf('(') + 1, stat.lastIndexOf(')')));
		}
	}

	/**
	 * The mounted file systems with a size, as df shows them.
	 */
	private static void disks(MapPack m) throws IOException {
		ListValue device = m.newList("Device");
		ListValue total = m.newList("Total");
		ListValue used = m.newList("Used");
		ListValue free = m.newList("Free");
		ListValue pct = m.newList("Pct");
		ListValue type = m.newList("Type");
		ListValue mount = m.newList("Mount");
		for (String line : read("/proc/mounts").split("\n")) {
			String[] f = line.split(" ");
			String dir = f[1].replace("\\040", " ");
			FileStore store;
			long size;
			try {
				store = Files.getFileStore(Paths.get(dir));
				size = store.getTotalSpace();
			} catch (IOException e) {
				continue;
			}
			if (size == 0) {
				continue;
			}
			long avail = store.getUsableSpace();
			long use = size - store.getUnallocatedSpace();
			device.add(f[0]);
			total.add(size);
			used.add(use);
			free.add(avail);
			pct.add(use + avail == 0 ? 0f : use * 100f / (use + avail));
			type.add(f[2]);
			mount.add(dir);
		}
	}

	private File dumpDir() {
		return new File(agent.settings.get("dump_dir"));
	}

	/**
	 * A file of the dump folder, by its name only.
	 */
	private File dumpFile(String name) throws IOException {
		if (name == null || !new File(name).getName().equals(name)) {
			throw new IOException("not a file name of the dump folder: " + name);
		}
		return new File(dumpDir(), name);
	}

	private void dumpFiles(MapPack m, boolean heapDumps) {
		ListValue name = m.newList("name");
		ListValue size = m.newList("size");
		ListValue modified = m.newList("last_modified");
		String[] names = dumpDir().list();
		if (names == null) {
			return;
		}
		Arrays.sort(names);
		for (String n : names) {
			File f = new File(dumpDir(), n);
			if (f.isFile() && n.endsWith(".hprof") == heapDumps) {
				name.add(n);
				size.add(f.length());
				modified.add(f.lastModified());
			}
		}
	}

	private MapPack writeDump(String prefix, String text) throws IOException {
		File file = dumpFile(prefix + "_" + DateUtil.format(System.currentTimeMillis(), "yyyyMMdd_HHmmss_SSS") + ".txt");
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		MapPack m = new MapPack();
		m.put("name", file.getName());
		return m;
	}

	private static String table(MapPack m, String... keys) {
		StringBuilder sb = new StringBuilder();
		for (int i = -1; i < m.getList(keys[0]).size(); i++) {
			for (int k = 0; k < keys.length; k++) {
				sb.append(i < 0 ? keys[k] : m.getList(keys[k]).getString(i)).append(k < keys.length - 1 ? '\t' : '\n');
			}
		}
		return sb.toString();
	}

	/**
	 * A diagnostic command of this JVM (jcmd's), through the DiagnosticCommand MBean.
	 */
	private static String diagnostic(String operation, String... args) throws Exception {
		return (String) ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName("com.sun.management:type=DiagnosticCommand"),
				operation, new Object[] { args }, new String[] { String[].class.getName() });
	}

	/**
	 * The classes this JVM has loaded (VM.class_hierarchy -i: each class under its superclass, with its declared
	 * interfaces), those whose name holds the filter, a page of them by name, with the resource each was read from.
	 */
	private static void classList(MapPack m, int page, String filter) throws Exception {
		List<String[]> classes = new ArrayList<String[]>();
		List<String> parents = new ArrayList<String>();
		String[] current = null;
		for (String line : diagnostic("vmClassHierarchy", "-i").split("\n")) {
			int at = line.indexOf("implements ");
			if (at >= 0) {
				if (current != null && line.endsWith("(declared intf)")) {
					String name = line.substring(at + 11, line.indexOf('/', at));
					current[3] = current[3].isEmpty() ? name : current[3] + ", " + name;
				}
				continue;
			}
			int depth = line.startsWith("|") ? line.indexOf("|--") / 3 + 1 : 0;
			String name = line.substring(depth == 0 ? 0 : line.indexOf("|--") + 3);
			name = name.substring(0, name.indexOf('/'));
			while (parents.size() > depth) {
				parents.remove(parents.size() - 1);
			}
			boolean intf = line.endsWith("(intf)");
			current = new String[] { intf ? "interface" : "class", name, depth == 0 || intf ? "" : parents.get(depth - 1), "" };
			parents.add(name);
			if (filter == null || name.contains(filter)) {
				classes.add(current);
			}
		}
		Collections.sort(classes, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return a[1].compareTo(b[1]);
			}
		});
		m.put("totalPage", Math.max(1, (classes.size() + CLASS_PAGE - 1) / CLASS_PAGE));
		String[] keys = { "type", "name", "superClass", "interfaces", "resource" };
		for (String key : keys) {
			m.newList(key);
		}
		for (String[] c : classes.subList(Math.min(classes.size(), Math.max(0, page - 1) * CLASS_PAGE), Math.min(classes.size(), Math.max(1, page) * CLASS_PAGE))) {
			URL resource = ClassLoader.getSystemResource(c[1].replace('.', '/') + ".class");
			for (int i = 0; i < 4; i++) {
				m.getList(keys[i]).add(c[i]);
			}
			m.getList("resource").add(resource == null ? "" : resource.toString());
		}
	}

	/**
	 * A class's declaration and declared members, as the stand-in's class loader finds it.
	 */
	private static String classDescription(String className) {
		try {
			Class<?> c = Class.forName(className, false, StandInAgentRequests.class.getClassLoader());
			StringBuilder sb = new StringBuilder(c.toGenericString());
			if (c.getGenericSuperclass() != null) {
				sb.append(" extends ").append(c.getGenericSuperclass().getTypeName());
			}
			for (int i = 0; i < c.getGenericInterfaces().length; i++) {
				sb.append(i == 0 ? (c.isInterface() ? " extends " : " implements ") : ", ").append(c.getGenericInterfaces()[i].getTypeName());
			}
			sb.append(" {\n");
			for (Field f : c.getDeclaredFields()) {
				sb.append("    ").append(f.toGenericString()).append(";\n");
			}
			for (Constructor<?> k : c.getDeclaredConstructors()) {
				sb.append("    ").append(k.toGenericString()).append(";\n");
			}
			for (Method method : c.getDeclaredMethods()) {
				sb.append("    ").append(method.toGenericString()).append(";\n");
			}
			return sb.append("}\n").toString();
		} catch (Throwable e) {
			return className + ": " + e;
		}
	}
}
