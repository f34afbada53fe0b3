/*
 * Mutable node of the collector and agent tree passed to the screens; parObjHash and child let
 * callers link nodes into a tree.
 */
package com.garvitix.watchapm.common.scouterCommon.client.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 수집서버 / 에이전트 트리의 한 노드 (화면 전달용)
 */
public class SimpleAgentObject {

	public int parObjHash;
	public int serverId;
	public String name;
	public int objHash;
	public String objTyp;
	public String display;
	public String family;
	/**
	 * Created empty for each node, so callers can add children right after construction without a
	 * null check.
	 */
	public List<SimpleAgentObject> child = new ArrayList<SimpleAgentObject>();

	public SimpleAgentObject(int parObjHash, int serverId, String name, int objHash, String objTyp, String display, String family) {
		this.parObjHash = parObjHash;
		this.serverId = serverId;
		this.name = name;
		this.objHash = objHash;
		this.objTyp = objTyp;
		this.display = display;
		this.family = family;
	}
}
