/*
 * Records a node, a date and a typ string in a serializable bean with plain accessors. typ is free
 * text with no check, and a fresh instance has nodeId 0 and a null statsDt and typ.
 */
package com.garvitix.watchapm.common.server.vo;

import java.io.Serializable;
import java.util.Date;

public class StatsLast implements Serializable{

	private static final long serialVersionUID = 819258151163047615L;
	
	int nodeId;
	Date statsDt;
	String typ;
	
	public int getNodeId() {
		return nodeId;
	}
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public Date getStatsDt() {
		return statsDt;
	}
	public void setStatsDt(Date statsDt) {
		this.statsDt = statsDt;
	}
	public String getTyp() {
		return typ;
	}
	public void setTyp(String typ) {
		this.typ = typ;
	}
}
