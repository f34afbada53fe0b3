/*
 * Immutable row of an agent JVM's thread list, with all seven values fixed at construction and
 * read through getters.
 */
package com.garvitix.watchapm.common.scouterCommon.client.vo;

/**
 * 에이전트 JVM 의 쓰레드 한 건 (쓰레드 목록)
 */
public class ThreadObject {

	private long id;
	private String name;
	private String stat;
	private long cpu;
	/**
	 * txid is text here, while XLogPack carries transaction ids as long values, so a caller
	 * building this row converts the id to a string first.
	 */
	private String txid;
	private long elapsed;
	private String service;

	public ThreadObject(long id, String name, String stat, long cpu, String txid, long elapsed, String service) {
		this.id = id;
		this.name = name;
		this.stat = stat;
		this.cpu = cpu;
		this.txid = txid;
		this.elapsed = elapsed;
		this.service = service;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStat() {
		return stat;
	}

	public long getCpu() {
		return cpu;
	}

	public String getTxid() {
		return txid;
	}

	public long getElapsed() {
		return elapsed;
	}

	public String getService() {
		return service;
	}
}
