/*
 * Holds one agent as reported by a collector: fixed identity fields plus the latest ObjectPack.
 * Its alive state is read from that pack.
 */
package com.garvitix.watchapm.common.scouterCommon.client.model;

import scouter.lang.pack.ObjectPack;

/**
 * 수집서버에 등록된 에이전트 오브젝트 (objName 은 /host/agent 형식의 경로)
 */
public class AgentObject extends HierarchyObject {

	private final String objType;
	private final int objHash;
	private final String objName;
	private final int serverId;
	/**
	 * The only mutable field; it stays null until setSpec, so isAlive is false until then.
	 */
	private ObjectPack spec;

	public AgentObject(String objType, int objHash, String objName, int serverId) {
		this.objType = objType;
		this.objHash = objHash;
		this.objName = objName;
		this.serverId = serverId;
	}

	public String getObjType() {
		return objType;
	}

	public int getObjHash() {
		return objHash;
	}

	public String getObjName() {
		return objName;
	}

	@Override
	public String getName() {
		return objName;
	}

	/**
	 * 경로의 마지막 이름
	 */
	public String getDisplayName() {
		// "/host1/tomcat" gives "tomcat". A name without '/' yields -1+1 = 0, so the whole name is
		// returned.
		return objName.substring(objName.lastIndexOf('/') + 1);
	}

	public int getServerId() {
		return serverId;
	}

	public ObjectPack getSpec() {
		return spec;
	}

	public void setSpec(ObjectPack spec) {
		this.spec = spec;
	}

	public boolean isAlive() {
		return spec != null && spec.alive;
	}
}
