/*
 * Immutable record of one file in an agent's dump folder; name, size and last-modified value are
 * set once by the constructor and only read afterwards.
 */
package com.garvitix.watchapm.common.scouterCommon.client.vo;

/**
 * 에이전트 덤프 폴더의 파일 한 건
 */
public class FileData {

	private String name;
	private long size;
	private long lastModifed;

	public FileData(String name, long size, long lastModifed) {
		this.name = name;
		this.size = size;
		this.lastModifed = lastModifed;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public long getLastModifed() {
		return lastModifed;
	}
}
