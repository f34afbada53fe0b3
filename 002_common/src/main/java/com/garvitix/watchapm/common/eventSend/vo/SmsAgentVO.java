/*
 * Carries one SMS Agent send row between the service and the DAO; the property names are what the
 * insert statement reads.
 */
package com.garvitix.watchapm.common.eventSend.vo;

import java.io.Serializable;

/**
 * <b>SMS Agent 발송 VO</b> (발송 테이블 한 행: 제목, 메시지, 수신자 "이름^번호")
 */
public class SmsAgentVO implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String subject;
	private String smsMsg;
	/**
	 * A single string in the agent's name^number form.
	 */
	private String destInfo;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSmsMsg() {
		return smsMsg;
	}

	public void setSmsMsg(String smsMsg) {
		this.smsMsg = smsMsg;
	}

	public String getDestInfo() {
		return destInfo;
	}

	public void setDestInfo(String destInfo) {
		this.destInfo = destInfo;
	}
}
