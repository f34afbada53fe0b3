package com.garvitix.watchapm.common.scouterCommon.client.model;

/**
 * 에이전트 이름 경로 중 아직 에이전트가 없는 부분 (/host 아래 /host/tomcat 이 먼저 올 때)
 */
public class DummyObject extends HierarchyObject {

	private final String name;

	public DummyObject(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
