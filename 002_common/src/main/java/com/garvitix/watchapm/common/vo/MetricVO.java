/*
 * Serializable definition of a metric, made of package-private fields with plain getters and
 * setters and no checks. It holds four parameter slots, each a name, a format and a value, plus
 * default alert, period and retry settings. The defaults are named defAlertYn, defPeriod and
 * defMaxRetry, so ModelUtil.modelCopy does not map them onto the alertYn, period and maxRetry
 * setters of NodeMetricVO or MetricSttsVO. Only metricId, metricNm, metricKey and paramVar0 to
 * paramVar3 line up with NodeMetricVO by name and type.
 */
package com.garvitix.watchapm.common.vo;

import java.io.Serializable;
import java.util.Date;

public class MetricVO implements Serializable {
	/**
	 * ModelUtil.toString omits this field by name when it renders an instance.
	 */
	private static final long serialVersionUID = 8434796082952172194L;
	
	/** 매트릭ID */
	String metricId;
	/** 노드타입 */
	String nodeTyp;
	/** 매트릭명 */
	String metricNm;
	/** 데이터타입 */
	String dataTyp;
	/** 순번 */
	int seq;
	/** 매트릭키 */
	String metricKey;
	/** LVL
		 - SYS
		 - APP
		 - BTS
		 - SVC
		 - RUN
		 - WAS */
	String lvl;
	/** 항목1 */
	String paramNm0;
	/** 항목1 format */
	String paramFmt0;
	/** 항목1 값 */
	String paramVar0;
	/** 항목2 */
	String paramNm1;
	/** 항목2 format */
	String paramFmt1;
	/** 항목2 값 */
	String paramVar1;
	/** 항목3 */
	String paramNm2;
	/** 항목3 format */
	String paramFmt2;
	/** 항목3 값 */
	String paramVar2;
	/** 항목4 */
	String paramNm3;
	/** 항목4 format */
	String paramFmt3;
	/** 항목4 값 */
	String paramVar3;
	/** 운영경고허용여부
		 - Y:허용
		 - N:미허용 */
	String defAlertYn;
	/** 기본 체크주기 */
	int defPeriod;
	/** 기본 최대 재시도 횟수 */
	int defMaxRetry;
	/** 입력자ID */
	String inptUid;
	/** 입력자성명 */
	String inptUnm;
	/** 입력일시 */
	Date inptDt;
	public String getMetricId() {
		return metricId;
	}
	public void setMetricId(String metricId) {
		this.metricId = metricId;
	}
	public String getNodeTyp() {
		return nodeTyp;
	}
	public void setNodeTyp(String nodeTyp) {
		this.nodeTyp = nodeTyp;
	}
	public String getMetricNm() {
		return metricNm;
	}
	public void setMetricNm(String metricNm) {
		this.metricNm = metricNm;
	}
	public String getDataTyp() {
		return dataTyp;
	}
	public void setDataTyp(String dataTyp) {
		this.dataTyp = dataTyp;
	}
	/**
	 * seq is a primitive int that defaults to 0; nothing here checks it for order or uniqueness.
	 */
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getMetricKey() {
		return metricKey;
	}
	public void setMetricKey(String metricKey) {
		this.metricKey = metricKey;
	}
	/**
	 * The allowed level codes are listed only in the field comment; the setter accepts any string.
	 */
	public String getLvl() {
		return lvl;
	}
	public void setLvl(String lvl) {
		this.lvl = lvl;
	}
	/**
	 * Each slot index ties three fields together, so paramNm0, paramFmt0 and paramVar0 describe
	 * one parameter. Setting one does not touch the other two.
	 */
	public String getParamNm0() {
		return paramNm0;
	}
	public void setParamNm0(String paramNm0) {
		this.paramNm0 = paramNm0;
	}
	public String getParamFmt0() {
		return paramFmt0;
	}
	public void setParamFmt0(String paramFmt0) {
		this.paramFmt0 = paramFmt0;
	}
	public String getParamVar0() {
		return paramVar0;
	}
	public void setParamVar0(String paramVar0) {
		this.paramVar0 = paramVar0;
	}
	public String getParamNm1() {
		return paramNm1;
	}
	public void setParamNm1(String paramNm1) {
		this.paramNm1 = paramNm1;
	}
	public String getParamFmt1() {
		return paramFmt1;
	}
	public void setParamFmt1(String paramFmt1) {
		this.paramFmt1 = paramFmt1;
	}
	public String getParamVar1() {
		return paramVar1;
	}
	public void setParamVar1(String paramVar1) {
		this.paramVar1 = paramVar1;
	}
	public String getParamNm2() {
		return paramNm2;
	}
	public void setParamNm2(String paramNm2) {
		this.paramNm2 = paramNm2;
	}
	public String getParamFmt2() {
		return paramFmt2;
	}
	public void setParamFmt2(String paramFmt2) {
		this.paramFmt2 = paramFmt2;
	}
	public String getParamVar2() {
		return paramVar2;
	}
	public void setParamVar2(String paramVar2) {
		this.paramVar2 = paramVar2;
	}
	public String getParamNm3() {
		return paramNm3;
	}
	public void setParamNm3(String paramNm3) {
		this.paramNm3 = paramNm3;
	}
	public String getParamFmt3() {
		return paramFmt3;
	}
	public void setParamFmt3(String paramFmt3) {
		this.paramFmt3 = paramFmt3;
	}
	public String getParamVar3() {
		return paramVar3;
	}
	public void setParamVar3(String paramVar3) {
		this.paramVar3 = paramVar3;
	}
	/**
	 * defAlertYn and the two defaults after it are never copied into instances by this class;
	 * doing so is left to callers.
	 */
	public String getDefAlertYn() {
		return defAlertYn;
	}
	public void setDefAlertYn(String defAlertYn) {
		this.defAlertYn = defAlertYn;
	}
	public int getDefPeriod() {
		return defPeriod;
	}
	public void setDefPeriod(int defPeriod) {
		this.defPeriod = defPeriod;
	}
	public int getDefMaxRetry() {
		return defMaxRetry;
	}
	public void setDefMaxRetry(int defMaxRetry) {
		this.defMaxRetry = defMaxRetry;
	}
	public String getInptUid() {
		return inptUid;
	}
	public void setInptUid(String inptUid) {
		this.inptUid = inptUid;
	}
	public String getInptUnm() {
		return inptUnm;
	}
	public void setInptUnm(String inptUnm) {
		this.inptUnm = inptUnm;
	}
	/**
	 * Returns the stored Date reference itself, not a copy.
	 */
	public Date getInptDt() {
		return inptDt;
	}
	public void setInptDt(Date inptDt) {
		this.inptDt = inptDt;
	}
	

	
}
