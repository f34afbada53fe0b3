package com.garvitix.watchapm.common.scouterCommon.client.vo;

/**
 * 에이전트가 연 소켓 한 건 (소켓 테이블: 상대 host/port 별 연결 횟수와 연 곳)
 */
public class SocketObject {

	private String host;
	private int port;
	private int count;
	private String service;
	private String stack;

	/**
	 * count is the number of connections to host:port. service and stack tell where the socket was
	 * opened.
	 */
	public SocketObject(String host, int port, int count, String service, String stack) {
		this.host = host;
		this.port = port;
		this.count = count;
		this.service = service;
		this.stack = stack;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public int getCount() {
		return count;
	}

	public String getService() {
		return service;
	}

	public String getStack() {
		return stack;
	}
}
