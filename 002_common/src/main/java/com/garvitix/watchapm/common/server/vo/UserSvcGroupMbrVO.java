/*
 * Links a userId to one nodeGroupId and its nodeGroupNm. It is the element type of UserVO's mbrs
 * list, and being Serializable lets those elements be written when a UserVO is serialized.
 */
package com.garvitix.watchapm.common.server.vo;

import java.io.Serializable;

public class UserSvcGroupMbrVO implements Serializable{
	
	private static final long serialVersionUID = 2771846712796791891L;
	
	String userId;
	String nodeGroupId;
	String nodeGroupNm;
	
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
}
