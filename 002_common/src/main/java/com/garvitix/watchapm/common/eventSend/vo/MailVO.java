/*
 * Serializable value object for one mail log record: a sequence number, mail type, title, body,
 * receiver address and name, send status, and a creation date held as a string. Access is through
 * plain getters and setters with no validation.
 */
package com.garvitix.watchapm.common.eventSend.vo;

import java.io.Serializable;

public class MailVO implements  Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * field layout stays compatible, so change it only when that layout breaks.
	 */
	private static final long serialVersionUID = 8987927606993860007L;
	
	private int logMailSeq;
	private String mailType;
	private String mailTitle;
	private String mailMessage;
	private String rcvMailAddr;
	private String rcvNm;
	private String sendStatus;
	private String cretDt;
	
	public int getLogMailSeq() {
		return logMailSeq;
	}
	public void setLogMailSeq(int logMailSeq) {
		this.logMailSeq = logMailSeq;
	}
	public String getMailType() {
		return mailType;
	}
	public void setMailType(String mailType) {
		this.mailType = mailType;
	}
	public String getMailTitle() {
		return mailTitle;
	}
	public void setMailTitle(String mailTitle) {
		this.mailTitle = mailTitle;
	}
	public String getMailMessage() {
		return mailMessage;
	}
	public void setMailMessage(String mailMessage) {
		this.mailMessage = mailMessage;
	}
	public String getRcvMailAddr() {
		return rcvMailAddr;
	}
	public void setRcvMailAddr(String rcvMailAddr) {
		this.rcvMailAddr = rcvMailAddr;
	}
	public String getRcvNm() {
		return rcvNm;
	}
	public void setRcvNm(String rcvNm) {
		this.rcvNm = rcvNm;
	}
	public String getSendStatus() {
		return sendStatus;
	}
	public void setSendStatus(String sendStatus) {
		this.sendStatus = sendStatus;
	}
	public String getCretDt() {
		return cretDt;
	}
	public void setCretDt(String cretDt) {
		this.cretDt = cretDt;
	}

}
