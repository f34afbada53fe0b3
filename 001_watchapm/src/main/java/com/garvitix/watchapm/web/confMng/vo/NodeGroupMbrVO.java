/*
 * Links one node to a node group, with nodeId, svrId and seq as ints that read 0 when unset; a
 * NodeGroupVO holds a list of these in its mbrs field.
 */
package com.garvitix.watchapm.web.confMng.vo;

import java.io.Serializable;

/**
 * NodeGroupMbrVO.java
 * 노드그룹멤버정보 VO
 */
public class NodeGroupMbrVO implements Serializable {
	/**
	 * Fixed serial id; changing it breaks deserializing stored instances.
	 */
	private static final long serialVersionUID = -1130033966328143494L;
	
	String nodeGroupId;
	int nodeId;
	int svrId;
	String nodeNm;
	int seq;
	
	public String getNodeGroupId() {
		return nodeGroupId;
	}
	public void setNodeGroupId(String nodeGroupId) {
		this.nodeGroupId = nodeGroupId;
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
	public String getNodeNm() {
		return nodeNm;
	}
	public void setNodeNm(String nodeNm) {
		this.nodeNm = nodeNm;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
}
