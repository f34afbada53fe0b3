/*
 * Holds per-node, per-date figures for one svcTid in a serializable bean with no computation or
 * validation. The figures are cpu, memory, count, error and elapsed values, including a min and a
 * max.
 */
package com.garvitix.watchapm.common.server.vo;

import java.io.Serializable;
import java.util.Date;

public class StatsSvc implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances written with the old one.
	 */
	private static final long serialVersionUID = -6737673925958649392L;
	
	/**
	 * Fields default to 0 or null, so an int 0 cannot be told apart from a value that was never
	 * set.
	 */
	int nodeId;
	/**
	 * The getter returns this Date object itself rather than a copy.
	 */
	Date sttsDt;
	int svcTid;
	int cpu;
	int mem;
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
	public int getSvcTid() {
		return svcTid;
	}
	public void setSvcTid(int svcTid) {
		this.svcTid = svcTid;
	}
	public int getCpu() {
		return cpu;
	}
	public void setCpu(int cpu) {
		this.cpu = cpu;
	}
	public int getMem() {
		return mem;
	}
	public void setMem(int mem) {
		this.mem = mem;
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
