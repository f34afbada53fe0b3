/*
 * Holds one application configuration entry as a mutable, serializable bean; every field is
 * package-private and exposed through a getter and setter pair, and no accessor validates val or
 * extra or converts them according to dataTyp.
 */
package com.garvitix.watchapm.web.confMng.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * AppCfgVO.java
 * 애플리케이션설정정보VO
 */
public class AppCfgVO implements Serializable {
	/**
	 * Fixed serial id; altering it breaks reading of instances serialized with the current value.
	 */
	private static final long serialVersionUID = -9018600703754864010L;
	
	String cfgId;
	String dataTyp;
	/**
	 * As an int, seq reads 0 when never set, unlike the String fields, which stay null.
	 */
	int seq;
	String val;
	String extra;
	String configDesc;
	String inptUid;
	String inptUnm;
	/**
	 * Stored and returned by reference through its accessors, so the Date is shared with callers.
	 */
	Date inptDt;
	
	public String getCfgId() {
		return cfgId;
	}
	public void setCfgId(String cfgId) {
		this.cfgId = cfgId;
	}
	public String getDataTyp() {
		return dataTyp;
	}
	public void setDataTyp(String dataTyp) {
		this.dataTyp = dataTyp;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getVal() {
		return val;
	}
	public void setVal(String val) {
		this.val = val;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public String getConfigDesc() {
		return configDesc;
	}
	public void setConfigDesc(String configDesc) {
		this.configDesc = configDesc;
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
