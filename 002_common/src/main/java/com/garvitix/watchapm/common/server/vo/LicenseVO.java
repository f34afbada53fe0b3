/*
 * Mutable, serializable license record of one collector server: who and where it is licensed to,
 * when it expires, node and CPU core limits, and the result flags and message of a license check.
 */
package com.garvitix.watchapm.common.server.vo;

import java.io.Serializable;

/**
 * <b>수집서버별 라이센스 정보 VO</b>
 */
public class LicenseVO implements Serializable {

	/**
	 * Kept at 1, so Java serialization accepts instances written before a field was added or
	 * removed, defaulting new fields rather than failing.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * svrId is an int here but a String in ServerInfoVO, so moving values between the two needs a
	 * conversion.
	 */
	private int svrId;
	private String company;
	private String ipAddress;
	private String version;
	/**
	 * expireDay is plain text; this class does not parse or check its format.
	 */
	private String expireDay;
	private String nodeName;
	private String nodeType;
	private int nodeCount;
	private int cpuCore;
	/**
	 * The three flags default to false until a setter is called.
	 */
	private boolean licenseStat;
	private boolean networkStat;
	private boolean nodeCountError;
	private String licenseErrorMsg;

	public int getSvrId() {
		return svrId;
	}

	public void setSvrId(int svrId) {
		this.svrId = svrId;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getExpireDay() {
		return expireDay;
	}

	public void setExpireDay(String expireDay) {
		this.expireDay = expireDay;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public int getNodeCount() {
		return nodeCount;
	}

	public void setNodeCount(int nodeCount) {
		this.nodeCount = nodeCount;
	}

	public int getCpuCore() {
		return cpuCore;
	}

	public void setCpuCore(int cpuCore) {
		this.cpuCore = cpuCore;
	}

	public boolean isLicenseStat() {
		return licenseStat;
	}

	public void setLicenseStat(boolean licenseStat) {
		this.licenseStat = licenseStat;
	}

	public boolean isNetworkStat() {
		return networkStat;
	}

	public void setNetworkStat(boolean networkStat) {
		this.networkStat = networkStat;
	}

	public boolean isNodeCountError() {
		return nodeCountError;
	}

	public void setNodeCountError(boolean nodeCountError) {
		this.nodeCountError = nodeCountError;
	}

	public String getLicenseErrorMsg() {
		return licenseErrorMsg;
	}

	public void setLicenseErrorMsg(String licenseErrorMsg) {
		this.licenseErrorMsg = licenseErrorMsg;
	}
}
