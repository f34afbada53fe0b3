/*
 * Serializable bean for the outcome of an authentication attempt before login completes: a result
 * code and message plus the user's ID, name, phone, email, department, company and agency names;
 * it holds values only and has no logic beyond plain getters and setters.
 */
package com.garvitix.watchapm.context.security.vo;

import java.io.Serializable;

/**
 * <b>로그인 전 인증 정보</b> (인증 결과 코드/메시지와 LDAP 등에서 가져온 사용자 정보)
 */
public class PrevAuthenticationInfo implements Serializable {

	/**
	 * Fixed serial version, so serialized instances stay readable as long as the fields do not
	 * change.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String userNm;
	private String telNo;
	private String email;
	private String deptNm;
	private String cmpnNm;
	private String agencyNm;
	/**
	 * authCode and authMsg are filled by whoever runs the attempt; this class never sets or checks
	 * them and leaves them null until set.
	 */
	private String authCode;
	private String authMsg;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNm() {
		return userNm;
	}

	public void setUserNm(String userNm) {
		this.userNm = userNm;
	}

	public String getTelNo() {
		return telNo;
	}

	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDeptNm() {
		return deptNm;
	}

	public void setDeptNm(String deptNm) {
		this.deptNm = deptNm;
	}

	public String getCmpnNm() {
		return cmpnNm;
	}

	public void setCmpnNm(String cmpnNm) {
		this.cmpnNm = cmpnNm;
	}

	public String getAgencyNm() {
		return agencyNm;
	}

	public void setAgencyNm(String agencyNm) {
		this.agencyNm = agencyNm;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getAuthMsg() {
		return authMsg;
	}

	public void setAuthMsg(String authMsg) {
		this.authMsg = authMsg;
	}
}
