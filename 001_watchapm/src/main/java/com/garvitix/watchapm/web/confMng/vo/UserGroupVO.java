/*
 * Holds a user group as a mutable serializable bean whose fields are package-private with plain
 * accessors.
 */
package com.garvitix.watchapm.web.confMng.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * UserGroupVO.java
 * 사용자그룹정보VO
 */
public class UserGroupVO implements Serializable {
	/**
	 * Fixed serial id; changing it breaks deserializing stored instances.
	 */
	private static final long serialVersionUID = 6559052400209042505L;
	
	String userGroupId;
	String userGroupNm;
	/**
	 * seq is an int and reads 0 when never set.
	 */
	int seq;
	String inptUid;
	String inptUnm;
	Date inptDt;
	/**
	 * mbrs holds further UserGroupVO instances, so groups can nest; serializing a group also
	 * serializes every member reachable through these lists, and the list type must itself be
	 * serializable.
	 */
	List<UserGroupVO> mbrs;
	
	public List<UserGroupVO> getMbrs() {
		return mbrs;
	}
	public void setMbrs(List<UserGroupVO> mbrs) {
		this.mbrs = mbrs;
	}
	public String getUserGroupId() {
		return userGroupId;
	}
	public void setUserGroupId(String userGroupId) {
		this.userGroupId = userGroupId;
	}
	public String getUserGroupNm() {
		return userGroupNm;
	}
	public void setUserGroupNm(String userGroupNm) {
		this.userGroupNm = userGroupNm;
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
	
}
