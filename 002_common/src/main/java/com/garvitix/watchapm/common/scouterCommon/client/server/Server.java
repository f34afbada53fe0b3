/*
 * Holds one collector server's address, login session, server time delta, memory figures, license
 * data and a queue of idle TcpProxy connections that the net classes share. The id is a hash of
 * the ip and port text, so ServerManager treats the same address as the same server. LoginMgr
 * writes the session, delta, memory and license fields, and TcpProxy reads the session on every
 * request and sets connected. close drains the pool and clears session and connected.
 */
package com.garvitix.watchapm.common.scouterCommon.client.server;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;

import java.util.concurrent.ConcurrentLinkedQueue;

import scouter.util.HashUtil;

/**
 * 수집서버(Scouter Server) 하나: 접속 정보, 로그인 세션, 연결 풀, 서버 시간 차이, 메모리, 라이센스 상태
 */
public class Server {

	private final int id;
	private final String ip;
	private final int port;
	private final String name;

	private String userId;
	private String password;
	private String group;

	/**
	 * Volatile because proxies on several threads read it and reset it to 0 on an invalid session;
	 * 0 means not logged in, as isOpen shows.
	 */
	private volatile long session;
	private volatile boolean connected;
	// 수집서버 시간 - 이 서버 시간
	private long delta;
	private long usedMemory;
	private long totalMemory;

	private String serverLicenseKey;
	private boolean serverLicenseStat;

	private final ConcurrentLinkedQueue<TcpProxy> connectionPool = new ConcurrentLinkedQueue<TcpProxy>();

	public Server(String ip, String port, String name) {
		this.id = HashUtil.hash(ip + port);
		this.ip = ip;
		// A non-numeric port throws NumberFormatException, so no Server is built.
		this.port = Integer.parseInt(port);
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getName() {
		return name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public long getSession() {
		return session;
	}

	public void setSession(long session) {
		this.session = session;
	}

	/**
	 * 로그인 세션이 있는 서버
	 */
	public boolean isOpen() {
		return session != 0;
	}

	/**
	 * 마지막 요청이 네트워크 오류 없이 끝난 서버
	 */
	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public long getDelta() {
		return delta;
	}

	public void setDelta(long delta) {
		this.delta = delta;
	}

	public long getUsedMemory() {
		return usedMemory;
	}

	public void setUsedMemory(long usedMemory) {
		this.usedMemory = usedMemory;
	}

	public long getTotalMemory() {
		return totalMemory;
	}

	public void setTotalMemory(long totalMemory) {
		this.totalMemory = totalMemory;
	}

	public String getServerLicenseKey() {
		return serverLicenseKey;
	}

	public void setServerLicenseKey(String serverLicenseKey) {
		this.serverLicenseKey = serverLicenseKey;
	}

	public boolean isServerLicenseStat() {
		return serverLicenseStat;
	}

	public void setServerLicenseStat(boolean serverLicenseStat) {
		this.serverLicenseStat = serverLicenseStat;
	}

	public ConcurrentLinkedQueue<TcpProxy> getConnectionPool() {
		return connectionPool;
	}

	/**
	 * 연결 풀의 연결을 모두 닫는다
	 */
	public void close() {
		TcpProxy tcp;
		// Polling removes each proxy before closing it, so a concurrent getTcpProxy cannot receive
		// one that this loop closes.
		while ((tcp = connectionPool.poll()) != null) {
			tcp.close();
		}
		session = 0;
		connected = false;
	}

	@Override
	public String toString() {
		return "Server [id=" + id + ", name=" + name + ", ip=" + ip + ", port=" + port + ", userId=" + userId
				+ ", open=" + isOpen() + ", connected=" + connected + ", pool=" + connectionPool.size() + "]";
	}
}
