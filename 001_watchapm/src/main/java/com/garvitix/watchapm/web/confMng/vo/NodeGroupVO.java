/*
 * Describes a node group and, in the same object, the fields of one node, its server and its host,
 * so a single instance can carry group, node, server and host values together; the group's members
 * travel separately as NodeGroupMbrVO entries in mbrs. Every field is package-private with a plain
 * getter and setter, none of which validates or copies. Integer fields (seq, orderSeq, nodeId,
 * svrId, hostId) read 0 and object fields null until set.
 */
package com.garvitix.watchapm.web.confMng.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * NodeGroupVO.java
 * 노드그룹정보 VO
 */
public class NodeGroupVO implements Serializable {
	/**
	 * Fixed serial id; changing it stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -3733078323880088474L;
	
	String nodeGroupId;
	String nodeGroupNm;
	String groupTyp;
	int seq;
	String inptUid;
	String inptUnm;
	/**
	 * inptDt is a Date while expireDt further down is a String, so expireDt gets no date handling
	 * from this class.
	 */
	Date inptDt;
	int nodeId;
	int svrId;
	String svrNm;
	String svrAddr;
	/**
	 * Port and version are held as strings, not numbers, so no range or format is checked on them.
	 */
	String svrPort;
	String svrVer;
	String nodeNm;
	String nodeAliasNm;
	String nodeIp;
	int hostId;
	String hostNm;
	String hostAliasNm;
	String expireDt;
	String alertYn;
	String nodeStts;
	String javaVer;
	/**
	 * For the whole object to serialize, the List implementation stored here must itself be
	 * serializable; its NodeGroupMbrVO elements already are.
	 */
	List<NodeGroupMbrVO> mbrs;
	/**
	 * orderSeq is a separate int from seq; setting one leaves the other untouched.
	 */
	int orderSeq;
	String nodeGroupCode;
	String nodeGroupDomain;

	public String getNodeGroupDomain() {
		return nodeGroupDomain;
	}
	public void setNodeGroupDomain(String nodeGroupDomain) {
		this.nodeGroupDomain = nodeGroupDomain;
	}
	public int getOrderSeq() {
		return orderSeq;
	}
	public void setOrderSeq(int orderSeq) {
		this.orderSeq = orderSeq;
	}
	public String getNodeGroupCode() {
		return nodeGroupCode;
	}
	public void setNodeGroupCode(String nodeGroupCode) {
		this.nodeGroupCode = nodeGroupCode;
	}
	public int getHostId() {
		return hostId;
	}
	public void setHostId(int hostId) {
		this.hostId = hostId;
	}
	public String getHostNm() {
		return hostNm;
	}
	public void setHostNm(String hostNm) {
		this.hostNm = hostNm;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object; it
	 * is null until setMbrs is called.
	 */
	public List<NodeGroupMbrVO> getMbrs() {
		return mbrs;
	}
	public void setMbrs(List<NodeGroupMbrVO> mbrs) {
		this.mbrs = mbrs;
	}
	public String getNodeGroupId() {
		return nodeGroupId;
	}
	public void setNodeGroupId(String nodeGroupId) {
		this.nodeGroupId = nodeGroupId;
	}
	public String getNodeGroupNm() {
		return nodeGroupNm;
	}
	public void setNodeGroupNm(String nodeGroupNm) {
		this.nodeGroupNm = nodeGroupNm;
	}
	public String getGroupTyp() {
		return groupTyp;
	}
	public void setGroupTyp(String groupTyp) {
		this.groupTyp = groupTyp;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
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
	public Date getInptDt() {
		return inptDt;
	}
	public void setInptDt(Date inptDt) {
		this.inptDt = inptDt;
	}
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
	public String getSvrNm() {
		return svrNm;
	}
	public void setSvrNm(String svrNm) {
		this.svrNm = svrNm;
	}
	public String getSvrAddr() {
		return svrAddr;
	}
	public void setSvrAddr(String svrAddr) {
		this.svrAddr = svrAddr;
	}
	public String getSvrPort() {
		return svrPort;
	}
	public void setSvrPort(String svrPort) {
		this.svrPort = svrPort;
	}
	public String getSvrVer() {
		return svrVer;
	}
	public void setSvrVer(String svrVer) {
		this.svrVer = svrVer;
	}
	public String getNodeNm() {
		return nodeNm;
	}
	public void setNodeNm(String nodeNm) {
		this.nodeNm = nodeNm;
	}
	public String getNodeAliasNm() {
		return nodeAliasNm;
	}
	public void setNodeAliasNm(String nodeAliasNm) {
		this.nodeAliasNm = nodeAliasNm;
	}
	public String getNodeIp() {
		return nodeIp;
	}
	public void setNodeIp(String nodeIp) {
		this.nodeIp = nodeIp;
	}
	public String getHostAliasNm() {
		return hostAliasNm;
	}
	public void setHostAliasNm(String hostAliasNm) {
		this.hostAliasNm = hostAliasNm;
	}
	public String getExpireDt() {
		return expireDt;
	}
	public void setExpireDt(String expireDt) {
		this.expireDt = expireDt;
	}
	public String getAlertYn() {
		return alertYn;
	}
	public void setAlertYn(String alertYn) {
		this.alertYn = alertYn;
	}
	public String getJavaVer() {
		return javaVer;
	}
	public void setJavaVer(String javaVer) {
		this.javaVer = javaVer;
	}
	public String getNodeStts() {
		return nodeStts;
	}
	public void setNodeStts(String nodeStts) {
		this.nodeStts = nodeStts;
	}
	
}
