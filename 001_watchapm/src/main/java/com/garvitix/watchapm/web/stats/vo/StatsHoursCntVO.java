/*
 * Holds one hourly call count row, keyed by day string plus two-digit hour, e.g. 2 PM is hh "14".
 */
package com.garvitix.watchapm.web.stats.vo;

/**
 * 시간대별 호출건수 VO
 */
public class StatsHoursCntVO {

	String targetDt;	// 일자 (yyyy-MM-dd)
	String hh;			// 시간 (HH)
	long cnt;			// 호출건수

	public String getTargetDt() {
		return targetDt;
	}
	public void setTargetDt(String targetDt) {
		this.targetDt = targetDt;
	}
	public String getHh() {
		return hh;
	}
	public void setHh(String hh) {
		this.hh = hh;
	}
	public long getCnt() {
		return cnt;
	}
	public void setCnt(long cnt) {
		this.cnt = cnt;
	}
}
