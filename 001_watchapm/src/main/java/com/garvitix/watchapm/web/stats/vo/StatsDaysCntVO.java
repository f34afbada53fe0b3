/*
 * Holds one row of daily call counts: a day string and its count.
 */
package com.garvitix.watchapm.web.stats.vo;

/**
 * 일자별 호출건수 VO
 */
public class StatsDaysCntVO {

	String targetDt;	// 일자 (yyyy-MM-dd)
	long cnt;			// 호출건수

	public String getTargetDt() {
		return targetDt;
	}
	public void setTargetDt(String targetDt) {
		this.targetDt = targetDt;
	}
	public long getCnt() {
		return cnt;
	}
	public void setCnt(long cnt) {
		this.cnt = cnt;
	}
}
