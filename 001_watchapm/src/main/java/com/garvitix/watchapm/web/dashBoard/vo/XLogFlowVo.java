/*
 * Mutable bean for one transaction in a flow view, carrying its ids, service, timing, client
 * location and a list of call steps. Each step is a loose string-keyed map rather than a typed
 * object, so readers must know the keys in use. Setters store values as given without checks.
 */
package com.garvitix.watchapm.web.dashBoard.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * XLogFlowVo.java
 * X-Log 흐름(Flow) VO
 */
public class XLogFlowVo implements Serializable {
	private static final long serialVersionUID = 2189871586031921743L;
	
	/** 서버ID */
	int serverId;
	/** 트랜잭션ID */
	String txid;
	/** 글로벌 트랜잭션ID */
	String gxid;
	/** 노드명 */
	String objName;
	/** 서비스명 */
	String serviceName;
	/** 응답시간(ms) */
	int elapsed;
	/** 종료시간 */
	long endTime;
	/** 클라이언트 IP */
	String ipaddr;
	/** 국가 */
	String country;
	/** 도시 */
	String city;
	/** 호출 스텝 (SQL/API/쓰레드) */
	List<Map<String, Object>> step;
	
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
	public int getElapsed() {
		return elapsed;
	}
	public void setElapsed(int elapsed) {
		this.elapsed = elapsed;
	}
	/**
	 * endTime is a long while elapsed is an int; the two are set separately and nothing here keeps
	 * them consistent.
	 */
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public String getIpaddr() {
		return ipaddr;
	}
	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public List<Map<String, Object>> getStep() {
		return step;
	}
	/**
	 * Stores the caller's list by reference, so later edits to it change this object's steps; null
	 * is accepted.
	 */
	public void setStep(List<Map<String, Object>> step) {
		this.step = step;
	}
}
