/*
 * Pairs a userId with one node group's id, name and domain, using the same field names as
 * NodeGroupVO; UserVO keeps a list of these in its mbrs field.
 */
package com.garvitix.watchapm.web.confMng.vo;

import java.io.Serializable;

/**
 * UserSvcGroupMbrVO.java
 * 사용자서비스그룹멤버정보VO
 */
public class UserSvcGroupMbrVO implements Serializable {

	/**
	 * Fixed serial id; changing it breaks deserializing stored instances.
	 */
	private static final long serialVersionUID = 2771846712796791891L;
	
	String userId;
	String nodeGroupId;
	String nodeGroupNm;
	String nodeGroupDomain;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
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
	public String getNodeGroupDomain() {
		return nodeGroupDomain;
	}
	public void setNodeGroupDomain(String nodeGroupDomain) {
		this.nodeGroupDomain = nodeGroupDomain;
	}
	
	
}
