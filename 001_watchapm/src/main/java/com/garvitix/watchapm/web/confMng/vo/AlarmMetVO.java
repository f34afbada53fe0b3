/*
 * Carries one alarm metric record as a plain mutable bean: each field is package-private, so
 * classes in this package can read it directly, and each has a matching getter and setter that
 * store and return the value unchanged.
 */
package com.garvitix.watchapm.web.confMng.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * AlarmMetVO.java
 * 경보메트릭정보VO
 */
public class AlarmMetVO implements Serializable {

	/**
	 * Keep this value fixed; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -8934343929061715212L;
	
	String alarmMetId;
	String alarmMetNm;
	int seq;
	String useYn;
	String runCmd;
	String inptUid;
	String inptUnm;
	/**
	 * The getter returns this same Date object, so a caller that mutates it changes this record
	 * too.
	 */
	Date inptDt;
	
	public String getAlarmMetId() {
		return alarmMetId;
	}
	public void setAlarmMetId(String alarmMetId) {
		this.alarmMetId = alarmMetId;
	}
	public String getAlarmMetNm() {
		return alarmMetNm;
	}
	public void setAlarmMetNm(String alarmMetNm) {
		this.alarmMetNm = alarmMetNm;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getUseYn() {
		return useYn;
	}
	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}
	public String getRunCmd() {
		return runCmd;
	}
	public void setRunCmd(String runCmd) {
		this.runCmd = runCmd;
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
