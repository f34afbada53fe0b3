/*
 * Holds one row keyed by node, date, sqlHash and sqlTid, with a svcTid, count, error and elapsed
 * figures, in a serializable bean. It has plain accessors and no logic.
 */
package com.garvitix.watchapm.common.server.vo;

import java.io.Serializable;
import java.util.Date;

public class StatsSql implements Serializable{

	/**
	 * Changing this value breaks deserialization of instances written with the old one.
	 */
	private static final long serialVersionUID = 8576506110454305471L;
	
	int nodeId;
	/**
	 * Uses the property name sttsDt, matching StatsApiCall and StatsSvc but not the statsDt of
	 * StatsError and StatsGlob.
	 */
	Date sttsDt;
	/**
	 * sqlHash and sqlTid are separate ints, and nothing here ties one to the other.
	 */
	int sqlHash;
	int sqlTid;
	int svcTid;
	int cnt;
	int error;
	int elapsed;
	int minElap;
	int maxElap;
	
	public int getNodeId() {
		return nodeId;
	}
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public Date getSttsDt() {
		return sttsDt;
	}
	public void setSttsDt(Date sttsDt) {
		this.sttsDt = sttsDt;
	}
	public int getSqlHash() {
		return sqlHash;
	}
	public void setSqlHash(int sqlHash) {
		this.sqlHash = sqlHash;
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
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public int getElapsed() {
		return elapsed;
	}
	public void setElapsed(int elapsed) {
		this.elapsed = elapsed;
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
}
