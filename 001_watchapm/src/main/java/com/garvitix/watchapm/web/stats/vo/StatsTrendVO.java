/*
 * Holds one trend point for a metric ID on a node: the trend date and hour, an average and a sum,
 * and each of those again as a separately stored rounded value. Fields are private with plain
 * accessors, and no rounding or date arithmetic happens here.
 */
package com.garvitix.watchapm.web.stats.vo;

import java.util.Date;

public class StatsTrendVO {

	private String metricId; 	// 감시 항목 식별 ID
	private String nodeNm;
	private int nodeId; 		// Node(Agent)의 식별 ID
	private Date trendDt;
	private String hh;
	private double avgVal; 		// 평균값
	private double sumVal; 		// 합산값
	/**
	 * The rounded fields are not derived from avgVal and sumVal: setting avgVal to 2.345 leaves
	 * avgRoundVal at 0.0 until it is set separately.
	 */
	private double avgRoundVal; 	// 평균값 (round 처리된 값)
	private double sumRoundVal; 	// 합산값 (round 처리된 값)
	
	public String getMetricId() {
		return metricId;
	}
	public void setMetricId(String metricId) {
		this.metricId = metricId;
	}
	public String getNodeNm() {
		return nodeNm;
	}
	public void setNodeNm(String nodeNm) {
		this.nodeNm = nodeNm;
	}
	public int getNodeId() {
		return nodeId;
	}
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public Date getTrendDt() {
		return trendDt;
	}
	public void setTrendDt(Date trendDt) {
		this.trendDt = trendDt;
	}
	public String getHh() {
		return hh;
	}
	public void setHh(String hh) {
		this.hh = hh;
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
}
