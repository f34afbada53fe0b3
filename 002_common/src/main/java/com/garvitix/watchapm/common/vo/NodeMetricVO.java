/*
 * Serializable settings for one metric assigned to one node, made of package-private fields with
 * plain getters and setters. It carries the server, alert, period and retry settings and five
 * parameter values. Every field but metricKey has a matching name and type in MetricSttsVO, so
 * ModelUtil.modelCopy can move those values across. metricKey also appears in MetricVO.
 */
package com.garvitix.watchapm.common.vo;

import java.io.Serializable;

public class NodeMetricVO implements Serializable {
	
	/**
	 * The fixed ID keeps serialized instances compatible; ModelUtil.toString skips it.
	 */
	private static final long serialVersionUID = 1189647367815474889L;
	
	/** 매트릭ID */
	String metricId;
	/** 노드ID */
	int nodeId;
	/** 매트릭명 */
	String metricNm;
	/** 서버ID */
	int svrId;
	/** 운영경고허용여부 */
	String alertYn;
	/** 체크주기 */
	int period;
	/** 최대 재시도 횟수 */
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
	/** 매트릭감시자 Key 값 */
	String metricKey;
	
	public String getMetricId() {
		return metricId;
	}
	public void setMetricId(String metricId) {
		this.metricId = metricId;
	}
	/**
	 * nodeId and svrId are primitives, so an object that was never filled in reports 0 for both.
	 */
	public int getNodeId() {
		return nodeId;
	}
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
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
	/**
	 * maxRetry is a primitive and reads as 0 when unset.
	 */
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
	/**
	 * paramVar4 has no match in MetricVO, which stops at paramVar3, so copying from a MetricVO
	 * leaves it untouched.
	 */
	public String getParamVar4() {
		return paramVar4;
	}
	public void setParamVar4(String paramVar4) {
		this.paramVar4 = paramVar4;
	}
	/**
	 * MetricSttsVO has no setMetricKey, so ModelUtil.modelCopy drops this value when copying into
	 * that class.
	 */
	public String getMetricKey() {
		return metricKey;
	}
	public void setMetricKey(String metricKey) {
		this.metricKey = metricKey;
	}
	

	
}
