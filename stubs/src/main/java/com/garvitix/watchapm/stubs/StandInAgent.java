/*
 * Sends the packs of a Scouter Java agent and host agent over UDP, but unlike the real agents it
 * instruments no application: its XLogs come from three synthetic transactions it runs on an
 * in-memory table, and both objects report the measurements of this one JVM and its
 * operating-system MXBean.
 */
package com.garvitix.watchapm.stubs;

import java.io.File;
import java.io.IOException;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import scouter.io.DataOutputX;
import scouter.lang.SummaryEnum;
import scouter.lang.TextTypes;
import scouter.lang.TimeTypeEnum;
import scouter.lang.pack.ObjectPack;
import scouter.lang.pack.Pack;
import scouter.lang.pack.PerfCounterPack;
import scouter.lang.pack.SummaryPack;
import scouter.lang.pack.TextPack;
import scouter.lang.pack.XLogDiscardTypes;
import scouter.lang.pack.XLogPack;
import scouter.lang.pack.XLogProfilePack;
import scouter.lang.pack.XLogTypes;
import scouter.lang.step.MethodStep;
import scouter.lang.step.SqlStep3;
import scouter.lang.step.Step;
import scouter.lang.value.FloatValue;
import scouter.lang.value.ListValue;
import scouter.lang.value.MapValue;
import scouter.net.NetCafe;
import scouter.util.CastUtil;
import scouter.util.DateUtil;
import scouter.util.HashUtil;
import scouter.util.KeyGen;

/**
 * Stand-in for the Scouter Java agent and the Scouter host agent, which are not served.
 *
 * It registers two objects with the collector over UDP, as the agents do: a Java object "/HOST/NAME" of type
 * "tomcat" (the type WatchAPM files under its javaee family) for this JVM, and a host object "/HOST" of type
 * "linux" for this machine, each with an ObjectPack heartbeat every 2 seconds. Everything it reports is what it
 * really does and measures in its own process:
 * - two worker threads run small transactions: a prime sieve, a query over an in-memory orders table, and an
 *   order look-up that fails when the order does not exist; each is timed and sent as an XLog with its profile
 *   steps and its service, method, SQL and error texts;
 * - every 2 seconds the performance counters of the work (TPS, elapsed time, active services, error rate,
 *   recent users), of this JVM (heap, GC, metaspace, process CPU) and of the host (CPU, memory);
 * - every 10 seconds the service and error summaries since the last ones, and the five-minute counters so far.
 * It also keeps the agents' TCP connections to the collector and answers the requests forwarded on them
 * (StandInAgentRequests), with its configuration: dump_dir (the dump folder) and worker_pause_ms (the workers'
 * pause between transactions).
 */
public class StandInAgent {

	static final String JAVA_TYPE = "tomcat";
	static final String HOST_TYPE = "linux";
	private static final String QUERY_AMOUNT = "SELECT id, amount FROM orders WHERE amount > ?";
	private static final String QUERY_ORDER = "SELECT amount FROM orders WHERE id = ?";

	final String javaObjName;
	final String hostObjName;
	final int javaObjHash;
	final int hostObjHash;
	final InetSocketAddress collector;
	private final DatagramSocket udp;
	private final List<Thread> threads = new ArrayList<Thread>();
	private volatile boolean running;

	// the in-memory orders table: id -> amount
	private final Map<Integer, Integer> orders = new HashMap<Integer, Integer>();

	// the transactions running now: thread id -> { txid, start time, service }
	final Map<Long, Object[]> active = new ConcurrentHashMap<Long, Object[]>();
	// its configuration (LIST_CONFIGURE_WAS / SET_CONFIGURE_WAS)
	final Map<String, String> defaults = new LinkedHashMap<String, String>();
	volatile Map<String, String> settings;
	private final StandInAgentRequests requests = new StandInAgentRequests(this);

	// what the workers measured since the last report (guarded by this)
	private int txCount;
	private int errorCount;
	private long elapsedSum;
	private final Map<Integer, long[]> serviceSum = new LinkedHashMap<Integer, long[]>();
	private final Map<String, long[]> errorSum = new LinkedHashMap<String, long[]>();
	private final Map<Long, Long> userSeen = new HashMap<Long, Long>();
	private final Map<String, double[]> fiveMin = new HashMap<String, double[]>();
	private long fiveMinSlot;
	private final Set<String> sentTexts = new HashSet<String>();
	private String textDate = "";
	private long lastReport = System.currentTimeMillis();
	private long lastGcCount;
	private long lastGcTime;

	public StandInAgent(String collectorHost, int collectorPort, String hostName, String name) throws IOException {
		this.hostObjName = "/" + hostName;
		this.javaObjName = hostObjName + "/" + name;
		this.hostObjHash = HashUtil.hash(hostObjName);
		this.javaObjHash = HashUtil.hash(javaObjName);
		this.collector = new InetSocketAddress(collectorHost, collectorPort);
		this.udp = new DatagramSocket();
		// Only dump_dir and worker_pause_ms exist, whereas the real Java agent answers
		// configuration requests with its full set of options.
		defaults.put("dump_dir", new File(System.getProperty("java.io.tmpdir"), "watchapm-standin" + javaObjName.replace('/', '_')).getPath());
		defaults.put("worker_pause_ms", "100");
		settings = new LinkedHashMap<String, String>(defaults);
		Random random = new Random();
		for (int id = 0; id < 100000; id++) {
			orders.put(id, random.nextInt(10000));
		}
	}

	public static String localHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "localhost";
		}
	}

	public int getJavaObjHash() {
		return javaObjHash;
	}

	public int getHostObjHash() {
		return hostObjHash;
	}

	public synchronized void start() {
		running = true;
		for (int i = 0; i < 2; i++) {
			final long userId = HashUtil.hash(javaObjName + "#worker" + i);
			threads.add(new Thread("standin-worker-" + i) {
				public void run() {
					Random random = new Random();
					while (running) {
						transaction(userId, random);
						ScouterStubs.sleep(CastUtil.cint(settings.get("worker_pause_ms")) + random.nextInt(200));
					}
				}
			});
		}
		threads.add(new Thread("standin-report") {
			public void run() {
				for (int tick = 0; running; tick++) {
					try {
						heartbeat();
						counters();
						if (tick % 5 == 4) {
							summaries();
						}
					} catch (IOException e) {
						System.err.println("stand-in agent: " + e);
					}
					ScouterStubs.sleep(2000);
				}
			}
		});
		for (Thread t : threads) {
			t.setDaemon(true);
			t.start();
		}
		requests.start();
	}

	/**
	 * Stops the work, the heartbeats and the TCP connections: the collector then marks the objects dead.
	 */
	public void stop() throws InterruptedException {
		running = false;
		requests.stop();
		for (Thread t : threads) {
			t.join();
		}
		threads.clear();
	}

	private void transaction(long userId, Random random) {
		long txid = KeyGen.next();
		long start = System.currentTimeMillis();
		long cpu0 = cpuNanos();
		int kind = random.nextInt(3);
		String service = kind == 0 ? "/standin/primes" : kind == 1 ? "/standin/orders" : "/standin/order";
		active.put(Thread.currentThread().getId(), new Object[] { txid, start, service });
		List<Step> steps = new ArrayList<Step>();
		String sql = null;
		int sqlTime = 0;
		RuntimeException error = null;
		try {
			switch (kind) {
			case 0:
				int limit = 200000 + random.nextInt(800000);
				long t0 = System.currentTimeMillis();
				countPrimes(limit);
				MethodStep m = new MethodStep();
				m.hash = text(TextTypes.METHOD, "StandInAgent.countPrimes(int)");
				m.start_time = (int) (t0 - start);
				m.elapsed = (int) (System.currentTimeMillis() - t0);
				steps.add(m);
				break;
			case 1:
				sql = QUERY_AMOUNT;
				int min = random.nextInt(10000);
				long q0 = System.currentTimeMillis();
				long rows = 0;
				for (Map.Entry<Integer, Integer> row : orders.entrySet()) {
					if (row.getValue() > min) {
						rows++;
					}
				}
				sqlTime = (int) (System.currentTimeMillis() - q0);
				steps.add(sqlStep(sql, String.valueOf(min), (int) (q0 - start), sqlTime, (int) rows));
				break;
			default:
				sql = QUERY_ORDER;
				int id = random.nextInt(120000);
				long l0 = System.currentTimeMillis();
				Integer amount = orders.get(id);
				sqlTime = (int) (System.currentTimeMillis() - l0);
				steps.add(sqlStep(sql, String.valueOf(id), (int) (l0 - start), sqlTime, amount == null ? 0 : 1));
				if (amount == null) {
					throw new NoSuchElementException("order not found");
				}
			}
		} catch (RuntimeException e) {
			// only the order look-up throws
			error = e;
		} finally {
			active.remove(Thread.currentThread().getId());
		}
		long end = System.currentTimeMillis();
		int elapsed = (int) (end - start);
		int cpu = (int) ((cpuNanos() - cpu0) / 1000000L);

		XLogPack x = new XLogPack();
		x.endTime = end;
		x.objHash = javaObjHash;
		x.service = text(TextTypes.SERVICE, service);
		x.txid = txid;
		x.elapsed = elapsed;
		x.cpu = cpu;
		x.error = error == null ? 0 : text(TextTypes.ERROR, error.getClass().getName());
		x.sqlCount = sql == null ? 0 : 1;
		x.sqlTime = sqlTime;
		// Always the loopback address, whereas the real Java agent records the client IP of each
		// request.
		x.ipaddr = new byte[] { 127, 0, 0, 1 };
		x.userid = userId;
		// Every synthetic transaction is typed as a web service although no HTTP request is
		// served.
		x.xType = XLogTypes.WEB_SERVICE;
		x.threadNameHash = HashUtil.hash(Thread.currentThread().getName());
		x.profileCount = steps.size();
		// Never discarded, unlike the real Java agent, which can drop or sample XLogs according to
		// its settings.
		x.discardType = XLogDiscardTypes.DISCARD_NONE;
		XLogProfilePack profile = new XLogProfilePack();
		profile.time = end;
		profile.objHash = javaObjHash;
		profile.service = x.service;
		profile.txid = txid;
		profile.elapsed = elapsed;
		profile.profile = Step.toBytes(steps);
		try {
			send(x);
			send(profile);
		} catch (IOException e) {
			System.err.println("stand-in agent: " + e);
		}

		synchronized (this) {
			txCount++;
			elapsedSum += elapsed;
			userSeen.put(userId, end);
			long[] s = serviceSum.get(x.service);
			if (s == null) {
				serviceSum.put(x.service, s = new long[4]);
			}
			s[0]++;
			s[2] += elapsed;
			s[3] += cpu;
			if (error != null) {
				errorCount++;
				s[1]++;
				int message = text(TextTypes.ERROR, error.getMessage());
				long[] e = errorSum.get(x.error + "/" + x.service);
				if (e == null) {
					errorSum.put(x.error + "/" + x.service, e = new long[] { x.error, x.service, message, 0, 0, 0 });
				}
				e[3]++;
				e[4] = txid;
				e[5] = sql == null ? 0 : HashUtil.hash(sql);
			}
		}
	}

	private SqlStep3 sqlStep(String sql, String param, int startTime, int elapsed, int rows) {
		SqlStep3 step = new SqlStep3();
		step.hash = text(TextTypes.SQL, sql);
		step.param = param;
		step.start_time = startTime;
		step.elapsed = elapsed;
		step.updated = rows;
		return step;
	}

	private static int countPrimes(int limit) {
		boolean[] composite = new boolean[limit + 1];
		int count = 0;
		for (int i = 2; i <= limit; i++) {
			if (!composite[i]) {
				count++;
				for (long j = (long) i * i; j <= limit; j += i) {
					composite[(int) j] = true;
				}
			}
		}
		return count;
	}

	private static long cpuNanos() {
		return ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
	}

	/**
	 * The hash of a text, sent to the collector once a day.
	 */
	private int text(String type, String text) {
		int hash = HashUtil.hash(text);
		synchronized (sentTexts) {
			String today = DateUtil.yyyymmdd();
			if (!today.equals(textDate)) {
				sentTexts.clear();
				textDate = today;
			}
			if (sentTexts.add(type + hash)) {
				TextPack p = new TextPack();
				p.xtype = type;
				p.hash = hash;
				p.text = text;
				try {
					send(p);
				} catch (IOException e) {
					sentTexts.remove(type + hash);
				}
			}
		}
		return hash;
	}

	private void heartbeat() throws IOException {
		String address = InetAddress.getLocalHost().getHostAddress();
		send(objectPack(JAVA_TYPE, javaObjName, address));
		send(objectPack(HOST_TYPE, hostObjName, address));
		text(TextTypes.OBJECT, javaObjName);
		text(TextTypes.OBJECT, hostObjName);
	}

	private ObjectPack objectPack(String type, String name, String address) {
		ObjectPack p = new ObjectPack();
		p.objType = type;
		p.objName = name;
		p.objHash = HashUtil.hash(name);
		p.address = address;
		// A fixed version text, where the real agents report their own build version.
		p.version = "stand-in";
		p.alive = true;
		return p;
	}

	private void counters() throws IOException {
		long now = System.currentTimeMillis();
		MapValue java = new MapValue();
		synchronized (this) {
			float seconds = Math.max(1, now - lastReport) / 1000f;
			java.put("TPS", new FloatValue(txCount / seconds));
			java.put("ServiceCount", txCount);
			java.put("ElapsedTime", txCount == 0 ? 0 : elapsedSum / txCount);
			java.put("ErrorRate", new FloatValue(txCount == 0 ? 0 : errorCount * 100f / txCount));
			int recent = 0;
			for (Long seen : userSeen.values()) {
				if (now - seen < 300000L) {
					recent++;
				}
			}
			java.put("RecentUser", recent);
			txCount = 0;
			errorCount = 0;
			elapsedSum = 0;
			lastReport = now;
		}
		int[] speed = new int[3];
		for (Object[] tx : active.values()) {
			long age = now - (Long) tx[1];
			speed[age < 3000 ? 0 : age < 8000 ? 1 : 2]++;
		}
		ListValue activeSpeed = new ListValue();
		activeSpeed.add(speed);
		java.put("ActiveSpeed", activeSpeed);
		java.put("ActiveService", speed[0] + speed[1] + speed[2]);

		MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		java.put("HeapUsed", new FloatValue(heap.getUsed() / 1048576f));
		java.put("HeapTotal", new FloatValue(heap.getCommitted() / 1048576f));
		java.put("HeapPct", new FloatValue(heap.getUsed() * 100f / (heap.getMax() > 0 ? heap.getMax() : heap.getCommitted())));
		ListValue heapTotUsage = new ListValue();
		heapTotUsage.add(heap.getCommitted() / 1048576f);
		heapTotUsage.add(heap.getUsed() / 1048576f);
		java.put("HeapTotUsage", heapTotUsage);
		for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
			if ("Metaspace".equals(pool.getName())) {
				MemoryUsage meta = pool.getUsage();
				java.put("PermUsed", new FloatValue(meta.getUsed() / 1048576f));
				java.put("PermPercent", new FloatValue(meta.getUsed() * 100f / meta.getCommitted()));
			}
		}
		long gcCount = 0;
		long gcTime = 0;
		for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
			gcCount += Math.max(0, gc.getCollectionCount());
			gcTime += Math.max(0, gc.getCollectionTime());
		}
		java.put("GcCount", gcCount - lastGcCount);
		java.put("GcTime", gcTime - lastGcTime);
		lastGcCount = gcCount;
		lastGcTime = gcTime;
		com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		java.put("ProcCpu", new FloatValue((float) Math.max(0, os.getProcessCpuLoad() * 100)));

		MapValue host = new MapValue();
		long total = os.getTotalPhysicalMemorySize();
		long free = os.getFreePhysicalMemorySize();
		host.put("Cpu", new FloatValue((float) Math.max(0, os.getSystemCpuLoad() * 100)));
		host.put("MemT", new FloatValue(total / 1048576f));
		host.put("MemU", new FloatValue((total - free) / 1048576f));
		host.put("MemA", new FloatValue(free / 1048576f));
		host.put("Mem", new FloatValue((total - free) * 100f / total));

		send(perfPack(javaObjName, TimeTypeEnum.REALTIME, java, now));
		send(perfPack(hostObjName, TimeTypeEnum.REALTIME, host, now));

		// the five-minute counters: the averages of this five minutes so far
		synchronized (fiveMin) {
			if (now / 300000L != fiveMinSlot) {
				fiveMin.clear();
				fiveMinSlot = now / 300000L;
			}
			add(javaObjName, java);
			add(hostObjName, host);
		}
	}

	private void add(String objName, MapValue values) {
		for (String key : values.keySet()) {
			if (values.get(key) instanceof ListValue) {
				continue;
			}
			double[] sum = fiveMin.get(objName + "\t" + key);
			if (sum == null) {
				fiveMin.put(objName + "\t" + key, sum = new double[2]);
			}
			sum[0] += ((scouter.lang.value.NumberValue) values.get(key)).doubleValue();
			sum[1]++;
		}
	}

	private void summaries() throws IOException {
		long now = System.currentTimeMillis();
		Map<String, MapValue> averages = new HashMap<String, MapValue>();
		synchronized (fiveMin) {
			for (Map.Entry<String, double[]> e : fiveMin.entrySet()) {
				String[] objKey = e.getKey().split("\t");
				MapValue m = averages.get(objKey[0]);
				if (m == null) {
					averages.put(objKey[0], m = new MapValue());
				}
				m.put(objKey[1], new FloatValue((float) (e.getValue()[0] / e.getValue()[1])));
			}
		}
		for (Map.Entry<String, MapValue> e : averages.entrySet()) {
			send(perfPack(e.getKey(), TimeTypeEnum.FIVE_MIN, e.getValue(), now));
		}

		SummaryPack app = summaryPack(SummaryEnum.APP, now);
		SummaryPack errors = summaryPack(SummaryEnum.SERVICE_ERROR, now);
		synchronized (this) {
			String[] appKeys = { "count", "error", "elapsed", "cpu" };
			for (Map.Entry<Integer, long[]> e : serviceSum.entrySet()) {
				app.table.getList("id").add(e.getKey());
				for (int i = 0; i < appKeys.length; i++) {
					app.table.getList(appKeys[i]).add(e.getValue()[i]);
				}
				app.table.getList("mem").add(0L);
			}
			String[] errorKeys = { "error", "service", "message", "count", "txid", "sql" };
			for (long[] e : errorSum.values()) {
				errors.table.getList("id").add(HashUtil.hash(e[0] + "/" + e[1]));
				for (int i = 0; i < errorKeys.length; i++) {
					errors.table.getList(errorKeys[i]).add(e[i]);
				}
				errors.table.getList("apicall").add(0L);
				errors.table.getList("fullstack").add(0L);
			}
			serviceSum.clear();
			errorSum.clear();
		}
		send(app);
		send(errors);
	}

	private SummaryPack summaryPack(byte type, long now) {
		SummaryPack p = new SummaryPack();
		p.time = now;
		p.objHash = javaObjHash;
		p.objType = JAVA_TYPE;
		p.stype = type;
		String[] keys = type == SummaryEnum.APP ? new String[] { "id", "count", "error", "elapsed", "cpu", "mem" }
				: new String[] { "id", "error", "service", "message", "count", "txid", "sql", "apicall", "fullstack" };
		for (String key : keys) {
			p.table.newList(key);
		}
		return p;
	}

	private static PerfCounterPack perfPack(String objName, byte timeType, MapValue data, long now) {
		PerfCounterPack p = new PerfCounterPack();
		p.time = now;
		p.objName = objName;
		p.timetype = timeType;
		p.data = data;
		return p;
	}

	private void send(Pack pack) throws IOException {
		byte[] bytes = new DataOutputX().write(NetCafe.CAFE).writePack(pack).toByteArray();
		udp.send(new DatagramPacket(bytes, bytes.length, collector));
	}
}
