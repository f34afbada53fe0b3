/*
 * Immutable record of one file descriptor held open by an agent process, with fd, type and name
 * fixed at construction.
 */
package com.garvitix.watchapm.common.scouterCommon.client.vo;

/**
 * 에이전트 프로세스가 열고 있는 파일(디스크립터) 한 건
 */
public class FileOpenObject {

	private int fd;
	private String type;
	private String name;

	public FileOpenObject(int fd, String type, String name) {
		this.fd = fd;
		this.type = type;
		this.name = name;
	}

	public int getFd() {
		return fd;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
