/*
 * Holds a signed-in user's profile, password data, alert and permission flags, audit fields and
 * lists of service group members, agents and nodes, reached through plain getters and setters.
 * Every instance field carries @JsonIgnore, so Jackson leaves all of these properties out of JSON
 * output and skips them on input. Java serialization through Serializable still writes them.
 */
package com.garvitix.watchapm.context.security.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garvitix.watchapm.web.confMng.vo.UserSvcGroupMbrVO;
import com.garvitix.watchapm.web.dashBoard.vo.NodeInfoVO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AuthenticationInfo implements Serializable {

	/**
	 * Fixed serialization id; changing it makes instances serialized under the old id fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -5582654595971404821L;

	/**
	 * Fields have package-level access, so classes in the same package can read and write them
	 * directly, bypassing the accessors.
	 */
	@JsonIgnore
	String userId 	;        
	@JsonIgnore
	String userCd 	;      
	@JsonIgnore
	String userNm 	;       
	@JsonIgnore
	String deptNm 	;
	@JsonIgnore
	String mobile 	;        
	/**
	 * Fields ending in Yn are plain Strings; nothing in this class limits them to particular
	 * values.
	 */
	@JsonIgnore
	String mobileAlertYn ;
	@JsonIgnore
	String email 	;              
	@JsonIgnore
	String emailAlertYn ;     
	@JsonIgnore
	String pushAlertYn ;     
	@JsonIgnore
	String userIp 	;         
	@JsonIgnore
	String pwd 		; 			
	@JsonIgnore
	Date pwdChngDt 	;
	@JsonIgnore
	String pwdTyp 	;          
	@JsonIgnore
	String lockedYn ;       
	@JsonIgnore
	String userTyp 	;     
	/**
	 * seq and loginFailCnt are primitive ints, so they read as 0 rather than null when never set.
	 */
	@JsonIgnore
	int seq 		;
	@JsonIgnore
	String inptUid 	;       
	@JsonIgnore
	String inptUnm 	;      
	@JsonIgnore
	Date inptDt ;         
	/**
	 * Stored as given; this class never increments or resets the counter itself.
	 */
	@JsonIgnore
	int loginFailCnt ;   
	@JsonIgnore
	Date lastLoginDt ;  
	/**
	 * The four permission flags are set and read independently; no method here combines or checks
	 * them.
	 */
	@JsonIgnore
	String sqlParmAuthYn;
	@JsonIgnore
	String sqlExecAuthYn;
	@JsonIgnore
	String threadActAuthYn;
	@JsonIgnore
	String eventSetAuthYn;       
	
	/**
	 * The three lists are stored and returned by reference, so a caller that changes a returned
	 * list changes this object's state.
	 */
	@JsonIgnore
	List<UserSvcGroupMbrVO> mbrs;
	@JsonIgnore
	List<Map<String, Object>> agentList;
	
	@JsonIgnore
	List<NodeInfoVO> nodeList;
	
	/**
	 * Every accessor is a bare field read or write with no null checks, copying or validation.
	 */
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
	/**
	 * Assigns the value exactly as passed; no hashing or format check happens here.
	 */
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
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
		return mbrs;
	}
	public void setMbrs(List<UserSvcGroupMbrVO> mbrs) {
		this.mbrs = mbrs;
	}
	/**
	 * agentList holds untyped maps of String to Object, so readers must cast each value
	 * themselves.
	 */
	public List<Map<String, Object>> getAgentList() {
		return agentList;
	}
	public void setAgentList(List<Map<String, Object>> agentList) {
		this.agentList = agentList;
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
	public String getEventSetAuthYn() {
		return eventSetAuthYn;
	}
	public void setEventSetAuthYn(String eventSetAuthYn) {
		this.eventSetAuthYn = eventSetAuthYn;
	}
	public String getPushAlertYn() {
		return pushAlertYn;
	}
	public void setPushAlertYn(String pushAlertYn) {
		this.pushAlertYn = pushAlertYn;
	}
	/**
	 * nodeList, unlike agentList, is typed to NodeInfoVO entries.
	 */
	public List<NodeInfoVO> getNodeList() {
		return nodeList;
	}
	public void setNodeList(List<NodeInfoVO> nodeList) {
		this.nodeList = nodeList;
	}
	
}
