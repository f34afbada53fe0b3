/*
 * Immutable row of the host socket table, with every value set once by the constructor.
 */
package com.garvitix.watchapm.common.scouterCommon.client.vo;

/**
 * 호스트 소켓 테이블 한 줄 (주소는 ip:port)
 */
public class NetStatData {

	private String proto;
	private String localAddr;
	/**
	 * Only the local side has its own port field; remoteAddr holds whatever address text the
	 * caller passes, with or without a port.
	 */
	private int localPort;
	private String remoteAddr;
	private String status;

	public NetStatData(String proto, String localAddr, int localPort, String remoteAddr, String status) {
		this.proto = proto;
		this.localAddr = localAddr;
		this.localPort = localPort;
		this.remoteAddr = remoteAddr;
		this.status = status;
	}

	public String getProto() {
		return proto;
	}

	public String getLocalAddr() {
		return localAddr;
	}

	public int getLocalPort() {
		return localPort;
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public String getStatus() {
		return status;
	}
}
