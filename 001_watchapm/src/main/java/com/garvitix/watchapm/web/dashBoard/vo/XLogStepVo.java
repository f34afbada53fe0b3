/*
 * Mutable bean for one step of a transaction profile, linked to its parent step twice: by number
 * and pId as strings and by index and parent as ints. Setters store values unchanged, so nothing
 * keeps the two links in step with each other.
 */
package com.garvitix.watchapm.web.dashBoard.vo;

import java.io.Serializable;

/**
 * XLogStepVo.java
 * X-Log 프로파일 스텝 VO
 */
public class XLogStepVo implements Serializable {
	private static final long serialVersionUID = 5345345968027727063L;
	
	/** 스텝 번호 */
	String number;
	/** 상위 스텝 번호 */
	String pId;
	/** 스텝 인덱스 */
	int index;
	/** 상위 스텝 인덱스 */
	int parent;
	/** 스텝 타입 */
	byte stepType;
	/** 시작시간 */
	String time;
	/** 이전 스텝과의 시간차(ms) */
	long tGap;
	/** CPU 시간(ms) */
	long cpu;
	/** 내용 */
	String contents;
	/** 호출한 트랜잭션ID */
	String txid;
	/** SQL 정보 */
	SQLSumDataVO sqlSumData;
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getpId() {
		return pId;
	}
	public void setpId(String pId) {
		this.pId = pId;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getParent() {
		return parent;
	}
	public void setParent(int parent) {
		this.parent = parent;
	}
	/**
	 * stepType is a byte; its codes are not defined in this class.
	 */
	public byte getStepType() {
		return stepType;
	}
	public void setStepType(byte stepType) {
		this.stepType = stepType;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public long gettGap() {
		return tGap;
	}
	public void settGap(long tGap) {
		this.tGap = tGap;
	}
	public long getCpu() {
		return cpu;
	}
	public void setCpu(long cpu) {
		this.cpu = cpu;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getTxid() {
		return txid;
	}
	public void setTxid(String txid) {
		this.txid = txid;
	}
	public SQLSumDataVO getSqlSumData() {
		return sqlSumData;
	}
	/**
	 * Holds the SQL detail object by reference without copying; null is accepted for steps that
	 * carry none.
	 */
	public void setSqlSumData(SQLSumDataVO sqlSumData) {
		this.sqlSumData = sqlSumData;
	}
}
