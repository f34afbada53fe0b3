/*
 * Walks a DOM NodeList front to back, one node per next() call, and treats a null list as empty.
 */
package com.garvitix.watchapm.common.scouterCommon.util;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeEnumer {
	final int max;
	int current;
	
	private NodeList nodeList;
	
	public NodeEnumer(NodeList nodeList) {
		// The length is read once here, so nodes appended later to a live list are not visited.
		this.max = nodeList == null?0:nodeList.getLength();
		this.current=0;
		this.nodeList=nodeList;
	}

	public boolean hasNext() {
		if (this.current < this.max)
			return true;
		else
			return false;
	}

	public Node next() {
		return nodeList.item(current++);
	}

}
