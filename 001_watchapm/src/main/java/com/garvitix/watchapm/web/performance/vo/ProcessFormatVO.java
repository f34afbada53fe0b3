/*
 * Extends ProcessVO with six String fields holding display-formatted text for a process row; it
 * only stores values, and callers set each one.
 */
package com.garvitix.watchapm.web.performance.vo;

import com.garvitix.watchapm.common.scouterCommon.client.vo.ProcessVO;

import java.io.Serializable;

/**
 * Scouter ProcessData Client 용 VO
 * : 화면 표기 format 추가 정의
 */
public class ProcessFormatVO extends ProcessVO implements Serializable {

	/**
	 * Fixed serialization ID; changing it makes already serialized instances unreadable.
	 */
	private static final long serialVersionUID = -902056543389715284L;
	
	/**
	 * Package-private, so classes in the same package can set these directly; any text or null is
	 * accepted.
	 */
	String sPid;
	String sUser;
	String sCpu;
	String sMem;
	String sTime;
	String sName;
	
	public String getsPid() {
		return sPid;
	}
	public void setsPid(String sPid) {
		this.sPid = sPid;
	}
	public String getsUser() {
		return sUser;
	}
	public void setsUser(String sUser) {
		this.sUser = sUser;
	}
	public String getsCpu() {
		return sCpu;
	}
	public void setsCpu(String sCpu) {
		this.sCpu = sCpu;
	}
	public String getsMem() {
		return sMem;
	}
	public void setsMem(String sMem) {
		this.sMem = sMem;
	}
	public String getsTime() {
		return sTime;
	}
	public void setsTime(String sTime) {
		this.sTime = sTime;
	}
	public String getsName() {
		return sName;
	}
	public void setsName(String sName) {
		this.sName = sName;
	}
	
}
