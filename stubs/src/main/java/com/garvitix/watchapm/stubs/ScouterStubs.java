package com.garvitix.watchapm.stubs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Scanner;

/**
 * Launcher of the real Scouter collector (scouter.server.Main of io.github.scouter-project:scouter-server,
 * served by Maven Central) in a JVM of its own, and of the stand-in agent (StandInAgent) beside it.
 * Tests call ensureStarted(); bin/scouter-start.sh runs main() for a run by hand.
 */
public class ScouterStubs {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 6100;

	private static StandInAgent testAgent;

	/**
	 * The collector on 127.0.0.1:6100 (started when nothing listens there) and a stand-in agent in this JVM
	 * whose Java object is named "standin-test".
	 */
	public static synchronized StandInAgent ensureStarted() throws IOException {
		if (testAgent == null) {
			if (!listening(PORT)) {
				startCollector(PORT);
			}
			testAgent = new StandInAgent(HOST, PORT, StandInAgent.localHostName(), "standin-test");
			testAgent.start();
		}
		return testAgent;
	}

	/**
	 * Starts a collector listening on the port (TCP and UDP), its files under java.io.tmpdir/watchapm-scouter-PORT,
	 * and waits until it listens. It is stopped when this JVM ends.
	 */
	public static Process startCollector(int port) throws IOException {
		File dir = new File(System.getProperty("java.io.tmpdir"), "watchapm-scouter-" + port);
		dir.mkdirs();
		File conf = new File(dir, "scouter.conf");
		Writer w = new FileWriter(conf);
		try {
			w.write("net_tcp_listen_port=" + port + "\nnet_udp_listen_port=" + port + "\n"
					+ "db_dir=" + new File(dir, "database").getAbsolutePath() + "\n"
					+ "log_dir=" + new File(dir, "logs").getAbsolutePath() + "\n"
					+ "net_http_server_enabled=false\n");
		} finally {
			w.close();
		}
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		ProcessBuilder pb = new ProcessBuilder(java, "-Xmx256m",
				"-Dcom.sun.xml.bind.v2.bytecode.ClassTailor.noOptimize=true",
				"-Dscouter.config=" + conf.getAbsolutePath(),
				"-cp", collectorClasspath(), "scouter.server.Main");
		pb.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "collector.out"));
		final Process process = pb.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				process.destroy();
			}
		});
		for (int i = 0; i < 120 && !listening(port); i++) {
			if (!process.isAlive()) {
				throw new IOException("collector ended, see " + new File(dir, "collector.out"));
			}
			sleep(500);
		}
		if (!listening(port)) {
			process.destroy();
			throw new IOException("collector does not listen on " + port);
		}
		return process;
	}

	public static boolean listening(int port) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(HOST, port), 1000);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static String collectorClasspath() throws IOException {
		InputStream in = ScouterStubs.class.getResourceAsStream("/collector.classpath");
		if (in == null) {
			throw new IOException("collector.classpath missing: build the stubs module");
		}
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		try {
			return scanner.next().trim();
		} finally {
			scanner.close();
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * For bin/scouter-start.sh: the collector on 127.0.0.1:6100 (when nothing listens there) and the stand-in agent
	 * (Java object "standin"), until this process is stopped.
	 */
	public static void main(String[] args) throws Exception {
		if (!listening(PORT)) {
			startCollector(PORT);
		}
		new StandInAgent(HOST, PORT, StandInAgent.localHostName(), "standin").start();
		System.out.println("collector " + HOST + ":" + PORT + " and stand-in agent running, pid "
				+ ManagementFactory.getRuntimeMXBean().getName());
		Thread.currentThread().join();
	}
}
