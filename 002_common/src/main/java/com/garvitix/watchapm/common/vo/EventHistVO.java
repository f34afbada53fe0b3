/*
 * Serializable record of a single event, made of package-private fields with plain getters and
 * setters. Its nodeId, nodeNm, metricId, metricNm, chkVal, retryCnt and sttsLvl fields have the
 * same names and types as fields in MetricSttsVO. ModelUtil.modelCopy can therefore carry those
 * seven values between the two classes, while eventId does not line up with MetricSttsVO's
 * eventHistId.
 */
package com.garvitix.watchapm.common.vo;

import java.io.Serializable;
import java.util.Date;

public class EventHistVO implements Serializable {
	/**
	 * The fixed ID keeps serialized instances compatible when fields change. ModelUtil.toString
	 * leaves it out by name.
	 */
	private static final long serialVersionUID = 8553659971822086422L;
	
	/** 이벤트 순번 */
	String eventId;
	/** 이벤트생성일자 */
	Date eventDt;
	/** 노드ID */
	int nodeId;
	/** 노드명 */
	String nodeNm;
	/** 매트릭ID */
	String metricId;
	/** 매트릭명 */
	String metricNm;
	/** 모니터링값 */
	double chkVal;
	/** 재시도횟수 */
	int retryCnt;
	/** 상태레벨 */
	String sttsLvl;
	/** 이벤트메시지 */
	String eventMsg;
	/** 전송 여부.  -Y:전송
	 				-N:안 함
	 */
	String sendFlag;
	public String getEventId() {
		return eventId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	public Date getEventDt() {
		return eventDt;
	}
	public void setEventDt(Date eventDt) {
		this.eventDt = eventDt;
	}
	/**
	 * nodeId is a primitive, so an unset value reads as 0 instead of null.
	 */
	public int getNodeId() {
		return nodeId;
	}
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public String getNodeNm() {
		return nodeNm;
	}
	public void setNodeNm(String nodeNm) {
		this.nodeNm = nodeNm;
	}
	public String getMetricId() {
		return metricId;
	}
	public void setMetricId(String metricId) {
		this.metricId = metricId;
	}
	public String getMetricNm() {
		return metricNm;
	}
	public void setMetricNm(String metricNm) {
		this.metricNm = metricNm;
	}
	/**
	 * chkVal is a primitive double, so an unset value reads as 0.0.
	 */
	public double getChkVal() {
		return chkVal;
	}
	public void setChkVal(double chkVal) {
		this.chkVal = chkVal;
	}
	public int getRetryCnt() {
		return retryCnt;
	}
	public void setRetryCnt(int retryCnt) {
		this.retryCnt = retryCnt;
	}
	public String getSttsLvl() {
		return sttsLvl;
	}
	public void setSttsLvl(String sttsLvl) {
		this.sttsLvl = sttsLvl;
	}
	public String getEventMsg() {
		return eventMsg;
	}
	public void setEventMsg(String eventMsg) {
		this.eventMsg = eventMsg;
	}
	/**
	 * The Y and N values are a convention only; the setter stores any string unchecked.
	 */
	public String getSendFlag() {
		return sendFlag;
	}
	public void setSendFlag(String sendFlag) {
		this.sendFlag = sendFlag;
	}

	

}
