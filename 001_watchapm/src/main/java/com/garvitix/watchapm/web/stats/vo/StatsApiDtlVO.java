/*
 * Holds one detail statistics row keyed by node ID, pie key and statsDt: call and error counts,
 * minimum, maximum, total and average elapsed values, CPU and memory sums and averages, a type and
 * text, several int IDs with matching text fields, and an export ID. Each field has a plain getter
 * and setter, and nothing is computed, validated or rounded here. StatsDtlExcelExportVO declares
 * every one of these fields except nodeId, with the same types, and neither class extends the
 * other. A field added here must therefore be added there by hand to carry across.
 */
package com.garvitix.watchapm.web.stats.vo;

public class StatsApiDtlVO {
	int nodeId;
	int pieKey;
	String statsDt;
	int svcTid;
	String typ;
	/**
	 * per is an int, so any fractional share has to be cast or rounded by whoever sets it.
	 */
	int per;
	/**
	 * cnt and the sums are stored independently of the averages: setting sumElap 300 with cnt 3
	 * leaves avgElap at 0.0 until setAvgElap(100) is called.
	 */
	long cnt; // 호출건수
	long errorCnt; // 오류건수
	double minElap; // 최소응답시간
	double maxElap; // 최대응답시간
	double sumElap; // 전체응답시간
	double avgElap; // 평균응답시간
	double sumCpu; // sum(cpu)
	double avgCpu; // avg(cpu)
	double sumMem; // sum(mem)
	double avgMem; // avg(mem)
	String txt;
	/**
	 * The four int IDs default to 0 when never set, so 0 cannot be told apart from an unset ID.
	 */
	int apiTid;
	int errorTid;
	int msgTid;
	int sqlTid;
	String svcTxt;
	String sqlTxt;
	String msgTxt;
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// etc
	///////////////////////////////////////////////////////////////////////////////////////////////
	String exportId;

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public int getPieKey() {
		return pieKey;
	}

	public void setPieKey(int pieKey) {
		this.pieKey = pieKey;
	}

	public String getStatsDt() {
		return statsDt;
	}

	public void setStatsDt(String statsDt) {
		this.statsDt = statsDt;
	}

	public int getSvcTid() {
		return svcTid;
	}

	public void setSvcTid(int svcTid) {
		this.svcTid = svcTid;
	}

	public String getTyp() {
		return typ;
	}

	public void setTyp(String typ) {
		this.typ = typ;
	}

	public int getPer() {
		return per;
	}

	public void setPer(int per) {
		this.per = per;
	}

	public long getCnt() {
		return cnt;
	}

	public void setCnt(long cnt) {
		this.cnt = cnt;
	}

	public long getErrorCnt() {
		return errorCnt;
	}

	public void setErrorCnt(long errorCnt) {
		this.errorCnt = errorCnt;
	}

	public double getMinElap() {
		return minElap;
	}

	public void setMinElap(double minElap) {
		this.minElap = minElap;
	}

	public double getMaxElap() {
		return maxElap;
	}

	public void setMaxElap(double maxElap) {
		this.maxElap = maxElap;
	}

	public double getSumElap() {
		return sumElap;
	}

	public void setSumElap(double sumElap) {
		this.sumElap = sumElap;
	}

	public double getAvgElap() {
		return avgElap;
	}

	public void setAvgElap(double avgElap) {
		this.avgElap = avgElap;
	}

	public double getSumCpu() {
		return sumCpu;
	}

	public void setSumCpu(double sumCpu) {
		this.sumCpu = sumCpu;
	}

	public double getAvgCpu() {
		return avgCpu;
	}

	public void setAvgCpu(double avgCpu) {
		this.avgCpu = avgCpu;
	}

	public double getSumMem() {
		return sumMem;
	}

	public void setSumMem(double sumMem) {
		this.sumMem = sumMem;
	}

	public double getAvgMem() {
		return avgMem;
	}

	public void setAvgMem(double avgMem) {
		this.avgMem = avgMem;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public int getApiTid() {
		return apiTid;
	}

	public void setApiTid(int apiTid) {
		this.apiTid = apiTid;
	}

	public int getErrorTid() {
		return errorTid;
	}

	public void setErrorTid(int errorTid) {
		this.errorTid = errorTid;
	}

	public int getMsgTid() {
		return msgTid;
	}

	public void setMsgTid(int msgTid) {
		this.msgTid = msgTid;
	}

	public int getSqlTid() {
		return sqlTid;
	}

	public void setSqlTid(int sqlTid) {
		this.sqlTid = sqlTid;
	}

	public String getSvcTxt() {
		return svcTxt;
	}

	public void setSvcTxt(String svcTxt) {
		this.svcTxt = svcTxt;
	}

	public String getSqlTxt() {
		return sqlTxt;
	}

	public void setSqlTxt(String sqlTxt) {
		this.sqlTxt = sqlTxt;
	}

	public String getMsgTxt() {
		return msgTxt;
	}

	public void setMsgTxt(String msgTxt) {
		this.msgTxt = msgTxt;
	}

	public String getExportId() {
		return exportId;
	}

	public void setExportId(String exportId) {
		this.exportId = exportId;
	}

	
}
