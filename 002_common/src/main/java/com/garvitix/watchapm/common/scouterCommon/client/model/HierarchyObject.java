/*
 * Each node keeps its children in a TreeMap keyed by child name, so getSortedChildArray returns
 * them in ascending name order; subclasses only supply getName.
 */
package com.garvitix.watchapm.common.scouterCommon.client.model;

import java.util.Map;
import java.util.TreeMap;

/**
 * 수집서버 / 에이전트 트리의 노드 (자식은 이름 순)
 */
public abstract class HierarchyObject {

	private HierarchyObject parent;
	/**
	 * setChildMap can replace this map, and getChildMap returns the field itself, so edits through
	 * it change this node's children.
	 */
	private Map<String, HierarchyObject> childMap = new TreeMap<String, HierarchyObject>();

	public abstract String getName();

	public void setParent(HierarchyObject parent) {
		this.parent = parent;
	}

	public HierarchyObject getChild(String name) {
		return childMap.get(name);
	}

	/**
	 * @return 같은 이름으로 있던 자식
	 */
	public HierarchyObject putChild(String name, HierarchyObject child) {
		return childMap.put(name, child);
	}

	public int getChildSize() {
		return childMap.size();
	}

	public Object[] getSortedChildArray() {
		return childMap.values().toArray();
	}

	public Map<String, HierarchyObject> getChildMap() {
		return childMap;
	}

	public void setChildMap(Map<String, HierarchyObject> childMap) {
		this.childMap = childMap;
	}
}
