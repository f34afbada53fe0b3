/*
 * Carries critical and warning counts for one node group and metric, read through getters only;
 * with no setters the fields can be filled only from this package or by reflection, and unset
 * counts read as 0.
 */
package com.garvitix.watchapm.web.dashBoard.vo;

import java.io.Serializable;

/**
 * NodeGroupEventCounterVO.java
 * 노드그룹별 장애 건수 VO
 */
public class NodeGroupEventCounterVO implements Serializable {
	private static final long serialVersionUID = 2923941202053247143L;
	
	/** 노드그룹ID */
	String nodeGroupId;
	/** Critical 건수 */
	int criticalCnt;
	/** Warning 건수 */
	int warnCnt;
	/** 매트릭명 */
	String metricNm;
	
	public String getNodeGroupId() {
		return nodeGroupId;
	}
	public int getCriticalCnt() {
		return criticalCnt;
	}
	public int getWarnCnt() {
		return warnCnt;
	}
	public String getMetricNm() {
		return metricNm;
	}
}
