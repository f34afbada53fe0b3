/*
 * Mutable bean for one node in the topology view; outgoing names the key of its parent node, so a
 * set of these forms a tree by matching outgoing to another instance's key. Setters store values
 * unchanged, with no check that level, status or type fall in any range.
 */
package com.garvitix.watchapm.web.dashBoard.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * TopologyVo.java
 * 토폴로지 대시보드 노드 VO
 */
public class TopologyVo implements Serializable {
	private static final long serialVersionUID = 4422134819438970651L;
	
	/** 노드 키 */
	String key;
	/** 노드명 */
	String name;
	/** 레벨 (1:호스트, 2:WAS) */
	int level;
	/** 타입 */
	String type;
	/** Agent 오브젝트 타입 */
	String subTyp;
	/** 상위 노드 키 */
	String outgoing;
	/** 상태 (critical/warning/normal) */
	String nodeStatus;
	/** Agent 연결여부 */
	boolean nodeAlive;
	/** 활성 서비스 수 */
	int activeServiceCnt;
	/** CPU 정보 (user/sys/nice/wait) */
	Map<String, Object> compCpu;
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSubTyp() {
		return subTyp;
	}
	public void setSubTyp(String subTyp) {
		this.subTyp = subTyp;
	}
	public String getOutgoing() {
		return outgoing;
	}
	public void setOutgoing(String outgoing) {
		this.outgoing = outgoing;
	}
	public String getNodeStatus() {
		return nodeStatus;
	}
	public void setNodeStatus(String nodeStatus) {
		this.nodeStatus = nodeStatus;
	}
	/**
	 * Uses the is-prefix of a boolean bean getter, so the property reads as nodeAlive; when unset
	 * it is false.
	 */
	public boolean isNodeAlive() {
		return nodeAlive;
	}
	public void setNodeAlive(boolean nodeAlive) {
		this.nodeAlive = nodeAlive;
	}
	public int getActiveServiceCnt() {
		return activeServiceCnt;
	}
	public void setActiveServiceCnt(int activeServiceCnt) {
		this.activeServiceCnt = activeServiceCnt;
	}
	public Map<String, Object> getCompCpu() {
		return compCpu;
	}
	/**
	 * Stores the map by reference without copying, so later edits by the caller change this node's
	 * CPU data.
	 */
	public void setCompCpu(Map<String, Object> compCpu) {
		this.compCpu = compCpu;
	}
}
