package com.garvitix.watchapm.web.performance.vo;

import java.io.Serializable;

/**
 * 호스트 소켓 테이블 요약 VO
 * : 프로토콜 / 로컬 포트 / 상태 별 소켓 수
 */
public class NetStatSumVO implements Serializable {

	private static final long serialVersionUID = -3316409628342275516L;

	String		proto;			/* 프로토콜 */
	Integer		port;			/* 로컬 포트 */
	Integer		portCount;		/* 소켓 수 */
	String		status;			/* 상태 */

	public String getProto() {
		return proto;
	}

	public void setProto(String proto) {
		this.proto = proto;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public Integer getPortCount() {
		return portCount;
	}

	public void setPortCount(Integer portCount) {
		this.portCount = portCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
