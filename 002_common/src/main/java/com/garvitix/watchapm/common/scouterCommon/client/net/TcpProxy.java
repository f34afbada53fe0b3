/*
 * Sends commands to one collector server over a reusable socket and passes each reply record to an
 * INetReader. getTcpProxy takes an idle proxy from the Server's pool or makes a new one, and
 * callers hand it back with putTcpProxy, usually in a finally block. process opens the socket when
 * needed, writes the command, the session and an optional parameter Pack, then reads records while
 * the flag is HasNEXT. An IOException closes this socket and every pooled one of that server, and
 * marks the server disconnected.
 */
package com.garvitix.watchapm.common.scouterCommon.client.net;

import com.garvitix.watchapm.common.scouterCommon.client.server.Server;
import com.garvitix.watchapm.common.scouterCommon.client.server.ServerManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import scouter.io.DataInputX;
import scouter.io.DataOutputX;
import scouter.lang.pack.Pack;
import scouter.lang.value.Value;
import scouter.net.NetCafe;
import scouter.net.TcpFlag;
import scouter.util.FileUtil;

/**
 * 수집서버(Scouter Server) 하나에 대한 TCP 연결.
 * 요청: 명령어(text), 세션(long), 파라미터 Pack / 응답: (HasNEXT + 데이터)* NoNEXT
 * 사용 후에는 putTcpProxy 로 서버의 연결 풀에 돌려준다.
 */
public class TcpProxy {

	/**
	 * Both are in milliseconds: connect gives up after 3 s, and setSoTimeout makes any read that
	 * waits over 30 s throw, which runs the IOException path in process.
	 */
	private static final int CONNECT_TIMEOUT = 3000;
	private static final int READ_TIMEOUT = 30000;
	// 수집서버는 쉬고 있는 클라이언트 연결을 net_tcp_client_so_timeout_ms(기본 8초) 후에 닫는다
	private static final long IDLE_TIMEOUT = 5000L;

	private final int serverId;
	private Socket socket;
	private DataInputX in;
	private DataOutputX out;
	/**
	 * Set after each complete reply; open reuses the socket only if less than IDLE_TIMEOUT (5000
	 * ms) has passed, e.g. 4 s reuses it and 6 s reconnects.
	 */
	private long lastUsed;

	private TcpProxy(int serverId) {
		this.serverId = serverId;
	}

	public static TcpProxy getTcpProxy(int serverId) {
		Server server = ServerManager.getInstance().getServer(serverId);
		// An unknown server yields a fresh proxy that is not pooled, and its process call then
		// throws.
		TcpProxy tcp = server == null ? null : server.getConnectionPool().poll();
		return tcp == null ? new TcpProxy(serverId) : tcp;
	}

	public static void putTcpProxy(TcpProxy tcp) {
		if (tcp == null) {
			return;
		}
		Server server = ServerManager.getInstance().getServer(tcp.serverId);
		// Only proxies that still hold a socket go back to the pool; after a failure close has set
		// socket to null, so that proxy is dropped.
		if (server != null && tcp.socket != null) {
			server.getConnectionPool().offer(tcp);
		} else {
			tcp.close();
		}
	}

	public Pack getSingle(String cmd, Pack param) throws IOException {
		List<Pack> list = process(cmd, param);
		return list.isEmpty() ? null : list.get(0);
	}

	public Value getSingleValue(String cmd, Pack param) throws IOException {
		final List<Value> list = new ArrayList<Value>();
		process(cmd, param, new INetReader() {
			public void process(DataInputX in) throws IOException {
				list.add(in.readValue());
			}
		});
		return list.isEmpty() ? null : list.get(0);
	}

	public List<Pack> process(String cmd, Pack param) throws IOException {
		final List<Pack> list = new ArrayList<Pack>();
		process(cmd, param, new INetReader() {
			public void process(DataInputX in) throws IOException {
				list.add(in.readPack());
			}
		});
		return list;
	}

	public synchronized void process(String cmd, Pack param, INetReader reader) throws IOException {
		Server server = ServerManager.getInstance().getServer(serverId);
		if (server == null) {
			throw new IOException("unknown server : " + serverId);
		}
		try {
			open(server);
			out.writeText(cmd);
			// The server's current session goes with every request; it is 0 when no login has
			// succeeded.
			out.writeLong(server.getSession());
			if (param != null) {
				out.writePack(param);
			}
			out.flush();

			byte flag;
			while ((flag = in.readByte()) == TcpFlag.HasNEXT) {
				reader.process(in);
			}
			// INVALID_SESSION resets the server session to 0, so isOpen is false until the next
			// login.
			if (flag == TcpFlag.INVALID_SESSION) {
				server.setSession(0);
				throw new IOException("invalid session : " + server.getName());
			}
			lastUsed = System.currentTimeMillis();
			server.setConnected(true);
		} catch (IOException e) {
			close();
			// 같은 서버의 다른 연결도 끊어진 것으로 본다
			server.setConnected(false);
			TcpProxy idle;
			while ((idle = server.getConnectionPool().poll()) != null) {
				idle.close();
			}
			throw e;
		} catch (RuntimeException e) {
			// 응답을 끝까지 읽지 못한 연결은 다시 쓸 수 없다
			close();
			throw e;
		}
	}

	private void open(Server server) throws IOException {
		if (socket != null && System.currentTimeMillis() - lastUsed < IDLE_TIMEOUT) {
			return;
		}
		close();
		socket = new Socket();
		socket.connect(new InetSocketAddress(server.getIp(), server.getPort()), CONNECT_TIMEOUT);
		socket.setSoTimeout(READ_TIMEOUT);
		in = new DataInputX(new BufferedInputStream(socket.getInputStream()));
		out = new DataOutputX(new BufferedOutputStream(socket.getOutputStream()));
		out.writeInt(NetCafe.TCP_CLIENT);
		out.flush();
	}

	public void close() {
		FileUtil.close(socket);
		socket = null;
	}
}
