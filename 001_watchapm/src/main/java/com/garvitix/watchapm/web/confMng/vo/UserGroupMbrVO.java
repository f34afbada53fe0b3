/*
 * Serializable bean linking one user ID to one user group ID with an int seq; fields are
 * package-private and, lacking equals and hashCode, instances compare by identity.
 */
package com.garvitix.watchapm.web.confMng.vo;

import java.io.Serializable;

/**
 * UserGroupMbrVO.java
 * 사용자그룹멤버정보VO
 */
public class UserGroupMbrVO implements Serializable {
	private static final long serialVersionUID = 4127355813906142457L;

	String userGroupId;
	String userId;
	int seq;

	public String getUserGroupId() {
		return userGroupId;
	}
	public void setUserGroupId(String userGroupId) {
		this.userGroupId = userGroupId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
}
