/*
 * Immutable holder of one class loaded in an agent JVM, with every field set once by the
 * constructor and exposed only through getters.
 */
package com.garvitix.watchapm.common.scouterCommon.client.vo;

/**
 * 에이전트 JVM 에 로드된 클래스 한 건
 */
public class ClassData {

	private String type;
	private String name;
	private String superClass;
	/**
	 * All interface names travel in this one string; the class neither splits nor parses it.
	 */
	private String interfaces;
	private String resource;

	public ClassData(String type, String name, String superClass, String interfaces, String resource) {
		this.type = type;
		this.name = name;
		this.superClass = superClass;
		this.interfaces = interfaces;
		this.resource = resource;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getSuperClass() {
		return superClass;
	}

	public String getInterfaces() {
		return interfaces;
	}

	public String getResource() {
		return resource;
	}
}
