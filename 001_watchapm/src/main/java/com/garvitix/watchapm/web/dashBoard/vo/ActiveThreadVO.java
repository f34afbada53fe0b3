/*
 * Serializable bean for one running service thread: thread ID, node hash and name, transaction ID
 * as text, elapsed ms and service name; it holds values only and has no logic.
 */
package com.garvitix.watchapm.web.dashBoard.vo;

import java.io.Serializable;

/**
 * ActiveThreadVO.java
 * 활성 쓰레드(실행중 서비스) 정보 VO
 */
public class ActiveThreadVO implements Serializable {
	/**
	 * Fixed serial version keeps serialized instances readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 3427065674143260755L;
	
	/** 쓰레드 ID */
	long id;
	/** 노드ID */
	int objHash;
	/** 노드명 */
	String objName;
	/** 트랜잭션ID */
	String txid;
	/** 경과시간(ms) */
	long elapsed;
	/** 서비스명 */
	String serviceName;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getObjHash() {
		return objHash;
	}
	public void setObjHash(int objHash) {
		this.objHash = objHash;
	}
	public String getObjName() {
		return objName;
	}
	public void setObjName(String objName) {
		this.objName = objName;
	}
	public String getTxid() {
		return txid;
	}
	public void setTxid(String txid) {
		this.txid = txid;
	}
	public long getElapsed() {
		return elapsed;
	}
	public void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
