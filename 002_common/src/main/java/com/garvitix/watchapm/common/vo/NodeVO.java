/*
 * Serializable description of a monitored node, made of package-private fields with plain getters
 * and setters. It covers identity, parent link, license, type, alert flag, input audit data and a
 * live flag. Values are stored as given, with no validation or defaults beyond Java's zero, null
 * and false.
 */
package com.garvitix.watchapm.common.vo;

import java.io.Serializable;
import java.util.Date;

public class NodeVO implements Serializable{
	
	/**
	 * ModelUtil.toString omits this field by name.
	 */
	private static final long serialVersionUID = 2725259652133309510L;
	
	/** 노드ID */
	int nodeId;
	/** 서버ID */
	int svrId;
	/** 노드명 모니터링대상명*/
	String nodeNm;
	/** 노드IP */
	String nodeIp;
	/** 상위노드ID */
	int parId;
	/** 상위노드명 */
	String parNm;
	/** 라이센스 */
	String license;
	/** 만료일자 */
	String expireDt;
	/** 노드타입 */
	String nodeTyp;
	/** 노드SUB타입 */
	String subTyp;
	/** 운영경고허용여부
		 - Y:허용
		 - N:미허용 */
	String alertYn;
	/** 순번 */
	int seq;
	/** ODI상태
		 - RSP
		 - SCH */
	String nodeStts;
	/** 입력자ID */
	String inptUid;
	/** 입력자성명 */
	String inptUnm;
	/** 입력일시 */
	Date inptDt;
	/** 서버명 */
	String svrNm;
	/** 노드alias명 DMS Type용임(노드명(Type)) */
	String nodeAliasNm;
	/** PING 체크 */
	boolean alive;
	
	/** Java 체크 */
	String javaVer;
	
	public int getNodeId() {
		return nodeId;
	}
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public int getSvrId() {
		return svrId;
	}
	public void setSvrId(int svrId) {
		this.svrId = svrId;
	}
	public String getNodeNm() {
		return nodeNm;
	}
	public void setNodeNm(String nodeNm) {
		this.nodeNm = nodeNm;
	}
	public String getNodeIp() {
		return nodeIp;
	}
	public void setNodeIp(String nodeIp) {
		this.nodeIp = nodeIp;
	}
	/**
	 * parId is a primitive, so a node without a parent set reads 0 instead of null.
	 */
	public int getParId() {
		return parId;
	}
	public void setParId(int parId) {
		this.parId = parId;
	}
	public String getParNm() {
		return parNm;
	}
	public void setParNm(String parNm) {
		this.parNm = parNm;
	}
	public String getLicense() {
		return license;
	}
	public void setLicense(String license) {
		this.license = license;
	}
	/**
	 * The expiry date is kept as a String, not a Date; nothing here parses it or checks its
	 * format.
	 */
	public String getExpireDt() {
		return expireDt;
	}
	public void setExpireDt(String expireDt) {
		this.expireDt = expireDt;
	}
	public String getNodeTyp() {
		return nodeTyp;
	}
	public void setNodeTyp(String nodeTyp) {
		this.nodeTyp = nodeTyp;
	}
	public String getSubTyp() {
		return subTyp;
	}
	public void setSubTyp(String subTyp) {
		this.subTyp = subTyp;
	}
	public String getAlertYn() {
		return alertYn;
	}
	public void setAlertYn(String alertYn) {
		this.alertYn = alertYn;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getNodeStts() {
		return nodeStts;
	}
	public void setNodeStts(String nodeStts) {
		this.nodeStts = nodeStts;
	}
	public String getInptUid() {
		return inptUid;
	}
	public void setInptUid(String inptUid) {
		this.inptUid = inptUid;
	}
	public String getInptUnm() {
		return inptUnm;
	}
	public void setInptUnm(String inptUnm) {
		this.inptUnm = inptUnm;
	}
	/**
	 * Returns the stored Date reference itself, not a copy.
	 */
	public Date getInptDt() {
		return inptDt;
	}
	public void setInptDt(Date inptDt) {
		this.inptDt = inptDt;
	}
	public String getSvrNm() {
		return svrNm;
	}
	public void setSvrNm(String svrNm) {
		this.svrNm = svrNm;
	}
	public String getNodeAliasNm() {
		return nodeAliasNm;
	}
	public void setNodeAliasNm(String nodeAliasNm) {
		this.nodeAliasNm = nodeAliasNm;
	}
	/**
	 * The boolean property follows the isX getter form. ModelUtil.modelCopy only needs
	 * setAlive(boolean) on the target, and the field defaults to false until set.
	 */
	public boolean isAlive() {
		return alive;
	}
	public void setAlive(boolean alive) {
		this.alive = alive;
	}
	/**
	 * javaVer is free text and is null until a caller sets it.
	 */
	public String getJavaVer() {
		return javaVer;
	}
	public void setJavaVer(String javaVer) {
		this.javaVer = javaVer;
	}
	
}
