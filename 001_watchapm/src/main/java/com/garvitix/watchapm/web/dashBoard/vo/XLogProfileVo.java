/*
 * Mutable bean for the header of one transaction profile: the same identity and timing fields as
 * the list row, plus CPU, SQL and API call counts and times, memory, login and description. Each
 * setter stores its value as given with no check, and no field is derived from another.
 */
package com.garvitix.watchapm.web.dashBoard.vo;

import java.io.Serializable;

/**
 * XLogProfileVo.java
 * X-Log 프로파일 헤더 VO
 */
public class XLogProfileVo implements Serializable {
	private static final long serialVersionUID = 5549234799601202234L;
	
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
	/** SQL 건수 */
	int sqlCount;
	/** SQL 시간(ms) */
	int sqlTime;
	/** API 호출 건수 */
	int apicallCount;
	/** API 호출 시간(ms) */
	int apicallTime;
	/** 메모리(KB) */
	int kbytes;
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
	/** 로그인 */
	String login;
	/** 설명 */
	String desc;
	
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
	 * elapsed, cpu, sqlTime and apicallTime are ints documented in ms; an int tops out at
	 * 2,147,483,647 ms, about 24.8 days.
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
	/**
	 * Counts and times are set independently, so a count of 0 alongside a nonzero time is not
	 * prevented here.
	 */
	public int getSqlCount() {
		return sqlCount;
	}
	public void setSqlCount(int sqlCount) {
		this.sqlCount = sqlCount;
	}
	public int getSqlTime() {
		return sqlTime;
	}
	public void setSqlTime(int sqlTime) {
		this.sqlTime = sqlTime;
	}
	public int getApicallCount() {
		return apicallCount;
	}
	public void setApicallCount(int apicallCount) {
		this.apicallCount = apicallCount;
	}
	public int getApicallTime() {
		return apicallTime;
	}
	public void setApicallTime(int apicallTime) {
		this.apicallTime = apicallTime;
	}
	public int getKbytes() {
		return kbytes;
	}
	public void setKbytes(int kbytes) {
		this.kbytes = kbytes;
	}
	public String getIpaddr() {
		return ipaddr;
	}
	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}
	/**
	 * Start and end times are kept as ready-made strings; their format is set by whoever fills
	 * them.
	 */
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
	 * endTime and endTimeFmt are filled separately, so setting one does not update the other and
	 * they can disagree.
	 */
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	/**
	 * error and errorMsg are separate strings; a row with only one of them set is not prevented.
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
	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
