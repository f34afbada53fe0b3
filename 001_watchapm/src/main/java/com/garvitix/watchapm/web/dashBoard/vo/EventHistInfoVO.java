/*
 * Holds one event-history row as read-only data: its fields are package-private and only getters
 * are given, so values can be set just from this package or by reflection, and Serializable lets
 * an instance be written out whole.
 */
package com.garvitix.watchapm.web.dashBoard.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * EventHistInfoVO.java
 * 장애(이벤트) 이력 VO
 */
public class EventHistInfoVO implements Serializable {
	private static final long serialVersionUID = -4348003895439957774L;
	
	/** 이벤트 순번 */
	String eventId;
	/** 이벤트생성일자 */
	Date eventDt;
	/** 노드ID */
	int nodeId;
	/** 노드명 */
	String nodeNm;
	/** 매트릭명 */
	String metricNm;
	/** 모니터링값 */
	double chkVal;
	/** 상태레벨 */
	String sttsLvl;
	/** 이벤트메시지 */
	String eventMsg;
	
	public String getEventId() {
		return eventId;
	}
	public Date getEventDt() {
		return eventDt;
	}
	public int getNodeId() {
		return nodeId;
	}
	public String getNodeNm() {
		return nodeNm;
	}
	public String getMetricNm() {
		return metricNm;
	}
	/**
	 * A double, so a monitored value keeps its fraction; it reads as 0.0 when never filled.
	 */
	public double getChkVal() {
		return chkVal;
	}
	public String getSttsLvl() {
		return sttsLvl;
	}
	public String getEventMsg() {
		return eventMsg;
	}
}
