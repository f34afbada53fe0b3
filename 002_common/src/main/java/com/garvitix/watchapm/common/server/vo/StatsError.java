/*
 * Carries a count for one node and date together with several integer ids, in a serializable bean.
 * There is only the default constructor and no validation, so int fields left unset read as 0.
 */
package com.garvitix.watchapm.common.server.vo;

import java.io.Serializable;
import java.util.Date;

public class StatsError implements Serializable{

	/**
	 * Changing this value breaks deserialization of instances written under the old one.
	 */
	private static final long serialVersionUID = 7309063119317148340L;
	
	/**
	 * The fields have no access modifier, so code in this package can read or write them without
	 * going through the accessors.
	 */
	int nodeId;
	/**
	 * Spelled statsDt here, unlike the sttsDt of the API-call, SQL and service beans.
	 */
	Date statsDt;
	int errorTid;
	int svcTid;
	int msgTid;
	int cnt;
	int txid;
	int sqlTid;
	int apiTid;
	int fullStackTid;
	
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
	public int getErrorTid() {
		return errorTid;
	}
	public void setErrorTid(int errorTid) {
		this.errorTid = errorTid;
	}
	public int getSvcTid() {
		return svcTid;
	}
	public void setSvcTid(int svcTid) {
		this.svcTid = svcTid;
	}
	public int getMsgTid() {
		return msgTid;
	}
	public void setMsgTid(int msgTid) {
		this.msgTid = msgTid;
	}
	public int getCnt() {
		return cnt;
	}
	public void setCnt(int cnt) {
		this.cnt = cnt;
	}
	public int getTxid() {
		return txid;
	}
	public void setTxid(int txid) {
		this.txid = txid;
	}
	public int getSqlTid() {
		return sqlTid;
	}
	public void setSqlTid(int sqlTid) {
		this.sqlTid = sqlTid;
	}
	public int getApiTid() {
		return apiTid;
	}
	public void setApiTid(int apiTid) {
		this.apiTid = apiTid;
	}
	public int getFullStackTid() {
		return fullStackTid;
	}
	public void setFullStackTid(int fullStackTid) {
		this.fullStackTid = fullStackTid;
	}
}
