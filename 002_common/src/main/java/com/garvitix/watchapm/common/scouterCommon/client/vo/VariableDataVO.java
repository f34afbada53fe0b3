package com.garvitix.watchapm.common.scouterCommon.client.vo;

/**
 * 에이전트 JVM 의 환경 변수(시스템 프로퍼티) 한 건
 */
public class VariableDataVO {

	private String name;
	private String value;

	public VariableDataVO(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
