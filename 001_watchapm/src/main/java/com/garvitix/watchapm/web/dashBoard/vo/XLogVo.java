/*
 * Mutable bean for one row of a transaction list, holding ids, service name, elapsed, CPU and SQL
 * times, client address, start and end times and error data. It is a narrower form of the profile
 * header, without counts, memory, login or description. Each setter stores its value as given with
 * no check.
 */
package com.garvitix.watchapm.web.dashBoard.vo;

import java.io.Serializable;

/**
 * XLogVo.java
 * X-Log 목록 VO
 */
public class XLogVo implements Serializable {
	private static final long serialVersionUID = -2258480887201469837L;
	
	/** 서버ID */
	int serverId;
	/** 트랜잭션ID */
	String txid;
	/** 글로벌 트랜잭션ID */
	String gxid;
	/** 노드ID */
	int objHash;
	/** 노드명 */
	String objName;
	/** 서비스명 */
	String serviceName;
	/** 응답시간(ms) */
	int elapsed;
	/** CPU 시간(ms) */
	int cpu;
	/** SQL 시간(ms) */
	int sqlTime;
	/** 클라이언트 IP */
	String ipaddr;
	/** 시작시간 */
	String startTimeFmt;
	/** 종료시간 */
	String endTimeFmt;
	/** 종료시간 */
	long endTime;
	/** 에러 해시 */
	String error;
	/** 에러 메시지 */
	String errorMsg;
	
	public int getServerId() {
		return serverId;
	}
	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
	public String getTxid() {
		return txid;
	}
	public void setTxid(String txid) {
		this.txid = txid;
	}
	public String getGxid() {
		return gxid;
	}
	public void setGxid(String gxid) {
		this.gxid = gxid;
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
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	/**
	 * Times are int milliseconds; an int caps at 2,147,483,647 ms, about 24.8 days.
	 */
	public int getElapsed() {
		return elapsed;
	}
	public void setElapsed(int elapsed) {
		this.elapsed = elapsed;
	}
	public int getCpu() {
		return cpu;
	}
	public void setCpu(int cpu) {
		this.cpu = cpu;
	}
	public int getSqlTime() {
		return sqlTime;
	}
	public void setSqlTime(int sqlTime) {
		this.sqlTime = sqlTime;
	}
	public String getIpaddr() {
		return ipaddr;
	}
	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}
	public String getStartTimeFmt() {
		return startTimeFmt;
	}
	public void setStartTimeFmt(String startTimeFmt) {
		this.startTimeFmt = startTimeFmt;
	}
	public String getEndTimeFmt() {
		return endTimeFmt;
	}
	public void setEndTimeFmt(String endTimeFmt) {
		this.endTimeFmt = endTimeFmt;
	}
	/**
	 * endTime, a long, and endTimeFmt, a string, are set separately, so nothing here keeps them
	 * describing the same moment.
	 */
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	/**
	 * error and errorMsg are independent strings; either may be null.
	 */
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
