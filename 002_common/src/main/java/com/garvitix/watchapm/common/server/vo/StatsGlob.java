/*
 * Holds, for one node and date, the union of the id and counter fields found across the other
 * stats beans in this package. That covers api, sql and service ids, a count, cpu, memory, error
 * and elapsed figures, and a sqlHash. Nothing is computed, and each accessor copies one field.
 */
package com.garvitix.watchapm.common.server.vo;

import java.io.Serializable;
import java.util.Date;

public class StatsGlob implements Serializable{

	/**
	 * Changing this value breaks deserialization of instances written with the old one.
	 */
	private static final long serialVersionUID = -3268603438360249613L;
	
	int nodeId;
	/**
	 * The getter returns the stored Date object, so a caller that mutates it also changes this
	 * bean.
	 */
	Date statsDt;
	int apiTid;
	int sqlTid;
	int svcTid;
	int cnt;
	int cpu;
	int elapsed;
	int error;
	int mem;
	/**
	 * minElap and maxElap are independent. Nothing here keeps minElap at or below maxElap, and
	 * both read 0 until set.
	 */
	int minElap;
	int maxElap;
	int sqlHash;
	
	public int getNodeId() {
		return nodeId;
	}
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public Date getStatsDt() {
		return statsDt;
	}
	public void setStatsDt(Date statsDt) {
		this.statsDt = statsDt;
	}
	public int getApiTid() {
		return apiTid;
	}
	public void setApiTid(int apiTid) {
		this.apiTid = apiTid;
	}
	public int getSqlTid() {
		return sqlTid;
	}
	public void setSqlTid(int sqlTid) {
		this.sqlTid = sqlTid;
	}
	public int getSvcTid() {
		return svcTid;
	}
	public void setSvcTid(int svcTid) {
		this.svcTid = svcTid;
	}
	public int getCnt() {
		return cnt;
	}
	public void setCnt(int cnt) {
		this.cnt = cnt;
	}
	public int getCpu() {
		return cpu;
	}
	public void setCpu(int cpu) {
		this.cpu = cpu;
	}
	public int getElapsed() {
		return elapsed;
	}
	public void setElapsed(int elapsed) {
		this.elapsed = elapsed;
	}
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public int getMem() {
		return mem;
	}
	public void setMem(int mem) {
		this.mem = mem;
	}
	public int getMinElap() {
		return minElap;
	}
	public void setMinElap(int minElap) {
		this.minElap = minElap;
	}
	public int getMaxElap() {
		return maxElap;
	}
	public void setMaxElap(int maxElap) {
		this.maxElap = maxElap;
	}
	public int getSqlHash() {
		return sqlHash;
	}
	public void setSqlHash(int sqlHash) {
		this.sqlHash = sqlHash;
	}
}
