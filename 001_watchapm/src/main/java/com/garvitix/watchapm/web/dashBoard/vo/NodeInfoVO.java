/*
 * Mutable bean describing one node with its server, host and group, plus a list of child
 * datasource nodes; every field has a plain getter and setter with no checks, so null strings and
 * zero ids pass through as given.
 */
package com.garvitix.watchapm.web.dashBoard.vo;

import com.garvitix.watchapm.common.vo.NodeVO;
import java.io.Serializable;
import java.util.List;

/**
 * NodeInfoVO.java
 * 로그인 사용자가 관리하는 노드 정보 VO
 */
public class NodeInfoVO implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -5926643285664742371L;
	
	/** 서버ID */
	int svrId;
	/** 서버명 */
	String svrNm;
	/** 호스트ID */
	int hostId;
	/** 호스트명 */
	String hostNm;
	/** 노드ID */
	int nodeId;
	/** 노드명 */
	String nodeNm;
	/** 노드타입 */
	String nodeTyp;
	/** 노드상태 */
	String nodeStts;
	/** 노드그룹ID */
	String nodeGroupId;
	/** 노드그룹명 */
	String nodeGroupNm;
	/** 만료일자 */
	String expirationDt;
	/** 운영경고허용여부 */
	String noticeYn;
	/** Java 버전 */
	String javaVer;
	/** 하위 datasource 노드 */
	List<NodeVO> datasource;
	
	/**
	 * Int ids default to 0 when never set, so 0 cannot be told apart from a missing id here.
	 */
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
	public int getNodeId() {
		return nodeId;
	}
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public String getNodeNm() {
		return nodeNm;
	}
	public void setNodeNm(String nodeNm) {
		this.nodeNm = nodeNm;
	}
	public String getNodeTyp() {
		return nodeTyp;
	}
	public void setNodeTyp(String nodeTyp) {
		this.nodeTyp = nodeTyp;
	}
	public String getNodeStts() {
		return nodeStts;
	}
	public void setNodeStts(String nodeStts) {
		this.nodeStts = nodeStts;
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
	public String getExpirationDt() {
		return expirationDt;
	}
	public void setExpirationDt(String expirationDt) {
		this.expirationDt = expirationDt;
	}
	public String getNoticeYn() {
		return noticeYn;
	}
	public void setNoticeYn(String noticeYn) {
		this.noticeYn = noticeYn;
	}
	public String getJavaVer() {
		return javaVer;
	}
	public void setJavaVer(String javaVer) {
		this.javaVer = javaVer;
	}
	/**
	 * Returns the stored list itself, so changes made through the result show up in this object.
	 */
	public List<NodeVO> getDatasource() {
		return datasource;
	}
	/**
	 * Keeps the caller's list reference without copying; later edits to that list change this
	 * node's datasource children, and null is accepted.
	 */
	public void setDatasource(List<NodeVO> datasource) {
		this.datasource = datasource;
	}
}
