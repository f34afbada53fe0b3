/*
 * Holds one user's identity, contact and alert flags, password fields, several Yn flags, entry
 * audit fields and a list of group memberships in a single serializable bean. Accessors only store
 * and return values. No field is checked, trimmed or defaulted, and the Yn and status fields are
 * plain Strings that accept any value.
 */
package com.garvitix.watchapm.common.server.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * equals and hashCode are not overridden, so two instances with the same userId are different keys
 * in a map or set.
 */
public class UserVO implements Serializable{

	private static final long serialVersionUID = -331996795145630959L;
	
	String userId;
	String userCd;
	String userNm;
	String deptNm;
	String mobile;
	String mobileAlertYn;
	String email;
	String emailAlertYn;
	String userIp;
	/**
	 * pwd is an ordinary String field, so serialization writes it along with the others. Since
	 * toString is not overridden, printing the object shows only the class name and hash code.
	 */
	String pwd;
	Date pwdChngDt;
	String pwdTyp;
	String lockedYn;
	String approvalStts;
	String sqlParmAuthYn;
	String sqlExecAuthYn;
	String threadActAuthYn;
	String userTyp;
	/**
	 * seq and loginFailCnt start at 0, so an unset value cannot be told apart from a real 0.
	 * Nothing here changes loginFailCnt on its own.
	 */
	int seq;
	String inptUid;
	String inptUnm;
	Date inptDt;
	int loginFailCnt;
	Date lastLoginDt;
	/**
	 * Serializing a UserVO also serializes this list. That succeeds only if the List
	 * implementation given to setMbrs is itself serializable, and a null list is written as null.
	 */
	List<UserSvcGroupMbrVO> mbrs;
	/**
	 * serviceList is a single String separate from mbrs, and nothing here keeps the two in step.
	 */
	String serviceList;
	String addUserIp;
	String approvalAct;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserCd() {
		return userCd;
	}
	public void setUserCd(String userCd) {
		this.userCd = userCd;
	}
	public String getUserNm() {
		return userNm;
	}
	public void setUserNm(String userNm) {
		this.userNm = userNm;
	}
	public String getDeptNm() {
		return deptNm;
	}
	public void setDeptNm(String deptNm) {
		this.deptNm = deptNm;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMobileAlertYn() {
		return mobileAlertYn;
	}
	public void setMobileAlertYn(String mobileAlertYn) {
		this.mobileAlertYn = mobileAlertYn;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmailAlertYn() {
		return emailAlertYn;
	}
	public void setEmailAlertYn(String emailAlertYn) {
		this.emailAlertYn = emailAlertYn;
	}
	public String getUserIp() {
		return userIp;
	}
	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	/**
	 * Returns the stored Date object, so mutating the result changes this bean; the other Date
	 * getters behave the same way.
	 */
	public Date getPwdChngDt() {
		return pwdChngDt;
	}
	public void setPwdChngDt(Date pwdChngDt) {
		this.pwdChngDt = pwdChngDt;
	}
	public String getPwdTyp() {
		return pwdTyp;
	}
	public void setPwdTyp(String pwdTyp) {
		this.pwdTyp = pwdTyp;
	}
	public String getLockedYn() {
		return lockedYn;
	}
	public void setLockedYn(String lockedYn) {
		this.lockedYn = lockedYn;
	}
	public String getApprovalStts() {
		return approvalStts;
	}
	public void setApprovalStts(String approvalStts) {
		this.approvalStts = approvalStts;
	}
	public String getSqlParmAuthYn() {
		return sqlParmAuthYn;
	}
	public void setSqlParmAuthYn(String sqlParmAuthYn) {
		this.sqlParmAuthYn = sqlParmAuthYn;
	}
	public String getSqlExecAuthYn() {
		return sqlExecAuthYn;
	}
	public void setSqlExecAuthYn(String sqlExecAuthYn) {
		this.sqlExecAuthYn = sqlExecAuthYn;
	}
	public String getThreadActAuthYn() {
		return threadActAuthYn;
	}
	public void setThreadActAuthYn(String threadActAuthYn) {
		this.threadActAuthYn = threadActAuthYn;
	}
	public String getUserTyp() {
		return userTyp;
	}
	public void setUserTyp(String userTyp) {
		this.userTyp = userTyp;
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
	public int getLoginFailCnt() {
		return loginFailCnt;
	}
	public void setLoginFailCnt(int loginFailCnt) {
		this.loginFailCnt = loginFailCnt;
	}
	public Date getLastLoginDt() {
		return lastLoginDt;
	}
	public void setLastLoginDt(Date lastLoginDt) {
		this.lastLoginDt = lastLoginDt;
	}
	public List<UserSvcGroupMbrVO> getMbrs() {
		// Returns the stored list itself, so changes a caller makes to it show up in this bean.
		return mbrs;
	}
	public void setMbrs(List<UserSvcGroupMbrVO> mbrs) {
		// Keeps the caller's list reference without copying, so later changes to that list are
		// visible here.
		this.mbrs = mbrs;
	}
	public String getServiceList() {
		return serviceList;
	}
	public void setServiceList(String serviceList) {
		this.serviceList = serviceList;
	}
	public String getAddUserIp() {
		return addUserIp;
	}
	public void setAddUserIp(String addUserIp) {
		this.addUserIp = addUserIp;
	}
	public String getApprovalAct() {
		return approvalAct;
	}
	public void setApprovalAct(String approvalAct) {
		this.approvalAct = approvalAct;
	}
}
