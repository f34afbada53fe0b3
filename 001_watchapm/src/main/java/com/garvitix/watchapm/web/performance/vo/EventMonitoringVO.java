/*
 * Carries one monitored metric's alert settings for a WAS node, its latest check state and who
 * handled it, as a mutable bean with a getter and setter per field. Nothing here validates or
 * links fields: check period, retry limit, counters and timestamps are each set on their own by
 * callers.
 */
package com.garvitix.watchapm.web.performance.vo;

import java.io.Serializable;

/**
 * Event 관리 VO
 */
public class EventMonitoringVO implements Serializable {

	/**
	 * Fixed serialization ID; serialized instances stay readable only while this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = -7671430246869428920L;
	
	String metricId;			/* Metric ID */ 
	/**
	 * Numeric ids default to 0 when never set, so an unset id cannot be told apart from an id of
	 * 0.
	 */
	int    nodeId;				/* WAS 식별 ID */
	String nodeNm;				/* WAS 명 */
	String metricNm;			/* Metric 명 */
	int    svrId;				/* 서버 ID */
	/**
	 * Any string is accepted; nothing here restricts it to Y or N.
	 */
	String alertYn;				/* 경보사용 여부 */
	/**
	 * No range check: a zero or negative period or maxRetry is stored as given.
	 */
	int    period;				/* 경보 체크 주기(분) */
	int    maxRetry;			/* 경보 지속 알람 기준 횟수(알람 기준 체크 회수) */	
	/**
	 * Five generic String parameters; this class gives them no meaning and no checks.
	 */
	String paramVar0;
	String paramVar1;
	String paramVar2;
	String paramVar3;
	String paramVar4;	
	
	/**
	 * Defaults to 0.0 until set; setting chkVal does not change retryCnt or sttsLvl.
	 */
	double chkVal;				/* 체크 수치 */
	int    retryCnt;			/* 기준 초과횟수 */
	String sttsLvl;				/* 상태레벨 */
	/**
	 * Timestamps are plain Strings, so no date format and no order between occurrence, last check
	 * and next check is enforced.
	 */
	String occurDt;				/* 경보 발생 일시 */
	String lastDt;				/* 경보 최종 체크일시 */
	String nextDt;				/* 경보 다음 체크일시 */
	
	String treatUid;			/* 조치자 사용자 ID */
	String treatUnm;			/* 조치자 명 */
	
	/**
	 * Uncommented fields, stored as plain Strings like the rest, with no format checks.
	 */
	String treatDt;
	String alertTyp;
	
	public String getMetricId() {
		return metricId;
	}
	public void setMetricId(String metricId) {
		this.metricId = metricId;
	}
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
	public String getMetricNm() {
		return metricNm;
	}
	public void setMetricNm(String metricNm) {
		this.metricNm = metricNm;
	}
	public int getSvrId() {
		return svrId;
	}
	public void setSvrId(int svrId) {
		this.svrId = svrId;
	}
	public String getAlertYn() {
		return alertYn;
	}
	public void setAlertYn(String alertYn) {
		this.alertYn = alertYn;
	}
	public int getPeriod() {
		return period;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	public int getMaxRetry() {
		return maxRetry;
	}
	public void setMaxRetry(int maxRetry) {
		this.maxRetry = maxRetry;
	}
	public String getParamVar0() {
		return paramVar0;
	}
	public void setParamVar0(String paramVar0) {
		this.paramVar0 = paramVar0;
	}
	public String getParamVar1() {
		return paramVar1;
	}
	public void setParamVar1(String paramVar1) {
		this.paramVar1 = paramVar1;
	}
	public String getParamVar2() {
		return paramVar2;
	}
	public void setParamVar2(String paramVar2) {
		this.paramVar2 = paramVar2;
	}
	public String getParamVar3() {
		return paramVar3;
	}
	public void setParamVar3(String paramVar3) {
		this.paramVar3 = paramVar3;
	}
	public String getParamVar4() {
		return paramVar4;
	}
	public void setParamVar4(String paramVar4) {
		this.paramVar4 = paramVar4;
	}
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
	public String getOccurDt() {
		return occurDt;
	}
	public void setOccurDt(String occurDt) {
		this.occurDt = occurDt;
	}
	public String getLastDt() {
		return lastDt;
	}
	public void setLastDt(String lastDt) {
		this.lastDt = lastDt;
	}
	public String getNextDt() {
		return nextDt;
	}
	public void setNextDt(String nextDt) {
		this.nextDt = nextDt;
	}
	public String getTreatUid() {
		return treatUid;
	}
	public void setTreatUid(String treatUid) {
		this.treatUid = treatUid;
	}
	public String getTreatUnm() {
		return treatUnm;
	}
	public void setTreatUnm(String treatUnm) {
		this.treatUnm = treatUnm;
	}
	public String getTreatDt() {
		return treatDt;
	}
	public void setTreatDt(String treatDt) {
		this.treatDt = treatDt;
	}
	public String getAlertTyp() {
		return alertTyp;
	}
	public void setAlertTyp(String alertTyp) {
		this.alertTyp = alertTyp;
	}	
	
}
