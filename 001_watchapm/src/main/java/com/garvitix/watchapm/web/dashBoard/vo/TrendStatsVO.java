/*
 * Read-only point of a trend series, pairing a timestamp with an average and a sum; fields have
 * getters only and read as null or 0.0 when unset.
 */
package com.garvitix.watchapm.web.dashBoard.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * TrendStatsVO.java
 * 추이(Trend) 통계 VO
 */
public class TrendStatsVO implements Serializable {
	private static final long serialVersionUID = -1921076601545258430L;
	
	/** 추이일시 */
	Date trendDt;
	/** 평균값 */
	double avgVal;
	/** 합산값 */
	double sumVal;
	
	public Date getTrendDt() {
		return trendDt;
	}
	public double getAvgVal() {
		return avgVal;
	}
	public double getSumVal() {
		return sumVal;
	}
}
