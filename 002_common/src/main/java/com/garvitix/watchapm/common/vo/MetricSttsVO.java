/*
 * Serializable status record for one metric on one node, made of package-private fields with plain
 * getters and setters and no checks. It combines the measured state (chkVal, retryCnt, sttsLvl),
 * timing dates, treatment details and per-node settings. metricId, nodeId, metricNm, svrId,
 * alertYn, period, maxRetry and paramVar0 to paramVar4 have the same names and types as fields in
 * NodeMetricVO. ModelUtil.modelCopy can therefore fill them from that class, but NodeMetricVO's
 * metricKey has no setter here and is skipped.
 */
package com.garvitix.watchapm.common.vo;

import java.io.Serializable;
import java.util.Date;

public class MetricSttsVO implements Serializable {
	/**
	 * ModelUtil.toString skips this field by name.
	 */
	private static final long serialVersionUID = 4872874943927592737L;
	
	/** 매트릭ID */
	String metricId;
	/** 노드ID */
	int nodeId;
	/** 노드명 */
	String nodeNm;
	/** 매트릭명 */
	String metricNm;
	/** 모니터링값 */
	double chkVal;
	/** 재시도횟수 */
	int retryCnt;
	/** 상태레벨
		 - 정상
		 - 경고
		 - 에러 */
	String sttsLvl;
	/** 발생일시 */
	Date occurDt;
	/** 최근일시 */
	Date lastDt;
	/** 예정일시 */
	Date nextDt;
	/** 이벤트이력ID */
	String eventHistId;
	/** 조치자ID */
	String treatUid;
	/** 조치자성명 */
	String treatUnm;
	/** 조치일시 */
	Date treatDt;
	/** 조치내용 */
	String treatDesc;
	
	/** 서버ID */
	int svrId;
	/** 운영경고허용여부 */
	String alertYn;
	/** param 체크주기 */
	int period;
	/** param 최대 재시도 횟수 */
	int maxRetry;
	
	/** 항목1 값 */
	String paramVar0;
	/** 항목2 값 */
	String paramVar1;
	/** 항목3 값 */
	String paramVar2;
	/** 항목4 값 */
	String paramVar3;
	/** 항목5 값 */
	String paramVar4;
	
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
	public double getChkVal() {
		return chkVal;
	}
	public void setChkVal(double chkVal) {
		this.chkVal = chkVal;
	}
	/**
	 * retryCnt stands alongside maxRetry in the same object; nothing here ties the two together or
	 * keeps retryCnt within maxRetry.
	 */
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
	/**
	 * The date getters and setters hand back and store the same Date reference, so changing a
	 * returned Date changes this object's value too.
	 */
	public Date getOccurDt() {
		return occurDt;
	}
	public void setOccurDt(Date occurDt) {
		this.occurDt = occurDt;
	}
	public Date getLastDt() {
		return lastDt;
	}
	public void setLastDt(Date lastDt) {
		this.lastDt = lastDt;
	}
	public Date getNextDt() {
		return nextDt;
	}
	public void setNextDt(Date nextDt) {
		this.nextDt = nextDt;
	}
	/**
	 * The name differs from EventHistVO's eventId, so ModelUtil.modelCopy does not move a value
	 * between the two.
	 */
	public String getEventHistId() {
		return eventHistId;
	}
	public void setEventHistId(String eventHistId) {
		this.eventHistId = eventHistId;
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
	public Date getTreatDt() {
		return treatDt;
	}
	public void setTreatDt(Date treatDt) {
		this.treatDt = treatDt;
	}
	public String getTreatDesc() {
		return treatDesc;
	}
	public void setTreatDesc(String treatDesc) {
		this.treatDesc = treatDesc;
	}
	/**
	 * Primitive int, so an unset value reads as 0.
	 */
	public int getMaxRetry() {
		return maxRetry;
	}
	public void setMaxRetry(int maxRetry) {
		this.maxRetry = maxRetry;
	}
	/**
	 * Primitive int with no unit enforced here; 0 means it was never set.
	 */
	public int getPeriod() {
		return period;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	public String getAlertYn() {
		return alertYn;
	}
	public void setAlertYn(String alertYn) {
		this.alertYn = alertYn;
	}
	/**
	 * svrId is a primitive, so an unset value reads as 0 instead of null.
	 */
	public int getSvrId() {
		return svrId;
	}
	public void setSvrId(int svrId) {
		this.svrId = svrId;
	}
	/**
	 * paramVar0 to paramVar4 give five value slots, one more than MetricVO's paramVar0 to
	 * paramVar3.
	 */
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
	
	

}
