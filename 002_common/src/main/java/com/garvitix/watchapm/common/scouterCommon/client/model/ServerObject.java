/*
 * A top-level tree node that holds a server id and name, plus total and used memory values that
 * this class only stores and has no getters for.
 */
package com.garvitix.watchapm.common.scouterCommon.client.model;

/**
 * 트리의 최상위: 수집서버
 */
public class ServerObject extends HierarchyObject {

	private final int id;
	private final String name;
	private long totalMemory;
	private long usedMemory;

	public ServerObject(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setTotalMemory(long totalMemory) {
		this.totalMemory = totalMemory;
	}

	public void setUsedMemory(long usedMemory) {
		this.usedMemory = usedMemory;
	}
}
