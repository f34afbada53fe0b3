/*
 * Holds one row of values for a graph export: server and node labels, a target date and hour, a
 * count, a trend date in both Date and String form, average and sum figures with rounded
 * counterparts, and total, used and free amounts. Every field is package-private with a plain
 * getter and setter. Code in the same package can read or write a field directly, bypassing the
 * accessors. No setter checks or derives anything.
 */
package com.garvitix.watchapm.web.stats.vo;

import java.util.Date;

public class GraphExcelExportVO {
	
	String exportId;
	String svrNm;
	String nodeNm;
	
	String targetDt;
	String hh;
	
	long cnt;
	
	/**
	 * trendDt and strTrendDt are independent, so setting one leaves the other unchanged; a caller
	 * that fills only the Date gets null from getStrTrendDt.
	 */
	Date trendDt;
	String strTrendDt;
	double avgVal;
	double sumVal;
	double avgRoundVal;
	double sumRoundVal;	
	
	long time;
	
	double fileMinuteSum;
	
	double sumMbVal;
	
	/**
	 * No code ties total, used and free together: setting total 100 and used 30 leaves free at 0
	 * until setFree is called.
	 */
	long total;
	long used;
	long free;


	public String getExportId() {
		return exportId;
	}

	public void setExportId(String exportId) {
		this.exportId = exportId;
	}

	public String getSvrNm() {
		return svrNm;
	}

	public void setSvrNm(String svrNm) {
		this.svrNm = svrNm;
	}

	public String getNodeNm() {
		return nodeNm;
	}

	public void setNodeNm(String nodeNm) {
		this.nodeNm = nodeNm;
	}
	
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

	/**
	 * Returns the stored Date object itself, so changing it through the returned reference also
	 * changes this export row.
	 */
	public Date getTrendDt() {
		return trendDt;
	}

	public void setTrendDt(Date trendDt) {
		this.trendDt = trendDt;
	}

	public double getAvgVal() {
		return avgVal;
	}

	public void setAvgVal(double avgVal) {
		this.avgVal = avgVal;
	}

	public double getSumVal() {
		return sumVal;
	}

	public void setSumVal(double sumVal) {
		this.sumVal = sumVal;
	}

	public double getAvgRoundVal() {
		return avgRoundVal;
	}

	public void setAvgRoundVal(double avgRoundVal) {
		this.avgRoundVal = avgRoundVal;
	}

	public double getSumRoundVal() {
		return sumRoundVal;
	}

	public void setSumRoundVal(double sumRoundVal) {
		this.sumRoundVal = sumRoundVal;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getStrTrendDt() {
		return strTrendDt;
	}

	public void setStrTrendDt(String strTrendDt) {
		this.strTrendDt = strTrendDt;
	}

	public double getFileMinuteSum() {
		return fileMinuteSum;
	}

	public void setFileMinuteSum(double fileMinuteSum) {
		this.fileMinuteSum = fileMinuteSum;
	}

	public double getSumMbVal() {
		return sumMbVal;
	}

	public void setSumMbVal(double sumMbVal) {
		this.sumMbVal = sumMbVal;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getUsed() {
		return used;
	}

	public void setUsed(long used) {
		this.used = used;
	}

	public long getFree() {
		return free;
	}

	public void setFree(long free) {
		this.free = free;
	}
	
	

}
