/*
 * Immutable heap histogram row: one class name with its instance count and total size, all fixed
 * at construction and read through getters.
 */
package com.garvitix.watchapm.common.scouterCommon.client.vo;

/**
 * 힙 히스토그램 한 줄 (클래스별 인스턴스 수와 byte)
 */
public class HeapHistoData {

	private String name;
	private long count;
	private long size;

	public HeapHistoData(String name, long count, long size) {
		this.name = name;
		this.count = count;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public long getCount() {
		return count;
	}

	public long getSize() {
		return size;
	}
}
